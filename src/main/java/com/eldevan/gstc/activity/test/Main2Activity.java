/*
 * Lets the user pick a vehicle certificate photo from the gallery or camera, sends it for text
 * recognition, and returns the recognised fields to the calling screen. Images from the gallery go
 * to CropAct, and camera shots come from PhotoActivity. Both arrive in onActivityResult under the
 * crop request code, where the cropped file at Const.CROP1_PHOTO is inserted into MediaStore,
 * decoded into bitmap and passed to request(). request() posts the image as Base64 in a multipart
 * form and, on the UI thread, copies entries from the response into the six CertificateItem
 * objects by key. The commit button needs both bitmap and mJsonObject, then returnHome() packs the
 * adapter's six values into a parcelable result.
 */
package com.eldevan.gstc.activity.test;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.BaseActivity;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.adapter.ZoomImageAdapter;
import com.eldevan.gstc.bean.CarCertificateInfo;
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrCarCertificateBean;
import com.eldevan.gstc.bean.TopBarBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.ScreenUtil;
import com.eldevan.gstc.util.ServiceEngin;
import com.eldevan.gstc.widgets.BottomPopuWindow;
import com.eldevan.gstc.widgets.MyDialog;
import com.eldevan.gstc.widgets.ZoomImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends BaseActivity {
    public static final String TAG =Main2Activity.class.getSimpleName();
    /**
     * Recognition endpoint on the Const host that request() posts every image to.
     */
    public static final String path = "http://"+Const.SERVICE_H5_ONLINE_IP+"/gstchtmlproject/recognitionFromByTencent.do";
    /**
     * Request code for the gallery pick; its result is forwarded to CropAct rather than decoded
     * here.
     */
    public static final int FILECHOOSER_RESULTCODE = 0;
    /**
     * Shared by CropAct and PhotoActivity, so both crop and camera results take the same branch in
     * onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE_CROP = 2;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> newUploadMessage;
    /**
     * Display size captured in onCreate; getScreenScale, the image height and the popup width and
     * offset all read these, so they must be set first.
     */
    private int defaultDisplayWidth;
    private int defaultDisplayHeight;
    private FinalHttp finalHttp;
    private File file;
    private File file1;
    private ByteArrayOutputStream outputStream;

    private BottomPopuWindow bottomPopuWindow;
    private TextView mMenu;
    /**
     * Menu rows for the popup; initMenu fills it before BottomPupWinAdapter is built on it.
     */
    private List<TopBarBean> list = new ArrayList<>();
    private BottomPupWinAdapter adapter;
    private ListView listView;
    private TopPopWindow bottomPopWindow;
    private ProgressBar mEmpty;
    private String ocrType = "1";
    private ZoomImageView zoomImageView;
    private String imageUrl = "http://img2.imgtn.bdimg.com/it/u=2546717774,3910079056&fm=200&gp=0.jpg";
    /**
     * Six items in a fixed key order set by intiView; returnHome reads adapter positions 0 to 5 by
     * index, so reordering this list changes which value lands in which result field.
     */
    private List<CertificateItem> mDatas;
    private ListView mLv;
    private Button mCommit;
    private Map<String, String> items;
    private SharedPreferences mSPUserInfo;
    /**
     * Last parsed server response; it is assigned whenever a non-empty body parses, even when the
     * code is not a success, and its being non-null is one of the two commit conditions.
     */
    private JSONObject mJsonObject;
    private ZoomImageAdapter zoomImageAdapter;
    private CarCertificateInfo carCertificateInfo;
    private ProgressDialog mProgressDialog;
    /**
     * Decoded image from the crop result; request() encodes it, and the response handler shows it
     * in zoomImageView.
     */
    private Bitmap bitmap;
    private Bitmap bitmap_shuiyin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // User preferences read later by request() for the userId, userType and userBoundCode form
        // fields.
        mSPUserInfo = InfoUtils.getSPUserInfo(this);
        outputStream = new ByteArrayOutputStream();
        // Must run before the adapter is built below, because it finds the views and creates
        // mDatas.
        intiView();
        // Placeholder image shown until a recognition response replaces it with the uploaded
        // bitmap.
        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.mipmap.bg);

        zoomImageView.setImageBitmap(bg.getBitmap());
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        defaultDisplayWidth = defaultDisplay.getWidth();
        defaultDisplayHeight = defaultDisplay.getHeight();
        // These globals are overwritten moments later in getScreenScale with the ScreenUtil
        // values.
        Const.SCREENW = defaultDisplayWidth;
        Const.SCREENH = defaultDisplayHeight;

        // Depends on defaultDisplayWidth being assigned just above.
        getScreenScale();
        ViewGroup.LayoutParams para = zoomImageView.getLayoutParams();
        // The image area takes one third of the display height, e.g. 1920 px high gives 640 px, at
        // full width.
        para.height = defaultDisplayHeight / 3;
        para.width = defaultDisplayWidth;

        zoomImageView.setLayoutParams(para);

        items = new HashMap<>();

        // request() updates the CertificateItem objects of mDatas in place and then calls
        // notifyDataSetChanged on this adapter to redraw them.
        zoomImageAdapter = new ZoomImageAdapter(this, mDatas,ocrType);
        mLv.setAdapter(zoomImageAdapter);

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a loaded image and a parsed response are needed; otherwise a toast is shown
                // and nothing is returned.
                if (bitmap == null || mJsonObject == null) {
                    Toast.makeText(Main2Activity.this, "没有可提交的图片", Toast.LENGTH_SHORT).show();
                } else {
                    returnHome();
                }

            }
        });
        // Called last so the popup can use defaultDisplayWidth and the menu list.
        creatMenu();
    }

    /**
     * Builds the result with fixed flag, code and message values plus the six field values read
     * from the adapter. If mJsonObject has no "data" entry or it is not a JSON array, the
     * JSONException is only printed, no result is set and the activity stays open.
     */
    private void returnHome() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        try {
            OcrCarCertificateBean ocrCarCertificateBean = new OcrCarCertificateBean();
            OcrCarCertificateBean.DataBean dataBean = new OcrCarCertificateBean.DataBean();
            String data = mJsonObject.getString("data");
            JSONArray jsonArray = new JSONArray(data);

            ocrCarCertificateBean.setFlag("4");
            ocrCarCertificateBean.setCode("00");
            ocrCarCertificateBean.setMessage("识别成功");
            // Positions follow intiView's order: 0 brandName, 1 carType, 2 frameNo, 3 wholeWeight,
            // 4 seatCount, 5 engineNo.
            dataBean.setBrandName(zoomImageAdapter.getItem(0).getValue());
            dataBean.setCarType(zoomImageAdapter.getItem(1).getValue());
            dataBean.setFrameNo(zoomImageAdapter.getItem(2).getValue());
            dataBean.setWholeWeight(zoomImageAdapter.getItem(3).getValue());
            dataBean.setSeatCount(zoomImageAdapter.getItem(4).getValue());
            dataBean.setEngineNo(zoomImageAdapter.getItem(5).getValue());
            ocrCarCertificateBean.setData(dataBean);
            // The caller reads the bean back under the "ocr" key.
            bundle.putParcelable("ocr",ocrCarCertificateBean);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void intiView() {
        zoomImageView = (ZoomImageView) findViewById(R.id.iv);
        mCommit = (Button) findViewById(R.id.commit);
        mLv = (ListView) findViewById(R.id.lv);
        mEmpty = (ProgressBar) findViewById(R.id.empty);
        ImageButton html_btn_back = (ImageButton) findViewById(R.id.html_btn_back);
        html_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMenu = (TextView) findViewById(R.id.imagebutton_newhavetitlewebview_more);
        // The header text comes from the "title" extra of the launching intent.
        String title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        // The keys must equal the "key" strings in the server's data array, since request()
        // matches on them exactly.
        mDatas = new ArrayList<>();
        CertificateItem certificateItem1 = new CertificateItem();
        certificateItem1.setKey("brandName");
        CertificateItem certificateItem2 = new CertificateItem();
        certificateItem2.setKey("carType");
        CertificateItem certificateItem3 = new CertificateItem();
        certificateItem3.setKey("frameNo");
        CertificateItem certificateItem4 = new CertificateItem();
        certificateItem4.setKey("wholeWeight");
        CertificateItem certificateItem5 = new CertificateItem();
        certificateItem5.setKey("seatCount");
        CertificateItem certificateItem6 = new CertificateItem();
        certificateItem6.setKey("engineNo");
        mDatas.add(certificateItem1);
        mDatas.add(certificateItem2);
        mDatas.add(certificateItem3);
        mDatas.add(certificateItem4);
        mDatas.add(certificateItem5);
        mDatas.add(certificateItem6);

    }

    /**
     * Sets Const.SCREENSCALE from the display width and the usable screen height, with integer
     * division before the float division. For example, a width of 1080 gives 1080*190/175 = 1172,
     * and with SCREENH 1920 and a 72 px status bar the scale is 1172/1848 ≈ 0.634.
     */
    private void getScreenScale() {
        int[] sw = ScreenUtil.screenWH(this);
        int statusHeight = ScreenUtil.statusHeight(this);
        Const.SCREENW = sw[0];
        Const.SCREENH = sw[1];
        int i = defaultDisplayWidth * 190 / 175;
        Const.SCREENSCALE = (float) i / (Const.SCREENH - statusHeight);
    }

    /**
     * Order matters here: initMenu fills list, the adapter is built on it, and only then is
     * TopPopWindow created, because its constructor attaches that adapter to the list view.
     */
    private void creatMenu() {
        initMenu();
        adapter = new BottomPupWinAdapter(this, list);
        // Popup height is a fixed 500 px.
        bottomPopWindow = new TopPopWindow(this, defaultDisplayWidth, 500);

        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is set again on every click and dismisses the popup once its
                // content loses focus.
                bottomPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            bottomPopWindow.dismiss();
                        }
                    }
                });
                bottomPopWindow.setFocusable(true);
                // The popup is centred with a vertical offset of display height minus popup
                // height, e.g. 1920 - 500 = 1420.
                bottomPopWindow.showAtLocation(v, Gravity.CENTER, 0, defaultDisplayHeight - bottomPopWindow.getHeight());
                bottomPopWindow.update();
            }
        });
    }

    /**
     * TopPopWindow's click handler matches these names as text, so they must match it exactly.
     */
    private void initMenu() {
        TopBarBean topBarBean2 = new TopBarBean("拍照", "", "跳转设置", "");
        TopBarBean topBarBean3 = new TopBarBean("图库", "", "跳转设置", "");
        list.add(topBarBean2);
        list.add(topBarBean3);
    }

    /**
     * Takes a View so it can serve as a click handler. It offers the gallery on the left button
     * and the camera on the right.
     */
    public void camera(View view) {
        final MyDialog alertDialog = new MyDialog(Main2Activity.this);
        alertDialog.setTitle("请选择");
        alertDialog.setLeftButtontext("图库");
        alertDialog.setLeftonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chosePic();
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButtontext("拍照");
        alertDialog.setRightonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission this only asks for it with request code 1; the camera
                // screen opens on a later tap once permission is granted.
                if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(Main2Activity.this, PhotoActivity.class);
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_CROP);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Starts a system image picker; the chosen Uri returns under FILECHOOSER_RESULTCODE.
     */
    protected void chosePic() {
        Intent photo = new Intent();
        photo.setType("image/*");
        photo.setAction(Intent.ACTION_PICK);
        startActivityForResult(photo, FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results from any screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                // With a null intent this line throws, because intent is dereferenced before any
                // check.
                Uri pickedUri = intent.getData();

                if (pickedUri != null) {
                    // The picker's intent, still carrying the picked Uri as its data, is
                    // retargeted to CropAct with extra "n" = 2. Its result comes back under the
                    // crop code.
                    intent.setClass(Main2Activity.this, CropAct.class);
                    intent.putExtra("n", 2);
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_CROP);
                }
                break;
            case FILECHOOSER_RESULTCODE_CROP:

                Uri result = null;
                // The crop branch acts only when the returned intent has no data Uri; the image is
                // then read from the file at Const.CROP1_PHOTO.
                if (intent != null && intent.getData() != null) {
                    result = intent.getData();
                }
                if (result == null) {
                    String filePath = Const.CROP1_PHOTO.getAbsolutePath();

                    if (filePath != null) {
                        try {
                            // Inserting the file into MediaStore yields a content Uri for
                            // ImageUtils to decode. insertImage declares FileNotFoundException,
                            // which is caught below, and a null return leaves bitmap unchanged.
                            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), filePath, null, null);
                            if (inserted == null) {
                                break;
                            }
                            Uri uri = Uri.parse(inserted);
                            bitmap = ImageUtils.getBitmapFormUri(Main2Activity.this, uri);
                            // bitmap is already replaced at this point, so with no network the new
                            // image is kept but no upload starts.
                            if (!ConnectionUtil.isConn(this)) {
                                Toast.makeText(Main2Activity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            } else {
                                request();
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Uploads bitmap asynchronously with OkHttp. The callbacks run off the main thread, so all
     * view and toast work is posted through runOnUiThread.
     */
    private void request() {
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        mProgressDialog.show();
        // Base64.DEFAULT wraps the output with line breaks; the encoded text is sent as the
        // imgData form field.
        String image = Base64.encodeToString(ImageUtils.bitmapToByte(bitmap), Base64.DEFAULT);
        OkHttpClient client = new OkHttpClient();
        // Missing preference values are sent as empty strings, not omitted.
        String userId = mSPUserInfo.getString("userId", "");
        String userType = mSPUserInfo.getString("userType", "");
        String boundCode = mSPUserInfo.getString("userBoundCode", "");
        String sysSourceCode = Const.SERVICE_SENDER;
        RequestBody build = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imageType\""), RequestBody.create(null, "1"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgData\""), RequestBody.create(null, image))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgSuffix\""), RequestBody.create(null, "jpg"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"userId\""), RequestBody.create(null, userId))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"userType\""), RequestBody.create(null, userType))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"boundCode\""), RequestBody.create(null, boundCode))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"sysSourceCode\""), RequestBody.create(null, sysSourceCode))
                .build();
        Request build1 = new Request.Builder().url(path).post(build).build();
        Call call = client.newCall(build1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mProgressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Main2Activity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                mProgressDialog.dismiss();
                // The body can be read only once, so it is read here before switching to the UI
                // thread.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zoomImageView.setImageBitmap(bitmap);
                        try {
                            // The response needs "message", "code" and "data" entries; a missing
                            // one throws JSONException, which is only printed and leaves the
                            // fields unchanged.
                            if (!res.equals("")) {
                                mJsonObject = new JSONObject(res);
                                String message = mJsonObject.getString("message");
                                String code = mJsonObject.getString("code");
                                String data = mJsonObject.getString("data");
                                // "01" is treated as success; any other code shows the server's
                                // message.
                                if ("01".equals(code)) {
                                    Log.e(TAG, "run: "+data.toString() );
                                    if (!TextUtils.isEmpty(data)) {
                                        // data holds a JSON array in text form. Each element must
                                        // have key, value, confidence and remark, or parsing stops
                                        // with a JSONException.
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray!=null &&jsonArray.length()!=0){
                                            // Every one of the six items is checked against every
                                            // element (6 × n comparisons). Items with no matching
                                            // key keep their earlier values, and if a key repeats,
                                            // the last element wins. For example, a single element
                                            // with key "frameNo" updates only item 2.
                                            for (int j = 0; j < mDatas.size(); j++) {
                                                CertificateItem certificateItem = mDatas.get(j);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    String key = jsonObject.getString("key");
                                                    String value = jsonObject.getString("value");
                                                    String confidence = jsonObject.getString("confidence");
                                                    String remark = jsonObject.getString("remark");
                                                    if (certificateItem.getKey().equals(key)) {
                                                        certificateItem.setValue(value);
                                                        certificateItem.setConfidence(confidence);
                                                        certificateItem.setRemark(remark);
                                                    }
                                                }

                                            }
                                            zoomImageAdapter.notifyDataSetChanged();
                                            Toast.makeText(Main2Activity.this, message, Toast.LENGTH_LONG).show();
                                        }else {
                                            Toast.makeText(Main2Activity.this, "图片识别失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(Main2Activity.this, "图片识别失败，请重试", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(Main2Activity.this, message, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(Main2Activity.this, "服务器未返回数据", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the R.id.download view is handled. The fetch runs on a new thread and stores its
     * returned File in file, while any exception is only printed.
     */
    public void MyDownload(View view) {
        switch (view.getId()) {
            case R.id.download:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            file = ServiceEngin.getFileStream(imageUrl, handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Inner popup that writes the outer listView field and uses the outer adapter, so adapter must
     * be built before this constructor runs.
     */
    class TopPopWindow extends PopupWindow {
        private View mView;
        private final Button cancel_btn;

        public TopPopWindow(Activity activity, int width, int height) {
            mView = LayoutInflater.from(activity).inflate(R.layout.popwindow_centerbottom, null);
            View footView = LayoutInflater.from(activity).inflate(R.layout.footview_popuwind, null);
            listView = (ListView) mView.findViewById(R.id.listview_popwindow);

            // Cancel sits in the footer view and only dismisses the popup.
            cancel_btn = (Button) footView.findViewById(R.id.item_popupwindows_cancel);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            listView.setAdapter(adapter);

            this.setContentView(mView);
            this.setWidth(width);
            this.setHeight(height);
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));

            // Header and footer shift the rows by one position. getItemAtPosition goes through the
            // header-aware adapter and returns null for those added views, which the null check
            // below skips.
            listView.addHeaderView(new ViewStub(Main2Activity.this));
            listView.addFooterView(footView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TopBarBean item = (TopBarBean) parent.getItemAtPosition(position);
                    if (item == null) {
                        return;
                    }
                    String name = item.getName();
                    // Row names are compared to the titles set in initMenu: the gallery entry
                    // calls chosePic, and the camera entry repeats the permission check from
                    // camera(View).
                    if (name.equals("图库")) {
                        chosePic();
                    } else if (name.equals("拍照")) {
                        if (ContextCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            Intent intent = new Intent(Main2Activity.this, PhotoActivity.class);
                            startActivityForResult(intent, FILECHOOSER_RESULTCODE_CROP);
                        }


                    } else {
                        // Rows with any other name show their name in a toast.
                        Toast.makeText(Main2Activity.this, "您点击了" + name, Toast.LENGTH_SHORT).show();
                    }
                    // The popup closes after any real row is tapped, including a denied camera
                    // permission.
                    TopPopWindow.this.dismiss();
                }
            });
        }
    }

    /**
     * Created at field initialisation on the main thread with the default constructor, so it runs
     * on the main looper and can show toasts directly. Only what == 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(Main2Activity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
