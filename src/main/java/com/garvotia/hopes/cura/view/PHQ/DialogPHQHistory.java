/*
 * Shows a dialog that compares two PHQ assessment records side by side. The caller passes the
 * record list and patient profile through newInstance, and onCreate reads them back from the
 * arguments. Two date spinners are filled from the same descending-sorted list of assessment
 * dates, and each entry's value is a record ID. When an activated spinner changes selection,
 * bindAssessmentDetail looks up the left and right records by ID. It turns their nine item scores
 * into text rows for a GeneralHistoryCompareAdapter. When the CSpinner callback reports that a
 * spinner has become activated, that spinner's adapter is rebuilt.
 */
package com.garvotia.hopes.cura.view.PHQ;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.Adapter.GeneralHistoryCompareAdapter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPHQ;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DialogPHQHistory extends DialogFragment implements CSpinner.CSpinnerListener {

    /**
     * Argument key under which newInstance stores the record list and onCreate reads it back.
     */
    private static final String EXTRA_CAREPLANLIST = "EXTRA_CAREPLANLIST";
    public static final String TAG = "DialogPHQHistory";
    CSpinner spinCarePlanDate1;
    ListView data_list_view;
    CSpinner spinCarePlanDate2;
    ImageView ivClose;
    String mresidentInvolvedText;
    /**
     * Holds the record list taken from the arguments; date entries and record lookups both read
     * from it.
     */
    ArrayList<RespondGetPHQ.Record> mFilteredCarePlanList;

    /**
     * The patient profile is stored under the "pref_key_user_token" key, and onCreate reads it
     * back under the same key. The list must be Serializable-compatible to fit in the Bundle.
     */
    public static DialogPHQHistory newInstance(ArrayList<RespondGetPHQ.Record> assignClaimData, PatientProfile mPatient) {
        DialogPHQHistory frag = new DialogPHQHistory();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", mPatient);
        args.putSerializable(EXTRA_CAREPLANLIST, assignClaimData);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<RespondGetPHQ.Record> carePlanList = (ArrayList<RespondGetPHQ.Record>) getArguments().getSerializable(EXTRA_CAREPLANLIST);
        PatientProfile mPatient = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        mresidentInvolvedText = CommonFunctions.getResidentInvolvedText(getActivity(), mPatient);
        mFilteredCarePlanList = carePlanList;
    }

    /**
     * Both spinners route their activation callback to this fragment before their adapters are
     * bound. Selection listeners are attached only after both adapters are in place, and they
     * drive the comparison list from then on.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.layout_phqhistory, null);
        spinCarePlanDate1 = (CSpinner) dialogLayout.findViewById(R.id.spinCarePlanDate1);
        data_list_view = (ListView) dialogLayout.findViewById(R.id.data_list_view);
        spinCarePlanDate2 = (CSpinner) dialogLayout.findViewById(R.id.spinCarePlanDate2);
        ivClose = (ImageView) dialogLayout.findViewById(R.id.ivClose);
        spinCarePlanDate1.listener = this;
        spinCarePlanDate2.listener = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Touches outside the dialog do not cancel it, and the close icon dismisses it.
        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });
        return alertDialog;
    }

    /**
     * Window sizing happens here, once the dialog's window exists: full screen width, content
     * height, pinned to the top centre.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * Rebinds only the spinner that reported activation, so its adapter is rebuilt with the
     * spinner's current isActivated value.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == spinCarePlanDate1) {
            bindAssessmentDate1();
        } else if (cSpinner == spinCarePlanDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Selections are ignored while spinner 1 is not activated. Otherwise they rebuild the
     * comparison, which reads both spinners, not just this one.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (!spinCarePlanDate1.isActivated) return;
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Same guard as the first listener, here checking spinner 2's activation.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (!spinCarePlanDate2.isActivated) return;

            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private void attachListener() {
        spinCarePlanDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinCarePlanDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    /**
     * Spinner 1 becomes activated as soon as there is at least one assessment date. Nothing here
     * sets it back to false, so an empty list leaves it in whatever state it had.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> listDates = getAssessmentDate();
        if (listDates != null && listDates.size() > 0) {
            spinCarePlanDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listDates, spinCarePlanDate1.isActivated);
        spinCarePlanDate1.setAdapter(adapter);
    }

    /**
     * Unlike spinner 1, this one never changes isActivated itself; the adapter is just built with
     * the spinner's current state.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> listDates = getAssessmentDate();
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listDates, spinCarePlanDate2.isActivated);
        spinCarePlanDate2.setAdapter(adapter);
    }

    /**
     * Both selected values are parsed to record IDs. For example, a selected value of "42" finds
     * the record whose ID is 42. The left record is looked up only if spinner 1 is activated, and
     * the right only if spinner 2 is. Without a left record the list is cleared, even if a right
     * record exists.
     */
    private void bindAssessmentDetail() {
        if (mFilteredCarePlanList == null) return;

        int _checkListID1 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCarePlanDate1));
        int _checkListID2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCarePlanDate2));

        RespondGetPHQ.Record itemLeft = null;
        RespondGetPHQ.Record itemRight = null;
        if (spinCarePlanDate1.isActivated){
            itemLeft = getDataByRecordID(mFilteredCarePlanList, _checkListID1);
        }

        if (spinCarePlanDate2.isActivated) {
            itemRight = getDataByRecordID(mFilteredCarePlanList, _checkListID2);
        }

        if (itemLeft != null) {
            ArrayList<SimpleListViewData> listData = getFormattedHistoryData(itemLeft, itemRight);
            boolean hasRight;
            // The adapter is told to show a second column only when both records were found.
            hasRight = itemLeft != null && itemRight != null;
            GeneralHistoryCompareAdapter adapter = new GeneralHistoryCompareAdapter(getActivity(), listData, hasRight);
            data_list_view.setAdapter(adapter);
        } else {
            data_list_view.setAdapter(null);
        }
    }

    /**
     * Linear scan that returns the first record with a matching ID. It returns null for a null
     * list or when no record matches.
     */
    public static RespondGetPHQ.Record getDataByRecordID(ArrayList<RespondGetPHQ.Record> assignClaimData, int checkListID) {
        if (assignClaimData == null) return null;

        for (RespondGetPHQ.Record item : assignClaimData) {
            if (item.getRecordID() == checkListID) return item;
        }

        return null;
    }


    /**
     * Produces exactly nine rows in fixed question order, each holding the question text, the left
     * score label and the right score label. Returns null when there is no left record.
     */
    private ArrayList<SimpleListViewData> getFormattedHistoryData(RespondGetPHQ.Record itemLeft, RespondGetPHQ.Record itemRight) {
        ArrayList<SimpleListViewData> data = new ArrayList<>();
        if (itemLeft == null) return null;

        String leftLittleInterest = "", rightLittleInterest = "";
        String leftFeelingDown = "", rightFeelingDown = "";
        String leftTroubleFalling = "", rightTroubleFalling = "";
        String leftFeelingTired = "", rightFeelingTired = "";
        String leftPoorAppetite = "", rightPoorAppetite = "";
        String leftFeelingBad = "", rightFeelingBad = "";
        String leftTroubleConcentrating = "", rightTroubleConcentrating = "";
        String leftMovingOrSpeaking = "", rightMovingOrSpeaking = "";
        String leftThoughts = "", rightThoughts = "";

        // A missing score is mapped to -1, which getScoreDescription turns into an empty label.
        if (itemLeft != null) {
            leftLittleInterest = getScoreDescription(itemLeft.getLittleInterest()!=null?itemLeft.getLittleInterest():-1);
            leftFeelingDown =getScoreDescription(itemLeft.getFeelingDown()!=null?itemLeft.getFeelingDown():-1);
            leftTroubleFalling = getScoreDescription(itemLeft.getTroubleFalling()!=null?itemLeft.getTroubleFalling():-1);
            leftFeelingTired =getScoreDescription(itemLeft.getFeelingTired()!=null?itemLeft.getFeelingTired():-1);
            leftPoorAppetite = getScoreDescription(itemLeft.getPoorAppetite()!=null?itemLeft.getPoorAppetite():-1);
            leftFeelingBad =getScoreDescription(itemLeft.getFeelingBad()!=null?itemLeft.getFeelingBad():-1);
            leftTroubleConcentrating =getScoreDescription(itemLeft.getTroubleConcentrating()!=null?itemLeft.getTroubleConcentrating():-1);
            leftMovingOrSpeaking =getScoreDescription(itemLeft.getMovingOrSpeaking()!=null?itemLeft.getMovingOrSpeaking():-1);
            leftThoughts = getScoreDescription(itemLeft.getThoughts()!=null?itemLeft.getThoughts():-1);
            
        }
        // When there is no right record, every right label stays an empty string, so the rows
        // still carry three values.
        if (itemRight != null) {
            rightLittleInterest =  getScoreDescription(itemRight.getLittleInterest()!=null?itemRight.getLittleInterest():-1);
            rightFeelingDown =getScoreDescription(itemRight.getFeelingDown()!=null?itemRight.getFeelingDown():-1);
            rightTroubleFalling = getScoreDescription(itemRight.getTroubleFalling()!=null?itemRight.getTroubleFalling():-1);
            rightFeelingTired =getScoreDescription(itemRight.getFeelingTired()!=null?itemRight.getFeelingTired():-1);
            rightPoorAppetite = getScoreDescription(itemRight.getPoorAppetite()!=null?itemRight.getPoorAppetite():-1);
            rightFeelingBad =getScoreDescription(itemRight.getFeelingBad()!=null?itemRight.getFeelingBad():-1);
            rightTroubleConcentrating =getScoreDescription(itemRight.getTroubleConcentrating()!=null?itemRight.getTroubleConcentrating():-1);
            rightMovingOrSpeaking =getScoreDescription(itemRight.getMovingOrSpeaking()!=null?itemRight.getMovingOrSpeaking():-1);
            rightThoughts = getScoreDescription(itemRight.getThoughts()!=null?itemRight.getThoughts():-1);
        }

        data.add(new SimpleListViewData("1. Little interest or pleasure in doing things", leftLittleInterest, rightLittleInterest));
        data.add(new SimpleListViewData("2. Feeling down, depressed, or hopeless", leftFeelingDown, rightFeelingDown));
        data.add(new SimpleListViewData("3. Trouble falling or staying asleep, or sleeping too much", leftTroubleFalling, rightTroubleFalling));
        data.add(new SimpleListViewData("4. Feeling tired or having little energy", leftFeelingTired, rightFeelingTired));
        data.add(new SimpleListViewData("5. Poor appetite or overeating", leftPoorAppetite, rightPoorAppetite));
        data.add(new SimpleListViewData("6. Feeling bad about yourself — or that you are a failure or have let yourself or your family down" , leftFeelingBad, rightFeelingBad));
        data.add(new SimpleListViewData("7. Trouble concentrating on things, such as reading the newspaper or watching television", leftTroubleConcentrating, rightTroubleConcentrating));
        data.add(new SimpleListViewData("8. Moving or speaking so slowly that other people could have noticed? Or the opposite — being so fidgety or restless that you have been moving around a lot more than usual" , leftMovingOrSpeaking, rightMovingOrSpeaking));
        data.add(new SimpleListViewData("9. Thoughts that you would be better off dead or of hurting yourself in some way" , leftThoughts, rightThoughts));

        return data;
    }

    /**
     * Builds one spinner entry per record. The text is the assessment date converted for display,
     * and the value is the record ID as a string. The sort key is the raw date string followed by
     * the ID, so records sharing a date still get distinct keys. The result is ordered by the
     * SimpleTextSortValueDescending comparator, and with no records an empty list is returned.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        ArrayList<SpinnerTextValueData> listAssessmentDate = new ArrayList<>();
        if (mFilteredCarePlanList != null) {
            for (RespondGetPHQ.Record item : mFilteredCarePlanList) {
                SpinnerTextValueData data = new SpinnerTextValueData();
                data.text = CommonUtils.convertServerDateTimeStringToClientString(item.getAssessmentDate());
                data.value = CommonFunctions.convertToString(item.getRecordID());
                data.sortValue = CommonFunctions.convertToString(item.getAssessmentDate()) + CommonFunctions.convertToString(item.getRecordID());
                listAssessmentDate.add(data);
            }
        }
        Collections.sort(listAssessmentDate, new SortHelper.SimpleTextSortValueDescending());

        return listAssessmentDate;
    }


    /**
     * Maps scores 0 to 3 to their answer labels. Every other value, including the -1 used for a
     * missing score, yields an empty string.
     */
    public static String getScoreDescription(int id) {
        if (id == 0) {
            return "0) Not at all";
        } else if (id == 1) {
            return "1) Several days";
        } else if (id == 2) {
            return "2) More than half the days";
        } else if (id == 3) {
            return "3) Nearly every day";
        }

        return "";
    }

}
