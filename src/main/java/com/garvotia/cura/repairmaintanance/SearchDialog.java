/*
 * Shows a search dialog with two modes: a free-text content search that is passed back to the host
 * activity, and a resident search built on four autocomplete fields. The mode starts as content
 * when a caller tag was supplied, and as resident otherwise. The first resident view loads the
 * admitted-patient list through the SOAP service (request code 9), filters it by RFID access and
 * binds it to the autocompletes. Picking a suggestion fetches that resident's record (request code
 * 4), and the reply opens the resident dashboard in the host activity. The asynchronous results
 * all come back through the web-service callbacks at the end of the class, which branch on the
 * request code.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.CustomAutoCompleteTextView;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SearchDialog extends DialogFragment implements JSONWebServiceInterface, WebServiceInterface
{
    public static final String TAG = "SearchDialog";


    String callerTag;

    /**
     * Public no-argument constructor that the fragment framework needs to recreate the dialog.
     */
    public SearchDialog() {
    }

    /**
     * Keeps the tag in the arguments bundle instead of a field, so it survives when the framework
     * recreates the fragment; onCreateDialog reads it back from there.
     */
    public SearchDialog(String callerTag) {
        Bundle args = new Bundle();
        args.putString("callerTag", callerTag);
        setArguments(args);
    }

    EditText edtSearch;

    ViewGroup layoutSearchContent;
    ViewGroup layoutSearchResident;
    RadioGroup radioGroupSearchMode;
    RadioButton rdoSeachModeResident;
    RadioButton rdoSeachModeContent;

    RadioButton rdoSearchByResidentName;
    RadioButton rdoSearchByWardNo;
    RadioButton rdoSearchByRoomNo;
    RadioButton rdoSearchByIDNo;

    CustomAutoCompleteTextView autoCompleteTVResident;
    CustomAutoCompleteTextView autoCompleteTVResidentByWard;
    CustomAutoCompleteTextView autoCompleteTVResidentByRoomNo;
    CustomAutoCompleteTextView autoCompleteTVResidentByIDNo;

    Button buttonSearchContent;

    /**
     * Re-lays out the dialog whenever the user switches mode. It is attached only after the
     * initial mode is set in onCreateDialog, so that first setChecked does not run
     * handleSearchMode a second time.
     */
    RadioGroup.OnCheckedChangeListener listenerSearchMode = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleSearchMode();
        }
    };

    /**
     * Clicking a checked option clears the other three by hand, so at most one resident filter
     * stays checked. handleResidentSearchOptions then enables only the matching field and empties
     * all four.
     */
    View.OnClickListener listenerResidentNameClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(rdoSearchByResidentName.isChecked())
            {
                rdoSearchByWardNo.setChecked(false);
                rdoSearchByRoomNo.setChecked(false);
                rdoSearchByIDNo.setChecked(false);
            }
            handleResidentSearchOptions();
        }
    };

    View.OnClickListener listenerResidentWardClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(rdoSearchByWardNo.isChecked())
            {
                rdoSearchByResidentName.setChecked(false);
                rdoSearchByRoomNo.setChecked(false);
                rdoSearchByIDNo.setChecked(false);
            }
            handleResidentSearchOptions();
        }
    };

    View.OnClickListener listenerResidentRoomNoClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(rdoSearchByRoomNo.isChecked())
            {
                rdoSearchByResidentName.setChecked(false);
                rdoSearchByWardNo.setChecked(false);
                rdoSearchByIDNo.setChecked(false);
            }
            handleResidentSearchOptions();
        }
    };

    View.OnClickListener listenerResidentIDNoClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(rdoSearchByIDNo.isChecked())
            {
                rdoSearchByResidentName.setChecked(false);
                rdoSearchByWardNo.setChecked(false);
                rdoSearchByRoomNo.setChecked(false);
            }
            handleResidentSearchOptions();
        }
    };


    /**
     * One listener is shared by all four autocompletes, so the picked item is read from whichever
     * adapter fired. It hides the keyboard, takes the resident reference number from the profile,
     * clears the name and ward fields and starts the detail lookup. Navigation follows later in
     * onParse.
     */
    AdapterView.OnItemClickListener listenerResidentSelect = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(parent.getWindowToken(), 0);

                SDMResidentDetailsContainer.DataContractResidentProfile dataContractResidentProfile = (SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(position);

                String strResidentRefNo = CommonFunctions.convertToString(dataContractResidentProfile.ResidentReferenceNo);
                autoCompleteTVResident.setText("");
                autoCompleteTVResidentByWard.setText("");
                LoadResidentDetail(strResidentRefNo);

            } catch (Exception ex) {

            }
        }
    };

    /**
     * A null list means the residents are not loaded yet. SetUpResidentAutoCompleteSearch uses
     * that state to start the fetch instead of binding adapters.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatients;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-empty tag opens the dialog in content mode further down. The same tag is passed
        // back unchanged in onSearchActionDone.
        callerTag = getArguments().getString("callerTag");

        // The Holo Light wrapper gives the inflated layout that theme no matter what theme the
        // activity uses.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater layoutInflater = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.dialog_search, null);

        Button btnGo;
        btnGo = (Button) dialogView.findViewById(R.id.btnGo);

        edtSearch = (EditText) dialogView.findViewById(R.id.edtSearch);

        layoutSearchContent = (ViewGroup) dialogView.findViewById(R.id.layoutSearchContent);
        layoutSearchResident = (ViewGroup) dialogView.findViewById(R.id.layoutSearchResident);
        radioGroupSearchMode = (RadioGroup) dialogView.findViewById(R.id.rdgSeachMode);

        rdoSeachModeResident = (RadioButton) dialogView.findViewById(R.id.rdoSeachModeResident);
        rdoSeachModeContent = (RadioButton) dialogView.findViewById(R.id.rdoSeachModeContent);

        rdoSearchByResidentName = (RadioButton) dialogView.findViewById(R.id.rdoSearchByResidentName);
        rdoSearchByWardNo = (RadioButton) dialogView.findViewById(R.id.rdoSearchByWardNo);
        rdoSearchByRoomNo = (RadioButton) dialogView.findViewById(R.id.rdoSearchByRoomNo);
        rdoSearchByIDNo = (RadioButton) dialogView.findViewById(R.id.rdoSearchByIDNo);

        autoCompleteTVResident = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTVResident);
        // A threshold of 1 makes suggestions appear after the first typed character. Each of the
        // four fields sets it the same way.
        autoCompleteTVResident.setThreshold(1);

        autoCompleteTVResidentByWard = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTVResidentByWard);
        autoCompleteTVResidentByWard.setThreshold(1);

        autoCompleteTVResidentByRoomNo = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTVResidentByRoomNo);
        autoCompleteTVResidentByRoomNo.setThreshold(1);

        autoCompleteTVResidentByIDNo = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.autoCompleteTVResidentByIDNo);
        autoCompleteTVResidentByIDNo.setThreshold(1);

        // The logged-in user's ward and bed values become the radio labels and hints; for example,
        // a ward value of W3 gives the label "By W3". If no user is stored, the texts from the
        // layout stay.
        ResponseLoginUser user = SharedPreferenceUtils.getUserDetails(getContext());
        if(user!=null)
        {
            String strWardNumber = CommonUtils.convertString(user.WardNumber);
            rdoSearchByWardNo.setText("By "+strWardNumber);
            autoCompleteTVResidentByWard.setHint(strWardNumber);

            String strRoomNumber = CommonUtils.convertString(user.BedNumber);
            rdoSearchByRoomNo.setText("By "+strRoomNumber);
            autoCompleteTVResidentByRoomNo.setHint(strRoomNumber);

            // This block runs only when listPatients is already loaded. The ID label is then taken
            // from the first resident and used only if it is not blank.
            if(listPatients!=null && listPatients.size()>0)
            {

                String strIDLabel = CommonUtils.convertString(listPatients.get(0).IDLabel);
                if(!Strings.isEmptyOrWhitespace(strIDLabel)) {
                    rdoSearchByIDNo.setText("By "+strIDLabel);
                    autoCompleteTVResidentByIDNo.setHint(strIDLabel);
                }
            }
        }



        setLabels();

        // The dialog is neither cancelable nor closed by touches outside. It closes only through
        // the Go button, through navigation to a resident, or by the caller.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dialogBuilder.setTitle("");
        dialogBuilder.setView(dialogView)
                .setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        // Setting the radio here does not reach listenerSearchMode, which is not attached yet.
        // handleSearchMode is therefore called directly right after.
        if(!CommonFunctions.isNullOrEmpty(callerTag)) {
            rdoSeachModeContent.setChecked(true);
        } else {
            rdoSeachModeResident.setChecked(true);
        }
        handleSearchMode();
        radioGroupSearchMode.setOnCheckedChangeListener(listenerSearchMode);

        autoCompleteTVResident.setOnItemClickListener(listenerResidentSelect);
        autoCompleteTVResidentByWard.setOnItemClickListener(listenerResidentSelect);
        autoCompleteTVResidentByRoomNo.setOnItemClickListener(listenerResidentSelect);
        autoCompleteTVResidentByIDNo.setOnItemClickListener(listenerResidentSelect);

        rdoSearchByResidentName.setOnClickListener(listenerResidentNameClick);
        rdoSearchByWardNo.setOnClickListener(listenerResidentWardClick);
        rdoSearchByRoomNo.setOnClickListener(listenerResidentRoomNoClick);
        rdoSearchByIDNo.setOnClickListener(listenerResidentIDNoClick);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty filter closes the dialog without calling the listener. A non-empty one
                // goes to the host activity only when the fragment is attached and the activity
                // implements ISearchDialogListener.
                String strSearchFilter = CommonFunctions.getEditTextValue(edtSearch);
                if(CommonFunctions.isNullOrEmpty(strSearchFilter)) {
                    alertDialog.dismiss();
                    return;
                }

                try
                {
                    if(isAdded()) {
                        if (getActivity() instanceof ISearchDialogListener) {
                            ISearchDialogListener iSearchDialogListener = (ISearchDialogListener) getActivity();
                            if (iSearchDialogListener != null) {
                                iSearchDialogListener.onSearchActionDone(callerTag, strSearchFilter);
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    ExceptionHelper.HandleException(ex);
                }

                // The dialog is dismissed after the callback even if the callback threw, because
                // ExceptionHelper handles the exception and control falls through to here.
                alertDialog.dismiss();

            }
        });


        return alertDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Applied in onResume, after super, because the dialog window exists by then. It makes the
        // dialog full width, sized to its content and pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Disables and empties all four fields, then re-enables only those whose option is checked.
     * With nothing checked, every field stays disabled. Clearing the text also drops any
     * half-typed query from the previous option.
     */
    private void handleResidentSearchOptions()
    {
        boolean isSearchByResidentName = rdoSearchByResidentName.isChecked();
        boolean isSearchByWardNo = rdoSearchByWardNo.isChecked();
        boolean isSearchByRoomNo = rdoSearchByRoomNo.isChecked();
        boolean isSearchByIDNo = rdoSearchByIDNo.isChecked();

        autoCompleteTVResident.setEnabled(false);
        autoCompleteTVResidentByWard.setEnabled(false);
        autoCompleteTVResidentByRoomNo.setEnabled(false);
        autoCompleteTVResidentByIDNo.setEnabled(false);


        autoCompleteTVResident.setText("");
        autoCompleteTVResidentByWard.setText("");
        autoCompleteTVResidentByRoomNo.setText("");
        autoCompleteTVResidentByIDNo.setText("");

        if(isSearchByResidentName)
            autoCompleteTVResident.setEnabled(true);
        if(isSearchByWardNo)
            autoCompleteTVResidentByWard.setEnabled(true);
        if(isSearchByRoomNo)
            autoCompleteTVResidentByRoomNo.setEnabled(true);
        if(isSearchByIDNo)
            autoCompleteTVResidentByIDNo.setEnabled(true);

    }

    /**
     * Both labels pass through ResourceStringHelper, so the resident wording in the mode radio and
     * the name hint comes from that helper instead of the raw string resources.
     */
    private void setLabels()
    {
        String strPatientLabel = getString(R.string.searchmoderesident);
        strPatientLabel = ResourceStringHelper.getResidentLabelUpdatedString(strPatientLabel);
        rdoSeachModeResident.setText(strPatientLabel);

        strPatientLabel = getString(R.string.residentname);
        strPatientLabel = ResourceStringHelper.getResidentLabelUpdatedString(strPatientLabel);
        autoCompleteTVResident.setHint(strPatientLabel);

    }

    /**
     * Hides both panels first, then shows the one matching the checked mode, so only one is ever
     * visible. If neither mode is checked, both stay hidden. Resident mode also builds or loads
     * the autocomplete data.
     */
    private void handleSearchMode()
    {
        layoutSearchContent.setVisibility(View.GONE);
        layoutSearchResident.setVisibility(View.GONE);


        if(rdoSeachModeContent.isChecked())
        {
            layoutSearchContent.setVisibility(View.VISIBLE);
        }
        else if(rdoSeachModeResident.isChecked())
        {
            layoutSearchResident.setVisibility(View.VISIBLE);
            SetUpResidentAutoCompleteSearch();
        }
    }

    /**
     * Called twice in the load cycle: first with a null list, which only starts LoadResident, and
     * again from onParse or onJSONResponse once the list exists.
     */
    private void SetUpResidentAutoCompleteSearch()
    {

        if(listPatients==null)
        {
            LoadResident();
            return;
        }

        // The four adapters share one shallow copy of the list, not listPatients itself. Each
        // adapter is given its own field to match on: name by default, then ward, room and ID.
        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listTemp = (ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>) listPatients.clone();

        AutoCompleteTextViewCustomAdapter adapter = new AutoCompleteTextViewCustomAdapter(getActivity(), listTemp);
        autoCompleteTVResident.setAdapter(adapter);

        AutoCompleteTextViewCustomAdapter adapterWardNo = new AutoCompleteTextViewCustomAdapter(getActivity(), listTemp, AutoCompleteTextViewCustomAdapter.eAutoCompleteResidentBy.AutoCompleteResidentByResidentWardNo);
        autoCompleteTVResidentByWard.setAdapter(adapterWardNo);

        AutoCompleteTextViewCustomAdapter adapterRoomNo = new AutoCompleteTextViewCustomAdapter(getActivity(), listTemp, AutoCompleteTextViewCustomAdapter.eAutoCompleteResidentBy.AutoCompleteResidentByResidentRoomNo);
        autoCompleteTVResidentByRoomNo.setAdapter(adapterRoomNo);

        AutoCompleteTextViewCustomAdapter adapterIDNo = new AutoCompleteTextViewCustomAdapter(getActivity(), listTemp, AutoCompleteTextViewCustomAdapter.eAutoCompleteResidentBy.AutoCompleteResidentByResidentIDNo);
        autoCompleteTVResidentByIDNo.setAdapter(adapterIDNo);
    }

    /**
     * Skipped while the fragment is detached. Request code 9 asks for the admitted patients, and
     * its reply is routed in onResponse and onParse.
     */
    private void LoadResident()
    {
        if(!isAdded())
            return;
        RequestGetMyPatientRecord rec=new RequestGetMyPatientRecord(getContext());
        rec.patientStatus="ADMITTED";
        WebService.doGetMyPatientRecord(9,this,rec,false);
    }

    private void LoadResidentDetail(String strResidentRefNo)
    {
        if(!isAdded())
            return;
        // Only the reference number is filled in, and the other four request values are null.
        // Request code 4 marks this lookup in the callbacks.
        RequestFindPatientRecord requestFindPatientRecord = new RequestFindPatientRecord(getActivity(), strResidentRefNo, null, null, null, null);
        // The progress dialog shown here is closed in onParse for code 4, or in onError.
        AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(),"");
        WebService.doFindPatientRecord(4, this, requestFindPatientRecord, true);
    }
    /**
     * Does nothing when the fragment is detached or no patient was found. The static flag is set
     * before the menu call so the dashboard opens with its left menu expanded. The dialog closes
     * only when the host is a MobiFragmentActivity.
     */
    void NavigateToResidentPanel(PatientProfile selectedPatient)
    {
        if(!isAdded())
            return;
        if (selectedPatient == null) return;

        try {
            ResidentDashboardActivity.expandLeftMenuByDefault = true;
            if(getActivity() instanceof MobiFragmentActivity){
                ((MobiFragmentActivity) getActivity()).onMenuSelected("Dashboard", selectedPatient);
                dismiss();
            }
        } catch (Exception ex) {
        }
    }

    // With RFID access on, only the resident matching the scanned reference number is kept
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterAcccessByLocationAndRFID()
    {

        // Applies only when the user has RFID access enabled and a scanned reference number is
        // present. The match ignores case and keeps the first matching resident. If nothing
        // matches, or RFID access is off, the full list is returned unchanged.
        if(SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID() && !Strings.isEmptyOrWhitespace(MobiApplication.scannedRefNOByRFID))
        {
            for (SDMResidentDetailsContainer.DataContractResidentProfile pro : listPatients)
            {
                if(MobiApplication.scannedRefNOByRFID.equalsIgnoreCase(pro.ResidentReferenceNo))
                {
                    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listResident = new ArrayList<>();
                    listResident.add(pro);
                    return listResident;
                }
            }
        }
        return listPatients;
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int mRequestCode, MobiException mobiException) {

    }

    @Override
    public void onJSONParse(int mRequestCode, Response response) {

    }

    /**
     * Cache key part for the JSON reply. The reply is saved only when this is non-empty and the
     * response did not come from the local cache.
     */
    String cacheOtherFilter="";
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int mRequestCode)
    {
        // Only a successful response with request code 393 is handled here; every other code or
        // status is ignored. The parsed Result passes through
        // CustomDataEncryptionHelper.GetEncrypted with true, then through the RFID filter, and is
        // then bound to the autocompletes.
        if(responseStatus!=null && responseStatus.isSuccess() && mRequestCode==393)
        {
            SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(responseString, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet.ParserGetTemplate.class);
            if(parserGetTemplate != null){
                if (parserGetTemplate.Result != null) {
                    listPatients = CustomDataEncryptionHelper.GetEncrypted(parserGetTemplate.Result, true);
                    listPatients =  filterAcccessByLocationAndRFID();
                    SetUpResidentAutoCompleteSearch();
                    try {
                        if(!responseStatus.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter))
                        {
                            WebServiceCacheHelper.saveCachedJsonResponse(mRequestCode, "", SharedPreferenceUtils.getUserDetails(getActivity()).getUserId(), cacheOtherFilter, responseString, 10);
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject result, SoapPrimitive oSuccess, String rawString, int requestCode) {
        // Replies that arrive after the fragment is detached, or that have no status or SOAP
        // result, are dropped before parsing.
        if(!isAdded())
            return;
        if (responseStatus == null || result == null) {
            return;
        }
        // Codes 9 and 4 both use ParserGetPatientRecord with this fragment as receiver. onParse
        // tells the two apart by request code.
        if (requestCode == 9)
            new ParserGetPatientRecord(result, requestCode, this, getActivity()).execute();
        else if (requestCode==4)
            new ParserGetPatientRecord(result, requestCode, this, getActivity()).execute();
    }

    @Override
    public void onParse(int requestCode, Response response) {
        if(!isAdded())
            return;
        if (response == null ) return;
        if(requestCode==9) {
            // Each code 9 reply replaces the whole list. Every PatientProfile is copied field by
            // field into the profile container that the autocomplete adapters display. A reply
            // with no patient list leaves an empty list and binds no adapters.
            listPatients=new ArrayList<>();
            ResponseGetPatientRecord serverResponse = (ResponseGetPatientRecord) response;
            if (serverResponse != null && serverResponse.getListPatients() != null) {
                for (PatientProfile obj : serverResponse.getListPatients()) {
                    SDMResidentDetailsContainer.DataContractResidentProfile pro=new SDMResidentDetailsContainer.DataContractResidentProfile();
                    pro.ResidentReferenceNo=obj.getPatientReferenceNo();
                    pro.NRICNumber= obj.getNricNumber();
                    pro.NRICType=obj.getNricType();
                    pro.PatientBed=obj.getPatientBed();
                    pro.ResidentPhotoAccessURL=obj.patientPhoto;
                    pro.ResidentName=obj.getPatientName();
                    pro.Gender=obj.getGender();
                    pro.BranchName=obj.getBranchName();
                    pro.PatientWard=obj.getPatientWard();
                    pro.IDLabel=obj.IDLabel;
                    pro.IDNumber=obj.IDNumber;

                    listPatients.add(pro);
                }
                listPatients=filterAcccessByLocationAndRFID();
                SetUpResidentAutoCompleteSearch();
            }
        }else if(requestCode==4){
            // For code 4, the progress dialog from LoadResidentDetail is closed before the list is
            // checked. Only the first returned patient is used for navigation, and an empty list
            // leaves the dialog open.
            ArrayList<PatientProfile> patientlist = ((ResponseGetPatientRecord)response).getListPatients();
            AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
            if(patientlist.size()>0) {
                PatientProfile pro = patientlist.get(0);
                if (pro == null) return;
                if(requestCode==4)
                {
                    NavigateToResidentPanel(pro);

                }
            }
        }
    }

    /**
     * Closes the progress dialog shown by LoadResidentDetail so a failed call does not leave it on
     * screen.
     */
    @Override
    public void onError(int requestCode, MobiException mobiException) {
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
    }


    /**
     * Implemented by the host activity to receive content searches. It gets the tag the dialog was
     * created with and the non-empty text from the search box.
     */
    public interface ISearchDialogListener
    {
        public void onSearchActionDone(String callerTag, String searchStr);
    }
}
