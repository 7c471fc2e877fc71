/*
 * Hosts a screen of forms for one resident. onCreate binds the layout views, reads the resident
 * from the launch intent, sets up both side drawers and switches to the progress state. A web
 * service reply arrives in onJSONResponse, which restores the content views. For request code 157
 * it then parses the JSON into menu entries and adds an OtherFormsContainerFragment built from
 * them to the content frame. Drawer and action-bar selections go to handleSelectedOption,
 * handleSelectedCommonAction and onMenuSelected, the last one together with the resident.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

public class OtherFormsActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, JSONWebServiceInterface {
    public static final String TAG = "DynamicFormActivity";
    FrameLayout flMainContent;
    LinearLayout llInner;
    PatientProfile theResident;
    RelativeLayout rlProgress, rlViewMenuHeader;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout) findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        hidePageProgress();

        // The intent must carry extras with a PatientProfile under "THE_RESIDENT"; missing extras
        // throw a NullPointerException and a different type fails the cast. The resident is later
        // passed to the left drawer, to menu selection and to the container fragment.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        // Runs after the view fields are bound, because showProgress toggles those views.
        loadMenuList();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
        } else  {
            handleSelectedOption(item.getItemId());
        }
        // Returns true for every item, so the event counts as handled whether or not any branch
        // acted on it.
        return true;
    }

    @Override
    public void onMenuActionSelected(String menuName) {
        // Drawers are closed before the action is handled, so the result is not covered by an open
        // drawer.
        closeAllMenu();
        handleSelectedCommonAction(menuName);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuName) {
        super.onMenuSelected(menuName, theResident);
    }


    /**
     * Puts the screen in the progress state; it stays there until onJSONResponse or onJSONError
     * calls hideProgress.
     */
    private void loadMenuList() {
        showProgress();
    }



    /**
     * Wraps the parsed menu entries in a tabbed container fragment placed in R.id.content_frame.
     */
    private void bindMenuList(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuListData) {
        OtherFormsContainerFragment fr = OtherFormsContainerFragment.newInstance(theResident, arrMenuListData);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fr, false, OtherFormsContainerFragment.TAG);
    }


    private void showProgress() {
        try {
            rlProgress.setVisibility(View.VISIBLE);
            llInner.setVisibility(View.GONE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    private void hideProgress() {
        try {
            rlProgress.setVisibility(View.GONE);
            llInner.setVisibility(View.VISIBLE);
            // The menu header stays GONE in both the progress and the content state.
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResult, int requestCode) {
        // Progress is hidden before the status is checked, so failed replies also leave the
        // progress state, showing an empty content frame.
        hideProgress();

        // Binding needs a non-null body, a non-null status and a success flag; any other reply
        // binds nothing.
        if( null!=jsonResult && null!=responseStatus && responseStatus.isSuccess())  {
            // 157: request code for loading the dynamic form tabs
            if (requestCode == 157) {
                SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate response = new Gson().fromJson(jsonResult, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
                ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrList = null;
                // When the parsed object or its Result list is null, no container fragment is
                // added.
                if(null!=response  && null!=response.Result) {
                    arrList = response.Result;
                    bindMenuList(arrList);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exceptionCode) {
        // Errors only end the progress state; nothing is bound and no message is shown here.
        hideProgress();
    }

    @Override
    public void onJSONParse(int requestCode, Response baseResponse) {

    }

}
