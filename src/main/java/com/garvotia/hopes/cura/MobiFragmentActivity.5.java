package com.garvotia.hopes.cura;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CheatSheet;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.shortcut.ShotcutActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/**
 * Base activity that owns the custom action bar, the shortcut menu and the resident dashboard
 * panel. It also receives dashboard, confirmation, web-service and quick-link callbacks.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener
{
	View titleLayoutRight;
	/**
	 * Every menu item opens ShotcutActivity, with the chosen module passed in EXTRA_SHORTCUT.
	 * Unknown item ids only show a not-available message.
	 */
	private void showShortcutMenu(View v) {
			PopupMenu popup = new PopupMenu(MobiFragmentActivity.this, v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_shortcuts, popup.getMenu());

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent shortcutActivityIntent = new Intent(getBaseContext(), ShotcutActivity.class);
				switch (item.getItemId()) {
					case  R.id.menu_shortcut_medication: {
						shortcutActivityIntent.putExtra("EXTRA_SHORTCUT", "Medication");
						startActivity(shortcutActivityIntent);
						break;
					}

					case  R.id.menu_shortcut_consumable: {
						shortcutActivityIntent.putExtra("EXTRA_SHORTCUT", "Consumables");
						startActivity(shortcutActivityIntent);
						break;
					}

					case  R.id.menu_shortcut_attendance: {
						shortcutActivityIntent.putExtra("EXTRA_SHORTCUT", "Attendance");
						startActivity(shortcutActivityIntent);
						break;
					}

					default: {
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Sorry, We are working on this module.", "Sorry, We are working on this module.", "OK");
					}
				}
				return true;
			}
		});

		popup.show();//showing popup menu
	}

	/**
	 * Switches the header to the resident's title bar and places the dashboard fragment in
	 * content_frame. Any failure is swallowed, leaving the screen as it was.
	 */
	public void showDashboard(PatientProfile residentProfile)
	{
		try
		{
			updateHeader("Dashboard");

			getAppActionBar().setCustomView(getTitleBarCustomView(residentProfile));
			getAppActionBar().setDisplayShowCustomEnabled(true);
			getAppActionBar().setDisplayShowHomeEnabled(true);
			getAppActionBar().setHomeButtonEnabled(true);

			ResidentDashboardFragment residentDashboard = ResidentDashboardFragment.newInstance(residentProfile, "Dashboard");
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, residentDashboard, false, ResidentDashboardFragment.TAG);
		}
		catch (Exception ex)
		{

		}
	}


	String titleText;
	public View actionDashboard;
	TextView title;
	TextView subTitle;
	/**
	 * The non-resident bar clears the title and subtitle and keeps the home button enabled.
	 */
	protected void setNonResidentActionBarCustomView()
	{
		try
		{
			getAppActionBar().setTitle("");
			getAppActionBar().setSubtitle("");
			getAppActionBar().setDisplayShowCustomEnabled(true);
			getAppActionBar().setDisplayShowHomeEnabled(true);
			getAppActionBar().setHomeButtonEnabled(true);

			getAppActionBar().setCustomView(getTitleBarCustomView(null));

		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * The resident bar disables the home button and leaves any title and subtitle as they are.
	 */
	protected void setResidentActionBarCustomView(PatientProfile theResident)
	{
		try
		{
			getAppActionBar().setDisplayShowCustomEnabled(true);
			getAppActionBar().setDisplayShowHomeEnabled(false);
			getAppActionBar().setHomeButtonEnabled(false);

			getAppActionBar().setCustomView(getTitleBarCustomView(theResident));

		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Returns at once if the view has no logged-in user panel.
	 */
	public void HideActionBarLoggedInUserPanel(View actionBarView)
	{
		try
		{
			final ViewGroup ltLogedinUserDetailPanel = (ViewGroup) actionBarView.findViewById(R.id.ltLogedinUserDetailPanel);
			if (ltLogedinUserDetailPanel == null)
			{
				return;
			}
			// The no-argument Handler binds to the calling thread's Looper, so this must run on a
			// thread that has one, such as the UI thread.
			final Handler handler = new Handler();
			// Hides the logged-in user panel after a short delay.
			Runnable runnable = new Runnable()
			{

				@SuppressLint("NewApi")
				@Override
				public void run()
				{
					if(ltLogedinUserDetailPanel != null)
					{
						ltLogedinUserDetailPanel.setVisibility(View.GONE);
					}
				}
			};
			// The panel is hidden 4000 ms (4 seconds) after the header view is built.
			handler.postDelayed(runnable, 4000);
		}
		catch (Exception Ex)
		{
			Log.e("MobiFragActivity", "Error in HideActionBarLoggedInUserPanel", Ex);
		}

	}

	/**
	 * Picks one of four header backgrounds from online mode and kin mode.
	 */
	private void UpdateHeaderForOnlineStatus()
	{
		try
		{
			if(NetworkHelper.HasAppInOnlineMode == true)
			{
				if(KinModeHelper.isAppInKinMode() == false)
				{
					getAppActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
				}
				else
				{
					getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_kinmode));
				}
			}
			else
			{
				if(KinModeHelper.isAppInKinMode() == false)
				{
					getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3));
				}
				else
				{
					getAppActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.offlinebar3_kinmode));
				}

			}
		}
		catch (Exception e)
		{
			// Failures while reporting the error are swallowed too, so nothing escapes this
			// method.
			try{
				ExceptionHelper.HandleException(e);
			}catch(Exception e2){

			}
		}
	}

	/**
	 * Builds the action-bar header view. With a resident it shows identity, status, alerts and
	 * shortcut icons. With null it shows the non-resident layout.
	 */
	@Deprecated
	protected View getTitleBarCustomViewOld(PatientProfile theResident)
	{
		try
		{
			View inflaterView = this.getLayoutInflater().inflate(R.layout.actionbar_profile_info_v2, null);
			
			if (title != null) {
				String titleString = title.getText().toString();
			}
			title = (TextView) inflaterView.findViewById(R.id.title);
			subTitle = (TextView) inflaterView.findViewById(R.id.subTitle);

			title.setOnClickListener(view -> {
				String stringText = CommonUtils.convertString(title.getText().toString());
				KtCommonUtils.showInfoDialog(MobiFragmentActivity.this, stringText, null);
			});


			View openNavigationDrawer = (View) inflaterView.findViewById(R.id.openNavigationDrawer);
			View leftActionBar = (View) inflaterView.findViewById(R.id.leftActionBar);
			titleLayoutRight = (View)inflaterView.findViewById(R.id.titleLayoutRight);


			DisplayAppWarning(inflaterView);

			HideActionBarLoggedInUserPanel(inflaterView);

			RelativeLayout actionBarAllergiesLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarAllergies);
			RelativeLayout actionBarDNACPRLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarDNACPR);
			RelativeLayout actionBarFluidBalanceLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarFluidBalance);
			RelativeLayout actionBarIncidentsLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarIncidents);
			RelativeLayout actionBarNEWSLayout = (RelativeLayout) inflaterView.findViewById(R.id.actionBarNEWS);

			ImageView imgPatientThumbNail = (ImageView) inflaterView.findViewById(R.id.imgPhoto);
			RelativeLayout middleBar = (RelativeLayout) inflaterView.findViewById(R.id.middleBar);
			TextView txtResidentName = (TextView) inflaterView.findViewById(R.id.txtResidentName);
			TextView txtResidentDetails = (TextView) inflaterView.findViewById(R.id.txtResidentDetails);
			ImageView imgPendingMessage = (ImageView) inflaterView.findViewById(R.id.imgResidentPending);
			actionDashboard = (View) inflaterView.findViewById(R.id.actionDashboard);
			View actionTimeLine = (View) inflaterView.findViewById(R.id.actionTimeLine);
			View actionAboutMe = (View) inflaterView.findViewById(R.id.actionAboutMe);
			RelativeLayout layoutGoldStandardLayout = (RelativeLayout)inflaterView.findViewById(R.id.goldStandardLayout);
			ImageView imgGoldStandard = (ImageView)inflaterView.findViewById(R.id.goldStandard);
			TextView txtAddressOrRoomNo = (TextView)inflaterView.findViewById(R.id.txtAddressOrRoomNo);
			// These start hidden. Only the resident branch shows the thumbnail again, and the
			// gold-standard layout only on a matching lookup.
			imgPatientThumbNail.setVisibility(View.GONE);
			layoutGoldStandardLayout.setVisibility(View.GONE);
			txtAddressOrRoomNo.setVisibility(View.GONE);

			if (theResident != null)
			{
				// titleText is re-applied so a title set earlier survives rebuilding the header.
				if(!Strings.isEmptyOrWhitespace(titleText))
				{
					updateHeader(titleText);
				}
				imgPatientThumbNail.setVisibility(View.VISIBLE);
				openNavigationDrawer.setVisibility(View.VISIBLE);
				leftActionBar.setVisibility(View.VISIBLE);

				String residentName = CommonFunctions.convertToString(theResident.getPatientName());
				String residentId = CommonFunctions.convertToString(theResident.getNricNumber());
				txtResidentName.setText(residentName);
				String dateOfBirth = "";
				if (!Strings.isEmptyOrWhitespace(theResident.getPatientDOB())) {
					Calendar patientDOB = CommonUtils.convertServerDateTimeStringToCalendar(theResident.getPatientDOB());
					dateOfBirth = CommonUtils.getFormattedDate(patientDOB, CommonFunctions.getUserDateFormat());
				}

				String lblIDNumber = "";
				// When no label is given, "ID No: " is used.
				if (Strings.isEmptyOrWhitespace(theResident.IDLabel)) {
					lblIDNumber = "ID No: ";
				} else {
					lblIDNumber = theResident.IDLabel;
				}

				String txtIDNumber = "";
				// When no ID number is given, the NRIC number is shown instead.
				if (Strings.isEmptyOrWhitespace(theResident.IDNumber)) {
					txtIDNumber = residentId;
				} else {
					txtIDNumber = theResident.IDNumber;
				}

				StringBuilder sb = new StringBuilder();

				// The bar gets a one-line plain-text summary, while sb builds the HTML version for
				// the info dialog. Both are extended in step further down.
				txtResidentDetails.setText(lblIDNumber + txtIDNumber + "   DOB: " + dateOfBirth);

				sb.append("<b>" + lblIDNumber + "</b>" + txtIDNumber);
				sb.append("<br>");
				sb.append("<b>DOB: </b>" + dateOfBirth);
				sb.append("<br>");

				if (theResident != null)
				{
					if (theResident.isInCriticalList() == true)
					{
						middleBar.setBackgroundResource(R.color.maroon);
					}
					else
					{
						middleBar.setBackgroundResource(R.color.hopes_blue);
					}

				}

				// The placeholder shows right away. The photo download then runs on the image
				// thread pool.
				imgPatientThumbNail.setImageResource(R.drawable.imageplaceholderperson);
				//GET IMAGE PATH FROM SERVER
				if (CommonFunctions.isNullOrEmpty(theResident.patientPhoto) == false)
				{
					LoadEncryptedImage loadEncryptImage = new LoadEncryptedImage(MobiFragmentActivity.this, theResident.patientPhoto, imgPatientThumbNail);
					loadEncryptImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
				}

				// Statuses other than these three leave the pending icon at its layout default
				// visibility.
				if (CommonFunctions.ifStringsSame(theResident.getPatientStatus(), "ADMITTED"))
				{
					imgPendingMessage.setVisibility(View.GONE);
				}
				else if (CommonFunctions.ifStringsSame(theResident.getPatientStatus(), "TRANSFERRED"))
				{
					imgPendingMessage.setVisibility(View.GONE);
				}
				else if (CommonFunctions.ifStringsSame(theResident.getPatientStatus(), "PENDING"))
				{
					imgPendingMessage.setVisibility(View.VISIBLE);
					CheatSheet.setup(imgPendingMessage, ResourceStringHelper.getResidentLabelUpdatedString(this, R.string.pendingresidentplaceholder));
				}

				actionDashboard.setVisibility(View.VISIBLE);
				actionTimeLine.setVisibility(View.VISIBLE);

				if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")
						||
						PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME"))
				{
					actionAboutMe.setVisibility(View.VISIBLE);
				}

				// The drawer is looked up from the activity layout at click time. If either view
				// is missing, the click does nothing.
				openNavigationDrawer.setOnClickListener(view -> {
					FrameLayout navigationDrawerPanel = (FrameLayout) findViewById(R.id.left_drawer);
					DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
					if (navigationDrawerPanel != null && drawer != null)
					{
						if (drawer.isDrawerOpen(navigationDrawerPanel))
						{
							drawer.closeDrawer(navigationDrawerPanel);
						}
						else
						{
							drawer.openDrawer(navigationDrawerPanel);
						}
					}

				});

				actionDashboard.setOnClickListener(view -> {
					Intent dashboardIntent = new Intent(getBaseContext(), ResidentDashboardActivity.class);
					dashboardIntent.putExtra("THE_RESIDENT", theResident);
					// setFlags replaces every flag already on the intent rather than adding to
					// them.
					dashboardIntent.setFlags(67108864);
					startActivity(dashboardIntent);
				});

				actionTimeLine.setOnClickListener(view->{

					TimeLineDialogV2.getInstance(theResident).show(getSupportFragmentManager(), TimeLineDialogV2.Companion.getTAG());
				});

				actionAboutMe.setOnClickListener(view -> {
					AboutMeSingleEntryDialog.newInstance(theResident).show(getSupportFragmentManager());
				});

				actionDashboard.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						Toast.makeText(MobiFragmentActivity.this, "Dashboard", Toast.LENGTH_SHORT).show();
						return true;
					}
				});
				actionTimeLine.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						Toast.makeText(MobiFragmentActivity.this, "Time Line", Toast.LENGTH_SHORT).show();
						return true;
					}
				});

				actionAboutMe.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						Toast.makeText(MobiFragmentActivity.this, "About Me", Toast.LENGTH_SHORT).show();
						return true;
					}
				});

				// Only a positive GSFID is looked up. The first matching lookup entry wins and
				// ends the search.
				if(theResident.GSFID > 0)
				{
					for (MasterLookup masterLookup : KtCommonUtils.getMasterLookUpGSF(this)) {
						if (masterLookup.MasterLookupID == theResident.GSFID){
							try{
								// Visibility is set before the color is parsed. A ColorCode that
								// fails to parse still leaves the layout shown, with no color and
								// GSFName not filled in. The exception is swallowed.
								layoutGoldStandardLayout.setVisibility(View.VISIBLE);
								imgGoldStandard.setBackgroundColor(Color.parseColor(masterLookup.ColorCode));
								theResident.GSFName=masterLookup.MasterLookupName;
							}catch (Exception ex){

							}
							break;
						}
					}
				}

				imgGoldStandard.setOnClickListener(v -> {
					LinkOpener.openScreen(this, MobiFragmentActivity.this, theResident, "TABL_R_RESIDENTSDETAIL_BIODATA", 0);
				});

				imgGoldStandard.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Toast.makeText(MobiFragmentActivity.this, CommonUtils.convertString(theResident.GSFName), Toast.LENGTH_SHORT).show();
						return true;
					}
				});

				// A blank category adds neither address nor room to the bar text. HC adds the
				// address and distance, and any other category adds the room number.
				if (!Strings.isEmptyOrWhitespace(theResident.PatientCategoryCode)) {
					if ("HC".equalsIgnoreCase(theResident.PatientCategoryCode)) {
						// The stored distance string is treated as meters and converted with
						// metersToMiles, whatever the field name says. A blank value becomes 0, so
						// the label then reads a zero distance.
						double HomeDistanceFromBranchInMeters = Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles);
						double HomeDistanceFromBranchInMiles = KtCommonUtils.metersToMiles(HomeDistanceFromBranchInMeters);
						String distanceString = "Address : " +  theResident.getAddress() +"(" +CommonUtils.convertString(HomeDistanceFromBranchInMiles)+" miles away from Branch)";
						txtResidentDetails.setText(txtResidentDetails.getText() + "  "+ distanceString);
					} else {
						String distanceString = "Room No : " +  theResident.getPatientBed();
						txtResidentDetails.setText(txtResidentDetails.getText() + "  "+ distanceString);
					}
				}

				// A null address throws here. The outer catch then makes the whole method return
				// null, so no header view is produced. Spaces become '+' so the address can sit in
				// the maps query string.
				String returnURL = "http://maps.google.com/maps?q=" + theResident.getAddress().replaceAll(" ", "+");
				String addressFinalValue = "<a href=" + returnURL + ">" + theResident.getAddress() + "</a>";
				// The same distance is recomputed here because the dialog text below needs it for
				// HC residents as well as the bar text.
				double HomeDistanceFromBranchInMeters = Strings.isEmptyOrWhitespace(theResident.HomeDistanceFromBranchInMiles) ? 0 : CommonUtils.convertDouble(theResident.HomeDistanceFromBranchInMiles);
				double HomeDistanceFromBranchInMiles = KtCommonUtils.metersToMiles(HomeDistanceFromBranchInMeters);
				// The dialog always shows the address as a maps link. Only HC residents also get
				// the distance.
				sb.append(("HC".equalsIgnoreCase(theResident.PatientCategoryCode)) ? "<b>Address : </b>" + addressFinalValue+"("+CommonUtils.convertString(HomeDistanceFromBranchInMiles)+" miles away from Branch)" : "<b>Address : </b>" + addressFinalValue );
				sb.append("<br>");
				sb.append("<b>Branch/Location : </b>" + theResident.getBranchName());
				sb.append("<br>");
				txtResidentDetails.setText(txtResidentDetails.getText() + "  Branch/Location : " + theResident.getBranchName());
				sb.append("<b>Area/Ward : </b>" + theResident.getPatientWard());
				sb.append("<br>");
				txtResidentDetails.setText(txtResidentDetails.getText() + "  Area/Ward : " + theResident.getPatientWard());
				sb.append("<b>Room/Bed No : </b>" + theResident.getPatientBed());

				// sb is read when the dialog opens, so every line appended above is included.
				txtResidentDetails.setOnClickListener(view -> {
					KtCommonUtils.showInfoDialog(this, sb.toString(), null);
				});

				actionBarAllergiesLayout.setOnClickListener(view -> {
					KtCommonUtils.showAllergiesDialog(this, theResident, true);
				});

				actionBarDNACPRLayout.setOnClickListener(view -> {
					KtCommonUtils.showDNACPRDialog(this, theResident, true);
				});

				actionBarFluidBalanceLayout.setOnClickListener(view -> {
					KtCommonUtils.showFluidBalanceDialog(this, theResident, true);
				});

				actionBarIncidentsLayout.setOnClickListener(view -> {
					KtCommonUtils.showIncidentsDialog(this, theResident, true);
				});

				actionBarNEWSLayout.setOnClickListener(view -> {
					KtCommonUtils.showNEWS2Dialog(this, theResident, true);
				});

				ImageView actionNEWS = (ImageView) inflaterView.findViewById(R.id.actionNEWS);

				// setBackgroundTintList on a View needs API 21 or higher. NEWS levels other than 1
				// to 4 keep the layout's default tint.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop
					int NEWSLevel = KtCommonUtils.getNEWS2Level(theResident.NEWS2Level);
					if(NEWSLevel == 1){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_less_freq));
					}else if(NEWSLevel == 2){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_minimum_freq_2));
					}else if(NEWSLevel == 3){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_more_than_minimum_freq));
					}else if(NEWSLevel == 4){
						actionNEWS.setBackgroundTintList(getResources().getColorStateList(R.color.news_continuous_freq));
					}
				}
			}
			else
			{
				// The navigation-drawer button is not touched here, so it keeps its layout
				// default.
				leftActionBar.setVisibility(View.GONE);
				actionDashboard.setVisibility(View.GONE);
				actionTimeLine.setVisibility(View.GONE);
				actionAboutMe.setVisibility(View.GONE);
				layoutGoldStandardLayout.setVisibility(View.GONE);
				txtAddressOrRoomNo.setVisibility(View.GONE);

			}

			// This runs for both resident and non-resident headers. When no user is logged in,
			// About Me stays hidden even if the permission allowed it.
			if (AppUtils.isUserLoggedIn(MobiFragmentActivity.this) == true)
			{
				CommonUIFunctions.setLoginUserContent((TextView) inflaterView.findViewById(R.id.lblLoginUserMessage), this);
			}
			else
			{
				actionAboutMe.setVisibility(View.GONE);
				layoutGoldStandardLayout.setVisibility(View.GONE);
			}
			return inflaterView;
		}
		catch (Exception ex)
		{
			// Any failure while building the header yields null instead of a partial view.
			return  null;
		}

	}

}
