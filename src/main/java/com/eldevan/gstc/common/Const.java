/*
 * Holds the app's shared settings as static fields. initDate reads STATUS, picks one server
 * environment and fills the SERVICE_* host fields. The nested classes BDPush, SERVICE and Html_Url
 * build full URLs from those hosts when each one is first initialized. Those URLs are static
 * finals computed only once, so initDate must run, with STATUS already set, before any of those
 * nested classes is touched, and a later change of STATUS does not rebuild them. The storage paths
 * are fixed when Const itself is first loaded, and initDb opens the database and shares the handle
 * here and on the application object.
 */
package com.eldevan.gstc.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.eldevan.gstc.CommonApplication;
import com.eldevan.gstc.db.DBManager;

import java.io.File;

/**
 * 常量
 */
public class Const {

	// Capture New Picture File
	public static File ORIGINAL_PHOTO;

	// Save Picture After Paint File
	public static File CROP_PHTO;
	public static File CROP1_PHOTO;

	/**
	 * The two request codes differ, so a result that comes back for an upload photo can be told
	 * apart from one for a payment photo.
	 */
	public static final int REQUESTCODE = 1; // 拍照上传
	public static final int PAYREQUESTCODE = 11;// 拍照支付
 /**
  * Assigned only by initDb in this class and null until it has run.
  */
 public static SQLiteDatabase db;
	public static float SCREENSCALE = 0.59f;

	/**
	 * Both start at zero and nothing here sets them, so code that divides by them must wait until
	 * they have been assigned.
	 */
	public static int SCREENW = 0, SCREENH = 0;

	// 当前IP地址状态 0：内网开发 1：测试 2：生产 3：外网开发 4：准生产 5：新测试 6：验证 7：实盘
	public static String TAG_CRASH = "";
	/**
	 * Chooses the branch taken in initDate; the default "2" selects the production hosts. It must
	 * be set before initDate runs and must not be null, since initDate calls equals on it.
	 */
	public static String STATUS = "2";

	public static String STATUS_NAME = "";
	/**
	 * Stays empty until initDate matches a status; initDate then sets it to "1" for statuses 2 and
	 * 4 and to "2" for every other known status.
	 */
	public static String SERVICE_TYPE = "";
	public static String STATUS_DOWNLOAD_URL = "";
	public static String SERVICE_IP;
	public static String SERVICE_BD_IP;
	public static String SERVICE_CORDOVA_PATH;
	public static String SERVICE_H5_ONLINE_IP;
	public static String SERVICE_USER_PHOTO_IP;// 用户头像
	public static String SERVICE_MYCARDCESHI_IP;
	public static String SERVICE_FIND_IP;
	public static String SERVICE_PAYMENT_IP;

	public static void initDate(){

		if(STATUS.equals("0")){//内网开发
			STATUS_NAME="内网开发";
			SERVICE_TYPE = "2";
			// The two development branches leave the download URL empty, and status 3 also leaves
			// the push and payment hosts empty, so URLs built from those fields have no host.
			STATUS_DOWNLOAD_URL="";
			SERVICE_IP ="203.0.113.1:7001";
			SERVICE_BD_IP ="203.0.113.2:9001";
			SERVICE_CORDOVA_PATH="offlineZip-develop";
			SERVICE_H5_ONLINE_IP="203.0.113.1:7001";
			SERVICE_USER_PHOTO_IP="203.0.113.1:80";// 用户头像
			SERVICE_MYCARDCESHI_IP="203.0.113.1:80";
			SERVICE_FIND_IP="";
			SERVICE_PAYMENT_IP="203.0.113.1:7001";

		}else if(STATUS.equals("1")){//外网测试
			STATUS_NAME = "测试";
			SERVICE_TYPE = "2";
			STATUS_DOWNLOAD_URL = "http://203.0.113.3/m/m20/";//测试下载路径
			SERVICE_IP = "203.0.113.4:8004";
			SERVICE_BD_IP = "203.0.113.4:7001";
			SERVICE_CORDOVA_PATH = "offlineZip-UAT";
			SERVICE_H5_ONLINE_IP = "203.0.113.4:8004";
			SERVICE_USER_PHOTO_IP = "203.0.113.4:8003";// 用户头像
			SERVICE_MYCARDCESHI_IP = "203.0.113.4:8003";
			SERVICE_FIND_IP = "203.0.113.4:8004";
			SERVICE_PAYMENT_IP = "203.0.113.4:8004";

		}else if(STATUS.equals("2")){//外网生产
			STATUS_NAME = "生产";
			// Production and pre-production (status 4) are the only branches that set SERVICE_TYPE
			// to "1", and they share the same push, photo and payment hosts.
			SERVICE_TYPE = "1";
			STATUS_DOWNLOAD_URL = "http://203.0.113.3/m/tc20/";//生产下载路径
			SERVICE_IP ="portal.example:8081";
			SERVICE_BD_IP ="203.0.113.5:7091";
			SERVICE_CORDOVA_PATH="offlineZip-prod";
			SERVICE_H5_ONLINE_IP="portal.example:8081";
			SERVICE_USER_PHOTO_IP="203.0.113.6:8080";// 用户头像
			SERVICE_MYCARDCESHI_IP="203.0.113.6:8080";
			SERVICE_FIND_IP="portal.example:8081";
			SERVICE_PAYMENT_IP="pay.example:7022";

		}else if(STATUS.equals("3")){//外网开发
			STATUS_NAME="外网开发";
			SERVICE_TYPE = "2";
			STATUS_DOWNLOAD_URL="";
			SERVICE_IP ="203.0.113.4:8013";
			SERVICE_BD_IP="";
			SERVICE_CORDOVA_PATH="offlineZip-develop";
			SERVICE_H5_ONLINE_IP="203.0.113.4:8013";
			SERVICE_USER_PHOTO_IP="203.0.113.4:8012";// 用户头像
			SERVICE_MYCARDCESHI_IP="203.0.113.4:8012";
			SERVICE_FIND_IP="203.0.113.4:8013";
			SERVICE_PAYMENT_IP="";

		}else if(STATUS.equals("4")){//准生产
			STATUS_NAME="准生产";
			SERVICE_TYPE = "1";
			STATUS_DOWNLOAD_URL="http://203.0.113.3/m40/"; // 准生产下载路径
			SERVICE_IP="203.0.113.7:8080";
			SERVICE_BD_IP ="203.0.113.5:7091";
			SERVICE_CORDOVA_PATH="offlineZip-prod";
			SERVICE_H5_ONLINE_IP="203.0.113.7:8080";
			SERVICE_USER_PHOTO_IP="203.0.113.6:8080";// n连接工单生产的头像
			SERVICE_MYCARDCESHI_IP="203.0.113.6:8080";
			SERVICE_FIND_IP="203.0.113.7:8080";
			SERVICE_PAYMENT_IP="pay.example:7022";
		}else if(STATUS.equals("5")){//新测试
			STATUS_NAME="新测试";
			SERVICE_TYPE = "2";
			STATUS_DOWNLOAD_URL="http://203.0.113.3/m40/";//新测试下载路径
			// Statuses 5, 6 and 7 point every service except push at one host and differ only in
			// the port.
			SERVICE_IP="203.0.113.8:7040";
			SERVICE_BD_IP="203.0.113.5:7091";
			SERVICE_CORDOVA_PATH="offlineZip-UAT";
			SERVICE_H5_ONLINE_IP="203.0.113.8:7040";
			SERVICE_USER_PHOTO_IP="203.0.113.8:7040";
			SERVICE_MYCARDCESHI_IP="203.0.113.8:7040";
			SERVICE_FIND_IP="203.0.113.8:7040";
			SERVICE_PAYMENT_IP="203.0.113.8:7040";
		}else if(STATUS.equals("6")){//验证
			STATUS_NAME= "验证";
			SERVICE_TYPE = "2";
			STATUS_DOWNLOAD_URL="http://203.0.113.3/m40/";
			SERVICE_IP="203.0.113.8:7036";
			SERVICE_BD_IP="203.0.113.5:7091";
			SERVICE_CORDOVA_PATH="offlineZip-UAT";
			SERVICE_H5_ONLINE_IP="203.0.113.8:7036";
			SERVICE_USER_PHOTO_IP="203.0.113.8:7036";
			SERVICE_MYCARDCESHI_IP="203.0.113.8:7036";
			SERVICE_FIND_IP="203.0.113.8:7036";
			SERVICE_PAYMENT_IP="203.0.113.8:7036";
		}else if(STATUS.equals("7")){//实盘
			STATUS_NAME="实盘";
			SERVICE_TYPE = "2";
			STATUS_DOWNLOAD_URL="http://203.0.113.3/m40/";
			SERVICE_IP="203.0.113.8:7060";
			SERVICE_BD_IP="203.0.113.5:7091";
			SERVICE_CORDOVA_PATH="offlineZip-UAT";
			SERVICE_H5_ONLINE_IP="203.0.113.8:7060";
			SERVICE_USER_PHOTO_IP="203.0.113.8:7060";
			SERVICE_MYCARDCESHI_IP="203.0.113.8:7060";
			SERVICE_FIND_IP="203.0.113.8:7060";
			SERVICE_PAYMENT_IP="203.0.113.8:7060";
		}
	}
	//分享统计的参数
	public static String SHARE_INFO_COUNT = "http://share.example/mobile/restful/activityShareRecord";


	public static String SERVICE_EDITION = "01";// 版本号
	public static String SERVICE_RESPONSE_SUCCEED = "01";// 调用服务后返回成功

	// 移动端服务接口请求方式传值
	public static String SERVICE_REQUEST_LOGIN = "200000000";// 登录
	/**
	 * The request codes are plain strings, so their numeric order has no effect; for example,
	 * 200000024 is declared before 200000022.
	 */
	public static String SERVICE_REQUEST_CPASSWORD = "200000001";// 修改密码
	public static String SERVICE_REQUEST_FPASSWORD = "200000002";// 忘记密码
	public static String SERVICE_REQUEST_BEHAVIOR = "200000003";// 统计手机上点击的按钮
	public static String SERVICE_REQUEST_SPLASH = "200000004";// 获取服务器时间
	public static String SERVICE_REQUEST_SYNC = "200000006";//同步 投保单号
	public static String SERVICE_REQUEST_ADDPEOPLE = "200000007";//新增个人客户
	public static String SERVICE_REQUEST_ADDGROUP = "200000008";//新增团体客户
	public static String SERVICE_REQUEST_DELETEPEOPLE = "200000009";//删除个人客户
	public static String SERVICE_REQUEST_DELETEGROUP = "200000010";//删除团体客户

	public static String SERVICE_REQUEST_MYCARD = "200000011";//我的名片
	public static String SERVICE_REQUEST_DAYSTUDYSYN = "200000024";//拉去线上数据
	public static String SERVICE_REQUEST_POSTACTIVITY="200000022";//转发活动

	public static String SERVICE_REQUEST_RENEWALINSURANCECOUNT="200000050";//续保提醒条数
	public static String SERVICE_REQUEST_RENEWALINSURANCEBACK="200000051";//保单到期提醒


	public static String SERVICE_REQUEST_DAYSTUDYINSERT = "200000025";//上传数据

	public static String SERVICE_SENDER = "60";// 发送者，无用
	public static String SYSTEM_BEHAVIOR = "10";// 统计

	//FIND 转发接口
	public static String SERVICE_VERSION= "V1.0.0";// 服务版本号
	public static String SERVICE_USER="<SERVICE_USER>";// 口令账户
	public static String SERVICE_PASSWORD="<SERVICE_PASSWORD>";// 口令密码
	//大客户转发接口
	public static String SERVICE_NAME="/gstcinterface/GstcSecureInterfServlet.do";
	public static String SERVICE_BOUND_JS="/gstchtmlproject/";


	// 数据存储位置
	public static final String PACKAGE_NAME = "com.eldevan.gstc";

	/**
	 * Built from two literals, so it is a compile-time constant pointing into the app's private
	 * files directory and needs no storage lookup.
	 */
	public static final String PATH_H5CACHE = "/data/data/" + PACKAGE_NAME + "/files/Eldevan/";

	/**
	 * These paths are evaluated once, when Const is first loaded. Concatenation turns the File
	 * returned by Environment into its path text, and each path ends with a slash so a file name
	 * can be appended directly.
	 */
	public static final String DATA_BASE_PATH = Environment.getExternalStorageDirectory() + "/Chinalifegif/";
	public static final String DOWNLOAD_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
	public static final String OCR_BASE_PATH = Environment.getExternalStorageDirectory() + "/EldevanOCR/";
	/**
	 * Unlike the paths above, this one has no trailing slash, so the face photo paths below add
	 * their own "/".
	 */
	public static final String IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	public static final String APK_BASE_PATH = Environment.getExternalStorageDirectory() + "/EldevanApk/";
	public static final String UPDATEDATEORIGINAL = "2016-09-23 18:00:00";

	public static String FACE_REGIST_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/regist.jpg";// 注册照路径
	public static String FACE_LOGIN_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/login.jpg";// 登录照路径
	/**
	 * Both addresses are fixed literals, so initDate does not change them whatever STATUS is.
	 */
	public static String PATH_UPLOADZOOMIMAGE = "http://203.0.113.4:8004/gstchtmlproject/recognitionFromSubmitByteArray.do";//上传服务器图片
	public static String ShareRecord_DES = "http://203.0.113.4:8004/gstchtmlproject/AESEncryptMethod.do";//分享活动判断是否二次分享

	public static class APPInfo {

		public static final String LOGIN_VERSION = "loginVersion";// 登录后台版本号
		public static final String LOGIN_KEY = "loginPage";// 登录平台
	}

	// 用户信息
	public static class UserInfo {
		/**
		 * Each field is a constant string with a literal value, so Java inlines it into the code
		 * that uses it; changing a value needs those callers to be recompiled.
		 */
		public static final String USER_PASSWORD = "password";
		public static final String LOCK_PASSWORD = "lock_password";
		public static final String IS_IN_USE = "lockpwdIsInUser";// 是否启用密码锁
		public static final String F_IS_IN_USE = "FingerprintIsInUser";// 是否启用指纹锁
		public static final String USER_ID = "userId";
		public static final String USER_SESSION_ID = "userSessionId";
		public static final String USER_BRANCH_LEVEL = "userBranchLevel";
		public static final String USER_Bound_Code = "userBoundCode";// 渠道code，移动职场使用
		public static final String USER_Bound_Name = "userBoundName";// 渠道Name，移动职场使用
		public static final String USER_CHANNEL_CODE = "userChannelCode";
		public static final String USER_TYPE = "userType";
		public static final String USER_NAME = "userName";
		public static final String USER_ORG_CODE = "userOrgCode";
		public static final String USER_ORG_NAME = "userOrgName";
		public static final String USER_SHOUID = "userShouId";// 主管code
		public static final String USER_SHOUNAME = "userShouName";// 主管名字
		public static final String USER_PHOTO_URL = "userphotoUrl";//用户头像
		public static final String USER_AGENT_TYPE = "userAgentType";// 代理人类型
		public static final String INSPECTION_COUNT = "inspectionCount";// 验车提醒条数
		public static final String CARINFO_STATUS = "carInfoStatus";
		public static final String CARINFO_TYPE = "carInfoFunTypeDetail";
		public static final String LOGIN_STATUS = "loginStatus";


		public static final String SP_ACCENT = "SpeechConstantAccent";//当前录入语音输入方言

		//AutoCoInterface 自动化接口 获取续保数量
		public static final String INSURE_REQUEST_TYPE = "insureRequestType";
		public static final String INSURE_REQUEST_SERIAL_NUMBER = "insureRequestSerialNumber";
		//验证码接口  获取方式
		public static final String OrgldL2="orgldL2";
		public static final String OrgldLName2="orgldLName2";
		public static final String IsSeat="isSeat";//判断是否坐席


		// 个人客户同步信息
		public static final String CUSTOMER_PEOPLESYNCTIME = "customer_peoplesynctime";// 个人客户同步时间
		public static final String FLOATNOTIFICATION_ISSYNC = "floatnotification_issync";//个人团队客户同步时间
		public static final String CUSTOMER_INDIVIDUAL_ISSYNC = "individual_is_sync";// 个人---个人客户信息同步（0待同步，1：已更新，2：待创建，3：已创建，）
		public static final String CUSTOMER_INDIVIDUAL_ADDRESULT = "individual_is_add";// 个人---个人客户新增结果（null为待创建，0为失败，1为成功）
		// 团体客户同步信息
		public static final String CUSTOMER_GROUPSYNCTIME = "customer_groupsynctime";// 团体客户同步时间
		public static final String CUSTOMER_GROUP_ISSYNC = "groupcustomer_is_sync";// 团队---团队客户信息同步（0待同步，1：已更新，2：待创建，3：已创建，）
		public static final String CUSTOMER_GROUP_ADDRESULT = "group_is_add"; // 团队---团队客户新增结果（null为待创建，0为失败，1为成功）
		// 机构客户同步信息
		public static final String CUSTOMER_ORGANIZATIONSYNCTIME = "customer_organizationtime";// 机构客户同步时间
		public static final String CUSTOMER_ORG_ISSYNC = "organization_is_sync";// 机构---个人机构客户信息同步（0待同步，1：已更新）
		// 保单同步信息
		public static final String CUSTOMER_INSURANCESYNCTIME = "customer_insurancetime";// 保单客户同步时间
		public static final String CUSTOMER_INSURANCE_ISSYNC = "insurance_is_sync";// 保单客户信息同步时间<包括个人团体和机构>
		// 我的名片车辆同步信息
		public static final String NOCAR_NOCAR_ISSYNC = "nocar_is_sync";// 团队---名片客户信息同步（0待同步，1：已更新，）

	}
	public static class BDPush {
		public static final String SERVICE_BD_URL = "http://" + SERVICE_BD_IP + "/SFAPUSH/serviceEngin.do";
		/**
		 * These four keys are compile-time constants, but SERVICE_BD_URL above is not, because it
		 * reads a non-final field.
		 */
		public static final String  USER_ID= "userId";              //用户id
		public static final String  CHANNEL_ID= "channelId";        //频道id
		public static final String  REQUEST_ID= "requestId";        //设备id
		public static final String  APP_ID= "appid";                 //app id

	}
	public static class SERVICE {

		public static final String URL = "http://" + SERVICE_IP + SERVICE_NAME;

		/**
		 * Only the folder name varies by status: offlineZip-develop, offlineZip-UAT or
		 * offlineZip-prod.
		 */
		public static final String URL_CORDOVA_JS = "http://bucket.example/" + SERVICE_CORDOVA_PATH + "/CordovaJsAndroid.zip";
		public static final String URL_USER_PHOTO = "http://" + SERVICE_USER_PHOTO_IP;//用户头像
		public static final String URL_H5_ONLINE = "http://" + SERVICE_H5_ONLINE_IP;
		public static final String URL_MYCARDIMAGE = "http://" + SERVICE_MYCARDCESHI_IP;// 我的名片二维码

		public static final String GSTC_PAYMENT_URL = "http://" + SERVICE_PAYMENT_IP + "/gstcpayment/sharelink.do";//转发链接
    }

	public static class Html_Url {
		/**
		 * Addresses that end with "?" let callers append query parameters directly.
		 */
		public static final String FIND_URL = "http://"+Const.SERVICE_FIND_IP+"/gstchtmlproject/find/find.html?";
		/**
		 * The only address in this class that does not follow STATUS.
		 */
		public static final String YAN_URL = "http://203.0.113.9:8080/veriCar/getVeriCarCode.do";// 验车剩余次数
		public static final String PROPERTY_BOUND_URL = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/getBoundHtml.do";//移动职场
		public static final String MY_ACTIVITY = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/myactivity/activity.html?";//我的活动
		public static final String RenewalInsurance_HTML="http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/carInsurance/queryRenawalList.do?";//续保提醒
		public static final String NO_CAR_INSURE = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlprojectnCarnCar/nonAutoInsurance.do";//无名片投保单中获取保单类型
		public static final String NO_CAR_RENEWAL = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/getPolicyDetail.do";// 无名片保单续保好友处理

		/**
		 * Holds the same address as RECENT_CLAIM below, so the two always resolve to the same
		 * page.
		 */
		public static final String RECENT_CLAIM_RENEWAL = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/getflowDetail.do?";// 有名片最近理赔续保
		public static final String CAR_RENEWAL_NOTIC = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/carInsurance/carRenewalTrackList.do?";// 名片到期续保统计
		public static final String MSG_NOTIC = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/pushMsg/msg.do?";// 发现 提醒信息
		public static final String RECENT_CLAIM = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/getflowDetail.do?";// 发现 最近理赔

		/**
		 * These detail pages all sit on SERVICE_H5_ONLINE_IP, so they move together when initDate
		 * switches environments.
		 */
		public static final String CUSTOMER_PERSON = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/customer/getPersonCustomer.do";// 个人客户查看页面详情
		public static final String CUSTOMER_GROUP = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/customer/getGroupCustomer.do";// 团队客户查看页面详情
		public static final String CUSTOMER_POLICY = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/getPolicyDetail.do";// 保单详情
		public static final String CUSTOMER_ORG = "http://"+SERVICE_H5_ONLINE_IP+"/gstchtmlproject/organCustomer/organCustomer.html";// 机构客户查看页面详情

	}

	/**
	 * 初始化数据库
	 */
	public static void initDb(Context context) {
		// Each call opens the database through DBManager and replaces both references with the new
		// handle, so Const.db and the application's db field always point to the same handle.
		DBManager dbManager = new DBManager(context);
		db = dbManager.openDatabase();
		// The cast requires the application context to be a CommonApplication; any other
		// Application type throws ClassCastException here, after db has already been assigned.
		CommonApplication MyApplication = (CommonApplication) context.getApplicationContext();
		MyApplication.db = db;

	}

}
