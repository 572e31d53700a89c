/*
 * Subclasses FileProvider with no overrides, giving the app its own provider class.
 */
package com.eldevan.gstc.util;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {

}
