package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragmentV2;

import java.util.ArrayList;

public class TodoListPageFragment extends MobiFragment implements ToDoListSectionListAdapter.ToDoListSectionListAdapterListener {

    public static final String TAG = "TodoListPageFragment";
    /**
     * The caller's list is used as is and shared with the adapter. bindMoreData appends to this
     * same object, so notifyDataSetChanged is enough to show new rows.
     */
    public ArrayList<ToDoListItem> items;
    ToDoListSectionListAdapter adapter;
    ListView lvTasks;
    TextView txtMessage;

    /**
     * Stays null when the host activity does not implement IToDoListNavigation, and then item
     * clicks do nothing.
     */
    private IToDoListNavigation mToDoListNavigationListener;
    MobiFragment mParrentFragment;


    public int currentViewPagerIndex;
    PatientProfile theResident;

    public static final String ACTION_TODOLIST_DONE = "ACTION_TODOLIST_DONE";
    public static final String ACTION_TODOLIST_CANCEL = "ACTION_TODOLIST_CANCEL";
    public static final String ACTION_TODOLIST_DEFFERD = "ACTION_TODOLIST_DEFFERD";

    public static final String ACTION_TODOLIST_PARTIAL = "ACTION_TODOLIST_PARTIAL";

    public interface TodoListPageFragmentListener {
        void onRemoveTask(ToDoListItem theSelectedToDoListItem);
        void onPartalTask(ToDoListItem theSelectedToDoListItem);

        void onReAssign(ToDoListItem theSelectedToDoListItem);

        void onLoadMore();

        void onShowerPlanDisplayConsent(ToDoListItem theSelectedToDoListItem);
    }

    /**
     * Taken from mParrentFragment in onAttach. Every use checks it for null first.
     */
    TodoListPageFragmentListener mListListener;

    /**
     * These counts are read from shared preferences only when a resident was passed in.
     */
    String taskOverDueCount;
    String taskPriorityHighCount;
    String taskPriorityMediumCount;
    String taskPriorityLowCount;
    ArrayList<UserModel> userModelList;


    /**
     * Values go into fields, not an arguments Bundle, so they exist only on the instance built
     * here. mParrentFragment must be set before onAttach, which casts it.
     */
    public static TodoListPageFragment newInstance(ArrayList<ToDoListItem> items, MobiFragment mParrentFragment, int currentViewPagerIndex, PatientProfile theResident, ArrayList<UserModel> userModelList) {
        TodoListPageFragment fragment = new TodoListPageFragment();
        fragment.items = items;
        fragment.mParrentFragment = mParrentFragment;
        fragment.currentViewPagerIndex = currentViewPagerIndex;
        fragment.theResident = theResident;
        fragment.userModelList = userModelList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_todo_list, container, false);
        lvTasks = (ListView) view.findViewById(R.id.lvTasks);
        txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        TextView txtCountMessage = (TextView) view.findViewById(R.id.count);
        {

            // The footer is hidden only when this layout contains it.
            if (view.findViewById(R.id.footerLayout) != null)
                view.findViewById(R.id.footerLayout).setVisibility(View.GONE);

        }

        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long l) {

                if (mToDoListNavigationListener == null) return;

                // The click position indexes items directly, so row order must match list order.
                ToDoListItem selectedTaskItem = items.get(position);
                String module_code = selectedTaskItem.getTaskTypeCode();

                mToDoListNavigationListener.navigateToRelatedModule(selectedTaskItem, module_code);
            }

        });
        lvTasks.setOnScrollListener(listViewDynamiceLoadListener);

        if (theResident != null) {
            taskOverDueCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_OVERDUE_COUNT");
            taskPriorityHighCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_HIGH_COUNT");
            taskPriorityMediumCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_MEDIUM_COUNT");
            taskPriorityLowCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_LOW_COUNT");
        }
        return view;
    }

    // Requests more data once the list stops scrolling at its last item
    AbsListView.OnScrollListener listViewDynamiceLoadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading fires when the last visible index reaches count minus 1. With 20 rows,
            // stopping with index 19 visible calls onLoadMore, but 18 does not.
            int threshold = 1;
            int count = lvTasks.getCount();
            // Only the idle state is checked, so a fling calls onLoadMore at most once, when it
            // stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (lvTasks.getLastVisiblePosition() >= count - threshold) {
                    if (mListListener != null) {
                        mListListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any failure leaves the navigation listener null instead of stopping the attach.
        try {
            this.mToDoListNavigationListener = (IToDoListNavigation) activity;
        } catch (Exception e) {
        }

        try {
            // A null parent casts to null without an exception. A parent of the wrong type is
            // caught and leaves the listener null.
            this.mListListener = (TodoListPageFragmentListener) mParrentFragment;
        } catch (final ClassCastException e) {
            mListListener = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so lvTasks and txtMessage already exist.
        loadListData();
    }

    private void loadListData() {
        // A null or empty list gets no adapter, so adapter stays null until bindMoreData receives
        // rows.
        if (items != null && items.size() > 0) {
            Logger.showFilteredLog(TAG , "items available");
            lvTasks.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            adapter = new ToDoListSectionListAdapter(getActivity(), this, items, userModelList);
            lvTasks.setAdapter(adapter);
        } else {
            Logger.showFilteredLog(TAG , "items NOT available");
            lvTasks.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
        }
    }

    public void bindMoreData(ArrayList<ToDoListItem> addedItems)
    {
        // The progress indicator is hidden even when the batch is null or empty, which ends a load
        // that returned nothing.
        hideProgressIndicator();
        // Nothing is appended when items is null, because there is no list to grow.
        if (items != null && addedItems != null && addedItems.size() > 0) {
            items.addAll(addedItems);

            lvTasks.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            // The adapter is null here when the first page was empty, so it is created now over
            // the grown list.
            if (adapter == null) {
                adapter = new ToDoListSectionListAdapter(getActivity(), this, items,userModelList);
                lvTasks.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onPartial(ToDoListItem theSelectedToDoListItem) {
        if (mListListener != null) {
            mListListener.onPartalTask(theSelectedToDoListItem);
        }
    }

    @Override
    public void onDefer(ToDoListItem theSelectedToDoListItem) {
        // The deferred dialog does not get the item. The code that handles its result reads it
        // from this static field.
        ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
        ToDoListActionDeferredDialog f = ToDoListActionDeferredDialog.newInstance("", "", ACTION_TODOLIST_DEFFERD, "OK");
        f.show(getActivity().getSupportFragmentManager(), "ToDoListActionDeferredDialog");
    }

    @Override
    public void onDone(ToDoListItem theSelectedToDoListItem) {
        // The task type decides the flow. SHOWER_PLAN goes to the parent's consent handler,
        // BEDSORETURN does nothing, and every other type opens the evidence dialog.
        String taskTypeCode=CommonFunctions.convertToString(theSelectedToDoListItem.taskTypeCode);
        ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
        if(CommonFunctions.ifStringsSame(taskTypeCode,"SHOWER_PLAN")) {
            if (mListListener != null) {
                mListListener.onShowerPlanDisplayConsent(theSelectedToDoListItem);
            }
        }else if(CommonFunctions.ifStringsSame(taskTypeCode,"BEDSORETURN"))
        {
            return;
        }else {
            // The dialog reports back through its static sListener, set from the activity below.
            // If the activity cannot take that role, no dialog is shown.
            if (!(getActivity() instanceof EditViewDialogFragmentV2.EditViewDialogListenerV2)) return;
            EditViewDialogFragmentV2.EditViewDialogListenerV2 activity = ((EditViewDialogFragmentV2.EditViewDialogListenerV2) getActivity());

            ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
            EditViewDialogFragmentV2 f = EditViewDialogFragmentV2.newInstance(getString(R.string.label_evidence), "", "", 1, "OK", "Cancel");
            EditViewDialogFragmentV2.sListener = activity;
            f.show(getActivity().getSupportFragmentManager(), "TodoListPageFragment");
        }

    }


    @Override
    public void onCancel(ToDoListItem theSelectedToDoListItem) {
        ToDoListResidentListFragment.theSelectedToDoListItem = theSelectedToDoListItem;
        // The cancel reason dialog reads the selected item from the same static field that is set
        // just above.
        EditViewDialogFragment fEdit = EditViewDialogFragment.newInstance("Cancel Reason", "", "", 0, "Save", "Cancel");
        fEdit.show(getActivity().getSupportFragmentManager(), "TodoListPageFragment");
    }

    @Override
    public void onRemove(ToDoListItem theSelectedToDoListItem) {
        // Removing and reassigning are left to the parent fragment and are skipped silently if it
        // is not a listener.
        if (mListListener != null)
            mListListener.onRemoveTask(theSelectedToDoListItem);
    }

    @Override
    public void onReAssign(ToDoListItem theSelectedToDoListItem) {
        if (mListListener != null)
            mListListener.onReAssign(theSelectedToDoListItem);
    }

    @Override
    public void onItemClick(ToDoListItem theSelectedToDoListItem) {
        // The adapter's own item click follows the same route as the ListView click handler in
        // onCreateView.
        if (mToDoListNavigationListener == null) return;

        String module_code = theSelectedToDoListItem.getTaskTypeCode();

        mToDoListNavigationListener.navigateToRelatedModule(theSelectedToDoListItem, module_code);
    }
}
