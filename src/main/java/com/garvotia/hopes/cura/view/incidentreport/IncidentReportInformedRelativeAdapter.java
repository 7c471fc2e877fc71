/*
 * Backs a list of incident-report "informed relative" rows, where each row is either a read-only
 * record or an empty row for entering a new one. On construction it requests the family-member
 * contacts of every related resident, and the responses fill a static map shared by all instances.
 * An empty row's resident spinner reads that map to fill the family-member spinner. Its save
 * button checks the choices and passes them to the listener. Dates picked for a row are written
 * into that row's data object through temporary fields that the picker callback reads.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IncidentReportInformedRelativeAdapter extends BaseAdapter implements CSpinner.CSpinnerListener, JSONWebServiceInterface {

    /**
     * Callbacks through which the hosting screen handles picking a date and adding or deleting an
     * informed relative; the adapter never changes its own list.
     */
    public interface IIncidentReportInformedListener {
        void incidentReportPickRelativeInformedDateTime();

        /**
         * Receives the resident reference number, the resident name, the contact record ID as a
         * string, the decrypted contact name, and the informed date-time in server format.
         */
        void addIncidentReportInformedResident(String residentRefNo, String residentName, String FamilyMemberID, String FamilyMemberName, String incidentDateTime);

        void deleteIncidentReportInformedResident(String residentRefNo, long informedRelativeDetailID);
    }


    /**
     * Caches one row's views so recycled rows skip the lookups; all three sections are in one
     * layout and getView shows only the ones it needs.
     */
    public class ViewHolder {
        LinearLayout lltHeader;
        LinearLayout lltView;
        LinearLayout lltNew;
        public ImageView ivDelete;
        public ImageView ivSave;

        TextView lblHeaderResident;
        TextView lblResident;
        TextView lblFamilyMember;
        TextView lblInformedDateTime;

        CSpinner spinResident;
        CSpinner spinFamilyMember;
        TextView lblNewEntryInformedDateTime;
        ImageView imgInformedDateTime;
    }

    LayoutInflater inflater;

    IIncidentReportInformedListener _listener;

    private Context mContext;
    /**
     * Row data is held by reference, so the caller's list and this adapter always see the same
     * rows; call notifyDataSetChanged after changing it.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arlItem;
    private ArrayList<PatientProfile> marrRelatedResident;
    CryptLib _cryptLib;

    /**
     * Row data object and its date label from the latest picker opening; the picker callback and
     * informedToFamilyDateTimePicked write into these, so only the most recently opened row is
     * updated.
     */
    private SDMIncidentReport.DataContractIncidentReportInformedRelatives tempDataHolderForInformedDateTimePicker;
    private TextView tempHolderForInformedDateTimeLabel;

    public IncidentReportInformedRelativeAdapter(Context context, ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> listData, ArrayList<PatientProfile> marrRelatedResident, IIncidentReportInformedListener listener) {
        this.mContext = context;
        this.arlItem = listData;
        this.marrRelatedResident = marrRelatedResident;
        _listener = listener;
        _cryptLib = CryptHelper.getCryptLibObj();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts one contact request per related resident; the family-member spinners stay empty
        // until these replies arrive and fill residentsFamilyMember.
        if (marrRelatedResident != null) {
            for (PatientProfile patient : marrRelatedResident) {
                this.loadFamilyMember(patient.getPatientReferenceNo());
            }
        }
    }


    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID because rows carry no stable ID here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_incidentreport_informedrelatives, null);
            ViewHolder myViewholder = new ViewHolder();
            myViewholder.lltHeader = (LinearLayout) convertView.findViewById(R.id.lltHeader);
            myViewholder.lltView = (LinearLayout) convertView.findViewById(R.id.lltView);
            myViewholder.lltNew = (LinearLayout) convertView.findViewById(R.id.lltNew);
            myViewholder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            myViewholder.ivSave = (ImageView) convertView.findViewById(R.id.ivSave);
            myViewholder.lblResident = (TextView) convertView.findViewById(R.id.lblResident);
            myViewholder.lblFamilyMember = (TextView) convertView.findViewById(R.id.lblFamilyMember);
            myViewholder.lblInformedDateTime = (TextView) convertView.findViewById(R.id.lblInformedDateTime);

            myViewholder.spinResident = (CSpinner) convertView.findViewById(R.id.spinResident);
            myViewholder.spinFamilyMember = (CSpinner) convertView.findViewById(R.id.spinFamilyMember);
            myViewholder.lblNewEntryInformedDateTime = (TextView) convertView.findViewById(R.id.lblNewEntryInformedDateTime);
            myViewholder.imgInformedDateTime = (ImageView) convertView.findViewById(R.id.imgInformedDateTime);

            convertView.setTag(myViewholder);
        }


        final ViewHolder myViewholder = (ViewHolder) convertView.getTag();
        // All sections are hidden first because a recycled view may still show the sections of the
        // row it last held.
        myViewholder.lltHeader.setVisibility(View.GONE);
        myViewholder.lltView.setVisibility(View.GONE);
        myViewholder.lltNew.setVisibility(View.GONE);

        // Only the first row shows the column header.
        if (position == 0) {
            myViewholder.lltHeader.setVisibility(View.VISIBLE);
            myViewholder.lblHeaderResident = (TextView) convertView.findViewById(R.id.lblHeaderResident);
            myViewholder.lblHeaderResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(mContext, R.string.label_resident));
        }

        final SDMIncidentReport.DataContractIncidentReportInformedRelatives myDataitem = arlItem.get(position);

        // An empty row shows the entry section with spinners and a date picker; every other row
        // shows its stored values as text.
        if (myDataitem.IsEmptyRow) {
            myViewholder.lltNew.setVisibility(View.VISIBLE);
            this.bindRelatedResident(myViewholder.spinResident);
            // Bind Empty row

            myViewholder.spinResident.listener = this;
            myViewholder.spinResident.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CSpinner spin = (CSpinner) parent;
                    // Selections that arrive before the spinner is activated are ignored, so the
                    // family-member list is only rebuilt after user interaction.
                    if (!spin.isActivated) return;

                    String residentRefNo = CommonFunctions.getSelectedPatientReferenceNo(spin, marrRelatedResident);

                    ArrayList<SpinnerTextValueData> list_Resident = GetFamilyMember(residentRefNo);
                    // If that resident's contacts have not arrived yet, GetFamilyMember returns
                    // null and bindFamilyMember leaves the spinner unchanged.
                    bindFamilyMember(myViewholder.spinFamilyMember, list_Resident);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                        /* DO NOTHING */
                }

            });

            myViewholder.imgInformedDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Keeps the row and its label in fields so the callback, and
                    // informedToFamilyDateTimePicked, can write the picked time back.
                    tempDataHolderForInformedDateTimePicker = myDataitem;
                    tempHolderForInformedDateTimeLabel = myViewholder.lblNewEntryInformedDateTime;
                    CommonUtils.showDatePicker(mContext, null, picketTagView -> {
                        Calendar calIncidentTime = (Calendar) picketTagView.getTag(R.string.tag_calendar);
                        // The picked time is stored in server format and shown after being
                        // converted back to client format.
                        tempDataHolderForInformedDateTimePicker.InformedDateTime = CommonUtils.converClienttoServer(calIncidentTime);
                        tempHolderForInformedDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(tempDataHolderForInformedDateTimePicker.InformedDateTime));
                    }, false);
                }
            });

        } else {
            myViewholder.lltView.setVisibility(View.VISIBLE);

            // Names are stored encrypted and are decrypted only for display.
            String residentName = _cryptLib.decrypt(myDataitem.InformedResidentName);
            String FamilyMemberName = _cryptLib.decrypt(myDataitem.InformedResidentRelativeName);
            String informedDateTime = CommonUtils.convertServerDateTimeStringToClientString(myDataitem.InformedDateTime);


            String relation = CommonFunctions.convertToString(myDataitem.Relation);
            // A non-empty relation is appended in brackets, so name N with relation R is shown as
            // "N (R)"; an empty relation leaves the name alone.
            if (!CommonFunctions.isNullOrEmpty(relation)) {
                FamilyMemberName = FamilyMemberName + " (" + relation + ")";
            }

            myViewholder.lblResident.setText(residentName);
            myViewholder.lblFamilyMember.setText(FamilyMemberName);
            myViewholder.lblInformedDateTime.setText(informedDateTime);
        }

        // Delete and save handlers are set on every row, so each bound row passes its own ClientID
        // and InformedRelativeDetailID.
        myViewholder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _listener.deleteIncidentReportInformedResident(myDataitem.ClientID, myDataitem.InformedRelativeDetailID);
            }
        });

        myViewholder.ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PatientProfile selectedPatient = CommonFunctions.getSelectedPatient(myViewholder.spinResident, marrRelatedResident);
                // Nothing happens, and no message is shown, when no resident is selected.
                if (selectedPatient == null) return;
                String patientRefNo = CommonFunctions.convertToString(selectedPatient.getPatientReferenceNo());
                // A resident whose contacts have not loaded yet is treated as incomplete input;
                // this check also keeps GetFamilyMember from returning null below.
                if (!residentsFamilyMember.containsKey(patientRefNo)) {
                    AppUtils.showToastAccessabilityMessage(mContext, mContext.getString(R.string.validation_fillalldata));
                    return;
                }
                ArrayList<SpinnerTextValueData> list_Resident = GetFamilyMember(patientRefNo);
                SpinnerTextValueData selectedFamilyMember = SpinnerTextValueData.getSelectedObject(myViewholder.spinFamilyMember, list_Resident);
                if (selectedFamilyMember == null) {
                    AppUtils.showToastAccessabilityMessage(mContext, mContext.getString(R.string.validation_fillalldata));
                    return;
                }

                String residentName = selectedPatient.getPatientName();
                String FamilyMemberId = CommonFunctions.convertToString(selectedFamilyMember.value);
                String FamilyMemberName = selectedFamilyMember.text;

                // InformedDateTime stays empty until a date is picked for this row, so a save
                // without a picked date is refused.
                if (CommonFunctions.isNullOrEmpty(patientRefNo)
                        || CommonFunctions.isNullOrEmpty(FamilyMemberId)
                        || CommonFunctions.isNullOrEmpty(myDataitem.InformedDateTime)) {
                    AppUtils.showToastAccessabilityMessage(mContext, mContext.getString(R.string.validation_fillalldata));
                    return;
                }


                String informedDateTime = myDataitem.InformedDateTime;

                _listener.addIncidentReportInformedResident(patientRefNo, residentName, FamilyMemberId, FamilyMemberName, informedDateTime);
            }
        });

        return convertView;
    }

    /**
     * Sorts the shared resident list in place before binding, which also changes the order of the
     * caller's list.
     */
    void bindRelatedResident(CSpinner spinner) {
        if (marrRelatedResident == null) {
            return;
        }

        Collections.sort(marrRelatedResident, new SortHelper.ResidentListCompare_A());
        spinner.setAdapter(new PatientListAdapter(mContext, marrRelatedResident, spinner.isActivated));
    }

    /* ********************** Family Member********************** */

    static Map<String, ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson>> residentsFamilyMember = new HashMap<>();

    /**
     * Turns cached contacts into spinner items with the decrypted name as text and the record ID
     * as value; returns null, not an empty list, when the resident has no cached entry.
     */
    ArrayList<SpinnerTextValueData> GetFamilyMember(String patientRefNo) {

        if (residentsFamilyMember.containsKey(patientRefNo)) {
            ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> list = residentsFamilyMember.get(patientRefNo);
            ArrayList<SpinnerTextValueData> myList = new ArrayList<>();
            for (SDMResidentDetailsContainer.DataContractResidentContactPerson p : list) {
                SpinnerTextValueData data = new SpinnerTextValueData();
                data.text = _cryptLib.decrypt(p.Name);
                data.value = CommonFunctions.convertToString(p.RecordID);

                myList.add(data);
            }

            return myList;
        }
        return null;
    }

    void loadFamilyMember(String residentRefNo) {
        SDMResidentDetailsContainer.SDMResidentContactsListGet requestWS = new SDMResidentDetailsContainer.SDMResidentContactsListGet(mContext);
        requestWS.residentRefNo = residentRefNo;
        requestWS.contactType = "FM";
        // The fixed identifier 123 routes the reply to the matching case in onJSONResponse.
        JSONWebService.doGetResidentContactListData(123, this, requestWS, false);
    }

    void bindFamilyMember(CSpinner spinner, ArrayList<SpinnerTextValueData> listData) {
        if (listData == null) {
            return;
        }

        spinner.setAdapter(new SpinnerSimpleTextAdapter(mContext, listData, true));
    }

    /**
     * Same write-back as the picker callback in getView, for a calendar picked elsewhere; returns
     * false and changes nothing if no row has opened the picker yet or the calendar is null.
     */
    public boolean informedToFamilyDateTimePicked(Calendar calDate) {
        if (calDate != null && tempDataHolderForInformedDateTimePicker != null && tempHolderForInformedDateTimeLabel != null) {

            tempDataHolderForInformedDateTimePicker.InformedDateTime = CommonUtils.converClienttoServer(calDate);
            tempHolderForInformedDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(tempDataHolderForInformedDateTimePicker.InformedDateTime));
            return true;
        }
        return false;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinds the resident list when the spinner is activated, so the new adapter gets the
        // spinner's current activated flag.
        this.bindRelatedResident(spinner);
    }

    /* ***************** Web Service Handling ***************** */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responsetext, int requestIdentifier) {
        // Failed or unsuccessful replies are dropped, so that resident's contacts simply stay
        // unavailable.
        if (responseStatus == null || !responseStatus.isSuccess()) {
            return;
        }

        switch (requestIdentifier) {
            case 123: {
                SDMResidentDetailsContainer.SDMResidentContactsListGet.ParserGetTemplate resultParsed = new Gson().fromJson(responsetext, SDMResidentDetailsContainer.SDMResidentContactsListGet.ParserGetTemplate.class);
                if (resultParsed == null || resultParsed.Status == null || resultParsed.Result == null) {
                    return;
                }
                ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> list = resultParsed.Result;
                // The reply's status identifier serves as the map key; a later reply for the same
                // key replaces the earlier list.
                String residentRefNo = resultParsed.Status.RequestIdentifier;
                residentsFamilyMember.put(residentRefNo, list);
            }
            break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestIdentifier, MobiException ex) {
    }

    @Override
    public void onJSONParse(int requestIdentifier, Response rptResponse) {

    }
}
