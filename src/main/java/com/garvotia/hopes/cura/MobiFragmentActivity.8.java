package com.garvotia.hopes.cura;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dailyevent.crcattendance.CRCAttendanceResidentAppointmentDetailsFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.HashMap;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Base activity that hosts the left and right drawers and handles dashboard, confirmation-dialog,
 * web-service and quick-link callbacks. Its state is static, so it is shared by every instance and
 * by the fragments that read it.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {
    /**
     * Flipped on each successful response for method 13, so it must match the selected resident's
     * high-care state before the request is sent.
     */
    static boolean isHighCarePatient;
    public static Context context;
    /**
     * Null means no resident is selected. Methods that need one return early without changing
     * anything.
     */
    public static PatientProfile selectedResident;
    /**
     * These are static LiveData that fragments observe. Each broadcast replaces the whole map, so
     * a key missing from the latest map is absent, not false. setValue must be called on the main
     * thread.
     */
    public static final MutableLiveData<HashMap<String, Boolean>> liveDataFilters = new MutableLiveData<>();
    public static final MutableLiveData<HashMap<String, Boolean>> liveDataLocationViewSiwtch = new MutableLiveData<>();
    public static final MutableLiveData<HashMap<String, String>> liveDataFilterByDropDown = new MutableLiveData<>();
    public static final MutableLiveData<HashMap<String, Boolean>> liveRoomSortViewSiwtch = new MutableLiveData<>();

    /**
     * This and broadcastToFilterResidentsTasks publish to the same liveDataFilters, so whichever
     * runs last replaces the other's keys entirely.
     */
    void broadcastToFilterResidents(boolean isAllergies, boolean isDNACPR, boolean isFluidBalance, boolean isIncidents, boolean isNews) {
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_FILTER_BY_ALLERGIES", isAllergies);
        filter.put("PARAM_FILTER_BY_DNACPR", isDNACPR);
        filter.put("PARAM_FILTER_BY_FLUID_BALANCE", isFluidBalance);
        filter.put("PARAM_FILTER_BY_INCIDENTS", isIncidents);
        filter.put("PARAM_FILTER_BY_NEWS", isNews);
        liveDataFilters.setValue(filter);
    }

    void broadcastToFilterResidentsTasks(boolean isHighCare, boolean isOverDue, boolean isUpcoming, boolean isTransferred) {
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_FILTER_BY_HIGH_CARE", isHighCare);
        filter.put("PARAM_FILTER_BY_OVER_DUE_TASK", isOverDue);
        filter.put("PARAM_FILTER_BY_UPCOMING_TASK", isUpcoming);
        filter.put("PARAM_FILTER_BY_TRANSFERRED", isTransferred);
        liveDataFilters.setValue(filter);
    }

    /**
     * Publishes a map with only this key, so observers see none of the other filter keys after
     * this call.
     */
    void broadcastToShowTodayTasks() {
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_SHOW_TODAY_TASK", true);
        liveDataFilters.setValue(filter);
    }

    void showLocationView(boolean isShowLocationView) {
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_SHOW_LOCATION_VIEW", isShowLocationView);
        liveDataLocationViewSiwtch.setValue(filter);
    }
    void showRoomSortView(boolean isShowLocationView) {
        HashMap<String, Boolean> filter = new HashMap<>();
        filter.put("PARAM_ROOM_SORT_VIEW", isShowLocationView);
        liveRoomSortViewSiwtch.setValue(filter);
    }

    /**
     * Ward and bed go through CommonUtils.convertString before they are published.
     */
    void filterResidentsByDropDown(String ward, String bed) {
        HashMap<String, String> filter = new HashMap<>();
        filter.put("PARAM_FILTER_BY_WARD", CommonUtils.convertString(ward));
        filter.put("PARAM_FILTER_BY_BED", CommonUtils.convertString(bed));
        liveDataFilterByDropDown.setValue(filter);
    }

    @Override
    public void onDashboadSectionSelected(String menuClicked, PatientProfile theResident) {
        try {
            onMenuSelected(menuClicked, theResident);
        } catch (Exception ex) {
        }
    }

    /**
     * Only the mark-as-present action is handled. The fragment is looked up by the tag it was
     * added under, so the two tags must stay identical. If the fragment is not attached, nothing
     * happens. theActionCode must not be null because equals is called on it.
     */
    @Override
    public void onPositiveAction(String theActionCode) {
        if(theActionCode.equals(CRCAttendanceResidentAppointmentDetailsFragment.ACTIION_CONFIRMATION_MARK_AS_PRESENT)){
            CRCAttendanceResidentAppointmentDetailsFragment fragment = (CRCAttendanceResidentAppointmentDetailsFragment) getSupportFragmentManager().findFragmentByTag("CRCAttendanceResidentAppointmentDetailsFragment");
            if (fragment != null) {
                fragment.callWSSaveCRCAttandanceRecord();
            }
        }
    }

    /**
     * Rebuilds the left drawer for the current selectedResident, replacing any existing panel with
     * no back-stack entry and no animation. If no resident is selected, the drawer is left as it
     * is.
     */
    private void setupLeftMenuDrawer() {
        PatientProfile theResident = MobiFragmentActivity.selectedResident;
        if (theResident == null)
            return;
        MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
        addFragmentPanel(R.id.left_drawer, fragment, false,  "MenuResidentListFragment", false);
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject rootObject, SoapPrimitive responseObject, String browseResidentResponseObject, int methodID) {
        // Runs for every response, before the method ID is checked.
        hidePageProgress();

        if(methodID == 13) {
            if(selectedResident == null)
                return;

            // On success the local flag is flipped and written back to the resident, and the left
            // drawer is rebuilt so its menu shows the new high-care state.
            if(status.isSuccess()) {
                isHighCarePatient = !isHighCarePatient;
                selectedResident.setInCriticalList(isHighCarePatient);
                setupLeftMenuDrawer();
            }
            else {
                // A failure carrying message E005 gets a specific toast. Any other failure shows
                // nothing.
                if (!status.isSuccess() && CommonFunctions.convertToString(status.getMessage()).equals("E005")) {
                    AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this, "The doctor has update the status as High Care, Cannot update the status.");
                }
            }

            // Runs on both success and failure.
            AppUtils.dismissProgressDialog(getSupportFragmentManager());

            // Set whatever the outcome, so the resident list reloads and picks up the server's
            // state.
            SharedPreferenceUtils.setIsNeedToUpdateResidentList(MobiFragmentActivity.this, true);
        }
    }

    @Override
    public void onError(int methodId, MobiException ex) {
        // Errors only restore the page layout.
        hidePageProgress();
    }

    /**
     * replace removes whatever fragment is in frameID. The same tag names the fragment and its
     * back-stack entry, and findFragmentByTag uses it. Animations are given in enter, exit,
     * pop-enter, pop-exit order. commit is applied asynchronously and throws IllegalStateException
     * after the activity's state is saved.
     */
    public void addFragmentPanel(int frameID, Fragment fragment, boolean addbackstack, String tag, boolean enableAnimation){
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

        if(enableAnimation) {
            fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }

        fragTransaction.replace(frameID, fragment, tag);
        if(addbackstack)
            fragTransaction.addToBackStack(tag);
        fragTransaction.commit();
    }
    /**
     * Hides the progress overlay and menu header and shows the content. If any of the four views
     * is absent from the current layout, the method stops at that point and later visibility
     * changes are not applied.
     */
    protected void hidePageProgress()
    {
        try {
            FrameLayout fmContent = (FrameLayout) findViewById(R.id.content_frame);
            LinearLayout linearInner = (LinearLayout) findViewById(R.id.llInner);
            RelativeLayout rrProgressBar = (RelativeLayout)findViewById(R.id.rlProgress);
            RelativeLayout rrViewMenuHeader = (RelativeLayout)findViewById(R.id.rlViewMenuHeader);

            rrProgressBar.setVisibility(View.GONE);
            linearInner.setVisibility(View.VISIBLE);
            rrViewMenuHeader.setVisibility(View.GONE);
            fmContent.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
        }
    }

    protected void setupRightMenuDrawerForChild()
    {
        try
        {
            // The right drawer always holds the common-actions list, whatever resident is
            // selected.
            MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment");
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * With a null resident, neither the drawer nor the action bar is touched. Otherwise the action
     * bar's custom view is replaced with one built for this resident.
     */
    protected void setupLeftMenuDrawerForChild(PatientProfile theResident) {
        if (theResident == null)
            return;
        try {
            MenuResidentListFragment fragment = MenuResidentListFragment.newInstance(theResident);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, fragment, false, "MenuResidentListFragment");

            getAppActionBar().setDisplayShowCustomEnabled(true);
            View customView = getTitleBarCustomView(theResident);
            getAppActionBar().setCustomView(customView);
        } catch (Exception e) {
            AppUtils.showToastTransactionDebugErrors(context, e.getMessage());
        }
    }
    protected void disableLeftMenu() {
        try {
            // Unlocking every drawer first means a previous lock on the right drawer does not
            // persist. Only the left one is then locked closed.
            DrawerLayout dlSliderMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
            dlSliderMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            FrameLayout fmLeft = (FrameLayout) findViewById(R.id.left_drawer);
            dlSliderMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, fmLeft);
        } catch (Exception e) {
            AppUtils.showToastTransactionDebugErrors(context, e.getMessage());
        }
    }

    protected void closeAllMenu() {
        try {
            DrawerLayout dlSliderMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
            FrameLayout fmRight = (FrameLayout) findViewById(R.id.right_drawer);
            FrameLayout fmLeft = (FrameLayout) findViewById(R.id.left_drawer);

            //If Drawer_layout not found, no need to process further
            if (dlSliderMenu == null) {
                return;
            }
            if (fmRight != null) {
                dlSliderMenu.closeDrawer(fmRight);
            }
            if (fmLeft != null) {
                dlSliderMenu.closeDrawer(fmLeft);
            }
        } catch (Exception e) {
        }
    }


    protected void setMenuLabel(Menu menu)
    {
        try
        {
            MenuItem myResidentListMenu = menu.findItem(R.id.menu_residentlist);
            if(myResidentListMenu != null)
                myResidentListMenu.setTitle(ResourceStringHelper.getResidentLabelUpdatedString("My {RESIDENTPLACEHOLDER} List"));
        }
        catch (Exception ex)
        {
        }

    }

    void setActionBarResidentPhoto() {
        try {
            if (selectedResident == null)
                return;

            ImageView ivResidentPhoto = (ImageView) getAppActionBar().getCustomView().findViewById(R.id.ivResidentPhoto);
            RelativeLayout rlResidentPhoto = (RelativeLayout) getAppActionBar().getCustomView().findViewById(R.id.rlResidentPhoto);

            PatientProfile theResident = selectedResident;
            if(theResident != null && theResident.isInCriticalList()){
                // Maroon marks residents in the critical list. Everyone else gets the standard
                // blue.
                rlResidentPhoto.setBackgroundResource(R.color.maroon);
            }
            else {
                rlResidentPhoto.setBackgroundResource(R.color.hopes_blue);
            }
            // The placeholder is set first, so a previous resident's photo is not shown while the
            // new one decrypts.
            ivResidentPhoto.setImageResource(R.drawable.imageplaceholderperson);

            if (!CommonFunctions.isNullOrEmpty(selectedResident.patientPhoto)) {
                // Using the thread pool lets the image load in parallel instead of queuing behind
                // other AsyncTasks on the default serial executor.
                new LoadEncryptedImage(MobiFragmentActivity.this, selectedResident.patientPhoto, ivResidentPhoto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            setResidentActionBarCustomView(selectedResident);
        } catch (Exception ex) {
        }
    }

    /**
     * Receives any spoken phrase that neither menu handler recognised.
     */
    protected static ISpeachRecognizerHandler iSpeachRecognizerHandler;

    private void startSpeectRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
        // Recognition ends after 5000 ms of silence and returns up to 10 candidates.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.message_speechpromptfornavigationwithoutresident));
        try {
            // Request code 871 comes back in onActivityResult. This throws
            // ActivityNotFoundException when the device has no speech recognizer.
            startActivityForResult(intent, 871);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    private void handleSpeechRecognition(String speachInput) {
        // Null, empty or whitespace input is treated as a failed recognition.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(speachInput)) {
            handleSpeectRecognitionFailed();
            return;
        }

        AppUtils.showToastTransactionStatusMessage(this, speachInput);
        boolean isSpeechRecognized = false;

        // The side is chosen by MobiApplication.theSelectedResident, not by this class's
        // selectedResident.
        if (MobiApplication.theSelectedResident != null)
            isSpeechRecognized = handleSpeechRecognitionResidentSide(speachInput);
        else
            isSpeechRecognized = handleSpeechRecognitionGeneralSide(speachInput);

        // The fallback handler runs only when neither side matched the phrase.
        if (isSpeechRecognized == false) {
            if (MobiFragmentActivity.iSpeachRecognizerHandler != null) {
                try {
                    MobiFragmentActivity.iSpeachRecognizerHandler.HandleRecognizedSpeach(speachInput);
                } catch (Exception ex) {

                }
            }
        }
    }
    /**
     * Returns true when the phrase names a menu, even if permission is then refused, so the
     * fallback handler is not called. Returns false only for unmatched phrases.
     */
    private boolean handleSpeechRecognitionGeneralSide(String speachInput) {
        String menuItemSelectedName = "";
        String tableNameToCheckMenuPermission = "";
        // Grouped menus open directly when any sub-form is viewable; otherwise the permission message below is shown
        if (DataHelperSpeach.isSpeachStringSame(speachInput, "Health & Safety")) {
            menuItemSelectedName = "Health & Safety";
            tableNameToCheckMenuPermission = "TABL_G_H&SREGULATIONS&STANDARD";
            if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SREGULATIONS&STANDARD")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_HEALTH&SAFETYCHECKLIST")) {

                handleSelectedCommonAction("Health & Safety");
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "My Dashboard")) {
            menuItemSelectedName = "My Dashboard";
            tableNameToCheckMenuPermission = "TABL_G_DASHBOARD_MYDETAIL";
            if (PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYCONTACT")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYDETAIL")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYOWNNOTES")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_DASHBOARD_MYTRAININGPLAN")) {

                handleSelectedCommonAction("My Dashboard");
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Staff Training")) {
            menuItemSelectedName = "Staff Training";
            tableNameToCheckMenuPermission = "TABL_G_STAFFTRAINING_TRAINING";
            if (PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_TRAINING")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_INDUCTION")
                    || PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_ORIENTATION")) {

                handleSelectedCommonAction("Staff Training");
                return true;
            }
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Events")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_EVENTS";
            menuItemSelectedName = "Events";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Meals")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_MENU";
            menuItemSelectedName = "Meals";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Shower")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_SHOWER";
            menuItemSelectedName = "Shower";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Birthdays")) {
            tableNameToCheckMenuPermission = "TABL_G_CALENDAR_BIRTHDAY";
            menuItemSelectedName = "Birthdays";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Comment & Feedback")) {
            tableNameToCheckMenuPermission = "TABL_G_COMPLAINTSFEEDBACK";
            menuItemSelectedName = "Comment & Feedback";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Consumables Issued")) {
            tableNameToCheckMenuPermission = "TABL_G_CONSUMABLESISSUED";
            menuItemSelectedName = "Consumables Issued";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Day Care / Rehab")) {
            tableNameToCheckMenuPermission = "TABL_G_DAYCAREHAB";
            menuItemSelectedName = "Day Care / Rehab";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Appointments")
                || DataHelperSpeach.isSpeachStringSame(speachInput, "Doctor Appointment")) {
            tableNameToCheckMenuPermission = "TABL_G_DOCTORAPPOINTMENT";
            menuItemSelectedName = "Appointments";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Availability")) {
            tableNameToCheckMenuPermission = "TABL_G_DOCTORAVAILABILITY";
            menuItemSelectedName = "Availability";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Discussion")) {
            tableNameToCheckMenuPermission = "TABL_G_DISCUSSION";
            menuItemSelectedName = "Discussion";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Staff Handbook")) {
            tableNameToCheckMenuPermission = "TABL_G_EMPLOYEEHANDBOOK";
            menuItemSelectedName = "Staff Handbook";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Personal Care Service")) {
            tableNameToCheckMenuPermission = "TABL_G_GROOMINGSERVICE";
            menuItemSelectedName = "Personal Care Service";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Handover Note")) {
            tableNameToCheckMenuPermission = "TABL_G_HANDOVERNOTES";
            menuItemSelectedName = "Handover Note";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "How Do I")) {
            tableNameToCheckMenuPermission = "TABL_G_HOWDOI";
            menuItemSelectedName = "How Do I";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Location Dietary")) {
            tableNameToCheckMenuPermission = "TABL_G_LOCATIONDIETARYSUMMARY";
            menuItemSelectedName = "Location Dietary";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Medication Rounds") || DataHelperSpeach.isSpeachStringSame(speachInput, "Administer")) {
            tableNameToCheckMenuPermission = "TABL_G_MEDICATIONCONSUMPTION";
            menuItemSelectedName = "Administer";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Return Confirmation")) {
            tableNameToCheckMenuPermission = "TABL_G_MEDICATIONRETURNCONFIRMATION";
            menuItemSelectedName = "Return Confirmation";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Disposal")) {
            tableNameToCheckMenuPermission = "TABL_G_MEDICATIONDISPOSAL";
            menuItemSelectedName = "Disposal";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "My To Do List")) {
            tableNameToCheckMenuPermission = "TABL_G_MYTODOLIST";
            menuItemSelectedName = "My To Do List";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT)) {
            tableNameToCheckMenuPermission = "TABL_G_MYRESIDENTLIST";
            // The phrase is matched against the placeholder text, but the menu is opened by its
            // resolved label.
            menuItemSelectedName = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT);
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT)) {
            tableNameToCheckMenuPermission = "TABL_G_MYRESIDENTLIST_PENDING";
            menuItemSelectedName = ResourceStringHelper.getResidentLabelUpdatedString(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT);
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Repair & Maintenance")) {
            tableNameToCheckMenuPermission = "TABL_G_REPAIR&MAINTENANCE";
            menuItemSelectedName = "Repair & Maintenance";
        } else if (DataHelperSpeach.isSpeachStringSame(speachInput, "Transport / Ambulance")) {
            tableNameToCheckMenuPermission = "TABL_G_TRANSPORT&AMBULANCE";
            menuItemSelectedName = "Transport / Ambulance";
        }

        // Both values are set only when a branch matched. For grouped menus that reach here, the
        // single table checked has already failed, so the permission message follows.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(menuItemSelectedName) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(tableNameToCheckMenuPermission)) {
            boolean isView = false;

            isView = PermissionHelper.GeneralMenuCanView(tableNameToCheckMenuPermission);

            if (isView)
                handleSelectedCommonAction(menuItemSelectedName);
            else
                AppUtils.showToastTransactionStatusMessage(MobiFragmentActivity.this, getString(R.string.message_donthavepermissiontoviewform, speachInput));
            return true;
        }
        return false;
    }


}
