/*
 * Blocks any edit to a text field that would make its whole content a number outside the range
 * between min and max.
 */
package com.garvotia.cura.common.view.edittext;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text as it would read after the edit: dest before dstart, the inserted
            // slice, then dest after dend; for example, dest "1" with "5" typed at the end gives
            // 15.
            int input = Integer.parseInt(dest.toString().substring(0, dstart)
                    + source.toString().substring(start, end) + dest.toString().substring(dend));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // An empty string cancels the edit, so a non-numeric or overflowing result, or an empty
        // field, is rejected.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
