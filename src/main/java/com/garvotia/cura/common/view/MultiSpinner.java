package com.garvotia.cura.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multi-choice dialog instead of a drop-down. The spinner text shows the
 * chosen items joined by ", ", or the "all" text when every item is chosen. The listener hears the
 * choice when the dialog closes.
 */
public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private static final String PROMPT_TEXT = "Please Select";

    private List<String> items = new ArrayList<>();
    private boolean[] selected = new boolean[0];
    private String allText = "";
    private boolean isShowSelection;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < selected.length) {
            selected[which] = isChecked;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isShowSelection = true;
        refreshText();
        if (listener != null) {
            listener.onItemsSelected(selected);
        }
    }

    @Override
    public boolean performClick() {
        if (items == null || items.isEmpty()) {
            return super.performClick();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items.toArray(new CharSequence[0]), selected, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    /**
     * @param items         the choices
     * @param allText       text shown when every item is chosen
     * @param listener      told of the choice when the dialog closes
     * @param isShowSelection false shows the "Please Select" prompt until the user has chosen
     */
    public void setItems(List<String> items, String allText, MultiSpinnerListener listener, boolean isShowSelection) {
        this.items = items != null ? items : new ArrayList<String>();
        this.allText = allText;
        this.listener = listener;
        this.isShowSelection = isShowSelection;
        this.selected = new boolean[this.items.size()];
        refreshText();
    }

    /**
     * Checks the items whose text is in the list (items must be set first) and shows them.
     */
    public void bindSelectedItems(List<String> selectedItems) {
        if (selectedItems == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            selected[i] = selectedItems.contains(items.get(i));
        }
        isShowSelection = true;
        refreshText();
    }

    /** The text of every chosen item, in list order. */
    public ArrayList<String> getSelectedItemText() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < items.size() && i < selected.length; i++) {
            if (selected[i]) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    public boolean[] getSelected() {
        return selected;
    }

    private void refreshText() {
        String text;
        if (!isShowSelection) {
            text = PROMPT_TEXT;
        } else {
            ArrayList<String> chosen = getSelectedItemText();
            if (!chosen.isEmpty() && chosen.size() == items.size() && allText != null && allText.length() > 0) {
                text = allText;
            } else if (chosen.isEmpty()) {
                text = PROMPT_TEXT;
            } else {
                StringBuilder sb = new StringBuilder();
                for (String item : chosen) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(item);
                }
                text = sb.toString();
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text});
        setAdapter(adapter);
    }
}
