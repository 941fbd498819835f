/*
 * Saves login, push, settings and search state in SharedPreferences and reads it back with fixed
 * defaults. Most keep/read pairs use the user_login_info file, one key each, and write with
 * commit. The first-run flag lives in a separate state file, and the product object in a file
 * named base64. clearInfo signs out of QQ, then empties the whole login file. Every value there,
 * city, picture and push flags and hot keys included, then falls back to its default. The product
 * is Java-serialized, base64-encoded and stored as one string.
 */
package com.zg163.xqtg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.tencent.tauth.Tencent;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.model.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Each key is written by one keep method and read by its matching read method. Changing a string
 * leaves values already stored under the old name unread.
 */
public class KeeperInfo {
	private static final String USERLOGININFO = "user_login_info";
	private static final String USERNAME = "username";
	private static final String TOKEN = "token";
	private static final String PASSWORD = "password";
	private static final String STATE = "state";
	private static final String ISFIRST = "is_first";
	private static final String PUSHTITLE = "push_title";
	private static final String PUSHCONTENT = "push_content";
	private static final String CITY = "city";
	private static final String HASPUSH = "has_push";
	private static final String HASPIC = "has_pic";
	private static final String SEARCHHOT = "search_hot";
	private static final String HOTKEY = "hot_key";

	/**
	 * Every keep method follows this pattern: open the file, set one key, then commit, which
	 * writes synchronously on the calling thread.
	 */
	public static void keepUserName(Context ctx, String msg) {
		LogUtil.e("", "keep uname is =========" + msg);
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USERNAME, msg);
		editor.commit();
	}

	/**
	 * Opens the file with MODE_APPEND while writes use MODE_PRIVATE; the same name selects the
	 * same file. An unset name reads as the empty string.
	 */
	public static String readUserName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(USERNAME, "");
		return infoString;
	}

	public static void keepToken(Context ctx, String msg) {
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(TOKEN, msg);
		editor.commit();
	}

	public static String readToken(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(TOKEN, "");
		return infoString;
	}

	public static void keepTitle(Context ctx, String msg) {
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PUSHTITLE, msg);
		editor.commit();
	}

	public static String readTitle(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(PUSHTITLE, "");
		return infoString;
	}

	public static void keepContent(Context ctx, String msg) {
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PUSHCONTENT, msg);
		editor.commit();
	}

	public static String readContent(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(PUSHCONTENT, "");
		return infoString;
	}

	public static void keepCity(Context ctx, String msg) {
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CITY, msg);
		editor.commit();
	}

	/**
	 * Falls back to "15" when no city has been kept, including after clearInfo.
	 */
	public static String readCity(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(CITY, "15");
		return infoString;
	}

	public static void keepHasPic(Context ctx, boolean msg) {
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(HASPIC, msg);
		editor.commit();
	}

	/**
	 * Defaults to true when unset, and again after clearInfo empties the file.
	 */
	public static boolean readHasPic(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		boolean hasPic = sp.getBoolean(HASPIC, true);
		return hasPic;
	}

	public static void keepHasPush(Context ctx, boolean msg) {
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(HASPUSH, msg);
		editor.commit();
	}

	public static boolean readHasPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		boolean hasPush = sp.getBoolean(HASPUSH, true);
		return hasPush;
	}

	/**
	 * Stored in the state file rather than the login file, so clearInfo leaves this flag in place.
	 */
	public static void keepIsFirst(Context ctx, boolean msg) {
		SharedPreferences pref = ctx.getSharedPreferences(STATE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(ISFIRST, msg);
		editor.commit();
	}

	/**
	 * Returns true until keepIsFirst has stored a value.
	 */
	public static boolean readIsFirst(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(STATE,
				Context.MODE_APPEND);
		boolean isFirst = sp.getBoolean(ISFIRST, true);
		return isFirst;
	}

	/**
	 * The log line leaves out the value; the password string is stored as passed in.
	 */
	public static void keepPassword(Context ctx, String msg) {
		LogUtil.e("", "keep password is =========");
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PASSWORD, msg);
		editor.commit();
	}

	public static String readPassword(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(PASSWORD, "");
		return infoString;
	}

	/**
	 * Removes the ShareSDK QQ account only when a user id is stored, then logs out the Tencent
	 * instance for the app id. After that it clears every key of the login file in one commit.
	 */
	public static void clearInfo(Context ctx) {
		ShareSDK.initSDK(ctx);
		Platform qq = new QQ(ctx);
		if(!TextUtils.isEmpty(qq.getDb().getUserId())) {
			qq.removeAccount();
		}
		Tencent.createInstance(XiQintgApplication.APPID, ctx).logout(ctx);
		SharedPreferences preferences = ctx.getSharedPreferences(USERLOGININFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	public static void keepSearchHot(Context ctx, String msg) {
		LogUtil.e("", "keep uname is =========" + msg);
		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SEARCHHOT, msg);
		editor.commit();
	}

	public static String readSearchHot(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(SEARCHHOT, "");
		return infoString;
	}
	
	/**
	 * Puts "&" before each key. For example ["a","b"] becomes "&a&b" and an empty list becomes "".
	 * A key that contains "&" comes back from readHotKey as separate keys.
	 */
	public static void keepHotKey(Context ctx, List<String> hotKeys) {
		String msg = "";
		for(int i = 0; i < hotKeys.size(); i++) {
			msg = msg + "&"+hotKeys.get(i);
		}

		SharedPreferences pref = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(HOTKEY, msg);
		editor.commit();
	}

	/**
	 * Reverses keepHotKey. Any stored value but "" is split on "&", so "&a&b" gives ["", "a", "b"]
	 * and the loop from index 1 returns [a, b]. An unset value, or a saved empty list, returns the
	 * one entry "热门搜索".
	 */
	public static List<String> readHotKey(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USERLOGININFO,
				Context.MODE_APPEND);
		String infoString = sp.getString(HOTKEY, "");
		List<String> hotKeys = new ArrayList<String>();
		if(infoString.equals("")) {
			hotKeys.add("热门搜索");
		}else {
			// stored as "&key1&key2...", so index 0 is the empty part before the first '&'
			for(int i = 1;i < infoString.split("&").length; i++ ) {
				hotKeys.add(infoString.split("&")[i]);
			}
		}
		return hotKeys;
	}

	/**
	 * Reverses saveProduct: it decodes the stored base64 text and deserializes a Data object. It
	 * returns null when a step throws one of the caught exceptions, only printing the error. With
	 * nothing saved, the empty default decodes to no bytes and reading the stream header fails.
	 */
	public static Data readProduct(Context cxt) {
		Data data = null;

		SharedPreferences sharedPreferences = cxt.getSharedPreferences("base64", Context.MODE_PRIVATE);
		String productBase64 = sharedPreferences.getString("product", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			 
			try {
				// A ClassNotFoundException here is printed and leaves data null.
				data = (Data) bis.readObject();
			 
			} catch (ClassNotFoundException e) {
				  e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Uses Java serialization, so Data and all it references must be Serializable. Otherwise
	 * writeObject throws an IOException, which is printed, and nothing is stored.
	 */
	public static void saveProduct(Context cxt,Data data){

		SharedPreferences sharedPreferences = cxt.getSharedPreferences("base64", Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(data);
			String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));

			//将base64的字符串保存到preference
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("product", productBase64);
			editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// Runs after the try block whether or not the write succeeded.
		Log.i("ok", "存储成功");
	}
}
