/*
 * Wraps the telematics SDK behind a single UBIManager instance: getInstance creates it, and init
 * stores the app keys and run mode, then starts SetupManager. When setup completes, the manager is
 * marked initialised and the settings fetch, bulk journey processing and SDK validation are
 * started. login with a listener uses cached SDK status to decide whether to re-check validity
 * with the server before parsing the user profile JSON and running ActivateTask. The other methods
 * share state through SharedPreferences keys: "unRecordDay" is written by getNewestJourneyDate and
 * logout and read by getNewestJourneyMillisecond, and "html" plus the stored credentials build the
 * UBI URL. Call init before the login and URL methods.
 */
package com.tornero.ifc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.zalveria.android.ubi.activation.ActivateTask;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.dataobjects.SdkConfig;
import com.zalveria.android.ubi.journeys.AsyncTaskGetPendingConfirmJourneyNum;
import com.zalveria.android.ubi.journeys.BulkJourneyProcessor;
import com.zalveria.android.ubi.journeys.JourneyFetchTask.JourneyCallback;
import com.zalveria.android.ubi.journeys.JourneyFeedLoader;
import com.zalveria.android.ubi.journeys.JourneyFetchTask;
import com.zalveria.android.ubi.journeys.JourneyStore;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.android.ubi.settings.SdkValidCheckTask.SdkValidCheckListener;
import com.zalveria.android.ubi.settings.SdkValidCheckTask;
import com.zalveria.android.ubi.settings.SettingsFetchTask;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.startup.SetupCallbacks;
import com.zalveria.android.ubi.startup.SetupManager;
import com.zalveria.android.ubi.webservice.NewsFeedItem;
import com.zalveria.android.ubi.webservice.UserProfile;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tornero.validation.ValidationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UBIManager implements SdkValidCheckListener {

    private static final String CLASS_TAG = UBIManager.class.getSimpleName();
    private Context mContext;
    /**
     * Assigned only by saveRunMode, which points it at the "ubi_sdk" preferences file.
     */
    private SharedPreferences mSP;
    private long unRecordDay;
    /**
     * Entscheidet ob die App im Testmodus läuft, oder "normal".
     */
    private boolean mIsTestMode;
    /**
     * Instanz des Singleton's
     */
    private static UBIManager mInstance;

    /**
     * Parses the stored "registTime" text: date, 'T', time with milliseconds, then a numeric zone
     * offset such as +0100 (the Z pattern letter).
     */
    private final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    /**
     * Static, so it is shared by every caller; only the three setup-complete callbacks in init set
     * it, and nothing in this class resets it. While it is false, checkLoginSetting fails a
     * listener-based login with "-103".
     */
    private static boolean isInint = false;

    //------------------------------------------------------
    //
    //  class initialisation
    //
    //------------------------------------------------------

    /**
     * Constructor for the UBI-Manager
     * <p/>
     * We have to call init after creating an instance of this class.
     *
     * @param context Kontext welcher fuer den Aufbau der Verbindungen noetig ist.
     */
    private UBIManager(Context context) {
        mContext = context;
    }

    /**
     * Stellt die Instanz des {@link UBIManager} zur Verfuegung.
     *
     * @param context
     * @return returns an instance of {@link UBIManager}
     */
    public static UBIManager getInstance(Context context) {
        // Lazy singleton: only the context from the first call is kept, and later arguments are
        // ignored until init replaces mContext.
        if (mInstance == null) {
            mInstance = new UBIManager(context);
        }

        return mInstance;
    }

    /**
     * Initializes the SDK with provided parameters and launches the setup manager
     *
     * @param context             Kontext welcher fuer den Aufbau der Verbindungen noetig ist.
     * @param app_key
     * @param app_id
     * @param runInTestMode       Parameter um zu entscheiden ob man im Test-Modus laufen will oder nicht.
     */
    public void init(Context context, String app_key, String app_id, Boolean runInTestMode) {
        try {
            this.mContext = context;
            // runInTestMode is a Boolean, so null fails when it is unboxed; the catch below
            // swallows the exception and setup never starts.
            mIsTestMode = runInTestMode;
            // The run mode and both keys are written before setup begins, because the completion
            // callbacks call ValidationHelper.validateSdk, which reads APP_ID and APP_KEY from
            // preferences and does nothing if either is null.
            saveRunMode(context, runInTestMode);
            SharedPreferencesUtils.setKey(mContext, ResourceUtils.APP_KEY, app_key);
            SharedPreferencesUtils.setKey(mContext, ResourceUtils.APP_ID, app_id);
            SetupManager setupManager = new SetupManager(context,
                    new SetupCallbacks() {
                        @Override
                        public void onSetupBegin() {
                        }

                        @Override
                        public void onSetupTimeout() {
                        }

                        @Override
                        public void onTerminate() {
                        }

                        @Override
                        public void onInternetRequired() {
                        }

                        @Override
                        public void onSlowSetup() {
                        }

                        @Override
                        public void onSetupCompleteRunning() {

                            // The three completion callbacks do the same work and differ only in
                            // their log text; the timeout, terminate and other callbacks leave
                            // isInint false.
                            isInint = true;
                            new SettingsFetchTask().execute(mContext);
                            new BulkJourneyProcessor().execute(mContext);
                            ValidationHelper.validateSdk(mContext);
                            ExternalLogger.w(mContext, CLASS_TAG ,"onLaunchRecordingActivity（）");
                        }

                        @Override
                        public void onSetupCompleteIdle() {
                            isInint = true;
                            new SettingsFetchTask().execute(mContext);
                            new BulkJourneyProcessor().execute(mContext);
                            ValidationHelper.validateSdk(mContext);
                            ExternalLogger.w(mContext, CLASS_TAG ,"onLaunchMainActivity（）");
                        }

                        @Override
                        public void onSetupCompleteUnregistered() {
                            isInint = true;
                            new SettingsFetchTask().execute(mContext);
                            new BulkJourneyProcessor().execute(mContext);
                            ValidationHelper.validateSdk(mContext);
                            ExternalLogger.w(mContext, CLASS_TAG ,"onLaunchRegistrationActivity（）");
                        }
                    },
                    null);
            // begin() runs after all preference writes above, so any callback it triggers sees the
            // stored keys.
            setupManager.begin();
            ActivityTypes.startAutoStart(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Activation without a listener and without the status checks or init gate used by the
     * two-argument login; malformed JSON is only logged, and a null profile starts nothing.
     */
    public void login(String resultString) {
        Gson gson = new Gson();
        UserProfile userProfile = null;
        try {
            userProfile = gson.fromJson(resultString, UserProfile.class);
        } catch (JsonSyntaxException e) {
            ExternalLogger.e(mContext,  "resultString:" + resultString);
        }
        if (userProfile != null) {
            new ActivateTask(userProfile, null).execute(mContext);
            getNewestJourneyDate();
        }
    }

    /**
     * Chooses between a fresh server validity check (getLoginState) and going straight to
     * checkLoginSetting, based on the cached SdkConfig.
     */
    public void login(final String resultString, final IUBIActivate activate) {
        ExternalLogger.w(mContext, CLASS_TAG, "sdkVersion  " + SettingsUtils.getStoredSdkVersion(mContext));
        ExternalLogger.w(mContext, CLASS_TAG, "this is login  " + SdkStatusReader.getSdkLoginStatus(mContext));
        String app_id = SharedPreferencesUtils.getKey(mContext, ResourceUtils.APP_ID);
        String app_key = SharedPreferencesUtils.getKey(mContext, ResourceUtils.APP_KEY);

        try {
            SdkConfig sdkConfig = SdkStatusReader.loadSdkStatus(mContext);
            // The cached status is used only when retryCount is exactly 1; any other count, or no
            // config, forces a server check.
            if (sdkConfig != null && sdkConfig.getRetryCount() == 1) {
                long lastUpdate = sdkConfig.getLastSyncTime();
                long dis = System.currentTimeMillis() - lastUpdate;
                // Milliseconds are truncated to whole seconds: with an interval of 3600, a gap of
                // 3,599,999 ms gives 3599 and reuses the cache, while 3,600,000 ms gives 3600 and
                // re-checks.
                if (dis / 1000 >= sdkConfig.getSdkSyncIntervalLength()) {
                    getLoginState(app_key, app_id, resultString, activate);
                } else {
                    // Worked case: interval 3600, last sync 600,000 ms ago, so 600 < 3600; with
                    // login status 1 it skips the server. A zero or negative gap (clock moved
                    // back) or any other status re-checks instead.
                    if (dis > 0 && sdkConfig.getSdkLoginStatus() == 1) {
                        checkLoginSetting(resultString, activate);
                    } else {
                        getLoginState(app_key, app_id, resultString, activate);
                    }
                }
            } else {
                getLoginState(app_key, app_id, resultString, activate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void onSDKValidchCheckSucceed(String result) {

    }

    @Override
    public void onSDKValidchCheckFailed(String msg) {

    }

    /**
     * Runs SdkValidCheckTask and routes the outcome to activate; both paths call activate
     * directly, so callers must pass a non-null listener.
     */
    private void getLoginState(String app_key, String app_id, final String resultString, final IUBIActivate activate) {
        SdkValidCheckTask task = new SdkValidCheckTask(mContext, app_key, app_id, 0, new SdkValidCheckListener() {
            @Override
            public void onSDKValidchCheckSucceed(String result) {
                // The login status is read from SdkStatusReader only after the check succeeds; 1
                // continues to activation, and any other value reports "-102".
                int sdkLoginStatus = SdkStatusReader.getSdkLoginStatus(mContext);
                if (sdkLoginStatus == 1) {
                    checkLoginSetting(resultString, activate);
                } else {
                    activate.onActivateFailed("-102");
                    ExternalLogger.w(mContext, CLASS_TAG, "The user has expired and login state is : " + sdkLoginStatus);
                }
            }

            @Override
            public void onSDKValidchCheckFailed(String msg) {
                // A failed validity check is reported as "-101" without reading any status.
                activate.onActivateFailed("-101");
            }
        });
        task.execute();
    }

    private void checkLoginSetting(String resultString, IUBIActivate activate) {
        // The init gate applies only when a listener is given; with a null listener, activation
        // proceeds even before setup completes.
        if (!isInint && activate != null) {
            activate.onActivateFailed("-103");
            return;
        }
        // When a user is already active, nothing runs and activate receives no callback.
        if (!isLogin()) {
            Gson gson = new Gson();
            UserProfile userProfile = null;
            try {
                // Gson returns null for null input and throws JsonSyntaxException for malformed
                // text; both leave userProfile null, so no task runs and no callback fires.
                userProfile = gson.fromJson(resultString, UserProfile.class);
            } catch (JsonSyntaxException e) {
                ExternalLogger.e(mContext,  "resultString:" + resultString);
            }
            if (userProfile != null) {
                // ActivateTask receives the listener; the journey fetch starts right away without
                // waiting for activation to finish.
                new ActivateTask(userProfile, activate).execute(mContext);
                getNewestJourneyDate();
            }
        }
    }

    /**
     * Returns "" only when the SDK is valid (status 1) but its UBI URL status is not 1; for any
     * other valid status, the URL is built anyway.
     */
    public String getUbiUrl() {
        // Starts an asynchronous validity check; its result is not awaited, so the statuses read
        // below are the values cached before this call.
        ValidationHelper.validateSdk(mContext);
        String ubiUrl = "";
        int sdkValidStatus = SdkStatusReader.getSdkValidStatus(mContext);
        if (sdkValidStatus == 1) {
            int sdkUbiUrlStatus = SdkStatusReader.getSdkUbiUrlStatus(mContext);
            if (sdkUbiUrlStatus == 1) {
                ubiUrl = getStringUbiUrl();
            } else {
                ExternalLogger.w(mContext, CLASS_TAG, "The user has expired and ubi url state is : " + SdkStatusReader.getSdkRecordStatus(mContext));
            }
        }else{
            ubiUrl = getStringUbiUrl();
        }
        return ubiUrl;
    }

    private String getStringUbiUrl() {
        // Builds <html>?Authorization=<encoded Basic token>&sdkversion=<name>, with the base taken
        // from the "html" preference.
        StringBuffer sb = new StringBuffer().append(SharedPreferencesUtils.getKey(mContext, "html"))
                .append("?Authorization=");
        // The credentials pair is read as first = user name and second = password; for user "a"
        // and password "b", "a:b" becomes YTpi, giving "Basic%20YTpi" once encoded.
        Pair pair = SettingsUtils.getUserCredentials(mContext);
        HTTPAuthenticator authenticator = new HTTPAuthenticator((String) pair.first, (String) pair.second);
        // the query value is encoded: Base64's "+", "/" and "=" and the space would not survive
        sb.append(android.net.Uri.encode("Basic " + Base64.encodeToString((authenticator.getUserName() + ":" + authenticator.getPassword()).getBytes(), android.util.Base64.NO_WRAP)))
                .append("&sdkversion=").append(SettingsUtils.getSdkVersionName(mContext));
        return sb.toString();
    }

    /**
     * Checks nine permissions, asks the user for the missing ones and returns the list that was
     * missing at call time.
     */
    public List<String> checkPermission(Activity context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> uncontrollerList = new ArrayList<String>();
        try {
            for (String s : permissions) {
                boolean permissionEnable;
                // Below API 23 (M), PermissionChecker also considers app-op state, since runtime
                // grants do not exist there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    permissionEnable = (PermissionChecker.checkSelfPermission(context, s)
                            == PackageManager.PERMISSION_GRANTED);
                } else {
                    permissionEnable = (ContextCompat.checkSelfPermission(context, s)
                            == PackageManager.PERMISSION_GRANTED);
                }
                if (!permissionEnable) {
                    uncontrollerList.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The missing ones are requested even if the loop stopped early; the result arrives in the
        // activity's onRequestPermissionsResult with request code 1001.
        ActivityCompat.requestPermissions(context, uncontrollerList.toArray(new String[uncontrollerList.size()]), 1001);
        return uncontrollerList;
    }

    /**
     * Returns the host app's versionName.versionCode plus the SDK version name; for instance,
     * "2.1", 7 and "x" give "2.1.7|SDKVersion:x". It returns null if the package lookup fails.
     */
    public String getSDKVersion() {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            ExternalLogger.w(mContext, "SUtils", "SDKVersion : " + packInfo.versionName + "." + packInfo.versionCode);
            version = packInfo.versionName + "." + packInfo.versionCode + "|SDKVersion:" + SettingsUtils.getSdkVersionName(mContext);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public boolean isLogin() {
        try {
            // Logged in means an active user id of zero or more; any exception is treated as
            // logged out.
            return UserStore.getActiveUserId(mContext) >= 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void getNewestJourneyDate() {
        // Fetches journeys on top of the locally stored ones; on success it records the date of
        // the first feed item as the newest journey.
        JourneyFetchTask journeyFetchTask = new JourneyFetchTask(mContext, null, 5, JourneyStore.loadExistingJourneys(mContext), new JourneyCallback() {
            @Override
            public void onSuccess(String journey_id) {
                Log.e(CLASS_TAG," success message ：= "+journey_id);
                List<NewsFeedItem> newsFeedItems = JourneyFeedLoader.loadFeedItems(mContext);
                if(newsFeedItems!=null&&newsFeedItems.size()>0){
                    // Index 0 is taken as the newest item; an empty or null feed leaves the stored
                    // value unchanged.
                    NewsFeedItem mostRecentItem = newsFeedItems.get(0);
                    long date = mostRecentItem.getJourney().getDateMillis();
                    // Stored as text under "unRecordDay", which getNewestJourneyMillisecond reads
                    // and logout resets to "0".
                    SharedPreferencesUtils.setKey(mContext, "unRecordDay", String.valueOf(date));
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e(CLASS_TAG,"fail message ：= " + error);
            }
        });
        journeyFetchTask.execute();
    }

    public long getNewestJourneyMillisecond() {
        // Returns 0 when the key is missing or empty, which is also its value after logout.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getKey(mContext, "unRecordDay"))) {
            return Long.valueOf(SharedPreferencesUtils.getKey(mContext, "unRecordDay"));
        }
        return 0;
    }
    public void logout() {
        try {
            // With no context, logout does nothing at all.
            if (mContext != null) {
                // Stops the journey service before the user is deactivated, then clears the
                // newest-journey date.
                mContext.stopService(new Intent(mContext, RJService.class));
                UserStore.deactivateCurrentUser(mContext);
                SharedPreferencesUtils.setKey(mContext, "unRecordDay", String.valueOf(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public long getRegisteTime() {
        long registerTimeMilli = 0;
        try {
            // Converts the stored "registTime" with DATE_FORMATTER into epoch milliseconds; text
            // that does not parse leaves 0.
            registerTimeMilli = DATE_FORMATTER.parse(SharedPreferencesUtils.getKey(mContext, "registTime")).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return registerTimeMilli;
    }

    private void saveRunMode(Context mContext, Boolean runInTestMode) {
        // The parameter shadows the mContext field; the "ubi_sdk" file is opened from the context
        // passed to init.
        mSP = mContext.getSharedPreferences("ubi_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putBoolean(SettingsUtils.modeFlagKey, runInTestMode);
        // commit() writes synchronously, so the mode flag is on disk before setup starts.
        editor.commit();
    }

    public void setUnRecordDay(long unRecordDay) {
        this.unRecordDay = unRecordDay;
    }

    public void getPendingJourneyNum(Context context, IGetPendingJourneyNumListener listener) {
        // The count task runs only for an active user; otherwise the listener fails immediately on
        // the calling thread.
        if (isLogin()) {
            new AsyncTaskGetPendingConfirmJourneyNum(context, listener).execute(context);
        } else {
            listener.onFailed("Please login first");
        }
    }
}
