/*
 * Passes a still bitmap to the engine's still-image recogniser and decodes its output bytes into
 * an EXIDCardResult. The result carries the field rectangles and the bitmap chosen for display.
 */
package dalravex.idcard;

import android.graphics.Bitmap;

import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXIDCardResult;

/**
 * Recognises an ID card in a still image (a camera frame or shot, or a picked photo).
 */
class IDPhoto {

    public IDPhoto() {
    }

    /**
     * A camera picture; null when no card was read.
     */
    public EXIDCardResult photoRec(Bitmap bitmap) {
        return photoRec(bitmap, 0);
    }

    /**
     * picType 0 for a camera picture, 1 for a photo picked from the gallery.
     */
    EXIDCardResult photoRec(Bitmap bitmap, int picType) {
        // These are fixed-size buffers that the engine fills: result bytes, status ints and
        // rectangle coordinates.
        byte[] result = new byte[4096];
        int[] ret = new int[16];
        int[] rects = new int[64];
        Bitmap cardImg = DALRAVEXEngine.nativeRecoIDCardStillImageV2(bitmap, picType, 1, result, result.length, rects, ret);
        // ret[0] is passed to decode as the count of result bytes, so zero or less means no card
        // was read.
        if (ret[0] <= 0) {
            return null;
        }
        EXIDCardResult card = EXIDCardResult.decode(result, ret[0]);
        if (card == null) {
            return null;
        }
        card.setRects(rects);
        // rects refer to the engine's card image, so that one stays the kernel image
        if (IDCardManager.getInstance().isPhotoRecUseOriginalImg()) {
            // The bitmap shown follows the isPhotoRecUseOriginalImg setting: either the input
            // picture or the card image the engine returned.
            card.setBitmap(bitmap, cardImg);
        } else {
            card.setBitmap(cardImg, cardImg);
        }
        return card;
    }
}
