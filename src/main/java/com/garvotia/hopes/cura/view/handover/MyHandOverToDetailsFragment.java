/*
 * Shows one hand-over note's details and its attached notes in a fragment whose host activity must
 * implement OnMyHandOverToDetailsFragmentListener. The full list of note maps comes in through the
 * constructor. onStart picks one entry by the ARG_POSITION argument and passes it to
 * updateHandOverDetails, which fills the text views and attaches a MyHandOverNotesListAdapter. The
 * add icon reports the selected note's HandOverNotesID back to the activity, and a long press on a
 * note row opens an edit/delete popup menu.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.CustomListView;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverToDetailsFragment extends MobiFragment {
    public static String TAG="MyHandOverToDetailsFragment";
    public static String ARG_POSITION = "Position";


    CustomListView lvNotes;
    TextView txtDueDate;
    TextView txtPostedBy;
    TextView txtSubject;
    TextView txtReview;
    ImageView icNoteAdd;
    VerticalScrollView svContainer;


    String handOverNotesId = "";
    ArrayList<HashMap<String,Object>> mapHandOverNotes;

    OnMyHandOverToDetailsFragmentListener mFragmentListener;

    /**
     * When the framework recreates the fragment through this constructor, mapHandOverNotes stays
     * null and updateHandOverDetails returns without filling anything.
     */
    public MyHandOverToDetailsFragment() {
        // Required empty public constructor
    }
    public MyHandOverToDetailsFragment(ArrayList<HashMap<String,Object>> mapHandOverNotes) {
        this.mapHandOverNotes = mapHandOverNotes;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time rather than later, when the add icon is tapped. The
            // rethrown ClassCastException puts the activity's toString in its message.
            mFragmentListener = (OnMyHandOverToDetailsFragmentListener) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            throw new ClassCastException(context.toString() + " must implement mListListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_my_hand_over_details, container, false);

        lvNotes = (CustomListView) view.findViewById(R.id.lvNotes);
        txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
        txtPostedBy = (TextView) view.findViewById(R.id.txtPostedBy);
        txtSubject = (TextView) view.findViewById(R.id.txtSubject);
        txtReview = (TextView) view.findViewById(R.id.txtReview);

        icNoteAdd = (ImageView) view.findViewById(R.id.icNoteAdd);
        svContainer = (VerticalScrollView) view.findViewById(R.id.svHandoverDetailsContainer);
        icNoteAdd.setVisibility(View.VISIBLE);
        icNoteAdd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // handOverNotesId keeps its initial value until updateHandOverDetails reads an
                // entry, so a tap before then reports that initial value.
                mFragmentListener.onAddNewMyHandOverToDetails(handOverNotesId);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Details are filled in onStart, after onCreateView has bound the views that
        // updateHandOverDetails writes to. Without arguments, the screen keeps its layout
        // defaults.
        Bundle args = getArguments();
        if (args != null) {
            Logger.showFilteredLog(TAG,"args not null");
            updateHandOverDetails(args.getInt(ARG_POSITION));
        } else {
            Logger.showFilteredLog(TAG,"args null");
        }
    }

    /**
     * position indexes mapHandOverNotes directly, so it must lie in 0..size-1 or get throws
     * IndexOutOfBoundsException. Each text view gets a fixed prefix: a HandOverNotesDateTime value
     * of "X" shows as "Date: X".
     */
    public void updateHandOverDetails(int position) {
        Logger.showFilteredLog(TAG,"updateHandOverDetails called");
        if (mapHandOverNotes == null) {
            return;
        }
        HashMap<String,Object> map = mapHandOverNotes.get(position);

        if (map != null) {


            handOverNotesId = (String) map.get("HandOverNotesID");
            txtDueDate.setText("Date: " + (String) map.get("HandOverNotesDateTime"));
            txtPostedBy.setText("Posted by: " + (String) map.get("HandOverNotesCreateBy"));

            txtSubject.setText((String) map.get("HandOverNotesSubject"));
            txtReview.setText((String) map.get("HandOverNotesRemarks"));

            // The nested note list is stored untyped in the map, so this is an unchecked cast.
            // When the key is absent, the list view keeps whatever adapter it already had and no
            // long-click listener is set here.
            ArrayList<HashMap<String,Object>> listNotes = (ArrayList<HashMap<String,Object>>)map.get("HandOverNotesDetails");
            Logger.showFilteredLog(TAG,"listNotes::" + (listNotes != null ? String.valueOf(listNotes.size()) : "null"));
            if (listNotes != null) {
                lvNotes.setAdapter(new MyHandOverNotesListAdapter(getActivity(), listNotes));
                lvNotes.setOnItemLongClickListener(listenerLongClick);
            }

        }

    }

    /**
     * Returning true consumes the long press, so no ordinary item click follows it. The popup is
     * anchored to the pressed row's view.
     */
    AdapterView.OnItemLongClickListener listenerLongClick = new AdapterView.OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            Logger.showFilteredLog(TAG,"onItemLongClick triggered");
            PopupMenu popup = new PopupMenu(getActivity(), view);
            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.menu_hand_over_note_option, popup.getMenu());

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Both options open the same message dialog through AppUtils. Returning true
                    // marks every menu click as handled, including IDs that match neither case.
                    switch (item.getItemId()) {
                        case R.id.option_edit:
                            AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "", "Sorry, We are working on this module.", "", "OK");

                            break;
                        case R.id.option_delete:
                            AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "", "Sorry, We are working on this module.", "", "OK");

                            break;
                    }
                    return true;
                }
            });
            popup.show();//showing popup menu
            return true;

        }
    };

    public interface OnListSelectListener {
        void onListItemSelected(int index);
    }

    public interface OnMyHandOverToDetailsFragmentListener {
        void onAddNewMyHandOverToDetails(String handOverNotesId);
    }

}
