/*
 * Shows a patient's handover notes in two lists: pending notes addressed to the user ("NOTESTOME"
 * with DoneFlag not true) in the newer list, and the user's own notes ("MYNOTES") plus done
 * notes-to-me in the history list. newInstance copies the note maps and puts the position and
 * reference number into the arguments, and onCreateView reads them back, wires the views and
 * performs the first bindData. Scrolling either list to its end, or tapping an arrow icon, asks
 * the host HandOverNoteActivity to fetch more notes. The four-argument bindData merges a later
 * batch into the same lists, skipping notes whose HandOverNotesDetailsID is already present. A
 * patient-record SOAP reply with result code 9 is parsed, stored as listPatients, and causes a
 * rebind.
 */
package com.garvotia.hopes.cura.view.handover;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMHandOverNotes;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so this same object receives the response, parse and error
 * callbacks for the patient-record request it starts.
 */
public class HandOverNoteSummaryFragment extends MobiFragment implements WebServiceInterface {
    /***************************
     * Variables
     ****************************************/
    public static final String TAG = "HandOverNoteSummaryFragment";

    /**
     * Filled only by newInstance and read only by the single-argument bindData; it is not kept in
     * the arguments, so an instance created through the no-argument constructor has it null.
     */
    ArrayList<HashMap<String, Object>> listAllNotes;
    /**
     * Patient reference used to filter notes; the value "All" makes the single-argument bindData
     * keep notes of every patient.
     */
    String spinnerSelectionReferenceNo, tabPriority;
    int position;
    private int pageCount;
    /**
     * Set in onStart only when the host is a HandOverNoteActivity; the click and scroll handlers
     * dereference it without a null check.
     */
    HandOverNoteActivity handOverNoteActivity;

    // Result data
    public ArrayList<SpinnerTextValueData> spinnerValues;
    /**
     * Backs lvNewer through listAdapter. bindData clears and refills this same object so the
     * adapter keeps seeing it; only resetData swaps in a new list, and it drops the adapter at the
     * same time.
     */
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listNotes;
    /**
     * Backs lvOthers through historyAdapter under the same in-place rule as listNotes.
     */
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listHistory;
    /**
     * Set in onParse from the parsed patient-record response and read by getPatientValues.
     */
    ArrayList<PatientProfile> listPatients;
    public ListView lvNewer, lvOthers;
    int selectedPosition;
    /**
     * Created on the first bindData call; later calls only notify it, because it already wraps
     * listNotes.
     */
    HandOverNotesActionListAdapter listAdapter;
    HandOverNotesActionListAdapter historyAdapter;

    /*******************************
     * Controls
     ********************************************************/
    ImageView imgHistoryArrow, imgNewerArrow;
    TextView txtHistory, txtNewer;
    ImageView right, left;
    RelativeLayout rlNewer, rlHistory;

    /**
     * Creates the lists up front so bindData can clear and add to them without null checks.
     */
    public HandOverNoteSummaryFragment() {
        listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
        listHistory = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
        spinnerValues = new ArrayList<SpinnerTextValueData>();
        selectedPosition = 0;
        tabPriority = "";
        position = 0;
        pageCount = 0;
    }

    /**
     * The position and reference go into the arguments because onCreateView reads them from there.
     * The note references are copied into a fresh list, so later adds or removes on the caller's
     * list do not change this one, while the maps themselves are shared.
     */
    public static HandOverNoteSummaryFragment newInstance(ArrayList<HashMap<String, Object>> allNotes, int pos,
                                                          String referenceNo) {
        HandOverNoteSummaryFragment fragment = new HandOverNoteSummaryFragment();
        fragment.listAllNotes = new ArrayList<HashMap<String, Object>>();
        fragment.listAllNotes = new ArrayList<HashMap<String, Object>>();
        fragment.listAllNotes = new ArrayList<HashMap<String, Object>>();
        fragment.spinnerSelectionReferenceNo = referenceNo;

        Bundle args = new Bundle();
        args.putInt("param1", pos);
        args.putString("RefNo", referenceNo);
        fragment.setArguments(args);

        fragment.tabPriority = "Summary : All Priorities are displaying";
        // A null allNotes leaves listAllNotes empty rather than null, so bindData clears both
        // lists instead of taking its null path.
        if (allNotes != null) {
            for (HashMap<String, Object> note : allNotes) {
                fragment.listAllNotes.add(note);
            }
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast is guarded, so under any other host handOverNoteActivity stays null.
        if (getActivity() instanceof HandOverNoteActivity) {
            handOverNoteActivity = (HandOverNoteActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hand_over_note_action, container, false);
        // Relies on the arguments set by newInstance; an instance made without them has a null
        // getArguments().
        position = getArguments().getInt("param1");
        spinnerSelectionReferenceNo = getArguments().getString("RefNo");

        lvNewer = (ListView) view.findViewById(R.id.lvImportant);
        lvOthers = (ListView) view.findViewById(R.id.lvOthers);

        txtHistory = (TextView) view.findViewById(R.id.txtHistory);
        txtNewer = (TextView) view.findViewById(R.id.txtNewer);
        rlNewer = (RelativeLayout) view.findViewById(R.id.rlNewerRecords);
        rlHistory = (RelativeLayout) view.findViewById(R.id.rlHistoryRecords);
        imgNewerArrow = (ImageView) view.findViewById(R.id.imgNewerArrow);
        imgHistoryArrow = (ImageView) view.findViewById(R.id.imgHistoryArrow);

        // The two headers act as a toggle: tapping one shows only its list, hides the other, and
        // swaps the expand/collapse arrows to match.
        rlHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lvNewer.setVisibility(View.GONE);
                lvOthers.setVisibility(View.VISIBLE);

                imgHistoryArrow.setImageResource(R.drawable.ic_navigation_collapse);
                imgNewerArrow.setImageResource(R.drawable.ic_navigation_expand);
            }
        });

        rlNewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lvOthers.setVisibility(View.GONE);
                lvNewer.setVisibility(View.VISIBLE);
                imgNewerArrow.setImageResource(R.drawable.ic_navigation_collapse);
                imgHistoryArrow.setImageResource(R.drawable.ic_navigation_expand);
            }
        });

        // for initialy newer list should be expanded.
        imgNewerArrow.setImageResource(R.drawable.ic_navigation_collapse);
        imgHistoryArrow.setImageResource(R.drawable.ic_navigation_expand);

        // Must run after the list views are looked up above, since bindData sets adapters on
        // lvNewer and lvOthers.
        bindData(spinnerSelectionReferenceNo);

        setHasOptionsMenu(true);
        mHasScreenContainsTabsLink = true;

        // Each list gets its own end-of-list listener, so reaching the bottom of either list
        // requests more notes.
        lvNewer.setOnScrollListener(listViewDynamiceLoadListener);
        lvOthers.setOnScrollListener(historyViewDynamiceLoadListener);

        // Tapping either arrow icon starts the same more-data fetch on the host activity as
        // reaching the end of a list.
        imgNewerArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handOverNoteActivity.callWSGetHandOverNotesRecord(true);
            }
        });
        imgHistoryArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handOverNoteActivity.callWSGetHandOverNotesRecord(true);
            }
        });

        // The left and right arrows only delegate paging to the host activity's scrollLeft and
        // scrollRight.
        left = (ImageView) view.findViewById(androidx.browser.R.id.left);
        right = (ImageView) view.findViewById(androidx.browser.R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handOverNoteActivity.scrollLeft();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handOverNoteActivity.scrollRight();
            }
        });
        return view;
    }

    /**
     * The row position indexes listNotes, the list behind lvNewer. The note is turned back into a
     * map with dataToTag and opened in a details fragment placed in content_frame.
     */
    AdapterView.OnItemClickListener listenerListNewerActions = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (listNotes == null)
                return;

            HashMap<String, Object> all = HandOverNotesActionListAdapter
                    .dataToTag(listNotes.get(position));
            HandOverNoteActionDetailsFragment detailsFragment = new HandOverNoteActionDetailsFragment(all);
            AppUtils.addFragmentPanel(getActivity()
                    .getSupportFragmentManager(), R.id.content_frame, detailsFragment, true,
                    "HandOverNotesNewEntryFragment");
        }
    };

    /**
     * With threshold 1, a load starts when the last visible row is the final one: with 20 rows,
     * getLastVisiblePosition 19 meets 19 >= 20 - 1. It runs again at every idle stop at the end of
     * the list.
     */
    AbsListView.OnScrollListener listViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int threshold = 1;
            int count = lvNewer.getCount();
            if (scrollState == SCROLL_STATE_IDLE) {
                if (lvNewer.getLastVisiblePosition() >= count - threshold) {
                    Log.i(TAG, "handovernotes loading more data");
                    showProgressIndicator();
                    handOverNoteActivity.callWSGetHandOverNotesRecord(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Same end-of-list rule as the newer listener, applied to lvOthers.
     */
    AbsListView.OnScrollListener historyViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int threshold = 1;
            int count = lvOthers.getCount();
            if (scrollState == SCROLL_STATE_IDLE) {
                if (lvOthers.getLastVisiblePosition() >= count - threshold) {
                    Log.i(TAG, "lvOthers loading more data");
                    showProgressIndicator();
                    handOverNoteActivity.callWSGetHandOverNotesRecord(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Rebuilds both lists from listAllNotes for one reference. It first hides the progress
     * indicator shown by the scroll listeners or onResponse. When listAllNotes is null, only the
     * newer list loses its adapter, and the history list is left as it was.
     */
    public void bindData(String patientReferenceNo) {
        hideProgressIndicator();

        if (listAllNotes == null) {
            lvNewer.setAdapter(null);
            return;
        } else {
            // Cleared in place rather than replaced, so existing adapters still point at these
            // lists.
            listNotes.clear();
            listHistory.clear();

            for (HashMap<String, Object> dataTag : listAllNotes) {
                String notesType = CommonFunctions.convertToString(dataTag
                        .get("NotesType"));

                // For a matching reference, "MYNOTES" go to history, and "NOTESTOME" go to history
                // when DoneFlag is true and to the newer list otherwise. Notes of any other type
                // are dropped.
                if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(dataTag.get("PatientReferenceNo")), patientReferenceNo)) {
                    if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                        SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                        listHistory.add(all);
                    } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                        if (CommonFunctions.isTrue(CommonFunctions.convertToString(dataTag.get("DoneFlag")))) {
                            SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                            listHistory.add(all);
                        } else {
                            SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                            listNotes.add(all);
                        }
                    }
                } else if ("All".equalsIgnoreCase(patientReferenceNo)) {
                    if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                        SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                        listHistory.add(all);
                    } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                        if (CommonFunctions.isTrue(CommonFunctions.convertToString(dataTag.get("DoneFlag")))) {
                            SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                            listHistory.add(all);
                        } else {
                            SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                            listNotes.add(all);
                        }
                    }
                }
            }
            // Both lists are sorted newest first by comparing CreatedDateTime strings, so the
            // order follows the characters of the stored timestamps.
            Collections.sort(listNotes, new HandoverNotesCustomComparator());
            Collections.sort(listHistory, new HandoverNotesCustomComparator());
            // For Newer
            if (listAdapter == null) {
                listAdapter = new HandOverNotesActionListAdapter(getActivity(),
                        listNotes, false, PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"));
                lvNewer.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }

            // For Others
            if (historyAdapter == null) {
                historyAdapter = new HandOverNotesActionListAdapter(
                        getActivity(), listHistory, true);
                lvOthers.setAdapter(historyAdapter);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Merges a batch into the existing lists without clearing them and without sorting, so new
     * notes are appended after the current ones. Notes for other references are taken only when
     * isMOreData is true, and "All" gets no special handling here.
     */
    public void bindData(int pos, String referenceno, ArrayList<HashMap<String, Object>> allnotes, boolean isMOreData) {
        hideProgressIndicator();
        boolean isNotExist = false;
        // The loop runs over this copy of the batch, and a null batch means no notes are added and
        // the adapters are only set up or refreshed.
        ArrayList<HashMap<String, Object>> listallnotes = new ArrayList<HashMap<String, Object>>();
        if (allnotes != null) {
            for (HashMap<String, Object> note : allnotes) {
                listallnotes.add(note);
            }
        }

        for (HashMap<String, Object> dataTag : listallnotes) {
            String notesType = CommonFunctions.convertToString(dataTag.get("NotesType"));
            if (CommonFunctions.ifStringsSame(CommonFunctions.convertToString(dataTag.get("PatientReferenceNo")), referenceno)) {
                if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                    SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);

                    // isNotExist becomes true when a note with the same HandOverNotesDetailsID is
                    // already in the target list, and the incoming note is then skipped. With
                    // history holding IDs A and B, an incoming B is dropped and C is appended.
                    isNotExist = false;
                    if (listHistory != null && listHistory.size() > 0) {
                        for (SDMHandOverNotes.DataContractHandoverNotes item : listHistory) {
                            if (CommonFunctions.ifStringsSame(item.HandOverNotesDetailsID, all.HandOverNotesDetailsID)) {
                                isNotExist = true;
                                break;
                            }
                        }
                        if (!isNotExist)
                            listHistory.add(all);
                    } else {
                        listHistory.add(all);
                    }
                } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                    // Done notes-to-me go to history with the same ID check as "MYNOTES". Each
                    // check looks only at its own target list, so the newer list is not searched.
                    if (CommonFunctions.isTrue(CommonFunctions.convertToString(dataTag.get("DoneFlag")))) {

                        SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                        isNotExist = false;
                        if (listHistory != null && listHistory.size() > 0) {
                            for (SDMHandOverNotes.DataContractHandoverNotes item : listHistory) {
                                if (CommonFunctions.ifStringsSame(item.HandOverNotesDetailsID, all.HandOverNotesDetailsID)) {
                                    isNotExist = true;
                                    break;
                                }
                            }
                            if (!isNotExist)
                                listHistory.add(all);
                        } else {
                            listHistory.add(all);
                        }
                    } else {
                        SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                        isNotExist = false;
                        if (listNotes != null && listNotes.size() > 0) {
                            ArrayList<SDMHandOverNotes.DataContractHandoverNotes> list = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
                            for (SDMHandOverNotes.DataContractHandoverNotes item : listNotes) {
                                if (CommonFunctions.ifStringsSame(item.HandOverNotesDetailsID, all.HandOverNotesDetailsID)) {
                                    isNotExist = true;
                                    break;
                                }
                            }
                            if (!isNotExist)
                                listNotes.add(all);
                        } else {
                            listNotes.add(all);
                        }
                    }
                }
            } else {
                // Notes for a different reference are merged only for a more-data batch; otherwise
                // they are ignored.
                if (isMOreData) {
                    if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                        SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                        isNotExist = false;
                        if (listHistory != null && listHistory.size() > 0) {
                            for (SDMHandOverNotes.DataContractHandoverNotes item : listHistory) {
                                if (CommonFunctions.ifStringsSame(item.HandOverNotesDetailsID, all.HandOverNotesDetailsID)) {
                                    isNotExist = true;
                                    break;
                                }
                            }
                            if (!isNotExist)
                                listHistory.add(all);
                        } else {
                            listHistory.add(all);
                        }
                    } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                        if (CommonFunctions.isTrue(CommonFunctions.convertToString(dataTag.get("DoneFlag")))) {
                            SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);

                            isNotExist = false;
                            if (listHistory != null && listHistory.size() > 0) {
                                for (SDMHandOverNotes.DataContractHandoverNotes item : listHistory) {
                                    if (CommonFunctions.ifStringsSame(item.HandOverNotesDetailsID, all.HandOverNotesDetailsID)) {
                                        isNotExist = true;
                                        break;
                                    }
                                }
                                if (!isNotExist)
                                    listHistory.add(all);
                            } else {
                                listHistory.add(all);
                            }
                        } else {
                            SDMHandOverNotes.DataContractHandoverNotes all = HandOverNotesActionListAdapter.TagToData(dataTag);
                            isNotExist = false;
                            if (listNotes != null && listNotes.size() > 0) {
                                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                                for (SDMHandOverNotes.DataContractHandoverNotes item : listNotes) {
                                    if (CommonFunctions.ifStringsSame(item.HandOverNotesDetailsID, all.HandOverNotesDetailsID)) {
                                        isNotExist = true;
                                        break;
                                    }
                                }
                                if (!isNotExist)
                                    listNotes.add(all);
                            } else {
                                listNotes.add(all);
                            }
                        }
                    }
                }
            }
        }
        // For Newer
        if (listAdapter == null) {
            listAdapter = new HandOverNotesActionListAdapter(getActivity(),
                    listNotes, false, PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"));
            lvNewer.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        // For Others
        if (historyAdapter == null) {
            historyAdapter = new HandOverNotesActionListAdapter(getActivity(),
                    listHistory, true);
            lvOthers.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces both lists with new objects and discards both adapters, so the next bindData builds
     * new adapters around the new lists instead of notifying adapters that still hold the old
     * ones.
     */
    public void resetData() {
        listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
        listAdapter = null;
        if (lvNewer != null)
            lvNewer.setAdapter(null);
        listHistory = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
        historyAdapter = null;
        if (lvNewer != null)
            lvOthers.setAdapter(null);
    }

    /**
     * Requests admitted patients only when the device is activated, using result code 9, which
     * onResponse and onParse match. Otherwise handleDeviceNotActivated runs and no request is
     * made.
     */
    private void callWebServices(boolean isMoreData) {
        if (DataHelperDeviceRegistration.isDeviceActivated()) {
            showProgressIndicator();
            RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getActivity());
            request.patientStatus = "ADMITTED";
            WebService
                    .doGetMyPatientRecord(
                            9,
                            this, request, isMoreData);
        } else {
            handleDeviceNotActivated();
        }
    }

    /*******************************
     * Spinner Related Functions
     *****************************************/
    private ArrayList<SpinnerTextValueData> getPatientValues() {

        // Rebuilds spinnerValues on each call. A "General Notes" entry always comes first,
        // followed by one entry per patient with its name as text and sort value and its reference
        // number as value. With listPatients null, only the first entry is returned.
        spinnerValues = new ArrayList<SpinnerTextValueData>();

        SpinnerTextValueData value = new SpinnerTextValueData("General Notes", "");
        value.text = "General Notes";
        value.value = CommonFunctions.convertToString("");
        value.sortValue = "General Notes";
        spinnerValues.add(value);
        if (listPatients == null)
            return spinnerValues;

        for (int i = 0; i < listPatients.size(); i++) {
            SpinnerTextValueData item = new SpinnerTextValueData();
            item.text = listPatients.get(i).getPatientName();
            item.value = CommonFunctions.convertToString(listPatients.get(i).getPatientReferenceNo());
            item.sortValue = listPatients.get(i).getPatientName();
            spinnerValues.add(item);
        }
        return spinnerValues;
    }

    /**
     * Compares in reverse (second against first), so the larger string sorts first: for "b" and
     * "a", "a".compareTo("b") is negative and "b" comes first. A null CreatedDateTime on either
     * side throws inside the try, and the pair is then treated as equal.
     */
    public class HandoverNotesCustomComparator implements Comparator<SDMHandOverNotes.DataContractHandoverNotes> {
        @Override
        public int compare(SDMHandOverNotes.DataContractHandoverNotes arg0, SDMHandOverNotes.DataContractHandoverNotes arg1) {
            try {
                String date1 = arg0.CreatedDateTime;
                String date2 = arg1.CreatedDateTime;
                return date2.compareTo(date1);
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    /*******************************************/
    void bindCategory() {

    }

    /**
     * Ignored once the fragment is no longer added. Only code 9 with both a status and a body is
     * handled: the parser, which reports back through onParse, is started first, and then the raw
     * response is saved to the cache under "ADMITTED".
     */
    @Override
    public void onResponse(ResponseStatus status,
                           SoapObject responseBody,
                           SoapPrimitive response, String rawResponse, int resultCode) {
        if (!isAdded()){
            return;
        }
        if (9 == resultCode) {
            if (status != null && responseBody != null) {
                showProgressIndicator();
                new ParserGetPatientRecord(responseBody, resultCode, this, getActivity()).execute();
                WebServiceCacheSaveHelper.save_SOAP(resultCode, status, rawResponse, "ADMITTED", true);
            }
        }
    }

    /**
     * Accepts codes 9 and 10 and casts to ResponseGetPatientRecord. It stores the patients and
     * rebinds with the current reference, so notes are rebuilt from listAllNotes, not from the
     * parsed data.
     */
    @Override
    public void onParse(int resultCode, Response response) {
        if (!isAdded()){
            return;
        }
        hideProgressIndicator();
        if (9 == resultCode || 10 == resultCode) {
            if (response != null) {
                ResponseGetPatientRecord serviceResponse = (ResponseGetPatientRecord) response;

                listPatients = serviceResponse.getListPatients();
                bindData(spinnerSelectionReferenceNo);
            }
        }

    }

    /**
     * Empty, so a failed request changes nothing here, including any progress indicator shown
     * before the request.
     */
    @Override
    public void onError(int resultCode, MobiException responseStatus) {

    }
}
