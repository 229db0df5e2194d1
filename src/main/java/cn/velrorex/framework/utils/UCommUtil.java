/*
 * Null-tolerant empty check; a whitespace-only string counts as non-empty.
 */
package cn.velrorex.framework.utils;

public class UCommUtil {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isStrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
