/* Stand-in for MuPDF's file picker (asked for by documents that link files; nothing picks here). */
package com.artifex.mupdfdemo;

public class FilePicker {

	public interface FilePickerSupport {
		void performPickFor(FilePicker picker);
	}
}
