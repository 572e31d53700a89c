/*
 * Builds a view intent for a local file, with a MIME type taken from its extension and a
 * FileProvider URI that other apps can read.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 打开已下载的文件：按扩展名取类型，交给能打开该类型的应用
 */
public class FileOpenUtil {

	/**
	 * @return 查看文件的意图，文件不存在时为null
	 */
	public static Intent getOpenFileIntent(Context context, String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		String name = file.getName();
		// Takes the text after the last dot, lower-cased: "Report.PDF" gives "pdf", and a name
		// with no dot gives "".
		String end = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		if (type == null) {
			type = "*/*";
		}
		Uri uri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, type);
		return intent;
	}
}
