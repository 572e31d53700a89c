/*
 * Stand-in for MuPDF's document core (a native renderer, not had here): opens the file and counts its
 * page objects; it draws nothing.
 */
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

	private int pageCount;

	public MuPDFCore(Context context, String filename) throws Exception {
		File file = new File(filename);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
				off += n;
			}
		} finally {
			in.close();
		}
		String text = new String(data, StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF")) {
			throw new IOException("Cannot open document: " + filename);
		}
		// Counts /Type /Page entries in the raw bytes; MuPDF's own countPages asks its native
		// parser.
		Matcher m = PAGE.matcher(text);
		while (m.find()) {
			pageCount++;
		}
	}

	public int countPages() {
		return pageCount;
	}

	public void onDestroy() {
		pageCount = 0;
	}
}
