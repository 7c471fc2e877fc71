package com.garvotia.hopes.cura.view.finalwishes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.CommonUtils;

/**
 * Final wishes screen. The nested funeral fragment fills its form controls from
 * the saved final-wish data and shows the last-updated line.
 */
public class FinalWishesFragment extends MobiFragment
{
    FinalWishesActivity parentActivity;
    CryptLib _cryptLib;
    TextView titleLastUpdated_Funeral;
    android.widget.EditText editFuneralDirectorEngaged;
    android.widget.EditText editBurialPlotHave;
    android.widget.EditText editBurialPlotHavenot;
    android.widget.EditText editPreferCrematedAt;
    android.widget.EditText editAshesLocation;
    android.widget.EditText editRestLocation;
    android.widget.EditText editDressedIn;
    android.widget.EditText editPreferRoute;
    android.widget.EditText editFuneralConductedByName1, editFuneralConductedByTel1;
    android.widget.EditText editFuneralConductedByName2, editFuneralConductedByTel2;
    android.widget.EditText editMusic;
    android.widget.EditText editReading;
    android.widget.EditText editPrayers;
    android.widget.EditText editNameofNewsPaper1;
    android.widget.EditText editNameofNewsPaper2;
    android.widget.EditText editFuneralMemberByName1,editFuneralMemberByTel1;
    android.widget.EditText editLikeThemToDo1;
    android.widget.EditText editFuneralMemberByName2, editFuneralMemberByTel2;
    android.widget.EditText editLikeThemToDo2;
    android.widget.EditText editTypeOfFlowers;
    android.widget.EditText editCharities;

    public interface PassToFragment
    {
        void setTextToEditText(String text);
    }


    /**
     * Funeral tab of the final-wishes screen. It reads its data from the host FinalWishesActivity
     * and implements PassToFragment.
     */
    public static class FuneralFragment extends MobiFragment implements PassToFragment
    {
        private FinalWishesActivity parentActivity;

        private CryptLib _cryptLib;
        View content2;
        TextView tab2TextView1;
        android.widget.EditText editFuneralDirectorEngaged;
        TextView tab2TextView2;
        RadioGroup rdgFuneralHow;
        RadioButton rdoBuried,rdoCremated;

        TextView tab2TextView4;
        RadioGroup rdgArrangePlot;
        RadioButton rdoArrangeForBurialPlotYes,rdoArrangeForBurialPlotNo;
        TableLayout tblBurial3,tblBurial4,tblCremation6;
        android.widget.EditText editBurialPlotHave;
        TextView tab2TextView6;
        android.widget.EditText editBurialPlotHavenot;
        TextView tab2TextView8;
        CheckBox chkDonotMindCremated;
        android.widget.EditText editPreferCrematedAt;
        TextView tab2TextView10;
        RadioGroup rdgAshesHow;
        RadioButton rdoBuriedAshes,rdoScattered,rdoInterred,rdoKept;
        TextView tab2TextView11;
        android.widget.EditText editAshesLocation;
        TextView tab2TextView12;
        RadioGroup  rdgCoffinType;
        RadioButton rdoCoffinTraditional,rdoCoffinModern;
        Spinner spinModern;
        TextView tab2TextView13;
        android.widget.EditText editRestLocation;
        TextView tab2TextView14;
        RadioGroup rdgEmbalmed;
        RadioButton rdoEmbalmedYes,rdoEmbalmedNo;
        android.widget.EditText editDressedIn;
        TextView tab2TextView15;
        RadioButton rdoPreferenceRouteYes,rdoPreferenceRouteNo;
        TextView tab2TextView16;
        RadioGroup rdgRoutePreference;
        TextView tab2TextView17;
        android.widget.EditText editPreferRoute;
        android.widget.EditText editFuneralConductedByName1, editFuneralConductedByTel1;
        android.widget.EditText editFuneralConductedByName2, editFuneralConductedByTel2;
        android.widget.EditText editMusic;
        android.widget.EditText editReading;
        android.widget.EditText editPrayers;
        TextView tab2TextView29;

        RadioGroup rdgPressAnnouncementHow;
        RadioButton rdoLocalPress,rdoNationalPress;
        android.widget.EditText editNameofNewsPaper1;
        android.widget.EditText editNameofNewsPaper2;
        android.widget.EditText editFuneralMemberByName1,editFuneralMemberByTel1;
        android.widget.EditText editLikeThemToDo1;
        android.widget.EditText editFuneralMemberByName2, editFuneralMemberByTel2;
        android.widget.EditText editLikeThemToDo2;

        RadioGroup rdgFlowerWish,rdgFlowerPreference;
        RadioButton rdoLikeFuneralFlowerYes,rdoLikeFuneralFlowerNo;
        RadioButton rdoPreferFlowerYes,rdoPreferFlowerNo;
        android.widget.EditText editTypeOfFlowers;
        TextView tab2TextView37;
        TextView tab2TextView38;
        TextView tab2TextView39;
        android.widget.EditText editCharities;



        /**
         * Written only by rebindFinalWish_Funeral, and only when both last-updated fields are
         * present.
         */
        private TextView titleLastUpdated_Funeral;
    /**
     * Rebuilds the funeral form from parentActivity.finalWishData. Nothing happens unless that
     * data exists and hasData_Funeral is set. First, section visibility and labels are applied
     * from the enabled and label fields; then each control is filled from the stored values. Any
     * exception ends the method quietly, so controls set before the failing step keep their new
     * values and the rest keep their old ones.
     */
    public void rebindFinalWish_Funeral() {
        try {
            // The host activity is looked up once and cast, so this fragment must sit in a
            // FinalWishesActivity. If the fragment is detached, getActivity() gives null and the
            // next line throws into the catch below.
            if (parentActivity == null)
                parentActivity = (FinalWishesActivity)getActivity();

            if (parentActivity.finalWishData != null) {
                if (parentActivity.finalWishData.hasData_Funeral) {
                    // The whole visibility and label block runs only when
                    // FuneralDirectorDetailEnabled is non-blank, and every other section flag
                    // below is read only under that condition. When it is blank, each control
                    // keeps whatever visibility and label it already had, while the value binding
                    // after this block still runs.
                    if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralDirectorDetailEnabled)) {
                        tab2TextView1.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralDirectorDetailEnabled) ? View.VISIBLE : View.GONE);
                        // Labels are replaced only when the stored label is non-blank; a blank
                        // label keeps the text the layout already shows.
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralDirectorDetailLabel))
                            tab2TextView1.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralDirectorDetailLabel));
                        editFuneralDirectorEngaged.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralDirectorDetailEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralHowEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.FuneralHowLabel))
                            tab2TextView2.setText(CommonUtils.convertString(parentActivity.finalWishData.FuneralHowLabel));
                        rdgFuneralHow.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.FuneralHowEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView4.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasArrangedForBurialPlotLabel))
                            tab2TextView4.setText(CommonUtils.convertString(parentActivity.finalWishData.HasArrangedForBurialPlotLabel));
                        rdgArrangePlot.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView6.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BurialLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.BurialLocationLabel))
                            tab2TextView6.setText(CommonUtils.convertString(parentActivity.finalWishData.BurialLocationLabel));
                        editBurialPlotHavenot.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BurialLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView8.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DontMindWhereCrematedEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.DontMindWhereCrematedLabel))
                            tab2TextView8.setText(CommonUtils.convertString(parentActivity.finalWishData.DontMindWhereCrematedLabel));
                        chkDonotMindCremated.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DontMindWhereCrematedEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView10.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AshesHandlingLabel))
                            tab2TextView10.setText(CommonUtils.convertString(parentActivity.finalWishData.AshesHandlingLabel));
                        rdgAshesHow.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView11.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.AshesHandlingLocationLabel))
                            tab2TextView11.setText(CommonUtils.convertString(parentActivity.finalWishData.AshesHandlingLocationLabel));
                        editAshesLocation.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.AshesHandlingLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView12.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedCrematedLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.PreferedCrematedLocationLabel))
                            tab2TextView12.setText(CommonUtils.convertString(parentActivity.finalWishData.PreferedCrematedLocationLabel));
                        // The coffin-type group and tab2TextView12 follow
                        // PreferedCrematedLocationEnabled and take PreferedCrematedLocationLabel;
                        // no separate flag drives the coffin type here.
                        rdgCoffinType.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedCrematedLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView13.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyRestlLocationEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.BodyRestlLocationLabel))
                            tab2TextView13.setText(CommonUtils.convertString(parentActivity.finalWishData.BodyRestlLocationLabel));
                        editRestLocation.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyRestlLocationEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView14.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferForBodyEmbalmingEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.PreferForBodyEmbalmingLabel))
                            tab2TextView14.setText(CommonUtils.convertString(parentActivity.finalWishData.PreferForBodyEmbalmingLabel));
                        rdgEmbalmed.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferForBodyEmbalmingEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView15.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyDressingDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.BodyDressingDetailLabel))
                            tab2TextView15.setText(CommonUtils.convertString(parentActivity.finalWishData.BodyDressingDetailLabel));
                        editDressedIn.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.BodyDressingDetailEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView16.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFuneralRoutePreferenceLabel))
                            tab2TextView16.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFuneralRoutePreferenceLabel));
                        rdgRoutePreference.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView17.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedFuneralRouteEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.PreferedFuneralRouteLabel))
                            tab2TextView17.setText(CommonUtils.convertString(parentActivity.finalWishData.PreferedFuneralRouteLabel));
                        editPreferRoute.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.PreferedFuneralRouteEnabled) ? View.VISIBLE : View.GONE);

                        // The press radio group, its label tab2TextView29 and content2 all follow
                        // the single DeathAnnouncementInPressEnabled flag, so they show or hide
                        // together.
                        rdgPressAnnouncementHow.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DeathAnnouncementInPressEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView29.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DeathAnnouncementInPressEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.DeathAnnouncementInPressLabel))
                            tab2TextView29.setText(CommonUtils.convertString(parentActivity.finalWishData.DeathAnnouncementInPressLabel));
                        content2.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DeathAnnouncementInPressEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView37.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFuneralFlowerWishLabel))
                            tab2TextView37.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFuneralFlowerWishLabel));
                        rdgFlowerWish.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView38.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerPreferenceEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.HasFuneralFlowerPreferenceLabel))
                            tab2TextView38.setText(CommonUtils.convertString(parentActivity.finalWishData.HasFuneralFlowerPreferenceLabel));
                        rdgFlowerPreference.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerPreferenceEnabled) ? View.VISIBLE : View.GONE);

                        // The flower-type field has no flag of its own; it shows and hides with
                        // the flower preference group.
                        editTypeOfFlowers.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerPreferenceEnabled) ? View.VISIBLE : View.GONE);

                        tab2TextView39.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DonationToCharityDetailEnabled) ? View.VISIBLE : View.GONE);
                        if (!Strings.isEmptyOrWhitespace(parentActivity.finalWishData.DonationToCharityDetailLabel))
                            tab2TextView39.setText(CommonUtils.convertString(parentActivity.finalWishData.DonationToCharityDetailLabel));
                        editCharities.setVisibility(CommonFunctions.isTrue(parentActivity.finalWishData.DonationToCharityDetailEnabled) ? View.VISIBLE : View.GONE);
                    }
                    // Groups are cleared before binding so a selection left from an earlier rebind
                    // cannot survive when the stored value matches no button. rdgRoutePreference
                    // is cleared here even when its buttons are not re-set further down.
                    rdgCoffinType.clearCheck();
                    rdgEmbalmed.clearCheck();
                    rdgFuneralHow.clearCheck();
                    rdgArrangePlot.clearCheck();
                    rdgAshesHow.clearCheck();
                    rdgRoutePreference.clearCheck();
                    rdgPressAnnouncementHow.clearCheck();
                    rdgFlowerWish.clearCheck();
                    rdgFlowerPreference.clearCheck();

                    editFuneralDirectorEngaged.setText(parentActivity.finalWishData.FuneralDirectorDetail);

                    rdoBuried.setChecked(false);
                    rdoCremated.setChecked(false);
                    // Matching ignores case but needs the exact words; null or any other text
                    // leaves both buttons unchecked. The null check comes first so
                    // equalsIgnoreCase is never called on null.
                    if (parentActivity.finalWishData.FuneralHow != null && parentActivity.finalWishData.FuneralHow.equalsIgnoreCase("Buried"))
                        rdoBuried.setChecked(true);
                    else if (parentActivity.finalWishData.FuneralHow != null && parentActivity.finalWishData.FuneralHow.equalsIgnoreCase("Cremated"))
                        rdoCremated.setChecked(true);

                    rdoArrangeForBurialPlotYes.setChecked(false);
                    rdoArrangeForBurialPlotNo.setChecked(false);
                    // Only 1 selects Yes; every other value, including 0, selects No, so this pair
                    // is never left unchecked. The two burial tables swap only when the section is
                    // enabled, and each table's tag records its visibility: 0 is View.VISIBLE, so
                    // the tag always matches what was just set. tblCremation6 is shown on both
                    // branches.
                    if (parentActivity.finalWishData.HasArrangedForBurialPlot==1)
                    {
                        rdoArrangeForBurialPlotYes.setChecked(true);
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)) {
                            tblBurial3.setVisibility(View.VISIBLE);tblBurial3.setTag(0);
                            tblBurial4.setVisibility(View.GONE);tblBurial4.setTag(View.GONE);
                        }
                        tblCremation6.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        rdoArrangeForBurialPlotNo.setChecked(true);
                        if (CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)) {
                            tblBurial3.setVisibility(View.GONE);tblBurial3.setTag(View.GONE);
                            tblBurial4.setVisibility(View.VISIBLE);tblBurial4.setTag(0);
                        }
                        tblCremation6.setVisibility(View.VISIBLE);
                    }
                    editBurialPlotHave.setText(parentActivity.finalWishData.BurialLocation);

                    // Only 1 ticks the box; every other value clears it.
                    if (parentActivity.finalWishData.DontMindWhereCremated==1)
                        chkDonotMindCremated.setChecked(true);
                    else
                        chkDonotMindCremated.setChecked(false);
                    editPreferCrematedAt.setText(parentActivity.finalWishData.PreferedCrematedLocation);

                    rdoBuriedAshes.setChecked(false);
                    rdoScattered.setChecked(false);
                    rdoInterred.setChecked(false);
                    rdoKept.setChecked(false);
                    if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Buried"))
                        rdoBuriedAshes.setChecked(true);
                    else if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Scattered"))
                        rdoScattered.setChecked(true);
                    else if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Interred"))
                        rdoInterred.setChecked(true);
                    else if (parentActivity.finalWishData.AshesHandling != null && parentActivity.finalWishData.AshesHandling.equalsIgnoreCase("Kept"))
                        rdoKept.setChecked(true);

                    editAshesLocation.setText(parentActivity.finalWishData.AshesHandlingLocation);

                    rdoCoffinTraditional.setChecked(false);
                    rdoCoffinModern.setChecked(false);
                    // The stored text must equal "Traditional(wood)" ignoring case, with the
                    // parentheses and no space, or "Modern"; anything else leaves both unchecked.
                    if (parentActivity.finalWishData.CoffinCategory != null && parentActivity.finalWishData.CoffinCategory.equalsIgnoreCase("Traditional(wood)"))
                        rdoCoffinTraditional.setChecked(true);
                    else if (parentActivity.finalWishData.CoffinCategory != null && parentActivity.finalWishData.CoffinCategory.equalsIgnoreCase("Modern"))
                        rdoCoffinModern.setChecked(true);
                    // The spinner is set from CoffinCategoryOption whatever the category radio
                    // shows, so it can hold a choice even when Traditional is selected.
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinModern, parentActivity.finalWishData.CoffinCategoryOption);

                    editRestLocation.setText(parentActivity.finalWishData.BodyRestlLocation);

                    rdoEmbalmedYes.setChecked(false);
                    rdoEmbalmedNo.setChecked(false);
                    // 1 selects Yes and 0 selects No; any other value leaves both buttons
                    // unchecked, unlike the burial-plot pair above.
                    if (parentActivity.finalWishData.PreferForBodyEmbalming==1)
                        rdoEmbalmedYes.setChecked(true);
                    else if (parentActivity.finalWishData.PreferForBodyEmbalming==0)
                        rdoEmbalmedNo.setChecked(true);
                    editDressedIn.setText(parentActivity.finalWishData.BodyDressingDetail);

                    // When the route section flag is off, these two buttons are not touched at
                    // all. They keep any state from before this call, apart from the group clear
                    // above.
                    if (CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled)) {
                        rdoPreferenceRouteYes.setChecked(false);
                        rdoPreferenceRouteNo.setChecked(false);
                        if (parentActivity.finalWishData.HasFuneralRoutePreference == 1)
                            rdoPreferenceRouteYes.setChecked(true);
                        else if (parentActivity.finalWishData.HasFuneralRoutePreference == 0)
                            rdoPreferenceRouteNo.setChecked(true);
                    }
                    editPreferRoute.setText(parentActivity.finalWishData.PreferedFuneralRoute);

                    // contact and participant names and phone numbers are stored encrypted
                    editFuneralConductedByName1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson1Name));
                    // _cryptLib must be set before this method runs. If it is null, the call
                    // throws, the catch below ends the rebind, and every field after this point
                    // keeps its old text.
                    editFuneralConductedByTel1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson1PhoneNo));
                    editFuneralConductedByName2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson2Name));
                    editFuneralConductedByTel2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralContactPerson2PhoneNo));
                    // Music, reading and prayers are stored as plain text, unlike the contact
                    // names and numbers just above, so they are set without decrypting.
                    editMusic.setText(parentActivity.finalWishData.FuneralPreferedMusic);
                    editReading.setText(parentActivity.finalWishData.FuneralPreferedReading);
                    editPrayers.setText(parentActivity.finalWishData.FuneralPreferedPrayers);

                    rdoLocalPress.setChecked(false);
                    rdoNationalPress.setChecked(false);
                    // The press choice is matched ignoring case against "Local Press" or "National
                    // Press", space included; null or other text leaves neither selected.
                    if (parentActivity.finalWishData.DeathAnnouncementInPress != null && parentActivity.finalWishData.DeathAnnouncementInPress.equalsIgnoreCase("Local Press"))
                        rdoLocalPress.setChecked(true);
                    else if (parentActivity.finalWishData.DeathAnnouncementInPress != null && parentActivity.finalWishData.DeathAnnouncementInPress.equalsIgnoreCase("National Press"))
                        rdoNationalPress.setChecked(true);
                    editNameofNewsPaper1.setText(parentActivity.finalWishData.DeathAnnouncementNewPaper1Name);
                    editNameofNewsPaper2.setText(parentActivity.finalWishData.DeathAnnouncementNewPaper2Name);

                    // Participant names and phone numbers are decrypted, while each participant's
                    // wish-to-do text is stored plain.
                    editFuneralMemberByName1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant1Name));
                    editFuneralMemberByTel1.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant1PhoneNo));
                    editLikeThemToDo1.setText(parentActivity.finalWishData.FuneralParticipant1WishToDo);
                    editFuneralMemberByName2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant2Name));
                    editFuneralMemberByTel2.setText(_cryptLib.decrypt(parentActivity.finalWishData.FuneralParticipant2PhoneNo));
                    editLikeThemToDo2.setText(parentActivity.finalWishData.FuneralParticipant2WishToDo);

                    rdoLikeFuneralFlowerYes.setChecked(false);
                    rdoLikeFuneralFlowerNo.setChecked(false);
                    if (parentActivity.finalWishData.HasFuneralFlowerWish==1)
                        rdoLikeFuneralFlowerYes.setChecked(true);
                    else if (parentActivity.finalWishData.HasFuneralFlowerWish==0)
                        rdoLikeFuneralFlowerNo.setChecked(true);

                    rdoPreferFlowerYes.setChecked(false);
                    rdoPreferFlowerNo.setChecked(false);
                    if (parentActivity.finalWishData.HasFuneralFlowerPreference==1)
                        rdoPreferFlowerYes.setChecked(true);
                    else if (parentActivity.finalWishData.HasFuneralFlowerPreference==0)
                        rdoPreferFlowerNo.setChecked(true);
                    editTypeOfFlowers.setText(parentActivity.finalWishData.FuneralFlowerPreference);

                    editCharities.setText(parentActivity.finalWishData.DonationToCharityDetail);


                    // The last-updated line is written only when both who and when are present.
                    // Otherwise the label keeps the text it already had, which may come from an
                    // earlier binding.
                    if (!CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedBy) && !CommonFunctions.isNullOrEmpty(parentActivity.finalWishData.FuneralLastUpdatedDate)) {
                        String content = "";
                        // The result reads "Last Updated on " + the client-formatted date + " by "
                        // + the user display name for FuneralLastUpdatedBy.
                        content = "Last Updated on " + CommonUtils.convertServerDateTimeStringToClientString(parentActivity.finalWishData.FuneralLastUpdatedDate) + " by " + FinalWishesActivity.getUserDisplayName(parentActivity.finalWishData.FuneralLastUpdatedBy);
                        titleLastUpdated_Funeral.setText(content);
                    }
                }
            }
        }
        catch(Exception e){}
    }
    }

}
