/*
 * Runs the consumables screen for residents. It opens with a resident list in the main frame and a
 * common-actions menu in the right drawer. Picking a resident stores it and opens
 * ConsumableActivity. Two web-service flows share the stored resident and report back through
 * onResponse and then onParse, keyed by request code. Code 37 loads the consumable history into a
 * left list panel, and tapping an item shows its details in a right panel. Code 38 loads the
 * service master and then builds the save/update form in the main frame. Two flags record which
 * flow is active and steer onBackPressed, and date and text-dialog results are forwarded to the
 * form by its tag.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestGetServiceMasterRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientConsumablesRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetServiceMasterRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GeneralConsumableActivity	extends MobiFragmentActivity
										implements 	WebServiceInterface,
													MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
													InfoDialogFragment.InfoDialogListener,
													ConfirmationDialogFragment.ConfirmationDialogListener,
													EditViewDialogFragment.EditViewDialogListener,
													MenuResidentListFragment.OnMenuListSelectedListener,
													DateTimePickerDialogFragment.DateTimePickerDialogListener,
													MyResidentListFragmentBase.OnConsumableResidentList,
													ConsumableListFragment.OnConsumableListListener,
													ConsumablesDetailsFragment.OnConsumableDetailsListener,
													ConsumableSaveUpdateFragment.OnConsumableSaveUpdateFragmentListener
													{

	DrawerLayout mDrawerLayout;
	FrameLayout flMainContent;
	LinearLayout llInner;
	FrameLayout mDrawerLeft, mDrawerRight;
	ArrayList<KeyValueObject> listServices;
	ArrayList<KeyValueObject> listConsumables;
	ImageView icMenuAdd;
	/**
	 * Static, so the last menu name chosen through onMenuSelected is shared by every instance of
	 * this activity.
	 */
	public static String selectedMenu;
	public static final String TAG	=	"GeneralConsumableActivity"; 
	
	/**
	 * Set once a web-service flow replaces the resident list in the main frame; onBackPressed
	 * reads it to decide whether to switch panels or leave.
	 */
	boolean isInternalPanelUsedForFragments	=	false;
	/**
	 * True only while the history flow (request 37) is active; entering edit mode clears it, so
	 * back presses then no longer take the restart branch.
	 */
	boolean isFragmentForResult	=	false;
	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;
	String mDrawerTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	String mTitle;

	/**
	 * Request codes for the single-field edit dialogs; onActivityResult forwards results only for
	 * these five values.
	 */
	public static final int CONSUMABLE_SAVE_UPDATE_EDT_QTY	=	11;
	public static final int CONSUMABLE_SAVE_UPDATE_EDT_DESCRIPITON	=	12;
	public static final int CONSUMABLE_SAVE_UPDATE_EDT_NOTES	=	14;
	public static final int CONSUMABLE_SAVE_UPDATE_EDT_REQUEST_BY	=	15;
	public static final int CONSUMABLE_SAVE_UPDATE_EDT_ISSUED_BY	=	16;
	
	/**
	 * Resident chosen in onSelectConsumableResident; both web-service requests and the save/update
	 * form read its reference number, so they need it set first.
	 */
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner	=	(LinearLayout) findViewById(R.id.llInner);
		rlProgress	=	(RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader	=	(RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		
		// Both drawers start locked closed; openNavigationDrawer below then unlocks them and locks
		// only the left one again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		setNonResidentActionBarCustomView();
		
		hideProgress();
		
		setupRightMenuDrawer();
				
		// Net effect after the unlock-then-lock sequence: the right drawer with common actions can
		// be opened, while the left drawer stays closed.
		openNavigationDrawer();
		
		
		
		setTitle("Consumables Issued");
		// Chained assignment, so both mTitle and mDrawerTitle hold the app name.
		mTitle = mDrawerTitle = getString(R.string.app_name);
		
		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this,
		/* host Activity */mDrawerLayout,
		/* DrawerLayout object */R.drawable.ic_drawer,
		/* nav drawer image to replace 'Up' caret */
		R.string.drawer_open,
		/* "open drawer" description for accessibility */
		R.string.drawer_close
		/* "close drawer" description for accessibility */
		) {

			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		// Each drawer open or close invalidates the options menu, so the menu is rebuilt to match
		// the drawer state.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		
		MyResidentListFragment theMyResidentsFragment	=	MyResidentListFragment.newInstance("ACTION_CONSUMABLE");
		// The tag "MyResidentListFragment" is what the refresh menu item uses to find this
		// fragment again.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, theMyResidentsFragment, true, "MyResidentListFragment");
		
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
	
		switch (item.getItemId()) {
		
		case R.id.menu_refresh:
				// Relies on the resident list still being attached under the tag given in
				// onCreate.
				MyResidentListFragment theMyResidentsFragment	=	(MyResidentListFragment) getSupportFragmentManager().findFragmentByTag("MyResidentListFragment");
				theMyResidentsFragment.refreshScreen();
			break;
			
		default:
			// Every other item goes to the inherited handleSelectedOption, and returning true
			// marks all items as handled here.
			handleSelectedOption(item.getItemId());
			break;
		}
		return true;
	}
	
	
	@Override
	public void onBackPressed() {
		
		// Three outcomes, and super.onBackPressed also runs after each of them. With two
		// back-stack entries during an internal flow, the main frame is shown again and the flag
		// stays set. With one entry during the history flow, both flags are cleared, the activity
		// pops, finishes and starts a fresh copy of itself, so the resident list is rebuilt. In
		// every other case the activity finishes.
		int backStackCount	=	getSupportFragmentManager().getBackStackEntryCount();
		
		Logger.showFilteredLog(TAG, "backStackCount"+"::"+backStackCount);
		//if there are multiple backstack entry, we will reload the base fragment
		if(backStackCount == 2 && isInternalPanelUsedForFragments ){
			Logger.showFilteredLog(TAG, "Need to Acticate Single Panel");
			flMainContent.setVisibility(View.VISIBLE);
			isInternalPanelUsedForFragments	=	true;
			activateSingleFragmentPanel();
		}

		//if there is only one backstack entry, we will clear the backstack and restart the activity
		else if(backStackCount == 1 && isFragmentForResult && isInternalPanelUsedForFragments){
			
			activateSingleFragmentPanel();
			isInternalPanelUsedForFragments	=	false;
			isFragmentForResult	=	false;
			super.onBackPressed();
			finish();
			Intent goToIntent = new Intent(getBaseContext(), GeneralConsumableActivity.class);
			startActivity(goToIntent);
			
		}
		else{
			finish();
		}
		super.onBackPressed();
		
	}
	
	
	private void setupRightMenuDrawer() {
		// The common-actions menu goes into the right drawer; its selections arrive in
		// onMenuActionSelected.
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment theMenuCommonActionsListFragment	=	new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, theMenuCommonActionsListFragment, false, "MenuCommonActionsListFragment");
	}
	
	private void openNavigationDrawer() {
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
	}

	@Override
	public void onMenuActionSelected(String action) {
		// The drawer is closed, the action is handled by the inherited code, and then this
		// activity finishes whatever the action was.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(action);
		finish();
	}



	@Override
	public void onMenuSelected(String menuName) {
		selectedMenu	=	menuName;
		// theResident is still null if no resident has been picked in this instance.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void onSetAction(Calendar theDate, String tag) {
		
		// Only these three date tags are forwarded, matched case-insensitively and spelled as they
		// stand; if the form is not attached, the picked date is dropped.
		if(tag.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE")
				|| tag.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE")
				|| tag.equalsIgnoreCase("ACTIION_EVENT_CONSUMABLE_ISSUED_DATE") ){
			
			ConsumableSaveUpdateFragment consumableSaveUpdateFragment	=	(ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment");
			if(consumableSaveUpdateFragment != null){
				consumableSaveUpdateFragment.setDateInfo(theDate, tag);
			}
		}
	}

	
	
	
	/**
	 * These callbacks are required by the implemented dialog, menu and fragment listener
	 * interfaces and do nothing on this screen.
	 */
	@Override
	public void onDoneInput(String tag) {
	}

	@Override
	public void onOKAction(String tag) {
	}

	@Override
	public void onCancelAction(String tag) {
	}

	@Override
	public void onShowMessage(String title, String message) {
	}

	@Override
	public void onPositiveAction(String tag) {
	}

	@Override
	public void onNegativeAction(String tag) {
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onSelectConsumableResident(PatientProfile theSelectedResident) {
		
		// The chosen resident is kept for this screen's requests and handed to ConsumableActivity
		// under the key "THE_RESIDENT".
		theResident	=	theSelectedResident;
		Intent goToConsumableActivity	=	new Intent(getBaseContext(), ConsumableActivity.class);
		goToConsumableActivity.putExtra("THE_RESIDENT", theSelectedResident);
		startActivity(goToConsumableActivity);
	}
	

	/**
	 * Hides the sub-header, since all three flags are false, marks the main frame as taken by a
	 * flow, shows the spinner, then sends request 38. The reply comes back through onResponse.
	 */
	private void callWSGetServiceMasterRecord(boolean isForceRefresh){
		activateSubHeaderController(false, false, false, null);
		isInternalPanelUsedForFragments	=	true;
		showProgress();
		RequestGetServiceMasterRecord theRequest	=	new RequestGetServiceMasterRecord(this);
		WebService.doGetServiceMasterRecord(38, this, theRequest, isForceRefresh);
	}
	
	
	/**
	 * Hides every content area, so only the spinner is visible while a request is pending.
	 */
	private void showProgress() {
		rlProgress.setVisibility(View.VISIBLE);
		llInner.setVisibility(View.GONE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.GONE);
	}
	
	/**
	 * Restores both the dual panel container and the main frame; the sub-header stays hidden
	 * either way.
	 */
	private void hideProgress() {
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Shows the header, then sets each icon. The add icon becomes INVISIBLE rather than GONE, so
	 * it keeps its space; edit and delete collapse. The click listener is attached only to the add
	 * icon. When all three flags are false, as in the call from callWSGetServiceMasterRecord, the
	 * header is hidden again at the end.
	 */
	private void activateSubHeaderController(boolean isAddMenuVisible, boolean isEditMenuVisible, boolean isDeleteMenuVisible, View.OnClickListener theClickListener){
		rlViewMenuHeader.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setBackgroundResource(R.color.gray_main_background);
		
		ImageView icMenuEdit	=	(ImageView) findViewById(R.id.icMenuEdit);
		icMenuAdd	=	(ImageView) findViewById(R.id.icMenuAdd);
		ImageView icMenuDelete	=	(ImageView) findViewById(R.id.icMenuDelete);
		
		TextView txtMenuHeader	=	(TextView) findViewById(R.id.txtMenuHeader);
		txtMenuHeader.setText("");
		
		
		if(isAddMenuVisible){
			icMenuAdd.setVisibility(View.VISIBLE);
			icMenuAdd.setOnClickListener(theClickListener);
		}
		else{
			icMenuAdd.setVisibility(View.INVISIBLE);
		}
		
		if(isEditMenuVisible){
			icMenuEdit.setVisibility(View.VISIBLE);
		}
		else{
			icMenuEdit.setVisibility(View.GONE);
		}
		
		if(isDeleteMenuVisible){
			icMenuDelete.setVisibility(View.VISIBLE);
		}
		else{
			icMenuDelete.setVisibility(View.GONE);
		}
		
		
		if(!isAddMenuVisible && !isEditMenuVisible && !isDeleteMenuVisible){
			rlViewMenuHeader.setVisibility(View.GONE);
		}
		
		
	}


	@Override
	public void onResponse(ResponseStatus theResponseStatus, SoapObject result, SoapPrimitive primitiveResult, String methodName, int requestCode) {
		// Dispatches on the request code; a reply with a null result or a null status is ignored
		// without any message, and parsed results come back through onParse.
		if(requestCode == 38 && result!=null && theResponseStatus != null){
			ParserGetServiceMasterRecord theParser = new ParserGetServiceMasterRecord(result, requestCode, this);
			theParser.execute();
		}
		else if(requestCode == 37 && result!=null && theResponseStatus != null){
			ParserGetPatientConsumablesRecord theParser = new ParserGetPatientConsumablesRecord(result,requestCode, this);
			theParser.execute();
			// Only the history reply (37) is also saved to the cache, keyed with the current
			// resident.
			WebServiceCacheSaveHelper.save_SOAP(requestCode, theResponseStatus, methodName, theResident, "", false);
		}
		else if(requestCode == 4 && result!=null && theResponseStatus != null){
			new ParserGetPatientRecord(result, requestCode, this, this).execute();
		}
		
	}

	@Override
	public void onParse(int requestCode, Response theParsedResponse) {
		
		//services master list handler
		if(38 == requestCode && theParsedResponse != null){
			
			// The cast assumes the service-master parser yields a ResponseGetCommonRecord.
			ResponseGetCommonRecord theResponse	=	(ResponseGetCommonRecord) theParsedResponse;
			listServices	=	theResponse.getListCommon();
			
			// Builds the form with the record waiting from OnConsumableToEditMode, which may be
			// null, and with the current resident, which must be set.
			ConsumableSaveUpdateFragment theAddUpdate	=	new ConsumableSaveUpdateFragment(theSelectedConsumableToEdit, listServices, theResident.getPatientReferenceNo(), theResident);
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, theAddUpdate, false, "ConsumableSaveUpdateFragment");
			
			// Cleared after use so a later service-master load does not reopen the same record.
			theSelectedConsumableToEdit	=	null;
			
			hideProgress();
			updateHeader("Consumables Issued");
		}
		
		//history of consumables handler
		else if(37 == requestCode && theParsedResponse != null){
			
			ResponseGetCommonRecord theResponse	=	(ResponseGetCommonRecord) theParsedResponse;
			listConsumables	=	theResponse.getListCommon();
			ConsumableListFragment theConsumableListFragment	=	new ConsumableListFragment(listConsumables);
			// The list goes into the left panel; selecting an item fills the right panel via
			// OnConsumableListItemSelected, and activateDualFragmentPanel swaps the main frame out
			// for both panels.
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_left, theConsumableListFragment, true, "ConsumableListFragment");
			hideProgress();
			activateDualFragmentPanel();
			
		}
		
	}
	
	
	@Override
	public void onError(int requestCode, MobiException theException) {
		// Every failed request, whatever its code, ends the same way: the spinner is hidden and a
		// short toast is shown.
		hideProgress();
		AppUtils.showShortToast(this, "Unable to complete the request");
	}

	@Override
	public void onConsumableHistory() {
		// call history webservice
		callWSGetPatientConsumablesRecord(false);
	}


	private void callWSGetPatientConsumablesRecord(boolean isForceRefresh) {
		
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		// Any earlier list is removed first, so the list added later under the same tag does not
		// sit beside an old one.
		ConsumableListFragment consumableListFragment	=	(ConsumableListFragment) supportFragmentManager.findFragmentByTag("ConsumableListFragment");
		if(consumableListFragment != null){
			FragmentTransaction ft	=	supportFragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.remove(consumableListFragment);
			ft.commit();
		}
		
		updateHeader("Consumables Delivery");
		isInternalPanelUsedForFragments	=	true;
		// These two flags select onBackPressed's restart branch while the history is on screen.
		isFragmentForResult	=	true;
		rlViewMenuHeader.setVisibility(View.GONE);
		showProgress();
		// Needs theResident, so a resident must already have been selected in this activity
		// instance.
		RequestGetPatientConsumablesRecord theRequest	=	new RequestGetPatientConsumablesRecord(this, theResident.getPatientReferenceNo());
		WebService.doGetPatientConsumablesRecord(37, this, theRequest, isForceRefresh);
	}



	@Override
	public void OnConsumableListItemSelected(int selectedPosition) {
		
		// The details panel is reused when it is already attached and only created on the first
		// selection.
		ConsumablesDetailsFragment consumablesDetailsFragment	=	(ConsumablesDetailsFragment) getSupportFragmentManager().findFragmentByTag(ConsumablesDetailsFragment.TAG);
		// selectedPosition must be below the list size; the checks here only cover an empty list
		// or a null entry.
		if(listConsumables!=null && listConsumables.size()>0 && listConsumables.get(selectedPosition)!=null){
			
			KeyValueObject theConsumableObj	=	listConsumables.get(selectedPosition);
			
			if(consumablesDetailsFragment != null){
				consumablesDetailsFragment.upadteDetails(theConsumableObj);
			}
			else{
				//consumable details fragment
				ConsumablesDetailsFragment theConsumalDetailsFragment	=	new ConsumablesDetailsFragment(theConsumableObj);
				AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_right, theConsumalDetailsFragment, false, ConsumablesDetailsFragment.TAG);
			}
		}
	}



	@Override
	public void OnResumeConsumableListFragment() {
	}



	@Override
	public void OnResumeOnConsumableDetails() {
	}


	/**
	 * Carries the chosen record from OnConsumableToEditMode to the request 38 handler in onParse,
	 * which clears it.
	 */
	KeyValueObject theSelectedConsumableToEdit;

	@Override
	public void OnConsumableToEditMode(KeyValueObject theKeyValue) {
		
		// Cleared so that back presses in edit mode no longer take the restart branch meant for
		// the history view.
		isFragmentForResult	=	false;
		theSelectedConsumableToEdit	=	theKeyValue;
		
		// The edit form is looked up under this tag. If it does not exist, the service master is
		// loaded and the selection waits for the 38 response that builds the form.
		ConsumableSaveUpdateFragment theFragment	=	(ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment");
		if(theFragment != null){
			theFragment.loadDataToEditByDirect(theSelectedConsumableToEdit);
			activateSingleFragmentPanel();
		}
		else{
			AppUtils.showShortToast(this, "saveUpdateFragment is NULL");
			callWSGetServiceMasterRecord(false);
		}
		
		
		//remove the twin fragments
		ConsumableListFragment consumableListFragment	=	(ConsumableListFragment) getSupportFragmentManager().findFragmentByTag("ConsumableListFragment");
		ConsumablesDetailsFragment consumablesDetailsFragment	=	(ConsumablesDetailsFragment) getSupportFragmentManager().findFragmentByTag(ConsumablesDetailsFragment.TAG);
		FragmentTransaction ft	=	getSupportFragmentManager().beginTransaction();
		ft.remove(consumableListFragment);
		ft.remove(consumablesDetailsFragment);
		ft.commit();
		
	}

	/**
	 * Shows the main frame and hides both the dual panel container and the sub-header.
	 */
	private void activateSingleFragmentPanel(){
		llInner.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
	}
	
	
	/**
	 * The opposite of activateSingleFragmentPanel: shows the list and details container and hides
	 * the main frame and the header.
	 */
	private void activateDualFragmentPanel(){
		llInner.setVisibility(View.VISIBLE);
		flMainContent.setVisibility(View.GONE);
		rlViewMenuHeader.setVisibility(View.GONE);
	}
	
	@Override
	public void onCancelConsumableSaveAction() {
	}


	//for option selection result
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// All five edit-dialog codes share one path; only the text reaches the form, not the
		// request code.
		if(requestCode == CONSUMABLE_SAVE_UPDATE_EDT_QTY
				|| requestCode == CONSUMABLE_SAVE_UPDATE_EDT_DESCRIPITON 
				|| requestCode == CONSUMABLE_SAVE_UPDATE_EDT_NOTES 
				|| requestCode == CONSUMABLE_SAVE_UPDATE_EDT_REQUEST_BY
				|| requestCode == CONSUMABLE_SAVE_UPDATE_EDT_ISSUED_BY){
			// data may be missing or carry no "RESULT" string, e.g. when canceled; nothing is set then.
			String resultVal	=	data != null ? data.getStringExtra("RESULT") : null;
			if(resultVal == null){
				return;
			}
			
			// A blank quantity becomes "1"; for example, "  " trims to "" and is replaced. Other
			// fields keep their empty text.
			if(requestCode == CONSUMABLE_SAVE_UPDATE_EDT_QTY && resultVal.trim().equalsIgnoreCase("")){
				resultVal	=	"1";
			}
			
			
			
			ConsumableSaveUpdateFragment consumableSaveUpdateFragment	=	(ConsumableSaveUpdateFragment) getSupportFragmentManager().findFragmentByTag("ConsumableSaveUpdateFragment");
			// If the form is no longer attached, the returned text is dropped.
			if(consumableSaveUpdateFragment != null){
				consumableSaveUpdateFragment.setTextToEditText(resultVal);
			}
			
		}
	}
 
}
