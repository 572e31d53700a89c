/*
 * Lets the signed-in user edit a card profile that arrives as a serialized Mycardbean. It fills
 * the fields from that bean and from shared preferences, then loads the head photo and up to five
 * credential images. Tapping an image opens PopupWindows, which records the target slot in
 * flag_pic and fileName. onActivityResult then decodes the returned picture, shows it, stores its
 * JPEG bytes in mapbitmap under that fileName, and marks the slot's flag as "0". On finish,
 * check() validates the editable fields. request() then builds a JSON payload carrying Base64
 * image data, encrypts it with Des and posts it; on success it sets "issync" in preferences and
 * closes.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.bean.Mycardbean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.common.des.Base64;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.CameraUtils;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.ToRoundBitmap;
import com.eldevan.gstc.widgets.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressWarnings("deprecation")
public class Newmyeditcard extends BaseActivity {
	/**
	 * Fields shown read-only; their values come from the bean or preferences and are never sent
	 * back in request().
	 */
	private TextView jigou,name,zhiji,gonghao,phone1,finish;
    private EditText address;
    private EditText myjianli;
    private TextView myjianlicount,myrongyucount,myyejicount;
    private EditText myrongyu;
    private EditText myyeji;
    private EditText phone2;
    private EditText email;
    private ImageView head,zhengshu1,zhengshu2,zhengshu3,zhengshu4,zhengshu5;
    private ImageView back;
    private File fileDir;
    public File filel;
    private Mycardbean allBean;
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    private AlertDialog.Builder builder;
    private FinalHttp finalHttp;
    private ProgressDialog pDialog;
    private SharedPreferences sPreferences;
    private LinearLayout zhengshu;
    /**
     * "1" until a new head picture arrives in onActivityResult, then "0"; request() sends it as
     * "flag" and includes the head bytes only when it is "0".
     */
    private String headflag="1";
    /**
     * One entry per credential slot, in slot order; every entry is "1" after onCreate and becomes
     * "0" once a picture for that slot is received, which tells request() to send that slot's
     * stored bytes.
     */
    private String[] zhengshuflag=new String[5];
    /**
     * True when the bean had no backup phone on entry; check() demands a backup phone only when
     * this is false, so an existing number cannot be cleared.
     */
    private boolean ishavePhonebake;
    private StringBuffer sDir;
	public static final int FILECHOOSER_RESULTCODE =0;
	/**
	 * Shared buffer for every JPEG compression; it is reset after each use so the bytes of one
	 * image never prefix the next.
	 */
	private ByteArrayOutputStream outputStream;
	/**
	 * Keyed by the slot file names ("headimage.jpg", "zhengshu1.jpg" … "zhengshu5.jpg"); request()
	 * reads back with exactly these keys, so the names set in PopupWindows must match.
	 */
	private HashMap<String , byte[]> mapbitmap = new HashMap<String , byte[]>();
	/**
	 * Crop output size and aspect ratio, set per image by cropRawPhoto before the crop intent is
	 * built.
	 */
	private int output_X ;  
	private int output_Y ;  
	private int out_X;
	private int out_Y;
	private DisplayImageOptions options;
	/**
	 * 1-based number of the slot currently showing the add icon; onActivityResult moves it forward
	 * when that slot is filled. For example, with two existing credentials it is 3, and filling
	 * slot 3 enables slot 4 and sets it to 4.
	 */
	private int imageAddNo;
 
	
	private String[] jigouarry,zhijiarry,addressarry;

	private DisplayImageOptions options2;
	/**
	 * File name / mapbitmap key of the slot picked most recently; it is overwritten by each new
	 * PopupWindows.
	 */
	private String fileName="";
	/**
	 * Slot picked most recently: 0 is the head, 1 to 5 are the credential images. onActivityResult
	 * uses it, not the request code, to decide where the picture goes.
	 */
	private int flag_pic;
	private String path="";
	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_card_edit_layout);
        // Created before any image result can arrive, because setImageToView writes into it.
        outputStream = new ByteArrayOutputStream();
		// All five slots start as "no new image", so unchanged slots are sent with an empty
		// imgStr.
		for(int i=0;i<5;i++){
			zhengshuflag[i]="1";
		}
        MyActivityManager.getInstance().addActivity(this);
         builder=new AlertDialog.Builder(this);
         sPreferences = InfoUtils.getSPUserInfo(Newmyeditcard.this);
         // The caller must supply "allbean"; the calls below use it without a null check.
         allBean=(Mycardbean) getIntent().getSerializableExtra("allbean");
         ishavePhonebake=TextUtils.isEmpty(allBean.getMobilePhoneBak());
         back= (ImageView)this.findViewById(R.id.imageview_back_myeditcard);
         // options draws the head as a circle; options2 draws credential images unchanged.
         options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
         options2 = new DisplayImageOptions.Builder()
      				.cacheInMemory(true)
      				.cacheOnDisk(true)
      					.build();
         back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
         head=(ImageView)this.findViewById(R.id.imageview_head_myeditcard);
         head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopupWindows(Newmyeditcard.this, head,0);
				
			}
		});
         
         //开始创建图片文件
         creatBtmapFile();
         
         name=(TextView)this.findViewById(R.id.edittext_name_myeditcard);
         zhiji=(TextView)this.findViewById(R.id.textview_zhiji_myeditcard);
         jigou=(TextView)this.findViewById(R.id.textview_jigou_myeditcard);
         address=(EditText)this.findViewById(R.id.textview_address_myeditcard);
         myjianli=(EditText)this.findViewById(R.id.edittext_myjianli_myeditcard);
         // The live counter turns red past 130 characters, the same limit check() enforces before
         // saving.
         myjianli.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				myjianlicount.setText(s.length()+"");
				if(s.length()>130){
					myjianlicount.setTextColor(Color.RED);
				}else{
					myjianlicount.setTextColor(Color.parseColor("#00a076"));
				}
				
			}
		});
         myrongyu=(EditText)this.findViewById(R.id.edittext_myrongyu_myeditcard);
         myrongyu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				myrongyucount.setText(s.length()+"");
				if(s.length()>130){
					myrongyucount.setTextColor(Color.RED);
				}else{
					myrongyucount.setTextColor(Color.parseColor("#00a076"));
				}
			}
		});
         myyeji=(EditText)this.findViewById(R.id.edittext_myyeji_myeditcard);
         myyeji.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				myyejicount.setText(s.length()+"");
				if(s.length()>130){
					myyejicount.setTextColor(Color.RED);
				}else{
					myyejicount.setTextColor(Color.parseColor("#00a076"));
				}
			}
		});
         gonghao=(TextView)this.findViewById(R.id.edittext_gonghao_myeditcard);
         phone1=(TextView)this.findViewById(R.id.textview_phone1_myeditcard);
         phone2=(EditText)this.findViewById(R.id.edittext_phone2_myeditcard);
         email=(EditText)this.findViewById(R.id.edittext_emai_myeditcard);
         finish=(TextView)this.findViewById(R.id.textview_finish_myeditcard);
         
         myjianlicount=(TextView)this.findViewById(R.id.textview_myjianlicount_myeditcard);
         myrongyucount=(TextView)this.findViewById(R.id.textview_myrongyucount_myeditcard);
         myyejicount=(TextView)this.findViewById(R.id.textview_myyejicount_myeditcard);
         
         zhengshu=(LinearLayout)this.findViewById(R.id.linearlayout_zhengshu_myeditcard);
         zhengshu1=(ImageView)this.findViewById(R.id.imageview_zhengshu1_myeditcard);
         zhengshu2=(ImageView)this.findViewById(R.id.imageview_zhengshu2_myeditcard);
         zhengshu3=(ImageView)this.findViewById(R.id.imageview_zhengshu3_myeditcard);
         zhengshu4=(ImageView)this.findViewById(R.id.imageview_zhengshu4_myeditcard);
         zhengshu5=(ImageView)this.findViewById(R.id.imageview_zhengshu5_myeditcard);
         // All credential slots start disabled so they ignore taps. Each is re-enabled only when
         // its existing image loads or when it becomes the add slot, so empty slots beyond the add
         // slot cannot be picked.
         transToImageenable();
         finish.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) {
				// The request is sent only when every validation rule in check() passes.
				if(check()){
					request();
				}
 			}

 	});
         
         zhengshu1.setClickable(true);
         zhengshu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopupWindows(Newmyeditcard.this, zhengshu1,1);
			}
		});
         zhengshu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 	
				new PopupWindows(Newmyeditcard.this, zhengshu2,2);
			}
		});
         zhengshu3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new PopupWindows(Newmyeditcard.this, zhengshu3,3);
			}
		});
         zhengshu4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new PopupWindows(Newmyeditcard.this, zhengshu4,4);
			}
		});
         zhengshu5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new PopupWindows(Newmyeditcard.this, zhengshu5,5);
			}
		});
         // Name and gonghao come from preferences rather than from the bean.
         name.setText(sPreferences.getString("userName", ""));
		 ImageLoader.getInstance().displayImage(Const.SERVICE.URL_USER_PHOTO+allBean.getPhotoUrl(),head,options);
         zhiji.setText(allBean.getRankName());
         jigou.setText(allBean.getOrgName());
         gonghao.setText(sPreferences.getString("userId",""));
         phone1.setText(allBean.getMobilePhone());
         phone2.setText(allBean.getMobilePhoneBak());
         email.setText(allBean.getEmail());
         address.setText(allBean.getAddress());
         myjianli.setText(allBean.getExperience());
         myrongyu.setText(allBean.getHonour());
         myyeji.setText(allBean.getPerformance());
         // Posted so it runs on the UI thread once the layout exists. Child i of zhengshu is taken
         // as credential slot i, which assumes the bean holds at most five credentials.
         zhengshu.post(new Runnable() {
			@Override
			public void run() {
				// A credential with a null URL leaves its slot disabled and without an image.
				for(int i = 0;i<allBean.getCredentialsList().size();i++){
					String url = allBean.getCredentialsList().get(i).getCredentialsUrl();
					if(url!=null){
						ImageLoader.getInstance().displayImage(Const.SERVICE.URL_USER_PHOTO+allBean.getCredentialsList().get(i).getCredentialsUrl(),(ImageView)zhengshu.getChildAt(i),options2, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										// Only a successful load enables the slot, making an
										// existing credential replaceable; a failed load keeps it
										// disabled.
										view.setEnabled(true);

									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {

									}
								});
					}
				}
				// The slot right after the last existing credential gets the add icon. For
				// example, size 2 puts the icon on child 2 (the third slot) and sets imageAddNo to
				// 3. With five credentials there is no add slot.
				if(allBean.getCredentialsList().size()<5){
					((ImageView)zhengshu.getChildAt(allBean.getCredentialsList().size())).setImageResource(R.mipmap.myeditcard_add);
					zhengshu.getChildAt(allBean.getCredentialsList().size()).setEnabled(true);
					imageAddNo = allBean.getCredentialsList().size()+1;
				}
			}
		});
    }
    @Override
	public void onBackPressed() {
		CommonUtils.alertBack(Newmyeditcard.this);
	}
    /**
     * Sends the camera's output to portrait1.jpg in fileDir and keeps that path; the caller's i
     * becomes the request code.
     */
    public void photo(int i) {  
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        filel = new File(fileDir,"portrait1.jpg");  
        path=filel.getPath();
        Uri imageUri = Uri.fromFile(filel);  
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
        startActivityForResult(openCameraIntent, i);  
    }  
    /**
     * Picks the image directory: Const.DATA_BASE_PATH when external storage is mounted, otherwise
     * "SFA" under the system root directory. The directory is created if missing, and the result
     * becomes fileDir.
     */
    private void creatBtmapFile(){
		sDir = new StringBuffer();
		if(hasSDcard()){
			sDir.append(Const.DATA_BASE_PATH);
		}else{
			String dataPath = Environment.getRootDirectory().getPath();
			sDir.append(dataPath + "/SFA/");
		}
		fileDir = new File(sDir.toString());
		if(!fileDir.exists()){
			fileDir.mkdirs();
		}
	}
    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED; read-only mounts count
     * as absent.
     */
    public static boolean hasSDcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    /**
     * Request code 0 is what onActivityResult maps to the gallery branch of setImageToView.
     */
    protected void chosePic() {
    	Intent intent = new Intent();
    	/* 开启Pictures画面Type设定为image */
    	intent.setType("image/*");
    	/* 使用Intent.ACTION_GET_CONTENT这个Action */
    	intent.setAction(Intent.ACTION_GET_CONTENT);
    	/* 取得相片后返回本画面 */
    	startActivityForResult(intent, 0);
    }
    /**
     * Lets the user pick from the MediaStore external images collection; the caller chooses the
     * request code.
     */
    public void choseHeadImageFromGallery(int requestCode) {  
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        	startActivityForResult(intentFromGallery, requestCode);  
    }
    /**
     * Both helpers pass straight through to ImageUtils.
     */
    public Bitmap getBitmapFormUri(Activity ac, Uri uri){
    	return ImageUtils.getBitmapFormUri(ac, uri);
    }
    public static Bitmap compressImage(Bitmap image) {
        return ImageUtils.compressImage(image);
    }
	/**
	 * The request code only chooses the decoding path: 0 means gallery, 1 means camera, and
	 * anything else is -1, which setImageToView decodes nothing for. The target slot comes from
	 * flag_pic, set when the popup opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0: gallery, 1: camera
		int flag=(requestCode==0?0
				:(requestCode==1?1:-1));
		// -1 is Activity.RESULT_OK; a cancelled pick skips everything, so the slot's flag stays
		// unchanged.
		if(resultCode == -1){
			switch (flag_pic) {
			case 0:
				setImageToView(head, data,fileName,flag);
				headflag="0";
				break;
			// When the slot just filled is the current add slot, the next slot gets the add icon
			// and is enabled. Each case below repeats this step for its own successor.
			case 1:
				setImageToView(zhengshu1, data,fileName,flag);
				zhengshuflag[0]="0";
				if(imageAddNo==1){
					zhengshu2.setImageResource(R.mipmap.myeditcard_add);
					zhengshu2.setEnabled(true);
					imageAddNo = 2;
				}
				break;
				
			case 2:
				
				setImageToView(zhengshu2, data,fileName,flag);
				zhengshuflag[1]="0";
				if(imageAddNo==2){
					zhengshu3.setImageResource(R.mipmap.myeditcard_add);
					zhengshu3.setEnabled(true);
					imageAddNo=3;
				}
				break;
			case 3:
				setImageToView(zhengshu3, data,fileName,flag);
				zhengshuflag[2]="0";
				if(imageAddNo == 3){
					zhengshu4.setImageResource(R.mipmap.myeditcard_add);
					zhengshu4.setEnabled(true);
					imageAddNo=4;
				}
				break;
			case 4:
				setImageToView(zhengshu4, data,fileName,flag);
				zhengshuflag[3]="0";
				if(imageAddNo == 4){
					zhengshu5.setImageResource(R.mipmap.myeditcard_add);
					zhengshu5.setEnabled(true);
					imageAddNo=5;
				}
				break;
			// The fifth slot has no successor to unlock. It also needs a non-null intent unless
			// the result came from the camera.
			case 5:
				if (data != null || flag == 1) {
					setImageToView(zhengshu5, data,fileName,flag);
					zhengshuflag[4]="0";
				}
				break;
			}
		}
	    super.onActivityResult(requestCode, resultCode, data);  
	
	}
	/**
	 * Reads the image from fileDir/imagename, and only when the returned intent has extras. The
	 * full-quality JPEG is stored under imagename; for the head, the file is decoded a second time
	 * to show a round version.
	 */
	private void setImageToHeadView(ImageView imageView,Intent intent,String imagename) {    
		     Bundle extras = intent.getExtras();    
		    if (extras != null) {    
		    	  File f = new File(fileDir,imagename);  
		          Uri uri1 = Uri.fromFile(f);  
		        try {
		        	Bitmap bitmap=BitmapFactory.decodeStream(getContentResolver().openInputStream(uri1));
		        	imageView.setImageBitmap(bitmap);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					mapbitmap.put(imagename, outputStream.toByteArray());
						try {
							outputStream.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					outputStream.reset();
					if(imageView == head){
						imageView.setImageBitmap(ToRoundBitmap.toRoundBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri1))));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		    }    
		     
	} 
	/**
	 * 处理不同流程返回的图片
	 * 参数二:data 是所要处理的图片
	 * 参数三:fileName 是将处理完的图片进行保存命名
	 * 参数一:ivId 是处理完之后要在界面显示的 头像位置
	 * 
	 */
	private void setImageToView(ImageView ivId, Intent data, String fileName,int flag) {
		// Decodes the returned picture, shows it (round for the head), then stores a quality-100
		// JPEG of it in mapbitmap under fileName.
		Bitmap bitmap_pic=null;
		// The gallery path needs a non-null intent; it reads the picked image from the URI the
		// intent carries.
		if (flag == 0) {

			Uri uri2 = data.getData();
			if (uri2 != null) {
				bitmap_pic = getBitmapFormUri(this, uri2);
			}

		}
		if (flag == 1) {
			Uri uri = null;

			if (data != null) {
				uri = data.getData();
			}

			// When the camera result carries no URI, the picture is read from the file CameraUtils
			// reports as taken.
			if (uri == null) {
				String path = CameraUtils.getInstance()
						.getTakeImageFile().getAbsolutePath();
				try {

					// insertImage copies the file into MediaStore and returns a content URI
					// string, or null; with null, nothing is shown or stored.
					String inserted = MediaStore.Images.Media
							.insertImage(getContentResolver(), path, null,
									null);

					if (inserted != null) {
						bitmap_pic = getBitmapFormUri(this, Uri.parse(inserted));
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				bitmap_pic = getBitmapFormUri(this, uri);
			}

		}
		if (bitmap_pic != null) {

			if (ivId == head) {
				ivId.setImageBitmap(ToRoundBitmap.toRoundBitmap(bitmap_pic));
			} else {
				ivId.setImageBitmap(bitmap_pic);
			}
			// The bytes are captured before the buffer is reset; reset() empties it for the next
			// image.
			bitmap_pic.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			mapbitmap.put(fileName, outputStream.toByteArray());
			try {
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outputStream.reset();
		}

	}
	
	/**
	 * The head crop is square at 500x500; other images use a 1:2 aspect at 500x1000. The result is
	 * written to fileDir/imagename, and returnReson becomes the request code.
	 */
	public void cropRawPhoto(Uri uri,String imagename,int returnReson) { 
        File f = new File(fileDir,imagename);  
        Uri uri1 = Uri.fromFile(f);  
        if(imagename.equals("headimage.jpg")){
        	output_X = 500;  
        	output_Y = 500;  
        	out_X = 1;
        	out_Y = 1;
        }else{
        	out_X = 1;
        	out_Y = 2;
        	output_X = 500;  
            output_Y = 1000; 
        }
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");   
        intent.putExtra("aspectX", out_X);  
        intent.putExtra("aspectY", out_Y);  
        intent.putExtra("outputX", output_X);  
        intent.putExtra("outputY", output_Y);  
        // Intent extras overwrite by key, so the later "return-data" false is the value sent and
        // the image is delivered through EXTRA_OUTPUT.
        intent.putExtra("return-data", true);  
        intent.putExtra("scale", true);  
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);    
        intent.putExtra("return-data", false);    
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());    
        intent.putExtra("noFaceDetection", true); 
        startActivityForResult(intent, returnReson);  
    } 
	/**
	 * Bottom popup offering camera, gallery or cancel for one image slot. Creating it shows it at
	 * once.
	 */
	public class PopupWindows extends PopupWindow {
	    
	    public PopupWindows(Context mContext, View parent,int count) {
		    
	    	// Slot index and file name are stored in activity fields before anything is shown,
	    	// because the result arrives later in onActivityResult.
	    	flag_pic=count;
	    	switch(flag_pic){
	    	case 0:
	    		fileName="headimage.jpg"; 
	    		break;
	    	case 1:
	    		fileName="zhengshu1.jpg";
	    		break;
	    	case 2:
	    		fileName="zhengshu2.jpg";
	    		break;
	    	case 3:
	    		fileName="zhengshu3.jpg";
	    		break;
	    	case 4:
	    		fileName="zhengshu4.jpg";
	    		break;
	    	case 5:
	    		fileName="zhengshu5.jpg";
	    		break;
	    	}
		    View view = View.inflate(mContext, R.layout.item_popupwindows, null);

		    LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		    setWidth(LayoutParams.MATCH_PARENT);
		    setHeight(LayoutParams.MATCH_PARENT);
		    // A background drawable is set so that outside touches can close the popup along with
		    // setOutsideTouchable.
		    setBackgroundDrawable(new BitmapDrawable());
		    setFocusable(true);
		    setOutsideTouchable(true);
		    setContentView(view);

		    showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		    update();

		    Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		    Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		    Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		    bt1.setOnClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	// Without camera permission, this only asks for it and returns; the popup
		        	// stays open so the user can tap again once permission is granted.
		        	if (ContextCompat.checkSelfPermission(Newmyeditcard.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(Newmyeditcard.this, new String[] { Manifest.permission.CAMERA }, 1);
					} else {
						// Request code 1 selects the camera path in onActivityResult; fileName
						// tells CameraUtils which file to write.
						CameraUtils.getInstance().takePicture(Newmyeditcard.this, 1, fileName);
						dismiss();						
					}
		        }
		    });
		    bt2.setOnClickListener(new OnClickListener() { 

		        @Override
		        public void onClick(View v) {
		        	// Opens the picker with request code 0, then closes the popup.
		        	chosePic();
		        	dismiss();
		        }
		    });
		    bt3.setOnClickListener(new OnClickListener() {

		        @Override
		        public void onClick(View v) {
		            dismiss();
		        }
		    });
		}

}
	/**
	 * Rules are checked in order and only the first failing one shows a dialog and returns false.
	 * The email is optional but must pass CheckUtil.isEmail and stay within 50 characters. The
	 * address allows at most 500 characters. The backup phone rules follow, and the three text
	 * areas allow at most 130 characters each.
	 */
	private boolean check() {
		boolean isok = true;
		String s =email.getText().toString().trim();
		// The trimmed text is never null, so the email test runs exactly when the field is
		// non-empty.
		if(s!=null&&!"".equals(s) && !CheckUtil.isEmail(email.getText().toString().trim())){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("请输入正确的邮箱");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok =false;
		}else if(email.getText().toString().trim().length()>50){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("请输入正确的邮箱");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else if(address.getText().toString().trim().length()>500){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("地址信息最多500字");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else if(TextUtils.isEmpty(phone2.getText().toString().trim())&&!ishavePhonebake){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("备用电话不能为空");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else if(!CheckUtil.isMobileNO(phone2.getText().toString().trim())&&!TextUtils.isEmpty(phone2.getText().toString().trim())){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("备用电话格式错误");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else if(myjianli.length()>130){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("简历字数不能超过130字");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else if(myrongyu.length()>130){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("荣誉字数不能超过130字");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else if(myyeji.length()>130){
			MyDialog dialog=new MyDialog(this, false);
			dialog.setTitle("提示");
			dialog.setMessage("业绩字数不能超过130字");
			dialog.setLeftButtontext("确定");
			dialog.setLeftonListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			isok=false;
		}else{
			isok=true;
		}
		return isok;
	}
	/**
	 * Puts all credential slots into the disabled state that onCreate's loading step then
	 * selectively undoes.
	 */
	private void transToImageenable() {
		zhengshu1.setEnabled(false);
		zhengshu2.setEnabled(false);
		zhengshu3.setEnabled(false);
		zhengshu4.setEnabled(false);
		zhengshu5.setEnabled(false);
	}
	@SuppressWarnings("unused")
	private void request() {
		JSONObject jsonfinal = HttpUtils.initHttpRequestJson(this, Const.SERVICE_REQUEST_SYNC);
		JSONObject jsonservicePara = new JSONObject();
 		JSONObject jsonreqBizInfo = new JSONObject();
 		JSONArray credentialsList = new JSONArray();
 		
 		JSONObject zhengshulist1 = new JSONObject();
 		// Each entry carries its slot's flag, the id of the existing credential at the same index
 		// (empty when none exists), and Base64 image bytes only when a new image was picked.
 		zhengshulist1.put("credentialsFlag", zhengshuflag[0]); //0代表有，1代表无
 		zhengshulist1.put("credentialsUrl", "");
 		if(allBean.getCredentialsList().size()>=1){ 
 		zhengshulist1.put("id", allBean.getCredentialsList()
 				.get(0).getId());
 		}else{
 			zhengshulist1.put("id","");
 		}
 		if(zhengshuflag[0].equals("0")){
 			zhengshulist1.put("imgStr", Base64.encode(mapbitmap.get("zhengshu1.jpg")));
 		}else{
 			zhengshulist1.put("imgStr", "");
 		}
 		zhengshulist1.put("imgName", "zhengshu1.jpg");
 		credentialsList.add(zhengshulist1);
 		
 		JSONObject zhengshulist2 = new JSONObject();
 		zhengshulist2.put("credentialsFlag", zhengshuflag[1]); //0代表有，1代表无
 		zhengshulist2.put("credentialsUrl", "");
 		if(allBean.getCredentialsList().size()>=2){ 
 	 		zhengshulist2.put("id", allBean.getCredentialsList()
 	 				.get(1).getId());
 	 		}else{
 	 			zhengshulist2.put("id","");
 	 		}
 		if(zhengshuflag[1].equals("0")){
 			zhengshulist2.put("imgStr", Base64.encode(mapbitmap.get("zhengshu2.jpg")));
 		}else{
 			zhengshulist2.put("imgStr", "");
 		}
 		zhengshulist2.put("imgName", "zhengshu2.jpg");
 		credentialsList.add(zhengshulist2);
 		
 		JSONObject zhengshulist3 = new JSONObject();
 		zhengshulist3.put("credentialsFlag", zhengshuflag[2]); //0代表有，1代表无
 		zhengshulist3.put("credentialsUrl", "");
 		if(allBean.getCredentialsList().size()>=3){ 
 	 		zhengshulist3.put("id", allBean.getCredentialsList()
 	 				.get(2).getId());
 	 		}else{
 	 			zhengshulist3.put("id","");
 	 		}
 		if(zhengshuflag[2].equals("0")){
 			zhengshulist3.put("imgStr", Base64.encode(mapbitmap.get("zhengshu3.jpg")));
 		}else{
 			zhengshulist3.put("imgStr", "");
 		}
 		zhengshulist3.put("imgName", "zhengshu3.jpg");
 		credentialsList.add(zhengshulist3);
 		
 		JSONObject zhengshulist4 = new JSONObject();
 		zhengshulist4.put("credentialsFlag", zhengshuflag[3]); //0代表有，1代表无
 		zhengshulist4.put("credentialsUrl", "");
 		if(allBean.getCredentialsList().size()>=4){ 
 	 		zhengshulist4.put("id", allBean.getCredentialsList()
 	 				.get(3).getId());
 	 		}else{
 	 			zhengshulist4.put("id","");
 	 		}
 		if(zhengshuflag[3].equals("0")){
 			zhengshulist4.put("imgStr", Base64.encode(mapbitmap.get("zhengshu4.jpg")));
 		}else{
 			zhengshulist4.put("imgStr", "");
 		}
 		zhengshulist4.put("imgName", "zhengshu4.jpg");
 		credentialsList.add(zhengshulist4);
 		
 		JSONObject zhengshulist5 = new JSONObject();
 		zhengshulist5.put("credentialsFlag", zhengshuflag[4]); //0代表有，1代表无
 		zhengshulist5.put("credentialsUrl", "");
 		if(allBean.getCredentialsList().size()>=5){ 
         		zhengshulist5.put("id", allBean.getCredentialsList()
           				.get(4).getId());
 	 		}else{
 	 			zhengshulist5.put("id","");
 	 		}
 		if(zhengshuflag[4].equals("0")){
 			zhengshulist5.put("imgStr", Base64.encode(mapbitmap.get("zhengshu5.jpg")));
 		}else{
 			zhengshulist5.put("imgStr", "");
 		}
 		zhengshulist5.put("imgName", "zhengshu5.jpg");
 		credentialsList.add(zhengshulist5);
 		
 		jsonservicePara.put("credentialsList", credentialsList);
 		jsonservicePara.put("address", address.getText().toString().trim());
 		jsonservicePara.put("experience", myjianli.getText().toString().trim());
 		jsonservicePara.put("flag", headflag); //0代表有，1代表无
 		jsonservicePara.put("honour", myrongyu.getText().toString().trim());
 		jsonservicePara.put("email",email.getText().toString().trim());
 		jsonservicePara.put("mobilePhoneBak", phone2.getText().toString().trim());
 		jsonservicePara.put("performance", myyeji.getText().toString().trim());
 		jsonservicePara.put("photoUrl", "");
 		// For userType "2" the stored userId and userBoundCode swap places: userId becomes agentId
 		// and userBoundCode becomes salesmenNo.
 		String type = sPreferences.getString("userType","");
 		jsonservicePara.put("userType", type);
 		if("2".equals(type)){
 			jsonservicePara.put("salesmenNo", sPreferences.getString("userBoundCode",""));
 			jsonservicePara.put("agentId", sPreferences.getString("userId",""));
 		}else{
 			jsonservicePara.put("salesmenNo", sPreferences.getString("userId",""));
 			jsonservicePara.put("agentId", sPreferences.getString("userBoundCode",""));
 		}
 		
 		// Head image bytes are sent only after a new head picture was chosen; otherwise imgStr
 		// stays empty.
 		if(headflag.equals("0")){
 			jsonservicePara.put("imgStr", Base64.encode(mapbitmap.get("headimage.jpg")));
 		}else{
 			jsonservicePara.put("imgStr", "");
 		}
 		jsonservicePara.put("imgName", "headimage.jpg");
		
 		jsonreqBizInfo.put("servicePara", jsonservicePara);
 		jsonreqBizInfo.put("serviceName", "updateCardInfoDataAction");
 		
 		jsonfinal.put("reqBizInfo", jsonreqBizInfo);
 		
		String str = "";
		// The whole JSON text is DES-encrypted; if encryption throws, str keeps its initial empty
		// value.
		try {
			str = Des.encryptDES(jsonfinal.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finalHttp = new FinalHttp();
		// The encrypted text is posted as the single form field "requestJson" to
		// Const.SERVICE.URL.
		AjaxParams params = new AjaxParams("requestJson", str);
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A non-cancelable progress dialog covers the upload; both onSuccess and onFailure
				// dismiss it.
				pDialog = new ProgressDialog(Newmyeditcard.this);
				pDialog.setMessage("正在上传");
				pDialog.setCancelable(false);
				pDialog.show();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				pDialog.dismiss();
				// Success needs two codes: the outer response_code, then gstcservice_code inside
				// res_biz_info, both equal to SERVICE_RESPONSE_SUCCEED; otherwise the matching
				// error_msg is shown.
				JSONObject person = JSONObject.parseObject(t.toString());
				String responseCode=person.getString("response_code");
				if(!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)){
					Toast.makeText(Newmyeditcard.this, person.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)){
					JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
					String code=resBizInfoObj.getString("gstcservice_code");
					if(!Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
						Toast.makeText(Newmyeditcard.this, resBizInfoObj.getString("error_msg"), Toast.LENGTH_SHORT).show();
					}else if(Const.SERVICE_RESPONSE_SUCCEED.equals(code)){
						Toast.makeText(Newmyeditcard.this, "修改成功！", Toast.LENGTH_SHORT).show();
						// "issync" is committed before the activity finishes, so it is stored on
						// every successful save.
						sPreferences.edit().putString("issync", "yes").commit();
						Newmyeditcard.this.finish();
					}
				}
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a network failure the activity stays open with all edits and stored images
				// intact, so the user can retry.
				Toast.makeText(Newmyeditcard.this, "上传失败", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
				
			}
		});
	}
}
