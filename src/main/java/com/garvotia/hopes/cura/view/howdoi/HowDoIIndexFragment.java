/*
 * Shows the entries from one table as groups of an expandable list, each with its sub entries from
 * a second table, and can narrow those sub entries by a search text. onCreateView inflates the
 * views and opens both database helpers, then onActivityCreated loads the list using whatever text
 * the search box holds. The search icon, filterTasks and onActivityCreated all go through
 * setUpDataList, which rebuilds the header list and child map, makes a new adapter and hides the
 * keyboard. Tapping a sub entry stores its detail in a static field of HowDoIListActivity and
 * sends its text to the host activity through OnHowDoIIndexFilterListener.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.HowDoIMainSQLiteHelper;
import com.garvotia.cura.hopes.db.HowDoISubSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.HowDoIMain;
import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.ListItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HowDoIIndexFragment extends MobiFragment implements WebServiceInterface, HowDoIIndexGridAdapter.HowDoIIndexListAdapterListener {
    public static final String TAG = "HowDoIIndexFragment";
    View mFragMainView;
    LayoutInflater inflater;
    ViewGroup container;
    /**
     * The host activity itself, cast in onAttach; all child and grid taps are reported through it.
     */
    private OnHowDoIIndexFilterListener mHowDoIIndexFilterListener;
    ImageView imgHowDoISearch;
    TextView editHowDoISearch;
    HowDoIMainSQLiteHelper dbMain;
    HowDoISubSQLiteHelper dbSub;
    GridView howDoIIndexGridView = null;
    ArrayList<ListItem> items;
    /**
     * Starts as the text given to the one-argument constructor and is copied into the search box
     * in onCreateView, so the first load in onActivityCreated uses it.
     */
    String searchText;
    ExpandableListView expView;
    /**
     * Keyed by the same HowDoIMain instances that fill listDataHeader, so the child click handler
     * finds a group's children with listDataHeader.get(groupPosition).
     */
    HashMap<HowDoIMain, List<HowDoISub>> listDataChild;
    List<HowDoIMain> listDataHeader;
    MyExpandableListAdapter myAdapter;
    ArrayList<HowDoISub> arlRet;

    /**
     * Used to open the index already filtered by initText; the no-argument constructor leaves
     * searchText null, which shows every sub entry.
     */
    public HowDoIIndexFragment(String initText) {
        searchText = initText;
    }

    public HowDoIIndexFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time rather than at the first tap if the activity does not implement
            // the listener.
            mHowDoIIndexFilterListener = (OnHowDoIIndexFilterListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mHowDoISearchListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        mFragMainView = inflater.inflate(R.layout.fragment_how_do_i_index, container, false);
        dbMain = new HowDoIMainSQLiteHelper(getActivity());
        dbSub = new HowDoISubSQLiteHelper(getActivity());
        imgHowDoISearch = (ImageView) mFragMainView.findViewById(R.id.imgHowDoISearch);
        setTitle("How Do I Index");
        imgHowDoISearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editHowDoISearch is assigned a few lines below, but that is before any click can
                // arrive, so it is set by the time this runs.
                searchText = editHowDoISearch.getText().toString();
                setUpDataList(searchText);
            }
        });
        editHowDoISearch = (EditText) mFragMainView.findViewById(R.id.editHowDoISearch);
        editHowDoISearch.setText(searchText);
        expView = (ExpandableListView) mFragMainView.findViewById(R.id.expHowDoIIndexListView);
        return mFragMainView;
    }

    /**
     * Both branches keep every main row as a group; only the child lists depend on the filter,
     * through getListBySearch for non-empty text.
     */
    private void prepareDataList(String physitianName) {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        if (physitianName == null || physitianName.isEmpty()) {

            // getAll may return null, which skips the loop and leaves the child map empty.
            listDataHeader = dbMain.getAll();
            if (listDataHeader != null && listDataHeader.size() > 0) {
                for (HowDoIMain adp : listDataHeader) {
                    listDataChild.put(adp, dbSub.getListByMainID(adp.getHowDoIMainID()));
                }
            }

        } else {
            listDataHeader = dbMain.getAll();
            if (listDataHeader != null && listDataHeader.size() > 0) {
                for (HowDoIMain adp : listDataHeader) {
                    listDataChild.put(adp, dbSub.getListBySearch(adp.getHowDoIMainID(), physitianName));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println(this.editHowDoISearch.getText().toString());

        // Runs after onCreateView, so the views and helpers exist and the box holds the initial
        // text.
        setUpDataList(this.editHowDoISearch.getText().toString());
    }

    /**
     * Lets the host reload the list with new text without touching the search box.
     */
    public void filterTasks(String physitianName) {
        setUpDataList(physitianName);
    }

    /**
     * Data must be prepared first because setUpUI builds the adapter from listDataHeader and
     * listDataChild.
     */
    private void setUpDataList(String physitianName) {
        prepareDataList(physitianName);
        setUpUI();
        AppUtils.hideKeyboard(imgHowDoISearch);
    }

    private void setUpUI() {

        // A new adapter is made on each search instead of updating the old one, so the list
        // reflects the fresh lists.
        myAdapter = new MyExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
        expView.setAdapter(myAdapter);
        // Selects and opens the first group so its sub entries show without a tap.
        expView.setSelectedGroup(0);
        expView.expandGroup(0);
        expView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {


                // Converts group and child into a packed position, then into a flat list position,
                // so that the tapped row can be marked checked.
                parent.setItemChecked(
                        parent.getFlatListPosition(
                                ExpandableListView.getPackedPositionForChild(
                                        groupPosition, childPosition)), true);

                // Set before the listener call so the detail is already in place when the host
                // reacts to the tap.
                HowDoIListActivity.HOW_DO_I_INDEX_SHOW_DETAILS = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getDetail();
                mHowDoIIndexFilterListener.onHowDoIIndexFilterListener("How Do I Index", listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getHowDoISubText());

                // Returning false reports the click as not handled, so the list's default child
                // click handling still runs.
                return false;
            }
        });
    }

    /**
     * Grid adapter taps send only the sub text; unlike a list child tap, no detail is stored.
     */
    @Override
    public void onHowDoIIndexClick(HowDoISub howDo) {
        mHowDoIIndexFilterListener.onHowDoIIndexFilterListener("How Do I Index", howDo.getHowDoISubText());
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive soapPrimitive, String jsonResponse, int requestCode) {

    }

    @Override
    public void onError(int requestCode, MobiException error) {

    }

    @Override
    public void onParse(int requestCode, Response response) {

    }

    public interface OnHowDoIIndexFilterListener {
        /**
         * The second argument receives the selected sub entry's text.
         */
        public void onHowDoIIndexFilterListener(String title, String physitianName);
    }

    public interface OnHowDoIIndexShowDetailListener {
        public void onHowDoIIndexShowDetail(String title, String detail);
    }

}
