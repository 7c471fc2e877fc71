/*
 * Runs a multi-step personal care flow inside a two-tab ViewPager. The first tab moves from a
 * service checklist to a calendar with time slots and then to a confirmation page, while the
 * second tab lists saved records read through DBService. The outer fragment holds the state the
 * steps share: the checked items, the chosen date, the chosen slot, the availability helper and
 * the resident. Each nested page finds the outer fragment through the fragment manager under
 * GroomingServiceFragment.TAG, so it must be added with that tag before any page builds its view.
 * Steps change through the goToGrooming methods, which swap the page-name array inside
 * GroomingAdapter and set the pager adapter again so the first tab is rebuilt.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.hopes.db.DBService;
import com.garvotia.cura.hopes.db.GroomingAvailabilitySQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.common.quickaction.ActionItem;
import com.garvotia.hopes.cura.common.quickaction.QuickAction;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.request.RequestGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.response.ResponseGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Its fields are package-private so the static nested pages can read and write them through the
 * host reference they look up.
 */
public class GroomingServiceFragment extends MobiFragment {
	/**
	 * Nested pages call findFragmentByTag with this value, so it must match the tag used when this
	 * fragment is added.
	 */
	public static final String TAG = "GroomingServiceFragment";
	/**
	 * Action key handed to the info dialog shown after the confirmation page saves a record.
	 */
	public static final String ACTIION_GROOMING_SAVED_SUCCESSFULLY = "ACTIION_GROOMING_SAVED_SUCCESSFULLY";
	private static final int ID_ADD = 1;
	
	public interface PassToLaundryFragment {
		public void setTextToEditText(String keyValue);
		public void setDateInfo(Calendar date, String keyValue);
	}
	/**
	 * Implemented by GroomingSummaryFragment; the host keeps the newest summary page built by
	 * GroomingAdapter.getItem and forwards these calls to it.
	 */
	public interface PassToSummaryFragment {
		public void removeReceivedItem();
		public void notifySummaryList();
	}
	
    PatientProfile theResident;
    /**
     * theResident is passed on to DBService.addGrooming when the confirmation page saves.
     */
    public GroomingServiceFragment(PatientProfile theResident) {
    	this.theResident = theResident;
	}
    
	//	Fields
			//		Fragment objects
				public static class GroomingFragment extends MobiFragment implements JSONWebServiceInterface, GroomingServiceItemListAdapter.GroomingServiceItemListener
				{
					public static final String TAG = "GroomingFragment"; 
					//	Local Fields
					
					ArrayList<GroomingServiceItem> arlGroomingItem = new ArrayList<GroomingServiceItem>();
					
					View mFragMainView;
					TextView currentSelectedTextView;
					ListView lvGrooming;
					ViewGroup container;
					LayoutInflater inflater;
					Button btnNext;
					/**
					 * Looked up in onCreateView; its arlSelectedItem collects the checked items
					 * and outlives this page when the first tab switches to the calendar.
					 */
					GroomingServiceFragment groomingServiceFragment;
					
					/**
					 * Builds a fresh fragment and ignores the receiver's state, so GroomingAdapter
					 * can call it on a throwaway instance.
					 */
					public GroomingFragment newInstance() {
						GroomingFragment fragment = new GroomingFragment();
		                return fragment;
		            }
					
					@Override
					public void onAttach(Activity activity) {
						super.onAttach(activity);
						
					}
					
					@Override
					public View onCreateView(LayoutInflater inflaterTemp, ViewGroup containerTemp,
										Bundle savedInstanceState) {
						
						this.inflater = inflaterTemp;
						this.container = containerTemp;
						
						mFragMainView = inflater.inflate(R.layout.fragment_grooming, container, false);
						
						// The host must already be in the fragment manager under
						// GroomingServiceFragment.TAG; otherwise this is null and both the Next
						// button and onChecked throw.
						groomingServiceFragment = (GroomingServiceFragment)getFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);
						
						setTitle("Personal Care Service");
						
						lvGrooming = (ListView)mFragMainView.findViewById(R.id.lvGrooming);
						btnNext = (Button)mFragMainView.findViewById(R.id.btnNext);
						btnNext.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Next does nothing until at least one item is checked; then it
								// records the menu name on the activity and has the host swap the
								// first tab to the calendar.
								if(groomingServiceFragment.arlSelectedItem != null && groomingServiceFragment.arlSelectedItem.size() > 0)
								{
									GroomingServiceActivity.selectedMenu = "Grooming Calendar";
									groomingServiceFragment.goToGroomingCalendarView();
								}
							}
						});
						
						// The fetch runs on every view creation, so each time this page is rebuilt
						// the list is loaded from the server again.
						callWebService();
						
						return mFragMainView;
					}
					
					public void callWebService() {
						showProgressIndicator();
						// Request code 33 is what onJSONResponse and onJSONParse check to route
						// the reply; the progress indicator stays up until onJSONResponse or
						// onJSONError hides it.
						JSONWebService.doGetGroomingServiceItem(33, this, new RequestGetGroomingServiceItem(getActivity(), "0", SharedPreferenceUtils.getTokenId(getActivity())));
					}
					
					@Override
			    	public void onActivityCreated(Bundle savedInstanceState) {
			    		super.onActivityCreated(savedInstanceState);
			    		
			    	}
					
					/**
					 * Marks each downloaded item whose ID appears among the host's selected items
					 * as checked, so earlier choices show again after the page is rebuilt, then
					 * binds the list. With a null or empty download nothing is bound and the list
					 * keeps whatever adapter it had.
					 */
					private void loadHistory()
					{
						if(arlGroomingItem != null && arlGroomingItem.size() > 0)
						{
							if(groomingServiceFragment.arlSelectedItem != null && groomingServiceFragment.arlSelectedItem.size() > 0)
							{
								for(int i = 0; i < groomingServiceFragment.arlSelectedItem.size(); i++)
								{
									for(int j = 0; j < arlGroomingItem.size(); j++)
									{
										// Every selected item is compared against every downloaded
										// one: 3 selected and 10 downloaded make 30 comparisons.
										if(groomingServiceFragment.arlSelectedItem.get(i).getItemID() == arlGroomingItem.get(j).getItemID())
										{
											arlGroomingItem.get(j).setChecked(true);
										}
									}
								}
							}
							
							GroomingServiceItemListAdapter adapter =  new GroomingServiceItemListAdapter(getActivity(), this, arlGroomingItem);
							lvGrooming.setAdapter(adapter);
						}
					}
					
					@Override
					public void onJSONResponse(ResponseStatus theResponseStatus, String jsonString, int requestCode) {
						// A reply that arrives after the page is detached is dropped before any
						// view is touched, and the progress indicator is left as it is.
						if(this.isAdded() == false) return;
						hideProgressIndicator();
						// A failed or null status only hides the indicator; the list stays
						// unbound.
						if (theResponseStatus != null && theResponseStatus.isSuccess() == true) {
							if (requestCode == 33) {
								// The parser's execute() reports back to onJSONParse with the same
								// request code.
								new ParserGetGroomingServiceItem(jsonString, requestCode, theResponseStatus, this).execute();
							}
						}
					}
			
					@Override
					public void onJSONParse(int requestCode, Response response) {
						if (response != null) {
							if (requestCode == 33) {
								// The whole item list is replaced by the parsed result before the
								// checks are restored.
								arlGroomingItem = (((ResponseGetGroomingServiceItem)response).getItem()).getResult();
								loadHistory();
							}
						}
					}
			
					@Override
					public void onJSONError(ResponseStatus theResponseStatus, int requestCode, MobiException mobiException) {
						// Errors only stop the progress indicator; nothing is retried or shown.
						hideProgressIndicator();
					}

					@Override
					public void onInformationClick(View v, GroomingServiceItem theGroomingServiceItem) {
						// Pops up the item's service type name and information text, anchored to
						// the tapped view.
						QuickAction quickActionInformation = new QuickAction(getActivity());
						quickActionInformation.addActionItem(new ActionItem(1, theGroomingServiceItem.getServiceTypeName(), theGroomingServiceItem.getInformation()));
						quickActionInformation.show(v);	
					}

					@Override
					public void onChecked(boolean checked, GroomingServiceItem theGroomingServiceItem) {
						
							// Selections are stored on the host, not here, so they survive this
							// page being replaced by the calendar or the confirmation page.
							if(checked)
								groomingServiceFragment.arlSelectedItem.add(theGroomingServiceItem);
							else
								groomingServiceFragment.arlSelectedItem.remove(theGroomingServiceItem);
					}
				}

				/**
				 * Shows records read from the database; the host's notifySummaryList forwards here
				 * through PassToSummaryFragment to reload them.
				 */
				public static class GroomingSummaryFragment extends MobiFragment implements PassToSummaryFragment, GroomingSummaryListAdapter.GroomingSummaryListener
				{
					public static final String TAG = "GroomingSummaryFragment"; 
					//	Local Fields
					ArrayList<GroomingSummaryItem> arlGroomingSummary;
					protected ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
					ListView lvGroomingSummary;
					
					Button btnAdd;
					Button btnNext;
					Button btnAllergy;
					LinearLayout llLayout;
					ProgressBar loadingRoomProgressBar;
					
					public GroomingSummaryFragment newInstance() {
						GroomingSummaryFragment fragment = new GroomingSummaryFragment();
		                return fragment;
		            }

					@Override
					public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						View view = inflater.inflate(R.layout.fragment_grooming_summary, container, false);
						
						loadingRoomProgressBar = (ProgressBar)view.findViewById(R.id.loadingRoomProgressBar);
						lvGroomingSummary = (ListView)view.findViewById(R.id.lvGroomingSummary);
						btnAdd = (Button)view.findViewById(R.id.btnAdd);
						
						loadHistory();
						
						return view;
						
					}
					
					/**
					 * Reads from the database on each call; when the result is null or empty the
					 * adapter is not replaced, so rows already shown stay on screen.
					 */
					public void loadHistory()
					{
						arlGroomingSummary = DBService.getGroomingSummaryList(getActivity());
						
						if(arlGroomingSummary != null && arlGroomingSummary.size() > 0)
						{
							GroomingSummaryListAdapter adapter =  new GroomingSummaryListAdapter(getActivity(), this, arlGroomingSummary);
							lvGroomingSummary.setAdapter(adapter);
						}
					}

					@Override
					public void onInformationClick(View v, GroomingServiceItem theGroomingServiceItem) {
						QuickAction quickActionInformation = new QuickAction(getActivity());
						quickActionInformation.addActionItem(new ActionItem(1, theGroomingServiceItem.getServiceTypeName(), theGroomingServiceItem.getInformation()));
						quickActionInformation.show(v);	
					}

					@Override
					public void removeReceivedItem() {
						
					}

					@Override
					public void notifySummaryList() {
						// Reloads from the database; reached through the host's notifySummaryList.
						loadHistory();
					}
				}
				
				/**
				 * Reads the host's selectedDateTime, selectedAvailableTime, arlSelectedItem and
				 * theResident; like GroomingFragment it finds the host under GroomingServiceFragment.TAG.
				 */
				public static class GroomingConfirmationFragment extends MobiFragment implements GroomingConfirmationItemListAdapter.GroomingConfirmationItemListener
				{
					public static final String TAG = "GroomingConfirmationFragment";
					GroomingServiceFragment host;
					//	Local Fields
					TextView txtTime;
					ListView lvSelectedService;
					TextView txtAppointmentDate;
					Button btnConfirm;
					protected ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
					ProgressBar loadingRoomProgressBar;
					LinearLayout llLayout;
					
					public GroomingConfirmationFragment() {
						
					}
					
					public GroomingConfirmationFragment newInstance() {
						GroomingConfirmationFragment fragment = new GroomingConfirmationFragment();
		                return fragment;
		            }
					
					@Override
					public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						View view = inflater.inflate(R.layout.fragment_grooming_confirmation, container, false);
						// Same lookup as in GroomingFragment; the host must be registered under
						// its tag or the lines below throw.
						host = (GroomingServiceFragment)getFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);
						
						loadingRoomProgressBar = (ProgressBar)view.findViewById(R.id.loadingRoomProgressBar);
						
						btnConfirm = (Button)view.findViewById(R.id.btnConfirm);
						lvSelectedService = (ListView)view.findViewById(R.id.lvSelectedService);
						txtAppointmentDate = (TextView)view.findViewById(R.id.txtAppointmentDate);
						txtTime = (TextView)view.findViewById(R.id.txtTime);
						
						// The host's selectedAvailableTime must be set before this page is built;
						// the calendar's Next button waits for it, and without it getAvailableTime
						// below would throw.
						txtAppointmentDate.setText(CommonUtils.convertServertoClientDateStr(host.selectedDateTime));
						txtTime.setText(CommonUtils.convertServertoClientTimeStr(host.selectedAvailableTime.getAvailableTime()));
						
						
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Saves the slot, the checked items, the date and the resident in
								// one call, then shows a dialog carrying
								// ACTIION_GROOMING_SAVED_SUCCESSFULLY; the host's selection is not
								// cleared here.
								DBService.addGrooming(getActivity(), host.selectedAvailableTime, host.arlSelectedItem, host.selectedDateTime, host.theResident);
								AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Personal Care Information Saved Successfully.", 
										ACTIION_GROOMING_SAVED_SUCCESSFULLY, "OK");
							}
						});
						
						loadHistory();
						
						return view;
					}
					
					private void loadHistory()
					{
						// With no checked items the list gets no adapter.
						if(host.arlSelectedItem != null && host.arlSelectedItem.size() > 0)
						{
							// Works on a copy so the total row added below never enters the host's
							// selection, which the confirm button saves.
							ArrayList<GroomingServiceItem> arlTempSelectedItem = new ArrayList<GroomingServiceItem>();
							arlTempSelectedItem.addAll(host.arlSelectedItem);
							
							double price = 0;
							
							// For example, prices 12.0 and 8.5 give a total of 20.5, and the list
							// shows three rows: the two services and the total.
							for(int i = 0; i < arlTempSelectedItem.size(); i++)	price += arlTempSelectedItem.get(i).getPrice();
							
							// Extra row carrying the total price
							GroomingServiceItem item = new GroomingServiceItem();
							item.setPrice(price);
							
							arlTempSelectedItem.add(item);
							
							GroomingConfirmationItemListAdapter adapter =  new GroomingConfirmationItemListAdapter(getActivity(), this, arlTempSelectedItem);
							lvSelectedService.setAdapter(adapter);
						}
					}

					@Override
					public void onInformationClick(View v, GroomingServiceItem theGroomingServiceItem) {
						QuickAction quickActionInformation = new QuickAction(getActivity());
						quickActionInformation.addActionItem(new ActionItem(1, theGroomingServiceItem.getServiceTypeName(), theGroomingServiceItem.getInformation()));
						quickActionInformation.show(v);	
					}
				}
				
				/**
				 * Writes the host's selectedDateTime and selectedAvailableTime,
				 * which the confirmation step later reads.
				 */
				public static class GroomingCalendarFragment extends MobiFragment implements View.OnClickListener, GroomingAvailableListAdapter.GroomingAvailableTimeListener
				{
					public static final String TAG = "GroomingCalendarFragment";
					GroomingServiceFragment host;
					// Local Fields
					private TextView currentMonth;
					private ImageView prevMonth;
					private ImageView nextMonth;
					private GridView calendarView;
					private GridCellAdapter adapter;
					private Calendar _calendar;
					private int month, year;
					private static final String dateTemplate = "MMMM yyyy";
					
					GroomingAvailableListAdapter groomingAdapter;
					
					LinearLayout titleLayout;
					LinearLayout buttonlayout;
					ProgressBar progressBar;
					LinearLayout llAvailableDate;
					TextView txtWelcomeName;
					TextView txtAvailableDate;
					TextView lblAvailable;
					Button btnNext;
					LinearLayout llTitle;
					TextView txtNotAvailable;
					
					ArrayList<GroomingAvailableItem> arlAvailableItem;
					private ListView lvGroomingAvailable;
					
					public GroomingCalendarFragment newInstance() {
						GroomingCalendarFragment fragment = new GroomingCalendarFragment();
		                return fragment;
		            }
					
					int selectedPosition = 0;
					
					public GroomingCalendarFragment() {
					}
					
					CalendarPlannedItem calendarFoodItem = null;
					public void addSelectedFood(CalendarPlannedItem calendarFoodItem) {
						this.calendarFoodItem = calendarFoodItem;
				    }
					
					@Override
					public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
						View view = inflater.inflate(R.layout.fragment_grooming_calendar_view, container, false);
						// Same host lookup as the other pages; this page writes the chosen date
						// and slot back to it.
						host = (GroomingServiceFragment)getFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG);
						
						// permitAll turns off StrictMode's thread-policy checks for this thread,
						// so the SQLite reads loadHistory runs on the UI thread are not flagged.
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						
						// The availability helper is kept on the host and recreated each time this
						// view is built; loadHistory reads through it.
						host.dbGroomingAvailability = new GroomingAvailabilitySQLiteHelper(getActivity());
						
						_calendar = Calendar.getInstance(Locale.getDefault());
						
						txtNotAvailable = (TextView)view.findViewById(R.id.txtNotAvailable);
						
						// month is kept 1-based (1 to 12) while Calendar.MONTH is 0-based;
						// printMonth and setGridCellAdapterToDate subtract 1 again.
						month = _calendar.get(Calendar.MONTH) + 1;
						year = _calendar.get(Calendar.YEAR);
						prevMonth = (ImageView) view.findViewById(R.id.prevMonth);
						prevMonth.setOnClickListener(this);

						currentMonth = (TextView) view.findViewById(R.id.currentMonth);
						currentMonth.setText(DateFormat.format(dateTemplate,
								_calendar.getTime()));
						
						nextMonth = (ImageView) view.findViewById(R.id.nextMonth);
						nextMonth.setOnClickListener(this);
								
						calendarView = (GridView) view.findViewById(R.id.calendar);
						
						lvGroomingAvailable = (ListView) view.findViewById(R.id.lvGroomingAvailable); // availableTime list.
						txtAvailableDate = (TextView) view.findViewById(R.id.txtAvailableDate);
						llAvailableDate = (LinearLayout) view.findViewById(R.id.llAvailableDate);
						lblAvailable = (TextView) view.findViewById(R.id.lblAvailable);
						btnNext = (Button) view.findViewById(R.id.btnNext);
						progressBar = (ProgressBar)view.findViewById(R.id.loadingProgressBar);
						buttonlayout = (LinearLayout)view.findViewById(R.id.buttonlayout);
						titleLayout = (LinearLayout)view.findViewById(R.id.titleLayout);
						
						// The grid starts on the current month and year.
						adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month,year);
						calendarView.setAdapter(adapter);
						
						txtAvailableDate.setText(CommonUtils.convertServertoClientSpecialDateStr(Calendar.getInstance()));
						
						loadHistory();
						
						btnNext.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// selectedDateTime starts as the current time and is only ever
								// replaced by a new Calendar, so in practice the chosen slot is
								// what gates this step.
								if(host.selectedDateTime != null && host.selectedAvailableTime != null)
								{
									GroomingServiceActivity.selectedMenu = "Grooming Confirmation";
									host.goToGroomingConfirmation();
								}
							}
						});
						
						return view;
					}
					
					/**
					 * The stored items are not filtered by date, so each day shows the same list.
					 */
					public void loadHistory()
					{
						// Rows whose availability ID equals the host's chosen slot are flagged
						// selected, so the choice shows again after a day is tapped or the page is
						// rebuilt. An empty or null result swaps the list for the not-available
						// message and drops its adapter.
						arlAvailableItem = host.dbGroomingAvailability.getAllGroomingAvailableItem();
						
						if(arlAvailableItem != null && arlAvailableItem.size() > 0)
						{
							if(host.selectedAvailableTime != null)
							{
								for(int i = 0; i < arlAvailableItem.size(); i++)
								{
									if(host.selectedAvailableTime.getAvailableID() == arlAvailableItem.get(i).getAvailableID())
										arlAvailableItem.get(i).setSelected(true);
								}
							}
							groomingAdapter =  new GroomingAvailableListAdapter(getActivity(), this, arlAvailableItem);
							lvGroomingAvailable.setAdapter(groomingAdapter);
							txtNotAvailable.setVisibility(View.GONE);
							lvGroomingAvailable.setVisibility(View.VISIBLE);
						}
						else
						{
							txtNotAvailable.setVisibility(View.VISIBLE);
							lvGroomingAvailable.setVisibility(View.GONE);
							lvGroomingAvailable.setAdapter(null);
						}
					}
					
					/**
					 * Hides the grid, the header and the button row while the progress bar shows;
					 * hideProgress reverses exactly these four views.
					 */
					public void showProgress()
					{
						progressBar.setVisibility(View.VISIBLE);
						buttonlayout.setVisibility(View.GONE);
						titleLayout.setVisibility(View.GONE);
						calendarView.setVisibility(View.GONE);
					}
					
					public void hideProgress()
					{
						progressBar.setVisibility(View.GONE);
						buttonlayout.setVisibility(View.VISIBLE);
						titleLayout.setVisibility(View.VISIBLE);
						calendarView.setVisibility(View.VISIBLE);
					}
					
					/**
					 * A new adapter is built for the 1-based month rather than reusing the old
					 * one, so the cell list starts empty and the header is updated to match.
					 */
					private void setGridCellAdapterToDate(int month, int year) {
						adapter = new GridCellAdapter(getActivity(),R.id.calendar_day_gridcell, month, year);
						// Converts back to Calendar's 0-based month; the day of month is set to
						// the 1st.
						_calendar.set(year, month - 1, 1);
						currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
						adapter.notifyDataSetChanged();
						calendarView.setAdapter(adapter);
					}

					@Override
					public void onClick(View v) {
						// Wraps across the year: month 1 of year Y becomes month 12 of Y-1.
						if (v == prevMonth) {
							if (month <= 1) {
								month = 12;
								year--;
							} else {
								month--;
							}
							setGridCellAdapterToDate(month, year);
						}
						if (v == nextMonth) {
							// month > 11 catches 12: month 12 of year Y becomes month 1 of Y+1.
							if (month > 11) {
								month = 1;
								year++;
							} else {
								month++;
							}
							setGridCellAdapterToDate(month, year);
						}
					}

					@Override
					public void onDestroy() {
						super.onDestroy();
					}

					/**
					 * Each cell is a string "day-COLOR-MonthName-year" in list. COLOR is GREY for
					 * neighbouring-month days, WHITE for days of the shown month and BLUE for the
					 * day whose number equals today's day of month. getView splits these strings
					 * on '-', and onClick parses the tag built from them.
					 */
					public class GridCellAdapter extends BaseAdapter implements
							View.OnClickListener {
						private static final String tag = "GridCellAdapter";
						private static final int DAY_OFFSET = 1;
						private final Context _context;

						private final List<String> list;
						private final String[] weekdays = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
						private final String[] months = { "January", "February", "March", "April", "May", "June", "July", "August", "September","October", "November", "December" };
						/**
						 * February is listed as 28 days; printMonth adds the leap day when needed.
						 */
						private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
						private int daysInMonth;
						private int currentDayOfMonth;
						private int currentWeekDay;
						private Button gridcell;

						public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {
							
							_context = context;
							this.list = new ArrayList<String>();

							Calendar today = Calendar.getInstance();
							
							// Captured once per adapter; printMonth compares only this day number
							// when choosing the BLUE cell.
							setCurrentDayOfMonth(today.get(Calendar.DAY_OF_MONTH));
							setCurrentWeekDay(today.get(Calendar.DAY_OF_WEEK));
							
							// Print Month
							printMonth(month, year);
						}

						public void change(int month, int year) {
							printMonth(month, year);
							this.notifyDataSetChanged();
						}
						
						/**
						 * Indexes are 0-based, so 0 is January; a value outside 0 to 11 throws.
						 */
						private String getMonthAsString(int i) {
							return months[i];
						}

						/**
						 * Index 0 is Sunday, matching DAY_OF_WEEK minus 1.
						 */
						private String getWeekDayAsString(int i) {
							return weekdays[i];
						}

						private int getNumberOfDaysOfMonth(int i) {
							return daysOfMonth[i];
						}

						public String getItem(int position) {
							return list.get(position);
						}

						@Override
						public int getCount() {
							return list.size();
						}

						/**
						 * Prints Month
						 * 
						 * @param month
						 * @param year
						 */
						private void printMonth(int month, int year) {
							int trailpreviousYear = 0;
							int trailingnextYear = 0;
							int trailingPreviousMonth = 0;
							int trailingNextMonth = 0;
							int daysInPrevMonth = 0;
							// Converts the 1-based month to the index the name and length arrays
							// use.
							int monthIndex = month - 1;
							String currentMonthName = getMonthAsString(monthIndex);
							daysInMonth = getNumberOfDaysOfMonth(monthIndex);

							// The first of the month, read below for its weekday.
							GregorianCalendar cal = new GregorianCalendar(year, monthIndex, 1);
							Log.d(tag, "Gregorian Calendar:= " + cal.getTime().toString());

							// December: the previous month is November of the same year and the
							// next is January of the following year.
							if (monthIndex == 11) {
								trailingPreviousMonth = monthIndex - 1;
								daysInPrevMonth = getNumberOfDaysOfMonth(trailingPreviousMonth);
								trailingNextMonth = 0;
								trailpreviousYear = year ;
								trailingnextYear = year + 1;
								Log.d(tag, "*->PrevYear: " + trailpreviousYear + " PrevMonth:" + trailingPreviousMonth
										+ " NextMonth: " + trailingNextMonth + " NextYear: " + trailingnextYear );
							} else if (monthIndex == 0) {
								// January: the previous month is December of the year before, and
								// the next is February of the same year.
								trailingPreviousMonth = 11;
								daysInPrevMonth = getNumberOfDaysOfMonth(trailingPreviousMonth);
								trailingNextMonth = 1;
								trailpreviousYear = year - 1;
								trailingnextYear = year;
								Log.d(tag, "**--> PrevYear: " + trailpreviousYear + " PrevMonth:" + trailingPreviousMonth
										+ " NextMonth: " + trailingNextMonth+ " NextYear: " + trailingnextYear );
							} else {
								// Any other month has both neighbours in the same year.
								trailingPreviousMonth = monthIndex - 1;
								trailingNextMonth = monthIndex + 1;
								daysInPrevMonth = getNumberOfDaysOfMonth(trailingPreviousMonth);
								trailingnextYear = year;
								trailpreviousYear = year;
								Log.d(tag, "***---> PrevYear: " + trailpreviousYear + " PrevMonth:" + trailingPreviousMonth
										+ " NextMonth: " + trailingNextMonth+ " NextYear: " + trailingnextYear);
							}

							// Compute how much to leave before the first day of the
							// month; Sunday gives 0.
							int trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;
							Log.d(tag, "Week Day:" + trailingSpaces + " is " + getWeekDayAsString(trailingSpaces));
							Log.d(tag, "No. Trailing space to Add: " + trailingSpaces);
							Log.d(tag, "No. of Days in Previous Month: " + daysInPrevMonth);

							// month is 1-based here: in a leap year February gets 29 days, and
							// March uses 29 as the previous month's length for its leading cells.
							if (cal.isLeapYear(cal.get(Calendar.YEAR)))
								if (month == 2)
									++daysInMonth;
								else if (month == 3)
									++daysInPrevMonth;

							// Trailing Month days
							for (int i = 0; i < trailingSpaces; i++) {
								
								String monthName = getMonthAsString(trailingPreviousMonth);
								// For example, a month starting on Wednesday gives trailingSpaces
								// 3, and after a 30-day month the cells read 28, 29 and 30 (30 - 3
								// + 1 + i).
								int dateNumber = ((daysInPrevMonth - trailingSpaces + DAY_OFFSET)+ i);
								Log.d(tag, "PREV MONTH:= " + trailingPreviousMonth + " => "+ monthName + " " + String.valueOf(dateNumber));
								list.add(String.valueOf(dateNumber) + "-" + "GREY" + "-"+ getMonthAsString(trailingPreviousMonth) + "-" + trailpreviousYear);
							}

							// Current Month Days
							for (int i = 1; i <= daysInMonth; i++) {
								Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(monthIndex) + " " + year);
								// Only the day number is compared with today's, so that number is
								// tagged BLUE in whichever month is shown.
								if (i == getCurrentDayOfMonth()) {
									list.add(String.valueOf(i) + "-" + "BLUE" + "-"+ getMonthAsString(monthIndex) + "-" + year);
								} else {
									list.add(String.valueOf(i) + "-" + "WHITE" + "-"+ getMonthAsString(monthIndex) + "-" + year);
								}
							}

							// Leading Month days
							for (int i = 0; i < list.size() % 7; i++) {
								// list.size() % 7 is evaluated again after each add, so padding
								// runs until the size is a multiple of 7: 3 leading cells plus 30
								// days make 33, and days 1 and 2 of the next month bring it to 35.
								Log.d(tag, "NEXT MONTH:= " + getMonthAsString(trailingNextMonth));
								list.add(String.valueOf(i + 1) + "-" + "GREY" + "-"+ getMonthAsString(trailingNextMonth)+ "-" + trailingnextYear);
							}

						}

						@Override
						public View getView(int position, View convertView,	ViewGroup parent) {
							View row = convertView;
							LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							Log.d(tag, "Current Day: " + getCurrentDayOfMonth());

							// Fields: [0] day, [1] colour, [2] English month name, [3] year.
							String[] day_color = list.get(position).split("-");
							String theday = day_color[0];
							String themonth = day_color[2];
							String theyear = day_color[3];
							

							// A new row is inflated for every position; convertView is not reused.
							row = inflater.inflate(R.layout.screen_gridcell,parent, false);
									
							gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);

							gridcell.setOnClickListener(this);

							gridcell.setText(theday);
							// The tag leaves out the colour so that onClick can parse it with the
							// dd-MMM-yyyy formatter.
							gridcell.setTag(theday + "-" + themonth + "-" + theyear);

							
							
							// host.selectedDateTime is never null here, and months[] turns its
							// 0-based month into the English name used in the cell text.
							if(Integer.parseInt(theday) == host.selectedDateTime.get(Calendar.DATE)
									&& themonth.trim().equalsIgnoreCase(months[host.selectedDateTime.get(Calendar.MONTH)])
									&& Integer.parseInt(theyear) == host.selectedDateTime.get(Calendar.YEAR))
							{
								// A cell matching the chosen date gets the selected drawable only
								// when its day is below 10; from day 10 on it keeps the default
								// background from the layout.
								if(Integer.parseInt(theday) < 10)
									gridcell.setBackgroundResource(R.drawable.calendar_selected_button_selector);
							}
							else if(Arrays.asList(months).indexOf(themonth) == Calendar.getInstance().get(Calendar.MONTH)
									&& Integer.parseInt(theday) < 10)
								gridcell.setBackgroundResource(R.drawable.calendar_available_button_selector);								
							else
								gridcell.setBackgroundResource(R.drawable.calendar_button_selector);
								
	
							// Text colour follows the tag from printMonth: grey for neighbouring
							// months, black for the shown month, red for the BLUE cell.
							if (day_color[1].equals("GREY")) {
								gridcell.setTextColor(getResources().getColor(R.color.lightgray02));
							}
							if (day_color[1].equals("WHITE")) {
								gridcell.setTextColor(getResources().getColor(R.color.black));
							}
							if (day_color[1].equals("BLUE")) {
								gridcell.setTextColor(getResources().getColor(R.color.red));
							}
							return row;
						}

						@Override
						public void onClick(View view) {
							// The tag set in getView, such as day-MonthName-year.
							String date_month_year = (String) view.getTag();
							System.out.println("Selected: "+date_month_year);
							
							Log.e("Selected date", date_month_year);
							try {
								// dateFormatter is "dd-MMM-yyyy", and SimpleDateFormat also
								// accepts a full month name when parsing. Names are matched in
								// English, as in months. On a ParseException the previous
								// selectedDateTime is kept, but the grid and the list are still
								// refreshed.
								Date parsedDate = host.dateFormatter.parse(date_month_year);
								
								
								// A new Calendar is assigned rather than changing the old one. The
								// parsed hours and minutes are 0, while seconds and milliseconds
								// stay at the current time because set() leaves them as they are.
								host.selectedDateTime = Calendar.getInstance();
								// Date.getYear() counts from 1900 and getMonth() is 0-based, the
								// same base as Calendar.MONTH.
								host.selectedDateTime.set(parsedDate.getYear()+1900, parsedDate.getMonth(), parsedDate.getDate(), parsedDate.getHours(), parsedDate.getMinutes()); 
								
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							// Redraws the grid so the selected-date background moves to the tapped
							// cell.
							notifyDataSetChanged();
							
							txtAvailableDate.setText(CommonUtils.convertServertoClientSpecialDateStr(host.selectedDateTime));
							
							// Reloads the slot list; the chosen slot stays flagged by its ID.
							loadHistory();
						}

						public int getCurrentDayOfMonth() {
							return currentDayOfMonth;
						}

						private void setCurrentDayOfMonth(int currentDayOfMonth) {
							this.currentDayOfMonth = currentDayOfMonth;
						}

						public void setCurrentWeekDay(int currentWeekDay) {
							this.currentWeekDay = currentWeekDay;
						}

						public int getCurrentWeekDay() {
							return currentWeekDay;
						}
						
						/**
						 * Cells have no stable ID, so the position is used.
						 */
						public long getItemId(int position) {
					        return position;
					    }
					}

					@Override
					public void onAvailableTimeChecked(GroomingAvailableItem theAvailableItem) {
						// Stores the slot on the host for the confirmation page. Rows are then
						// flagged by comparing time strings, so every row with the same time text
						// is selected and all others are cleared, while loadHistory matches by ID
						// instead.
						host.selectedAvailableTime = theAvailableItem;
						for (int i = 0; i < arlAvailableItem.size(); i++) 
						{
							
							if(theAvailableItem.getAvailableTime().equals(arlAvailableItem.get(i).getAvailableTime()))
							{
								arlAvailableItem.get(i).setSelected(true);
							}
							else
							{
								arlAvailableItem.get(i).setSelected(false);
							}
						}
						// Hands the same list back to the adapter so it redraws.
						groomingAdapter.change(arlAvailableItem);
					}
				}

	PassToLaundryFragment passToLaundryFragment = null;
	public void setTextToLaundryEditText(String keyValue)
	{
		passToLaundryFragment.setTextToEditText(keyValue);
	}
	
	public void setLaundryDateInfo(Calendar date, String keyValue)
	{
		passToLaundryFragment.setDateInfo(date, keyValue);
	}
	
	PassToSummaryFragment passToSummaryFragment = null;
	/**
	 * passToSummaryFragment is set only when GroomingAdapter.getItem builds a summary page; until
	 * then both forwarding methods throw.
	 */
	public void removeReceivedItem()
	{
		passToSummaryFragment.removeReceivedItem();
	}
	
	/**
	 * Reloads the summary rows, then sets the pager adapter again so both pages are rebuilt, and
	 * shows tab 1, the summary.
	 */
	public void notifySummaryList()
	{
		passToSummaryFragment.notifySummaryList();
		pager.setAdapter(adapter);
		pager.setCurrentItem(1);
	}
	//		UI controls
		ViewPager pager;
		TabPageIndicator indicator;
		FragmentStatePagerAdapter adapter;
		/**
		 * Tab titles and page count. getCount returns 2 whatever groomingFragment holds, so every
		 * name array passed to change must have at least two entries.
		 */
		private static final String[] CONTENT = new String[] { "Personal Care", "Personal Care Summary" };
		
		View mFragMainView;
		
	
	/**
	 * Parses cell tags such as day-MonthName-year. Locale.ENGLISH makes month names match
	 * GridCellAdapter's English months array whatever the device language.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
	/**
	 * Checked items from GroomingFragment; shown by the confirmation page and saved by
	 * DBService.addGrooming.
	 */
	ArrayList<GroomingServiceItem> arlSelectedItem = new ArrayList<GroomingServiceItem>();
	Spinner spinLaundryService;
	ListView lvLaundry;
	/**
	 * Slot chosen on the calendar page; null until one is tapped, and the calendar's Next button
	 * waits for it.
	 */
	GroomingAvailableItem selectedAvailableTime;
	/**
	 * Starts at the current moment, so a date counts as chosen before any cell is tapped.
	 */
	Calendar selectedDateTime = Calendar.getInstance();
	
	Button btnSave;
	/**
	 * Created by GroomingCalendarFragment.onCreateView; null until that page has been built.
	 */
	GroomingAvailabilitySQLiteHelper dbGroomingAvailability;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mFragMainView = inflater.inflate(R.layout.fragment_care_plan_main, container, false);
    	
    	// setUpViewPager looks up views in mFragMainView, so it must run after the inflation
    	// above.
    	setUpViewPager();
    	
    	setHasOptionsMenu(true);
		return mFragMainView;
	}

    /**
     * Puts the item list back in the first tab. notifyDataSetChanged alone does not replace
     * existing pages, because FragmentStatePagerAdapter's default getItemPosition keeps them, so
     * the adapter is set again to make the pager call getItem anew. The current tab index is saved
     * and restored around that.
     */
    public void goToGroomingList()
	{
		String[] titls = new String[] { "GroomingFragment", "GroomingSummaryFragment" };
		
		((GroomingAdapter)adapter).change(titls);
		
		int k = pager.getCurrentItem();
		pager.setAdapter(adapter);
		
		pager.setCurrentItem(k);
		indicator.setCurrentItem(k);
	}
    
    /**
     * The same rebuild, but it always lands on tab 1 instead of restoring the previous tab.
     */
    public void goToGroomingSummary()
	{
		String[] titls = new String[] { "GroomingFragment", "GroomingSummaryFragment" };
		
		((GroomingAdapter)adapter).change(titls);
		
		int k = pager.getCurrentItem();
		pager.setAdapter(adapter);
		
		pager.setCurrentItem(1);
	}
    
    /**
     * Swaps the first tab to the calendar; called from GroomingFragment's Next button.
     */
    public void goToGroomingCalendarView()
	{
		String[] titls = new String[] { "GroomingCalendarFragment", "GroomingSummaryFragment" };
		
		((GroomingAdapter)adapter).change(titls);
		
		int k = pager.getCurrentItem();
		pager.setAdapter(adapter);
		
		pager.setCurrentItem(k);
		indicator.setCurrentItem(k);
	}
	
    /**
     * Swaps the first tab to the confirmation page; called from the calendar's Next button.
     */
    public void goToGroomingConfirmation()
	{
		String[] titls = new String[] { "GroomingConfirmationFragment", "GroomingSummaryFragment" };
		
		((GroomingAdapter)adapter).change(titls);
		
		int k = pager.getCurrentItem();
		pager.setAdapter(adapter);
		
		pager.setCurrentItem(k);
		indicator.setCurrentItem(k);
	}
	
	private void setUpViewPager()
	{
		final String[] strFrags = new String[] { "GroomingFragment", "GroomingSummaryFragment" };
		
		// The pager starts with the item list and the summary; the indicator is bound only after
		// the pager has its adapter.
		adapter = new GroomingAdapter(getActivity().getSupportFragmentManager(), strFrags);

		pager = (ViewPager) mFragMainView.findViewById(R.id.pagerCarePlan);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorCarePlan);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
		// Called with isForcedShow true and no menu item.
		handleTabAlternateMenu(null, true);
		this.mHasScreenContainsTabsLink = true;
	}
	/**
	 * Any exception from the indicator is swallowed and reported as false; the alternate link is
	 * given the icon and a null title.
	 */
	public boolean handleTabAlternateMenu(MenuItem itemSelected, boolean isForcedShow)
	{
		try{
			int iconAlternateLinkTab = R.drawable.ic_action_employee_handbook;
			String titleAlternateLinkTab = null;
			return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), iconAlternateLinkTab, titleAlternateLinkTab, isForcedShow);
		}catch(Exception ex){}
		return false;
	}

	/**
	 * Maps page positions to nested fragment classes by name; groomingFragment holds the names for
	 * positions 0 and 1.
	 */
	class GroomingAdapter extends FragmentStatePagerAdapter {
		public String[] groomingFragment;

		public GroomingAdapter(FragmentManager fm, String[] frags)
		{
			super(fm);
			groomingFragment = frags;
		}
		
		public void change(String[] frags)
		{
			groomingFragment = frags;
			
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			
			// == compares references. It matches because every name array in this file is built
			// from string literals, and Java interns equal literals to one instance. A name not
			// listed here makes getItem return null.
			if (groomingFragment[position] == "GroomingFragment")
			{
				fragment = new GroomingFragment().newInstance();
				
			}
			else if (groomingFragment[position] == "GroomingConfirmationFragment")
			{
				fragment = new GroomingConfirmationFragment().newInstance();
			}
			else if (groomingFragment[position] == "GroomingCalendarFragment")
			{
				fragment = new GroomingCalendarFragment().newInstance();
			}
			else if (groomingFragment[position] == "GroomingSummaryFragment")
			{
				fragment = new GroomingSummaryFragment().newInstance();
				// Keeps the newest summary page so the host's removeReceivedItem and
				// notifySummaryList reach it.
				passToSummaryFragment = (PassToSummaryFragment) fragment;
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Titles come from CONTENT, not from groomingFragment, so they stay the same while the
			// first tab moves through the steps.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}
	}
}
