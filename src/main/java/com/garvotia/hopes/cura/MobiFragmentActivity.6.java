package com.garvotia.hopes.cura;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CheatSheet;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CustomRefreshMenu;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.assessment.residentassessmentform.ViewHelper;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Base activity that builds the custom action-bar header. With a resident it shows the profile
 * header; without one it shows the staff header. It also handles the dashboard, confirmation,
 * web-service and quick-link callbacks.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,  WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

    /**
     * Static, so every instance shares these two views. Each call to getTitleBarCustomView with a
     * resident points them at the newest header, and the last one built wins.
     */
    public static TextView patientName;
    public static TextView patientNamePortrait;

    String titleText;

    TextView title;
    TextView subTitle;
    ImageView photo;
    View menuSubMenu;
    View roomLayout;
    TextView roomInfo;
    Button exitRoom;

    /**
     * Only getResidentListTitleBarCustomViewOld assigns this field. getTitleBarCustomView uses a
     * local of the same name and leaves the field unchanged.
     */
    public View actionDashboard;

    /**
     * Inflates and wires a new header on every call. A non-null resident selects
     * actionbar_profile_info_v3; null selects actionbar_staff. Any exception while building
     * returns null instead of a partial view, so callers must handle null.
     */
    protected View getTitleBarCustomView(final PatientProfile theResident) {
        View headerView;
        if (theResident != null) {
            try {
                LayoutInflater li = this.getLayoutInflater();
                headerView = li.inflate(R.layout.actionbar_profile_info_v3, null);
                title = (TextView) headerView.findViewById(R.id.title);
                subTitle = (TextView) headerView.findViewById(R.id.subTitle);

                menuSubMenu = (View) headerView.findViewById(R.id.menuSubMenu);
                roomLayout = (View) headerView.findViewById(R.id.roomLayout);
                photo = (ImageView) headerView.findViewById(R.id.photo);
                roomInfo = (TextView) headerView.findViewById(R.id.roomInfo);
                exitRoom = (Button) headerView.findViewById(R.id.exitRoom);
                // Must follow the findViewById calls above, because the room views it may use are
                // the fields assigned just before.
                bindRoomLayout();

                CommonUtils.showServerEnvironmentShort(headerView.findViewById(R.id.includeLayoutServerEnvironment));

                TextView rightTitle = (TextView) headerView.findViewById(R.id.rightTitle);
                TextView rightTitleBranch = (TextView) headerView.findViewById(R.id.rightTitleBranch);
                TextView rightTitleRole = (TextView) headerView.findViewById(R.id.rightTitleRole);

                ImageView leftDrawer = (ImageView) headerView.findViewById(R.id.leftDrawer);
                ImageView rightDrawer = (ImageView) headerView.findViewById(R.id.rightDrawer);

                ImageView patientPhoto = (ImageView) headerView.findViewById(R.id.patientPhoto);
                RelativeLayout headerLayout = (RelativeLayout) headerView.findViewById(R.id.headerLayout);

                patientName = (TextView) headerView.findViewById(R.id.patientName);
                patientNamePortrait = (TextView) headerView.findViewById(R.id.patientNamePortrait);

                final TextView patientSubInfo = (TextView) headerView.findViewById(R.id.patientSubTitle);

                // This local ImageView is separate from the public actionDashboard field, which
                // keeps whatever value it had.
                ImageView actionDashboard = (ImageView) headerView.findViewById(R.id.actionDashboard);
                ImageView actionTimeLine = (ImageView) headerView.findViewById(R.id.actionTimeLine);
                ImageView actionAboutMe = (ImageView) headerView.findViewById(R.id.actionAboutMe);
                ImageView goldStandardLayout = (ImageView) headerView.findViewById(R.id.goldStandard);
                ImageView actionAllergies = (ImageView) headerView.findViewById(R.id.actionAllergies);

                ImageView actionDNCPR = (ImageView) headerView.findViewById(R.id.actionDNCPR);
                ImageView actionFluidBalance = (ImageView) headerView.findViewById(R.id.actionFluidBalance);
                ImageView actionIncident = (ImageView) headerView.findViewById(R.id.actionIncident);

                ImageView actionNEWS = (ImageView) headerView.findViewById(R.id.actionNEWS);

                leftDrawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLeftDrawer();
                    }
                });
                rightDrawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRightDrawer();
                    }
                });

                if(theResident != null) {
                    if (theResident.isInCriticalList()){
                        headerLayout.setBackgroundResource(R.color.maroon);
                    }else {
                        headerLayout.setBackgroundResource(R.color.hopes_blue);
                    }
                }
                // The placeholder is set first. It stays when there is no photo and shows until
                // the background loader replaces it.
                patientPhoto.setImageResource(R.drawable.imageplaceholderperson);
                if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
                    LoadEncryptedImage photoLoader = new LoadEncryptedImage(this, theResident.patientPhoto, patientPhoto);
                    // Runs on the shared image-download pool, so the header returns before the
                    // photo arrives.
                    photoLoader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
                final String strPatientName =  CommonFunctions.convertToString(theResident.getPatientName());
                patientName.setText(strPatientName);
                patientNamePortrait.setText(strPatientName);

                String  strNRIC = CommonFunctions.convertToString(theResident.getNricNumber());
                String strDOB = "";
                if(!Strings.isEmptyOrWhitespace(theResident.getPatientDOB())) {
                    strDOB = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident.getPatientDOB()), CommonFunctions.getUserDateFormat());
                }
                // Defaults to the "ID No: " label and the NRIC. A non-blank IDLabel or IDNumber on
                // the resident replaces each one independently.
                String idLabelString = "ID No: ";
                String idNumberString = strNRIC;
                if (!Strings.isEmptyOrWhitespace(theResident.IDLabel)) {
                    idLabelString = theResident.IDLabel;
                }
                if (!Strings.isEmptyOrWhitespace(theResident.IDNumber)) {
                    idNumberString = theResident.IDNumber;
                }
                // sb collects the HTML shown in the info dialog, while patientSubInfo gets the
                // matching one-line plain text. Each field added to one is added to the other in
                // the same order.
                StringBuilder sb = new StringBuilder();
                // Singapore builds put the account type first in both texts.
                if (MobiApplication.countryCodeSG) {
                    String accountType = CommonUtils.convertString(theResident.getPatientAccountType());
                    patientSubInfo.setText("Account Type: " + accountType  + " " + idLabelString + idNumberString + "   DOB: " + strDOB);
                    sb.append("<b>Account Type: </b>" + accountType);
                    sb.append("<br>");
                } else {
                    patientSubInfo.setText(idLabelString + idNumberString + "   DOB: " + strDOB);
                }
                sb.append("<b>" + idLabelString + "</b>" + idNumberString);
                sb.append("<br>");
                sb.append("<b>DOB: </b>" + strDOB);
                sb.append("<br>");

                // Category "HC" (any case) appends the address with branch distance; any other
                // category appends the room. A blank category appends neither to the one-line
                // text.
                if(!Strings.isEmptyOrWhitespace(theResident.PatientCategoryCode)) {
                    if ("HC".equalsIgnoreCase(theResident.PatientCategoryCode)) {
                        // A blank distance string becomes 0 before conversion, so it shows as 0
                        // rather than failing to parse.
                        double distance = KtCommonUtils.metersToMiles(Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles));
                        String address = "Address : " + theResident.getAddress() + "(" + CommonUtils.convertString(distance) + " miles away from Branch" + ")";
                        patientSubInfo.setText(patientSubInfo.getText() + "  " + address);
                    } else {
                        String roomNo = "Room No : " + theResident.getPatientBed();
                        patientSubInfo.setText(patientSubInfo.getText() + "  " + roomNo);
                    }
                }
                String userMapLocation = "http://maps.google.com/maps?q=";
                // Spaces become '+' to form the maps query. If getAddress() returns null, this
                // throws and the whole header returns null.
                String strParsedAddress = theResident.getAddress().replaceAll(" ","+");
                userMapLocation = "<a href=" + userMapLocation + strParsedAddress + ">" + theResident.getAddress() + "</a>";

                double distance = KtCommonUtils.metersToMiles(Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles));
                // The HTML always includes the linked address, but adds the distance only for
                // category "HC".
                String address = "HC".equalsIgnoreCase(theResident.PatientCategoryCode) ? "<b>Address : </b>" + userMapLocation + "(" + CommonUtils.convertString(distance) + " miles away from Branch" + ")"
                                                                                        : "<b>Address : </b>" + userMapLocation;
                sb.append(address);
                sb.append("<br>");
                    String branchText = "<b>Branch/Location : </b>" + theResident.getBranchName();
                    sb.append(branchText);
                    sb.append("<br>");
                    String branch = "  Branch/Location : " + theResident.getBranchName();
                    patientSubInfo.setText(patientSubInfo.getText() + branch);

                    String wardText = "<b>Area/Ward : </b>" + theResident.getPatientWard();
                    sb.append(wardText);
                    sb.append("<br>");
                    String ward = "  Area/Ward : " + theResident.getPatientWard();
                    patientSubInfo.setText(patientSubInfo.getText() + ward);

                    String roomBedText = "<b>Room/Bed No : </b>" + theResident.getPatientBed();
                    sb.append(roomBedText);
                    sb.append("<br>");
                // Singapore builds add the RAF category last. It is the one entry without a
                // trailing "<br>".
                if (MobiApplication.countryCodeSG) {
                    String catText = "RAF " + ViewHelper.convertCategoryName(CommonUtils.convertInteger(theResident.rafCategory));
                    patientSubInfo.setText(patientSubInfo.getText() + "  " + catText);
                    sb.append("<b>RAF Category : </b>" + ViewHelper.convertCategoryName(CommonUtils.convertInteger(theResident.rafCategory)));
                }
                final StringBuilder finalSb = sb;
                // The captured builder is read when the user clicks, so the dialog shows exactly
                // the text built above.
                patientSubInfo.setOnClickListener(v -> KtCommonUtils.showInfoDialog(this, finalSb.toString(), null));

                // With no view permission, About Me is hidden. With permission, UK builds show it;
                // other builds keep the layout default until the Singapore block below.
                if (!PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")
                        && !PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")) {
                    actionAboutMe.setVisibility(View.GONE);
                } else if (MobiApplication.countryCodeUK) {
                    actionAboutMe.setVisibility(View.VISIBLE);
                }

                // The title is read at click time, so later title changes show in the dialog.
                title.setOnClickListener(v -> KtCommonUtils.showInfoDialog(this, CommonUtils.convertString(title.getText().toString()), null));

                bindRoleAndBranch(rightTitle, rightTitleBranch, rightTitleRole);

                actionDashboard.setOnClickListener(view -> {
                    Intent dashboardIntent = new Intent(getBaseContext(), ResidentDashboardActivity.class);
                    dashboardIntent.putExtra("THE_RESIDENT", theResident);
                    // CLEAR_TOP finishes any activities above an existing
                    // ResidentDashboardActivity in the task and brings that one forward, instead
                    // of stacking a second copy.
                    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboardIntent);
                });
                actionTimeLine.setOnClickListener(v -> {
                    TimeLineDialogV2.Companion.getInstance(theResident).show(getSupportFragmentManager(), TimeLineDialogV2.Companion.getTAG());
                });
                actionAboutMe.setOnClickListener(v -> AboutMeSingleEntryDialog.newInstance(theResident).show(getSupportFragmentManager()));

                // Hidden by default. It is shown only when GSFID is positive and matches a GSF
                // lookup entry.
                goldStandardLayout.setVisibility(View.GONE);
                if (theResident.GSFID > 0) {
                    for (MasterLookup lookup: KtCommonUtils.getMasterLookUpGSF(this)){
                        // Only the first matching lookup is applied, then the loop stops.
                        if(lookup.MasterLookupID == (theResident.GSFID)) {
                            // Visibility is set before the color is parsed. If ColorCode does not
                            // parse, the badge stays visible with its default background, GSFName
                            // is not assigned, and the exception is swallowed.
                            try {
                                goldStandardLayout.setVisibility(View.VISIBLE);
                                goldStandardLayout.setBackgroundColor(Color.parseColor(lookup.ColorCode));
                                // Stored on the resident so the long-press toast below can show
                                // the name.
                                theResident.GSFName = lookup.MasterLookupName;
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }

                goldStandardLayout.setOnClickListener(v -> {
                    LinkOpener.openScreen(this, this, theResident, "TABL_R_RESIDENTSDETAIL_BIODATA", 0);
                });

                actionDashboard.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, "Dashboard", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                actionTimeLine.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, "Time Line", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                actionAboutMe.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Toast.makeText(MobiFragmentActivity.this, "About Me", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                goldStandardLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // GSFName may be null when no lookup matched; convertString turns it into
                        // display text here.
                        Toast.makeText(MobiFragmentActivity.this, CommonUtils.convertString(theResident.GSFName), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });

                actionAllergies.setOnClickListener(v -> KtCommonUtils.showAllergiesDialog(this, theResident, true));

                actionDNCPR.setOnClickListener(v -> KtCommonUtils.showDNACPRDialog(this, theResident, true));

                actionFluidBalance.setOnClickListener(v -> KtCommonUtils.showFluidBalanceDialog(this, theResident, true));

                actionIncident.setOnClickListener(v -> KtCommonUtils.showIncidentsDialog(this, theResident, true));

                actionNEWS.setOnClickListener(v -> KtCommonUtils.showNEWS2Dialog(this, theResident, true));
                // setBackgroundTintList exists only from API 21, so older devices keep the
                // untinted NEWS icon.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int LEVEL_LESS_OR_EQUAL_TO_4 = 1;
                    int LEVEL_MINIMUM_FREQ_5 = 2;
                    int LEVEL_MORE_THAN_FREQ_5 = 3;
                    int LEVEL_CONTINUOUS = 4;

                    // The level from getNEWS2Level selects one of four tints (1 to 4). Any other
                    // value leaves the tint unchanged.
                    int news2Level = KtCommonUtils.getNEWS2Level(theResident.NEWS2Level);
                    if(news2Level == LEVEL_LESS_OR_EQUAL_TO_4) {
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_less_freq));
                    } else if(news2Level == LEVEL_MINIMUM_FREQ_5){
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_minimum_freq_2));
                    } else if(news2Level == LEVEL_MORE_THAN_FREQ_5){
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_more_than_minimum_freq));
                    } else if(news2Level == LEVEL_CONTINUOUS){
                        actionNEWS.setBackgroundTintList(this.getResources().getColorStateList(R.color.news_continuous_freq));
                    }
                }

                ImageView menuRefresh = (ImageView) headerView.findViewById(R.id.menuRefresh);
                ImageView menuNotification = (ImageView) headerView.findViewById(R.id.menuNotification);
                ImageView menuHome = (ImageView) headerView.findViewById(R.id.menuHome);
                ImageView menuMicrophone = (ImageView) headerView.findViewById(R.id.menuMicrophone);
                ImageView menuSearch = (ImageView) headerView.findViewById(R.id.menuSearch);
                ImageView menuMore = (ImageView) headerView.findViewById(R.id.menuMore);

                menuRefresh.setOnClickListener(v -> {
                    // Refresh is routed through onOptionsItemSelected so it takes the same path as
                    // a real refresh menu item.
                    onOptionsItemSelected(new CustomRefreshMenu());
                });

                menuNotification.setOnClickListener(v -> {
                    showNotificationPopupWindow(v);
                });

                menuHome.setOnClickListener(v -> {
                    handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
                });

                menuMicrophone.setOnClickListener(v -> {
                    startSpeectRecognition();
                });
                menuSearch.setOnClickListener(v -> {
                    AppUtils.showSearchDialog(this.getSupportFragmentManager(), "");
                });

                menuMore.setOnClickListener(v -> {
                    showCustomMoreMenu(v);
                });

                // Singapore-only builds hide DNACPR, About Me, GSF and NEWS. This block must stay
                // after the visibility settings above so it overrides them.
                if (!MobiApplication.countryCodeUK && MobiApplication.countryCodeSG) {
                    if (actionDNCPR != null)
                        actionDNCPR.setVisibility(View.GONE);
                    if (actionAboutMe != null)
                        actionAboutMe.setVisibility(View.GONE);
                    if (goldStandardLayout != null)
                        goldStandardLayout.setVisibility(View.GONE);
                    if (actionNEWS != null)
                        actionNEWS.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any failure while building the resident header gives the caller null, not a
                // partial view.
                return null;
            }
        } else {
            // The staff header has no resident widgets and no left drawer. Only the shared top-bar
            // buttons are wired.
            try {
                LayoutInflater li = this.getLayoutInflater();
                headerView = li.inflate(R.layout.actionbar_staff, null);

                title = (TextView) headerView.findViewById(R.id.title);

                menuSubMenu = (View) headerView.findViewById(R.id.menuSubMenu);
                roomLayout = (View) headerView.findViewById(R.id.roomLayout);
                photo = (ImageView) headerView.findViewById(R.id.photo);
                roomInfo = (TextView) headerView.findViewById(R.id.roomInfo);
                exitRoom = (Button) headerView.findViewById(R.id.exitRoom);
                bindRoomLayout();

                CommonUtils.showServerEnvironmentShort(headerView.findViewById(R.id.includeLayoutServerEnvironment));

                TextView rightTitle = (TextView) headerView.findViewById(R.id.rightTitle);
                TextView rightTitleBranch = (TextView) headerView.findViewById(R.id.rightTitleBranch);
                TextView rightTitleRole = (TextView) headerView.findViewById(R.id.rightTitleRole);

                // Looked up as a plain View, because only a click listener is needed.
                View rightDrawer = (View) headerView.findViewById(R.id.rightDrawer);

                bindRoleAndBranch(rightTitle, rightTitleBranch, rightTitleRole);

                rightDrawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRightDrawer();
                    }
                });

                ImageView menuRefresh = (ImageView) headerView.findViewById(R.id.menuRefresh);
                ImageView menuNotification = (ImageView) headerView.findViewById(R.id.menuNotification);
                ImageView menuHome = (ImageView) headerView.findViewById(R.id.menuHome);
                ImageView menuMicrophone = (ImageView) headerView.findViewById(R.id.menuMicrophone);
                ImageView menuSearch = (ImageView) headerView.findViewById(R.id.menuSearch);
                ImageView menuMore = (ImageView) headerView.findViewById(R.id.menuMore);

                menuRefresh.setOnClickListener(v -> {
                    onOptionsItemSelected(new CustomRefreshMenu());
                });

                menuNotification.setOnClickListener(v -> {
                    showNotificationPopupWindow(v);
                });

                menuHome.setOnClickListener(v -> {
                    handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
                });

                menuMicrophone.setOnClickListener(v -> {
                    startSpeectRecognition();
                });
                menuSearch.setOnClickListener(v -> {
                    AppUtils.showSearchDialog(this.getSupportFragmentManager(), "");
                });

                menuMore.setOnClickListener(v -> {
                    showCustomMoreMenu(v);
                });
            } catch (Exception ex) {
                // Same rule as the resident branch: a failure returns null.
                return null;
            }
        }
        // A non-blank titleText is pushed through updateHeader once the new title view exists.
        // This applies a title set before the header was built.
        try {
            if (!Strings.isEmptyOrWhitespace(titleText)) {
                updateHeader(titleText);
            }
            return headerView;
        } catch (Exception ex) {
            return null;
        }
    }

    @Deprecated
    protected View getResidentListTitleBarCustomViewOld(boolean isPendingResidentList, String elseTitle) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View headerView = inflater.inflate(R.layout.actionbar_profile_info_v2, null);
            title = (TextView) headerView.findViewById(R.id.title);
            subTitle = (TextView) headerView.findViewById(R.id.subTitle);
            TextView titleResidentList = (TextView) headerView.findViewById(R.id.titleResidentList);

            RelativeLayout actionBarAllergies = (RelativeLayout) headerView.findViewById(R.id.actionBarAllergies);
            RelativeLayout actionBarDNACPR = (RelativeLayout) headerView.findViewById(R.id.actionBarDNACPR);
            RelativeLayout actionBarFluidBalance = (RelativeLayout) headerView.findViewById(R.id.actionBarFluidBalance);
            RelativeLayout actionBarIncidents = (RelativeLayout) headerView.findViewById(R.id.actionBarIncidents);
            RelativeLayout actionBarNEWS = (RelativeLayout) headerView.findViewById(R.id.actionBarNEWS);

            ImageView imgPatientPhoto = (ImageView) headerView.findViewById(R.id.patientPhoto);
            RelativeLayout headerLayout = (RelativeLayout) headerView.findViewById(R.id.headerLayout);
            TextView patientSubInfo = (TextView) headerView.findViewById(R.id.patientSubInfo);
            TextView patientInfo = (TextView) headerView.findViewById(R.id.patientInfo);
            ImageView imgResidentPending = (ImageView) headerView.findViewById(R.id.imgResidentPending);

            actionDashboard = headerView.findViewById(R.id.actionDashboard);
            View actionTimeLine = headerView.findViewById(R.id.actionTimeLine);
            View actionAboutMe = headerView.findViewById(R.id.actionAboutMe);
            RelativeLayout goldStandardLayout = (RelativeLayout) headerView.findViewById(R.id.goldStandardLayout);

            // A list header shows no single resident, so the photo, info lines, header strip and
            // per-resident actions start hidden.
            imgPatientPhoto.setVisibility(View.GONE);
            patientSubInfo.setVisibility(View.GONE);
            patientInfo.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            actionDashboard.setVisibility(View.GONE);
            actionTimeLine.setVisibility(View.GONE);
            actionAboutMe.setVisibility(View.GONE);
            goldStandardLayout.setVisibility(View.GONE);

            // The list title appears only when the view exists and elseTitle is non-blank.
            // Otherwise it keeps its layout visibility.
            if (titleResidentList != null && !Strings.isEmptyOrWhitespace(elseTitle)) {
                titleResidentList.setVisibility(View.VISIBLE);
                titleResidentList.setText(CommonUtils.convertString(elseTitle));
            }
            // Long-press on each action-bar icon opens a dialog naming that icon. The trailing
            // newlines pad the dialog body.
            actionBarAllergies.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "Allergies" + "\n\n\n", null);
                return true;
            });

            actionBarDNACPR.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "DNACPR" + "\n\n\n", null);
                return true;
            });

            actionBarFluidBalance.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "Fluid Balance" + "\n\n\n", null);
                return true;
            });

            actionBarIncidents.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "Incidents" + "\n\n\n", null);
                return true;
            });

            actionBarNEWS.setOnLongClickListener(view -> {
                KtCommonUtils.showInfoDialog(this,   "NEWS 2" + "\n\n\n", null);
                return true;
            });

            // The pending marker gets a tooltip from the resident-label string. INVISIBLE, not
            // GONE, keeps its space so the layout does not shift between list types.
            if (isPendingResidentList) {
                imgResidentPending.setVisibility(View.VISIBLE);
                String tooltip = ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder);
                CheatSheet.setup(imgResidentPending, tooltip);
            }
            else
                imgResidentPending.setVisibility(View.INVISIBLE);

            // The login message is filled only for a logged-in user. Otherwise GSF and About Me
            // are hidden again, although both were already set to GONE above.
            if (AppUtils.isUserLoggedIn(this)) {
                TextView tv = (TextView) headerView.findViewById(R.id.lblLoginUserMessage);
                CommonUIFunctions.setLoginUserContent(tv, this);
            } else {
                goldStandardLayout.setVisibility(View.GONE);
                actionAboutMe.setVisibility(View.GONE);
            }

            return headerView;
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return null;
    }
}
