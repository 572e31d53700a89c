/*
 * Decides whether the device looks rooted by combining two checks: a test-keys build tag, or a
 * Superuser.apk file in the system app folder.
 */
package com.zalveria.telematics.utilities;

import android.os.Build;

import java.io.File;

public class RootCheck {

    public boolean isDeviceRooted() {
        // Either signal is enough on its own; the tag check runs first and short-circuits the file
        // lookup.
        return isBuildTagTestKeys() || hasSuperuserApk();
    }

    private boolean isBuildTagTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private boolean hasSuperuserApk() {
        boolean isExist = false;
        try {
            File file = new File("/system/app/Superuser.apk");
            isExist = file.exists();
        } catch (Exception e) {
        }
        return isExist;
    }
}
