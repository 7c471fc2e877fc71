/*
 * Hosts the user's own to-do list, with a common-actions menu in the right drawer and the list
 * fragment in the main frame. When the list asks to open an item's related module, the activity
 * either navigates directly or, if the item names a resident, first fetches that resident's record
 * from the SOAP service under method identifier 4. That reply passes from onResponse to
 * ParserGetPatientRecord to onParse, which takes the first patient found and navigates with it.
 * The selected item, module code and patient profile wait in fields between the request and its
 * reply. The progress overlay is shown for the request and hidden again on the reply paths and on
 * errors.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MyTodoListActivity extends ToDoListBaseActivity implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, IToDoListNavigation, WebServiceInterface
{
	public static final String TAG = "MyTodoListActivity";


	String mDrawerTitle;
	String mTitle;
	private ToDoListItem mSelectedItem;
	private PatientProfile selectedPatientProfile=null;
	private String mSelectedRelatedModuleCode="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is chosen before super.onCreate so it applies to every view created
		// afterwards.
		setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);
		super.onCreate(savedInstanceState);

		bIsFilteredByResident=false;

		setNonResidentActionBarCustomView();

		setContentView(R.layout.activity_menu);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		// Both drawers start locked closed; openNavigationDrawer then unlocks the layout and
		// relocks only the left drawer, which leaves the right actions drawer usable.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		hideProgress();
		setupRightMenuDrawer();
		openNavigationDrawer();

		mTitle = mDrawerTitle = getString(R.string.app_name);

		setTitle("My To Do List");

		// This tag string is the one onOptionsItemSelected uses to find the list fragment again.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, ToDoListResidentListFragment.newInstance(null, false), false, "ToDoListResidentListFragment");
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The tab-alternate item goes to the visible list fragment first; if the fragment does not
		// handle it, the item falls through to handleSelectedOption below.
		if(item.getItemId() == CommonUIFunctions.getTabAlternateMenuItemID())
		{
			ToDoListResidentListFragment fragment = (ToDoListResidentListFragment) getSupportFragmentManager().findFragmentByTag("ToDoListResidentListFragment");

			if(fragment != null && fragment.isVisible())
			{
				if(fragment.handleTabAlternateMenu(item, false))
				{
					return true;
				}
			}
		}

		// Refresh goes to the list fragment and every other item goes to handleSelectedOption; the
		// method reports every item as handled.
		if(item.getItemId() != R.id.menu_refresh)
			handleSelectedOption(item.getItemId());
		else
		{
			ToDoListResidentListFragment fragment = (ToDoListResidentListFragment) getSupportFragmentManager().findFragmentByTag("ToDoListResidentListFragment");

			if(fragment != null && fragment.isVisible())
			{
				fragment.refreshMenuClicked();
			}
		}
		return true;
	}


	private void showProgress()
	{
		try
		{
			rlProgress.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			ExceptionHelper.HandleException(e);
		}
	}

	/**
	 * Besides hiding the spinner, this restores the inner layout and main content and keeps the
	 * menu header hidden.
	 */
	private void hideProgress()
	{
		try
		{
			rlProgress.setVisibility(View.GONE);
			llInner.setVisibility(View.VISIBLE);
			rlViewMenuHeader.setVisibility(View.GONE);
			flMainContent.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			ExceptionHelper.HandleException(e);
		}
	}


	private void setupRightMenuDrawer()
	{
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		MenuCommonActionsListFragment frag = new MenuCommonActionsListFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, frag, false, "MenuCommonActionsListFragment");
	}

	private void openNavigationDrawer()
	{
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
	}


	@Override
	public void onMenuActionSelected(String tagName)
	{
		// Closes the drawer, runs the common action and then finishes, so choosing any common
		// action leaves this screen.
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(tagName);
		finish();
	}

	private void navigateToModule()
	{
		try
		{
			DataHelperToDoList.navigateToRelatedModule(this, mSelectedRelatedModuleCode, mSelectedItem,selectedPatientProfile);
		}
		catch (Exception e)
		{
			ExceptionHelper.HandleException(e);
		}
	}

	private void loadResidentDetail(String refNo)
	{
		// Searches by resident reference number only, with the other criteria null; identifier 4
		// links the reply to the branches in onResponse and onParse.
		WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(this, refNo, null, null, null, null), true);
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String wsMethodName, int methodIdentifier)
	{
		if (methodIdentifier == 4)
		{
			// A missing status or an empty SOAP body ends the request by hiding progress without
			// navigating.
			if (responseStatus != null)
			{
				if (soapObject != null)
				{

					new ParserGetPatientRecord(soapObject, methodIdentifier, this, this).execute();
				}
				else
					hideProgress();
			}
			else
				hideProgress();
		}
	}

	@Override
	public void onParse(int methodIdentifier, Response parsedResponse)
	{
		if (4 == methodIdentifier)
		{
			if (parsedResponse != null)
			{
				ResponseGetPatientRecord response = (ResponseGetPatientRecord) parsedResponse;

				ArrayList<PatientProfile> listResidents = response.getListPatients();

				hideProgress();

				// With no match, progress is hidden and nothing opens; with several matches, the
				// first is used.
				if (listResidents.size() > 0)
				{
					selectedPatientProfile = listResidents.get(0);
					navigateToModule();
				}
			}
		}
	}

	@Override
	public void onError(int methodName, MobiException exception)
	{
		hideProgress();
	}

	@Override
	public void navigateToRelatedModule(ToDoListItem mSelectedItem, String selectedRelatedModuleCode)
	{
		this.mSelectedItem = mSelectedItem;
		this.mSelectedRelatedModuleCode=selectedRelatedModuleCode;

		// An item linked to a resident needs that resident's profile first, so the profile is
		// fetched and navigation resumes in onParse.
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedItem.residentRefNo))
		{
			loadResidentDetail(mSelectedItem.residentRefNo);
			showProgress();
		}
		else
		{
			// Clears any profile left from an earlier item so it is not passed to an unrelated
			// module.
			selectedPatientProfile=null;
			navigateToModule();
		}
	}

	/**
	 * Returns true only for text that parses as an int greater than zero. "42" gives true, while
	 * "0", "-3", "4.5", "abc" and null give false, because either the value check fails or the
	 * parse throws and the exception is swallowed.
	 */
	public boolean isValidInteger(String strNum)
	{
		boolean bIsNum = false;
		try
		{
			int iVal = Integer.valueOf(strNum);
			if (iVal > 0)
				bIsNum = true;
		}
		catch (Exception ex)
		{
		}
		return bIsNum;
	}
}
