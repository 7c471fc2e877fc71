/*
 * A dialog fragment that shows a monitoring frequency as plain text and a clinical response parsed
 * as HTML, under a custom header layout, with a single OK button. The three inputs travel through
 * the fragment arguments so the dialog can be rebuilt on recreation. The dialog cannot be
 * cancelled, and pressing OK only dismisses it.
 */
package com.garvotia.hopes.cura.view.common;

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

import com.garvotia.hopes.cura.R;

public class NEWSInfoDialogFragment extends DialogFragment {

	public static NEWSInfoDialogFragment newInstance(String title, String monitoringFrequency, String clinicalResponse) {
	
		NEWSInfoDialogFragment frag = new NEWSInfoDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("frequency", monitoringFrequency);
		args.putString("response", clinicalResponse);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// The title string is read here, but the heading shown comes from the custom header layout
		// set below.
		getArguments().getString("title");
		String monitoringFrequency = getArguments().getString("frequency");
		String clinicalResponse = getArguments().getString("response");
		
		// Inflating through a Holo Light theme wrapper makes the custom view match the Holo Light
		// dialog.
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_news_description, null);
		
		TextView txtMonitoringFrequency = (TextView) view.findViewById(R.id.txtMonitoringFrequency);
		TextView txtClinicalResponse = (TextView) view.findViewById(R.id.txtClinicalResponse);
		
		txtMonitoringFrequency.setText(monitoringFrequency);
		// Html.fromHtml turns markup in the response, such as bold or line breaks, into styled
		// text; the frequency is shown as plain text.
		txtClinicalResponse.setText(Html.fromHtml(clinicalResponse));
		Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
		btnPositive.setText("OK");
		// Hiding the negative button leaves OK as the only control.
		btnNegative.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setCustomTitle(inflater.inflate(R.layout.view_alert_header_news2, null));
		// Back and outside touches are ignored, so OK is the only way to close the dialog.
		builder.setView(view).setCancelable(false);
		AlertDialog alertDialog =  builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

	   		btnPositive.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();	
				}
			});
		return alertDialog;
	}
}
