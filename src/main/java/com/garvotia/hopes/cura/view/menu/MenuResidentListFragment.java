/*
 * Shows the side menu for one resident: a header with photo, name, ward, bed and admission
 * details, a High Care switch, and a list of menu entries filtered by the user's tablet
 * permissions. onCreateView builds the list straight away if the resident-menu permissions are
 * already held in MobiApplication. If they are not, it requests them and builds the list in
 * onJSONResponse when the reply arrives. Picking an entry calls back the host activity through
 * OnMenuListSelectedListener, which onAttach requires. High Care changes go through
 * HighCareDialog, and the result is broadcast locally so other screens can refresh. The static
 * list builders let other screens get the same permission-filtered entries without creating this
 * fragment.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperStaff;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareRemark;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.model.FeaturePermissionDC;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.dashboard.HighCareDialog;
import com.garvotia.hopes.cura.view.dashboard.MyObservable;
import com.garvotia.hopes.cura.view.dashboard.ResidentMedicalHistoryDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Besides showing the menu, the fragment is the JSONWebServiceInterface callback for the
 * permission request it sends, so the JSON callbacks below only handle request number 23.
 */
public class MenuResidentListFragment extends MobiFragment implements JSONWebServiceInterface{
    /**
     * Used both as a log-style name and as the tag when the medical-history and info dialogs are
     * shown.
     */
    public static final String TAG = "MenuResidentListFragment";
    TextView txtPatientName, txtPatientId, txtTobeAddressed;
    TextView lblWard, lblBed, lblHighCare;
    TextView txtTime, labelWardNumber, labelBedNumber;
    LinearLayout llDrawerFullPanel;
    LinearLayout leftLayout;
    ImageView imgPofilePhoto, residentInfo, residentInfoHigh;
    RelativeLayout rlNotificationLevel;
    /**
     * Main-menu labels shown by MenuMainListAdapter; index i here matches index i in menuIconArray
     * and menuColorArray, so the three lists must always be filled together.
     */
    ArrayList<String> menuList; //MenuList
    ArrayList<User> careGiverList;
    /**
     * Drawable ids, parallel to menuList; createMenuGroupList adds exactly one icon for every
     * label it adds.
     */
    List<Integer> menuIconArray; //MenuIconList
    List<Integer> menuColorArray; //MenuColorList
    /**
     * Recreated on each bindResidentMenuList call; listenerMainMenu reads the clicked label back
     * from it by position.
     */
    MenuMainListAdapter menuMainListAdapter;
    MenuSubListAdapter menuSubListAdapter;
    /**
     * Read from the arguments in onCreate; most of the header, the High Care switch and the info
     * dialogs read it, and the High Care callbacks update its critical flag in place.
     */
    PatientProfile theResident;
    /**
     * When true the fragment is in its read-only mode: the left menu panel is hidden, the
     * discharged text is shown and createMenuGroupList leaves the menu empty.
     */
    boolean isHideAllMenu;
    ListView lvListMain, lvListSub;
    /**
     * Set in onAttach from the host activity; selectMenu forwards every chosen label through it,
     * so it must be set before any menu click.
     */
    OnMenuListSelectedListener mMenuSelectedListener;
    Map<String, List<String>> menuCollection;
    List<String> subMenuList;
    FeaturePermissionDC residentitem;
    SwitchCompat highCareStatus;
    TextView dischargedInfoText;
    /**
     * Observers registered in onCreateView open HighCareDialog whenever this observable notifies
     * them.
     */
    MyObservable observable = new MyObservable();

    /**
     * Factory for the normal mode; since EXTRA_ARGUMENT1 is not put, Bundle.getBoolean in onCreate
     * yields false, so the full menu is shown.
     */
    public static MenuResidentListFragment newInstance(PatientProfile theResident) {
        MenuResidentListFragment fragment = new MenuResidentListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory that also sets the read-only flag; passing true hides the whole menu panel and shows
     * the discharged message instead.
     */
    public static MenuResidentListFragment newInstance(PatientProfile theResident, boolean isHideAllMenu) {
        MenuResidentListFragment fragment = new MenuResidentListFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean("EXTRA_ARGUMENT1", isHideAllMenu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through this no-argument constructor and then restores the
     * arguments Bundle, which is why the resident travels in arguments rather than constructor
     * parameters.
     */
    public MenuResidentListFragment() {

    }

    /**
     * Needs the arguments set by one of the newInstance factories; a fragment created without them
     * fails here when getArguments() returns null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
            isHideAllMenu = getArguments().getBoolean("EXTRA_ARGUMENT1");
    }

    /**
     * Fails fast with a ClassCastException if the host does not implement
     * OnMenuListSelectedListener, because selectMenu calls that listener with no null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mMenuSelectedListener = (OnMenuListSelectedListener) activity;        //the host activity must implement this interface
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
        }
    }

    /**
     * Order matters here: the list and notification views are looked up before the permission
     * check, because bindResidentMenuList (called now or later from onJSONResponse) uses
     * lvListMain and rlNotificationLevel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_list, container, false);
        setLabels();
        lvListMain = (ListView) view.findViewById(R.id.lvListMain);
        lvListSub = (ListView) view.findViewById(R.id.lvListSub);
        llDrawerFullPanel = (LinearLayout) view.findViewById(R.id.llDrawerFullPanel);
        rlNotificationLevel = (RelativeLayout) view.findViewById(R.id.rlNotificationBorder);
        // Only the drawer panel's own background is cleared; the coloured notification border is
        // set separately in createMenuGroupList.
        llDrawerFullPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        highCareStatus = (SwitchCompat) view.findViewById(R.id.highCareStatus);

        // The medical-history dialog is shown with the child fragment manager, while the High Care
        // dialogs below use the activity's manager.
        View medicalHistory = view.findViewById(R.id.medicalHistory);
        medicalHistory.setOnClickListener(v -> {
            ResidentMedicalHistoryDialog.getInstance(theResident).show(getChildFragmentManager(), TAG);
        });
        leftLayout=(LinearLayout)view.findViewById(R.id.leftLayout);
        dischargedInfoText=(TextView) view.findViewById(R.id.dischargedInfoText);
        // Both panels are set explicitly in each branch, so the layout's default visibility never
        // decides which one the user sees.
        if (isHideAllMenu) {
            leftLayout.setVisibility(View.GONE);
            dischargedInfoText.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            dischargedInfoText.setVisibility(View.GONE);
        }
        // Permissions are held in a process-wide static; a null or empty list triggers a network
        // request (request number 23), and the menu stays empty until onJSONResponse binds it.
        if (MobiApplication.arrPermissionResidentMenu == null || MobiApplication.arrPermissionResidentMenu.size() == 0) {
            callTabletPermissionWebService();
        } else {
            bindResidentMenuList();
        }

        txtPatientName = (TextView) view.findViewById(R.id.txtResidentName);
        txtPatientId = (TextView) view.findViewById(R.id.txtResidentId);
        txtPatientId.setVisibility(View.GONE);  // resident id is not shown
        txtTobeAddressed = (TextView) view.findViewById(R.id.txtTobeAddressed);
        lblBed = (TextView) view.findViewById(R.id.lblBed);
        lblWard = (TextView) view.findViewById(R.id.lblWard);
        labelWardNumber = (TextView) view.findViewById(R.id.labelWardNumber);
        labelBedNumber = (TextView) view.findViewById(R.id.labelBedNumber);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        imgPofilePhoto = (ImageView) view.findViewById(R.id.imgMenuPhoto);
        residentInfo = (ImageView) view.findViewById(R.id.residentInfo);
        residentInfoHigh = (ImageView) view.findViewById(R.id.residentInfoHigh);
        // Tapping the High Care label opens the dialog with only the resident, unlike the switch
        // listener, which also passes the switch's current state.
        lblHighCare = view.findViewById(R.id.txtHighCare);
        lblHighCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighCareDialog.getInstance(theResident).show(getActivity().getSupportFragmentManager(), HighCareDialog.Companion.getTAG());
            }
        });
        // The notified argument is cast to String, so anything that notifies this observable must
        // pass a String or null; the value itself is not used.
        observable.addObserver((o, arg) -> {
            String callBackArg = (String) arg;
            HighCareDialog.getInstance(theResident).show(getActivity().getSupportFragmentManager(), HighCareDialog.Companion.getTAG());
        });
        // A long press on the photo offers add or remove from the High Care list; returning false
        // reports the long click as not consumed.
        imgPofilePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleAddRemoveInCriticalZone(v);
                return false;
            }
        });
        // The initial state is set before the listener is attached, so loading the saved flag does
        // not open the High Care dialog.
        highCareStatus.setChecked(theResident.isInCriticalList());
        // From here on, any user toggle goes through checkedChangeListener, which either reverts
        // the toggle or opens HighCareDialog.
        highCareStatus.setOnCheckedChangeListener(checkedChangeListener);
        updateLabels();
        setDetails();
        return view;
    }

    /**
     * Handles a user toggle of the High Care switch. Every programmatic revert below detaches the
     * listener, sets the state and reattaches it; without that detach, setChecked would call back
     * into this method and reopen the dialog or loop.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When the doctor's flag is set, the switch is put back to its previous state: the new
            // state is isChecked, so the old one is !isChecked.
            if (!canUpdateStatus(theResident.UpdatedByDoctor)) {
                highCareStatus.setOnCheckedChangeListener(null);
                highCareStatus.setChecked(!isChecked);
                highCareStatus.setOnCheckedChangeListener(checkedChangeListener);
                return;
            }
            // A non-null tag on the switch swallows exactly one change event: the tag is cleared
            // and no dialog is opened for that change.
            if (highCareStatus.getTag() != null) {
                highCareStatus.setTag(null);
                return;
            }
            // The callback is stored in a static field of HighCareDialog, so only the most
            // recently set callback is called; on finish it stores the result on the resident,
            // broadcasts it and syncs the switch without firing this listener again.
            HighCareDialog.callBack = new HighCareDialog.CallBack() {
                @Override
                public void onFinished(boolean inCriticalList) {
                    theResident.setInCriticalList(inCriticalList);
                    broadCastToRefresh(inCriticalList);
                    highCareStatus.setOnCheckedChangeListener(null);
                    highCareStatus.setChecked(inCriticalList);
                    highCareStatus.setOnCheckedChangeListener(checkedChangeListener);
                }
            };
            // The switch already shows the new state here, so the dialog is opened with the value
            // the user asked for, not the saved one.
            HighCareDialog.getInstance(theResident, highCareStatus.isChecked()).show(getActivity().getSupportFragmentManager(), HighCareDialog.Companion.getTAG());
        }
    };

    /**
     * Returns false, after showing the doctor alert, when CommonFunctions.isTrue accepts the given
     * flag; otherwise returns true and the caller may go on.
     */
    boolean canUpdateStatus(String status) {
        if (CommonFunctions.isTrue(status)) {
            showUpdatedByDoctorAlert();
            return false;
        }
        return true;
    }

    /**
     * A simple alert with one OK button that only dismisses it; it changes no state, so callers
     * must revert the switch themselves.
     */
    void showUpdatedByDoctorAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage("The doctor has updated the status as High Care, You cannot update the status.")
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Handles replies to the SOAP status update with reference number 13; the progress indicator
     * is hidden first on every reply, parse and error path, so it cannot stay on screen.
     */
    WebServiceInterface statusCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive resultString, String responseHashKey, int requestReferenceNumber) {
            hideProgressIndicator();
            // Replies for any other reference number are ignored except for hiding the progress
            // indicator.
            if (requestReferenceNumber == 13) {
                // On success the switch already shows the new state, so its current value is
                // copied to the resident and broadcast.
                if (responseStatus.isSuccess()) {
                    theResident.setInCriticalList(highCareStatus.isChecked());
                    broadCastToRefresh(highCareStatus.isChecked());
                    AppUtils.showToastTransactionStatusMessage(getContext(), "Status updated");
                } else if (!responseStatus.isSuccess() && CommonFunctions.convertToString(responseStatus.getMessage()).equals("E005")) {
                    showUpdatedByDoctorAlert();
                    highCareStatus.setOnCheckedChangeListener(null);
                    highCareStatus.setChecked(!highCareStatus.isChecked());
                    highCareStatus.setOnCheckedChangeListener(checkedChangeListener);
                } else if (!responseStatus.isSuccess()) {
                    highCareStatus.setOnCheckedChangeListener(null);
                    highCareStatus.setChecked(!highCareStatus.isChecked());
                    AppUtils.showToastTransactionStatusMessage(getContext(), "Cannot update the status");
                    highCareStatus.setOnCheckedChangeListener(checkedChangeListener);
                }
                // Set after every reply for request 13, success or failure, so the resident list
                // is flagged for a reload either way.
                SharedPreferenceUtils.setIsNeedToUpdateResidentList(getContext(), true);
            }
        }

        // Parse and error callbacks only hide the progress indicator; the switch is not reverted
        // on these paths.
        @Override
        public void onParse(int requestReferenceNumber, Response genericResponse) {
            hideProgressIndicator();
        }

        @Override
        public void onError(int requestReferenceNumber, MobiException mobiException) {
            hideProgressIndicator();
        }
    };

    /**
     * Sends a local broadcast with action ACTION_REFRESH_HIGH_CARE_STATUS and boolean extra
     * HIGH_CARE_STATUS; receivers must use LocalBroadcastManager to get it, since it does not go
     * through the system.
     */
    void broadCastToRefresh(boolean inCriticalList) {
        Intent intent = new Intent("ACTION_REFRESH_HIGH_CARE_STATUS");
        intent.putExtra("HIGH_CARE_STATUS", inCriticalList);
        // Limits the intent to this app's package.
        intent.setPackage(getContext().getPackageName());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Replaces the ward and bed caption texts with the values from the saved login user; with no
     * saved user the captions keep their layout text, which the resident info dialog falls back
     * to.
     */
    private void updateLabels() {
        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getContext());
        if (user != null) {
            labelWardNumber.setText(user.WardNumber);
            labelBedNumber.setText(user.BedNumber);
        }
    }

    /**
     * Registration is tied to the visible lifecycle: registered on resume, removed on pause, so
     * photo updates only refresh the header while the fragment is shown.
     */
    @Override
    public void onResume() {
        try {
            // Registered as not exported, so only broadcasts from this app with action
            // ACTION_RESIDENTPHOTOUPDATED reach the receiver; a failure is ignored and only means
            // the photo does not refresh.
            ContextCompat.registerReceiver(requireContext(), receiverResidentPhotoChange, new IntentFilter("ACTION_RESIDENTPHOTOUPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
        }
        super.onResume();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
     * ignores it, so onPause always reaches super.onPause().
     */
    @Override
    public void onPause() {
        try {
            getActivity().unregisterReceiver(receiverResidentPhotoChange);
        } catch (Exception ex) {
        }
        super.onPause();
    }

    /**
     * Updates the shared MenuResidentActivity label statics through ResourceStringHelper before
     * the menu is built, because createMenuGroupList and the static list builders add those
     * statics as menu labels; a failure leaves the earlier values in place.
     */
    void setLabels() {
        try {
            MenuResidentActivity.RESIDENT_DETAILS = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_DETAILS_PLACEHOLDER);
            MenuResidentActivity.RESIDENT_CONTACT_DETAILS = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_CONTACT_DETAILS_PLACEHOLDER);
            MenuResidentActivity.RESIDENT_LIST = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_LIST_PLACEHOLDER);
            MenuResidentActivity.RESIDENT_OF_THE_DAY = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENT_OF_THE_DAY);
            MenuResidentActivity.PETTY_CASH = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.PETTY_CASH);
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the three parallel lists and a new adapter each time; it is called from
     * onCreateView or after the permission reply, never both for one reply.
     */
    private void bindResidentMenuList() {
        createMenuGroupList();
        menuMainListAdapter = new MenuMainListAdapter(getActivity(), menuList, menuIconArray, menuColorArray);
        lvListMain.setAdapter(menuMainListAdapter);
        lvListMain.setOnItemClickListener(listenerMainMenu);
        lvListMain.setVerticalScrollBarEnabled(true);
    }

    /**
     * Sends the permission request with reference number 23 and this fragment as the callback; the
     * result arrives in onJSONResponse or onJSONError.
     */
    private void callTabletPermissionWebService() {
        RequestGetTabletUserPermission model = new RequestGetTabletUserPermission(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()));
        JSONWebService.doGetTabletUserPermission(23, MenuResidentListFragment.this, model);
    }

    /**
     * Builds a popup from menu_highcare_actions that shows only the action valid for the current
     * state, then forwards the chosen action as a label string to the host.
     */
    private void handleAddRemoveInCriticalZone(View view) {
        PopupMenu menu = new PopupMenu(getActivity(), view);
        menu.getMenuInflater().inflate(R.menu.menu_highcare_actions, menu.getMenu());
        // Exactly one item stays visible: a resident already in the critical list sees only
        // "remove", any other resident only "add".
        if (theResident.isInCriticalList()) {
            menu.getMenu().findItem(R.id.menu_add_to_highcare).setVisible(false);
        } else {
            menu.getMenu().findItem(R.id.menu_remove_from_highcare).setVisible(false);
        }
        // The chosen item is turned into a fixed label and handed to the host activity; any other
        // item id is ignored, and the click is always reported as handled.
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_to_highcare:
                        selectMenu("Add To High Care List");
                        break;
                    case R.id.menu_remove_from_highcare:
                        selectMenu("Remove From High Care List");
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Reloads the header photo whenever the ACTION_RESIDENTPHOTOUPDATED broadcast arrives while
     * registered.
     */
    public class MyReceiverResidentPhotoChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            displayPhoto();
        }
    }

    /**
     * One receiver instance per fragment, so the same object is given to both register and
     * unregister.
     */
    MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();

    /**
     * Shows the placeholder first and then, if the resident has a photo reference, starts an
     * asynchronous decrypting load into the same ImageView; without the placeholder a previous
     * photo would stay visible during the load or when there is no photo.
     */
    void displayPhoto() {
        try {
            if (theResident == null) {
                return;
            }
            // This line also resets the view when the photo reference is empty, for example after
            // the photo is removed.
            imgPofilePhoto.setImageResource(R.drawable.imageplaceholderperson);
            if (!CommonFunctions.isNullOrEmpty(theResident.patientPhoto)) {
                // Runs on the image-download pool, so several loads started by repeated broadcasts
                // can overlap and finish in any order.
                new LoadEncryptedImage(getActivity()
                        , theResident.patientPhoto, imgPofilePhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Fills the header from theResident and attaches the two info-icon listeners; any exception
     * stops the rest of the setup and is ignored, so later views keep their layout defaults.
     */
    private void setDetails() {
        try {
            if (theResident == null) {
                return;
            }
            displayPhoto();
            txtPatientName.setText(theResident.getPatientName());

            // The preferred form of address is shown as text and its row is hidden when empty, so
            // no blank line is left in the header.
            String addressedAs = CommonFunctions.convertToString(theResident.getPreferredFormOfAddress());
            txtTobeAddressed.setText(addressedAs);
            if (TextUtils.isEmpty(addressedAs)) {
                txtTobeAddressed.setVisibility(View.GONE);
            }
            // Admission date and total period stay "N/A" unless the resident has an admission
            // date.
            String strAdmissionDate = "N/A";
            String strTotalPeriod = "N/A";

            // The server admission date is converted to a client Calendar and used both for
            // txtTime and for the info dialog.
            if (!CommonFunctions.isNullOrEmpty(theResident.getAdmissionDate())) {
                Calendar clientDate = Calendar.getInstance();
                Calendar serverDOB= CommonUtils.convertServertoClient(theResident.getAdmissionDate());
                Calendar serverDateTime = serverDOB;
                // Whole days between now and admission, cut down by integer division; for example
                // 36 hours gives 1 day, and a future date gives a negative count.
                long diffInDays = (clientDate.getTimeInMillis() - serverDateTime.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                long diffInYears = diffInDays / 365;
                txtTime.setText(CommonUtils.getFormattedDate(serverDateTime, CommonFunctions.getUserDateFormat()));
                strAdmissionDate = CommonUtils.getFormattedDate(serverDOB, CommonFunctions.getUserDateFormat());
                // Years are counted as 365 days each, with no leap days: 800 days gives 800/365 =
                // 2 years and 800 - 730 = 70 days, shown as "2 years 70 days".
                long remDays = diffInDays - (diffInYears * 365);
                strTotalPeriod = String.valueOf(diffInYears + " years " + remDays + " days");
            }
            lblWard.setText(CommonFunctions.convertToString(theResident.getPatientWard()));
            lblBed.setText(CommonFunctions.convertToString(theResident.getPatientBed()));

            String strDOB = "N/A";
            // A DOB that is null, empty or only whitespace leaves "N/A"; otherwise it is parsed as
            // a server date-time and formatted in the user's date format.
            if (!Strings.isEmptyOrWhitespace(theResident.getPatientDOB())) {
                Calendar dob = CommonUtils.convertServerDateTimeStringToCalendar(theResident.getPatientDOB());
                strDOB = CommonUtils.getFormattedDate(dob, CommonFunctions.getUserDateFormat());
            }

            // Copied into effectively final locals so the click listener below can capture them;
            // they are computed once, when the header is set up.
            String finalStrDOB = strDOB;
            String finalAdmissionDate = strAdmissionDate;
            String finalTotalPeriod = strTotalPeriod;
            // Builds the info text at click time, so the High Care line shows the resident's
            // current flag while the dates show the values from setup.
            residentInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strCritical = theResident.isInCriticalList() ? "Yes" : "No";
                    ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getContext());
                    String infoMessage = "High Care (In Critical) : " + strCritical;
                    infoMessage += "\nAddress As : " + addressedAs;
                    // The ward and bed captions come from the saved login user when there is one,
                    // otherwise from the text the caption views show at that moment.
                    infoMessage += "\n" + (user != null ? user.WardNumber : labelWardNumber.getText()) + " : " + theResident.getPatientWard();
                    infoMessage += "\n" + (user != null ? user.BedNumber : labelBedNumber.getText()) + " : " + theResident.getPatientBed();
                    infoMessage += "\nDOB : " + finalStrDOB;
                    infoMessage += "\nAdmission Date : " + finalAdmissionDate;
                    infoMessage += "\nTotal Resident Period : " + finalTotalPeriod;
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", infoMessage, TAG, "OK");
                }
            });
            // Fetches the latest High Care remark for this resident and shows it with the
            // updater's name and date in an info dialog.
            residentInfoHigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local String shadows the highCareStatus switch field inside the
                    // listener; it holds "Yes" or "No" taken at click time, before the remark
                    // request starts.
                    String highCareStatus = theResident.isInCriticalList() ? "Yes" : "No";
                    showProgressIndicator();
                    // The dialog is shown from the async success callback, using the resident's
                    // reference number for the lookup.
                    KtCommonUtils.getHighCareRemark(requireActivity(), theResident.getPatientReferenceNo(), new KtCommonUtils.DataGetHighCareData() {
                        @Override
                        public void onSuccess(RespondGetHighCareRemark response) {
                            ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getContext());
                            careGiverList = MobiApplication.userList;
                            // The updater id from the reply is turned into a name with
                            // MobiApplication.userList, which is also kept in careGiverList.
                            String org_name = DataHelperStaff.getUserName(careGiverList, response.getResult().getUpdateBy());
                            String infoMessage = "High Care (In Critical) : " + highCareStatus;
                            infoMessage += "\nHigh Care Remark :  : " + response.getResult().getHighCareRemark();
                            String strUpdatedDate = CommonUtils.convertServertoClientCalendarDateStr(response.getResult().getUpdateDate());
                            infoMessage += "\nUpdated Date : " + strUpdatedDate;
                            infoMessage += "\nUpdated By : " + org_name;
                            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", infoMessage, TAG, "OK");
                        }
                    });
                    hideProgressIndicator();

                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Wraps one menu label as a quick-access link: LinkName is the shown label and LinkID the menu
     * name the host uses; every caller in this file passes the same string for both.
     */
    public static SharedDataModal.ResidentQuickAccessResidentLink getViewableResidentMenuItem(String linkName, String menuName) {
        SharedDataModal.ResidentQuickAccessResidentLink q = new SharedDataModal.ResidentQuickAccessResidentLink();
        q.LinkID = menuName;
        q.LinkName = linkName;
        q.LinkDescription = getLinkDescription(linkName);
        return q;
    }

    /**
     * Every link gets the same description from here, whatever the label.
     */
    private static String getLinkDescription(String linkName) {
        String desc = "";
        return desc;
    }

    /**
     * Returns the resident quick-access links in a fixed order; with showAll true every entry is
     * added whatever the permissions, otherwise each entry needs at least one of its listed
     * feature codes in the resident-menu permissions.
     */
    public static ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> getViewableResidentMenuList(boolean showAll) {
        ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> arrResidentQuickAccessResidentLinkAll = new ArrayList<>();

        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_ALERTS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Alerts", "Alerts"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENT")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Forms", "Forms"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")
                || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")
                || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")
                ) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Care Plan", "Care Plan"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_CARE_PASSPORT")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.CARE_PASSPORT, MenuResidentActivity.CARE_PASSPORT));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_COMPLAINTSFEEDBACK")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Comment & Feedback", "Comment & Feedback"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_CONSUMABLESISSUED")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Consumables Issued", "Consumables Issued"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_DASHBOARD")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Dashboard", "Dashboard"));
        }
        // One permission adds two links here, the daily progress report and its night-check form.
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_DAILYREPORT")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT));
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Daily Report (Night Check)", "Daily Report (Night Check)"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_DISCUSSION")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Discussion", "Discussion"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")
                ) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Final Wishes", "Final Wishes"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Fluid Balance", "Fluid Balance"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_HEALTH&SAFETYCHECK")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Health & Safety", "Health & Safety"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")|| PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT_2")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Incident Report", "Incident Report"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
                || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")
                ) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Medication", "Medication"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MENTALCAPACITY")) {
            // mental capacity has no menu entry
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_EVENTS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Events", "Events"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Meals", "Meals"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_SHOWER")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Shower", "Shower"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("NEWS 2", "NEWS 2"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_PROGRESSRECORD")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Progress Record", "Progress Record"));
        }
        // Petty cash uses the plain permission check, unlike the other entries in this list.
        if (showAll || PermissionHelper.ResidentMenuPlainCanView("TABL_R_PETTY_CASH")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.PETTY_CASH, MenuResidentActivity.PETTY_CASH));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, MenuResidentActivity.RESIDENT_CONTACT_DETAILS));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")
                ) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_DETAILS, MenuResidentActivity.RESIDENT_DETAILS));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_TODOLIST")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("To Do List", "To Do List"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Vital Signs+", "Vital Signs+"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Wound / Pain", "Wound / Pain"));
        }
        if (showAll || PermissionHelper.ResidentMenuCanView("TABL_R_PT_OT_FORMS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.PT_OT_FORMS, MenuResidentActivity.PT_OT_FORMS));
        }

        return arrResidentQuickAccessResidentLinkAll;
    }

    /**
     * Same idea for the general, not resident-specific, menu, checked with GeneralMenuCanView;
     * "Forms" and "Dashboard" are added whatever showAll or the permissions say.
     */
    public static ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> getViewableGeneralMenuList(boolean showAll) {
        ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> arrResidentQuickAccessResidentLinkAll = new ArrayList<>();

        // Added first, before any permission check, so it always heads the list.
        arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Forms", "Forms"));


        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_ALERTS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Alerts", "Alerts"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_CAREPLAN")
                || PermissionHelper.GeneralMenuCanView("TABL_R_DYNAMICCAREPLAN")
                || PermissionHelper.GeneralMenuCanView("TABL_R_NIGHTCAREPLAN")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Care Plan", "Care Plan"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_COMPLAINTSFEEDBACK")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Comment & Feedback", "Comment & Feedback"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_CONSUMABLESISSUED")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Consumables Issued", "Consumables Issued"));
        }
        // Added with no permission check, between the consumables and daily-report entries.
        arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Dashboard", "Dashboard"));
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_DAILYREPORT")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT));
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Daily Report (Night Check)", "Daily Report (Night Check)"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_DISCUSSION")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Discussion", "Discussion"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
                || PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                || PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
                || PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_WILL")
                || PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
                || PermissionHelper.GeneralMenuCanView("TABL_R_FINALWISHES_DNAR")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Final Wishes", "Final Wishes"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_HEALTH&SAFETYCHECK")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Health & Safety", "Health & Safety"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_INCIDENTREPORT") || PermissionHelper.GeneralMenuCanView("TABL_R_INCIDENTREPORT_2")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Incident Report", "Incident Report"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
                || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_SUMMARY")
                || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_HISTORY")
                || PermissionHelper.GeneralMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")
                ) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Medication", "Medication"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MENTALCAPACITY")) {
            // mental capacity has no menu entry
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MYDAIRY_EVENTS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Events", "Events"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MYDAIRY_MENU")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Meals", "Meals"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_MYDAIRY_SHOWER")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Shower", "Shower"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("NEWS 2", "NEWS 2"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_PROGRESSRECORD")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Progress Record", "Progress Record"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
                || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
                || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
                || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_CONTACT_DETAILS, MenuResidentActivity.RESIDENT_CONTACT_DETAILS));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
                || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
                || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
                || PermissionHelper.GeneralMenuCanView("TABL_R_PHOTOS")
                || PermissionHelper.GeneralMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")
                ) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem(MenuResidentActivity.RESIDENT_DETAILS, MenuResidentActivity.RESIDENT_DETAILS));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_TODOLIST")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("To Do List", "To Do List"));
        }

        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_VITALSIGNSPLUS")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Vital Signs+", "Vital Signs+"));
        }
        if (showAll || PermissionHelper.GeneralMenuCanView("TABL_R_BODYMAP")) {
            arrResidentQuickAccessResidentLinkAll.add(getViewableResidentMenuItem("Wound / Pain", "Wound / Pain"));
        }
        return arrResidentQuickAccessResidentLinkAll;
    }

    /**
     * Colours the notification border and fills the three parallel menu lists in display order;
     * each block adds one label, one icon and one style, so an added entry must add to all three
     * lists or the adapter's indexes will drift apart.
     */
    private void createMenuGroupList() {
        // The border turns maroon for a resident in the critical list and blue otherwise,
        // including when theResident is null.
        if (theResident != null && theResident.isInCriticalList()) {
            rlNotificationLevel.setBackgroundResource(R.color.maroon);
        } else {
            rlNotificationLevel.setBackgroundResource(R.color.hopes_blue);
        }
        // Fresh lists on every call, so a rebuild after new permissions never keeps entries from
        // an earlier build.
        menuList = new ArrayList<>();
        menuIconArray = new ArrayList<>();
        menuColorArray = new ArrayList<>();

        // Read-only mode returns here with empty lists, which gives an empty main menu while the
        // border colour above still applies.
        if (isHideAllMenu) {
            return;
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_ALERTS")) {
            menuList.add("Alerts");
            menuIconArray.add(R.drawable.ic_action_alert);
            menuColorArray.add(R.style.text_action_menu);
        }

        if (PermissionHelper.ResidentMenuCanView("TABL_R_CARE_PASSPORT")) {
            menuList.add(MenuResidentActivity.CARE_PASSPORT);
            menuIconArray.add(R.drawable.care_passport_v2);
            menuColorArray.add(R.style.text_action_menu);
        }

        if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")
                || PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")
                || PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")
                ) {
            menuList.add("Care Plan");
            menuIconArray.add(R.drawable.ic_action_care_plan);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_COMPLAINTSFEEDBACK")) {
            menuList.add("Comment & Feedback");
            menuIconArray.add(R.drawable.ic_action_complaints);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CONSUMABLESISSUED")) {
            menuList.add("Consumables Issued");
            menuIconArray.add(R.drawable.ic_action_consumable_issued);
            menuColorArray.add(R.style.text_action_menu);
        }

        // Dashboard is always shown, with no permission check.
        menuList.add("Dashboard");
        menuIconArray.add(R.drawable.ic_action_dashboard);
        menuColorArray.add(R.style.text_action_menu);

        if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILYREPORT")) {
            menuList.add(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT);
            menuIconArray.add(R.drawable.ic_action_daily_report);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_DISCUSSION")) {
            menuList.add("Discussion");
            menuIconArray.add(R.drawable.ic_action_discussion);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_EVENTS")) {
            menuList.add("Events");
            menuIconArray.add(R.drawable.ic_action_events);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_BODYDONATION")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_FUNERAL")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_AFTERTHE")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_SPECIALREQUEST")
                || PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")
                ) {
            menuList.add("Final Wishes");
            menuIconArray.add(R.drawable.ic_action_final_wishes);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")) {
            menuList.add("Fluid Balance");
            menuIconArray.add(R.drawable.ic_tab_fluid_balance);
            menuColorArray.add(R.style.text_action_menu);
        }

            // Forms is always shown, with no permission check, placed between Fluid Balance and
            // Health & Safety.
            menuList.add("Forms");
            menuIconArray.add(R.drawable.ic_action_assessment);
            menuColorArray.add(R.style.text_action_menu);
        if (PermissionHelper.ResidentMenuCanView("TABL_R_HEALTH&SAFETYCHECK")) {
            menuList.add("Health & Safety");
            menuIconArray.add(R.drawable.ic_action_h_and_s);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")|| PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT_2")) {
            menuList.add("Incident Report");
            menuIconArray.add(R.drawable.ic_action_incidentreport);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION")
                || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE")
                ) {
            menuList.add("Medication");
            menuIconArray.add(R.drawable.ic_action_medication);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
            menuList.add("Meals");
            menuIconArray.add(R.drawable.ic_action_meal);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
            menuList.add("NEWS 2");
            menuIconArray.add(R.drawable.ic_action_vital_signs);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_PROGRESSRECORD")) {
            menuList.add("Progress Record");
            menuIconArray.add(R.drawable.ic_action_chart);
            menuColorArray.add(R.style.text_action_menu);
        }
        // Petty cash uses the plain permission check, unlike the other main-menu entries.
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_PETTY_CASH")) {
            menuList.add(MenuResidentActivity.PETTY_CASH);
            menuIconArray.add(R.drawable.petty_cash);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_SHOWER")) {
            menuList.add("Shower");
            menuIconArray.add(R.drawable.ic_action_shower);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")
                ) {
            menuList.add(MenuResidentActivity.RESIDENT_CONTACT_DETAILS);
            menuIconArray.add(R.drawable.ic_action_resident_detail);
            menuColorArray.add(R.style.text_action_menu);
        }
        // The resident-details entry is added when any one of these four codes is viewable.
        if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")
                || PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")
                ) {
            menuList.add(MenuResidentActivity.RESIDENT_DETAILS);
            menuIconArray.add(R.drawable.icon_resident_detail);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_TODOLIST")) {
            menuList.add("To Do List");
            menuIconArray.add(R.drawable.ic_action_to_do_list);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
            //vital signs+ here
            menuList.add("Vital Signs+");
            menuIconArray.add(R.drawable.ic_action_vital_signs);
            menuColorArray.add(R.style.text_action_menu);
        }
        if (PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")) {
            //body map
            menuList.add("Wound / Pain");
            menuIconArray.add(R.drawable.ic_action_body_map);
            menuColorArray.add(R.style.text_action_menu);
        }
    }

    /**
     * Shows the given labels as a second list beside the main one; an empty list still makes the
     * sub list visible, with no rows.
     */
    private void loadSubMenus(ArrayList<String> subList) {
        menuSubListAdapter = new MenuSubListAdapter(getActivity(), subList);
        lvListSub.setAdapter(menuSubListAdapter);
        lvListSub.setOnItemClickListener(listenerSubMenu); //listener for the sub menu items
        lvListSub.setVisibility(View.VISIBLE);
    }

    /**
     * Single exit point for every menu choice; the host activity decides what screen the label
     * opens.
     */
    private void selectMenu(String param) {
        mMenuSelectedListener.onMenuSelected(param);
    }

    /**
     * Callbacks that come after the fragment has been detached are dropped, since binding the menu
     * needs an attached fragment and its views.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String responseToPass, int requestReferenceNumber) {
        if (!isAdded()) {
            return;
        }
        if (requestReferenceNumber == 23) {
            // Clearing first means a successful reply with no resident-menu module leaves the list
            // null, so the next onCreateView requests permissions again.
            MobiApplication.arrPermissionResidentMenu = null;
            if (responseStatus != null && responseStatus.isSuccess() && responseToPass != null) {
                // The reply body is parsed with Gson into modules; only the general-menu and
                // resident-menu module codes are kept, each replacing the matching static list in
                // MobiApplication.
                SDMPermission.ParserGetTemplate model = new Gson().fromJson(responseToPass, SDMPermission.ParserGetTemplate.class);
                if (model != null && model.Result != null) {
                    // If a module code appears more than once, the last one wins for that list.
                    for (SDMPermission.DataModelPermissionModule dataModelPermissionModule : model.Result) {
                        if (CommonFunctions.ifStringsSame(dataModelPermissionModule.moduleCode, "MO_TAB_GENMENU")) {
                            MobiApplication.arrPermissionGeneralMenu = dataModelPermissionModule.lstFeaturePermissionDC;
                        } else if (CommonFunctions.ifStringsSame(dataModelPermissionModule.moduleCode, "MO_TAB_RESMENU")) {
                            MobiApplication.arrPermissionResidentMenu = dataModelPermissionModule.lstFeaturePermissionDC;
                        }
                    }
                }
                // Runs after both static lists are set, because the role permission names come
                // from them; only then is the menu rebuilt from the new permissions.
                MobiApplication.initDynamicRolePermissionNames();
                bindResidentMenuList();
                // The raw reply is cached only after a successful parse and bind; failed replies
                // are neither cached nor bound.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, responseToPass, requestReferenceNumber, "", true);
            }
        }
    }

    /**
     * Nothing is parsed here for this fragment; the attached check only keeps the same guard as
     * the other callbacks.
     */
    @Override
    public void onJSONParse(int requestReferenceNumber, Response genericResponse) {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Web-service errors are shown to the user when an exception is given; the menu stays unbound,
     * so it is empty until the fragment is created again.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestReferenceNumber, MobiException mobiException) {
        if (!isAdded()) {
            return;
        }
        // A call with no exception shows nothing.
        if (mobiException != null) {
            CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiException);
        }
    }

    /**
     * Main-menu clicks either open a sub list built from permissions or, for any other label, mark
     * the row, hide the sub list and pass the label to the host.
     */
    AdapterView.OnItemClickListener listenerMainMenu = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String model = (String) menuMainListAdapter.getItem(position);
            // "Extras" does not call the host; it only fills the sub list with Laundry and
            // Personal Care Service when their codes allow.
            if (model.equals("Extras")) {
                ArrayList<String> arrSubList = new ArrayList<>();
                if (PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY")
                || PermissionHelper.ResidentMenuCanView("TABL_R_LAUNDRY_SUMMARY")
                        ) {
                    arrSubList.add("Laundry");
                }
                if (PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSERVICE")
                        || PermissionHelper.ResidentMenuCanView("TABL_R_GROOMINGSUMMARY")
                        ) {
                    arrSubList.add("Personal Care Service");
                }
                loadSubMenus(arrSubList);
            } else if (model.equals("Wound / Pain")) {
                // "Wound / Pain" opens a sub list instead of selecting; "Wound / Pain" itself is
                // listed again there under the same body-map permission, so it can still be
                // chosen.
                ArrayList<String> arrSubList = new ArrayList<>();
                // Turning-chart access is granted by either the regular or the plain check on the
                // same code.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")
                || PermissionHelper.ResidentMenuPlainCanView("TABL_R_BEDSORETURNING")
                        ) {
                    arrSubList.add("Repositioning / Turning Chart");
                }
                if (PermissionHelper.ResidentMenuCanView("TABL_R_S_SKIN_BUNDLE1")) {
                    arrSubList.add(MenuResidentActivity.S_SKIN_BUNDLE1);
                }
                if (PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")) {
                    arrSubList.add("Wound / Pain");
                }
                loadSubMenus(arrSubList);
            } else {
                // The row is marked checked and any open sub list is hidden before the host is
                // told, so the two lists do not show different choices.
                lvListMain.setItemChecked(position, true);
                lvListSub.setVisibility(View.GONE);
                selectMenu(model);
            }
        }
    };

    /**
     * Sub-list rows always select directly; the label comes from the adapter built in
     * loadSubMenus.
     */
    AdapterView.OnItemClickListener listenerSubMenu = new AdapterView.OnItemClickListener() {    //this is only for child
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int dataPosition, long rowId) {
            // The row is marked in the sub list only; the main list keeps its earlier checked row.
            lvListSub.setItemChecked(dataPosition, true);
            String model = (String) menuSubListAdapter.getItem(dataPosition);
            selectMenu(model);
        }
    };

    /**
     * Implemented by the host activity, as onAttach requires: onMenuSelected gets the exact label
     * string of the chosen main, sub or popup entry, and onMenuResumed is declared for the host to
     * implement.
     */
    public interface OnMenuListSelectedListener {
        void onMenuSelected(String menuName);

        void onMenuResumed();
    }
}
