/*
 * Shows the Global Assessment Functioning screen for one resident. onCreate reads a PatientProfile
 * from the launching intent's "THE_RESIDENT" extra, builds both menu drawers and adds a
 * GAFListFragment for that resident to the content frame. The resident is kept in a field so that
 * later left-menu selections pass on the same patient. The refresh option reloads the visible list
 * fragment, and every other option and drawer action goes to inherited handlers.
 */
package com.garvotia.hopes.cura.view.gaf;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.io.Serializable;

public class GAFActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener, Serializable {
    public static final String TAG = "GAFActivity";
    PatientProfile theResident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        // A missing extras bundle throws here, and an extra of another type fails the cast. The
        // resident must be read before the drawer setup and fragment creation below, because both
        // take it.
        theResident=(PatientProfile)getIntent().getExtras().get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();
        setTitle("Global Assessment Functioning");
        GAFListFragment gafListFragment=GAFListFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(),R.id.content_frame,gafListFragment,false,GAFListFragment.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.menu_menu,menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_refresh){
            // Refreshes the first visible GAFListFragment among the attached fragments and stops
            // there; if none is visible, refresh does nothing.
            if(getSupportFragmentManager().getFragments()!=null && getSupportFragmentManager().getFragments().size()>0){
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f != null && f.isVisible()) {
                        if(f instanceof GAFListFragment){
                            ((GAFListFragment)f).refreshFragment();
                            break;
                        }
                    }
                }
            }
        }
        else {
            handleSelectedOption(item.getItemId());
        }
        // Reports every item as handled, including a refresh that found no list.
        return true;
    }

    @Override
    public void onMenuActionSelected(String menuname) {
        // Closes the drawers before the inherited handler acts on the chosen action.
        closeAllMenu();
        handleSelectedCommonAction(menuname);
    }

    @Override
    public void onMenuResumed() {

    }

    @Override
    public void onMenuSelected(String menuId) {
        // Passes the stored resident so that the inherited navigation stays on the same patient.
        super.onMenuSelected(menuId,theResident);
    }

    /**
     * The view argument is unused; the call acts like the Back button.
     */
    public void cancelFragment(View v){
        onBackPressed();
    }
}
