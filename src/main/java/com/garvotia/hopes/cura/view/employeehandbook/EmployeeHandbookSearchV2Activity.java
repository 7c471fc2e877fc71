/*
 * Provides a search screen over a list of handbook documents passed in the launching Intent. The
 * list feeds the autocomplete suggestions, and the Go button filters it into suggestionsList,
 * which is shown in a YourHandBooksFragmentV2 inside frameLayout. Choosing a handbook there swaps
 * frameLayout for subFrameLayout, which holds a viewer fragment, and the viewer's destroy callback
 * swaps them back. Opening a document hands an Intent to another app and then closes this screen
 * one second later.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.DataHandBookDocumentDetailsList;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.DataHandBookUserMappingList;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.DataUserList;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

public class EmployeeHandbookSearchV2Activity extends MobiFragmentActivity implements YourHandBooksFragmentV2.IYourHandBooksFragmentV2, EmployeeHandbookViewerFragment.IHandBookViewerForFragment, EmployeeHandbookViewerFragment.IHandBookViewer {
	public static final String TAG = EmployeeHandbookSearchV2Activity.class.getName();

	AutoCompleteTextView autoCompleteTextView;
	Button btnGo;
	ArrayList<DataHandBookDocumentDetailsList> docList, suggestionsList;
	ArrayList<DataHandBookUserMappingList> handBookUserMappingList;
	ArrayList<DataUserList> userList;
	ArrayList<DataUserList> groupUserList;
	View frameLayout,subFrameLayout;

	ProgressBar progressBar;
	ListView listView;

	@Override
	protected void onStart()
	{
		super.onStart();
		// Extras are read here, so docList and isManagerTab are set each time the screen starts;
		// the adapter is only rebuilt when the list is non-empty.
		if(getIntent() != null && getIntent().hasExtra("EXTRA_ARGUMENT1"))
		{
			docList           = (ArrayList<DataHandBookDocumentDetailsList>) getIntent().getSerializableExtra("EXTRA_ARGUMENT1");
			isManagerTab      = getIntent().getBooleanExtra("EXTRA_ARGUMENT2", false);
			if((docList != null) && (docList.size() > 0))
				setUpAutoCompleteSearchView();
		}
	}

	/**
	 * Set from the launching Intent in onStart; when true, bindAdapter adds no result fragment.
	 */
	boolean isManagerTab = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so that the inflated
		// layout uses it.
		int styleID = R.style.HomeActivityStyle;
		if(MobiApplication.isSingleResidentMode())
			styleID = R.style.HomeActivityStyleRoom;
		setTheme(styleID);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_handbook_search);

		hidePageProgress();
		
		if(getActionBar() != null)
			getActionBar().hide();
		
		if(getSupportActionBar() != null)
			getSupportActionBar().hide();

		findViewById(R.id.activityLayout).getRootView().setBackgroundColor(getResources().getColor(R.color.gray_dd));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
		btnGo = (Button) findViewById(R.id.btnGo);
		frameLayout = (View) findViewById(R.id.frameLayout);
		subFrameLayout = (View) findViewById(R.id.subFrameLayout);

		((ImageView) findViewById(R.id.ivClose)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search(autoCompleteTextView.getText().toString());
			}
		});

		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

			}
		});

		if((docList != null) && (docList.size() > 0)) {
			setUpAutoCompleteSearchView();
		}

		hideProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Finishes the whole screen rather than popping fragments, so pressing back from an open
		// viewer also leaves search; the delayed close in onOpenDocument comes through here too.
		supportFinishAfterTransition();
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The adapter covers the whole docList, so suggestions come from the same list that search
	 * filters.
	 */
	void setUpAutoCompleteSearchView() {
		HandBookAutoCompleteTextViewAdapter adapter = new HandBookAutoCompleteTextViewAdapter(this, docList);
		autoCompleteTextView.setAdapter(adapter);
	}

	void search(String searchText) {
		// Blank text or an empty list returns before the progress bar is shown or bindAdapter
		// runs, so the current results stay as they are.
		if (TextUtils.isEmpty(searchText)) return;
		if(docList == null || docList.size() == 0) return;
		showProgress();

		// Match by file name or version, or by a description contained in the search text
		suggestionsList = new ArrayList<>();

		// The else-if chain adds each document at most once. The first two tests look for the
		// search text inside the file name or the version. The third is reversed: a description of
		// "Fire Safety" matches the search text "fire safety policy". All sides are lowercased.
		for (DataHandBookDocumentDetailsList documentDetails : docList) {
			if (documentDetails.OriginalFileName.toLowerCase().contains(searchText.toString().toLowerCase())) {
				suggestionsList.add(documentDetails);
			}

			else if (documentDetails.DocumentVersion.toLowerCase().contains(searchText.toString().toLowerCase())) {
				suggestionsList.add(documentDetails);
			}

			else if (searchText.toString().toLowerCase().contains(documentDetails.HandBookDescription.toLowerCase())) {
				suggestionsList.add(documentDetails);
			}
		}
		bindAdapter();

		hideProgress();
	}

	void bindAdapter() {

		// Shows the result frame again in case a viewer was open before the new results are added.
		hideSubFrameLayout();
		
		if(!isManagerTab) {

			YourHandBooksFragmentV2 yourHandBooksFragmentV2 = YourHandBooksFragmentV2.newInstance(suggestionsList,handBookUserMappingList,
					userList,groupUserList,true);

			AppUtils.addFragmentPanel(getSupportFragmentManager(),
					R.id.frameLayout, yourHandBooksFragmentV2, true, YourHandBooksFragmentV2.TAG);
		}
	}

	@Override
	public void handleOnClickView(final int HandBookID, final String HandBookType) {

		// Hides the result list and shows the viewer frame before the viewer fragment is added to
		// it; the numeric handbook ID is passed as a string.
		visibleSubLayout();
		EmployeeHandbookViewerFragment frag = EmployeeHandbookViewerFragment.newInstance(String.valueOf(HandBookID),HandBookType);
		
		AppUtils.addFragmentPanel(getSupportFragmentManager(),
				R.id.subFrameLayout, frag, true, EmployeeHandbookViewerFragment.TAG);
		
	}

	@Override
	public void onHandBookViewerDestory() {
		hideSubFrameLayout();
	}

	private void hideSubFrameLayout(){
		frameLayout.setVisibility(View.VISIBLE);
		subFrameLayout.setVisibility(View.GONE);
	}

	private void visibleSubLayout(){
		frameLayout.setVisibility(View.GONE);
		subFrameLayout.setVisibility(View.VISIBLE);
	}

	public void cancelFragment(View view) {
		this.onBackPressed();
	}

	@Override
	public void onOpenDocument(final Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing handler app is caught here; the toast appears and the delayed close
			// below still runs.
			Toast.makeText(this, "No suitable app found to view the document!", Toast.LENGTH_SHORT).show();
		}
		// One second after the external viewer starts, or after a failed launch, back is pressed
		// unless this screen is already finishing. Exceptions from that close are ignored.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(!EmployeeHandbookSearchV2Activity.this.isFinishing())
						EmployeeHandbookSearchV2Activity.this.onBackPressed();
				}
				catch(Exception ex){}
			}
		}, 1 * 1000);
	}
}
