/*
 * Shows a list of special notes in a dialog. getInstance packs the notes into the argument Bundle,
 * and onCreate reads them back and loads user names. generateCustomLayout then sorts the list with
 * DateDesc and inflates one row per note, or shows the empty label when there are none. The rows
 * are built once in onCreateView, with no network call.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kotlin.jvm.JvmStatic;

public class ResidentSpecialNotesDialog extends DialogFragment {
    public static final String TAG = ResidentSpecialNotesDialog.class.getSimpleName();

    int width = 0;
    int height = 0;

    ArrayList<SpecialNoteData> list;

    @JvmStatic
    public static ResidentSpecialNotesDialog getInstance(SpecialNoteData...items ){
        // Copies the varargs into a new list; a null array or no arguments yields an empty list,
        // which the dialog shows as the empty state.
        ArrayList<SpecialNoteData> list = new ArrayList<>();
        if(items != null)
            for(SpecialNoteData item : items)
                list.add(item);

        ResidentSpecialNotesDialog frag = new ResidentSpecialNotesDialog();
        Bundle bundle = new Bundle();

        bundle.putSerializable("list", (Serializable) list);

        frag.setArguments(bundle);
        return frag;
    }

    public static ResidentSpecialNotesDialog getInstance(ArrayList<SpecialNoteData> list ){
        ResidentSpecialNotesDialog frag = new ResidentSpecialNotesDialog();
        Bundle bundle = new Bundle();

        // A null list is stored as null and later shows the empty label, the same as an empty
        // list.
        bundle.putSerializable("list", (Serializable) list);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads users before the rows are built, because each row resolves UpdatedBy to a display
        // name through MobiApplication.getUserDisplayName.
        MobiApplication.initUsers();

        if(getArguments() != null){
            if(getArguments().containsKey("list"))
                list = (ArrayList<SpecialNoteData>) getArguments().getSerializable("list");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }


    @Override
    public void onResume() {
        super.onResume();

        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View generateCustomLayout(final LayoutInflater inflater){
        View view = inflater.inflate(R.layout.dialog_resident_special_notes, null);

        AppCompatButton lblButtonCancel = (AppCompatButton) view.findViewById(R.id.OKCANCEL);
        lblButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView empty = (TextView)view.findViewById(R.id.empty);

        if(list != null && list.size() > 0){
            // Sorts the list in place, newest first only when the date strings order lexically.
            Collections.sort(list, new DateDesc());
            // INVISIBLE rather than GONE, so the empty label keeps its space in the layout.
            empty.setVisibility(View.INVISIBLE);
            LinearLayout dynamicLayout = (LinearLayout)view.findViewById(R.id.dynamicLayout);
            dynamicLayout.setVisibility(View.VISIBLE);

            View divider = null;
            for(SpecialNoteData item : list){
                View view_ = inflater.inflate(R.layout.dialog_resident_special_notes_item, null);

                TextView date = view_.findViewById(R.id.date);
                TextView note = view_.findViewById(R.id.note);
                TextView updatedBy = view_.findViewById(R.id.updatedBy);
                TextView updatedDate = view_.findViewById(R.id.updatedDate);

                // A blank or missing date or note leaves that row's label with the text from the
                // item layout.
                if(!Strings.isEmptyOrWhitespace(item.DateOfAssessment))
                    date.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));

                if(!Strings.isEmptyOrWhitespace(item.SpecialNote))
                    note.setText(item.SpecialNote);

                updatedBy.setText(MobiApplication.getUserDisplayName(item.UpdatedBy));

                if(!Strings.isEmptyOrWhitespace(item.UpdatedDate))
                    updatedDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.UpdatedDate));

                dynamicLayout.addView(view_);

                divider = view_.findViewById(R.id.divider);
            }
            // After the loop, divider refers to the last row's divider, so hiding it leaves
            // separators only between rows. The list is non-empty here, so divider is always set.
            divider.setVisibility(View.INVISIBLE);
        }else{
            empty.setVisibility(View.VISIBLE);

        }



        return view;
    }

    // descending by DateOfAssessment
    public static class DateDesc implements Comparator<SpecialNoteData> {
        /**
         * The parameters are named in reverse, so compare(a, b) returns b's date against a's and
         * the sort runs descending. For example, compare("A", "B") returns "b".compareTo("a") = 1,
         * which places "B" first.
         */
        @Override
        public int compare(SpecialNoteData o2, SpecialNoteData o1) {
            try{
                // Lowercasing makes the comparison ignore case. A null DateOfAssessment throws
                // inside the try, the catch returns 0, and that note is treated as equal to the
                // other.
                return  o1.DateOfAssessment.toLowerCase().compareTo(o2.DateOfAssessment.toLowerCase());

            }
            catch (Exception ex) { return 0; }
        }
    }


    /**
     * Serializable so the notes can go into the argument Bundle and be carried by
     * PatientDashBoardHeaderDTO.
     */
    public static class SpecialNoteData implements Serializable {
        public String SpecialNote;
        public String DateOfAssessment;
        public int UpdatedBy;
        public String UpdatedDate;
    }
}
