/*
 * Builds three states on a two-state check box: state holds 0, 1 or 2, the underlying checked flag
 * is true for 1 and 2, and updateButton tints state 1 grey or restores the tint read in init.
 * toggle, which a click runs, cycles state through setState. setState raises isSettingState around
 * super.setChecked so the setChecked override does not overwrite state with a two-valued one.
 */
package com.garvotia.cura.common.view.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

/**
 * A check box with three states: 0 unchecked, 1 partially done (shown ticked in grey), 2 checked.
 * A click moves 0 -> 1 -> 2 -> 0 before the click listener runs, so listeners read the new state
 * with getState().
 */
public class TriStatesCheckBox extends AppCompatCheckBox {
    public static final int UNCHECKED = 0;
    public static final int INDETERMINATE = 1;
    public static final int CHECKED = 2;

    private int state = UNCHECKED;
    private ColorStateList defaultTint;
    private boolean isSettingState;
    /**
     * Stays false while the superclass constructor runs, because CompoundButton's constructor can
     * call setChecked before init has read defaultTint.
     */
    private boolean initialized;

    public TriStatesCheckBox(Context context) {
        super(context);
        init();
    }

    public TriStatesCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriStatesCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        defaultTint = CompoundButtonCompat.getButtonTintList(this);
        initialized = true;
        state = isChecked() ? CHECKED : UNCHECKED;
        updateButton();
    }

    @Override
    public void toggle() {
        // (state + 1) % 3 wraps 2 back to 0.
        setState((state + 1) % 3);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Outside setState a plain setChecked maps true to 2 and false to 0, so a grey partial
        // state is lost.
        if (!isSettingState && initialized) {
            state = checked ? CHECKED : UNCHECKED;
            updateButton();
        }
    }

    public int getState() {
        return state;
    }

    /** 0 unchecked, 1 partially done, 2 checked; other values count as unchecked. */
    public void setState(int state) {
        this.state = (state == INDETERMINATE || state == CHECKED) ? state : UNCHECKED;
        isSettingState = true;
        // Calls the superclass directly, not the override, so state keeps the value 1.
        super.setChecked(this.state != UNCHECKED);
        isSettingState = false;
        updateButton();
    }

    private void updateButton() {
        if (state == INDETERMINATE) {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(Color.GRAY));
        } else {
            CompoundButtonCompat.setButtonTintList(this, defaultTint);
        }
    }
}
