package com.garvotia.hopes.cura.view.finalwishes;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import java.util.ArrayList;

public class FinalWishesFragment extends MobiFragment
{
	FinalWishesActivity parentActivity;
	

	PatientProfile theResident;

	EditText currentSelectedEditText;
	EditText editName,editTelNo,editOrganization;
	EditText editAlternativeName,editAlternativeTelNo,editAlternativeOrganization;
	EditText editOrganDonorCardTel,editOrganDonorCardName,editOrganDonorCardOrganization;
	EditText editAlternativeOrganDonorCardTel,editAlternativeOrganDonorCardName;
	EditText editReligionSpiritualBeliefPhilosophy,editWhereHeld;
    

	//=======================================================
	//	FINAL WISHES:Container and Inner Fragments
	//=======================================================
    public interface PassToFragment {
        /**
         * Receives the text returned from the full-screen editor for the box that was last
         * expanded.
         */
        void setTextToEditText(String text);
    }

	public static class OrganDonorFragment extends MobiFragment implements PassToFragment
	{
		FinalWishesActivity parentActivity;
		RadioButton rdoArrangedToDonateHave,rdoDoCarryOraganYes,rdoWouldLikeFuneralService;
		EditText editName,editTelNo,editOrganization;
		EditText editAlternativeName,editAlternativeTelNo,editAlternativeOrganization;
		EditText editOrganDonorCardTel,editOrganDonorCardName,editOrganDonorCardOrganization;
		EditText editAlternativeOrganDonorCardTel,editAlternativeOrganDonorCardName;
		EditText editReligionSpiritualBeliefPhilosophy,editWhereHeld;
        public static EditText currentSelectedEditText;
		
		void rebindDataToDataSource()
		{
			try
			{
				// Create the data holder on first use so the field writes below always have a
				// target. Later calls reuse the same object on the activity.
				if (parentActivity.finalWishData == null)
					parentActivity.finalWishData = new FinalWishData();

				//region BODY DONATION
			    if (rdoArrangedToDonateHave.isChecked())
			        parentActivity.finalWishData.HasArrangedForBodyDonation = 1;
				else
			        parentActivity.finalWishData.HasArrangedForBodyDonation = 0;

			    if (rdoDoCarryOraganYes.isChecked())
				{
			        parentActivity.finalWishData.HasOrganDonarCard = 1;
				}	
				else	
			        parentActivity.finalWishData.HasOrganDonarCard = 0;

			    // Every field is re-read from its EditText on each call. The encryption below
			    // therefore always runs on fresh plain text, and repeated calls do not encrypt
			    // twice.
			    parentActivity.finalWishData.BodyDonation_NotifyOrganizationName=editOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyPersonName = editName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber = editTelNo.getText().toString();
								      
			    parentActivity.finalWishData.BodyDonation_NotifyAlternateOrganizationName = editAlternativeOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = editAlternativeName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber = editAlternativeTelNo.getText().toString();
			    
			    parentActivity.finalWishData.BodyDonation_DonorCardOrganization1Name = editOrganDonorCardOrganization.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardPerson1Name = editOrganDonorCardName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardTelephone1 = editOrganDonorCardTel.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardOrganization2Name = editAlternativeOrganDonorCardName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardPerson2Name = editAlternativeOrganDonorCardName.getText().toString();
			    parentActivity.finalWishData.BodyDonation_DonorCardTelephone2 = editAlternativeOrganDonorCardTel.getText().toString();
			    
				 if (rdoWouldLikeFuneralService.isChecked())
					 parentActivity.finalWishData.IsLikeFuneralService = 1;
				else
					parentActivity.finalWishData.IsLikeFuneralService = 0;
			    
			    parentActivity.finalWishData.FuneralServicePhilosophy = editReligionSpiritualBeliefPhilosophy.getText().toString();
			    parentActivity.finalWishData.FuneralWishLocation = editWhereHeld.getText().toString();
			    // Only the notify person name and telephone, and their alternates, are encrypted.
			    // The organization, donor card and funeral fields stay as typed.
			    CryptLib _cryptLib = CryptHelper.getCryptLibObj();
				parentActivity.finalWishData.BodyDonation_NotifyPersonName= _cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyPersonName);
				parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber= _cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyTelephoneNumber);
				
				parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName = _cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternatePersonName);
				parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber=_cryptLib.encrypt(parentActivity.finalWishData.BodyDonation_NotifyAlternateTelephoneNumber);
				// This is set only when every step above succeeded. If anything throws, the catch
				// leaves the earlier fields written and this flag unchanged.
				parentActivity.finalWishData.hasData_BodyDonation=true;
				  
			}
			catch(Exception ex)
			{}
		}
		//END region

		public void onExpandEditText(View v, int requestCode) {
			// Reset all boxes first so that only the box being expanded shows the focused outline.
			setBackGroundToEditText();
			// This is a static field, so it is shared by every instance. It points at whichever
			// box was expanded last.
			currentSelectedEditText = (EditText) v;
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
			Intent intent = new Intent(getActivity(), EditTextActivity.class);
			// Pass the text, the cursor position and the input type so the full-screen editor
			// opens in the same state as the box.
			intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			// The activity, not the fragment, starts the editor, so the result arrives in the
			// activity's onActivityResult under requestCode.
			getActivity().startActivityForResult(intent, requestCode);
			getActivity().overridePendingTransition(0, 0);
		}

		@Override
		public void setTextToEditText(String textData) {
			// Precondition: onExpandEditText must have run first. Otherwise
			// currentSelectedEditText is still null here.
			currentSelectedEditText.setText(textData);
			currentSelectedEditText.setCursorVisible(true);
		}

		private void setBackGroundToEditText() {
			editAlternativeName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editAlternativeOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editAlternativeTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editOrganization.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			editTelNo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			// These two boxes may not be bound, so they are null-checked. The six above are
			// assumed present.
			if (editReligionSpiritualBeliefPhilosophy != null)
				editReligionSpiritualBeliefPhilosophy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
			if (editWhereHeld != null)
				editWhereHeld.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		}

		/**
		 * Returns this same fragment instance; no new fragment is created.
		 */
		public OrganDonorFragment getInstance() {
			return OrganDonorFragment.this;
		}


		 public void serverDataDownLoadCompleted()
		 {
			 rebindFinalWish_BodyDonation();
		 }
	}
	//=======================================================
	//FUNERAL
	//=======================================================
	public static class FuneralFragment extends MobiFragment implements PassToFragment
	{
		public static final String TAG = "FuneralFragment";
		PatientProfile theResident;
	    private FinalWishesActivity parentActivity;
		FinalWishesFragment finalWishesFragment;
		
		RadioGroup rdgArrangePlot,rdgFuneralHow,
					rdgAshesHow,rdgFlowerWish,rdgFlowerPreference,rdgRoutePreference,
					rdgCoffinType,rdgEmbalmed,rdgPressAnnouncementHow;
		
		RadioButton rdoArrangeForBurialPlotYes,rdoArrangeForBurialPlotNo,
					rdoBuried,rdoCremated,
					rdoLocalPress,rdoNationalPress,rdoScattered,rdoKept,rdoBuriedAshes,
					rdoLikeFuneralFlowerYes ,rdoLikeFuneralFlowerNo ,
					rdoPreferFlowerYes,rdoPreferFlowerNo,
					rdoPreferenceRouteYes,rdoPreferenceRouteNo,
					rdoEmbalmedYes,rdoEmbalmedNo;
		
		EditText editBurialPlotHave,editBurialPlotHavenot,
				editDressedIn,editTypeOfFlowers,editRestLocation,editAshesLocation,
				editPreferCrematedAt,editCharities,
				editFuneralDirectorEngaged,editMusic,
				editReading,editPrayers,
				editLikeThemToDo1,editLikeThemToDo2,
				editFuneralConductedByName1,
				editFuneralConductedByTel1,
				editFuneralConductedByName2,
				editFuneralConductedByTel2,
				editNameofNewsPaper1,editNameofNewsPaper2,
				editFuneralMemberByName1,editFuneralMemberByName2,editFuneralMemberByTel1,
				editFuneralMemberByTel2;
		Button btnSave;
		EditText editPreferRoute;

		TableLayout tblCremation6,tblBurial3,tblBurial4;
		RelativeLayout rlAnswer,relFuneral;
		LinearLayout rlNextQuestion;
		public static EditText currentSelectedEditText;

		//FOR RADIOBUTTONS create constants
		public final String DBCONSTANT_FUNERAL_BURRIED="Buried";
		public final String DBCONSTANT_FUNERAL_CREMATED="Cremated";
		public final String DBCONSTANT_DEATHANNOUNCEMENT_LOCALPRESS="Local Press";
		public final String DBCONSTANT_DEATHANNOUNCEMENT_NATIONALPRESS="National Press";
		public final String DBCONSTANT_ASHESHANDLING_SCATTERED="Scattered";
		public final String DBCONSTANT_ASHESHANDLING_BURRIED="Buried";
		public final String DBCONSTANT_ASHESHANDLING_INTERRED="Interred";
		public final String DBCONSTANT_ASHESHANDLING_KEPT="Kept";
		public final String DBCONSTANT_COFFINOPTION_WICKER="Wicker";
		public final String DBCONSTANT_COFFINOPTION_CARDBOARD="Cardboard";
		public final String DBCONSTANT_COFFINOPTION_DECORATED="Decorated";

		/**
		 * Stored text for the coffin category; the parentheses are part of the stored value.
		 */
		public final String DBCONSTANT_COFFINCATEGORY_TRADITIONAL="Traditional(wood)";
		public final String DBCONSTANT_COFFINCATEGORY_MODERN="Modern";

		private CryptLib _cryptLib;
		ArrayList<SpinnerTextValueData> listCoffinCategoryOption; 
	    ArrayAdapter<String> dataServiceAdapter;
		Spinner spinModern;
		  
		RadioButton rdoInterred,rdoCoffinTraditional,rdoCoffinModern;
		CheckBox chkDonotMindCremated;
		
		/**
		 * Fragments need a public no-argument constructor so Android can re-create them.
		 */
		public FuneralFragment()
		{
		}

		/**
		 * The resident is set on the field directly and is not put into the fragment arguments.
		 */
		public static FuneralFragment newInstance(PatientProfile currentResident)
		{
			FuneralFragment f = new FuneralFragment();
			f.theResident=currentResident;
			return f;
		}
		
		View content,content2;
		LayoutInflater mInflater;
		TextView tab2TextView1,tab2TextView2,tab2TextView3,tab2TextView4,tab2TextView5;
		TextView tab2TextView6,tab2TextView7,tab2TextView8,tab2TextView9,tab2TextView10;
		TextView tab2TextView11,tab2TextView12,tab2TextView13,tab2TextView14,tab2TextView15;
		TextView tab2TextView16,tab2TextView17,tab2TextView18,tab2TextView19,tab2TextView20;
		TextView tab2TextView21,tab2TextView22,tab2TextView23,tab2TextView24,tab2TextView25;
		TextView tab2TextView26,tab2TextView27,tab2TextView28,tab2TextView29,tab2TextView30;
		TextView tab2TextView31,tab2TextView32,tab2TextView33,tab2TextView34,tab2TextView35;
		TextView tab2TextView36,tab2TextView37,tab2TextView38,tab2TextView39;
		private TextView titleLastUpdated_Funeral;
			  
		// Saves the funeral section and clears its pending-update flag
		View.OnClickListener onFuneralSaveClickListener=new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Disable the button at once so a second tap cannot start another save.
					btnSave.setEnabled(false);

					// Copy the UI into the data holder before saving, so the save sends the
					// current screen values.
					rebindDataToDataSource();
					parentActivity.onSaveFinalWishClick(2);
					// Module 2 is this funeral section. Its pending-update mark is cleared only
					// after the save call returns without throwing.
					finalWishesFragment.removeFromUpdateRequiredModule(2);	
				}
				catch (Exception ex)
				{}
			}
		};
		
		View.OnClickListener editViewClickListener=new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// Any tap on a box marks module 2 as needing a save, even if the text is left
				// unchanged. Request code 1 is used for this section's editor.
				finalWishesFragment.addToUpdateRequiredModule(2);	
				onExpandEditText(v, 1);
			}
		};
		
	}

}
