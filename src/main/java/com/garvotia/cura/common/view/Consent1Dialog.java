/*
 * Consent dialog fragment with Yes and No buttons that reports the choice, together with the
 * caller's action ID, to a Consent1DialogListener. The listener is either passed straight to
 * newInstance or found at dialog creation by looking up a fragment with the stored tag. Each
 * button dismisses the dialog before calling back. Back presses and outside touches do not cancel
 * it, so the user closes it with a button.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

public class Consent1Dialog extends DialogFragment {
    public static final String TAG = "Consent1Dialog";

    public interface Consent1DialogListener {
        void onConsent1DialogPositive(String actionID);

        void onConsent1DialogNegative(String actionID);
    }

    String mCallingFragmentTag;
    String mActionID;
    /**
     * Set per instance by newInstance. The tag-based factory
     * clears it so that lookup by tag is used.
     */
    Consent1DialogListener callingListener;

    /**
     * Keeps the caller's fragment tag and the action ID in the arguments, so the listener can be
     * looked up again after the fragment is recreated.
     */
    public static Consent1Dialog newInstance(String callingFragmentTag, String actionID) {
        Consent1Dialog frag = new Consent1Dialog();
        Bundle args = new Bundle();
        args.putString("CallingFragmentTag", callingFragmentTag);
        frag.callingListener = null;
        args.putString("ActionID", actionID);
        frag.setArguments(args);
        return frag;
    }

    public static Consent1Dialog newInstance(Consent1DialogListener callingListener, String actionID) {
        Consent1Dialog frag = new Consent1Dialog();
        Bundle args = new Bundle();
        // This form stores no fragment tag, so once the instance listener is gone no callback is made.
        frag.callingListener = callingListener;
        args.putString("ActionID", actionID);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read on every dialog creation, and a directly passed listener wins over
        // the tag lookup when present.
        mCallingFragmentTag = getArguments().getString("CallingFragmentTag");
        mActionID = getArguments().getString("ActionID");

        final Consent1DialogListener mListener;
        if (callingListener != null)
            mListener = callingListener;
        else
            mListener = GetListener(mCallingFragmentTag);
        // The custom layout is inflated through a Holo Light themed context so its views take that
        // theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);

        LayoutInflater inflater = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(
                R.layout.dialog_custom, null);

        final TextView tvmsg = (TextView) view.findViewById(R.id.txtMessage);
        final Button positive = (Button) view.findViewById(R.id.btnPositive);
        final Button negative = (Button) view.findViewById(R.id.btnNegative);

        // The message is always the photo-taking consent string, whatever the action ID;
        // LinkMovementMethod makes any links in it clickable.
        tvmsg.setText(getString(R.string.consent_photo_taking));
        tvmsg.setMovementMethod(LinkMovementMethod.getInstance());
        positive.setText("Yes");
        negative.setText("No");


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                getActivity(), 3);
        builder.setTitle("Consent");
        builder.setView(view).setCancelable(false);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Callbacks run after dismiss and are skipped when no listener was found, so the dialog
        // then just closes.
        positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                if (mListener != null)
                    mListener.onConsent1DialogPositive(mActionID);
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                if (mListener != null)
                    mListener.onConsent1DialogNegative(mActionID);
            }
        });

        return alertDialog;
    }

    /**
     * Finds the fragment with the given tag through AppUtils and casts it; a fragment that does
     * not implement Consent1DialogListener, or any other exception, yields null.
     */
    public Consent1DialogListener GetListener(String callingFragmentTag) {
        try {
            Fragment f = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), callingFragmentTag);
            if (f != null)
                return (Consent1DialogListener) f;
            return null;
        } catch (Exception ex) {
        }
        return null;
    }
}
