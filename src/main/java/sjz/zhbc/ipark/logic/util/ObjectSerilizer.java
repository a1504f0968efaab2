/*
 * Writes and reads one object per file with Java serialization. Failures are printed and
 * swallowed, so callers learn of them only as a null read.
 */
package sjz.zhbc.ipark.logic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用 Java 序列化把对象写入文件、从文件读出
 */
public class ObjectSerilizer {

	/**
	 * 写入 dir/name；出错时只打印异常
	 */
	public static void writeObject(Object obj, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// Parent directories are made first; if mkdirs fails, opening the stream throws
			// FileNotFoundException, which is printed like any other write error.
			folder.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
			out.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读出 dir/name；文件不存在或读取失败时返回 null
	 */
	public static Object readObject(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
