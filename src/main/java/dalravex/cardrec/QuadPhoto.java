/*
 * Recognizes a card from a still image, either one the user picks from the gallery or a bitmap the
 * caller already holds, and turns the native engine's output into a CardInfo of RecoItems. The
 * instance path runs in order: openPhoto launches the picker, photoRec(Intent) decodes the chosen
 * image at reduced size and shows a progress dialog, _photoRec runs on a worker thread, and
 * mHandler reports the outcome to RecCardManager and finishes the activity. _photoRec and mHandler
 * share the fields bSucceed, mCardInfo and bitmap, and the handler message orders the handler's
 * reads after the worker's writes. The static photoRec(Bitmap, cardType) does the same recognition
 * synchronously and returns the CardInfo directly, or null. Each field becomes a RecoItem with a
 * numeric ID, a Chinese keyword, its text and a "left,top,right,bottom" rectangle string.
 */
package dalravex.cardrec;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.exocrengine.EXDRCardResult;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXVECardResult;

/**
 * Marks the class for the NetworkBench agent, whose BitmapFactory wrapper photoRec(Intent) uses
 * for both decode passes.
 */
@NBSInstrumented
class QuadPhoto
{
	/**
	 * Host activity that launches the picker, supplies the ContentResolver, owns the progress
	 * dialog and is finished by mHandler; it stays null with the no-argument constructor.
	 */
	private CaptureActivity         mActivity			= null;
    /**
     * Set to true by a card branch of _photoRec once its items are built, and to false when the
     * engine returns no bytes; mHandler reads it to choose the reported status.
     */
    private boolean                 bSucceed;
    /**
     * Built on the worker thread by _photoRec, handed to RecCardManager by mHandler, and then
     * cleared there.
     */
    private CardInfo                mCardInfo;
    /**
     * Shown by photoRec(Intent) before the worker starts; mHandler dismisses it first thing,
     * whatever the outcome.
     */
    private ProgressDialog 	        pd;
    /**
     * Downsampled picture decoded by photoRec(Intent); the worker thread reads it, and mHandler
     * drops this reference after recognition.
     */
    private Bitmap bitmap = null;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so QuadPhoto has to be created on the main thread for dismiss() and finish() to run
     * there.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // Dismissed before any reporting, so the dialog is gone before the activity is
            // finished at the end of this method.
            pd.dismiss();
            // Only the field is cleared; the Bitmap is not recycled here.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap = null;
            }
			// bSucceed and mCardInfo were written on the worker thread; the message is sent only
			// after _photoRec returns, so this read sees those writes.
			if (bSucceed) {
				// 识别成功
				RecCardManager.getInstance().setStatus(
						Status.SCAN_SUCCESS);
				// The status and the result are both set before nativeOnDetected is called.
				RecCardManager.getInstance().setResult(mCardInfo);
                // Cleared so this object no longer holds the result once the manager has it.
                mCardInfo = null;
				RecCardManager.getInstance().nativeOnDetected();

			} else {
				// 识别失败
				RecCardManager.getInstance().setStatus(
						Status.SCAN_FAILED);
				// On failure no CardInfo is passed; only the failed status tells the outcome.
				RecCardManager.getInstance().nativeOnDetected();
			}
			// Both outcomes end the activity, so one photo recognition closes the capture screen.
			mActivity.finish();
		}
    };
    
    /**
     * Leaves mActivity null; openPhoto and photoRec(Intent) both dereference it, so such an
     * instance only suits the static photoRec.
     */
    public QuadPhoto()
    {
    	
    }
	/**
	 * Stores the activity used for the picker, the ContentResolver, the dialog and the final
	 * finish().
	 */
	public QuadPhoto(CaptureActivity activity) {
		mActivity=activity;
	}
       
   
    public void openPhoto()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The request code evaluates to 4133; the activity's result handling has to use this same
        // value to pass the picked image on to photoRec(Intent).
        mActivity.startActivityForResult(intent, 4132+1);
    }

    /**
     * Runs on the worker thread that photoRec(Intent) starts. It reads the card type from
     * RecCardManager, calls the matching native recognizer, decodes the byte result, and fills
     * mCardInfo and bSucceed for mHandler. A card type outside the three cases writes neither
     * field.
     */
    private void _photoRec(Bitmap bitmap)
    {
        // Engine output buffer; its capacity 4096 is passed along with it, and afterwards
        // iResultLen[0] tells how many bytes are valid.
        byte[] proResult = new byte[4096];
        // Only element 0 is read, as the result byte count; zero or less means nothing was
        // recognized, and that branch sets bSucceed to false.
        int[] iResultLen = new int[16];
        // Filled by the engine and handed unchanged to the result object's setRects.
        int[] faceRect = new int[64];

        switch (RecCardManager.getInstance().getmCardType()) {
            case DALRAVEXCardTypeIDCARD:
            {
                // The engine returns an image, held here as faceImg, which also serves as the
                // standard image when the original is not kept.
                Bitmap faceImg = DALRAVEXEngine.nativeRecoIDCardStillImageV2(bitmap, 0, 1, proResult, 4096, faceRect, iResultLen);

                if (iResultLen[0] > 0)
                {
                    mCardInfo = new CardInfo();
                    // 1000 is the code for this card type; its item IDs run from 1001 to 1009.
                    mCardInfo.cardType = 1000;

                    // Decodes only the first iResultLen[0] bytes. When it returns null, the method
                    // returns with mCardInfo carrying a type but no items, and bSucceed keeps its
                    // earlier value.
                    EXIDCardResult IDResult = EXIDCardResult.decode(proResult, iResultLen[0]);
                    if (null == IDResult) return;

                    IDResult.setRects(faceRect);
                    // With the original-image option on, the full decoded photo is passed as the
                    // first bitmap and the engine image as the second; otherwise the engine image
                    // fills both.
                    if (RecCardManager.getInstance().isPhotoRecUseOriginalImg()) {
                        IDResult.setBitmap(bitmap, faceImg);
                    } else {
                        IDResult.setBitmap(faceImg, faceImg);
                    }
                    // pageType is the decoded side. Type 1 adds the personal fields and type 2
                    // adds the issuing office and validity; any other value adds no items but
                    // still ends in success.
                    mCardInfo.pageType = IDResult.type;
                    mCardInfo.cardImg = IDResult.stdCardIm;
                    // kernelImg is kept on the CardInfo, and the face crop below cuts from the
                    // same image.
                    mCardInfo.kernelImg = IDResult.kernelImg;

                    if (IDResult.type == 1)
                    {
                        RecoItem ri = new RecoItem();
                        ri.ItemID = 1001;
                        ri.KeyWord = "姓名";
                        ri.OCRText = IDResult.name;
                        // Rects are serialized as left,top,right,bottom joined by commas; a Rect
                        // of (12, 40, 300, 88) becomes "12,40,300,88".
                        ri.rect = IDResult.rtName.left + "," + IDResult.rtName.top + "," +IDResult.rtName.right + "," + IDResult.rtName.bottom;
                        mCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1002;
                        ri.KeyWord = "性别";
                        ri.OCRText = IDResult.sex;
                        ri.rect = IDResult.rtSex.left + "," + IDResult.rtSex.top + "," +IDResult.rtSex.right + "," + IDResult.rtSex.bottom;
                        mCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1003;
                        ri.KeyWord = "民族";
                        ri.OCRText = IDResult.nation;
                        ri.rect = IDResult.rtNation.left + "," + IDResult.rtNation.top + "," +IDResult.rtNation.right + "," + IDResult.rtNation.bottom;
                        mCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1005;
                        ri.KeyWord = "住址";
                        ri.OCRText = IDResult.address;
                        ri.rect = IDResult.rtAddress.left + "," + IDResult.rtAddress.top + "," +IDResult.rtAddress.right + "," + IDResult.rtAddress.bottom;
                        mCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1006;
                        ri.KeyWord = "公民身份号码";
                        ri.OCRText = IDResult.cardnum;
                        ri.rect = IDResult.rtIDNum.left + "," + IDResult.rtIDNum.top + "," +IDResult.rtIDNum.right + "," + IDResult.rtIDNum.bottom;
                        mCardInfo.itemArray.add(ri);

                        // The birth date item gets no rect string, so it keeps whatever RecoItem
                        // sets by default.
                        ri = new RecoItem();
                        ri.ItemID = 1004;
                        ri.KeyWord = "出生日期";
                        ri.OCRText = IDResult.birth;
                        mCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1007;
                        ri.KeyWord = "人脸区域";
                        // The face item has empty text and only its rectangle.
                        ri.OCRText = "";
                        ri.rect = IDResult.rtFace.left + "," + IDResult.rtFace.top + "," +IDResult.rtFace.right + "," + IDResult.rtFace.bottom;
                        mCardInfo.itemArray.add(ri);
                        try{
                            // Bitmap.createBitmap throws IllegalArgumentException when rtFace has
                            // zero width or height or reaches past kernelImg, for example an
                            // rtFace of (0,0,0,0). The catch then leaves faceImg null, and the
                            // rest of the result stands.
                            mCardInfo.faceImg = Bitmap.createBitmap(IDResult.kernelImg, IDResult.rtFace.left, IDResult.rtFace.top, IDResult.rtFace.width(), IDResult.rtFace.height());
                        }catch (Exception e)
                        {
                            mCardInfo.faceImg = null;
                        }
                    }
                    else if (IDResult.type == 2)
                    {
                        // For side 2 the item IDs skip to 1008 and 1009, after the side-1 range of
                        // 1001 to 1007.
                        RecoItem ri = new RecoItem();
                        ri.ItemID = 1008;
                        ri.KeyWord = "签发机关";
                        ri.OCRText = IDResult.office;
                        ri.rect = IDResult.rtOffice.left + "," + IDResult.rtOffice.top + "," +IDResult.rtOffice.right + "," + IDResult.rtOffice.bottom;
                        mCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1009;
                        ri.KeyWord = "有效日期";
                        ri.OCRText = IDResult.validdate;
                        ri.rect = IDResult.rtValid.left + "," + IDResult.rtValid.top + "," +IDResult.rtValid.right + "," + IDResult.rtValid.bottom;
                        mCardInfo.itemArray.add(ri);
                    }

                    // Success is recorded only after every item is added; mHandler sees it once
                    // the worker posts its message.
                    bSucceed = true;
                }
                else
                {
                    bSucceed = false;
                }
            }
                break;
            case DALRAVEXCardTypeVECARD:
            {
                // Vehicle card recognizer; it fills the same three buffers and returns the
                // standard card image.
                Bitmap stdImg = DALRAVEXEngine.nativeRecoVE2CardStillImage(bitmap, 0, 1, proResult, 4096, faceRect, iResultLen);
                if (iResultLen[0] > 0) {
                    mCardInfo = new CardInfo();
                    // 1100 is the code for this card type; its ten items take IDs 1101 to 1110 in
                    // the fixed order below.
                    mCardInfo.cardType = 1100;
                    EXVECardResult DLResult = EXVECardResult.decode(proResult, iResultLen[0]);
                    if (RecCardManager.getInstance().isPhotoRecUseOriginalImg()) {
                        DLResult.SetBitmap(bitmap, stdImg);
                    } else {
                        DLResult.SetBitmap(stdImg, stdImg);
                    }
                    DLResult.setRects(faceRect);
                    // Only the standard card image is stored for this type; faceImg, kernelImg and
                    // pageType are left unset.
                    mCardInfo.cardImg = DLResult.stdCardIm;

                    // Each ItemID is the type code plus the field's position, so the plate number
                    // is 1101 and the issue date, added last, is 1110.
                    RecoItem ri = new RecoItem();
                    ri.ItemID = 1101;
                    ri.KeyWord = "车牌号码";
                    ri.OCRText = DLResult.szPlateNo;
                    ri.rect = DLResult.rtPlateNo.left + "," + DLResult.rtPlateNo.top + "," + DLResult.rtPlateNo.right + "," + DLResult.rtPlateNo.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1102;
                    ri.KeyWord = "车牌类型";
                    ri.OCRText = DLResult.szVehicleType;
                    ri.rect = DLResult.rtVehicleType.left + "," + DLResult.rtVehicleType.top + "," + DLResult.rtVehicleType.right + "," + DLResult.rtVehicleType.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1103;
                    ri.KeyWord = "所有人";
                    ri.OCRText = DLResult.szOwner;
                    ri.rect = DLResult.rtOwner.left + "," + DLResult.rtOwner.top + "," + DLResult.rtOwner.right + "," + DLResult.rtOwner.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1104;
                    ri.KeyWord = "住址";
                    ri.OCRText = DLResult.szAddress;
                    ri.rect = DLResult.rtAddress.left + "," + DLResult.rtAddress.top + "," + DLResult.rtAddress.right + "," + DLResult.rtAddress.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1105;
                    ri.KeyWord = "品牌型号";
                    ri.OCRText = DLResult.szModel;
                    ri.rect = DLResult.rtModel.left + "," + DLResult.rtModel.top + "," + DLResult.rtModel.right + "," + DLResult.rtModel.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1106;
                    ri.KeyWord = "使用性质";
                    ri.OCRText = DLResult.szUseCharacter;
                    ri.rect = DLResult.rtUseCharacter.left + "," + DLResult.rtUseCharacter.top + "," + DLResult.rtUseCharacter.right + "," + DLResult.rtUseCharacter.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1107;
                    ri.KeyWord = "车牌识别代码";
                    ri.OCRText = DLResult.szVIN;
                    ri.rect = DLResult.rtVIN.left + "," + DLResult.rtVIN.top + "," + DLResult.rtVIN.right + "," + DLResult.rtVIN.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1108;
                    ri.KeyWord = "发动机号";
                    ri.OCRText = DLResult.szEngineNo;
                    ri.rect = DLResult.rtEngineNo.left + "," + DLResult.rtEngineNo.top + "," + DLResult.rtEngineNo.right + "," + DLResult.rtEngineNo.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1109;
                    ri.KeyWord = "注册日期";
                    ri.OCRText = DLResult.szRegisterDate;
                    ri.rect = DLResult.rtRegisterDate.left + "," + DLResult.rtRegisterDate.top + "," + DLResult.rtRegisterDate.right + "," + DLResult.rtRegisterDate.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1110;
                    ri.KeyWord = "发证日期";
                    ri.OCRText = DLResult.szIssueDate;
                    ri.rect = DLResult.rtIssueDate.left + "," + DLResult.rtIssueDate.top + "," + DLResult.rtIssueDate.right + "," + DLResult.rtIssueDate.bottom;
                    mCardInfo.itemArray.add(ri);

                    // Reached after all ten items are added, the same rule as the ID branch.
                    bSucceed = true;
                } else {
                    bSucceed = false;
                }
            }
                break;
            case DALRAVEXCardTypeDRCARD:
            {
                // Driving card recognizer with the same buffers; its returned image feeds
                // SetBitmap as the standard image.
                Bitmap stdImg = DALRAVEXEngine.nativeRecoDRCardStillImage(bitmap, 0, 1, proResult, 4096, faceRect, iResultLen);
                if (iResultLen[0] > 0) {
                    mCardInfo = new CardInfo();
                    // 1200 is the code for this card type; its items take IDs 1201 to 1210.
                    mCardInfo.cardType = 1200;
                    EXDRCardResult DRResult = EXDRCardResult.decode(proResult, iResultLen[0]);
                    DRResult.setRects(faceRect);
                    if (RecCardManager.getInstance().isPhotoRecUseOriginalImg()) {
                        DRResult.SetBitmap(bitmap, stdImg);
                    } else {
                        DRResult.SetBitmap(stdImg, stdImg);
                    }

                    mCardInfo.cardImg = DRResult.stdCardIm;
                    // Here the face image comes ready from the decoded result, with no crop and no
                    // try/catch as in the ID branch.
                    mCardInfo.faceImg = DRResult.faceImg;

                    RecoItem ri = new RecoItem();
                    ri.ItemID = 1201;
                    ri.KeyWord = "证号";
                    ri.OCRText = DRResult.szCardID;
                    ri.rect = DRResult.rtCardID.left + "," + DRResult.rtCardID.top + "," + DRResult.rtCardID.right + "," + DRResult.rtCardID.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1202;
                    ri.KeyWord = "姓名";
                    ri.OCRText = DRResult.szName;
                    ri.rect = DRResult.rtName.left + "," + DRResult.rtName.top + "," + DRResult.rtName.right + "," + DRResult.rtName.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1203;
                    ri.KeyWord = "性别";
                    ri.OCRText = DRResult.szSex;
                    ri.rect = DRResult.rtSex.left + "," + DRResult.rtSex.top + "," + DRResult.rtSex.right + "," + DRResult.rtSex.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1204;
                    ri.KeyWord = "国籍";
                    ri.OCRText = DRResult.szNation;
                    ri.rect = DRResult.rtNation.left + "," + DRResult.rtNation.top + "," + DRResult.rtNation.right + "," + DRResult.rtNation.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1205;
                    ri.KeyWord = "住址";
                    ri.OCRText = DRResult.szAddress;
                    ri.rect = DRResult.rtAddress.left + "," + DRResult.rtAddress.top + "," + DRResult.rtAddress.right + "," + DRResult.rtAddress.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1206;
                    ri.KeyWord = "出生日期";
                    ri.OCRText = DRResult.szBirth;
                    ri.rect = DRResult.rtBirth.left + "," + DRResult.rtBirth.top + "," + DRResult.rtBirth.right + "," + DRResult.rtBirth.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1207;
                    ri.KeyWord = "初次领证时间";
                    ri.OCRText = DRResult.szIssue;
                    ri.rect = DRResult.rtIssue.left + "," + DRResult.rtIssue.top + "," + DRResult.rtIssue.right + "," + DRResult.rtIssue.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1208;
                    ri.KeyWord = "准驾车型";
                    ri.OCRText = DRResult.szClass;
                    ri.rect = DRResult.rtClass.left + "," + DRResult.rtClass.top + "," + DRResult.rtClass.right + "," + DRResult.rtClass.bottom;
                    mCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1209;
                    ri.KeyWord = "有效期至日期";
                    ri.OCRText = DRResult.szValid;
                    ri.rect = DRResult.rtValid.left + "," + DRResult.rtValid.top + "," + DRResult.rtValid.right + "," + DRResult.rtValid.bottom;
                    mCardInfo.itemArray.add(ri);

                    // The last item is the face region, with empty text and only a rectangle.
                    ri = new RecoItem();
                    ri.ItemID = 1210;
                    ri.KeyWord = "人脸区域";
                    ri.OCRText = "";
                    ri.rect = DRResult.rtFace.left + "," + DRResult.rtFace.top + "," + DRResult.rtFace.right + "," + DRResult.rtFace.bottom;
                    mCardInfo.itemArray.add(ri);

                    bSucceed = true;
                } else {
                    bSucceed = false;
                }
            }
                break;
        }

    }

    /**
     * Decodes the picked image in two passes over the same Uri, first for its size and then
     * downsampled. It then shows a cancelable progress dialog and starts a thread whose completion
     * message drives mHandler. It has to run on a thread with a looper, such as the UI thread,
     * because it shows a dialog.
     */
    public void photoRec(Intent data) {
		// data has to be non-null, because this call sits outside the try block; a null Uri only
		// fails later, inside openInputStream, and is caught there.
		Uri uri = data.getData();
		ContentResolver cr = mActivity.getContentResolver();
		try {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // Bounds-only pass: the decoder fills outWidth and outHeight without allocating
            // pixels.
            ops.inJustDecodeBounds = true;
            // The stream is opened again for the real decode because this one has already been
            // read.
            NBSBitmapFactoryInstrumentation.decodeStream(cr.openInputStream(uri), null, ops);
            int inHeight = ops.outHeight;
            int inWidth = ops.outWidth;
            DebugLog.w(" width: " + inWidth + " heigth:" + inHeight);

            int inSampleSize = 1;
            int min = Math.min(inHeight, inWidth);
            // Images whose shorter side exceeds 1000 px are subsampled toward about 500. For
            // example, 3000x4000 gives a minimum of 3000 and a factor of 6, and a 1200 px side
            // gives (int) 2.4 = 2. At 1000 or below the factor stays 1.
            if(min > 1000) {
                inSampleSize = (int) (min / 500f);
            }
            // The flag has to be reset, or the second decode would again return no pixels.
            ops.inJustDecodeBounds = false;
            ops.inSampleSize = inSampleSize;
            // ARGB_8888 asks for four bytes per pixel for the engine input.
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(cr.openInputStream(uri), null, ops);
			// An undecodable image returns quietly, with no dialog, no worker and no handler
			// message, so the activity is not finished on this path.
			if(bitmap == null)
				return;
            DebugLog.w("size: "+bitmap.getByteCount()+" width: " + bitmap.getWidth() + " heigth:" +bitmap.getHeight() + "inSampleSize:" + inSampleSize);

			// The dialog is cancelable, with no title and indeterminate set to false. Cancelling
			// only hides it; the worker keeps running, and mHandler still dismisses the dialog and
			// finishes the activity.
			pd = ProgressDialog.show(mActivity
					, null
					, "正在识别，请稍候"
					, false, true);
			// Recognition runs off the UI thread, reading the bitmap field decoded just above.
			new Thread() {
				@Override
				public void run() {

					_photoRec(bitmap);

					// Posted only after _photoRec returns, so the handler reads finished results;
					// what is 0 and the handler ignores it.
					mHandler.sendEmptyMessage(0);
				}
			}.start();
			
		} catch (Exception e1) {
            // Any failure while opening or decoding, such as a FileNotFoundException, is only
            // logged; no dialog appears and the activity stays open.
            DebugLog.e(e1.getMessage());
		}
    }

    /**
     * Synchronous counterpart of _photoRec for callers that already hold a bitmap and pass the
     * card type themselves. It returns a new CardInfo, or null when the engine yields no bytes or
     * the type matches no case. It touches no instance state, but it still reads the
     * original-image option from RecCardManager, and it blocks the calling thread for the whole
     * native call.
     */
    public static CardInfo photoRec(Bitmap bitmap, RecCardManager.cardType theCardType)
    {
        // Stays null unless the engine reports result bytes, so null is the caller's signal that
        // nothing was recognized.
        CardInfo pCardInfo = null;
        byte[] proResult = new byte[4096];
        int[] iResultLen = new int[16];
        int[] faceRect = new int[64];

        switch (theCardType) {
            case DALRAVEXCardTypeIDCARD:
            {
                // Same engine call and buffers as _photoRec's ID branch, with the same fixed
                // arguments.
                Bitmap faceImg= DALRAVEXEngine.nativeRecoIDCardStillImageV2(bitmap, 0, 1, proResult, 4096, faceRect, iResultLen);

                if(iResultLen[0] > 0)
                {
                    pCardInfo = new CardInfo();
                    // Same card type code and item IDs as the instance path, so callers can read
                    // both results the same way.
                    pCardInfo.cardType = 1000;

                    EXIDCardResult IDResult = EXIDCardResult.decode(proResult, iResultLen[0]);
                    // A null decode returns a CardInfo that has cardType set but no items and no
                    // images.
                    if (null == IDResult) return pCardInfo;

                    IDResult.setRects(faceRect);
                    if (RecCardManager.getInstance().isPhotoRecUseOriginalImg()) {
                        IDResult.setBitmap(bitmap, faceImg);
                    } else {
                        IDResult.setBitmap(faceImg, faceImg);
                    }

                    pCardInfo.pageType = IDResult.type;
                    // Unlike _photoRec, kernelImg is not copied to the CardInfo here, although the
                    // face crop below still reads it from the result.
                    pCardInfo.cardImg = IDResult.stdCardIm;

                    if (IDResult.type == 1)
                    {
                        RecoItem ri = new RecoItem();
                        ri.ItemID = 1001;
                        ri.KeyWord = "姓名";
                        ri.OCRText = IDResult.name;
                        ri.rect = IDResult.rtName.left + "," + IDResult.rtName.top + "," +IDResult.rtName.right + "," + IDResult.rtName.bottom;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1002;
                        ri.KeyWord = "性别";
                        ri.OCRText =  IDResult.sex;
                        ri.rect = IDResult.rtSex.left + "," + IDResult.rtSex.top + "," +IDResult.rtSex.right + "," + IDResult.rtSex.bottom;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID=1003;
                        ri.KeyWord = "民族";
                        ri.OCRText =  IDResult.nation;
                        ri.rect = IDResult.rtNation.left + "," + IDResult.rtNation.top + "," +IDResult.rtNation.right + "," + IDResult.rtNation.bottom;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1005;
                        ri.KeyWord = "住址";
                        ri.OCRText = IDResult.address;
                        ri.rect = IDResult.rtAddress.left + "," + IDResult.rtAddress.top + "," +IDResult.rtAddress.right + "," + IDResult.rtAddress.bottom;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1006;
                        ri.KeyWord= "公民身份号码";
                        ri.OCRText = IDResult.cardnum;
                        ri.rect = IDResult.rtIDNum.left + "," + IDResult.rtIDNum.top + "," +IDResult.rtIDNum.right + "," + IDResult.rtIDNum.bottom;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1004;
                        // As in _photoRec, the birth date item gets no rect string.
                        ri.KeyWord="出生日期";
                        ri.OCRText = IDResult.birth;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1007;
                        ri.KeyWord = "人脸区域";
                        ri.OCRText = "";
                        ri.rect = IDResult.rtFace.left + "," + IDResult.rtFace.top + "," +IDResult.rtFace.right + "," + IDResult.rtFace.bottom;
                        pCardInfo.itemArray.add(ri);
                        try{
                            // A crop outside kernelImg, or one with zero width or height, throws
                            // here; the catch leaves faceImg null.
                            pCardInfo.faceImg = Bitmap.createBitmap(IDResult.kernelImg, IDResult.rtFace.left, IDResult.rtFace.top, IDResult.rtFace.width(), IDResult.rtFace.height());
                        }catch (Exception e)
                        {
                            pCardInfo.faceImg = null;
                        }
                    }
                    else if (IDResult.type ==2)
                    {
                        RecoItem ri = new RecoItem();
                        ri.ItemID = 1008;
                        ri.KeyWord = "签发机关";
                        ri.OCRText = IDResult.office;
                        ri.rect = IDResult.rtOffice.left + "," + IDResult.rtOffice.top + "," +IDResult.rtOffice.right + "," + IDResult.rtOffice.bottom;
                        pCardInfo.itemArray.add(ri);

                        ri = new RecoItem();
                        ri.ItemID = 1009;
                        ri.KeyWord = "有效日期";
                        ri.OCRText = IDResult.validdate;
                        ri.rect = IDResult.rtValid.left + "," + IDResult.rtValid.top + "," +IDResult.rtValid.right + "," + IDResult.rtValid.bottom;
                        pCardInfo.itemArray.add(ri);
                    }
                }
            }
                break;
            case DALRAVEXCardTypeVECARD:
            {
                // Vehicle card recognizer; the returned standard image is used for both bitmaps
                // unless the original-image option is on.
                Bitmap stdImg = DALRAVEXEngine.nativeRecoVE2CardStillImage(bitmap, 0, 1, proResult, 4096, faceRect, iResultLen);
                if(iResultLen[0] > 0)
                {
                    pCardInfo = new CardInfo();
                    pCardInfo.cardType = 1100;
                    EXVECardResult vecardResult = EXVECardResult.decode(proResult, iResultLen[0]);
                    if (RecCardManager.getInstance().isPhotoRecUseOriginalImg())
                    {
                        vecardResult.SetBitmap(bitmap, stdImg);
                    }
                    else
                    {
                        vecardResult.SetBitmap(stdImg, stdImg);
                    }
                    vecardResult.setRects(faceRect);
                    // As in the instance path, this type stores only the standard card image.
                    pCardInfo.cardImg = vecardResult.stdCardIm;

                    RecoItem ri = new RecoItem();
                    ri.ItemID = 1101;
                    ri.KeyWord = "车牌号码";
                    ri.OCRText = vecardResult.szPlateNo;
                    ri.rect = vecardResult.rtPlateNo.left + "," + vecardResult.rtPlateNo.top + "," + vecardResult.rtPlateNo.right + "," + vecardResult.rtPlateNo.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1102;
                    ri.KeyWord = "车牌类型";
                    ri.OCRText = vecardResult.szVehicleType;
                    ri.rect = vecardResult.rtVehicleType.left + "," + vecardResult.rtVehicleType.top + "," + vecardResult.rtVehicleType.right + "," + vecardResult.rtVehicleType.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1103;
                    ri.KeyWord = "所有人";
                    ri.OCRText = vecardResult.szOwner;
                    ri.rect = vecardResult.rtOwner.left + "," + vecardResult.rtOwner.top + "," + vecardResult.rtOwner.right + "," + vecardResult.rtOwner.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1104;
                    ri.KeyWord = "住址";
                    ri.OCRText = vecardResult.szAddress;
                    ri.rect = vecardResult.rtAddress.left + "," + vecardResult.rtAddress.top + "," + vecardResult.rtAddress.right + "," + vecardResult.rtAddress.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1105;
                    ri.KeyWord = "品牌型号";
                    ri.OCRText = vecardResult.szModel;
                    ri.rect = vecardResult.rtModel.left + "," + vecardResult.rtModel.top + "," + vecardResult.rtModel.right + "," + vecardResult.rtModel.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1106;
                    ri.KeyWord = "使用性质";
                    ri.OCRText = vecardResult.szUseCharacter;
                    ri.rect = vecardResult.rtUseCharacter.left + "," + vecardResult.rtUseCharacter.top + "," + vecardResult.rtUseCharacter.right + "," + vecardResult.rtUseCharacter.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1107;
                    ri.KeyWord = "车牌识别代码";
                    ri.OCRText = vecardResult.szVIN;
                    ri.rect = vecardResult.rtVIN.left + "," + vecardResult.rtVIN.top + "," + vecardResult.rtVIN.right + "," + vecardResult.rtVIN.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1108;
                    ri.KeyWord = "发动机号";
                    ri.OCRText = vecardResult.szEngineNo;
                    ri.rect = vecardResult.rtEngineNo.left + "," + vecardResult.rtEngineNo.top + "," + vecardResult.rtEngineNo.right + "," + vecardResult.rtEngineNo.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1109;
                    ri.KeyWord = "注册日期";
                    ri.OCRText = vecardResult.szRegisterDate;
                    ri.rect = vecardResult.rtRegisterDate.left + "," + vecardResult.rtRegisterDate.top + "," + vecardResult.rtRegisterDate.right + "," + vecardResult.rtRegisterDate.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1110;
                    ri.KeyWord = "发证日期";
                    ri.OCRText = vecardResult.szIssueDate;
                    ri.rect = vecardResult.rtIssueDate.left + "," + vecardResult.rtIssueDate.top + "," + vecardResult.rtIssueDate.right + "," + vecardResult.rtIssueDate.bottom;
                    pCardInfo.itemArray.add(ri);
                }
            }
                break;
            case DALRAVEXCardTypeDRCARD:
            {
                // Driving card recognizer; the face image below comes from the decoded result,
                // with no crop.
                Bitmap stdImg = DALRAVEXEngine.nativeRecoDRCardStillImage(bitmap, 0, 1, proResult, 4096, faceRect, iResultLen);
                if(iResultLen[0] > 0)
                {
                    pCardInfo = new CardInfo();
                    pCardInfo.cardType = 1200;
                    EXDRCardResult drCardResult =  EXDRCardResult.decode(proResult, iResultLen[0]);
                    drCardResult.setRects(faceRect);
                    if (RecCardManager.getInstance().isPhotoRecUseOriginalImg())
                    {
                        drCardResult.SetBitmap(bitmap, stdImg);
                    }
                    else
                    {
                        drCardResult.SetBitmap(stdImg, stdImg);
                    }

                    pCardInfo.cardImg = drCardResult.stdCardIm;
                    // faceImg is whatever the decoded result holds after SetBitmap and setRects
                    // have run.
                    pCardInfo.faceImg = drCardResult.faceImg;

                    RecoItem ri = new RecoItem();
                    ri.ItemID = 1201;
                    ri.KeyWord = "证号";
                    ri.OCRText = drCardResult.szCardID;
                    ri.rect = drCardResult.rtCardID.left + "," + drCardResult.rtCardID.top + "," + drCardResult.rtCardID.right + "," + drCardResult.rtCardID.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1202;
                    ri.KeyWord = "姓名";
                    ri.OCRText = drCardResult.szName;
                    ri.rect = drCardResult.rtName.left + "," + drCardResult.rtName.top + "," + drCardResult.rtName.right + "," + drCardResult.rtName.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1203;
                    ri.KeyWord = "性别";
                    ri.OCRText = drCardResult.szSex;
                    ri.rect = drCardResult.rtSex.left + "," + drCardResult.rtSex.top + "," + drCardResult.rtSex.right + "," + drCardResult.rtSex.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1204;
                    ri.KeyWord = "国籍";
                    ri.OCRText = drCardResult.szNation;
                    ri.rect = drCardResult.rtNation.left + "," + drCardResult.rtNation.top + "," + drCardResult.rtNation.right + "," + drCardResult.rtNation.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1205;
                    ri.KeyWord = "住址";
                    ri.OCRText = drCardResult.szAddress;
                    ri.rect = drCardResult.rtAddress.left + "," + drCardResult.rtAddress.top + "," + drCardResult.rtAddress.right + "," + drCardResult.rtAddress.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1206;
                    ri.KeyWord = "出生日期";
                    ri.OCRText = drCardResult.szBirth;
                    ri.rect = drCardResult.rtBirth.left + "," + drCardResult.rtBirth.top + "," + drCardResult.rtBirth.right + "," + drCardResult.rtBirth.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1207;
                    ri.KeyWord = "初次领证时间";
                    ri.OCRText = drCardResult.szIssue;
                    ri.rect = drCardResult.rtIssue.left + "," + drCardResult.rtIssue.top + "," + drCardResult.rtIssue.right + "," + drCardResult.rtIssue.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1208;
                    ri.KeyWord = "准驾车型";
                    ri.OCRText = drCardResult.szClass;
                    ri.rect = drCardResult.rtClass.left + "," + drCardResult.rtClass.top + "," + drCardResult.rtClass.right + "," + drCardResult.rtClass.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1209;
                    ri.KeyWord = "有效期至日期";
                    ri.OCRText = drCardResult.szValid;
                    ri.rect = drCardResult.rtValid.left + "," + drCardResult.rtValid.top + "," + drCardResult.rtValid.right + "," + drCardResult.rtValid.bottom;
                    pCardInfo.itemArray.add(ri);

                    ri = new RecoItem();
                    ri.ItemID = 1210;
                    ri.KeyWord = "人脸区域";
                    ri.OCRText = "";
                    ri.rect = drCardResult.rtFace.left + "," + drCardResult.rtFace.top + "," + drCardResult.rtFace.right + "," + drCardResult.rtFace.bottom;
                    pCardInfo.itemArray.add(ri);
                }
            }
                break;
        }
        // Returns null when nothing was recognized, otherwise the filled CardInfo, whose face
        // image may still be null when the ID crop failed.
        return pCardInfo;
    }
}
