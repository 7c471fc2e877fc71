/*
 * Shows a text-entry dialog like the base edit dialog, with an extra button that fetches auto
 * notes from a web service and lets the user append chosen ones to the text. Pressing the button
 * calls loadAutoNotes, which issues request 394. onJSONResponse parses the reply into
 * mAllAutoNotes, and showAutoNotesDialog copies their names into mFilteredList and opens a
 * multi-choice dialog with this fragment as its listener. onPositiveAction then maps the chosen
 * positions back through mFilteredList and appends the names to the box. The positive button sends
 * the purpose code and the box's text to the static sListener.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.todolist.ToDoListMultiChoiceAutonotesDialogFragment;

import java.util.ArrayList;

public class EditViewDialogFragmentV2 extends DialogFragment implements ToDoListMultiChoiceAutonotesDialogFragment.ToDoListMultiChoiceAutonotesDialogListener, JSONWebServiceInterface {
    /**
     * Static, so one listener serves every instance; the caller must set it before showing, or the
     * positive button only closes the dialog.
     */
    public static EditViewDialogListenerV2 sListener;
    EditText edtText;
    public static String TAG = EditViewDialogFragmentV2.class.getSimpleName();

    public interface EditViewDialogListenerV2 {
        public void onEditViewDialogFragmentV2DoneInput(int purpose, String inputText);
    }


    public static EditViewDialogFragmentV2 newInstance(String title, String message, String txtEdit, int purpose,
                                                       String strPositiveText, String strNegativeText) {
        EditViewDialogFragmentV2 frag = new EditViewDialogFragmentV2();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("txtEdit", txtEdit);
        args.putInt("purpose", purpose);
        args.putString("strPositiveText", strPositiveText);
        args.putString("strNegativeText", strNegativeText);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Names shown in the multi-choice dialog, in the same order as mAllAutoNotes, so a selected
     * position indexes straight into this list.
     */
    ArrayList<CharSequence> mFilteredList = new ArrayList<>();
    /**
     * Replaced wholesale by each successful auto-notes response.
     */
    ArrayList<SDMToDoListContainer.DataContractAutonotes> mAllAutoNotes = new ArrayList<SDMToDoListContainer.DataContractAutonotes>();
    int mPurpose;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String txtEdit = getArguments().getString("txtEdit");
        // Kept as a field so the positive button can pass it back unchanged, letting one listener
        // tell several dialogs apart.
        mPurpose = getArguments().getInt("purpose");;

        String strPositiveText = getArguments().getString("strPositiveText");
        String strNegativeText = getArguments().getString("strNegativeText");

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom, null);

        TextView txtEditCaption=(TextView)view.findViewById(R.id.txtEditCaption);
        TextView txtMessage=(TextView)view.findViewById(R.id.txtMessage);

        edtText = (EditText) view.findViewById(R.id.edtBox);
        edtText.setText(txtEdit);

        txtMessage.setVisibility(View.GONE);
        edtText.setVisibility(View.VISIBLE);
        txtEditCaption.setVisibility(View.VISIBLE);

        final Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

        final Button btnTodolistAutonotes = (Button) view.findViewById(R.id.btnTodolistAutonotes);

        txtEditCaption.setText(message);
        btnPositive.setText(strPositiveText);
        btnNegative.setText(strNegativeText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder
                .setView(view)
                .setCancelable(false);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(edtText);

                if (sListener != null) {
                    // The text is read through CommonFunctions.getEditTextValue rather than
                    // trimmed here.
                    String inputTxt = CommonFunctions.getEditTextValue(edtText);
                    sListener.onEditViewDialogFragmentV2DoneInput(mPurpose, inputTxt);
                }
                // The listener is called before dismissal, so it runs while the dialog is still
                // showing.
                if(alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edtText);
                if(alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        btnTodolistAutonotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No dialog opens right away; the picker only appears once the web-service reply
                // arrives in onJSONResponse.
                loadAutoNotes();
            }
        });

        return alertDialog;
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showAutoNotesDialog() {
        try {
            // Cleared first so the positions from one selection never mix with names from an
            // earlier load.
            mFilteredList.clear();
            if (mAllAutoNotes.size() > 0) {
                // Passed empty, so the picker opens with nothing preselected.
                ArrayList<Integer> selectedItems = new ArrayList<>();
                for (SDMToDoListContainer.DataContractAutonotes autonotes : mAllAutoNotes) {
                    String autoNotesName = CommonFunctions.convertToString(autonotes.AutoNoteName);
                    mFilteredList.add(autoNotesName);
                }

                // The picker shows only when at least one auto note came back; an empty result
                // opens nothing.
                ToDoListMultiChoiceAutonotesDialogFragment multichoiceDialog = ToDoListMultiChoiceAutonotesDialogFragment.newInstance("Select Auto Notes", mFilteredList,
                        selectedItems, 0, "Add", "Cancel");
                // Static listener on the picker class: this fragment receives its onPositiveAction
                // until another caller overwrites it.
                ToDoListMultiChoiceAutonotesDialogFragment.mListener = this;
                multichoiceDialog.show(getActivity().getSupportFragmentManager(), "MultichoiceDialogFragment");
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    public void loadAutoNotes()
    {
        // Request code 394 must match the check in onJSONResponse, or the reply is ignored.
        JSONWebService.doGetTodoListAutoNotes(
                394,
                this,
                new SDMToDoListContainer.SDMToDoListAutonotesGet(getActivity()),
                true
        );
    }

    public void setSelectedNotesToEdit(ArrayList<Integer> mSelectedItems) {
        Logger.showFilteredLog(TAG, "mSelectedItems :: "+mSelectedItems.size());
        String res = edtText.getText().toString();
        // Notes are appended in the order the positions appear in the list, each separated by one
        // space.
        for (Integer pos : mSelectedItems) {
            // The space is skipped when the box is empty, so the text never starts with a space.
            // For example, "abc" with the positions [2, 0] over [A, B, C] gives "abc C A".
            if (res!=null && res.length() > 0)
                res += " ";
            res += String.valueOf(mFilteredList.get(pos));
            Logger.showFilteredLog(TAG, "text::"+res);
        }
        edtText.setText(res);
    }

    @Override
    public void onPositiveAction(ArrayList selectedItems) {
        setSelectedNotesToEdit(selectedItems);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String serializedContent, int requestCode) {
        // The reply can arrive after the fragment is detached; without this check the UI work
        // below would have no activity.
        if (!isAdded())
            return;

        if (responseStatus != null && responseStatus.isSuccess()) {
            // Only the auto-notes request is handled; any other request code is ignored.
            if (requestCode == 394) {
                Gson gson = new Gson();
                SDMToDoListContainer.SDMToDoListAutonotesGet.ParserGetTemplate responseGetData = gson.fromJson(serializedContent, SDMToDoListContainer.SDMToDoListAutonotesGet.ParserGetTemplate.class);

                // Both the transport status and the status inside the payload must report success
                // before the list is used.
                if (responseGetData != null && responseGetData.Result != null && responseGetData.Status.isSuccess()) {
                    mAllAutoNotes = responseGetData.Result;
                    showAutoNotesDialog();
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiEx) {

    }

    @Override
    public void onJSONParse(int requestCode, Response dataContract) {

    }
}
