/*
 * Face-recognition login. Tapping the face image reads userId and userName from the user-info
 * preferences. If both are present, it starts FaceRecognitionUtils.startAuthenticate with an
 * IdentityCallback that reads the boolean "extra_identity_status" from the returned Intent. True
 * forwards the stored password to the host activity through LoginThree; false finishes the
 * activity with result=false. Missing user data takes the same finishing path without starting
 * recognition.
 */
package com.eldevan.gstc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.LogUtil;
import com.eldevan.gstc.util.face_recognition.FaceRecognitionUtils;
import com.tencent.authsdk.callback.IdentityCallback;

public class LoginThreeFragment extends BaseFragment {
	private Context mContext;
	View thisView;
	private String TAG = "LoginThreeFragment";
	ImageView image_face ;
	private SharedPreferences mSPUserInfo;
	private LoginThree loginThreelisenter;

	public static LoginThreeFragment newInstance() {
		LoginThreeFragment fragment = new LoginThreeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		thisView = inflater.inflate(R.layout.fragment_login_three, container, false);
		mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
		initView();
		return thisView;
	}

	private void initView() {
		image_face = (ImageView) thisView.findViewById(R.id.image_face);
		image_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceRecognitionLogin();
			}
		});
	}

	private void faceRecognitionLogin() {
		String userId = mSPUserInfo.getString("userId", "");
		String userName = mSPUserInfo.getString("userName", "");
		Log.i("face",userId+userName);
		// TextUtils.isEmpty treats null and "" alike, so if either preference is missing or blank,
		// the activity ends with RESULT_OK and result=false.
		if(TextUtils.isEmpty(userId)||TextUtils.isEmpty(userName)){
			Toast.makeText(getActivity(), "信息获取失败", Toast.LENGTH_SHORT).show();
			Toast.makeText(getActivity(), "取消面部识别", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.putExtra("result", false);
			getActivity().setResult(getActivity().RESULT_OK, intent);
			getActivity().finish();
		}else {
			FaceRecognitionUtils.startAuthenticate(getActivity(), 0, userId, userName, "", "", "", new IdentityCallback() {
				@Override
				public void onIdentityResult(Intent intent) {
					String extra_token = intent.getStringExtra("extra_token");
					// index_back and action_fail_exit are only logged; the decision rests on
					// extra_identity_status alone, which counts as false when the extra is absent.
					boolean index_back = intent.getBooleanExtra("index_back", false);
					boolean actionFail = intent.getBooleanExtra("action_fail_exit", false);
					LogUtil.e("face", "actionFail: " + actionFail);
					LogUtil.e("face", "indexback: " + index_back);
					boolean extra_identity_status = intent.getBooleanExtra("extra_identity_status", false);
					if(extra_identity_status){
						Log.e("face", "face: 校验成功" );
						loginThreelisenter.loginThree(mSPUserInfo.getString("password", ""));
					}else{
						Log.e("face", "face: 校验失败" );
						Toast.makeText(getActivity(), "取消面部识别", Toast.LENGTH_SHORT).show();
						Intent intent1 = new Intent();
						intent1.putExtra("result", false);
						getActivity().setResult(getActivity().RESULT_OK, intent1);
						getActivity().finish();
					}

					// Runs on both branches, after the listener call or after finish: the result
					// toast is shown and getDetectInfo is called with the token either way.
					String s = FaceRecognitionUtils.getResultStr(extra_identity_status);
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
					FaceRecognitionUtils.getDetectInfo(getActivity(), extra_token);

				}
			});
		}

	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement LoginThree.
		loginThreelisenter = (LoginThree) activity;
	}

	public interface LoginThree {
		void loginThree(String str);
	}

}
