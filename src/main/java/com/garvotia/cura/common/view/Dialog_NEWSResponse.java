/*
 * Shows a NEWS 2 score together with its monitoring frequency and an HTML clinical response, in a
 * Holo light dialog whose single button dismisses it. Both newInstance overloads put the values
 * into the arguments Bundle. onCreateDialog reads them back and fills the three text views before
 * building the dialog, and nothing is reported back to the caller.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Dialog_NEWSResponse extends DialogFragment {

    public static final String TAG = "Dialog_Acknowledgement";
    public String callingFragmentTag = "";
    public int NEWScore = 0;
    public String monitoringFreq = "";
    public String clinicalResponse = "";
    /**
     * Read with a default of 0, so it is 0 when the overload without a duration was used.
     */
    int duration;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    Button positiveButton = null;

    TextView txtClinicalResponse;
    TextView txtMonitoringFrequency;
    TextView txtNewScore;

    /**
     * Overload without duration. The key is then missing from the Bundle, and onCreateDialog falls
     * back to 0.
     */
    public static Dialog_NEWSResponse newInstance(String fragmentTag, int newScoreIn, String monitoringFreq, String clinicalResponse) {

        Dialog_NEWSResponse dialog = new Dialog_NEWSResponse();
        Bundle args = new Bundle();

        args.putString("callingFragmentTag", fragmentTag);
        args.putInt("NEWScore", newScoreIn);
        args.putString("monitoringFreq", monitoringFreq);
        args.putString("clinicalResponse", clinicalResponse);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Same as the first overload, plus a duration stored under "duration".
     */
    public static Dialog_NEWSResponse newInstance(String fragmentTag, int newScoreIn, String monitoringFreq, String clinicalResponse, int durationIn) {

        Dialog_NEWSResponse dialog = new Dialog_NEWSResponse();
        Bundle args = new Bundle();

        args.putString("callingFragmentTag", fragmentTag);
        args.putInt("NEWScore", newScoreIn);
        args.putString("monitoringFreq", monitoringFreq);
        args.putString("clinicalResponse", clinicalResponse);
        args.putInt("duration", durationIn);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads back the keys written by newInstance; string keys that are missing give null.
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        NEWScore = getArguments().getInt("NEWScore");
        monitoringFreq = getArguments().getString("monitoringFreq");
        clinicalResponse = getArguments().getString("clinicalResponse");
        duration = getArguments().getInt("duration",0);

        int theme = android.R.style.Theme_Holo_Light;
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), theme);

        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated through the themed context so the views use Holo light styling.
        View view = inflater.inflate(R.layout.dialog_vitalsignresponse, null);
        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        txtClinicalResponse = (TextView)view.findViewById(R.id.txtClinicalResponse);
        txtMonitoringFrequency = (TextView)view.findViewById(R.id.txtMonitoringFrequency);
        txtNewScore = (TextView)view.findViewById(R.id.txtNewScore);

        txtNewScore.setText(CommonFunctions.intToString(NEWScore));
        // isEmptyOrWhitespace also accepts null. A blank response leaves whatever text the layout
        // defines, and any other value is shown as styled HTML.
        if (!Strings.isEmptyOrWhitespace(clinicalResponse)) {
            txtClinicalResponse.setText(Html.fromHtml(clinicalResponse));
        }
        // TextView shows null as empty text, so a missing frequency simply leaves the line blank.
        txtMonitoringFrequency.setText(monitoringFreq);

        // The AlertDialog uses the Holo light theme constant, matching the inflated view.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("NEWS 2 Clinical Response");
        builder.setCancelable(false);
        builder.setView(view).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        // Touching outside does not close the dialog, and the builder is set as non-cancelable.
        alertDialog.setCanceledOnTouchOutside(false);
        // The button only dismisses the dialog; no result or callback is sent to the caller.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }
}
