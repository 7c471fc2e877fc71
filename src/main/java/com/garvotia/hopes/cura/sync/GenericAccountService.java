/*
 * Gives the sync framework a binder to an authenticator that supports nothing beyond existing. The
 * service creates one Authenticator when it starts and hands out that object's binder on every
 * bind. GetAccount builds the account value the sync code registers and syncs under. Of the
 * authenticator's seven calls, addAccount and confirmCredentials answer null and the other five
 * throw UnsupportedOperationException.
 */
package com.garvotia.hopes.cura.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Account authenticator service for the sync adapter. The sync framework needs an account to
 * sync under; this one holds no credentials and every account operation is unsupported.
 * Declared in the manifest with the android.accounts.AccountAuthenticator action and its
 * authenticator xml, whose accountType must equal ACCOUNT_TYPE.
 */
public class GenericAccountService extends Service {
    public static final String ACCOUNT_TYPE = "com.garvotia.hopes.cura.account";
    public static final String ACCOUNT_NAME = "Cura";

    /**
     * Created in onCreate, so it is set before any onBind call, since the platform creates a
     * service before binding to it.
     */
    private Authenticator mAuthenticator;

    /**
     * The one local account the sync adapter runs under.
     */
    public static Account GetAccount() {
        // Returns a new object on each call. Android's Account compares equal by name and type, so
        // results of separate calls still match each other.
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the binder of the same single authenticator.
        return mAuthenticator.getIBinder();
    }

    public static class Authenticator extends AbstractAccountAuthenticator {
        public Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Throws, as do getAuthToken, getAuthTokenLabel, updateCredentials and hasFeatures,
            // because these accounts have no properties, tokens or credentials.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Answers null instead of throwing, so an add-account request gets no result bundle
            // and no exception.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
