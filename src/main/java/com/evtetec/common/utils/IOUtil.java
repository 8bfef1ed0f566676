package com.evtetec.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
	/**
	 * Copies every byte of input to output, then closes both. Callers close the streams
	 * themselves only when the copy throws.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
		input.close();
		output.close();
	}
}
