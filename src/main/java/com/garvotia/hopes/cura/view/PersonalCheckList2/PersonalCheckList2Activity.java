/*
 * Shows a second personal-care checklist screen for one resident. getInstance builds the launching
 * intent with the profile under "THE_RESIDENT", and onCreate reads that same key back. onCreate
 * then passes the resident to the left drawer setup and to a new PersonalCheckList2Fragment, which
 * it adds to the content frame under its tag. The refresh menu item finds the fragment by that tag
 * and forwards the click. Other menu items and drawer selections go to the base activity's
 * handlers, and list selections also get the stored resident.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2;

import android.content.Context;
import android.content.Intent;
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

public class PersonalCheckList2Activity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
	
	public static final String TAG = "PersonalCheckList2Activity";
	//extras
	PatientProfile theResident;
	
//	=====================================================================================================================		
//	Call PersonalCheckList2Activity
//	=====================================================================================================================
	public static Intent getInstance(Context context, PatientProfile patientprofileObj) {
		Intent intent = new Intent(context, PersonalCheckList2Activity.class);
		// The key must match the one read in onCreate. For this putExtra overload to compile,
		// PatientProfile must be Serializable or Parcelable.
		intent.putExtra("THE_RESIDENT", patientprofileObj);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// This assumes the intent came from getInstance or carries the same extra. With no extras
		// at all, getExtras() is null and this line throws.
		theResident = (PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
		this.setupLeftMenuDrawerForChild(theResident);
		this.setupRightMenuDrawerForChild();
		setTitle("Personal Care Activity 2");
		PersonalCheckList2Fragment fragment = PersonalCheckList2Fragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, PersonalCheckList2Fragment.TAG);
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
			// This uses the same tag as the add in onCreate. A missing or hidden fragment means
			// the refresh is ignored.
			PersonalCheckList2Fragment fragment = (PersonalCheckList2Fragment)getSupportFragmentManager().findFragmentByTag(PersonalCheckList2Fragment.TAG);
			if(fragment != null && fragment.isVisible())
				fragment.refreshMenuClicked();
			break;
		default:
			handleSelectedOption(item.getItemId());
			break;
		}
		// Every item, handled or delegated, is reported as consumed.
		return true;
	}
	
	@Override
	public void onMenuActionSelected(String title) {
		// Open drawers are closed before the title is dispatched to the shared common-action
		// handler.
		closeAllMenu();
		handleSelectedCommonAction(title);
	}

	@Override
	public void onMenuSelected(String title) {
		// The stored resident is forwarded so the base class can act on the resident this screen
		// was opened for.
		super.onMenuSelected(title, theResident);
	}
	
	@Override
	public void HandleRecognizedSpeach(String matchText) {
	}

	@Override
	public void onMenuResumed() {
		
	}
	
}
