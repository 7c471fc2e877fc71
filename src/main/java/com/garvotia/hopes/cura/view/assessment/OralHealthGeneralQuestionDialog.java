/*
 * Edits the free-text fields of one care plan question (assessment detail, goals, treatment,
 * additional information) and stores them in a local SQLite table through
 * OralHealthGeneralQuestionSQLiteHelper. newInstance keeps the context, an optional preloaded item
 * and the question ID in static fields, and puts the title in the arguments. onCreate reads the
 * title back, and onCreateDialog builds a non-cancelable AlertDialog whose fields come from the
 * preloaded item or, when that is null, from the database row for ID. Saving updates or inserts
 * the row for ID, then sets GeneralQuestion1 from the table's row count. Because of the static
 * fields, newInstance must run before each dialog is shown.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.OralHealthGeneralQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;
import com.garvotia.hopes.cura.R;

public class OralHealthGeneralQuestionDialog extends DialogFragment {
    public static final String TAG = OralHealthGeneralQuestionDialog.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the title and onCreate reads it.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    TextView titleOfDialogTxt;
    EditText edtAssessmentDetails,edtGoals, edtTreatment,edtAdditionalInfo;
    ImageView ivClose;
    Button saveButton;
    Button closeButton;
    AlertDialog alertDialog;

    /**
     * Static, so every instance reads whatever the most recent newInstance call set. The save
     * handler and the database lookup both key on it.
     */
    public static int ID;
    /**
     * Holds "Saved" or "notSaved" from the last successful save, starting as "notSaved".
     */
    public static String GeneralQuestion1 = "notSaved";
    public static GeneralQuestionItem questiondata;


    String title;
    /**
     * Holds the application context, not the activity. It is used for the SQLite helper and the
     * toast.
     */
    static Context mContext;

    public static OralHealthGeneralQuestionDialog newInstance( Context context, String text, int id,GeneralQuestionItem data) {
        OralHealthGeneralQuestionDialog frag = new OralHealthGeneralQuestionDialog();
        mContext = context.getApplicationContext();
        questiondata = data;
        ID =id;
        Bundle args = new Bundle();
        // The title is stored as a Serializable String, and onCreate casts it back to String.
        args.putSerializable(EXTRA_DATA, text);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onResume() { super.onResume();

        // Done in onResume because the dialog's window exists by then. It sizes the dialog to full
        // width and content height and pins it to the top centre.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        title = (String) getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_oral_health_general_questions, null);


        titleOfDialogTxt = (TextView) v.findViewById(R.id.nameOfQuestion);
        edtAssessmentDetails = (EditText) v.findViewById(R.id.edtdetail);
        edtGoals = (EditText) v.findViewById(R.id.edtgoals);
        edtTreatment = (EditText) v.findViewById(R.id.edttreatment);
        edtAdditionalInfo = (EditText) v.findViewById(R.id.edtaddInfo);
        ivClose= (ImageView) v.findViewById(R.id.ivClose);
        saveButton = (Button) v.findViewById(R.id.saveButton);
        closeButton = (Button) v.findViewById(R.id.cancelButton);

        titleOfDialogTxt.setText("Care Plan : " + this.title);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Together with setCanceledOnTouchOutside(false), this makes back and outside taps
        // ignored. Only the close icon, the close button or a successful save dismiss the dialog.
        builder.setView(v).setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // An item passed to newInstance takes priority. Otherwise the stored row is looked up by
        // ID converted to a string.
        if (questiondata != null) {
            edtAssessmentDetails.setText(questiondata.getQuestionAssessmentDetail());
            edtGoals.setText(questiondata.getGoals());
            edtTreatment.setText(questiondata.getTreatment());
            edtAdditionalInfo.setText(questiondata.getAdditionalInformation());

        } else {
            OralHealthGeneralQuestionSQLiteHelper mGeneralQuestionSQLiteHelper = new OralHealthGeneralQuestionSQLiteHelper(mContext);
            GeneralQuestionItem item = mGeneralQuestionSQLiteHelper.getQuestion(CommonFunctions.convertToString(OralHealthGeneralQuestionDialog.ID));
            edtAssessmentDetails.setText(item.getQuestionAssessmentDetail());
            edtGoals.setText(item.getGoals());
            edtTreatment.setText(item.getTreatment());
            edtAdditionalInfo.setText(item.getAdditionalInformation());

        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) alertDialog.dismiss();
            }
        });
        // These listeners are fields created with the instance, and they read alertDialog when
        // clicked, after onCreateDialog has set it.
        closeButton.setOnClickListener(closeListener);
        saveButton.setOnClickListener(saveListener);



        return alertDialog;
    }

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    };




    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


                // When this condition is false, nothing is written, no toast appears and the
                // dialog stays open.
                if (!"".equalsIgnoreCase(edtAssessmentDetails.getText().toString()) && !"".equalsIgnoreCase(edtGoals.getText().toString()) || !"".equalsIgnoreCase(edtTreatment.getText().toString()) || !"".equalsIgnoreCase(edtAdditionalInfo.getText().toString())) {

                    OralHealthGeneralQuestionSQLiteHelper mGeneralQuestionSQLiteHelper = new OralHealthGeneralQuestionSQLiteHelper(mContext);
                    // Updates when a row for ID already exists and inserts otherwise. Both
                    // branches build the same item from the current field text.
                    if (mGeneralQuestionSQLiteHelper.recordExist(OralHealthGeneralQuestionDialog.ID)) {
                        GeneralQuestionItem item = new GeneralQuestionItem();
                        item.setQuestionID(CommonFunctions.convertToString(OralHealthGeneralQuestionDialog.ID));
                        // The stored question text matches the dialog heading, "Care Plan : " plus
                        // the title.
                        item.setQuestion("Care Plan : " + title);
                        item.setQuestionAssessmentDetail(edtAssessmentDetails.getText().toString());
                        item.setGoals(edtGoals.getText().toString());
                        item.setTreatment(edtTreatment.getText().toString());
                        item.setAdditionalInformation(edtAdditionalInfo.getText().toString());
                        mGeneralQuestionSQLiteHelper.updateQuestionData(item);
                    } else {
                        GeneralQuestionItem item = new GeneralQuestionItem();
                        item.setQuestionID(CommonFunctions.convertToString(OralHealthGeneralQuestionDialog.ID));
                        item.setQuestion("Care Plan : " + title);
                        item.setQuestionAssessmentDetail(edtAssessmentDetails.getText().toString());
                        item.setGoals(edtGoals.getText().toString());
                        item.setTreatment(edtTreatment.getText().toString());
                        item.setAdditionalInformation(edtAdditionalInfo.getText().toString());
                        mGeneralQuestionSQLiteHelper.addGeneralQuestion(item);
                    }
                    // The status comes from the whole table's row count, not just this ID's row.
                    // Any count above zero gives "Saved".
                    GeneralQuestion1 = getsaveData((int) mGeneralQuestionSQLiteHelper.getTableCount());
                    Toast.makeText(mContext, "Saved successfully", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
        }
    };




    /**
     * Maps a row count to a status string. For example, 3 gives "Saved", while 0 or any negative
     * value gives "notSaved".
     */
    public static String getsaveData(int count)
    {
        if (count > 0)
        {
            return "Saved";
        }

        return "notSaved";
    }



}
