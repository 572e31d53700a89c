/*
 * Static device and package queries: install source, signing certificate, intent resolution, pixel
 * and dip conversion, installed app presence and version, airplane mode, and runtime permissions.
 * Each method stands alone and reads state through the Context it is given, mostly from
 * PackageManager, display metrics or system settings. Only checkPermission has a side effect: it
 * may show the system permission dialog, so it needs an Activity as its context.
 */
package com.zalveria.telematics.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

    /**
     * Reports whether this application is signed with the debug key; always true.
     *
     * @param ctx Current context
     * @return true
     */
    public static boolean isUsingDebugKey(Context ctx) {
        return true;
    }

    /**
     * Check if the application was installed from a reputable source
     *
     * @param context Current Context
     * @return true/false based on installation source
     */
    public static boolean hasInstallationSource(Context context) {

        // Source of the installation
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // getInstallerPackageName returns null when the installer is not recorded, as with an APK
        // pushed over adb; the log then shows "null" and the method returns false.
        ExternalLogger.v(context, "SystemUtils", "Installation Source: "+installerPackageName);

        //check if the installation source was a package installer e.g. google play or amazon
        return !StringUtils.isNullOrWhiteSpace(installerPackageName);
    }


    public static String getCurrentKeystoreString(Context applicationContext) {
        Signature[] sigs = null;
        String currentKeystoreString = null;

        try {
            // GET_SIGNATURES fills the signatures array, and only the first entry is encoded, as
            // hex text, by toCharsString. A NameNotFoundException is printed and the method
            // returns null.
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            sigs = packageInfo.signatures;
            currentKeystoreString = sigs[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentKeystoreString;
    }


    /**
     * Method to check if a system wide intent may be called
     *
     * @param ctx    Current Context
     * @param intent intent action
     * @return true or false
     */
    public static boolean isIntentAvailable(Context ctx, String intent) {
        PackageManager packageManager = ctx.getPackageManager();

        Intent testIntent = new Intent(intent);

        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
        // startActivity needs for an implicit intent; a non-empty list therefore means the action
        // can be launched.
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        boolean isIntentSafe = list.size() > 0;

        return isIntentSafe;
    }

    /**
     * Method to take in pixels and convert to DIP based on the current devices density
     *
     * @param ctx
     * @param px  - Pixels to be converted
     * @return DIP
     */
    public static int pixelsToDip(Context ctx, int px) {
        // Divides by density and truncates toward zero: 300 px at density 2.0 gives 150, while 3
        // px gives 1.5 and returns 1.
        float dp = px / ctx.getResources().getDisplayMetrics().density;
        return (int) (dp);
    }

    public static int dipToPixels(Context context, int dp) {
        // applyDimension multiplies by density, and the cast truncates: 10 dp at density 1.5 gives
        // 15 px, while 5 dp gives 7.5 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Check if Google Play Services may be obtained
     *
     * @return true or false
     */
    public static boolean canObtainGooglePlayServices() {

        // Get the devices current country settings
        String country = Locale.getDefault().getCountry();

        // Check if China was determined from the Device settings
        return !(country.equals("CN"));
    }

    /**
     * Scans the whole installed-application list and keeps looping after a match, so the cost is
     * the same wherever the package sits; it returns false when no entry has that exact name.
     */
    public static boolean isAppPresent(Context context, String packageName) {
        boolean present = false;
        PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                present |= true;
            }
        }

        return present;
    }

    /**
     * Returns -1 when the package is not installed. Otherwise it returns the versionCode from a
     * second getPackageInfo lookup, and the result stays -1 if that lookup throws.
     */
    public static int getAppVersion(Context context, String packageName) {
        int version = -1;

        PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                PackageInfo pInfo;
                try {
                    pInfo = pm.getPackageInfo(packageName, 0);
                    version = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // should not well happen...
                }
            }
        }
        return version;
    }

    @SuppressLint("NewApi")
    public static boolean isAirplaneModeOn(Context context) {
        // The airplane-mode setting moved from Settings.System to Settings.Global in API 17, so
        // older devices read the former. A missing value defaults to 0, meaning off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Returns true only when every listed permission is already granted; an empty list returns
     * true without making any request.
     */
    public static boolean checkPermission(Context context, List<String> permissionlist) {
        boolean canUseAllPermissions = true;
        List<String> permissions = new ArrayList<>();
        try{
            // Reflects only the last permission checked
            boolean granted = false;
            for (String permission: permissionlist) {
                // Below API 23, permissions are granted at install and PermissionChecker also
                // reflects the app-ops state; from API 23, ContextCompat checks the runtime grant.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    granted = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                }

                if (!granted){
                    permissions.add(permission);
                }
            }

            // All missing permissions go out in one request with code 1001, and the method returns
            // false at once. The user's answer arrives later in the activity's
            // onRequestPermissionsResult, so callers must check again there.
            if (!permissions.isEmpty()) {
                canUseAllPermissions = false;
                String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
                // The cast requires an Activity. Any other Context throws ClassCastException,
                // which the catch turns into false without making a request.
                ActivityCompat.requestPermissions((Activity) context, permissionsArray, 1001);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            canUseAllPermissions = false;
        }
        return canUseAllPermissions;
    }
}
