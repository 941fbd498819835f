// Stand-in for the Umpay credit card SDK's UmpayActivity: finishes at once without paying.
package com.umpay.creditcard.android;

import android.app.Activity;
import android.os.Bundle;

public class UmpayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
