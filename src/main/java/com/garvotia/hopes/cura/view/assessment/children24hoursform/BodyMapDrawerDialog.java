/*
 * Shows a full-screen dialog where the user draws by hand on a drawing surface placed in a
 * container alongside a body-map image, using the RFID string passed in its arguments. Touches on
 * the scroll container are split by finger count: one finger draws and two or more scroll. Erase
 * clears the strokes and puts back a body-map bitmap that is decoded once and then cached. A
 * patient-record flow also lives here: the SOAP callback parses admitted patients for request id
 * 9, sorts them and fills a grid. Tapping a patient sends a JSON save pairing that patient's
 * reference number with the scanned RFID, and a positive result for request id 544 dismisses the
 * dialog.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRFIDSave;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientsAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BodyMapDrawerDialog extends DialogFragment {


    /**
     * Argument key under which getInstance stores the RFID and onCreate reads it back.
     */
    public static final String PARAM_RFID= "PARAM_RFID";
    public static final String TAG = BodyMapDrawerDialog.class.getSimpleName();

    /**
     * Read from the arguments in onCreate and sent with the chosen patient's reference number when
     * the RFID is saved.
     */
    public String scannedRFID;

    RelativeLayout contentLayout;
    View scrollView;
    RelativeLayout drawingContainerLayout;
    DrawingView drawingView;

    ImageView bodyMapImage;
    /**
     * Cache for getDefaultImage; it stays null until the first erase decodes the drawable.
     */
    Bitmap defaultImage;

    TextView txtUpload, txtErase, txtSave;
    FloatingActionButton upload, erase, save, rotate;

    GridView gvPatients;


    /**
     * Passes the RFID through the arguments bundle rather than a field, so the framework restores
     * it if it re-creates the fragment.
     */
    public static BodyMapDrawerDialog getInstance(String scannedRFID)
    {
        BodyMapDrawerDialog fm = new BodyMapDrawerDialog();
        Bundle args = new Bundle();
        args.putString(PARAM_RFID, scannedRFID);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through getInstance; without arguments, getArguments
        // returns null.
        scannedRFID = getArguments().getString(PARAM_RFID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the dialog window fills the screen, centred, instead of keeping
        // the default dialog size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View generateCustomLayout(LayoutInflater inflater) {

        // Inflated with no parent, so the root's XML layout params are not applied; onResume sizes
        // the window instead.
        View view = inflater.inflate(R.layout.children_24_entry_formitem_medication_given_bodymap_drawer, null);

        txtErase = view.findViewById(R.id.txtErase);
        txtSave = view.findViewById(R.id.txtSave);
        txtUpload = view.findViewById(R.id.txtUpload);
        upload = view.findViewById(R.id.upload);
        erase = view.findViewById(R.id.erase);
        save = view.findViewById(R.id.save);
        rotate = view.findViewById(R.id.rotate);
        contentLayout = view.findViewById(R.id.contentLayout);
        scrollView = view.findViewById(R.id.scrollView);
        drawingContainerLayout = view.findViewById(R.id.drawingContainerLayout);
        bodyMapImage = view.findViewById(R.id.bodyMapImage);




        // Must come after the lookups above, because initView attaches listeners to these fields
        // and adds the drawing view to drawingContainerLayout.
        initView();
        initAnimation();




        return view;
    }


    //init view
    void initView() {

        // A long press on each action button shows its label for 1500 ms and then hides it;
        // returning true consumes the long press, so no click follows it.
        upload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtUpload.setVisibility(View.VISIBLE);
                txtUpload.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtUpload.setVisibility(View.GONE);
                    }
                }, 1500);
                return true;
            }
        });

        erase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtErase.setVisibility(View.VISIBLE);
                txtErase.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtErase.setVisibility(View.GONE);
                    }
                }, 1500);
                return true;
            }
        });

        save.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                txtSave.setVisibility(View.VISIBLE);
                txtSave.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txtSave.setVisibility(View.GONE);
                    }
                }, 1500);
                return true;
            }
        });


        //erase
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the clear call; the drawing view is created further down in this same
                // method, after this listener is set.
                if (drawingView != null) {
                    drawingView.clearDrawing();
                }
                // The picture is reset to the cached default body map whether or not any strokes
                // were drawn.
                bodyMapImage.setImageBitmap(null);
                bodyMapImage.setImageBitmap(getDefaultImage());
            }
        });

        //draw view drawingview
        int width = CommonUIFunctions.dPToPX(950);
        int height = CommonUIFunctions.dPToPX(800);

        // The drawing surface has a fixed size of 950 by 800 dp, converted to pixels, and carries
        // a resource id so it can be found in the view tree.
        drawingView = new DrawingView(getActivity(), width, height);
        drawingView.setId(R.id.drawingview);
        drawingContainerLayout.addView(drawingView);


        // Asks the container's parent not to intercept touches, so a scrolling parent does not
        // take over the strokes.
        drawingContainerLayout.getParent().requestDisallowInterceptTouchEvent(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With exactly one pointer, the event goes to drawingView and is consumed by
                // returning true. With two or more pointers, for example a two-finger drag,
                // scrollView handles the event itself and false is returned.
                if (event.getPointerCount() == 1) {
                    //single pointer - for drawing
                    drawingView.setEnabled(true);
                    drawingView.setFocusableInTouchMode(true);
                    drawingView.getParent().requestDisallowInterceptTouchEvent(true);
                    drawingView.dispatchTouchEvent(event);
                    return true;
                } else {
                    //multiple pointers - for scrolling
                    scrollView.onTouchEvent(event);
                }


                return false;
            }
        });










    }

    //init Animation
    void initAnimation() {

        // The three action buttons appear 500 ms after setup with their labels shown, and the
        // labels are hidden at 2000 ms, so they stay visible for about 1.5 s. The rotate button is
        // not shown here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                upload.show();
                erase.show();
                save.show();
                txtUpload.setVisibility(View.VISIBLE);
                txtErase.setVisibility(View.VISIBLE);
                txtSave.setVisibility(View.VISIBLE);

            }
        }, 500);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                txtUpload.setVisibility(View.GONE);
                txtErase.setVisibility(View.GONE);
                txtSave.setVisibility(View.GONE);
            }
        }, 2000);

    }

    //get default image
    Bitmap getDefaultImage() {
        // The bitmap is decoded lazily on first use and then reused for every later erase.
        if (defaultImage == null) {
            defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.bodymap_main);
        }
        return defaultImage;
    }

    /**
     * Requests admitted patients under request id 9, the id that callBack checks; forceReload is
     * passed straight to the web service.
     */
    private void callWebServices(boolean forceReload) {

        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            dismiss();
        }

        AppUtils.showProgressDialog(getFragmentManager(), "");

        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getActivity());
        request.patientStatus = "ADMITTED";
        WebService.doGetMyPatientRecord(9, callBack, request, forceReload);
    }

    /**
     * onResponse hands the raw SOAP result to ParserGetPatientRecord along with this same
     * callback, and the parser later reports back through onParse. Each path dismisses the
     * progress dialog.
     */
    WebServiceInterface callBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject result, SoapPrimitive obj, String strTimeStamp, int iRequestID) {

            AppUtils.dismissProgressDialog(getFragmentManager());

            if (responseStatus != null && result != null) {
                if (9 == iRequestID) {
                    if (responseStatus != null && result != null) {
                        new ParserGetPatientRecord(result, iRequestID, this, getActivity()).execute();
                    }
                }
            }

        }

        @Override
        public void onParse(int iRequestID, Response response) {
            AppUtils.dismissProgressDialog(getFragmentManager());

            if (response == null)
                return;

            if (9 == iRequestID && response != null) {
                // The cast relies on request id 9 always producing a patient-record response.
                ResponseGetPatientRecord rs = (ResponseGetPatientRecord) response;
                loadPatientsInGrid(rs.getListPatients());
            }
        }

        @Override
        public void onError(int iRequestID, MobiException ex) {
            AppUtils.dismissProgressDialog(getFragmentManager());
        }
    };

    private void loadPatientsInGrid(ArrayList<PatientProfile> listPatients) {

        // A null or empty list dismisses the dialog. Collections.sort is stable, so sorting by
        // RFID first and then by HA leaves HA as the main order, with the RFID order kept among
        // patients that share an HA value.
        if (listPatients != null && listPatients.size() > 0) {
            Collections.sort(listPatients, new SortHelper.ResidentListCompare_RFID());
            Collections.sort(listPatients, new SortHelper.ResidentListCompare_HA());
        } else {
            dismiss();
            return;
        }

        // The adapter is posted 20 ms later through a Handler rather than set immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PatientsAdapter adapter = new PatientsAdapter((MobiFragmentActivity) getActivity(), listPatients, new PatientsAdapter.RFIDListener() {

                    @Override
                    public void onItemClick(int position) {
                        //show progress dialog
                        AppUtils.showProgressDialog(getFragmentManager(), "");

                        WSHRFIDSave dataHelper = new WSHRFIDSave();
                        // Pairs the tapped patient's reference number with scannedRFID; the
                        // outcome arrives at jsonCallBack.
                        SDMRFIDSave.SDMSavePatientRFID param = new SDMRFIDSave.SDMSavePatientRFID(getContext(), listPatients.get(position).getPatientReferenceNo(), scannedRFID);
                        dataHelper.saveRFID(getContext(), jsonCallBack, param);
                    }


                }, true);
                gvPatients.setAdapter(adapter);
            }
        }, 20);


    }

    /**
     * Handles the RFID save result: it shows a success toast and dismisses, shows an
     * already-assigned alert, or shows a generic failure toast.
     */
    JSONWebServiceInterface jsonCallBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String result, int iRequestID) {

            AppUtils.dismissProgressDialog(getFragmentManager());

            if (responseStatus == null) {
                return;
            }
            if (responseStatus.isSuccess()) {

                // Only request id 544 is handled. A Result above zero counts as saved, and the
                // dismiss is posted to the UI thread.
                if (iRequestID == 544)
                {
                    ResponseModel.SaveRecordReturnsLong response = new Gson().fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                    if (response.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Assigned Successfully.");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                }
            } else {
                // Compares the failure message with the already-exists RFID code to choose between
                // a specific alert and a generic toast.
                if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), WebServiceException.ERROR_CODE_ALREADY_EXIST_RFID)) {
                    CommonUIFunctions.showAlertRFIDAlreadyExist(getContext());
                }
                else
                {
                    Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onJSONParse(int iRequestID, Response response) {

        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int iRequestID, MobiException ex) {
            // A transport or parse error clears the progress dialog and shows the same failure
            // toast as a rejected save.
            AppUtils.dismissProgressDialog(getFragmentManager());
            Toast.makeText(getContext(), "Assign failed", Toast.LENGTH_SHORT).show();
        }
    };


}
