/*
 * Hosts the daily progress report screen for one resident passed in the launching intent. onCreate
 * picks the theme, wires a resident menu into the left drawer and common actions into the right
 * drawer, and adds the progress report list fragment to the main frame under the tag
 * "ProgressReportFragment". Most callbacks find that fragment by this tag to refresh it, to hand
 * it edited text from an activity result, or to hand it the notes chosen in a multichoice dialog.
 * A set of helpers switches the visibility of the progress overlay, the inner pane, the sub-header
 * and the main frame. A SOAP response of type 41 is parsed and cached. Clicks on a vital-sign
 * score open an info dialog chosen by response level.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetProgressReportRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.common.MultichoiceDialogFragment;
import com.garvotia.hopes.cura.view.common.NEWSInfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ProgressReportActivity extends MobiFragmentActivity implements WebServiceInterface, MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, 
InfoDialogFragment.InfoDialogListener, ConfirmationDialogFragment.ConfirmationDialogListener, EditViewDialogFragment.EditViewDialogListener, MenuResidentListFragment.OnMenuListSelectedListener, ProgressReportListFragment.OnProgressReportListListener, 
ProgressReportDetailsFragment.OnProgressReportDetailsListener,MultichoiceDialogFragment.MultichoiceDialogListener,ProgressReportListAdapter.IProgressReportListAdapter, ISpeachRecognizerHandler {
	
	public static final String TAG = ProgressReportActivity.class.getSimpleName();
	PatientProfile theResident;
	DrawerLayout mDrawerLayout;
	FrameLayout mDrawerLeft;
	FrameLayout mDrawerRight;
	/**
	 * Set to true only by callWSGetProgressReportRecord.
	 */
	boolean isInternalPanelUsedForFragments = false;
	private ActionBarDrawerToggle mDrawerToggle;
	String mDrawerTitle;
	String mTitle;
	LinearLayout llInner; 
	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;
	ImageView icMenuAdd;	
	FrameLayout flMainContent;
	/**
	 * Read by OnProgressReportListItemSelected; each entry's map is expected to hold a "FeatureID"
	 * string.
	 */
	ArrayList<KeyValueObject> listProgressRecord;

	/**
	 * Request code that onActivityResult checks before forwarding the "RESULT" text to the list
	 * fragment.
	 */
	public static final int PROGRESS_REPORT_SAVE_UPDATE_EDT_DESCRIPITON = 1;
	
	public static final int PROGRESS_REPORT_CAMERA_ACTION = 100;
	
	boolean isFragmentForResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the inflated layout
		// uses it.
		if (MobiApplication.isSingleResidentMode())
			setTheme(R.style.HomeActivityStyleRoom);
		else
			setTheme(R.style.HomeActivityStyle);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_menu);
		// The launching intent must carry extras holding "THE_RESIDENT"; the two boolean flags
		// default to false when absent.
		theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");	
		boolean isAutoCheckIn = getIntent().getBooleanExtra("IS_AUTO_CHECKIN",false);
		boolean isNightCheckList = getIntent().getBooleanExtra("IS_NIGHT_CHECK_LIST",false);


		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner); 
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		// The drawers start locked closed; openNavigationDrawer below unlocks them once the action
		// bar's custom view is set.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		hideProgress();
		setupLeftMenuDrawer();
		setupRightMenuDrawer();
		openNavigationDrawer();	
		mTitle = mDrawerTitle = getString(R.string.app_name);
		
		setTitle(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT);
		
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

			@Override
			public void onDrawerClosed(View view) {
				// invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, so the
				// menu is rebuilt after each drawer open or close.
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Every later lookup of the list fragment uses this same tag, so it must not change.
		String tagNew = "ProgressReportFragment";
		ProgressReportListFragment fragment = ProgressReportListFragment.newInstance(theResident, isNightCheckList, isAutoCheckIn);
		AppUtils.addFragmentPanel(fragmentManager, R.id.content_frame, fragment, false, tagNew);		
		
		// hideProgress makes both the inner pane and the main frame visible; the next call then
		// hides the inner pane, so the screen ends in the single-panel layout.
		hideProgress();
		activateSingleFragmentPanel();
	}
	
	/**
	 * Removes the list fragment from the main frame if it exists, resets the header title, and
	 * hides the sub-header, because all three icon flags are false.
	 */
	public void callWSGetProgressReportRecord(boolean isFromEdit) {
		FragmentManager fm = getSupportFragmentManager();
		String tag = "ProgressReportFragment";
		ProgressReportListFragment fragment = (ProgressReportListFragment) fm.findFragmentByTag(tag);
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
		}
		updateHeader(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT);
		activateSubHeaderController(false, false, false, null);
		isInternalPanelUsedForFragments = true;
		
	}
	
	private void showProgress() {
		rlProgress.setVisibility(View.VISIBLE);
		llInner.setVisibility(View.GONE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.GONE);
	}
	
	/**
	 * The add icon becomes INVISIBLE, keeping its space, while the edit and delete icons become
	 * GONE. The click listener is attached only when the add icon is shown.
	 */
	private void activateSubHeaderController(boolean isAddDisplay, boolean isEditDisplay, boolean isDeleteDisplay, View.OnClickListener addLIstener) {
		rlViewMenuHeader.setVisibility(View.VISIBLE);
		 rlViewMenuHeader.setBackgroundResource(R.color.gray_main_background);
		ImageView icMenuEdit = (ImageView) findViewById(R.id.icMenuEdit);
		icMenuAdd = (ImageView) findViewById(R.id.icMenuAdd);
		ImageView icMenuDelete = (ImageView) findViewById(R.id.icMenuDelete);
		TextView txtMenuHeader = (TextView) findViewById(R.id.txtMenuHeader);
		txtMenuHeader.setText("");
		
		if (isAddDisplay) {
			icMenuAdd.setVisibility(View.VISIBLE);
			icMenuAdd.setOnClickListener(addLIstener);
		} else {
			icMenuAdd.setVisibility(View.INVISIBLE);
		}
		
		if (isEditDisplay) {
			icMenuEdit.setVisibility(View.VISIBLE);
		} else {
			icMenuEdit.setVisibility(View.GONE);
		}
		
		if (isDeleteDisplay) {
			icMenuDelete.setVisibility(View.VISIBLE);
		} else {
			icMenuDelete.setVisibility(View.GONE);
		}
		

		// With all three flags false, the header made visible at the top of this method is hidden
		// again, e.g. the call in callWSGetProgressReportRecord.
		if ( !isAddDisplay && !isEditDisplay && !isDeleteDisplay) {
			rlViewMenuHeader.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The main frame is shown, and the inner pane and header are hidden; activateDualFragmentPanel
	 * below is the mirror of this.
	 */
	private void activateSingleFragmentPanel() {
		try {
			llInner.setVisibility(View.GONE);	
			flMainContent.setVisibility(View.VISIBLE);
			rlViewMenuHeader.setVisibility(View.GONE);
		} catch (Exception ex) { }
	}
	
	private void activateDualFragmentPanel() {
		try {
			llInner.setVisibility(View.VISIBLE);
			flMainContent.setVisibility(View.GONE);
			rlViewMenuHeader.setVisibility(View.GONE);
		} catch (Exception ex) { }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh goes to the first ProgressReportListFragment in the fragment manager; every
		// other item goes to the shared handleSelectedOption after currentActivity is set.
		if (item.getItemId() == R.id.menu_refresh) {
			FragmentManager fm = getSupportFragmentManager();
			for (Fragment fragment : fm.getFragments()) {
				if (fragment instanceof ProgressReportListFragment) {
					((ProgressReportListFragment)fragment).refreshMenuClicked();
					break;
				}
			}
			return true;
		} else {
			MobiApplication.currentActivity = this;
			handleSelectedOption(item.getItemId());
			return true;
		}
	}

	/**
	 * Unlike activateSingleFragmentPanel, this shows both the inner pane and the main frame, so
	 * callers that want one panel must follow it with a panel call.
	 */
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}
	
	private void setupLeftMenuDrawer() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		String tag = "MenuResidentListFragment";
		MenuResidentListFragment menuResidentListFragment = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(fragmentManager, R.id.left_drawer, menuResidentListFragment, false, tag);
	}

	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		FragmentManager fragmentManager = getSupportFragmentManager();
		String tag = "MenuCommonActionsListFragment";
		MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(fragmentManager, R.id.right_drawer, fragment, false, tag);
	}

	private void openNavigationDrawer() {
		getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onMenuActionSelected(String actionName) {
		// The right drawer is closed and the action handled before this activity finishes.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(actionName);
		finish();
	}
	
	@Override
	public void onMenuSelected(String menuName) {
		super.onMenuSelected(menuName, theResident);
	}
	
	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive primitive, String strResponse, int wsType) {
		// Only type 41 with a non-null status and body is handled; the parser is given this
		// activity as its callback, and the raw response string is also saved to the cache.
		if (wsType == 41  && status != null && response != null) {
			new ParserGetProgressReportRecord(response, wsType, this).execute();
			WebServiceCacheSaveHelper.save_SOAP(wsType, status, strResponse, theResident, "", false); 
		}		
	}
	
	@Override
	public void onError(int wsType, MobiException exDetails) {
		// Errors only restore the content views; no message is shown.
		hideProgress(); }	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for PROGRESS_REPORT_SAVE_UPDATE_EDT_DESCRIPITON that have extras are used,
		// and the text is passed through convertToString before it reaches the list fragment.
		if(requestCode == PROGRESS_REPORT_SAVE_UPDATE_EDT_DESCRIPITON) {
			if(data != null && data.getExtras() != null) {
				String result = data.getStringExtra("RESULT");
				FragmentManager fm = getSupportFragmentManager();
				String tag = "ProgressReportFragment";
				ProgressReportListFragment fragment = (ProgressReportListFragment)fm.findFragmentByTag(tag);
				if(fragment != null) {
					fragment.setTextToEditText(CommonFunctions.convertToString(result));
				}
			}
		}
	}

	@Override
	public void onPositiveAction(String actionEvent) {}
	
	@Override
	public void onPositiveAction(ArrayList actionEvent) {
		FragmentManager fm = getSupportFragmentManager();
		String tag = "ProgressReportFragment";
		ProgressReportListFragment fragment = (ProgressReportListFragment)fm.findFragmentByTag(tag);
		
		// The list fragment found by tag receives the chosen items from the multichoice dialog.
		fragment.setSelectedNotesToEdit(actionEvent);
	}
	
	@Override
	public void onNegativeAction(String actionEvent) {}

	@Override
	public void onDoneInput(String textValue) {}

	@Override
	public void onShowMessage(String msg, String actionEvent) {}

	@Override
	public void onOKAction(String actionEvent) {
		// The add and update success events both refresh the list, and only when the list fragment
		// exists and is visible.
		if (actionEvent.equals("ACTIION_EVENT_PROGRESS_REPORT_ADD_SUCCESS")) {
			FragmentManager fm = getSupportFragmentManager();
			String tag = "ProgressReportFragment";
			ProgressReportListFragment fragment = (ProgressReportListFragment)fm.findFragmentByTag(tag);
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
			return;
		} else if (actionEvent.equals("ACTIION_EVENT_PROGRESS_REPORT_UPDATE_SUCCESS")) {
			FragmentManager fm = getSupportFragmentManager();
			String tag = "ProgressReportFragment";
			ProgressReportListFragment fragment = (ProgressReportListFragment)fm.findFragmentByTag(tag);
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		}
		
	}
	
	private void requestToPopBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		// popBackStack is called only when the back stack has entries.
		if (fm.getBackStackEntryCount() > 0){
			fm.popBackStack();
		}
	}
	@Override
	public void onMenuResumed() {
		
	}

	@Override
	public void onParse(int wsType, Response response) {
		
	}

	@Override
	public void OnProgressReportToEditMode(KeyValueObject dataContractProgressReportField) {
		// The edit form is built from the selected field and the resident's reference number, and
		// is placed in the left pane under its own tag.
		ProgressReportSaveUpdateFragment fragment = new ProgressReportSaveUpdateFragment(dataContractProgressReportField,theResident.getPatientReferenceNo() );
		FragmentManager fragmentManager = getSupportFragmentManager();
		String	tag = "ProgressReportSaveUpdateFragment";
		AppUtils.addFragmentPanel(fragmentManager, R.id.left_pane, fragment, false, tag);
		
	}

	@Override
	public void OnResumeProgressReportDetailsFragment() {
		// icMenuAdd is assigned only in activateSubHeaderController, so that method must have run
		// before this callback.
		icMenuAdd.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.VISIBLE);	
		
	}

	@Override
	public void OnResumeProgressReportListFragment() {
		
	}

	@Override
	public void OnProgressReportListItemSelected(int positionIndex) {
		if(listProgressRecord != null && listProgressRecord.get(positionIndex) != null) {
			// FeatureID 1 opens the "NEWS" menu and 2 opens "Vital Signs+"; any other value does
			// nothing, e.g. "3" parses to 3 and no branch runs.
			int reportingFeatureID = CommonFunctions.getIntValue((String) listProgressRecord.get(positionIndex).getMapKeyValue().get("FeatureID"));
			if (reportingFeatureID == 1) {//NEWS
				onMenuSelected("NEWS", theResident);
			} else if (reportingFeatureID == 2) { //VITALSIGNS
				onMenuSelected("Vital Signs+", theResident);
			}
		}
	}

	@Override
	public void ProgressReportVitalSignScoreClicked(long itemID, int responseLevel) {
		
		String info = ""; 
		String title = ""; 
		
		// Levels 0 to 3 each set a title and a monitoring interval, e.g. level 2 gives "Minimum 1
		// hourly". Any other level leaves both strings empty.
		if (responseLevel == 0) {
			title = " Continue routine NEWS monitoring with every set of observations";
			info =  "Minimum 12 hourly";
		} else if(responseLevel == 1) {
			title = " Inform registered nurse who must assess the patient "  +
					"\n" +"\ufffd"+" Registered nurse to decide whether increased frequency of monitoring and/or escalation of care is required";
	
			info = "Minimum 4-6 hourly";
		} else if(responseLevel == 2) {
			title = " Registered nurse to urgently inform the medical team caring for the patient  "+
					"\n" +"\ufffd"+" Urgent assessment by a clinician with core competencies to assess acutely ill patients   " +
					"\n" +"\ufffd"+" Clinical care in an environment with monitoring facilities";
			info = "Minimum 1 hourly";
		} else if(responseLevel == 3) {
			title = " Registered nurse to immediately inform the medical team caring for the patient " +
					"\ufffd this should be at least at Specialist Registrar level  "+
					"\n" +"\ufffd"+" Emergency assessment by a clinical team with critical care competencies, which also " +
					"includes a practitioner/s with advanced airway skills "+
					"\n" +"\ufffd"+" Consider transfer of Clinical care to a level 2 or 3 care facility, i.e. higher dependency or ITU";
			info = "Continuous monitoring";
		}
		
		// The dialog opens only when both strings are non-empty, so response levels outside 0 to 3
		// show nothing.
		if (!CommonFunctions.isNullOrEmpty(info) && !CommonFunctions.isNullOrEmpty(title))
			NEWSInfoDialogFragment.newInstance("NEWS-CLINICAL RESPONSE", info, title).show(getSupportFragmentManager(), "InfoDialog");
	}


	@Override
	public void HandleRecognizedSpeach(String recognizedText) {

	}
}
