/*
 * Lets the user pick a document type for OCR capture, opens the matching capture screen, and hands
 * the parsed result back to whoever started this screen. initView shows only the rows selected by
 * the "flag" string extra, and onClick starts a capture screen with request codes 1101 to 1105.
 * onActivityResult turns that request code into one of the public result codes 1001 to 1005 and
 * finishes with the bean under the "ocr" extra. The back button finishes with RESULT_CANCELED
 * instead.
 */
package com.eldevan.gstc.activity.test.newOCR;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.test.Main2Activity;
import com.eldevan.gstc.activity.test.invoice.InvoiceActivity;
import com.eldevan.gstc.bean.OcrCarCertificateBean;
import com.eldevan.gstc.bean.OcrDriveLicenceBean;
import com.eldevan.gstc.bean.OcrIdCardBean;
import com.eldevan.gstc.bean.OcrInvoiceBean;
import com.eldevan.gstc.bean.OcrTravelLicenceBean;

public class NewOcrActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result codes sent back in place of RESULT_OK, so the caller can tell which document type
     * arrived from the code alone. They pair in order with the request codes: OCR_IDCARD with
     * 1101, through OCR_CAR_CERTIFICATE with 1105.
     */
    public static final int OCR_IDCARD = 1001;
    public static final int OCR_DRIVING_LICENCE = 1002;
    public static final int OCR_TRAVEL_LICENCE = 1003;
    public static final int OCR_INVOICE = 1004;
    public static final int OCR_CAR_CERTIFICATE = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ocr);
        initView();
    }

    /**
     * Reads the flag before registering the click handlers, so the visible rows already match the
     * request when the screen first shows.
     */
    private void initView() {
        ImageButton btn_back = (ImageButton) findViewById(R.id.ocr_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        final LinearLayout ll_idcard_front = (LinearLayout) findViewById(R.id.ll_idcard_front);
        final LinearLayout ll_driving_licence = (LinearLayout) findViewById(R.id.ll_driving_licence);
        final LinearLayout ll_travel_licence = (LinearLayout) findViewById(R.id.ll_travel_licence);
        final LinearLayout ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        final LinearLayout ll_car_certificate = (LinearLayout) findViewById(R.id.ll_car_certificate);
        // view1 to view4 are made visible together with the first four rows; the car certificate
        // row has no paired view.
        final View view1=findViewById(R.id.view1);
        final View view2=findViewById(R.id.view2);
        final View view3=findViewById(R.id.view3);
        final View view4=findViewById(R.id.view4);

        // "flag" lists which document types to show, by digit
        Intent intent = getIntent();
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            // contains is a substring test, so digit order and repeats don't matter. For example,
            // flag "30" shows the id card row with view1 and the invoice row with view4, and
            // leaves the other rows as the layout set them.
            if (flag.contains("0")){
                ll_idcard_front.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            }
            if (flag.contains("1")){
                ll_driving_licence.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
            }
            if (flag.contains("2")){
                ll_travel_licence.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
            }
            if (flag.contains("3")){
                ll_invoice.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
            }
            if (flag.contains("4")){
                ll_car_certificate.setVisibility(View.VISIBLE);
            }
        }

        // Registered on all five rows whatever their visibility; onClick tells them apart by view
        // id.
        ll_idcard_front.setOnClickListener(this);
        ll_driving_licence.setOnClickListener(this);
        ll_travel_licence.setOnClickListener(this);
        ll_invoice.setOnClickListener(this);
        ll_car_certificate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each branch sets a display title and a target screen, then uses a request code of 1101
        // plus the row's position. Driving and travel licences share DriveActivity and differ only
        // in the cardType and ocrType extras.
        switch (v.getId()) {
            case R.id.ll_idcard_front://身份证
                intent.putExtra("title", "身份证");
                intent.putExtra("type", 1);
                intent.setClass(this, OcrIdCardActivity.class);
                startActivityForResult(intent, 1101);
                break;
            case R.id.ll_driving_licence://驾驶证
                intent.putExtra("title", "驾驶证");
                intent.putExtra("imageType", "3");
                intent.putExtra("cardType", "1");
                intent.putExtra("ocrType", "31");
                intent.setClass(this, DriveActivity.class);
                startActivityForResult(intent, 1102);
                break;
            case R.id.ll_travel_licence://行驶证
                intent.putExtra("title", "行驶证");
                intent.putExtra("imageType", "3");
                intent.putExtra("cardType", "0");
                intent.putExtra("ocrType", "30");
                intent.setClass(this, DriveActivity.class);
                startActivityForResult(intent, 1103);
                break;
            case R.id.ll_invoice://发票
                intent.putExtra("title", "发票");
                intent.putExtra("imageType", "4");
                intent.setClass(this, InvoiceActivity.class);
                startActivityForResult(intent, 1104);
                break;
            case R.id.ll_car_certificate://新车合格证
                intent.putExtra("title", "新车合格证");
                intent.setClass(this, Main2Activity.class);
                startActivityForResult(intent, 1105);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only RESULT_OK is forwarded. Any other result code, such as the user backing out of
        // capture, leaves this menu open so another type can be chosen, and unknown request codes
        // do nothing.
        switch (requestCode) {
            case 1101:
                if (resultCode == RESULT_OK) {
                    // The id card bean goes into a Bundle, while the other types put the bean on
                    // the intent directly. Either way the caller reads it from the same "ocr"
                    // extra.
                    OcrIdCardBean ocrIdCardBean = data.getParcelableExtra("ocr");
                    Log.e("!!!", ocrIdCardBean.toString());
                    bundle.putParcelable("ocr", ocrIdCardBean);
                    intent.putExtras(bundle);
                    // setResult must come before finish so the custom code and the bean reach the
                    // screen that started this one.
                    setResult(OCR_IDCARD, intent);
                    finish();
                }
                break;
            case 1102:
                if (resultCode == RESULT_OK) {
                    OcrDriveLicenceBean ocrDriveLicenceBean = data.getParcelableExtra("ocr");
                    intent.putExtra("ocr", ocrDriveLicenceBean);
                    setResult(OCR_DRIVING_LICENCE, intent);
                    finish();
                }
                break;
            case 1103:
                if (resultCode == RESULT_OK) {
                    OcrTravelLicenceBean ocrTravelLicenceBean = data.getParcelableExtra("ocr");
                    intent.putExtra("ocr", ocrTravelLicenceBean);
                    setResult(OCR_TRAVEL_LICENCE, intent);
                    finish();
                }
                break;
            case 1104:
                if (resultCode == RESULT_OK) {
                    OcrInvoiceBean ocrInvoiceBean = data.getParcelableExtra("ocr");
                    intent.putExtra("ocr", ocrInvoiceBean);
                    setResult(OCR_INVOICE, intent);
                    finish();
                }
                break;
            // The last case; no later branch exists for it to fall into.
            case 1105:
                if (resultCode == RESULT_OK) {
                    OcrCarCertificateBean ocrCarCertificateBean = data.getParcelableExtra("ocr");
                    intent.putExtra("ocr", ocrCarCertificateBean);
                    setResult(OCR_CAR_CERTIFICATE, intent);
                    finish();
                }
        }
    }

}
