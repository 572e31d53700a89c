/*
 * Manages offline module packages under the app's files directory. doDownLoadWork makes sure the
 * folder exists and starts a DownLoadTask; on success that task calls doZipExtractorWork, which
 * starts a ZipExtractorTask on the saved archive. isExistZipDeFile checks for the extracted
 * folder, and deletefile removes a file or a whole folder tree.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.CommonApplication;

import java.io.File;

public class DownLoadZipUtil {

	/**
	 * 离线包目录：应用自己的files目录下的Eldevan/（设备上即/data/data/com.eldevan.gstc/files/Eldevan/）
	 */
	public static String getH5Path() {
		// Requires CommonApplication.CONTEXT to be set before first use; the returned path ends
		// with a slash.
		return CommonApplication.CONTEXT.getFilesDir().getPath() + "/Eldevan/";
	}

	/**
	 * 下载
	 *
	 * @param context
	 * @param newModuleObj
	 */
	public static void doDownLoadWork(Context context,JSONObject newModuleObj,
			String isHaveTitle, String title, String isHaveGoBack,String isHaveClose) {
		// The folder must exist before DownLoadTask opens its output file there.
		new File(getH5Path()).mkdirs();
		DownLoadTask downloadTask = new DownLoadTask(newModuleObj,
				getH5Path(), context,isHaveTitle,title, isHaveGoBack,isHaveClose);
		downloadTask.execute();
	}

	/**
	 * 解压缩
	 *
	 * @param context
	 * @param newModuleObj
	 */
	public static void doZipExtractorWork(Context context,JSONObject newModuleObj,
			String isHaveTitle, String title, String isHaveGoBack,String isHaveClose) {
		// 下载完后在解压
		String strName = newModuleObj.getString("moduleURL");
		String[] arrName = strName.split("/");
		strName = arrName[arrName.length - 1];
		// Any name containing zip passes, not only names ending in .zip.
		if (!strName.contains("zip")) {
			Toast.makeText(context, "url地址错误！！！", Toast.LENGTH_SHORT).show();
			return;
		}

		ZipExtractorTask task = new ZipExtractorTask(strName,
				getH5Path(),newModuleObj,
				context, true,isHaveTitle,title, isHaveGoBack,isHaveClose);
		task.execute();
	}

	/**
	 * 判断解压后的文件夹是否存在
	 * @param strUrl
	 * @return
	 */
	public static boolean isExistZipDeFile(String strUrl){
		boolean isExist = false;
		String[] arrName = strUrl.split("/");
		String strName = arrName[arrName.length - 1];
		/**
		 * 去掉最后4个字符的后缀（如 .zip）
		 */
		strName=strName.substring(0, strName.length()-4);
		File mFile = null;// 下载的路径
		File installFile = null;// 解压 的路径
		mFile = new File(getH5Path());
		if (!mFile.exists()) {
			// A missing base folder is created, and the check then reports false without looking
			// further.
			mFile.mkdir();
		}else{
			installFile=new File(getH5Path(),strName);
			if(installFile.exists()){
				isExist=true;
			}
		}
		return isExist;
	}
	/**
	 * 递归删除文件或目录
	 * @param file
	 */
	public static void deletefile(File file){
		if(file.exists()){

			if(file.isFile()){
				file.delete();
				return;
			}

			//如果它是一个目录遍历其下面的文件
			else if(file.isDirectory())
			{
				//得到子文件
				File[] childFile=file.listFiles();


				// listFiles returns null when the folder can't be read; such a folder is deleted
				// directly.
				if(childFile==null||childFile.length==0){
					file.delete();
					return;
				}
				for (File f:childFile) {
					// Children are deleted first because File.delete fails on a non-empty
					// directory.
					deletefile(f);
				}
				file.delete();
			}
		}
	}


}
