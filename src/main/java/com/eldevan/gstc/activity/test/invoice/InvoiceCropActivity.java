/*
 * Shows one image for confirmation and saves it to storage, passing the saved file back to the
 * caller through the static Const.CROP1_PHOTO. The image comes either from a camera file passed as
 * a Serializable extra (mode 1) or from a gallery Uri (mode 2). On confirm, the image is written
 * as PNG data under a "crop_" + timestamp name. The file is published in the static and RESULT_OK
 * is returned with no data. The caller reads the static rather than the intent.
 */
package com.eldevan.gstc.activity.test.invoice;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.ScreenUtil;
import com.eldevan.gstc.widgets.ZoomImageView;
import com.inspection_car.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InvoiceCropActivity extends AppCompatActivity{

    private int defaultDisplayWidth;
    private int defaultDisplayHeight;
    private RelativeLayout border;
    private ViewGroup.LayoutParams para_border;
    private ZoomImageView iv;
    private Button sure;
    /**
     * 1 for a camera file, 2 for a gallery Uri; -1 when the extra is absent, which matches neither
     * case and leaves bitmap null.
     */
    private int mode;
    private String imagePath;
    private File cropImageFile;
    private File fileFolder;
    private File jpgFile;
    private String filename;
    private Bitmap bitmap;

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicecrop);
        initView();
        int statusHeight = ScreenUtil.statusHeight(this);
        int[] screenWH = ScreenUtil.screenWH(this);
        int screenWidth = screenWH[0];
        int screenHeight = screenWH[1];
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        //dp转换为px
        int width = (int) ImageUtils.applyDimension(5, 241, displayMetrics);
        int height = (int) ImageUtils.applyDimension(5, 177, displayMetrics);
        //设置宽高
        defaultDisplayWidth = screenWidth;
        // The frame fills the screen below the status bar, for example 1920 - 72 = 1848 px high.
        defaultDisplayHeight = screenHeight - statusHeight;
        para_border = border.getLayoutParams();
        para_border.width = defaultDisplayWidth;
        para_border.height = defaultDisplayHeight;
        border.setLayoutParams(para_border);

        //获取跳转的类型：相机跳转为1，图库跳转为2
        Intent intent = getIntent();
        filename = intent.getStringExtra("fileName");
        mode = intent.getIntExtra("n", -1);
        switch (mode){
            case 1://拍照的裁剪
                File jpgFile = (File) intent.getSerializableExtra("file");
                // A missing file stops setup early, so no image is shown; confirming then fails
                // because bitmap is null.
                if (!jpgFile.exists()) {
                    Toast.makeText(this," 文件不存在",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    //得到原图片的路径保存
                    imagePath = jpgFile.getAbsolutePath();
                    Log.e("imagePath","case 1"+imagePath);
                    bitmap = BitmapUtils.loadBitmap(imagePath);
                }
                break;
            case 2://图库的裁剪
                Uri uri = intent.getData();
                //得到原图片的路径保存
                imagePath = ImageUtils.getRealFilePath(InvoiceCropActivity.this, uri);
                Log.e("imagePath","case 2"+imagePath);
                bitmap = ImageUtils.getBitmapFromUri(imagePath);
                break;
        }

        //无论是相机还是图库都将图片设置给ImageView
        // TODO: 保持原有的图片比例
        iv.setImageBitmap(bitmap);

    }

    private void initView() {
        iv = (ZoomImageView) findViewById(R.id.iv);
        sure = (Button) findViewById(R.id.sure);
        border = (RelativeLayout) findViewById(R.id.border);
    }

    /**
     * A null bitmap returns null. The folder is "/crop/" on external storage when it is mounted,
     * otherwise the data directory. Any existing file of the same name is deleted first. PNG is
     * lossless, so the quality of 100 has no effect. The file is returned even if compress reports
     * failure, but null is returned if opening or writing throws.
     */
    private File saveBitmap(Bitmap mBitmap, String bitName) throws IOException{
        if (mBitmap == null) {
            return null;
        }
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            cropImageFile = new File(Environment.getExternalStorageDirectory() + "/crop/");
        }else{
            cropImageFile = Environment.getDataDirectory();
        }
        File f = createFile(cropImageFile, bitName,filename);
         if(f.exists()){
             f.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            if(mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)){
                fOut.flush();
                fOut.close();
            };
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /** 在目录中创建要保存的图片文件 */
    public static File createFile(File fileFolder, String prefixName, String filename) {
        if (!fileFolder.exists() || !fileFolder.isDirectory()) fileFolder.mkdirs(); //目录不存在的情况下，创建目录。
        String fileName =prefixName+filename+".jpg";
        return new File(fileFolder, fileName); //将要保存的图片文件
    }

    /**
     * On a successful save, the file is stored in the shared static before RESULT_OK so the caller
     * can read it. A null file shows a toast and keeps the screen open.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                try {
                    File file = saveBitmap(bitmap, "crop_");
                    if (file == null) {
                        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Const.CROP1_PHOTO = file;
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Any successful result from a screen started here is passed straight back to this activity's
     * caller, with its data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
