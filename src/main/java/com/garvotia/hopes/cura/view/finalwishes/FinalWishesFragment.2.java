package com.garvotia.hopes.cura.view.finalwishes;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

/**
 * Outer final wishes screen. WillFragment finds it by the tag "FinalWishesFragment" and reports
 * module 4 to it as needing an update or as saved.
 */
public class FinalWishesFragment extends MobiFragment {

	CryptLib _cryptLib;
	EditText editLivingWillWhere;
	EditText editLivingWillWho;
	EditText editPowerOfAttorneyWhere;
	EditText editPowerOfAttorneyWho;
	EditText editWillWhere;
	EditText editWillWho;
	CheckBox existanceofpowerofattorney_checkbox;
	ScrollView mainScrollView;
	FinalWishesActivity parentActivity;
	PatientProfile theResident;
	TextView titleLastUpdated_Will;

	/**
	 * Callback that hands a piece of text to a fragment so it can be written into one of its edit
	 * fields. WillFragment implements it.
	 */
	public static interface PassToFragment {
		void setTextToEditText(String receivedText);
	}
	/**
	 * Form for the will, the power of attorney and two living will sections, with six document
	 * slots. Each slot's ImageView holds its state as view tags: tag_filepath, tag_filename and
	 * tag_isserverurl.
	 */
	public static class WillFragment extends MobiFragment implements FinalWishesFragment.PassToFragment, WebServiceInterface {
		TextView titleLastUpdated_Will;
		ScrollView mainScrollView;
		RelativeLayout relFuneral, rlAnswer;
		LinearLayout rlNextQuestion;
		EditText editWillWhere;
		EditText editWillWho;
		EditText editPowerOfAttorneyWhere;
		EditText editPowerOfAttorneyWho;
		CheckBox existanceofpowerofattorney_checkbox;
		EditText editLivingWillWhere;
		EditText editLivingWillWho;
		EditText editLivingWillWhere2;
		EditText editLivingWillWho2;
		TextView lblDocumentFileName1, lblDocumentFileName2,lblDocumentFileName3, lblDocumentFileName4,lblDocumentFileName5, lblDocumentFileName6;
		ImageView ivSelectWillDocument1, ivSelectWillDocument2, ivSelectWillDocument3, ivSelectWillDocument4, ivSelectWillDocument5, ivSelectWillDocument6;
		CryptLib _cryptLib;
		PatientProfile theResident;
		Button btnSave;
		FinalWishesActivity parentActivity;
		RadioButton rdo_have, rdo_havenot;
		RadioGroup rdgRefuseTreatment1, rdgRefuseTreatment2;
		ImageView expand;
		RadioButton rdo_yes, rdo_no;
		TextView tab3TextView1, tab3TextView2;
		TextView titleLastUpdated_AfterFuneral;
		TextView titleLastUpdated_BodyDonation;
		TextView titleLastUpdated_Funeral;
		TextView titleLastUpdated_Resuscitation;
		TextView titleLastUpdated_SpecialRequest;
		View ltDocumentUpload3;
		FinalWishesFragment finalWishesFragment;
		LayoutInflater mInflater;

	    /**
	     * The resident is stored directly on the new instance rather than passed through
	     * arguments.
	     */
	    public static WillFragment newInstance(PatientProfile patient) {           
	    	WillFragment newFragment= new WillFragment();
			newFragment.theResident = patient;			
			return newFragment;
	    }
	    
		@Override
		public View onCreateView(final android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View fragment_final_wishs_will_view = inflater.inflate(R.layout.fragment_final_wishes_will_step1, relFuneral, false);
			
			// This lookup only succeeds if the outer fragment was added with the tag
			// "FinalWishesFragment". The save and edit listeners call it without a null check.
			finalWishesFragment = (FinalWishesFragment) getFragmentManager().findFragmentByTag("FinalWishesFragment");
			
			_cryptLib = CryptHelper.getCryptLibObj();
			
			parentActivity = (FinalWishesActivity)getActivity();
			
			mainScrollView = (ScrollView)fragment_final_wishs_will_view.findViewById(R.id.mainScrollView);
			
			titleLastUpdated_Will = (TextView)fragment_final_wishs_will_view.findViewById(R.id.titleLastUpdated);
	
			btnSave = (Button)fragment_final_wishs_will_view.findViewById(R.id.btnSave);
			btnSave.setOnClickListener(onSaveWillClickListener);
			
			editWillWhere = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editWillWhere);
			editWillWho = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editWillWho);
			editPowerOfAttorneyWhere = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editPowerOfAttorneyWhere);
			editPowerOfAttorneyWho = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editPowerOfAttorneyWho);
			existanceofpowerofattorney_checkbox = (CheckBox)fragment_final_wishs_will_view.findViewById(R.id.existanceofpowerofattorney_checkbox);
			editLivingWillWhere = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWhere);
			editLivingWillWho = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWho);
			ivSelectWillDocument1 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument1);
			lblDocumentFileName1 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName1);
			ivSelectWillDocument2 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument2);
			lblDocumentFileName2 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName2);
			editLivingWillWhere2 = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWhere2);
			editLivingWillWho2 = (EditText)fragment_final_wishs_will_view.findViewById(R.id.editLivingWillWho2);
			ivSelectWillDocument3 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument3);
			lblDocumentFileName3 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName3);
			ivSelectWillDocument4 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument4);
			lblDocumentFileName4 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName4);
			ivSelectWillDocument5 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument5);
			lblDocumentFileName5 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName5);
			ivSelectWillDocument6 = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.ivSelectWillDocument6);
			lblDocumentFileName6 = (TextView)fragment_final_wishs_will_view.findViewById(R.id.lblDocumentFileName6);
			tab3TextView1= (TextView)fragment_final_wishs_will_view.findViewById(R.id.tab3TextView1);
			tab3TextView2= (TextView)fragment_final_wishs_will_view.findViewById(R.id.tab3TextView2);
			rdgRefuseTreatment1 = (RadioGroup)fragment_final_wishs_will_view.findViewById(R.id.rdgRefuseTreatment1);
			rdgRefuseTreatment2 = (RadioGroup)fragment_final_wishs_will_view.findViewById(R.id.rdgRefuseTreatment2);		
			expand = (ImageView)fragment_final_wishs_will_view.findViewById(R.id.expand);
			ltDocumentUpload3= (View)fragment_final_wishs_will_view.findViewById(R.id.ltDocumentUpload3);
			rdo_have = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_have);
			rdo_havenot = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_havenot);
			rdo_yes = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_yes);
			rdo_no = (RadioButton)fragment_final_wishs_will_view.findViewById(R.id.rdo_no);
			
			expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The expand view's own tag holds the toggle state. Null means the third
					// upload block is hidden, "VISIBLE" means it is shown, and each click flips
					// between them.
					if(v.getTag() == null){
						v.setTag("VISIBLE");
						ltDocumentUpload3.setVisibility(View.VISIBLE);
			        }else {   
			        	v.setTag(null);
			        	ltDocumentUpload3.setVisibility(View.GONE);
			        }   
				}
			});
			
			editWillWhere.setOnClickListener(editViewClickListener);
			editWillWho.setOnClickListener(editViewClickListener);
			editPowerOfAttorneyWhere.setOnClickListener(editViewClickListener);
			editPowerOfAttorneyWho.setOnClickListener(editViewClickListener);
			editLivingWillWhere.setOnClickListener(editViewClickListener);
			editLivingWillWho.setOnClickListener(editViewClickListener);
			editLivingWillWhere2.setOnClickListener(editViewClickListener);
			editLivingWillWho2.setOnClickListener(editViewClickListener);	
			
			ivSelectWillDocument1.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument2.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument3.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument4.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument5.setOnClickListener(onWillAttachmenClickListener);
			ivSelectWillDocument6.setOnClickListener(onWillAttachmenClickListener);
		
			// Runs after every view lookup above, so all the fields it fills already exist.
			rebindFinalWish_Will();
			
			mInflater= inflater;
			
			// Must come after btnSave is assigned, because it only changes the button's
			// visibility.
			handlePermission();
		
			return fragment_final_wishs_will_view;
		}
		
		void handlePermission ()
		{		
			// INVISIBLE rather than GONE, so the button keeps its space in the layout when the
			// resident permission check fails.
			btnSave.setVisibility(View.VISIBLE);
			if(! PermissionHelper.ResidentMenuCanAdd("TABL_R_FINALWISHES_WILL"))
				btnSave.setVisibility(View.INVISIBLE);
		}
		
		View.OnLongClickListener onWillAttachmentLongPressListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				handleAttachmentLongPressListener(v);
				return true;
			}
		};
		
		/**
		 * A long press on a slot with an empty file path returns without showing a menu. "Remove"
		 * clears only the path tag and the label. tag_filename and tag_isserverurl keep their old
		 * values.
		 */
		void handleAttachmentLongPressListener(final View v)
		{
			if (v.getId() == R.id.ivSelectWillDocument1 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument1.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument2 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument2.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument3 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument3.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument4 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument4.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument5 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument5.getTag(R.string.tag_filepath)))
				return;
			if (v.getId() == R.id.ivSelectWillDocument6 &&  CommonFunctions.isNullOrEmpty(ivSelectWillDocument6.getTag(R.string.tag_filepath)))
				return;
			
			PopupMenu popup = new PopupMenu(getActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.menu_photo_remove) {
						v.setTag(R.string.tag_filepath,"");
						if (v.getId() == R.id.ivSelectWillDocument1)
							lblDocumentFileName1.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument2)
							lblDocumentFileName2.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument3)
							lblDocumentFileName3.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument4)
							lblDocumentFileName4.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument5)
							lblDocumentFileName5.setText("");
						else if (v.getId() == R.id.ivSelectWillDocument6)
							lblDocumentFileName6.setText("");
					}
					return true;
				}
			});
			popup.show();
		}
		
		private ArrayList<String> checkForDeletedDocument = new ArrayList<String>();
		
		View.OnClickListener onWillAttachmenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAttachWillDocument(v);
			}
		};

		void handleAttachWillDocument(View v)
		{
			try{
			// A slot with no tag yields whatever convertToString returns for null. Any exception
			// from parsing or previewing is dropped, so a bad path just shows nothing.
			String filepath  = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
				new MediaUtilFunctions().showDocPreview(Uri.parse(filepath), getActivity(), true, "");
			} catch(Exception ex){};
		}
		
		// Request codes 4 to 9 belong to will documents 1 to 6.
		public void handleDocumentFileChoose(int requestCode, String filepath)
		{
			// A newly chosen file gets tag_isserverurl "N". On save, that marks it as a local file
			// still to be uploaded. Request codes outside 4 to 9 change nothing.
			String filename = MediaUtilFunctions.getFileNameFromURLString(filepath, getActivity());
			if (requestCode == 4)
			{
				ivSelectWillDocument1.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument1.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument1.setTag(R.string.tag_filename, filename);
				lblDocumentFileName1.setText(filename);
			}
			else if (requestCode == 5)
			{
				ivSelectWillDocument2.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument2.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument2.setTag(R.string.tag_filename, filename);
				lblDocumentFileName2.setText(filename);
			}
			else if (requestCode == 6)
			{
				ivSelectWillDocument3.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument3.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument3.setTag(R.string.tag_filename, filename);
				lblDocumentFileName3.setText(filename);
			}
			else if (requestCode == 7)
			{
				ivSelectWillDocument4.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument4.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument4.setTag(R.string.tag_filename, filename);
				lblDocumentFileName4.setText(filename);
			}
			else if (requestCode == 8)
			{
				ivSelectWillDocument5.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument5.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument5.setTag(R.string.tag_filename, filename);
				lblDocumentFileName5.setText(filename);
			}
			else if (requestCode == 9)
			{
				ivSelectWillDocument6.setTag(R.string.tag_isserverurl, "N");
				ivSelectWillDocument6.setTag(R.string.tag_filepath, filepath);
				ivSelectWillDocument6.setTag(R.string.tag_filename, filename);
				lblDocumentFileName6.setText(filename);
			}
		}


		
		View.OnClickListener onSaveWillClickListener = new View.OnClickListener() { @Override
		public void onClick(View v) {
			try {
			    // Disabled before any work, so a repeated tap cannot start a second save.
			    btnSave.setEnabled(false);
				// The form is copied into the data source before the activity saves module 4, so
				// the save sees the current entries.
				rebindDataToDataSource();
				parentActivity.onSaveFinalWishClick(4);
			    // Clears the pending flag for module 4. Any later tap on an edit field sets it
			    // again.
			    finalWishesFragment.removeFromUpdateRequiredModule(4);

				// The uploads read activity data and tags from this fragment's views, so they run
				// only while the fragment is attached.
				if (isAdded()) 
				{				
					// A slot is uploaded only when the saved data reports a document for it and
					// its server flag reads as false. A file that came from the server is not sent
					// again, and one chosen here ("N") is. Every exception in this handler is
					// dropped, so a failed upload leaves the remaining slots unsent.
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument1() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("FINALWISHWILLDOCUMENT1",CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument1.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument2() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("FINALWISHWILLDOCUMENT2",CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument2.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument3() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_isserverurl))))
					{
						// Slots 1 and 2 go under will keys. Slots 3 to 6 go under living power of
						// attorney keys, two documents for each of two sets. Slot 3 pairs with
						// "1DOCUMENT1" and slot 6 with "2DOCUMENT2".
						uploadWillDocument("LIVINGPOWEROFATTORNEY1DOCUMENT1",CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument3.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument4() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY1DOCUMENT2",CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument4.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument5() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY2DOCUMENT1",CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument5.getTag(R.string.tag_filename)));
					}
					
					if (parentActivity.finalWishData != null && parentActivity.finalWishData.GetWillHasDocument6() 
							&& CommonFunctions.isFalse(CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_isserverurl))))
					{
						uploadWillDocument("LIVINGPOWEROFATTORNEY2DOCUMENT2",CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filepath))
							, CommonFunctions.convertToString(ivSelectWillDocument6.getTag(R.string.tag_filename)));
					}
				}
			} catch (Exception e) {} } };


		View.OnClickListener editViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any tap on a text field marks the will module (4) as needing an update before
				// the field is expanded for editing.
				finalWishesFragment.addToUpdateRequiredModule(4);
				onExpandEditText(view,1);
			}
		};

	}

}
