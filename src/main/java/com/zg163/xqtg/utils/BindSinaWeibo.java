/*
 * Declares a single context field and no methods or constructors.
 */
package com.zg163.xqtg.utils;

import android.content.Context;

public class BindSinaWeibo{
	private Context con;
}
