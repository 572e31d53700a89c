/*
 * Runs live card recognition on camera preview frames in NV21 format. A message whose what equals
 * the decode id carries the frame in obj and its width and height in arg1 and arg2. decode copies
 * the frame, calls the native engine and answers the activity's handler with a succeeded message
 * holding the EXDRCardResult or a failed message. The message ids are resource ids looked up by
 * name in the host package at construction. The last frame is kept so getLastData can rebuild it
 * as a Bitmap, and the save methods write frames or bitmaps to external storage.
 */
package dalravex.drcard;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import dalravex.exocrengine.EXDRCardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.idcard.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * handleMessage runs on the thread whose Looper this handler was built on, so the native
 * recognition runs there too.
 */
@NBSInstrumented
final class DecodeHandler extends Handler {
    private final CaptureActivity activity;
    /**
     * Copy of the latest frame. The buffer only grows, so it may be longer than the current frame,
     * and it is cleared after a successful read.
     */
    private byte[] lastData;

    private int decode_id, decode_succeeded_id, decode_failed_id, quit_id;

    /**
     * Frame size that getLastData uses to interpret lastData.
     */
    private int mPreviewWidth, mPreviewHeight;

    private static final String TAG = DecodeHandler.class.getSimpleName();

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
        gcount = 0;

        decode_id = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "id", "decode");
        decode_succeeded_id = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "id", "decode_succeeded");
        decode_failed_id = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "id", "decode_failed");
        quit_id = ViewUtil.getResourseIdByName(DRManager.getInstance().getPackageName(), "id", "quit");
    }

    /**
     * Shared by savetofile and savetoJPEG to number the files they write.
     */
    private int gcount;

    @Override
    public void handleMessage(Message message) {
        if (message.what == decode_id) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == quit_id) {
            // Stops this thread's looper, so no further frames are decoded.
            Looper.myLooper().quit();
        }
    }

    /**
     * Writes only the first width*height bytes, the NV21 luma plane, followed by an ASCII size
     * tag. Failures are ignored.
     */
    private void savetofile(byte[] btSend, int width, int height) {
        gcount++;
        String pathSd = "/mnt/sdcard/" + "test" + "_" + gcount + ".raw";//sdcard路径
        String strSize = "size=" + "width=" + width + "height=" + height;
        byte[] strBytes = new byte[strSize.length()];
        for (int i = 0; i < strSize.length(); i++) {
            strBytes[i] = (byte) strSize.charAt(i);
        }
        try {
            File pf = new File(pathSd);
            FileOutputStream outputStream = new FileOutputStream(pf);  //创建文件输出流
            outputStream.write(btSend, 0, width * height); //向文件中写入字节
            outputStream.write(strBytes);
            outputStream.close();
        } catch (Exception e) {
        }
    }

    /*
    *根据NV21色度数据判断卡片是否为彩色
     */
    private int CardColorJudge(byte[] nv21, int width, int height) {
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes,
        // and the loop scans only the chroma part. For 640x480, total is 307200 and 153600 bytes
        // are checked. If 256 or more exceed 0x90 the card counts as colour (1); 255 or fewer give
        // 0.
        int total = width * height;
        int lum = 0;
        int iNum = 0;
        for (int i = 0; i < total / 2; i++) {
            lum = 0x00ff & nv21[total + i];
            if (lum > 0x90) {
                iNum++;
            }
        }

        if (iNum > 0xFF) {
            return 1;
        }

        return 0;
    }

    private void decode(byte[] data, int width, int height) {

        // Allocated once and replaced only when a larger frame arrives, so smaller frames reuse
        // the buffer.
        if(lastData == null){
            lastData = new byte[data.length];
        }
        if(lastData.length < data.length){
            lastData = null ;
            lastData = new byte[data.length];
        }
        System.arraycopy(data, 0, lastData, 0, data.length);
        mPreviewWidth = width;
        mPreviewHeight = height;

        long start = System.currentTimeMillis();

        int[] ret = new int[8];

        int colortype = 1;
        Bitmap readyBitmap = null;
        int[] rectxy = new int[64];

        DALRAVEXEngine xmocr = new DALRAVEXEngine();
        xmocr.timestart = System.currentTimeMillis();

        // While paused the engine is skipped and ret[0] stays 0. A failed message is still sent,
        // so the activity always receives a reply.
        if (!DRManager.getInstance().isPause()) {
            // The engine writes the encoded result into its own bResultBuf, the length into ret[0]
            // and rectangles into rectxy, and returns an output bitmap.
            readyBitmap = xmocr.nativeRecoDRCardNV21(data, width, height, colortype, xmocr.bResultBuf, xmocr.bResultBuf.length, rectxy, ret);
        }

        xmocr.timeend = System.currentTimeMillis();

        Log.i(TAG, "################ret=" + ret[0]);
        long end = System.currentTimeMillis();
        Log.d(TAG, "drReco cost (" + (end - start) + " ms):\n");

        if (ret[0] > 0) {
            EXDRCardResult cr = EXDRCardResult.decode(xmocr.bResultBuf, ret[0]);
            // A positive length can still decode to null, and that case is treated as a failure.
            if (cr != null) {
                cr.SetViewType("Preview");
                cr.SetColorType(CardColorJudge(data, width, height));
                // The activity receives the object before the rects and bitmap are attached.
                // Because it is the same object, the later setters are visible through that
                // reference.
                activity.SetRecoResult(cr);
            } else {
                Message.obtain(activity.getHandler(), decode_failed_id).sendToTarget();
                return;
            }
            cr.setRects(rectxy);
            cr.SetBitmap(readyBitmap, readyBitmap);
            // After a success getLastData returns null until the next frame is decoded.
            lastData = null;
            Message message = Message.obtain(activity.getHandler(), decode_succeeded_id, cr);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), decode_failed_id);
            message.sendToTarget();
        }
    }

    /**
     * Writes the full frame as a quality-100 JPEG to DCIM, named by timestamp and counter. Rect
     * right and bottom are exclusive, so width-1 and height-1 leave out the last column and row.
     */
    private void savetoJPEG(byte[] btSend, int width, int height) {
        gcount++;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        String pathSd = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + str + "_" + gcount + ".jpg";

        Rect area = new Rect(0, 0, width - 1, height - 1);
        YuvImage yuvimage = new YuvImage(btSend, ImageFormat.NV21, width, height, null);
        File pf = new File(pathSd);
        try {
            OutputStream outputStream = new FileOutputStream(pf);  //创建文件输出流
            yuvimage.compressToJpeg(area, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveBitmap(Bitmap bitmap) throws IOException {
        // The fixed file name means each call replaces the previous image. File errors are
        // printed, not rethrown.
        String pathSd = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "image_idcard.jpg";

        File pf = new File(pathSd);
        try {
            FileOutputStream out = new FileOutputStream(pf);
            //写入SD卡
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                out.flush();
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getLastData() {
        // Rebuilds a Bitmap from the kept frame by compressing it to JPEG at quality 80 in memory
        // and decoding it. It returns null when no frame is kept or when any step throws.
        if (lastData != null) {
            Log.i("lastPredata", "数据不为空" + lastData.length);
            try {
                YuvImage image = new YuvImage(lastData, ImageFormat.NV21,
                        mPreviewWidth,
                        mPreviewHeight, null);
                if (image != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0,
                            mPreviewWidth, mPreviewHeight), 80, stream);
                    Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(stream.toByteArray(), 0, stream.size());
                    return bmp;
                }
            } catch (Exception ex) {

            }
        }

        return null;
    }
}
