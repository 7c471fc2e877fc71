/*
 * Hosts the messenger screen. It reads an optional PatientProfile from the "THE_RESIDENT" extra,
 * sets up the drawers and action bar, and places the discussion list fragment in the content
 * frame. Adding a group or editing members opens MessengerAddGroupFragment or
 * MessengerAddGroupContactFragment over the list. When those fragments report completion through
 * their callback interfaces, or back is pressed while one is visible, the activity pops the back
 * stack and asks the list to rebind. Results from started activities, such as chat text and
 * attachments, are routed to the list fragment, which is found by its tag.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

/**
 * Child fragments call back into the activity through these interfaces.
 * MessengerAddGroupContactFragment casts its host to IDiscussionGroupUpdated in onAttach, so that
 * interface must stay on this class.
 */
public class MessengerActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		InfoDialogFragment.InfoDialogListener,
		ConfirmationDialogFragment.ConfirmationDialogListener,
		EditViewDialogFragment.EditViewDialogListener,
		MessengerListFragment.OnListSelectListener,
        MessengerListFragment.IAddDiscussionListener, MessengerListFragment.IUpdateDiscussionMemberListener,
        MessengerAddGroupFragment.IDiscussionGroupCreated,
        MessengerAddGroupContactFragment.IDiscussionGroupUpdated,
        MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

	public static final String TAG = "MessengerActivity";

	String mTitle;
	String mDrawerTitle;
	LinearLayout llInner;
	DrawerLayout mDrawerLayout;
	Intent intent;
	FrameLayout flMainContent;
	private ActionBarDrawerToggle mDrawerToggle;
	FrameLayout mDrawerRight, mDrawerLeft;
	public static final String MESSENGER = "Cura Communication";
	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;

	public static final String ADD_GROUP = "Add Group";
	public static final String ADD_GROUP_CONTACT = "Add Group Contact";
	public static final String Chat = "Chat";
	public static final int MESSENGER_LIST_VIEW = 2;
	/**
	 * Request code handled in onActivityResult: a result that is not cancelled and has data passes
	 * its "RESULT" string extra to the list fragment.
	 */
	public static final int MESSENGER_EDT_CHAT = 1;
	/**
	 * Request code whose result intent is forwarded to the list fragment's processIntent together
	 * with the code, whatever the result code and even when the data is null.
	 */
	public static final int MESSENGER_ATTACHMENT_ACTION = 101;

    /**
     * Static, so one list is shared by every instance of the activity and outlives any single one
     * of them.
     */
    public static ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arrContactList = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();

	public static boolean isBack = false;

	public static boolean isFirstForm = false;

	public MessengerActivity() {
	}
    /**
     * Set only from the "THE_RESIDENT" extra and null otherwise. Whether it is null decides if the
     * left drawer is built and which reference number the fragments receive.
     */
    PatientProfile theResident;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView so the layout is
		// inflated with it.
		int style = MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle;
		setTheme(style);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// The containsKey check keeps the cast from running when the extra is absent.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("THE_RESIDENT") ) {
			this.theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flMainContent = (FrameLayout) findViewById(R.id.content_frame);
		llInner = (LinearLayout) findViewById(R.id.llInner);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
		rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		mDrawerLayout
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);  // locks it at the beginning
		// This must run after the view lookups above because it uses those fields: it hides the
		// progress and header views and shows the content.
		hideProgress();
		
		// Stays empty when no resident was passed, and that empty value is what the list fragment
		// receives.
		String residentRefNo = "";
		if(theResident != null)
		{
            residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

			// The resident menu drawer exists only when a resident was passed.
			// openNavigationDrawer then puts the resident title view on the action bar and unlocks
			// the drawer.
			setupLeftMenuDrawer();
			openNavigationDrawer();
		}
        // Unlocks the drawers in every case, so the earlier lock only lasts until here. With no
        // resident, the right drawer can still be opened.
        mDrawerLayout
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Also assigns mDrawerRight, which onMenuActionSelected later passes to closeDrawer.
        setupRightMenuDrawer();

		mTitle = mDrawerTitle = getString(R.string.app_name);

		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description */
		R.string.drawer_close /* "close drawer" description */
		) {

			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
        setResidentActionBarCustomView(theResident);
        setTitle(MESSENGER);
		// Registers the toggle so its open and close callbacks run and refresh the options menu.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// Added under the tag "MessengerListFragment", which every later lookup in this class
		// uses; the tag string must stay identical everywhere.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new MessengerListFragment(residentRefNo), false, "MessengerListFragment");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Shows the inner layout and content frame and hides the progress and header views.
     */
    private void hideProgress()
    {
        rlProgress.setVisibility(View.GONE);
        llInner.setVisibility(View.VISIBLE);
        rlViewMenuHeader.setVisibility(View.GONE);
        flMainContent.setVisibility(View.VISIBLE);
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
		// A refresh is forwarded only when the list fragment exists and is visible; otherwise it
		// is dropped. Other items go to the inherited handleSelectedOption.
		if (item.getItemId() == R.id.menu_refresh) {
			MessengerListFragment messengerListFragment = (MessengerListFragment) getSupportFragmentManager()
					.findFragmentByTag("MessengerListFragment");
			if (messengerListFragment != null && messengerListFragment.isVisible()) {
                messengerListFragment.refreshMenuClicked();
			}
		} else {
			handleSelectedOption(item.getItemId());
		}
		// Returns true for every item, reporting it as handled.
		return true;
	}

	@Override
	public void onBackPressed() {
		// The member-editing fragment is checked before the add-group fragment. If either is
		// visible, back closes it and rebinds the list so changes made there show; otherwise the
		// default back behaviour runs.
		FragmentManager fragmentManager = getSupportFragmentManager();
		MessengerAddGroupContactFragment messengerAddGroupContactFragment = (MessengerAddGroupContactFragment)fragmentManager.findFragmentByTag(MessengerAddGroupContactFragment.TAG);
		MessengerAddGroupFragment messengerAddGroupFragment = (MessengerAddGroupFragment)fragmentManager.findFragmentByTag("MessengerAddGroupFragment");

		if (messengerAddGroupContactFragment != null && messengerAddGroupContactFragment.isVisible()) {
			requestToPopBackStack();
            MessengerListFragment messengerListFragment = (MessengerListFragment) getSupportFragmentManager()
                    .findFragmentByTag("MessengerListFragment");
            if (messengerListFragment != null) {
                messengerListFragment.rebindList();
            }
		}
		else if (messengerAddGroupFragment != null && messengerAddGroupFragment.isVisible()) {
            requestToPopBackStack();
            MessengerListFragment messengerListFragment = (MessengerListFragment) getSupportFragmentManager()
                    .findFragmentByTag("MessengerListFragment");
            if (messengerListFragment != null) {
                messengerListFragment.rebindList();
            }
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuActionSelected(String action) {
        // The right drawer is closed and the common action run, then the activity finishes, so
        // choosing any common action leaves this screen.
        mDrawerLayout.closeDrawer(mDrawerRight);
        handleSelectedCommonAction(action);
		finish();
	}

	private void setupLeftMenuDrawer() {
		// Builds the resident menu for the left drawer from theResident, which is non-null
		// whenever this is called from onCreate.
		MenuResidentListFragment leftMenuFragment = MenuResidentListFragment.newInstance(theResident);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.left_drawer, leftMenuFragment, false, "MenuResidentListFragment");
	}

	private void setupRightMenuDrawer() {
        // This assignment must happen before onMenuActionSelected can run, since that method
        // closes this drawer view.
        mDrawerRight = (FrameLayout)findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment rightMenuFragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, rightMenuFragment, false, "MenuCommonActionsListFragment");
	}

	private void openNavigationDrawer() {
        getAppActionBar().setCustomView(getTitleBarCustomView(theResident));
        getAppActionBar().setDisplayShowCustomEnabled(true);
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

	@Override
	public void onMenuSelected(String menuName) {
		// Passes the current resident along with the chosen menu name; it is null when no resident
		// was supplied.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MESSENGER_EDT_CHAT:
			// A cancelled result or missing data leaves the list's edit text unchanged.
			if (resultCode == RESULT_CANCELED || data == null) {
				break;
			}
			String result = data.getStringExtra("RESULT");
			MessengerListFragment messengerListFragment = (MessengerListFragment) getSupportFragmentManager().findFragmentByTag("MessengerListFragment");
            if (messengerListFragment != null) {
                messengerListFragment.setTextToEditText(result);
            }
			break;
		case MESSENGER_ATTACHMENT_ACTION:
		    MessengerListFragment messengerListFragmentAttachement = (MessengerListFragment) getSupportFragmentManager().findFragmentByTag("MessengerListFragment");
		    if (messengerListFragmentAttachement != null) {
                messengerListFragmentAttachement.processIntent(data, requestCode);
            }
			break;

		default:
			break;
		}
	}

	@Override
	public void onPositiveAction(String action) {

	}

	@Override
	public void onNegativeAction(String action) {

	}

	@Override
	public void onOKAction(String action) {

	}

	@Override
	public void onDoneInput(String content) {

	}

	@Override
	public void onListItemSelected(int position) {

	}

    /**
     * The entry count check skips popping when the stack is empty. popBackStack is queued rather
     * than immediate, so the callers' rebindList calls run before the pop takes effect.
     */
    private void requestToPopBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    @Override
    public void onAddNewDiscussion() {
        // Pops any panel already on the back stack first, so opening add-group from an open panel
        // replaces it instead of stacking on it.
        requestToPopBackStack();
        // Empty when no resident was passed; otherwise it is the resident's reference number, used
        // without the conversion onCreate applies.
        String residentRefNo = theResident == null ? "" : theResident.getPatientReferenceNo();

        MessengerAddGroupFragment messengerAddGroupFragment = new MessengerAddGroupFragment(residentRefNo, this);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, messengerAddGroupFragment, true, "MessengerAddGroupFragment");
    }

    @Override
    public void onUpdateDiscussionMembers(SDMDiscussionContainer.DataContractDiscussionMaster discussionMaster) {
        String residentRefNo = theResident == null ? "" : theResident.getPatientReferenceNo();

        MessengerAddGroupContactFragment messengerAddGroupContactFragment = new MessengerAddGroupContactFragment(this,
                discussionMaster.DiscussionID, discussionMaster.DiscussionName, discussionMaster.GroupMembers, residentRefNo);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, messengerAddGroupContactFragment, true, MessengerAddGroupContactFragment.TAG);
    }

    @Override
    public void onDiscussionGroupCreated() {
        // Called after a new group is saved: closes the add-group panel and reloads the list so
        // the new discussion appears.
        requestToPopBackStack();
        MessengerListFragment messengerListFragment = (MessengerListFragment) getSupportFragmentManager().findFragmentByTag("MessengerListFragment");
        if (messengerListFragment != null) {
            messengerListFragment.rebindList();
        }
    }

    @Override
    public void onDiscussionGroupUpdated() {
        // Called after members are saved: closes the member panel and reloads the list.
        requestToPopBackStack();
        MessengerListFragment messengerListFragment = (MessengerListFragment) getSupportFragmentManager().findFragmentByTag("MessengerListFragment");
        if (messengerListFragment != null) {
            messengerListFragment.rebindList();
        }
    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void HandleRecognizedSpeach(String result) {

    }
}
