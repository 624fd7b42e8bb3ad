/*
 * Holds a start and an end offset and writes them into a byte stream through StreamWriter. The
 * start goes out as a 4-byte value and the length, end minus start, as a 2-byte value. For
 * example, start 10 and end 25 write 10, then 15.
 */
package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ByteRange {

	// 字节范围的起始值
	// 默认值是<b>0</b>
	int start = 0;

	// 字节范围的结束值
	// 默认是<b>0</b>
	int end = 0;

	// @return: 返回字节范围的起始值
	int getStart() {
		return start;
	}

	// 将字节范围的起始值以4字节写入字节输出流
	// @return：字节范围的起始值
	int writeStart(ByteArrayOutputStream baos) throws IOException {
		StreamWriter.writeValue(start, 4, baos);
		return start;
	}

	// @return: 返回字节范围的长度（结束值减起始值）
	int getLength() {
		return end - start;
	}

	// 将字节范围的长度以2字节写入字节输出流
	// @return: 返回字节范围的长度
	int writeLength(ByteArrayOutputStream baos) throws IOException {
		int length = getLength();
		StreamWriter.writeValue(length, 2, baos);
		return length;
	}
}
