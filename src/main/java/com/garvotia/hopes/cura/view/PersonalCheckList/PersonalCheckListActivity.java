/*
 * Shows a personal-care checklist for one resident. onCreate reads the resident from the launching
 * intent's "THE_RESIDENT" extra, passes it to the left drawer setup and to a new
 * PersonalCheckListFragment, and adds that fragment to the content frame under its tag. The
 * refresh menu item later finds the fragment by the same tag and forwards the click. Other menu
 * items and drawer selections go to the base activity's handlers, and list selections also get the
 * stored resident.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class PersonalCheckListActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
	
	public static final String TAG = "PersonalCheckListActivity";
	//extras
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// getExtras() returns null when the intent carries no extras, so a launch without them
		// fails here. A missing key yields a null resident, which is passed on unchanged.
		theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
		this.setupLeftMenuDrawerForChild(theResident);
		this.setupRightMenuDrawerForChild();
		setTitle("Personal Care Activity");
		PersonalCheckListFragment fragment = PersonalCheckListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, PersonalCheckListFragment.TAG);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		this.setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// The lookup depends on the tag used when adding the fragment in onCreate. If the
			// fragment is absent or not visible, the refresh click is silently dropped.
			PersonalCheckListFragment fragment = (PersonalCheckListFragment)getSupportFragmentManager().findFragmentByTag(PersonalCheckListFragment.TAG);
			if(fragment != null && fragment.isVisible())
				fragment.refreshMenuClicked();
			break;
		default:
			handleSelectedOption(item.getItemId());
			break;
		}
		// Returning true for every item marks each selection as consumed, including those routed
		// to handleSelectedOption.
		return true;
	}


	
	@Override
	public void onMenuActionSelected(String title) {
		closeAllMenu();
		handleSelectedCommonAction(title);
	}


	
	@Override
	public void onMenuSelected(String title) {
		// The resident captured in onCreate is supplied so the base handler acts on this
		// activity's resident.
		super.onMenuSelected(title, theResident);
	}
	
	@Override
	public void HandleRecognizedSpeach(String matchText) {
	}

	@Override
	public void onMenuResumed() {
		
	}

}
