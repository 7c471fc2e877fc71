/*
 * Static helpers shared across the app's screens: factories for date formats, checks on the stored
 * login, wrappers that show dialogs or swap fragments through a FragmentManager, toasts, builders
 * for label/value rows, file and cache paths, and small number formatters. Many of them read or
 * reset static state held in MobiApplication, such as the checked-in residents map and the
 * lock-screen and RFID fields. clearSession is the main teardown path: it wipes preferences,
 * caches and temp files, then restarts HomeActivity on a fresh task one second later. Most helpers
 * catch every exception and either drop it or pass it to ExceptionHelper, so callers get no error
 * signal on failure.
 */
package com.garvotia.hopes.cura.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.AppWarningsHelper;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment;
import com.garvotia.cura.common.view.AddToDashboardDialog;
import com.garvotia.cura.common.view.TimePickerDialogFragment;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.repairmaintanance.SearchDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.AcceptanceDialogFragment;
import com.garvotia.hopes.cura.view.common.CommingSoonDialogFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialog3OptionFragment;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.MultichoiceDialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.common.ProgressDialogFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.login.ChangePasswordDialogFragment;
import com.garvotia.hopes.cura.view.login.ChangePinDialogFragment;
import com.garvotia.hopes.cura.view.login.LegalAndConsentAgreementDialogFragment;
import com.garvotia.hopes.cura.view.login.LoginDialogFragment;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;
import com.garvotia.hopes.cura.view.logout.LogoutCheckInListDialogFragment;
import com.garvotia.hopes.cura.view.logout.LogoutConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.settings.CleanDeviceDialog;
import com.garvotia.hopes.cura.view.settings.InitialSettingDialog;
import com.garvotia.hopes.cura.view.settings.ServerConfigDialogFragment;
import com.garvotia.hopes.cura.view.settings.SettingsDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lint flags SimpleDateFormat built without an explicit Locale; every format here uses the device
 * default locale, so month names, weekday names and AM/PM markers follow the device language.
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {
    /**
     * Log tag used by the directory and cache helpers when they log a caught exception.
     */
    public static final String TAG = "AppUtils";

    /**
     * Sub-folder names. The data, offline-save and external-cache names are joined onto app
     * directories by the directory getters further down.
     */
    public static final String INTERNAL_DATA_FOLDER_NAME = "CuraTabletData";
    public static final String INTERNAL_OFFLINE_SAVE_FOLDER_NAME = "CuraTabletOfflineSaveFolder";
    public static final String INTERNAL_CACHE_FOLDER_NAME = "CuraTabletCache";
    public static final String EXTERNAL_CACHE_FOLDER_NAME = "CuraTabletExternalCache";


    /**
     * The SERVER* patterns are year-first with a 24-hour clock. The CLIENT* patterns are day-first
     * with a month name. CLIENTDATETIMEFORMAT uses a 12-hour clock with AM/PM, and
     * CLIENTDATETIMEFORMAT_SHOT_24HOURS holds only a date with a two-digit year and no time.
     */
    public static String SERVERDATETIMEFORMAT = "yyyy-MM-dd HH:mm";
    public static String SERVERDATETIMEWITHSECONDSFORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String SERVERDATEFORMAT = "yyyy-MM-dd";
    public static String SERVERTIMEFORMAT = "HH:mm";
    public static String CLIENTDATEFORMAT = "dd MMM yyyy";
    public static String CLIENTDATETIMEFORMAT = "dd MMM yyyy hh:mm a";
    public static String CLIENTDATETIMEFORMAT_24HOURS = "dd MMM yyyy HH:mm";
    public static String CLIENTDATETIMEFORMAT_SHOT_24HOURS = "dd MMM yy";
    public static String CLIENTDATETIMESECONDSFORMAT = "dd MMM yyyy HH:mm:ss";

    /**
     * Each getter returns a new SimpleDateFormat, so callers never share one mutable parser across
     * threads or calls.
     */
    public static SimpleDateFormat getClientDayFormat() {
        return new SimpleDateFormat("EEE");
    }

    public static String GRAPHDATETIMEFORMAT_DATEMONTH_TIME = "dd MMM, hh:mm a";
    public static String GRAPHDATETIMEFORMAT_DATEMONTH_SHORTYEAR_TIME = "dd MMM yy, hh:mm a";
    /**
     * Follows the SERVERDATETIMEFORMAT pattern, so it parses with getJSONServerDateTimeFormat.
     */
    public static String SERVERINVALIDDATE = "1900-01-01 00:00";

    /**
     * Orientation codes for getLineView. That method only tests for HORIZONTAL_LINE, so any other
     * int draws a vertical line.
     */
    public static int VERTICAL_LINE = 1;
    public static int HORIZONTAL_LINE = 0;

    public static String CLIENTDATEWITHWEEKDAYFORMAT = "EEEE dd MMM yyyy";
    public static String CLIENTTIMEFORMAT = "hh:mm a";

    public static SimpleDateFormat getClientDateFormat() {
        return new SimpleDateFormat(CLIENTDATEFORMAT);
    }

    public static SimpleDateFormat getClientDateWithWeekDayFormat() {
        return new SimpleDateFormat(CLIENTDATEWITHWEEKDAYFORMAT);
    }

    public static SimpleDateFormat getClientSpeicalDateFormat() {
        return new SimpleDateFormat("EEEE dd MMMM");
    }

    public static SimpleDateFormat getClientCalendarGridDateFormat() {
        return new SimpleDateFormat("MMM dd");
    }

    /**
     * Despite the client name, this uses the 24-hour SERVERTIMEFORMAT pattern.
     * getClientTimeFormat12Hours gives the hh:mm a form.
     */
    public static SimpleDateFormat getClientTimeFormat() {
        return new SimpleDateFormat(SERVERTIMEFORMAT);
    }

    public static SimpleDateFormat getClientTimeFormat12Hours() {
        return new SimpleDateFormat(CLIENTTIMEFORMAT);
    }

    /**
     * These two are day-first with dashes, and the second uses a 12-hour clock with seconds. The
     * getJSONServer* getters below are year-first, so callers must pick the family that matches
     * the text they parse.
     */
    public static SimpleDateFormat getServerDateFormat() {
        return new SimpleDateFormat("dd-MM-yyyy");
    }

    public static SimpleDateFormat getServerDateTimeFormat() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
    }

    public static SimpleDateFormat getJSONServerDateTimeFormat() {
        return new SimpleDateFormat(SERVERDATETIMEFORMAT);
    }

    public static SimpleDateFormat getJSONServerDateTimeSecondsFormat() {
        return new SimpleDateFormat(SERVERDATETIMEWITHSECONDSFORMAT);
    }

    public static SimpleDateFormat getJSONServerDateFormat() {
        return new SimpleDateFormat(SERVERDATEFORMAT);
    }

    public static SimpleDateFormat getJSONServerTimeFormat() {
        return new SimpleDateFormat(SERVERTIMEFORMAT);
    }

    public static SimpleDateFormat getServerTimeFormat() {
        return new SimpleDateFormat("hh:mm:ss a");
    }

    /**
     * Uses the same 24-hour pattern as getClientDateTime24Format, so both produce identical text.
     */
    public static SimpleDateFormat getClientDateTimeFormat() {

        return new SimpleDateFormat(CLIENTDATETIMEFORMAT_24HOURS);
    }

    public static SimpleDateFormat getClientDateTimeSecondsFormat() {

        return new SimpleDateFormat(CLIENTDATETIMESECONDSFORMAT);
    }

    public static SimpleDateFormat getClientDateTime24Format() {

        return new SimpleDateFormat(CLIENTDATETIMEFORMAT_24HOURS);
    }

    public static SimpleDateFormat getClientShotDateTime24Format() {

        return new SimpleDateFormat(CLIENTDATETIMEFORMAT_SHOT_24HOURS);
    }

    /**
     * Full weekday and full month names with a 12-hour time and AM/PM marker.
     */
    public static SimpleDateFormat getClientLogInDateTimeFormat() {
        return new SimpleDateFormat("EEEE dd MMMM yyyy hh:mm a");
    }

    /**
     * Converts a year-first 24-hour string into day-first text with an unpadded 12-hour hour. For
     * example, an input ending 14:05 gives an output ending 2:05 plus the PM marker. Text that
     * does not parse returns an empty string, not null. A null time throws NullPointerException
     * from parse, which this catch does not handle.
     */
    public static String parseDateToddMMyyyy(String time) {
        String outputPattern = "dd-MM-yyyy h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = "";

        Date date = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
        }
        return str;
    }


    /**
     * Counts as logged in only when the stored user exists and has a non-empty user name. Any
     * exception while reading preferences yields false.
     */
    public static boolean isUserLoggedIn(Context context) {
        boolean isLoggedIn = false;

        try {
            ResponseLoginUser objUser = SharedPreferenceUtils.getUserDetails(context);
            if (objUser != null && !CommonFunctions.isNullOrEmpty(objUser.getUserName())) {

                isLoggedIn = true;
            }
        } catch (Exception ex) {

        }
        return isLoggedIn;
    }

    /**
     * Returns 0 when no user is stored or reading fails. Otherwise CommonFunctions.getIntValue
     * converts the stored branch ID.
     */
    public static int getUserBranchId(Context context) {
        int userBranchId = 0;
        try {
            ResponseLoginUser objUser = SharedPreferenceUtils.getUserDetails(context);
            if (objUser != null) {

                userBranchId = CommonFunctions.getIntValue(objUser.getUserBranchID());
            }
        } catch (Exception ex) {

        }
        return userBranchId;
    }


    /**
     * Opens a new KeyValueSQLiteHelper on the application context for each call and reads the
     * SPEAKER_ENABLE_STATUS key. A missing or blank value, or one CommonFunctions.isTrue rejects,
     * leaves speech off. Errors are reported and also give false.
     */
    public static boolean isSpeakEnabled() {
        boolean isEnableSpeaker = false;

        try {
            KeyValueSQLiteHelper keyValueSQLiteHelper = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
            String value = keyValueSQLiteHelper.getValue("SPEAKER_ENABLE_STATUS");
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(value) && CommonFunctions.isTrue(value)) {
                isEnableSpeaker = true;
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return isEnableSpeaker;
    }

    /**
     * Each show* wrapper builds a new dialog instance and shows it under a fixed tag. None except
     * showChangePinDialogFragment checks whether one is already on screen, so two calls add two
     * dialogs.
     */
    public static void showLoginDialogFragment(FragmentManager fragmentManager, int refReq) {
        LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance(refReq);
        loginDialogFragment.show(fragmentManager, "LoginDialog");
    }

    public static void showChangePasswordDialogFragment(FragmentManager fragmentManager, int refReq) {
        ChangePasswordDialogFragment changePasswordDialogFragment = ChangePasswordDialogFragment.newInstance(refReq);
        changePasswordDialogFragment.show(fragmentManager, "ChangePasswordDialog");
    }

    public static void showChangePinDialogFragment(FragmentManager _fragmentManager, ChangePinDialogFragment.ChangePinCallBack _changePinCallBack) {

        // Skipped while a PIN dialog is already marked shown or the lock screen dialog is up, so
        // the two never stack. Both flags are static and depend on the dialogs keeping them
        // current.
        if (!ChangePinDialogFragment.isShown && !MobiApplication.isLockScreenDialogShown) {

            ChangePinDialogFragment changePinDialogFragment = ChangePinDialogFragment.newInstance(_changePinCallBack);
            changePinDialogFragment.show(_fragmentManager, "CHANGE_PIN_DIALOG");
        }

    }

    @Deprecated
    public static void showLegalAndConsentAgreementDialog(FragmentManager _fragmentManager, int ID, String PolicyId, String PolicyDocURL) {

        LegalAndConsentAgreementDialogFragment legalAndConsentAgreementDialogFragment = LegalAndConsentAgreementDialogFragment.newInstance(ID, PolicyId, PolicyDocURL);
        legalAndConsentAgreementDialogFragment.show(_fragmentManager, "LegalAndConsentDialog");

    }

    public static void showServerConfigDialogFragment(FragmentManager fragmentManager, int refReq) {
        DialogFragment newFragment = ServerConfigDialogFragment.newInstance(refReq);
        newFragment.show(fragmentManager, "ServerConfigDialog");
    }

    public static void showCleanTabletDialogFragment(FragmentManager fragmentManager) {
        DialogFragment newFragment = CleanDeviceDialog.newInstance();
        newFragment.show(fragmentManager, "CLEANTABLETDIALOG");
    }

    public static void showSettingsDialogFragment(FragmentManager fragmentManager, int refReq) {
        DialogFragment settingsDialogFragment = SettingsDialogFragment.newInstance(refReq);
        settingsDialogFragment.show(fragmentManager, "SettingsDialogFragment");
    }


    /**
     * Shown under the caller's tag, so getFragmentFromList or findFragmentByTag must use that same
     * tag.
     */
    public static void showTimePickerDialog(FragmentManager fragmentManager, String tag, @NonNull Calendar calendar, String title) {

        DialogFragment fragment = new TimePickerDialogFragment(tag, calendar, title);
        fragment.show(fragmentManager, tag);
    }

    /**
     * The *1 picker variants use title, not tag, as the fragment-manager tag. tag and TAG are only
     * handed to the factory.
     */
    public static void showTimePicker1Dialog(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar) {
        DateTimePicker1DialogFragment tPDFD = DateTimePicker1DialogFragment.newTimePickerInstance(calendar, tag, title, TAG);
        tPDFD.show(fragmentManager, title);
    }

    public static void showDateTimePicker1Dialog(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar) {
        DateTimePicker1DialogFragment dTPDFD = DateTimePicker1DialogFragment.newDateTimePickerInstance(calendar, tag, title, TAG);
        dTPDFD.show(fragmentManager, title);
    }

    public static void showDatePicker1Dialog(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar) {
        DateTimePicker1DialogFragment dTPDFD = DateTimePicker1DialogFragment.newDatePickerInstance(calendar, tag, title, TAG);
        dTPDFD.show(fragmentManager, title);
    }

    public static void showDatePicker1Dialog(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar, boolean futureScrollAvailable) {
        DateTimePicker1DialogFragment dTPDFD = DateTimePicker1DialogFragment.newDatePickerInstance(calendar, tag, title, TAG, futureScrollAvailable);
        dTPDFD.show(fragmentManager, title);
    }

    /**
     * Calls the same factory as the next overload, with true in the last argument position.
     */
    public static void showDateTimePicker1Dialog(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar, boolean opensToCalendarDate) {
        DateTimePicker1DialogFragment dTPDFD = DateTimePicker1DialogFragment.newDateTimePickerInstance(calendar, tag, title, TAG, opensToCalendarDate, true);
        dTPDFD.show(fragmentManager, title);
    }

    public static void showDateTimePicker1Dialog(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar, boolean opensToCalendarDate, boolean futureScrollAvailable) {
        DateTimePicker1DialogFragment dTPDFD = DateTimePicker1DialogFragment.newDateTimePickerInstance(calendar, tag, title, TAG, opensToCalendarDate, futureScrollAvailable);
        dTPDFD.show(fragmentManager, title);
    }

    /**
     * Forwards futureScrollAvailable, a fixed true and backDateDays to the seven-argument factory.
     */
    public static void showDateTimePicker1DialogWithCustomBackDateDays(FragmentManager fragmentManager, String tag, String title, String TAG, @NonNull Calendar calendar, boolean futureScrollAvailable, int backDateDays) {
        DateTimePicker1DialogFragment dTPDFD = DateTimePicker1DialogFragment.newDateTimePickerInstance(calendar, tag, title, TAG, futureScrollAvailable, true, backDateDays);
        dTPDFD.show(fragmentManager, title);
    }


    public static void showSearchDialog(FragmentManager fragmentManager, String searchBy) {
        DialogFragment dFragment = new SearchDialog(searchBy);
        dFragment.show(fragmentManager, "SearchDialog");
    }

    public static void showQuickLinkDialog(FragmentManager fragmentManager, QuickLinkDialog.QuickResidentLinkDialogListener _mListener) {
        DialogFragment dFragment = QuickLinkDialog.newInstance(_mListener);
        dFragment.show(fragmentManager, "QuickLinkDialog");
    }

    public static void showOfflinePendingUpdateDialog(FragmentManager fragmentManager) {
        DialogFragment dFragment = OfflineDataUploadDialogFragment.newInstance();
        dFragment.show(fragmentManager, "OfflineDataUploadDialogFragment");
    }


    /**
     * In single-resident mode, requests for the right drawer container are ignored. replace
     * removes any fragments already in the container. The same tagName serves as the fragment tag
     * and, when requested, as the back-stack entry name, so popBackStack(tagName, ...) can target
     * it.
     */
    public static void addFragmentPanel(@NonNull FragmentManager fragmentManager, int contentFrameId, Fragment fragment, boolean isAddToBackStack, String tagName) {
        if (R.id.right_drawer == contentFrameId) {
            if (MobiApplication.isSingleResidentMode())
                return;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(contentFrameId, fragment, tagName);
            if (isAddToBackStack) {
                ft.addToBackStack(tagName);
            }
            // commit is queued, not run at once. If the host state is already saved, commit throws
            // IllegalStateException, the empty catch swallows it, and the panel simply does not
            // appear. addFragmentPanelStateloss avoids that.
            ft.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Uses add instead of replace, so the new fragment is layered over whatever already sits in
     * the container.
     */
    public static void addFragmentPanel2(@NonNull FragmentManager fragmentManager, int contentFrameId, Fragment fragment, boolean isAddToBackStack, String tagName) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(contentFrameId, fragment, tagName);
            if (isAddToBackStack) {
                ft.addToBackStack(tagName);
            }
            ft.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Same as addFragmentPanel without the right-drawer check. commitAllowingStateLoss lets it run
     * after onSaveInstanceState, but the change can be lost if the activity is recreated.
     */
    public static void addFragmentPanelStateloss(@NonNull FragmentManager fragmentManager, int contentFrameId, Fragment fragment, boolean isAddToBackStack, String tagName) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(contentFrameId, fragment, tagName);
            if (isAddToBackStack) {
                ft.addToBackStack(tagName);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {

        }
    }

    /**
     * This overload always makes the dialog cancelable. Use the next one to pass isCancelable.
     */
    public static void showInfoMessageDialog(FragmentManager fragmentManager, String title, String infoMessage, String positive, String negative) {
        try {

            InfoDialogFragment dialog = InfoDialogFragment.newInstance(title, infoMessage, positive, negative, true);
            dialog.show(fragmentManager, "InfoDialog");
        } catch (Exception ex) {

        }
    }

    public static void showInfoMessageDialog(FragmentManager fragmentManager, String title, String infoMessage, String positive, String negative, boolean isCancelable) {
        try {

            InfoDialogFragment dialog = InfoDialogFragment.newInstance(title, infoMessage, positive, negative, isCancelable);
            dialog.show(fragmentManager, "InfoDialog");
        } catch (Exception ex) {

        }
    }

    public static void showCommingSoonDialog(FragmentManager fragmentManager, String title, String infoMessage,
                                             String positive, String negative) {
        try {

            CommingSoonDialogFragment dialog = CommingSoonDialogFragment.newInstance(title, infoMessage, positive, negative);
            dialog.show(fragmentManager, "CommingDialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Failures to show, for example after state is saved, are swallowed, so a matching
     * dismissProgressDialog call is still safe.
     */
    public static void showProgressDialog(FragmentManager fragmentManager, String progressMsg) {
        try {
            ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(progressMsg);
            dialog.show(fragmentManager, "ProgressDialog");
        } catch (Exception ex) {

        }
    }


    /**
     * Dismisses every ProgressDialogFragment attached to this manager, not just the newest one. A
     * null manager does nothing.
     */
    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            try {

                fragmentManager.beginTransaction();
                List<Fragment> fragmentList = fragmentManager.getFragments();

                for (Fragment fragment : fragmentList) {

                    if (fragment instanceof ProgressDialogFragment) {
                        ((ProgressDialogFragment) fragment).dismiss();
                    }

                }
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Finds the target with getFragmentFromList, so fragmentName is a substring of the class name
     * and the first match is removed. When nothing matches, the transaction is never committed.
     * commitAllowingStateLoss lets removal run after state is saved.
     */
    public static void removeFragment(FragmentManager fragmentManager, String fragmentName) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment fragment = getFragmentFromList(fragmentManager, fragmentName);
            if (fragment != null) {
                fragmentTransaction.remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Both confirmation overloads and showAcceptanceDialog use the tag ConfirmationDialog, so a
     * lookup by that tag cannot tell them apart.
     */
    public static void showConfirmationDialog(FragmentManager fragmentManager, String title, String infoMessage,
                                              String positive, String negative, String neutral) {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(title, infoMessage, positive,
                negative, neutral);
        dialog.show(fragmentManager, "ConfirmationDialog");
    }

    public static void showConfirmationDialog(FragmentManager fragmentManager, String title, String infoMessage,
                                              String positive, String negative, String neutral, String cancel) {
        ConfirmationDialog3OptionFragment dialog = ConfirmationDialog3OptionFragment.newInstance(title, infoMessage, positive,
                negative, neutral, cancel);
        dialog.show(fragmentManager, "ConfirmationDialog");
    }

    public static void showAcceptanceDialog(FragmentManager fragmentManager, String title, String infoMessage, String positive, String negative, String neutral) {
        AcceptanceDialogFragment dialog = AcceptanceDialogFragment.newInstance(title, infoMessage, positive, negative, neutral);
        dialog.show(fragmentManager, "ConfirmationDialog");
    }

    /**
     * Toast.makeText needs a thread with a Looper. Calling any of these toast helpers from a plain
     * background thread throws, and the exception goes to ExceptionHelper instead of the caller.
     */
    public static void showShortToast(Context context, String message) {

        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static void showLongToast(Context context, String message) {

        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static void showToastTransactionStatusMessage(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static void showToastTransactionDebugErrors(Context context, String message) {
    }

    public static void showToastLongTransactionStatusMessage(Context context, String message) {

        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * duration goes straight to Toast.makeText, which expects Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToastMessageForDuration(Context context, String message, int duration) {

        try {
            Toast.makeText(context, message, duration).show();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * A null context throws on getString, and the catch reports it.
     */
    public static void displayDeviceNotActivated(Context context) {
        try {
            showToastTransactionStatusMessage(context, context.getString(R.string.msg_devicenotactivated));

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static void showToastTransactionValidationErrors(Context context, String message) {

        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public static void showToastAccessabilityMessage(Context context, String message) {

        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Shown under tag. isTimePicker in the later overload is passed to the factory as is.
     */
    public static void showDateTimePickerDialog(FragmentManager fragmentManager, String tag, String title,
                                                @NonNull Calendar calendar, boolean opensToCalendarDate) {
        DialogFragment fragment = new DateTimePickerDialogFragment();
        fragment = DateTimePickerDialogFragment.newInstance(calendar, tag, title, opensToCalendarDate);
        fragment.show(fragmentManager, tag);
    }

    public static void showTimePickerDialog(FragmentManager fragmentManager, String tag, String title,
                                            @NonNull Calendar calendar) {
        DialogFragment fragment = DateTimePickerDialogFragment.newTimePickerInstance(calendar, tag, title);
        fragment.show(fragmentManager, tag);
    }

    public static void showDateTimePickerDialog(FragmentManager fragmentManager, String tag, String title,
                                                @NonNull Calendar calendar, boolean opensToCalendarDate, boolean isTimePicker) {
        DialogFragment fragment = new DateTimePickerDialogFragment();
        fragment = DateTimePickerDialogFragment.newInstance(calendar, tag, title, opensToCalendarDate, isTimePicker);
        fragment.show(fragmentManager, tag);
    }

    /**
     * The picker fragment is shown under tag, so a second call with the same tag adds a second
     * instance.
     */
    public static void showNumberPickerDialog(FragmentManager fragmentManager, String tag, String unit, String title,
                                              int initialValue, int maxNumber, boolean isInch) {
        DialogFragment fragment = NumberPickerDialogFragment.newInstance(title, initialValue, maxNumber, tag, unit, isInch);
        fragment.show(fragmentManager, tag);
    }

    public static void showNumberPicker1Dialog(FragmentManager fragmentManager, String id, String tag, String unit, String title,
                                               int initialValue, int maxNumber, boolean temp) {
        DialogFragment fragment = NumberPickerDialogFragment1.newInstance(id, title, initialValue, maxNumber, tag, unit, temp);
        fragment.show(fragmentManager, tag);
    }

    /**
     * mListener is a static field on NumberPickerDialogFragment1, so the last caller's listener is
     * the one every open instance of that dialog uses. It must be set before the fragment is
     * created and shown.
     */
    public static void showNumberPicker1Dialog(FragmentManager fragmentManager, String tag, String unit, String title,
                                               int initialValue, int maxNumber, boolean temp, NumberPickerDialogFragment1.NumberPickerDialog1Listener mListener) {
        NumberPickerDialogFragment1.mListener = mListener;
        DialogFragment fragment = NumberPickerDialogFragment1.newInstance("", title, initialValue, maxNumber, tag, unit, temp);
        fragment.show(fragmentManager, tag);
    }

    public static void showNumberPicker1Dialog(FragmentManager fragmentManager, String id, String tag, String unit, String title,
                                               ArrayList<Integer> arr) {
        DialogFragment fragment = NumberPickerDialogFragment1.newInstance(id, title, arr, tag, unit);
        fragment.show(fragmentManager, tag);
    }

    /**
     * posPosition is not forwarded; a fixed 0 goes in its place. The single-choice variant builds
     * the same MultichoiceDialogFragment and differs only in its fragment tag.
     */
    public static void showMultiChoiceDialog(FragmentManager fragmentManager, String tag, ArrayList<CharSequence> list,
                                             ArrayList<Integer> selectedItems, String posPosition, String dialogTitle, String selImgColor) {
        DialogFragment fragment = MultichoiceDialogFragment.newInstance(tag, list, selectedItems, 0, dialogTitle, selImgColor);
        fragment.show(fragmentManager, "MultichoiceDialogFragment");
    }

    public static void showSingaChoiceDialog(FragmentManager fragmentManager, String tag, ArrayList<CharSequence> list,
                                             ArrayList<Integer> selectedItems, String posPosition, String dialogTitle, String selImgColor) {
        DialogFragment fragment = MultichoiceDialogFragment.newInstance(tag, list, selectedItems, 0, dialogTitle, selImgColor);
        fragment.show(fragmentManager, "SingleChoiceDialog");
    }

    /**
     * Three cases are checked in order. Pending offline data first shows a warning whose Cancel
     * still leads to the normal logout confirmation and whose Proceed opens the offline upload
     * dialog. Otherwise, any checked-in residents open a check-in list. Otherwise, the plain
     * logout confirmation opens.
     */
    public static void showLogoutConfirmation(final FragmentManager fm, final Activity activity) {

        if (hasOfflinePendingData()) {
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyleMaterial).create();
            dialog.setTitle("Warning");
            dialog.setMessage(MobiApplication.getAppContext()
                    .getString(R.string.request_pendingofflineupdate_beforelogout));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DialogFragment alertDialogFragment = LogoutConfirmationDialogFragment.newInstance();
                    alertDialogFragment.show(fm, "LogoutDialog");
                }
            });

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Proceed", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showOfflinePendingUpdateDialog(fm);
                }
            });

            // AlertDialog buttons exist only once the dialog is shown, so their text colours are
            // set in onShow. Calling getButton before show returns null.
            dialog.setOnShowListener(
                    new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface _dialog) {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.textColorPrimary));
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.textColorPrimary));
                        }
                    });

            dialog.show();
        } else if (MobiApplication.checkedInResidents.size() > 0) {
            DialogFragment alertDialogFragment = LogoutCheckInListDialogFragment.newInstance(MobiApplication.checkedInResidents);
            alertDialogFragment.show(fm, "LOGOUT_CHECKLIST_DIALOG");
        } else {
            DialogFragment alertDialogFragment = LogoutConfirmationDialogFragment.newInstance();
            alertDialogFragment.show(fm, "LogoutDialog");
        }
    }

    /**
     * The inflated view_table_row root must be a TableRow, or the cast throws ClassCastException.
     * Each call appends two children: the row and a 1-pixel separator with 3-pixel top and bottom
     * margins, given in raw pixels.
     */
    public static void loadTableRow(Context ctx, TableLayout table, String label, String value) {

        View row = View.inflate(ctx, R.layout.view_table_row, null);
        View ruler = new View(ctx);
        TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
        layoutParam.setMargins(0, 3, 0, 3);
        ruler.setLayoutParams(layoutParam);
        ruler.setBackgroundColor(ctx.getResources().getColor(R.color.seperator));
        TextView lblLabel = (TextView) row.findViewById(R.id.txtLabel);
        TextView lblValue = (TextView) row.findViewById(R.id.txtValue);

        // A null label leaves the text the layout already has. A blank or null value shows the
        // not_available string.
        if (label != null) {
            lblLabel.setText(label);
        }


        if (value == null || value.trim().equals("")) {
            lblValue.setText(ctx.getResources().getString(R.string.not_available));
        } else {
            lblValue.setText(value.trim());
        }
        table.addView((TableRow) row);
        table.addView(ruler);
    }


    /**
     * TableRow.LayoutParams extends LinearLayout.LayoutParams, so the returned view fits both
     * TableLayout and LinearLayout parents. Horizontal lines are 1 pixel high and match the parent
     * width; vertical ones are 1 pixel wide and match the parent height.
     */
    public static View getLineView(Context ctx, int attribute) {

        View ruler = new View(ctx);
        TableRow.LayoutParams layoutParam;
        if (attribute == HORIZONTAL_LINE) {
            layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
        } else {
            layoutParam = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
        }
        layoutParam.setMargins(0, 3, 0, 3);
        ruler.setLayoutParams(layoutParam);
        ruler.setBackgroundColor(ctx.getResources().getColor(R.color.seperator));
        return ruler;
    }



    /**
     * labelValue picks the two-field layout (label plus value) or the single-field layout. In
     * both, a blank or null label shows not_available. The inflated root must be a LinearLayout. A
     * horizontal separator is added after every row.
     */
    public static void loadLinerLayoutView(Context ctx, LinearLayout linearLayout, String label, String value, boolean labelValue, Drawable drawable) {

        View row;
        if (labelValue) {
            row = View.inflate(ctx, R.layout.view_table_row_temp, null);
        } else {
            row = View.inflate(ctx, R.layout.view_table_row_single, null);
        }
        TextView lblLabel = (TextView) row.findViewById(R.id.txtLabel);


        if (label == null || label.trim().equals("")) {
            lblLabel.setText(ctx.getResources().getString(R.string.not_available));
        } else {
            lblLabel.setText(label);
        }
        if (labelValue) {
            TextView lblValue = (TextView) row.findViewById(R.id.txtValue);
            if (value == null || value.trim().equals("")) {
                lblValue.setText(ctx.getResources().getString(R.string.not_available));
            }
            else {
                lblValue.setText(value.trim());
            }
        } else {
            // Only in single-field mode with a drawable given: the icon is shown when the label is
            // not the not_available text, and the label text is stored as the icon's tag for
            // whoever handles its click.
            if (drawable != null) {
                CharSequence str = lblLabel.getText();
                if (!str.equals(ctx.getResources().getString(R.string.not_available))) {
                    ImageView imgPhone = (ImageView) row.findViewById(R.id.imgPhoneCall);
                    imgPhone.setTag(lblLabel.getText());
                    imgPhone.setVisibility(View.VISIBLE);
                    imgPhone.setImageDrawable(drawable);

                }

            }
        }
        linearLayout.addView((LinearLayout) row);
        linearLayout.addView(getLineView(ctx, HORIZONTAL_LINE));
    }

    /**
     * Session teardown. It signs out of SSO, clears the image loader's disk and memory caches,
     * empties the permission menus, marks the patient grid for reload, zeroes the stored location,
     * clears preferences and app data, deletes the temp album folder, resets device activation and
     * initial-setting state, and clears lock, RFID and check-in state. Only then does it schedule
     * the restart. Any exception reaches ExceptionHelper, and the steps after the failing one are
     * skipped, including the restart.
     */
    public static void clearSession(final Activity context) {
        try {
            SSOLoginHelper.signOutSSO(context);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearDiscCache();
            imageLoader.clearMemoryCache();


            if (MobiApplication.arrPermissionGeneralMenu != null) {
                MobiApplication.arrPermissionGeneralMenu.clear();
            }
            if (MobiApplication.arrPermissionResidentMenu != null) {
                MobiApplication.arrPermissionResidentMenu.clear();
            }
            PatientGridFragment.isRequireToReload = true;

            MobiApplication.currentLatitude = 0;
            MobiApplication.currentLongitude = 0;

            // Changes the user object returned by getUserDetails before the preferences are
            // cleared.
            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(context);
            if (user != null) {
                user.IsAccessResidentByRFID = "";
            }


            SharedPreferenceUtils.clearData(context);
            MobiApplication.clearData();
            clearDataCache();
            clearTempAlbumDir();
            DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
            InitialSettingDialog.setInitialSettingRequired();

            SessionValidationHelper.setLockModeNotActivated();
            // Replaced with a new empty map, so showLogoutConfirmation sees size 0 afterwards.
            MobiApplication.checkedInResidents = new HashMap<>();

            MobiApplication.scannedRFID = "";
            MobiApplication.scannedRefNOByRFID = "";
            MobiApplication.isLockScreenDialogShown = false;

            // Restart the home screen on a fresh task once the session data is cleared
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second later on the Looper of the thread that called clearSession,
                    // because a no-argument Handler binds to the current thread. On a thread
                    // without a Looper, creating the Handler throws, and the outer catch reports
                    // it. finishAffinity closes this activity and those below it in the task that
                    // share its affinity.
                    context.finishAffinity();
                    Intent intent = new Intent(context, HomeActivity.class);
                    // NEW_TASK with CLEAR_TOP starts HomeActivity fresh instead of returning to an
                    // old instance above the cleared stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                    // A zero transition stops the restart from animating.
                    context.overridePendingTransition(0, 0);
                }
            }, 1000);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Shows the pending-upload toast only when CommonUIFunctions.updateOfflinePendingDataStatus
     * returns true. Errors are reported, and no toast appears.
     */
    public static void checkAndOfflinePendingData(Context context) {
        try {
            OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(context);
            if (CommonUIFunctions.updateOfflinePendingDataStatus()) {
                showLongToast(context, context.getString(R.string.message_pendingofflineupdate));
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Returns false when the status check throws, so a failing check lets showLogoutConfirmation
     * skip the pending-data warning.
     */
    public static boolean hasOfflinePendingData() {
        try {
            return CommonUIFunctions.updateOfflinePendingDataStatus();

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return false;
    }


    /**
     * Only clears the warnings held by AppWarningsHelper. Files are handled separately by
     * clearTempAlbumDir.
     */
    private static void clearDataCache() {
        AppWarningsHelper.clearAllWarnings();

    }


    /**
     * The toast is queued right after clearSession schedules its restart, so it appears while the
     * restart delay runs.
     */
    public static void handleSessionExpire(final Activity context) {
        try {
            clearSession(context);
            showLongToast(context, "Session expired, Please login again");
        } catch (Exception ex) {
        }
    }


    public static void handleSessionExpire(final Activity context, String errMessage) {
        // A message that is blank, whitespace or contains the literal anyType{} expires the
        // session at once. Any other message is shown first, and the session is cleared only when
        // the user clicks the dialog's button.
        if (Strings.isEmptyOrWhitespace(errMessage) || errMessage.contains("anyType{}")) {
            handleSessionExpire(context);
        } else {
            KtCommonUtils.showConfirmDialog(context, errMessage,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleSessionExpire(context);
                        }
                    });
        }
    }

    /**
     * Uses the view's window token. A view that is not attached has no token, and the call then
     * has no effect.
     */
    public static void hideKeyboard(View view) {

        try {
            InputMethodManager inputManager = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }

    public static void showKeyboard(final Context context, final EditText editText) {

        try {

            // Posted so the focus request and showSoftInput run later on the UI thread's queue,
            // after the EditText can take focus. The keyboard only opens for the focused view.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusable(true);
                    editText.requestFocusFromTouch();
                    editText.requestFocus();
                    InputMethodManager lManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(editText, 0);
                }
            });

        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Shows the person placeholder while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel and drops
     * alpha. EXIF orientation is ignored.
     */
    public static DisplayImageOptions getDisplayImageLoaderOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageplaceholderperson)
                .showImageForEmptyUri(R.drawable.imageplaceholderperson)
                .showImageOnFail(R.drawable.imageplaceholderperson)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }


    /**
     * Same settings as above, with the caller's drawable as all three placeholders.
     */
    public static DisplayImageOptions getDisplayImageLoaderOptions(int placeHolderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolderResId)
                .showImageForEmptyUri(placeHolderResId)
                .showImageOnFail(placeHolderResId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Pops only the top entry. popBackStack runs asynchronously, so the stack count does not
     * change until the manager runs its queued work. An empty stack does nothing.
     */
    public static void requestToPopBackFragmentStack(@NonNull FragmentManager fragmentManager) {

        try {


            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }


        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

    }


    /**
     * Checks if there is any application that can handle the intent and returns
     * true/false accordingly.
     */
    public static boolean isIntentHandlerAvailable(Intent intent) {
        try {
            // MATCH_DEFAULT_ONLY limits results to activities in CATEGORY_DEFAULT, the same set
            // startActivity resolves against. Any exception yields false.
            PackageManager packageManager = MobiApplication.getAppContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Only builds the path; no file or folder is created. residentName is used verbatim, so a
     * slash in it makes a nested path.
     */
    public static File creatVideoFilePath(String residentName, File dir) {
        File videoFilePath = new File(dir + "/" + residentName + ".3gp");

        return videoFilePath;
    }

    /**
     * These getters build fixed absolute paths under the external storage root. They do not create
     * folders or check that the file exists.
     */
    public static String getFinalWishesXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/FinalWishes/FinalWishes.xml");
    }

    public static String getWillXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/FinalWishes/Will.xml");
    }

    public static String getSpecialRequestXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/FinalWishes/SpecialRequest.xml");
    }

    public static String getDashBoardXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/DashBoard/DashBoard.xml");
    }

    public static String getAfterFuneralXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/FinalWishes/AfterFuneral.xml");
    }

    public static String getMedicationXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Medication/Medication.xml");
    }

    public static String getHealthRegulationStandardXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/HeathRegulation/HealthRegulationStandard.xml");
    }

    /**
     * The folder getters end with a slash, so callers append a bare file name.
     */
    public static String getMedicationLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Medication/");
    }

    public static String getLaundryXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Laundry/Laundry.xml");
    }

    public static String getCalendarEventXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Calendar/Event.xml");
    }

    public static String getLaundryItemXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Laundry/Item.xml");
    }

    public static String getFuneralXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/FinalWishes/Funeral.xml");
    }

    public static String getDiscussionGroupXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ResidentDiscussion/ResidentDiscussion.xml");
    }

    public static String getMemorialEventXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Calendar/MemorialEvent.xml");
    }

    public static String getCalendarFoodXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Calendar/Food.xml");
    }

    public static String getCalendarFoodPhotoPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Calendar/");
    }

    /**
     * Returns a bare file name, not a path. It is meant to be joined to getCalendarFoodPhotoPath.
     */
    public static String getCalendarFoodPhotoNotAvaiable() {
        return "not_available.jpg";
    }

    public static String getMessengerGroupXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/CuraMessenger/MessengerGroup.xml");
    }

    public static String getMessengerUserXMLPath() {
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/CuraMessenger/MessengerUser.xml");
    }

    /**
     * The timestamp includes milliseconds, so the name has the form VID plus the timestamp, an
     * underscore, and .3gp. Calls in different milliseconds get distinct paths. Only the path is
     * built; the file is not created.
     */
    public static File creatVideoFilePath() {
        File tempDir = getTempAlbumDir();
        if (tempDir == null)
            return null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
        Date date = new Date();
        String dateTime = dateFormat.format(date);
        String audioFileName = "VID" + dateTime + "_" + ".3gp";

        File videoFilePath = new File(tempDir + "/" + audioFileName);

        return videoFilePath;
    }

    public static File creatVideoFilePath_Mp4() {
        File tempDir = getTempAlbumDir();
        if (tempDir == null)
            return null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
        Date date = new Date();
        String dateTime = dateFormat.format(date);
        String audioFileName = "VID" + dateTime + "_" + ".mp4";

        File videoFilePath = new File(tempDir + "/" + audioFileName);

        return videoFilePath;
    }

    /**
     * Builds the path in the external cache folder with second precision, so two calls in the same
     * second return the same path. Nothing is created on disk.
     */
    public static File createAudioFilePath() {
        File tempDir = getExternalCacheDirectory();
        if (tempDir == null)
            return null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String dateTime = dateFormat.format(date);
        String audioFileName = "AUD" + dateTime + "_" + ".mp3";

        File audioFilePath = new File(tempDir + "/" + audioFileName);

        return audioFilePath;
    }

    /**
     * Same naming as createAudioFilePath but with an m4a extension, through getTempAlbumDir, which
     * resolves to the same external cache folder.
     */
    public static File createAudioFilePath_m4a() {
        File tempDir = getTempAlbumDir();
        if (tempDir == null)
            return null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String dateTime = dateFormat.format(date);
        String audioFileName = "AUD" + dateTime + "_" + ".m4a";

        File audioFilePath = new File(tempDir + "/" + audioFileName);

        return audioFilePath;
    }

    /**
     * Returns the path as a String and creates nothing. residentName is used verbatim.
     */
    public static String createAudioFilePath(String residentName, File dir) {
        File audiopath = new File(dir + "/" + residentName + ".mp3");

        return audiopath.toString();
    }

    /**
     * Delegates to getExternalCacheDirectory, which creates the folder if missing.
     */
    @Deprecated
    public static File getTempAlbumDir() {
        return getExternalCacheDirectory();
    }

    /**
     * Deletes the whole external cache folder. On failure it returns false without reporting the
     * exception; it returns true whenever nothing is thrown.
     */
    public static boolean clearTempAlbumDir() {
        try {
            File dir = getTempAlbumDir();
            // Renames the folder to its own path with the current millis appended, then deletes
            // the renamed copy. The original path is free at once, so later calls to
            // getExternalCacheDirectory recreate a fresh empty folder. The result of renameTo is
            // not checked.
            final File to = new File(dir.getAbsolutePath() + System.currentTimeMillis());
            dir.renameTo(to);

            org.apache.commons.io.FileUtils.deleteDirectory(to);

            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Walks the tree depth-first and deletes only files; folders, including dir itself, are kept.
     * It stops at the first file that fails to delete and returns false. A path that is neither a
     * file nor a folder returns true. An unreadable folder makes list() return null, which is
     * caught and yields false.
     */
    public static boolean clearTempAlbumDirContents(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = clearTempAlbumDirContents(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            } else if (dir.isFile()) {
                return dir.delete();
            }

            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Deletes the folder in place without renaming it first. context is not used.
     */
    public static boolean clearTempAlbumDir(Context context) {
        try {
            File dir = getTempAlbumDir();
            org.apache.commons.io.FileUtils.deleteDirectory(dir);
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * File.createTempFile creates an empty file at once, with a random part between the prefix and
     * suffix, so names never collide. It throws IOException if dir does not exist or cannot be
     * written. createImageFile and createPDFFile work the same way.
     */
    public static File createVideoFile(File dir) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VID" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".mp4", dir);
        return image;
    }


    public static File createImageFile(File dir) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg", dir);
        return image;
    }

    public static File createPDFFile(File dir) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PDF_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".pdf", dir);
        return image;
    }

    /**
     * Unlike the other createImageFile, this builds the path only and creates no file, even though
     * it declares IOException.
     */
    public static File createImageFile(String residentName, File dir) throws IOException {

        File imagePath = new File(dir + "/" + residentName + ".jpg");
        return imagePath;
    }

    /**
     * title is also the fragment tag.
     */
    public static void showAddToDashboardDialog(FragmentManager manager, String title,
                                                String infoMessage) {

        DialogFragment alertDialogFragment = new AddToDashboardDialog(title, infoMessage);
        alertDialogFragment.show(manager, title);
    }

    /**
     * Matches when fragmentName is a substring of the class's toString, which is "class " plus the
     * fully qualified name. For example, "GridFragment" matches PatientGridFragment. The first
     * match in getFragments order wins. Null fragments are skipped. Any exception gives null.
     */
    public static Fragment getFragmentFromList(FragmentManager fragmentManager, String fragmentName) {
        Fragment fragmentMatched = null;
        try {

            List<Fragment> fragmentList = fragmentManager.getFragments();

            for (Fragment fragment : fragmentList) {


                if (fragment != null && fragment.getClass() != null && CommonFunctions.convertToString(fragment.getClass().toString()).contains(fragmentName)) {
                    fragmentMatched = fragment;
                    break;
                }
            }

            return fragmentMatched;
        } catch (Exception ex) {
            fragmentMatched = null;
        }
        return fragmentMatched;
    }

    /**
     * Compares fragmentName with the simple class name through CommonFunctions.ifStringsSame, so a
     * package prefix in fragmentName never matches. The first match wins.
     */
    public static Fragment getFragmentFromListByClassName(@NonNull FragmentManager fragmentManager, String fragmentName) {
        Fragment fragmentMatched = null;
        try {

            List<Fragment> fragmentList = fragmentManager.getFragments();

            for (Fragment fragment : fragmentList) {


                if (fragment != null && fragment.getClass().getSimpleName() != null && CommonFunctions.ifStringsSame(CommonFunctions.convertToString(fragment.getClass().getSimpleName()), fragmentName)) {
                    fragmentMatched = fragment;
                    break;
                }
            }

            return fragmentMatched;
        } catch (Exception ex) {
            fragmentMatched = null;
        }
        return fragmentMatched;
    }

    /**
     * Shows nothing when get2DigitVersionValue returns 0. A result of 2 shows the app-upgrade
     * message with Yes/No buttons. A result of 1 shows the server-version message with OK. Other
     * values show nothing. The builder needs an Activity context; with another context, show
     * throws and the catch reports it.
     */
    public static void checkAndDisplayUpgradeAppDialog(final Context context, String serverVersion, String appVersion) {
        if (context == null) {
            return;
        }

        try {

            int compareInt = CommonFunctions.get2DigitVersionValue(appVersion, serverVersion);
            if (compareInt != 0) {
                String appName = context.getString(R.string.app_name);
                if (compareInt == 2)
                {
                    String message = context.getString(R.string.message_versionupgrade_tablet, appVersion, serverVersion, appName);
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.message_header_versionupgrade))
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Opens the store details page for this app's own package.
                                        // If no app handles the market URI,
                                        // ActivityNotFoundException is swallowed.
                                        final String appPackageName = context.getPackageName(); // package name of the app
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (Exception ex) {

                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                // Whichever way either dialog closes, the webinar dialog follows
                                // on the current activity, if there is one.
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (MobiApplication.currentActivity != null) {
                                        KtCommonUtils.showCuraWebinarDialog(MobiApplication.currentActivity, true);
                                    }
                                }
                            })
                            .setIcon(R.drawable.icon_warning)
                            .show();
                } else if (compareInt == 1)
                {
                    String message = context.getString(R.string.message_versionupgrade_server, appVersion, serverVersion);
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.message_header_versionupgrade))
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (MobiApplication.currentActivity != null) {
                                        KtCommonUtils.showCuraWebinarDialog(MobiApplication.currentActivity, true);
                                    }
                                }
                            })
                            .setIcon(R.drawable.icon_warning)
                            .show();
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Picks the unit as floor(log1024(size)) and prints at most one decimal with grouping. For
     * example, 1536 bytes: log10 ratio ≈ 1.06 → group 1 → 1536/1024 = 1.5 → "1.5 KB". 1023 bytes
     * stays in group 0 → "1,023 B". Zero or negative input returns "0 KB". Sizes of 1024^5 bytes
     * or more index past TB; the resulting exception is caught and returns "0 KB".
     */
    public static String getFileSize(long fileSizeInBytes) {
        if (fileSizeInBytes <= 0) {
            return "0 KB";
        }

        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups;
        StringBuilder strBuilder = new StringBuilder();
        try {

            digitGroups = (int) (Math.log10(fileSizeInBytes) / Math.log10(1024));
            strBuilder.append(new DecimalFormat("#,##0.#").format(fileSizeInBytes / Math.pow(1024, digitGroups)))
                    .append(" ").append(units[digitGroups]);
        } catch (Exception ex) {
            return "0 KB";
        }

        return strBuilder.toString();
    }

    /**
     * Resolves to the app's files directory plus CuraTabletData and creates it if missing. The
     * mkdirs result is not checked, so the returned File may not exist.
     */
    public static File getInternalDataFileDirectory() {
        String strDirectory = MobiApplication.getAppContext().getFilesDir().getAbsolutePath();
        strDirectory = strDirectory + "/" + INTERNAL_DATA_FOLDER_NAME;
        File dirCache = null;
        try {
            dirCache = new File(strDirectory);
            // If directory not exists, create a new directory
            if (!dirCache.exists()) {
                dirCache.mkdirs();
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return dirCache;
    }

    /**
     * Resolves to files directory/CuraTabletOfflineSaveFolder/OfflineDataType/subDirectory,
     * creating every missing level. A null argument becomes the text null in the path, by string
     * concatenation.
     */
    public static File getInternalDataFileDirectoryForOfflineMode(String OfflineDataType, String subDirectory) {
        String strDirectory = MobiApplication.getAppContext().getFilesDir().getAbsolutePath();
        strDirectory = strDirectory + "/" + INTERNAL_OFFLINE_SAVE_FOLDER_NAME + "/" + OfflineDataType + "/" + subDirectory;
        File dirCache = null;
        try {
            dirCache = new File(strDirectory);
            // If directory not exists, create a new directory
            if (!dirCache.exists()) {
                dirCache.mkdirs();
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return dirCache;
    }

    /**
     * The app's private cache directory itself, with no sub-folder and no creation step.
     */
    public static File getSecureCacheFileDirectory() {

        return MobiApplication.getAppContext().getCacheDir();
    }

    /**
     * getExternalCacheDir can return null when shared storage is unavailable. That call sits
     * outside the try, so the NullPointerException reaches the caller. Otherwise it returns the
     * CuraTabletExternalCache sub-folder, created if missing.
     */
    public static File getExternalCacheDirectory() {
        String strDirectory = MobiApplication.getAppContext().getExternalCacheDir().getAbsolutePath();
        strDirectory = strDirectory + "/" + EXTERNAL_CACHE_FOLDER_NAME;
        File dirCache = null;
        try {
            dirCache = new File(strDirectory);
            // If directory not exists, create a new directory
            if (!dirCache.exists()) {
                dirCache.mkdirs();
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return dirCache;
    }

    /**
     * The public Downloads directory, created if missing. Its path is read before the try, so
     * failures there reach the caller.
     */
    public static File getExternalDownloadDirectory() {
        String strDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File dirCache = null;
        try {
            dirCache = new File(strDirectory);
            // If directory not exists, create a new directory
            if (!dirCache.exists()) {
                dirCache.mkdirs();
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return dirCache;
    }

    /**
     * Creates the file only when absent. An existing file with the same name is returned with its
     * old contents, so writers must truncate it.
     */
    public static File createExternalEmptyCacheFile(String fileName) {
        File dirCache = getExternalCacheDirectory();
        File file = new File(dirCache, fileName);
        try {

            if (!file.exists()) {
                file.createNewFile();
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return file;
    }

    /**
     * Deletes the data folder and everything in it. The folder is recreated by the next call to
     * getInternalDataFileDirectory. A non-null listFiles result confirms it is a readable folder.
     */
    public static void clearInternalCache() {
        try {
            File dirCache = getInternalDataFileDirectory();
            if (dirCache != null && dirCache.exists() && dirCache.listFiles() != null) {
                org.apache.commons.io.FileUtils.deleteDirectory(dirCache);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Deletes the whole external cache sub-folder, which also holds the temp album files. Errors
     * are logged, not thrown.
     */
    public static void clearExternalCache() {
        try {
            File dirCache = getExternalCacheDirectory();
            if (dirCache != null && dirCache.exists() && dirCache.listFiles() != null) {
                org.apache.commons.io.FileUtils.deleteDirectory(dirCache);
            }
            Log.d(TAG, "clearExternalCache");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }


    /**
     * Copies the bytes of fileCache unchanged into a same-named file in the external cache folder.
     * FileOutputStream truncates that file first. The returned file is the target even when the
     * copy throws, so it can be empty or partly written.
     */
    public static File decrypteIntoExternal(File fileCache) {
        File fileExt = createExternalEmptyCacheFile(fileCache.getName());
        // When the target file could not be created, it is returned as is and no copy is
        // attempted.
        if (fileExt == null || !fileExt.exists()) {
            return fileExt;
        }
        try {
            InputStream inputStream = new FileInputStream(fileCache);
            OutputStream outputStream = new FileOutputStream(fileExt);
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            outputStream.write(buffer);

            inputStream.close();
            outputStream.close();

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
        return fileExt;
    }

    /**
     * Sums the lengths of the direct children of the data folder only. Sub-folders add only their
     * own File.length, not their contents. There is no try here, so a null from listFiles throws
     * to the caller.
     */
    public static long getInternalFileSize() {
        long nFileLength = 0;
        File dirCache = getInternalDataFileDirectory();
        for (final File child : dirCache.listFiles()) {
            nFileLength = nFileLength + child.length();
        }
        return nFileLength;
    }

    /**
     * Gives an abbreviated relative span between previous and now, phrased as past or future and
     * resolved to seconds, in the device language.
     */
    public static String howLongNow(long previous) {
        return String.valueOf(DateUtils.getRelativeTimeSpanString(previous, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
    }

    /**
     * For example, 45 of 60 gives 75.0. A total of 0 gives Infinity, or NaN when obtained is also
     * 0, because this is double division.
     */
    public static double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    /**
     * Truncates toward zero. For example, 7 at 50 percent gives 3.5, which becomes 3.
     */
    public static int getPercentageValue(int obtained, float percentage) {
        return (int) (obtained * (percentage / 100));
    }


}
