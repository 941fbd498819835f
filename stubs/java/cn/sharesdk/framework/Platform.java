// Stand-in for ShareSDK's Platform: sign-in (showUser) and share answer onCancel on the main
// looper. Test hook: answerUserId, when set, makes showUser sign in with that user id.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_TEXT = 1;
	/** Set only by a test; null: no sign-in completes. */
	public static String answerUserId;

	private Context context;
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return new PlatformDb(context, getName());
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(getDb().getUserId());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored in this stub; in ShareSDK, true turns single sign-on off.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		answer(ACTION_USER_INFOR, answerUserId);
	}

	public void share(ShareParams params) {
		answer(ACTION_SHARE, null);
	}

	public void removeAccount() {
		getDb().putUserId("");
	}

	private void answer(final int action, final String userId) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId != null) {
					getDb().putUserId(userId);
				}
				// onError is never called in this stub, unlike ShareSDK, which reports failures
				// through it.
				if (l != null && userId != null) {
					l.onComplete(Platform.this, action, new HashMap<String, Object>());
				} else if (l != null) {
					l.onCancel(Platform.this, action);
				}
			}
		});
	}

	public static class ShareParams {
		private int shareType;
		private String text;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
