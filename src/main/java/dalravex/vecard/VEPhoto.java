/*
 * Runs the engine's still-image recogniser on a bitmap and decodes its output buffers into an
 * EXVECardResult, or returns null.
 */
package dalravex.vecard;

import android.graphics.Bitmap;

import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXVECardResult;

/**
 * Recognises a vehicle licence in a still image (a camera frame or shot, or a picked photo).
 */
class VEPhoto {

    public VEPhoto() {
    }

    /**
     * A camera picture; null when no licence was read.
     */
    public EXVECardResult photoRec(Bitmap bitmap) {
        return photoRec(bitmap, 0);
    }

    /**
     * picType 0 for a camera picture, 1 for a photo picked from the gallery.
     */
    EXVECardResult photoRec(Bitmap bitmap, int picType) {
        byte[] result = new byte[4096];
        int[] ret = new int[16];
        int[] rects = new int[64];
        Bitmap cardImg = DALRAVEXEngine.nativeRecoVE2CardStillImage(bitmap, picType, 1, result, result.length, rects, ret);
        // ret[0] holds the length of the encoded result in the byte buffer. Zero or less means
        // nothing was read; otherwise exactly that many bytes are decoded.
        if (ret[0] <= 0) {
            return null;
        }
        EXVECardResult card = EXVECardResult.decode(result, ret[0]);
        // The first image is either the input or the engine's crop, as VEManager chooses; the
        // second is always the crop.
        card.SetBitmap(VEManager.getInstance().isPhotoRecUseOriginalImg() ? bitmap : cardImg, cardImg);
        card.setRects(rects);
        return card;
    }
}
