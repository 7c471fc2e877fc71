/*
 * Static helpers that screens call to build small HTML fragments, convert between dp and pixels,
 * toggle and tint controls, search child views by tag, and show the app's alert, confirm and info
 * dialogs. Each method stands alone and takes the context or view it works on, so calls need no
 * set-up order. Pixel sizes come from the application context's display metrics through dPToPX,
 * and setHorizontalAlignGridView builds on that together with getDeviceMetrics. Shared state is
 * limited to the two static dialog fields, which let a repeated alert close its previous copy, and
 * the pending-offline flag that updateOfflinePendingDataStatus writes into MobiApplication. Many
 * methods swallow exceptions and return null, an empty string or 1, or leave the view untouched,
 * so callers should check results rather than expect errors.
 */
package com.garvotia.cura.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmStatic;

public class CommonUIFunctions {

    /**
     * Holds the last not-assigned alert so that showAlertResidentNotAssigendToYou can dismiss it
     * before showing a new one, and repeated calls leave one dialog on screen instead of a stack.
     */
    public static AlertDialog notAssignedDialog;
    /**
     * Holds the last RFID resident status alert for the same dismiss-then-replace handling in
     * showAlertRFIDResidentStatus.
     */
    public static AlertDialog rfidResidentStatus;

    /**
     * Builds a run of plain spaces, for example 3 gives three spaces; zero or a negative length
     * skips the loop and gives an empty string.
     */
    public static String getSpaces(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Returns null for a null context; any other context is not used, and the result comes from
     * TabPageIndicator's own styling config.
     */
    public static TabPageIndicator.TabIndicatorDeviceDetail getDeviceConfigForTabDisplay(Context context) {
        if (context == null) return null;
        return TabPageIndicator.getConfigForStylingIconForTab();
    }

    public static int getTabAlternateMenuItemID() {
        return R.id.menu_quickLink;
    }

    /**
     * HTML version of getSpaces, using non-breaking entities so the spaces are not collapsed when
     * the text is rendered as HTML; 2 gives two entities.
     */
    public static String getSpacesHTML(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("&nbsp;");
        }
        return sb.toString();
    }

    public static String addLineBreakHTML() {
        return "<br />";
    }

    /**
     * The column text is inserted as is, without escaping, so any markup it contains becomes part
     * of the table cell.
     */
    public static String getTableColumnHTML(String columnName) {
        StringBuffer sb = new StringBuffer();
        sb.append("<td style='border: 1px solid black'>").append(columnName).append("</td>");
        return sb.toString();
    }

    /**
     * Opens a bordered table whose width is a percentage of its container, so 100 gives a
     * full-width table; callers must close the tag themselves.
     */
    public static String getTableHTML(int width) {
        return "<table style='width:" + CommonFunctions.convertToString(width) + "%; border: 1px solid black; border-collapse: collapse'>";
    }

    public static String getNewLineCharacter() {
        return System.getProperty("line.separator");
    }

    /**
     * Removes only the system line separator; a null input gives an empty string, and other
     * line-break forms are left in place.
     */
    public static String getNewLineRemovedFromString(String str) {
        if(str == null) return "";
        return str.replace(getNewLineCharacter(), "");
    }

    public static EmptyFragment getEmptyFragment() {
        return new EmptyFragment();
    }

    //    <editor-fold desc="Misc Methods">
    public static void disableView(View v) {
        // Dims the view to half opacity as well as disabling it, so the disabled state can be
        // seen; any exception, such as a null view, is ignored.
        try {
            v.setEnabled(false);
            v.setAlpha((float) 0.5);
        } catch (Exception e) {
        }
    }

    public static void enableView(View v) {
        // Reverses disableView by enabling the view and restoring full opacity.
        try {
            v.setEnabled(true);
            v.setAlpha((float) 1);
        } catch (Exception e) {
        }
    }


    public static void log(String message) {
        // Writes at debug level under one fixed tag, so all of these messages can be filtered
        // together in logcat.
        try {
            Log.d("CURA_DEBUG", message);
        } catch (Exception e) {
        }
    }

    public static Bitmap getBitmapFromLayout(ViewGroup viewGroup) {
        // Turns on the drawing cache and returns its bitmap; this is the view's own cache rather
        // than a copy, and the cache is left enabled. Any failure goes to ExceptionHelper and the
        // result is null.
        try {
            viewGroup.setDrawingCacheEnabled(true);
            viewGroup.buildDrawingCache();
            return viewGroup.getDrawingCache();
        } catch (Exception exc) {
            ExceptionHelper.HandleException(exc);
            return null;
        }
    }

    public static Bitmap getBitmapFromLayout(View view) {
        // Same as the ViewGroup overload for any single view.
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return view.getDrawingCache();
        } catch (Exception exc) {
            ExceptionHelper.HandleException(exc);
            return null;
        }
    }

    /**
     * Returns two factors taken from display density: X is the density minus 0.20 and Y is the
     * density itself. For example, density 2.0 gives X 1.8 and Y 2.0. If the density cannot be
     * read, the fallback is X 0.20 and Y 0.
     */
    public static Map<String, Float> getDensity() {
        Map<String, Float> density = new HashMap<String, Float>();
        Float factor = (float) 0;
        try {
            factor = MobiApplication.getAppContext().getResources().getDisplayMetrics().density;
        } catch (Exception exc) {
            density.put("X", (float) 0.20);
            density.put("Y", (float) 0);
            return density;
        }
        try {
            density.put("X", (float) (factor.doubleValue() - 0.20));
            density.put("Y", (float) (factor.doubleValue() - 0.00));
        } catch (Exception exc) {
            density.put("X", (float) 0.20);
            density.put("Y", (float) 0);
        }
        return density;
    }

    /**
     * Fits as many fixed-width columns as the screen allows, up to maximum_allow_cols, and centres
     * them by splitting the leftover width into equal left and right padding. All sizes are in dp
     * and converted with dPToPX. Any failure, including null metrics, goes to ExceptionHelper and
     * leaves the grid as it was.
     */
    public static void setHorizontalAlignGridView(GridView gridview, Context context, int ideal_width, int space, int maximum_allow_cols) {

        try {
            Rect rect = new Rect();
            // The selector's left and right padding are counted as space the columns cannot use.
            gridview.getSelector().getPadding(rect);
            int padding_extra = 0;
            padding_extra = (rect.left + rect.right);

            int horizontalSpace = dPToPX(space);
            int columnWidth = dPToPX(ideal_width);

            DisplayMetrics metrics = getDeviceMetrics(context);
            int screen_width = metrics.widthPixels;
            // One extra spacing is added to the available width because n columns need only n
            // minus 1 gaps, so n times (column width plus spacing) must fit within the width plus
            // one spacing. Example: a 1080 px screen, no padding, 16 px spacing and 200 px columns
            // give 1096 / 216, which floors to 5 columns.
            int total_hspace_available = (screen_width - padding_extra) + horizontalSpace;
            int total_count_col = (int) Math.floor((1.0f * (total_hspace_available)) / (columnWidth + horizontalSpace));

            int remaining_hspace_total = 0;
            // When the column count is capped, the leftover width grows. In the example above with
            // a cap of 4: 800 + 48 = 848 px is used, 232 px is left, and 116 px of padding goes on
            // each side.
            if (total_count_col > maximum_allow_cols) {
                total_count_col = maximum_allow_cols;
                int ww = columnWidth * maximum_allow_cols;
                int hh = horizontalSpace * (maximum_allow_cols - 1);
                int total_allocted_w = ww + hh + padding_extra;
                remaining_hspace_total = screen_width - total_allocted_w;
            } else {
                // Uncapped case from the example: 5 columns use 1000 + 64 = 1064 px, so 16 px is
                // left and each side gets 8 px.
                int ww = columnWidth * total_count_col;
                int hh = horizontalSpace * (total_count_col - 1);
                int total_allocted_w = ww + hh + padding_extra;
                remaining_hspace_total = screen_width - total_allocted_w;
            }

            gridview.setNumColumns(total_count_col);
            gridview.setColumnWidth(columnWidth);
            gridview.setVerticalSpacing(horizontalSpace);
            gridview.setHorizontalSpacing(horizontalSpace);

            // Top and bottom padding reuse the spacing value, so the first and last rows keep the
            // same gap as between rows.
            gridview.setPadding(remaining_hspace_total / 2, horizontalSpace, remaining_hspace_total / 2, horizontalSpace);
        } catch (Exception exc) {
            ExceptionHelper.HandleException(exc);
        }
    }

    public static void setError(EditText Input, String msgError) {
        try {
            // Shows the EditText's built-in error indicator with this message; a null view is
            // ignored through the catch.
            Input.setError(msgError);
        } catch (Exception e) {
        }
    }

    public static void clearError(EditText Input) {
        try {
            // Passing null removes the error indicator that setError showed.
            Input.setError(null);
        } catch (Exception e) {
        }
    }

    /**
     * Checks only direct children and returns the first one whose record-identifier tag, compared
     * as a string, matches the value. Returns null if none matches or the group is null. The
     * method is synchronized on the class.
     */
    public synchronized static View findDynamicControlWithRecordIdentifier(ViewGroup viewGroup, String value) {
        if (viewGroup == null) return null;
        int cCount = viewGroup.getChildCount();
        View findView = null;
        for (int i = 0; i < cCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(view.getTag(R.string.viewtag_recordidentifier)), value)) {
                findView = view;
                break;
            }
        }
        return findView;
    }

    public static Dialog getSimpleSpinnerDialog(Context context) {

        // Declared final so the stop label's click listener can capture the dialog and dismiss it.
        final AlertDialog dialog;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.simplespinnerdialog);
            builder.setView(R.layout.simpleprogressview);

            // If building the dialog fails, the method returns null and the caller gets no
            // spinner.
            dialog = builder.create();
        } catch (Exception exc) {
            return null;
        }

        // The dialog is shown before its window is sized and the stop label is looked up, so the
        // layout is installed when those calls run. Any failure after this point is ignored and
        // the dialog is still returned.
        try {
            dialog.setCanceledOnTouchOutside(true);
            if (!dialog.isShowing()) {
                dialog.show();
            }

            Window window = dialog.getWindow();
            // Wrap-content sizing keeps the spinner a small centred box instead of a full-width
            // dialog.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            TextView stopProgressBar = (TextView) dialog.findViewById(R.id.lblStopProgressBar);

            stopProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception exc) {
        }

        return dialog;
    }

    /**
     * Asks the offline update store whether pending updates exist, saves the answer in
     * MobiApplication.HasPendingOfflineUpdate for other screens to read, and returns it. On any
     * exception the static flag is left unchanged and the result is false.
     */
    public static boolean updateOfflinePendingDataStatus() {
        try {
            OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
            MobiApplication.HasPendingOfflineUpdate = dataHelper.hasPendingUpdates();
            return MobiApplication.HasPendingOfflineUpdate;
        } catch (Exception exc) {
        }
        return false;
    }

    /**
     * Collects only the immediate children of the group, in child order, without descending into
     * nested groups.
     */
    private static List<View> getAllTopLevelChildViews(ViewGroup viewGroup) {
        List<View> allChildren = new LinkedList<View>();
        if (viewGroup instanceof ViewGroup) {
            int cCount = viewGroup.getChildCount();
            for (int i = 0; i < cCount; i++) {
                allChildren.add(viewGroup.getChildAt(i));
            }
        }
        return allChildren;
    }

    /**
     * Like findDynamicControlWithRecordIdentifier, but the caller chooses the tag key. Only the
     * first matching direct child is returned, and null is returned when nothing matches or the
     * parent is null.
     */
    public static View findViewInParentControl(ViewGroup parent, int viewTagResourceKey, String value) {
        if (parent == null) return null;
        View findView = null;
        List<View> allViews = getAllTopLevelChildViews(parent);
        for (int i = 0; i < allViews.size(); i++) {
            View view = allViews.get(i);
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(view.getTag(viewTagResourceKey)), value)) {
                findView = view;
                break;
            }
        }
        return findView;
    }

    /**
     * Long toast; a failure such as a null context is ignored.
     */
    public static void displayCommingSoonMessage(Context context) {
        try {
            Toast.makeText(context, "Sorry, this feature will be implemented in the upcoming versions." +
                    "You can use other features on this screen.", Toast.LENGTH_LONG).show();
        } catch (Exception exc) {
        }
    }

    //</editor-fold>


    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need
     *           to convert into pixels
     * @return int A value to represent Pixels equivalent to dp according to
     * device
     */
    public static int dPToPX(int dp) {
        // Scale factor is dpi over the 160 dpi baseline. For example, 320 dpi gives 2.0, so 16 dp
        // becomes 32 px, and the fraction is dropped by the int cast before getIntValue. If the
        // display metrics cannot be read, the result is 1.
        try {
            float ppp = MobiApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
            return CommonFunctions.getIntValue((int) (dp * ppp));
        } catch (Exception exc) {
            return 1;
        }
    }


    /**
     * This method converts device specific pixels to density independent
     * pixels.
     *
     * @param px A value in px (pixels) unit. Which we need to convert into dp
     * @return int A value in dp (density independent pixels) unit which is
     * equivalent to px
     */
    public static int pXToDP(int px) {
        // Inverse of dPToPX using the same factor; for example, 48 px at 480 dpi gives a factor of
        // 3.0 and 16 dp. Any failure also returns 1.
        try {
            float ppp = MobiApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
            return CommonFunctions.getIntValue((px / ppp));
        } catch (Exception exc) {
            return 1;
        }
    }

    /**
     * Builds a full-width divider 1 dp tall, coloured from the separator colour resource, that
     * callers add to a layout.
     */
    public static View getHorizontalLineView(Context context) {
        View seperatorview = new View(context);
        int seperatorHeight = dPToPX(1);
        ViewGroup.LayoutParams lparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, seperatorHeight);
        seperatorview.setLayoutParams(lparam);
        seperatorview.setBackgroundColor(context.getResources().getColor(R.color.seperator));
        return seperatorview;
    }

    public static DisplayMetrics getDeviceMetrics(Context context) {
        // Fills metrics from the context's default display; if that fails the result is null, and
        // callers that use it without a null check will throw.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            return metrics;
        } catch (Exception exc) {
            return null;
        }
    }

    public static void displayBetaLabel(TextView textView, String screenTitle) {
        // The title is drawn in black and the beta suffix in red by building two separately
        // coloured spans into one builder. A null title fails inside the try and goes to
        // ExceptionHelper, leaving the text view unchanged.
        final String BetaLabel;

        try {
            BetaLabel = " (beta)";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString screentitleTxt = new SpannableString(screenTitle);
            screentitleTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 0, screenTitle.length(), 0);
            builder.append(screentitleTxt);

            screentitleTxt = new SpannableString(BetaLabel);
            screentitleTxt.setSpan(new ForegroundColorSpan(Color.RED), 0, BetaLabel.length(), 0);
            builder.append(screentitleTxt);

            textView.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception exc) {
            ExceptionHelper.HandleException(exc);
        }
    }

    /**
     * The underline covers the whole input from start to end.
     */
    public static SpannableString getUnderlineSpannableString(String input) {
        SpannableString content = new SpannableString(input);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Fills the version into the {VERSIONNAME} placeholder of the string resource and shows it
     * through AppUtils's info dialog with an OK button.
     */
    public static void showFeatureAvailableOnVersion(Context context, FragmentManager fragmentManager, String versionNumber) {
        AppUtils.showInfoMessageDialog(fragmentManager, "", context.getString(R.string.infofeatureavailableonversion).replace("{VERSIONNAME}", versionNumber), "", "OK", false);
    }

    /**
     * Swaps the background drawable along with the enabled flag, so the button looks disabled as
     * well as ignoring taps.
     */
    public static void ToggleButtonEnableState(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.mynormalbutton);
        } else {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.mynormalbutton_disabled);
        }
    }

    /**
     * Here the look follows enabled while clickability follows enableClick on its own, so a button
     * can look disabled yet still take taps, or the reverse.
     */
    public static void ToggleButtonEnableState(Button button, boolean enabled, boolean enableClick) {
        if (enabled) {
            button.setEnabled(enableClick);
            button.setBackgroundResource(R.drawable.mynormalbutton);
        } else {
            button.setEnabled(enableClick);
            button.setBackgroundResource(R.drawable.mynormalbutton_disabled);
        }
    }

    /**
     * ImageButtons only change their enabled flag; their background stays the same.
     */
    public static void ToggleButtonEnableState(ImageButton button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    /**
     * Any value that CommonFunctions.isTrue does not accept leaves the box unchecked, so the box
     * always ends in a definite state.
     */
    public static void setCheckBoxStatus(CheckBox checkBox, String value) {
        if(CommonFunctions.isTrue(value)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
    }

    /**
     * Context.getColorStateList needs API 23 (M), so on older devices, or when the button is null,
     * nothing changes at all, including the enabled state. The tint follows enabled and
     * clickability follows enableClick.
     */
    public static void ToggleMaterialBlueButtonEnableState(Button button, boolean enabled, boolean enableClick) {

        if (button != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            button.setEnabled(enableClick);
            if (enabled) {
                button.setBackgroundTintList(button.getContext().getColorStateList(R.color.colorPrimaryDark));
            } else {
                button.setBackgroundTintList(button.getContext().getColorStateList(R.color.material_gray_color));
            }
        }
    }

    /**
     * Same as the blue variant but uses the negative primary colour when enabled, with the same
     * API 23 guard.
     */
    public static void ToggleMaterialRedButtonEnableState(Button button, boolean enabled, boolean enableClick) {

        if (button != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            button.setEnabled(enableClick);
            if (enabled) {
                button.setBackgroundTintList(button.getContext().getColorStateList(R.color.colorPrimarynegative));
            } else {
                button.setBackgroundTintList(button.getContext().getColorStateList(R.color.material_gray_color));
            }
        }
    }

    /**
     * FloatingActionButton overload of the blue toggle, using the material blue colour and the
     * same API 23 guard.
     */
    public static void ToggleMaterialBlueButtonEnableState(FloatingActionButton button, boolean enabled, boolean enableClick) {

        if (button != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            button.setEnabled(enableClick);
            if (enabled) {
                button.setBackgroundTintList(button.getContext().getColorStateList(R.color.material_blue_color));
            } else {
                button.setBackgroundTintList(button.getContext().getColorStateList(R.color.material_gray_color));
            }
        }
    }

    /**
     * Each part is added only when its value is present. Both present gives "Last Updated on
     * <date> by <user>", only the user gives " by <user>" with a leading space, and neither gives
     * an empty string.
     */
    public static String getLastUpdateContent(String lastUpdateOnDateTime, String LastupdatedBy) {

        try {
            StringBuilder updatedByBuilder = new StringBuilder();

            if (!CommonFunctions.isNullOrEmpty(lastUpdateOnDateTime)) {
                updatedByBuilder.append("Last Updated on " + lastUpdateOnDateTime);
            }

            if (!CommonFunctions.isNullOrEmpty(LastupdatedBy)) {
                updatedByBuilder.append(" by " + LastupdatedBy);
            }

            return updatedByBuilder.toString();
        } catch (Exception exc) {
        }

        return "";
    }

    /**
     * Expands as many groups as the list has entries, from index 0 upward. A null list or view
     * does nothing, and any failure stops the loop without an error.
     */
    public static void expandGroup(ArrayList groupArray, ExpandableListView listView) {
        try {
            if (groupArray == null || listView == null) return;
            for (int i = 0; i < groupArray.size(); i++) {
                listView.expandGroup(i);
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Same expansion using an explicit count; zero or a negative count expands nothing.
     */
    public static void expandGroup(ExpandableListView listView, int groupCnt) {
        try {
            for (int i = 0; i < groupCnt; i++) {
                listView.expandGroup(i);
            }
        } catch (Exception exc) {
        }
    }


    /**
     * Unlike getLastUpdateContent, the fixed words are always written, and the date is converted
     * from server to client format first. A missing date leaves the date part empty, and a null
     * user is written as the text null by StringBuilder.
     */
    public static void setLastUpdateContent(TextView tView, String LastupdatedBy, String LastupdatedDate) {
        if (tView == null) return;
        try {
            StringBuilder updatedByBuilder = new StringBuilder();
            updatedByBuilder.append("Last Updated on ");
            if (!CommonFunctions.isNullOrEmpty(LastupdatedDate)) {
                updatedByBuilder.append(CommonUtils.convertServerDateTimeStringToClientString(LastupdatedDate));
            }
            updatedByBuilder.append(" by ");
            updatedByBuilder.append(LastupdatedBy);

            tView.setText(updatedByBuilder.toString());
        } catch (Exception exc) {
        }
    }

    /**
     * Writes the result of getLastReviewContent, which may be an empty string if building it
     * failed.
     */
    public static void setLastReviewContent(TextView tView, String encryptedUser, String lastReviewDateTime) {
        if (tView == null) return;
        try {
            tView.setText(getLastReviewContent(encryptedUser, lastReviewDateTime));
        } catch (Exception exc) {
        }
    }

    @Deprecated
    public static void setLoginUserContent(TextView tView, Context context) {
    }

    /**
     * Decrypts the reviewer with the shared crypt object and formats the date in 24-hour client
     * form. Because content is assigned only after every step succeeds, any failure, such as a
     * decrypt error, gives an empty string instead of partial text.
     */
    public static String getLastReviewContent(String encryptedUser, String lastReviewDateTime) {
        String content = "";
        try {
            StringBuilder updatedByBuilder = new StringBuilder();
            updatedByBuilder.append("Reviewed on ");
            if (!CommonFunctions.isNullOrEmpty(lastReviewDateTime)) {
                updatedByBuilder.append(CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(lastReviewDateTime));
            }
            updatedByBuilder.append(" by ");
            updatedByBuilder.append(CryptHelper.getCryptLibObj().decrypt(encryptedUser));

            content = updatedByBuilder.toString();
        } catch (Exception exc) {
        }
        return content;
    }

    /**
     * Works the same way as getLastReviewContent but uses the client date-time format without the
     * 24-hour variant and the "Next Review on" prefix.
     */
    public static String getNextReviewContent(String encryptedUser, String nextReviewDateTime) {
        String content = "";
        try {
            StringBuilder updatedByBuilder = new StringBuilder();
            updatedByBuilder.append("Next Review on ");
            if (!CommonFunctions.isNullOrEmpty(nextReviewDateTime)) {
                updatedByBuilder.append(CommonUtils.convertServerDateTimeStringToClientString(nextReviewDateTime));
            }
            updatedByBuilder.append(" by ");
            updatedByBuilder.append(CryptHelper.getCryptLibObj().decrypt(encryptedUser));

            content = updatedByBuilder.toString();
        } catch (Exception exc) {
        }
        return content;
    }

    /**
     * Only ever makes the button visible when its flag tag is true; it never hides the button, so
     * callers must set the starting visibility themselves.
     */
    public static void showControlIfCanShowOnScreenFlagEnabled(Button button) {
        if (button == null) return;
        String tag = CommonFunctions.convertToString(button.getTag(R.string.tag_canshowonscreenflag));
        if (CommonFunctions.isTrue(tag)) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a warning dialog with a fixed resource message and a single OK button. The
     * permission-denied alerts that follow repeat this form and differ only in their message
     * resource.
     */
    public static void showAlertViewPermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_view_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertAddPermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_add_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertSavePermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_save_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertUpdatePermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_update_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertDeletePermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_delete_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertAssignPermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_assign_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertCheckInPermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_check_in_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertCheckOutPermissionDenied(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert_title_warning).setMessage(R.string.msg_check_out_permission_denied)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Uses the confidential title instead of the warning title but otherwise matches the
     * permission alerts.
     */
    public static void showAlertIncidentReportConfidential(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.confidential).setMessage(R.string.incident_report_user_is_not_authorized)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Closes the previous not-assigned dialog first so repeated calls do not stack alerts. The
     * caller's message is joined to the resource text with a space, and any failure is ignored.
     */
    public static void showAlertResidentNotAssigendToYou(Context context, String message) {

        try {
            if(notAssignedDialog!=null){
                notAssignedDialog.dismiss();
            }

            notAssignedDialog = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_nfc_black_24dp)
                    .setTitle(R.string.alert_title_warning).setMessage(message + " " + context.getString(R.string.msg_resident_is_not_assigned))
                    .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            notAssignedDialog.show();
        }catch (Exception exe){

        }

    }

    /**
     * Uses the same replace-the-previous-dialog pattern with the caller's message shown as is.
     */
    public static void showAlertRFIDResidentStatus(Context context, String message) {

        try{
            if(rfidResidentStatus !=null){
                rfidResidentStatus.dismiss();
            }

            rfidResidentStatus = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_nfc_black_24dp)
                    .setTitle(R.string.alert_title_warning).setMessage(message)
                    .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            rfidResidentStatus.show();


        }catch (Exception e){}
    }

    /**
     * The message is a constant from WebServiceException instead of a string resource.
     */
    public static void showAlertRFIDAlreadyExist(Context context) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_nfc_black_24dp)
                .setTitle(R.string.alert_title_warning).setMessage(WebServiceException.ERROR_MESSAGE_ALREADY_EXIST_RFID)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The content is a whole warning layout instead of a text message; the right-side variant
     * below is built the same way.
     */
    public static void showAlertFemaleBodyMapLeftOldPosition(Context context) {
        new AlertDialog.Builder(context)
                .setView(R.layout.warning_old_female_bodymap_left)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showAlertFemaleBodyMapRightOldPosition(Context context) {
        new AlertDialog.Builder(context)
                .setView(R.layout.warning_old_female_bodymap_right)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same single-button warning form with the location-access message resource.
     */
    public static void showAlertResidentShowByAccessResidentByLocationFeature(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.alert_title_warning)
                .setMessage(R.string.msg_resident_shown_by_access_resident_location_feature)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Wraps the caller's listener so that a null listener is allowed, and OK then only closes the
     * dialog. Cancel just dismisses it.
     */
    @JvmStatic
    public static void showConfirmDialog(Context context, String confirmMessage, final DialogInterface.OnClickListener positiveButtonListener) {
        final AlertDialog.Builder alertDiolog = new AlertDialog.Builder(context);

        alertDiolog.setMessage(confirmMessage);

        alertDiolog.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(dialog, arg1);
                }
            }
        });

        alertDiolog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        alertDiolog.create().show();
    }

    /**
     * Same as the two-argument confirm dialog but with a title.
     */
    public static void showConfirmDialog(Context context, String title, String confirmMessage, final DialogInterface.OnClickListener positiveButtonListener) {
        final AlertDialog.Builder alertDiolog = new AlertDialog.Builder(context);

        alertDiolog.setTitle(title);
        alertDiolog.setMessage(confirmMessage);

        alertDiolog.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(dialog, arg1);
                }
            }
        });

        alertDiolog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        alertDiolog.create().show();
    }

    /**
     * Same as showConfirmDialog except that the positive button uses the confirm label instead of
     * OK.
     */
    public static void showConfirmDialog2(Context context, String confirmMessage, final DialogInterface.OnClickListener positiveButtonListener) {
        final AlertDialog.Builder alertDiolog = new AlertDialog.Builder(context);

        alertDiolog.setMessage(confirmMessage);

        alertDiolog.setPositiveButton(R.string.option_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(dialog, arg1);
                }
            }
        });

        alertDiolog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        alertDiolog.create().show();
    }

    /**
     * Same confirm pattern with a delete label on the positive button.
     */
    public static void showConfirmDeleteDialog(Context context, String confirmMessage, final DialogInterface.OnClickListener positiveButtonListener) {
        final AlertDialog.Builder alertDiolog = new AlertDialog.Builder(context);

        alertDiolog.setMessage(confirmMessage);

        alertDiolog.setPositiveButton(R.string.option_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(dialog, arg1);
                }
            }
        });

        alertDiolog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        alertDiolog.create().show();
    }


    /**
     * The message is parsed as HTML, so pieces built with getSpacesHTML and addLineBreakHTML
     * render as spacing and line breaks. The title is used as plain text.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showFoodAndDrinkInfoDialog(Context context, String foodConsistency, String drinkConsistency, int foodFrameWork, int drinkFrameWork) {
        // The inflated view is kept in a local variable so its fields can be filled after the
        // dialog is shown; they are set on the same view the dialog displays.
        View view = View.inflate(context, R.layout.common_dilog_food_and_drink_consistency, null);
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();


        TextView foodConsistencyView = (TextView) view.findViewById(R.id.foodConsistency);
        TextView foodFrameWorkView = (TextView) view.findViewById(R.id.foodFrameWork);
        TextView drinkConsistencyView = (TextView) view.findViewById(R.id.drinkConsistency);
        TextView drinkFrameWorkView = (TextView) view.findViewById(R.id.drinkFrameWork);
        TextView foodColorView = (TextView) view.findViewById(R.id.foodColor);
        TextView drinkColorView = (TextView) view.findViewById(R.id.drinkColor);


        foodConsistencyView.setText(CommonUtils.convertString(foodConsistency));
        drinkConsistencyView.setText(CommonUtils.convertString(drinkConsistency));

        MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(context);
        // Framework ids of zero or less skip the lookup and leave that row's text and colour as
        // the layout defines them.
        if (foodFrameWork > 0) {
            MasterLookup selectedFoodFrameWork = helper.getSelectedFoodFrameWork(foodFrameWork);
            if (selectedFoodFrameWork != null) {
                // The row reads as the lookup name followed by its rating in brackets, for example
                // "Name (3) ".
                foodFrameWorkView.setText(CommonUtils.convertString(selectedFoodFrameWork.getMasterLookupName()) + " (" + selectedFoodFrameWork.Rating + ") ");

                // The colour swatch is set only when a colour code is present. The code must be a
                // form Color.parseColor accepts, or the call throws, and nothing here catches it.
                if (!Strings.isEmptyOrWhitespace(selectedFoodFrameWork.ColorCode)) {
                    foodColorView.setBackgroundColor(Color.parseColor(selectedFoodFrameWork.ColorCode));
                }
            }
        }

        if (drinkFrameWork > 0) {
            MasterLookup selectedDrinkFrameWork = helper.getSelectedDrinkFrameWork(drinkFrameWork);
            if (selectedDrinkFrameWork != null) {
                drinkFrameWorkView.setText(CommonUtils.convertString(selectedDrinkFrameWork.getMasterLookupName()) + " (" + selectedDrinkFrameWork.Rating + ") ");

                if (!Strings.isEmptyOrWhitespace(selectedDrinkFrameWork.ColorCode)) {
                    drinkColorView.setBackgroundColor(Color.parseColor(selectedDrinkFrameWork.ColorCode));
                }
            }
        }

    }

    /**
     * Decodes in two passes. The first pass only reads the image size into bmOptions and produces
     * no bitmap. That size and a 200 by 200 target give the sample size, and the second pass
     * decodes the reduced image. Any failure leaves the ImageView unchanged.
     */
    public static void displayImageFromFile(ImageView view, String filePath) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
            bmOptions.inSampleSize = LoadEncryptedImage.calculateInSampleSize(bmOptions, 200, 200);
            bmOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    public static void displayWebServiceErrorMessage(final FragmentActivity activity, final MobiException exc) {
    }

}
