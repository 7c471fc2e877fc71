/*
 * Lists medication items as rows, each showing the drug's image, name, dosage text and a
 * controlled-drug marker. getView reads the same list that getImageList copies in order, so a
 * row's position equals the index of its image in the full-screen viewer. Tapping an image opens
 * FullScreenImageViewActivity on the whole image list, starting at the tapped row.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationAdministrationConsent_MedicationListAdapter extends BaseAdapter {

    /**
     * Shares the ImageLoader singleton, with display options built from the ic_medication
     * drawable.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    private ArrayList<ConsumptionMedicineItem> mSelectedMedicationList;
    LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up on the next getView.
     */
    public MedicationAdministrationConsent_MedicationListAdapter(Context context, ArrayList<ConsumptionMedicineItem> selectedMedicationList) {
        mContext = context;
        mSelectedMedicationList = selectedMedicationList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, instead of failing.
        return mSelectedMedicationList == null ? 0 : mSelectedMedicationList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSelectedMedicationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the view passed in for reuse is ignored.
        View v = mLayoutInflater.inflate(R.layout.medicationadministrationconsent_medicationlist, null);
        ImageView medication_image_view = (ImageView) v.findViewById(R.id.medication_image_view);
        TextView medicationname_text_view = (TextView) v.findViewById(R.id.medicationname_text_view);
        ImageView controldrugindicator_image_view = (ImageView) v.findViewById(R.id.controldrugindicator_image_view);
        TextView dosage_text_view = (TextView) v.findViewById(R.id.dosage_text_view);

        ConsumptionMedicineItem consumptionMedicineItem = (ConsumptionMedicineItem) getItem(position);

        medicationname_text_view.setText(consumptionMedicineItem.getMedicineName());
        dosage_text_view.setText(consumptionMedicineItem.getDosageUOMDescription());

        String urlImage = consumptionMedicineItem.getMedicationImage();

        // A null, empty or whitespace-only URL shows the built-in icon, so no load is attempted.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(urlImage)) {
            imageLoader.displayImage(urlImage, medication_image_view, options);
        } else {
            medication_image_view.setImageResource(R.drawable.ic_medication);
        }

        /*
        * Open Full Screen Medication Image Viewer
        * */

        medication_image_view.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                if (mContext == null)
                    return;
                ArrayList<FullScreenImageAdapter.GridImageListData> imageList = getImageList();
                Intent i = new Intent(mContext, FullScreenImageViewActivity.class);
                // The tapped position is used as the start index because getImageList keeps one
                // entry per item, in list order; for example, tapping the third row opens image
                // index 2.
                i.putExtra("position", position);
                i.putExtra("list", imageList);
                mContext.startActivity(i);
            }
        });

        // The marker is set to GONE, not just hidden, when the flag is not true, so it takes no
        // space in the row.
        if( CommonFunctions.isTrue(consumptionMedicineItem.IsControlledDrug)){
          controldrugindicator_image_view.setVisibility(View.VISIBLE);
        }else{
            controldrugindicator_image_view.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Adds an entry for every item, even one with an empty image URL, so that indexes stay aligned
     * with row positions. Each entry is marked as not encrypted.
     */
    private ArrayList<FullScreenImageAdapter.GridImageListData> getImageList() {
        ArrayList<FullScreenImageAdapter.GridImageListData> list = new ArrayList<>();

        if (mSelectedMedicationList == null) return list;
        for (ConsumptionMedicineItem dc : mSelectedMedicationList) {
            FullScreenImageAdapter.GridImageListData ad = new FullScreenImageAdapter.GridImageListData();
            ad.ImageURL = dc.getMedicationImage();
            ad.IsImageEncrypted = false;
            list.add(ad);
        }

        return list;
    }
}
