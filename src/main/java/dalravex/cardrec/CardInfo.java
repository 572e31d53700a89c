/*
 * A plain holder that the recogniser fills and the callback receives. Its fields are public and
 * unguarded, and itemArray starts as an empty list rather than null.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A recognised card: cardType 1000 ID card, 1100 vehicle licence, 1200 driving licence; pageType
 * the ID card side (1 front, 2 back); one RecoItem a field.
 */
public class CardInfo {
	public int cardType;
	public int pageType;
	public Bitmap cardImg;
	public Bitmap kernelImg;
	public Bitmap faceImg;
	public List<RecoItem> itemArray = new ArrayList<RecoItem>();
}
