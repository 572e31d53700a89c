/*
 * Clears one user's local data when given exception code -27, and returns whether the code was
 * handled. For that code it logs a warning, deletes the user's rows through the newsfeed,
 * document, user and invalid-journey providers, stops ASService, calls
 * UserStore.deactivateOtherUsers and sends a local broadcast. Any other code changes nothing and
 * returns false.
 */
package com.zalveria.android.ubi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.autostart.ASService;
import com.zalveria.android.ubi.provider.DocumentProvider;
import com.zalveria.android.ubi.provider.InvalidJourneyProvider;
import com.zalveria.android.ubi.provider.NewsfeedProvider;
import com.zalveria.android.ubi.provider.UserProvider;
import com.zalveria.telematics.utilities.ExternalLogger;

public class LogoutHandler {
    public static boolean clearUserData(Context context, int exceptionCode, int userId) {
        boolean handled = true;

        switch (exceptionCode) {
            case -27:
                // For user 42 this logs "User 42 4039 -27".
                ExternalLogger.w(context, String.format("User %1$s 4039 %2$s", userId, exceptionCode));

                String filter;

                // The newsfeed and document deletes are skipped while their static URIs are null,
                // but the user and journey deletes always run.
                if (NewsfeedProvider.deleteUri != null) {
                    // Each filter is a where clause on the user column of that provider, and the
                    // column name differs per provider; for example, user 42 gives "j = 42" here.
                    filter = "j = " + userId;
                    NewsfeedProvider newsfeedProvider = new NewsfeedProvider(context);

                    newsfeedProvider.delete(NewsfeedProvider.deleteUri, filter, null);
                }

                if (DocumentProvider.documentsUri != null) {
                    filter = "c = " + userId;
                    DocumentProvider documentProvider = new DocumentProvider(context);

                    documentProvider.delete(DocumentProvider.documentsUri, filter, null);
                }

                filter = "_id = " + userId;
                UserProvider userProvider = new UserProvider(context);

                userProvider.delete(UserProvider.deleteUsersUri, filter, null);

                filter = "n = " + userId;
                InvalidJourneyProvider invalidJourneyProvider = new InvalidJourneyProvider(context);

                invalidJourneyProvider.delete(InvalidJourneyProvider.deleteJourneysUri, filter, null);

                context.stopService(new Intent(context, ASService.class));
                UserStore.deactivateOtherUsers(context, 999L);

                // The broadcast is sent last, after every delete and the service stop have been
                // issued.
                Intent intent = new Intent("com.zalveria.android.vanguard.4038");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
