/*
 * Runs a single sign-on login through AuthManager2 and passes the outcome to a DynamicSSOCallBack,
 * showing toasts on the host activity's UI thread. start stores the host activity and begins
 * authentication. getAuthCallback builds an MSAL AuthenticationCallback that uses that stored
 * activity, so start must be called first. Success passes the account user name, and failure
 * passes an empty user name with a prefixed error text.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

public class DynamicSSOLoginHelper{

    IMultipleAccountPublicClientApplication pca;
    AuthManager2 authManager = new AuthManager2();

    /**
     * Set by start and used by every toast in the callback that getAuthCallback returns.
     */
    Activity hostActivity;


    public void start(Activity hostActivity, String applicationId, String redirectUri, String graphEndpoint, String authority, final DynamicSSOCallBack callBack){

        this.hostActivity = hostActivity;
        // On failure the error is toasted on the UI thread and forwarded with the same prefix.
        // Unlike getAuthCallback, this path needs a non-null callBack.
        authManager.authenticate(hostActivity, "uk", applicationId, redirectUri, graphEndpoint, authority, new AuthManager2.AuthCallBack() {
            @Override
            public void onFinished(boolean isSuccess, String userName, String errorMsg) {
                if(isSuccess){
                    callBack.onFinished(true, userName, "");
                }
                else{
                    hostActivity.runOnUiThread(() -> Toast.makeText(hostActivity, "SSO Login Init Failed: " + errorMsg, Toast.LENGTH_LONG).show());

                    callBack.onFinished(false, "", "SSO Login Init Failed: " + errorMsg);
                }
            }
        });
    }

    public AuthenticationCallback getAuthCallback(final DynamicSSOCallBack callBack){
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // Falls back to an empty user name when the result, its account or the account's
                // user name is missing or blank. The copy into finalUserName is needed because the
                // lambda can capture only an effectively final variable.
                String userName = "";
                if((authenticationResult != null)
                        && (authenticationResult.getAccount() != null)
                        && (!Strings.isEmptyOrWhitespace(authenticationResult.getAccount().getUsername()))){
                    userName = authenticationResult.getAccount().getUsername();
                }

                String finalUserName = userName;

                hostActivity.runOnUiThread(() -> Toast.makeText(hostActivity, "Signed in as: " + finalUserName, Toast.LENGTH_LONG).show());
                Log.d("TEST", "SSOTest : getAuthCallback : " + userName);

                if(callBack != null){
                    callBack.onFinished(true, userName, "");
                }

            }

            @Override
            public void onError(MsalException exception) {
                hostActivity.runOnUiThread(() -> Toast.makeText(hostActivity, "Auth Error: " + exception.getMessage(), Toast.LENGTH_LONG).show());
                Log.d("TEST", "SSOTest : Auth Error : " + exception.getMessage());

                if(callBack != null){
                    callBack.onFinished(false, "", "Auth Error: " + exception.getMessage());
                }
            }

            @Override
            public void onCancel() {
                hostActivity.runOnUiThread(() -> Toast.makeText(hostActivity, "Authentication canceled", Toast.LENGTH_SHORT).show());

                if(callBack != null){
                    callBack.onFinished(false, "", "Authentication canceled");
                }
            }
        };
    }

    public interface DynamicSSOCallBack{
        public void onFinished(boolean isSuccess, String userName, String errorMessage);
    }

}
