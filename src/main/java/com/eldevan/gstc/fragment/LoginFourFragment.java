/*
 * Final login step by password. The password field is prefilled from the user-info
 * SharedPreferences, and a tap on the login button hands whatever text is in the field to the host
 * activity through LoginFour. onAttach casts the host activity to LoginFour, so the activity must
 * implement it. onCreateView must run before any click, because initView wires the views.
 */
package com.eldevan.gstc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.InfoUtils;

/**
 * Description: 密码校验
 */
public class LoginFourFragment extends BaseFragment {
    private Context mContext;
    View thisView;
    private String TAG = "LoginFourFragment";
    private LoginFour loginFourlisenter;
    private TextView loginBtn;
    private EditText et_password;
    private SharedPreferences mSPUserInfo;

    public static LoginFourFragment newInstance() {
		LoginFourFragment fragment = new LoginFourFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        thisView = inflater.inflate(R.layout.fragment_login_four, container, false);
        mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
        initView();
        return thisView;
    }

    private void initView() {
        loginBtn = (TextView) thisView.findViewById(R.id.login);
        loginBtn.setOnClickListener(loginListener);
        et_password = (EditText) thisView.findViewById(R.id.password);
        String password="";
        try {
            // The stored value goes through Des.decryptDES. Any exception is only printed, which
            // leaves the field empty instead of failing view creation.
            password = Des.decryptDES(mSPUserInfo.getString("password", ""));
        } catch (Exception e){
            e.printStackTrace();
        }
        et_password.setText(password);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement LoginFour.
        loginFourlisenter = (LoginFour) activity;
    }

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearFocus();
            // Appending "" turns the Editable into a String; an empty field passes "".
            loginFourlisenter.loginFour(et_password.getText() + "");
        }
    };

    public void clearFocus() {
        et_password.clearFocus();
    }

    public interface LoginFour {
        void loginFour(String str);
    }
}
