package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * HowDoISearchFragment's onAttach casts this activity to its two listener interfaces and throws
 * ClassCastException if either is missing, so dropping one of them breaks attaching that fragment.
 */
public class HowDoIListActivity extends MobiFragmentActivity
							implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
										InfoDialogFragment.InfoDialogListener,
										ConfirmationDialogFragment.ConfirmationDialogListener,
										EditViewDialogFragment.EditViewDialogListener,
										HowDoISearchFragment.OnHowDoISearchListener,
    									HowDoISearchFragment.OnHowDoIIndexListener,
    									HowDoIIndexFragment.OnHowDoIIndexFilterListener,
    									HowDoIIndexFragment.OnHowDoIIndexShowDetailListener,
                                        HowDoIFragment.OnHowDoISearchShowDetailListener,
                                        HowDoIFragment.OnHowDoIAddListener{
    private static final String TAG= "HowDoIListActivity";
    DrawerLayout mDrawerLayout;
    String mTitle, mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;

    FrameLayout flMainContent, mDrawerLeft, mDrawerRight;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    /**
     * Static, so the value is shared by every instance and outlives this one; once set, the next
     * back press with an empty back stack calls super.onBackPressed and clears it.
     */
    public static boolean isFirstForm = false;
    /**
     * Static like isFirstForm; true while the right drawer was opened by a back press, and read
     * both by onBackPressed and by the toggle's state callback.
     */
    public static boolean isBack = false;

    /**
     * Request codes for text-edit results; onActivityResult routes codes 1 and 2 to HowDoIFragment
     * and codes 3 and 4 to HowDoIAddFragment, requiring only non-null data, not RESULT_OK.
     */
    public static final int HOW_DO_I_EDT_SHORT_DESCRIPITON = 1;
    public static final int HOW_DO_I_EDT_LONG_DESCRIPITON = 2;
    public static final int HOW_DO_I_EDT_MAIN_INDEX = 3;
    public static final int HOW_DO_I_EDIT_EXP_NAME = 4;

    public static final String HOW_DO_I_SEARCH = "How Do I Search";
    public static final String HOW_DO_I_ADD = "How Do I Add";
    /**
     * Equals the literal action name that HowDoISearchFragment passes when its index button is
     * pressed.
     */
    public static final String HOW_DO_I_INDEX = "How Do I Index";
    public static String HOW_DO_I_INDEX_SHOW_DETAILS = "How Do I Details";

    /**
     * Request codes for media results, which are acted on only with RESULT_OK and are passed to
     * HowDoIAddFragment.processIntent.
     */
    public static final int HOW_DO_I_CAMERA_ACTION = 100;
    public static final int HOW_DO_I_VIDEO_ACTION = 101;
    public static final int HOW_DO_I_DOC_ACTION = 102;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate and setContentView so that the inflated views
    	// pick it up.
    	this.setTheme(MobiApplication.isSingleResidentMode() ? R.style.HomeActivityStyleRoom : R.style.HomeActivityStyle);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        flMainContent =(FrameLayout)	findViewById( R.id.content_frame);
        llInner =(LinearLayout) findViewById(R.id.llInner);
        rlProgress =(RelativeLayout) findViewById(R.id.rlProgress);
        rlViewMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);

        // Both drawers start locked closed; openNavigationDrawer then unlocks the layout and
        // relocks only the left drawer, leaving the right drawer usable.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        hideProgress();
        
        // Assigns mDrawerRight, which onBackPressed and the toggle's state callback read, so it
        // has to run before either can fire.
        setupRightMenuDrawer();

        openNavigationDrawer();
        
        mTitle= mDrawerTitle= this.getString(R.string.app_name);
        
		setNonResidentActionBarCustomView();
					
        setTitle("How Do I");

		mDrawerToggle = new ActionBarDrawerToggle(        this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ){
            // While isBack is set, any drawer state change that leaves the right drawer not open
            // runs onBackPressed, which takes its isBack branch, sets isFirstForm and clears
            // isBack; closing the drawer by hand therefore counts as the second back press.
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

                if(isBack && !mDrawerLayout.isDrawerOpen(mDrawerRight))
                   onBackPressed();
            }

        public void onDrawerClosed(View view) {

            invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
        }
 
        public void onDrawerOpened(View drawerView) {

            invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
        }
    };
    // Registers the toggle so the overridden drawer callbacks above are actually invoked.
    mDrawerLayout.setDrawerListener(mDrawerToggle);
    
// The search fragment is the first screen and is added with false, while every later fragment in
// this class passes true; onBackPressed uses an empty back stack to run its drawer sequence.
AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, new  HowDoISearchFragment(), false, "HowDoISearchFragment");
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Every item except refresh goes to handleSelectedOption, refresh is ignored, and true is
		// returned for all items.
		if (item.getItemId() != R.id.menu_refresh)
		{
    	handleSelectedOption(item.getItemId());
		}
        return true;
    }
    
    @Override
    public void onBackPressed() {
    	// With fragments stacked above the search screen, back uses the default behaviour and the
    	// drawer sequence below is skipped.
    	if (getSupportFragmentManager().getBackStackEntryCount()>0){
    		super.onBackPressed();    
    	}
    	else{
    	        // Second step of the sequence: whether or not the drawer is still open,
    	        // isFirstForm is set and isBack is cleared, so the next back press leaves.
    	        if(isBack){
                        if(mDrawerLayout.isDrawerOpen(mDrawerRight))
                        {
                            isFirstForm = true;
                            isBack = false;
                            mDrawerLayout.closeDrawer(mDrawerRight);
                        }
                        else
                        {
                            isFirstForm = true;
                            isBack = false;
                        }
                }
                else
    	    {
    	    	System.out.println(mDrawerLayout.isDrawerOpen(mDrawerRight));

                // Third step: super.onBackPressed runs with an empty back stack and isFirstForm is
                // reset for the next time. Traced from a fresh start, back opens the drawer, back
                // again closes it, and a third back leaves.
                if(isFirstForm)
                {
                    super.onBackPressed();
                    isFirstForm = false;
                }
                else
                    {
                    // First step: the right drawer is opened instead of leaving, and isBack
                    // records that this back press opened it.
                    if(!mDrawerLayout.isDrawerOpen(mDrawerRight)) {
                        mDrawerLayout.openDrawer(mDrawerRight);
                        isBack = true;
                    }
                }
    	    }
    	}
    }

    //------------------------
    // Common Menu methods
	private void hideProgress()
	{
		// Shows the content area and hides the progress panel and the menu header.
		rlProgress.setVisibility(View.GONE);
		llInner.setVisibility(View.VISIBLE);
		rlViewMenuHeader.setVisibility(View.GONE);
		flMainContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Puts the common menu actions fragment into the right drawer and keeps a reference to that
	 * drawer's frame.
	 */
	private void setupRightMenuDrawer()
	{
		//----------------------
		//Right side menu
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
        MenuCommonActionsListFragment menuCommonActionsListFragment = new MenuCommonActionsListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.right_drawer, menuCommonActionsListFragment, false, "MenuCommonActionsListFragment");
	}
	
	private void openNavigationDrawer()
	{
	    // Unlocking first and then locking only the left drawer leaves the right drawer as the
	    // only one that can be opened.
	    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        
        mDrawerLeft = (FrameLayout) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
	}
	
    @Override
    public void onMenuActionSelected(String actionName) {
        // The flags are static, so they are reset before finish and a later instance starts its
        // back sequence from the first step.
        isBack = false;
        isFirstForm = false;
        mDrawerLayout.closeDrawer(mDrawerRight);
        
        handleSelectedCommonAction(actionName);
        // The activity closes after any common menu action has been handled.
        finish();
    }
    
    @Override
    public void onMenuResumed() {
    }

    //---------------------
    //Info & Confirmation Dialog callbackListener
	@Override
	public void onShowMessage(String msgTitle, String msgText) {
		
	}

	@Override
	public void onOKAction(String actionName) {
		
	}
	
	/**
	 * Maps confirmation action names to HowDoIAddFragment methods, finding that fragment by its
	 * tag; if the fragment is absent or the name matches no branch, nothing happens. A null
	 * actionName throws NullPointerException at the first equals.
	 */
	@Override
	public void onPositiveAction(String actionName) {
        if(actionName.equals("ACTIION_EVENT_HOW_DO_I_IMAGE_CONCERN")) {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.launchCamera();
            }
        }
        else  if(actionName.equals("ACTIION_EVENT_HOW_DO_I_VIDEO_CONCERN")) {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.launchVideo();
            }
        }
        else if(actionName.equals("ACTIION_EVENT_HOW_DO_I_VOICE_CONCERN"))
        {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.showVoiceRecordingDialog();
            }
        }
        else if(actionName.equals("ACTIION_EVENT_HOW_DO_I_DOC_CONCERN"))
        {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.showFileChooser();
            }
        }
        else if(actionName.equals("ACTIION_EVENT_HOW_DO_I_FILE_DELETE"))
        {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.doFileDelete();
            }
        }
        else if(actionName.equals("ACTIION_EVENT_HOW_DO_I_PHOTO_DELETE"))
        {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.doPhotoDelete();
            }
        }
        else if(actionName.equals("ACTIION_EVENT_HOW_DO_I_VIDEO_DELETE"))
        {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.doVideoDelete();
            }
        }
        else if(actionName.equals("ACTIION_EVENT_HOW_DO_I_AUDIO_DELETE"))
        {
            HowDoIAddFragment fragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(fragment != null){
                fragment.doAudioDelete();
            }
        }
    }

	@Override
	public void onNegativeAction(String actionName) {
	    
		
	}
	
    //---------------------
    //Edit Dialog Callback
    @Override
    public void onDoneInput(String triggerAction) {

        
    }

    @Override
    public void onHowDoIAdd(String actionName)
    {
        // Opens the add form, tagged so that onPositiveAction and onActivityResult can find it
        // later.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,new HowDoIAddFragment(), true, "HowDoIAddFragment");
    }

    @Override
    public void onHowDoISearchListener(String actionName, String searchText)
    {
        // The typed search text goes to HowDoIFragment's constructor; an empty field arrives as an
        // empty string.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,new HowDoIFragment(searchText), true, "HowDoIFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.showFilteredLog(TAG, "RequestCode::" + requestCode);
        Logger.showFilteredLog(TAG, "ResultCode::" + resultCode);
        // Media results need RESULT_OK, so a cancelled camera, video or document pick never
        // reaches the fragment.
        if(requestCode == HOW_DO_I_CAMERA_ACTION && resultCode == Activity.RESULT_OK)
        {
            Logger.showFilteredLog(TAG, "HOW_DO_I_CAMERA_ACTION received");
            HowDoIAddFragment theFragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(theFragment !=null)
                theFragment.processIntent(data);
            else
                Logger.showFilteredLog(TAG, "theFragment NULL");
        }
        else if(requestCode == HOW_DO_I_VIDEO_ACTION && resultCode == Activity.RESULT_OK)
        {
            Logger.showFilteredLog(TAG, "HOW_DO_I_VIDEO_ACTION received");
            HowDoIAddFragment theFragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(theFragment !=null)
                theFragment.processIntent(data);
            else
                Logger.showFilteredLog(TAG, "theFragment NULL");
        }
        else if(requestCode == HOW_DO_I_DOC_ACTION && resultCode == Activity.RESULT_OK)
        {
            Logger.showFilteredLog(TAG, "HOW_DO_I_DOC_ACTION received");
            HowDoIAddFragment theFragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(theFragment !=null)
                theFragment.processIntent(data);
            else
                Logger.showFilteredLog(TAG, "theFragment NULL");
        }
        else if(requestCode == HOW_DO_I_EDT_SHORT_DESCRIPITON && data != null)
        {
            // getStringExtra returns null when the extra is absent, and that null is passed on to
            // the fragment.
            String result=data.getStringExtra("RESULT");
            //Sets the DATA to the fragment
            HowDoIFragment theFragment = (HowDoIFragment)getSupportFragmentManager().findFragmentByTag("HowDoIFragment");
            if(theFragment !=null) {
                theFragment.setTextToEditText(result);
            }

        }
        else if(requestCode == HOW_DO_I_EDT_LONG_DESCRIPITON && data != null)
        {
            String result=data.getStringExtra("RESULT");
            //Sets the DATA to the fragment
            HowDoIFragment theFragment = (HowDoIFragment)getSupportFragmentManager().findFragmentByTag("HowDoIFragment");
            if(theFragment !=null) {
                theFragment.setTextToEditText(result);
            }
        }
        else if(requestCode == HOW_DO_I_EDT_MAIN_INDEX && data != null)
        {
            String result=data.getStringExtra("RESULT");
            //Sets the DATA to the fragment
            HowDoIAddFragment theFragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(theFragment !=null) {
                theFragment.setTextToEditText(result);
            }
        }
        else if(requestCode == HOW_DO_I_EDIT_EXP_NAME && data != null)
        {
            String result=data.getStringExtra("RESULT");
            //Sets the DATA to the fragment
            HowDoIAddFragment theFragment = (HowDoIAddFragment)getSupportFragmentManager().findFragmentByTag("HowDoIAddFragment");
            if(theFragment !=null) {
                theFragment.setTextToEditText(result);
            }
        }
    }

    @Override
    public void onHowDoIIndexListener(String actionName)
    {
        // The index screen is opened with a null argument, unlike the filtered list below, which
        // receives a section.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,new HowDoIIndexFragment(null), true, "HowDoIIndexFragment");
    }

    @Override
    public void onHowDoIIndexFilterListener(String actionName, String whichSection)
    {
        // The chosen section goes to HowDoIFragment under the same tag as a search result list.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,new HowDoIFragment(whichSection), true, "HowDoIFragment");
    }
	@Override
    public void onHowDoIIndexShowDetail(String actionName, String HowDoIIndexDetails)
    {
        // The detail fragment receives both the action name and the selected entry's details text.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,new HowDoIDetailFragment(actionName,HowDoIIndexDetails), true, "HowDoIFragment");
    }

    @Override
    public void onHowDoISearchShowDetail(String actionName, String howdoiSearchDetails)
    {
        // Search results open the same detail fragment as the index, with the search entry's
        // details.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame,new HowDoIDetailFragment(actionName,howdoiSearchDetails), true, "HowDoIFragment");
    }
}
