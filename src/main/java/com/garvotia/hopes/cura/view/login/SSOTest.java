/*
 * Builds an MSAL interactive authentication callback that reports each sign-in outcome to the user
 * as a toast on the activity given to start. The activity field is the only state the callback
 * uses, so start has to run before any callback fires.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

public class SSOTest {
    /**
     * Set only by start; every callback method dereferences it.
     */
    Activity activity;
    AuthManager2 authManager = new AuthManager2();
    IMultipleAccountPublicClientApplication pca;
    public void start(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new callback on every call. Toasts are posted through activity.runOnUiThread, so
     * the callback can run on any thread; success and error are also logged under the "TEST" tag,
     * while a cancel only shows a short toast.
     */
    public AuthenticationCallback getAuthCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                authenticationResult.getAccessToken();
                // The signed-in account's username is what gets shown in the toast and written to
                // the log.
                String accountEmail = authenticationResult.getAccount().getUsername();
                activity.runOnUiThread(() ->
                        Toast.makeText(activity, "Signed in as: " + accountEmail, Toast.LENGTH_LONG).show()
                );
                Log.d("TEST", "SSOTest : getAuthCallback : " +  accountEmail);
            }

            @Override
            public void onError(MsalException exception) {
                activity.runOnUiThread(() ->
                        Toast.makeText(activity, "Auth Error: " + exception.getMessage(), Toast.LENGTH_LONG).show()
                );
                Log.d("TEST", "SSOTest : Auth Error : " +  exception.getMessage());
            }

            @Override
            public void onCancel() {
                activity.runOnUiThread(() ->
                        Toast.makeText(activity, "Authentication canceled", Toast.LENGTH_SHORT).show()
                );
            }
        };
    }
}
