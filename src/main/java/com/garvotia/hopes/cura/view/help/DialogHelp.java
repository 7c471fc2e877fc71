/*
 * Shows a help dialog whose contact details and four link buttons are filled in from a help-menu
 * web request. onCreateDialog inflates the layout, wires the click listeners, builds a
 * non-cancelable AlertDialog and starts getHelpDetails, which shows progress and sends the request
 * with code 618. The service answers through onJSONResponse, which parses the body into
 * GetHelpMenuResponse and stores the email, number and four links in fields, or through
 * onJSONError, which shows a toast. The click listeners read those fields at click time, so before
 * a response arrives they find them null and do nothing.
 */
package com.garvotia.hopes.cura.view.help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetHelpMenu;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GetHelpMenuResponse;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.WebViewActivity;

public class DialogHelp extends MobiDialog implements JSONWebServiceInterface {

    static public String TAG = DialogHelp.class.getSimpleName();

    String contact_email, contact_number;
    TextView tv_contact_email, tv_contact_number;
    Button btn_release_notes, btn_training_guide_link, btn_training_guide_videos_link, btn_faqs_link;
    ImageView iv_close;
    /**
     * Links from the response; each stays null until onJSONResponse sets it, and its button's
     * click is ignored while it is null or empty.
     */
    String releaseNoteLink, trainingGuideLink, trainingVideoLink, faqs_link;
    AlertDialog.Builder builder;
    /**
     * Kept as a field so the close icon's listener, created before the dialog exists, can dismiss
     * it; by the time a click can arrive the field has been assigned.
     */
    AlertDialog alertDialog;

    public static DialogHelp newInstance() {
        Bundle args = new Bundle();
        DialogHelp frag = new DialogHelp();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed to the AlertDialog builder, which
        // attaches it.
        View promptView = inflater.inflate(R.layout.dialog_help, null);

        tv_contact_email = (TextView) promptView.findViewById(R.id.tv_contact_email);
        tv_contact_number = (TextView) promptView.findViewById(R.id.tv_contact_number);
        btn_release_notes = (Button) promptView.findViewById(R.id.btn_release_notes);
        btn_training_guide_link = (Button) promptView.findViewById(R.id.btn_training_guide_link);
        btn_training_guide_videos_link = (Button) promptView.findViewById(R.id.btn_training_guide_videos_link);
        btn_faqs_link = (Button) promptView.findViewById(R.id.btn_faqs_link);

        iv_close = (ImageView) promptView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        tv_contact_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a send chooser addressed to the loaded contact email; setPackage limits
                // the intent to the one app package named in the string, and nothing happens
                // before the email is loaded.
                if (!Strings.isNullOrEmpty(contact_email)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact_email});
                    intent.setType("text/plain");
                    intent.setPackage("com.google.android.gm");
                    startActivity(Intent.createChooser(intent, "Send mail"));
                }
            }
        });

        btn_release_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the release notes in WebViewActivity, passing the URL and using the
                // button's label as the page title; the other three link buttons below repeat this
                // with their own link fields.
                if (!Strings.isNullOrEmpty(releaseNoteLink)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", releaseNoteLink);
                    intent.putExtra("TITLE", btn_release_notes.getText().toString());
                startActivity(intent);
            }

            }

        });

        btn_training_guide_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Strings.isNullOrEmpty(trainingGuideLink)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", trainingGuideLink);
                    intent.putExtra("TITLE", btn_training_guide_link.getText().toString());
                startActivity(intent);
            }
            }
        });
        btn_training_guide_videos_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Strings.isNullOrEmpty(trainingVideoLink)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", trainingVideoLink);
                    intent.putExtra("TITLE", btn_training_guide_videos_link.getText().toString());
                startActivity(intent);
            }

            }
        });
        btn_faqs_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Strings.isNullOrEmpty(faqs_link)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", faqs_link);
                    intent.putExtra("TITLE", btn_faqs_link.getText().toString());
                startActivity(intent);
            }

            }
        });


        builder = new AlertDialog.Builder(getActivity());
        // The builder is non-cancelable and outside touches are ignored below, leaving the close
        // icon as the dialog's own way to dismiss it.
        builder.setView(promptView).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The request starts while the dialog is being built; the views are filled in later, when
        // a callback runs.
        getHelpDetails();
        return alertDialog;
    }

    private void getHelpDetails() {
        // hideProgress is called in onJSONResponse when the response body is non-empty, and in
        // onJSONError.
        showProgress();
        // Built from the app context and the token stored in shared preferences; the answer comes
        // back to this dialog through the JSONWebServiceInterface callbacks, tagged with 618.
        RequestGetHelpMenu t = new RequestGetHelpMenu(MobiApplication.getAppContext(),
                SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), "1");
        JSONWebService.doGetHelpMenu(618,DialogHelp.this, t);

    }


    @Override
    public void onJSONResponse(ResponseStatus Status, String APIName, int RequestCode) {
        // Only request code 618, the one sent by getHelpDetails, is handled; callbacks with other
        // codes are ignored.
        if (RequestCode == 618) {
            if (!Strings.isNullOrEmpty(APIName)) {
                // The APIName argument carries the raw JSON body here and is parsed with Gson; the
                // getResult().getGeneralHelpMenu() chain expects both levels to be present.
                GetHelpMenuResponse _HelpMenuResponse= new Gson().fromJson(
                        APIName, GetHelpMenuResponse.class);
                Log.d("response", new Gson().toJson(_HelpMenuResponse));

                    contact_email = _HelpMenuResponse.getResult().getGeneralHelpMenu().getContactEmail();
                    tv_contact_email.setText(contact_email);
                    contact_number = _HelpMenuResponse.getResult().getGeneralHelpMenu().getContactNumber();
                    tv_contact_number.setText(contact_number);
                    // Making a button clickable does not bypass the empty-link check in its
                    // listener; a button whose link comes back empty still does nothing.
                    btn_release_notes.setClickable(true);
                    releaseNoteLink = _HelpMenuResponse.getResult().getGeneralHelpMenu().getReleaseNoteLink();
                    btn_training_guide_link.setClickable(true);
                    trainingGuideLink = _HelpMenuResponse.getResult().getGeneralHelpMenu().getTrainingGuideLink();
                    btn_training_guide_videos_link.setClickable(true);
                    trainingVideoLink = _HelpMenuResponse.getResult().getGeneralHelpMenu().getTrainingVideoLink();
                    btn_faqs_link.setClickable(true);
                    faqs_link = _HelpMenuResponse.getResult().getGeneralHelpMenu().getfaqLink();

                hideProgress();
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus Status, int RequestCode, MobiException ex) {
        if (RequestCode == 618) {
            hideProgress();
            // The toast uses the application context, so it does not depend on the dialog still
            // being attached.
            Toast.makeText(MobiApplication.getAppContext(), "Unable to load help details", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJSONParse(int RequestCode, Response response) {

    }
}
