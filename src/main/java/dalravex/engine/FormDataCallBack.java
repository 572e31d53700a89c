/*
 * Receives the outcome of a form scan: a camera denial, the list of submitted items, or one value
 * together with its cropped image.
 */
package dalravex.engine;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * Callback of FormManager.recognize: the submitted item list (keys itemName, itemContent), or a
 * single accepted value with its crop when submit is off.
 */
public interface FormDataCallBack {

	void onCameraDenied();

	void onCardDetected(List<Map<String, Object>> data);

	void onCardDetected(String value, Bitmap image);
}
