/*
 * Lists the different options considered, each row showing an option, a best-interest note and
 * reasons either as read-only text or as editable fields, chosen by the entry's ClientIsEditMode.
 * Edit puts a row in edit mode; save checks that at least one field has text, writes the three
 * values into the entry and leaves edit mode; delete drops the entry and keeps its
 * RiskAssesmentDetailID if it is not zero. Every change redraws through notifyDataSetChanged,
 * which inflates new rows, so unsaved typing is held in mDrafts and put back on the next bind.
 * Callers read the edited list and the deleted ids through the two getters.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MentalCapacityDifferentOptionsAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference; saves and deletes change it directly.
     */
    ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> mList;
    /**
     * Collects the nonzero RiskAssesmentDetailID values of deleted entries, in deletion order.
     */
    private ArrayList<Integer> mDeletedList;
    /**
     * Unsaved edits per entry, as {option, best interest, reasons}. Keys are compared by object
     * identity, so each entry has its own draft even if two entries hold equal values.
     */
    private Map<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC, String[]> mDrafts = new IdentityHashMap<>();

    private LayoutInflater mInflater;
    Context mContext;


    public MentalCapacityDifferentOptionsAdapter(Context context, ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> list) {
        mContext = context;
        mList = list;
        mDeletedList = new ArrayList<>();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Both branches give the list size; mList must not be null.
        if(mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        // A new row is built on every call, so typed text survives a redraw only through mDrafts.
        final View rowView = mInflater.inflate(R.layout.item_mentalcapacitydifferentoptions, null);
        final ImageView saveImageView = (ImageView) rowView.findViewById(R.id.save_image_view);
        final ImageView deleteImageView = (ImageView) rowView.findViewById(R.id.delete_image_view);
        final ImageView editImageView = (ImageView) rowView.findViewById(R.id.edit_image_view);

        final TextView optionsConsideredTextView = (TextView) rowView.findViewById(R.id.optionsconsidered_text_view);
        final EditText optionsconsidered_edit_text = (EditText) rowView.findViewById(R.id.optionsconsidered_edit_text);

        final TextView bestInterestTextView = (TextView) rowView.findViewById(R.id.bestinterest_text_view);
        final EditText bestinterest_edit_text = (EditText) rowView.findViewById(R.id.bestinterest_edit_text);

        final TextView reasonsTextView = (TextView) rowView.findViewById(R.id.reasons_text_view);
        final EditText reasons_edit_text = (EditText) rowView.findViewById(R.id.reasons_edit_text);

        final SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC data = (SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC) getItem(position);

        // Edit mode shows the three fields and save; read mode shows the text views with edit and
        // delete.
        if(data.ClientIsEditMode){
            optionsconsidered_edit_text.setVisibility(View.VISIBLE);
            bestinterest_edit_text.setVisibility(View.VISIBLE);
            reasons_edit_text.setVisibility(View.VISIBLE);
            optionsConsideredTextView.setVisibility(View.GONE);
            bestInterestTextView.setVisibility(View.GONE);
            reasonsTextView.setVisibility(View.GONE);
            saveImageView.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.GONE);
            editImageView.setVisibility(View.GONE);
        }else{
            optionsconsidered_edit_text.setVisibility(View.GONE);
            bestinterest_edit_text.setVisibility(View.GONE);
            reasons_edit_text.setVisibility(View.GONE);
            optionsConsideredTextView.setVisibility(View.VISIBLE);
            bestInterestTextView.setVisibility(View.VISIBLE);
            reasonsTextView.setVisibility(View.VISIBLE);

            saveImageView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.VISIBLE);
            editImageView.setVisibility(View.VISIBLE);
        }

        String optionsConsidered = CommonFunctions.convertToString(data.DifferentOptionDetail);
        String bestInterest = CommonFunctions.convertToString(data.BestInterestDetail);
        String reasons = CommonFunctions.convertToString(data.ReasonDetail);

        // Saved values go into both variants first; a draft below can replace the field text.
        optionsconsidered_edit_text.setText(optionsConsidered);
        optionsConsideredTextView.setText(optionsConsidered);
        bestinterest_edit_text.setText(bestInterest);
        bestInterestTextView.setText(bestInterest);
        reasons_edit_text.setText(reasons);
        reasonsTextView.setText(reasons);

        // In edit mode, typed text that is not yet saved is kept per row so a rebind shows it again.
        if (data.ClientIsEditMode) {
            // Applied before trackDraft attaches its watcher, so these setText calls do not write
            // a draft; a draft appears only once the user types.
            String[] draft = mDrafts.get(data);
            if (draft != null) {
                optionsconsidered_edit_text.setText(draft[0]);
                bestinterest_edit_text.setText(draft[1]);
                reasons_edit_text.setText(draft[2]);
            }
            trackDraft(data, optionsconsidered_edit_text, bestinterest_edit_text, reasons_edit_text);
        }


        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String optionsConsidered = CommonFunctions.getEditTextValue(optionsconsidered_edit_text);
                String bestInterest = CommonFunctions.getEditTextValue(bestinterest_edit_text);
                String reasons = CommonFunctions.getEditTextValue(reasons_edit_text);

                // Rejected only when all three fields are blank or whitespace; a toast is shown
                // and the row stays in edit mode with its draft. Example: with only reasons filled
                // the check passes, and the other two are stored as read from their fields.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(optionsConsidered) && CommonFunctions.isNullOrEmptyOrWhiteSpace(bestInterest)  && CommonFunctions.isNullOrEmptyOrWhiteSpace(reasons)  ) {
                    AppUtils.showToastAccessabilityMessage(mContext, mContext.getString(R.string.validation_pleaseselectsomedata));
                    return;
                }else{
                    // Saving clears edit mode and the draft, so the redraw shows the stored text
                    // in read mode.
                    data.DifferentOptionDetail = optionsConsidered;
                    data.BestInterestDetail = CommonFunctions.getEditTextValue(bestinterest_edit_text);
                    data.ReasonDetail = CommonFunctions.getEditTextValue(reasons_edit_text);
                    data.ClientIsEditMode = false;
                    mDrafts.remove(data);

                    notifyDataSetChanged();
                }


            }
        });

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No draft exists yet, so the fields open with the saved values.
                data.ClientIsEditMode = true;
                notifyDataSetChanged();
            }
        });

        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only a nonzero id is recorded in the deleted list; the entry leaves mList
                    // either way.
                    if(data.RiskAssesmentDetailID != 0){
                        mDeletedList.add(data.RiskAssesmentDetailID);
                    }
                    // ArrayList.remove(Object) matches by equals and removes the first match,
                    // while mDrafts is keyed by identity.
                    mList.remove(data);
                    mDrafts.remove(data);
                    notifyDataSetChanged();
                } catch (Exception ex) {

                }
            }
        });

        return rowView;
    }

    /**
     * One watcher is shared by the three fields; any change stores a new array with all three
     * current texts, so the draft always holds a full set. Each edit-mode bind adds it to that
     * bind's new fields.
     */
    private void trackDraft(final SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC data,
                            final EditText first, final EditText second, final EditText third) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mDrafts.put(data, new String[]{first.getText().toString(),
                        second.getText().toString(), third.getText().toString()});
            }
        };
        first.addTextChangedListener(watcher);
        second.addTextChangedListener(watcher);
        third.addTextChangedListener(watcher);
    }

    /**
     * Returns the live list, including rows still in edit mode, which hold their last saved
     * values.
     */
    public List<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> getUpdatedDataSource() {
        return mList;
    }

    /**
     * Returns the live list of ids collected by delete.
     */
    public ArrayList<Integer> getDeletedList() {
        return mDeletedList;
    }
}
