package com.garvotia.hopes.cura.view.finalwishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

/**
 * This fragment declares its own EditText fields. The static nested FuneralFragment declares
 * fields with the same names, which shadow these inside it, so its onCreateView never assigns the
 * ones here.
 */
public class FinalWishesFragment extends MobiFragment {
    FinalWishesActivity parentActivity;
    CryptLib _cryptLib;
    EditText editFuneralDirectorEngaged;
    EditText editBurialPlotHave;
    EditText editBurialPlotHavenot;
    EditText editPreferCrematedAt;
    EditText editAshesLocation;
    EditText editRestLocation;
    EditText editDressedIn;
    EditText editPreferRoute;
    EditText editFuneralConductedByName1;
    EditText editFuneralConductedByName2;
    EditText editFuneralConductedByTel1;
    EditText editFuneralConductedByTel2;
    EditText editMusic;
    EditText editReading;
    EditText editPrayers;
    EditText editNameofNewsPaper1;
    EditText editNameofNewsPaper2;
    EditText editFuneralMemberByName1;
    EditText editFuneralMemberByName2;
    EditText editFuneralMemberByTel1;
    EditText editFuneralMemberByTel2;
    EditText editLikeThemToDo1;
    EditText editLikeThemToDo2;
    EditText editTypeOfFlowers;
    EditText editCharities;

    TextView titleLastUpdated_Funeral;

    /**
     * Funeral tab: binds its views, wires their listeners and shows or hides
     * the cremation, burial, route and flower sections.
     */
    public static class FuneralFragment extends MobiFragment implements PassToFragment{
        /**
         * Looked up by tag in onCreateView. It is null when the fragment manager holds no fragment
         * with that tag, because the cast lets null through.
         */
        FinalWishesFragment finalWishesFragment;
        LayoutInflater mInflater;
        private CryptLib _cryptLib;
        private FinalWishesActivity parentActivity;

        RelativeLayout relFuneral;
        View content;
        View content2;
        Button btnSave;

        RadioButton rdoBuried;
        RadioButton rdoCremated;
        RadioGroup rdgArrangePlot;
        RadioButton rdoArrangeForBurialPlotYes;
        RadioButton rdoArrangeForBurialPlotNo;
        RadioGroup rdgCoffinType;
        Spinner spinModern;
        RadioButton rdoCoffinTraditional;
        RadioButton rdoCoffinModern;
        CheckBox chkDonotMindCremated;
        RadioButton rdoScattered;

        RadioButton rdoBuriedAshes;
        RadioButton rdoInterred;
        RadioButton rdoKept;
        RadioGroup rdgAshesHow;

        RadioButton rdoEmbalmedYes;
        RadioButton rdoEmbalmedNo;
        RadioGroup rdgEmbalmed;

        RadioGroup rdgFuneralHow;

        RadioButton rdoPreferenceRouteYes;
        RadioButton rdoPreferenceRouteNo;
        RadioGroup rdgRoutePreference;

        RadioButton rdoLocalPress;
        RadioButton rdoNationalPress;
        RadioGroup rdgPressAnnouncementHow;

        RadioButton rdoLikeFuneralFlowerYes;
        RadioButton rdoLikeFuneralFlowerNo;
        RadioButton rdoPreferFlowerYes;
        RadioButton rdoPreferFlowerNo;
        RadioGroup rdgFlowerWish;
        RadioGroup rdgFlowerPreference;

        EditText editFuneralDirectorEngaged;
        EditText editBurialPlotHave;
        EditText editBurialPlotHavenot;
        EditText editPreferCrematedAt;
        EditText editAshesLocation;
        EditText editRestLocation;
        EditText editDressedIn;
        EditText editPreferRoute;
        EditText editFuneralConductedByName1;
        EditText editFuneralConductedByName2;
        EditText editFuneralConductedByTel1;
        EditText editFuneralConductedByTel2;
        EditText editMusic;
        EditText editReading;
        EditText editPrayers;
        EditText editNameofNewsPaper1;
        EditText editNameofNewsPaper2;
        EditText editFuneralMemberByName1;
        EditText editFuneralMemberByName2;
        EditText editFuneralMemberByTel1;
        EditText editFuneralMemberByTel2;
        EditText editLikeThemToDo1;
        EditText editLikeThemToDo2;
        EditText editTypeOfFlowers;
        EditText editCharities;
        TextView tab2TextView1;
        TextView tab2TextView2;
        TextView tab2TextView3;
        TextView tab2TextView4;
        TextView tab2TextView5;
        TextView tab2TextView6;
        TextView tab2TextView7;
        TextView tab2TextView8;
        TextView tab2TextView9;
        TextView tab2TextView10;
        TextView tab2TextView11;
        TextView tab2TextView12;
        TextView tab2TextView13;
        TextView tab2TextView14;
        TextView tab2TextView15;
        TextView tab2TextView16;
        TextView tab2TextView17;
        TextView tab2TextView18;
        TextView tab2TextView19;

        TextView tab2TextView20;
        TextView tab2TextView21;
        TextView tab2TextView22;

        TextView tab2TextView23;
        TextView tab2TextView24;
        TextView tab2TextView25;
        TextView tab2TextView26;
        TextView tab2TextView27;
        TextView tab2TextView28;
        TextView tab2TextView29;

        TextView tab2TextView30;
        TextView tab2TextView31;
        TextView tab2TextView32;
        TextView tab2TextView33;
        TextView tab2TextView34;
        TextView tab2TextView35;
        TextView tab2TextView36;
        TextView tab2TextView37;
        TextView tab2TextView38;
        TextView tab2TextView39;

        /**
         * Order matters here: bind every view, hide all burial and cremation tables, register the
         * listeners, then rebind the saved data. Any button checked during rebinding then runs the
         * visibility rules below.
         */
        @Override

        public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
            // attachToRoot is false, so the inflated view is returned unattached and is only
            // returned from here. relFuneral is used only for the root's layout parameters.
            View rootView = inflater.inflate(R.layout.fragment_final_wishes_funeral, relFuneral, false);
            // findFragmentByTag returns null when nothing carries this tag, and the cast accepts
            // null. Code that uses finalWishesFragment has to allow for that.
            finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
            this.mInflater = inflater;
            _cryptLib = CryptHelper.getCryptLibObj();

            titleLastUpdated_Funeral = (TextView) rootView.findViewById(R.id.titleLastUpdated);

            // The listeners registered below read parentActivity.finalWishData. This must
            // therefore be assigned before any of them can fire.
            parentActivity = (FinalWishesActivity) getActivity();

            btnSave = (Button) rootView.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(onFuneralSaveClickListener);

            rdoBuried = (RadioButton)rootView.findViewById(R.id.rdo_buried);
            spinModern= (Spinner) rootView.findViewById(R.id.spinModern);
            rdoCremated = (RadioButton)rootView.findViewById(R.id.rdo_cremated);
            rdoArrangeForBurialPlotYes = (RadioButton) rootView.findViewById(R.id.rdo_burial_plot_have);
            rdoArrangeForBurialPlotNo = (RadioButton) rootView.findViewById(R.id.rdo_burial_plot_have_not);

            chkDonotMindCremated = (CheckBox) rootView.findViewById(R.id.chkDontMindCrematedAt);
            rdoScattered = (RadioButton)rootView.findViewById(R.id.rdo_scattered);
            rdoBuriedAshes = (RadioButton)rootView.findViewById(R.id.rdo_ashes_buried);
            rdoInterred = (RadioButton)rootView.findViewById(R.id.rdo_interred);
            rdoKept = (RadioButton)rootView.findViewById(R.id.rdo_kept);
            rdoCoffinTraditional = (RadioButton) rootView.findViewById(R.id.rdo_traditional);
            rdoCoffinModern = (RadioButton) rootView.findViewById(R.id.rdo_modern);

            rdoEmbalmedYes= (RadioButton) rootView.findViewById(R.id.rdo_have_embalmed);
            rdoEmbalmedNo= (RadioButton) rootView.findViewById(R.id.rdo_have_not_embalmed);

            rdoPreferenceRouteYes= (RadioButton) rootView.findViewById(R.id.rdo_have_prefer_route);
            rdoPreferenceRouteNo= (RadioButton) rootView.findViewById(R.id.rdo_have_not_prefer_route);

            rdoLocalPress= (RadioButton) rootView.findViewById(R.id.rdo_local_press);
            rdoNationalPress= (RadioButton) rootView.findViewById(R.id.rdo_nation_press);

            rdoLikeFuneralFlowerYes= (RadioButton) rootView.findViewById(R.id.rdo_flower_would_like);
            rdoLikeFuneralFlowerNo= (RadioButton) rootView.findViewById(R.id.rdo_flower_would_not_like);

            rdoPreferFlowerYes= (RadioButton) rootView.findViewById(R.id.rdo_flower_prefer_yes);
            rdoPreferFlowerNo= (RadioButton) rootView.findViewById(R.id.rdo_flower_prefer_no);

            editFuneralDirectorEngaged=(EditText)rootView.findViewById(R.id.editFuneralDirectorEngaged);
            editBurialPlotHave=(EditText)rootView.findViewById(R.id.editPlotHave);
            editBurialPlotHavenot=(EditText)rootView.findViewById(R.id.editPlotHavenot);
            editPreferCrematedAt=(EditText)rootView.findViewById(R.id.editPreferCrematedAt);
            editAshesLocation=(EditText)rootView.findViewById(R.id.editAshesLocation);
            editRestLocation=(EditText)rootView.findViewById(R.id.editRestLocation);
            editDressedIn=(EditText)rootView.findViewById(R.id.editDressedIn);
            editPreferRoute=(EditText)rootView.findViewById(R.id.editPreferRoute);
            editFuneralConductedByName1=(EditText)rootView.findViewById(R.id.editFuneralConductedByName1);
            editFuneralConductedByName2=(EditText)rootView.findViewById(R.id.editFuneralConductedByName2);
            editFuneralConductedByTel1=(EditText)rootView.findViewById(R.id.editFuneralConductedByTel1);
            editFuneralConductedByTel2=(EditText)rootView.findViewById(R.id.editFuneralConductedByTel2);
            editMusic=(EditText)rootView.findViewById(R.id.editMusic);
            editReading=(EditText)rootView.findViewById(R.id.editReading);
            editPrayers=(EditText)rootView.findViewById(R.id.editPrayers);
            editNameofNewsPaper1=(EditText)rootView.findViewById(R.id.editNameofNewsPaper1);
            editNameofNewsPaper2=(EditText)rootView.findViewById(R.id.editNameofNewsPaper2);

            editFuneralMemberByName1=(EditText)rootView.findViewById(R.id.editFuneralMemberByName1);
            editFuneralMemberByName2=(EditText)rootView.findViewById(R.id.editFuneralMemberByName2);
            editFuneralMemberByTel1=(EditText)rootView.findViewById(R.id.editFuneralMemberByTel1);
            editFuneralMemberByTel2=(EditText)rootView.findViewById(R.id.editFuneralMemberByTel2);
            editLikeThemToDo1=(EditText)rootView.findViewById(R.id.editLikeThemToDo1);
            editLikeThemToDo2=(EditText)rootView.findViewById(R.id.editLikeThemToDo2);
            editTypeOfFlowers=(EditText)rootView.findViewById(R.id.editTypeOfFlowers);
            editCharities=(EditText)rootView.findViewById(R.id.editCharities);

            rdgCoffinType= (RadioGroup) rootView.findViewById(R.id.rdgCoffinType);
            rdgEmbalmed= (RadioGroup) rootView.findViewById(R.id.rdgEmbalmed);
            rdgFuneralHow = (RadioGroup) rootView.findViewById(R.id.rdgFuneralHow);
            rdgArrangePlot = (RadioGroup) rootView.findViewById(R.id.rdgArrangePlot);
            rdgAshesHow= (RadioGroup) rootView.findViewById(R.id.rdgAshesHow);
            rdgRoutePreference= (RadioGroup) rootView.findViewById(R.id.rdgRoutePreference);
            rdgPressAnnouncementHow = (RadioGroup) rootView.findViewById(R.id.rdgPressAnnouncementHow);

            rdgFlowerWish = (RadioGroup) rootView.findViewById(R.id.rdgFlowerWish);
            rdgFlowerPreference = (RadioGroup) rootView.findViewById(R.id.rdgFlowerPreference);

            tab2TextView1=(TextView) rootView.findViewById(R.id.tab2TextView1);
            tab2TextView2=(TextView) rootView.findViewById(R.id.tab2TextView2);
            tab2TextView3=(TextView) rootView.findViewById(R.id.tab2TextView3);
            tab2TextView4=(TextView) rootView.findViewById(R.id.tab2TextView4);
            tab2TextView5=(TextView) rootView.findViewById(R.id.tab2TextView5);
            tab2TextView6=(TextView) rootView.findViewById(R.id.tab2TextView6);
            tab2TextView7=(TextView) rootView.findViewById(R.id.tab2TextView7);
            tab2TextView8=(TextView) rootView.findViewById(R.id.tab2TextView8);
            tab2TextView9=(TextView) rootView.findViewById(R.id.tab2TextView9);
            tab2TextView10=(TextView) rootView.findViewById(R.id.tab2TextView10);
            tab2TextView11=(TextView) rootView.findViewById(R.id.tab2TextView11);
            tab2TextView12=(TextView) rootView.findViewById(R.id.tab2TextView12);
            tab2TextView13=(TextView) rootView.findViewById(R.id.tab2TextView13);
            tab2TextView14=(TextView) rootView.findViewById(R.id.tab2TextView14);
            tab2TextView15=(TextView) rootView.findViewById(R.id.tab2TextView15);
            tab2TextView16=(TextView) rootView.findViewById(R.id.tab2TextView16);
            tab2TextView17=(TextView) rootView.findViewById(R.id.tab2TextView17);
            tab2TextView18=(TextView) rootView.findViewById(R.id.tab2TextView18);
            tab2TextView19=(TextView) rootView.findViewById(R.id.tab2TextView19);
            tab2TextView20=(TextView) rootView.findViewById(R.id.tab2TextView20);
            tab2TextView21=(TextView) rootView.findViewById(R.id.tab2TextView21);
            tab2TextView22=(TextView) rootView.findViewById(R.id.tab2TextView22);
            tab2TextView23=(TextView) rootView.findViewById(R.id.tab2TextView23);
            tab2TextView24=(TextView) rootView.findViewById(R.id.tab2TextView24);
            tab2TextView25=(TextView) rootView.findViewById(R.id.tab2TextView25);
            tab2TextView26=(TextView) rootView.findViewById(R.id.tab2TextView26);
            tab2TextView27=(TextView) rootView.findViewById(R.id.tab2TextView27);
            tab2TextView28=(TextView) rootView.findViewById(R.id.tab2TextView28);
            tab2TextView29=(TextView) rootView.findViewById(R.id.tab2TextView29);
            tab2TextView30=(TextView) rootView.findViewById(R.id.tab2TextView30);
            tab2TextView31=(TextView) rootView.findViewById(R.id.tab2TextView31);
            tab2TextView32=(TextView) rootView.findViewById(R.id.tab2TextView32);
            tab2TextView33=(TextView) rootView.findViewById(R.id.tab2TextView33);
            tab2TextView34=(TextView) rootView.findViewById(R.id.tab2TextView34);
            tab2TextView35=(TextView) rootView.findViewById(R.id.tab2TextView35);
            tab2TextView36=(TextView) rootView.findViewById(R.id.tab2TextView36);
            tab2TextView37=(TextView) rootView.findViewById(R.id.tab2TextView37);
            tab2TextView38=(TextView) rootView.findViewById(R.id.tab2TextView38);
            tab2TextView39=(TextView) rootView.findViewById(R.id.tab2TextView39);

            content = rootView.findViewById(R.id.content);
            content2 = rootView.findViewById(R.id.content2);


            // Every text field shares one click listener, so a new text field needs the same line
            // to behave like the others.
            editFuneralDirectorEngaged.setOnClickListener(editViewClickListener);
            editBurialPlotHave.setOnClickListener(editViewClickListener);
            editBurialPlotHavenot.setOnClickListener(editViewClickListener);
            editPreferCrematedAt.setOnClickListener(editViewClickListener);
            editAshesLocation.setOnClickListener(editViewClickListener);
            editRestLocation.setOnClickListener(editViewClickListener);
            editDressedIn.setOnClickListener(editViewClickListener);
            editPreferRoute.setOnClickListener(editViewClickListener);
            editFuneralConductedByName1.setOnClickListener(editViewClickListener);
            editFuneralConductedByName2.setOnClickListener(editViewClickListener);
            editFuneralConductedByTel1.setOnClickListener(editViewClickListener);
            editFuneralConductedByTel2.setOnClickListener(editViewClickListener);
            editMusic.setOnClickListener(editViewClickListener);
            editReading.setOnClickListener(editViewClickListener);
            editPrayers.setOnClickListener(editViewClickListener);
            editNameofNewsPaper1.setOnClickListener(editViewClickListener);
            editNameofNewsPaper2.setOnClickListener(editViewClickListener);
            editFuneralMemberByName1.setOnClickListener(editViewClickListener);
            editFuneralMemberByName2.setOnClickListener(editViewClickListener);
            editFuneralMemberByTel1.setOnClickListener(editViewClickListener);
            editFuneralMemberByTel2.setOnClickListener(editViewClickListener);
            editLikeThemToDo1.setOnClickListener(editViewClickListener);
            editLikeThemToDo2.setOnClickListener(editViewClickListener);
            editTypeOfFlowers.setOnClickListener(editViewClickListener);
            editCharities.setOnClickListener(editViewClickListener);

            final TableLayout tblCremation1 = (TableLayout) rootView.findViewById(R.id.tblCremation1);
            final TableLayout tblCremation2 = (TableLayout) rootView.findViewById(R.id.tblCremation2);
            final TableLayout tblCremation3 = (TableLayout) rootView.findViewById(R.id.tblCremation3);
            final TableLayout tblCremation4 = (TableLayout) rootView.findViewById(R.id.tblCremation4);
            final TableLayout tblCremation5 = (TableLayout) rootView.findViewById(R.id.tblCremation5);
            // Unlike the tables around them, tblCremation6, tblBurial3 and tblBurial4 are assigned
            // rather than declared as final locals. They stay reachable after this method returns.
            tblCremation6 = (TableLayout) rootView.findViewById(R.id.tblCremation6);

            final TableLayout tblBurial1 = (TableLayout) rootView.findViewById(R.id.tblBurial1);
            final TableLayout tblBurial2 = (TableLayout) rootView.findViewById(R.id.tblBurial2);
            tblBurial3 = (TableLayout) rootView.findViewById(R.id.tblBurial3);
            tblBurial4 = (TableLayout) rootView.findViewById(R.id.tblBurial4);
            bindCoffinCategoryOption();

            // Every burial and cremation table starts hidden. Only checking rdoBuried or
            // rdoCremated reveals any of them, so with neither checked the whole section stays
            // collapsed.
            tblCremation1.setVisibility(View.GONE);
            tblCremation2.setVisibility(View.GONE);
            tblCremation3.setVisibility(View.GONE);
            tblCremation4.setVisibility(View.GONE);
            tblCremation5.setVisibility(View.GONE);
            tblCremation6.setVisibility(View.GONE);
            tblBurial1.setVisibility(View.GONE);
            tblBurial2.setVisibility(View.GONE);
            tblBurial3.setVisibility(View.GONE);
            tblBurial4.setVisibility(View.GONE);

            // Each of these listeners acts only when its button becomes checked. An uncheck does
            // nothing; hiding the other side is left to the listener of the button that is now
            // checked.
            rdoBuried.setOnCheckedChangeListener(
                    new RadioButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if(isChecked)
                            {
                                tblCremation1.setVisibility(View.GONE);
                                tblCremation2.setVisibility(View.GONE);
                                tblCremation3.setVisibility(View.GONE);
                                tblCremation4.setVisibility(View.GONE);
                                tblCremation5.setVisibility(View.GONE);
                                // On the burial side tblCremation6 is shown, and the cremation
                                // listener hides it again.
                                tblCremation6.setVisibility(View.VISIBLE);

                                tblBurial1.setVisibility(View.VISIBLE);
                                tblBurial2.setVisibility(View.VISIBLE);
                                // the tags hold the visibility last chosen for the burial plot sections
                                if(tblBurial3.getTag()!= null)
                                    tblBurial3.setVisibility((int)tblBurial3.getTag());
                                // A null tag means no plot answer has been picked since the view
                                // was built, so the table keeps its current visibility. setTag
                                // stored View.VISIBLE or View.GONE as an Integer, which the (int)
                                // cast unboxes.
                                if(tblBurial4.getTag()!= null)
                                    tblBurial4.setVisibility((int)tblBurial4.getTag());

                            }
                        }
                    });

            // The tags on tblBurial3 and tblBurial4 are left as they are here. Switching back to
            // buried later restores the last plot answer from them.
            rdoCremated.setOnCheckedChangeListener(
                    new RadioButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if(isChecked)
                            {
                                tblCremation1.setVisibility(View.VISIBLE);
                                tblCremation2.setVisibility(View.VISIBLE);
                                tblCremation3.setVisibility(View.VISIBLE);
                                tblCremation4.setVisibility(View.VISIBLE);
                                tblCremation5.setVisibility(View.VISIBLE);
                                tblCremation6.setVisibility(View.GONE);

                                tblBurial1.setVisibility(View.GONE);
                                tblBurial2.setVisibility(View.GONE);
                                tblBurial4.setVisibility(View.GONE);
                            }
                        }
                    });

            // Checked hides tblCremation3 and unchecked shows it. Neither rdoBuried nor
            // rdoCremated is consulted here.
            chkDonotMindCremated.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked)
                            {tblCremation3.setVisibility(View.GONE);}
                            else
                            {tblCremation3.setVisibility(View.VISIBLE);}
                        }
                    });

            //Prefer route
            final TableLayout tblPreferRoute = (TableLayout) rootView.findViewById(R.id.tblPreferRoute);
            // Both route listeners act only while HasFuneralRoutePreferenceEnabled is true. With
            // the flag off, tblPreferRoute keeps whatever visibility it already has, since nothing
            // in this method sets it up front.
            rdoPreferenceRouteYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled)){
                                    tblPreferRoute.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
            rdoPreferenceRouteNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralRoutePreferenceEnabled)) {
                                    tblPreferRoute.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

            //Flower
            final TableLayout tblFlower = (TableLayout) rootView.findViewById(R.id.tblFlower);
            // With the flower flag off, both flower tables are hidden here. Every flower listener
            // below checks the same flag, so they then stay hidden whatever is checked.
            if(!CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                tblFlower.setVisibility(View.GONE);
            }
            final TableLayout tblFlowerYes = (TableLayout) rootView.findViewById(R.id.tblFlowerYes);
            if(!CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                tblFlowerYes.setVisibility(View.GONE);
            }
            // "Would like flowers" shows tblFlower but keeps tblFlowerYes hidden. tblFlowerYes
            // appears only once rdoPreferFlowerYes is checked.
            rdoLikeFuneralFlowerYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                                    tblFlower.setVisibility(View.VISIBLE);
                                    tblFlowerYes.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            rdoLikeFuneralFlowerNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)) {
                                    tblFlower.setVisibility(View.GONE);
                                    tblFlowerYes.setVisibility(View.GONE);
                                    // This clears the nested prefer answer so no choice stays
                                    // selected under a hidden section. The prefer listeners ignore
                                    // isChecked == false, so clearing these changes no visibility
                                    // by itself.
                                    rdoPreferFlowerYes.setChecked(false);
                                    rdoPreferFlowerNo.setChecked(false);
                                }
                            }
                        }
                    });
            // Only a check of the prefer buttons changes tblFlowerYes. It is shown for yes, hidden
            // for no, and only while the flower flag is on.
            rdoPreferFlowerYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)){
                                    tblFlowerYes.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
            rdoPreferFlowerNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasFuneralFlowerWishEnabled)) {
                                    tblFlowerYes.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

            //arrange for burial plot
            rdoArrangeForBurialPlotYes.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)){
                                    tblBurial3.setVisibility(View.VISIBLE);
                                    tblBurial3.setTag(View.VISIBLE);
                                    tblBurial4.setVisibility(View.GONE);
                                    tblBurial4.setTag(View.GONE);
                                }
                            }
                            // This sits outside the isChecked test and ignores the enabled flag.
                            // It runs on both check and uncheck. For example, switching from Yes
                            // to No fires Yes with false and No with true, and both calls show
                            // tblCremation6.
                            tblCremation6.setVisibility(View.VISIBLE);
                        }
                    });
            // This mirrors the Yes listener: tblBurial4 is shown and tagged VISIBLE, and
            // tblBurial3 is hidden and tagged GONE. The two tags always change together, so they
            // never both read VISIBLE.
            rdoArrangeForBurialPlotNo.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked) {
                                if(CommonFunctions.isTrue(parentActivity.finalWishData.HasArrangedForBurialPlotEnabled)){
                                    tblBurial3.setVisibility(View.GONE);
                                    tblBurial3.setTag(View.GONE);
                                    tblBurial4.setVisibility(View.VISIBLE);
                                    tblBurial4.setTag(View.VISIBLE);
                                }
                            }
                            // As with the Yes listener, this runs on check and uncheck alike and
                            // regardless of the flag.
                            tblCremation6.setVisibility(View.VISIBLE);
                        }
                    });

            // This has to stay after every listener is registered. Any radio button or checkbox it
            // sets then drives the same show and hide logic a user's tap would.
            rebindFinalWish_Funeral();

            mInflater = inflater;
            handlePermission();

            return rootView;
        }
    }

}
