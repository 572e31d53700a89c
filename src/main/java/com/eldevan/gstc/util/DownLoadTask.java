/*
 * Downloads one module archive in the background, shows progress in a MyDialog, and then hands off
 * to DownLoadZipUtil.doZipExtractorWork for extraction. The constructor reads the URL from the
 * module object's moduleURL and names the target file after the URL's last path segment inside the
 * given folder. download streams the connection through copy into a ProgressReportingOutputStream,
 * whose writes publish the running byte count. onProgressUpdate treats the first, two-value update
 * as the maximum and later one-value updates as progress. A negative result or a cancellation
 * skips extraction.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.widgets.MyDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The result is the number of bytes written, or -1 when the URL is missing, the copy fails or the
 * size doesn't match.
 */
public class DownLoadTask extends AsyncTask<Void, Integer, Long> implements
        DialogInterface.OnCancelListener {
    /**
     * 下载文件
     */
    private File mFile;
    /**
     * 下载路径
     */
    private URL mUrl;
    /**
     * 下载进度条
     */
    private MyDialog mDialog;
    /**
     * 下载进度
     */
    private int mProgress = 0;

    private final String TAG = "DownLoadTask";

    private Context mContext;

    private String strUrl;

    private JSONObject newModuleObj;
    /**
     * 用于是否显示标题栏
     */
    private String isHaveTitle;
    /**
     * 带过来的标题
     */
    private String title;
    /**
     * 用于是否有返回按钮
     */
    private String isHaveGoBack;
    /**
     * 用于是否有关闭按钮
     */
    private String isHaveClose;

    public DownLoadTask(JSONObject newModuleObj, String out, Context context,
                        String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {
        // With a null context no dialog is created and none of the other fields are filled.
        if (context != null) {
            mDialog = new MyDialog(context, true, 1);
            mDialog.setisCancle(false);
            mContext = context;
            this.newModuleObj = newModuleObj;
            this.isHaveTitle = isHaveTitle;
            this.title = title;
            this.isHaveGoBack = isHaveGoBack;
            this.isHaveClose = isHaveClose;
            strUrl = newModuleObj.getString("moduleURL");

        } else {
            mDialog = null;
        }


        try {
            mUrl = new URL(strUrl);
            // Only the last path segment names the file. For example, a URL ending in /pkg/m1.zip
            // is saved as m1.zip inside out.
            String fileName = new File(mUrl.getFile()).getName();
            mFile = new File(out, fileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if (null != mDialog) {
            mDialog.setTitle("提示");
            mDialog.setMessage("正在下载资源,请稍后...");
            mDialog.show();
            // Cancelling the dialog calls onCancel, which cancels this task.
            mDialog.setOnCancelListener(this);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        return download();
    }

    @Override
    protected void onPostExecute(Long result) {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        // Zero bytes with a matching zero length still counts as success; only -1 or cancellation
        // stops extraction.
        if (!isCancelled() && result != null && result >= 0) {//解压缩
            DownLoadZipUtil.doZipExtractorWork(mContext, newModuleObj,
                    isHaveTitle, title, isHaveGoBack, isHaveClose);
        } else if (!isCancelled()) {
            Toast.makeText(mContext, "资源解压失败", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (null != mDialog) {
            // The two-value update from download carries the content length in the second slot. A
            // value of -1 means the size is unknown, so setNull is called instead of setting a
            // maximum.
            if (values.length > 1) {
                int contentLength = values[1];
                if (contentLength == -1) {
                    mDialog.setNull();
                } else {
                    mDialog.setMax(contentLength);
                }
            } else {
                // Single-value updates come from ProgressReportingOutputStream and carry the total
                // bytes written so far.
                mDialog.setProgress(values[0]);
            }
        }
    }

    /**
     * Get the Main body from the response. Copy from the Streams because
     * readLine is not OK for binary file.
     *
     * @param inputStream the main body InputStream from host server
     * @param outputStream the OutputStream to the cache file
     * @return bytesCopied as the total length of the cache file, or -1 on failure
     */
    private int copy(final InputStream inputStream,
                     final OutputStream outputStream) {

        // One 8 KB buffer sets the size of both buffered streams and of each read.
        final byte[] buffer = new byte[8 * 1024];
        BufferedInputStream in = new BufferedInputStream(inputStream,
                buffer.length);
        BufferedOutputStream out = new BufferedOutputStream(outputStream,
                buffer.length);
        int bytesCopied = 0;
        try {
            int bytes;
            while ((bytes = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytes);
                bytesCopied += bytes;
            }
            out.flush();
        } catch (IOException e) {

            e.printStackTrace();
            // A read or write error discards the partial count, so callers see -1 rather than a
            // short length.
            bytesCopied = -1;
        } finally {
            // Both streams are closed here, so the caller's output stream is already closed when
            // this returns.
            try {
                out.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return bytesCopied;
    }

    /**
     * 下载方法
     *
     * @return 下载文件的大小
     */
    private long download() {
        int bytesCopied = 0;
        if (mUrl == null) {
            return -1;
        }
        try {
            URLConnection connection = mUrl.openConnection();

            // This is -1 when the server sends no Content-Length or the size exceeds the int
            // range.
            int length = connection.getContentLength();
            // Opening the file truncates any earlier file of the same name. It is held in a field
            // so that copy's writes go through the progress-reporting stream.
            outputStream = new ProgressReportingOutputStream(mFile);

            // This update is published first so the dialog's maximum is set before any progress
            // value arrives.
            publishProgress(new Integer[]{ // defaults to 0 start offset
                    0, length });

            bytesCopied = copy(connection.getInputStream(), outputStream);
            // The size check runs only when the length is known. For example, 4096 of 10000 bytes
            // sets -1, while any count passes when the length is -1.
            if ((bytesCopied != length) && (length != -1)) {
                Log.e(TAG, "Download incomplete bytesCopied=" + bytesCopied
                        + ", length" + length);
                bytesCopied = -1;
            }
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            bytesCopied = -1;
        }
        return bytesCopied;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passing true interrupts the background thread, and onPostExecute is not run for a
        // cancelled task.
        cancel(true);
    }

    private ProgressReportingOutputStream outputStream;

    /**
     * 写入时报告下载进度的文件输出流
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        public ProgressReportingOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            // Runs on the background thread inside copy, and publishProgress queues the update for
            // the UI thread. The buffered stream passes data down in chunks of up to 8 KB, so one
            // update arrives per chunk.
            mProgress += byteCount;
            publishProgress(new Integer[]{
                    mProgress });
        }

    }
}
