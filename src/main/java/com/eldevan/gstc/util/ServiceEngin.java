/*
 * Downloads a file over HTTP GET and writes it into a local directory, naming it after the URL's
 * last path segment and extension. Two parallel paths exist: getFileStream hands the response
 * stream to writeSDFromInput, which reports the outcome through Handler messages using the
 * constants below, while getFileStream1 hands it to writeSDFromInput1, which reports by calling a
 * named JavaScript function in a WebView on the UI thread. Both download methods throw connection
 * errors to their caller, whereas stream and file errors are caught in the write methods and
 * turned into a failure report.
 */
package com.eldevan.gstc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.common.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务工具管理类
 */
public class ServiceEngin {
	/**下载图片失败**/
	public static final int DOWNLOAD_GIF_FAIL=0;
	/**下载图片成功**/
	public static final int DOWNLOAD_GIF_SUCCESS=1;
	/**保存图片失败**/
	public static final int SAVE_GI_FAIL=100;
	/**保存图片成功**/
	public static final int SAVE_GIF_SUCCESS=101;
	
	/**
	 * 获取文件流以文件形式存放本地
	 * */
	public static File getFileStream(String urlPath,Handler handler) throws Exception{
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(60*1000);
		conn.setRequestMethod("GET");
		// Only status 200 counts as success; any other code sends DOWNLOAD_GIF_FAIL and returns
		// null without reading the body.
		if(conn.getResponseCode()==200){
			return writeSDFromInput(Const.DATA_BASE_PATH,urlPath.substring(urlPath.lastIndexOf("/")+1,urlPath.lastIndexOf(".")),
							   urlPath.substring(urlPath.lastIndexOf(".")),conn.getInputStream(),handler);
		}else{
			handler.sendEmptyMessage(DOWNLOAD_GIF_FAIL);
			return null;
		}
	}
	
	/**
	 * 写图片文件到SD卡
	 * */
	public static File writeSDFromInput(String path,String fileName,String format,InputStream inputStream,Handler handler){
        File file=null;
        OutputStream output=null;
        try{
            // Creates the whole directory chain first so the FileOutputStream below can open the
            // file.
            file=new File(path);
            if (!file.exists()) 
            { 
                file.mkdirs(); 
            } 
            file=new File(path,fileName+format);
            output=new FileOutputStream(file);
            //读取大文件
            byte[] buffer=new byte[4*1024];
            int temp;
            // Copies in 4 KB chunks until read returns -1; the input stream itself is not closed
            // here.
            while((temp=inputStream.read(buffer, 0, buffer.length))!=-1){
                output.write(buffer, 0, temp);
            }
            output.flush();
            Message msg=Message.obtain();
            msg.what=DOWNLOAD_GIF_SUCCESS;
            // Built by plain concatenation, so this string names the written file only when path
            // ends with a separator, unlike the File(path, name) used for writing.
            msg.obj=path+fileName+format;
            handler.sendMessage(msg);
        }
        catch(Exception e){
            e.printStackTrace();
            // On any write error the handler gets DOWNLOAD_GIF_FAIL, the partly written file is
            // deleted and null is returned.
            handler.sendEmptyMessage(DOWNLOAD_GIF_FAIL);
            if(file!=null){
                file.delete();
            }
            file=null;
        }
        finally{
            try{
                output.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        return file;
    }

	/**
	 * 获取文件流以文件形式存放本地
	 */
	public static File getFileStream1(String urlPath, final Activity mActivity, final WebView mWebView, final String jsName, CommonProgressDialog commonProgressDialog) throws Exception{
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(60*1000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode()==200){
			return writeSDFromInput1(Const.DOWNLOAD_IMAGE_PATH,urlPath.substring(urlPath.lastIndexOf("/")+1,urlPath.lastIndexOf(".")),
							   urlPath.substring(urlPath.lastIndexOf(".")),conn.getInputStream(),mActivity,mWebView,jsName,commonProgressDialog);
		}else{
			// A non-200 response is reported to the page as a JSON object with a single "message"
			// key.
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("message", "请求数据失败");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The JSON text is placed inside single quotes as the one string argument of
					// the JavaScript function named by jsName.
					mWebView.loadUrl("javascript:"+jsName+"('"+jsonObject.toJSONString()+"')");
				}
			});
			return null;
		}
	}
	
	/**
	 * 写文件到SD卡，支持各种格式
	 * */
	public static File writeSDFromInput1(final String path, String fileName, String format, InputStream inputStream, final Activity mActivity, final WebView mWebView, final String jsName, CommonProgressDialog commonProgressDialog){
        File file=null;
        OutputStream output=null;
        // Holds the result message set in the try or catch below and read later by the UI-thread
        // Runnable, hence final.
        final JSONObject jsonObject = new JSONObject();
        try{
            file=new File(path);
            if (!file.exists()) 
            { 
                file.mkdirs(); 
            } 
            file=new File(path,fileName+format);
            output=new FileOutputStream(file);
            //读取大文件
            byte[] buffer=new byte[4*1024];
            int temp;
            while((temp=inputStream.read(buffer, 0, buffer.length))!=-1){
                output.write(buffer, 0, temp);
            }
            output.flush();
            jsonObject.put("message", "下载成功");
        } catch(Exception e){
            e.printStackTrace();
            jsonObject.put("message", "下载失败");
        } finally {
            try{
                output.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Runs after both success and failure: it asks the media scanner to scan the directory
        // path, then passes the message to the page; unlike writeSDFromInput, the File is returned
        // even when writing failed.
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
				mWebView.loadUrl("javascript:"+jsName+"('"+jsonObject.toJSONString()+"')");
			}
		});
        return file;
    }
}
