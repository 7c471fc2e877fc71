package com.garvotia.hopes.cura.view.finalwishes;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/**
 * Its pager, mainScrollView and lblLivingWill fields are package-private and are read directly by
 * ResuscitationFragment's link handler.
 */
public class FinalWishesFragment extends MobiFragment  {

    CryptLib _cryptLib;

    FinalWishesActivity parentActivity;

	TextView lblLivingWill;
	ViewPager pager;
	ScrollView mainScrollView;
	TextView titleLastUpdated_Resuscitation;

	/**
	 * Single-method callback that lets text be pushed into a fragment's EditText.
	 */
	public interface PassToFragment {
		void setTextToEditText(String text);
	}

	/**
	 * Resuscitation tab of the final wishes screen. It also acts as the web service, date-time
	 * picker and user-confirmation callback for the work it starts.
	 */
	public static class ResuscitationFragment extends MobiFragment implements PassToFragment, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,ConfirmByUserDialog.ConfirmByUserListener {

		LayoutInflater mInflater;

		CryptLib _cryptLib;

		RadioGroup rdgResuscitate;
		RadioButton rdoResuscitateYes;
		RadioButton rdoResuscitateNo;

		ImageView ivSelectResuscitateDocument;
		ImageView ivSelectResuscitateSignedDocument;

		FinalWishesActivity parentActivity;
		FinalWishesFragment finalWishesFragment;

		RadioGroup rdgResidentHaveCapacity;
		RadioGroup rdgAwareOfAdvanceDecision;
		RadioGroup rdgResidentAppointedWelfareAttorney;

		RadioButton rdoResuscitateResidentHaveCapacityYes;
		RadioButton rdoResuscitateResidentHaveCapacityNo;
		RadioButton rdoAwareOfAdvanceDecisionrefusingYes;
		RadioButton rdoAwareOfAdvanceDecisionrefusingNo;
		RadioButton rdoResidentAppointedWelfareAttorneyYes;
		RadioButton rdoResidentAppointedWelfareAttorneyNo;

		EditText edtResuscitate_summaryofmainclinicalproblem;

		EditText edtResuscitate_summaryofcommunicationwithresident;
		EditText edtResuscitate_summaryofcommunicationwithresidentrelative;
		EditText edtResuscitate_namesofmembersofmultidisciplinaryteam;
		EditText edtResuscitate_healthcarepersonname;
		EditText edtResuscitate_healthcarepersonposition;
		EditText edtResuscitate_healthcarepersondate;
		EditText edtResuscitate_reviewandendorsementname1;
		EditText edtResuscitate_reviewandendorsementdate1;

		LinearLayout layout_nextreviewby;
		EditText edtReviewDateTime;
		ImageView imgAssessmentReviewDate;
		EditText edtNextReviewDate;
		ImageView imgNextReviewDate;


		TextView nextReviewDate;
		Spinner nextreviewoption_spinner_view;
		LinearLayout reviewLayout;//toggle between dropdown and date picker

		EditText edtResuscitate_reviewandendorsementname2;
		EditText edtResuscitate_reviewandendorsementdate2;

		EditText edtResuscitate_reviewandendorsementname3;
		EditText edtResuscitate_reviewandendorsementdate3;

		ImageView imgEnorsement1;
		ImageView imgEnorsement2;
		ImageView imgEnorsement3;
		ImageView imgHealthcarepersondate;

		View lltCanResuscitate;
		View lltQuestion1;
		View lltQuestion2;
		View lltQuestion3;
		View lltQuestion4;
		View lltQuestion5;
		View lltQuestion6;
		View lltQuestions;
		View lltResidentHasCapacity;
		View lltAwareOfAdvanceRefusing;
		View lltAppointedWelfaceAttorney;
		View ltDocumentUpload;
		ImageView ivAddEndorsement;

		LinearLayout ltEndorsement1;
		LinearLayout ltEndorsement2;
		LinearLayout ltEndorsement3;

		TextView linkTextGoToWill;
		TextView lblLivingWillFileName;
		TextView lblDNRAFileName;
		TextView lblLivingWill;

		LinearLayout ltReviewEndorsement;

		TextView lblResuscitateHasResidentAppointedAttorney;
		TextView lblResuscitateDoesResidentHaveCapacity;
		TextView lblResuscitateAllOtherDecisionInResidentInterest;
		TextView lblResuscitateSummaryOfCommunicationWithResident;
		TextView lblResuscitateSummaryOfCommunicationWithRelatives;

		Button btnSave, btnEdit;

		TextView tab6TextView1,tab6TextView3,tab6TextView5,tab6TextView8;
		View nextReviewLayout;
		TableRow rowLivingPowerOfAttorney;

		ScrollView mainScrollView;
		RelativeLayout relFuneral;
		private TextView titleLastUpdated_Resuscitation;

		Calendar calHealthCarePersonRecording;
		Calendar nextReviewDateTimeCalendar1;
		Calendar reviewDateTimeCalender;

		/**
		 * Boxed Boolean, so it can hold null as well as true or false.
		 */
		Boolean canSave;

		View.OnClickListener listenerEndorsement;
		View.OnClickListener listenerEndorsementClearWarning;
		View.OnClickListener listenerDateTime;
		View.OnClickListener onNextReviewDateClickListener;
		View.OnClickListener onReviewDateClickListener;
		View.OnClickListener onAddEndorsementListener;
		AdapterView.OnItemSelectedListener listenerNextReviewOption;
		View.OnClickListener onSaveResuscitationClickListener;
		View.OnClickListener onResuscitationSelectListener;
		View.OnLongClickListener onResuscitationLongPressListener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			View resuscitateView = inflater.inflate(R.layout.finalwish_resuscitation,
					relFuneral, false);

			// Each of the three calendars is a separate instance that starts at the current time,
			// so changing one picker's date does not move the others.
			calHealthCarePersonRecording = Calendar.getInstance();
			nextReviewDateTimeCalendar1 = Calendar.getInstance();
			reviewDateTimeCalender = Calendar.getInstance();

			// ResuscitationFragment is a static nested class with no outer instance, so it finds
			// the outer fragment by tag. The result is null when no fragment is registered under
			// "FinalWishesFragment", and the link handler checks for that.
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
			_cryptLib = CryptHelper.getCryptLibObj();

			// The cast throws ClassCastException if this fragment is hosted by any activity other
			// than FinalWishesActivity.
			parentActivity = ((FinalWishesActivity) getActivity());

			titleLastUpdated_Resuscitation = (TextView) resuscitateView.findViewById(R.id.titleLastUpdated);
			btnSave = (Button) resuscitateView.findViewById(R.id.btnSave);
			btnEdit = (Button) resuscitateView.findViewById(R.id.btnEdit);
			rdgResuscitate = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgResuscitate);
			rdoResuscitateYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateYes);

			rdoResuscitateNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateNo);


			ivSelectResuscitateDocument = (ImageView) resuscitateView
					.findViewById(R.id.ivSelectResuscitateDocument);
			ivSelectResuscitateSignedDocument = (ImageView) resuscitateView
					.findViewById(R.id.ivSelectResuscitateSignedDocument);

			rdgResidentHaveCapacity = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgResidentHaveCapacity);
			rdgAwareOfAdvanceDecision = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgAwareOfAdvanceDecision);
			rdgResidentAppointedWelfareAttorney = (RadioGroup) resuscitateView
					.findViewById(R.id.rdgResidentAppointedWelfareAttorney);

			rdoResuscitateResidentHaveCapacityYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateResidentHaveCapacityYes);
			rdoResuscitateResidentHaveCapacityNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResuscitateResidentHaveCapacityNo);
			rdoAwareOfAdvanceDecisionrefusingYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingYes);
			rdoAwareOfAdvanceDecisionrefusingNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoAwareOfAdvanceDecisionrefusingNo);
			rdoResidentAppointedWelfareAttorneyYes = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResidentAppointedWelfareAttorneyYes);
			rdoResidentAppointedWelfareAttorneyNo = (RadioButton) resuscitateView
					.findViewById(R.id.rdoResidentAppointedWelfareAttorneyNo);

			edtResuscitate_summaryofmainclinicalproblem = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_summaryofmainclinicalproblem);

			edtResuscitate_summaryofcommunicationwithresident = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresident);
			edtResuscitate_summaryofcommunicationwithresidentrelative = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_summaryofcommunicationwithresidentrelative);
			edtResuscitate_namesofmembersofmultidisciplinaryteam = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_namesofmembersofmultidisciplinaryteam);

			edtResuscitate_healthcarepersonname = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_healthcarepersonname);
			edtResuscitate_healthcarepersonposition = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_healthcarepersonposition);
			edtResuscitate_healthcarepersondate = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_healthcarepersondate);

			edtResuscitate_reviewandendorsementname1 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementname1);
			edtResuscitate_reviewandendorsementdate1 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementdate1);


			reviewLayout = (LinearLayout)resuscitateView
					.findViewById(R.id.reviewLayout);
			layout_nextreviewby = (LinearLayout)resuscitateView
					.findViewById(R.id.layout_nextreviewby);
			edtReviewDateTime = (EditText)resuscitateView
					.findViewById(R.id.edtReviewDateTime);
			imgAssessmentReviewDate= (ImageView)resuscitateView
					.findViewById(R.id.imgAssessmentReviewDate);

			edtNextReviewDate = (EditText)resuscitateView
					.findViewById(R.id.edtNextReviewDate);
			imgNextReviewDate = (ImageView)resuscitateView
					.findViewById(R.id.imgNextReviewDate);
			nextReviewDate = (TextView)resuscitateView
					.findViewById(R.id.nextReviewDate);
			nextreviewoption_spinner_view = (Spinner)resuscitateView
					.findViewById(R.id.nextreviewoption_spinner_view);
			// The listener is attached before the lookups that follow, using whatever value
			// listenerNextReviewOption holds at this point.
			nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

			edtResuscitate_reviewandendorsementname2 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementname2);
			edtResuscitate_reviewandendorsementdate2 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementdate2);

			edtResuscitate_reviewandendorsementname3 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementname3);
			edtResuscitate_reviewandendorsementdate3 = (EditText) resuscitateView
					.findViewById(R.id.edtResuscitate_reviewandendorsementdate3);

			imgEnorsement1 = (ImageView) resuscitateView.findViewById(R.id.imgEnorsement1);
			imgEnorsement2 = (ImageView) resuscitateView.findViewById(R.id.imgEnorsement2);
			imgEnorsement3 = (ImageView) resuscitateView.findViewById(R.id.imgEnorsement3);
			imgHealthcarepersondate = (ImageView) resuscitateView.findViewById(R.id.imgHealthcarepersondate);

			lltCanResuscitate = resuscitateView.findViewById(R.id.lltCanResuscitate);
			lltQuestion1 = resuscitateView.findViewById(R.id.lltQuestion1);
			lltQuestion2 = resuscitateView.findViewById(R.id.lltQuestion2);
			lltQuestion3 = resuscitateView.findViewById(R.id.lltQuestion3);
			lltQuestion4 = resuscitateView.findViewById(R.id.lltQuestion4);
			lltQuestion5 = resuscitateView.findViewById(R.id.lltQuestion5);
			lltQuestion6 = resuscitateView.findViewById(R.id.lltQuestion6);
			lltQuestions = resuscitateView.findViewById(R.id.lltQuestions);
			lltResidentHasCapacity = resuscitateView.findViewById(R.id.lltResidentHasCapacity);
			lltAwareOfAdvanceRefusing = resuscitateView.findViewById(R.id.lltAwareOfAdvanceRefusing);
			lltAppointedWelfaceAttorney = resuscitateView.findViewById(R.id.lltAppointedWelfaceAttorney);
			ltDocumentUpload = resuscitateView.findViewById(R.id.ltDocumentUpload);
			ivAddEndorsement = (ImageView) resuscitateView.findViewById(R.id.ivAddEndorsement);

			ltEndorsement1 = (LinearLayout) resuscitateView.findViewById(R.id.ltEndorsement1);
			ltEndorsement2 = (LinearLayout) resuscitateView.findViewById(R.id.ltEndorsement2);
			ltEndorsement3 = (LinearLayout) resuscitateView.findViewById(R.id.ltEndorsement3);

			lblLivingWillFileName = (TextView) resuscitateView.findViewById(R.id.lblLivingWillFileName);
			lblDNRAFileName = (TextView) resuscitateView.findViewById(R.id.lblDNRAFileName);


			ltReviewEndorsement = (LinearLayout) resuscitateView.findViewById(R.id.ltReviewEndorsement);

			// Several labels are bound to generic ids such as tab6TextView4 and tab6TextView2; the
			// field name, not the id, gives each label's meaning here.
			lblResuscitateHasResidentAppointedAttorney = (TextView) resuscitateView.findViewById(R.id.tab6TextView4);
			lblResuscitateDoesResidentHaveCapacity = (TextView) resuscitateView.findViewById(R.id.tab6TextView2);
			lblResuscitateAllOtherDecisionInResidentInterest = (TextView) resuscitateView.findViewById(R.id.lblResuscitateAllOtherDecisionInResidentInterest);
			lblResuscitateSummaryOfCommunicationWithResident = (TextView) resuscitateView.findViewById(R.id.tab6TextView6);
			lblResuscitateSummaryOfCommunicationWithRelatives = (TextView) resuscitateView.findViewById(R.id.tab6TextView7);

			tab6TextView1 = (TextView)resuscitateView.findViewById(R.id.tab6TextView1);
			tab6TextView3 = (TextView)resuscitateView.findViewById(R.id.tab6TextView3);
			tab6TextView5 = (TextView)resuscitateView.findViewById(R.id.tab6TextView5);
			tab6TextView8 = (TextView)resuscitateView.findViewById(R.id.tab6TextView8);
			nextReviewDate = (TextView) resuscitateView.findViewById(R.id.nextReviewDate);
			nextReviewLayout = resuscitateView.findViewById(R.id.nextReviewLayout);
			rowLivingPowerOfAttorney = (TableRow) resuscitateView.findViewById(R.id.rowLivingPowerOfAttorney);
			// setLabels reads the label views looked up just above, so it must stay after those
			// findViewById calls.
			setLabels();

			linkTextGoToWill = (TextView) resuscitateView.findViewById(R.id.linkTextGoToWill);
			SpannableString linkSpanned = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.resuscitatesigneddocumentformat));
			linkTextGoToWill.setText(linkSpanned);
			linkTextGoToWill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both steps are skipped when the outer fragment was not found, so the link
					// then does nothing.
					if (finalWishesFragment != null)
						finalWishesFragment.pager.setCurrentItem(3, true);
					if (finalWishesFragment != null && finalWishesFragment.mainScrollView != null) {
						// The scroll is posted so it runs after the pager switch has been laid
						// out; reading lblLivingWill's Y straight away could return a position
						// from before the page change.
						finalWishesFragment.mainScrollView.post(new Runnable() {
							@Override
							public void run() {
								// getY is relative to the label's parent and is truncated to whole
								// pixels by the cast; for example, 412.7 scrolls to 412.
								finalWishesFragment.mainScrollView.scrollTo(0, (int) finalWishesFragment.lblLivingWill.getY());
							}
						});
					}
				}
			});

			// The listener fields are passed by their current value; assigning a new listener to a
			// field later does not reach views already wired here.
			btnSave.setOnClickListener(onSaveResuscitationClickListener);
			ivAddEndorsement.setOnClickListener(onAddEndorsementListener);
			// The Edit button uses the endorsement clear-warning listener, not a separate edit
			// handler.
			btnEdit.setOnClickListener(listenerEndorsementClearWarning);
			// Both document icons share one long-press listener and one click listener, so those
			// listeners must tell the two views apart from the View they receive.
			ivSelectResuscitateDocument.setOnLongClickListener(onResuscitationLongPressListener);
			ivSelectResuscitateSignedDocument.setOnLongClickListener(onResuscitationLongPressListener);
			ivSelectResuscitateDocument.setOnClickListener(onResuscitationSelectListener);
			ivSelectResuscitateSignedDocument.setOnClickListener(onResuscitationSelectListener);

			imgEnorsement1.setOnClickListener(listenerEndorsement);
			imgEnorsement2.setOnClickListener(listenerEndorsement);
			imgEnorsement3.setOnClickListener(listenerEndorsement);
			imgHealthcarepersondate.setOnClickListener(listenerDateTime);
			imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
			imgAssessmentReviewDate.setOnClickListener(onReviewDateClickListener);
			// Initial state: the review date picker is shown and the next-review-by block is
			// hidden.
			reviewLayout.setVisibility(View.VISIBLE);
			layout_nextreviewby.setVisibility(View.GONE);
			clearEndorsementFields(true);
			initEndorsementWarningFields(true);
			// Permission handling runs after the field setup and rebind below, so its enabled and
			// visibility settings are the last ones applied to these controls in onCreateView.
			rebindFinalWish_ResuscitationRequest();
			mInflater = inflater;

			attachToggleEventHandler();

			handlePermission();
			return resuscitateView;
		}


		/**
		 * Each label text passes through ResourceStringHelper rather than being set straight from
		 * resources, so the resident wording comes from that helper.
		 */
		private void setLabels() {
			lblResuscitateHasResidentAppointedAttorney.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_ifnoresidentasappointedawelfareattorney));
			lblResuscitateDoesResidentHaveCapacity.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_doesresidenthavecapacitytomakedecision));
			lblResuscitateAllOtherDecisionInResidentInterest.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_allotherdecisionmustbeinresidentinterest));
			lblResuscitateSummaryOfCommunicationWithResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_summaryofcommunicationwithresient));
			lblResuscitateSummaryOfCommunicationWithRelatives.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resuscitate_summaryofcommunicationwithresidentsrelative));

		}

		/**
		 * Applies the add and view rights for the resuscitation and endorsement menus to the
		 * editable controls.
		 */
		void handlePermission(){

			// This method only ever lowers canSave to false and never raises it, so any true value
			// must already be in place before onCreateView calls it.
			if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_DNAR")){
				canSave = false;
			}
			ivAddEndorsement.setEnabled(canSave);
			imgEnorsement1.setEnabled(canSave);
			imgEnorsement2.setEnabled(canSave);
			imgEnorsement3.setEnabled(canSave);
			ivSelectResuscitateDocument.setEnabled(canSave);
			ivSelectResuscitateSignedDocument.setEnabled(canSave);
			// INVISIBLE keeps the Edit button's space in the layout, while the review endorsement
			// block below uses GONE and gives its space up.
			btnEdit.setVisibility(canSave?View.VISIBLE:View.INVISIBLE);

			// The endorsement view right is checked separately from the add right. Without it, the
			// add button and the three endorsement pickers are hidden even when canSave allows
			// editing.
			if (!PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR_ENDORSEMENT")){

				ivAddEndorsement.setVisibility(View.INVISIBLE);
				ltReviewEndorsement.setEnabled(false);
				ltReviewEndorsement.setVisibility(View.GONE);
				imgEnorsement1.setVisibility(View.INVISIBLE);
				imgEnorsement2.setVisibility(View.INVISIBLE);
				imgEnorsement3.setVisibility(View.INVISIBLE);

			}

		}

	}

}
