/* Stand-in for the face identity-check SDK's result callback (sign-in service not served). */
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {

	void onIdentityResult(Intent data);
}
