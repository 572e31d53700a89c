/*
 * Builds and creates the app's folder tree on external storage, and reads and writes small text
 * files. Each path method creates <storage>/training, then the category folder, then the per-id
 * folder, one mkdir per level, and returns the full path with a trailing slash. The top-down order
 * matters because mkdir does not create missing parents. The results of mkdir are ignored, so a
 * returned path may not exist when storage is unavailable. getFile passes its stream to readFile,
 * which decodes it as UTF-8.
 */
package com.teldeto.train.comm.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class FileUtils {
	
	/**
	 * Top folder under external storage; LOGS, CACHE and the category constants below are the
	 * names of its subfolders.
	 */
	public static final String SYS_TEMMD = "training";
	public static final String LOGS = "logs";
	public static final String CACHE = "cache";
	public static final String LIVE = "live";
	public static final String COURSE = "course";
	public static final String IMAGE = "image";
	/**
	 * 
	 * getLogsPath:(获取日志存放地址). <br/>
	 * 
	 * @return
	 */
	public static String getLogsPath() {
		String sdcard = Environment.getExternalStorageDirectory().toString();
		File train = new File(sdcard + "/" + SYS_TEMMD);
		if (!train.exists()) {
			train.mkdir();
		}
		File training = new File(sdcard + "/" + SYS_TEMMD + "/" + LOGS);
		if (!training.exists()) {
			training.mkdir();
		}
		// With storage at /sdcard this returns /sdcard/training/logs/, which is a different folder
		// from the /sdcard/logs/ that LogTools writes to.
		return sdcard + "/" + SYS_TEMMD + "/" + LOGS + "/";
	}
	
	/**
	 * 
	 * getFileSavePath:直播课件缓存. <br/>
	 *
	 * @param liveId
	 * @return
	 */
	public static String getFileSavePath(String liveId) {
		// For liveId "42" this returns <storage>/training/cache/live/42/. A null id yields a
		// folder literally named null, because string concatenation turns null into that text.
		String sdcard = Environment.getExternalStorageDirectory().toString();
		File train = new File(sdcard + "/" + SYS_TEMMD);
		if (!train.exists()) {
			train.mkdir();
		}
		File cache = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE);
		if (!cache.exists()) {
			cache.mkdir();
		}
		File live = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + LIVE);
		if (!live.exists()) {
			live.mkdir();
		}
		File liveSave = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + LIVE + "/" + liveId);
		if (!liveSave.exists()) {
			liveSave.mkdir();
		}
		return sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + LIVE + "/" + liveId + "/";
	}
	
	/**
	 * 
	 * getCourseSavePath:培训课程课件缓存. <br/>
	 *
	 * @param courseId
	 * @return
	 */
	public static String getCourseSavePath(String courseId) {
		// Same four-level pattern as getFileSavePath, with course in place of live, giving
		// <storage>/training/cache/course/<courseId>/.
		String sdcard = Environment.getExternalStorageDirectory().toString();
		File train = new File(sdcard + "/" + SYS_TEMMD);
		if (!train.exists()) {
			train.mkdir();
		}
		File cache = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE);
		if (!cache.exists()) {
			cache.mkdir();
		}
		File course = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + COURSE);
		if (!course.exists()) {
			course.mkdir();
		}
		File courseSave = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + COURSE + "/" + courseId);
		if (!courseSave.exists()) {
			courseSave.mkdir();
		}
		return sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + COURSE + "/" + courseId + "/";
	}
	
	/**
	 * 
	 * getRecruitImgPath:招聘图片缓存. <br/>
	 *
	 * @param recReleaseId
	 * @return
	 */
	public static String getRecruitImgPath(String recReleaseId) {
		// Same four-level pattern, giving <storage>/training/cache/image/<recReleaseId>/.
		String sdcard = Environment.getExternalStorageDirectory().toString();
		File train = new File(sdcard + "/" + SYS_TEMMD);
		if (!train.exists()) {
			train.mkdir();
		}
		File cache = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE);
		if (!cache.exists()) {
			cache.mkdir();
		}
		File image = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + IMAGE);
		if (!image.exists()) {
			image.mkdir();
		}
		File imageSave = new File(sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + IMAGE + "/" + recReleaseId);
		if (!imageSave.exists()) {
			imageSave.mkdir();
		}
		return sdcard + "/" + SYS_TEMMD + "/" + CACHE + "/" + IMAGE + "/" + recReleaseId + "/";
	}
	
	/**
	 * 
	 * replaceFileSuffix:文件重命名修改后缀名. <br/>
	 *
	 * @param path
	 * @param Suffix
	 * @return
	 */
	public static String replaceFileSuffix(String path,String Suffix){
		// Renames the file to the same name with the new suffix and returns the new absolute path.
		// That path is built from the name alone, so it is the same whether or not renameTo
		// succeeded. For example, "/x/video.tmp" with "mp4" gives "/x/video.mp4", and a path with
		// no dot anywhere just gains ".mp4".
		File file =new File(path); 
		String filename = file.getAbsolutePath();
		if(filename.indexOf(".")>=0) {
			filename = filename.substring(0, filename.lastIndexOf("."));
		}
		file.renameTo(new File(filename+"."+Suffix)); 
		
		return new File(filename+"."+Suffix).getAbsolutePath();
	}
	
	/**
	 * Writes jsonData in the platform default charset and replaces any existing file. Returns
	 * false if the file cannot be opened or written; a null jsonData also ends in false through
	 * the caught exception.
	 */
	public static boolean saveFile(String jsonData, String filePath) {
		boolean isSave = true;
		try {
			FileOutputStream out = new FileOutputStream(new File(filePath));
			out.write(jsonData.getBytes());
			out.close();
		}catch(Exception e){
			isSave = false;
			e.printStackTrace();
		}
		return isSave;
	}
	
	/**
	 * Returns the file's text with line breaks removed, or null when filePath is null or empty or
	 * the file cannot be opened.
	 */
	public static String getFile(String filePath) {
		String result = null;
		FileInputStream inputStream        = null;  
		if(filePath != null && !"".equals(filePath)){
			try {
				inputStream = new FileInputStream(new File(filePath)); 
				result = readFile(inputStream);
				
			} catch (IOException e){
				// 文件无法打开时返回 null
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e){
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads the stream as UTF-8 and joins the lines without their terminators, so a file holding
	 * the lines a and b comes back as "ab" and an empty file as an empty string. Any read error
	 * gives null. It closes the stream itself, so the caller's later close is a second close.
	 */
	private static String readFile(FileInputStream inputStream){
		String result = null;
		BufferedReader reader = null;
		String readedStr = "";
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String tmpString = "";
			for (String tmp = reader.readLine(); tmp != null; tmp = reader.readLine()){
				tmpString += tmp;
			}
			readedStr = tmpString;
		} catch (UnsupportedEncodingException e){
			return null;
		} catch (IOException e){
			return null;
		}finally{
			try {
				if(reader != null){
					reader.close();
				}
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e){
				e.printStackTrace();
			}  
		}
		result = readedStr ;
		return result;
	}
}
