/*
 * Passes the blank check straight to Hutool's StrUtil.isBlank and adds no logic of its own.
 */
package cn.belvelor.core.util;

import cn.hutool.core.util.StrUtil;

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
		return StrUtil.isBlank(str);
	}

}
