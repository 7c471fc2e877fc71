package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHHowDoI;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class HowDoIV2SearchFragment extends MobiFragment implements JSONWebServiceInterface {

	public static final String TAG = HowDoIV2SearchFragment.class.getSimpleName();
	/**
	 * These views are assigned in onCreateView and stay null until then, so the listener and bind
	 * code assume the view exists.
	 */
	CheckBox showonly_subject_checkbox;
	ImageView search_imageview;
	EditText howdoisearch_edittext;
	ImageView add_imageview;
	ExpandableListView data_expand_listview;
	CSpinner search_sortby_spinner;

	/**
	 * Assigned in onAttach by casting the host; a host that does not implement IHowDoINavigation
	 * makes attach throw ClassCastException.
	 */
	private IHowDoINavigation iNavigation;
	public static HowDoIV2SearchFragment newInstance() {
		HowDoIV2SearchFragment frag = new HowDoIV2SearchFragment();
		return frag;
	}
	
	public void refreshMenuClicked() {
		// Passes true, while the first load in onCreateView passes false.
		loadHowDoI(true);
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.iNavigation = (IHowDoINavigation)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.howdoiv2search, container, false);
		
		showonly_subject_checkbox = (CheckBox)v.findViewById(R.id.showonly_subject_checkbox);
		search_imageview = (ImageView)v.findViewById(R.id.search_imageview);
		howdoisearch_edittext = (EditText)v.findViewById(R.id.howdoisearch_edittext);
		add_imageview = (ImageView)v.findViewById(R.id.add_imageview);
		data_expand_listview = (ExpandableListView)v.findViewById(R.id.data_expand_listview);
		search_sortby_spinner = (CSpinner)v.findViewById(R.id.search_sortby_spinner);
		
		// The sort adapter is set before loading and before listeners are attached, so the spinner
		// already has entries when a response or a selection calls bindHowDoI, which reads the
		// selected sort value.
		bindSearchSort();
		loadHowDoI(false);
		attachListener();
		
		// Done last so the add button exists before its visibility is changed.
		handlePermission();
		
		return v;
	}
	
	void handlePermission()
	{
		// INVISIBLE hides the add button but keeps its space, so the search row layout does not
		// shift.
		if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_HOWDOI"))
			add_imageview.setVisibility(View.INVISIBLE);
	}
	
	private void attachListener() {
		showonly_subject_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchOnSubjectFlagChanged();
			}
		});
		
		search_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before rebinding. The search then uses the current edit
				// text against cached content, with no server call.
				AppUtils.hideKeyboard(howdoisearch_edittext);
				bindHowDoI();
			}
		});
		
		add_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateToHowDoIEntry();
			}
		});
		
		// Each selection re-filters and re-sorts the cached content with the newly chosen sort
		// value.
		search_sortby_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				bindHowDoI();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void navigateToHowDoIEntry() {
		// Guards against a call while the navigation host is not set.
		if (iNavigation == null) return;
		iNavigation.navigateToHowDoIEntry();
	}

	private void searchOnSubjectFlagChanged() {
		bindHowDoI();
	}
	
	private void bindSearchSort() {
		ArrayList<SpinnerTextValueData> data = DataHelperHowDoI.getSearchSortDataSource();
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, true);
		search_sortby_spinner.setAdapter(adapter);
	}
	
	private void loadHowDoI(boolean pLoadFromServer) {
		// The progress indicator shown here is hidden by onJSONResponse or onJSONError when the
		// asynchronous result arrives.
		showProgressIndicator();
		new WSHHowDoI().loadHowDoISearch(getActivity(), this, pLoadFromServer);
	}
	
	/**
	 * Holds the last parsed result list. It is null until a valid response arrives, and until then
	 * every bind shows an empty list.
	 */
	ArrayList<SDMHowDoI.DataContractHowDoISearch> allHowDoIContent;
	
	private void bindHowDoI(){
		// Skipped once detached, because the adapter needs a live activity.
		if (!isAdded()) return;
		
		ArrayList<SDMHowDoI.DataContractHowDoISearch> filterData = getBindableSearchContent();
		
		String sortValue = SpinnerTextValueData.getSelectedValue(search_sortby_spinner);
		
		// Only the filtered copy is sorted, so the cached list keeps the server's order for later
		// binds.
		Collections.sort(filterData, new SortHelper.HowDoISearchContentCompare(sortValue));
		
		// A new adapter is built on each bind, carrying the checkbox state that decides whether
		// groups auto-expand.
		HowDoIV2SearchAdapter expAdapter = new HowDoIV2SearchAdapter(getActivity(), 
				filterData, showonly_subject_checkbox.isChecked());
        data_expand_listview.setAdapter(expAdapter);
    }


	private ArrayList<SDMHowDoI.DataContractHowDoISearch> getBindableSearchContent() {
		ArrayList<SDMHowDoI.DataContractHowDoISearch> result = new ArrayList<SDMHowDoI.DataContractHowDoISearch>();
		
		if (allHowDoIContent != null) {
			// The search key is read once per bind and used both to match records and to highlight
			// them.
			String searchKey = CommonFunctions.getEditTextValue(howdoisearch_edittext);
			
			for (SDMHowDoI.DataContractHowDoISearch eachHowDoI : allHowDoIContent) {
				if (DataHelperHowDoI.isSearchMatch(searchKey, eachHowDoI)) {
					// A new bean is built instead of changing the cached one, so highlight spans
					// for this search key do not stay in allHowDoIContent for later searches. The
					// attachment list is shared, not copied.
					SDMHowDoI.DataContractHowDoISearch eachBean = new SDMHowDoI.DataContractHowDoISearch();
					
					eachBean.Subject = CommonFunctions.convertToString(eachHowDoI.Subject);
					eachBean.DetailNotes = CommonFunctions.convertToString(eachHowDoI.DetailNotes);
					eachBean.HowDoIDate = CommonFunctions.convertToString(eachHowDoI.HowDoIDate);
					eachBean.RequestByUsername = CommonFunctions.convertToString(eachHowDoI.RequestByUsername);
					eachBean.AdministeredByUsername = CommonFunctions.convertToString(eachHowDoI.AdministeredByUsername);
					
					eachBean.ClientSearchHighLightedSubject =
							CommonFunctions.getHighlightedString(eachBean.Subject, searchKey);
					eachBean.ClientSearchHighLightedDetail =
							CommonFunctions.getHighlightedString(eachBean.DetailNotes, searchKey);
					eachBean.Attachments = eachHowDoI.Attachments;
					result.add(eachBean);
				}
			}
		}
		
		return result;
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
		// Responses that arrive after the fragment is detached are dropped. Otherwise the progress
		// indicator is hidden before the validity check, so an invalid response also clears it.
		if (!isAdded()) return;
		hideProgressIndicator();
		
		if (!WSHBase.isResponseValid(responseStatus, jsonString)) return;
		
		// Only request code 231 is parsed; any other code only hides the progress indicator.
		if (requestCode == 231) {
			Gson gson = new Gson();
			SDMHowDoI.SDMHowDoIGet.ParserGetTemplate parserObject =
					gson.fromJson(jsonString, SDMHowDoI.SDMHowDoIGet.ParserGetTemplate.class);
			if (parserObject != null) {
				// A missing parse result or a null result list leaves the previous cache and the
				// shown list unchanged.
				if (parserObject.Result != null) {
					allHowDoIContent = parserObject.Result;
					bindHowDoI();
				}
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
		// On error the progress indicator is hidden, and the cache and the list keep their earlier
		// contents.
		if (!isAdded()) return;
		hideProgressIndicator();
	}

}
