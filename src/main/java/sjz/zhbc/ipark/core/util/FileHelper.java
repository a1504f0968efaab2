/*
 * Wraps a path in a File object without touching the filesystem.
 */
package sjz.zhbc.ipark.core.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileHelper {

	/**
	 * 返回 path 处的文件（用作上传源）；不创建也不清空文件
	 */
	public static File createFile(String path) {
		return new File(path);
	}
}
