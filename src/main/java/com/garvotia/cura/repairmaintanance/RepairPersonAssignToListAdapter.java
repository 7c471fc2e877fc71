/*
 * Backs a list of suppliers and contractors for choosing who a repair is assigned to. Each row
 * shows either a prompt or the person's name, depending on one flag fixed at construction. The
 * prompt comes either from a string resource or from the caller. Rows are inflated fresh on every
 * getView call, and the context must be an Activity.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RepairPersonAssignToListAdapter extends BaseAdapter {
    public static final String TAG = "RepairPersonAssignToListAdapter";
    private Context mContext;
    private ArrayList<SupplierContractor> listRepairPerson;
    /**
     * Set once in a constructor; when false, every row shows the prompt, and when true, every row
     * shows that person's name.
     */
    boolean isSpinnerSelected;
    private String promptString = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    /**
     * Uses the default prompt from the spinner_prompt_selectrepairassigntoperson string resource.
     */
    public RepairPersonAssignToListAdapter(Context context, ArrayList<SupplierContractor> listRepairPerson, boolean isSpinnerSelected) {
        this.mContext = context;
        this.listRepairPerson = listRepairPerson;
        this.isSpinnerSelected = isSpinnerSelected;
        promptString = context.getResources().getString(R.string.spinner_prompt_selectrepairassigntoperson);
    }

    /**
     * Same as the other constructor, but with a prompt supplied by the caller.
     */
    public RepairPersonAssignToListAdapter(Context context, ArrayList<SupplierContractor> listRepairPerson, boolean isSpinnerSelected, String promptString) {
        this.mContext = context;
        this.listRepairPerson = listRepairPerson;
        this.isSpinnerSelected = isSpinnerSelected;
        this.promptString = promptString;
    }
    public int getCount(){
        return listRepairPerson.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast requires an Activity context; any other Context throws ClassCastException here.
        Activity activity = (Activity) mContext;
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.item_list_repairassignto, parent, false);
        SupplierContractor contactPerson = listRepairPerson.get(position);
        TextView txtName = (TextView) rowView.findViewById(R.id.txtName);
        // The prompt is written only when no selection is flagged. Otherwise the row shows the
        // person's name.
        if(!isSpinnerSelected){
            txtName.setText(promptString);
        } else {
            txtName.setText(contactPerson.getName());
        }
        return rowView;
    }
}
