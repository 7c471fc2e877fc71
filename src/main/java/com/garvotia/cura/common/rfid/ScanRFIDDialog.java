/*
 * Runs a dialog that reads an RFID tag typed into a focused text field, finds the tagged resident
 * and offers a check-in panel, or lets the user pick a resident from a grid and save a tag for
 * them. The first lookup (request 22) and the reference-number lookup it leads to (request 4) are
 * SOAP calls; they come back through onResponse, which hands them to ParserGetPatientRecord, whose
 * result arrives in onParse. Saving a tag is a JSON call whose result arrives in onJSONResponse as
 * request 544. The flags isStart and isLoading, set by the scan watcher and cleared by every
 * response or error callback, stop a second lookup from starting while one is pending. A second
 * group of members drives a card slider and text switchers that animate between patients as the
 * active card changes.
 */
package com.garvotia.cura.common.rfid;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.cardslider.CardSliderLayoutManager;
import com.garvotia.cura.common.view.cardslider.CardSnapHelper;
import com.garvotia.cura.common.view.cardslider.cards.SliderAdapter;
import com.garvotia.cura.common.view.cardslider.utils.DecodeBitmapTask;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRFIDSave;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientsAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as both the SOAP callback (onResponse, onParse, onError) and the JSON callback
 * (onJSONResponse, onJSONError, onJSONParse) for the requests it starts, so each handler branches
 * on the request type number.
 */
public class ScanRFIDDialog extends MobiDialog implements WebServiceInterface, JSONWebServiceInterface {

    public static final String TAG = "ScanRFIDDialog";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    CryptLib cryptLib = CryptHelper.getCryptLibObj();
    AnimationDrawable downloadAnimation;

    /**
     * Stores the list under ARG_PARAM1 as a Serializable, and onCreate reads it back into
     * patients. When the list is non-empty, the register button shows it directly instead of
     * fetching admitted patients.
     */
    public static ScanRFIDDialog newInstance(ArrayList<PatientProfile> patients) {
        ScanRFIDDialog fragment = new ScanRFIDDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, patients);
        fragment.setArguments(args);
        return fragment;
    }

    public ScanRFIDDialog() {
    }


    /**
     * The cast is unchecked. Without arguments, patients stays null and the register path falls
     * back to callWebServices.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patients = ((ArrayList<PatientProfile>)getArguments().getSerializable(ARG_PARAM1));
        }
    }

    /**
     * Inflates with no parent. initView then finds the panels and schedules the scan panel to
     * appear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        View rootView = inflater.inflate(R.layout.fragment_scan_rfid_dialog, null);

        //init ui components
        initView(rootView);

        return rootView;
    }

    /**
     * Raises a global flag while the dialog is started, so other code can tell that a scan dialog
     * is up. onStop lowers it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        MobiApplication.isRFIDScanDialogShown = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        MobiApplication.isRFIDScanDialogShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Forwards the uri only when a listener is set. onDetach clears the listener, so calls made
     * after detach do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Cancels the bitmap decode task only if one was created. It is never created when the card
     * slider was not set up.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (decodeMapBitmapTask != null) {
            decodeMapBitmapTask.cancel(true);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The panels overlap and are switched purely by visibility. Each show/goBack method sets the
     * states of the panels it touches.
     */
    View  scanLayout, assignLayout;
    View saveLayout;
    View checkInLayout;

    GridView  gvPatients;
    EditText editRFID;
    ArrayList<PatientProfile> patients;

    /**
     * Holds the raw text read from the scan field. loadResidentByRFID clears it after building its
     * request.
     */
    String scannedTagID;
    ProgressBar progress;

    /**
     * The isAdded guard stops toasts from using a null activity once the dialog is gone. Only
     * request 544, the tag save from WSHRFIDSave, is handled. A Result above zero counts as saved,
     * while zero or a negative value shows the failure toast. A response with a failed status
     * shows nothing here.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestType) {
        if (!isAdded()) {
            return;
        }
        if (responseStatus != null && responseStatus.isSuccess()) {//response ok
            if (requestType == 544) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong data = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                if (data.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                } else {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
                }
            }
        }
    }
    /**
     * Shows the same failure text for a 544 save as a non-positive Result does.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {
        if (requestType == 544) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }

    }
    /**
     * Set by navigateToResidentPanel and read by goToNightCheckScreen, which needs it to be
     * non-null.
     */
    PatientProfile theResident;
    @Override
    public void onJSONParse(int requestType, Response response) {
    }

    /**
     * Uses two delays: after 800 ms the spinner turns invisible, and 50 ms later it is removed,
     * the scan panel is shown and bound. The text watcher and the register click listener
     * therefore do not exist until about 850 ms after creation. The register button is looked up
     * here, before bindScanLayout attaches its listener.
     */
    void initView(View rootView) {
        progress = (ProgressBar)rootView.findViewById(R.id.progress);
        scanLayout = (View)rootView.findViewById(R.id.scanLayout);
        register = (Button)rootView.findViewById(R.id.register);
        assignLayout = (View)rootView.findViewById(R.id.assignLayout);
        gvPatients = (GridView)rootView.findViewById(R.id.gvPatients);
        saveLayout = (View)rootView.findViewById(R.id.saveLayout);
        checkInLayout = (View)rootView.findViewById(R.id.checkInLayout);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        scanLayout.setVisibility(View.VISIBLE);
                        bindScanLayout();
                    }
                }, 50);
            }
        }, 800);

        // The grid click path and the adapter's RFID callback both lead to the save panel.
        gvPatients.setOnItemClickListener(listenerPatients);
    }

    AppCompatEditText text;
    Toast error;

    /**
     * Treats the text field as the scanner's input. A reader that types the tag in as keystrokes
     * fires afterTextChanged once per character, which is why the watcher waits before reading the
     * whole tag.
     */
    void bindScanLayout() {
        error = Toast.makeText(getContext(), "Scan failed, please tap again", Toast.LENGTH_SHORT);
        text = (AppCompatEditText)scanLayout.findViewById(R.id.text);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // isStart blocks a second trigger while one tag is pending. The visibility check
                // ignores text while the field is hidden.
                if (isStart==false && text.getVisibility() == View.VISIBLE) {
                    scannedTagID =editable.toString();
                    // Needs more than 8 characters, so an 8-character partial read is ignored and
                    // the 9th character starts the lookup.
                    if (!Strings.isEmptyOrWhitespace(scannedTagID) && scannedTagID.length()>8) {
                        progress.setVisibility(View.VISIBLE);
                        isStart = true;
                        // Waits one second so the rest of the tag can arrive, then reads the
                        // editable again to get the final text rather than the prefix that
                        // triggered the wait.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                scannedTagID = editable.toString() ;
                                System.out.println("Scanned : " + scannedTagID);
                                // The field may have been cleared during the wait; the flag and
                                // spinner are then reset so the next scan can start.
                                if (Strings.isEmptyOrWhitespace(scannedTagID)) {
                                    error.show();
                                    isStart = false;
                                    progress.setVisibility(View.GONE);
                                } else {
                                    // When a lookup is already loading, isStart stays true and the
                                    // spinner stays up until that lookup's callback resets both.
                                    if (!isLoading) {
                                        loadResidentByRFID();
                                    }
                                }
                            }
                        }, 1000);
                    }

                }
            }
        });
        text.requestFocus();
        // Shows the assign panel with a spinner. After one second it fills the grid from the list
        // passed in, or, when that list is null or empty, requests admitted patients from the
        // server (request 9).
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanLayout.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.VISIBLE);
                assignLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (patients!=null && patients.size()>0) {
                            loadPatientsInGrid(patients);
                        } else {
                            callWebServices(true);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Its back arrow returns to the scan panel, which also refocuses the scan field.
     */
    void showAssinLayout() {
        progress.setVisibility(View.GONE);
        scanLayout.setVisibility(View.INVISIBLE);
        assignLayout.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) assignLayout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackScanLayout();
            }
        });
    }

    FloatingActionButton info;
    Button register;

    /**
     * Needs selectedPatient to be set, because its name fills the title. Listeners are attached
     * again on every call, replacing the earlier ones.
     */
    void showSaveRFIDLayout() {
        progress.setVisibility(View.GONE);
        scanLayout.setVisibility(View.INVISIBLE);
        assignLayout.setVisibility(View.INVISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        editRFID = (EditText)saveLayout.findViewById(R.id.rfid);
        info = (FloatingActionButton)saveLayout.findViewById(R.id.info);
        Button btnSave = (Button)saveLayout.findViewById(R.id.btnSaveRFID);
        TextView title = (TextView)saveLayout.findViewById(R.id.title);
        ImageView back = (ImageView) saveLayout.findViewById(R.id.back);
        title.setText(selectedPatient.getPatientName());
        btnSave.setOnClickListener(saveRFIDListener);
        info.setOnClickListener(infoListener);
        back.setOnClickListener(gobackToAssignLayoutListener);
    }

    /**
     * Tapping check-in shows the spinner. After two seconds it shows a toast and triggers the back
     * arrow, which hides this panel and returns to the scan panel for the next tag.
     */
    void showCheckInLayout(final PatientProfile patientProfile) {
        progress.setVisibility(View.GONE);
        scanLayout.setVisibility(View.INVISIBLE);
        assignLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
        checkInLayout.setVisibility(View.VISIBLE);

        final ImageView back = (ImageView) checkInLayout.findViewById(R.id.back);
        TextView title = (TextView)checkInLayout.findViewById(R.id.title);
        RelativeLayout checkIn = (RelativeLayout)checkInLayout.findViewById(R.id.checkin);

        title.setText(patientProfile.getPatientName());
        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Check In Done", Toast.LENGTH_SHORT).show();
                        back.callOnClick();
                    }
                }, 2000);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInLayout.setVisibility(View.GONE);
                goBackScanLayout();
            }
        });
    }

    /**
     * Closes the dialog when the device is not activated. Otherwise it asks for ADMITTED patients
     * as request 9, and refresh is passed through to the service call. The list comes back through
     * onResponse and onParse into loadPatientsInGrid.
     */
    private void callWebServices(boolean refresh) {
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            dismiss();
            return;
        }

        showProgress();
        RequestGetMyPatientRecord request;
        request= new RequestGetMyPatientRecord(getActivity());
        request.patientStatus="ADMITTED";
        WebService.doGetMyPatientRecord(9, this, request, refresh);
    }

    /**
     * Shows the assign panel first. An empty or null list closes the whole dialog.
     */
    private void loadPatientsInGrid(final ArrayList<PatientProfile> listPatients) {
        showProgress();
        showAssinLayout();
        if (listPatients == null || listPatients.size()<=0) {
            ScanRFIDDialog.this.dismiss();
            return;
        }

        // Collections.sort is stable, so the second sort by the RFID comparator becomes the main
        // order and the first comparator's order is kept among entries that the RFID comparator
        // rates equal.
        Collections.sort(listPatients, new SortHelper.ResidentListCompare_HA());
        Collections.sort(listPatients, new SortHelper.ResidentListCompare_RFID());
        // patients is replaced with the sorted list before the adapter is set, so click positions
        // index into the same order the grid shows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                patients = listPatients;
                PatientsAdapter patientsAdapter = new PatientsAdapter((MobiFragmentActivity)getActivity(), listPatients, rfidItemClickListener, true);
                gvPatients.setAdapter(patientsAdapter);
            }
        }, 20);

        Toast.makeText(getContext(), "Select to Assign RFID", Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    /**
     * Written by both click listeners and read by showSaveRFIDLayout and isValid.
     */
    PatientProfile selectedPatient;
    /**
     * The bounds check protects against a click on a position past the current list. The save
     * panel is made visible at once with the spinner, and its views are bound one second later.
     */
    AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (patients!=null && position < patients.size()) {
                PatientProfile patient = patients.get(position);
                selectedPatient = patient;
                progress.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
                assignLayout.setVisibility(View.INVISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSaveRFIDLayout();
                    }
                }, 1000);
            }
        }
    } ;

    /**
     * Same selection flow as the grid click listener, but it receives the position from the
     * adapter's own callback.
     */
    PatientsAdapter.RFIDListener rfidItemClickListener = new PatientsAdapter.RFIDListener() {

        @Override
        public void onItemClick(int position) {
            if (patients!=null && position < patients.size()) {
                PatientProfile patient = patients.get(position);
                selectedPatient = patient;
                progress.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
                assignLayout.setVisibility(View.INVISIBLE);
                saveLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSaveRFIDLayout();
                    }
                }, 1000);
            }
        }
    };

    View.OnClickListener gobackToAssignLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goBackAssignLayout();
        }
    };

    /**
     * Leaves the grid adapter in place, so the list already loaded is shown again without a new
     * request.
     */
    void goBackAssignLayout() {
        progress.setVisibility(View.GONE);
        scanLayout.setVisibility(View.INVISIBLE);
        assignLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * checkInLayout is not touched here; the check-in back arrow hides it before calling this.
     * Focus returns to the scan field after 500 ms so the next scanned keystrokes land in it.
     */
    void goBackScanLayout() {
        progress.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        assignLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                text.requestFocus();
            }
        }, 500);
    }

    /**
     * Builds a fresh cancellable alert on each tap. OK simply dismisses it.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("Scan RFID card or enter RFID manually");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * True from the start of the tag lookup until onResponse, onParse or onError runs.
     */
    boolean isLoading;
    /**
     * Second step of a scan: finds the full record by reference number as request 4. Its result
     * opens the check-in panel in onParse.
     */
    void loadResidentByRefNo(String patientReferenceno) {
        progress.setVisibility(View.VISIBLE);
        WebService.doFindPatientRecord(4, ScanRFIDDialog.this, new RequestFindPatientRecord(getContext(), patientReferenceno, null, null, null, null), true);
    }

    /**
     * The request captures the tag before the field is cleared. Clearing fires afterTextChanged
     * again, but isStart is still true, so no new lookup starts.
     */
    void loadResidentByRFID() {
        isLoading = true;
        WebService.doGetPatientByRFIDRecord(22, ScanRFIDDialog.this, new RequestGetPatientByRFIDRecord(getContext(), this.scannedTagID));
        this.scannedTagID = "";
        text.setText("");
    }

    /**
     * The tag comes from the save panel's field, whether scanned into it or typed by hand. The
     * result arrives in onJSONResponse as request 544.
     */
    View.OnClickListener saveRFIDListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            rfid = editRFID.getText().toString();
            if (isValid()) {
                WSHRFIDSave webServiceHelper = new WSHRFIDSave();
                SDMRFIDSave.SDMSavePatientRFID saveRFID = new SDMRFIDSave.SDMSavePatientRFID(getContext(), selectedPatient.getPatientReferenceNo(), rfid);
                webServiceHelper.saveRFID(getContext(), ScanRFIDDialog.this, saveRFID);
            }
        }
    };
    String rfid;
    /**
     * Only a blank tag shows a message. A missing patient or a blank reference number returns
     * false without a message.
     */
    boolean isValid() {
        if (Strings.isEmptyOrWhitespace(rfid)) {
            Toast.makeText(getContext(), "Scan RFID or enter valid RFID", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedPatient == null) {
            return false;
        }
        if (Strings.isEmptyOrWhitespace(selectedPatient.getPatientReferenceNo())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null profile only closes the progress dialog. When the resident-menu permissions are not
     * loaded yet, it fetches them, and isShowNightCheck makes the callback continue to
     * goToNightCheckScreen. Otherwise it continues straight away. Any exception in these steps is
     * caught and ignored.
     */
    void navigateToResidentPanel(PatientProfile residentProfile) {
        if (residentProfile == null)  {
            AppUtils.dismissProgressDialog(getFragmentManager());
            return;
        }
        theResident = residentProfile;
        Toast.makeText(getContext(), residentProfile.getPatientName(), Toast.LENGTH_SHORT).show();
        try {
            if ( MobiApplication.arrPermissionResidentMenu==null ||MobiApplication.arrPermissionResidentMenu.size()==0 ) {
                isShowNightCheck = true;
                callTabletPermissionWebService();
            } else {
                AppUtils.dismissProgressDialog(getFragmentManager());
                goToNightCheckScreen();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * True from a qualifying scan until a response or error callback, or the empty recheck after
     * the delay, resets it.
     */
    boolean isStart = false;
    /**
     * Sets a static flag read by the dashboard and speaks the resident's name.
     */
    void goToNightCheckScreen() {
        ResidentDashboardActivity.expandLeftMenuByDefault = true;
        MobiApplication.speak(theResident.getPatientName());
    }

    boolean isShowNightCheck = false;
    /**
     * Request 23. The resident-menu permissions are reset to null before parsing, so a failed
     * response leaves them empty. Modules are matched by code to fill the general and resident
     * menus. Continuing to the night check and saving to the cache happen only when the status is
     * successful and a result is present.
     */
    private void callTabletPermissionWebService() {
        JSONWebServiceInterface callback = new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus rs, String result, int requestType) {
                AppUtils.dismissProgressDialog(getFragmentManager());
                if (requestType == 23) {
                    MobiApplication.arrPermissionResidentMenu = null;
                    if (rs != null && rs.isSuccess() && result != null) {
                        SDMPermission.ParserGetTemplate templateObj = new Gson().fromJson(result, SDMPermission.ParserGetTemplate.class);
                        if (templateObj != null && templateObj.Result != null) {
                            for (SDMPermission.DataModelPermissionModule module: templateObj.Result) {
                                if (CommonFunctions.ifStringsSame(module.moduleCode, "MO_TAB_GENMENU")) {
                                    MobiApplication.arrPermissionGeneralMenu = module.lstFeaturePermissionDC;
                                } else if (CommonFunctions.ifStringsSame(module.moduleCode, "MO_TAB_RESMENU")) {
                                    MobiApplication.arrPermissionResidentMenu = module.lstFeaturePermissionDC;
                                }
                            }
                        }
                        if (isShowNightCheck) {
                            goToNightCheckScreen();
                        }
                        WebServiceCacheSaveHelper.save_JSON( rs, result, requestType, "", true);
                    }
                }
            }

            @Override
            public void onJSONParse(int requestType, com.garvotia.hopes.cura.model.response.Response responseObj) {

            }

            @Override
            public void onJSONError(ResponseStatus rs, int requestType, MobiException ex) {
                AppUtils.dismissProgressDialog(getFragmentManager());
            }
        };

        RequestGetTabletUserPermission request = new RequestGetTabletUserPermission(getContext(), SharedPreferenceUtils.getTokenId(getContext()));
        JSONWebService.doGetTabletUserPermission(23, callback, request);
    }

    /**
     * Both flags are reset before anything else, so a new scan may start even while parsing runs.
     * Nothing is parsed when the status or the SOAP object is null. Request 9 is parsed with the
     * activity, and requests 22 and 4 with the context. Each parse passes this dialog as its
     * callback, and that callback is onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String rawResponse, int requestType) {
        isLoading = false;
        isStart = false;
        if (responseStatus!=null && soapObject!=null) {
            if ((9 == requestType) && responseStatus != null && soapObject != null) {
                new ParserGetPatientRecord(soapObject, requestType, ScanRFIDDialog.this, getActivity()).execute();
            }

            if ((22 == requestType || 4 == requestType) && responseStatus != null && soapObject != null) {
                new ParserGetPatientRecord(soapObject, requestType, ScanRFIDDialog.this, getContext()).execute();
            }
        }

    }
    /**
     * For request 22 only the first returned profile is used, and its reference number starts
     * request 4. Request 4's first profile opens the check-in panel. The result's list is used
     * directly for 22 and 4, and an empty list shows "Cannot find resident".
     */
    @Override
    public void onParse(int requestType, Response responseObj) {
        isLoading = false;
        isStart = false;
        if (responseObj == null) {
            return;
        }
        if ((9 == requestType) && responseObj != null) {
            ResponseGetPatientRecord patientResponse = (ResponseGetPatientRecord) responseObj;
            loadPatientsInGrid(patientResponse.getListPatients());
        }
        if ((22 == requestType || 4 == requestType) && responseObj != null) {
            ResponseGetPatientRecord patientResponse = (ResponseGetPatientRecord) responseObj;
            ArrayList<PatientProfile> listPatients = patientResponse.getListPatients();
            if (listPatients.size() >0 ) {
                PatientProfile profile = listPatients.get(0);
                if (profile == null) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Cannot find resident", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (requestType == 22) {
                    loadResidentByRefNo(CommonFunctions.convertToString(profile.getPatientReferenceNo()));
                } else if (requestType == 4) {
                    showCheckInLayout(profile);
                }

            } else {
                progress.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Cannot find resident", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always clears the flags and the progress dialog. Only a 22 lookup failing with code E004
     * shows a message and hides the spinner.
     */
    @Override
    public void onError(int requestType, MobiException ex) {
        isLoading = false;
        isStart = false;
        AppUtils.dismissProgressDialog(getFragmentManager());
        if ((22 == requestType) && (ex != null && CommonFunctions.ifStringsSame(ex.getErrorCode(), "E004"))) {
            AppUtils.showToastTransactionStatusMessage(getContext(), "No records found.");
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Indexed by card position modulo the array length. With 5 descriptions and 3 times, position
     * 4 shows descriptions[4] and times[1].
     */
    private final String[] descriptions = {
            "R.string.text1", "R.string.text2", "R.string.text3", "R.string.text4",
            "R.string.text5"
    };
    private final String[] places = {
            "The Louvre", "Gwanghwamun",
            "Tower Bridge", "Temple of Heaven","Aegeana Sea" };
    private final String[] times = {
            "Aug 1 - Dec 15    7:00-18:00", "Sep 5 - Nov 10    8:00-16:00",
            "Mar 8 - May 21    7:00-18:00" };
    private RecyclerView recyclerView;
    private TextSwitcher temperatureSwitcher;
    private TextSwitcher placeSwitcher;
    private TextSwitcher clockSwitcher;
    private TextSwitcher descriptionsSwitcher;

    private TextView country1TextView;
    private TextView country2TextView;

    /**
     * Starts at 0, the first card. onActiveCardChange compares the new position with it to pick
     * the slide direction.
     */
    private int currentPosition;

    /**
     * X positions used by setCountryText. The first is where the shown name rests; the second is
     * where a name moving right goes or where one arriving from the right starts.
     */
    private int countryOffset1;
    private int countryOffset2;
    private long countryAnimDuration;

    private SliderAdapter sliderAdapter;

    private DecodeBitmapTask decodeMapBitmapTask;
    private CardSliderLayoutManager layoutManger;
    ProgressBar progressBar;

    private void showMap(int position) {
    }

    /**
     * Returns early without a patient list. The cast requires the layout to declare a
     * CardSliderLayoutManager on the recycler view. Card changes are handled only when scrolling
     * becomes idle, after the snap helper has settled on a card.
     */
    private void initRecyclerView(View rootView) {
        if (patients==null) {
            return;
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        sliderAdapter = new SliderAdapter(patients, new OnCardClickListener());
        recyclerView.setAdapter(sliderAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onActiveCardChange();
                }
            }
        });

        layoutManger = (CardSliderLayoutManager) recyclerView.getLayoutManager();

        new CardSnapHelper().attachToRecyclerView(recyclerView);
    }


    /**
     * Each switcher is looked up only if it is still null, so repeated calls reuse the same views.
     * The initial texts come from the first patient and the first time entry. The progress field
     * is reassigned here to the spinner in the given root view. The hide button closes the
     * underlying dialog.
     */
    private void initSwitchers(View rootView) {

        //temperatureSwitcher
        if (temperatureSwitcher==null)
        temperatureSwitcher = (TextSwitcher) rootView.findViewById(R.id.ts_temperature);
        temperatureSwitcher.setFactory(new TextViewFactory(R.style.TemperatureTextView, true));
        if (patients!=null && patients.size()>0)
        temperatureSwitcher.setCurrentText(patients.get(0).getPatientReferenceNo());

        //placeSwitcher
        if (placeSwitcher == null)
        placeSwitcher = (TextSwitcher) rootView.findViewById(R.id.ts_place);
        placeSwitcher.setFactory(new TextViewFactory(R.style.PlaceTextView, false));
        if (patients!=null && patients.size()>0) {
            String downloading = "Downloading "+ patients.get(0).getPatientName()+"'s data...";
            placeSwitcher.setCurrentText(downloading);
        }


        //clockSwitcher
        if (clockSwitcher == null)
        clockSwitcher = (TextSwitcher) rootView.findViewById(R.id.ts_clock);
        clockSwitcher.setFactory(new TextViewFactory(R.style.ClockTextView, false));
        if (times!=null && times.length>0)
        clockSwitcher.setCurrentText(times[0]);

        if (descriptionsSwitcher == null)
        descriptionsSwitcher = (TextSwitcher) rootView.findViewById(R.id.ts_description);
        descriptionsSwitcher.setInAnimation(getContext(), android.R.anim.fade_in);
        descriptionsSwitcher.setOutAnimation(getContext(), android.R.anim.fade_out);
        descriptionsSwitcher.setFactory(new TextViewFactory(R.style.DescriptionTextView, false));
        descriptionsSwitcher.setCurrentText(" ");

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progress = (ProgressBar)rootView.findViewById(R.id.progress);
        downloading = (ImageView)rootView.findViewById(R.id.downloading);
        hide = (AppCompatButton)rootView.findViewById(R.id.hide);

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanRFIDDialog.this.getDialog().dismiss();
            }
        });
    }

    ImageView downloading;
    AppCompatButton hide;

    /**
     * Needs a non-empty patient list, because it reads the first patient's name. The second label
     * starts fully transparent, so setCountryText will treat the first label as the visible one.
     */
    private void initCountryText(View rootView) {
        countryAnimDuration = getResources().getInteger(R.integer.labels_animation_duration);
        countryOffset1 = getResources().getDimensionPixelSize(R.dimen.left_offset);
        countryOffset2 = getResources().getDimensionPixelSize(R.dimen.card_width);

        country1TextView = (TextView) rootView.findViewById(R.id.tv_country_1);
        country2TextView = (TextView) rootView.findViewById(R.id.tv_country_2);

        country1TextView.setX(countryOffset1);
        country2TextView.setX(countryOffset2);

        country1TextView.setText(patients.get(0).getPatientName().trim());
        country2TextView.setAlpha(0f);
    }

    /**
     * Cross-fades two labels. Whichever label is more opaque counts as visible. For a
     * left-to-right change the incoming label starts at x 0 and the outgoing one slides to
     * countryOffset2; otherwise the incoming label starts at countryOffset2 and the outgoing one
     * slides to 0. All four animations run together for the configured duration.
     */
    private void setCountryText(String text, boolean left2right) {
        final TextView invisibleText;
        final TextView visibleText;
        if (country1TextView.getAlpha() > country2TextView.getAlpha()) {
            visibleText = country1TextView;
            invisibleText = country2TextView;
        } else {
            visibleText = country2TextView;
            invisibleText = country1TextView;
        }

        final int vOffset;
        if (left2right) {
            invisibleText.setX(0);
            vOffset = countryOffset2;
        } else {
            invisibleText.setX(countryOffset2);
            vOffset = 0;
        }

        invisibleText.setText(text);

        final ObjectAnimator iAlpha = ObjectAnimator.ofFloat(invisibleText, "alpha", 1f);
        final ObjectAnimator vAlpha = ObjectAnimator.ofFloat(visibleText, "alpha", 0f);
        final ObjectAnimator iX = ObjectAnimator.ofFloat(invisibleText, "x", countryOffset1);
        final ObjectAnimator vX = ObjectAnimator.ofFloat(visibleText, "x", vOffset);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(iAlpha, vAlpha, iX, vX);
        animSet.setDuration(countryAnimDuration);
        animSet.start();
    }

    /**
     * Ignores "no position" and a repeat of the current card, so a settle on the same card starts
     * no animations.
     */
    private void onActiveCardChange() {
        final int pos = layoutManger.getActiveCardPosition();
        if (pos == RecyclerView.NO_POSITION || pos == currentPosition) {
            return;
        }
        onActiveCardChange(pos);
    }

    /**
     * The arrays default to the right-to-left transitions. left2right holds when the new position
     * is lower, for example moving from card 3 to card 2, and then the left and bottom slide-in
     * animations are used.
     */
    private void onActiveCardChange(int pos) {
        int[] ll2r = new int[]{R.anim.card_slide_in_right, R.anim.card_slide_out_left};

        int[] ltrTop = new int[]{R.anim.card_slide_in_top, R.anim.card_slide_out_bottom};

        final boolean left2right = pos < currentPosition;

        if (left2right) {
            ll2r[0] = R.anim.card_slide_in_left;
            ll2r[1] = R.anim.card_slide_out_right;

            ltrTop[0] = R.anim.card_slide_in_bottom;
            ltrTop[1] = R.anim.card_slide_out_top;
        }

        setCountryText(patients.get(pos).getPatientName().trim(), left2right);

        temperatureSwitcher.setInAnimation(getContext(), ll2r[0]);
        temperatureSwitcher.setOutAnimation(getContext(), ll2r[1]);
        temperatureSwitcher.setText(patients.get(pos).getPatientReferenceNo());

        placeSwitcher.setInAnimation(getContext(), ltrTop[0]);
        placeSwitcher.setOutAnimation(getContext(), ltrTop[1]);
        String downloading = "Downloading "+ patients.get(pos).getPatientName()+"'s data...";
        placeSwitcher.setText(downloading);

        clockSwitcher.setInAnimation(getContext(), ltrTop[0]);
        clockSwitcher.setOutAnimation(getContext(), ltrTop[1]);
        clockSwitcher.setText(times[pos % times.length]);

        descriptionsSwitcher.setText(descriptions[pos % descriptions.length]);

        // Saved last so the next call compares with the card just shown.
        currentPosition = pos;
    }

    /**
     * Builds the views the text switchers swap between. The center flag is set only for the
     * temperature switcher.
     */
    private class TextViewFactory implements ViewSwitcher.ViewFactory {

        final int styleId;
        final boolean center;

        TextViewFactory(int styleId, boolean center) {
            this.styleId = styleId;
            this.center = center;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View makeView() {
            final TextView textView = new TextView(getContext());

            if (center) {
                textView.setGravity(Gravity.CENTER);
            }

            // Before API 23 only the overload that takes a context is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textView.setTextAppearance(getContext(), styleId);
            } else {
                textView.setTextAppearance(styleId);
            }

            return textView;
        }

    }

    private class OnCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Makes image views that fill their parent and crop to fit.
     */
    private class ImageViewFactory implements ViewSwitcher.ViewFactory {

        @Override
        public View makeView() {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return imageView;
        }
    }




    /**
     * Sizes the bitmap exactly to the text. The width comes from measureText, and the height runs
     * from the ascent to the descent. For example, an ascent of -30 and a descent of 8 give a
     * baseline of 30 and a height of 38. With center alignment, drawing at width/2 centers the
     * text. Empty text gives a width of 0, and Bitmap.createBitmap throws for a zero size.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(text, width / 2f, baseline, paint);
        return image;
    }
}
