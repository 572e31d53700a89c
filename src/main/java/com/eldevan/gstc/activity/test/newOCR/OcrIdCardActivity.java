/*
 * Lets the user photograph or pick an identity-card image, sends it as Base64 in a multipart form
 * to a recognition service, and puts the returned fields into six editable rows. onCreate must run
 * intiView before creatMenu, because the popup menu needs the screen width and the filled list and
 * adapter. A menu pick starts the camera or gallery; onActivityResult decodes the result into the
 * shared bitmap field and calls request, whose OkHttp callback updates the views on the UI thread.
 * The commit button packs whatever is in the six edit fields into an OcrIdCardBean and returns it
 * to the calling activity with RESULT_OK.
 */
package com.eldevan.gstc.activity.test.newOCR;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.BaseActivity;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.bean.OcrIdCardBean;
import com.eldevan.gstc.bean.TopBarBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.CameraUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.ScreenUtil;
import com.eldevan.gstc.widgets.ZoomImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证识别测试页面
 */

public class OcrIdCardActivity extends BaseActivity {


    public static final String TAG = EntranceActivity.class.getSimpleName();
    /**
     * Used both as the gallery request code and as the result for the back button; its value 0 is
     * the same as Activity.RESULT_CANCELED, so a caller sees a back press as a cancel.
     */
    public static final int FILECHOOSER_RESULTCODE = 0;
    private static final int FILECHOOSER_RESULTCODE_CROP = 2;

    /**
     * The camera request code; the camera permission request also uses the value 1.
     */
    public static final int REQUEST_CODE_TAKE_IMAGE = 1;
    // online
    public static final String path = "http://" + Const.SERVICE_H5_ONLINE_IP + "/gstchtmlproject/recognitionFromByTencent.do";


    private Button mCommit;
    private ZoomImageView zoomImageView;
    private TextView mMenu;
    private LinearLayout ll1;
    private TextView mType1;
    private EditText mContent1;
    private LinearLayout ll2;
    private TextView mType2;
    private EditText mContent2;
    private LinearLayout ll3;
    private TextView mType3;
    private EditText mContent3;
    private LinearLayout ll4;
    private TextView mType4;
    private EditText mContent4;
    private LinearLayout ll5;
    private TextView mType5;
    private EditText mContent5;
    private LinearLayout ll6;
    private TextView mType6;
    private EditText mContent6;
    /**
     * Screen height in pixels, set in intiView; it sizes the image area and the popup's y offset.
     */
    private int defaultDisplayHeight;
    /**
     * Screen width in pixels, set in intiView before creatMenu reads it for the popup width.
     */
    private int defaultDisplayWidth;
    private BottomPupWinAdapter adapter;
    /**
     * Menu entries read by the adapter; initMenu fills it before the adapter is created.
     */
    private List<TopBarBean> list = new ArrayList<>();
    /**
     * Set inside the TopPopWindow constructor, not in intiView.
     */
    private ListView listView;
    private TopPopWindow bottomPopWindow;
    /**
     * Timestamp name made once per activity instance, so every photo taken here reuses the same
     * name.
     */
    private String filename;
    private SharedPreferences mSPUserInfo;
    private ProgressDialog mProgressDialog;
    /**
     * The last picked or captured image; onActivityResult sets it, request encodes it, and commit
     * refuses to proceed while it is null.
     */
    private Bitmap bitmap;
    /**
     * Holds the most recently parsed response body.
     */
    private JSONObject mJsonObject;
    private ProgressBar mEmpty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_id_card);
        // Must come first: creatMenu needs defaultDisplayWidth and the fields set here.
        intiView();//初始化view
        creatMenu();//创建菜单
    }

    private void intiView() {
        mSPUserInfo = InfoUtils.getSPUserInfo(this);
        mMenu = (TextView) findViewById(R.id.imagebutton_newhavetitlewebview_more);

        zoomImageView = (ZoomImageView) findViewById(R.id.iv);
        mCommit = (Button) findViewById(R.id.commit);

        mEmpty = (ProgressBar) findViewById(R.id.empty);
        mEmpty.setVisibility(View.INVISIBLE);

        ((ImageButton) findViewById(R.id.idcard_btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends result 0 (cancel) with no data, so the caller gets no bean.
                setResult(FILECHOOSER_RESULTCODE);
                OcrIdCardActivity.this.finish();
            }
        });

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll5 = (LinearLayout) findViewById(R.id.ll5);
        ll6 = (LinearLayout) findViewById(R.id.ll6);

        mType1 = (TextView) findViewById(R.id.type_tv1);
        mContent1 = (EditText) findViewById(R.id.content_et1);

        mType2 = (TextView) findViewById(R.id.type_tv2);
        mContent2 = (EditText) findViewById(R.id.content_et2);

        mType3 = (TextView) findViewById(R.id.type_tv3);
        mContent3 = (EditText) findViewById(R.id.content_et3);

        mType4 = (TextView) findViewById(R.id.type_tv4);
        mContent4 = (EditText) findViewById(R.id.content_et4);

        mType5 = (TextView) findViewById(R.id.type_tv5);
        mContent5 = (EditText) findViewById(R.id.content_et5);

        mType6 = (TextView) findViewById(R.id.type_tv6);
        mContent6 = (EditText) findViewById(R.id.content_et6);

        // Turning off horizontal scrolling lets long values such as the address wrap over several
        // lines instead of scrolling sideways.
        mContent1.setHorizontallyScrolling(false);
        mContent2.setHorizontallyScrolling(false);
        mContent3.setHorizontallyScrolling(false);
        mContent4.setHorizontallyScrolling(false);
        mContent5.setHorizontallyScrolling(false);
        mContent6.setHorizontallyScrolling(false);


        // The caller may pass a title extra; if it is missing, the title view is set to null text.
        String title = getIntent().getStringExtra("title");


        ll1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.VISIBLE);
        ll3.setVisibility(View.VISIBLE);
        ll4.setVisibility(View.VISIBLE);
        ll5.setVisibility(View.VISIBLE);
        ll6.setVisibility(View.VISIBLE);

        mType1.setText("姓名：");
        mType2.setText("性别：");
        mType3.setText("民族：");
        mType4.setText("出生日期：");
        mType5.setText("地址：");
        mType6.setText("身份证号码：");


        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Shows a placeholder card image until a recognized photo replaces it in onResponse.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.idbg);
        zoomImageView.setImageBitmap(bitmapDrawable.getBitmap());

        //屏幕分辨率 获取到的是px
        int[] wh = ScreenUtil.screenWH(OcrIdCardActivity.this);
        defaultDisplayWidth = wh[0];
        defaultDisplayHeight = wh[1];

        ViewGroup.LayoutParams para = zoomImageView.getLayoutParams();
        // The image area takes a third of the screen height, e.g. 1920 / 3 = 640 px, at full
        // width.
        para.height = defaultDisplayHeight / 3;
        para.width = defaultDisplayWidth;
        zoomImageView.setLayoutParams(para);

        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // The pattern gives a 14-digit name: year, month, day, hour, minute and second.
        filename = df.format(dt);//获取当前系统的时间 自动生成想的文件名

    }

    /**
     * Handles only the commit id; any other view id falls through the switch and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit://提交
                // The check tests only that an image was loaded, not that recognition succeeded,
                // so hand-typed fields can be submitted too.
                if (bitmap == null) {
                    Toast.makeText(OcrIdCardActivity.this, "没有可提交的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                toHome();
                break;
        }
    }

    /**
     * Builds the result bean from the current edit-field text, so user corrections after
     * recognition are what the caller receives.
     */
    private void toHome() {
        Intent intent = new Intent();

        OcrIdCardBean ocrIdCardBean = new OcrIdCardBean();
        OcrIdCardBean.DataBean dataBean = new OcrIdCardBean.DataBean();

        // The status fields are fixed values; they do not reflect the server's own code or
        // message.
        String flag = "0";
        String code = "00";
        String message = "识别成功";
        String content1 = mContent1.getText().toString();
        String content2 = mContent2.getText().toString();
        String content3 = mContent3.getText().toString();
        String content4 = mContent4.getText().toString();
        String content5 = mContent5.getText().toString();
        String content6 = mContent6.getText().toString();

        ocrIdCardBean.setFlag(flag);
        ocrIdCardBean.setCode(code);
        ocrIdCardBean.setMessage(message);

        dataBean.setName(content1);
        dataBean.setSex(content2);
        dataBean.setNation(content3);
        dataBean.setBirth(content4);
        dataBean.setAddress(content5);
        dataBean.setId(content6);
        //以下两个保留字段
        dataBean.setAuthority("");
        dataBean.setValid_date("");
        //       OCRIDCardbean 填充
        ocrIdCardBean.setData(dataBean);

        // ocrIdCardBean 绑定到intent
        Bundle bundle = new Bundle();
        // The caller reads the bean back as a Parcelable under the key "ocr".
        bundle.putParcelable("ocr", ocrIdCardBean);
        intent.putExtras(bundle);
        // RESULT_OK plus the intent is what lets the caller tell a submit apart from the back
        // button's result 0.
        setResult(RESULT_OK, intent);
        finish();
    }


    //创建PopWinodw菜单
    private void creatMenu() {
        // The list must be filled before the adapter below wraps it.
        initMenu();

        //创建适配器
        adapter = new BottomPupWinAdapter(this, list);

        // 创建布局
        bottomPopWindow = new TopPopWindow(this, defaultDisplayWidth, 500);

        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup once its content loses focus; the listener is set again on
                // every tap.
                bottomPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            bottomPopWindow.dismiss();
                        }
                    }
                });
                // Focusable lets the popup take focus, which the focus listener above depends on.
                bottomPopWindow.setFocusable(true);
                // The y offset is the screen height minus the popup height, e.g. 1920 - 500 =
                // 1420.
                bottomPopWindow.showAtLocation(v, Gravity.CENTER, 0, defaultDisplayHeight - bottomPopWindow.getHeight());
                bottomPopWindow.update();
            }
        });
    }

    private void initMenu() {
        // The first argument is the name that onItemClick compares against to pick camera or
        // gallery.
        TopBarBean popwindowParam1 = new TopBarBean("拍照", "", "跳转设置", "");
        TopBarBean popwindowParam2 = new TopBarBean("图库", "", "跳转设置", "");
        list.add(popwindowParam1);
        list.add(popwindowParam2);
    }

    /**
     * 选择本地图片
     */
    protected void chosePic() {
        // Request code 0 routes the picked image to the FILECHOOSER_RESULTCODE case in
        // onActivityResult.
        Intent intent = new Intent();
        // 指定开启系统相册
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current bitmap and fields as they
        // are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_IMAGE:
                    Uri uri = null;
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                    // The image file is read only when the camera returns no data Uri; then the
                    // file named by CameraUtils is inserted into the MediaStore to get a content
                    // Uri.
                    if (uri == null) {
                        //文件名
                        String imgFileName = CameraUtils.getInstance().getTakeImageFile().getAbsolutePath();
                        if (imgFileName != null) {
                            try {

                                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), imgFileName, null, null);
                                // A failed insert leaves the switch with the bitmap unchanged and
                                // no request sent.
                                if (inserted == null) {
                                    break;
                                }
                                uri = Uri.parse(inserted);

                                bitmap = ImageUtils.getBitmapFormUri(this, uri);

                                // Recognition runs only when a connection is reported; otherwise
                                // the bitmap is kept but the fields are not refreshed.
                                if (ConnectionUtil.isConn(OcrIdCardActivity.this)) {
                                    //服务器请求
                                    request();
                                } else {
                                    Toast.makeText(OcrIdCardActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
                case FILECHOOSER_RESULTCODE:// 路径
                    // The gallery Uri is turned into a file path, and the bitmap is decoded from
                    // that path.
                    Uri uri2 = data.getData();
                    if (null != uri2) {
                        String imagePath = ImageUtils.getRealFilePath(this, uri2);
                        Log.e("imagePath", "case 2" + imagePath);

                        bitmap = ImageUtils.getBitmapFromUri(imagePath);
                        // A null decode sends nothing, and the earlier bitmap stays in the field.
                        if (bitmap != null) {
                            if (ConnectionUtil.isConn(OcrIdCardActivity.this)) {
                                //服务器请求
                                request();
                            } else {
                                Toast.makeText(OcrIdCardActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Posts the current bitmap asynchronously; the dialog shown here is dismissed in either
     * callback.
     */
    private void request() {
        mProgressDialog = ProgressDialog.show(OcrIdCardActivity.this, null, "正在加载...");
        mProgressDialog.show();
        // The image is sent as Base64 text in a form field, not as a binary file part.
        String imageBase64 = Base64.encodeToString(ImageUtils.bitmapToByte(bitmap), Base64.DEFAULT);
        OkHttpClient client = new OkHttpClient();

        // User identity values come from stored preferences and are sent as empty strings if they
        // are absent.
        String userId = mSPUserInfo.getString("userId", "");
        String userType = mSPUserInfo.getString("userType", "");
        String boundCode = mSPUserInfo.getString("userBoundCode", "");
        String sysSourceCode = Const.SERVICE_SENDER;
        // Each part has a null media type, so each field goes as plain form data; imageType,
        // imgSuffix and cardType are fixed values.
        RequestBody formBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imageType\""), RequestBody.create(null, "2"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgData\""), RequestBody.create(null, imageBase64))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgSuffix\""), RequestBody.create(null, "jpg"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"cardType\""), RequestBody.create(null, "0"))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"userId\""), RequestBody.create(null, userId))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"userType\""), RequestBody.create(null, userType))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"boundCode\""), RequestBody.create(null, boundCode))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"sysSourceCode\""), RequestBody.create(null, sysSourceCode))
                .build();
        final Request request = new Request.Builder()
                .url(path)
                .post(formBody)
                .build();
        final Call call = client.newCall(request);
        // Both callbacks run off the UI thread, so each one posts its view work through
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mProgressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The IO error's message is shown as is, and the fields are left
                        // unchanged.
                        Toast.makeText(OcrIdCardActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                mProgressDialog.dismiss();
                // The body is read on the background thread before switching threads, because it
                // can be read only once.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The photo replaces the placeholder as soon as any response arrives,
                        // whatever the result code.
                        zoomImageView.setImageBitmap(bitmap);

                        try {
                            // An empty body gets its own toast instead of a parse error.
                            if (!res.equals("")) {
                                mJsonObject = new JSONObject(res);

                                // getString throws JSONException if a key is missing; the catch
                                // below only logs it, so the user sees no message.
                                String message = mJsonObject.getString("message");//返回描述
                                String code = mJsonObject.getString("code");//返回状态码
                                String dataJson = mJsonObject.getString("data");//身份证数据
                                // Only code "01" counts as success; any other code shows the
                                // server's message.
                                if ("01".equals(code)) {
                                    if (!TextUtils.isEmpty(dataJson)) {
                                        // The data value is itself a JSON text and is parsed a
                                        // second time. A missing field key throws, and none of the
                                        // rows are updated.
                                        JSONObject jsonObject = new JSONObject(dataJson);
                                        String msgName = jsonObject.getString("name");
                                        String msgSex = jsonObject.getString("sex");
                                        String msgNation = jsonObject.getString("nation");
                                        String msgBirth = jsonObject.getString("birth");
                                        String msgAddress = jsonObject.getString("address");
                                        String msgId = jsonObject.getString("id");


                                        mType1.setText("姓名：");
                                        if (msgName != null) {
                                            mContent1.setText(msgName);
                                        }
                                        mType2.setText("性别：");
                                        if (msgSex != null) {
                                            mContent2.setText(msgSex);
                                        }
                                        mType3.setText("民族：");
                                        if (msgNation != null) {
                                            mContent3.setText(msgNation);
                                        }
                                        mType4.setText("出生日期：");
                                        if (msgBirth != null) {
                                            mContent4.setText(msgBirth);
                                        }
                                        mType5.setText("地址：");
                                        if (msgAddress != null) {
                                            mContent5.setText(msgAddress);
                                        }
                                        mType6.setText("身份证号码：");
                                        if (msgId != null) {
                                            mContent6.setText(msgId);
                                        }

                                        // The fields are already filled above, so a partial result
                                        // stays editable; the toast just warns that at least one
                                        // field came back empty.
                                        if (TextUtils.isEmpty(msgName)
                                                || TextUtils.isEmpty(msgSex)
                                                || TextUtils.isEmpty(msgNation)
                                                || TextUtils.isEmpty(msgBirth)
                                                || TextUtils.isEmpty(msgAddress)
                                                || TextUtils.isEmpty(msgId)) {
                                            Toast.makeText(OcrIdCardActivity.this, "图片识别失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(OcrIdCardActivity.this, "图片识别失败，请重试", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(OcrIdCardActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(OcrIdCardActivity.this,"服务器未返回数据",Toast.LENGTH_LONG).show();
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
     * popupwindow
     */
    class TopPopWindow extends PopupWindow {

        private final Button cancel_btn;
        private View mView;

        /**
         * Builds the two-item menu: the list view comes from one layout and the cancel button from
         * a separate footer layout.
         */
        public TopPopWindow(Activity context, int width, int height) {
            mView = LayoutInflater.from(context).inflate(R.layout.popwindow_centerbottom, null);
            View footView = LayoutInflater.from(context).inflate(R.layout.footview_popuwind, null);
            // Assigns the activity's listView field, which other code in the activity does not
            // read.
            listView = (ListView) mView.findViewById(R.id.listview_popwindow);
            cancel_btn = (Button) footView.findViewById(R.id.item_popupwindows_cancel);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Relies on creatMenu having created the adapter before this constructor runs.
            listView.setAdapter(adapter);


            setContentView(mView);
            setWidth(width);
            setHeight(height);

            //添加头视图
            listView.addHeaderView(new ViewStub(OcrIdCardActivity.this));
            //添加脚视图
            listView.addFooterView(footView);
            //Listview的点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    // Header and footer positions return null here because they were added without
                    // data; the check below ignores those taps.
                    TopBarBean topBarBean = (TopBarBean) listView.getItemAtPosition(position);
                    if (topBarBean == null) {
                        return;
                    }
                    String item = topBarBean.getName();
                    if (item.equals("图库")) {
                        chosePic();//图库
                    } else if (item.equals("拍照")) {
                        // Without the camera permission, the first tap only asks for it, and the
                        // user must choose the entry again once it is granted.
                        if (ContextCompat.checkSelfPermission(OcrIdCardActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(OcrIdCardActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            // The photo goes under the name fixed at creation, and the result
                            // comes back with REQUEST_CODE_TAKE_IMAGE.
                            CameraUtils.getInstance().takePicture(OcrIdCardActivity.this, REQUEST_CODE_TAKE_IMAGE, filename);//拍照按钮的逻辑
                        }
                    } else {
                        Toast.makeText(OcrIdCardActivity.this, "您点击了" + item, Toast.LENGTH_SHORT).show();
                    }
                    // The popup closes after any non-null item, including the camera-permission
                    // path.
                    dismiss();
                }
            });


        }
    }

}
