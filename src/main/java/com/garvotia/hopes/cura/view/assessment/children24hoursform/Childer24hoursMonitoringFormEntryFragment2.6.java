package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry form fragment for the children 24-hour monitoring form. It builds the next-review controls
 * and one row per medication-given or behaviour entry. Each row's buttons carry their position as
 * a view tag, which indexes the matching action list.
 */
public class Childer24hoursMonitoringFormEntryFragment2  extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
	public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";
    LayoutInflater inflater;
	View v;

	// Next Review
	CSpinner spinNextReviewBy;
	EditText edtNextReviewDate;
	ImageView imgNextReviewDate;
	private Calendar calSelectedNextReviewDate = null;
    CSpinner spinNextReviewType;

    // Medication Given
    ArrayList<SDMChildren24MonitoringForm.MedicationGivenList> medicationGivenActionList = new ArrayList<>();
    // Behaviours
    ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behavioursTrackingActionList = new ArrayList<>();

	/**
	 * Binds the next-review controls inside the given layout. The spinner is preselected to the
	 * logged-in user, and the date field shows calSelectedNextReviewDate, which is still null
	 * unless it was set before this call.
	 */
	void initNextReview(LinearLayout ll) {
		spinNextReviewBy = ll.findViewById(R.id.spinNextReviewBy);
		edtNextReviewDate = ll.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate = ll.findViewById(R.id.imgNextReviewDate);

        spinNextReviewType = ll.findViewById(R.id.spinNextReviewType);

		bindNextReviewBy();
		// The stored user id is parsed as an integer. Integer.valueOf throws NumberFormatException
		// if it is not numeric.
		selectNextReviewBy(Integer.valueOf(SharedPreferenceUtils.getUserDetails(getContext()).getUserId()));
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        spinNextReviewBy.listener = this;
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
	}

    // Medication Given
    void bindMedicationGivenItems(LinearLayout ll, ArrayList<SDMChildren24MonitoringForm.MedicationGivenList> medicationGivenList) {
        ll.removeAllViews();
        int index = 0;
        for (SDMChildren24MonitoringForm.MedicationGivenList list : medicationGivenList) {
            // Adding to the list before building the row keeps a row's index equal to its item's
            // position, as long as the list held nothing before this bind.
            medicationGivenActionList.add(list);
            View v = buildMedicationGivenDynamicLayout(list, index);
            ll.addView(v);
            index++;
        }
    }

    /**
     * Builds one medication row. A null item gives a blank row that opens in edit mode with the
     * current time. A non-null item fills the read-only texts.
     */
    View buildMedicationGivenDynamicLayout(SDMChildren24MonitoringForm.MedicationGivenList list, int index) {
        // Inflating with a null parent means layout params on the row's root element are ignored
        // when it is added to the container.
        View rootView = inflater.inflate(R.layout.children_24_entry_form_listitem_medication_given, null);

        final Button time = rootView.findViewById(R.id.time);
        final EditText type = rootView.findViewById(R.id.type);
        final EditText dosage = rootView.findViewById(R.id.dosage);

        final Spinner givenBy = rootView.findViewById(R.id.givenBy);
        final ImageView img = rootView.findViewById(R.id.imgSign);

        final FloatingActionButton sign = rootView.findViewById(R.id.sign);
        final ImageView removeSign = rootView.findViewById(R.id.removeSign);

        final ImageView edit = rootView.findViewById(R.id.edit);
        final ImageView delete = rootView.findViewById(R.id.delete);
        final Button save = rootView.findViewById(R.id.save);
        final ImageView cancel = rootView.findViewById(R.id.cancel);

        final TextView txtTime = rootView.findViewById(R.id.txtTime);
        final TextView txtType = rootView.findViewById(R.id.txtType);
        final TextView txtDosage = rootView.findViewById(R.id.txtDosage);
        final TextView txtGivenBy = rootView.findViewById(R.id.txtGivenBy);


        ArrayAdapter<String> sourceNamesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        sourceNamesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        givenBy.setAdapter(sourceNamesAdapter);

        // Click Listeners
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time);
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View viewDialogBodyMapImage = inflater.inflate(R.layout.dialog_body_map_image_view, null);
                builder.setView(viewDialogBodyMapImage);

                ImageView attachedImage = viewDialogBodyMapImage.findViewById(R.id.showImage);
                attachedImage.setImageDrawable(((ImageView) view).getDrawable());


                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The preview dialog shows the current drawable. On dismiss the row image
                        // is decoded again from the stored signature path, if there is one.
                        if (view.getTag(R.string.tag_filepath) != null) {
                            Uri uri = Uri.parse((String) view.getTag(R.string.tag_filepath));
                            String path = MediaUtilFunctions.getRealPathFromImageURI(getActivity(), uri);

                            File f = new File(path);
                            if (f.exists()) {
                                Bitmap takenImage = BitmapFactory.decodeFile(f.getAbsolutePath());
                                img.setImageBitmap(takenImage);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        });

        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check Permission
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // After asking for storage permission the tap ends here. Once the permission
                    // is granted, the user has to tap sign again. The request code is 1.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }

                // Position 0 of the given-by spinner counts as no name chosen. A signature is only
                // captured for a selected person, whose name becomes the dialog title.
                if (givenBy.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Please select Name", Toast.LENGTH_SHORT).show();
                } else {

                    String title = getSelectedSpinnerText(givenBy);
                    CaptureSignatureDialog dialog = CaptureSignatureDialog.newInstance(CaptureSignatureDialog.TAG, title);
                    dialog.listener = new CaptureSignatureDialog.ICaptureSignatureDialog() {
                        @Override
                        public void CaptureSignatureDialogDone(String TAG, Intent extraInfo) {
                            String imagePath = extraInfo.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
                            Uri uri = Uri.parse(imagePath);
                            String path = MediaUtilFunctions.getRealPathFromImageURI(getActivity(), uri);

                            File f = new File(path);
                            if (f.exists()) {
                                Bitmap takenImage = BitmapFactory.decodeFile(f.getAbsolutePath());
                                img.setImageBitmap(takenImage);
                                // The path tag is set only when the captured file exists. Save and
                                // remove both treat a null tag as having no new signature.
                                img.setTag(R.string.tag_filepath, imagePath);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }

                    };
                    dialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
                }
            }
        });

        removeSign.setTag(index);
        removeSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured signature path is kept on the signature image view
                if (img.getTag(R.string.tag_filepath) != null) {
                    img.setTag(R.string.tag_filepath, null);
                    img.setImageBitmap(null);
                    img.setImageResource(R.drawable.imageplaceholder);
                    img.invalidate();

                    int index = (int) view.getTag();
                    SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                    list.GivenBySignatureURL = "";
                }
            }
        });

        edit.setTag(index);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMedicationGiveEditItemLayout(time, type, dosage, givenBy, img, sign, removeSign, edit, delete, save, cancel, txtTime, txtType, txtDosage, txtGivenBy);
                int index = (int) view.getTag();
                SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                existingDataMedicationGiven(list, time, type, dosage, givenBy, img, txtTime, txtType, txtDosage, txtGivenBy);
            }
        });

        delete.setTag(index);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is read from the tag when the delete is confirmed. Deletion
                        // goes by the item's RecordID, not by its position.
                        int index = (int) view.getTag();
                        SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                        removeMedicationGivenItem(list.RecordID);
                    }
                });
            }
        });

        save.setTag(index);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                SDMChildren24MonitoringForm.MedicationGivenList list = medicationGivenActionList.get(index);
                // DateTime is overwritten only when the time button holds a Calendar tag.
                // Otherwise the item keeps its previous value.
                if(time.getTag(R.string.tag_calendar) != null){
                    list.DateTime = CommonUtils.converClienttoServer((Calendar) time.getTag(R.string.tag_calendar));
                }
                list.Type = type.getText().toString();
                list.Dosage = dosage.getText().toString();
                list.GivenBy = getSelectedSpinnerValue(givenBy);
                // With no path tag, the signature URL is left as it is. That is either the earlier
                // value or the blank set by remove.
                if (img.getTag(R.string.tag_filepath) != null) {
                    String imagePath = img.getTag(R.string.tag_filepath).toString();
                    list.GivenBySignatureURL = convertEncryptedString(imagePath);
                }

                // Validate
                if (isValidMedicationGivenItem(list)) {
                    saveMedicationGivenItem(list);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMedicationGiveEditItemLayout(time, type, dosage, givenBy, img, sign, removeSign, edit, delete, save, cancel, txtTime, txtType, txtDosage, txtGivenBy);
            }
        });


        if (list != null) {
            existingDataMedicationGiven(list, time, type, dosage, givenBy, img, txtTime, txtType, txtDosage, txtGivenBy);
        } else {
            showMedicationGiveEditItemLayout(time, type, dosage, givenBy, img, sign, removeSign, edit, delete, save, cancel, txtTime, txtType, txtDosage, txtGivenBy);

            // A new row defaults to the current time. The Calendar is kept as a tag so save can
            // convert it for the server.
            Calendar cal = Calendar.getInstance();
            String formattedTime = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat());
            time.setText(formattedTime);
            time.setTag(R.string.tag_calendar, cal);

        }

        return rootView;
    }

    /**
     * Fills a row's edit controls and read-only texts from an item. The adapter is rebuilt each
     * time, so the user list is read again.
     */
    void existingDataMedicationGiven(SDMChildren24MonitoringForm.MedicationGivenList list, Button time, EditText type, EditText dosage, Spinner givenBy, ImageView img, TextView txtTime, TextView txtType, TextView txtDosage, TextView txtGivenBy) {

        ArrayAdapter<String> sourceNamesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getUserDisplayNames());
        sourceNamesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        givenBy.setAdapter(sourceNamesAdapter);

        Calendar cal = CommonUtils.convertServertoClient(list.DateTime);
        // A DateTime that does not convert leaves the time button's text and tag as they were.
        if (cal != null) {
            time.setTag(R.string.tag_calendar, cal);
            time.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
        }
        dosage.setText(convertString(list.Dosage));
        type.setText(convertString(list.Type));
        // The spinner position is looked up from the GivenBy id, not from a display name.
        givenBy.setSelection(getSelectedUserPosition(list.GivenBy));
        // The read-only texts copy the edit controls, so they must be set after those are filled.
        txtTime.setText(time.getText());
        txtType.setText(type.getText());
        txtDosage.setText(dosage.getText());
        txtGivenBy.setText(getUserDisplayName(list.GivenBy));
    }

    /**
     * Edit mode shows the inputs, the signature actions and save. It hides edit, delete and the
     * read-only texts.
     */
    void showMedicationGiveEditItemLayout(Button time, EditText type, EditText dosage, Spinner givenBy, ImageView img, FloatingActionButton sign, ImageView removeSign, ImageView edit, ImageView delete, Button save, ImageView cancel, TextView txtTime, TextView txtType, TextView txtDosage, TextView txtGivenBy) {
        time.setVisibility(View.VISIBLE);
        type.setVisibility(View.VISIBLE);
        dosage.setVisibility(View.VISIBLE);
        givenBy.setVisibility(View.VISIBLE);

        img.setVisibility(View.VISIBLE);
        sign.show();
        removeSign.setVisibility(View.VISIBLE);

        edit.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);

        txtTime.setVisibility(View.GONE);
        txtType.setVisibility(View.GONE);
        txtDosage.setVisibility(View.GONE);
        txtGivenBy.setVisibility(View.GONE);

    }

    /**
     * View mode is the reverse of edit mode, except the signature image stays visible in both.
     */
    void hideMedicationGiveEditItemLayout(Button time, EditText type, EditText dosage, Spinner givenBy, ImageView img, FloatingActionButton sign, ImageView removeSign, ImageView edit, ImageView delete, Button save, ImageView cancel, TextView txtTime, TextView txtType, TextView txtDosage, TextView txtGivenBy) {
        time.setVisibility(View.GONE);
        type.setVisibility(View.GONE);
        dosage.setVisibility(View.GONE);
        givenBy.setVisibility(View.GONE);

        img.setVisibility(View.VISIBLE);
        sign.hide();
        removeSign.setVisibility(View.GONE);

        edit.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        save.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);

        txtTime.setVisibility(View.VISIBLE);
        txtType.setVisibility(View.VISIBLE);
        txtDosage.setVisibility(View.VISIBLE);
        txtGivenBy.setVisibility(View.VISIBLE);

    }

    // Behaviours Tracking
    void bindBehavioursItems(LinearLayout ll, ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behaviourTrackingList) {
        ll.removeAllViews();
        int index = 0;
        for (SDMChildren24MonitoringForm.BehavioursTrackingList list : behaviourTrackingList) {
            behavioursTrackingActionList.add(list);
            View v = buildBehavioursDynamicLayout(list, index);
            ll.addView(v);
            index++;
        }
    }


}
