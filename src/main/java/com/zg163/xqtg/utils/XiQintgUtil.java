/*
 * Two stateless string helpers: an MD5 hex digest and a name mask for display.
 */
package com.zg163.xqtg.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XiQintgUtil {

	/**
	 * 32位小写MD5
	 */
	public static String getMD5(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bytes = md.digest(str.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// OR-ing 0x100 forces three hex digits and dropping the first keeps two, so byte 0x0a
			// gives "0a" rather than "a".
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	/**
	 * 隐藏用户名中间部分，如 zhangsan 显示为 z******n；两个字只留第一个字
	 */
	public static String doString(String name) {
		// Length 0 or 1 comes back unchanged. For length 2 the loop adds nothing, so "ab" becomes
		// "a*".
		if (name.length() < 2) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length() - 1; i++) {
			sb.append('*');
		}
		if (name.length() == 2) {
			return sb.append('*').toString();
		}
		return sb.append(name.substring(name.length() - 1)).toString();
	}
}
