package cn.belvelor.core.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空白: null, 空串或只含空白字符
	 *
	 * @param str 字符串
	 * @return 是否为空白
	 */
	public static boolean isBlank(CharSequence str) {
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

}
