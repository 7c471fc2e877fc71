/*
 * A dialog that lets the user pick up to two assessment dates from a resident's key risk records
 * and lists them side by side. onCreate reads the resident and the record list from the arguments.
 * onCreateDialog fills both date spinners from those records, and each spinner selection rebuilds
 * the list through generateData and getComparedData. The spinners and their listeners share the
 * arr field, which getAssessmentDate refills on every bind. A spinner position is turned back into
 * a date through that field. The compared rows go to KeyRisksAndCareSummaryHistoryAdapter, which
 * shows the second column only when a second record was found.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class KeyRisksHistoryDialog  extends DialogFragment implements CSpinner.CSpinnerListener {
    public static String TAG="KeyRisksHistoryDialog";
    PatientProfile theResident;
    ImageView ivClose;
    ListView listView;
    /**
     * Chooses the record for the first value column; its choice is kept in date1.
     */
    CSpinner spinAssessmentDate1;
    /**
     * Chooses the record for the second, compared column; its choice is kept in date2.
     */
    CSpinner spinAssessmentDate2;
    /**
     * Holds the date list made by the most recent getAssessmentDate call. The selection listeners
     * index into it, so it must stay in the same order as the spinner adapters. This holds because
     * every adapter list comes from that same method and the same keyRisksList.
     */
    ArrayList<SpinnerTextValueData> arr;

    /**
     * Full key risk records for the resident; the dates in both spinners and both compared columns
     * all come from this list.
     */
    public ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> keyRisksList;

    /**
     * Raw server values of DateOfAssessment for the two chosen dates; they stay null until a
     * selection is made in the matching spinner.
     */
    String date1,date2;
    /**
     * Packs both values into the arguments bundle under the keys that onCreate reads back.
     */
    public KeyRisksHistoryDialog newInstance(PatientProfile theResident, ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> arr)
    {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", arr);
        KeyRisksHistoryDialog fragment = new KeyRisksHistoryDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so both values are ready before any spinner is
        // bound.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        keyRisksList = (ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> ) getArguments().getSerializable("EXTRA_ARGUMENT1");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater l

                = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View rootView = l.inflate(R.layout.layout_keyrisks_history_dialog, null);

        spinAssessmentDate1 = (CSpinner) rootView.findViewById(R.id.spinAssessmentDate1);
        spinAssessmentDate2 = (CSpinner) rootView.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        listView = (ListView) rootView.findViewById(R.id.listView);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The AlertDialog is made not cancelable and ignores outside touches, so the close icon is
        // the dialog's own way out.
        builder
                .setView(rootView)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The spinners call onCSpinnerActivated on this dialog, which rebinds the adapter of the
        // spinner that called.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        // Binding comes before attachListener, so the adapters are in place before selection
        // listeners are registered. bindAssessmentDate2 runs last, so arr ends up holding the list
        // made by the second call.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // full width, wrapped height, anchored to the top centre
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void bindAssessmentDate1() {
        // This call also replaces the shared arr field with the new list.
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        // The first spinner is only switched on when at least one date exists; with no records it
        // keeps its current isActivated state.
        if(arr != null && arr.size()>0)
            spinAssessmentDate1.isActivated = true;

        // The adapter is given the activated flag, so it can show the list according to that
        // state.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adapter);
    }

    public void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> arr = getAssessmentDate();
        // Unlike the first spinner, this one does not set isActivated here, so it keeps whatever
        // state CSpinner holds until onCSpinnerActivated rebinds it.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arr, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adapter);
    }

    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
    }

    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Selections made while the spinner is not activated are ignored, so date1 and the
            // list stay unchanged.
            if(spinAssessmentDate1.isActivated == false)
                return;
            // The position is mapped through arr, not through the adapter, so arr must be in the
            // same order as the list in this spinner's adapter.
            date1 = arr.get(arg2).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if(spinAssessmentDate2.isActivated == false)
                return;
            // Works like the first listener, but sets date2, which fills the compared column.
            date2 = arr.get(arg2).sortValue;
            generateData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Replaced with a new adapter each time generateData runs, rather than updated in place.
     */
    KeyRisksAndCareSummaryHistoryAdapter adapter;

    /**
     * Each record gives one entry: the display text is the date converted for the client, and
     * sortValue keeps the raw server string that generateData compares against.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate() {
        arr = new ArrayList<>();
        if (keyRisksList != null) {
            for (SDMKeyRiskandCareSummary.DataContractKeyRisksList keyRisksData : keyRisksList) {
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = CommonUtils.convertServerDateTimeStringToClientString(keyRisksData.DateOfAssessment);
                spinnerTextValueData.sortValue = keyRisksData.DateOfAssessment;


                // Duplicates are dropped only as far as SpinnerTextValueData equality treats two
                // entries as equal.
                if (arr.contains(spinnerTextValueData) == false)
                    arr.add(spinnerTextValueData);
            }
        }
        // Sorted after removing duplicates, so spinner position 0 is whichever date SortHelper's
        // descending comparator puts first.
        Collections.sort(arr, new SortHelper.SimpleTextSortValueDescending());
        return arr;
    }

    /**
     * Expects keyRisksList to be set. Each scan stops at the first record whose DateOfAssessment
     * equals the chosen date, so each list holds at most one record.
     */
    public void generateData() {
        ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> List1 = new ArrayList<>();
        for(SDMKeyRiskandCareSummary.DataContractKeyRisksList keyRiskData :keyRisksList){
            if(date1 !=null && date1.equals(keyRiskData.DateOfAssessment)){
                List1.add(keyRiskData);
                break;
            }
        }

        ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> List2 = new ArrayList<>();
        for(SDMKeyRiskandCareSummary.DataContractKeyRisksList keyRiskData :keyRisksList){
            if(date2 !=null && date2.equals(keyRiskData.DateOfAssessment)){
                List2.add(keyRiskData);
                break;
            }
        }

        // The second column is only shown when a record was found for date2. For example, if only
        // date1 is chosen, List2 is empty, has2Values is false, and the adapter hides the second
        // column.
        boolean has2Values = (List2 == null || List2.size() <= 0) ? false : true;
        // The rows are rebuilt from scratch on every selection.
        adapter = new KeyRisksAndCareSummaryHistoryAdapter(getContext(), getComparedData(List1, List2), has2Values);
        listView.setAdapter(adapter);
    }

    public String convertBoolean(boolean b) {
        return b ? "Yes": "No";
    }

    /**
     * Returns an empty list when either input is null. generateData always passes non-null lists,
     * which may be empty.
     */
    public ArrayList<SimpleListViewData> getComparedData(ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> List1, ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> List2) {
        ArrayList<SimpleListViewData> arr = new ArrayList<>();
        if (List1 == null || List2 == null)
            return arr;
            int size1 = List1.size();
            int size2 = List2.size();
            // The loop runs once per index of the longer list. With generateData's lists of at
            // most one record, that is zero or one pass, and when both are empty no rows are made.
            int maxSize = (size1 > size2) ? size1 : size2;

            for (int i = 0; i < maxSize; i++) {

                // Side one defaults to empty strings, so when List1 has no record at this index
                // its column stays blank.
                String assessmentDate1="",eatingDrinkingRisks1="", eatingDrinkingActions1="",mobilityRisks1="", mobilityActions1="",
                        continenceActions1="", allergiesRisks1="", allergiesActions1="",behaviourRisks1="", behaviourActions1="",
                        entrapmentRisks1="", entrapmentActions1="",sensoryDeprivationRisks1="", sensoryDeprivationActions1="",
                        dolsValue1="", dolsComments1="",dementia1="", DNACPRValue1="",others1="";

                if(size1 > i) {
                    assessmentDate1 = CommonUtils.convertServerDateTimeStringToClientString(List1.get(i).DateOfAssessment);
                    eatingDrinkingRisks1 = List1.get(i).EatingAndDrinkingRisks;
                    eatingDrinkingActions1 = List1.get(i).EatingAndDrinkingActions;
                    mobilityRisks1 = List1.get(i).MobilityRisks;
                    mobilityActions1 = List1.get(i).MobilityActions;
                    continenceActions1 = List1.get(i).ContinenceActions;
                    allergiesRisks1 = List1.get(i).AllergiesRisks;
                    allergiesActions1 = List1.get(i).AllergiesActions;
                    behaviourRisks1 = List1.get(i).BehaviourRisks;
                    behaviourActions1 = List1.get(i).BehaviourActions;
                    entrapmentRisks1 = List1.get(i).EntrapmentRisks;
                    entrapmentActions1 = List1.get(i).EntrapmentActions;
                    sensoryDeprivationRisks1 = List1.get(i).SensoryDeprivationRisks;
                    sensoryDeprivationActions1 = List1.get(i).SensoryDeprivationActions;
                    dolsValue1 = List1.get(i).DOLSValue;
                    dolsComments1 = List1.get(i).DOLSComments;
                    dementia1 = List1.get(i).Dementia;
                    DNACPRValue1 = List1.get(i).DNACPRValue;
                    others1 = List1.get(i).Others;
                }

                String assessmentDate2="",eatingDrinkingRisks2="", eatingDrinkingActions2="",mobilityRisks2="", mobilityActions2="",
                        continenceActions2="", allergiesRisks2="", allergiesActions2="",behaviourRisks2="", behaviourActions2="",
                        entrapmentRisks2="", entrapmentActions2="",sensoryDeprivationRisks2="", sensoryDeprivationActions2="",
                        dolsValue2="", dolsComments2="",dementia2="", DNACPRValue2="",others2="";
                // Filled only when List2 has a record at index i; otherwise the defaults leave the
                // compared column empty. For example, with List1 of size 1 and List2 empty, every
                // value2 stays empty.
                if(size2 > i) {
                    assessmentDate2 = CommonUtils.convertServerDateTimeStringToClientString(List2.get(i).DateOfAssessment);
                    eatingDrinkingRisks2 = List2.get(i).EatingAndDrinkingRisks;
                    eatingDrinkingActions2 = List2.get(i).EatingAndDrinkingActions;
                    mobilityRisks2 = List2.get(i).MobilityRisks;
                    mobilityActions2 = List2.get(i).MobilityActions;
                    continenceActions2 = List2.get(i).ContinenceActions;
                    allergiesRisks2 = List2.get(i).AllergiesRisks;
                    allergiesActions2 = List2.get(i).AllergiesActions;
                    behaviourRisks2 = List2.get(i).BehaviourRisks;
                    behaviourActions2 = List2.get(i).BehaviourActions;
                    entrapmentRisks2 = List2.get(i).EntrapmentRisks;
                    entrapmentActions2 = List2.get(i).EntrapmentActions;
                    sensoryDeprivationRisks2 = List2.get(i).SensoryDeprivationRisks;
                    sensoryDeprivationActions2 = List2.get(i).SensoryDeprivationActions;
                    dolsValue2 = List2.get(i).DOLSValue;
                    dolsComments2 = List2.get(i).DOLSComments;
                    dementia2 = List2.get(i).Dementia;
                    DNACPRValue2 = List2.get(i).DNACPRValue;
                    others2 = List2.get(i).Others;
                }

                // rec9999 is one blank row object that is added to the list many times as a
                // section separator.
                SimpleListViewData rec1 = null,rec2=null,rec3=null,rec4=null,rec5=null,rec6=null,rec7=null,rec8=null,rec9=null,rec10=null,rec11=null,rec12=null,rec13=null,rec14=null,rec15=null,rec16=null,rec17=null,rec18=null,rec19=null,rec9999=null;

                rec1 = new SimpleListViewData(R.string.assessment_date, assessmentDate1, assessmentDate2);
                rec2 = new SimpleListViewData(R.string.label_Risks, eatingDrinkingRisks1, eatingDrinkingRisks2);
                rec3 = new SimpleListViewData(R.string.label_Actions, eatingDrinkingActions1, eatingDrinkingActions2);
                rec9999 = new SimpleListViewData("", "", "");
                rec4 = new SimpleListViewData(R.string.label_Risks, mobilityRisks1, mobilityRisks2);
                rec5 = new SimpleListViewData(R.string.label_Actions, mobilityActions1, mobilityActions2);
                rec6 = new SimpleListViewData(R.string.label_Actions, continenceActions1, continenceActions2);
                rec7= new SimpleListViewData(R.string.label_Risks, allergiesRisks1, allergiesRisks2);
                rec8 = new SimpleListViewData(R.string.label_Actions, allergiesActions1, allergiesActions2);
                rec9 = new SimpleListViewData(R.string.label_Risks, behaviourRisks1, behaviourRisks2);
                rec10 = new SimpleListViewData(R.string.label_Actions, behaviourActions1, behaviourActions2);
                rec11 = new SimpleListViewData(R.string.label_Risks, entrapmentRisks1, entrapmentRisks2);
                rec12 = new SimpleListViewData(R.string.label_Actions, entrapmentActions1, entrapmentActions2);
                rec13 = new SimpleListViewData(R.string.label_Risks, sensoryDeprivationRisks1, sensoryDeprivationRisks2);
                rec14 = new SimpleListViewData(R.string.label_Actions, sensoryDeprivationActions1, sensoryDeprivationActions2);
                // The DOLS labels are built from the string resources and passed through
                // ResourceStringHelper, rather than given as resource ids like the other rows.
                rec15 = new SimpleListViewData(ResourceStringHelper.getDOLSLabelUpdatedString(getString(R.string.label_dols_capacity_value)), dolsValue1, dolsValue2);
                rec16 = new SimpleListViewData(ResourceStringHelper.getDOLSLabelUpdatedString(getString(R.string.label_dols_comments)), dolsComments1, dolsComments2);
                rec17 = new SimpleListViewData(R.string.label_Actions, dementia1, dementia2);
                rec18 = new SimpleListViewData(R.string.label_DNACPR, DNACPRValue1, DNACPRValue2);
                rec19 = new SimpleListViewData(R.string.label_others_risks, others1, others2);

                // Section headers have empty values on both sides; each one is added just before
                // the rows of its section.
                SimpleListViewData rec100 = new SimpleListViewData(R.string.label_eating_drinking_keyrisk, "", "");
                SimpleListViewData rec101 = new SimpleListViewData(R.string.label_mobility_keyRisks, "", "");
                SimpleListViewData rec102 = new SimpleListViewData(R.string.label_continence_keyrisks, "", "");
                SimpleListViewData rec103 = new SimpleListViewData(R.string.label_sensory_deprivation_keyrisks, "", "");
                SimpleListViewData rec104 = new SimpleListViewData(R.string.label_Allergies_keyrisks, "", "");
                SimpleListViewData rec105 = new SimpleListViewData(R.string.label_Behaviour_keyrisks, "", "");

                SimpleListViewData rec106 = new SimpleListViewData(R.string.label_Entrapment_risk_keyrisks, "", "");
                SimpleListViewData rec107 = new SimpleListViewData(R.string.label_DOLSandCapacity_keyrisks, "", "");
                SimpleListViewData rec108 = new SimpleListViewData(R.string.label_Dementia_keyrisks, "", "");
                SimpleListViewData rec109 = new SimpleListViewData(R.string.label_DNACPR_keyrisks, "", "");
                SimpleListViewData rec110 = new SimpleListViewData(R.string.label_others_keyrisks, "", "");

                // Each pass adds 40 rows: the assessment date, 11 section headers with their value
                // rows, and 10 uses of the blank separator. The order is eating and drinking,
                // mobility, continence, sensory deprivation, allergies, behaviour, entrapment,
                // DOLS, dementia, DNACPR and others, which is not the numbering order of the rec
                // variables.
                arr.add(rec1);
                arr.add(rec100);
                arr.add(rec2);
                arr.add(rec3);
                arr.add(rec9999);

                arr.add(rec101);
                arr.add(rec4);
                arr.add(rec5);
                arr.add(rec9999);

                arr.add(rec102);
                arr.add(rec6);
                arr.add(rec9999);
                // Sensory deprivation is shown straight after continence, even though its rows are
                // rec13 and rec14.
                arr.add(rec103);
                arr.add(rec13);
                arr.add(rec14);

                arr.add(rec9999);

                arr.add(rec104);
                arr.add(rec7);
                arr.add(rec8);
                arr.add(rec9999);

                arr.add(rec105);
                arr.add(rec9);
                arr.add(rec10);
                arr.add(rec9999);

                arr.add(rec106);
                arr.add(rec11);
                arr.add(rec12);
                arr.add(rec9999);

                arr.add(rec107);
                arr.add(rec15);
                arr.add(rec16);
                arr.add(rec9999);

                arr.add(rec108);
                arr.add(rec17);
                arr.add(rec9999);
                arr.add(rec109);
                arr.add(rec18);
                arr.add(rec9999);

                arr.add(rec110);
                arr.add(rec19);

            }

        return arr;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Spinners are told apart by reference, and only the spinner that called is rebound; the
        // rebind also refreshes the shared arr field.
        if (spinner == spinAssessmentDate1)
            bindAssessmentDate1();
        else if (spinner == spinAssessmentDate2)
            bindAssessmentDate2();
    }

}
