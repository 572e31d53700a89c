/*
 * Bitmap helpers: reading from a URI (either scaled down and size-compressed, or at full size),
 * finding the file path of a URI, producing JPEG bytes, and tiling a diagonal watermark.
 * getBitmapFormUri chains a bounds pass, a sampled decode and compressImage.
 */
package com.eldevan.gstc.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：读取、压缩、转字节、加水印
 */
public class ImageUtils {

    /**
     * Reads the stream twice, first for dimensions only and then to decode with a sample size, so
     * big photos are not decoded at full size. Returns null for an unreadable header and when
     * opening the stream fails.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri){
    	       Bitmap bitmap = null;
    	       try {
    	               InputStream input = ac.getContentResolver().openInputStream(uri); 
    	               BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();     
    	               // No pixels are decoded; only outWidth and outHeight are filled in.
    	               onlyBoundsOptions.inJustDecodeBounds = true;     
    	               onlyBoundsOptions.inDither = true;//optional     
    	               onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional     
    	               BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
    	               input.close();    
    	               int originalWidth = onlyBoundsOptions.outWidth;    
    	               int originalHeight = onlyBoundsOptions.outHeight;    
    	               // -1 means the decoder could not read the image header.
    	               if ((originalWidth == -1) || (originalHeight == -1))     
    	                       return null;    
    	               //图片分辨率以480x800为标准  
    	               float hh = 800f;//这里设置高度为800f  
    	               float ww = 480f;//这里设置宽度为480f  
    	               //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
    	               int be = 1;//be=1表示不缩放  
    	               // Worked example: 3000x2000 is landscape and wider than 480, so be =
    	               // (int)(3000/480) = 6. A 600x1600 portrait gives (int)(1600/800) = 2, and
    	               // 400x300 stays at 1.
    	               if (originalWidth >= originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放  
    	                       be = (int) (originalWidth / ww);    
    	               } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放  
    	                       be = (int) (originalHeight / hh);    
    	               }    
    	               if (be <= 0)     
    	                       be = 1;    
    	               //比例压缩  
    	               BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();    
    	               bitmapOptions.inSampleSize = be;//设置缩放比例  
    	               bitmapOptions.inDither = true;//optional 
    	               bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional 
    	               // The bounds pass consumed the first stream, so a fresh one is opened.
    	               input = ac.getContentResolver().openInputStream(uri);  
    	               bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);    
    	               input.close();    
    	               //压缩好比例大小后再进行质量压缩  
    	               bitmap = compressImage(bitmap);
    	       } catch (FileNotFoundException e) {
    	               e.printStackTrace();
    	       } catch (IOException e) {
    	               e.printStackTrace();
    	       }
    	       return bitmap;
    	
    }
    /**
     * Lowers JPEG quality in steps of 10 until the encoded size falls under the limit, then
     * decodes those bytes back. The pixel size stays the same; only compression artifacts are
     * added.
     */
    public static Bitmap compressImage(Bitmap image) { 

        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
        int options = 100; 
        // Integer division: length/1024 > 100 keeps looping at 103,424 bytes or more, so anything
        // up to 103,423 bytes stops the loop.
        while ( baos.toByteArray().length / 1024>100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
                baos.reset();//重置baos即清空baos 
                // options is lowered after compressing, so the first pass in the loop repeats
                // quality 100, then 90, 80 and so on.
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中 
                options -= 10;//每次都减少10 
        } 
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中 
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片 
        return bitmap; 
    }

    /**
     * 按原尺寸读取Uri对应的图片
     */
    public static Bitmap getBigBitmap(Context context, Uri uri) {
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            // No downsampling, so a large photo is decoded at full resolution; returns null on a
            // read failure.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromUri(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Uri转文件路径：file直接取路径，content从媒体库查
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is treated as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // An empty result gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        return TypedValue.applyDimension(unit, value, metrics);
    }

    /**
     * 在图片上铺满多行斜向水印文字
     */
    public static Bitmap drawMoreTextToBitmap(Context context, Bitmap bitmap, String text, int textSizeSp, int colorId, int width, int height) {
        // The copy is mutable and ARGB_8888 so the canvas can draw on it; the source bitmap is
        // left untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(colorId));
        paint.setAlpha(80);
        paint.setTextSize(applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        // Gap between rows and between words: 14 sp at a scaled density of 2 gives 28 px text and
        // a 112 px step.
        float step = paint.getTextSize() * 4;
        // Rotates about the centre of the width and height passed in.
        canvas.rotate(-30, width / 2f, height / 2f);
        // The loops run from minus one width or height to twice it, so the rotated rows still
        // cover the corners.
        for (float y = -height; y < height * 2; y += step) {
            for (float x = -width; x < width * 2; x += paint.measureText(text) + step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return result;
    }
}
