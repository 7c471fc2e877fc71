package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment {
    PatientProfile theResident;
    FinalWishesActivity parentActivity;


    public interface PassToFragment {
        public void setTextToEditText(String strResult);
    }
    PassToFragment passToFragment = null;


    /**
     * Static and shared by every instance of this fragment. It starts empty, so the pager shows no
     * pages until the array is filled.
     */
    private static String[] FragmentPage = new String[0];
    /**
     * Indexed in step with FragmentPage. Only titles that do not match a built-in page read from
     * it.
     */
    private static ArrayList<Integer> moduleIDs = new ArrayList<>();

    OrganDonorFragment bodyDonationFragment;
    FuneralFragment funeralFragment;
    AfterFuneralFragment afterTheFuneralFragment;
    WillFragment willFragment;
    SpecialRequestFragment specialRequestFragment;
    ResuscitationFragment resuscitationFragment;

    EditText editAfterTheFuneral;
    EditText editMemorial;
    EditText editPreferAnotherType;


    class FinalWishesAdapter extends FragmentStatePagerAdapter {
        public FinalWishesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are chosen by exact title text, so each title here must match the string
            // placed in FragmentPage. Any other title falls through to DynamicTabFragment, which
            // reads moduleIDs at the same index. FragmentPage and moduleIDs must therefore stay
            // aligned position for position.
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Body Donation")) {
                bodyDonationFragment = OrganDonorFragment.newInstance(theResident);
                // The pager may create neighbouring pages ahead of time. passToFragment therefore
                // holds the most recently created page, which need not be the one on screen.
                passToFragment = bodyDonationFragment;
                return bodyDonationFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Funeral")) {
                funeralFragment = FuneralFragment.newInstance(theResident);
                passToFragment = funeralFragment;
                return funeralFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "After Funeral")) {
                afterTheFuneralFragment = AfterFuneralFragment.newInstance(theResident);
                passToFragment = afterTheFuneralFragment;
                return afterTheFuneralFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Will")) {
                willFragment = WillFragment.newInstance(theResident);
                passToFragment = willFragment;
                return willFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "Special Request")) {
                specialRequestFragment = SpecialRequestFragment.newInstance(theResident);
                passToFragment = specialRequestFragment;
                return specialRequestFragment;
            } else
            if (CommonFunctions.ifStringsSame(FragmentPage[position], "DNACPR")) {
                resuscitationFragment = ResuscitationFragment.newInstance(theResident);
                passToFragment = resuscitationFragment;
                return resuscitationFragment;
            } else {
                // The host activity must be a FinalWishesActivity, because dynamic tabs read its
                // finalWishData.
                parentActivity = (FinalWishesActivity) getActivity();
                return DynamicTabFragment.newInstance(theResident, parentActivity.finalWishData, moduleIDs.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array. getCount returns the same length, so
            // position already stays below it.
            return FragmentPage[position % FragmentPage.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return FragmentPage.length;
        }
    }



    public static class AfterFuneralFragment extends MobiFragment implements FinalWishesFragment.PassToFragment {
        public static final String TAG = "AfterFuneralFragment";

        PatientProfile theResident;
        private FinalWishesActivity parentActivity;
        private FinalWishesFragment finalWishesFragment;

        private CryptLib _cryptLib;

        LayoutInflater mInflater;
        Button btnSave;

        RelativeLayout relFuneral;
        EditText editAfterTheFuneral, editMemorial, editPreferAnotherType;
        public static EditText currentSelectedEditText;
        TextView tabAfterTextView1,tabAfterTextView2,tabAfterTextView3;

        LinearLayout rlNextQuestion;
        RelativeLayout rlAnswer;


        TextView titleLastUpdated_Funeral, titleLastUpdated_BodyDonation, titleLastUpdated_AfterFuneral
                , titleLastUpdated_Will, titleLastUpdated_SpecialRequest, titleLastUpdated_Resuscitation;

        public static AfterFuneralFragment newInstance(PatientProfile theResident) {
            AfterFuneralFragment theFragment = new AfterFuneralFragment();
            theFragment.theResident = theResident;
            return theFragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState1) {
            // relFuneral is still unset at this point. With attachToRoot false, nothing is
            // attached here.
            View theV = inflater.inflate(R.layout.fragment_final_wishes_after_funeral_flower, relFuneral, false);
            // The host must add the parent fragment under exactly this tag. Both the save and the
            // edit click handlers call into it.
            finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
            _cryptLib = CryptHelper.getCryptLibObj();

            parentActivity = (FinalWishesActivity) getActivity();

            titleLastUpdated_AfterFuneral = (TextView) theV.findViewById(R.id.titleLastUpdated);

            btnSave = (Button) theV.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onSaveAfterFuneralClickListener);

            editAfterTheFuneral = (EditText) theV.findViewById(R.id.editAfterTheFuneral);
            editMemorial = (EditText) theV.findViewById(R.id.editMemorial);
            editPreferAnotherType = (EditText) theV.findViewById(R.id.editPreferAnotherType);
            tabAfterTextView1 = (TextView) theV.findViewById(R.id.tabAfterTextView1);
            tabAfterTextView2 = (TextView) theV.findViewById(R.id.tabAfterTextView2);
            tabAfterTextView3 = (TextView) theV.findViewById(R.id.tabAfterTextView3);

            editAfterTheFuneral.setOnClickListener(editViewClickListener);
            editMemorial.setOnClickListener(editViewClickListener);
            editPreferAnotherType.setOnClickListener(editViewClickListener);
            rebindFinalWish_AfterFuneral();
            mInflater = inflater;

            handlePermission();
            return theV;
        }

        void handlePermission() {
            btnSave.setVisibility(View.VISIBLE);
            // Save is shown by default. It is made INVISIBLE, which keeps its layout space, when
            // the menu key lacks the add right.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_AFTERTHE")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        //After_Funeral
        void rebindFinalWish_AfterFuneral() {
            try {
                if (parentActivity == null) {
                    parentActivity = (FinalWishesActivity) getActivity();
                }
                // Fields are bound only when the data is flagged as holding after-funeral content.
                if (parentActivity.finalWishData != null && parentActivity.finalWishData.hasData_AfterTheFuneral) {
                    // Visibility and labels for all three fields are applied only when the
                    // family-gathering flag is non-blank. Otherwise every field keeps its layout
                    // default, even when the memorial and commemoration flags are set.
                    if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailEnabled))
                    {
                        tabAfterTextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailEnabled) ? View.VISIBLE : View.GONE);
                        editAfterTheFuneral.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailLabel))
                            tabAfterTextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetailLabel));
                        tabAfterTextView2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.MemorialStoneDetailEnabled) ? View.VISIBLE : View.GONE);
                        editMemorial.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.MemorialStoneDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.MemorialStoneDetailLabel))
                            tabAfterTextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.MemorialStoneDetailLabel));
                        tabAfterTextView3.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.CommemorationDetailEnabled) ? View.VISIBLE : View.GONE);
                        editPreferAnotherType.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.CommemorationDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.CommemorationDetailLabel))
                            tabAfterTextView3.setText(CommonUtils.convertString(parentActivity.finalWishData.CommemorationDetailLabel));
                    }

                    // Text is filled whether or not a field is enabled. Hidden fields still carry
                    // their values and are written back on save.
                    editAfterTheFuneral.setText(parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail);
                    editMemorial.setText(parentActivity.finalWishData.MemorialStoneDetail);
                    editPreferAnotherType.setText(parentActivity.finalWishData.CommemorationDetail);


                    // Last updated by
                    if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.AfterTheFuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.AfterTheFuneralLastUpdatedDate)) {
                        String aStr = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.AfterTheFuneralLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.AfterTheFuneralLastUpdatedBy);
                        titleLastUpdated_AfterFuneral.setText(aStr);
                    }
                }
            } catch (Exception ex) {
            }
        }
        void rebindDataToDataSource() {
            try {
                // A new data object is created when none exists, so saving works before any server
                // data has arrived.
                if (parentActivity.finalWishData == null) {
                    parentActivity.finalWishData = new FinalWishData();
                }
                parentActivity.finalWishData.AfterFuneralFamilyGatheringDetail = editAfterTheFuneral.getText().toString();
                parentActivity.finalWishData.MemorialStoneDetail = editMemorial.getText().toString();
                parentActivity.finalWishData.CommemorationDetail = editPreferAnotherType.getText().toString();
                // Setting this flag makes a later rebind show these values instead of skipping the
                // section.
                parentActivity.finalWishData.hasData_AfterTheFuneral = true;
            } catch (Exception ex) {
            }
        }

        View.OnClickListener onSaveAfterFuneralClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button is disabled to stop a double submit, and nothing in this class
                    // enables it again.
                    btnSave.setEnabled(false);
                    rebindDataToDataSource();
                    // 3 identifies the after-funeral module. The update-required calls below and
                    // in the edit handler use the same number.
                    parentActivity.onSaveFinalWishClick(3);
                    finalWishesFragment.removeFromUpdateRequiredModule(3);
                } catch (Exception ex) {
                }
            }
        };

        View.OnClickListener editViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening any field marks module 3 as needing an update before the editor starts.
                finalWishesFragment.addToUpdateRequiredModule(3);
                onExpandEditText(v,1);
            }
        };

        public void onExpandEditText(View v,int requestCode) {
            // All three outlines are reset first, so only the newly chosen field shows the focused
            // outline.
            setBackGroundToEditText();
            // currentSelectedEditText is static, so it is shared by every AfterFuneralFragment.
            // setTextToEditText writes into whichever field was opened last.
            currentSelectedEditText = (EditText) v;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            // The editor is started from the activity, not the fragment. The result reaches the
            // activity's onActivityResult with request code 1, and the activity must hand it to
            // setTextToEditText.
            getActivity().startActivityForResult(intent,requestCode);
            // Passing 0, 0 removes the transition animation when the editor opens.
            getActivity().overridePendingTransition(0, 0);
        }
        @Override
        public void setTextToEditText(String strResult) {
            currentSelectedEditText.setText(strResult);
            currentSelectedEditText.setCursorVisible(true);
        }
        private void setBackGroundToEditText() {
            if(editAfterTheFuneral!=null){
                editAfterTheFuneral.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            }
            if(editMemorial!=null){
                editMemorial.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            }
            if(editPreferAnotherType!=null){
                editPreferAnotherType.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            }
        }

        /**
         * Rebinds the views when the server data arrives after the view was created.
         */
        public void serverDataDownLoadCompleted() {
            rebindFinalWish_AfterFuneral();
        }

        public AfterFuneralFragment getInstance() {
            return this;
        }
    }


}
