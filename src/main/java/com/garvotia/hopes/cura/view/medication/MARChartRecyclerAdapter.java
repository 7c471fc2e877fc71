/*
 * Shows a chart with one vertical column for each entry in horizonalColumns. Each column is a
 * ScrollView that stacks one text cell for every dose record stored in map under that column's id,
 * then blank cells until it reaches at least totalRows cells. On each bind, the column's cells are
 * rebuilt, its scroll is reset to the shared static verticalScrollPosition, and its ScrollView is
 * tagged with position+1. On API 23 and later, each column's scroll changes are passed to the
 * ParallelVerticalScroll callback along with that tag, so the caller can keep all columns scrolled
 * together.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMedicationAdminRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class MARChartRecyclerAdapter extends RecyclerView.Adapter<MARChartRecyclerAdapter.ViewHolder>{

    public static final String TAG = "MARChartRecyclerAdapter";
    public static final int ROW_POSITION = 0;
    public static final String STATUS_YES = "Y";
    /**
     * Static, so one vertical offset is shared by every column and every adapter instance. Nothing
     * in this class writes it, and each bind applies whatever it holds to the column being bound.
     */
    public static int verticalScrollPosition = 0;
    ArrayList<MedicationAdminRecordFragment.HorizonalColumn> horizonalColumns;
    /**
     * Dose records grouped by column id. Lookups go by the column id at each adapter position, so
     * keys with no matching column are never shown.
     */
    TreeMap<String, ArrayList<SDMMedicationAdminRecord.Dos>> map;
    String BowelLegendsListstr;
    Calendar from;
    Calendar to;
    /**
     * Minimum cell count per column. A column with fewer records is padded with blank cells up to
     * this count, and a column with more records keeps all of them and grows taller.
     */
    int totalRows;
    ParallelVerticalScroll parallelVerticalScroll;


    /**
     * Keeps the column's ScrollView and the LinearLayout inside it, which receives one inflated
     * cell per row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ScrollView verticalScrollLayout;
        LinearLayout verticalLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            verticalLayout = (LinearLayout) itemView.findViewById(R.id.verticalLayout);
            verticalScrollLayout = (ScrollView) itemView.findViewById(R.id.verticalScrollLayout);
        }
    }


    /**
     * Gets scroll changes from any column. rowPosition is the column's adapter position plus one,
     * read from the ScrollView tag, and y is passed before x.
     */
    public interface ParallelVerticalScroll {
        void onScroll(int rowPosition, int y, int x);

    }

    /**
     * Stores references to the map and the column list rather than copies, so changes made to them
     * later show up on the next bind.
     */
    public MARChartRecyclerAdapter(String theHorizontalLabels, TreeMap<String, ArrayList<SDMMedicationAdminRecord.Dos>> map, Calendar currentMonthView,
                                    Calendar NextMonthViewDateMin, ArrayList<MedicationAdminRecordFragment.HorizonalColumn> horizonalColumns, int totalRows, ParallelVerticalScroll parallelVerticalScroll) {
        this.BowelLegendsListstr = theHorizontalLabels;
        this.map = map;
        this.from = currentMonthView;
        this.to = NextMonthViewDateMin;
        this.horizonalColumns = horizonalColumns;
        this.totalRows = totalRows;
        this.parallelVerticalScroll = parallelVerticalScroll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bowel_movement_chart_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Example: with totalRows 5 and three records under this id, three filled cells are added
        // and then two blank ones. With seven records nothing is padded and seven cells are shown.
        // An id missing from map gives five blank cells.
        String columnId = horizonalColumns.get(position).columnId;
        ArrayList<MARSubHorizontalRecyclerAdapter.ViewHolderData> subRowsData = new ArrayList<>();
        if(map.containsKey(columnId)){
            List<SDMMedicationAdminRecord.Dos> stringList = map.get(columnId);
            for (SDMMedicationAdminRecord.Dos name : stringList) {
                MARSubHorizontalRecyclerAdapter.ViewHolderData viewHolderData = new MARSubHorizontalRecyclerAdapter.ViewHolderData();
                // String.valueOf accepts any Dos value. If it is an object reference that is null,
                // the cell shows the text "null" instead of throwing.
                viewHolderData.name = String.valueOf(name.Dos);
                viewHolderData.dataAvailable = true;
                subRowsData.add(viewHolderData);
            }
            // pad the column with empty cells up to the shared row count
            int repeatCount = totalRows - subRowsData.size();
            if(repeatCount>0){
                generateEmptyRowData(repeatCount, subRowsData);
            }
        }
        else{
            generateEmptyRowData(totalRows, subRowsData);
        }
        // A recycled holder keeps the scroll offset of its previous column, so every bind resets
        // it to the shared value.
        viewHolder.verticalScrollLayout.scrollTo(0,verticalScrollPosition);
        // The tag is the only link from the scroll listener back to its column. It is read when a
        // scroll happens, so it always reflects the holder's latest binding.
        viewHolder.verticalScrollLayout.setTag(position+1);
        // Recycled holders still contain the previous column's cells, so they are cleared before
        // new ones are inflated.
        viewHolder.verticalLayout.removeAllViews();
        for (MARSubHorizontalRecyclerAdapter.ViewHolderData name : subRowsData) {
            // The cell is inflated without a parent, so layout params from its XML root are not
            // applied, and addView gives it the LinearLayout's default params.
            View view = LayoutInflater.from(viewHolder.verticalLayout.getContext()).inflate(R.layout.bowel_movement_chart_cell_item, null);
            TextView textView = ((TextView) view.findViewById(R.id.textView));
            textView.setText(name.name);

            viewHolder.verticalLayout.addView(view);
        }
        // setOnScrollChangeListener exists only from API 23, so on older devices columns are bound
        // without scroll forwarding. A View holds one such listener, so this one replaces the
        // listener from the holder's previous binding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            viewHolder.verticalScrollLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if(parallelVerticalScroll != null){
                        parallelVerticalScroll.onScroll((Integer) viewHolder.verticalScrollLayout.getTag(), scrollY, scrollX);
                    }
                }

            });
        }
    }



    @Override
    public int getItemCount() {
        return horizonalColumns.size();
    }


    /**
     * Appends repeatCount cells with dataAvailable false and no name. A count of zero or less adds
     * nothing because the loop does not run.
     */
    void generateEmptyRowData(int repeatCount, ArrayList<MARSubHorizontalRecyclerAdapter.ViewHolderData> subRowsData){
        for (int i=0;i < repeatCount;i++){
            MARSubHorizontalRecyclerAdapter.ViewHolderData viewHolderData = new MARSubHorizontalRecyclerAdapter.ViewHolderData();
            viewHolderData.dataAvailable = false;
            subRowsData.add(viewHolderData);
        }
    }

    //The custom scroll listener
    void bindParallelVerticalScroll(RecyclerView toBeSynced){
        toBeSynced.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
