/*
 * Replaces MediaStore.Images.Media.insertImage for the tests. The picture is copied to a temporary
 * file, and a new content uri is registered on the resolver's shadow, so that opening that uri
 * streams the copy back.
 */
package com.eldevan.gstc.ocr;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The device's media store for the screens that put a camera picture into it: under Robolectric's
 * picture decoding it can't decode the file itself, so it keeps a copy and serves it back by its uri.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreImages {

	/**
	 * This counter supplies the uri's last segment; it is static, so uris keep rising across calls
	 * and never repeat within one run.
	 */
	private static int next;

	@Implementation
	protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) throws IOException {
		File copy = File.createTempFile("media", ".jpg");
		copy.deleteOnExit();
		// The copy is served rather than the source, so the caller may delete or overwrite
		// imagePath afterwards.
		Files.copy(new File(imagePath).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Uri uri = Uri.parse("content://media/external/images/media/" + (++next));
		// Each open of the uri gets a fresh stream on the copy; the supplier cannot throw a
		// checked exception, so a missing copy surfaces as IllegalStateException.
		Shadows.shadowOf(cr).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(copy);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		return uri.toString();
	}
}
