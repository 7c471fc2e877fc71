/*
 * Hosts the ZBI-4 screens for one resident and picks, at start-up, either an entry form or a list
 * of past forms from the "ZBI12" intent extra. The resident from the "THE_RESIDENT" extra feeds
 * both side drawers and the chosen fragment, and it is passed on with drawer menu selections. When
 * the extra is "S", the form data and the user, family, staff and score-range lists arrive as
 * serializable extras and go to the entry fragment. Otherwise the list fragment gets only the
 * resident. The refresh menu item reaches that list fragment through the fragment manager.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class ZBI4Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, Serializable {

    public static final String TAG = "ZBI4Activity";
    PatientProfile theResident;
    /**
     * The default is replaced in onCreate by the extra's value, which is null when the extra is
     * absent.
     */
    String isItFromZBI12="N";
    SDMZBI4.SDMZBI4FormSave data;
  ArrayList<User> userList;
    ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails> FamilyMemberList;
    ArrayList<SDMZBI4.DataContractZBI4StafffDetails> StaffList;
    ArrayList<SDMZBI4.DataContractZBIScoreRangeList> RangeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();

        // getExtras() must not be null here, so the intent has to carry at least the resident. The
        // resident is read before the drawers are set up because both drawer setups use it.
        theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        isItFromZBI12=getIntent().getExtras().getString("ZBI12");

        setTitle("Zarit Burden Interview Form (ZBI-4)");

        // Putting the constant first means a null extra is handled, so a missing "ZBI12" value
        // falls through to the list fragment.
        if("S".equalsIgnoreCase(isItFromZBI12)){
            Toast.makeText(this,"ZBI4",Toast.LENGTH_SHORT).show();
            userList=(ArrayList<User>)getIntent().getSerializableExtra("userList");
            data=(SDMZBI4.SDMZBI4FormSave)getIntent().getSerializableExtra("data");
            FamilyMemberList=(ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails>)getIntent().getExtras().getSerializable("familyList");
          StaffList=(ArrayList<SDMZBI4.DataContractZBI4StafffDetails>)getIntent().getExtras().getSerializable("staffList");
            RangeList=(ArrayList<SDMZBI4.DataContractZBIScoreRangeList>)getIntent().getExtras().getSerializable("rangeList");

            // All six arguments come straight from the extras read above, and any extra that was
            // not sent arrives as null.
            ZBI4EntryFragment frag = new ZBI4EntryFragment().newInstance(theResident,data,userList,FamilyMemberList,StaffList,RangeList);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, ZBI4EntryFragment.TAG);
        }else {
            ZBI4ListFragment frag = ZBI4ListFragment.newInstance(theResident);
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, frag, false, ZBI4ListFragment.TAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_refresh:
                if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                    for (Fragment frag : getSupportFragmentManager().getFragments()) {
                        // Refresh only the first visible ZBI4ListFragment
                        if (frag == null || !frag.isVisible() || !(frag instanceof ZBI4ListFragment))
                            continue;

                        ((ZBI4ListFragment) frag).refreshFragment();
                        break;
                    }
                }
                break;

            default:
                this.handleSelectedOption(item.getItemId());
                break;
        }

        // Returns true for every item, so the event counts as handled even when it goes to the
        // default branch.
        return true;
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuActionSelected(String actionName) {
        // Drawers are closed before the action runs, so the action starts with no menu open.
        closeAllMenu();
        handleSelectedCommonAction(actionName);
    }

    @Override
    public void onMenuSelected(String menuName) {
        // The shared handler gets the current resident along with the menu name.
        super.onMenuSelected(menuName, theResident);
    }


    /**
     * Public with a single View parameter so a layout's android:onClick can call it. It behaves
     * like the Back button.
     */
    public void cancelFragment(View view) {
        onBackPressed();

    }
}
