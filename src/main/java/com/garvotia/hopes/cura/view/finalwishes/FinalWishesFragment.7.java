package com.garvotia.hopes.cura.view.finalwishes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment {

    /**
     * This is the resuscitation tab, whose inputs are locked or unlocked according to the
     * endorsements held in arrDNAEndorsement.
     */
    public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, ConfirmByUserDialog.ConfirmByUserListener {
        Boolean canSave;

        Button btnEdit, btnSave;
        ImageView imgHealthcarepersondate;
        ImageView imgEnorsement1, imgEnorsement2, imgEnorsement3, ivAddEndorsement;

        RadioButton rdoResuscitateResidentHaveCapacityYes, rdoResuscitateResidentHaveCapacityNo, rdoAwareOfAdvanceDecisionrefusingYes, rdoAwareOfAdvanceDecisionrefusingNo,
                            rdoResidentAppointedWelfareAttorneyYes, rdoResidentAppointedWelfareAttorneyNo;
        EditText edtResuscitate_summaryofmainclinicalproblem, edtResuscitate_summaryofcommunicationwithresident, edtResuscitate_summaryofcommunicationwithresidentrelative,
                edtResuscitate_namesofmembersofmultidisciplinaryteam, edtResuscitate_healthcarepersonname, edtResuscitate_healthcarepersonposition, edtResuscitate_healthcarepersondate;
        RadioButton rdoResuscitateYes, rdoResuscitateNo;
        LinearLayout ltReviewEndorsement;

        ArrayList<SharedDataModal.ModalEndorsement> arrDNAEndorsement;
        boolean bEndorsementWaringInAction = false;
        /**
         * The parameter shadows the field, and only the field is read elsewhere. True locks the
         * form if any endorsement exists, and false unlocks it. arrDNAEndorsement must be non-null
         * when true is passed.
         */
        private void initEndorsementWarningFields(boolean bEndorsementWaringInAction) {
            // With endorsements present the form is locked to view only until edit is pressed
            if (bEndorsementWaringInAction) {
                if (arrDNAEndorsement.size() > 0) {
                    // The field becomes true only here, after at least one endorsement is
                    // confirmed.
                    this.bEndorsementWaringInAction = true;
                    btnEdit.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);

                    rdoResuscitateResidentHaveCapacityYes.setEnabled(false);
                    rdoResuscitateResidentHaveCapacityNo.setEnabled(false);
                    rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(false);
                    rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(false);
                    rdoResidentAppointedWelfareAttorneyYes.setEnabled(false);
                    rdoResidentAppointedWelfareAttorneyNo.setEnabled(false);
                    rdoResuscitateYes.setEnabled(false);
                    rdoResuscitateNo.setEnabled(false);

                    edtResuscitate_summaryofmainclinicalproblem.setEnabled(false);
                    edtResuscitate_summaryofcommunicationwithresident.setEnabled(false);
                    edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(false);
                    edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(false);
                    edtResuscitate_healthcarepersonname.setEnabled(false);
                    edtResuscitate_healthcarepersonposition.setEnabled(false);
                    edtResuscitate_healthcarepersondate.setEnabled(false);

                    imgHealthcarepersondate.setEnabled(false);

                    PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT");
                    // This is only evaluated while locked. Without the endorsement permission the
                    // add icon, the review list and the three endorsement images are hidden.
                    if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == false) {
                        ivAddEndorsement.setVisibility(View.INVISIBLE);
                        ltReviewEndorsement.setEnabled(false);
                        ltReviewEndorsement.setVisibility(View.GONE);
                        imgEnorsement1.setVisibility(View.INVISIBLE);
                        imgEnorsement2.setVisibility(View.INVISIBLE);
                        imgEnorsement3.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    //NO Endorsement was found
                    btnSave.setVisibility(View.VISIBLE);
                    // The field and the other controls keep whatever state they already had, and
                    // only the save button is shown.
                    return;
                }
            }
            else {
                // This clears the lock, re-enables every input and shows save in place of edit.
                this.bEndorsementWaringInAction = false;
                btnEdit.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);

                rdoResuscitateResidentHaveCapacityYes.setEnabled(true);
                rdoResuscitateResidentHaveCapacityNo.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingYes.setEnabled(true);
                rdoAwareOfAdvanceDecisionrefusingNo.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyYes.setEnabled(true);
                rdoResidentAppointedWelfareAttorneyNo.setEnabled(true);
                rdoResuscitateYes.setEnabled(true);
                rdoResuscitateNo.setEnabled(true);

                edtResuscitate_summaryofmainclinicalproblem.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresident.setEnabled(true);
                edtResuscitate_summaryofcommunicationwithresidentrelative.setEnabled(true);
                edtResuscitate_namesofmembersofmultidisciplinaryteam.setEnabled(true);
                edtResuscitate_healthcarepersonname.setEnabled(true);
                edtResuscitate_healthcarepersonposition.setEnabled(true);
                edtResuscitate_healthcarepersondate.setEnabled(true);

                imgHealthcarepersondate.setEnabled(true);

                // Without the permission, the endorsement controls keep their current visibility
                // and are not hidden here.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT") == true) {
                    ivAddEndorsement.setVisibility(View.VISIBLE);
                    ltReviewEndorsement.setEnabled(true);
                    ltReviewEndorsement.setVisibility(View.VISIBLE);
                    imgEnorsement1.setVisibility(View.VISIBLE);
                    imgEnorsement2.setVisibility(View.VISIBLE);
                    imgEnorsement3.setVisibility(View.VISIBLE);
                }
            }

            // Hide the save button when saving is not allowed
            if (!this.canSave){
                // This runs on both the locked and unlocked paths, but not when true meets an
                // empty list, which returns before reaching it. INVISIBLE keeps the button's
                // layout space, unlike GONE.
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface PassToFragment {
        public void setTextToEditText(String text);
    }
}
