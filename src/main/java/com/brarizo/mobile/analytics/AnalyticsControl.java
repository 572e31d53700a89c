/*
 * Mirrors the current activity's clickable views and screenshots to a remote tool, and reports
 * clicks on configured views. mHandler runs on the looper of the thread that built the singleton.
 * It rescans the view tree on layout changes, list scroll stops and timer ticks, fills list, and
 * installs one shared accessibility delegate that maps click events to ConfigView entries. The
 * worker HandlerThread (handler) owns shake detection, the socket and uploads: a shake opens the
 * socket and triggers FIRST_SEND, and ACCEPT_CONNETION starts a 5-second timer. Each tick makes
 * mHandler pass views plus a screenshot to handler, which uploads only when the screenshot's MD5
 * changed. Nothing happens until startMars or startMarsConfig sets isStartMars.
 */
package com.brarizo.mobile.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.brarizo.mobile.BfdAgent;
import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.datatype.ClickViewType;
import com.brarizo.mobile.datatype.ConfigView;
import com.brarizo.mobile.datatype.UploadType;
import com.brarizo.mobile.utils.BFDLog;
import com.brarizo.mobile.utils.MarsJsonUtil;
import com.brarizo.mobile.utils.ScreemShotUtils;
import com.brarizo.mobile.utils.ShakeListenerUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is both the scroll listener put on every scanned AbsListView and the global layout
 * listener on the decor root, so both callbacks end up asking mHandler for a rescan.
 */
@SuppressLint("NewApi")
public class AnalyticsControl implements AbsListView.OnScrollListener, ViewTreeObserver.OnGlobalLayoutListener{
	/**
	 * The worker handler handles SHAKE_SUCCESS, START_THREAD, the two CONNETION codes,
	 * SEND_MESSAGE, LOOP_START_SCREEM, CLOSE_SOCKET and GET_CONFIGRATION. mHandler handles NORMAL,
	 * LOOP_LISTENER and FIRST_SEND, and relays FIRST_SEND on to the worker.
	 */
	public static final int SEND_MESSAGE = 20;
	public static final int SHAKE_SUCCESS = 10;
	public static final int START_THREAD = 30;
	public static final int ACCEPT_CONNETION = 40;
	public static final int DENY_CONNETION = 50;
	public static final int LOOP_LISTENER = 60;
	public static final int LOOP_START_SCREEM = 70;
	public static final int FIRST_SEND = 80;
	public static final int GET_CONFIGRATION = 100;
	public static final int CLOSE_SOCKET = 110;
	public static final int NORMAL = 1000;
	
	private Context context;
	/**
	 * Holds the MD5 of the last screenshot string the socket accepted; an equal MD5 on a later
	 * tick means an unchanged screen, so only a heartbeat goes out.
	 */
	private String lastMd5="";
	Handler handler;
	/**
	 * isConnect becomes true only on ACCEPT_CONNETION; isCloseSocket lets SHAKE_SUCCESS open at
	 * most one socket until FIRST_SEND finds no screenshot and re-arms it.
	 */
	public boolean isConnect;
	public boolean isCloseSocket = true;
	private HandlerThread mHandlerThread;
	private boolean isStartMars;
	private SensorManager mSensorManager;
	private ShakeListenerUtils shakeUtils;
	private int statusBarHeight;
	View rootView ;
	public Activity activity;
	/**
	 * Sampled at the start of each mHandler message and compared again before the view list and
	 * screenshot are copied, so a rotation in between yields an empty upload.
	 */
	private boolean isPortrait;
	
	private static AnalyticsControl analyticsControl;
	
	/**
	 * Creates the instance lazily on the first call; mHandler is built at that moment with no
	 * looper argument, so the first call needs a thread with a looper.
	 */
	public static AnalyticsControl getInstance(){
		if(analyticsControl == null){
			analyticsControl =  new AnalyticsControl();
		}
		return  analyticsControl;
	}

	/**
	 * 得到当前的横竖屏状态
	 * @return 一开始默认为竖屏   true
	 */
	protected boolean getOrientation() {
		// Without an activity or its resources, the result depends only on isPortrait; with one,
		// only landscape returns false and every other orientation returns true.
		if(activity == null || activity.getResources() == null ){
			if(isPortrait){
				return false;
			}
		}else {
			if(activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT){

			}else if(activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Has no worker thread, so handler stays null unless startMars also ran: mHandler still
	 * rescans and binds click delegates but never forwards an upload.
	 */
	public void startMarsConfig(Context context){
		isStartMars = true;
		this.context = context;
		//得到 overflow menu button  的类
		initActionOverflowMenuButton();
		//将UI线程的handler  绑定到listencontrol中    也就是ui线程
		ListenerControl.getInstance().bindHandler(mHandler);
	}
	
	/**
	 * Every case below runs on the worker thread, while view scans stay on mHandler; the method
	 * ends by queuing START_THREAD so shake listening starts there.
	 */
	public void startMars(final Context context){
		isStartMars = true;
		this.context = context;
		mHandlerThread = new HandlerThread("listener_thread");
		//开始线程     这里面的代码是在handlerthread 所在的线程中执行的  他的实例化在主线程中
		mHandlerThread.start();
		//这里的looper 是 handlerthread  所在线程的   listencontrol 里的handler        
		//是ui线程的handler  和   handlerthread所在线程的 looper   (looper 是 和MessageQueue 关联在一起    messageQueue 和 线程关联在一起)
		handler = new Handler(mHandlerThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only messages built by mHandler carry an UploadType; empty messages leave data
				// null, so only the upload cases read it.
				UploadType data = null;
				if(msg.obj != null) {
					data = (UploadType) msg.obj;
				}
				switch (msg.what) {
				case GET_CONFIGRATION:
					MarsConfig.getMarsConfig(context);
					break;

				case SHAKE_SUCCESS:
					if(isConnect==false && isCloseSocket){
						// Hands this worker handler to the socket manager, then asks mHandler to
						// scan the views and take the first screenshot.
						AnalyticsSocketManager.getInstance().startSocket(this);
						isCloseSocket = false;
						mHandler.sendEmptyMessage(FIRST_SEND);
					}
					break;
				case SEND_MESSAGE:
					updateScreemShot(data,false);
					break;
				case START_THREAD:
					startShake();
					break;
				case ACCEPT_CONNETION:
					// Order: vibrate, mark the session connected, drop the shake listener, then
					// start the screenshot timer.
					shakeUtils.startVibrator();
					isConnect = true;
					stopShake();
					startScreemShot();
					break;
				case DENY_CONNETION:
					closeSocket();
					break;
				case LOOP_START_SCREEM:
					updateScreemShot(data,false);
					break;
				case CLOSE_SOCKET:
					closeSocket();
					break;
				case FIRST_SEND:
					// Clearing lastMd5 makes the first screenshot always count as new; with no
					// bitmap, isCloseSocket is reset so a later shake can try again.
					lastMd5="";
					if(data.bitmap==null){
						isCloseSocket = true;
					}
					updateScreemShot(data, true);
					break;
				default:
					break;
				}
			}
		};
		//给socket线程发消息 开启摇一摇监听
		handler.sendEmptyMessage(START_THREAD);
	}
	
	public void closeSocket(){
		// Cancels the screenshot loop before stopping the socket so no further ticks get queued.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		AnalyticsSocketManager.getInstance().stopSocket();
			}
	
	/**
	 * 获取当前 activity 对应的 ConfigView 元素
	 */
	private void getCurrentMarsView(Activity activity ,List<ConfigView> configViews) {
		// Refills currentConfigViews with the configs whose class name equals this activity's
		// simple name; a null activity leaves the previous contents in place.
		if(activity == null){
			return;
		}
		String activityName =  activity.getClass().getSimpleName();
			currentConfigViews.clear();
			int size = configViews.size(); 
			for (int i = 0; i < size; i++) {
				ConfigView view = configViews.get(i);
					if(activityName.equals(view.getCur_class_name())){
						currentConfigViews.add(view);
					}
				}
		
	}
	/**
	 * 
	 * @param view   触发点击的view对象
	 * @param configView  对应的配置记录
	 * @param viewType   点击对象的所有信息
	 */
	public void triggerClick(final View view ,final ConfigView configView, final ClickViewType viewType){
		// While connected, the click is posted to the worker and sent to the socket as
		// simulate_click instead of being logged; otherwise it is logged as MarsEvent only when
		// the config takes effect.
		if(Configuration.getInstance().getDebugMode()){
			BFDLog.e("触发了点击事件---");
		}
		if(isConnect){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					AnalyticsSocketManager.getInstance().sendMsg(MarsJsonUtil.getSimulateStrig(activity, configView,"simulate_click",viewType),activity);
				}
			});
		}else {
			if(configView.getTake_effect()){
				HashMap<String, Object> params = MarsJsonUtil.getMarsParams(activity,configView,viewType);
				BfdAgent.userAction(activity, "MarsEvent", params);
			}
		}
		
	}
	
	/**
	 * Both fields are non-null only while the screenshot loop is scheduled; closeSocket cancels
	 * and nulls both.
	 */
	Timer timer = null;
	TimerTask timerTask = null;
	
	private void startScreemShot(){
		// If either field is set, a loop already exists, so a repeated ACCEPT_CONNETION does not
		// start a second timer.
		if(timer == null ){
			if(timerTask != null){
				return;
			}
		}else {
			return;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only posts LOOP_LISTENER; the view scan
				// and screenshot happen on mHandler's thread.
				mHandler.sendEmptyMessage(LOOP_LISTENER);
			}
		};
		// The first tick fires at once, then every 5000 ms.
		timer.schedule(timerTask,0, 5000);
	}
	
	
	public void updateScreemShot(final UploadType uploadType,final boolean isFirstSendData){
		// Posted rather than run inline, so when called from the worker's handleMessage it runs
		// after messages already queued there.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
					// Uploads only with a screenshot and either the first send or a live
					// connection; every other path sends a heartbeat. Example: two ticks on an
					// unchanged screen give equal MD5s, so the second tick sends only a heartbeat.
					if((isFirstSendData && uploadType.bitmap != null)|| (isConnect && uploadType.bitmap != null)){
						String bitMapString =  ScreemShotUtils.bitmaptoString(uploadType.bitmap);
						String curMd5 = ScreemShotUtils.stringToMD5(bitMapString);
						
						if(!lastMd5.equals(curMd5)){
							if(Configuration.getInstance().getDebugMode()){
								BFDLog.e("lastPicMd5="+lastMd5+";"+"curPicMd5="+curMd5);
							}
							boolean sendsuccess = upLoad(bitMapString,isFirstSendData,uploadType.list);
							if(sendsuccess){
								// lastMd5 advances only on a successful send, so a failed or
								// skipped upload is tried again on the next tick.
								lastMd5 = curMd5;
							}else {
								if(Configuration.getInstance().getDebugMode()){
									BFDLog.e("");
								}
								AnalyticsSocketManager.getInstance().sendMsg(MarsJsonUtil.getHeartStrig("heart_beat"),activity);
							}

						}else {
							AnalyticsSocketManager.getInstance().sendMsg(MarsJsonUtil.getHeartStrig("heart_beat"),activity);
						}
					}else {
						AnalyticsSocketManager.getInstance().sendMsg(MarsJsonUtil.getHeartStrig("heart_beat"),activity);
					}
					// The list is the UploadType's own copy and the bitmap is recycled here, so
					// each UploadType is used once.
					uploadType.list.clear();
					if(uploadType.bitmap != null){
						uploadType.bitmap.recycle();
						uploadType.bitmap = null;
						System.gc();
					}
				}
		});
	}

	

	/**
	 * Returns false without sending when this is not the first send and there is no connection, or
	 * when no clickable views were collected; a false result leaves lastMd5 unchanged.
	 */
	public boolean upLoad(String bitString,boolean isFirstSendData,List<ClickViewType> list) {
		if(!isFirstSendData){
			if(!isConnect){
				return false;
			}
		}
		if (list.size() == 0) {
			return false;
		}
		return AnalyticsSocketManager.getInstance().sendMsg(MarsJsonUtil.getJsonStrig(activity,list,"phone_connection",bitString, isFirstSendData), activity);
	}
	
	/***
	 * 获取当前 window 包含的所有  view
	 */
	public void getAllChildViews() {
		// Detaches the layout listener from the previous root first, so it stays registered only
		// on the newest root.
		if(rootView != null){
			removeOnGlobalLayoutListener(rootView);
		}
		// Clears the old list object in place before the field is replaced, so a reference
		// obtained from getCurrentCLickViewList becomes empty.
		list.clear();
		// Drops saved delegates and scroll listeners whose activity is destroyed or finishing, so
		// the maps stop holding dead views.
		removeGoneViews();
		if(activity == null){
			return ;
		}
		if(activity.getWindow() == null){
			return ;
		}
		rootView = activity.getWindow().getDecorView().getRootView();
		//得到状态栏高度
		this.statusBarHeight = ScreemShotUtils.getStatusBar(activity);
		// 获取所有view
		 list = getAllChildViews(rootView , new ArrayList<String>(), new ArrayList<Integer>() ,0 ,rootView.getHeight());
		//给根布局添加布局监听器
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
	}
	private void removeGoneViews() {
		Iterator<View> viewIterator = map.keySet().iterator();
		while (viewIterator.hasNext()) {
			if (isViewGone(viewIterator.next())) {
				viewIterator.remove();
			}
		}
		Iterator<AbsListView> listIterator = listener_map.keySet().iterator();
		while (listIterator.hasNext()) {
			if (isViewGone(listIterator.next())) {
				listIterator.remove();
			}
		}
	}

	/**
	 * Unwraps ContextWrappers down to an Activity; a view whose context never reaches one counts
	 * as alive. From API 17 isDestroyed is checked, below that isFinishing.
	 */
	private boolean isViewGone(View view) {
		Context c = view.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (!(c instanceof Activity)) {
			return false;
		}
		Activity a = (Activity) c;
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? a.isDestroyed() : a.isFinishing();
	}

	@SuppressLint("NewApi")
	private void removeOnGlobalLayoutListener(View rootView) {
		// Below API 16 only the older removeGlobalOnLayoutListener name exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		}
	
	@Override
	public void onGlobalLayout() {
		if (Configuration.getInstance().getDebugMode()) {
			BFDLog.e("view has changed ");
		}
		// The empty message (what 0) matches no upload case in mHandler, so a layout change only
		// rescans views and rebinds delegates.
		Message message = mHandler.obtainMessage();
		mHandler.sendMessage(message);
	}
		
	/**
	 * 获取包含的所有可点击  view
	 */
	public List<ClickViewType> getAllChildViews(View view , List<String> path  , List<Integer> index  , int parentYCoord , int clipHeight) {
		List<ClickViewType> list = new ArrayList<ClickViewType>();//声明你想要遍历的ViewGroup的List
		if(view instanceof ViewGroup){
			 int start = 0;
	        ViewGroup parent = (ViewGroup) view;
	        if(parent instanceof AbsListView){
	        	AbsListView absListView = (AbsListView)parent;
	        	// Keeps the app's own scroll listener, stored once per list, then takes its place;
	        	// the scroll callbacks forward to it.
	        	AbsListView.OnScrollListener originalListener = getOnScrollListener(absListView);
	        	if(originalListener != null && !(originalListener instanceof  AnalyticsControl)
	        		){
	        		if(!listener_map.containsKey(absListView)){
	        			listener_map.put(absListView, originalListener);
	        		}
	        	}
	        	absListView.setOnScrollListener(this);
	        }else if(parent.getClass().getSimpleName().equals("DrawerLayout")) {

	        	// When the last child of a DrawerLayout is shown, only that child is scanned, so
	        	// content under an open drawer is skipped.
	        	if(parent.getChildCount()>0){
	        		if(parent.getChildAt(parent.getChildCount()-1).isShown()){
	        			start = parent.getChildCount()-1;
	        		}
	        	}
	        }

	         for (int i = start ; i < parent.getChildCount(); i++) {
	        	View child = parent.getChildAt(i);
	        	// A hidden child is skipped together with its whole subtree.
	        	if(!child.isShown()){
	        		continue;
	        	}
	            		ClickViewType viewType = new ClickViewType();
	            		viewType.view = child;
	            		viewType.index = i;
	            		int[] location = new int[2];
	            		child.getLocationOnScreen(location);
	            		viewType.element_x = location[0];
	            		// y is measured from the bottom of the status bar.
	            		viewType.element_y =  location[1] - statusBarHeight;
	            		viewType.element_width = child.getWidth();
	            		viewType.element_height = child.getHeight();
	            		viewType.element_visible = child.isShown();
	            		viewType.element_alpha = child.getAlpha();
	            		viewType.element_path.addAll(path);
	            		viewType.element_index.addAll(index);
	            		viewType.element_path.add(path.size() , child.getClass().getSimpleName());
	            		// Children of a SwipeRefreshLayout and list views get no index entry, so
	            		// index can be shorter than path; getId allows for that.
	            		if(!parent.getClass().getSimpleName().equals("SwipeRefreshLayout") && (!(child instanceof AbsListView))){
	            			viewType.element_index.add(index.size() , i);
	            		}
	            		viewType.element_id = getId(child ,viewType.element_path ,viewType.element_index);
	            		// Clips the child to the parent's span. Example: parent y 100 with clip
	            		// 500 and child y 80, height 100 gives y 100, height 80; child y 550,
	            		// height 100 ends at 650, past 600, so its height becomes 50.
	            		if(viewType.element_y < parentYCoord){
	            			viewType.element_height = viewType.element_height - Math.abs(viewType.element_y - parentYCoord);
	            			viewType.element_y = parentYCoord;
	            		}
	            		if(viewType.element_y + viewType.element_height > parentYCoord + clipHeight){
	            			viewType.element_height = viewType.element_height - Math.abs(viewType.element_y +viewType.element_height -parentYCoord - clipHeight);
	            		}
	            		// List rows count only when the list has an item click listener;
	            		// elsewhere, compound buttons, edit texts, tab children, the overflow
	            		// button and views with click listeners count.
	            		if(parent instanceof AbsListView){
	        				AbsListView listView = (AbsListView)parent;
	        				listView.destroyDrawingCache();
	        				if(listView.getOnItemClickListener() != null){
	        					list.add(viewType);
	        				}
	            		}else {
							if(child instanceof CompoundButton || child instanceof EditText){
								list.add(viewType);
							}else {
								if(parent instanceof TabWidget){
									list.add(viewType);
								}else if(isActionOverflowMenuButton(child)){
									list.add(viewType);
								}else if(child instanceof View) {
									if(child instanceof ImageView){
										child.destroyDrawingCache();
									}
									if(child.hasOnClickListeners() ){
										list.add(viewType);
									}
								}
							}
						}
						// Recursion runs for every shown child, clickable or not, using the
						// child's clipped span as the next clip window.
						list.addAll(getAllChildViews(child , viewType.element_path  , viewType.element_index  , viewType.element_y ,viewType.element_height));
	             
	         }
		}
         return list;
	}
	
	/**
	 * Stays null until the support-library overflow button class is found; while it is null, no
	 * view matches.
	 */
	Class<?> actionMenuClass = null;
	private boolean isActionOverflowMenuButton(View child) {
		boolean result = false;
		if(actionMenuClass != null){
			result = actionMenuClass.isInstance(child);
		}
		return result;
	}

	private void initActionOverflowMenuButton() {
	    try {
	        if (actionMenuClass == null) {
	        		// If the class is absent, the stack trace is printed and the lookup runs again
	        		// on the next call.
	        		actionMenuClass = Class.forName("android.support.v7.widget.ActionMenuPresenter$OverflowMenuButton");
	        }
	    } catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads AbsListView's private mOnScrollListener by reflection; any failure returns null, the
	 * same as having no listener.
	 */
	private AbsListView.OnScrollListener getOnScrollListener(AbsListView absListView){
		Field mOnScrollListener;
		try {
			mOnScrollListener = AbsListView.class.getDeclaredField("mOnScrollListener");
			mOnScrollListener.setAccessible(true);
			Object object =  mOnScrollListener.get(absListView);
			if(object == null){
				return null;
			}
			AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) object;
			return listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取view对应的唯一标识
	 */
	private String getId(View view  , List<String> path , List<Integer> index) {
		// Builds "viewId|activity class|view class|", then each path segment with its index while
		// indexes remain, then "|" and the content description, and returns the MD5 of that
		// string. Example: path [DecorView, LinearLayout] with index [0] adds
		// "DecorView0|LinearLayout|" and then "|". Equal positions give equal ids across scans,
		// which is how clicks are matched to ConfigView ids.
		StringBuffer sb = new StringBuffer();
		sb.append(view.getId()+"|");
		sb.append(activity.getClass().getName()+"|");
		sb.append(view.getClass().getName()+"|");
		StringBuffer sb1 = new StringBuffer();
		for (int i = 0; i < path.size(); i++) {
			if(i<index.size()){
				sb1.append(path.get(i)+""+index.get(i)+"|");
			}else {
				sb1.append(path.get(i)+"|");
			}
		}
		sb.append(sb1.toString()+"|");
		sb.append(view.getContentDescription() == null ? "": view.getContentDescription());
		String md5 = ScreemShotUtils.stringToMD5(sb.toString());
		return md5;
	}

	
	/**
	 * Each message rescans the tree and rebinds delegates first; then, only if the worker exists,
	 * NORMAL, LOOP_LISTENER and FIRST_SEND forward a snapshot to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isStartMars){
				return ;
			}
			// Sampled before the scan so getSendDataType can detect a rotation during it.
			isPortrait = getOrientation();

			getAllChildViews();
			/**绑定每个 view 的监听器**/
			bindClick();		
			
			if(handler == null){
				return ;
			}
			Message msgSend = null;
			switch (msg.what) {
			case NORMAL:
				msgSend = handler.obtainMessage(SEND_MESSAGE, getSendDataType(false,true));
				break;
			case LOOP_LISTENER:
					msgSend = handler.obtainMessage(LOOP_START_SCREEM, getSendDataType(false,true));
					break;
			case FIRST_SEND:
					msgSend = handler.obtainMessage(FIRST_SEND, getSendDataType(true,true));
					break;		
			default:
				break;
			}
			if(msgSend != null){
				handler.sendMessage(msgSend);
			}
			
		}
		// Returns an empty UploadType when the app is in the background,
		// ScreemShotUtils.isClockScreem reports true, or neither a connection nor a first send
		// applies; the view list is copied, not shared.
		private UploadType getSendDataType(boolean isFirstSendData,boolean isUpload){
			UploadType data = new UploadType();
			if(!ScreemShotUtils.isBackground(context)){
				if(!ScreemShotUtils.isClockScreem(context)){
					if((isConnect && isUpload) || (isFirstSendData && isUpload)){
						// Skipped if the orientation changed since the scan, because the collected
						// coordinates would no longer match the screen.
						if(isPortrait == getOrientation()){
							data.list.addAll(list);
						}
						if(isPortrait == getOrientation()){
							data.bitmap = ScreemShotUtils.takeScreenShot(activity);
						}
					}
				}
			}
			return data;
		}
	};

	List<ConfigView> currentConfigViews = new ArrayList<ConfigView>();//当前activity的ConfigView对象的列表
	
	List<ClickViewType> list = new ArrayList<ClickViewType>();//当前屏幕中所有可点击   view   对应的   ClickViewType  对象列表
	

	/**
	 * Keeps each view's original accessibility delegate so events can still be forwarded to it.
	 */
	HashMap<View , View.AccessibilityDelegate > map= new HashMap<View, View.AccessibilityDelegate>();//view 原来的getDelegate
	
	HashMap<AbsListView , AbsListView.OnScrollListener > listener_map =  new HashMap<AbsListView,AbsListView.OnScrollListener>();//列表原来的滚动监听器
	
	/**
	 * One delegate instance shared by all scanned views; it identifies the host at event time.
	 */
	TriggerAccessibilityDelegate newDelegate = new TriggerAccessibilityDelegate();
	/**
	 * 
	 * 为每一个view  设计一个  代理    在代理的sendAccessibilityEvent方法中  通过view 获取到 ConfigView 对象　
	 * 
	 * 然后 并使用  记录的原有的 代理（如果有）  调用  sendAccessibilityEvent方法   防止其它代理失效
	 *
	 */
	class TriggerAccessibilityDelegate extends View.AccessibilityDelegate {
				/**
				 * Forwards every event to the saved delegate first, skipping delegates whose class
				 * name contains a fixed package prefix. On TYPE_VIEW_CLICKED it finds the host by
				 * identity in list and its id in currentConfigViews; the first match calls
				 * triggerClick, and views without a match are ignored.
				 */
				@Override
				public void sendAccessibilityEvent(View host, int eventType) {
					super.sendAccessibilityEvent(host, eventType);
					if(map.containsKey(host)){
						View.AccessibilityDelegate oldDelegate =  map.get(host);
						if(oldDelegate != null && !oldDelegate .getClass().getName().contains("com.tendcloud.tenddata")){
							oldDelegate.sendAccessibilityEvent(host, eventType);
						}
					}
					if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
						String id ="";
						ClickViewType clickViewType = null;
						for (int i = 0; i < list.size(); i++) {
							clickViewType = list.get(i);
							if(host == clickViewType.view){
								id = clickViewType.element_id;
								break;
							}
						}
						if(id.equals("")){
							return;
						}
						if(clickViewType == null){
							return;
						}
						
						for (int i = 0; i < currentConfigViews.size(); i++) {
							ConfigView configView = currentConfigViews.get(i);
							if(id.equals(configView.getId())){
								triggerClick(host,configView,clickViewType);
								return;
							}
						}
					}
				}

	}
	
	
	
	/**
	 * Unregisters and drops the shake listener so startShake can register a fresh one later.
	 */
	protected void stopShake() {
		if(shakeUtils != null && mSensorManager != null){
			mSensorManager.unregisterListener(shakeUtils);
			shakeUtils = null;
			mSensorManager = null;
		}
		
	}
	
	/**
	 * Does nothing while a listener is registered; otherwise registers a ShakeListenerUtils, given
	 * the worker handler, on the accelerometer at normal rate.
	 */
	private void startShake(){
		if(shakeUtils != null && mSensorManager != null){
			return ;
		}
		shakeUtils = new ShakeListenerUtils(context, handler);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils, mSensorManager.
				getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	
	protected void bindClick(){
		// Does nothing while ListenerControl holds no config views, which also leaves
		// currentConfigViews unchanged.
		if(ListenerControl.getInstance().getList().size() == 0){
			return ;
		}
		for (int i = 0; i < list.size(); i++) {
			ClickViewType viewType = list.get(i);
			View view = viewType.view;
			// Read by reflection; when View has no public getAccessibilityDelegate the result is
			// null and no original delegate is saved.
			View.AccessibilityDelegate oldDelegate = getViewAccessibilityDelegate(view);

			if(oldDelegate != null){
				// A delegate already of this type is reused as the shared one; any other is stored
				// in map before being replaced.
				if(oldDelegate instanceof AnalyticsControl.TriggerAccessibilityDelegate){
					newDelegate = (AnalyticsControl.TriggerAccessibilityDelegate)oldDelegate;
				}else {
					map.put(view, oldDelegate);
				}
			}
			view.setAccessibilityDelegate(newDelegate);
		}
		getCurrentMarsView(activity,ListenerControl.getInstance().getList());
	}

	
	public View.AccessibilityDelegate getViewAccessibilityDelegate(View v) {	
		View.AccessibilityDelegate accessibilityDelegate = null;
	        try {
	            Method getAccessibilityDelegateMethod = v.getClass().getMethod("getAccessibilityDelegate");
	            accessibilityDelegate = (View.AccessibilityDelegate) getAccessibilityDelegateMethod.invoke(v);
	        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
	        return accessibilityDelegate;

	    }

	/**
	 * Registers an AnalyticsActivityLifeCycle on the Application reached from an Activity or
	 * Application context; other contexts do nothing, and any Throwable is swallowed.
	 */
	public void activityListener(Context context){
		try
			{
			    Application application = null;
	    		if (context instanceof Activity) {
			    	application =  ((Activity)context).getApplication();
			    } else if (context instanceof Application) {
			    	application =  (Application) context;
			    }

			    if (application != null) {

			    	Class<?> applicationClass = Class.forName("android.app.Application$ActivityLifecycleCallbacks");
					Method method = application.getClass().getMethod("registerActivityLifecycleCallbacks", applicationClass);
					AnalyticsActivityLifeCycle lifeCycle = new AnalyticsActivityLifeCycle();
					method.invoke(application,lifeCycle);
			    }
			}
			catch (Throwable ignored){

			}
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){
		
		// The app's own listener is called first, so its behaviour is kept.
		if (listener_map.get(view) != null) {
			listener_map.get(view).onScrollStateChanged(view,scrollState);
		}

		switch (scrollState) {
			case SCROLL_STATE_IDLE: 
				if (Configuration.getInstance().getDebugMode()) {
					BFDLog.e("scroll finish");
				}
				// When scrolling stops, row positions have changed, so an empty message asks
				// mHandler to rescan without uploading.
				Message msg = mHandler.obtainMessage();
				mHandler.sendMessage(msg);
				//没有手势
				break;

			case SCROLL_STATE_TOUCH_SCROLL:
				//正在滚动
				break;

			case SCROLL_STATE_FLING:
				//滚动惯性
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (listener_map.get(view) != null) {
			listener_map.get(view).onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
		}
	}

	/**
	 * Returns the field itself, not a copy; the next scan clears this object and replaces it.
	 */
	public List<ClickViewType> getCurrentCLickViewList(){
		return list;
	}
}
