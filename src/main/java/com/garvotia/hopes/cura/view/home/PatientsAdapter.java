/*
 * A list adapter that binds each resident profile to a row showing photo, name, formatted date of
 * birth, room and status icons. getView inflates one of three layouts, chosen by the selection and
 * RFID flags. It fills a ViewmHolder and hides or shows each icon from the profile's flags, with
 * extra rules for row 0 while isLoaded is false. Icon taps look the resident up by reference
 * number and then open the matching screen or dialog. Selection state lives in the shared
 * PatientProfile objects themselves. The nested DNARStatus task fetches one resident's dashboard
 * header and shows or hides a DNAR button from it.
 */
package com.garvotia.hopes.cura.view.home;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.assessment.residentassessmentform.ViewHelper;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2;
import com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PatientsAdapter extends BaseAdapter
{
	public static final String TAG = "PatientsAdapter";
	private MobiFragmentActivity mContext;
	public ArrayList<PatientProfile> patients;
	private EncyrptedImageLoadHelper _encLoadHelper;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of whichever thread
	 * creates the adapter; stopAnimations and resumeAnimations use it for the runnableMap entries.
	 */
	Handler handler;
	public boolean isStopped;
	Map<String, Runnable> runnableMap = new HashMap<>();
	Runnable runnable;
	Runnable runnableOverDue;
	Runnable runnableCritical;
	Runnable runnableUpComing;
	/**
	 * Chooses the row layout in getView: when isSelectable is true it wins over isRFIDOnly, giving
	 * the layout with a checkbox.
	 */
	public  boolean isSelectable = false;
	public  boolean isRFIDOnly = false;
	RFIDListener rfidListener ;
	boolean isTransfer=false;
	/**
	 * Plain list mode: neither selection nor RFID is on, so rows use the new design layout.
	 */
	public PatientsAdapter(MobiFragmentActivity context, ArrayList<PatientProfile> patients)
	{
		this.mContext = context;
		this.patients = patients;
		_encLoadHelper = new EncyrptedImageLoadHelper();
		handler = new Handler();
		isLoaded=false;
	}
	/**
	 * RFID mode: rows use the RFID layout and a row tap is forwarded to rfidListener with the row
	 * position.
	 */
	public PatientsAdapter(MobiFragmentActivity context, ArrayList<PatientProfile> patients, RFIDListener rfidListener , boolean isRFIDOnly)
	{
		this.mContext = context;
		this.patients = patients;
		_encLoadHelper = new EncyrptedImageLoadHelper();
		handler = new Handler();
		this.rfidListener = rfidListener;
		this.isRFIDOnly = isRFIDOnly;
		isLoaded=false;
	}
	/**
	 * Selection mode: the profile list is marked before display from the stored set of offline
	 * reference numbers.
	 */
	public PatientsAdapter(MobiFragmentActivity context, ArrayList<PatientProfile> patients, boolean isSelectable)
	{
		this.mContext = context;
		this.patients = patients;
		_encLoadHelper = new EncyrptedImageLoadHelper();
		handler = new Handler();
		this.isSelectable = isSelectable;
		Set<String> OfflineResidentRefNos=SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
		// Each stored reference number is compared with every profile, so any profile whose number
		// matches is marked selected. Profiles already selected are never cleared here; a set of 3
		// numbers and 50 profiles makes 150 comparisons.
		if(OfflineResidentRefNos!=null&&OfflineResidentRefNos.size()>0){
			for(String s:OfflineResidentRefNos){
				for(PatientProfile patientProfile:patients){
					if(CommonFunctions.ifStringsSame(patientProfile.getPatientReferenceNo(),s))
						patientProfile.isSelected=true;
				}
			}
		}
		isLoaded=false;
	}

	@Override
	public int getCount()
	{
		// A null list throws inside size(), and the catch turns that into an empty adapter of 0
		// rows.
		try
		{
			return patients.size();
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/**
	 * Reads the selection flags kept on the profiles. Duplicate reference numbers collapse in the
	 * set, and a null list gives an empty set.
	 */
	public  Set<String> getSelectedPatientRefNos(){
		Set<String> listIDs=new HashSet<>();
		if(patients!=null){
			for(PatientProfile row: patients){
				if(row.isSelected){
					listIDs.add(row.getPatientReferenceNo());
				}
			}
		}
		return listIDs;
	}

	@Override
	public Object getItem(int arg0)
	{
		return patients.get(arg0);
	}

	/**
	 * Every row reports id 0, so the adapter exposes no stable ids.
	 */
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	/**
	 * Sets the visibility of the overdue and upcoming buttons. A shown button gets an endless tint
	 * blink from its strong color toward its soft color; a null button means the inflated layout
	 * lacks it.
	 */
	public void showPriorityColors(final ViewmHolder holder, boolean isCritical, boolean overDue, boolean upComing){
		if(holder.btnOverDue!=null) {
			holder.btnOverDue.setVisibility(overDue ? View.VISIBLE : View.GONE);
			if(overDue) {

				blinkBackgroundTintList(holder.btnOverDue,holder.btnOverDue.getResources().getColor(R.color.overDueTaskColor), holder.btnOverDue.getResources().getColor(R.color.overDueTaskColorSoft));

			}
		}
		if(holder.btnUpComing!=null) {
			holder.btnUpComing.setVisibility(upComing ? View.VISIBLE   : View.GONE);
			if(upComing) {
				blinkBackgroundTintList(holder.btnUpComing,holder.btnUpComing.getResources().getColor(R.color.upcomingTaskColor), holder.btnUpComing.getResources().getColor(R.color.upcomingTaskColorSoft));

			}
		}
	}
	/**
	 * A new row is inflated on every call and convertView is not reused, so each holder starts
	 * from the layout defaults before the profile is applied.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewmHolder viewHolder;
		final PatientProfile patientProfile = patients.get(position);
		View view;
		if (isSelectable) {
			view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_offlinemode_selection, parent, false);
		} else {
			if(isRFIDOnly) {
				view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_rfid, parent, false);
			}else{
				if(CommonFunctions.ifStringsSame(patientProfile.getPatientStatus(),"TRANSFERRED")){
					view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_new_design_v2, parent, false);

				}
				else
					view = mContext.getLayoutInflater().inflate(R.layout.item_list_patient_new_design_v2, parent, false);
			}
		}
			// findViewById returns null for ids the chosen layout does not contain, which is why
			// most later steps check the holder field first.
			viewHolder = new ViewmHolder();
			viewHolder.circularImageView = (CircularImageView) view.findViewById(R.id.circularImageView);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.subTitle = (TextView) view.findViewById(R.id.subTitle);
			viewHolder.roomNumber = (TextView) view.findViewById(R.id.roomNumber);
			viewHolder.subTitleRAF = (TextView) view.findViewById(R.id.subTitleRAF);
			viewHolder.rlNotificaltionLevelOne = (RelativeLayout) view.findViewById(R.id.rlNotificaltionLevelOne);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			viewHolder.rfid = (FloatingActionButton) view.findViewById(R.id.rfid);
			viewHolder.dnar  =  view.findViewById(R.id.dnar);
			viewHolder.dols  =  view.findViewById(R.id.dols);
			viewHolder.awi  =  view.findViewById(R.id.awi);
			viewHolder.allergies  =  view.findViewById(R.id.allergies);
			viewHolder.mca  =  view.findViewById(R.id.mca);
			viewHolder.transferPatient  =  view.findViewById(R.id.transferPatient);
			// Transferred residents get their marker shown only when the layout provides one.
			if(CommonFunctions.ifStringsSame(patientProfile.getPatientStatus(),"TRANSFERRED")&&viewHolder.transferPatient!=null){
				viewHolder.transferPatient.setVisibility(View.VISIBLE);
			}
			viewHolder.me  =  view.findViewById(R.id.aboutMe);
			viewHolder.timeline  =  view.findViewById(R.id.timeLine);
			viewHolder.btnHighCare = (FloatingActionButton) view.findViewById(R.id.btnHighCare);
			viewHolder.btnOverDue = (FloatingActionButton) view.findViewById(R.id.btnOverDue);
			viewHolder.btnUpComing = (FloatingActionButton) view.findViewById(R.id.btnUpComing);
			view.setTag(viewHolder);

			if (viewHolder.checkbox != null) {
				if (isSelectable) {
					viewHolder.checkbox.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checkbox.setVisibility(View.GONE);
				}
			}
		// In RFID mode the RFID button appears only for a non-blank RFID value, so a blank or
		// whitespace tag hides it.
		if(isRFIDOnly){
			if(Strings.isEmptyOrWhitespace(patientProfile.RFID)){
				viewHolder.rfid.hide();
			}else {
				viewHolder.rfid.show();
			}
		}


		// Residents on the critical list get a high-care border around the photo; every other
		// resident gets a white border.
		if(patientProfile.isInCriticalList()){
			viewHolder.circularImageView.setBorderColor(mContext.getResources().getColor(R.color.highCareColor));
		}else{
			viewHolder.circularImageView.setBorderColor(mContext.getResources().getColor(R.color.white));
		}

		// The placeholder is set before the encrypted photo load starts, so the row shows a
		// neutral image until the load finishes.
		viewHolder.circularImageView.setImageResource(R.drawable.imageplaceholderperson);
		viewHolder.circularImageView.clearAnimation();
		viewHolder.circularImageView.setShadowColor(mContext.getResources().getColor(R.color.blue_main_background));

		if (patientProfile != null)
		{
			String DOBString = "";
			if (!Strings.isEmptyOrWhitespace(patientProfile.getPatientDOB()))
			{
				// The server date string is parsed to a Calendar and reformatted in the user's
				// chosen date format; a blank DOB leaves the subtitle unchanged.
				DOBString = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(patientProfile.getPatientDOB()), CommonFunctions.getUserDateFormat());
			}
			if (patientProfile.getPatientName() != null)
				viewHolder.title.setText(patientProfile.getPatientName().trim());
			if (viewHolder.subTitle != null && !Strings.isEmptyOrWhitespace(DOBString))
				viewHolder.subTitle.setText(CommonUtils.convertString(DOBString));
			// A blank bed or the literal "N/A" clears the room text. Otherwise the bed label
			// prefixes the bed, defaulting to "Room :" when blank, so bed "12" with no label reads
			// "Room : 12".
			if (viewHolder.roomNumber != null && !Strings.isEmptyOrWhitespace(patientProfile.getPatientBed()) && !"N/A".equalsIgnoreCase(patientProfile.getPatientBed()))
			{
				String patientBedLabel = "";
				if (Strings.isEmptyOrWhitespace(patientProfile.getPatientBedLabel()))
					patientBedLabel = "Room :";
				else
					patientBedLabel = patientProfile.getPatientBedLabel();
				viewHolder.roomNumber.setText(patientBedLabel + " " + CommonUtils.convertString(patientProfile.getPatientBed()));
			}
			else
				viewHolder.roomNumber.setText("");
			if (viewHolder.dnar != null)
			{
				viewHolder.dnar.setVisibility(View.INVISIBLE);
				// The first row is only filled while the list has not been loaded and the icon is not yet shown
				if(position!=0) {
					// The flag string counts as set when CommonFunctions.isTrue accepts it or it
					// equals "True" in any case. A value that matches neither test leaves the icon
					// invisible.
					if (CommonFunctions.isTrue(patientProfile.DNAREnabled) || "True".equalsIgnoreCase(patientProfile.DNAREnabled)) {
						viewHolder.dnar.setVisibility(View.VISIBLE);
					} else if (CommonFunctions.isFalse(patientProfile.DNAREnabled) || "False".equalsIgnoreCase(patientProfile.DNAREnabled)) {
						viewHolder.dnar.setVisibility(View.INVISIBLE);
					}
				}else if(position==0 && !isLoaded && !viewHolder.dnar.isShown()) {
						// Row 0 applies the same DNAR rule only while isLoaded is false and the
						// icon is not shown; otherwise it keeps the INVISIBLE set above.
						if (CommonFunctions.isTrue(patientProfile.DNAREnabled) || "True".equalsIgnoreCase(patientProfile.DNAREnabled)) {
							viewHolder.dnar.setVisibility(View.VISIBLE);
						} else if (CommonFunctions.isFalse(patientProfile.DNAREnabled) || "False".equalsIgnoreCase(patientProfile.DNAREnabled)) {
							viewHolder.dnar.setVisibility(View.INVISIBLE);
						}
				}
				// The tap resolves the resident by reference number, stores it in the static
				// selectedResident and opens the screen keyed TABL_R_FINALWISHES_DNAR.
				viewHolder.dnar.setOnClickListener(view1 -> KtCommonUtils.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
					@Override
					public void onFinish(PatientProfile patient) {
						MobiFragmentActivity.selectedResident = patient;
						LinkOpener.openScreen(mContext, mContext, patient, "TABL_R_FINALWISHES_DNAR", 0);
					}
				}));
			}
			if (viewHolder.dols != null)
			{
				viewHolder.dols.setVisibility(View.INVISIBLE);
				viewHolder.awi.setVisibility(View.INVISIBLE);
				// With IsDOLS set, at most one of the two icons shows, picked by the label. A
				// label containing "awi" in any case, such as "AWI Order", shows awi; any other
				// non-blank label shows dols. A blank label leaves both invisible.
				if(position!=0) {
					if (CommonFunctions.isTrue(patientProfile.IsDOLS) || "True".equalsIgnoreCase(patientProfile.IsDOLS)) {
						if (!Strings.isEmptyOrWhitespace(patientProfile.DOLSLabel)){
							if (patientProfile.DOLSLabel.toLowerCase().contains("awi")) {
								viewHolder.dols.setVisibility(View.INVISIBLE);
								viewHolder.awi.setVisibility(View.VISIBLE);
							} else {
								viewHolder.dols.setVisibility(View.VISIBLE);
								viewHolder.awi.setVisibility(View.INVISIBLE);
							}
						}
					} else if (CommonFunctions.isFalse(patientProfile.IsDOLS) || "False".equalsIgnoreCase(patientProfile.IsDOLS)) {
						viewHolder.dols.setVisibility(View.INVISIBLE);
						viewHolder.awi.setVisibility(View.INVISIBLE);
					}

				}else if(position==0 && !isLoaded && !viewHolder.dols.isShown() && !viewHolder.awi.isShown()) {
					if (CommonFunctions.isTrue(patientProfile.IsDOLS) || "True".equalsIgnoreCase(patientProfile.IsDOLS)) {
						if (!Strings.isEmptyOrWhitespace(patientProfile.DOLSLabel)){
							if (patientProfile.DOLSLabel.toLowerCase().contains("awi")) {
								viewHolder.dols.setVisibility(View.INVISIBLE);
								viewHolder.awi.setVisibility(View.VISIBLE);
							} else {
								viewHolder.dols.setVisibility(View.VISIBLE);
								viewHolder.awi.setVisibility(View.INVISIBLE);
							}
						}
					} else if (CommonFunctions.isFalse(patientProfile.IsDOLS) || "False".equalsIgnoreCase(patientProfile.IsDOLS)) {
						viewHolder.dols.setVisibility(View.INVISIBLE);
						viewHolder.awi.setVisibility(View.INVISIBLE);
					}
				}
				// The about-me and timeline listeners are bound inside the dols check, so they are
				// attached only when the layout has a dols view.
				viewHolder.me.setOnClickListener(view12 -> KtCommonUtils.findResidentByRefNo(
						mContext,
						patientProfile.getPatientReferenceNo(),
						new KtCommonUtils.FindResidentCallBack() {
							@Override
							public void onFinish(PatientProfile patient) {
								AboutMeSingleEntryDialog.newInstance(patient).show(mContext.getSupportFragmentManager());
							}
						}));
				viewHolder.timeline.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KtCommonUtils.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
							@Override
							public void onFinish(PatientProfile patient) {

								TimeLineDialogV2.getInstance(patient).show(mContext.getSupportFragmentManager(), TimeLineDialogV2.Companion.getTAG());
							}
						});

					}
				});
				// Opens the DOLS activity with the looked-up resident passed as an extra and
				// showDOLS set to true, after storing it in selectedResident.
				viewHolder.dols.setOnClickListener(view1 -> KtCommonUtils.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
					@Override
					public void onFinish(PatientProfile patient) {
						MobiFragmentActivity.selectedResident = patient;
						Intent i = new Intent(mContext, DolsV2Activity.class);
						i.putExtra("THE_RESIDENT", patient);
						i.putExtra("showDOLS",true);
						mContext.startActivity(i);
					}
				}));
				// The AWI icon leads to the mental capacity screen rather than the DOLS activity.
				viewHolder.awi.setOnClickListener(view1 -> KtCommonUtils.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
					@Override
					public void onFinish(PatientProfile patient) {
						MobiFragmentActivity.selectedResident = patient;
						LinkOpener.openScreen(mContext, mContext, patient, "TABL_R_MENTALCAPACITY", 0);
					}
				}));
			}
			// HasMCA is a boolean, so no string matching is needed. Row 0 again follows the
			// isLoaded and not-shown condition.
			if(viewHolder.mca!=null) {
				viewHolder.mca.setVisibility(View.GONE);
				if (position != 0) {
					viewHolder.mca.setVisibility(patientProfile.HasMCA ? View.VISIBLE : View.GONE);
				} else if (position == 0 && !isLoaded && viewHolder.mca.isShown() == false) {
					viewHolder.mca.setVisibility(patientProfile.HasMCA ? View.VISIBLE : View.GONE);
				}
				viewHolder.mca.setOnClickListener(view12 -> {
					KtCommonUtils.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
						@Override
						public void onFinish(PatientProfile patient) {
							CommonUtils.showMCAFormsLink(mContext, patient);
						}
					});

				});
			}
			if(viewHolder.allergies!=null) {
				viewHolder.allergies.setVisibility(View.INVISIBLE);
				if (position != 0) {
					if (patientProfile.HasAllergies) {
						viewHolder.allergies.setVisibility(View.VISIBLE);
					} else {
						viewHolder.allergies.setVisibility(View.INVISIBLE);
					}
				} else if (position == 0 && !isLoaded && viewHolder.allergies.isShown() == false) {
					// Row 0 shows the allergies icon only under the same isLoaded and not-shown
					// condition as the other icons.
					if (patientProfile.HasAllergies) {
						viewHolder.allergies.setVisibility(View.VISIBLE);
					} else {
						viewHolder.allergies.setVisibility(View.INVISIBLE);
					}
				}
				// Unlike the other icons, this passes the adapter's own profile straight to the
				// dialog without a lookup by reference number.
				viewHolder.allergies.setOnClickListener(view12 -> {
					KtCommonUtils.showAllergiesDialog(mContext, patientProfile, true);
				});
			}
			// The chain picks the first matching combination of critical, overdue and upcoming.
			// For example, critical and overdue without upcoming shows the overdue button blinking
			// and hides the upcoming button. When no flag is set, showPriorityColors is not called
			// and both buttons keep their layout default visibility.
			if(patientProfile.isInCriticalList()&&patientProfile.hasOverDueTask&&patientProfile.hasUpComingTask){
				showPriorityColors(viewHolder , true,true,true);
			}
			else if(patientProfile.isInCriticalList()&&patientProfile.hasOverDueTask){
				showPriorityColors(viewHolder,true,true,false);
			}else if(patientProfile.isInCriticalList()&&patientProfile.hasUpComingTask){
				showPriorityColors(viewHolder,true,false,true);
			} else if(patientProfile.hasOverDueTask&&patientProfile.hasUpComingTask){
				showPriorityColors(viewHolder,false,true,true);
			}else if(patientProfile.isInCriticalList()){
				showPriorityColors(viewHolder,true,false,false);
			}else if(patientProfile.hasOverDueTask){
				showPriorityColors(viewHolder,false,true,false);
			}else if(patientProfile.hasUpComingTask){
				showPriorityColors(viewHolder,false,false,true);
			}


			// A static flag on the loader, reset before every row's load, so the setting holds for
			// all callers of LoadEncryptedImage.
			LoadEncryptedImage.alwaysDownload = false;
			_encLoadHelper.displayResizedImage(patientProfile.patientPhoto, viewHolder.circularImageView);
			// The checkbox listener writes the checked state back into the profile, so
			// getSelectedPatients and getSelectedPatientRefNos see it.
			if (isSelectable) {
				viewHolder.checkbox.setChecked(patientProfile.isSelected);
				viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						patientProfile.isSelected = viewHolder.checkbox.isChecked();
					}
				});
				// A tap anywhere on the row flips the checkbox and then fires its click listener,
				// so the same write-back updates the profile.
				viewHolder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
						viewHolder.checkbox.callOnClick();
					}
				});
			}
			// When both modes are off this listener is not set, and the row keeps whatever click
			// handling its layout defines.
			if(isRFIDOnly){
				viewHolder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rfidListener!=null)
							rfidListener.onItemClick(position);
					}
				});
			}
			// Region flags select which icons apply: UK shows about-me, while SG hides about-me,
			// DOLS and AWI even if the earlier rules showed them.
			if(MobiApplication.countryCodeUK){
				if(viewHolder.me!=null)
				viewHolder.me.setVisibility(View.VISIBLE);
			}else if(MobiApplication.countryCodeSG){
				if(viewHolder.me!=null)
				viewHolder.me.setVisibility(View.GONE);
				if(viewHolder.dols!=null)
				viewHolder.dols.setVisibility(View.GONE);
				if(viewHolder.awi!=null)
				viewHolder.awi.setVisibility(View.GONE);
				// For SG, a non-blank RAF category is converted to an integer and then to a
				// category name behind the "RAF " prefix. A blank category leaves the subtitle as
				// the layout defines it.
				if(viewHolder.subTitleRAF!=null)
				if(!Strings.isEmptyOrWhitespace(patientProfile.rafCategory)){
					viewHolder.subTitleRAF.setVisibility(View.VISIBLE);
					viewHolder.subTitleRAF.setText("RAF "+ViewHelper.convertCategoryName(CommonUtils.convertInteger(patientProfile.rafCategory)));
				}

			}
		}

		return view;
	}

	/**
	 * Holds the views of one row. Any field may be null when the inflated layout lacks that id,
	 * since the selection, RFID and new design layouts carry different subsets.
	 */
	private static class ViewmHolder
	{
		private CircularImageView circularImageView;
		private TextView title;
		private TextView subTitle;
		TextView subTitleRAF;
		private TextView roomNumber;
		private View dnar;
		private View dols;
		private View awi;
		private View allergies;
		private View mca;
		View transferPatient;
		private View me;
		private View timeline;
		private CheckBox checkbox;
		private RelativeLayout rlNotificaltionLevelOne;
		private FloatingActionButton rfid ;
		private FloatingActionButton btnHighCare;
		private FloatingActionButton btnOverDue;
		private FloatingActionButton btnUpComing;
	}
	/**
	 * Clears the static isRunnable flag shared with PatientGridFragment and removes every non-null
	 * runnable in runnableMap from the handler queue. Runnables already running are not
	 * interrupted.
	 */
	public  void stopAnimations()
	{
		PatientGridFragment.isRunnable = false;
		if(runnableMap != null)
		{
			Iterator it = runnableMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry pair = (Map.Entry) it.next();
				if(pair.getValue()!= null)
					handler.removeCallbacks((Runnable) pair.getValue());
			}
		}
	}
	/**
	 * Sets the shared flag before running the runnables, so any runnable that checks isRunnable
	 * sees true. Each non-null runnable runs once, at once, on the calling thread.
	 */
	public  void resumeAnimations()
	{
		PatientGridFragment.isRunnable = true;

		if(runnableMap != null)
		{
			Iterator it = runnableMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry pair = (Map.Entry) it.next();
				if(pair.getValue()!= null)
					((Runnable) pair.getValue()).run();
			}
		}
	}
	/**
	 * Implemented by the screen hosting the RFID list, which receives the tapped row position.
	 */
	public interface  RFIDListener{
		public void onItemClick(int position);
	}
	/**
	 * Row 0 consults this flag: icons for the first row are applied only while it is false. Each
	 * constructor resets it to false.
	 */
	boolean isLoaded=false;

	/**
	 * Returns the selected profiles in list order, keeping the same objects rather than copies.
	 */
	public ArrayList<PatientProfile> getSelectedPatients() {
		ArrayList<PatientProfile> patientLst=new ArrayList<>();
		for(PatientProfile patientProfile:patients){
			if(patientProfile.isSelected)
				patientLst.add(patientProfile);
		}
		return patientLst;
	}

	/**
	 * Marks every profile and then calls notifyDataSetChanged, so the rebuilt rows read the new
	 * flags into their checkboxes.
	 */
	public void selectAll() {

		for(PatientProfile row:patients){
			row.isSelected=true;
		}
		notifyDataSetChanged();
	}

	public void unSelectAll() {

		for(PatientProfile row:patients){
			row.isSelected=false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Animates the button's backgroundColor property for 1500 ms per pass, reversing forever.
	 * ArgbEvaluator blends each color channel separately, whereas plain int interpolation would
	 * pass through unrelated colors.
	 */
	private void manageBlinkEffect(FloatingActionButton tv, int colorFrom, int colorTo) {
		ObjectAnimator colorAnimation = ObjectAnimator.ofInt(tv, "backgroundColor", colorFrom, colorTo);
		colorAnimation.setDuration(1500);
		colorAnimation.setEvaluator(new ArgbEvaluator());
		colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
		colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
		colorAnimation.start();
	}

	/**
	 * Each pass takes 1000 ms and reverses, so one soft, strong, soft cycle lasts 2000 ms and then
	 * repeats while the button is attached to a window.
	 */
	private void blinkBackgroundTintList(final FloatingActionButton tv, final int colorTo, final int colorFrom) {

			// The parameter order is colorTo then colorFrom, and showPriorityColors passes the
			// strong color first, so each blink starts at the soft color.
			ValueAnimator colorAnimation = ValueAnimator.ofInt(colorFrom,colorTo);
			colorAnimation.setDuration(1000);
			colorAnimation.setEvaluator(new ArgbEvaluator());
			// A decelerating curve with factor 2 makes each pass move fast early and ease into the
			// target color.
			colorAnimation.setInterpolator(new DecelerateInterpolator(2f));
			colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
			colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
			// Every frame replaces the tint list with a single color, which covers every state of
			// the button.
			colorAnimation.addUpdateListener(valueAnimator -> {
				tv.setBackgroundTintList(ColorStateList.valueOf((int)valueAnimator.getAnimatedValue()));
			});
			// The animator starts on attach only if not yet started and is cancelled on detach, so
			// a row scrolled off screen stops animating. Each call adds its own listener and
			// animator.
			tv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (!colorAnimation.isStarted())
						colorAnimation.start();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					colorAnimation.cancel();
				}
			});
			// A button already on screen gets no attach event, so it has to be started here.
			if (tv.isAttachedToWindow())
				colorAnimation.start();
	}

	/**
	 * Looks up one resident's dashboard header and shows or hides the given DNAR button from its
	 * DNAREnabled value.
	 */
	public static class DNARStatus extends AsyncTask<Void, Void, String>
	{
		Context context;
		FloatingActionButton dnar;
		String patientReferenceNo;
		int position;
		String DNAREnabled;
		public DNARStatus(Context context, FloatingActionButton dnar , String patientReferenceNo, int position)
		{
			this.context = context;
			this.dnar = dnar;
			this.patientReferenceNo = patientReferenceNo;
			this.position = position;
		}
		/**
		 * The web call delivers its result through callbacks, and this method returns null at
		 * once. The framework's onPostExecute therefore receives null, which the blank check
		 * ignores, and the visible update comes from the direct call in onParse.
		 */
		@Override
		protected String doInBackground(Void... paramVarArgs)
		{
			// 52 is the service type of the dashboard record request
			WebService.doGetResidentDashBoard(52, new WebServiceInterface() {
				@Override
				public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive request, String token, int serviceType) {
					// Only a successful reply of the expected type is parsed, and the parser
					// reports back through onParse on this same interface.
					if (serviceType == 52 && status != null && status.isSuccess())
						new ParserGetDashBoardRecord(response, serviceType, this).execute();
				}

				@Override
				public void onParse(int serviceType, Response object) {
					ResponseGetDashBoardListRecord model = (ResponseGetDashBoardListRecord) object;
					if (model != null) {
						if (model.getMyPatientDashBoardHeaderDTO() != null) {
							// The value is kept in the field as well as passed on. A missing model
							// or header leaves the button unchanged.
							DNAREnabled = (((ResponseGetDashBoardListRecord) model).getMyPatientDashBoardHeaderDTO().DNAREnabled);
							onPostExecute(DNAREnabled);
						}
					}
				}

				// Errors are dropped, so a failed request leaves the DNAR button as it was.
				@Override
				public void onError(int serviceType, MobiException ex) {

				}
			}, new RequestDashBoard(context,patientReferenceNo), true);
			return null;
		}

		@Override
		protected void onPostExecute(String dnarEnabled)
		{
			if(!Strings.isEmptyOrWhitespace(dnarEnabled))
			{
				try
				{
					// A value that neither isTrue nor isFalse accepts changes nothing. Any
					// exception thrown while showing or hiding is logged under TAG rather than
					// propagated.
					if(CommonFunctions.isTrue(dnarEnabled))
						dnar.show();
					else if(CommonFunctions.isFalse(dnarEnabled))
						dnar.hide();

				}
				catch (Exception ex)
				{
					Log.e(TAG,ex.getMessage(),ex);
				}
			}
		}
	}
}
