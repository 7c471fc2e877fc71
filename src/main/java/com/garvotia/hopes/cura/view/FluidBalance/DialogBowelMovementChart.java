/*
 * Shows a full-screen bowel movement chart as a grid. A fixed row-header column sits on the left,
 * a row of day headers on top, and a horizontally scrolling RecyclerView holds columns built by
 * BowelChartRecyclerAdapter from the prepared map and column list. newInstance packs every input
 * into the fragment arguments, onCreate unpacks them into fields, and onCreateDialog, which the
 * fragment lifecycle runs after onCreate, builds the views from those fields. Code keeps the
 * scrolling in step: horizontal RecyclerView scrolls move the day header, and the adapter reports
 * vertical scrolls through parallelVerticalScroll, which moves the row headers and the other
 * visible columns. Both header scroll views swallow touches, so only this code moves them.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.DividerItemDecoration;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBowelMovementChart.BowelMovementChartList;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class DialogBowelMovementChart extends MobiDialog {
    public static String TAG = DialogBowelMovementChart.class.getSimpleName();
    ImageView close_image_view;
    TextView title_text_view;
    AlertDialog theDialog;
    PatientProfile theResident;
    TextView footerLayout;
    LinearLayout daysLayout;
    HorizontalScrollView daysScrollLayout;
    LinearLayout leftHeaderLayout;
    ScrollView leftHeaderScrollView;
    BowelChartRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;
    ArrayList<HorizonalColumn> horizonalColumns;
    String BowelLegendsListstr;
    /**
     * Chart cells keyed by string. The list under key "0" also supplies the row headers in
     * bindLeftHeaderScrollView.
     */
    TreeMap<String,ArrayList<BowelMovementChartList>> map;
    int totalRows;
    Calendar from;
    Calendar to;
    RecyclerView recyclerView;
    /**
     * When false, each day header gets a month-name suffix in bindDay.
     */
    boolean isSingleMonth;

    /**
     * All inputs go into the argument Bundle so they survive recreation of the fragment. The map,
     * the column list and both Calendars are stored as Serializable, so everything they hold,
     * including the BowelMovementChartList entries, must be serializable as well.
     */
    public static DialogBowelMovementChart newInstance(PatientProfile r, String bowelLegendsList, TreeMap<String,ArrayList<BowelMovementChartList>> map, Calendar from, Calendar to,ArrayList<HorizonalColumn> horizonalColumns,int rowCount,boolean isSingleMonth) {
        Bundle arguments;
        arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", r);
        arguments.putString("EXTRA_ARGUMENT1", bowelLegendsList);
        arguments.putSerializable("EXTRA_ARGUMENT2", map);
        arguments.putSerializable("EXTRA_ARGUMENT3", horizonalColumns);
        arguments.putSerializable("EXTRA_ARGUMENT4", from);
        arguments.putSerializable("EXTRA_ARGUMENT5", to);
        arguments.putInt("EXTRA_ARGUMENT6", rowCount);
        arguments.putBoolean("EXTRA_ARGUMENT7", isSingleMonth);
        DialogBowelMovementChart fragment = new DialogBowelMovementChart();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        BowelLegendsListstr = getArguments().getString("EXTRA_ARGUMENT1");
        // These unchecked casts hold because newInstance stored exactly these types under these
        // keys.
        map = (TreeMap<String,ArrayList<BowelMovementChartList>>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        horizonalColumns = (ArrayList<HorizonalColumn>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        from = (Calendar) getArguments().getSerializable("EXTRA_ARGUMENT4");
        to = (Calendar) getArguments().getSerializable("EXTRA_ARGUMENT5");
        totalRows = getArguments().getInt("EXTRA_ARGUMENT6");
        isSingleMonth = getArguments().getBoolean("EXTRA_ARGUMENT7");
    }


    @Override
    public void onResume() {
        super.onResume();
        // getDialog() already has a window at this point. On every resume the window is stretched
        // to the full screen and pinned to the top.
        Window window = getDialog().getWindow();

        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)  getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_bowelmovementchart, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        title_text_view = (TextView) view.findViewById(R.id.title_text_view);
        close_image_view = (ImageView) view.findViewById(R.id.close_image_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        daysLayout = (LinearLayout) view.findViewById(R.id.daysLayout);
        footerLayout = (TextView) view.findViewById(R.id.footerLayout);
        daysScrollLayout = (HorizontalScrollView) view.findViewById(R.id.daysScrollLayout);
        leftHeaderScrollView = (ScrollView) view.findViewById(R.id.leftHeaderScrollView);
        leftHeaderLayout = (LinearLayout) view.findViewById(R.id.leftHeaderLayout);

        String fromStr = CommonUtils.convertServertoClientDateStr(from);
        String toStr = CommonUtils.convertServertoClientDateStr(to);
        // The title shows the from and to dates after conversion by
        // CommonUtils.convertServertoClientDateStr.
        title_text_view.setText(getString(R.string.bowel_movement_chart)+ " - " + fromStr + " to " + toStr);
        // Both binders read horizonalColumns, isSingleMonth and map, which onCreate has already
        // filled.
        bindDay();
        bindLeftHeaderScrollView();
        layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes each adapter item one chart column laid out side by side,
        // with dividers between columns.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(itemDecoration);
        // parallelVerticalScroll is a field initializer, so it is already set when it is handed to
        // the adapter here.
        adapter = new BowelChartRecyclerAdapter(BowelLegendsListstr,map,from,to,horizonalColumns,totalRows,parallelVerticalScroll);
        recyclerView.setAdapter(adapter);
        // Wired after setAdapter so the day header follows the RecyclerView's horizontal scroll
        // from the start.
        bindParallelScroll();
        bindFooter();
        theDialog = builder.create();
        attachListener();

        return theDialog;
    }







    // Keeps the row header and every visible column scrolled to the same vertical position.
    BowelChartRecyclerAdapter.ParallelVerticalScroll parallelVerticalScroll = new BowelChartRecyclerAdapter.ParallelVerticalScroll() {
        // verticalScrollPositionBackup is the offset applied everywhere, and each column whose tag
        // differs from verticalScrollPosition is moved to it. Example: if verticalScrollPosition
        // is 3 and the backup is 240, columns tagged 0, 1, 2 and 4 scroll to y=240, while the
        // column tagged 3 keeps its own position.
        @Override
        public void onScroll(int verticalScrollPosition, int verticalScrollPositionBackup, int startTime) {

            leftHeaderScrollView.scrollTo(0,verticalScrollPositionBackup);
            // Only the children currently attached to the RecyclerView are visited here.
            int length = recyclerView.getChildCount();
            for (int i = 0; i < length; i++) {
                BowelChartRecyclerAdapter.ViewHolder holder = (BowelChartRecyclerAdapter.ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                // Each column's scroll layout must carry an Integer tag, or this cast fails.
                int positionNew = (Integer) holder.verticalScrollLayout.getTag();
                // This is a static field of the adapter, so the value is shared by every adapter
                // instance and persists until it is overwritten.
                BowelChartRecyclerAdapter.verticalScrollPosition = verticalScrollPositionBackup;

                if(verticalScrollPosition != positionNew){
                    holder.verticalScrollLayout.scrollTo(0,verticalScrollPositionBackup);
                }

            }


        }
    };

    private void attachListener() {
        close_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    /**
     * Dismisses the AlertDialog built in onCreateDialog; does nothing if none was built.
     */
    private void closeDialog() {
        if (theDialog != null) {
            theDialog.dismiss();
        }
    }


    void bindLeftHeaderScrollView(){
        // Consuming every touch stops the row-header column from being scrolled by hand; only
        // scrollTo in parallelVerticalScroll moves it.
        leftHeaderScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // If the entry under key "0" is missing or empty, the header layout is left as it was.
        // Otherwise it is cleared and rebuilt with one cell per entry, in list order.
        List<BowelMovementChartList> dates = map.get(String.valueOf(0));
        if(dates != null && dates.size() != 0){
            leftHeaderLayout.removeAllViews();
            for(BowelMovementChartList string : dates){
                View child = LayoutInflater.from(getContext()).inflate(R.layout.bowel_movement_chart_cell_item,null);
                TextView tv = (TextView) child.findViewById(R.id.textView);
                tv.setText(string.rowHeader);
                leftHeaderLayout.addView(child);
            }
        }
    }


    void bindParallelScroll(){
        // Same touch swallowing for the day header row, which follows the RecyclerView only.
        daysScrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // computeHorizontalScrollOffset gives the total offset, so the header is set to an
                // absolute position rather than moved by dx. bindDay fixes day cells at 81dp, so
                // alignment holds when the adapter's columns have that width.
                int scrollX = recyclerView.computeHorizontalScrollOffset();
                daysScrollLayout.scrollTo(scrollX,0);
            }
        });
    }

    private void bindDay() {
        daysLayout.removeAllViews();
        // Every day header cell gets the same fixed width of 81dp.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(CommonUIFunctions.dPToPX(81), ViewGroup.LayoutParams.MATCH_PARENT);
        columnParams.setMargins(0,0,0,0);
        Calendar calendarDay = Calendar.getInstance();
        for(HorizonalColumn column : horizonalColumns){
            int day = column.day;
            // The day is reset to 1 before the month is set because Calendar is lenient. Without
            // it, setting month 3 (April) on 31 January would give April 31, which rolls over to
            // May 1 and shows the wrong month name.
            calendarDay.set(Calendar.DATE,1);
            calendarDay.set(Calendar.MONTH,column.month);

            // column.month is Calendar's zero-based month, so 2 gives the short name "Mar" in an
            // English locale.
            String monthName = calendarDay.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            String dayMonth = null;
            // Day 0 marks a label column that shows "Date" instead of a number.
            if(day == 0){
                dayMonth = "Date";
            }else{
                dayMonth = String.valueOf(day);
            }
            // With several months the suffix is added, so day 5 of month 2 becomes "5-Mar" and day
            // 0 becomes "Date-Mar".
            if(!isSingleMonth){
                dayMonth = dayMonth + "-" + monthName;
            }
            TextView tv = CommonUIDynamicForms.getTextView(getActivity(), dayMonth, false);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setLayoutParams(columnParams);
            daysLayout.addView(tv);
        }
    }

    /**
     * Serializable so the list can travel in the fragment arguments. day 0 is rendered as the
     * "Date" header, and month uses Calendar's zero-based numbering.
     */
    public static class HorizonalColumn implements Serializable{
        public String columnId;
        public int day;
        public int month;
        public HorizonalColumn(String columnId,int day,int month){
            this.columnId = columnId;
            this.day = day;
            this.month = month;
        }
    }

    /**
     * The legend string from the arguments is shown unchanged as footer text.
     */
    private void bindFooter() {
        footerLayout.setText(BowelLegendsListstr);
    }

}
