package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class FinalWishesFragment extends MobiFragment {

    EditText currentSelectedEditText;
    EditText editLivingWillWhere;
    EditText editLivingWillWho;
    EditText editPowerOfAttorneyWhere;
    EditText editPowerOfAttorneyWho;
    EditText editWillWhere;
    EditText editWillWho;
    CheckBox existanceofpowerofattorney_checkbox;
    FinalWishesActivity parentActivity;
    PatientProfile theResident;
    TextView titleLastUpdated_Will;

    /**
     * Binds the will, power of attorney, living will and refuse-treatment parts of FinalWishData
     * in both directions. It holds up to six attached documents.
     */
    public static class WillFragment extends MobiFragment implements PassToFragment, WebServiceInterface {
        /**
         * This field is static, so it is shared by all WillFragment instances. It holds the field
         * being edited between onExpandEditText and setTextToEditText.
         */
        public static EditText currentSelectedEditText;
        PatientProfile theResident;
        FinalWishesActivity parentActivity;

        TextView titleLastUpdated_Will;
        RadioButton rdo_yes,rdo_no,rdo_have,rdo_havenot;
        RadioGroup rdgRefuseTreatment1,rdgRefuseTreatment2;
        EditText editPowerOfAttorneyWhere,editPowerOfAttorneyWho,editWillWhere,editWillWho,editLivingWillWho2,editLivingWillWho,editLivingWillWhere2,editLivingWillWhere;
        CheckBox existanceofpowerofattorney_checkbox;
        ImageView ivSelectWillDocument1,ivSelectWillDocument2,ivSelectWillDocument3,ivSelectWillDocument4,ivSelectWillDocument5,ivSelectWillDocument6;
        TextView lblDocumentFileName1,lblDocumentFileName2,lblDocumentFileName3,lblDocumentFileName4,lblDocumentFileName5,lblDocumentFileName6;
        TextView tab3TextView1;
        TextView tab3TextView2;

        /**
         * Server document names seen at the last bind, compared against the current slots on save.
         */
        private ArrayList<String> checkForDeletedDocument = new ArrayList<String>();

        /**
         * Fills the will form from the activity's FinalWishData. It only acts when that data
         * exists and hasData_Will is set. Any exception stops binding at that point without being
         * reported.
         */
        void rebindFinalWish_Will(){
            try
            {
                // The host activity is fetched lazily and must be a FinalWishesActivity, or the
                // cast throws.
                if(parentActivity==null)
                    parentActivity=(FinalWishesActivity)getActivity();
                if(parentActivity.finalWishData!=null) {
                    FinalWishData fwd = parentActivity.finalWishData;
                    if (fwd.hasData_Will) {
                        // The list is rebuilt on each bind, so it only ever holds the document
                        // names from the latest data, never names left over from an earlier bind.
                        checkForDeletedDocument.clear();

                        // Labels and visibility for both refuse-treatment sections change only
                        // when the first Enabled flag is non-blank. If it is blank, both sections
                        // keep their layout defaults, even when the second flag is set.
                        if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Enabled)) {
                            tab3TextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Enabled)?View.VISIBLE:View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Label)) {
                                tab3TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Label));
                            }

                            tab3TextView2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Enabled)?View.VISIBLE:View.GONE);
                            if(!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Label)) {
                                tab3TextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Label));
                            }

                            rdgRefuseTreatment1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1Enabled)?View.VISIBLE:View.GONE);
                            rdgRefuseTreatment2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2Enabled)?View.VISIBLE:View.GONE);

                        }

                        // The listener is attached before the radio buttons are set below. The
                        // programmatic setChecked therefore fires it and writes "Y" or "N" back
                        // into the data. A missing or unrecognised stored value comes out as "N"
                        // after a bind.
                        rdgRefuseTreatment1.setOnCheckedChangeListener((group, checkedId) -> {
                            RadioButton radioButton = group.findViewById(checkedId);
                            radioButton.setChecked(true);

                            if(checkedId==R.id.rdo_have){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment1="Y";
                            }else if (checkedId==R.id.rdo_havenot){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment1="N";
                            }
                        });

                        // Any value that isTrue does not accept selects "have not".
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment1))
                            rdo_have.setChecked(true);
                        else
                            rdo_havenot.setChecked(true);

                        rdgRefuseTreatment2.setOnCheckedChangeListener((group, checkedId) -> {
                            RadioButton radioButton = group.findViewById(checkedId);
                            radioButton.setChecked(true);

                            if(checkedId==R.id.rdo_yes){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment2="Y";
                            }else if (checkedId==R.id.rdo_no){
                                parentActivity.finalWishData.AdvDecisionToRefuseTreatment2="N";
                            }
                        });

                        if (CommonFunctions.isTrue(parentActivity.finalWishData.AdvDecisionToRefuseTreatment2))
                            rdo_yes.setChecked(true);
                        else
                            rdo_no.setChecked(true);
                        editWillWhere.setText(fwd.Will_LocationDetail);
                        editWillWho.setText(fwd.Will_ExecutorDetail);
                        editPowerOfAttorneyWhere.setText(fwd.PowerOfAttorney_Location);
                        editPowerOfAttorneyWho.setText(fwd.PowerOfAttorney_ExecutorDetail);
                        editLivingWillWhere.setText(fwd.LivingWill_Location);
                        editLivingWillWho.setText(fwd.LivingWill_ExecutorDetail);
                        editLivingWillWhere2.setText(fwd.LivingWill_Location2);
                        editLivingWillWho2.setText(fwd.LivingWill_ExecutorDetail2);
                        // Stored as "Y" or "N" and written back the same way when saving.
                        if (CommonFunctions.isTrue(fwd.Will_ExistenceOfPowerOfAttorney)) {
                            existanceofpowerofattorney_checkbox.setChecked(true);
                        } else {
                            existanceofpowerofattorney_checkbox.setChecked(false);
                        }
                        if(parentActivity.finalWishData.GetWillHasDocument1()) {
                            ivSelectWillDocument1.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL1));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName1);
                            ivSelectWillDocument1.setTag(R.string.tag_filename,docFileName);
                            // "Y" marks the slot's file path as coming from the loaded server
                            // data. Empty slots get "N".
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName1.setText(docFileName);
                            // Each server document name is remembered here so that
                            // rebindDataToDataSource can tell which ones the user removed.
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName1.setText("");
                            ivSelectWillDocument1.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument2()) {
                            ivSelectWillDocument2.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL2));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName2);
                            ivSelectWillDocument2.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName2.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName2.setText("");
                            ivSelectWillDocument2.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument3()) {
                            ivSelectWillDocument3.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL3));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName3);
                            ivSelectWillDocument3.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName3.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName3.setText("");
                            ivSelectWillDocument3.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument4()) {
                            ivSelectWillDocument4.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL4));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName4);
                            ivSelectWillDocument4.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName4.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName4.setText("");
                            ivSelectWillDocument4.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument5()) {
                            ivSelectWillDocument5.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL5));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName5);
                            ivSelectWillDocument5.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName5.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName5.setText("");
                            ivSelectWillDocument5.setTag(R.string.tag_isserverurl,"N");
                        }

                        if(parentActivity.finalWishData.GetWillHasDocument6()) {
                            ivSelectWillDocument6.setTag(R.string.tag_filepath,CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentURL6));
                            String docFileName=CommonFunctions.convertToString(parentActivity.finalWishData.WillDocumentName6);
                            ivSelectWillDocument6.setTag(R.string.tag_filename,docFileName);
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl,"Y");
                            lblDocumentFileName6.setText(docFileName);
                            checkForDeletedDocument.add(CommonFunctions.convertToString(docFileName));
                        } else {
                            lblDocumentFileName6.setText("");
                            ivSelectWillDocument6.setTag(R.string.tag_isserverurl,"N");
                        }

                        // The caption is set only when both the user and the date are present.
                        // Otherwise it keeps whatever text it already had.
                        if(!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.WillLastUpdatedDate)) {
                            String lastupdDate=CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.WillLastUpdatedDate);
                            String lastupdBy=FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.WillLastUpdatedBy);
                            String msg="Last Updated on " + lastupdDate + " by " + lastupdBy;
                            titleLastUpdated_Will.setText(msg);
                        }
                    }

                }
            }
            catch (Exception ex)
            {}
        }

        /**
         * Copies the form fields back into the activity's FinalWishData. If an exception occurs
         * part-way, the fields already written keep their new values.
         */
        void rebindDataToDataSource(){
            try
            {
                // Creates empty data when none has been loaded yet, so the form can still be
                // copied out.
                if(parentActivity.finalWishData==null){
                    parentActivity.finalWishData=new FinalWishData();
                }
                parentActivity.finalWishData.Will_LocationDetail=editWillWhere.getText().toString();
                parentActivity.finalWishData.Will_ExecutorDetail=editWillWho.getText().toString();
                parentActivity.finalWishData.PowerOfAttorney_Location=editPowerOfAttorneyWhere.getText().toString();
                parentActivity.finalWishData.PowerOfAttorney_ExecutorDetail=editPowerOfAttorneyWho.getText().toString();
                parentActivity.finalWishData.LivingWill_Location=editLivingWillWhere.getText().toString();
                parentActivity.finalWishData.LivingWill_ExecutorDetail=editLivingWillWho.getText().toString();
                parentActivity.finalWishData.LivingWill_Location2=editLivingWillWhere2.getText().toString();
                parentActivity.finalWishData.LivingWill_ExecutorDetail2=editLivingWillWho2.getText().toString();

                parentActivity.finalWishData.Will_ExistenceOfPowerOfAttorney = (existanceofpowerofattorney_checkbox.isChecked() ? "Y" : "N");
                // All six names start empty, so every slot ends up either named from its tags or
                // "".
                parentActivity.finalWishData.WillDocumentName1="";
                parentActivity.finalWishData.WillDocumentName2="";
                parentActivity.finalWishData.WillDocumentName3="";
                parentActivity.finalWishData.WillDocumentName4="";
                parentActivity.finalWishData.WillDocumentName5="";
                parentActivity.finalWishData.WillDocumentName6="";

                // A slot contributes its filename only when its filepath tag is non-blank. A
                // filename tag without a path gives "".
                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument1.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName1=CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName1="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument2.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName2=CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName2="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument3.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName3=CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName3="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument4.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName4=CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName4="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument5.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName5=CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName5="";

                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(ivSelectWillDocument6.getTag(R.string.tag_filepath)))
                    parentActivity.finalWishData.WillDocumentName6=CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filename));
                else
                    parentActivity.finalWishData.WillDocumentName6="";


                // collect previously loaded documents that are no longer attached
                StringBuilder documentDeletedNotIn=new StringBuilder();
                // A name loaded from the server that matches none of the six current slot names
                // counts as removed. For example, loaded "a.pdf" and "b.pdf" with only slot 1 now
                // holding "a.pdf" gives "b.pdf,".
                Iterator<String> iterator = checkForDeletedDocument.iterator();
                while (iterator.hasNext()) {
                    String delDoc = iterator.next();
                    boolean docIsNotDeleted = (CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName1) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName2) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName3) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName4) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName5) ||
                            CommonFunctions.ifStringsSame(delDoc,parentActivity.finalWishData.WillDocumentName6)
                    );
                    if (!docIsNotDeleted) {
                        documentDeletedNotIn.append(delDoc);
                        documentDeletedNotIn.append(",");
                    }
                }

                // The trailing comma is trimmed, so "b.pdf," becomes "b.pdf". If nothing was
                // removed, the list is an empty string.
                parentActivity.finalWishData.DNARDeleteDocumentList=CommonFunctions.trimEnd(documentDeletedNotIn.toString(), ",");

                // This is set after the form is copied, so a later rebindFinalWish_Will
                // repopulates the fields from this data.
                parentActivity.finalWishData.hasData_Will=true;
            }
            catch (Exception ex)
            {}
        }


        /**
         * Sends one picked document as encrypted Base64 text. A null or empty path does nothing.
         * The path must be a Uri string the ContentResolver can open.
         */
        void uploadWillDocument(String fileModuleCode, String filePath, String fileName){
            if(CommonFunctions.isNullOrEmpty(filePath)) {
                return;
            }
            Uri filePathToUpload= Uri.parse(filePath);
            String patientref=theResident.getPatientReferenceNo();
            InputStream is;
            try
            {
                {
                    is = getActivity().getContentResolver().openInputStream(filePathToUpload);
                    byte[] encodedDocument=CommonUtils.encodeDocument(is);
                    // Base64.DEFAULT inserts line breaks into the output, and these are encrypted
                    // along with the data.
                    String base6String= Base64.encodeToString(encodedDocument, Base64.DEFAULT);
                    // An empty encoding, such as one from an empty file, sends no request.
                    if(!CommonFunctions.isNullOrEmpty(base6String)) {
                        String stringtosend = base6String;
                        String stringTosend = CryptHelper.getCryptLibObj().encrypt(stringtosend);
                        RequestUploadDataInTextFileByModule requestModel = new RequestUploadDataInTextFileByModule(getActivity());
                        requestModel.patientReferenceNo = patientref;
                        requestModel.fileName = fileName;
                        requestModel.relatedModuleCode = fileModuleCode;
                        requestModel.relatedModuleID = "0";
                        requestModel.dataInTextFormat = stringTosend;
                        // This fragment is passed as the WebServiceInterface that receives the
                        // upload result.
                        WebService.doUploadFileInTextByModule(54, this, requestModel);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }


        /**
         * Highlights the tapped field and opens the full-screen editor with its text, cursor
         * position and input type. The editor is started on the host activity, so the result
         * arrives at the activity's onActivityResult, not at this fragment.
         * overridePendingTransition(0,0) turns off the opening animation.
         */
        public void onExpandEditText(View view, int requestcode) {
            // Other fields' backgrounds are reset first, so only the new target stays highlighted.
            setBackGroundToEditText();
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));


            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            getActivity().startActivityForResult(intent, requestcode);
            getActivity().overridePendingTransition(0,0);
        }

        /**
         * Writes the edited text into the field last passed to onExpandEditText. That call must
         * come first, or the target is null.
         */
        @Override
        public void setTextToEditText(String text) {
            currentSelectedEditText.setText(text);
            currentSelectedEditText.setCursorVisible(true);
        }
    }


    /**
     * The callback through which edited text is handed back to a fragment.
     */
    public interface PassToFragment
    {
        public void setTextToEditText(String text);
    }
}
