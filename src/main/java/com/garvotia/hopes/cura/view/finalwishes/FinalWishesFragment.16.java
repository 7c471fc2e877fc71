package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment {
    FragmentStatePagerAdapter adapter;
    FinalWishesActivity parentActivity;

    EditText currentSelectedEditText;

    EditText editFuneralDirectorEngaged, editBurialPlotHave, editBurialPlotHavenot, editPreferCrematedAt, editAshesLocation;
    EditText editRestLocation, editDressedIn;
    EditText editPreferRoute;

    EditText editFuneralConductedByName1, editFuneralConductedByTel1;
    EditText editFuneralConductedByName2, editFuneralConductedByTel2;
    EditText editMusic, editReading, editPrayers;

    EditText editNameofNewsPaper1, editNameofNewsPaper2, editFuneralMemberByName1,
            editFuneralMemberByName2, editFuneralMemberByTel1, editFuneralMemberByTel2,
            editLikeThemToDo1, editLikeThemToDo2, editTypeOfFlowers, editCharities;

    // receives the text edited in the EditText activity
    public interface PassToFragment {
        void setTextToEditText(String data);
    }

    // funeral wish section: saves the funeral form fields into the final wish data
    public static class FuneralFragment extends MobiFragment implements PassToFragment {
        private FinalWishesActivity parentActivity;

        RadioButton rdoBuried, rdoCremated;
        EditText editFuneralDirectorEngaged, editBurialPlotHave, editBurialPlotHavenot, editPreferCrematedAt, editAshesLocation;
        RadioButton rdoArrangeForBurialPlotYes;
        CheckBox chkDonotMindCremated;
        RadioButton rdoKept, rdoScattered, rdoInterred, rdoBuriedAshes;

        RadioButton rdoLocalPress, rdoNationalPress;

        RadioButton rdoPreferFlowerYes;
        RadioButton rdoLikeFuneralFlowerYes;

        RadioButton rdoCoffinTraditional, rdoCoffinModern;
        Spinner spinModern;
        ArrayList<SpinnerTextValueData> listCoffinCategoryOption;
        EditText editRestLocation, editDressedIn;

        RadioButton rdoEmbalmedYes, rdoPreferenceRouteYes;
        EditText editPreferRoute;

        EditText editFuneralConductedByName1, editFuneralConductedByTel1;
        EditText editFuneralConductedByName2, editFuneralConductedByTel2;
        EditText editMusic, editReading, editPrayers;

        EditText editNameofNewsPaper1, editNameofNewsPaper2, editFuneralMemberByName1,
                editFuneralMemberByName2, editFuneralMemberByTel1, editFuneralMemberByTel2,
                editLikeThemToDo1, editLikeThemToDo2, editTypeOfFlowers, editCharities;

        public FuneralFragment getInstance(){ return this; }

        void rebindDataToDataSource() {

            try
            {
                // The data object is created here if none exists yet, so saving works even before
                // any server data has loaded.
                if(parentActivity.finalWishData == null) {
                    parentActivity.finalWishData = new FinalWishData();
                }

                parentActivity.finalWishData.FuneralDirectorDetail = editFuneralDirectorEngaged.getText().toString();
                // A radio group with nothing checked is stored as an empty string. The literal
                // strings are the stored values, so renaming one changes what gets saved.
                if(rdoBuried.isChecked()) {
                    parentActivity.finalWishData.FuneralHow = "Buried";
                } else if(rdoCremated.isChecked()) {
                    parentActivity.finalWishData.FuneralHow = "Cremated";
                }else {
                    parentActivity.finalWishData.FuneralHow = "";
                }

                // Only the Yes button counts. A checked No and nothing checked both store 0. The
                // same rule applies to the other 1/0 flags below.
                if(rdoArrangeForBurialPlotYes.isChecked()) {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 1;
                } else {
                    parentActivity.finalWishData.HasArrangedForBurialPlot = 0;
                }

                // Only the "have" burial plot field is saved here; editBurialPlotHavenot is not
                // read in this method.
                parentActivity.finalWishData.BurialLocation = editBurialPlotHave.getText().toString();   //Burial Spot and Options

                if(chkDonotMindCremated.isChecked()) {
                    parentActivity.finalWishData.DontMindWhereCremated = 1;
                } else {
                    parentActivity.finalWishData.DontMindWhereCremated = 0;
                }
                parentActivity.finalWishData.PreferedCrematedLocation = editPreferCrematedAt.getText().toString();

                if(rdoScattered.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Scattered";
                } else if(rdoBuriedAshes.isChecked()) {
                    // "Buried" here means buried ashes and is stored in AshesHandling. It is kept
                    // apart from the same word in FuneralHow.
                    parentActivity.finalWishData.AshesHandling = "Buried";
                } else if(rdoInterred.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Interred";
                } else if(rdoKept.isChecked()) {
                    parentActivity.finalWishData.AshesHandling = "Kept";
                } else {
                    parentActivity.finalWishData.AshesHandling = "";
                }
                parentActivity.finalWishData.AshesHandlingLocation = editAshesLocation.getText().toString();

                if(rdoCoffinTraditional.isChecked()) {
                    parentActivity.finalWishData.CoffinCategory = "Traditional(wood)";
                } else if(rdoCoffinModern.isChecked()) {
                    parentActivity.finalWishData.CoffinCategory = "Modern";
                } else  {
                    parentActivity.finalWishData.CoffinCategory = "";
                }

                // The spinner choice is saved whatever coffin category is checked.
                // listCoffinCategoryOption must already be filled by bindCoffinCategoryOption
                // before this runs.
                String value = SpinnerTextValueData.getSelectedValue(spinModern, listCoffinCategoryOption);
                parentActivity.finalWishData.CoffinCategoryOption = value;

                parentActivity.finalWishData.BodyRestlLocation = editRestLocation.getText().toString();

                if(rdoEmbalmedYes.isChecked()) {
                    parentActivity.finalWishData.PreferForBodyEmbalming = 1;
                } else {
                    parentActivity.finalWishData.PreferForBodyEmbalming = 0;
                }

                parentActivity.finalWishData.BodyDressingDetail = editDressedIn.getText().toString();

                if(rdoPreferenceRouteYes.isChecked()) {
                    parentActivity.finalWishData.HasFuneralRoutePreference = 1;
                } else {
                    parentActivity.finalWishData.HasFuneralRoutePreference = 0;
                }

                parentActivity.finalWishData.PreferedFuneralRoute = editPreferRoute.getText().toString();

                parentActivity.finalWishData.FuneralContactPerson1Name = editFuneralConductedByName1.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo = editFuneralConductedByTel1.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson2Name = editFuneralConductedByName2.getText().toString();
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo = editFuneralConductedByTel2.getText().toString();

                parentActivity.finalWishData.FuneralPreferedMusic = editMusic.getText().toString();
                parentActivity.finalWishData.FuneralPreferedReading = editReading.getText().toString();
                parentActivity.finalWishData.FuneralPreferedPrayers = editPrayers.getText().toString();

                if(rdoLocalPress.isChecked()) {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "Local Press";
                } else if(rdoNationalPress.isChecked()) {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "National Press";
                } else {
                    parentActivity.finalWishData.DeathAnnouncementInPress = "";
                }

                parentActivity.finalWishData.DeathAnnouncementNewPaper1Name = editNameofNewsPaper1.getText().toString();
                parentActivity.finalWishData.DeathAnnouncementNewPaper2Name = editNameofNewsPaper2.getText().toString();

                parentActivity.finalWishData.FuneralParticipant1Name = editFuneralMemberByName1.getText().toString();
                parentActivity.finalWishData.FuneralParticipant1PhoneNo = editFuneralMemberByTel1.getText().toString();
                parentActivity.finalWishData.FuneralParticipant1WishToDo = editLikeThemToDo1.getText().toString();

                parentActivity.finalWishData.FuneralParticipant2Name = editFuneralMemberByName2.getText().toString();
                parentActivity.finalWishData.FuneralParticipant2PhoneNo = editFuneralMemberByTel2.getText().toString();
                parentActivity.finalWishData.FuneralParticipant2WishToDo = editLikeThemToDo2.getText().toString();


                if(rdoLikeFuneralFlowerYes.isChecked()) {
                    parentActivity.finalWishData.HasFuneralFlowerWish = 1;
                } else {
                    parentActivity.finalWishData.HasFuneralFlowerWish = 0;
                }

                if(rdoPreferFlowerYes.isChecked()) {
                    parentActivity.finalWishData.HasFuneralFlowerPreference = 1;
                } else {
                    parentActivity.finalWishData.HasFuneralFlowerPreference = 0;
                }

                parentActivity.finalWishData.FuneralFlowerPreference = editTypeOfFlowers.getText().toString();
                parentActivity.finalWishData.DonationToCharityDetail = editCharities.getText().toString();

                //Encrypt
                CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
                // Encryption has to come after every plain value is copied from the form. Each
                // call re-reads these eight fields from their EditTexts before encrypting, so
                // saving twice never encrypts a value twice. Only the two contact people and two
                // participants' names and phone numbers are encrypted; all other text is stored as
                // typed.
                parentActivity.finalWishData.FuneralContactPerson1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1Name);
                parentActivity.finalWishData.FuneralContactPerson1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo);
                parentActivity.finalWishData.FuneralContactPerson2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2Name);
                parentActivity.finalWishData.FuneralContactPerson2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo);
                parentActivity.finalWishData.FuneralParticipant1Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1Name);
                parentActivity.finalWishData.FuneralParticipant1PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo);
                parentActivity.finalWishData.FuneralParticipant2Name = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2Name);
                parentActivity.finalWishData.FuneralParticipant2PhoneNo = cryptLibObj.encrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo);

                // This flag is set only if the whole block above finished. An exception anywhere
                // leaves the fields already written in place, with the flag unchanged and nothing
                // reported.
                parentActivity.finalWishData.hasData_Funeral = true;

            }
            catch (Exception ex) {

            }

        }



        void bindCoffinCategoryOption()
        {
            // A new list is built on every call, replacing the spinner's earlier options.
            listCoffinCategoryOption = new ArrayList<SpinnerTextValueData>();
            String SPINNER_HINT = getResources().getString(R.string.spinner_hint_please_select);
            // The hint goes in first with an empty second argument, so position 0 is always the
            // prompt and the real choices start at 1.
            listCoffinCategoryOption.add(new SpinnerTextValueData(SPINNER_HINT, ""));

            // Display text and value are the same string for each option, so the stored value
            // matches what the user sees.
            listCoffinCategoryOption.add(new SpinnerTextValueData("Wicker", "Wicker"));
            listCoffinCategoryOption.add(new SpinnerTextValueData("Cardboard", "Cardboard"));
            listCoffinCategoryOption.add(new SpinnerTextValueData("Decorated", "Decorated"));

            if(listCoffinCategoryOption != null)
            {
                SpinnerSimpleTextAdapter categoryAdaptor = new SpinnerSimpleTextAdapter(getActivity(), listCoffinCategoryOption, true);
                spinModern.setAdapter(categoryAdaptor);
            }

        }


        public void serverDataDownLoadCompleted() {
            rebindFinalWish_Funeral();
        }

        // to pass data from editText Activity
        @Override
        public void setTextToEditText(String data) {
            // This needs onExpandEditText to have run first; until then currentSelectedEditText is
            // null.
            currentSelectedEditText.setText(data);
            currentSelectedEditText.setCursorVisible(true);
        }

        ////////////////////////////////////////    EditText Activity   ////////////////////////////////////////
        public static EditText currentSelectedEditText;

        private void setBackGroundToEditText() {
            // Each field is checked for null because this can run before all views are bound.
            if(editFuneralDirectorEngaged != null) editFuneralDirectorEngaged.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editBurialPlotHave != null) editBurialPlotHave.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editBurialPlotHavenot != null) editBurialPlotHavenot.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editPreferCrematedAt != null) editPreferCrematedAt.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editAshesLocation != null) editAshesLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editRestLocation != null) editRestLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editDressedIn != null) editDressedIn.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editPreferRoute != null) editPreferRoute.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByName1 != null) editFuneralConductedByName1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByName2 != null) editFuneralConductedByName2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByTel1 != null) editFuneralConductedByTel1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralConductedByTel2 != null) editFuneralConductedByTel2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editMusic != null) editMusic.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editReading != null) editReading.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editPrayers != null) editPrayers.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editNameofNewsPaper1 != null) editNameofNewsPaper1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editNameofNewsPaper2 != null) editNameofNewsPaper2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByName1 != null) editFuneralMemberByName1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByName2 != null) editFuneralMemberByName2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByTel1 != null) editFuneralMemberByTel1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editFuneralMemberByTel2 != null) editFuneralMemberByTel2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editLikeThemToDo1 != null) editLikeThemToDo1.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editLikeThemToDo2 != null) editLikeThemToDo2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editTypeOfFlowers != null) editTypeOfFlowers.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
            if(editCharities != null) editCharities.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        }


        public void onExpandEditText(View view, int requestCode) {
            // Clears every outline first, so only the field being edited shows the focused
            // outline.
            setBackGroundToEditText();

            // The view passed in must be an EditText, or this cast throws ClassCastException.
            currentSelectedEditText = (EditText) view;
            currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
            Intent intent = new Intent(getActivity(), EditTextActivity.class);
            // The editor gets the current text, cursor position and input type, so it opens in the
            // same state as the field.
            intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
            intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
            intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
            // This starts from the activity, so the result goes to the activity's onActivityResult
            // with this requestCode. The activity then has to pass the text back through
            // setTextToEditText.
            getActivity().startActivityForResult(intent, requestCode);

            // This runs after startActivityForResult, so it applies to the editor screen's opening
            // transition.
            getActivity().overridePendingTransition(0, 0); // disable animation
        }
        ////////////////////////////////////////    EditText Activity   ////////////////////////////////////////
    }

}
