/*
 * Drives the day care/rehab attendance screen: once created it fetches CRC session records over
 * the web service with request key 33, parses them, and shows a sub-menu fragment built from that
 * list in the main content frame. The parsed list is kept in listCRCSessions and read later by the
 * sub-menu and session-list callbacks, so those callbacks assume a fetch has already filled it.
 * Sub-menu choices either push a session attendees fragment onto the back stack or switch to a
 * two-pane layout with sessions on the left and the chosen session's attendance list on the right.
 * Dialog and menu callbacks from child fragments are routed back through this activity.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestGetCRCSessionRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCSessionRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetCRCSessionRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CRCAttendanceActivity extends MobiFragmentActivity implements WebServiceInterface,
        CRCSessionListFragment.OnSessionsListSelectListener,
        CRCAttandanceListFragment.OnCRCAttandanceListFragmentListener,
        InfoDialogFragment.InfoDialogListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,
        EditViewDialogFragment.EditViewDialogListener,
        CRCSubMenuFragment.OnCRCSubMenuFragmentListener,
        MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener
{

    private static final String TAG = "CRCAttendanceActivity";
    FrameLayout mDrawerLeft;
    FrameLayout mDrawerRight;
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;

    /**
     * Session rows from the last parse; null until onParse runs and replaced on each refresh.
     * Positions passed in from child fragments are indices into this list.
     */
    ArrayList<KeyValueObject> listCRCSessions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setNonResidentActionBarCustomView();

        flMainContent = (FrameLayout) findViewById(R.id.content_frame);
        llInner = (LinearLayout)findViewById(R.id.llInner);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        getAppActionBar().setTitle("Day Care / Rehab");
        setNonResidentActionBarCustomView();

        setupRightMenuDrawerForChild();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fetch starts here, after onCreate has looked up the progress and content views that
        // showActivityProgress toggles.
        callWSGetCRCSessionRecord();
    }


    private void loadCRCSubMenu() {
        hideActivityProgress();
        activateDualFragmentPanel();
    }


    //
    // Menu
    //
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh re-runs the same session fetch and every other item goes to the base class
		// handler; true is returned for all items.
		switch (item.getItemId()) {
			case R.id.menu_refresh:
                callWSGetCRCSessionRecord();
				break;
			
			default:
				handleSelectedOption(item.getItemId());
				break;
			
		}		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Layout goes back to single pane before the default back handling pops the fragment, so
        // leaving the two-pane register view shows the main frame again.
        activateSingleFragmentPanel();
        super.onBackPressed();
        // Zero resources turn off the enter and exit animations for the back transition.
        overridePendingTransition(0, 0);
	}
	

	//
	// Web Service Call
	//

    private void callWSGetCRCSessionRecord() {
        // Progress is shown first and hidden again in onParse or onError. Key 33 is the tag that
        // onResponse and onParse match to recognise this request.
        showActivityProgress();
        WebService.doGetCRCSessionRecord(33, this, new RequestGetCRCSessionRecord(this));
    }

    //
    // UI Adjustment
    //
    private void showActivityProgress() {
        try	{
            // While loading only the progress view is visible; the header, llInner and the main
            // frame are all hidden.
            rlProgress.setVisibility(View.VISIBLE);
            llInner.setVisibility(View.GONE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }
    private void hideActivityProgress() {
        try	{
            // Reverses the loading state, but the menu header stays hidden here and in both panel
            // modes.
            rlProgress.setVisibility(View.GONE);
            llInner.setVisibility(View.VISIBLE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }


    /**
     * Two-pane mode shows llInner and hides the main content frame; activateSingleFragmentPanel
     * below is its exact inverse.
     */
    private void activateDualFragmentPanel() {
        llInner.setVisibility(View.VISIBLE);
        flMainContent.setVisibility(View.GONE);
        rlViewMenuHeader.setVisibility(View.GONE);
    }
    private void activateSingleFragmentPanel() {
        llInner.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
    }





    //
    // Fragments
    //

    public void addFragmentPanel(int id, Fragment frag, boolean bAddToBackStack, String tag) {
        try
    	{
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
	        // replace drops whatever fragment already sits in the container. With bAddToBackStack
	        // the change can be undone by Back; otherwise it stays until the next replace. Any
	        // exception is swallowed and the fragment is then not shown.
	        transaction.replace(id, frag, tag);
	        if (bAddToBackStack)
	        	transaction.addToBackStack(null);
	        transaction.commit();
    	}
        catch (Exception ex)
    	{
    		
    	}
    }



    //
    // Web Service Functions - Implementation
    //

    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitive, String key, int nWCKey) {
        // Only key 33 is handled. Its SOAP body goes to a parser started with execute, which
        // reports back through onParse with the same key. A null status or body starts no parse.
        switch (nWCKey) {
            case 33:
                if (status != null && response != null) {
                    new ParserGetCRCSessionRecord(response, nWCKey, this).execute();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onParse(int nWCKey, Response response) {
        if (33 == nWCKey) {
            // A non-empty list puts the sub-menu in the main frame without a back stack entry. A
            // null or empty list leaves the frame as it was but still ends the loading state.
            if (response != null) {
                ResponseGetCRCSessionRecord sResponse = (ResponseGetCRCSessionRecord) response;
                if (sResponse != null) {
                    listCRCSessions = sResponse.getListCRCSessions();
                    if (listCRCSessions != null && listCRCSessions.size() > 0) {
                        Logger.showFilteredLog(TAG, "listCRCSessions ::" + listCRCSessions.size());
                        CRCSubMenuFragment fragSubMenu = new CRCSubMenuFragment(listCRCSessions);
                        addFragmentPanel(R.id.content_frame, fragSubMenu, false, "CRCSubMenuFragment");

                    }
                }
                hideActivityProgress();
                // Single-pane mode is forced here because hideActivityProgress has just made both
                // llInner and the main frame visible.
                activateSingleFragmentPanel();
            }



        }
    }

    @Override
    public void onError(int nWCKey, MobiException error) {
        // Errors from any request key end the loading state and are shown through the shared error
        // display.
        hideActivityProgress();
        CommonUIFunctions.displayWebServiceErrorMessage(this, error);
    }



    @Override
    public void OnSessionsListItemSelected(int selectedPosition) {
        // An attendance list already in the right pane is reloaded with the new session ID instead
        // of being replaced; the first selection creates it. The position must be valid in
        // listCRCSessions, and the value under SessionID is cast to String.
        CRCAttandanceListFragment frag = (CRCAttandanceListFragment)getSupportFragmentManager().findFragmentByTag("CRCAttandanceListFragment");
        if (listCRCSessions != null && listCRCSessions.get(selectedPosition) != null) {
            String sessionID = (String) listCRCSessions.get(selectedPosition).getMapKeyValue().get("SessionID");
            if (frag != null) {
                frag.loadAttandanceListRecords(sessionID);
            } else {
                CRCAttandanceListFragment fragSecondary = new CRCAttandanceListFragment(sessionID);
                addFragmentPanel(R.id.fragment_right, fragSecondary, false, "CRCAttandanceListFragment");
            }
        }

    }

    @Override
    public void OnShowEditView(String currentValue) {
        EditViewDialogFragment.newInstance("Early Exit Reason", "", currentValue, 0, "Done", "Cancel").show(getSupportFragmentManager(), TAG);


    }

    @Override
    public void onOKAction(String errorCode) {
        // errorCode must be non-null. Only the session-expired code clears the stored session; any
        // other code does nothing here.
        if (errorCode.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)) {
            AppUtils.clearSession(this);
        }
    }

    @Override
    public void onNegativeAction(String tag) {
        // Any negative answer closes the whole activity, whichever dialog tag it came from.
        this.finish();
    }

    @Override
    public void onDoneInput(String tag) {
        // The argument is forwarded to the attendance list fragment as the early exit reason, and
        // only if that fragment is currently attached under its tag.
        CRCAttandanceListFragment frag = (CRCAttandanceListFragment)getSupportFragmentManager().findFragmentByTag("CRCAttandanceListFragment");
        if (frag != null) {
            frag.updateEaryExitReason(tag);
        }
    }

    private static final String ACTIION_CONFIRMATION_TO_SAVE = "ACTIION_CONFIRMATION_TO_SAVE";


    //
    // callback from crc sub menu
    //

    @Override
    public void OnSessionPatientList(int position, String status) {
        // Builds the attendees view for the chosen session and status and pushes it onto the back
        // stack, so Back returns to the sub-menu.
        CRCSessionAttendeesFragment frag= null;
        if (position == 0)
            frag = new CRCSessionAttendeesFragment((String) listCRCSessions.get(position).getMapKeyValue().get("SessionID"), status);
        else
            frag = new CRCSessionAttendeesFragment((String) listCRCSessions.get(position).getMapKeyValue().get("SessionID"), status);
        addFragmentPanel(R.id.content_frame, frag, true, "CRCSessionAttendeesFragment");
    }

    @Override
    public void OnSessionRegisterAttendance() {
        // Switches to two panes before the session list goes into the left container; the back
        // stack entry lets onBackPressed return to the single-pane sub-menu.
        activateDualFragmentPanel();
        addFragmentPanel(R.id.fragment_left, new CRCSessionListFragment(listCRCSessions), true, "CRCSessionListFragment");
    }

    @Override
    public void onPositiveAction(String tag) {

    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void onMenuActionSelected(String actionData) {
        // Drawers close before the shared action handler runs.
        closeAllMenu();
        handleSelectedCommonAction(actionData);
    }

    @Override
    public void onMenuResumed() {

    }
}
