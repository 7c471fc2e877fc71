/*
 * Loads the ingredient options for a resident's menu orders from a web service, shows them in an
 * expandable list, and posts the user's selections back. onCreateDialog builds the view and calls
 * loadData. The GET response fills arrData and binds it to FoodMenuOptionsSelectionAdapter. The
 * positive button runs saveData, which turns the adapter's edited items into arrSaveData and sends
 * them as JSON. On a successful save, the static listener receives that same list and the dialog
 * closes. Both requests come back through onJSONResponse and are told apart by their request
 * codes.
 */
package com.garvotia.hopes.cura.view.calendar;

import static com.garvotia.cura.common.CommonFunctions.convertToString;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.cura.common.CommonFunctions.trimEnd;
import static com.garvotia.cura.common.CommonUIFunctions.expandGroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.DataContractFoodMenuOptionList;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.DataContractFoodMenuOptionSaveList;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.DataContractFoodMenuOptions;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.SDMOptionsForMealGet;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.SDMOptionsForMealGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.SDMOptionsForMealSave;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class Dialog_FoodMenuOptionSelection extends DialogFragment implements JSONWebServiceInterface{

	public static final String TAG = "Dialog_FoodMenuOptionSelection";
	/**
	 * Static, so each newInstance call replaces the listener for every instance, and it is not
	 * kept in the arguments Bundle.
	 */
	private static IDialog_FoodMenuOptionSelection _listener;

	AlertDialog alertDialog;
	ProgressBar progressBar;
	ExpandableListView expList;
	Button positiveButton = null;
	Button negativeButton = null;

	String residentRefNo;
	String menuOrderIDs;
	ArrayList<DataContractFoodMenuOptions> arrData;
	FoodMenuOptionsSelectionAdapter adapterData;
	/**
	 * Rebuilt by each saveData call and then handed to the listener when the save succeeds, so it
	 * must not be cleared between sending and the response.
	 */
	ArrayList<DataContractFoodMenuOptionSaveList> arrSaveData = new ArrayList<DataContractFoodMenuOptionSaveList>();

	public interface IDialog_FoodMenuOptionSelection{
		public void FoodMenuOptionUpdated(ArrayList<DataContractFoodMenuOptionSaveList> arrList);
	}

	/**
	 * Only the two ids go into the arguments; missing values are read back as "" in
	 * onCreateDialog.
	 */
	public static Dialog_FoodMenuOptionSelection newInstance(IDialog_FoodMenuOptionSelection listener
			, String residentRefNo, String menuOrderIDs) {
		Dialog_FoodMenuOptionSelection frag = new Dialog_FoodMenuOptionSelection();
		_listener = listener;
		Bundle args = new Bundle();
		args.putString("ResidentRefNo", residentRefNo);
		args.putString("MenuOrderIDs", menuOrderIDs);
		frag.setArguments(args);
		return frag;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		residentRefNo = getArguments().getString("ResidentRefNo", "");
		menuOrderIDs = getArguments().getString("MenuOrderIDs", "");
		// trimEnd drops the trailing comma, so an id list such as "12,15," is sent as "12,15".
		menuOrderIDs = trimEnd(menuOrderIDs, ",");
		LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(R.layout.dialog_foodmenuoption, null);
		this.positiveButton = (Button) v.findViewById(R.id.btnPositive);
		this.negativeButton = (Button) v.findViewById(R.id.btnNegative);
		progressBar = (ProgressBar) v.findViewById(com.microsoft.identity.msal.R.id.progressBar);
		expList = (ExpandableListView) v.findViewById(R.id.expList);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);

		builder.setTitle(getString(R.string.title_ingredientoptions));
		// The dialog cannot be cancelled by back or an outside touch; it closes only through the
		// buttons or after a successful save.
		builder.setCancelable(false);//cancel only from negative or positive button
		builder.setView(v).setCancelable(false);
		
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// The request starts before the dialog is shown; its response arrives later in
		// onJSONResponse.
		loadData();
		
		return alertDialog;
	}

	private void showProgress()
	{
		// Skips the view update when the fragment is no longer attached, for example if a response
		// arrives after the dialog is gone.
		if(!isAdded())
		{
			return;
		}
		if(progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress()
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * A new adapter is built on each call, so rebinding drops any edits held by the previous
	 * adapter; with no loaded data it does nothing.
	 */
	void bindData()
	{
		if(arrData == null)
			return;
		adapterData =new FoodMenuOptionsSelectionAdapter(getActivity(), arrData);
		expList.setAdapter(adapterData);

		expandGroup(arrData, expList);
	}

	private void loadData()
	{
		showProgress();

		SDMOptionsForMealGet dtoGet=new SDMOptionsForMealGet(getActivity());
		dtoGet.residentRefNo=convertToString(this.residentRefNo);
		dtoGet.menuOrderIDs=convertToString(this.menuOrderIDs);
		JSONWebService.doGetOptionsForMeal(GETSAVEDOPTIONSALL, this, dtoGet);
	}

	/**
	 * For each menu item it joins the ids and names of its selected options into comma lists. For
	 * example, options 5 "Rice" and 7 "Peas" selected, with 9 unselected, give ids "5,7" and names
	 * "Rice,Peas". Items with no option list, or with nothing selected, are left out, so an empty
	 * JSON array can still be sent.
	 */
	private void saveData()
	{
		if(adapterData == null)
			return;
		ArrayList<DataContractFoodMenuOptions> currentItems = adapterData.getUpdatedDataSource();
		if(currentItems == null)
		{
			return;
		}
		arrSaveData.clear();
		long menuPlannerDetailId;
		ArrayList<DataContractFoodMenuOptionList> mealMasterIngredientDetailDC;
		StringBuilder sbOptionIDs_Selected;
		StringBuilder sbOptionNames_Selected;
		for (DataContractFoodMenuOptions item : currentItems) {
			mealMasterIngredientDetailDC = item.mealMasterIngredientDetailDC;
			if(mealMasterIngredientDetailDC == null)
			{
				continue;
			}
			menuPlannerDetailId = item.MenuPlannerDetailID;
			sbOptionIDs_Selected = new StringBuilder();
			sbOptionNames_Selected = new StringBuilder();
			for (DataContractFoodMenuOptionList itemOption : mealMasterIngredientDetailDC) {
				if(isTrue(itemOption.IsSelected)) {
					sbOptionIDs_Selected.append(itemOption.MealMasterIngredientsId + ",");
					sbOptionNames_Selected.append(convertToString(itemOption.IngredientName) + ",");
				}
			}
			if(sbOptionIDs_Selected.length() > 0)
			{
				DataContractFoodMenuOptionSaveList data = new DataContractFoodMenuOptionSaveList();
				data.MenuOrderId = menuPlannerDetailId;
				data.MealMasterIngredientsId = trimEnd(sbOptionIDs_Selected.toString(), ",");
				data.MealMasterIngredientName = trimEnd(convertToString(sbOptionNames_Selected.toString()), ",");
				arrSaveData.add(data);
			}
		}
		Gson gson = new Gson();
		String jsonReturn = gson.toJson(arrSaveData);

		SDMOptionsForMealSave dtoSave = new SDMOptionsForMealSave(getActivity());
		dtoSave.detailList = convertToString(jsonReturn);

		showProgress();
		JSONWebService.doSaveOptionsForMeal(SAVEOPTIONSPOPULATION, this, dtoSave);
	}

	/**
	 * Request codes passed to the web service and matched in onJSONResponse to route each reply.
	 */
	private static final int GETSAVEDOPTIONSALL = 187;
	private static final int SAVEOPTIONSPOPULATION = 188;

	@Override
	public void onJSONResponse(ResponseStatus status, String JSONResponse, int requestType) {
		if(!isAdded())
		{
			return;
		}
		hideProgress();
		// A failed or null status only hides the progress bar; the dialog stays open so the user
		// can retry.
		if ((status != null && status.isSuccess())) {
			String jsonReturn = JSONResponse;
			if (requestType == GETSAVEDOPTIONSALL) {
				Gson gson = new Gson();
				ParserGetTemplate dtoResponse = gson.fromJson(jsonReturn, ParserGetTemplate.class);
				// A reply with no Result leaves arrData and the list unchanged.
				if (dtoResponse != null && dtoResponse.Result != null) {
					arrData = dtoResponse.Result;
					bindData();
				}
			}
			else if(requestType == SAVEOPTIONSPOPULATION)
			{
				//apply changes to different controls and update & close the dialog
				if(_listener != null)
				{
					_listener.FoodMenuOptionUpdated(arrSaveData);
				}
				if(alertDialog != null)
				{
					alertDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onJSONParse(int messageID, Response response) {
		//Nothing to do

	}

	@Override
	public void onJSONError(ResponseStatus status, int messageID, MobiException ex) {
		// Rebinds any data already loaded, so a failed save leaves the list showing arrData as
		// last fetched.
		bindData();
		hideProgress();
	}
}
