/*
 * Shows a borderless dialog saying how many renewal items are close to expiry, with a close button
 * and a detail button. The count and date arrive as intent extras, and the user profile comes from
 * the preferences returned by InfoUtils. Tapping detail builds a JSON request from the profile and
 * the renewal date, DES-encrypts it and posts it as requestJson. The renewal web page is opened as
 * soon as that post starts. The server reply is only logged, so navigation never waits on it.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class RenewalInsuranceDialogActivity extends Activity{

    private ImageView close,toDetail;
    private TextView content;
    /**
     * Both are set once in onCreate; count is only shown in the message, while date is only sent
     * in the request body.
     */
    private String count,date;
    private SharedPreferences mSPUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_renewalinsurance);

        mSPUserInfo = InfoUtils.getSPUserInfo(this);

        Intent intent = getIntent();
        if (intent != null) {
            count=intent.getStringExtra("renewalCount");
            date=intent.getStringExtra("renewalDate");
        }
        close = (ImageView) findViewById(R.id.content_close);
        toDetail= (ImageView) findViewById(R.id.content_detail);
        content = (TextView) findViewById(R.id.content_textview);

        // This runs after the findViewById calls because it binds listeners and text to those
        // views.
        initData();
    }

    private void initData() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The count string is spliced as-is into fixed message text; the number of days in it is
        // not computed.
        content.setText("有"+count+"条续保清单还有2天就要到期，请及时查看");
        toDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strEncrypt = "";
                // HttpUtils supplies the request envelope for this service code, and the business
                // fields are attached under reqBizInfo below.
                JSONObject jsonObject = HttpUtils.initHttpRequestJson(RenewalInsuranceDialogActivity.this, Const.SERVICE_REQUEST_RENEWALINSURANCEBACK);
                JSONObject reqBizInfoObj = new JSONObject();
                // Missing preference keys fall back to empty strings, so the request is still sent
                // with blank profile fields.
                reqBizInfoObj.put("userId", mSPUserInfo.getString("userId", ""));
                reqBizInfoObj.put("userType", mSPUserInfo.getString("userType", ""));
                reqBizInfoObj.put("boundCode", mSPUserInfo.getString("userBoundCode", ""));
                reqBizInfoObj.put("isType", "android");
                reqBizInfoObj.put("sysSourceCode", Const.SERVICE_SENDER);
                reqBizInfoObj.put("renewalDate",date);
                reqBizInfoObj.put("displayFlag","1");
                jsonObject.put("reqBizInfo", reqBizInfoObj);
                try {
                    // An encryption failure is only printed, so strEncrypt stays empty and the
                    // post still goes out with an empty requestJson.
                    strEncrypt = Des.encryptDES(jsonObject.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                AjaxParams params = new AjaxParams("requestJson", strEncrypt);

                FinalHttp finalHttp = new FinalHttp();
                finalHttp.post(Const.SERVICE.URL, params,
                        new AjaxCallBack<Object>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                Log.d("TAG","开始提交续保提醒");
                                Intent intent = new Intent(RenewalInsuranceDialogActivity.this,
                                        WebviewNoTitleActivity.class);
                                String url = Const.Html_Url.RenewalInsurance_HTML;
                                // This second payload carries the same profile fields but no
                                // renewalDate or displayFlag. It is encrypted and then URL-encoded
                                // so it can travel as a parameter string in the para extra.
                                org.json.JSONObject jsonfianl = new org.json.JSONObject();
                                try {
                                    jsonfianl.put("userId", mSPUserInfo.getString("userId", ""));
                                    jsonfianl.put("userType", mSPUserInfo.getString("userType", ""));
                                    jsonfianl.put("boundCode", mSPUserInfo.getString("userBoundCode", ""));
                                    jsonfianl.put("isType", "android");
                                    jsonfianl.put("sysSourceCode", Const.SERVICE_SENDER);
                                    String str = "";
                                    try {
                                        str = Des.encryptDES(jsonfianl.toString());
                                        str = URLEncoder.encode(str, "utf-8");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // The target page gets the URL and the ready-made requestJson
                                    // parameter as two separate extras.
                                    intent.putExtra("url", url);
                                    intent.putExtra("para", "requestJson=" + str);
                                    RenewalInsuranceDialogActivity.this.startActivity(intent);
                                    // Calling finish after startActivity removes the dialog, so
                                    // going back from the web page does not show it again.
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                Log.d("TAG", strMsg);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                super.onSuccess(o);
                                Log.d("TAG", o.toString());
                                // Success is logged only when both the top-level response_code and
                                // the gstcservice_code inside res_biz_info equal
                                // SERVICE_RESPONSE_SUCCEED; any other reply does nothing.
                                JSONObject person = JSONObject.parseObject(o.toString());
                                String responsCode = person.getString("response_code");
                                if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {//返回成功
                                    if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                                        String code = person.getJSONObject("res_biz_info").getString("gstcservice_code");
                                        if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                            if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                                Log.d("TAG", "提交续保提醒成功！");

                                            }
                                        }

                                    }
                                }


                            }
                        });


            }
        });
    }
}
