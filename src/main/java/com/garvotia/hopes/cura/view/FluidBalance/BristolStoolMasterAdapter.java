/*
 * Supplies rows for a CSpinner listing Bristol stool master entries, each row showing a name, an
 * image fetched through Universal Image Loader, and a description. Static helpers read the
 * selected entry or its LookupID back from a spinner whose adapter is this class.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BristolStoolMasterAdapter extends BaseAdapter {
    public static final String TAG = "BristolStoolMasterAdapter";
    LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<SDMFluidBalance.DataContractBristolStoolMaster> list;
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();
    /**
     * Image options built from the img_bristool drawable and shared by every row.
     */
    DisplayImageOptions ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.img_bristool);
boolean isActivated =false;
    public BristolStoolMasterAdapter(Context context, ArrayList<SDMFluidBalance.DataContractBristolStoolMaster> list,boolean isActivated) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.list = list;
        this.isActivated=isActivated;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = mInflater.inflate(R.layout.item_bristol_stool, parent,false);

        TextView typeTextView = (TextView) convertView.findViewById(R.id.type_text_view);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imgBristol);
        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description_text_view);
        SDMFluidBalance.DataContractBristolStoolMaster dialogBowelMovementChart = (SDMFluidBalance.DataContractBristolStoolMaster) getItem(position);

        // Converts 10000 dp to pixels with +0.5 rounding; at density 2.0 this gives 20000 px.
        int width = 10000;
        descriptionTextView.setWidth((int) (width * parent.getResources().getDisplayMetrics().density + 0.5f));

        typeTextView.setText(dialogBowelMovementChart.LookupName);
        if (dialogBowelMovementChart.LookUpImageUrl != null) {
            // Removes every "~" and ".." from the URL, e.g. "~/img/a.png" becomes "/img/a.png".
            // The change is written back onto the list item, so later calls see the stripped
            // value.
            dialogBowelMovementChart.LookUpImageUrl=dialogBowelMovementChart.LookUpImageUrl.replace("~","");
            dialogBowelMovementChart.LookUpImageUrl=dialogBowelMovementChart.LookUpImageUrl.replace("..","");
        }

        // Failures while starting the image load are caught so the row still gets its description
        // and is returned.
        try {

            if (!Strings.isEmptyOrWhitespace(dialogBowelMovementChart.LookUpImageUrl))
                ContainerImageLoader.displayImage(dialogBowelMovementChart.LookUpImageUrl, imageView, ContainerImageLoadOptions);
        } catch (Exception ex) {
        }
        descriptionTextView.setText(dialogBowelMovementChart.LookupDescription);

        // An entry with a blank name is hidden as GONE, but it still counts in getCount and keeps
        // its position.
        if (Strings.isEmptyOrWhitespace(dialogBowelMovementChart.LookupName) ) {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * gives the selected item object
     */
    public static SDMFluidBalance.DataContractBristolStoolMaster getSelectedItem(CSpinner spinner){
        // Returns null when the spinner is not activated, when nothing is selected, or on any
        // exception (for example an adapter of another type), which is passed to ExceptionHelper.
        try {
            if(!spinner.isActivated)
                return null;
            int selectedPosition= spinner.getSelectedItemPosition();
            if(spinner.getSelectedItemPosition()>= 0){

                BristolStoolMasterAdapter adapter= (BristolStoolMasterAdapter) spinner.getAdapter();
                return adapter.list.get(selectedPosition);
            }
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
        return null;
    }
    /**
     * Returns 0 whenever getSelectedItem returns null.
     */
    public static int getSelectedValue(CSpinner spinner){
        SDMFluidBalance.DataContractBristolStoolMaster entity= getSelectedItem(spinner);
        if(entity!= null)
            return entity.LookupID;
        return 0;
    }
}
