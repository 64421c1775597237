/*
 * Converts a binary WML (WBXML) stream into indented textual markup up front, then serves that
 * text as an ordinary byte stream. The constructor drains the source through the WML parser to
 * END_DOCUMENT, rebuilds each start tag, end tag and text node with "&" and "<" escaped, logs the
 * full result and keeps it in an in-memory buffer. The read overloads draw only from that buffer,
 * and close shuts both the buffer and the source stream.
 */
package org.kxml2.wap.wml;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.wap.WbxmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import elmero.util.AspLog;

/**
 * 将静态wmlc文件转为wml格式的输入流
 */
public class WmlcInputStream extends InputStream {
	private static final String TAG = "WMLCInputStream";
	/**
	 * Entity names with their semicolon, so "&amp" without the ";" does not match and becomes
	 * "&amp;amp".
	 */
	private static final String[] TOKEN = new String[] { "amp;","lt;",
		"gt;", "apos;", "quot;", "nbsp;", };
	private InputStream mSrcInputStream = null;
	private ByteArrayInputStream mByteArrayInputStream = null;
	
	public WmlcInputStream(InputStream is) throws XmlPullParserException,
			IOException {
		WbxmlParser parser;
		int eventType;
		String attrName = "";
		try {
			parser = Wml.createParser();
			mSrcInputStream  = is;
			parser.setInput(is, null);
			
			eventType = parser.getEventType();
			
			// sb holds the whole document; linesb collects the output of one event and is flushed
			// into sb after each parser.next().
			StringBuffer sb = new StringBuffer();
			// 用于解析到一个单位时的流
			StringBuffer linesb = new StringBuffer();
			
			int depth = 0;
			String tagName = "";
			while (true) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}

				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Start tags get depth tabs but no newline before them, so nested openings
					// share a line: "<a>" followed by "<b>" gives "<a>\t<b>".
					for (int i = 0; i < depth ; i++) {
						linesb.append("\t");
					}
					linesb.append("<"+tagName);
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						attrName = parser.getAttributeName(i);
						String value = parser.getAttributeValue(i);
						// Attribute values have stray "&", quotes and "<" escaped. Text nodes
						// have stray "&" and "<" escaped.
						value = encodeAmpCode(value);
						value = value.replace("\"", "&quot;").replace("<", "&lt;");
						linesb.append(" ").append(attrName).append('=').append('"').append(value).append('"');
					}
					linesb.append(">");
					depth++;
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Decrementing before indenting lines the closing tag up with the depth of its
					// start tag.
					depth--;
					for (int i = 0; i < depth; i++) {
						linesb.append("\t");
					}
					linesb.append("</").append(tagName).append(">\n");
					
					break;

				case XmlPullParser.TEXT:
					String line=  encodeAmpCode(parser.getText()).replace("<", "&lt;");
					linesb.append(line);
						break;
				}
				eventType = parser.next();
				sb.append(linesb.toString());
				linesb.setLength(0);
			}
			AspLog.w(TAG, sb.toString());
			// getBytes() uses the platform default charset, so readers must decode with that same
			// charset.
			mByteArrayInputStream = new ByteArrayInputStream(sb.toString().getBytes());
		} catch (XmlPullParserException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}
	
	@Override
	public int read() throws IOException {
		// Returns -1 once the buffered text is used up; the source stream is not read again after
		// construction.
		return mByteArrayInputStream.read();
	}
	
	@Override
	public void close() throws IOException{
		mByteArrayInputStream.close();
		// The caller's source stream is closed here as well.
		mSrcInputStream.close();
		super.close();
	}

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return mByteArrayInputStream.read(buffer,byteOffset,byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return mByteArrayInputStream.read(buffer);
    }
    
    

	/**
	 * 对以"&"形式的url进行转码，例如wap网站中url链接中
	 * @param src 需要转码的字符串，例如"http://www.baidu.com?key=123&value=456"
	 * @return 如果存在结构字符&，如果其后的转义字符不是TOKEN中的字符，则会进行转义
	 *   例如传入的"http://www.baidu.com?key=123&value=456"字符串会转为
	 *   http://www.baidu.com?key=123&amp;value=456
	 */
	public static String encodeAmpCode(String src) {
		// Null or empty input returns "". split keeps trailing empty pieces, so a final "&" is
		// escaped: "a&" yields "a&amp;".
		if (!TextUtils.isEmpty(src)) {
			String[] vv = src.split("&", -1);
			StringBuilder sb = new StringBuilder();
			int index = 0;
			boolean isOk = false;
			for (String v : vv) {
				// Every piece after the first followed an "&". For example, "a&lt;b&c" becomes
				// "a&lt;b&amp;c".
				if (index > 0) {
					if (startWithToken(v)) {
						sb.append("&");
					} else {
						sb.append("&amp;");
						isOk = true;
					}
				}

				if (v != null) {
					sb.append(v);
				}
				index++;
			}

			// Logs only when at least one "&" was escaped; input whose "&" pieces all start with a
			// known entity leaves isOk false.
			if (isOk) {
				AspLog.i(TAG, "encodeAmp src=" + src);
				AspLog.i(TAG, "encodeAmp dst=" + sb.toString());
			}

			return sb.toString();
		}

		return "";
	}
	
	/**
	 * Only a prefix from TOKEN counts, so other references such as "&#38;" are escaped again.
	 */
	private static boolean startWithToken(String str) {
		boolean ret = false;
		if (str != null) {
			for (String s : TOKEN) {
				if (str.startsWith(s)) {
					return true;
				}
			}
		}

		return ret;
	}
}
