/*
 * Fills a grid with medication photos whose paths point to encrypted images. Each cell starts an
 * asynchronous LoadEncryptedImage on a shared image-download executor. Tapping a cell opens
 * MedicationSummaryImageDetailDialog for that photo entry through the supplied FragmentManager.
 */
package com.garvotia.hopes.cura.view.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageDetailDialog;

import java.util.ArrayList;

public class MedicationPhotoAdapter extends BaseAdapter {
    Context context;
    private EncyrptedImageLoadHelper _encLoadHelper;
    private LayoutInflater layoutInflater;
    public ArrayList<RequestSavePatientMedicationsSummaryTab.GetImageData> HistoryList;
    FragmentManager fragmentManager;

    public MedicationPhotoAdapter(Context context, ArrayList<RequestSavePatientMedicationsSummaryTab.GetImageData> HistoryList, FragmentManager fragmentManager){
        this.context = context;
        this.fragmentManager = fragmentManager;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.HistoryList = HistoryList;
        _encLoadHelper = new EncyrptedImageLoadHelper();
    }

    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells rather than failing.
        return HistoryList == null ? 0 : HistoryList.size();
    }

    public Object getItem(int position) {
        return HistoryList.get(position);
    }

    public long getItemId(int position) {
        // Every cell reports the same id of 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused and the holder is not
        // stored in a tag.
        View view = layoutInflater.inflate(R.layout.fragment_medication_photos_grid_view_item, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) view.findViewById(R.id.image);

        final RequestSavePatientMedicationsSummaryTab.GetImageData data = (RequestSavePatientMedicationsSummaryTab.GetImageData) getItem(position);

        // A null, empty or blank path skips loading and leaves the image as the layout defines it.
        if (!Strings.isEmptyOrWhitespace(data.PhotoPath)) {
            LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(context, data.PhotoPath, viewHolder.image);
            loadEncryptedImage.isDocument = true;
            loadEncryptedImage.showDefaultProfile = false;
            // The grid passes true here, while the detail dialog passes false for the same photo.
            loadEncryptedImage.loadFromImageCache(true);
            loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured as final, so each click opens the dialog for the cell's own
                // entry.
                DialogFragment dialogFragment = MedicationSummaryImageDetailDialog.getInstance(data);
                dialogFragment.show(fragmentManager, MedicationSummaryImageDetailDialog.TAG);
            }
        });

        return view;
    }

    private class ViewHolder {
        public ImageView image;
    }
}
