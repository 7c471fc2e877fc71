package com.garvotia.hopes.cura.view.incidentreport;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Map;

/**
 * This is the incident report entry screen. It receives the resident and staff picker results for
 * the involved and witnessed fields, and builds a signature row for each witnessing staff member.
 */
public class IncidentReportEntryFragment extends MobiFragment
        implements JSONWebServiceInterface
                , CSpinner.CSpinnerListener
                , DateTimePicker1DialogFragment.DateTimePicker1DialogListener
                , Dialog_SelectResidents.Dialog_SelectResidentsListener
                , Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener
                , Dialog_SelectStaffs.Dialog_SelectStaffsListener
                , IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener
                , IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener
                , IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener
                , WebServiceInterface
                , Dialog_DocumentChooser.Dialog_DocumentChooserListener

{
    TextView lblInvolvedResidentDetail;
    TextView lblInvolvedStaffDetail;
    TextView lblWitnessResidentDetail;
    TextView lblWitnessedStaffDetail;
    /**
     * These hidden labels hold comma-terminated ID lists. They run parallel to the matching name
     * labels.
     */
    TextView hdInvolvedResidentIDS;
    TextView hdInvolvedStaffIDS;
    TextView hdWitnessResidentIDS;
    TextView hdWitnessStaffIDS;
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
    ArrayList<SDMStaff.DataContractStaffDetail> addedWitnessStaffs;
    LinearLayout witnessResidentLayout;
    LinearLayout witnessStaffLayout;
    /**
     * This runs parallel to personInvolveNames: the same index refers to the same resident.
     */
    ArrayList<String> personInvolveRefNos;
    ArrayList<String> personInvolveNames;
    /**
     * Keyed by staff ID, this holds signatures captured for witness rows that are not yet saved.
     */
    Map<String, SharedDataModal.ModalEndorsement> mapSignatureStaff;
    ConfirmByUserDialog.ConfirmByUserListener signStaffDialogListener;
    /**
     * Keyed by row position in the witness staff layout.
     */
    Map<Integer, View> mapStaffSignViews;
	private PatientProfile theResident;
    /**
     * This is the loaded report. Its WitnessedByStaffsList decides, by position, which witness
     * rows count as already signed.
     */
    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;

    private EncyrptedImageLoadHelper _encLoadHelper;


    /**
     * This handles resident picker results. The picker key chooses whether the involved or the
     * witnessed fields are updated. An unknown key changes nothing.
     */
    @Override
    public void onResidentsSelected(String residentPickerKey, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> selectedResidents, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> view) {
        // When the unselected list is null, nothing is updated, even if residents were selected.
        if (view == null)
            return;
        String strReferenceNo = "";
        String strResidentNames = "";
        String strUnSelectedReferenceNo = "";
        String strUnSelectedNames = "";

        for (SDMResidentDetailsContainer.DataContractResidentProfile aSelectedResident : selectedResidents) {

            String residentName = aSelectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(residentName))
            {
                residentName = aSelectedResident.ResidentReferenceNo;
            }

            // Both lists are kept comma-terminated, for example "R1,R2,". split(",") drops the
            // trailing empty item, which gives ["R1","R2"].
            strReferenceNo += CommonFunctions.convertToString(aSelectedResident.ResidentReferenceNo) + ",";
            strResidentNames += CommonFunctions.convertToString(residentName) + ",";
            if (CommonFunctions.ifStringsSame(residentPickerKey, "RESIDENTCHOOSEFORINVOLVED")){
                // This method only adds entries and skips duplicate reference numbers. Residents
                // who were deselected stay in these lists.
                if(!personInvolveRefNos.contains(aSelectedResident.ResidentReferenceNo)) {
                    personInvolveRefNos.add(aSelectedResident.ResidentReferenceNo);
                    personInvolveNames.add(aSelectedResident.ResidentName);
                }
            }
        }

        for (SDMResidentDetailsContainer.DataContractResidentProfile anUnSelectedResident : view) {
            String residentName = anUnSelectedResident.ResidentName;
            if(Strings.isEmptyOrWhitespace(residentName))
            {
                residentName = anUnSelectedResident.ResidentReferenceNo;
            }
            strUnSelectedReferenceNo += CommonFunctions.convertToString(anUnSelectedResident.ResidentReferenceNo) + ",";
            strUnSelectedNames += CommonFunctions.convertToString(residentName) + ",";

        }
        // For involved residents, the current resident is always included. Both the label and the
        // ID list are updated, then the related residents are rebound.
        if (CommonFunctions.ifStringsSame(residentPickerKey, "RESIDENTCHOOSEFORINVOLVED")) {

            // The current resident, when not already chosen, is listed first
            if(theResident != null && !strReferenceNo.toString().contains(theResident.getPatientReferenceNo() + ","))
            {
                // The current resident is prepended, so the name and ID strings stay parallel.
                strReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo()) + "," + strReferenceNo;
                strResidentNames = CommonFunctions.convertToString(theResident.getPatientName()) + "," + strResidentNames;
                if(!personInvolveRefNos.contains(theResident.getPatientReferenceNo())) {
                    personInvolveRefNos.add(theResident.getPatientReferenceNo());
                    personInvolveNames.add(theResident.getPatientName());
                }

            }

            lblInvolvedResidentDetail.setText(strResidentNames);
            hdInvolvedResidentIDS.setText(strReferenceNo);
            bindDataSourceRelatedResidents();


        } else if (CommonFunctions.ifStringsSame(residentPickerKey, "RESIDENTCHOOSEFORWITNESSED")) {
            // This keeps the picker's own list, not a copy. The remove buttons later change it in
            // place.
            this.addedWitnessResidents = selectedResidents;
            lblWitnessResidentDetail.setText(strResidentNames);
            hdWitnessResidentIDS.setText(strReferenceNo);
            bindDataSourceRelatedResidents();
            bindWitnessResidentLayout();
            witnessResidentLayout.invalidate();
        }
    }

    /**
     * This handles staff picker results in the same way. Staff IDs fill the ID list and the
     * decrypted names fill the label, both comma-terminated.
     */
    @Override
    public void onStaffsSelected(String staffPickerKey, ArrayList<SDMStaff.DataContractStaffDetail> selectedStaffs, ArrayList<SDMStaff.DataContractStaffDetail> view) {
        if (view == null)
            return;
        String strReferenceNo = "";
        String strResidentNames = "";

        for (SDMStaff.DataContractStaffDetail aSelectedStaff : selectedStaffs) {

            String staffName = aSelectedStaff.clientDecryptedStaffName;
            if(Strings.isEmptyOrWhitespace(staffName))
            {
                staffName = aSelectedStaff.clientDecryptedStaffName;
            }

            strReferenceNo += CommonFunctions.convertToString(aSelectedStaff.StaffID) + ",";
            strResidentNames += CommonFunctions.convertToString(staffName) + ",";
        }

        if (CommonFunctions.ifStringsSame(staffPickerKey, "STAFFCHOOSEFORINVOLVED")) {
            lblInvolvedStaffDetail.setText(strResidentNames);
            hdInvolvedStaffIDS.setText(strReferenceNo);
        } else if (CommonFunctions.ifStringsSame(staffPickerKey, "STAFFCHOOSEFORWITNESSED")) {
            // This keeps the picker's list itself. Removing a witness row removes the entry from
            // this same list.
            this.addedWitnessStaffs = selectedStaffs;
            lblWitnessedStaffDetail.setText(strResidentNames);
            hdWitnessStaffIDS.setText(strReferenceNo);
            bindWitnessStaffLayout();
            witnessStaffLayout.invalidate();
        }
    }


    /**
     * This builds one signature row per witness staff ID. Rows are attached after a delay through
     * the handler. An empty name label clears the layout.
     */
    void bindWitnessStaffLayout() {
        if(lblWitnessedStaffDetail == null || lblWitnessedStaffDetail.getText().toString() == null) {
            witnessStaffLayout.removeAllViews();
            witnessStaffLayout.invalidate();
            return;
        }
        String strSelectedStaffNames = lblWitnessedStaffDetail.getText().toString();
        String invloedStaffIDS = hdWitnessStaffIDS.getText().toString();
        if(TextUtils.isEmpty(strSelectedStaffNames)) {
            witnessStaffLayout.removeAllViews();
        }
        else {
            final String[] selectedStaffNames = strSelectedStaffNames.split(",");
            final String[] invloedStaffIDSArr = invloedStaffIDS.split(",");
            int i = 0;
            for(final String staffId: invloedStaffIDSArr) {
                // This takes the name at the same position. When the name list is shorter than the
                // ID list, the ID itself is shown.
                String staffName = (selectedStaffNames != null && selectedStaffNames.length > i) ? selectedStaffNames[i] : staffId ;
                if(TextUtils.isEmpty(staffName))
                    staffName = invloedStaffIDSArr[i];
                if (TextUtils.isEmpty(staffName))
                    continue;
                // STAFF REPEAT VIEW CREATION Start
                final View staffSignView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
                final TextView signedUser = staffSignView.findViewById(R.id.signedUser);
                ImageView imgSignView = staffSignView.findViewById(R.id.imgSign);
                ImageView removeStaffSign = staffSignView.findViewById(R.id.remove);

                boolean isNew = true;

                // A row whose position falls within the saved WitnessedByStaffsList counts as
                // already signed. It shows the saved signature and has no remove button. This
                // assumes the i-th ID matches the i-th saved entry.
                if(incidentReportDetailData !=null && incidentReportDetailData.WitnessedByStaffsList != null
                        && i < incidentReportDetailData.WitnessedByStaffsList.size())
                {
                    isNew = false;
                    String sign = incidentReportDetailData.WitnessedByStaffsList.get(i).SignatureURL;
                    _encLoadHelper.displayImage(sign, imgSignView, true);
                    removeStaffSign.setVisibility(View.GONE);
                }
                else
                {
                    removeStaffSign.setVisibility(View.VISIBLE);
                }

                // This tag holds the caption for the photo preview. A blank name becomes "N/A".
                imgSignView.setTag(R.string.tag_name, Strings.isEmptyOrWhitespace(staffName) ? "N/A" : staffName);

                imgSignView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                    }
                });

                signedUser.setText(staffName);

                // Tapping the right-hand drawable of the name opens the signing dialog
                signedUser.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int DRAWABLE_RIGHT = 2;
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The tap zone is the width of the right compound drawable measured in
                            // from the view's right edge. Index 2 is the right drawable in left,
                            // top, right, bottom order.
                            if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                                // The index and signer ID tags are set further down, when the row
                                // is built, so they are always present before any touch arrives.
                                int index = (int) v.getTag(R.string.tag_index);
                                String signerId = (String) v.getTag(R.string.tag_residentId);
                                String signerName = signedUser.getText().toString();
                                // Permission to sign is checked against the full comma-separated
                                // witness ID string, not just this row's ID.
                                ConfirmByUserDialog.ReviewerRestriction rRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, invloedStaffIDS, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                                ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), rRestriction,
                                        ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signerName, true, signerId, true);
                                dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                                // The dialog reports back through this static listener, which all
                                // dialog instances share. Setting it replaces whatever listener
                                // was there before.
                                ConfirmByUserDialog.mListener = signStaffDialogListener;
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // Unsaved rows show a signature captured locally in this session, looked up by
                // staff ID. Without one, the image stays empty.
                if (isNew) {
                    SharedDataModal.ModalEndorsement endorsement = mapSignatureStaff.get(invloedStaffIDSArr[i]);
                    if (endorsement != null) {
                        displayImageFromFile(imgSignView, endorsement.filePath);
                    }
                }
                removeStaffSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The row index comes from the tag. After the staff entry and its captured
                        // signature are dropped, the name and ID strings are rebuilt from the
                        // remaining list and the whole layout is rebound.
                        int i = (int) v.getTag(R.string.tag_index);
                        if (addedWitnessStaffs != null && addedWitnessStaffs.size() > i) {
                            addedWitnessStaffs.remove(i);
                            try {
                                if (mapSignatureStaff.containsKey(invloedStaffIDSArr[i])) {
                                    mapSignatureStaff.remove(invloedStaffIDSArr[i]);
                                }
                            } catch (Exception e) {
                            }

                            String strReferenceNo = "";
                            String strResidentNames = "";

                            for (SDMStaff.DataContractStaffDetail aSelectedStaff : addedWitnessStaffs) {
                                String staffName = aSelectedStaff.clientDecryptedStaffName;
                                if (Strings.isEmptyOrWhitespace(staffName)) {
                                    staffName = aSelectedStaff.clientDecryptedStaffName;
                                }
                                strReferenceNo += CommonFunctions.convertToString(aSelectedStaff.StaffID) + ",";
                                strResidentNames += CommonFunctions.convertToString(staffName) + ",";
                            }
                            lblWitnessedStaffDetail.setText(strResidentNames);
                            hdWitnessStaffIDS.setText(strReferenceNo);
                            bindWitnessStaffLayout();
                            witnessStaffLayout.invalidate();
                        }
                    }
                });

                imgSignView.setTag(R.string.tag_index, i);
                signedUser.setTag(R.string.tag_index, i);
                if(i < invloedStaffIDSArr.length) {
                    signedUser.setTag(R.string.tag_residentId, invloedStaffIDSArr[i]);
                }
                removeStaffSign.setTag(R.string.tag_index, i);

                // STAFF REPEAT VIEW CREATION End

                final int index = i;
                // Views are keyed by row position, so a rebind overwrites the entries for the same
                // positions.
                mapStaffSignViews.put(index, staffSignView);
                // The Handler is bound to the calling thread's looper, so the row is added on that
                // thread once the delay has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This runs 300ms after posting, so the fragment may have been
                            // detached by then. getResources() needs an attached fragment, so the
                            // runnable stops here in that case.
                            if(!isAdded())
                                return;
                            // Each posted row sets the container height to 70dp per row so far.
                            // Runnables with equal delays run in post order, so the last row's
                            // value wins: 3 rows give 70 * 3 = 210dp, converted to pixels for the
                            // screen density.
                            int limit = 70 * (index + 1);
                            // The row is inserted at its list position. Any exception from addView
                            // or the layout change is swallowed, so that row is simply not shown.
                            witnessStaffLayout.addView(staffSignView, index);

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, limit, getResources().getDisplayMetrics());
                            layoutParams.height = pixels;
                            witnessStaffLayout.setLayoutParams(layoutParams);
                        } catch (Exception ex) {
                        }
                    }
                }, 300);

                i++;
            }
        }
        witnessStaffLayout.invalidate();
    }

    /**
     * This builds the same rows as bindWitnessStaffLayout, but always hides the remove buttons and
     * uses a 100ms delay. It never clears the layout first.
     */
    void hideRemoveWitnessStaffLayout() {
        if(lblWitnessedStaffDetail == null || lblWitnessedStaffDetail.getText().toString() == null) {
            witnessStaffLayout.invalidate();
            return;
        }
        String strSelectedStaffNames = lblWitnessedStaffDetail.getText().toString();
        String invloedStaffIDS = hdWitnessStaffIDS.getText().toString();
        if(TextUtils.isEmpty(strSelectedStaffNames)) {
            witnessStaffLayout.invalidate();
            return;
        }
        final String[] selectedStaffNames = strSelectedStaffNames.split(",");
        final String[] invloedStaffIDSArr = invloedStaffIDS.split(",");
        int i = 0;
        for(final String staffId: invloedStaffIDSArr) {
            String staffName = (selectedStaffNames != null && selectedStaffNames.length > i) ? selectedStaffNames[i] : staffId ;
            if(TextUtils.isEmpty(staffName))
                staffName = invloedStaffIDSArr[i];
            if (TextUtils.isEmpty(staffName))
                continue;
            // STAFF REPEAT VIEW CREATION Start
            final View staffSignView = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
            final TextView signedUser = staffSignView.findViewById(R.id.signedUser);
            ImageView removeStaffSign = staffSignView.findViewById(R.id.remove);
            ImageView imgSignView = staffSignView.findViewById(R.id.imgSign);

            boolean isNew = true;

            if(incidentReportDetailData !=null && incidentReportDetailData.WitnessedByStaffsList != null
                    && i < incidentReportDetailData.WitnessedByStaffsList.size())
            {
                isNew = false;
                String sign = incidentReportDetailData.WitnessedByStaffsList.get(i).SignatureURL;
                _encLoadHelper.displayImage(sign, imgSignView, true);
                removeStaffSign.setVisibility(View.GONE);
            }
            else
            {
                removeStaffSign.setVisibility(View.VISIBLE);
            }
            // This overrides the visibility chosen above, so this method never shows a remove
            // button.
            removeStaffSign.setVisibility(View.GONE);

            imgSignView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showPhotoPreview((ImageView) v);
                }
            });


            signedUser.setText(staffName);

            // Tapping the right-hand drawable of the name opens the signing dialog
            signedUser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getRawX() >= (signedUser.getRight() - signedUser.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            int index = (int) v.getTag(R.string.tag_index);
                            String signerId = (String) v.getTag(R.string.tag_residentId);
                            String signerName = signedUser.getText().toString();
                            ConfirmByUserDialog.ReviewerRestriction rRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, invloedStaffIDS, getString(R.string.message_userdonthavepermissionforreviewcareplan));
                            ConfirmByUserDialog dialog = ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByStaff), rRestriction,
                                    ConfirmByUserDialog.eConfirmByUserMethod.Sign, false, signerName, true, signerId, true);
                            dialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                            ConfirmByUserDialog.mListener = signStaffDialogListener;
                            return true;
                        }
                    }
                    return false;
                }
            });

            if (isNew) {
                SharedDataModal.ModalEndorsement endorsement = mapSignatureStaff.get(invloedStaffIDSArr[i]);
                if (endorsement != null) {
                    displayImageFromFile(imgSignView, endorsement.filePath);
                }
            }
            removeStaffSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int i = (int) v.getTag(R.string.tag_index);
                    if (addedWitnessStaffs != null && addedWitnessStaffs.size() > i) {
                        addedWitnessStaffs.remove(i);
                        try {
                            if (mapSignatureStaff.containsKey(invloedStaffIDSArr[i])) {
                                mapSignatureStaff.remove(invloedStaffIDSArr[i]);
                            }
                        } catch (Exception e) {
                        }

                        String strReferenceNo = "";
                        String strResidentNames = "";

                        for (SDMStaff.DataContractStaffDetail aSelectedStaff : addedWitnessStaffs) {
                            String staffName = aSelectedStaff.clientDecryptedStaffName;
                            if (Strings.isEmptyOrWhitespace(staffName)) {
                                staffName = aSelectedStaff.clientDecryptedStaffName;
                            }
                            strReferenceNo += CommonFunctions.convertToString(aSelectedStaff.StaffID) + ",";
                            strResidentNames += CommonFunctions.convertToString(staffName) + ",";
                        }
                        lblWitnessedStaffDetail.setText(strResidentNames);
                        hdWitnessStaffIDS.setText(strReferenceNo);
                        bindWitnessStaffLayout();
                        witnessStaffLayout.invalidate();
                    }
                }
            });

            signedUser.setTag(R.string.tag_index, i);
            if(i < invloedStaffIDSArr.length) {
                signedUser.setTag(R.string.tag_residentId, invloedStaffIDSArr[i]);
            }
            removeStaffSign.setTag(R.string.tag_index, i);

            // STAFF REPEAT VIEW CREATION End

            final int index = i;
            mapStaffSignViews.put(index, staffSignView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(!isAdded())
                            return;
                        // The height becomes 70dp times the number of rows so far. Two rows give
                        // 140dp.
                        int limit = 70 * (index + 1);
                        witnessStaffLayout.addView(staffSignView, index);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) witnessStaffLayout.getLayoutParams();
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, limit, getResources().getDisplayMetrics());
                        layoutParams.height = pixels;
                        witnessStaffLayout.setLayoutParams(layoutParams);
                    } catch (Exception ex) {
                    }
                }
            }, 100);

            i++;
        }
        witnessStaffLayout.invalidate();
    }

}
