/*
 * Reads and writes text files in the app's private files directory through the Context passed to
 * the constructor. save and read rewrite the name the same way, adding a ".txt" suffix and
 * reinterpreting its bytes, so read with a given name opens what save wrote under that name. File
 * content is encoded and decoded with the platform default charset on both sides.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件操作service，对data/data目录下文件的读写
 *
 */
public class FileService {

	public static final String TAG = "FileService";

	private Context context;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 存文件
	 * 
	 * @param filename
	 *            文件名，包括后缀
	 * @param content
	 *            存入的String文本
	 * @throws Exception
	 */
	public void save(String filename, String content) throws Exception {

		if (!filename.endsWith(".txt"))
			filename += ".txt";

		// The name's ISO-8859-1 bytes are decoded as UTF-8; an ASCII name such as "notes" comes
		// out unchanged as "notes.txt".
		filename = new String(filename.getBytes("iso8859-1"), "utf-8");

		// MODE_PRIVATE replaces an existing file of the same name rather than appending to it.
		FileOutputStream outStream = context.openFileOutput(filename,
				Context.MODE_PRIVATE);
		try {
			outStream.write(content.getBytes());
		} finally {
			outStream.close();
		}
	}

	/**
	 * 读文件
	 * 
	 * @param filename
	 *            文件名包括后缀
	 * @return 返回读到的文本内容
	 * @throws Exception
	 */
	public String read(String filename) throws Exception {

		if (!filename.endsWith(".txt"))
			filename += ".txt";

		filename = new String(filename.getBytes("iso8859-1"), "utf-8");

		FileInputStream inStream = context.openFileInput(filename);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// Copies the file in 1024-byte chunks until read returns -1, so the whole file is
			// gathered in memory before it becomes a string.
			while ((len = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		stream.close();

		// 返回字符串
		return stream.toString();
	}

}
