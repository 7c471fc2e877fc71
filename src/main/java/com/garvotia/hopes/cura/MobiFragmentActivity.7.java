package com.garvotia.hopes.cura;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.chip.Chip;
import com.garvotia.cura.common.view.CustomRefreshMenu;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.login.SSOTest;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MobiFragmentActivity extends AppCompatActivity
        implements ResidentDashboardFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        WebServiceInterface,
        QuickLinkDialog.QuickResidentLinkDialogListener {

    /**
     * A view whose tag holds this value counts as a selected filter action. A null tag means not
     * selected.
     */
    public static final String TAG;

    TextView title;
    View row2;
    ImageView photo;
    TextView roomInfo;
    Button exitRoom;
    View roomLayout;

    Chip selectedChip = null;

    /**
     * Builds the custom action bar view. It shows pre-login or post-login controls, wires the menu
     * icons, the ward and bed filter and the filter chips. It returns null if any step throws, so
     * callers must handle a null header.
     */
    protected View getResidentListTitleBarCustomView(boolean isShowTitle, String title) {
        try {
            View deviceHeader;
            LayoutInflater inflator = getLayoutInflater();

            deviceHeader = inflator.inflate(R.layout.actionbar_main2, null);

            this.title = deviceHeader.findViewById(R.id.title);
            row2 = deviceHeader.findViewById(R.id.row2);

            //<editor-fold desc="Deploy server environment into UI">
            View viewServerEnvironment = deviceHeader.findViewById(R.id.includeLayoutServerEnvironment);
            CommonUtils.showServerEnvironmentShort(viewServerEnvironment);
            //</editor-fold>

            //<editor-fold desc="Right Title">
            TextView rightTitle = deviceHeader.findViewById(R.id.rightTitle);
            TextView rightTitleBranch = deviceHeader.findViewById(R.id.rightTitleBranch);
            TextView rightTitleRole = deviceHeader.findViewById(R.id.rightTitleRole);

            View preLoginLayout = deviceHeader.findViewById(R.id.preLoginLayout);
            View postLoginRightLayout = deviceHeader.findViewById(R.id.postLoginRightLayout);
            roomLayout = deviceHeader.findViewById(R.id.roomLayout);

            photo = deviceHeader.findViewById(R.id.photo);
            roomInfo = deviceHeader.findViewById(R.id.roomInfo);
            exitRoom = deviceHeader.findViewById(R.id.exitRoom);

            bindRoomLayout();

            if (AppUtils.isUserLoggedIn(this)) {
                // The parameter title is the text and this.title is the TextView. A blank title
                // keeps the layout's own text.
                if (this.title != null && !Strings.isEmptyOrWhitespace(title)) {
                    this.title.setText(CommonUtils.convertString(title));
                }
                preLoginLayout.setVisibility(View.GONE);
                postLoginRightLayout.setVisibility(View.VISIBLE);
                rightTitle.setVisibility(View.VISIBLE);

                bindRoleAndBranch(rightTitle, rightTitleBranch, rightTitleRole);

            } else {
                if (this.title != null) {
                    this.title.setText(R.string.app_name);
                }
                preLoginLayout.setVisibility(View.VISIBLE);
                postLoginRightLayout.setVisibility(View.GONE);
                rightTitle.setVisibility(View.GONE);
            }
            //</editor-fold>


            //<editor-fold desc="pre Login Action - Menu Items">
            ImageView menuLogin, menuServerConfig, menuSync, menuAbout, menuSettings;


            menuLogin = (ImageView) deviceHeader.findViewById(R.id.menuLogin);
            menuServerConfig = (ImageView) deviceHeader.findViewById(R.id.menuServerConfig);
            menuSync = (ImageView) deviceHeader.findViewById(R.id.menuSync);
            menuAbout = (ImageView) deviceHeader.findViewById(R.id.menuAbout);
            menuSettings = (ImageView) deviceHeader.findViewById(R.id.menuSettings);


            menuLogin.setOnClickListener(view -> (new SSOTest()).start(this));
            menuServerConfig.setOnClickListener(view -> {
                AppUtils.showServerConfigDialogFragment(getSupportFragmentManager(), 7);
            });
            menuSync.setOnClickListener(view -> {
                AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
            });
            menuAbout.setOnClickListener(view -> {
                Intent aboutActivityIntent = new Intent(getBaseContext(), AboutAppActivity.class);
                startActivity(aboutActivityIntent);
            });
            menuSettings.setOnClickListener(view -> {
                AppUtils.showSettingsDialogFragment(getSupportFragmentManager(), 8);
            });
            //</editor-fold>


            //<editor-fold desc="Action - Menu Items">
            ImageView menuRefresh, menuNotification, menuMicrophone, menuSearch, menuMore, rightDrawer;

            menuRefresh = (ImageView) deviceHeader.findViewById(R.id.menuRefresh);
            menuNotification = (ImageView) deviceHeader.findViewById(R.id.menuNotification);
            menuMicrophone = (ImageView) deviceHeader.findViewById(R.id.menuMicrophone);
            menuSearch = (ImageView) deviceHeader.findViewById(R.id.menuSearch);
            menuMore = (ImageView) deviceHeader.findViewById(R.id.menuMore);

            rightDrawer = (ImageView) deviceHeader.findViewById(R.id.rightDrawer);

            // The refresh icon goes through onOptionsItemSelected with a CustomRefreshMenu item,
            // so it reaches the same handler as a menu refresh.
            menuRefresh.setOnClickListener(view -> this.onOptionsItemSelected(new CustomRefreshMenu()));
            menuNotification.setOnClickListener(view -> showNotificationPopupWindow(view));
            menuMicrophone.setOnClickListener(view -> this.startSpeectRecognition());
            menuSearch.setOnClickListener(view -> {
                AppUtils.showSearchDialog(getSupportFragmentManager(), "");
            });
            menuMore.setOnClickListener(view -> this.showCustomMoreMenu(view));
            rightDrawer.setOnClickListener(view -> this.openRightDrawer());
            //</editor-fold>

            //<editor-fold desc="Filter By Dropdown">
            View filterByDropDownLayout = deviceHeader.findViewById(R.id.filterByDropDownLayout);

            Switch switchDashboard = deviceHeader.findViewById(R.id.switchDashboard);
            // Users who access residents by location get no switch. The filter layout then follows
            // the stored isLocationView flag below.
            if (SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).isAccessResidentByLocation()) {
                switchDashboard.setVisibility(View.GONE);
            } else {
                switchDashboard.setVisibility(View.VISIBLE);
                switchDashboard.setChecked(MobiApplication.isLocationView);
                switchDashboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Location view and the ward and bed dropdowns are shown in turn, never
                        // both.
                        filterByDropDownLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);

                        // isLocationView is a static field on MobiApplication, so the choice
                        // outlives this header and is read again when a new one is built.
                        MobiApplication.isLocationView = isChecked;

                        showLocationView(MobiApplication.isLocationView);
                    }
                });
            }


            // Sets the initial state whether or not the switch is shown.
            filterByDropDownLayout.setVisibility(MobiApplication.isLocationView ? View.GONE : View.VISIBLE);


            TextView labelFilterByWard = deviceHeader.findViewById(R.id.labelFilterByWard);
            TextView labelFilterByBed = deviceHeader.findViewById(R.id.labelFilterByBed);
            Spinner filterByResidentsWard = deviceHeader.findViewById(R.id.filterByResidentsWard);
            Spinner filterByResidentsBed = deviceHeader.findViewById(R.id.filterByResidentsBed);

            ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this);

            if (!Strings.isEmptyOrWhitespace(userDetails.WardNumber)) {
                // The label uses the user's own ward wording. A WardNumber of "Unit" gives "By
                // Unit".
                labelFilterByWard.setText("By " + userDetails.WardNumber);
            }
            if (!Strings.isEmptyOrWhitespace(userDetails.BedNumber)) {
                labelFilterByBed.setText("By " + userDetails.BedNumber);
            }

            // In single-resident mode there is nothing to filter, so the dropdowns are hidden
            // without loading residents.
            if (!MobiApplication.isSingleResidentMode()) {
                CommonUtils.loadMyResidents(MobiFragmentActivity.this, new CommonUtils.CallBackMyResidents() {
                    @Override
                    public void onFinished(ArrayList<PatientProfile> patientProfiles) {

                        // The residents load finishes after this returns, so the activity may
                        // already be gone. Stop before touching its views.
                        if (isDestroyed() || getApplicationContext() == null) {
                            return;
                        }

                        // The bed filter starts hidden and only appears once a specific ward is
                        // picked.
                        labelFilterByBed.setVisibility(View.GONE);
                        filterByResidentsBed.setVisibility(View.GONE);

                        // With no residents, or while location view is on, the ward and bed filter
                        // stays hidden.
                        if (patientProfiles == null || patientProfiles.size() <= 0
                                 || MobiApplication.isLocationView
                        ) {
                            filterByDropDownLayout.setVisibility(View.GONE);
                            return;
                        }

                        //<editor-fold desc="Ward Dropdown">
                        filterByDropDownLayout.setVisibility(View.VISIBLE);

                        // Groups bed labels by ward, keeping duplicates and order of arrival. For
                        // example, profiles (A,1), (A,2), (B,1) give {A:[1,2], B:[1]}. The put in
                        // the existing-key branch stores the same list again.
                        Map<String, ArrayList<String>> wardBeds = new HashMap<>();
                        for (PatientProfile profile : patientProfiles) {
                            if (wardBeds.containsKey(profile.getPatientWard())) {
                                ArrayList<String> beds = wardBeds.get(profile.getPatientWard());
                                beds.add(CommonUtils.convertString(profile.getPatientBed()));
                                wardBeds.put(profile.getPatientWard(), beds);
                            } else {
                                ArrayList<String> beds = new ArrayList<>();
                                beds.add(CommonUtils.convertString(profile.getPatientBed()));
                                wardBeds.put(profile.getPatientWard(), beds);
                            }
                        }

                        // Spinner Drop down elements
                        ArrayList<String> wards = new ArrayList<>();
                        // Blank wards are left out of the dropdown and repeats are skipped. Their
                        // profiles are still grouped in wardBeds above.
                        for (PatientProfile profile : patientProfiles) {
                            if (!Strings.isEmptyOrWhitespace(profile.getPatientWard())
                                    && !wards.contains(profile.getPatientWard())) {
                                wards.add(CommonUtils.convertString(profile.getPatientWard()));
                            }
                        }

                        Collections.sort(wards);

                        // "Show All" goes in after sorting so it stays at index 0. Index 0 means
                        // no ward filter, and real wards start at 1.
                        wards.add(0, "Show All");

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MobiFragmentActivity.this,
                                R.layout.spinner_item_small,
                                wards);

                        // Drop down layout style
                        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                        // attaching data adapter to spinner
                        filterByResidentsWard.setAdapter(dataAdapter);
                        filterByResidentsWard.setSelection(0);

                        AdapterView.OnItemSelectedListener itemSelectedListenerWard = new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                int selectedWardPosition = filterByResidentsWard.getSelectedItemPosition();

                                labelFilterByBed.setVisibility(View.GONE);
                                filterByResidentsBed.setVisibility(View.GONE);

                                String selectedWard = "";
                                // Choosing "Show All" keeps the bed row hidden and passes an empty
                                // ward, so no ward filter is applied.
                                if (selectedWardPosition > 0) {
                                    labelFilterByBed.setVisibility(View.VISIBLE);
                                    filterByResidentsBed.setVisibility(View.VISIBLE);

                                    selectedWard = wards.get(selectedWardPosition);

                                    ArrayList<String> beds = wardBeds.get(selectedWard);
                                    // If the chosen ward has no entry in wardBeds, the bed spinner
                                    // gets only "Show All".
                                    if (beds == null) {
                                        beds = new ArrayList<>();
                                        beds.add("Show All");
                                    } else {
                                        // This sorts and extends the list stored in wardBeds
                                        // itself. The contains check stops a second "Show All"
                                        // from being added each time the same ward is chosen
                                        // again.
                                        Collections.sort(beds);
                                        if (!beds.contains("Show All"))
                                            beds.add(0, "Show All");
                                    }


                                    // Creating adapter for spinner
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MobiFragmentActivity.this,
                                            R.layout.spinner_item_small,
                                            beds);

                                    // Drop down layout style
                                    dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                                    // attaching data adapter to spinner
                                    filterByResidentsBed.setAdapter(dataAdapter);

                                }

                                // A ward change always resets the bed filter to empty, whatever
                                // bed was picked before.
                                filterResidentsByDropDown(selectedWard, "");

                            }


                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        };

                        AdapterView.OnItemSelectedListener itemSelectedListenerBed = new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                int selectedWardPosition = filterByResidentsWard.getSelectedItemPosition();
                                int selectedBedPosition = filterByResidentsBed.getSelectedItemPosition();

                                String selectedWard = wards.get(selectedWardPosition);
                                String selectedBed = "";
                                if (selectedBedPosition > 0) {
                                    // The bed spinner is only visible after a ward above position
                                    // 0 is chosen, so selectedWard is a real ward here. Position 0
                                    // is "Show All", which leaves the bed filter empty.
                                    selectedBed = wardBeds.get(selectedWard).get(selectedBedPosition);
                                }
                                filterResidentsByDropDown(selectedWard, selectedBed);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        };


                        // Selection listeners are attached only once the user touches a spinner
                        filterByResidentsWard.setOnItemSelectedListener(null);
                        filterByResidentsBed.setOnItemSelectedListener(null);

                        // Selection listeners are attached on the first touch, so the setAdapter
                        // and setSelection(0) calls above cannot fire onItemSelected and filter
                        // residents before the user acts. Returning false lets the spinner still
                        // handle the touch and open its dropdown.
                        filterByResidentsWard.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                filterByResidentsWard.setOnItemSelectedListener(itemSelectedListenerWard);
                                return false;
                            }
                        });
                        filterByResidentsBed.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                filterByResidentsBed.setOnItemSelectedListener(itemSelectedListenerBed);
                                return false;
                            }
                        });

                        //</editor-fold>
                    }
                });
            } else {
                filterByDropDownLayout.setVisibility(View.GONE);
            }
            //</editor-fold>

            //<editor-fold desc="Chips">
            Chip chipAllergies = deviceHeader.findViewById(R.id.chipAllergies);
            Chip chipDnacpr = deviceHeader.findViewById(R.id.chipDNACPR);
            Chip chipFluid = deviceHeader.findViewById(R.id.chipFluid);
            Chip chipIncidents = deviceHeader.findViewById(R.id.chipIncidents);
            Chip chipNews2 = deviceHeader.findViewById(R.id.chipNews2);
            Chip chipHighCare = deviceHeader.findViewById(R.id.chipHighCare);
            Chip chipOverdueTask = deviceHeader.findViewById(R.id.chipOverDueTask);
            Chip chipUpcomingTask = deviceHeader.findViewById(R.id.chipUpComingTask);
            Chip chipTransferred = deviceHeader.findViewById(R.id.chipTransferred);

            // Chip positions 1 to 9 map to the nine chips, and 0 means none. Tapping the active
            // chip sets 0 and sends the all-false resident filter. Tapping another chip replaces
            // the active one, since only one position is held.
            chipAllergies.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 1) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 1;
                    broadcastToFilterResidents(true, false, false, false, false);
                }
                applyChipSelected(chipAllergies);
            });
            chipDnacpr.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 2) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 2;
                    broadcastToFilterResidents(false, true, false, false, false);
                }
                applyChipSelected(chipDnacpr);
            });
            chipFluid.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 3) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 3;
                    broadcastToFilterResidents(false, false, true, false, false);
                }
                applyChipSelected(chipFluid);
            });
            chipIncidents.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 4) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 4;

                    broadcastToFilterResidents(false, false, false, true, false);
                }
                applyChipSelected(chipIncidents);
            });
            chipNews2.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 5) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 5;
                    broadcastToFilterResidents(false, false, false, false, true);
                }
                applyChipSelected(chipNews2);
            });

            chipHighCare.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 6) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 6;
                    // Chips 6 to 9 send the task filter when turned on. Turning them off still
                    // uses the all-false resident filter.
                    broadcastToFilterResidentsTasks(true, false, false, false);
                }
                applyChipSelected(chipHighCare);
            });
            chipOverdueTask.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 7) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 7;
                    broadcastToFilterResidentsTasks(false, true, false, false);
                }
                applyChipSelected(chipOverdueTask);
            });
            chipUpcomingTask.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 8) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 8;
                    broadcastToFilterResidentsTasks(false, false, true, false);
                }
                applyChipSelected(chipUpcomingTask);
            });
            chipTransferred.setOnClickListener(view -> {
                if (MobiApplication.selectedFilterChipPosition == 9) {
                    MobiApplication.selectedFilterChipPosition = 0;
                    broadcastToFilterResidents(false, false, false, false, false);
                } else {
                    MobiApplication.selectedFilterChipPosition = 9;
                    broadcastToFilterResidentsTasks(false, false, false, true);
                }
                applyChipSelected(chipTransferred);
            });


            // The selection lives in a static field, so a rebuilt header restores the outline of
            // the active chip from it.
            if (MobiApplication.selectedFilterChipPosition == 1) {
                chipAllergies.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 2) {
                chipDnacpr.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 3) {
                chipFluid.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 4) {
                chipIncidents.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 5) {
                chipNews2.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 6) {
                chipHighCare.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 7) {
                chipOverdueTask.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 8) {
                chipUpcomingTask.setChipStrokeWidth(5);
            } else if (MobiApplication.selectedFilterChipPosition == 9) {
                chipTransferred.setChipStrokeWidth(5);
            }

            // When countryCodeSG is set, the DNACPR and NEWS2 chips are hidden.
            if (MobiApplication.countryCodeSG) {
                chipDnacpr.setVisibility(View.GONE);
                chipNews2.setVisibility(View.GONE);
            }
            //</editor-fold>


            return deviceHeader;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Keeps at most one outlined chip: the previous one loses its stroke before the new one gets
     * it.
     */
    void applyChipSelected(Chip selectedChip) {
        if (this.selectedChip != null)
            this.selectedChip.setChipStrokeWidth(0);
        this.selectedChip = selectedChip;
        this.selectedChip.setChipStrokeWidth(5);
    }

    /**
     * Toggles the allergies action. The view tag holds the on or off state, and the static flag is
     * updated to match. The DNACPR, fluid, incident and NEWS2 methods below follow the same
     * pattern.
     */
    void setActionItemSelecteColorAllergies(View view) {
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterAllergies = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterAllergies = false;
        }
    }

    void setActionItemSelecteColorDNACPR(View view) {
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterDNACPR = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterDNACPR = false;
        }
    }

    void setActionItemSelecteColorFluid(View view) {
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterFluid = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterFluid = false;
        }
    }

    void setActionItemSelecteColorIncident(View view) {
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterIncident = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterIncident = false;
        }
    }

    void setActionItemSelecteColorNEWS2(View view) {
        if (view.getTag() == null) {
            view.setTag(TAG);
            view.setBackgroundColor(getResources().getColor(R.color.selectedAction));
            MobiApplication.isFilterNEWS2 = true;
        } else {
            view.setTag(null);
            view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterNEWS2 = false;
        }
    }

    /**
     * Resets each given action to unselected and clears its flag. A null view is skipped and its
     * flag is left as it was.
     */
    void clearAll(View viewAllergy, View viewDnacpr, View viewFluid, View viewIncident, View viewNews2) {
        if (viewAllergy != null) {
            viewAllergy.setTag(null);
            viewAllergy.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterAllergies = false;
        }

        if (viewDnacpr != null) {
            viewDnacpr.setTag(null);
            viewDnacpr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterDNACPR = false;
        }

        if (viewFluid != null) {
            viewFluid.setTag(null);
            viewFluid.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterFluid = false;
        }

        if (viewIncident != null) {
            viewIncident.setTag(null);
            viewIncident.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterIncident = false;
        }

        if (viewNews2 != null) {
            viewNews2.setTag(null);
            viewNews2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            MobiApplication.isFilterNEWS2 = false;
        }
    }

    /**
     * Re-marks actions whose static flag is still set, for example on a rebuilt view. It only
     * turns on. Views whose flag is false are left as they are, and null views are skipped.
     */
    void restortFilterSelections(View viewAllergy, View viewDnacpr, View viewFluid, View viewIncident, View viewNews2) {
        if (MobiApplication.isFilterAllergies && viewAllergy != null) {
            viewAllergy.setTag(TAG);
            viewAllergy.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterDNACPR && viewDnacpr != null) {
            viewDnacpr.setTag(TAG);
            viewDnacpr.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterFluid && viewFluid != null) {
            viewFluid.setTag(TAG);
            viewFluid.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterIncident && viewIncident != null) {
            viewIncident.setTag(TAG);
            viewIncident.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
        if (MobiApplication.isFilterNEWS2 && viewNews2 != null) {
            viewNews2.setTag(TAG);
            viewNews2.setBackgroundColor(getResources().getColor(R.color.selectedAction));
        }
    }
}
