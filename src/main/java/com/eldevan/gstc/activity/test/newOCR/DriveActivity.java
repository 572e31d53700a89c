/*
 * Lets the user photograph or pick an image of a driver or vehicle licence, sends it to a server
 * for text recognition, shows the recognised fields in a list under the image, and returns them to
 * the calling screen. onCreate reads the card type from the intent and builds ten empty
 * CertificateItem rows keyed by field name, then builds a popup whose two entries open the camera
 * or the gallery. onActivityResult decodes the chosen image into the shared bitmap field and calls
 * request, which posts it as Base64 in a multipart form. The response callback fills rows whose
 * key matches and refreshes the adapter. Commit then copies the rows by fixed index into a
 * Parcelable bean and finishes with RESULT_OK, so row order in the init methods and in returnHome
 * must stay the same.
 */
package com.eldevan.gstc.activity.test.newOCR;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.eldevan.gstc.bean.CertificateItem;
import com.eldevan.gstc.bean.OcrDriveLicenceBean;
import com.eldevan.gstc.bean.OcrTravelLicenceBean;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveActivity extends BaseActivity {
    /**
     * 定义拍照返回码
     */
    public static final int REQUEST_CODE_TAKE_IMAGE = 1;
    /**
     * Screen size from ScreenUtil, set in intiView; the height sizes the image view to a third of
     * the screen and sets the popup's vertical offset, and the width sets the popup width.
     */
    private int defaultDisplayHeight;
    private int defaultDisplayWidth;
    /**
     * Popup menu entries; initMenu fills it once, and BottomPupWinAdapter reads this same list
     * instance.
     */
    private List<TopBarBean> list = new ArrayList<>();
    private BottomPupWinAdapter adapter;
    private ProgressDialog mProgressDialog;
    /**
     * imageType and cardType come straight from the launching intent and are sent unchanged as
     * form fields; cardType "0" selects the vehicle licence rows, and any other value selects the
     * driver licence rows.
     */
    private String imageType;
    private String cardType;
    private ZoomImageView zoomImageView;
    public static final int FILECHOOSER_RESULTCODE = 0;
    private ListView listView;
    /**
     * Fourteen-digit timestamp down to the second, built in intiView and passed to CameraUtils as
     * the name for the photo file.
     */
    private String filename;
    /**
     * Built once in creatMenu and reused on every tap of the menu button.
     */
    private TopPopWindow bottomPopWindow;
    private TextView mMenu;
    private String ocrType = "30";

    private ListView mLv;
    private ZoomImageAdapter zoomImageAdapter;
    /**
     * Rows shown by zoomImageAdapter; the response callback changes these items in place, so the
     * adapter sees new values only after notifyDataSetChanged.
     */
    private List<CertificateItem> mDatas;
    private ProgressBar mEmpty;
    private SharedPreferences mSPUserInfo;
    /**
     * Holds the last parsed server response; it is replaced on each response that is not empty.
     */
    private JSONObject mJsonObject;
    private Button mCommit;
    private boolean isCommit = false;
    /**
     * Image most recently decoded from the camera or the gallery. It stays null until one decodes,
     * commit refuses to return while it is null, request encodes it, and the response callback
     * shows it in zoomImageView.
     */
    private Bitmap bitmap;

    private static final int FILECHOOSER_RESULTCODE_CROP = 2;
    public static final String TAG = DriveActivity.class.getSimpleName();

    /**
     * Recognition endpoint that request posts the multipart form to.
     */
    public static final String path = "http://" + Const.SERVICE_H5_ONLINE_IP + "/gstchtmlproject/recognitionFromByTencent.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intiView must run before creatMenu because the popup is built with defaultDisplayWidth,
        // which intiView sets; if the order were swapped the popup would get width 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);
        intiView();
        creatMenu();
    }

    private void intiView() {
        //初始化配置数据
        mSPUserInfo = InfoUtils.getSPUserInfo(this);

        mMenu = (TextView) findViewById(R.id.imagebutton_newhavetitlewebview_more);
        zoomImageView = (ZoomImageView) findViewById(R.id.iv);
        mCommit = (Button) findViewById(R.id.commit);
        mLv = (ListView) findViewById(R.id.lv_drive);
        mEmpty = (ProgressBar) findViewById(R.id.empty);
        ImageButton ib = (ImageButton) findViewById(R.id.html_btn_back);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriveActivity.this.finish();

            }
        });
        // These extras decide which rows are built and which form fields are sent, so the caller
        // must supply them.
        Intent intent = getIntent();
        imageType = intent.getStringExtra("imageType");
        cardType = intent.getStringExtra("cardType");
        ocrType = intent.getStringExtra("ocrType");
        mDatas = new ArrayList<>();


        // Rows are built before the adapter is created further down, so the list already holds ten
        // items when it is first shown.
        if (cardType.equals("0")) {
            initDrivingData();
        } else {
            initDriverData();
        }

        // 截取标题名
        String title = intent.getStringExtra("title");
        TextView tvTile = (TextView) findViewById(R.id.tv_title);
        tvTile.setText(title);
        // 得到屏幕的宽度及高度
        int[] wh = ScreenUtil.screenWH(this);

        // wh[0] is the width and wh[1] the height, in pixels.
        defaultDisplayWidth = wh[0];
        defaultDisplayHeight = wh[1];

        // 设置界面高度
        ViewGroup.LayoutParams para = zoomImageView.getLayoutParams();
        // For a 1920-pixel-tall screen the image view is 640 pixels high and spans the full width.
        para.height = defaultDisplayHeight / 3;
        para.width = defaultDisplayWidth;
        zoomImageView.setLayoutParams(para);


        // The adapter gets the same mDatas instance the init methods filled, and ocrType is passed
        // on to it.
        zoomImageAdapter = new ZoomImageAdapter(this, mDatas, ocrType);
        mLv.setAdapter(zoomImageAdapter);

        //文件名
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // For example, 14:05:09 on some day gives a string of the form yyyyMMdd140509, so a new
        // name is made each time the activity is created.
        filename = format.format(date);

    }


    /**
     * 加载司机证的空条目
     */
    private void initDriverData() {
        // Builds ten driver licence rows with empty values. Their order is fixed: returnHome reads
        // index 0 as identificationNo through index 9 as effectiveDate, and the keys must equal
        // the "key" strings in the server's data array for a row to be filled.
        CertificateItem item0 = new CertificateItem();
        item0.setKey("identificationNo");
        CertificateItem item2 = new CertificateItem();
        item2.setKey("name");
        CertificateItem item3 = new CertificateItem();
        item3.setKey("gender");
        CertificateItem item4 = new CertificateItem();
        item4.setKey("nationality");
        CertificateItem item5 = new CertificateItem();
        item5.setKey("address");
        CertificateItem item6 = new CertificateItem();
        item6.setKey("birthday");
        CertificateItem item7 = new CertificateItem();
        item7.setKey("certificationDate");
        CertificateItem item8 = new CertificateItem();
        item8.setKey("canDriveType");
        CertificateItem item9 = new CertificateItem();
        item9.setKey("startDate");
        CertificateItem item10 = new CertificateItem();
        item10.setKey("effectiveDate");
        mDatas.add(item0);
        mDatas.add(item2);
        mDatas.add(item3);
        mDatas.add(item4);
        mDatas.add(item5);
        mDatas.add(item6);
        mDatas.add(item7);
        mDatas.add(item8);
        mDatas.add(item9);
        mDatas.add(item10);

    }

    /**
     * 加载行驶证的空条目
     */
    private void initDrivingData() {

        // Builds ten vehicle licence rows, with index 0 as license through index 9 as issuingDate;
        // returnHome reads them back by these same indexes.
        CertificateItem item0 = new CertificateItem();
        item0.setKey("license");  //车牌
        CertificateItem item1 = new CertificateItem();
        item1.setKey("vehicleType");  //车辆类型
        CertificateItem item2 = new CertificateItem();
        item2.setKey("owner");  //所有人
        CertificateItem item3 = new CertificateItem();
        item3.setKey("address");  //地址
        CertificateItem item4 = new CertificateItem();
        item4.setKey("brandName"); //品牌名称
        CertificateItem item5 = new CertificateItem();
        item5.setKey("useNatureCode");  //使用性质
        CertificateItem item6 = new CertificateItem();
        item6.setKey("engineNo");  //引擎号
        CertificateItem item7 = new CertificateItem();
        item7.setKey("frameNo");  //车架号
        CertificateItem item8 = new CertificateItem();
        item8.setKey("registDate");  //注册日期
        CertificateItem item9 = new CertificateItem();
        item9.setKey("issuingDate");  //发证日期

        mDatas.add(item0);
        mDatas.add(item1);
        mDatas.add(item2);
        mDatas.add(item3);
        mDatas.add(item4);
        mDatas.add(item5);
        mDatas.add(item6);
        mDatas.add(item7);
        mDatas.add(item8);
        mDatas.add(item9);

    }


    /**
     * Handles the commit button; it returns results only when an image has been decoded, otherwise
     * it shows a toast.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                if (bitmap==null){
                    Toast.makeText(this,"没有可提交的图片",Toast.LENGTH_SHORT).show();
                }else{
                    // A non-null bitmap does not mean recognition succeeded; rows the server did
                    // not fill are returned with whatever values they hold.
                    this.returnHome();
                }
                break;

            default:
                break;
        }

    }


    /**
     * Packs the ten row values into the bean that matches cardType, puts it under the "ocr" key,
     * sets RESULT_OK and closes the activity. Flag "1" marks a driver licence and "2" a vehicle
     * licence, and both use code "00" with a success message. Each getItem(n) must line up with
     * the nth key added in initDriverData or initDrivingData.
     */
    private void returnHome() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (!cardType.equals("0")) {// 驾证

            OcrDriveLicenceBean licenceBean = new OcrDriveLicenceBean();
            OcrDriveLicenceBean.DataBean dataBean = new OcrDriveLicenceBean.DataBean();
            licenceBean.setFlag("1");
            licenceBean.setCode("00");
            licenceBean.setMessage("识别成功");
            dataBean.setIdentificationNo(zoomImageAdapter.getItem(0).getValue());
            dataBean.setName(zoomImageAdapter.getItem(1).getValue());
            dataBean.setGender(zoomImageAdapter.getItem(2).getValue());
            dataBean.setNationality(zoomImageAdapter.getItem(3).getValue());
            dataBean.setAddress(zoomImageAdapter.getItem(4).getValue());
            dataBean.setBirthday(zoomImageAdapter.getItem(5).getValue());
            dataBean.setCertificationDate(zoomImageAdapter.getItem(6).getValue());
            dataBean.setCanDriveType(zoomImageAdapter.getItem(7).getValue());
            dataBean.setStartDate(zoomImageAdapter.getItem(8).getValue());
            dataBean.setEffectiveDate(zoomImageAdapter.getItem(9).getValue());
            licenceBean.setData(dataBean);
            bundle.putParcelable("ocr",licenceBean);

        } else {////行驶证
            OcrTravelLicenceBean licenceBean = new OcrTravelLicenceBean();
            OcrTravelLicenceBean.DataBean dataBean = new OcrTravelLicenceBean.DataBean();
            licenceBean.setFlag("2");
            licenceBean.setCode("00");
            licenceBean.setMessage("识别成功");
            dataBean.setLicense(zoomImageAdapter.getItem(0).getValue());
            dataBean.setVehicleType(zoomImageAdapter.getItem(1).getValue());
            dataBean.setOwner(zoomImageAdapter.getItem(2).getValue());
            dataBean.setAddress(zoomImageAdapter.getItem(3).getValue());
            dataBean.setBrandName(zoomImageAdapter.getItem(4).getValue());
            dataBean.setUseNatureCode(zoomImageAdapter.getItem(5).getValue());
            dataBean.setEngineNo(zoomImageAdapter.getItem(6).getValue());
            dataBean.setFrameNo(zoomImageAdapter.getItem(7).getValue());
            dataBean.setRegistDate(zoomImageAdapter.getItem(8).getValue());
            dataBean.setIssuingDate(zoomImageAdapter.getItem(9).getValue());
            licenceBean.setData(dataBean);
            bundle.putParcelable("ocr",licenceBean);

        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }


    /**
     * The order matters: initMenu fills list, the adapter wraps it, and only then is TopPopWindow
     * built, because its constructor hands the adapter field to the popup ListView. Building the
     * window first would give the ListView a null adapter. The popup height is fixed at 500
     * pixels.
     */
    private void creatMenu() {
        // 初始化菜单条目
        initMenu();
        // 创建PopWindow的实例
        adapter = new BottomPupWinAdapter(DriveActivity.this, list);
        bottomPopWindow = new TopPopWindow(DriveActivity.this, defaultDisplayWidth, 500);
        // getString here writes a label to a text file on storage; it has no effect on the menu.
        getString("initMenu");
        mMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getString("onClick");
                // 添加pop窗口关闭事件
                bottomPopWindow.getContentView().setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    bottomPopWindow.dismiss();
                                }
                            }

                        });
                getString("bottomPopWindow.getContentView().setOnFocusChangeListener");
                bottomPopWindow.setFocusable(true);
                getString("bottomPopWindow.setFocusable");

                // Gravity.CENTER places the popup at the screen centre, and the y value moves it
                // down from there. On a 1920-pixel screen with the 500-pixel popup the offset is
                // 1920 − 500 = 1420.
                bottomPopWindow.showAtLocation(v, Gravity.CENTER, 0, defaultDisplayHeight - bottomPopWindow.getHeight());

                getString("bottomPopWindow.showAtLocation");

                bottomPopWindow.update();
                getString("bottomPopWindow.update();");
            }
        });

    }

    /**
     * 初始化菜单条目
     */
    private void initMenu() {
        // The first argument is the name that onItemClick compares against, so changing either
        // label means changing the matching equals check too.
        TopBarBean bean1 = new TopBarBean("拍照", "", "跳转设置", "");
        TopBarBean bean2 = new TopBarBean("图库", "", "跳转设置", "");
        list.add(bean1);
        list.add(bean2);
    }

    /**
     * Popup listing the menu entries, with an empty header row and a cancel footer. Its
     * constructor assigns the activity's listView field and needs the activity's adapter field to
     * be set already.
     */
    class TopPopWindow extends PopupWindow {
        private final Button cancel_btn;
        private View mView;

        public TopPopWindow(Activity context, int width, int height) {
            mView = LayoutInflater.from(context).inflate(
                    R.layout.popwindow_centerbottom, null);
            View footerView = LayoutInflater.from(context).inflate(
                    R.layout.footview_popuwind, null);
            // This stores the popup's ListView in the outer activity's listView field, not in a
            // field of the window.
            listView = (ListView) mView.findViewById(R.id.listview_popwindow);
            cancel_btn = (Button) footerView.findViewById(R.id.item_popupwindows_cancel);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            listView.setAdapter(adapter);
            // 设置SelectPicPopupWindow的View
            this.setContentView(mView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(width);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(height);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(0);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            //填充listview
            listView.addHeaderView(new ViewStub(DriveActivity.this));
            listView.addFooterView(footerView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TopBarBean bean = (TopBarBean) parent.getItemAtPosition(position);
                    if (bean == null) {
                        return;
                    }
                    String name = bean.getName();
                    // Matches the labels set in initMenu; any other name only shows a toast.
                    if (name.equals("图库")) {
                        //打开图片选择器
                        chosePic();
                    } else if (name.equals("拍照")) {
                        //6.0调用相机权限
                        if (ContextCompat.checkSelfPermission(DriveActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DriveActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            CameraUtils.getInstance().takePicture(DriveActivity.this, REQUEST_CODE_TAKE_IMAGE, filename);
                        }
                    } else {
                        Toast.makeText(DriveActivity.this, "您点击了" + name, Toast.LENGTH_SHORT).show();
                    }
                    //pop  dismiss
                    TopPopWindow.this.dismiss();
                }
            });
        }
    }

    /**
     * 从图库中选择图片
     */
    protected void chosePic() {
        // Opens a picker for any image type; its result arrives in onActivityResult under
        // FILECHOOSER_RESULTCODE (0).
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick or photo gives a result code other than RESULT_OK, so nothing
        // happens and bitmap keeps its previous image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_IMAGE:
                    Uri selectedFile = null;
                    // 优先使用返回的uri
                    if (intent != null && intent.getData() != null) {
                        selectedFile = intent.getData();
                    }
                    if (selectedFile == null) {
                        // 拍照保存的文件
                        File imageFile = CameraUtils.getInstance().getTakeImageFile();
                        String s = imageFile.getAbsolutePath();
                        if (s != null) {
                            try {
                                //将拍照文件插入媒体库，得到uri
                                String inserted = MediaStore.Images.Media.insertImage(this.getContentResolver(), s, null,
                                        null);
                                if (inserted == null) {
                                    break;
                                }
                                selectedFile = Uri.parse(inserted);
                                // The decoded bitmap replaces any earlier one before the request
                                // is sent, so request always encodes the newest photo.
                                bitmap = ImageUtils.getBitmapFormUri(this, selectedFile);

                                //判断网络是否连接
                                boolean conn = ConnectionUtil.isConn(DriveActivity.this);

                                //网络是否连接
                                if (conn) {
                                    //请求服务器
                                    request();

                                } else {//没有网络连接
                                    Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
                case FILECHOOSER_RESULTCODE:
                    //直接获取图片地址
                    Uri result = intent.getData();
                    if (result != null) {
                        // Resolves the content URI to a file path and decodes from that path; if
                        // decoding gives null, neither the request nor the toast happens.
                        String imagePath = ImageUtils.getRealFilePath(this, result);
                        Log.e("imagePath", "case 2" + imagePath);
                        bitmap = ImageUtils.getBitmapFromUri(imagePath);
                        if (bitmap!=null){
                            //网络是否连接
                            if (ConnectionUtil.isConn(this)) {
                                //请求服务器
                                request();
                            } else {//没有网络连接
                                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 请求识别
     */
    private void request() {
        // ProgressDialog.show already displays the dialog, so the extra show call below does not
        // open a second one; both network callbacks dismiss it.
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        mProgressDialog.show();
        // Base64.DEFAULT inserts line breaks into the encoded text, and that text is what the
        // server receives in imgData.
        String image = Base64.encodeToString(ImageUtils.bitmapToByte(bitmap),Base64.DEFAULT);

        //创建请求对象
        OkHttpClient okHttpClient = new OkHttpClient();

        // Missing user values are sent as empty strings rather than left out.
        String userId = mSPUserInfo.getString("userId", "");
        String userType = mSPUserInfo.getString("userType", "");
        String boundCode = mSPUserInfo.getString("userBoundCode", "");
        String sysSourceCode = Const.SERVICE_SENDER;

        RequestBody formBody;

        // Eight text parts with no content type: the request parameters, the Base64 image, a fixed
        // "jpg" suffix, and the stored user identity plus the sender code from Const.
        formBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"imageType\""),
                        RequestBody.create(null, imageType))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"imgData\""),
                        RequestBody.create(null, image))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"imgSuffix\""),
                        RequestBody.create(null, "jpg"))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"cardType\""),
                        RequestBody.create(null, cardType))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"userId\""),
                        RequestBody.create(null, userId))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"userType\""),
                        RequestBody.create(null, userType))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"boundCode\""),
                        RequestBody.create(null, boundCode))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"sysSourceCode\""),
                        RequestBody.create(null, sysSourceCode))
                .build();

        //构建请求
        Request request = new Request.Builder()
                //请求的url
                .url(path)
                .post(formBody)
                .build();

        //准备调用
        Call call = okHttpClient.newCall(request);
        // enqueue runs the call on an OkHttp background thread, so each callback moves its UI work
        // onto the main thread with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mProgressDialog.dismiss();
                //切换到主线程显示结果
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the toast shows the exception message, and the rows
                        // and image view stay unchanged.
                        Toast.makeText(DriveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                mProgressDialog.dismiss();
                // The body is read on the background thread before switching threads, because the
                // runnable needs it as a final string.
                final String res = response.body().string();

                Log.e(TAG, "onResponse: " + res);
                // 接收json字符串，切换到主线程解析并更新界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The image is shown for every response, including failed recognitions.
                        zoomImageView.setImageBitmap(bitmap);

                        try {
                            // An empty body gives the "no data" toast. Otherwise message, code and
                            // data are all required, and if one is missing getString throws
                            // JSONException, which the catch below handles by hiding the progress
                            // bar.
                            if (!res.equals("")) {
                                mJsonObject = new JSONObject(res);

                                String message = mJsonObject.getString("message");
                                String code = mJsonObject.getString("code");
                                String data = mJsonObject.getString("data");
                                // Only code "01" goes on to parse data; any other code just shows
                                // the server's message.
                                if ("01".equals(code)) {
                                    Log.e("DriveActivity", data.toString());
                                    if (!TextUtils.isEmpty(data)) {

                                        // data must be a JSON array string whose objects each have
                                        // key, value, confidence and remark; a missing field
                                        // throws and stops the fill partway through.
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray == null || jsonArray.length() == 0) {
                                            Toast.makeText(DriveActivity.this, "图片识别失败，请重试", Toast.LENGTH_SHORT).show();
                                        } else {
                                            //循环解析
                                            for (int i = 0; i < mDatas.size(); i++) {
                                                CertificateItem mItem = mDatas.get(i);
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                                    //取出json数组里面的item对象
                                                    String keys = jsonObject.getString("key");
                                                    String values = jsonObject.getString("value");
                                                    String confidence = jsonObject.getString("confidence");
                                                    String remark = jsonObject.getString("remark");
                                                    if (mItem.getKey().equals(keys)) {
                                                        mItem.setValue(values);
                                                        mItem.setConfidence(confidence);
                                                        mItem.setRemark(remark);
                                                    }
                                                }
                                            }
                                            // Redraws the list after the items were changed in
                                            // place.
                                            zoomImageAdapter.notifyDataSetChanged();
                                            Toast.makeText(DriveActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        mEmpty.setVisibility(View.GONE);
                                        Toast.makeText(DriveActivity.this, "图片识别失败，请重试", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(DriveActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mEmpty.setVisibility(View.GONE);
                                Toast.makeText(DriveActivity.this, "服务器未返回数据", Toast.LENGTH_LONG).show();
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



    //将传入的字符串写到txt中
    public static void getString(String string) {
        String file;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        //判断是否有sdcard和没有sd卡的情况下写入不同目录
        if (sdCardExist) {
            file = Environment.getExternalStorageDirectory().toString() + File.separator + "hellogstc.txt";
        } else {
            file = Environment.getDownloadCacheDirectory().toString() + File.separator + "hellogstc.txt";
        }
        try {
            File target = new File(file);
            if (!target.exists()) {
                // The parent directories are created first because createNewFile fails when the
                // directory does not exist; mkdirs does nothing when it already does.
                File path = new File(target.getParent());//目录存在时不影响,path就是路径
                path.mkdirs();
                target.createNewFile();//如果父目录不存在,那么target.createNewFile()是要出错的.
            }
            FileOutputStream fout = new FileOutputStream(target);
            // getBytes uses the platform default charset.
            byte[] bytes = string.getBytes();
            fout.write(bytes);
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
