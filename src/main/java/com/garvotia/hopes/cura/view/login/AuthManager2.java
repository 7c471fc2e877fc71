/*
 * Runs an interactive Microsoft sign-in through MSAL for one customer's tenant and client id, and
 * reports the outcome through AuthCallBack. authenticate replaces customerConfigs with a single
 * entry built from its arguments and picks that entry back out by customerId. It then derives the
 * authority and redirect URI, creates a PublicClientApplication asynchronously and, once it
 * exists, starts an interactive token request from the given Activity. Each outcome (token
 * received, token error, user cancel, or creation failure) reaches the listener through one
 * onFinished call when the listener is non-null. isValidRedirectPath reads whatever the latest
 * authenticate call stored in customerConfigs, so it depends on authenticate having run first.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuthManager2 {

    /**
     * Shared between authenticate, which overwrites it with one entry per call, and
     * isValidRedirectPath, which searches it.
     */
    private List<CustomerConfig> customerConfigs;

    // Loads customer configs from the API
    private void loadCustomerConfigs() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://your-api-endpoint/customers")
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            String responseBody = response.body().string();
            Type listType = new TypeToken<List<CustomerConfig>>(){}.getType();
            customerConfigs = new Gson().fromJson(responseBody, listType);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load customer configs from API", e);
        }
    }

    /**
     * Returns right after starting PublicClientApplication.create; the result arrives later
     * through listener, so callers must not expect a result on return.
     */
    public void authenticate(Activity context,  String customerId, String clientId, String tenantId, String username, String pathname, AuthCallBack listener) {
        // Build the customer configuration from the given values
        customerConfigs = new ArrayList<>();

        CustomerConfig config = new CustomerConfig();
        // The entry is keyed by the given customerId, so the lookup below finds it.
        config.customerId = customerId;
        config.tenantId = CommonUtils.convertString(tenantId);
        config.clientId = CommonUtils.convertString(clientId);
        config.redirectPath =  "/" + CommonUtils.convertString(pathname);
        customerConfigs.add(config);


        CustomerConfig selectedConfig = null; // Find the configuration for the provided customerId

        // The stream lookup runs only on API level N and above, where java.util.stream is
        // available; the IllegalArgumentException can only fire if customerId differs from the
        // stored key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedConfig = customerConfigs.stream()
                    .filter(c -> c.customerId.equals(customerId))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Customer not found: " + customerId));
        }

        // The authority is the Microsoft identity platform login host followed by the tenant id,
        // so sign-in is scoped to that single tenant.
        String authority = "https://login.microsoftonline.com/" + selectedConfig.tenantId;
        String redirectUri = "msauth://" + context.getPackageName() + selectedConfig.redirectPath;

        PublicClientApplication.create(context,
                selectedConfig.clientId,
                authority,
                redirectUri,
                new IPublicClientApplication.ApplicationCreatedListener() {
                    @Override
                    public void onCreated(IPublicClientApplication mSampleApp) {
                        // User.Read is the only scope requested, so the token grants reading the
                        // signed-in user's own profile.
                        String[] SCOPES = { "User.Read" };

                        AcquireTokenParameters params = new AcquireTokenParameters.Builder()
                                .startAuthorizationFromActivity(context)
                                .withScopes(Arrays.asList(SCOPES))
                                .withPrompt(Prompt.LOGIN)
                                .withCallback(new AuthenticationCallback() {
                                    @Override
                                    public void onSuccess(IAuthenticationResult authenticationResult) {
                                        Log.d("MSAL", "Access token received");

                                        // The email stays empty unless the account exists and its
                                        // username has non-whitespace text, so listeners may get
                                        // success with an empty email.
                                        String email = "";
                                        if (authenticationResult != null && authenticationResult.getAccount() != null) {
                                            if (!Strings.isEmptyOrWhitespace(authenticationResult.getAccount().getUsername()))
                                                email = authenticationResult.getAccount().getUsername();
                                        }

                                        if(listener != null)
                                            listener.onFinished(true, email, "");

                                    }

                                    @Override
                                    public void onError(MsalException exception) {
                                        Log.e("MSAL", "Authentication failed: " + exception.getMessage());
                                        if(listener != null)
                                            listener.onFinished(false, "", "Authentication failed: " + exception.getMessage());

                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.d("MSAL", "Authentication canceled");
                                        if(listener != null){
                                            listener.onFinished(false, "", "Authentication canceled ");
                                        }
                                    }
                                })
                                .build();

                        // acquireToken opens the interactive flow; the AuthenticationCallback
                        // above receives exactly one of success, error or cancel.
                        mSampleApp.acquireToken(params);
                    }

                    // A creation failure is logged and reported to listener as a failure.
                    @Override
                    public void onError(MsalException exception) {
                        // Handle error during creation of PublicClientApplication
                        Log.e("MSAL", "Failed to create PublicClientApplication: " + exception.getMessage());
                        if(listener != null)
                            listener.onFinished(false, "", "Failed to create PublicClientApplication: " + exception.getMessage());
                    }
                });
    }



    /**
     * Matches exactly against stored paths, which authenticate prefixes with "/", so callers must
     * pass the leading slash; below API level N it always returns false.
     */
    public boolean isValidRedirectPath(String redirectPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return customerConfigs.stream()
                    .anyMatch(config -> config.redirectPath.equals(redirectPath));
        }
        return false;
    }

    /**
     * success is true only from the token success path; on failure email is empty and error holds
     * a readable reason.
     */
    public interface AuthCallBack {
        void onFinished(boolean success, String email, String error);
    }

    /**
     * Holds the values authenticate derives for one customer; redirectPath already includes its
     * leading slash.
     */
    static class CustomerConfig {
        String customerId;
        String tenantId;
        String clientId;
        String redirectPath;
    }
}
