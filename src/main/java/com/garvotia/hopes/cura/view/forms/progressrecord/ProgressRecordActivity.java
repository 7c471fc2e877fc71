/*
 * Hosts the progress-record screen for one resident, who comes in the launching intent under
 * "THE_RESIDENT". The list fragment sits in the left panel, a details fragment is added to the
 * right panel on the first question selection, and there are two navigation drawers. The list
 * fragment reports master records and selections through callbacks. The activity keeps them in
 * fields and hands them to the details fragment when a question is chosen, so those callbacks
 * should arrive before any selection or the details receive nulls. Refresh and record-update
 * requests go back to the list fragment, looked up by its tag.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgressRecordActivity extends MobiFragmentActivity implements 
															 MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
															 InfoDialogFragment.InfoDialogListener, 
															 ConfirmationDialogFragment.ConfirmationDialogListener,
															 EditViewDialogFragment.EditViewDialogListener,
															 MenuResidentListFragment.OnMenuListSelectedListener, 
															 ProgressRecordFragment.OnProgressrecordListener,
														 ProgressRecordDetailsFragment.OnProgressRecordDetailsListener,
														 ISpeachRecognizerHandler {

	FrameLayout mDrawerLeft;
	DrawerLayout mDrawerLayout;
	FrameLayout mDrawerRight;
	String mDrawerTitle, mTitle;
	PatientProfile theResident;
	FrameLayout flMainContent;
	LinearLayout llInner;
	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;
	
	private ActionBarDrawerToggle mDrawerToggle;
	
	/**
	 * Stays null until onMasterProgressRecordRecieved runs, and is read only when the details
	 * fragment is first created.
	 */
	ArrayList<ProgressRecord> listProgressMasterRecords;
	/**
	 * Set by onProgressRecordReceived and passed to the details fragment on every question
	 * selection, whether it is created or reused.
	 */
	ArrayList<HashMap<String, String>> listMapSelections;
	
	public static final String TAG = "ProgressRecordActivity";
	/** Called when the activity is first created. */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		// If the intent has no extras, getExtras() returns null and this line throws. If the key
		// is missing, theResident stays null and the drawer setup and question handling below
		// dereference it.
		theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
		
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		// The drawer stays locked only briefly, because openNavigationDrawer below unlocks it once
		// the action bar custom view is in place.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		// Shows the inner layout and content frame and hides the progress overlay and menu header
		// before any fragment is added.
		hideProgress();
		
		setupLeftMenuDrawer();
		setupRightMenuDrawer();
		openNavigationDrawer();
		this.setTitle("Progress Record");
		// Both drawer titles start as the app name, separate from the activity title set just
		// above.
		mTitle =  mDrawerTitle = getString(R.string.app_name);
		
		mDrawerToggle = new ActionBarDrawerToggle(
				this, 
				mDrawerLayout, 
				R.drawable.ic_drawer, 
				R.string.drawer_open, 
				R.string.drawer_close
				) {
				@Override
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);
				}
				@Override
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					// Rebuilds the options menu so it matches the drawer's closed state.
					invalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					// Rebuilds the options menu so it matches the drawer's open state.
					invalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
		// The fragment is added under its TAG so that refresh, onUpdateLatestRecord and other
		// lookups can find it again.
		ProgressRecordFragment lFragment = new ProgressRecordFragment(theResident);
		
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_left, lFragment ,false ,
				ProgressRecordFragment.TAG);
		
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		
		super.setMenuLabel(menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button so it opens and closes the drawer. Only other items
		// fall through to the checks below.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle item selection
		if (item.getItemId() == R.id.menu_refresh) {
			try {
				ProgressRecordFragment pr = ((ProgressRecordFragment)getSupportFragmentManager().findFragmentByTag(ProgressRecordFragment.TAG));
				// A refresh only reaches the list when its fragment exists and is on screen, and
				// any exception from the lookup or refresh is ignored.
				if(pr != null && pr.isVisible()) {
					pr.refreshScreen();
				}
			} catch(Exception e) {}
		}
		else {
			// Every other menu id is handled by the shared base-class handler.
			handleSelectedOption(item.getItemId());
		}
	
		// Returns true for every item, so the system treats each selection as consumed here.
		return true;
	}
    
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
	}

	private void hideProgress() {
		// The catch ignores failures, so a missing view in the layout does not stop onCreate or
		// the record callbacks.
		try {
			rlProgress.setVisibility(View.GONE);
			llInner.setVisibility(View.VISIBLE);
			rlViewMenuHeader.setVisibility(View.GONE);
			flMainContent.setVisibility(View.VISIBLE);
		} catch(Exception ex) {}
	}
    
    
    private void setupLeftMenuDrawer() {
		MenuResidentListFragment lFragment = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, lFragment ,false ,"MenuResidentListFragment");
	}
    
	private void setupRightMenuDrawer() {
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment lFragment = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, lFragment ,false ,
				"MenuCommonActionsListFragment");
	}
	
	private void openNavigationDrawer() {
		View view = getTitleBarCustomView(theResident);
		getAppActionBar().setCustomView(view);
		getAppActionBar().setDisplayShowCustomEnabled(true);
		getAppActionBar().setDisplayShowHomeEnabled(true);
		getAppActionBar().setHomeButtonEnabled(true);
	
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onMenuActionSelected(String mobiModuleName) {
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(mobiModuleName);
		// The activity finishes after any common action, so it does not stay on the back stack
		// behind the chosen module.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);

    }

	@Override
	public void onMenuSelected(String moduleName) {
		// Adds the current resident so the base class can open the chosen module for that
		// resident.
		super.onMenuSelected(moduleName, theResident);
	}
	@Override
	public void onMasterProgressRecordRecieved(ArrayList<ProgressRecord> pListProgressMaster) {
		listProgressMasterRecords = pListProgressMaster;
	}
	@Override
	public void onProgressRecordReceived(ArrayList<HashMap<String, String>> pListHashSelections) {
		listMapSelections = pListHashSelections;
		
		// hideProgress makes the content frame visible, and activateDualFragmentPanel then hides
		// it again. The result is the inner two-panel layout shown with the content frame and
		// header gone.
		hideProgress();
		activateDualFragmentPanel();
	}
	
	private void activateDualFragmentPanel() {
		llInner.setVisibility(View.VISIBLE);
		flMainContent.setVisibility(View.GONE);
		rlViewMenuHeader.setVisibility(View.GONE);
	}
	
	@Override
	public void onQuestionSelected(ProgressRecord pQuestion) {
		// Reuses an existing details fragment. In that case it gets only the question and
		// selections, because the master records were passed once, when it was first created.
		ProgressRecordDetailsFragment fp = (ProgressRecordDetailsFragment) getSupportFragmentManager().findFragmentByTag(ProgressRecordDetailsFragment.TAG);
		if(fp != null) {
			fp.loadDetails(theResident.getPatientReferenceNo(), pQuestion, listMapSelections);
		} else {
			ProgressRecordDetailsFragment lFragment = ProgressRecordDetailsFragment.newInstance(theResident.getPatientReferenceNo(), listProgressMasterRecords, pQuestion, listMapSelections);
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.fragment_right, lFragment ,false ,
					ProgressRecordDetailsFragment.TAG);
		}
	}
	@Override
	public void onUpdateLatestRecord() {
		// Called after the details side updates a record, so the list fragment can show the latest
		// progress record.
		ProgressRecordFragment f = (ProgressRecordFragment)getSupportFragmentManager().findFragmentByTag(ProgressRecordFragment.TAG); 
		if(f!=null) {
			f.updateLatestProgressRecord();
		}
	}

	/**
	 * Recognized speech is not used on this screen.
	 */
	@Override
	public void HandleRecognizedSpeach(String resultsSpeach) {
	}
	@Override
	public void onMenuResumed() {
		
	}

	@Override
	public void onPositiveAction(String tag) {
		
	}

	@Override
	public void onNegativeAction(String tag) {
		
	}

	@Override
	public void onOKAction(String tag) {
		
	}
	@Override
	public void onShowMessage(String tag, String message) {
		
	}
	@Override
	public void onDoneInput(String tag) {
		
	}
	
	
}
