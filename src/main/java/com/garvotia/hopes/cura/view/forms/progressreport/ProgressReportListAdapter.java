/*
 * Binds daily progress-report rows for one resident into list item views. Each row is a
 * KeyValueObject holding string fields and SOAP sub-objects. getView picks one of two layouts by
 * the row's FeatureID: a compact vital-sign row with a colour-coded score, or a full row with
 * photos, audio, check-in and check-out timing, void and notify-to-kin actions, category, form and
 * care-plan labels, supporters and access limits. Actions go out through the hosting activity as
 * IProgressReportListAdapter, an ICheckOutListener, a DataSaveStatus listener and the owning
 * ProgressReportListFragment. Lookup lists passed to the constructor turn stored IDs into names.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ImageViewerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Permission strings, lookup lists and listeners are fixed at construction. Everything shown in a
 * row is read from listObjects when getView runs, so changing a row means changing its map and
 * redrawing.
 */
public class ProgressReportListAdapter extends BaseAdapter {

    /**
     * Lookup lists that turn the comma-separated DailyReportCategoryID, FormID and CarePlanID
     * values of a row into display names. The constructor replaces a null list with an empty one,
     * so the loops in getView can iterate without null checks.
     */
    public ArrayList<SDMCarePlanForDailyReport.CategoryList> CategoryList;
    public ArrayList<SDMCarePlanForDailyReport.FormList> FormList;
    public ArrayList<SDMCarePlanForDailyReport.CarePlanList> CarePlanList;

    /**
     * These are static, so every adapter instance shares them. Each constructor call reloads them
     * from resources, and getView picks one by the row's monitoring frequency.
     */
    private static int COLOR_CONTINUOUS_FREQUENCY;
    private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
    private static int COLOR_MINIMUM_FREQUENCY;
    private static int COLOR_LESS_FREQUENCY;

    private static final String TAG = "ProgressReportListAdapter";

    private static final int TAG_ID = 0x01000016;

    /**
     * Numeric ID of the signed-in user, read once from stored user details. It is compared with a
     * row's CreatedByUserID to allow voiding one's own reports.
     */
    int loginUserID;
    PatientProfile theResident;
    private FragmentActivity mContext = null;
    ArrayList<KeyValueObject> listObjects;
    CommonUtils commonUtils;
    /**
     * Category filter of the current list. In the old design the check-out button appears only
     * when this equals "-1".
     */
    String bindCategoryID;

    private IProgressReportListAdapter mListener;
    CryptLib _cryptLib;
    public ICheckOutListener checkOutListener;
    /**
     * Label of the current filter. The old design treats the value "Night Check" specially when
     * deciding how check-in and check-out are shown.
     */
    String selectedText;
    /**
     * Permission flags are kept as strings and tested with CommonFunctions.isTrue.
     * AuthorizedForVoid allows voiding any voidable report, AuthorizedForVoidOwn only reports the
     * signed-in user created, and AuthorizedForNotifyToKin enables the notify checkbox.
     */
    String AuthorizedForVoid;
    public String AuthorizedForVoidOwn;
    public String AuthorizedForNotifyToKin;
    KtCommonUtils.DataSaveStatus saveListener;
    ProgressReportListFragment fragment;

    /**
     * Values of a row's FeatureID. In getView, 1 and 2 select the vital-sign layout and any other
     * value selects the full report layout.
     */
    public static final int DAILYREPORT_FEATUREID_VITALSIGNNEWS = 1;
    public static final int DAILYREPORT_FEATUREID_VITALSIGNPLUS = 2;
    public static final int DAILYREPORT_FEATUREID_NOKMESSAGE = 3;
    public static final int DAILYREPORT_NIGHT_CHECK_LIST = 4;

    /**
     * Caregiver groups used to name AccessLimitedToGroupIDs. The constructor stores the given list
     * as is, so it may be null, and getView checks for that.
     */
    ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups = new ArrayList<>();

    /**
     * Implemented by the hosting activity. The constructor casts the activity to this type, so an
     * activity that does not implement it makes construction fail with ClassCastException.
     */
    public interface IProgressReportListAdapter {
        void ProgressReportVitalSignScoreClicked(long i_NEWScoreID, int i_ScoreValue);
    }

    /**
     * Stores the inputs and derives shared state. The activity becomes mListener by a cast, the
     * frequency colours are read from resources, the crypt helper used to decrypt notes is
     * fetched, and the signed-in user ID is read from shared preferences. Null lookup lists become
     * empty lists, but careGiverGroups is kept as passed.
     */
    public ProgressReportListAdapter(PatientProfile i_SelectedResident, FragmentActivity mContext, ArrayList<KeyValueObject> listObjects, ICheckOutListener checkOutListener, String bindCategoryID, String selectedText, String AuthorizedForVoid, String AuthorizedForVoidOwn, String AuthorizedForNotifyToKin, KtCommonUtils.DataSaveStatus saveListener, ProgressReportListFragment fragment, ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups, ArrayList<SDMCarePlanForDailyReport.CategoryList> CategoryList, ArrayList<SDMCarePlanForDailyReport.FormList> FormList, ArrayList<SDMCarePlanForDailyReport.CarePlanList> CarePlanList) {
        this.theResident = i_SelectedResident;
        this.mContext = mContext;
        this.listObjects = listObjects;
        this.commonUtils = new CommonUtils();
        this.bindCategoryID = bindCategoryID;
        mListener = (ProgressReportListAdapter.IProgressReportListAdapter) mContext;
        COLOR_LESS_FREQUENCY = mContext.getResources().getColor(R.color.news_less_freq);
        COLOR_MINIMUM_FREQUENCY = mContext.getResources().getColor(R.color.news_minimum_freq);
        COLOR_MORE_THAN_MINIMUM_FREQUENCY = mContext.getResources().getColor(R.color.news_more_than_minimum_freq);
        COLOR_CONTINUOUS_FREQUENCY = mContext.getResources().getColor(R.color.news_continuous_freq);
        this._cryptLib = CryptHelper.getCryptLibObj();
        this.checkOutListener = checkOutListener;
        this.selectedText = selectedText;
        this.AuthorizedForVoid = AuthorizedForVoid;
        this.AuthorizedForNotifyToKin = AuthorizedForNotifyToKin;
        this.AuthorizedForVoidOwn = AuthorizedForVoidOwn;
        this.loginUserID = CommonUtils.convertInteger(SharedPreferenceUtils.getUserDetails(this.mContext).getUserId());
        this.saveListener = saveListener;
        this.fragment = fragment;
        this.careGiverGroups = careGiverGroups;
        this.CategoryList = CategoryList == null ? new ArrayList<SDMCarePlanForDailyReport.CategoryList>() : CategoryList;
        this.FormList = FormList == null ? new ArrayList<SDMCarePlanForDailyReport.FormList>() : FormList;
        this.CarePlanList = CarePlanList == null ? new ArrayList<SDMCarePlanForDailyReport.CarePlanList>() : CarePlanList;
    }

    /**
     * The row count follows listObjects directly, so the caller must call notifyDataSetChanged
     * after changing that list.
     */
    @Override
    public int getCount() {
        return listObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return listObjects.get(i);
    }

    /**
     * Uses the position as the ID, so IDs change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Shared by both photo thumbnails. It reads the URL stored under viewtag_image and opens
     * ImageViewerActivity with that single URL at index 0, flagged to fetch the image from the web
     * service.
     */
    View.OnClickListener listenerPhotos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent temp = new Intent(mContext, ImageViewerActivity.class);

            ArrayList<String> tempList = new ArrayList<>();

            tempList.add(CommonFunctions.convertToString(v.getTag(R.string.viewtag_image)));

            temp.putExtra("PHOTO_RETREIVEFROMWEBSERVICE", true);

            temp.putStringArrayListExtra("PHOTO_URLS", tempList);

            temp.putExtra("PHOTO_SELECTED_POSITION", 0);

            mContext.startActivity(temp);
        }
    };

    /**
     * Inflates a new row and fills a new ViewHolder on every call, without reusing the recycled
     * view, so tags and listeners from a previous row never carry over. The row map must hold
     * FeatureID and EmotionID as integer strings, and vital-sign rows also need FinalScore,
     * because Integer.parseInt throws on a missing or non-numeric value. The shared steps at the
     * end (mood, void marking, posted and update times) run for both layouts.
     */
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        View theView = null;

        ViewHolder theViewHolder = new ViewHolder();

        // String fields come from getMapKeyValue and nested SOAP data from getMapkeySoapObject.
        // Only ProgressReportFiles is read from the SOAP map.
        final HashMap<String, String> theMapConsumable = listObjects.get(position).getMapKeyValue();

        final HashMap<String, SoapObject> mapkeySoapObject = listObjects.get(position).getMapkeySoapObject();

        int i_FeatureID = Integer.parseInt(theMapConsumable.get("FeatureID"));
        String progressNotes = CommonFunctions.convertToString(theMapConsumable.get("ProgressNotes"));
        // Notes arrive encrypted and are decrypted before any check, so the empty-notes tests
        // further down look at the plain text.
        progressNotes = _cryptLib.decrypt(progressNotes);

        // These flags stay as strings. IsRFIDCheckIn is compared with "Y", while IsVoid and
        // CanVoid go through CommonFunctions.isTrue.
        String isRfidCheckIn = theMapConsumable.get("IsRFIDCheckIn");
        final String isVoid = theMapConsumable.get("IsVoid");
        String voiceReason = theMapConsumable.get("ReasonForVoid");
        final String canVoid = theMapConsumable.get("CanVoid");

        // Vital-sign rows use the compact layout, which binds only five text fields. The other
        // ViewHolder fields stay null, so the shared code below must null-check them.
        if (i_FeatureID == DAILYREPORT_FEATUREID_VITALSIGNNEWS || i_FeatureID == DAILYREPORT_FEATUREID_VITALSIGNPLUS) {
            theView = View.inflate(mContext, R.layout.item_list_progress_report_vitalsign, null);
            theViewHolder.txtPosted = (TextView) theView.findViewById(R.id.txtPosted);
            theViewHolder.txtHeader = (TextView) theView.findViewById(R.id.txtHeader);
            theViewHolder.txtSubHeader = (TextView) theView.findViewById(R.id.txtSubHeader);
            theViewHolder.txtDate = (TextView) theView.findViewById(R.id.txtDate);
            theViewHolder.txtNEWScore = (TextView) theView.findViewById(R.id.txtNEWScore);

            String ProgressSubNotes = CommonFunctions.convertToString(theMapConsumable.get("ProgressSubNotes"));

            theViewHolder.txtSubHeader.setText(ProgressSubNotes);
            theViewHolder.txtSubHeader.setVisibility(View.VISIBLE);


            // FinalScore is parsed with Integer.parseInt and throws if absent.
            // MonitoringFrequencyValue goes through getIntValue instead.
            int v_FinalScore = Integer.parseInt(theMapConsumable.get("FinalScore"));
            int v_MonitoringFrequencyValue = CommonFunctions.getIntValue(theMapConsumable.get("MonitoringFrequencyValue"));

            // Only NEWS rows show the score. Its tag keeps the monitoring frequency for the click
            // handler.
            if(i_FeatureID == DAILYREPORT_FEATUREID_VITALSIGNNEWS) {
                theViewHolder.txtNEWScore.setText(v_FinalScore + "");
                theViewHolder.txtNEWScore.setVisibility(View.VISIBLE);
                theViewHolder.txtNEWScore.setTag(v_MonitoringFrequencyValue);
            }else{
                theViewHolder.txtNEWScore.setVisibility(View.GONE);
            }

            // Frequencies 1, 2 and 3 map to the minimum, more-than-minimum and continuous colours.
            // Any other value, such as 0, uses the less-frequent colour. For example,
            // MonitoringFrequencyValue 2 gives COLOR_MORE_THAN_MINIMUM_FREQUENCY.
            if(v_MonitoringFrequencyValue == 1){
                theViewHolder.txtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
            }else if(v_MonitoringFrequencyValue == 2){
                theViewHolder.txtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
            }else if(v_MonitoringFrequencyValue == 3){
                theViewHolder.txtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
            }else{
                theViewHolder.txtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
            }

            // Reports a score ID of 0 and, as the score value, the monitoring frequency read from
            // the view tag rather than FinalScore.
            theViewHolder.txtNEWScore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.ProgressReportVitalSignScoreClicked(0, CommonFunctions.getIntValue(v.getTag()));
                    }
                }
            });
        } else {
            // Full report layout. Every ViewHolder field except txtSubHeader and txtNEWScore is
            // bound here.
            theView = View.inflate(mContext, R.layout.item_list_progress_reportv2, null);

            theViewHolder.txtPosted = (TextView) theView.findViewById(R.id.txtPosted);
            theViewHolder.rfid = (ImageView) theView.findViewById(R.id.rfid);
            theViewHolder.txtHeader = (TextView) theView.findViewById(R.id.txtHeader);
            theViewHolder.reasonForVoid = (TextView) theView.findViewById(R.id.reasonForVoid);
            theViewHolder.txtDate = (TextView) theView.findViewById(R.id.txtDate);
            theViewHolder.imgStateEmotion = (ImageView) theView.findViewById(R.id.imgStateEmotion);
            theViewHolder.llReportPhotos = (LinearLayout) theView.findViewById(R.id.llReportPhotos);
            theViewHolder.imgPhoto1 = (ImageView) theView.findViewById(R.id.imgPhoto1);
            theViewHolder.imgPhoto2 = (ImageView) theView.findViewById(R.id.imgPhoto2);

            theViewHolder.mShowVoice = theView.findViewById(R.id.mShowVoice);
            theViewHolder.checkInLayout = theView.findViewById(R.id.checkInLayout);
            theViewHolder.checkInTime = theView.findViewById(R.id.checkInTime);
            theViewHolder.checkOutTime = theView.findViewById(R.id.checkOutTime);
            theViewHolder.durationHours = theView.findViewById(R.id.durationHours);
            theViewHolder.btnCheckOut = theView.findViewById(R.id.btnCheckOut);
            theViewHolder.btnDynamicCarePlanDetails = theView.findViewById(R.id.btnDynamicCarePlanDetails);
            theViewHolder.btnVoid = theView.findViewById(R.id.btnVoid);
            theViewHolder.voidByLayout = theView.findViewById(R.id.voidByLayout);
            theViewHolder.voidBy = theView.findViewById(R.id.voidBy);
            theViewHolder.voidDate = theView.findViewById(R.id.voidDate);
            theViewHolder.btnNotifyCuraKin = theView.findViewById(R.id.btnNotifyCuraKin);
            theViewHolder.supportedByLayout = theView.findViewById(R.id.supportedByLayout);
            theViewHolder.supportedBy = theView.findViewById(R.id.supportedBy);
            theViewHolder.edtHour = theView.findViewById(R.id.edtHour);
            theViewHolder.edtMins = theView.findViewById(R.id.edtMins);
            theViewHolder.limitedAccess = theView.findViewById(R.id.limitedAccess);

            theViewHolder.categoryLayout = theView.findViewById(R.id.categoryLayout);
            theViewHolder.selectedCategory = theView.findViewById(R.id.selectedCategory);

            // The voice icon appears only when HasAudio is 1. Its click opens AudioFileAccessURL
            // through MediaUtilFunctions.showDocPreview with the name "1.3gp".
            String strHasAudio = theMapConsumable.get("HasAudio");
            final int hasAudio = CommonFunctions.getIntValue(strHasAudio);
            if (hasAudio == 1) {
                theViewHolder.mShowVoice.setVisibility(View.VISIBLE);
                theViewHolder.mShowVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext != null) {
                            String strAudioPath = CommonFunctions.convertToString(theMapConsumable.get("AudioFileAccessURL"));
                            MediaUtilFunctions utilFunctions = new MediaUtilFunctions();
                            utilFunctions.showDocPreview(Uri.parse(strAudioPath), mContext, true, "1.3gp");
                        }
                    }
                });
            } else {
                theViewHolder.mShowVoice.setVisibility(View.GONE);
            }

            // Collects, in order, every non-null property value of every SoapObject child of
            // ProgressReportFiles. An attachment with several fields adds several entries, and
            // children that are not SoapObjects are skipped.
            ArrayList<String> photoURLs = new ArrayList<>();
            if (mapkeySoapObject != null) {
                SoapObject soapObjectWSPhotos = mapkeySoapObject.get("ProgressReportFiles");
                if (soapObjectWSPhotos != null) {
                    for (int u = 0; u < soapObjectWSPhotos.getPropertyCount(); u++) {
                        if (soapObjectWSPhotos.getProperty(u) instanceof SoapObject) {
                            SoapObject soapAttachment = (SoapObject) soapObjectWSPhotos.getProperty(u);
                            for (int k = 0; k < soapAttachment.getPropertyCount(); k++) {
                                PropertyInfo propertyInfo = new PropertyInfo();
                                soapAttachment.getPropertyInfo(k, propertyInfo);
                                if (propertyInfo.getValue() != null) {
                                    photoURLs.add(propertyInfo.getValue().toString());
                                }
                            }
                        }
                    }
                }
            }
            // Only the first two collected URLs are shown. With three URLs the third is dropped;
            // with one URL the second thumbnail stays hidden.
            String dailyreportImage1 = "";
            String dailyreportImage2 = "";
            for (int u = 0; u < photoURLs.size(); u++) {
                if (u == 0) {
                    dailyreportImage1 = photoURLs.get(u);
                } else if (u == 1) {
                    dailyreportImage2 = photoURLs.get(u);
                }
            }

            // Both thumbnails start hidden and are shown only for a non-empty URL.
            theViewHolder.imgPhoto1.setVisibility(View.GONE);
            theViewHolder.imgPhoto2.setVisibility(View.GONE);

            // Shows a placeholder first, then loads the image through LoadEncryptedImage on the
            // image-download executor with resizing on. The URL is stored in the view tag so
            // listenerPhotos can open it.
            if (!CommonFunctions.isNullOrEmpty(dailyreportImage1)) {
                theViewHolder.imgPhoto1.setVisibility(View.VISIBLE);
                theViewHolder.imgPhoto1.setImageResource(R.drawable.imageplaceholder);
                LoadEncryptedImage loadImage = new LoadEncryptedImage(mContext, dailyreportImage1, theViewHolder.imgPhoto1);
                loadImage.isResizeImage = true;
                loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
                theViewHolder.imgPhoto1.setTag(R.string.viewtag_image, dailyreportImage1);
                theViewHolder.imgPhoto1.setOnClickListener(listenerPhotos);
            }
            if (!CommonFunctions.isNullOrEmpty(dailyreportImage2)) {
                theViewHolder.imgPhoto2.setVisibility(View.VISIBLE);
                theViewHolder.imgPhoto2.setImageResource(R.drawable.imageplaceholder);
                LoadEncryptedImage loadImage = new LoadEncryptedImage(mContext, dailyreportImage2, theViewHolder.imgPhoto2);
                loadImage.isResizeImage = true;
                loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
                theViewHolder.imgPhoto2.setTag(R.string.viewtag_image, dailyreportImage2);
                theViewHolder.imgPhoto2.setOnClickListener(listenerPhotos);
            }

            // Server times are parsed to Calendar and copied field by field into Joda DateTime.
            // Calendar.MONTH counts from 0, hence the +1. A blank string leaves the value null.
            String checkInTimeString = theMapConsumable.get("CheckInTime");
            String checkOutTimeString = theMapConsumable.get("CheckOutTime");

            org.joda.time.DateTime checkinTime = null;
            org.joda.time.DateTime checkoutTime = null;
            if (!Strings.isEmptyOrWhitespace(checkInTimeString)){
                Calendar checkinCalendar = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkInTimeString);
                checkinTime = new org.joda.time.DateTime(checkinCalendar.get(Calendar.YEAR),checkinCalendar.get(Calendar.MONTH)+1,checkinCalendar.get(Calendar.DAY_OF_MONTH),checkinCalendar.get(Calendar.HOUR_OF_DAY),checkinCalendar.get(Calendar.MINUTE),checkinCalendar.get(Calendar.SECOND));
            }

            if (!Strings.isEmptyOrWhitespace(checkOutTimeString)){
                Calendar checkoutCalendar = CommonUtils.convertServerDateTimeWithSecondsStringToCalendar(checkOutTimeString);
                checkoutTime = new org.joda.time.DateTime(checkoutCalendar.get(Calendar.YEAR),checkoutCalendar.get(Calendar.MONTH)+1,checkoutCalendar.get(Calendar.DAY_OF_MONTH),checkoutCalendar.get(Calendar.HOUR_OF_DAY),checkoutCalendar.get(Calendar.MINUTE),checkoutCalendar.get(Calendar.SECOND));
            }

            if (checkinTime != null && checkoutTime != null) {
                // Build a readable duration between check-in and check-out
                org.joda.time.Period period = new org.joda.time.Period(checkinTime, checkoutTime, org.joda.time.PeriodType.yearMonthDayTime());
                // Example: a start of 09:00:00 and an end of 11:30:15 on the same day give "2 hrs
                // 30 mins 15 secs ". yearMonthDayTime has no weeks field, so weeks read as 0 and
                // whole weeks are counted in days. Only positive parts are appended, so an end
                // equal to or before the start gives an empty duration.
                int years = period.getYears();
                int months = period.getMonths();
                int weeks = period.getWeeks();
                int days = period.getDays();
                int hours = period.getHours();
                int minutes = period.getMinutes();
                int seconds = period.getSeconds();
                StringBuilder sb = new StringBuilder();
                if (years > 0)
                    sb.append(years + " yrs ");
                if (months > 0)
                    sb.append(months + " mnts ");
                if (weeks > 0)
                    sb.append(weeks + " wks ");
                if (days > 0)
                    sb.append(days + " days ");
                if (hours > 0)
                    sb.append(hours + " hrs ");
                if (minutes > 0)
                    sb.append(minutes + " mins ");
                if (seconds > 0)
                    sb.append(seconds + " secs ");
                String dt = sb.toString();

                theViewHolder.checkInLayout.setVisibility(View.VISIBLE);
                theViewHolder.durationHours.setVisibility(View.VISIBLE);
                theViewHolder.checkInTime.setText("Start : " + CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(checkInTimeString, true));
                theViewHolder.checkOutTime.setText("End : " + CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(checkOutTimeString, true));
                theViewHolder.durationHours.setText("Duration : " + dt);


            } else if (checkinTime != null && checkoutTime == null) {
                theViewHolder.checkInLayout.setVisibility(View.VISIBLE);
                theViewHolder.durationHours.setVisibility(View.VISIBLE);
                theViewHolder.checkInTime.setText("Start : " + CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(checkInTimeString, true));
                theViewHolder.checkOutTime.setText("End : ");
                theViewHolder.durationHours.setText("");

            }

            // A static flag on ProgressReportListFragment chooses between two designs. In the old
            // design under "Night Check", the last row with an open check-in hides its check-out
            // button and hands its map and position to onFinishLoading; it also hides the whole
            // row when its notes are empty. Under other filters, the button appears only when
            // bindCategoryID is "-1".
            if (ProgressReportListFragment.showOldDesign) {

                if (CommonFunctions.ifStringsSame(selectedText, "Night Check")) {
                    theViewHolder.checkInLayout.setVisibility(View.VISIBLE);
                    theViewHolder.durationHours.setVisibility(View.VISIBLE);
                    if ((getCount() - 1 == position)) {
                        if (!Strings.isEmptyOrWhitespace(checkInTimeString) && Strings.isEmptyOrWhitespace(checkOutTimeString)) {

                            if (CommonUtils.isStringSame(progressNotes, ""))
                                theView.setVisibility(View.GONE);
                            theViewHolder.btnCheckOut.setVisibility(View.GONE);
                            if (checkOutListener != null) {
                                checkOutListener.onFinishLoading(true, theMapConsumable, position);
                            }
                        }
                    }

                } else {
                    if ("-1".equalsIgnoreCase(bindCategoryID)) {
                        if (!Strings.isEmptyOrWhitespace(checkInTimeString) && Strings.isEmptyOrWhitespace(checkOutTimeString)) {
                            theViewHolder.btnCheckOut.setVisibility(View.VISIBLE);
                            theViewHolder.btnCheckOut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (checkOutListener != null) {
                                        checkOutListener.onClickCheckOut(true, theMapConsumable, position);
                                    }
                                }
                            });

                        }
                    }
                }

            } else {

                // In the new design, any row with a check-in and no check-out gets a check-out
                // button that passes the row map and position to onClickCheckOut. If that row is
                // also the last in the list and its decrypted notes are empty, the whole row is
                // hidden.
                if (!Strings.isEmptyOrWhitespace(checkInTimeString) && Strings.isEmptyOrWhitespace(checkOutTimeString)) {

                    if ((getCount() - 1 == position) && CommonUtils.isStringSame(progressNotes, "")) {
                        theView.setVisibility(View.GONE);
                    }

                    theViewHolder.btnCheckOut.setVisibility(View.VISIBLE);
                    theViewHolder.btnCheckOut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (checkOutListener != null) {
                                checkOutListener.onClickCheckOut(true, theMapConsumable, position);
                            }
                        }
                    });
                }
            }


            // The details button opens DynamicCarePlanDetailsDialog for the resident and this
            // row's CarePlanID.
            final int carePlanID = CommonFunctions.getIntValue(theMapConsumable.get("CarePlanID"));
            theViewHolder.btnDynamicCarePlanDetails.setVisibility(carePlanID > 0 ? View.VISIBLE : View.GONE);

            theViewHolder.btnDynamicCarePlanDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicCarePlanDetailsDialog.newInstance(theResident, carePlanID).show(mContext.getSupportFragmentManager(), DynamicCarePlanDetailsDialog.TAG);

                }
            });
            theViewHolder.btnDynamicCarePlanDetails.setVisibility(View.GONE);

            // Inputs to the void decision: the report ID sent with a void, the creator ID for the
            // own-report permission, and how many days back voiding is allowed.
            final int PatientProgressReportID = CommonFunctions.getIntValue(theMapConsumable.get("PatientProgressReportID"));
            final int CreatedByUserID = CommonFunctions.getIntValue(theMapConsumable.get("CreatedByUserID"));
            int voidBackdatedDays = CommonFunctions.getIntValue(theMapConsumable.get("DailyReportVoidBackdatedDays"));

            // Voiding needs the report not yet void, CanVoid true, and either AuthorizedForVoid or
            // both a creator equal to the signed-in user and AuthorizedForVoidOwn. If any of these
            // fails, btnVoid keeps its layout visibility and gets no listener.
            if (!CommonFunctions.isTrue(isVoid)) {

                if (CommonFunctions.isTrue(canVoid)) {

                    boolean isVoidAuthorized = CommonFunctions.isTrue(AuthorizedForVoid);
                    if (loginUserID == CreatedByUserID && CommonFunctions.isTrue(AuthorizedForVoidOwn))
                        isVoidAuthorized = true;

                    if (isVoidAuthorized) {
                        Calendar inserted = CommonUtils.convertServertoClient(theMapConsumable.get("ProgressReportDateTime"));
                        // The void button shows only when the report time is after a cutoff. The
                        // cutoff is the start of the day voidBackdatedDays before now. For
                        // example, at 14:25:40 on the 10th with 3 days, the cutoff is 00:00:00 on
                        // the 7th. With 0 days, the cutoff falls earlier the same day.
                        Calendar voidExpiredDate = Calendar.getInstance();
                        voidExpiredDate.add(Calendar.DATE, -voidBackdatedDays);
                        voidExpiredDate.set(Calendar.HOUR_OF_DAY, 0);
                        voidExpiredDate.set(Calendar.MINUTE, 0);
                        voidExpiredDate.set(Calendar.SECOND, 0);
                        voidExpiredDate.set(Calendar.MILLISECOND, 0);

                        // The report time must be strictly after the cutoff, so a report stamped
                        // exactly at midnight of the cutoff day hides the button.
                        theViewHolder.btnVoid.setVisibility(inserted.after(voidExpiredDate) ? View.VISIBLE : View.GONE);
                        // The click opens the void prompt for this resident's reference number and
                        // report ID. On success it forwards to saveListener when one was given.
                        theViewHolder.btnVoid.setOnClickListener(
                                v -> KtCommonUtils.promptDailyReportVoid(mContext, theResident.getPatientReferenceNo(), PatientProgressReportID, new KtCommonUtils.DataSaveStatus() {
                                            @Override
                                            public void onSuccess() {

                                                if (saveListener != null) {
                                                    saveListener.onSuccess();
                                                }
                                            }

                                        }
                                )
                        );
                    }

                }

            }

            // Already-notified rows show the box checked and disabled. Otherwise the box appears
            // only with AuthorizedForNotifyToKin; without it, the box keeps its layout visibility
            // and gets no listener.
            if (CommonFunctions.isTrue(theMapConsumable.get("IsNotifyCuraKin"))) {

                theViewHolder.btnNotifyCuraKin.setVisibility(View.VISIBLE);
                theViewHolder.btnNotifyCuraKin.setChecked(true);
                theViewHolder.btnNotifyCuraKin.setEnabled(false);
            } else {
                if (CommonFunctions.isTrue(AuthorizedForNotifyToKin)) {

                    theViewHolder.btnNotifyCuraKin.setVisibility(View.VISIBLE);
                    // The click unchecks the box at once and opens a confirmation. Only the
                    // confirm button calls fragment.saveNotifyToKin with the whole row map.
                    theViewHolder.btnNotifyCuraKin.setOnClickListener(
                            v -> {
                                theViewHolder.btnNotifyCuraKin.setChecked(false);
                                KtCommonUtils.showConfirmDialog(mContext, "This daily report data will be sent to Cura Kin (App)", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fragment.saveNotifyToKin(theMapConsumable);
                                    }
                                });

                            }
                    );


                }

            }


            // Category, form and care-plan IDs are comma-separated lists. sb builds the dialog
            // text with bold labels and <br> breaks and is stored in the tag, while sbView
            // collects bare names for the row. The layout hides when all three are blank or when
            // no ID matched.
            String categoryID = theMapConsumable.get("DailyReportCategoryID");
            String formID = theMapConsumable.get("FormID");
            String carePlanid = theMapConsumable.get("CarePlanID");

            if (Strings.isEmptyOrWhitespace(categoryID) && Strings.isEmptyOrWhitespace(formID) && Strings.isEmptyOrWhitespace(carePlanid)) {
                theViewHolder.categoryLayout.setVisibility(View.GONE);
            } else {
                StringBuilder sb = new StringBuilder();
                StringBuilder sbView = new StringBuilder();
                // Category IDs are compared as integers with CategoryID. A duplicate ID adds the
                // name twice, and an ID with no match adds nothing. If none matched, sb is reset
                // to empty so no bare label remains.
                if (!Strings.isEmptyOrWhitespace(categoryID)) {
                    sb.append("<b>Category : </b>");
                    String[] cid = categoryID.trim().split(",");
                    boolean hasCategory = false;
                    for (String s : cid) {
                        for (SDMCarePlanForDailyReport.CategoryList c : CategoryList) {
                            if(c.CategoryID == CommonUtils.convertInteger(s)){
                                sb.append(c.Name);
                                sb.append(", ");
                                sbView.append(c.Name);
                                sbView.append(", ");
                                hasCategory = true;
                            }
                        }
                    }
                    sb = new StringBuilder(CommonUtils.removeLastString(sb.toString(), ", "));
                    sb.append("<br>");
                    sbView = new StringBuilder(CommonUtils.removeLastString(sbView.toString(), ", "));
                    if(!hasCategory) sb = new StringBuilder("");
                }
                // Form IDs are compared as strings with MenuCode, not as numbers. sbBeforeForm
                // lets sb roll back when no form matched; for example, a FormID naming only an
                // unknown menu code leaves just the category line.
                if (!Strings.isEmptyOrWhitespace(formID)) {
                    String sbBeforeForm = sb.toString();
                    sb.append("<b>Form : </b>");
                    String[] fid = formID.trim().split(",");
                    boolean hasCategory  = false;
                    for (String s : fid) {
                        for (SDMCarePlanForDailyReport.FormList f : FormList) {
                            if(CommonUtils.isStringSame(s, f.MenuCode)){
                                sb.append(f.Name);
                                sb.append(", ");
                                sbView.append(f.Name);
                                sbView.append(", ");
                                hasCategory = true;
                            }
                        }
                    }
                    sb = new StringBuilder(CommonUtils.removeLastString(sb.toString(), ", "));
                    sb.append("<br>");
                    sbView = new StringBuilder(CommonUtils.removeLastString(sbView.toString(), ", "));
                    if(!hasCategory) sb = new StringBuilder(sbBeforeForm);
                }
                // Care plans match by integer CarePlanID, with the same rollback to the text built
                // before this section.
                if (!Strings.isEmptyOrWhitespace(carePlanid)) {
                    String sbBeforeCarePlan = sb.toString();
                    sb.append("<b>Care Plan : </b>");
                    String[] cpid = carePlanid.trim().split(",");
                    boolean hasCategory  = false;
                    for (String s : cpid) {
                        for (SDMCarePlanForDailyReport.CarePlanList c : CarePlanList) {
                            if(c.CarePlanID == CommonUtils.convertInteger(s)){
                                sb.append(c.Name);
                                sb.append(", ");
                                sbView.append(c.Name);
                                sbView.append(", ");
                                hasCategory  = true;
                            }
                        }
                    }
                    sb = new StringBuilder(CommonUtils.removeLastString(sb.toString(), ", "));
                    sb.append("<br>");
                    sbView = new StringBuilder(CommonUtils.removeLastString(sbView.toString(), ", "));
                    if(!hasCategory) sb = new StringBuilder(sbBeforeCarePlan);
                }

                theViewHolder.selectedCategory.setTag(sb.toString());
                theViewHolder.selectedCategory.setText(sbView.toString());

                theViewHolder.categoryLayout.setVisibility(Strings.isEmptyOrWhitespace(sb.toString()) ? View.GONE : View.VISIBLE);
            }

            // Shows the tagged text built above in a dialog titled for categories, forms and care
            // plans.
            theViewHolder.selectedCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUIFunctions.showAlertDialog(mContext, "Selected Category/Form/Care Plan", theViewHolder.selectedCategory.getTag().toString());

                }
            });

            String supportedBy = theMapConsumable.get("SupportedBy");
            String timeTakenHour = theMapConsumable.get("TimeTakenHours");
            String timeTakenMinutes = theMapConsumable.get("TimeTakenMinutes");


            // Each comma-separated ID triggers a MobiApplication.loadUsers request whose callback
            // appends the matching users' display names. The row text is set from the builder
            // right after the loop, with removeLastString applied for the trailing separator.
            if (!Strings.isEmptyOrWhitespace(supportedBy)) {
                StringBuilder names = new StringBuilder();
                String[] segments = supportedBy.trim().split(",");
                for (String s : segments) {
                    MobiApplication.loadUsers(false, new MobiApplication.Callback() {
                        @Override
                        public void onLoadSuccess(ArrayList<UserModel> users) {
                            if (users != null) {
                                for (UserModel userModel : users) {
                                    if (userModel.UserID == CommonUtils.convertInteger(s)) {
                                        names.append(userModel.UserDisplayName);
                                        names.append(", ");
                                    }
                                }
                            }
                        }
                    });
                }

                theViewHolder.supportedBy.setText(CommonUtils.removeLastString(names.toString(), ", "));
            } else {
                // With no supporters, the whole supporter area is hidden.
                if (theViewHolder.supportedByLayout != null) {
                    theViewHolder.supportedByLayout.setVisibility(View.GONE);
                }
            }

            theViewHolder.supportedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUIFunctions.showAlertDialog(mContext, "Supported By", theViewHolder.supportedBy.getText().toString());

                }
            });

            // Time-taken hours and minutes are shown as stored, passed through convertString.
            theViewHolder.edtHour.setText(CommonUtils.convertString(timeTakenHour));
            theViewHolder.edtMins.setText(CommonUtils.convertString(timeTakenMinutes));


            String isLimited = theMapConsumable.get("IsAccessLimited");
            String accessLimitedToUserIDs = theMapConsumable.get("AccessLimitedToUserIDs");
            String accessLimitedToGroupIDs = theMapConsumable.get("AccessLimitedToGroupIDs");

            // The lock icon appears only for access-limited rows. The first click resolves the
            // names and caches them in the icon's tag, and later clicks show the cached text.
            // Since rows are reinflated on each getView, the cache lasts only as long as this row
            // view.
            if (CommonFunctions.isTrue(isLimited)) {
                theViewHolder.limitedAccess.setVisibility(View.VISIBLE);

                theViewHolder.limitedAccess.setOnClickListener(v -> {

                    if (theViewHolder.limitedAccess.getTag() == null) {

                        // User IDs take precedence, so groups are looked up only when
                        // AccessLimitedToUserIDs is blank. Users are resolved through loadUsers,
                        // as for the supporters.
                        if (!Strings.isEmptyOrWhitespace(accessLimitedToUserIDs)) {
                            StringBuilder sbIDs = new StringBuilder();
                            String[] ids = accessLimitedToUserIDs.trim().split(",");

                            for (String s : ids) {

                                MobiApplication.loadUsers(false, new MobiApplication.Callback() {
                                    @Override
                                    public void onLoadSuccess(ArrayList<UserModel> users) {

                                        if (users != null) {

                                            for (UserModel userModel : users) {
                                                if (userModel.UserID == CommonUtils.convertInteger(s)) {
                                                    sbIDs.append(userModel.UserDisplayName);
                                                    sbIDs.append(", ");
                                                }
                                            }

                                        }
                                    }
                                });
                            }
                            theViewHolder.limitedAccess.setTag(CommonUtils.removeLastString(sbIDs.toString(), ", "));
                            CommonUIFunctions.showAlertDialog(mContext, "Access Limited To", theViewHolder.limitedAccess.getTag().toString());

                        } else {
                            // Group IDs match GroupID in careGiverGroups, and a null list yields
                            // an empty name string. With neither list set, an empty dialog is
                            // shown and the tag stays null, so the next click runs the lookup
                            // again.
                            if (!Strings.isEmptyOrWhitespace(accessLimitedToGroupIDs)) {
                                StringBuilder sbIDs = new StringBuilder();
                                String[] ids = accessLimitedToGroupIDs.trim().split(",");

                                for (String s : ids) {

                                    if (careGiverGroups != null) {
                                        for (SDMCarePlanContainer.CareGiverGroup careGiverGroup : careGiverGroups) {
                                            if (careGiverGroup.GroupID == CommonUtils.convertInteger(s)) {
                                                sbIDs.append(careGiverGroup.GroupName);
                                                sbIDs.append(", ");
                                            }
                                        }
                                    }

                                }
                                theViewHolder.limitedAccess.setTag(CommonUtils.removeLastString(sbIDs.toString(), ", "));
                                CommonUIFunctions.showAlertDialog(mContext, "Access Limited To", theViewHolder.limitedAccess.getTag().toString());

                            }else {
                                CommonUIFunctions.showAlertDialog(mContext, "Access Limited To", "");
                            }
                        }
                    }else{
                        CommonUIFunctions.showAlertDialog(mContext, "Access Limited To", theViewHolder.limitedAccess.getTag().toString());
                    }
                });
            } else {
                theViewHolder.limitedAccess.setVisibility(View.GONE);
            }


        }

        // EmotionID is looked up in the EVENTMOOD master list by comparing its string form with
        // each item's value; for example, EmotionID 4 matches the item whose value is "4". The
        // first match is appended to the notes as a "Mood" line, and no match leaves the notes
        // unchanged.
        int stateEmotionID = Integer.parseInt(theMapConsumable.get("EmotionID"));
        final ArrayList<SpinnerTextValueData> listStateEmotion = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("EVENTMOOD");
        String EmotionName = null;
        for (SpinnerTextValueData item : listStateEmotion) {
            if (item.value.equals(String.valueOf(stateEmotionID))) {
                EmotionName = item.text;
                break;
            }
        }

        if(!Strings.isEmptyOrWhitespace(EmotionName))
            progressNotes += "\nMood : " + EmotionName;

        theViewHolder.txtHeader.setText(progressNotes);

        // Void rows get strike-through notes plus the reason and voider details. The null checks
        // matter because the vital-sign layout leaves reasonForVoid and voidByLayout unbound.
        if (CommonFunctions.isTrue(isVoid)) {

            theViewHolder.txtHeader.setPaintFlags(theViewHolder.txtHeader.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (!Strings.isEmptyOrWhitespace(voiceReason)) {
                if (theViewHolder.reasonForVoid != null) {
                    theViewHolder.reasonForVoid.setVisibility(View.VISIBLE);
                    theViewHolder.reasonForVoid.setText("Reason for void : " + CommonUtils.convertString(voiceReason));
                }

            }

            // voidBy is a user ID, turned into a name by MobiApplication.getUserDisplayName.
            int voidBy = CommonFunctions.getIntValue(theMapConsumable.get("VoidBy"));

            String voidDateTime = theMapConsumable.get("VoidDateTime");

            if (theViewHolder.voidByLayout != null) {
                theViewHolder.voidByLayout.setVisibility(View.VISIBLE);
                theViewHolder.voidBy.setText("Void By : " + MobiApplication.getUserDisplayName(voidBy));
                theViewHolder.voidDate.setText(CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(voidDateTime, true));

            }
        }


        // The report time is converted from server to client format with seconds. An IsRFIDCheckIn
        // of "Y", in any case, appends " by RFID" and shows the RFID icon, which only the full
        // layout binds.
        String sDateTime = CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString(theMapConsumable.get("ProgressReportDateTime"), true);

        if ("Y".equalsIgnoreCase(isRfidCheckIn)) {
            theViewHolder.txtPosted.setText("Activity Time : " + sDateTime + ", Updated By : " + theMapConsumable.get("UpdatedBy") + " by RFID");
            if (theViewHolder.rfid != null) {
                theViewHolder.rfid.setVisibility(View.VISIBLE);
            }
        } else {
            theViewHolder.txtPosted.setText("Activity Time : " + sDateTime + ", Updated By : " + theMapConsumable.get("UpdatedBy"));

        }

        // txtDate follows txtPosted on screen, hence its leading comma. It shows the update time
        // in 24-hour form.
        String sUpdateDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(theMapConsumable.get("UpdatedDate"));

        theViewHolder.txtDate.setText(", Update Time :  " + sUpdateDate);

        return theView;
    }

    /**
     * Plain holder of row views, created on each getView call and never stored on the view. Fields
     * the chosen layout does not bind stay null.
     */
    private class ViewHolder {
        public TextView txtPosted, txtHeader, txtSubHeader, txtDate, txtNEWScore;
        public LinearLayout llReportPhotos;
        public ImageView imgStateEmotion, imgPhoto1, imgPhoto2, rfid, mShowVoice;
        TextView reasonForVoid, checkInTime, checkOutTime, durationHours, edtHour, edtMins, limitedAccess;
        public LinearLayout checkInLayout;
        Button btnCheckOut, btnDynamicCarePlanDetails, btnVoid;
        public CheckBox btnNotifyCuraKin;
        TextView voidBy, voidDate;
        public LinearLayout voidByLayout;
        TextView selectedCategory, supportedBy;
        RelativeLayout supportedByLayout;
        View categoryLayout;
    }

    /**
     * Row check-out callbacks. In the old design, onFinishLoading receives the last Night Check
     * row with an open check-in; onClickCheckOut receives the row map and position when a
     * check-out button is tapped. This adapter always passes true as the flag.
     */
    public interface ICheckOutListener {
        void onFinishLoading(boolean b, HashMap<String, String> theMapConsumable, int position);

        void onCheckOutButtonVisible(boolean b, int position);

        void onClickCheckOut(boolean b, HashMap<String, String> theMapConsumable, int position);
    }

}
