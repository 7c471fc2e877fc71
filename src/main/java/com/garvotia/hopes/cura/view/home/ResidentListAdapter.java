/*
 * Binds a list of resident profiles to rows with a name and a photo, and is read back from a
 * Spinner by the static helper at the end. For each position, getView inflates a new row, fills a
 * ViewHolder and branches on the activation flag given at construction. When activated, the row
 * shows the resident's name and a maroon background for critical-list residents, and it starts an
 * encrypted photo download on the image executor. Otherwise the row shows a prompt and hides the
 * photo.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;

public class ResidentListAdapter extends BaseAdapter {

    public static final String TAG = ResidentListAdapter.class.getSimpleName();
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrData;
    private Context mContext;
    /**
     * Built once in the constructor from a template whose placeholder ResourceStringHelper fills
     * in; every row uses it when the site is not activated.
     */
    private String promptString = "";

    /**
     * Fixed at construction; when false, no row shows resident data.
     */
    boolean isActivated;
    public ResidentListAdapter(Context context, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arr,boolean isActivatedSite) {
        this.mContext = context;
        this.arrData = arr;
        isActivated = isActivatedSite;
        promptString = ResourceStringHelper.getResidentLabelUpdatedString("Please Select {RESIDENTPLACEHOLDER}");

    }


    @Override
    public int getCount() {
        // The row count is the list size, so the constructor needs a non-null list.
        return this.arrData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The cast requires an Activity context. A fresh row is inflated on each call, so
        // convertView is never reused.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        convertView = inflater.inflate(
                R.layout.item_list_image_text, viewGroup, false);

        ViewHolder viewholder = new ViewHolder();
        viewholder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
        viewholder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
        viewholder.txtName = (TextView) convertView.findViewById(R.id.txtName);
        convertView.setTag(viewholder);

        // Defaults for the row; the critical-list branch below may override the background.
        viewholder.rlImageContainer.setBackgroundResource(R.color.transparent1);
        viewholder.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);

        SDMResidentDetailsContainer.DataContractResidentProfile data = arrData.get(position);

        // A null profile leaves the row with these defaults and the layout's text.
        if (data != null) {
            if(!isActivated)
            {
                viewholder.txtName.setText(promptString);
                viewholder.imgPhoto.setVisibility(View.GONE);
            }else {
                String desc = CommonFunctions.convertToString(data.ResidentName);
                viewholder.txtName.setText(desc);
                viewholder.imgPhoto.setVisibility(View.VISIBLE);

                String imageUrl = CommonFunctions.convertToString(data.ResidentPhotoAccessURL);
                // Only a true IsInCriticalList turns the photo container maroon; any other value
                // keeps the transparent default.
                if (CommonFunctions.isTrue(data.IsInCriticalList)) {
                    viewholder.rlImageContainer.setBackgroundResource(R.color.maroon);
                }
                viewholder.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
                // An empty URL keeps the placeholder. Otherwise the loader gets this row's
                // ImageView and runs on the shared image-download executor.
                if (!CommonFunctions.isNullOrEmpty(imageUrl)) {
                    new LoadEncryptedImage(mContext, imageUrl, viewholder.imgPhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
            }
        }


        return convertView;

    }

    private static class ViewHolder {
        private RelativeLayout rlImageContainer;
        private ImageView imgPhoto;
        private TextView txtName;
    }

    /**
     * Returns the adapter's own list reference, not a copy, so changes made through it change what
     * the rows show.
     */
    public ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> getDataSource() {
        return arrData;
    }

    /**
     * Reads the spinner's selected position, casts its adapter to this class and returns that
     * profile's ResidentReferenceNo. With no selection (position -1), or if any exception is
     * thrown, it returns "". Exceptions include a null spinner, another adapter type or a null
     * profile. Example: a selection at position 2 returns arrData.get(2).ResidentReferenceNo.
     */
    public static String getSelectedPatientReferenceNo(Spinner spinner) {

        try {
            int iSelectedItem = spinner.getSelectedItemPosition();
            if (spinner.getSelectedItemPosition() >= 0) {
                ResidentListAdapter listAdapter = (ResidentListAdapter)spinner.getAdapter();
                return listAdapter.arrData.get(iSelectedItem).ResidentReferenceNo;
            }
        }catch(Exception ex)
        {

        }
        return "";
    }

}
