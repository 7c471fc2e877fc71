/*
 * Shows a modal dialog with a whole-number wheel and an optional single-digit decimal wheel, then
 * reports the chosen value to a listener. A factory stores the settings in the argument bundle.
 * onCreateDialog reads them back, finds the listener by fragment tag, seeds both wheels from the
 * starting value and wires the buttons. The two change listeners keep the current picks in fields.
 * The Set button joins them into a string such as "12.5" and calls the listener with the caller's
 * tag.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class NumberPickerDialogFragment1 extends DialogFragment {

    public NumberPickerDialogFragment1() {}

    String selectedValue = "";
    /**
     * Integer part reported on Set. When a value list is used, this holds the list entry itself,
     * not the wheel index.
     */
    int currentSelectedNumberValue ;
    /**
     * Decimal digit from 0 to 9 taken from the second wheel. It is only reported when the decimal
     * wheel is shown.
     */
    int currentSelectedDecimalValue ;
    int minNumber = 0;
    int maxNumber = 0;
    String tag = "";
    String title = "";
    boolean isDecimalRequied = false;
    String callingFragmentTag;
    /**
     * True when the wheel shows entries from arrList, so wheel positions must be mapped back to
     * list values.
     */
    boolean isUseListProvided = false;
    ArrayList<Integer> arrList;

    private static final String TAG = "NumberPickerDialogFragment";
    
    /**
     * Static, so every instance shares it, and it keeps the last listener assigned until another
     * dialog replaces it.
     */
    public static NumberPickerDialog1Listener mListener;

    public interface NumberPickerDialog1Listener{
        public void onNumberPicker1SetAction(String value, String tag);
        public void onNumberPicker1CancelAction(String value);
    }
    
    /**
     * Range form: the wheel runs from minNumber to maxNumber inclusive, and isDecimalRequired adds
     * a 0 to 9 decimal wheel.
     */
    public static NumberPickerDialogFragment1 newInstance(String callingFragmentTag, String selectedValue, int minNumber, int maxNumber, String tag, String title, boolean isDecimalRequired){
        NumberPickerDialogFragment1 frag = new NumberPickerDialogFragment1();
        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("selectedValue", selectedValue);
        args.putInt("minNumber", minNumber);
        args.putInt("maxNumber", maxNumber);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDecimalRequied", isDecimalRequired);
        frag.setArguments(args);
        return frag;
    }

    /**
     * List form: the wheel shows the given integers in order. No range or decimal flag is stored,
     * so those read back as their defaults of 0 and false.
     */
    public static NumberPickerDialogFragment1 newInstance(String callingFragmentTag, String selectedValue, ArrayList<Integer> arr, String tag, String title){
        NumberPickerDialogFragment1 frag = new NumberPickerDialogFragment1();
        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("selectedValue", selectedValue);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putIntegerArrayList("List", arr);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        // With a non-blank tag, the listener is the fragment registered under that tag, and it
        // must implement NumberPickerDialog1Listener or the cast throws. With a blank tag, the
        // static listener is left as it was.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(callingFragmentTag)) {
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentByTag(callingFragmentTag);
            if (currentFragment== null) {
                // If that fragment is gone, no dialog is shown: setShowsDialog(false) is paired
                // with returning null.
                setShowsDialog(false);
                return null;
            }
            mListener = (NumberPickerDialog1Listener) currentFragment;
        }
        
        
        // selectedValue must be present in the arguments, since it is trimmed without a null
        // check.
        selectedValue = getArguments().getString("selectedValue").trim();
        minNumber = getArguments().getInt("minNumber", 0);
        maxNumber = getArguments().getInt("maxNumber", 0);
        tag = getArguments().getString("tag");
        title = getArguments().getString("title");
        isDecimalRequied = getArguments().getBoolean("isDecimalRequied", false);
        arrList = getArguments().getIntegerArrayList("List");

        AlertDialog.Builder builder = null;


        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        
        LayoutInflater li = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_number_picker, null);

        // An empty starting value places the wheel at minNumber with decimal 0.
        int intvalue = minNumber;
        int decimalValue = 0;
        if (selectedValue.length() > 0) {
            // value is "integer.decimal"
            String[] arr = selectedValue.split("\\.");
            // For "12.5" this gives intvalue 12 and decimalValue 5, while "12" gives 12 and 0.
            // Each part must be digits, or parseInt throws NumberFormatException.
            if (arr.length > 0) {
                intvalue = Integer.parseInt(arr[0]);
            } else {
                intvalue = 0;
            }
            if (arr.length > 1) {
                decimalValue = Integer.parseInt(arr[1]);
            }
        }

        currentSelectedNumberValue = intvalue;
        currentSelectedDecimalValue = decimalValue;

        NumberPicker np = (NumberPicker) promptsView.findViewById(R.id.numberPicker);
        if(arrList != null)
        {
            // The wheel runs over list indexes 0 to size-1 and shows the list values as labels.
            // For [10, 20, 30] the wheel range is 0 to 2.
            minNumber = 0;
            maxNumber = arrList.size() - 1;
            String[] nums = new String[arrList.size()];
            for (int i = 0; i < arrList.size(); i++){
                nums[i] = CommonFunctions.intToString(arrList.get(i));
            }
            np.setDisplayedValues(nums);
            np.setMinValue(minNumber);
            np.setMaxValue(maxNumber);
            isUseListProvided = true;
            if (selectedValue.length() == 0) {
                // With no starting value, the first list entry becomes the current pick.
                currentSelectedNumberValue = arrList.get(0);
            }
            // The wheel is placed at the index of the current value. indexOf returns -1 when the
            // value is absent, and Math.max turns that into 0. For [10, 20, 30] and "20" the wheel
            // starts at index 1.
            intvalue = Math.max(0, arrList.indexOf(currentSelectedNumberValue));
        }
        else
        {
            isUseListProvided = false;
            np.setMinValue(minNumber);
            np.setMaxValue(maxNumber);
        }
        np.setValue(intvalue);
        // Blocking descendant focus keeps the picker's inner edit field from taking focus.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setOnValueChangedListener(listenerNumberChange);

        TextView txtDecimal = (TextView) promptsView.findViewById(R.id.txtDecimal);
        NumberPicker npDecimal = (NumberPicker) promptsView.findViewById(R.id.deimalPicker);
        // The decimal wheel holds one digit, 0 to 9. When it is not needed, it and its label are
        // removed from the layout with GONE.
        if (isDecimalRequied) {
            npDecimal.setMinValue(0);
            npDecimal.setMaxValue(9);
            npDecimal.setValue(decimalValue);
            npDecimal.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            npDecimal.setOnValueChangedListener(listenerDecimalChange);
        } else {
            txtDecimal.setVisibility(View.GONE);
            npDecimal.setVisibility(View.GONE);
        }

        Button btnPositive = (Button) promptsView.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) promptsView.findViewById(R.id.btnNegative);

        btnPositive.setText("Set");
        btnNegative.setText(getString(R.string.option_cancel));


        builder = new AlertDialog.Builder(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);

        if (title != null && !title.trim().equals("")) {
            builder.setTitle(title);
        } else {
            builder.setTitle("Set Value");
        }


        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches do not close it and only the two buttons end it.
        builder.setView(promptsView).setCancelable(false);
        setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the listener is called. Decimal output joins the
                // two fields, so 12 and 5 give "12.5"; without decimals the result is "12".
                alertDialog.dismiss();
                if (!isDecimalRequied) {
                    mListener.onNumberPicker1SetAction(Integer.toString(currentSelectedNumberValue), tag);
                } else {
                    mListener.onNumberPicker1SetAction(Integer.toString(currentSelectedNumberValue) + "." + Integer.toString(currentSelectedDecimalValue), tag);
                }

            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel reports an empty string, not the starting value.
                mListener.onNumberPicker1CancelAction("");
            }
        });

        return alertDialog;
    }

    /**
     * These are field initializers, so both listeners already exist when onCreateDialog attaches
     * them.
     */
    NumberPicker.OnValueChangeListener listenerNumberChange = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker view, int oldVal, int newVal) {
            // newVal is a wheel position. With a list it is mapped to the list entry, so position
            // 2 of [10, 20, 30] stores 30.
            if(isUseListProvided)
                currentSelectedNumberValue = arrList.get(newVal);
            else
                currentSelectedNumberValue = newVal;
        }
    };

    NumberPicker.OnValueChangeListener listenerDecimalChange = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker view, int oldVal, int newVal) {
            currentSelectedDecimalValue = newVal;
        }
    };



}
