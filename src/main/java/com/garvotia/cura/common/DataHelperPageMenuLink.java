/*
 * Turns care plan headers and assessment form menus into PageMenuLinkData rows for a link menu,
 * and maps care plan status codes to display labels. Each builder copies an item's ID or code, its
 * name, a background drawable and white text colour into a new row, keeps the source item in Data,
 * and filters rows by flags or status. The deprecated getStatus works differently: it derives a
 * label from a plan's history list, using the consent, review and same-day helpers below. All
 * members are static and keep no state between calls.
 */
package com.garvotia.cura.common;

import android.graphics.Color;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperPageMenuLink {

    /**
     * Drawable resource ids for LinkBackgroundDrawable. Care plans whose IsCaseClose flag is true
     * get the inactive one, and every other row gets the active one.
     */
    public final static int BACKGROUND_DRAWABLE_ACTIVE = R.drawable.cd_menulinks_normal;
    public final static int BACKGROUND_DRAWABLE_INACTIVE = R.drawable.cd_menulink_inactive;

    /**
     * One row of a link menu. Data holds the source item the row was built from, and status is
     * filled only by the care plan builder, from CarePlanStatus. Serializing a row also needs Data
     * itself to be serializable.
     */
    public static class PageMenuLinkData<T> implements Serializable {
        public String LinkID;
        public String LinkName;
        public String LinkCode;
        public int LinkBackgroundDrawable;
        public int LinkForegroundColor;
        public T Data;
        public String status;
    }


    /**
     * Short codes as stored in CarePlanStatus, compared by getStatus(String) and by the
     * whatToDisplay filter.
     */
    public final static String STATUS_Draft = "D";
    public final static String STATUS_PendingConsent = "PC";
    public final static String STATUS_PendingReview = "PR";
    public final static String STATUS_Confirmed = "CM";
    public final static String STATUS_CaseClosed = "CC";
    /**
     * Labels returned by the deprecated getStatus.
     */
    public final static String DRAFT = "Draft";
    public static final String PENDING_REVIEW = "Pending Review";
    public static final String CONFIRMED = "Confirmed";
    public static final String PENDING_CONSENT = "Pending Consent";
    public static final String PENDING_CONSENT_NOT_SHOW = "";


    /**
     * Derives a label from the history list. It sorts mHistory in place with SortHelper's
     * comparator, reads the entry that lands first, then branches on dynamicCarePlanHistoryId.
     * Most ids check consent first, then review (only when the header's IsRequireReview is true),
     * and otherwise give Confirmed. Ids 4 and 5 never check consent, id 2 checks it only when a
     * date falls today, and id 1 skips it when there are several entries and the first lacks
     * IsSubstantialChange. Any other id, or a null or empty list, gives an empty string.
     */
    @Deprecated
    public static String getStatus(int dynamicCarePlanHistoryId, String serverNoteSavedDate, SDMCarePlanContainer.DataContractDynamicCarePlanHeader mHead, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> mHistory){
        String mStatusMessage="";
        if((mHistory!=null && mHistory.size() != 0)) {
            // Sorting mutates the caller's list, and every later get(0) and get(1) relies on this
            // order.
            Collections.sort(mHistory, new SortHelper.DynamicCarePlanCompareByID_Desc());
            if (dynamicCarePlanHistoryId == 1) {
                if (mHistory != null && mHistory.size() > 0) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistory history = mHistory.get(0);
                    if (mHistory.size() == 1) {
                        // With a single entry, consent is checked before review, so an unconsented
                        // plan reads Pending Consent even when its review is also missing.
                        if (!isConsentAlreadyGiven(history.ConsentApproveFlag)) {
                            mStatusMessage = PENDING_CONSENT;
                        } else if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                            mStatusMessage = PENDING_REVIEW;
                        } else {
                            mStatusMessage = CONFIRMED;
                        }
                    } else {
                        // When the first entry is not a substantial change, the consent check is
                        // skipped and only review decides the label.
                        if (!CommonFunctions.isTrue(history.IsSubstantialChange))
                        {
                            if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                                mStatusMessage = PENDING_REVIEW;
                            } else {
                                mStatusMessage = CONFIRMED;
                            }
                        }
                        else {
                            if (!isConsentAlreadyGiven(history.ConsentApproveFlag)) {
                                mStatusMessage = PENDING_CONSENT;
                            } else if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                                mStatusMessage = PENDING_REVIEW;
                            } else {
                                mStatusMessage = CONFIRMED;
                            }
                        }
                    }
                }
            } else if (dynamicCarePlanHistoryId == 2) {
                if (mHistory != null && mHistory.size() > 0) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistory history = mHistory.get(0);

                    // Example: one entry saved today whose ConsentApproveFlag is not true gives
                    // Pending Consent. The same entry saved on another day, with IsRequireReview
                    // true and ReviewFlag not true, gives Pending Review.
                    if (mHistory.size() == 1) {
                        //consent is only checked when it is due today
                        if (isTodayRequiredConsent(CommonUtils.convertServertoClient(serverNoteSavedDate))) {
                            if (!isConsentAlreadyGiven(history.ConsentApproveFlag)) {
                                mStatusMessage = PENDING_CONSENT;
                            } else if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                                mStatusMessage = PENDING_REVIEW;
                            } else {
                                mStatusMessage = CONFIRMED;
                            }
                        } else {
                            if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                                mStatusMessage = PENDING_REVIEW;
                            } else {
                                mStatusMessage = CONFIRMED;
                            }
                        }
                    } else {
                        // This branch is reached only with two or more entries, so index 1 exists.
                        // isTodayRequiredConsent treats a null Calendar as not today rather than
                        // failing.
                        SDMCarePlanContainer.DataContractDynamicCarePlanHistory previousHistory = mHistory.get(1);
                        //consent is checked when the saved date or the previous history's next review date is today
                        if (isTodayRequiredConsent(CommonUtils.convertServertoClient(serverNoteSavedDate)) || isTodayRequiredConsent(CommonUtils.convertServertoClient(previousHistory.NextReviewDate))) {
                            if (!isConsentAlreadyGiven(history.ConsentApproveFlag)) {
                                mStatusMessage = PENDING_CONSENT;
                            } else if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                                mStatusMessage = PENDING_REVIEW;
                            } else {
                                mStatusMessage = CONFIRMED;
                            }
                        } else {
                            if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                                mStatusMessage = PENDING_REVIEW;
                            } else {
                                mStatusMessage = CONFIRMED;
                            }
                        }
                    }
                }
            } else if (dynamicCarePlanHistoryId == 3) {
                if (mHistory != null && mHistory.size() > 0) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistory history = mHistory.get(0);
                    // Id 3 always checks consent on the first entry, whatever the list size or
                    // dates.
                    if (!isConsentAlreadyGiven(history.ConsentApproveFlag)) {
                        mStatusMessage = PENDING_CONSENT;
                    } else if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                        mStatusMessage = PENDING_REVIEW;
                    } else {
                        mStatusMessage = CONFIRMED;
                    }
                }

            } else if (dynamicCarePlanHistoryId == 4) {
                if (mHistory != null && mHistory.size() > 0) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistory history = mHistory.get(0);
                    // Ids 4 and 5 can only yield Pending Review or Confirmed.
                    if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                        mStatusMessage = PENDING_REVIEW;
                    } else {
                        mStatusMessage = CONFIRMED;
                    }
                }
            } else if (dynamicCarePlanHistoryId == 5) {
                if (mHistory != null && mHistory.size() > 0) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistory history = mHistory.get(0);
                    if (CommonFunctions.isTrue(mHead.IsRequireReview) && !isReviewAlreadyGiven(history.ReviewFlag)) {
                        mStatusMessage = PENDING_REVIEW;
                    } else {
                        mStatusMessage = CONFIRMED;
                    }
                }
            }

            // This check runs after every branch, so a first entry with IsDraft reads Draft. That
            // holds even for ids outside 1 to 5, which would otherwise give an empty string.
            if (mHistory != null && mHistory.size() > 0) {
                if (CommonFunctions.isTrue(mHistory.get(0).IsDraft)) {
                    mStatusMessage = DRAFT;
                }
            }
        }


        return mStatusMessage;
    }

    /**
     * Maps a short status code to its label by exact, case-sensitive match, and any other code
     * gives an empty string. Example: "CC" gives "Closed Case", while "cc" gives "". A null status
     * throws NullPointerException, since Java cannot switch on a null String.
     */
    public static String getStatus(String status)
    {
        String displayStatus="";
        switch (status)
        {
            case STATUS_Draft:
                displayStatus="Draft";
                break;
            case STATUS_Confirmed:
                displayStatus="Confirmed";
                break;
            case STATUS_CaseClosed:
                displayStatus="Closed Case";
                break;
            case STATUS_PendingReview:
                displayStatus="Pending Review";
                break;
            case STATUS_PendingConsent:
                displayStatus="Pending Consent";
                break;
        }

        return displayStatus;
    }



    /**
     * These wrappers make consent and review flags go through CommonFunctions.isTrue, the same
     * test used for the other flags here.
     */
    public static boolean isConsentAlreadyGiven(String mConsentApproveFlag) {
        return CommonFunctions.isTrue(mConsentApproveFlag);
    }
    public static boolean isReviewAlreadyGiven(String mReviewFlag) {
        return CommonFunctions.isTrue(mReviewFlag);
    }
    /**
     * True only when the date is non-null and CommonUtils.isSameDay matches it against the current
     * device time from Calendar.getInstance(). A null date gives false rather than an exception.
     */
    public static boolean isTodayRequiredConsent(Calendar mExpirationStartDate) {
        return mExpirationStartDate == null ? false : CommonUtils.isSameDay(Calendar.getInstance(), mExpirationStartDate);
    }






    /**
     * Builds one row per care plan header in list order, then keeps it only if it passes the
     * whatToDisplay filter. 0 keeps all rows, and 1 drops status CC. 2 keeps PC or PR and 3 keeps
     * CM, both ignoring case. 4 keeps plans whose status passes CommonFunctions.isTrue, and any
     * other value keeps none. A null list gives an empty list. Example: statuses CM, CC and PR
     * with whatToDisplay 1 give rows for the CM and PR plans.
     */
    public static ArrayList<PageMenuLinkData> getDataSourceForDynamicCarePlan(int filterType, String serverNoteSavedDate, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> mCarePlanList, int whatToDisplay) {
        ArrayList<PageMenuLinkData> mResult = new ArrayList<>();
        if (mCarePlanList == null) {
            return mResult;
        }

        for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: mCarePlanList) {
            PageMenuLinkData data = new PageMenuLinkData();
            data.Data = item;
            data.LinkID = CommonFunctions.convertToString(item.CarePlanID);
            data.LinkCode = CommonFunctions.convertToString(item.CarePlanID);
            data.LinkName = CommonFunctions.convertToString(item.CarePlanName);
            // The background follows IsCaseClose, not CarePlanStatus, so a row's look and its
            // status filter are decided independently.
            if (CommonFunctions.isTrue(item.IsCaseClose))
                data.LinkBackgroundDrawable = DataHelperPageMenuLink.BACKGROUND_DRAWABLE_INACTIVE;
            else
                data.LinkBackgroundDrawable = DataHelperPageMenuLink.BACKGROUND_DRAWABLE_ACTIVE;
            data.status = item.CarePlanStatus;
            data.LinkForegroundColor = Color.WHITE;

            if (whatToDisplay == 0) {
                mResult.add(data);
            } else if (whatToDisplay == 1) {
                if(!CommonUtils.isStringSame(item.CarePlanStatus, STATUS_CaseClosed)) {
                    mResult.add(data);
                }
            } else if (whatToDisplay == 2) {
                if (STATUS_PendingConsent.equalsIgnoreCase(item.CarePlanStatus) || STATUS_PendingReview.equalsIgnoreCase(item.CarePlanStatus)) {
                    mResult.add(data);
                }
            } else if (whatToDisplay == 3) {
                if (STATUS_Confirmed.equalsIgnoreCase(item.CarePlanStatus)) {
                    mResult.add(data);
                }
            } else if (whatToDisplay == 4) {
                if (CommonFunctions.isTrue(item.CarePlanStatus)) {
                    mResult.add(data);
                }
            }

        }

        return mResult;
    }






    /**
     * Builds rows for resident assessment menus in list order, using MenuCode as both ID and code.
     * A null list gives an empty list.
     */
    public static ArrayList<PageMenuLinkData> getDataSourceForAssessmentForms(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> mAssessmentMenuList) {
        ArrayList<PageMenuLinkData> mResult = new ArrayList<>();
        if (mAssessmentMenuList == null) {
            return mResult;
        }

        for (SDMDynamicForm.DataContractDynamicFormMenu item: mAssessmentMenuList) {
            // Items whose IsViewable is not true are left out entirely.
            if (!CommonFunctions.isTrue(item.IsViewable)) {
                continue;
            }

            // Client dynamic forms also need DataHelperMenu to report the form as assigned for the
            // resident. Other items skip that check.
            if (item.ClientIsDynamicForm && !DataHelperMenu.isDynamicFormAssignedForResident(item.MenuCode)) {
                continue;
            }

            PageMenuLinkData data = new PageMenuLinkData();
            data.Data = item;
            data.LinkID = CommonFunctions.convertToString(item.MenuCode);
            data.LinkCode = CommonFunctions.convertToString(item.MenuCode);
            data.LinkName = CommonFunctions.convertToString(item.MenuName);
            data.LinkBackgroundDrawable = DataHelperPageMenuLink.BACKGROUND_DRAWABLE_ACTIVE;
            data.LinkForegroundColor = Color.WHITE;
            mResult.add(data);

        }

        return mResult;
    }

    /**
     * Staff counterpart of the resident builder: only IsViewable filters items here, with no
     * assignment check.
     */
    public static ArrayList<PageMenuLinkData> getStaffDataSourceForAssessmentForms(ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> mAssessmentMenuList) {
        ArrayList<PageMenuLinkData> mResult = new ArrayList<>();
        if (mAssessmentMenuList == null) {
            return mResult;
        }

        for (SDMStaffDynamicForm.DataContractStaffDynamicFormMenu item: mAssessmentMenuList) {
            if (!CommonFunctions.isTrue(item.IsViewable)) {
                continue;
            }

            PageMenuLinkData data = new PageMenuLinkData();
            data.Data = item;
            data.LinkID = CommonFunctions.convertToString(item.MenuCode);
            data.LinkCode = CommonFunctions.convertToString(item.MenuCode);
            data.LinkName = CommonFunctions.convertToString(item.MenuName);
            data.LinkBackgroundDrawable = DataHelperPageMenuLink.BACKGROUND_DRAWABLE_ACTIVE;
            data.LinkForegroundColor = Color.WHITE;
            mResult.add(data);

        }

        return mResult;
    }

}
