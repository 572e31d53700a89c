/*
 * Lets the user photograph or pick an invoice image, crops it through InvoiceCropActivity, uploads
 * it for recognition and fills nine labelled rows with the result. A popup menu starts either the
 * gallery picker or the camera screen. onActivityResult sends gallery and camera images on to the
 * crop screen. When the crop result arrives, the cropped file is read back from the shared static
 * Const.CROP1_PHOTO, decoded into bitmap and posted by request(). The response is parsed into
 * mJsonObject and merged into mDatas by key. Commit needs both bitmap and mJsonObject, then
 * returns an OcrInvoiceBean built from the list rows as this activity's result.
 */
package com.eldevan.gstc.activity.test.invoice;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.adapter.ZoomImageAdapter;
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrInvoiceBean;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity {

    /**
     * Request code used both for the crop screen and for the camera screen, so results from either
     * land in the same branch of onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE_CROP = 2;

    public static final String TAG = InvoiceActivity.class.getSimpleName();

    private TextView mMenu;
    private SharedPreferences mSPUserInfo;
    private ZoomImageView zoomImageView;
    private ListView mLv;
    private Button mCommit;
    private List<CertificateItem> mDatas;
    private ZoomImageAdapter zoomImageAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Last parsed server response; it is set whenever the body is non-empty valid JSON, even when
     * the response code is not "01".
     */
    private JSONObject mJsonObject;
    private ProgressBar mEmpty;
    /**
     * Decoded cropped image; set in the crop-result branch before the upload and shown only once a
     * response arrives.
     */
    private Bitmap bitmap;
    /**
     * Timestamp name set on every RESULT_OK in onActivityResult; until the first result it is
     * null, so the first camera launch passes a null fileName.
     */
    private String filename;
    public static final int REQUEST_CODE_TAKE_IMAGE = 1;
    public static final int FILECHOOSER_RESULTCODE = 0;
    public static final String path = "http://" + Const.SERVICE_H5_ONLINE_IP + "/gstchtmlproject/recognitionFromByTencent.do";
    /**
     * Menu entries added by initMenu and shared with the popup's adapter; their names are matched
     * literally in onItemClick.
     */
    private List<TopBarBean> list = new ArrayList<>();
    private ListView listView;
    private BottomPupWinAdapter adapter;
    private TopPopWindow bottomPopWindow;
    /**
     * Screen size in pixels, filled by intiView; creatMenu and the popup placement read these, so
     * intiView must run first.
     */
    private int defaultDisplayWidth;
    private int defaultDisplayHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Order matters: intiView sets mMenu and the screen size that creatMenu uses for the popup
        // width and position.
        intiView();
        creatMenu();
    }

    private void intiView() {
        mSPUserInfo = InfoUtils.getSPUserInfo(InvoiceActivity.this);
        mMenu = (TextView) this.findViewById(R.id.imagebutton_newhavetitlewebview_more);
        zoomImageView = (ZoomImageView) findViewById(R.id.iv);
        mCommit = ((Button) findViewById(R.id.commit));
        mLv = ((ListView) findViewById(R.id.lv));
        mEmpty = ((ProgressBar) findViewById(R.id.empty));
        ImageButton back = ((ImageButton) findViewById(R.id.html_btn_back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceActivity.this.finish();
            }
        });

        //添加发票的下放数据
        mDatas = new ArrayList<>();
        CertificateItem item = new CertificateItem();
        item.setKey("invoiceCode");
        CertificateItem item1 = new CertificateItem();
        item1.setKey("invoiceNo");
        CertificateItem item2 = new CertificateItem();
        item2.setKey("createDate");
        CertificateItem item3 = new CertificateItem();
        item3.setKey("buyerName");
        CertificateItem item4 = new CertificateItem();
        item4.setKey("identificationNo");
        CertificateItem item5 = new CertificateItem();
        item5.setKey("brandName");
        CertificateItem item6 = new CertificateItem();
        item6.setKey("engineNo");
        CertificateItem item7 = new CertificateItem();
        item7.setKey("frameNo");
        CertificateItem item8 = new CertificateItem();
        item8.setKey("priceAndTax");

        mDatas.add(item);
        mDatas.add(item1);
        mDatas.add(item2);
        mDatas.add(item3);
        mDatas.add(item4);
        mDatas.add(item5);
        mDatas.add(item6);
        mDatas.add(item7);
        mDatas.add(item8);

        // The returned array holds width then height; for a 1080x1920 screen the image box becomes
        // 1080 wide and 640 high.
        int[] screenWH = ScreenUtil.screenWH(this);
        defaultDisplayWidth = screenWH[0];
        defaultDisplayHeight = screenWH[1];
        //设置图片框的大小 使用获取到的屏幕大小 屏幕宽度 屏幕高度
        ViewGroup.LayoutParams para = zoomImageView.getLayoutParams();
        para.height = defaultDisplayHeight / 3;
        para.width = defaultDisplayWidth;
        //设置宽度和高度
        zoomImageView.setLayoutParams(para);
        Intent intent = getIntent();
        //获取当前跳转过来的是哪类图片
        String imageType = intent.getStringExtra("imageType");
        String title = intent.getStringExtra("title");
        ((TextView) this.findViewById(R.id.tv_title)).setText(title);
        // The adapter shares mDatas, so rows updated in place by request() appear after
        // notifyDataSetChanged.
        zoomImageAdapter = new ZoomImageAdapter(this, mDatas, imageType);
        mLv.setAdapter(zoomImageAdapter);
    }

    /**
     * Commit is refused until a cropped image has been decoded and a response has been parsed.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit://提交
                if (bitmap != null && mJsonObject != null) {
                    returnHome();
                } else {
                    Toast.makeText(this, "没有可提交的图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the result from the adapter's rows rather than from the raw JSON, so each field takes
     * the value currently held by the matching row. If "data" is not a JSON array, the
     * JSONException is caught, nothing is returned and the screen stays open.
     */
    private void returnHome() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        try {
            OcrInvoiceBean ocrInvoiceBean = new OcrInvoiceBean();
            OcrInvoiceBean.DataBean dataBean = new OcrInvoiceBean.DataBean();
            String data = mJsonObject.getString("data");
            JSONArray jsonArray = new JSONArray(data);
            // Fixed flag "3", code "00" and a success message are always sent back, whatever the
            // server returned.
            ocrInvoiceBean.setFlag("3");//发票标示样式
            ocrInvoiceBean.setCode("00");//编码
            ocrInvoiceBean.setMessage("识别成功");//描述

            dataBean.setInvoiceCode(zoomImageAdapter.getItem(0).getValue());//发票代码
            dataBean.setInvoiceNo(zoomImageAdapter.getItem(1).getValue());//发票号码
            dataBean.setCreateDate(zoomImageAdapter.getItem(2).getValue());	//开票日期	
            dataBean.setBuyerName(zoomImageAdapter.getItem(3).getValue());;	//购买方名称	
            dataBean.setIdentificationNo(zoomImageAdapter.getItem(4).getValue());	//购买方税号	
            dataBean.setBrandName(zoomImageAdapter.getItem(5).getValue());;	//厂牌名称
            dataBean.setEngineNo(zoomImageAdapter.getItem(6).getValue());;	//发动机号码
            dataBean.setFrameNo(zoomImageAdapter.getItem(7).getValue());;	//车辆识别号	
            dataBean.setPriceAndTax(zoomImageAdapter.getItem(8).getValue());;	//价税合计
            ocrInvoiceBean.setData(dataBean);

            // The caller receives the bean as a Parcelable under "ocr" with RESULT_OK.
            bundle.putParcelable("ocr", ocrInvoiceBean);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the current bitmap as a base64 string in a multipart form with fixed imageType "4"
     * and suffix "jpg", plus the user fields from preferences. The response is handled
     * asynchronously in the callback below.
     */
    private void request() {
        mProgressDialog = ProgressDialog.show(InvoiceActivity.this, null, "正在加载...");
        mProgressDialog.show();
        //转换成base64
        String s2 = Base64.encodeToString(ImageUtils.bitmapToByte(bitmap), Base64.DEFAULT);
        OkHttpClient okHttpClient = new OkHttpClient();
        // Missing preference keys are sent as empty strings.
        String userId = mSPUserInfo.getString("userId", "");
        String user_type = mSPUserInfo.getString("userType", "");
        String bound_code = mSPUserInfo.getString("userBoundCode", "");
        String senderCode = Const.SERVICE_SENDER;
        RequestBody multipartBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imageType\""), RequestBody.create(null, "4"))//标志
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgData\""), RequestBody.create(null, s2))//图片的base64编码
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"imgSuffix\""), RequestBody.create(null, "jpg"))//图片后缀
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"userId\""), RequestBody.create(null, userId))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"userType\""), RequestBody.create(null, user_type))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"boundCode\""), RequestBody.create(null, bound_code))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"sysSourceCode\""), RequestBody.create(null, senderCode))
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(multipartBody)
                .build();
        // enqueue runs the call on OkHttp's worker thread, so every view and Toast change inside
        // the callbacks goes through runOnUiThread.
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mProgressDialog.dismiss();
                InvoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException message is shown as is; bitmap stays set but mJsonObject
                        // is unchanged.
                        Toast.makeText(InvoiceActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                mProgressDialog.dismiss();
                // The body is read once, on the worker thread, before switching to the UI thread.
                final String res = response.body().string();
                InvoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cropped image is displayed whatever the outcome of recognition.
                        zoomImageView.setImageBitmap(bitmap);
                        try {
                            // An empty body skips parsing. A missing "message", "code" or "data"
                            // field throws JSONException, which only hides the progress bar.
                            if (!res.equals("")) {
                                mJsonObject = new JSONObject(res);
                                String message = mJsonObject.getString("message");
                                String code = mJsonObject.getString("code");
                                String data = mJsonObject.getString("data");
                                // Only code "01" fills the rows; any other code just shows the
                                // server message.
                                if ("01".equals(code)) {
                                    Log.e(TAG, "run: " + data.toString());
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray == null || jsonArray.length() == 0) {
                                            Toast.makeText(InvoiceActivity.this, "图片识别失败，请重试", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // For each of the nine rows, every returned entry is
                                            // scanned. An entry whose key matches copies its
                                            // value, confidence and remark, so a later duplicate
                                            // key overwrites an earlier one. Rows with no match
                                            // keep their previous values. For example, an entry
                                            // with key "invoiceNo" updates row 1. An entry missing
                                            // any of the four fields throws mid-loop, leaving
                                            // earlier rows changed but the adapter not notified.
                                            for (int i = 0; i < mDatas.size(); i++) {
                                                CertificateItem item = mDatas.get(i);
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    JSONObject json = jsonArray.getJSONObject(j);
                                                    String key = json.getString("key");
                                                    String value = json.getString("value");
                                                    String confidence = json.getString("confidence");
                                                    String remark = json.getString("remark");

                                                    if (item.getKey().equals(key)) {
                                                        item.setValue(value);
                                                        item.setConfidence(confidence);
                                                        item.setRemark(remark);
                                                    }
                                                }
                                            }
                                            // Needed because the items were mutated in place
                                            // rather than replaced.
                                            zoomImageAdapter.notifyDataSetChanged();
                                            Toast.makeText(InvoiceActivity.this, message, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        mEmpty.setVisibility(View.GONE);
                                        Toast.makeText(InvoiceActivity.this, "图片识别失败，请重试", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // mJsonObject is already set here, so commit is still accepted
                                    // for this response.
                                    Toast.makeText(InvoiceActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mEmpty.setVisibility(View.GONE);
                                Toast.makeText(InvoiceActivity.this, "服务器未返回数据", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            mEmpty.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * The adapter must exist before TopPopWindow is built, because its constructor attaches it to
     * the popup list. The popup is as wide as the screen and 500 px high.
     */
    private void creatMenu() {
        initMenu();
        adapter = new BottomPupWinAdapter(this, list);
        bottomPopWindow = new TopPopWindow(this, defaultDisplayWidth, 500);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //为弹出窗口实现监听类
                bottomPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            bottomPopWindow.dismiss();
                        }
                    }
                });
                bottomPopWindow.setFocusable(true);
                // The y offset is the screen height minus the popup height, for example 1920 - 500
                // = 1420 px.
                bottomPopWindow.showAtLocation(v, Gravity.CENTER, 0, defaultDisplayHeight - bottomPopWindow.getHeight());
                bottomPopWindow.update();
            }
        });
    }

    /**
     * The names here must match the literals tested in onItemClick; calling this again would
     * append duplicate entries to the shared list.
     */
    private void initMenu() {
        TopBarBean b1 = new TopBarBean("拍照", "", "跳转设置", "");
        TopBarBean b2 = new TopBarBean("图库", "", "跳转设置", "");
        list.add(b1);
        list.add(b2);
    }

    /**
     * Gallery pick; its result returns with request code 0 and is forwarded to the crop screen.
     */
    protected void chosePic() {
        Intent innerIntent = new Intent();
        innerIntent.setType("image/*"); // 查看类型
        innerIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(innerIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Only RESULT_OK is handled. Each result gets a fresh 14-digit yyyyMMddHHmmss name, which the
     * crop screen appends to the saved file name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            filename = sdf.format(date);
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE://从图库取
                    // The returned intent itself is reused: it keeps its data Uri, gains mode 2
                    // and the file name, and is retargeted at the crop screen.
                    Uri uri = intent.getData();
                    if (uri != null) {
                        //启动裁剪
                        intent.putExtra("n", 2);
                        intent.putExtra("fileName", filename);
                        intent.setClass(this, InvoiceCropActivity.class);
                        startActivityForResult(intent, FILECHOOSER_RESULTCODE_CROP);
                    }
                    break;
                case REQUEST_CODE_TAKE_IMAGE://相机
                    // If the camera result carries a Uri, no crop screen is started; only when it
                    // carries none is the file from CameraUtils passed on as mode 1.
                    Uri uri1 = null;
                    if (intent != null) {
                        if (intent.getData() != null) {
                            uri1 = intent.getData();
                        }
                    }
                    //部分手机会通过Intent返回Uri，部分手机无法返回Uri，只能采用指定Uri的方式
                    if (uri1 == null) {
                        File file = CameraUtils.getInstance().getTakeImageFile();
                        String s = file.getAbsolutePath();
                        if (s != null) {
                            Intent intent5 = new Intent();
                            intent5.putExtra("fileName", filename);
                            intent5.putExtra("n", 1);
                            // The File goes across as a Serializable extra; the crop screen reads
                            // it back with getSerializableExtra("file").
                            intent5.putExtra("file", file);
                            intent5.setClass(this, InvoiceCropActivity.class);
                            startActivityForResult(intent5, FILECHOOSER_RESULTCODE_CROP);
                        }
                    }
                    break;
                case FILECHOOSER_RESULTCODE_CROP:
                    // Reads the file the crop screen stored in the shared static, not the result
                    // intent, so the static must have been set before RESULT_OK arrives.
                    String absolutePath = Const.CROP1_PHOTO.getAbsolutePath();
                    bitmap = BitmapFactory.decodeFile(absolutePath);
                    // When offline, bitmap stays decoded but no request is made, so commit is
                    // still refused because mJsonObject is null.
                    if (ConnectionUtil.isConn(this)) {
                        request();
                    } else {
                        Toast.makeText(InvoiceActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /*
       * 定义一个显示在屏幕下方的PopWindow窗口
       * */
    class TopPopWindow extends PopupWindow {
        /**
         * The cancel button sits in a footer view inflated separately from the popup content and
         * dismisses the popup itself.
         */
        private final Button cancel_btn;
        private View mView;

        //参数1：第一个参数获得屏幕的宽度
        //参数2：PopWindow的高度

        public TopPopWindow(Activity context, int weith, int height) {
            mView = LayoutInflater.from(context).inflate(R.layout.popwindow_centerbottom, null);
            View footView = LayoutInflater.from(context).inflate(R.layout.footview_popuwind, null);
            // Assigns the activity's listView field, so the last popup built owns it.
            listView = (ListView) mView.findViewById(R.id.listview_popwindow);
            cancel_btn = (Button) footView.findViewById(R.id.item_popupwindows_cancel);

            //为取消按钮设置监听类
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //点击取消之后PopuWind消失
                    dismiss();
                }
            });

            listView.setAdapter(adapter);
            //设置SelectPicPopupWindow的View
            this.setContentView(mView);
            //设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(weith);
            //设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(height);

            // The empty ViewStub header and the footer return null from getItemAtPosition, which
            // the null check below uses to ignore taps on them.
            listView.addHeaderView(new ViewStub(InvoiceActivity.this));
            listView.addFooterView(footView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TopBarBean bean = (TopBarBean) parent.getItemAtPosition(position);
                    if (bean == null) {
                        return;
                    }
                    String name = bean.getName();
                    if (name.equals("图库")) {
                        chosePic();
                    } else if (name.equals("拍照")) {
                        // Without the camera permission, it is requested with request code 1 and
                        // the camera screen is not opened on this tap.
                        if (ContextCompat.checkSelfPermission(InvoiceActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // 没有该权限,需要申请
                            ActivityCompat.requestPermissions(InvoiceActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_IMAGE);
                        } else {
                            // The camera screen is started with the crop request code, so its
                            // result is handled like a crop result that reads Const.CROP1_PHOTO.
                            Intent intent3 = new Intent();
                            intent3.putExtra("fileName", filename);
                            intent3.putExtra("n", 1);
                            intent3.setClass(InvoiceActivity.this, InvoiceCameraActivity.class);
                            startActivityForResult(intent3, FILECHOOSER_RESULTCODE_CROP);
                        }
                    } else {
                        Toast.makeText(InvoiceActivity.this, "您点击了" + name, Toast.LENGTH_SHORT).show();
                    }
                    // Any tap on a real entry closes the popup, including after a permission
                    // request.
                    dismiss();
                }
            });
        }
    }
}
