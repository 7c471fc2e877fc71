/*
 * Base fragment that screens extend to share common behaviour. It registers a broadcast receiver
 * while resumed, so that a network-mode-changed broadcast can report the device's offline-data
 * status to a web service. It reuses one spinner dialog for progress, forwards title and header
 * changes to the hosting MobiFragmentActivity, and shows an indefinite snackbar when the device is
 * not activated. Its options-menu hook promotes the quick-link item when a subclass sets
 * mHasScreenContainsTabsLink, and wires the activity's sub-menu view to close the tab alternate
 * menu on known tab fragments. A static list pairs tab titles with icons.
 */
package com.garvotia.hopes.cura;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.repairmaintanance.RepairMaintananceListFragment;
import com.garvotia.cura.training.staff.StaffTrainingListFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidContainerFragment;
import com.garvotia.hopes.cura.view.assessment.AssessmentSectionsFragment;
import com.garvotia.hopes.cura.view.calendar.CalendarTabFragment;
import com.garvotia.hopes.cura.view.calendar.FoodMenuMainFragment;
import com.garvotia.hopes.cura.view.calendar.ResidentFoodMenuMainFragment;
import com.garvotia.hopes.cura.view.calendar.ShowerMainFragment;
import com.garvotia.hopes.cura.view.careplan.CarePlanMainFragment;
import com.garvotia.hopes.cura.view.complaints.ComplaintEntryFragmentPanel;
import com.garvotia.hopes.cura.view.details.ResidentBriefDetailsFragment;
import com.garvotia.hopes.cura.view.details.ResidentContactsFragment;
import com.garvotia.hopes.cura.view.discharge.DischargeMainFragment;
import com.garvotia.hopes.cura.view.employeehandbook.HandBookTabFragment;
import com.garvotia.hopes.cura.view.finalwishes.FinalWishesFragment;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsMainFragment;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceFragment;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationMainFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportViewPagerFragment;
import com.garvotia.hopes.cura.view.laundry.LaundryMainFragment;
import com.garvotia.hopes.cura.view.medication.MedicationFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.mydashboard.MyDashBoardFragment;
import com.garvotia.hopes.cura.view.todolist.ToDoListResidentListFragment;
import com.garvotia.hopes.cura.view.transport.TransportListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;

import java.util.ArrayList;
import java.util.List;

public class MobiFragment extends Fragment {
	/**
	 * Log tag used by the progress dialog methods when they log a caught exception.
	 */
	public static final String TAG = "MobiFragment";
	
	/**
	 * Registered in onResume and unregistered in onPause. Both calls must get this same object, so
	 * it is created once per fragment and never replaced.
	 */
	public MyCuraNetworkModeChangeHandler myCuraNetworkModeChangeHandler = new MyCuraNetworkModeChangeHandler();
	
	/**
	 * Created lazily by the first showProgressIndicator and reused afterwards, so every show and
	 * hide on this fragment acts on one dialog.
	 */
	private Dialog childProgressDialog;
	
	/**
	 * Subclasses set this before the options menu is built. When true, onCreateOptionsMenu forces
	 * the quick-link item to always show in the action bar, with the submenu icon.
	 */
	protected boolean mHasScreenContainsTabsLink;
	
	//Permissions of the employee to add, edit, view or delete records
	protected boolean bUserPermissionCanView;
	/**
	 * All four flags start false until a subclass assigns them.
	 */
	protected boolean bUserPermissionCanEdit;
	protected boolean bUserPermissionCanAdd;
	protected boolean bUserPermissionCanDelete;
	
	/**
	 * Does nothing before handleDeviceNotActivated has run, because the field is still null until
	 * then.
	 */
	protected void hideSnackBar(){
		if(mySnackbar!=null)
			mySnackbar.dismiss();
	}
	/**
	 * Holds the snackbar made by the latest handleDeviceNotActivated call, so hideSnackBar can
	 * dismiss it. Each call replaces the reference.
	 */
	private Snackbar mySnackbar;
	/**
	 * Shows an indefinite snackbar on the fragment's root view, with an action that opens the
	 * settings dialog. It stays on screen until it is dismissed, for example by hideSnackBar. Any
	 * exception thrown while building or showing it goes to ExceptionHelper and is not rethrown.
	 */
	public void handleDeviceNotActivated(){
		try {
			String message = getString(R.string.msg_devicenotactivated);
			mySnackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE)
					.setAction(getString(R.string.option_open), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.showSettingsDialogFragment(getActivity().getSupportFragmentManager(), 8);
				}
			});
			mySnackbar.show();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	
	/**
	 * Default reaction to the network-mode broadcast. A subclass that overrides this without
	 * calling super drops the offline-status report.
	 */
	protected void handleNetworkModeChanged(){
		updateOfflineDataStatus();
	}
	
	/**
	 * Inner, non-static receiver, so each instance is bound to its own fragment and calls that
	 * fragment's handleNetworkModeChanged, including any subclass override.
	 */
	public class MyCuraNetworkModeChangeHandler extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			handleNetworkModeChanged();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The quick-link lookup returns null when the menu has no such entry, and then the item is
		// left unchanged.
		if (mHasScreenContainsTabsLink) {
			MenuItem sm = menu.findItem(R.id.menu_quickLink);
			if (sm!=null) {
				sm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				sm.setIcon(R.drawable.icon_menu_quicklink_submenu);
			}
		}
		
		// The sub-menu button belongs to the host activity. It is shown and wired only when the
		// host is a MobiFragmentActivity; any other host skips this block.
		if(getActivity() instanceof MobiFragmentActivity) {
			MobiFragmentActivity fragmentActivity = (MobiFragmentActivity)getActivity();
			if(fragmentActivity.menuSubMenu !=  null) {
				fragmentActivity.menuSubMenu.setVisibility(View.VISIBLE);
				// The listener is set again each time the menu is created, replacing the previous
				// one. A click walks every fragment in the parent manager and closes the tab
				// alternate menu on each fragment of a listed type, passing null and false. A new
				// tab screen type must be added to this chain, or the button will not close its
				// menu.
				fragmentActivity.menuSubMenu.setOnClickListener(view -> {
					if(getParentFragmentManager()!=null && getParentFragmentManager().getFragments()!=null) {
						List<Fragment> fragments = getParentFragmentManager().getFragments();
						for (Fragment fragment:fragments){
							// Because the chain is if/else, each fragment gets at most one call,
							// for the first type it matches. Order matters only if one listed type
							// extends another.
							if(fragment instanceof RepairMaintananceListFragment){
								((RepairMaintananceListFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof StaffTrainingListFragment){
								((StaffTrainingListFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof AssessmentSectionsFragment){
								((AssessmentSectionsFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof CalendarTabFragment){
								((CalendarTabFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof FoodMenuMainFragment){
								((FoodMenuMainFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof ResidentFoodMenuMainFragment){
								((ResidentFoodMenuMainFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof ShowerMainFragment){
								((ShowerMainFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof CarePlanMainFragment){
								((CarePlanMainFragment)fragment).handleTabAlternateMenu(null, false);
							} else if(fragment instanceof ComplaintEntryFragmentPanel){
								((ComplaintEntryFragmentPanel)fragment).handleTabAlternateMenu(null, false);
							} else if(fragment instanceof ResidentBriefDetailsFragment){
								((ResidentBriefDetailsFragment)fragment).handleTabAlternateMenu(null, false);
							} else if(fragment instanceof ResidentContactsFragment){
								((ResidentContactsFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof DischargeMainFragment){
								((DischargeMainFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof HandBookTabFragment){
								((HandBookTabFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof FinalWishesFragment){
								((FinalWishesFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof FluidContainerFragment){
								((FluidContainerFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof VitalSignsMainFragment){
								((VitalSignsMainFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof GroomingServiceFragment){
								((GroomingServiceFragment)fragment).handleTabAlternateMenu(null, false);
							} else if(fragment instanceof HealthRegulationMainFragment){
								((HealthRegulationMainFragment)fragment).handleTabAlternateMenu(null, false);
							} else if(fragment instanceof IncidentReportViewPagerFragment){
								((IncidentReportViewPagerFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof LaundryMainFragment){
								((LaundryMainFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof MedicationFragment){
								((MedicationFragment)fragment).handleTabAlternateMenu(null, false);
							} else if(fragment instanceof MyDashBoardFragment){
								((MyDashBoardFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof ToDoListResidentListFragment){
								((ToDoListResidentListFragment)fragment).handleTabAlternateMenu(null, false);
							}else if(fragment instanceof TransportListFragment){
								((TransportListFragment)fragment).handleTabAlternateMenu(null, false);
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onResume() {
		try {
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app with
			// the action ACTION_CURANETWORKMODECHANGED.
			ContextCompat.registerReceiver(getContext(), myCuraNetworkModeChangeHandler,
					new IntentFilter("ACTION_CURANETWORKMODECHANGED"),
					ContextCompat.RECEIVER_NOT_EXPORTED);
			super.onResume();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onPause() {
		try {
			// Pairs with the registration in onResume, so the handler only runs while the fragment
			// is resumed. An exception here, such as the one unregisterReceiver throws for a
			// receiver that is not registered, is caught and ignored, and super.onPause is then
			// skipped.
			getActivity().unregisterReceiver(myCuraNetworkModeChangeHandler);
			super.onPause();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Casts the host without a check, so it throws ClassCastException under any host that is not a
	 * MobiFragmentActivity.
	 */
	@Deprecated
	public ActionBar getAppActionBar() {
		return ((MobiFragmentActivity) getActivity()).getAppActionBar();
	}

	/**
	 * setTitle and setSubTitle both cast without a check. They need the fragment attached to a
	 * MobiFragmentActivity; when detached, getActivity returns null and the call fails with
	 * NullPointerException.
	 */
	public void setTitle(String title) {
		MobiFragmentActivity fragmentActivity = ((MobiFragmentActivity) getActivity());
		fragmentActivity.setTitle(title);
	}
	
	public void setSubTitle(String title) {
		MobiFragmentActivity fragmentActivity = ((MobiFragmentActivity) getActivity());
		fragmentActivity.setSubtitle(title);
	}

	public void showProgressIndicator() {
		try {
			// Returns without showing anything when the fragment is not added, not visible, or
			// being removed, so no dialog opens over a screen that is going away or not on
			// display.
			if (!isAdded() || !isVisible() || isRemoving()) {
				return;
			}
			
			if (childProgressDialog == null) {
				// Built from the activity attached at first use; later calls reuse this dialog and
				// do not rebuild it.
				childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
			}
			// Showing a dialog that is already showing still leaves only one dialog, so repeated
			// show calls need just one hide.
			childProgressDialog.show();
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			ExceptionHelper.HandleException(ex);
		}
	}

	public void hideProgressIndicator() {
		try {
			// Null until the first show, so a hide before any show does nothing.
			if (childProgressDialog != null) {
				childProgressDialog.dismiss();
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Unlike setTitle, this passes failures such as a missing or different host to ExceptionHelper
	 * instead of throwing them.
	 */
	public void updateActionbarTitle(String text) {
		try {
			((MobiFragmentActivity) getActivity()).updateHeader(text);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Builds a new list on every call, pairing a tab title with a drawable icon in the order
	 * added. The same title can appear more than once, as "SAFETY CHECK LIST" does with two icons,
	 * and one icon can serve several titles.
	 */
	public static ArrayList<TabAlternateLinkImageMapper> getGenericTabAlternateImageMapper() {
		ArrayList<TabAlternateLinkImageMapper> mapperList = new ArrayList<TabAlternateLinkImageMapper>();
		mapperList.add(new TabAlternateLinkImageMapper("General Care Plans", R.drawable.ic_tab_genericcareplan));
		mapperList.add(new TabAlternateLinkImageMapper("Night Care Plans", R.drawable.ic_tab_nightcareplan));
		// The title comes from a constant on MenuResidentActivity, so it follows any change to
		// that constant.
		mapperList.add(new TabAlternateLinkImageMapper(MenuResidentActivity.DYNAMIC_CARE_PLAN, R.drawable.ic_tab_dynamiccareplan));
		// This title is read from the stored user details at call time, so it can differ per user,
		// and it shares the dynamic care plan icon. If getUserDetails returns null, reading the
		// field throws NullPointerException.
		mapperList.add(new TabAlternateLinkImageMapper(SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext()).AssessmentAndCarePlan, R.drawable.ic_tab_dynamiccareplan));
		
		mapperList.add(new TabAlternateLinkImageMapper("Comment & Feedback Details", R.drawable.ic_tab_complaint_comment));
		mapperList.add(new TabAlternateLinkImageMapper("Investigator", R.drawable.ic_tab_complaint_investigation));
		mapperList.add(new TabAlternateLinkImageMapper("Reviewer", R.drawable.ic_tab_complaint_reviewer));
		mapperList.add(new TabAlternateLinkImageMapper("Escalator", R.drawable.ic_tab_complaint_escalator));

		mapperList.add(new TabAlternateLinkImageMapper("Body Donation", R.drawable.ic_tab_finalwish_bodydonation));
		mapperList.add(new TabAlternateLinkImageMapper("Funeral", R.drawable.ic_tab_finalwish_funeral));
		mapperList.add(new TabAlternateLinkImageMapper("After Funeral", R.drawable.ic_tab_finalwish_afterfuneral));
		mapperList.add(new TabAlternateLinkImageMapper("Will", R.drawable.ic_tab_finalwish_will));
		mapperList.add(new TabAlternateLinkImageMapper("Special Request", R.drawable.ic_tab_finalwish_specialrequest));
		mapperList.add(new TabAlternateLinkImageMapper("DNACPR", R.drawable.ic_dnacpr));

		mapperList.add(new TabAlternateLinkImageMapper("Detailed Assessment", R.drawable.ic_tab_forms_detailedassessment));
		mapperList.add(new TabAlternateLinkImageMapper("Admission Assessment", R.drawable.ic_tab_forms_adminassessment));

		mapperList.add(new TabAlternateLinkImageMapper("SAFETY CHECK LIST", R.drawable.ic_tab_healthsafety_regulationstandards));
		mapperList.add(new TabAlternateLinkImageMapper("SAFETY CHECK LIST", R.drawable.ic_tab_healthsafety_checklist));
		mapperList.add(new TabAlternateLinkImageMapper("LOCATION", R.drawable.ic_tab_healthsafety_location));

		mapperList.add(new TabAlternateLinkImageMapper("Administer", R.drawable.ic_tab_medication_administrator));
		mapperList.add(new TabAlternateLinkImageMapper("Medication Summary", R.drawable.ic_tab_medication_summary));
		mapperList.add(new TabAlternateLinkImageMapper("Medication Photo Gallery", R.drawable.ic_tab_residentdetail_gallery));
		mapperList.add(new TabAlternateLinkImageMapper("Medication History", R.drawable.ic_tab_medication_history));
		mapperList.add(new TabAlternateLinkImageMapper("Doctors Notes", R.drawable.ic_tab_medication_doctorsnotes));

		mapperList.add(new TabAlternateLinkImageMapper("Family", R.drawable.ic_tab_residentcontact_family));	
		mapperList.add(new TabAlternateLinkImageMapper("Emergency", R.drawable.ic_tab_residentcontact_emergency));	
		mapperList.add(new TabAlternateLinkImageMapper("Medical", R.drawable.ic_tab_residentcontact_medical));	
		mapperList.add(new TabAlternateLinkImageMapper("Others", R.drawable.ic_tab_residentcontact_others));
		
		mapperList.add(new TabAlternateLinkImageMapper("Biodata", R.drawable.ic_tab_residentdetail_biodata));
		mapperList.add(new TabAlternateLinkImageMapper("Preferences", R.drawable.ic_tab_residentdetail_preference));
		mapperList.add(new TabAlternateLinkImageMapper("Lifestyle/History", R.drawable.ic_tab_residentdetail_lifestylehistory));
		mapperList.add(new TabAlternateLinkImageMapper("Photos", R.drawable.ic_tab_residentdetail_photos));
		mapperList.add(new TabAlternateLinkImageMapper("Photo/Video Gallery", R.drawable.ic_tab_residentdetail_gallery));
		mapperList.add(new TabAlternateLinkImageMapper("Medical History", R.drawable.ic_tab_residentdetail_medical_history));
		mapperList.add(new TabAlternateLinkImageMapper("Life Story", R.drawable.ic_lifestory));
		// Title taken from a MenuResidentActivity constant, as in the care plan entry above.
		mapperList.add(new TabAlternateLinkImageMapper(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS, R.drawable.ic_extra));
		
		mapperList.add(new TabAlternateLinkImageMapper("Orientation", R.drawable.ic_tab_stafftraining_orientation));
		mapperList.add(new TabAlternateLinkImageMapper("Induction", R.drawable.ic_tab_stafftraining_induction));
		mapperList.add(new TabAlternateLinkImageMapper("Training", R.drawable.ic_tab_stafftraining_training));

		mapperList.add(new TabAlternateLinkImageMapper("High", R.drawable.ic_tab_priority_high));
		mapperList.add(new TabAlternateLinkImageMapper("Medium", R.drawable.ic_tab_priority_medium));
		mapperList.add(new TabAlternateLinkImageMapper("Low", R.drawable.ic_tab_priority_low));
		
		mapperList.add(new TabAlternateLinkImageMapper("Fluid Intake", R.drawable.ic_tab_fluid_intake));
		mapperList.add(new TabAlternateLinkImageMapper("Fluid Output", R.drawable.ic_tab_fluid_output));
		mapperList.add(new TabAlternateLinkImageMapper("Fluid Balance", R.drawable.ic_tab_fluid_balance));

		mapperList.add(new TabAlternateLinkImageMapper("Daily Intake Target", R.drawable.ic_daily_intake_target));
		mapperList.add(new TabAlternateLinkImageMapper("Meals", R.drawable.ic_action_meal));
		mapperList.add(new TabAlternateLinkImageMapper("Food Chart", R.drawable.ic_action_food_chart));
		// Laundry, Laundry Summary and Staff Handbook Reader all use the same handbook icon.
		mapperList.add(new TabAlternateLinkImageMapper("Laundry", R.drawable.ic_action_employee_handbook));
		mapperList.add(new TabAlternateLinkImageMapper("Laundry Summary", R.drawable.ic_action_employee_handbook));
		mapperList.add(new TabAlternateLinkImageMapper("Staff Handbook Reader", R.drawable.ic_action_employee_handbook));
		mapperList.add(new TabAlternateLinkImageMapper("Staff Handbook Manager", R.drawable.ic_handbook_manager));
		mapperList.add(new TabAlternateLinkImageMapper("Shower Plans", R.drawable.ic_shower_plans));
		mapperList.add(new TabAlternateLinkImageMapper("Shower Availability", R.drawable.ic_shower_availability));
		mapperList.add(new TabAlternateLinkImageMapper("Medication Administration Record", R.drawable.ic_mar_chart));
		
		mapperList.add(new TabAlternateLinkImageMapper("Discharge Case", R.drawable.ic_discharge_case));
		mapperList.add(new TabAlternateLinkImageMapper("Discharge Check List", R.drawable.ic_discharge_cheklist));

		// Both NEWS titles share the vital signs icon, and both Incident Report titles below share
		// one icon.
		mapperList.add(new TabAlternateLinkImageMapper("NEWS", R.drawable.ic_action_vital_signs));
		mapperList.add(new TabAlternateLinkImageMapper("NEWS 2", R.drawable.ic_action_vital_signs));

		mapperList.add(new TabAlternateLinkImageMapper("Receive Balance", R.drawable.ic_receive_balance));

		mapperList.add(new TabAlternateLinkImageMapper("Incident Report", R.drawable.ic_action_incidentreport));
		mapperList.add(new TabAlternateLinkImageMapper("Incident Report 2", R.drawable.ic_action_incidentreport));
		mapperList.add(new TabAlternateLinkImageMapper("BumBag Signing In/Out", R.drawable.bumbag));

		return mapperList;
	}

	/**
	 * Returns quietly when the fragment is detached. Otherwise it finishes the host activity,
	 * which also tears down this fragment.
	 */
	protected void finishActivity() {
		try {
			if(getActivity()==null)
				return;
			
			// Any failure from finish is passed to ExceptionHelper and does not propagate.
			getActivity().finish();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	
	/**
	 * First refreshes the online flag, then stops if the app is in offline mode. When the device
	 * is connected and the stored flag says a status report is still due, it sends the device
	 * identifier, OS level and code name, installed version, and whether offline data is pending.
	 * Only a successful response with request code 542 clears the stored flag, so any failure
	 * leaves it set and the report is sent again on the next network-mode broadcast.
	 */
	public void updateOfflineDataStatus(){
		NetworkHelper.updateOnLineFlag();
		// Read right after updateOnLineFlag, so it reflects the refreshed state and not a stale
		// one.
		if(!NetworkHelper.HasAppInOnlineMode){
			return;
		}
		
		if(NetworkHelper.isOnline(getContext()) && SharedPreferenceUtils.isOfflineModeStatusRequiredToUpdate()){
			// Gets the existing device identifier, or creates one when none exists yet, before the
			// request is built.
			String deviceIdentifier = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
			SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus paramobj = new SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus(getContext());
			paramobj.deviceIdentifier = deviceIdentifier;
			paramobj.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
			paramobj.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
			paramobj.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();
			// Sent as the text "yes" or "no" rather than a boolean; for example, pending offline
			// data gives "yes".
			paramobj.HasOfflineData= (AppUtils.hasOfflinePendingData())? "yes":"no";
			// The request code passed here is checked again in onJSONResponse. Changing it in one
			// place only means the stored flag is never cleared.
			JSONWebService.doSaveOfflineModeStatus(542, new JSONWebServiceInterface() {
				@Override
				public void onJSONResponse(ResponseStatus responseStatus, String message, int requestCode) {
					// A null status or a status that is not a success leaves the flag set, so the
					// report is retried later.
					if(responseStatus!=null && responseStatus.isSuccess()){
						if(requestCode == 542){
							SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(false);
						}
					}
				}
				@Override
				public void onJSONParse(int requestCode, Response response) {}

				@Override
				public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException je) {}
			}, paramobj);
		}
		
	}
	
}
