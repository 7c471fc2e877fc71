/*
 * Shows a single medication photo in a dialog with its notes, a label for each notification name
 * and a line saying who last updated it and when. getInstance puts the photo entry in the fragment
 * arguments and onCreate reads it back, so the dialog must be created through getInstance.
 * onCreateView then builds the whole layout in generateCustomLayout from that entry. The dialog
 * closes on back press or a touch outside it.
 */
package com.garvotia.hopes.cura.view.medication.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class MedicationSummaryImageDetailDialog extends DialogFragment {
    public static final String TAG = "MedicationSummaryImageDetailDialog";

    RequestSavePatientMedicationsSummaryTab.GetImageData data;

    public static MedicationSummaryImageDetailDialog getInstance(RequestSavePatientMedicationsSummaryTab.GetImageData data) {
        MedicationSummaryImageDetailDialog dialogFragment = new MedicationSummaryImageDetailDialog();
        Bundle args = new Bundle();
        // The "data" key must match the key read in onCreate; the entry is passed as a
        // Serializable.
        args.putSerializable("data", data);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading from the arguments, not a constructor field, lets the entry survive when the
        // system recreates the fragment. Arguments are null unless getInstance was used.
        data = (RequestSavePatientMedicationsSummaryTab.GetImageData) getArguments().getSerializable("data");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    View generateCustomLayout(LayoutInflater layoutInflater) {
        // Inflated without a parent, so the dialog window supplies the layout parameters.
        View rootView = layoutInflater.inflate(R.layout.medication_summary_image_detail_dialog, null);

        ImageView imageView = rootView.findViewById(R.id.imageView);
        TextView tvNote = rootView.findViewById(R.id.note);
        LinearLayout llNotification = rootView.findViewById(R.id.notification);
        TextView tvLastUpdatedBy = rootView.findViewById(R.id.last_updated_by);

        // With no entry, the layout is returned with its views left empty.
        if (data != null) {

            LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(getContext(), data.PhotoPath, imageView);
            loadEncryptedImage.isDocument = true;
            loadEncryptedImage.showDefaultProfile = false;
            // Passes false, unlike the grid cells, which pass true.
            loadEncryptedImage.loadFromImageCache(false);
            loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

            // Null, empty or blank notes display as an empty string.
            tvNote.setText(convertToString(data.Notes));

            if (!Strings.isEmptyOrWhitespace(data.NotificationDisplayNames)) {
                try {
                    // "Nurse,Doctor" gives two labels; parts are not trimmed, so "A, B" yields "
                    // B" with a leading space.
                    for (String str : data.NotificationDisplayNames.split(",")) {
                        View itemView = getLayoutInflater().inflate(R.layout.common_round_label, null);
                        TextView textView = itemView.findViewById(com.garvotia.hopes.cura.R.id.textView);
                        textView.setText(str);
                        llNotification.addView(itemView);
                    }
                } catch (Exception e) {
                }
            }

            String formattedDate = CommonUtils.convertServerDateTimeStringToClientString(data.UpdatedDate);
            // The stored name is decrypted first; a blank name is turned into "" before
            // decryption.
            String updatedByName = MobiApplication.getUserDisplayName(CryptHelper.getCryptLibObj().decrypt(convertToString(data.UpdatedByName)));
            // Gives, for example, "Last updated by Jane on 01/02/2020", in the format returned by
            // the date conversion.
            tvLastUpdatedBy.setText("Last updated by " + updatedByName + " on " + formattedDate);
        }

        return rootView;
    }

    /**
     * Maps null, empty and whitespace-only strings to "" and returns other strings unchanged.
     */
    String convertToString(String str) {
        return Strings.isEmptyOrWhitespace(str) ? "" : str;
    }
}
