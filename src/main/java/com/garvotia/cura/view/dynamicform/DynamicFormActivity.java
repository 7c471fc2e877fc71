/*
 * Hosts a screen for one resident passed in through the launching intent, with a left menu drawer
 * built for that resident and a right menu drawer. Option-menu picks, common-action picks and
 * drawer picks are forwarded to handlers inherited from MobiFragmentActivity. The resident read in
 * onCreate is reused when a drawer entry is chosen. The speech and menu-resume callbacks have
 * empty bodies.
 */
package com.garvotia.cura.view.dynamicform;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

@Deprecated
public class DynamicFormActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler, Serializable {
	public static final String TAG = "DynamicFormActivity";

	PatientProfile theResident;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

        hidePageProgress();

        Bundle bundle = getIntent().getExtras();

        // The extras must hold a PatientProfile under "THE_RESIDENT"; the cast fails on any other
        // type, and the same object is later passed on by onMenuSelected.
        theResident = (PatientProfile) bundle.get("THE_RESIDENT");

        // The left drawer needs the resident, so it is built only after the extras are read.
        setupLeftMenuDrawerForChild(theResident);

        setupRightMenuDrawerForChild();
        setTitle("Dynamic Forms");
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
		// Every selection returns true, so no later handler sees it; ids other than menu_refresh
		// go to handleSelectedOption.
		if (item.getItemId() == R.id.menu_refresh) {
		} else {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String commonAction) {
		// Drawers are closed before the action runs, so whatever the action opens is not left
		// under an open menu.
		closeAllMenu();
		
		handleSelectedCommonAction(commonAction);
	}

	@Override
	public void onMenuSelected(String resName) {
		super.onMenuSelected(resName, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String result) {
	}

	@Override
	public void onMenuResumed() {
	}

}
