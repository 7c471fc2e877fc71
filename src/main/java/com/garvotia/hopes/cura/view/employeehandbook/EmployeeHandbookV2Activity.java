/*
 * Hosts the staff handbook tabs: onCreate puts a HandBookTabFragment into content_frame, and tab
 * changes set the title. Menu choices go first to the tab fragment's alternate handling, then to a
 * refresh of each visible handbook fragment, or else to the inherited option handler. Documents
 * open in another app, and a back press is posted one second later. If that press throws,
 * isFailedToClose makes onResume retry it.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.howdoi.IHowDoINavigation;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

public class EmployeeHandbookV2Activity extends MobiFragmentActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, IHowDoINavigation, EmployeeHandbookViewerFragment.IHandBookViewer, HandBookTabFragment.IHandBookTabListener {
	public static final String TAG = EmployeeHandbookV2Activity.class.getName();

	AlertDialog alertDialog;
	public static boolean isRefreshRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		setNonResidentActionBarCustomView();
		setTitle("Staff Handbook");
		hidePageProgress();
		disableLeftMenu();
		
		setupRightMenuDrawerForChild();

		HandBookTabFragment tabFrag = HandBookTabFragment.newInstance();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, tabFrag, false, HandBookTabFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// -- Check for Tabs alternate menu options
		if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
		{
			HandBookTabFragment tabFrag = (HandBookTabFragment) getSupportFragmentManager().findFragmentByTag(HandBookTabFragment.TAG);
			if((tabFrag != null) && (tabFrag.isVisible()) && (tabFrag.handleTabAlternateMenu(item, false)))
			{
				return true;
			}
		}
		
		if(item.getItemId() == R.id.menu_refresh)
		{
			// Refresh reaches every visible fragment in the manager, not only the tab fragment;
			// refreshFragment ignores types it does not know.
			if(this.getSupportFragmentManager().getFragments() != null && this.getSupportFragmentManager().getFragments().size() > 0)
			{
				for(Fragment fragment : this.getSupportFragmentManager().getFragments())
				{
					if( (fragment != null) && (fragment.isVisible()) )
					{
						refreshFragment(fragment);
					}
				}
			}
		}
		else
		{
			handleSelectedOption(item.getItemId());
		}
		// Returns true for every item, whichever branch ran.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	void showNotSupportInOfflineMode()
	{
		// The dialog is built once and kept in alertDialog, so later calls show the same instance
		// again.
		if (alertDialog == null)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setCancelable(true);
			alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.setTitle(R.string.todolist_offline_mode_info_title);
			alertDialog.setMessage(getString(R.string.staff_hand_book_offline_mode_info_body));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		alertDialog.show();
	}
	
	public void refreshFragment(Fragment fragment)
	{
		// Only these two fragment types have a refresh; any other fragment passed in is left
		// untouched.
		if(fragment instanceof EmployeeHandbookFragmentV2)
		{
			EmployeeHandbookFragmentV2 questionnaireFrag = (EmployeeHandbookFragmentV2) fragment;
			questionnaireFrag.refreshFragment();
		}
		else if(fragment instanceof YourHandBooksFragmentV2)
		{
			YourHandBooksFragmentV2 employeeHandBookFragment = (YourHandBooksFragmentV2) fragment;
			employeeHandBookFragment.refreshFragment();
		}
	}
	
	@Override
	public void onMenuActionSelected(String selectedCommonAction)
	{
		closeAllMenu();
		handleSelectedCommonAction(selectedCommonAction);
	}
	
	@Override
	public void onMenuResumed(){ }

	public void cancelFragment(View view) {
		this.onBackPressed();
	}

	/**
	 * Set when the delayed back press in onOpenDocument throws; onResume clears it and presses
	 * back once more.
	 */
	boolean isFailedToClose = false;
	
	@Override
	public void onOpenDocument(final Intent intent) {
		try
		{
			startActivity(intent);
		}
		catch(Exception ex)
		{
			// Any exception from the launch ends in this toast, not just a missing app, and the
			// delayed close is posted either way.
			Toast.makeText(this, "No suitable app found to view the document!", Toast.LENGTH_SHORT).show();
		}
		
		// The Handler is created on the UI thread, so the back press runs there one second later.
		// It goes through this class's onBackPressed, which pops a back stack entry if one exists.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(!EmployeeHandbookV2Activity.this.isFinishing())
						EmployeeHandbookV2Activity.this.onBackPressed();
				}
				catch(Exception ex)
				{
					isFailedToClose = true;
				}
			}
		}, 1 * 1000);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(isFailedToClose)
		{
			isFailedToClose = false;
			onBackPressed();
		}
	}

	@Override
	public void onTabChanged(String title) {
		setTitle(title);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Fragments on the back stack are popped one at a time before the activity itself handles
		// back.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void navigateToHowDoIEntry(){ }

	@Override
	public void navigateToHowDoISearch(){ }
}
