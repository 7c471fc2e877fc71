package com.garvotia.cura.common.view.treeview.printview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small icon view for tree rows that shows an icon given as text (an icon-font glyph or a
 * short symbol), e.g. the expand/collapse arrow set through setIconText.
 */
public class PrintView extends AppCompatTextView {

    public PrintView(Context context) {
        super(context);
        init();
    }

    public PrintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    public void setIconText(CharSequence iconText) {
        setText(iconText);
    }

    public void setIconTextRes(int resId) {
        setText(resId);
    }

    public CharSequence getIconText() {
        return getText();
    }

    public void setIconColor(int color) {
        setTextColor(color);
    }

    public void setIconSizeDp(float sizeDp) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
