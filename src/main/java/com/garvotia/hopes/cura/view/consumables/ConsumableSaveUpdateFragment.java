/*
 * Runs a form that records a consumable issued to a resident, either as a new record or prefilled
 * from an existing record held as a string map. onCreateView binds the views, fills the service
 * spinner from listServices, then loads the edited record or resets to defaults, requests the
 * warehouse list under request id 153 and hides Save when permission is missing. Editing the
 * quantity or choosing a service recomputes unit cost and total, and the date pickers report back
 * through setDateInfo, matched on their event names. Saving checks the quantity, shows a progress
 * dialog and sends a request under service id 39; onResponse dismisses the dialog and shows a
 * result dialog whose event name tells success from failure. The host activity must implement
 * OnConsumableSaveUpdateFragmentListener, or onAttach throws.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestSavePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdatePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.SDMConsumablesContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ConsumableSaveUpdateFragment extends MobiFragment implements WebServiceInterface, CSpinner.CSpinnerListener, JSONWebServiceInterface
{
    /**
     * Set in onAttach from the host activity; the Repeat Issues button calls it.
     */
    OnConsumableSaveUpdateFragmentListener mFragmentListener;
    Spinner spinServices;
    /**
     * Its listener is this fragment, so activation reaches onCSpinnerActivated; its items come
     * from arrWareHouseListTextValue and are rebuilt on activation and when the warehouse list
     * arrives.
     */
    CSpinner spinWareHouse;
    EditText edtQuantity;
    EditText edtDescription;
    EditText edtNotes;
    EditText edtRequestBy;
    EditText edtIssuedBy;
    Button btnSave;
    Button btnClear;
    Button btnRepeatIssues;
    ImageView imgUtilizedDateChooser;
    ImageView imgRequestedDueDate;
    ImageView imgIssuedDueDate;
    TextView txtValueDateTime;
    TextView txtValueRequestedDateTime;
    TextView txtValueIssuedDateTime;
    TextView txtValueUnitCost;
    TextView txtValueTotalAmount;

    /**
     * Replaced each time setServiceSpinner runs, so it always reflects the placeholder plus the
     * current listServices names.
     */
    ArrayAdapter<String> dataServiceAdapter;

    /**
     * Each date event name is passed to the picker dialog and matched again in setDateInfo, so the
     * two uses must stay identical for a picked date to reach the right field.
     */
    public static final String ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE="ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE";
    public static final String ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE="ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE";
    public static final String ACTIION_EVENT_CONSUMABLE_ISSUED_DATE="ACTIION_EVENT_CONSUMABLE_ISSUED_DATE";
    /**
     * Event names given to the result dialogs in onResponse, so whoever handles those dialogs can
     * tell which outcome was shown.
     */
    public static final String ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS = "ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS";
    public static final String ACTIION_EVENT_ADD_CONSUMABLE_FAIL = "ACTIION_EVENT_ADD_CONSUMABLE_FAIL";
    public static final String ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS = "ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS";

    public static final String TAG = "ConsumableSaveUpdateFragment";

    /**
     * Each starts at the time the fragment is created; resetDetails and loadDataToEdit replace
     * them with fresh instances rather than changing them in place.
     */
    Calendar selectedUtilisedDateTime = Calendar.getInstance();
    Calendar selectedRequestedDateTime = Calendar.getInstance();
    Calendar selectedIssuedDateTime = Calendar.getInstance();

    /**
     * The record being edited, read through its string map with keys such as "ServiceID",
     * "Quantity" and "Price"; a non-null value puts the fragment in edit mode.
     */
    KeyValueObject objKeyValue;
    boolean isEditMode;
    ArrayList<KeyValueObject> listServices;
    String patientReferenceNo;
    String userName;
    PatientProfile theResident;
    /**
     * Null until onExpandEditText runs; setTextToEditText writes into it, so that call must follow
     * an expansion.
     */
    EditText currentSelectedEditText;
    /**
     * Replaced wholesale by the parsed warehouse result; arrWareHouseListTextValue is rebuilt from
     * it in the same order, so a spinner position indexes both lists alike.
     */
    private ArrayList<SDMConsumablesContainer.DataContractWareHouse> arrWareHouseList =new ArrayList<>();
    private ArrayList<SpinnerTextValueData> arrWareHouseListTextValue = new ArrayList<>();
    /**
     * theResident must be non-null, since onCreateView, resetDetails and loadDataToEdit all read
     * its patient name; a null objKeyValue leaves isEditMode false.
     */
    public ConsumableSaveUpdateFragment(KeyValueObject objKeyValue, ArrayList<KeyValueObject> listServices, String patientReferenceNo, PatientProfile theResident)
    {
        this.objKeyValue = objKeyValue;
        this.listServices = listServices;
        this.patientReferenceNo = patientReferenceNo;
        this.theResident = theResident;

        if (objKeyValue != null)
        {
            isEditMode = true;
        }
    }

    /**
     * Binds the listener here rather than later so that a host without the interface fails as soon
     * as it attaches, with a ClassCastException carrying the activity's name.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mFragmentListener = (OnConsumableSaveUpdateFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_consumable_save_update, container, false);

        spinServices = (Spinner) rootView.findViewById(R.id.spinServices);
        spinWareHouse = (CSpinner) rootView.findViewById(R.id.spinWareHouse);
        spinWareHouse.listener=this;
        edtQuantity = (EditText) rootView.findViewById(R.id.edtQuantity);
        edtDescription = (EditText) rootView.findViewById(R.id.edtDescription);
        edtNotes = (EditText) rootView.findViewById(R.id.edtNotes);
        edtRequestBy = (EditText) rootView.findViewById(R.id.edtRequestBy);
        edtIssuedBy = (EditText) rootView.findViewById(R.id.edtIssuedBy);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);
        btnRepeatIssues = (Button) rootView.findViewById(R.id.btnRepeatIssues);

        // Setting a listener makes this view clickable, so taps on it are consumed here and have
        // no effect.
        rootView.findViewById(R.id.invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Fires on programmatic setText as well as typing, so the quantity writes in resetDetails
        // and loadDataToEdit also recompute cost and total.
        edtQuantity.addTextChangedListener(textWatcherQty);

        // The three fields open a larger editor with request codes 11, 12 and 14; since
        // startActivityForResult is called on the activity, the result goes to the activity, not
        // to this fragment.
        edtQuantity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onExpandEditText(v, 11);
            }
        });
        edtDescription.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onExpandEditText(v, 12);
            }
        });
        edtNotes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onExpandEditText(v, 14);
            }
        });



        // Prefers the display name and falls back to the login name when the display name is null
        // or empty; the result prefills Issued By here and in resetDetails.
        if (!CommonFunctions.isNullOrEmpty(SharedPreferenceUtils.getUserDetails(getActivity()).getUserDisplayName())) {
            userName = SharedPreferenceUtils.getUserDetails(getActivity()).getUserDisplayName();
        } else {
            userName = SharedPreferenceUtils.getUserDetails(getActivity()).getUserName();
        }
        edtRequestBy.setText(theResident.getPatientName());
        edtIssuedBy.setText(userName);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    callWSSavePatientConsumablesRecord();
                } else {
                    callWSSavePatientConsumablesRecord();
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDetails();
            }
        });

        // Delegates to the host activity; this fragment does nothing else on this button.
        btnRepeatIssues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentListener.onConsumableHistory();
            }
        });

        // These must be found before resetDetails or loadDataToEdit run below, because both write
        // into them.
        txtValueDateTime = (TextView) rootView.findViewById(R.id.txtValueDateTime);
        txtValueRequestedDateTime = (TextView) rootView.findViewById(R.id.txtValueRequestedDateTime);
        txtValueIssuedDateTime = (TextView) rootView.findViewById(R.id.txtValueIssuedDateTime);
        txtValueUnitCost = (TextView) rootView.findViewById(R.id.txtValueUnitCost);
        txtValueTotalAmount = (TextView) rootView.findViewById(R.id.txtValueTotalAmount);

        // Placeholder text in format 5; resetDetails (format 8) or loadDataToEdit (format 3)
        // overwrite it a few lines later.
        txtValueDateTime.setText(CommonUtils.getFormattedDate(selectedUtilisedDateTime, 5));

        imgUtilizedDateChooser =  (ImageView)rootView.findViewById(R.id.imgDueDate);
        imgRequestedDueDate =  (ImageView)rootView.findViewById(R.id.imgRequestedDueDate);
        imgIssuedDueDate =  (ImageView)rootView.findViewById(R.id.imgIssuedDueDate);
        // Each picker gets the current Calendar for its field and its event name; setDateInfo
        // stores a picked value against the field that name selects.
        imgUtilizedDateChooser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE, "Date Utilised", selectedUtilisedDateTime, false);

            }
        });
        imgRequestedDueDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE, "Date Requested", selectedRequestedDateTime, false);
            }
        });
        imgIssuedDueDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_CONSUMABLE_ISSUED_DATE, "Date Issued", selectedIssuedDateTime, false);
            }
        });

        // The service adapter must exist before resetDetails sets selection 0 and before
        // loadDataToEdit, which rebuilds it with the edited record's service selected.
        setServiceSpinner();
        if (isEditMode)
        {
            loadDataToEdit();
        }
        else
        {
            resetDetails();
        }

        // The response arrives in onJSONResponse or onJSONError, both of which hide the progress
        // indicator shown by this call.
        loadWareHouseList(false);

        handlePermission();

        return rootView;
    }

    /**
     * The id 153 is the one onJSONResponse checks before parsing, so the two must match.
     */
    void loadWareHouseList(boolean shouldRequestFromWebservice)
    {
        showProgressIndicator();
        SDMConsumablesContainer.WareHouseGet  warehouseGet = new SDMConsumablesContainer.WareHouseGet(getActivity());
        JSONWebService.doGetWareHouseList(153, this, warehouseGet, shouldRequestFromWebservice);
    }

    /**
     * A null or empty warehouse list leaves the existing adapter untouched; otherwise each
     * warehouse becomes a text/value pair, e.g. WarehouseID 7 named "Main" gives text "Main" and
     * value "7". The adapter is built with the spinner's current activated state, which is why
     * activation rebinds it.
     */
    void bindWareHouseList() {
        if (arrWareHouseList != null && arrWareHouseList.size() != 0) {

            arrWareHouseListTextValue = new ArrayList<>();

            for (SDMConsumablesContainer.DataContractWareHouse warehouse : arrWareHouseList) {
                SpinnerTextValueData table = new SpinnerTextValueData();

                String strWareHouseName = CommonFunctions.convertToString(warehouse.WarehouseName);
                int intId = warehouse.WarehouseID;

                table.text = strWareHouseName;
                table.value = CommonFunctions.convertToString(intId);
                arrWareHouseListTextValue.add(table);
            }
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrWareHouseListTextValue, spinWareHouse.isActivated);
            spinWareHouse.setAdapter(adapter);
        }
    }

    /**
     * Save is shown first and then hidden if the add right for "TABL_R_CONSUMABLESISSUED" is
     * missing, so a repeat call always reflects the current permission; INVISIBLE keeps the
     * button's layout space.
     */
    void handlePermission()
    {
        btnSave.setVisibility( View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSUMABLESISSUED"))
        {
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets the host switch an already-created view into edit mode; isEditMode and objKeyValue are
     * set first because loadDataToEdit and its setServiceSpinner call read them.
     */
    public void loadDataToEditByDirect(KeyValueObject objKeyValue)
    {
        this.isEditMode = true;
        this.objKeyValue = objKeyValue;
        loadDataToEdit();
    }

    /**
     * Setting quantity to "1" fires the quantity watcher, and selecting position 0 picks "Please
     * Select", so unit cost and total end up blank after a reset.
     */
    private void resetDetails()
    {
        edtQuantity.setText("1");
        edtDescription.setText("");
        edtNotes.setText("");
        edtRequestBy.setText("");
        edtRequestBy.setText(theResident.getPatientName());
        edtIssuedBy.setText("");
        edtIssuedBy.setText(userName);

        // Fresh Calendars are needed because setDateInfo stores the Calendar it is given, so a
        // picked instance would otherwise be reused.
        selectedUtilisedDateTime = Calendar.getInstance();
        selectedRequestedDateTime = Calendar.getInstance();
        selectedIssuedDateTime = Calendar.getInstance();

        setDateInfo(selectedUtilisedDateTime, ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE);
        setDateInfo(selectedRequestedDateTime, ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE);
        setDateInfo(selectedIssuedDateTime, ACTIION_EVENT_CONSUMABLE_ISSUED_DATE);
        spinServices.setSelection(0);

    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface.
     */
    TextWatcher textWatcherQty = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCostInfo();
        }
    };

    /**
     * Reads the price of the selected service and multiplies by the quantity; e.g. price "2.5" and
     * quantity "4" give "€ 10.0". Double.toString keeps full binary precision, so price "0.1" and
     * quantity "3" show "€ 0.30000000000000004". A decimal quantity such as "1.5" fails
     * Integer.parseInt and blanks the total.
     */
    private void updateCostInfo()
    {
        String costPerUnit = getSelectedServiceCost();
        // Both log lines run on every recompute, including each keystroke in the quantity field.
        Logger.showFilteredLog("ConsumableSaveUpdateFragment", "Service Id ::" + getSelectedServiceId());
        Logger.showFilteredLog("ConsumableSaveUpdateFragment", "Cost : " + costPerUnit);
        txtValueUnitCost.setText("€ " + costPerUnit);

        // Total stays blank when cost or quantity cannot be parsed
        String totalCostString = "";
        try
        {
            double unitCost = Double.parseDouble(costPerUnit);
            int qty = Integer.parseInt(edtQuantity.getText().toString());
            totalCostString = Double.toString(unitCost * ((double)qty));
        }
        catch (Exception ex)
        {
        }
        txtValueTotalAmount.setText("€ " + totalCostString);
    }

    /**
     * Position 0 is the "Please Select" placeholder. When listServices has items, their names are
     * appended after it and the adapter is rebuilt. In edit mode every item's "ServiceID" and the edited record's map must be non-null,
     * or equalsIgnoreCase throws.
     */
    private void setServiceSpinner()
    {
        // A placeholder-only adapter is installed first so the spinner has a valid position 0 even
        // when listServices is null or empty.
        List<String> list = new ArrayList<String>();
        list.add("Please Select");
        dataServiceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        // Drop down layout style
        dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinServices.setAdapter(dataServiceAdapter);
        spinServices.setOnItemSelectedListener(listenerSpinServices);
        spinServices.setSelection(0);

        if (listServices != null && listServices.size() > 0)
        {
            // selectIndex stays 0 (the placeholder) when no item matches the edited record; if
            // several match, the last one wins.
            int selectIndex = 0;
            int listIndex = 0;
            for (KeyValueObject keyValueObject : listServices)
            {
                HashMap<String, String> mapValues = keyValueObject.getMapKeyValue();

                if (mapValues != null)
                {
                    if (isEditMode)
                    {
                        String serviceIdFromItem = mapValues.get("ServiceID");
                        String serviceIdFromEdit = objKeyValue.getMapKeyValue().get("ServiceID");
                        if (serviceIdFromItem.equalsIgnoreCase(serviceIdFromEdit))
                        {
                            // Adds one for the placeholder: a match at listIndex 2 is selected at
                            // spinner position 3.
                            selectIndex = listIndex + 1;
                        }
                    }
                    list.add(mapValues.get("ServiceName"));
                }

                listIndex++;
            }

            // The adapter is rebuilt with the full list; the selection change reaches
            // listenerSpinServices, which recomputes cost for the chosen service.
            dataServiceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
            dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
            spinServices.setAdapter(dataServiceAdapter);
            spinServices.setOnItemSelectedListener(listenerSpinServices);
            spinServices.setSelection(selectIndex);
        }
    }

    private void loadDataToEdit()
    {
        // Clears any focused highlight left on the text fields before the record's values are
        // written in.
        resetEditFields();
        if (objKeyValue != null && objKeyValue.getMapKeyValue() != null)
        {
            HashMap<String, String> mapValues = objKeyValue.getMapKeyValue();

            String dateUtilisedString = (String) mapValues.get("DateUtilized");
            selectedUtilisedDateTime = Calendar.getInstance();
            txtValueDateTime.setText(CommonUtils.getFormattedDate(selectedUtilisedDateTime, 3));

            String dateIssuedString = (String) mapValues.get("IssuedDate");
            selectedIssuedDateTime = Calendar.getInstance();
            txtValueIssuedDateTime.setText(CommonUtils.getFormattedDate(selectedIssuedDateTime, 3));

            String dateRequestedString = (String) mapValues.get("IssuedDate");
            selectedRequestedDateTime = Calendar.getInstance();
            txtValueRequestedDateTime.setText(CommonUtils.getFormattedDate(selectedRequestedDateTime, 3));

            String quantityString = mapValues.get("Quantity");
            // This fires the quantity watcher, whose computed cost and total are then overwritten
            // by the record's own Price and TotalAmount further down.
            edtQuantity.setText(quantityString);

            String desc = mapValues.get("Description");
            // Null or whitespace-only values become empty text; only RequestedBy falls back to
            // something else, the resident's name.
            if (desc != null && !desc.trim().equalsIgnoreCase(""))
            {
                edtDescription.setText(desc);
            }
            else
            {
                edtDescription.setText("");
            }

            String notes = mapValues.get("AdditionalNotes");
            if (notes != null && !notes.trim().equalsIgnoreCase(""))
            {
                edtNotes.setText(notes);
            }
            else
            {
                edtNotes.setText("");
            }

            String requestBy = mapValues.get("RequestedBy");
            if (requestBy != null && !requestBy.trim().equalsIgnoreCase(""))
            {
                edtRequestBy.setText(requestBy);
            }
            else
            {
                edtRequestBy.setText(theResident.getPatientName());
            }


            String issuedBy = mapValues.get("IssuedBy");
            if (issuedBy != null && !issuedBy.trim().equalsIgnoreCase(""))
            {
                edtIssuedBy.setText(issuedBy);
            }
            else
            {
                edtIssuedBy.setText("");
            }

            String price = mapValues.get("Price");
            if (price != null && !price.trim().equalsIgnoreCase(""))
            {
                txtValueUnitCost.setText(price);
            }
            else
            {
                txtValueUnitCost.setText("");
            }

            String totalAmount = mapValues.get("TotalAmount");
            if (totalAmount != null && !totalAmount.trim().equalsIgnoreCase(""))
            {
                txtValueTotalAmount.setText(totalAmount);
            }
            else
            {
                txtValueTotalAmount.setText("");
            }

            // Rebuilt here so that, when entered through loadDataToEditByDirect, the spinner
            // selects the service whose ServiceID matches the newly set record.
            setServiceSpinner();
}
    }




    /**
     * Nothing is sent and no progress dialog is shown unless the quantity passes
     * isValidConsumableRecord.
     */
    private void callWSSavePatientConsumablesRecord()
    {
        if (isValidConsumableRecord())
        {
            AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
            String quantityValue = edtQuantity.getText().toString().trim();
            String additionalNotes = edtNotes.getText().toString().trim();
            String requestedBy = edtRequestBy.getText().toString().trim();
            String issuedBy = edtIssuedBy.getText().toString().trim();
            String cost = txtValueUnitCost.getText().toString().trim();
            // An inactive warehouse spinner sends 0; otherwise the selected value string, such as
            // "7", is converted to an int.
            int wareHouseId = spinWareHouse.isActivated
                    ? CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinWareHouse, arrWareHouseListTextValue))
                    : 0;
            // Service id 39 is matched in onResponse to pick the save success or failure dialog.
            WebService.doSavePatientConsumablesRecord(39, this,
                    new RequestSavePatientConsumablesRecord(getActivity(),
                            patientReferenceNo,
                            getSelectedServiceId(),
                            CommonUtils.converClienttoServer(selectedUtilisedDateTime),
                            edtDescription.getText().toString().trim(),
                            quantityValue,
                            additionalNotes,
                            requestedBy,
                            issuedBy,
                            CommonUtils.converClienttoServer(selectedRequestedDateTime),
                            CommonUtils.converClienttoServer(selectedIssuedDateTime),
                            wareHouseId, cost )
            );
        }
    }

    private void callWSUpdatePatientConsumablesRecord()
    {
        if (isValidConsumableRecord())
        {
            AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
            String quantityValue = edtQuantity.getText().toString().trim();
            String serviceByQtyId = objKeyValue.getMapKeyValue().get("ServiceByQtyID");
            String additionalNotes = edtNotes.getText().toString().trim();
            String requestedBy = edtRequestBy.getText().toString().trim();
            String issuedBy = edtIssuedBy.getText().toString().trim();
            WebService.doUpdatePatientConsumablesRecord(40, this,
                    new RequestUpdatePatientConsumablesRecord(getActivity(),
                            serviceByQtyId,
                            patientReferenceNo,
                            getSelectedServiceId(),
                            CommonUtils.getFormattedDate(selectedUtilisedDateTime, 1),
                            edtDescription.getText().toString().trim(),
                            quantityValue,
                            additionalNotes,
                            requestedBy,
                            issuedBy,
                            CommonUtils.getFormattedDate(selectedRequestedDateTime, 1),
                            CommonUtils.getFormattedDate(selectedIssuedDateTime, 1))
            );
        }
    }

    /**
     * Accepts only a trimmed positive integer: " 5 " passes, while "", "0", "-2" and "abc" all
     * fail and show the message dialog. Values beyond int range throw NumberFormatException and
     * also fail.
     */
    private boolean isValidConsumableRecord()
    {
        String quantityValue = edtQuantity.getText().toString().trim();
        String description = edtDescription.getText().toString().trim();

        boolean validQuantity = false;
        try
        {
            validQuantity = !"".equals(quantityValue) && Integer.parseInt(quantityValue) > 0;
        }
        catch (NumberFormatException ex)
        {
        }
        if (validQuantity)
        {
            return true;
        }
        else
        {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter valid quantity", "VitalSignsSaveUpdateFragment", "OK");
            return false;
        }
    }

    /**
     * Spinner position n is listServices entry n - 1. Returns "" for "Please Select", when the
     * list is null or empty, or when the entry at that index has no map.
     */
    private String getSelectedServiceId()
    {
        if (listServices != null && listServices.size() != 0 && spinServices.getSelectedItemPosition() > 0)
        {
            HashMap<String, String> mapValues = listServices.get(spinServices.getSelectedItemPosition() - 1).getMapKeyValue();

            if (mapValues != null)
            {
                return mapValues.get("ServiceID");
            }
        }

        return "";
    }

    /**
     * The "Price" of the chosen listServices entry (spinner position n is entry n - 1). The method
     * returns "" for "Please Select", when there is no such list or the entry has no map.
     */
    private String getSelectedServiceCost()
    {
        // Position 0 is "Please Select"; the services of listServices follow it.
        if (listServices != null && listServices.size() != 0 && spinServices.getSelectedItemPosition() > 0)
        {
            HashMap<String, String> mapValues = listServices.get(spinServices.getSelectedItemPosition() - 1).getMapKeyValue();

            if (mapValues != null)
            {
                return mapValues.get("Price");
            }
        }

        return "";
    }

    /**
     * Stores the given Calendar itself, not a copy, and shows it in format 8; an event name
     * matching none of the three leaves everything unchanged.
     */
    public void setDateInfo(Calendar selectedDueCal, String eventName)
    {
        if (eventName.equalsIgnoreCase(ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE))
        {
            selectedUtilisedDateTime = selectedDueCal;
            txtValueDateTime.setText(CommonUtils.getFormattedDate(selectedDueCal, 8));
        }
        else if (eventName.equalsIgnoreCase(ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE))
        {
            selectedRequestedDateTime = selectedDueCal;
            txtValueRequestedDateTime.setText(CommonUtils.getFormattedDate(selectedDueCal, 8));
        }
        else if (eventName.equalsIgnoreCase(ACTIION_EVENT_CONSUMABLE_ISSUED_DATE))
        {
            selectedIssuedDateTime = selectedDueCal;
            txtValueIssuedDateTime.setText(CommonUtils.getFormattedDate(selectedDueCal, 8));
        }
    }

    /**
     * The progress dialog is dismissed for every reply; a null status shows nothing further, and
     * service 40 shows a dialog only on success.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive responsePrimitive, String webServiceName, int serviceId)
    {
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());

        if (serviceId == 39 && responseStatus != null)
        {
            if (responseStatus.isSuccess())
            {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Consumable record saved successfully", ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS, "OK");
            }
            else
            {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Consumable record save Failed", ACTIION_EVENT_ADD_CONSUMABLE_FAIL, "OK");
            }
        }
        else if (serviceId == 40 && responseStatus != null)
        {
            if (responseStatus.isSuccess())
            {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Consumable record updated successfully", ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS, "OK");
            }
        }
    }

    /**
     * Hides both the dialog shown before a save and the indicator shown while loading warehouses,
     * since either may be visible when an error arrives.
     */
    @Override
    public void onError(int serviceId, MobiException me)
    {
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        hideProgressIndicator();
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), me);
    }


    /**
     * Recomputes cost on every selection, including the placeholder, which blanks unit cost and
     * total.
     */
    AdapterView.OnItemSelectedListener listenerSpinServices = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            updateCostInfo();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * The view must be an EditText, or the cast throws. Its text, cursor position and input type
     * are handed to EditTextActivity, and overridePendingTransition(0, 0) opens it without
     * animation.
     */
    public void onExpandEditText(View v, int requestCode)
    {
        currentSelectedEditText = (EditText) v;

        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getActivity().startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Returns all five text fields to the plain outline so only one can show the focused outline
     * at a time.
     */
    public void resetEditFields()
    {
        // reset all edittexts
        edtQuantity.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtNotes.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtRequestBy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtIssuedBy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }

    /**
     * Clears every highlight first, then marks only the field last opened through onExpandEditText
     * as focused.
     */
    public void setTextToEditText(String text)
    {
        resetEditFields();
        // set text to the current edittext
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
    }

    /**
     * Only the warehouse spinner is handled; rebinding passes its new activated state into the
     * adapter.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinnerCSpinner) {
        if (spinnerCSpinner == spinWareHouse) {
            bindWareHouseList();
        }
    }

    @Override
    public void onParse(int serviceId, Response parsedResponseObject)
    {

    }

    /**
     * isAdded is checked first because getActivity is used in later steps and is null once the
     * fragment is detached.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonOutput, int requestId)
    {

        if (isAdded() == false)
        {
            return;
        }
        hideProgressIndicator();

        if (jsonOutput != null  && responseStatus != null && responseStatus.isSuccess()) {
            if (requestId == 153) {
                Gson jobjGson = new Gson();
                SDMConsumablesContainer.WareHouseGet.ParserGetTemplate objSDMConsumablesContainer = jobjGson.fromJson(jsonOutput, SDMConsumablesContainer.WareHouseGet.ParserGetTemplate.class);

                // A null parse or null Result leaves the current list and adapter in place; an
                // empty Result replaces the list but bindWareHouseList then leaves the old
                // adapter, and the response is cached only after binding.
                if (objSDMConsumablesContainer != null && objSDMConsumablesContainer.Result != null)
                {
                    arrWareHouseList  = objSDMConsumablesContainer.Result;

                    bindWareHouseList();
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonOutput, requestId, "", true);
                }
            }
        }
    }

    /**
     * Only hides the indicator; no error message is shown for a failed warehouse load.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestId, MobiException me) {
        if (isAdded() == false) {
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestId, Response parsedResponseObject) {
    }

    /**
     * The host activity must implement both methods; in this class only onConsumableHistory is
     * called, from the Repeat Issues button.
     */
    public interface OnConsumableSaveUpdateFragmentListener
    {
        void onCancelConsumableSaveAction();
        void onConsumableHistory();
    }
}
