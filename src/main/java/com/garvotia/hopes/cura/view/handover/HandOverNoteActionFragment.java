/*
 * Shows one priority tab of handover notes as two lists: open notes addressed to the user
 * (NOTESTOME without a true DoneFlag) in lvNewer, and the user's own notes (MYNOTES) plus
 * completed ones in lvOthers. newInstance keeps only the notes whose Priority matches the tab.
 * onCreateView reads the tab number and resident reference back from the arguments and calls
 * bindData(String), which rebuilds both lists and sorts them by descending CreatedDateTime.
 * Scrolling either list to its end, or tapping an arrow, asks the host HandOverNoteActivity
 * (cached in onStart) to call callWSGetHandOverNotesRecord(true), and the public four-argument
 * bindData merges further notes in without duplicating HandOverNotesDetailsID values. A separate
 * admitted-patient request with flag 9 runs through onResponse and onParse to fill listPatients,
 * which getPatientValues turns into the resident spinner's entries.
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
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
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
 * Implements WebServiceInterface so that onResponse, onParse and onError receive the
 * patient-record request's callbacks, since callWebServices passes this fragment as the listener.
 */
public class HandOverNoteActionFragment extends MobiFragment implements WebServiceInterface {
    public static final String TAG = "HandOverNoteActionFragment";

    /**
     * Public no-argument constructor, needed because Android re-creates fragments through it;
     * newInstance is the path that fills the notes.
     */
    public HandOverNoteActionFragment() {
    }

    /**
     * Builds a tab for priority param1, where 1, 2 and 3 map to High, Medium and Low, and any
     * other number leaves tabPriority empty. Only param1 and the resident reference go into the
     * arguments Bundle; the filtered notes are kept on the instance field alone. Example: with
     * input notes of priority High, Low and High and param1 1, listAllNotes ends up holding the
     * two High notes.
     */
    public static HandOverNoteActionFragment newInstance(ArrayList<HashMap<String, Object>> listAllNotes,
                                                         int param1, String spinnerReferenceNo) {
        HandOverNoteActionFragment fragment = new HandOverNoteActionFragment();
        fragment.listAllNotes = new ArrayList<HashMap<String, Object>>();
        fragment.listAllNotes = new ArrayList<HashMap<String, Object>>();
        fragment.listAllNotes = new ArrayList<HashMap<String, Object>>();
        // Set here and also stored in the Bundle; onCreateView reads it again from the arguments.
        fragment.spinnerSelectionReferenceNo = spinnerReferenceNo;
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("RefNo", spinnerReferenceNo);
        fragment.setArguments(args);
        if (param1 == 1) {
            fragment.tabPriority = "High";
        } else if (param1 == 2) {
            fragment.tabPriority = "Medium";
        } else if (param1 == 3) {
            fragment.tabPriority = "Low";
        }

        // A null input leaves listAllNotes as an empty list rather than null, so bindData(String)
        // still clears and rebinds instead of taking its null branch.
        if (listAllNotes != null) {
            for (HashMap<String, Object> item : listAllNotes) {
                String currentPriority = CommonFunctions.convertToString(item.get("Priority"));
                // Keeps only the notes whose Priority text matches this tab's priority label.
                if (CommonFunctions.ifStringsSame(fragment.tabPriority, currentPriority)) {
                    fragment.listAllNotes.add(item);
                }
            }
        }

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof HandOverNoteActivity) {
            handOverNoteActivity = (HandOverNoteActivity) getActivity();
        }

    }


    /**
     * Open notes addressed to the user, shown in lvNewer. The adapter holds this very list object,
     * so bindData changes it in place and only resetData swaps it.
     */
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
    /**
     * Own notes and completed notes, shown in lvOthers; the same ownership rule as listNotes
     * applies.
     */
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listHistory = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();

    HandOverNotesActionListAdapter listAdapter;
    HandOverNotesActionListAdapter historyAdapter;
    HandOverNoteActivity handOverNoteActivity;

    /**
     * Spinner entries, rebuilt by getPatientValues, which replaces the list object on each call.
     */
    public ArrayList<SpinnerTextValueData> spinnerValues = new ArrayList<SpinnerTextValueData>();
    CSpinner residentSpinner;
    int selectedPosition = 0;
    String tabPriority = "";
    /**
     * Tab number from the arguments: 1 High, 2 Medium, 3 Low.
     */
    public int position = 0;
    /**
     * Resident reference used to filter notes; "All" matches every resident in bindData(String).
     */
    String spinnerSelectionReferenceNo;
    ImageView left;
    ImageView right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hand_over_note_action, container, false);
        // Re-reads the tab number and resident from the Bundle that newInstance filled.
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

        residentSpinner = (CSpinner) view.findViewById(R.id.spinResident);


        // Tapping a section header shows its own list and hides the other, so only one list is
        // visible at a time, and the arrow icons flip to mark which section is open.
        rlHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvNewer.setVisibility(View.GONE);
                lvOthers.setVisibility(View.VISIBLE);
                imgHistoryArrow.setImageResource(R.drawable.ic_navigation_collapse);
                imgNewerArrow.setImageResource(R.drawable.ic_navigation_expand);
            }
        });
        rlNewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvOthers.setVisibility(View.GONE);
                lvNewer.setVisibility(View.VISIBLE);
                imgNewerArrow.setImageResource(R.drawable.ic_navigation_collapse);
                imgHistoryArrow.setImageResource(R.drawable.ic_navigation_expand);
            }
        });
        // The initial icons mark the newer section as the open one.
        imgNewerArrow.setImageResource(R.drawable.ic_navigation_collapse);
        imgHistoryArrow.setImageResource(R.drawable.ic_navigation_expand);

        // Binds before the scroll listeners are attached, using the notes filtered in newInstance.
        bindData(spinnerSelectionReferenceNo);
        setHasOptionsMenu(true);
        mHasScreenContainsTabsLink = true;


        // Each list asks the host activity for more notes when it comes to rest on its last row.
        lvNewer.setOnScrollListener(listViewDynamiceLoadListener);
        lvOthers.setOnScrollListener(historyViewDynamiceLoadListener);
        // Tapping either arrow requests notes from the host instead of toggling a section; the
        // header clicks above do the toggling.
        imgNewerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handOverNoteActivity.callWSGetHandOverNotesRecord(true);
            }
        });
        imgHistoryArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handOverNoteActivity.callWSGetHandOverNotesRecord(true);
            }
        });

        left = (ImageView) view.findViewById(R.id.left);
        right = (ImageView) view.findViewById(R.id.right);
        // The left and right arrows delegate to the host's scrollLeft and scrollRight.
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
     * Rebuilds both lists from listAllNotes for one resident. A note is kept when its
     * PatientReferenceNo equals the argument, or for any resident when the argument is "All" in
     * any case. MYNOTES go to history, and NOTESTOME go to history when DoneFlag is true and to
     * listNotes otherwise; other NotesType values are dropped. Example: with "All", one MYNOTES
     * note, one done NOTESTOME note and one open NOTESTOME note give two history rows and one open
     * row.
     */
    public void bindData(String residentSpinnerString) {
        hideProgressIndicator();

        // Null notes clear only the newer list; lvOthers keeps whatever adapter it had.
        if (listAllNotes == null) {
            lvNewer.setAdapter(null);
            return;
        }

        // Cleared in place rather than replaced, so the existing adapters still point at these
        // lists and notifyDataSetChanged shows the new contents.
        listNotes.clear();
        listHistory.clear();

        for (HashMap<String, Object> item : listAllNotes) {
            String notesType = CommonFunctions.convertToString(item.get("NotesType"));
            String PatientReferenceNo = CommonFunctions.convertToString(item.get("PatientReferenceNo"));

            if (CommonFunctions.ifStringsSame(PatientReferenceNo, residentSpinnerString)) {
                if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                    SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                    listHistory.add(selectedNote1);
                } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                    // DoneFlag is read as text and tested with CommonFunctions.isTrue; a done
                    // NOTESTOME note counts as history.
                    if (CommonFunctions.isTrue(CommonFunctions.convertToString(item.get("DoneFlag")))) {
                        SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                        listHistory.add(selectedNote1);
                    } else {
                        SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                        listNotes.add(selectedNote1);
                    }
                }
            } else {
                // When the resident does not match, the note is kept only for "All", with the same
                // three-way split.
                if ("All".equalsIgnoreCase(residentSpinnerString)) {
                    if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                        SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                        listHistory.add(selectedNote1);
                    } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                        if (CommonFunctions.isTrue(CommonFunctions.convertToString(item.get("DoneFlag")))) {
                            SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                            listHistory.add(selectedNote1);
                        } else {
                            SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                            listNotes.add(selectedNote1);
                        }
                    }
                }
            }
        }
        // Both lists are ordered by HandoverNotesCustomComparator, with the latest CreatedDateTime
        // first.
        Collections.sort(listNotes, new HandoverNotesCustomComparator());
        Collections.sort(listHistory, new HandoverNotesCustomComparator());

        // Adapters are built on the first bind, or after resetData nulls them, and later binds
        // only notify. The open-notes adapter gets false and the add permission for
        // TABL_G_HANDOVERNOTES, while the history adapter gets true and no permission argument.
        if (listAdapter == null) {
            listAdapter = new HandOverNotesActionListAdapter(getActivity(), listNotes, false, PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"));

            lvNewer.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        if (historyAdapter == null) {
            historyAdapter = new HandOverNotesActionListAdapter(getActivity(), listHistory, true);
            lvOthers.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Notes of this tab's priority, set only by newInstance.
     */
    ArrayList<HashMap<String, Object>> listAllNotes;

    TextView txtNewer;
    TextView txtHistory;
    ListView lvNewer;
    ListView lvOthers;
    RelativeLayout rlNewer;
    RelativeLayout rlHistory;

    ImageView imgNewerArrow;
    ImageView imgHistoryArrow;

    // Merges the given notes of the selected priority into the current lists, skipping ones already shown
    public void bindData(int selectedPriorityID, String residentSpinnerString, ArrayList<HashMap<String, Object>> listAllNotes, boolean addIfItemNotExist) {
        hideProgressIndicator();
        // Any ID other than 2 or 3 falls back to High, so ID 7 merges High notes; newInstance
        // instead leaves the priority empty for such IDs.
        String priority = "High";
        if (selectedPriorityID == 1) {
            priority = "High";
        } else if (selectedPriorityID == 2) {
            priority = "Medium";
        } else if (selectedPriorityID == 3) {
            priority = "Low";
        }
        // Works on the listAllNotes parameter, which shadows the field; the tab's own listAllNotes
        // is neither read nor updated here.
        ArrayList<HashMap<String, Object>> finalListAllNotes = new ArrayList<HashMap<String, Object>>();
        if (listAllNotes != null) {
            for (HashMap<String, Object> item : listAllNotes) {
                String currentPriority = CommonFunctions.convertToString(item.get("Priority"));
                if (CommonFunctions.ifStringsSame(priority, currentPriority)) {
                    finalListAllNotes.add(item);
                }
            }
        }

        // Unlike bindData(String), nothing is cleared and nothing is sorted: new notes are
        // appended after the rows already shown, and the history and open split follows the same
        // NotesType and DoneFlag rules.
        for (HashMap<String, Object> item : finalListAllNotes) {
            String notesType = CommonFunctions.convertToString(item.get("NotesType"));
            String PatientReferenceNo = CommonFunctions.convertToString(item.get("PatientReferenceNo"));

            // Notes whose PatientReferenceNo equals the resident are merged; "All" gets no special
            // match here, so notes of other residents depend on addIfItemNotExist.
            if (CommonFunctions.ifStringsSame(PatientReferenceNo, residentSpinnerString)) {
                if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                    SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                    // An empty list skips the duplicate scan. Otherwise a note is added only when
                    // no row has the same HandOverNotesDetailsID: with rows A and B shown, an
                    // incoming B is dropped and an incoming C is appended.
                    if (listHistory == null || listHistory.size() <= 0) {
                        listHistory.add(selectedNote1);
                    } else {
                        boolean matchFound = false;
                        for (SDMHandOverNotes.DataContractHandoverNotes existingItem : listHistory) {
                            if (CommonFunctions.ifStringsSame(existingItem.HandOverNotesDetailsID, selectedNote1.HandOverNotesDetailsID)) {
                                matchFound = true;
                                break;
                            }
                        }
                        if (matchFound == false) {
                            listHistory.add(selectedNote1);
                        }
                    }
                } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                    if (CommonFunctions.isTrue(CommonFunctions.convertToString(item.get("DoneFlag")))) {
                        SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                        if (listHistory == null || listHistory.size() <= 0) {
                            listHistory.add(selectedNote1);
                        } else {
                            boolean matchFound = false;
                            for (SDMHandOverNotes.DataContractHandoverNotes existingItem : listHistory) {
                                if (CommonFunctions.ifStringsSame(existingItem.HandOverNotesDetailsID, selectedNote1.HandOverNotesDetailsID)) {
                                    matchFound = true;
                                    break;
                                }
                            }
                            if (matchFound == false) {
                                listHistory.add(selectedNote1);
                            }
                        }
                    } else {
                        SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                        if (listNotes == null || listNotes.size() <= 0) {
                            listNotes.add(selectedNote1);
                        } else {
                            boolean matchFound = false;
                            ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listNotes2 = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
                            for (SDMHandOverNotes.DataContractHandoverNotes existingItem : listNotes) {
                                if (CommonFunctions.ifStringsSame(existingItem.HandOverNotesDetailsID, selectedNote1.HandOverNotesDetailsID)) {
                                    matchFound = true;
                                    break;
                                }
                            }
                            if (matchFound == false) {
                                listNotes.add(selectedNote1);
                            }
                        }
                    }
                }
            } else {
                // When true, notes of any other resident are merged too, with the same duplicate
                // check; when false they are skipped.
                if (addIfItemNotExist) {
                    if (CommonFunctions.ifStringsSame(notesType, "MYNOTES")) {
                        SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                        if (listHistory == null || listHistory.size() <= 0) {
                            listHistory.add(selectedNote1);
                        } else {
                            boolean matchFound = false;

                            // These scans have no break, so they read the whole list, but the
                            // add-or-skip outcome is the same as in the earlier loops.
                            for (SDMHandOverNotes.DataContractHandoverNotes existingItem : listHistory) {
                                if (CommonFunctions.ifStringsSame(existingItem.HandOverNotesDetailsID, selectedNote1.HandOverNotesDetailsID)) {
                                    matchFound = true;
                                }
                            }
                            if (matchFound == false) {
                                listHistory.add(selectedNote1);
                            }
                        }
                    } else if (CommonFunctions.ifStringsSame(notesType, "NOTESTOME")) {
                        if (CommonFunctions.isTrue(CommonFunctions.convertToString(item.get("DoneFlag")))) {
                            SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                            if (listHistory == null || listHistory.size() <= 0) {
                                listHistory.add(selectedNote1);
                            } else {
                                boolean matchFound = false;

                                for (SDMHandOverNotes.DataContractHandoverNotes existingItem : listHistory) {
                                    if (CommonFunctions.ifStringsSame(existingItem.HandOverNotesDetailsID, selectedNote1.HandOverNotesDetailsID)) {
                                        matchFound = true;
                                    }
                                }
                                if (matchFound == false) {
                                    listHistory.add(selectedNote1);
                                }
                            }
                        } else {
                            SDMHandOverNotes.DataContractHandoverNotes selectedNote1 = HandOverNotesActionListAdapter.TagToData(item);
                            if (listNotes == null || listNotes.size() <= 0) {
                                listNotes.add(selectedNote1);
                            } else {
                                boolean matchFound = false;
                                ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listNotes2 = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
                                for (SDMHandOverNotes.DataContractHandoverNotes existingItem : listNotes) {
                                    if (CommonFunctions.ifStringsSame(existingItem.HandOverNotesDetailsID, selectedNote1.HandOverNotesDetailsID)) {
                                        matchFound = true;
                                    }
                                }
                                if (matchFound == false) {
                                    listNotes.add(selectedNote1);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Same adapter reuse as in bindData(String): the merged rows appear through
        // notifyDataSetChanged on the existing adapters.
        if (listAdapter == null) {
            listAdapter = new HandOverNotesActionListAdapter(getActivity(), listNotes, false, PermissionHelper.GeneralMenuCanAdd("TABL_G_HANDOVERNOTES"));
            lvNewer.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        if (historyAdapter == null) {
            historyAdapter = new HandOverNotesActionListAdapter(getActivity(), listHistory, true);

            lvOthers.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Swaps in fresh empty lists and detaches both list views. Nulling the adapters matters
     * because the old adapters still hold the old lists; the next bindData then builds new
     * adapters around the new ones.
     */
    public void resetData() {
        listNotes = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
        listAdapter = null;
        lvNewer.setAdapter(listAdapter);

        listHistory = new ArrayList<SDMHandOverNotes.DataContractHandoverNotes>();
        historyAdapter = null;

        lvOthers.setAdapter(historyAdapter);
    }

    /**
     * Opens the details screen for a tapped open note. The position indexes listNotes directly,
     * which holds because the newer adapter is built on that same list. The note is turned back
     * into a map for HandOverNoteActionDetailsFragment and shown in content_frame.
     */
    AdapterView.OnItemClickListener listenerListNewerActions = new AdapterView.OnItemClickListener()

    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (listNotes == null) {
                return;
            }
            HashMap<String, Object> selectedNoteObject = HandOverNotesActionListAdapter.dataToTag(listNotes.get(position));
            HandOverNoteActionDetailsFragment fragment = new HandOverNoteActionDetailsFragment(selectedNoteObject);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, "HandOverNotesNewEntryFragment");
        }
    };

    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responsePrimitive, String WebServiceName, int webServiceFlag) {
        // Callbacks can arrive after the fragment is detached, and such responses are dropped.
        if (isAdded() == false)
            return;

        // Flag 9 is the patient-record request from callWebServices. A non-null response goes to
        // ParserGetPatientRecord, which is given this fragment as its listener, and the SOAP
        // result is cached under the ADMITTED status.
        if (9 == webServiceFlag) {
            if (status != null) {
                if (response != null) {
                    // The indicator stays up while parsing; onParse hides it.
                    showProgressIndicator();
                    new ParserGetPatientRecord(response, webServiceFlag, this, getActivity()).execute();
                    WebServiceCacheSaveHelper.save_SOAP(webServiceFlag, status, WebServiceName, "ADMITTED", true);
                }
            }
        }
    }


    @Override
    public void onParse(int webservicename, Response parsedResponse) {
        if (isAdded() == false)
            return;

        // Hidden for every parse result once attached, including flags other than 9 and 10.
        hideProgressIndicator();

        // Stores the patients for the spinner values and rebinds the notes for the current
        // resident; bindData itself does not read listPatients.
        if (9 == webservicename || 10 == webservicename) {
            if (parsedResponse != null) {
                listPatients = ((ResponseGetPatientRecord) parsedResponse).getListPatients();
                bindData(spinnerSelectionReferenceNo);
            }
        }
    }


    /**
     * Errors are not handled here: nothing is updated and no indicator is hidden.
     */
    @Override
    public void onError(int webservicename, MobiException mobiException) {
    }

    private int pageCount = 0;
    /**
     * Admitted patients from the last parsed response; while it is null, getPatientValues lists
     * only General Notes.
     */
    ArrayList<PatientProfile> listPatients;

    /**
     * Stops before showing the progress indicator when the device is not activated. Otherwise it
     * requests admitted patients with flag 9, the only flag onResponse acts on, and passes
     * onPageScroll through unchanged.
     */
    private void callWebServices(boolean onPageScroll) {
        if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
            handleDeviceNotActivated();
            return;
        }
        showProgressIndicator();
        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getActivity());
        request.patientStatus = "ADMITTED";
        WebService.doGetMyPatientRecord(9, this, request, onPageScroll);
    }

    /**
     * isActivated is set before the adapter is built because its value is passed into
     * SpinnerSimpleTextAdapter.
     */
    void bindCategory() {
        residentSpinner.isActivated = true;
        final ArrayList<SpinnerTextValueData> records = getPatientValues();
        SpinnerSimpleTextAdapter adapterTriage = new SpinnerSimpleTextAdapter(getActivity(),
                records, residentSpinner.isActivated);
        residentSpinner.setAdapter(adapterTriage);
    }

    /**
     * Rebuilds spinnerValues with a General Notes entry at index 0, whose value is empty. It then
     * adds one entry per patient, with the name as text and sort value and the reference number as
     * value. Example: two patients give three entries, with the patients at indices 1 and 2.
     */
    private ArrayList<SpinnerTextValueData> getPatientValues() {
        spinnerValues = new ArrayList<>();
        SpinnerTextValueData gen = new SpinnerTextValueData("General Notes", "");
        gen.text = "General Notes";
        gen.value = CommonFunctions.convertToString("");
        gen.sortValue = "General Notes";
        spinnerValues.add(gen);

        if (listPatients != null) {
            for (int i = 0; i < listPatients.size(); i++) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                item.text = listPatients.get(i).getPatientName();
                item.value = CommonFunctions.convertToString(listPatients.get(i).getPatientReferenceNo());
                item.sortValue = listPatients.get(i).getPatientName();
                spinnerValues.add(item);
            }
        }

        return spinnerValues;
    }

    AbsListView.OnScrollListener listViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // lastitem is the index of the final row, and scroll state 0 is SCROLL_STATE_IDLE, so
            // a load starts only when scrolling stops with the last row visible. With 10 rows,
            // lastitem is 9, and stopping with row 9 on screen asks the host for more notes.
            int lastitem = lvNewer.getCount() - 1;
            if (scrollState == 0) {
                if (lvNewer.getLastVisiblePosition() >= lastitem) {
                    Log.i(TAG, "handovernotes loading more data");
                    showProgressIndicator();
                    handOverNoteActivity.callWSGetHandOverNotesRecord(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    AbsListView.OnScrollListener historyViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Same end-of-list rule for the history list, which sends the same host request.
            int lastitem = lvOthers.getCount() - 1;
            if (scrollState == 0) {
                if (lvOthers.getLastVisiblePosition() >= lastitem) {
                    Log.i(TAG, "lvOthers loading more data");
                    showProgressIndicator();
                    handOverNoteActivity.callWSGetHandOverNotesRecord(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Orders notes by descending CreatedDateTime, so later values come first. Any exception, for
     * example when rhs has a null CreatedDateTime, makes the pair compare as equal instead of
     * aborting the sort.
     */
    public class HandoverNotesCustomComparator implements Comparator<SDMHandOverNotes.DataContractHandoverNotes> {
        @Override
        public int compare(SDMHandOverNotes.DataContractHandoverNotes lhs, SDMHandOverNotes.DataContractHandoverNotes rhs) {
            try {
                return rhs.CreatedDateTime.compareTo(lhs.CreatedDateTime);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
