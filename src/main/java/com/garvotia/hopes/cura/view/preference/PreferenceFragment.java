/*
 * Displays a resident's dietary and allergy preferences fetched from a SOAP web service. loadData
 * shows progress and requests record type 8. onResponse hands the SoapObject to
 * ParserGetPatientPreferenceRecord and caches the raw response. The parser calls back onParse,
 * which hides progress and passes the preference map to displayData. displayData fills the labels,
 * looks up food and drink framework names, ratings and colours in the local master lookup
 * database, and rebuilds one row per drink preference. animateScrollView and moveScrollView drive
 * a timed horizontal scroll of the drink preference area.
 */
package com.garvotia.hopes.cura.view.preference;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetPatientPreferenceRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientPreferenceRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientPreferenceRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class PreferenceFragment extends MobiFragment implements WebServiceInterface {
	public static final String TAG = PreferenceFragment.class.getSimpleName();

	PatientProfile theResident;

	LinearLayout lltDrinksPrefValueContainer, lltDataDrinkPreferenceContainer;
	HorizontalScrollView svhDrinksPref;
	TextView lblAllergy, lblSpecialDiet, lblFoodConsistency, lblDrinkConsistency;
	TextView lblBreakFastPreference, lblLikes, lblDislikes, foodFrameWork, drinkFrameWork;
	TextView foodColor, drinkColor, preferred_eatingenv_textview, cultural_requirement_textview, diettype_text_view, meal_portionsize_text_view;

	public static PreferenceFragment newInstance(PatientProfile patientProfile) {
		PreferenceFragment fragment = new PreferenceFragment();
		// Stored on the field rather than in arguments, so a fragment recreated through the
		// default constructor has a null resident and loadData then requests nothing.
		fragment.theResident = patientProfile;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View view = inflator.inflate(R.layout.fragment_preference, container, false);
		svhDrinksPref = (HorizontalScrollView) view.findViewById(R.id.svhDrinksPref);

		lblAllergy = (TextView) view.findViewById(R.id.lblAllergy);
		lblSpecialDiet = (TextView) view.findViewById(R.id.lblSpecialDiet);
		lblFoodConsistency = (TextView) view.findViewById(R.id.lblFoodConsistency);
		lblDrinkConsistency = (TextView) view.findViewById(R.id.lblDrinkConsistency);
		lblBreakFastPreference = (TextView) view.findViewById(R.id.lblBreakFastPreference);
		lblLikes = (TextView) view.findViewById(R.id.lblLikes);
		lblDislikes = (TextView) view.findViewById(R.id.lblDislikes);
		foodFrameWork = (TextView) view.findViewById(R.id.foodFrameWork);
		drinkFrameWork = (TextView) view.findViewById(R.id.drinkFrameWork);
		foodColor = (TextView) view.findViewById(R.id.foodColor);
		drinkColor = (TextView) view.findViewById(R.id.drinkColor);
		lltDrinksPrefValueContainer = (LinearLayout) view.findViewById(R.id.lltDrinksPrefValueContainer);
		lltDataDrinkPreferenceContainer = (LinearLayout) view.findViewById(R.id.lltDataDrinkPreferenceContainer);

		preferred_eatingenv_textview = (TextView) view.findViewById(R.id.preferred_eatingenv_textview);
		cultural_requirement_textview = (TextView) view.findViewById(R.id.cultural_requirement_textview);
		diettype_text_view = (TextView) view.findViewById(R.id.diettype_text_view);
		meal_portionsize_text_view = (TextView) view.findViewById(R.id.meal_portionsize_text_view);

		// Each view creation starts a non-forced load, so returning to this fragment re-requests
		// the record.
		loadData(false);
		return view;
	}

	public void refreshMenuClicked() {
		loadData(true);
	}

	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			loadData(false);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}

	}

	/**
	 * The flag passes straight to WebService.doGetPatientPreferenceRecord; only refreshMenuClicked
	 * passes true. Type 8 must match the checks in onResponse and onParse.
	 */
	void loadData(boolean forceFetchNew) {
		if (theResident != null) {
			showProgressIndicator();
			WebService.doGetPatientPreferenceRecord(8, this, new RequestGetPatientPreferenceRecord(getActivity(), theResident.getPatientReferenceNo()), forceFetchNew);
		}
	}

	/**
	 * Work is split into two try blocks. An exception in the first, such as a non-String framework
	 * id or a bad colour code, stops the remaining label updates, but the drink table block still
	 * runs.
	 */
	private void displayData(HashMap<String, Object> hashMap) {
		try {
			String patientAllergy = CommonFunctions.convertToString(hashMap.get("PatientAllergy"));
			String specialDiet = CommonFunctions.convertToString(hashMap.get("SpecialDiet"));
			String foodConsistency = CommonFunctions.convertToString(hashMap.get("FoodConsistency"));
			String otherFoodConsistency = CommonFunctions.convertToString(hashMap.get("OtherFoodConsistency"));
			int foodFrameWorkId = CommonFunctions.convertToInteger((String) hashMap.get("FoodFrameworkId"));
			int drinkFrameWorkId = CommonFunctions.convertToInteger((String) hashMap.get("DrinkFrameworkId"));

			// The custom consistency comes first, then the standard one. For example, "Soft" and
			// "Minced" give "Soft,Minced". Only "Soft" gives "Soft,", and the trailing comma is
			// trimmed further down.
			StringBuilder sb = new StringBuilder();
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(otherFoodConsistency)) {
				sb.append(otherFoodConsistency).append(",");
			}
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(foodConsistency)) {
				sb.append(foodConsistency);
			}
			String drinkConsistency = CommonFunctions.convertToString(hashMap.get("DrinkConsistency"));
			String breakFastPreference = CommonFunctions.convertToString(hashMap.get("BreakFastPreference"));
			String likes = CommonFunctions.convertToString(hashMap.get("PatientLikes"));
			String dislikes = CommonFunctions.convertToString(hashMap.get("PatientDislikes"));

			String DietType = CommonFunctions.convertToString(hashMap.get("DietType"));
			String PortionSizes = CommonFunctions.convertToString(hashMap.get("PortionSizes"));
			String CulturalRequirements = CommonFunctions.convertToString(hashMap.get("CulturalRequirements"));
			String PreferredEatingEnvironment = CommonFunctions.convertToString(hashMap.get("PreferredEatingEnvironment"));

			String DrugAllergies = CommonFunctions.convertToString(hashMap.get("DrugAllergies"));
			String FoodAllergies = CommonFunctions.convertToString(hashMap.get("FoodAllergies"));
			String ADRAllergies = CommonFunctions.convertToString(hashMap.get("ADRAllergies"));
			String OtherAllergies = CommonFunctions.convertToString(hashMap.get("OtherAllergies"));

			// Empty categories get fixed placeholder text so every bold heading below has a body
			// line.
			if (Strings.isEmptyOrWhitespace(DrugAllergies)) DrugAllergies = "No drug allergies recorded";
			if (Strings.isEmptyOrWhitespace(FoodAllergies)) FoodAllergies = "No food allergies recorded";
			if (Strings.isEmptyOrWhitespace(ADRAllergies)) ADRAllergies = "No ADR allergies recordedd";
			if (Strings.isEmptyOrWhitespace(OtherAllergies)) OtherAllergies = "Not known";

			// Bold headings and line breaks are rendered by Html.fromHtml into one label.
			String allergy_string = "<b>Drug Allergies</b>" + "<br>" + DrugAllergies + "<br>"
					+ "<b>ADR Allergies</b>" + "<br>" + ADRAllergies + "<br>"
					+ "<b>Food Allergies</b>" + "<br>" + FoodAllergies + "<br>"
					+ "<b>Other Allergies</b>" + "<br>" + OtherAllergies;
			lblAllergy.setText(Html.fromHtml(allergy_string));
			lblSpecialDiet.setText(specialDiet);
			String foodconsistency = sb.toString();
			if (sb.toString().endsWith(",")) {
				foodconsistency = foodconsistency.substring(0, foodconsistency.length() - 1);
			}
			lblFoodConsistency.setText(foodconsistency);
			lblDrinkConsistency.setText(drinkConsistency);
			lblBreakFastPreference.setText(breakFastPreference);
			lblLikes.setText(likes);
			lblDislikes.setText(dislikes);

			preferred_eatingenv_textview.setText(PreferredEatingEnvironment);
			cultural_requirement_textview.setText(CulturalRequirements);
			diettype_text_view.setText(DietType);
			meal_portionsize_text_view.setText(PortionSizes);

			MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());

			// Non-positive ids skip the lookup, so the framework label and colour keep whatever
			// they showed before. For example, a lookup with name "Level" and Rating 3 shows
			// "Level (3) ".
			if (foodFrameWorkId > 0) {
				MasterLookup masterLookup = masterLookupSQLiteHelper.getSelectedFoodFrameWork(foodFrameWorkId);
				if (masterLookup != null) {
					String foodFrameWorkAndRating = CommonUtils.convertString(masterLookup.getMasterLookupName()) + " " + "(" + masterLookup.Rating + ") ";
					foodFrameWork.setText(foodFrameWorkAndRating);
					// Color.parseColor throws IllegalArgumentException for a ColorCode it cannot
					// parse; the surrounding catch handles it.
					foodColor.setBackgroundColor(Color.parseColor(masterLookup.ColorCode));
				}
			}
			if (drinkFrameWorkId > 0) {
				MasterLookup drinkLookup = masterLookupSQLiteHelper.getSelectedDrinkFrameWork(drinkFrameWorkId);
				if (drinkLookup != null) {
					String drinkFrameWorkAndRating = CommonUtils.convertString(drinkLookup.getMasterLookupName()) + " " + "(" + drinkLookup.Rating + ") ";
					drinkFrameWork.setText(drinkFrameWorkAndRating);
					drinkColor.setBackgroundColor(Color.parseColor(drinkLookup.ColorCode));
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		// To add dynamic data
		try {
			// Cleared first so repeated loads do not stack duplicate rows.
			lltDrinksPrefValueContainer.removeAllViews();
			// The unchecked cast expects the parser to store a list of string maps under this key.
			ArrayList<HashMap<String, String>> listDrinkPrefernce = (ArrayList<HashMap<String, String>>) hashMap.get("PatientDrinkPreferences");
			// An absent or empty list hides the whole drink preference section.
			if (listDrinkPrefernce != null && listDrinkPrefernce.size() > 0) {
				lltDataDrinkPreferenceContainer.setVisibility(View.VISIBLE);
				Iterator<HashMap<String, String>> iterator = listDrinkPrefernce.iterator();
				while (iterator.hasNext()) {
					HashMap<String, String> data = iterator.next();
					loadDrinkPreferenceValueList(data);
				}
			} else {
				lltDataDrinkPreferenceContainer.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Builds one table row per drink preference and appends it to the container. The layout's root
	 * must be a LinearLayout for the cast when it is added.
	 */
	private void loadDrinkPreferenceValueList(HashMap<String, String> data) {
		String name = CommonFunctions.convertToString(data.get("DrinkName"));
		String withMilk = CommonFunctions.convertToString(data.get("WithMilk"));
		String quantity = CommonFunctions.convertToString(data.get("Quantity"));
		String sugerSweetener = CommonFunctions.convertToString(data.get("SugerSweetener"));
		String additionalRemarks = CommonFunctions.convertToString(data.get("AdditionalRemarks"));
		View view = View.inflate(getActivity(), R.layout.table_drinkpreference, null);
		TextView lblDrinkName = (TextView) view.findViewById(R.id.lblDrinkName);
		TextView lblWithMilk = (TextView) view.findViewById(R.id.lblWithMilk);
		TextView lblSugarSweetner = (TextView) view.findViewById(R.id.lblSugarSweetner);
		TextView lblQuantity = (TextView) view.findViewById(R.id.lblQuantity);
		TextView lblAdditionalRemarks = (TextView) view.findViewById(R.id.lblAdditionalRemarks);
		lblDrinkName.setText(name);
		lblWithMilk.setText(withMilk);
		lblSugarSweetner.setText(sugerSweetener);
		lblQuantity.setText(quantity);
		lblAdditionalRemarks.setText(additionalRemarks);
		lltDrinksPrefValueContainer.addView((LinearLayout) view);
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive responsePrimitive, String jsonResponse, int webServiceType) {
		if (!isAdded()) return;
		if (8 == webServiceType) {
			if (response != null) {
				// The parser reports back through onParse on this fragment. The raw JSON is cached
				// with the resident so later non-forced loads can use it.
				new ParserGetPatientPreferenceRecord(response, webServiceType, this).execute();
				WebServiceCacheSaveHelper.save_SOAP(webServiceType, responseStatus, jsonResponse, theResident, "", false);
			}
		}
	}

	@Override
	public void onParse(int webServiceType, Response response) {
		if (!isAdded()) return;
		if (8 == webServiceType) {
			// Progress is hidden before the null checks, so it clears even when no preference map
			// came back.
			hideProgressIndicator();
			ResponseGetPatientPreferenceRecord responseData = (ResponseGetPatientPreferenceRecord) response;
			if (responseData != null && responseData.getMapPreference() != null) {
				displayData(responseData.getMapPreference());
			}

		}
	}

	@Override
	public void onError(int webServiceType, MobiException ex) {
		if (!isAdded()) return;
		// Hidden for any web-service type, since the error carries no type filter.
		hideProgressIndicator();
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), ex);
	}

	/**
	 * The first argument is passed to CountDownTimer as its total duration in milliseconds, and
	 * each tick moves the scroll position for the time left.
	 */
	public void animateScrollView(long seconds, final long tickTimeInMilli) {
		new CountDownTimer(seconds, tickTimeInMilli) {

			public void onTick(long millisUntilFinished) {
				moveScrollView(seconds, millisUntilFinished);
			}

			public void onFinish() {

			}
		}.start();
	}

	/**
	 * The offset falls linearly from the view's width to 0. For example, with 5000 ms total, a
	 * width of 1000 and 2000 ms elapsed: 1000 - 1000*2000/5000 = 600. Offsets below 10 snap to 0.
	 */
	public void moveScrollView(long totalScrollTime, long millisUntilFinished) {

		// Get deltaX
		long elapsedTime = totalScrollTime - millisUntilFinished;
		long totalWidth = svhDrinksPref.getWidth();

		// scrollTo needs an int
		int deltaX = (int) (totalWidth - (totalWidth * elapsedTime) / totalScrollTime);
		if (deltaX < 10) deltaX = 0;
		svhDrinksPref.scrollTo(deltaX, 0);

	}
}
