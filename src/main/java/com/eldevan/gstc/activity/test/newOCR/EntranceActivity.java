/*
 * Lets the user load a picture from the gallery or the camera through a popup menu, shows it in a
 * zoomable view, and on commit posts it Base64-encoded as a multipart form to a recognition
 * endpoint, then fills labelled edit fields from the JSON reply. The int extra "type" chooses
 * which rows are shown and which returned fields are checked for emptiness. The image lives in the
 * shared bitmap field: onActivityResult writes it, and onClick and request read it. Setup order
 * matters: intiView must run before creatMenu, initMenu must fill list before the adapter is
 * built, and the adapter must exist before TopPopWindow attaches it.
 */
package com.eldevan.gstc.activity.test.newOCR;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.eldevan.gstc.bean.TopBarBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.CameraUtils;
import com.eldevan.gstc.util.ImageUtils;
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

public class EntranceActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult switches on: 0 marks a gallery result and 1 a camera
     * result.
     */
    public static final int FILECHOOSER_RESULTCODE = 0;
    public static final int REQUEST_CODE_TAKE_IMAGE = 1;
    private static final int FILECHOOSER_RESULTCODE_CROP = 2;
    public static final String TAG = EntranceActivity.class.getSimpleName();

    private TextView mMenu;
    private ZoomImageView zoomImageView;
    /**
     * Null until an image has loaded; commit refuses to send while it is null, and every
     * successful pick replaces it.
     */
    private Bitmap bitmap;
    /**
     * A 14-digit yyyyMMddHHmmss timestamp fixed once in intiView, so every capture during this
     * activity's life passes the same name to CameraUtils.
     */
    private String filename;

    /**
     * Every recognition request posts to this URL, built from the host in Const.
     */
    public static final String path = "http://" + Const.SERVICE_H5_ONLINE_IP + "/gstchtmlproject/recognitionFromByTencent.do";

    private BottomPupWinAdapter adapter;
    private TopPopWindow bottomPopWindow;
    /**
     * Screen size captured in intiView; it sizes the image view and the popup and positions the
     * popup.
     */
    private int defaultDisplayWidth, defaultDisplayHeight;
    private List<TopBarBean> list = new ArrayList<>();

    private EditText mContent1,mContent2,mContent3,mContent4,mContent5,mContent6,mContent7,mContent8,mContent9;
    private TextView mType1,mType2,mType3,mType4,mType5,mType6,mType7,mType8,mType9;
    private Button mCommit;
    private ProgressDialog mProgressDialog;
    private LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7,ll8;
    /**
     * Read from the intent, defaulting to 0. Value 1 shows rows 1–6 and value 2 shows rows 7–8;
     * the response handler also uses it to pick which fields must be non-empty.
     */
    private int type;
    private ListView listView;
    private ProgressBar mEmpty;
    private View mV6;
    private ListView mLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);

        // creatMenu reads mMenu and defaultDisplayWidth/Height, which are only assigned here, so
        // this call must come first.
        intiView();
        creatMenu();
    }

    private void intiView() {
        mMenu = (TextView) findViewById(R.id.imagebutton_newhavetitlewebview_more);
        zoomImageView = (ZoomImageView) findViewById(R.id.iv);
        mCommit = (Button) findViewById(R.id.commit);
        mEmpty =  (ProgressBar)findViewById(R.id.empty);
        mEmpty.setVisibility(View.INVISIBLE);

        ImageButton mBack = (ImageButton) findViewById(R.id.html_btn_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll5 = (LinearLayout) findViewById(R.id.ll5);
        ll6 = (LinearLayout) findViewById(R.id.ll6);
        ll7 = (LinearLayout) findViewById(R.id.ll7);
        ll8 = (LinearLayout) findViewById(R.id.ll8);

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

        mType7 = (TextView) findViewById(R.id.type_tv7);
        mContent7 = (EditText) findViewById(R.id.content_et7);

        mType8 = (TextView) findViewById(R.id.type_tv8);
        mContent8 = (EditText) findViewById(R.id.content_et8);

        // Turning off horizontal scrolling lets long recognized text, such as an address, wrap
        // onto several lines instead of running sideways.
        mContent1.setHorizontallyScrolling(false);
        mContent2.setHorizontallyScrolling(false);
        mContent3.setHorizontallyScrolling(false);
        mContent4.setHorizontallyScrolling(false);
        mContent5.setHorizontallyScrolling(false);
        mContent6.setHorizontallyScrolling(false);
        mContent7.setHorizontallyScrolling(false);
        mContent8.setHorizontallyScrolling(false);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
         type = intent.getIntExtra("type", 0);
        // Any type other than 1 or 2 changes no row visibility and sets no labels here.
        if (type == 1) {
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
        } else if (type == 2) {
            ll7.setVisibility(View.VISIBLE);
            ll8.setVisibility(View.VISIBLE);
            mType7.setText("发证机关:");
            mType8.setText("证件的有效期:");
        }

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Placeholder picture shown until the user loads a real image; it never sets bitmap, so
        // commit still refuses it.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.idbg);
        zoomImageView.setImageBitmap(bitmapDrawable.getBitmap());

        int[] wh = ScreenUtil.screenWH(this);
        defaultDisplayWidth = wh[0];
        defaultDisplayHeight = wh[1];

        // The image view spans the full width and a third of the height; a 1080x1920 screen gives
        // a 1080x640 view.
        ViewGroup.LayoutParams para = zoomImageView.getLayoutParams();
        para.height = defaultDisplayHeight / 3;
        para.width = defaultDisplayWidth;
        zoomImageView.setLayoutParams(para);


        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        filename = format.format(date);
    }

    /**
     * Handles the commit button. With no image it only shows a toast. Otherwise it opens a
     * progress dialog that request's network callbacks dismiss on both failure and response.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                if (bitmap == null) {
                    Toast.makeText(EntranceActivity.this, "没有可提交的图片", Toast.LENGTH_SHORT).show();
                } else {
                    mProgressDialog = ProgressDialog.show(EntranceActivity.this, null, "正在加载...");
                    mProgressDialog.show();
                    request();
                }
                break;
        }

    }

    /**
     * The order is required: initMenu fills list, the adapter wraps list, and the TopPopWindow
     * constructor sets that adapter on its ListView. The popup is 500 px tall.
     */
    private void creatMenu() {
        initMenu();
        adapter = new BottomPupWinAdapter(this, list);
        bottomPopWindow = new TopPopWindow(this, defaultDisplayWidth, 500);

        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new focus listener is installed on every tap, replacing the previous one, so
                // the popup closes when its content loses focus.
                bottomPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b)
                            bottomPopWindow.dismiss();
                    }
                });
                bottomPopWindow.setFocusable(true);
                // Centered, with a y offset of screen height minus popup height; for 1920 and 500
                // that is 1420 px below center.
                bottomPopWindow.showAtLocation(view, Gravity.CENTER, 0, defaultDisplayHeight - bottomPopWindow.getHeight());
                bottomPopWindow.update();
            }
        });

    }

    /**
     * onItemClick dispatches on these names, so the labels here must match the strings compared
     * there exactly.
     */
    private void initMenu() {
        TopBarBean cameraItem = new TopBarBean("拍照", "", "跳转设置", "");
        TopBarBean galleryItem = new TopBarBean("图库", "", "跳转设置", "");

        list.add(cameraItem);
        list.add(galleryItem);
    }


    /**
     * Popup listing the menu items with a cancel footer. Its constructor also assigns the
     * activity's listView field, so that field stays null until creatMenu has run.
     */
    class TopPopWindow extends PopupWindow {
        private View mView;
        private final Button cancel_btn;

        public TopPopWindow(Activity activity, int width, int height) {
            mView = LayoutInflater.from(activity).inflate(R.layout.popwindow_centerbottom, null);
            View footView = LayoutInflater.from(activity).inflate(R.layout.footview_popuwind, null);
            listView = (ListView) mView.findViewById(R.id.listview_popwindow);
            cancel_btn = (Button) footView.findViewById(R.id.item_popupwindows_cancel);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

            listView.setAdapter(adapter);
            setContentView(mView);
            setWidth(width);
            setHeight(height);

            // The empty header shifts the data rows to positions 1 and 2. The header and footer
            // positions have no item, so getItemAtPosition returns null for them, which the check
            // below filters out.
            listView.addHeaderView(new ViewStub(EntranceActivity.this));
            listView.addFooterView(footView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (parent.getItemAtPosition(position) == null) {
                        return;
                    }
                    String name = ((TopBarBean) parent.getItemAtPosition(position)).getName();
                    if (name.equals("图库")) {
                        chosePic();
                    } else if (name.equals("拍照")) {

                        // Without CAMERA permission this tap only asks for it, using request code
                        // 1; the camera opens only on a tap made after permission is granted.
                        if (ContextCompat.checkSelfPermission(EntranceActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EntranceActivity.this
                                    , new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            // 打开摄像
                            CameraUtils.getInstance().takePicture(EntranceActivity.this, REQUEST_CODE_TAKE_IMAGE,filename);
                        }

                    } else {
                        Toast.makeText(EntranceActivity.this, "您点击了" + name, Toast.LENGTH_SHORT).show();
                    }

                    // Runs after every real item, so the popup closes once the gallery or camera
                    // has been started.
                    dismiss();
                }
            });

        }
    }

    /**
     * The chosen picture comes back to onActivityResult under FILECHOOSER_RESULTCODE.
     */
    protected void chosePic() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored, so the current bitmap and preview stay as they
        // were.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                    uri = intent.getData();
                    if (uri != null) {
                        // If decoding fails, bitmap becomes null and the preview keeps its old
                        // image, so commit will refuse until another image loads.
                        bitmap = ImageUtils.getBitmapFormUri(this, uri);
                        if (bitmap != null) {
                            zoomImageView.setImageBitmap(bitmap);
                        }
                    }
                    break;
                case REQUEST_CODE_TAKE_IMAGE:
                    uri = null;
                    if (intent != null && intent.getData() != null) {
                        uri = intent.getData();
                    }

                    // 从data获取不到Image，则为快速访问，自己去取拍照录像路径
                    if (uri == null) {
                        String path = CameraUtils.getInstance().getTakeImageFile().getAbsolutePath();
                        if (path != null) {
                            try {
                                // insertImage copies the file into MediaStore and returns a
                                // content URI string, or null on failure. On null, the break
                                // leaves the switch without touching bitmap.
                                String inserted = MediaStore.Images.Media.insertImage(EntranceActivity.this.getContentResolver(), path, null, null);
                                if (inserted == null) {
                                    break;
                                }
                                uri = Uri.parse(inserted);
                                bitmap = ImageUtils.getBitmapFormUri(this, uri);
                                zoomImageView.setImageBitmap(bitmap);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
            }
        }

    }


    /**
     * Encodes the current bitmap, posts it asynchronously, and on reply writes the recognized
     * fields into the edit texts. Callers must ensure bitmap is non-null and mProgressDialog is
     * showing.
     */
    private void request() {
        //上传图片
        byte[] bytes = ImageUtils.bitmapToByte(bitmap);
        // With Base64.DEFAULT the output contains line breaks every 76 characters, and that text
        // is sent as-is in the imgData form part.
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);

        //上传参数
        final String code = "2";
        String imgSuffix = "jpg";
        String cardType = "0";

        OkHttpClient okHttpClient = new OkHttpClient();
        // Four form parts named imageType, imgData, imgSuffix and cardType; a null media type
        // means no part carries a Content-Type header.
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imageType\""), RequestBody.create(null, code))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgData\""), RequestBody.create(null, base64))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgSuffix\""), RequestBody.create(null, imgSuffix))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"cardType\""), RequestBody.create(null, cardType))
                .build();
        Request request = new Request.Builder().url(path).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and runs both callbacks on an OkHttp worker thread, which is why
        // view updates below go through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("TAG", "Main2Activity" + request.toString());
                mProgressDialog.dismiss();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                mProgressDialog.dismiss();
                // The body is read fully on the worker thread, and only the resulting string is
                // handed to the UI thread.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty body gets its own toast and no parsing is attempted.
                            if (!res.equals("")) {
                                JSONObject jsonObject = new JSONObject(res);
                                // getString throws JSONException if message, code or data is
                                // absent. The catch at the end only logs it, so the user sees no
                                // message and the dialog is already closed.
                                String message = jsonObject.getString("message");
                                String code = jsonObject.getString("code");
                                String data1 = jsonObject.getString("data");
                                // Only code "01" is treated as success; any other code shows the
                                // server's message text instead.
                                if ("01".equals(code)) {
                                    // data is read as a string and parsed again, which works
                                    // whether the server sends a nested object or a JSON-encoded
                                    // string.
                                    JSONObject data = new JSONObject(data1);
                                    if (data != null){
                                        // optString returns an empty string for a missing key, so
                                        // all eight fields are written whatever the type,
                                        // including rows that are hidden.
                                        String name = data.optString("name");
                                        String sex = data.optString("sex");
                                        String nation = data.optString("nation");
                                        String birth = data.optString("birth");
                                        String address = data.optString("address");
                                        String id = data.optString("id");
                                        String authority = data.optString("authority");
                                        String valid_date = data.optString("valid_date");

                                        mType1.setText("姓名：");
                                        if (name != null) {
                                            mContent1.setText(name);
                                        }
                                        mType2.setText("性别：");
                                        if (sex != null) {
                                            mContent2.setText(sex);
                                        }
                                        mType3.setText("民族：");
                                        if (nation != null) {
                                            mContent3.setText(nation);
                                        }
                                        mType4.setText("出生日期：");
                                        if (birth != null) {
                                            mContent4.setText(birth);
                                        }
                                        mType5.setText("地址：");
                                        if (address != null) {
                                            mContent5.setText(address);
                                        }
                                        mType6.setText("身份证号码：");
                                        if (id != null) {
                                            mContent6.setText(id);
                                        }
                                        mType7.setText("发证机关:");
                                        if (authority != null) {
                                            mContent7.setText(authority);
                                        }
                                        mType8.setText("证件的有效期:");
                                        if (valid_date != null) {
                                            mContent8.setText(valid_date);
                                        }

                                        // warn when any recognized field came back empty
                                        if (type == 1) {
                                            // Type 1 requires all six identity fields. Every other
                                            // type, including 0 and 2, requires only authority and
                                            // valid_date, and a toast warns if any required field
                                            // is empty.
                                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(nation) || TextUtils.isEmpty(birth) || TextUtils.isEmpty(address) || TextUtils.isEmpty(id)) {
                                                Toast.makeText(EntranceActivity.this, "返回的数据为空", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(valid_date)) {
                                                Toast.makeText(EntranceActivity.this, "返回的数据为空", Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                    }else {
                                        Toast.makeText(EntranceActivity.this, "图片识别失败，请重试", Toast.LENGTH_LONG).show();
                                    }


                                } else {
                                    Toast.makeText(EntranceActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(EntranceActivity.this, "服务器未返回数据", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }
}
