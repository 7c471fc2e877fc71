/*
 * Static entry points that copy server responses and screen data into local SQLite tables through
 * per-table helper classes, and read grooming plans back as summary rows. New records get their
 * IDs by asking the helper for the current highest ID and adding one, so each insert must follow
 * its own getMax call. The helper fields are shared static state: the discussion and user methods
 * create them once and reuse them, while the medication, lookup and grooming methods replace them
 * with new instances on every call. Grooming plans are written as one plan row plus one detail row
 * per service item and are read back in that shape.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;

import com.garvotia.cura.hopes.db.entity.ConsumptionQuestionItem;
import com.garvotia.cura.hopes.db.entity.Discussion;
import com.garvotia.cura.hopes.db.entity.DiscussionUserJunction;
import com.garvotia.cura.hopes.db.entity.GroomingPlan;
import com.garvotia.cura.hopes.db.entity.GroomingPlanDetail;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.response.ResponseGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.response.model.CuraUser;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.groomingservice.GroomingAvailableItem;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceItem;
import com.garvotia.hopes.cura.view.groomingservice.GroomingSummaryItem;

import java.util.ArrayList;
import java.util.Calendar;

public class DBService {
    static GroomingServiceItemSQLiteHelper dbGroomingServiceItem;
    static GroomingPlanSQLiteHelper dbGroomingPlan;
    static GroomingPlanDetailSQLiteHelper dbGroomingPlanDetail;
    static DiscussionSQLiteHelper dbDiscussion;
    static DiscussionUserJunctionSQLiteHelper dbDiscussionJunction;
    static CuraUserSQLiteHelper dbCuraUser;
    static MedicationQuestionSQLiteHelper dbMedQuestion;
    static MasterLookupSQLiteHelper dbMasterLookup;

    /**
     * Replaces the stored question list only when the response carries at least one result; a null
     * response or an empty list leaves the old rows in place. Any exception, such as one from
     * getItem() returning null or from an insert after the delete, is caught and dropped, so
     * callers get no signal.
     */
    public static void saveMedicationQuestion(ResponseGetConsumptionQuestion jsonResponseObj, Context context) {
        try {
            dbMedQuestion = new MedicationQuestionSQLiteHelper(context);
            if(jsonResponseObj!=null&& jsonResponseObj.getItem().getResult()!=null&&jsonResponseObj.getItem().getResult().size()>0) {
                // Clearing first keeps rows from an earlier response from mixing with this one.
                dbMedQuestion.delete();
                for (ConsumptionQuestionItem questionItem : jsonResponseObj.getItem().getResult()) {
                    dbMedQuestion.addMedicineQuestion(questionItem);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Follows the same replace-all rule as saveMedicationQuestion, for lookup rows; here a caught
     * exception's stack trace is printed before it is dropped.
     */
    public static void saveMedicineDosageType(ResponseGetMasterLookupByCategoryCode jsonResponseObj, Context context) {
        try {
            dbMasterLookup = new MasterLookupSQLiteHelper(context);
            if(jsonResponseObj!=null&& jsonResponseObj.getItem().getResult()!=null&&jsonResponseObj.getItem().getResult().size()>0) {
                dbMasterLookup.delete();
                for (MasterLookup questionType : jsonResponseObj.getItem().getResult()) {
                    dbMasterLookup.addMedicineDosage(questionType);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * user
     */
    public static void addNewUser(CuraUser curaUser, Context context) {
        // The helper is created once and kept, so later calls reuse the Context passed first.
        if (dbCuraUser == null) {
            dbCuraUser = new CuraUserSQLiteHelper(context);
        }
        // The user's own CareGiverID is overwritten. With stored IDs up to 12, getMax returns 12
        // and the user is saved as 13; an empty table gives 0, so the first user gets 1.
        int max = dbCuraUser.getMax();
        max += 1;
        curaUser.setCareGiverID(max);
        dbCuraUser.addUser(curaUser);
    }

    // Prepares the helpers; the contact list itself is not stored.
    public static void addDiscussionContact(SDMDiscussionContainer.DataContractDiscussionMaster discussionMaster, ArrayList<CuraUser> curaUserList, Context context) {
        if (dbDiscussion == null) {
            dbDiscussion = new DiscussionSQLiteHelper(context);
        }

        if (dbCuraUser == null) {
            dbCuraUser = new CuraUserSQLiteHelper(context);
        }

        if (dbDiscussionJunction == null) {
            dbDiscussionJunction = new DiscussionUserJunctionSQLiteHelper(context);
        }
        if (curaUserList != null) {
            int size = curaUserList.size();

        }

    }


    //Add Discussion
    public static void addDiscussion(String discussionName, ArrayList<CuraUser> curaUserList, Context context) {
        if (dbDiscussion == null) {
            dbDiscussion = new DiscussionSQLiteHelper(context);
        }

        if (dbCuraUser == null) {
            dbCuraUser = new CuraUserSQLiteHelper(context);
        }

        if (dbDiscussionJunction == null) {
            dbDiscussionJunction = new DiscussionUserJunctionSQLiteHelper(context);
        }

        // The new discussion takes the highest stored ID plus one, and the junction rows below
        // point to that ID.
        Discussion discussion = new Discussion();
        int maxDiscussionId = dbDiscussion.getMax();
        maxDiscussionId += 1;
        discussion.setDiscussionID(maxDiscussionId);
        discussion.setDiscussionName(discussionName);
        dbDiscussion.addDiscussion(discussion);

        // A null or empty list still saves the discussion, just with no members and no junction
        // delete.
        if (curaUserList != null && curaUserList.size() > 0) {
            // Any junction rows already filed under this new discussion ID are removed first, so
            // the discussion's members are the list below.
            dbDiscussionJunction.deleteDiscussionJunction(discussion);
            for (CuraUser curaUser : curaUserList) {
                DiscussionUserJunction discussionUserJunction = new DiscussionUserJunction();
                // getMax is read again for every user because each insert raises it. With a
                // highest junction ID of 3 and two users, the rows get IDs 4 and 5.
                int max = dbDiscussionJunction.getMax();
                max += 1;
                discussionUserJunction.setDiscussionUserID(max);
                discussionUserJunction.setDiscussionID(discussion.getDiscussionID());
                discussionUserJunction.setUserID(curaUser.getCareGiverID());
                dbDiscussionJunction.addDiscussionUserJunction(discussionUserJunction);
            }
        }
    }

    /**
     * Overwrites the caller's discussion ID with the next free one, so the object holds its stored
     * ID after the call.
     */
    public static void addNewDiscussion(Discussion discussion ,Context context){
        if(dbDiscussion == null){
            dbDiscussion = new DiscussionSQLiteHelper(context);
        }
        int max = dbDiscussion.getMax();
        max +=1;
        discussion.setDiscussionID(max);
        dbDiscussion.addDiscussion(discussion);

    }

    public static void addNewDiscussionUserJunction(DiscussionUserJunction discussionUserJunction ,Context context){

        if (dbDiscussionJunction == null) {
            dbDiscussionJunction = new DiscussionUserJunctionSQLiteHelper(context);
        }

        // The caller's junction row ID is replaced the same way, with the highest stored ID plus
        // one.
        int max = dbDiscussionJunction.getMax();
        max +=1;
        discussionUserJunction.setDiscussionUserID(max);
        dbDiscussionJunction.addDiscussionUserJunction(discussionUserJunction);

    }

    public static void addGrooming(Context context,GroomingAvailableItem item, ArrayList<GroomingServiceItem> itemList, Calendar selectedDate,  PatientProfile patientProfile){

        // New helpers are built on every call and replace the shared ones.
        dbGroomingPlan = new GroomingPlanSQLiteHelper(context);
        dbGroomingPlanDetail = new GroomingPlanDetailSQLiteHelper(context);
        GroomingPlan groomingPlan= new GroomingPlan();

        int maxID = dbGroomingPlan.getMax();
        maxID+=1;
        groomingPlan.setGroomingPlanID(maxID);
        // The selected date, at the chosen time, is stored in server format. It is read back
        // unchanged in getGroomingSummaryList.
        selectedDate.set(Calendar.HOUR_OF_DAY, item.getAvailableTime().get(Calendar.HOUR_OF_DAY));
        selectedDate.set(Calendar.MINUTE, item.getAvailableTime().get(Calendar.MINUTE));
        groomingPlan.setDate(CommonUtils.convertClienttoServer(selectedDate));
        groomingPlan.setResidentID(patientProfile.getPatientReferenceNo());
        dbGroomingPlan.addGroomingPlan(groomingPlan);


        //detail
        for (int i=0; i<itemList.size();i++){
            // Creates one detail row per service item, each tied to plan ID maxID, and an empty
            // itemList saves a plan with no details. For a plan saved as 8 and a highest detail ID
            // of 20, three items become details 21, 22 and 23 pointing to plan 8.
            GroomingPlanDetail groomingPlanDetail = new GroomingPlanDetail();
            int max = dbGroomingPlanDetail.getMax();
            max+=1;
            groomingPlanDetail.setGrommingPlanDetailID(max);
            groomingPlanDetail.setGroomingPlanID(maxID);
            groomingPlanDetail.setGroomingServiceItemID(itemList.get(i).getItemID());
            dbGroomingPlanDetail.addGroomingPlanDetail(groomingPlanDetail);
        }

    }

    public static ArrayList<GroomingSummaryItem> getGroomingSummaryList(Context context){
        ArrayList<GroomingSummaryItem> summaryItemList = new ArrayList<>();
        dbGroomingPlan = new GroomingPlanSQLiteHelper(context);
        dbGroomingPlanDetail = new GroomingPlanDetailSQLiteHelper(context);
        dbGroomingServiceItem  = new GroomingServiceItemSQLiteHelper(context);

        ArrayList<GroomingPlan> planArrayList = dbGroomingPlan.getAllGroomingPlan();
        // A null plan list yields an empty result.
        if(planArrayList!=null){
            for (int i=0; i<planArrayList.size();i++) {
                ArrayList<GroomingPlanDetail> planDetailArrayList = dbGroomingPlanDetail.getGroomingPlanDetailList(planArrayList.get(i).getGroomingPlanID());
                // Produces one summary row per detail, not per plan. A plan with three services
                // gives three rows sharing its date, and a plan without details gives none.
                for (GroomingPlanDetail detail :planDetailArrayList){
                    GroomingSummaryItem summaryItem  = new GroomingSummaryItem();
                    // The date and time fields both receive the plan's same stored date string.
                    summaryItem.setGroomingDae(planArrayList.get(i).getDate());
                    summaryItem.setGroomingTime(planArrayList.get(i).getDate());
                    // Each detail triggers its own service-item lookup by ID.
                    summaryItem.setServiceItem(dbGroomingServiceItem.getGroomingServiceItem(detail.getGroomingServiceItemID()));
                    summaryItemList.add(summaryItem);
                }
            }
        }
        return summaryItemList;
    }

}
