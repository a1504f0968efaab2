/*
 * Gives the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package sjz.zhbc.ipark.app.ui.util;

import java.security.MessageDigest;

/**
 * MD5 摘要工具
 */
public class MD5Util {

	/** 字符串（UTF-8）的 MD5，32 位小写十六进制 */
	public static String getMD5String(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking turns a signed byte into 0–255 so %02x prints two digits; -1 becomes ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
