/*
 * Loads a list of staff dynamic forms from a web service, shows it as a searchable grid of links,
 * and, once one is picked, places a history or entry panel for that form into a placeholder while
 * switching the visible action buttons to match. onCreateView wires the views and starts the load.
 * onJSONResponse parses the reply with Gson and hands it to bindDynamicMenu, which builds the
 * sorted adapter whose item clicks return through PageMenuLinksItemClicked. That callback stores
 * the picked menu and calls handleToggleChange, which opens the history panel through
 * handleFragmentDisplay. The add, save and back paths then read the shared fields
 * activeDynamicFormMenu, eActiveStaffFormsDisplay and isEntryModeScreen, so a form has to be
 * picked before they run.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.DataHelperSpeach;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadStaffDynamicForm;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Serves as its own web-service callback for the menu load and as the click callback for the grid
 * adapter built in bindDynamicMenu.
 */
public class StaffFormsFragment extends MobiFragment implements JSONWebServiceInterface, PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu>
{
    /**
     * Rebuilt and sorted on each successful menu bind; the current grid adapter is built on this
     * list.
     */
    ArrayList<DataHelperPageMenuLink.PageMenuLinkData> mPageMenuLinkDataList;

    Button btnAdd,btnSave, btnCancel, btnHistory,btnSaveDraft,btnSaveAsNew,btnClear;
    TextView  formselector_textview,graph_link;
    LinearLayout llWeightChart;
    CSpinner spinCategory;
    ViewGroup lltLinkContainer,lltPageContainer;
    GridView gridViewLink;
    ImageView ivClose_Link,speechtoTextFormName;
    EditText formsEditTextSearch;
    /**
     * Created anew on each permitted add; the save and save-draft listeners forward to it and do
     * nothing while it is still null.
     */
    public StaffDynamicFormFragment theStaffFragmentDynamicFormEntry;
    /**
     * Created anew each time the list side is shown; the save and save-as-new listeners ask it for
     * add permission before acting.
     */
    private StaffDynamicFormHistoryFragment theStaffFragmentDynamicFormHistory;
    /**
     * Set only for a picked item whose ClientIsDynamicForm is true and cleared to null otherwise;
     * items built by bindDynamicMenu always carry true.
     */
    private SDMStaffDynamicForm.DataContractStaffDynamicFormMenu activeDynamicFormMenu = null;
    /**
     * Stays null until handleToggleChange sets it; the panel, button and save paths compare it
     * against the single constant below.
     */
    private eDetailStaffFormsDisplay eActiveStaffFormsDisplay;
    private eDetailStaffFormsDisplayMode eDetailStaffFormsDisplayMode;
    /**
     * This is the only display kind, so each branch that tests eActiveStaffFormsDisplay is
     * choosing between this value and null.
     */
    private enum eDetailStaffFormsDisplay{
        eDETAILASSEMENTDYNAMICFORM
    }
    private enum eDetailStaffFormsDisplayMode {
        DetailStaffDormsModeList,DetailStaffFormsModeEntry
    }
    private String _assessmentWebMenuCode;
    boolean toggleForDefaultAssessmentHandled = false;
    String speakedName="";
    /**
     * True while the entry panel is meant to be showing; handleBack reads it to decide whether
     * back returns to the history list or is left to the host.
     */
    boolean isEntryModeScreen=false;
    /**
     * Kept in a field so a rebind can remove the previous watcher first; without that, each reload
     * would add another watcher filtering an older adapter.
     */
    private TextWatcher formsSearchWatcher;

    public StaffFormsFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_staff_forms, container, false);
        // Each view is looked up once here, and the listeners and show methods below use these
        // fields, so none of them may run before onCreateView.
        btnAdd = (Button)rootView.findViewById(R.id.btnAdd);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
        btnHistory = (Button)rootView.findViewById(R.id.btnHistory);
        graph_link = (TextView)rootView.findViewById(R.id.graph_link);
        btnSaveDraft = (Button)rootView.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button)rootView.findViewById(R.id.btnSaveAsNew);
        btnClear = (Button)rootView.findViewById(R.id.btnClear);
        spinCategory = (CSpinner)rootView.findViewById(R.id.spinCategory);
        lltLinkContainer = (ViewGroup)rootView.findViewById(R.id.lltLinkContainer);
        lltPageContainer = (ViewGroup)rootView.findViewById(R.id.lltPageContainer);
        gridViewLink = (GridView)rootView.findViewById(R.id.gridViewLink);
        ivClose_Link = (ImageView)rootView.findViewById(R.id.ivClose_Link);
        formselector_textview = (TextView)rootView.findViewById(R.id.formselector_textview);
        llWeightChart = (LinearLayout)rootView.findViewById(R.id.llWeightChart);
        formsEditTextSearch = (EditText)rootView.findViewById(R.id.formsEditTextSearch);
        // Lets the search box take focus from a touch; onResume clears that focus each time the
        // fragment resumes.
        formsEditTextSearch.setFocusableInTouchMode(true);
        speechtoTextFormName=(ImageView)rootView.findViewById(R.id.speechtoTextFormName);

        // The listener fields are set by field initializers, which run during construction, so
        // they are already non-null when they are attached here.
        btnAdd.setOnClickListener(listenerAdd);
        btnCancel.setOnClickListener(listenerCancel);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        graph_link.setOnClickListener(listenerViewGraph);
        llWeightChart.setOnClickListener(listenerViewWeightGraph);
        btnSaveDraft.setOnClickListener(saveAsDraftListener);
        btnSaveAsNew.setOnClickListener(saveAsnewListener);
        btnClear.setOnClickListener(listenerClear);
        formsEditTextSearch.setVisibility(View.VISIBLE);

        // The load is asynchronous: the grid stays empty until onJSONResponse binds it, and both
        // onJSONResponse and onJSONError hide the indicator shown here.
        loadDynamicMenu(true);
        attachListener();

        // With no menu code set, the grid of form links opens as soon as the view is created.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(_assessmentWebMenuCode)){
            lltLinkContainer.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        formsEditTextSearch.clearFocus();
    }
    /**
     * A tap on the header opens the grid and a long press announces its text; the close icon hides
     * the grid; the microphone starts voice input.
     */
    private void attachListener() {
        formselector_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuLinkList();
            }
        });
        formselector_textview.setOnLongClickListener(listenerHeaderLongClicked);
        ivClose_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuLinkList();
            }
        });
        speechtoTextFormName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request code for the form name voice input
                promptSpeechInput(1);
            }
        });
    }

    /**
     * Builds a free-form recognizer intent for the device's default language with a prompt string,
     * and passes code as the request code, so the recognized text comes back to this fragment's
     * activity-result callback under that code.
     */
    private void promptSpeechInput(int code) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // toLanguageTag gives a BCP 47 tag such as "en-US", which is the form EXTRA_LANGUAGE
        // takes.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        // When no activity can handle speech recognition, startActivityForResult throws
        // ActivityNotFoundException; it is caught here and turned into a short toast.
        try {
           startActivityForResult(intent, code);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when the fragment is detached or the view is not a TextView, so the event is
     * not consumed; otherwise it shows the text as an accessibility toast and consumes the press.
     */
    View.OnLongClickListener listenerHeaderLongClicked = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (!isAdded()) {
                return false;
            }
            if(v instanceof TextView)
            {
                TextView tvSender = (TextView)v;
                AppUtils.showToastAccessabilityMessage(getActivity(), tvSender.getText().toString());
            }
            else{
                return false;
            }


            return true;
        }
    };
    private void openMenuLinkList(){
        lltLinkContainer.setVisibility(ViewGroup.VISIBLE);
    }
    /**
     * The indicator is shown here whatever showProgress is; showProgress is only passed on to the
     * web-service helper.
     */
    private void loadDynamicMenu(boolean showProgress)
    {
        showProgressIndicator();

        WSHLoadStaffDynamicForm.getInstance().loadStaffDynamicFormList(getActivity(), this,showProgress);
    }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

    /**
     * A null exception, or one with no message, only hides the indicator; the toast also needs the
     * fragment to be attached, because it uses getActivity().
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        hideProgressIndicator();
        if (isAdded() && ex != null && ex.getMessage() != null) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Any reply that is not a successful, non-null response for this request code only hides the
     * indicator and changes nothing else.
     */
    @Override
        public void onJSONResponse(ResponseStatus responseStatus, String responseJSONString, int requestCode) {
            hideProgressIndicator();
            // 620 is the request code of the staff forms menu load
            if(responseJSONString!=null && responseStatus!=null && responseStatus.isSuccess()==true && requestCode==620) {

                // Gson fills ParserGetTemplate by field name, and a reply whose JSON is the
                // literal null gives a null object, which the next check covers.
                SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet.ParserGetTemplate responseData=
                        new Gson().fromJson(responseJSONString, SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet.ParserGetTemplate.class);
                // The grid is bound only when Result has at least one item. A null or empty
                // Result leaves the previous grid in place.
                if(responseData!=null && responseData.Result!=null && responseData.Result.size()>0)
                {
                   ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> items = responseData.Result;
                    bindDynamicMenu(items);
                }
            }
        }

    /**
     * Copies the arguments into a new menu contract. The two permission flags are stored through
     * CommonFunctions.getBooleanRepresentation rather than as plain booleans, so later code reads
     * them with CommonFunctions.isTrue, as handleFragmentDisplay does for IsAddable.
     */
    private SDMStaffDynamicForm.DataContractStaffDynamicFormMenu getMenuItem(String menuName, String menuCode, String menuGroupCode, String requireScoreCalculation, int formID, boolean isViewable, boolean isAddable, boolean clientIsDynamicForm,String templateStatusCode,String formCategory){
        SDMStaffDynamicForm.DataContractStaffDynamicFormMenu tmpDataMenuItem = new SDMStaffDynamicForm.DataContractStaffDynamicFormMenu();
        tmpDataMenuItem.MenuName =menuName ;
        tmpDataMenuItem.MenuCode = menuCode;
        tmpDataMenuItem.MenuGroupCode =menuGroupCode;
        tmpDataMenuItem.RequireScoreCalculation =requireScoreCalculation ;
        tmpDataMenuItem.FormID = formID;
        tmpDataMenuItem.IsViewable = CommonFunctions.getBooleanRepresentation(isViewable);
        tmpDataMenuItem.IsAddable = CommonFunctions.getBooleanRepresentation(isAddable);
        tmpDataMenuItem.ClientIsDynamicForm = clientIsDynamicForm;
        tmpDataMenuItem.TemplateStatusCode =templateStatusCode;
        tmpDataMenuItem.FormCategory =formCategory;
        return tmpDataMenuItem;
    }

    /**
     * Copies each server item into a fresh contract, registers its name for speech matching, turns
     * the copies into sorted link data, puts a new adapter on the grid and replaces the search
     * watcher. Any exception goes to ExceptionHelper, which leaves the grid in whatever state the
     * steps before the failure produced.
     */
    private void bindDynamicMenu(ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> dataSource)
    {
        try{

            ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> dataSourceMenuItems = new ArrayList<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu>();
            for(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu tmpDataItem: dataSource){
                // Only MenuName and MenuCode go through convertToString; the other string fields
                // are copied as they are.
                String menuName = CommonFunctions.convertToString(tmpDataItem.MenuName);
                // ClientIsDynamicForm is passed as true for every item, so
                // PageMenuLinksItemClicked keeps each grid pick in activeDynamicFormMenu.
                SDMStaffDynamicForm.DataContractStaffDynamicFormMenu tmpDataMenuItem=getMenuItem(menuName, CommonFunctions.convertToString(tmpDataItem.MenuCode),
                        tmpDataItem.MenuGroupCode,tmpDataItem.RequireScoreCalculation,tmpDataItem.FormID, CommonFunctions.isTrue(tmpDataItem.IsViewable),
                        CommonFunctions.isTrue(tmpDataItem.IsAddable), true,tmpDataItem.TemplateStatusCode, tmpDataItem.FormCategory);
                // isDynamicFormBuilderItem is not a getMenuItem parameter, so it is copied here
                // separately.
                tmpDataMenuItem.isDynamicFormBuilderItem = tmpDataItem.isDynamicFormBuilderItem;
                dataSourceMenuItems.add(tmpDataMenuItem);
                // Each reload registers the same names again, once per item.
                DataHelperSpeach.addToAllowedPageSpecificContent(menuName);
            }
            mPageMenuLinkDataList = DataHelperPageMenuLink.getStaffDataSourceForAssessmentForms(dataSourceMenuItems);
            // The grid shows the order given by PageMenuLinkCompare, not the order of the server
            // reply.
            Collections.sort(mPageMenuLinkDataList, new SortHelper.PageMenuLinkCompare());
            // Passing this makes grid clicks arrive in PageMenuLinksItemClicked.
            final PageMenuLinksAdapter<SDMStaffDynamicForm.DataContractStaffDynamicFormMenu> dataAdapter = new PageMenuLinksAdapter<>(getActivity(), mPageMenuLinkDataList,this);
            gridViewLink.setAdapter(dataAdapter);
            if (formsSearchWatcher != null) {
                formsEditTextSearch.removeTextChangedListener(formsSearchWatcher);
            }
            formsSearchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Filters the adapter built in this same bind call, using the full current
                    // text of the search box on each change.
                    dataAdapter.getFilter().filter(formsEditTextSearch.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            };
            formsEditTextSearch.addTextChangedListener(formsSearchWatcher);
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Clicks that arrive after the fragment is detached are ignored. The grid is hidden before the
     * null check, so even a null item closes the grid.
     */
    @Override
    public void PageMenuLinksItemClicked(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu item) {
        if (!isAdded()) {
            return;
        }
        hideMenuLinkList();
        if(item == null){
            return;
        }
        if(item.ClientIsDynamicForm) {
            SDMStaffDynamicForm.DataContractStaffDynamicFormMenu tmpselectedItem = (SDMStaffDynamicForm.DataContractStaffDynamicFormMenu) item;
            activeDynamicFormMenu = tmpselectedItem; //set for the later use
        }
        else {
            activeDynamicFormMenu = null; //set for the later use
        }
        handleToggleChange(item);
    }

    /**
     * Resets the header to the select-form label, then stops if item is null. Otherwise it sets
     * the go-to-forms text, shows the menu name in the action bar, selects the dynamic-form
     * display and opens that form's history panel through handleFragmentDisplay(false, false, 0).
     */
    void handleToggleChange(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu item){
        clearActiveLinkVisibility();
            if(item==null){
                return;
            }
        String defaultText = getString(R.string.option_goToForms);
        formselector_textview.setText(defaultText);
        toggleForDefaultAssessmentHandled = true;

        btnAdd.setVisibility(View.VISIBLE);
        updateActionbarTitle(item.MenuName);
        eActiveStaffFormsDisplay = eDetailStaffFormsDisplay.eDETAILASSEMENTDYNAMICFORM;
        handleFragmentDisplay(false,false,0);
    }
    /**
     * True asks for the entry panel and false for the history panel. Both panels go into the same
     * placeholder for the current activeDynamicFormMenu, and the buttons are updated afterwards.
     */
    public void handleFragmentDisplay(boolean toSummaryOrList,boolean isFormsMenuLinkClicked, int lastIndexForAdd){

            if(toSummaryOrList){
                // isEntryModeScreen is set before the add-permission check and cleared again on a
                // denied add, so the next handleBack is left to the host.
                isEntryModeScreen=toSummaryOrList;
                if (eActiveStaffFormsDisplay == eDetailStaffFormsDisplay.eDETAILASSEMENTDYNAMICFORM) {
                    // Needs activeDynamicFormMenu to be set by an earlier grid pick. IsAddable is
                    // read through isTrue because getMenuItem stored it through
                    // getBooleanRepresentation.
                    if(!CommonFunctions.isTrue(activeDynamicFormMenu.IsAddable))
                    {
                        CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                        // A denied add returns before toggleActionButton runs, so the buttons stay
                        // as they were and entry mode is cleared again.
                        isEntryModeScreen=false;
                        return;
                    }
                    theStaffFragmentDynamicFormEntry = StaffDynamicFormFragment.newInstance(activeDynamicFormMenu);
                    // Each add builds a new entry fragment and keeps it in
                    // theStaffFragmentDynamicFormEntry for the save listeners to use.
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailStaffFragmentPlaceHolder, theStaffFragmentDynamicFormEntry, false, StaffDynamicFormFragment.TAG);
                }
            }
            else{
                // The list path always leaves entry mode, so a later handleBack is passed on to
                // the host.
                isEntryModeScreen=toSummaryOrList;

                if (eActiveStaffFormsDisplay == eDetailStaffFormsDisplay.eDETAILASSEMENTDYNAMICFORM) {
                    theStaffFragmentDynamicFormHistory = StaffDynamicFormHistoryFragment.newInstance(activeDynamicFormMenu);
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.detailStaffFragmentPlaceHolder, theStaffFragmentDynamicFormHistory, false, StaffDynamicFormHistoryFragment.TAG);
                }
            }
        toggleActionButton(toSummaryOrList,isFormsMenuLinkClicked);
    }

    private void hideMenuLinkList(){
        lltLinkContainer.setVisibility(ViewGroup.GONE);
    }

    private void clearActiveLinkVisibility(){
        String defaultText = getString(R.string.label_selectform);
        formselector_textview.setText(defaultText);
    }
    /**
     * Entry layout with save, cancel and save-draft visible; the enabled state of the three save
     * buttons is set from isCancel through ToggleButtonEnableState.
     */
    public void showNewDataView(boolean isCancel)
    {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSaveAsNew.setVisibility(View.GONE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, isCancel, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isCancel, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isCancel, true);
    }
    /**
     * Same layout as showNewDataView, but it leaves the enabled state of the buttons unchanged.
     */
    public void showAfterSaveDraftView()
    {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnSaveAsNew.setVisibility(View.GONE);
    }
    /**
     * Differs from showAfterSaveDraftView only in showing save-as-new in place of save-draft.
     */
    public void showAfterSaveView()
    {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveAsNew.setVisibility(View.VISIBLE);
    }
    /**
     * List layout in which save-as-new is the only one of these buttons left visible.
     */
    public void showListDataView(boolean isCancel)
    {
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveAsNew.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, isCancel, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, isCancel, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, isCancel, true);
    }
    /**
     * Hides a fixed group of buttons first, then shows save and cancel for new data. btnSaveDraft
     * and btnSaveAsNew are not touched, so they keep whatever the last show method set. For
     * example, with the dynamic-form display and isNewData false, as handleToggleChange passes,
     * every button this method touches ends up hidden.
     */
    public void toggleActionButton(boolean isNewData,boolean callFromListFragment){
        btnAdd.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        graph_link.setVisibility(View.GONE);
        btnHistory.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);
        llWeightChart.setVisibility(View.GONE);

        if(isNewData){
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
       else if (eActiveStaffFormsDisplay != eDetailStaffFormsDisplay.eDETAILASSEMENTDYNAMICFORM) {
            btnAdd.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Reloading goes through the same bind path, which replaces the adapter and the search
     * watcher.
     */
    void refreshMenuClicked(){
        loadDynamicMenu(true);
    }

    /**
     * Returns true when it has handled back by going from the entry panel to the history list, and
     * false to leave back to the host.
     */
    public boolean handleBack() {
        if(isEntryModeScreen )
        {
            handleFragmentDisplay(false/*toSummary state*/,false,0);
            return true;
        }
        return false;
    }


    /**
     * Goes to the history list whatever mode is active, unlike handleBack, which only does so in
     * entry mode.
     */
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleFragmentDisplay(false/*toSummary state*/,false,0);
        }
    };
    /**
     * Opens the entry panel, which handleFragmentDisplay grants only when the picked menu is
     * addable.
     */
    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            handleFragmentDisplay(true/*toNew state*/,false,0);
        }
    };
    View.OnClickListener listenerClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClearData();

        }
    };
    View.OnClickListener listenerViewGraph = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleGraphDisplay();
        }
    };
    View.OnClickListener listenerViewWeightGraph = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleWeightGraph();
        }
    };
    View.OnClickListener listenerHistory=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleHistory();
        }
    };

     /**
      * Acts only for the dynamic-form display once an entry panel exists. Permission is read from
      * the history panel's isAddable, and saveData(false) is called only when that returns true.
      */
     View.OnClickListener listenerSave =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(eActiveStaffFormsDisplay == eDetailStaffFormsDisplay.eDETAILASSEMENTDYNAMICFORM){
                if(theStaffFragmentDynamicFormEntry != null){
                    if(theStaffFragmentDynamicFormHistory.isAddable()!=true){
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    theStaffFragmentDynamicFormEntry.saveData(false);

                }
            }
        }
    };
    /**
     * The draft layout is applied before the null check, so the buttons change even when no entry
     * panel exists yet.
     */
    View.OnClickListener saveAsDraftListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnAdd.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnHistory.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            if(theStaffFragmentDynamicFormEntry != null){
                theStaffFragmentDynamicFormEntry.handleSaveDraft();
            }
        }
    };
    /**
     * The permission check runs first, so a denied save leaves the buttons unchanged. On success
     * only save and cancel stay visible, and the history panel is asked to show its draft record.
     */
    View.OnClickListener saveAsnewListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(theStaffFragmentDynamicFormHistory.isAddable()!=true){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            btnAdd.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnHistory.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnSaveAsNew.setVisibility(View.GONE);
            theStaffFragmentDynamicFormHistory.showDraftRecord();
        }
    };

    private void handleHistory(){
    }

    private void handleClearData(){
    }

    private void handleGraphDisplay(){
    }
    private void handleWeightGraph(){
    }

}
