/*
 * Scans a string one UTF-16 char at a time for emoji-like characters; null gives false.
 */
package sjz.zhbc.ipark.app.ui.util;

/**
 * 表情符号检查
 */
public class EmojiUtil {

	/**
	 * 是否含有表情符号（辅助平面字符及常用符号/表情区段）
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Any surrogate char marks a character outside the BMP, and every such character
			// counts as a match here.
			if (Character.isSurrogate(c) || isEmojiBmp(c)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiBmp(char c) {
		return (c >= 0x2600 && c <= 0x27BF) // 杂项符号、装饰符号
				|| (c >= 0x2B00 && c <= 0x2BFF) // 箭头与星形等
				|| c == 0x200D || c == 0xFE0F || c == 0x20E3; // 连接符、变体选择符、键帽
	}
}
