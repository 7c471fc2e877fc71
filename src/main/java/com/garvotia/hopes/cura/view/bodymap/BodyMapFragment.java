/*
 * Shows a patient's injury or pain spots as buttons placed over a front or back body outline, and
 * turns taps on the outline into new spot records. The spot list is fetched from the web service
 * under request code 34; the response is parsed asynchronously into onJSONParse, which stores the
 * list and calls bindBodyMapImage. bindBodyMapImage clears the old buttons, sets the gendered
 * background and adds a button for each item on the checked side. Deletes go out under code 37 and
 * are followed by a fresh load, so the layout is always rebuilt from the server list. The hosting
 * activity must implement both listener interfaces, because taps and button touches are passed to
 * it.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestDeletePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BodyMapFragment extends MobiFragment implements JSONWebServiceInterface {
	public static String TAG = "BodyMapFragement";
	/**
	 * Public static point shared by every instance; nothing in this class reads or writes it.
	 */
	public static PointF mid = new PointF();
	public static interface OnBodyMapLongPressListener{
		void onBodyMapLongPress(String tag , BodyMapItem data );
	}
	public static interface OnBodyMapButtonTouchListener{
		void onBodyMapButtonTouch(String tag , BodyMapItem data );
	}
	
	PatientProfile theResident;
	ProgressDialog progressDialog;
	/**
	 * The last loaded spots; createBodyFront and createBodyBack filter this list, and a code 34
	 * parse replaces it whole.
	 */
	ArrayList<BodyMapItem> arlPatientBodyMap = new ArrayList<BodyMapItem>();
	
	ImageView imgBack = null;
	float    touchX = 0, touchY = 0;
	float oldDist;
	Intent faceActivity	= null;
	Intent chestActivity = null;
	Intent adomenActivity =  null;
	Intent rightArmActivity = null;
	Intent leftArmActivity = null;
	Intent maleReproductiveActivity = null;
	Intent upperLegActivity = null;
	Intent kneeActivity = null;
	Intent lowerLegActivity = null;
	Intent footActivity = null;
	Bitmap bm = null;
	Dialog dialog = null;
	Ball redBall = null;
	PointF start = new PointF();
	OnBodyMapLongPressListener mBodyMapLongPressListener;
	OnBodyMapButtonTouchListener mBodyMapButtonTouchListener;
	int bodyFlag = 0; 			//Value: 0 for Front, 1 for Back
	final  int NONE = 0;
	final  int LONG_PRESS = 1;
	final  int GO_ANOTHER_ACTIVITY = 2;
	int mode = NONE;
	final  int BUTTON_NONE = 0;
	final  int BUTTON_LONG_PRESS = 1;
	int button_mode = BUTTON_NONE;
	

	
    View thisFragmentView;
    RelativeLayout bodyMaptLayout;
    ImageView vwBodyMapPlaceHoder;
    TextView lnkBedSoreTurning;
    ProgressBar progressBar;
    VerticalScrollView svContainer;
    RadioButton rdoFront;
    RadioButton rdoBack;
    RadioGroup rdoGroup; 
    RadioGroup rg =null;
    /**
     * Cache filled once by getBodyMapDensity, so the scale factors stay the same for the
     * fragment's lifetime.
     */
    Map<String, Float> densityMapObject=null;
    
	@Override
	public void onAttach(Activity activity) {
		// Casts the activity to both interfaces; if either is missing, the ClassCastException is
		// rethrown with the activity's name in the message.
		super.onAttach(activity);
		try {
			
			mBodyMapLongPressListener = (OnBodyMapLongPressListener) activity;
			mBodyMapButtonTouchListener = (OnBodyMapButtonTouchListener) activity; 
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bodymap, container, false);
        this.setHasOptionsMenu(true);
        // Locks the screen to portrait, so stored positions are always read against the same
        // orientation of the outline.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
        svContainer = (VerticalScrollView) rootView.findViewById(R.id.svContainer);
        rdoFront = (RadioButton) rootView.findViewById(R.id.rdo_front);
        rdoBack = (RadioButton) rootView.findViewById(R.id.rdo_back);
        rdoGroup=(RadioGroup) rootView.findViewById(R.id.rdoGroup);
        lnkBedSoreTurning = (TextView) rootView.findViewById(R.id.lnkBedSoreTurning);
        SpannableString content = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.btnBedSoreTurning_Text));
        lnkBedSoreTurning.setText(content);
        // The radio group is checked before its change listener is attached, so this does not
        // trigger a bind; the explicit bindBodyMapImage call further down draws the first image.
        if(bodyFlag == 0) {
            rdoGroup.check(R.id.rdo_front);
        }
        else if(bodyFlag == 1){
           rdoGroup.check(R.id.rdo_back);
        }
        bodyMaptLayout = (RelativeLayout) rootView.findViewById(R.id.bodyMaptLayout);
        vwBodyMapPlaceHoder = (ImageView) rootView.findViewById(R.id.vwBodyMapPlaceHoder);
        
    	attachBodyMapTouch();
        
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switching between front and back rebuilds the whole layout from
                // arlPatientBodyMap without calling the server again.
                bindBodyMapImage();

            }

        });
        lnkBedSoreTurning.setOnClickListener(soreturningListener);
        
        bindBodyMapImage();
        thisFragmentView = rootView;
        // Passes false for the first load, while refreshMenuClicked and the post-delete reload
        // pass true.
        wsLoadPatientBody(false);
       handlePermission();
        return rootView; 
        
    }
    
    public BodyMapFragment() {
    }

    /**
     * Starts on the front view (bodyFlag 0); the other constructor lets the caller pick 1 for the
     * back. Both keep their values in the fragment's arguments, which onCreate reads back, so a
     * fragment the system builds again has them too.
     */
    public BodyMapFragment(PatientProfile theResident) {
		this(theResident, 0);
	}

	public BodyMapFragment(PatientProfile theResident, int bodyFlag) {
		super();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putInt("bodyFlag", bodyFlag);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		bodyFlag = getArguments().getInt("bodyFlag");
	}
	void handlePermission(){
		// Shows the link first, then hides it when the permission check fails; INVISIBLE keeps its
		// space in the layout.
		lnkBedSoreTurning.setVisibility(View.VISIBLE);
		if(!PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")){
			lnkBedSoreTurning.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Gives the factors that convert between stored spot coordinates and pixels: X is the screen
	 * density minus 0.20 and Y is the density itself. For example, density 2.0 gives X 1.8 and Y
	 * 2.0. If the resource lookup throws, fixed values of 0.20 and 0.00 are cached instead.
	 */
	public Map<String, Float> getBodyMapDensity( ){
		if(densityMapObject != null) return densityMapObject;
		densityMapObject = new HashMap<String, Float>();
		float densityX;
		float densityY;
		try {
			double density = getResources().getDisplayMetrics().density;
			densityX=(float)(density-0.20); 
			densityY=(float)(density-0.0);
			densityMapObject.put("X", densityX);
        	densityMapObject.put("Y", densityY);
    	}catch(Exception e1){
    		densityMapObject.put("X", (float)0.20);
        	densityMapObject.put("Y", (float)0.00);
			
    	}
		return densityMapObject;
	}
	
    void refreshMenuClicked(){
    	wsLoadPatientBody(true);
    }
    OnClickListener soreturningListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(theResident == null) return;
			
			// Looks up the dialog by its tag, so a second tap while it is showing does not open
			// another copy.
			BedSoreTurningDialog dialog= (BedSoreTurningDialog) getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
			if(dialog != null && dialog.isVisible()){
				return;
			}

			BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo()).show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
		}
	};

	/**
	 * Adds one button only when the position has exactly three comma-separated parts; otherwise
	 * the item is skipped without a message. Only the first two parts are used. Each is multiplied
	 * by its density factor, and 15 is subtracted to move the button back from the point. For
	 * example, "100,50,5" at density 2.0 gives a left margin of 100*1.8-15=165 and a top margin of
	 * 50*2.0-15=85.
	 */
	public void createImage(final BodyMapItem data){
		
		String position=data.getPosition();
		if(position != null) {
		    String[] tmpArr = position.split(",");
		    if(tmpArr != null && tmpArr.length == 3) {

		    	final Button btnPainScore = new Button(getActivity());
				RelativeLayout.LayoutParams rl= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				float xPos = CommonFunctions.getFloatValue(tmpArr[0]);
				float yPos = CommonFunctions.getFloatValue(tmpArr[1]);
				Map<String, Float> densityMapObject = getBodyMapDensity();
				float densityX = densityMapObject.get("X");
				float densityY = densityMapObject.get("Y");
						
				rl.leftMargin = (int) (xPos*densityX)-15;
		    	rl.topMargin =  (int) (yPos*densityY)-15;
				btnPainScore.setLayoutParams(rl);
		    	btnPainScore.setText(data.getPainScore()+data.getInjuryIndicatorScore() );
				btnPainScore.setBackgroundResource(R.drawable.wounddressingspot_shape);
				bodyMaptLayout.addView(btnPainScore, rl);
			   	btnPainScore.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.confirmtitle);
						builder.setMessage(R.string.confirmmessage_delete)
						.setCancelable(true)
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						})
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The button is removed at once, before the server replies; on
								// failure, the code 37 paths call bindBodyMapImage, which rebuilds
								// the buttons from the unchanged list.
								bodyMaptLayout.removeView(btnPainScore);
						    	JSONWebService.doDeletePatientBodyMap(37, BodyMapFragment.this, new RequestDeletePatientBodyMap(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), String.valueOf(data.getPatientBodyMapID())));
							}
						});
						AlertDialog alert = builder.create();
						alert.show();

						return true;
					}
				});


			   	btnPainScore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// A short tap passes the existing item to the activity with the same tag
						// that a tap on the outline uses, so the activity handles both.
						mBodyMapButtonTouchListener.onBodyMapButtonTouch("Body Map History", data);
					}
				});

		
		    }
		}
	
	}
	void attachBodyMapTouch(){
		vwBodyMapPlaceHoder.setOnTouchListener(new OnTouchListener() {
		     @Override
		     public boolean onTouch(View view, MotionEvent event) {
		         // Only ACTION_DOWN creates an item, but the listener returns true for every
		         // event, so the image consumes the whole gesture.
		         switch (event.getAction()) {
		             case MotionEvent.ACTION_DOWN:
		            	 
		                 float x = event.getX();
		                    float y = event.getY();
		                   
		                    Map<String, Float> densityMapObject = getBodyMapDensity();
		                    float densityX = densityMapObject.get("X");
		                	float densityY = densityMapObject.get("Y");
		                	
		                   	// Divides by the same factors that createImage multiplies by, turning
		                   	// pixels into stored units: a touch at x 180 with density 2.0 stores
		                   	// 180/1.8=100.
		                   	String xVal = CommonFunctions.truncateDecimalPoint(x/densityX);
		                   	String yVal = CommonFunctions.truncateDecimalPoint(y/densityY);
		                   	
		                   final BodyMapItem data = new BodyMapItem();
		                   // The fixed third field gives the string three parts, as createImage
		                   // needs before it will draw the spot.
		                   data.setPosition(xVal+","+yVal+",5");
		                   

		                   int id =rdoGroup.getCheckedRadioButtonId();
		                   
		                
		                   // If neither radio button is checked, isFront stays unset on the new
		                   // item.
		                   switch (id){
		                   case R.id.rdo_front:
		                   data.setIsFront("Y");
		                   break;
		                   case R.id.rdo_back: 
		                   data.setIsFront("N");
		                       break;
		              
		                   }
		                   mBodyMapButtonTouchListener.onBodyMapButtonTouch("Body Map History", data);
		                 break;
		         }
		         return true;
		     }
		 });
	}
	/**
	 * Clears the buttons before drawing, so calling this again after a reload, a delete or a side
	 * switch does not stack duplicate buttons.
	 */
	void bindBodyMapImage(){
		clearHotSpot();

		int id =rdoGroup.getCheckedRadioButtonId();
		switch (id){
			case R.id.rdo_front:
				// Gender is trimmed and compared without case; a null value or one that is neither
				// Male nor Female falls back to the male outline.
				if(theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Male")){
					 bodyMaptLayout.setBackground(getResources().getDrawable(R.drawable.bodymap_male_front));
				}
				else if(theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")){
					 bodyMaptLayout.setBackground(getResources().getDrawable(R.drawable.bodymap_female_front));
				}
				else{
					bodyMaptLayout.setBackground(getResources().getDrawable(R.drawable.bodymap_male_front));
				}
	            createBodyFront();
	            break;
				
			case R.id.rdo_back:
				if(theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Male")){
					 bodyMaptLayout.setBackground(getResources().getDrawable(R.drawable.bodymap_male_back));
				}
				else if(theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")){
					 bodyMaptLayout.setBackground(getResources().getDrawable(R.drawable.bodymap_female_back));
				}
				else{
			
					 bodyMaptLayout.setBackground(getResources().getDrawable(R.drawable.bodymap_male_back));
				}
	            createBodyBack();
				break;
		}
	}
    
	private void wsLoadPatientBody(boolean toGetVitalsList){   	
    	showProgress();
    	
    	// The query covers everything from 120 years ago up to one day ahead, so in practice it
    	// returns the resident's full history, including entries stamped later today.
    	Calendar from = Calendar.getInstance();
    	int tmp = 120;
    	int yr = from.get(Calendar.YEAR);
		yr = yr-tmp;
		from.set(Calendar.YEAR, yr);
		
		String fromDateTime = CommonUtils.converClienttoServer(from);
		
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DAY_OF_MONTH, 1);
		String toDateTime = CommonUtils.converClienttoServer(to);
		
		
    	// Code 34 is the request code that onJSONResponse and onJSONParse match on to route this
    	// reply.
    	JSONWebService.doGetPatientBodyMap(34, this,
				new RequestGetPatientBodyMap(getActivity(), theResident.getPatientReferenceNo(), fromDateTime, toDateTime, SharedPreferenceUtils.getTokenId(getActivity()) ), toGetVitalsList);
	}
	
	
    public void createBodyFront(){
		
		if(arlPatientBodyMap != null && arlPatientBodyMap.size() > 0) {
			for(BodyMapItem item :arlPatientBodyMap) {
				// An item counts as front only when isFront, trimmed and compared without case, is
				// "Y"; createBodyBack takes every other value, so each item is drawn on exactly
				// one side.
				if(item.getIsFront().trim().equalsIgnoreCase("Y")) {
					createImage(item);
				}
			}
		}
		
	}
	public void createBodyBack(){
		if(arlPatientBodyMap != null && arlPatientBodyMap.size() > 0) {
			for(BodyMapItem item :arlPatientBodyMap) {
				if(!item.getIsFront().trim().equalsIgnoreCase("Y")) {
					createImage(item);
				}
			}
		}
		
		
	}
	/**
	 * Removes one Button per pass and then starts a new scan, because removing a child shifts the
	 * indexes of the ones after it. The loop ends when a full pass finds no Button, so children
	 * that are not buttons stay in the layout.
	 */
	void clearHotSpot(){
		boolean loop = false;
    	while(loop == false){
    		int childCount = bodyMaptLayout.getChildCount();
	    	int i = 0;
	    	for(i=0; i<childCount;i++){
	    		View v = bodyMaptLayout.getChildAt(i);
	    		if(v instanceof Button){
	    			bodyMaptLayout.removeView(v);
	    			break;
	    		}
	    	}
	    	if(i == childCount) loop = true;
    	}
    }
	
	void showProgress(){
		showProgressIndicator();
	}
	
	void hideProgress(){
		hideProgressIndicator();
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String rawJsonResponse, int requestCode) {
		// Replies that arrive after the fragment is detached are dropped, because the views and
		// getActivity would no longer be usable.
		if(!isAdded()) return;
		if(responseStatus == null || !responseStatus.isSuccess()){
			hideProgress();
			// After a failed delete, rebinding restores the button that was removed
			// optimistically.
			if(requestCode == 37) bindBodyMapImage();
			return;
		}
		if(requestCode == 34) {
        	ParserGetBodyMap parserGetBodyMap = new ParserGetBodyMap( rawJsonResponse,  requestCode, responseStatus, this);
        	// Parsing runs asynchronously and reports back through onJSONParse, where the list is
        	// replaced and the progress indicator is hidden.
        	parserGetBodyMap.execute();
        	// Saves the raw reply for this resident through the cache helper.
        	WebServiceCacheSaveHelper.save_JSON(responseStatus, rawJsonResponse, requestCode, theResident, "", false);
	    }
		else  if(requestCode == 37) {
        	// A successful delete reloads the list from the server instead of editing
        	// arlPatientBodyMap locally.
        	wsLoadPatientBody(true);
	    }
	}

	@Override
	public void onJSONParse(int requestCode, Response parsedResponseObj) {
		if(!isAdded()) return;
		if(parsedResponseObj != null) { 
	    	switch (requestCode) {
		    case 34: 
	    		ResponseGetBodyMap lr1 = (ResponseGetBodyMap)parsedResponseObj;
	    		arlPatientBodyMap = lr1.getItem().getResult();
	    		bindBodyMapImage();
		    	break;
		    }
	    }
	   // Hidden whether or not parsing produced an object, so the progress indicator started in
	   // wsLoadPatientBody does not stay on screen.
	   hideProgress();
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if(!isAdded()) return;
		hideProgress();
		// Matches the failure path in onJSONResponse: a code 37 error redraws the spot that the
		// long-press handler had already removed.
		if(requestCode == 37) bindBodyMapImage();
	}

}
