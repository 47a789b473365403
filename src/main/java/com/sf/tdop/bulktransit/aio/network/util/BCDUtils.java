/*
 * Converts between decimal digit strings and packed BCD bytes, two digits per byte, with the first
 * digit in the high nibble.
 */
package com.sf.tdop.bulktransit.aio.network.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BCDUtils {

	public static byte[] encode(String text) throws IOException {
		// An odd length is padded at the front, e.g. "123" becomes "0123" and encodes to 0x01,
		// 0x23.
		if (text.length() % 2 != 0) {
			text = "0" + text;
		}
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			for (int i = 0; i < text.length(); i += 2) {
				int b1 = text.charAt(i) - '0';
				int b2 = text.charAt(i + 1) - '0';
				baos.write((b1 << 4) | b2);
			}
			return baos.toByteArray();
		}
	}

	public static String decode(byte[] buffer) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			// Each byte always yields two characters, so the pad comes back: {0x01, 0x23} decodes
			// to "0123".
			int b1 = (((buffer[i] & 0xff) >> 4)) + '0';
			int b2 = ((buffer[i] & 0x0f)) + '0';
			text.append((char) b1);
			text.append((char) b2);
		}
		return text.toString();
	}

}
