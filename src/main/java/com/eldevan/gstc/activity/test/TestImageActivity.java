/*
 * A test screen that shows a sample image with a text watermark and opens the different
 * recognition screens when their buttons are tapped. onCreate binds the buttons, creates the
 * shared menu list and draws text onto a bundled bitmap. onClick and camera build an Intent and
 * start the matching activity. creatMenu adds to the same menu list to offer a dropdown that
 * writes card and OCR type extras into an Intent its caller supplies. The CordovaInterface methods
 * have empty bodies or return fixed null or false values.
 */
package com.eldevan.gstc.activity.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.invoice.InvoiceActivity;
import com.eldevan.gstc.activity.test.newOCR.DriveActivity;
import com.eldevan.gstc.activity.test.newOCR.EntranceActivity;
import com.eldevan.gstc.bean.TopBarBean;
import com.eldevan.gstc.util.CustomPopuWindow;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.ScreenUtil;
import com.eldevan.gstc.widgets.ZoomImageView;

import dalravex.vecard.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class TestImageActivity extends AppCompatActivity implements CordovaInterface {
    /**
     * Request code that tags the scanner result started from camera().
     */
    public static final int MY_SCAN_REQUEST_CODE_VE = 9903;
    private Button mOcr,mDriveOcr;
    /**
     * Popup entries, created in onCreate and added to by creatMenu. The list is never cleared, so
     * each creatMenu call appends two more entries.
     */
    private List<TopBarBean> menus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mOcr=(Button)findViewById(R.id.ocr);
        mDriveOcr=(Button)findViewById(R.id.driveocr);
        menus = new ArrayList<>();
        ZoomImageView iv=(ZoomImageView)findViewById(R.id.iv);
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.mipmap.bg);
        // The watermark covers the full decoded width and height, with text size 16 in the theme
        // colour. The returned bitmap is shown, not the original decoded one.
        Bitmap bitmap_shuiyin= ImageUtils.drawMoreTextToBitmap(this,bitmap,"多行水印",16, R.color.theme_color,bitmap.getWidth(),bitmap.getHeight());
        iv.setImageBitmap(bitmap_shuiyin);
    }


    /**
     * Starts the scanner with startActivityForResult, so its result comes back tagged with request
     * code 9903.
     */
    public void camera(View view) {
        Intent scanIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE_VE);
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return null;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    /**
     * Builds one Intent from the clicked view's id: each case sets a title extra and a target
     * class, plus any type extras that screen reads.
     */
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.certificate:
                intent.putExtra("title","新车合格证");
                intent.setClass(TestImageActivity.this,Main2Activity.class);
                break;
          case R.id.driverocr:
                intent.putExtra("title","驾驶证识别");
                intent.setClass(TestImageActivity.this, DriveActivity.class);
                // Both licence cases send imageType "3", and cardType and ocrType always change
                // together: 1 with 31 here, 0 with 30 below.
                intent.putExtra("imageType","3");
                intent.putExtra("cardType","1");//0行驶证 1驾驶证
                intent.putExtra("ocrType","31");
                break;
          case R.id.driveocr:
              intent.putExtra("title","行驶证");
              intent.setClass(TestImageActivity.this, DriveActivity.class);
              intent.putExtra("imageType","3");
              intent.putExtra("cardType","0");//0行驶证 1驾驶证
              intent.putExtra("ocrType","30");
                break;
            case R.id.invoice:
                intent.putExtra("title","发票识别");
                // The invoice screen gets imageType "4" and no card or OCR type.
                intent.putExtra("imageType","4");
                intent.setClass(TestImageActivity.this, InvoiceActivity.class);
                break;
           case R.id.ocr:

               intent.putExtra("title","身份证正面识别");
               // The ID screens get an int "type" (1 here, 2 for the ocr2 button) instead of the
               // string extras used above.
               intent.putExtra("type",1);
               intent.setClass(TestImageActivity.this, EntranceActivity.class);
                break;
            case R.id.ocr2:
                intent.putExtra("title","身份证反面识别");
                intent.putExtra("type",2);
                intent.setClass(TestImageActivity.this, EntranceActivity.class);
                break;
        }
        // Every branch shares this single launch call; only the extras and the target class
        // differ.
        startActivity(intent);

    }

    /**
     * Shows a two-item popup below the licence button. Choosing an item only fills extras into the
     * given intent and never starts an activity.
     */
    private void creatMenu(Intent intent){
        TopBarBean topBarBean=new TopBarBean();
        topBarBean.setName("行驶证");
        menus.add(topBarBean);
        TopBarBean topBarBean2=new TopBarBean();
        topBarBean2.setName("驾驶证");
        menus.add(topBarBean2);
        CustomPopuWindow customPopuWindow=new CustomPopuWindow(this,200,400,menus);
        customPopuWindow.cancleShow(false);
        customPopuWindow.onItemClickLister(new CustomPopuWindow.IPopuItemClickLiser() {
            @Override
            public void onPopuItemClickLister(AdapterView<?> parent, View view, int position, long id) {
                // Finds the entry by position and then switches on its label, so repeated entries
                // from earlier calls map the same way. A label that matches neither case writes
                // empty strings.
                String name=menus.get(position).getName();
                String ocrType="";
                String cardType="";

                switch (name){
                    case "行驶证":
                        cardType="0";//0行驶证 1驾驶证
                        ocrType="30";
                        break;
                    case "驾驶证":
                        cardType="1";
                        ocrType="31";
                        break;
                }
                // Changes only the caller's intent, so the caller must launch it after a choice.
                intent.putExtra("cardType",cardType);
                intent.putExtra("ocrType",ocrType);
            }

            @Override
            public void onPopuCancekClickLister(View view) {

            }
        });

        int  i[] = ScreenUtil.screenWH(this);
        int y=i[1];
        // Focusable is set before the popup is shown under mDriveOcr, and update() then applies
        // that state to the window now on screen.
        customPopuWindow.setFocusable(true);
        customPopuWindow.showAsDropDown(mDriveOcr);
        customPopuWindow.update();
    }
}
