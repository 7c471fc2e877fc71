/*
 * An image view that swaps between an on and an off drawable, both read from layout attributes,
 * each time it is clicked or set. The on/off flag is kept in an AtomicBoolean and starts false.
 * The click wrapper flips that flag, changes the image and then calls the caller's listener.
 * setState sets the flag directly and never runs the listener.
 */
package com.garvotia.cura.view.custom.accordion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvotia.hopes.cura.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToggleImageLabeledButton extends ImageView {

    private int imageOn, imageOff;
    private AtomicBoolean on = new AtomicBoolean(false);

    public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs!=null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.accordion_image_labeled_button, 0, 0);
            // Index 1 of the accordion_image_labeled_button styleable is the on image, and 0 is
            // the result if it is not set.
            imageOn = a.getResourceId(1, 0);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, R.styleable.accordion_toggle_image_labeled_button, 0, 0);
            imageOff = a.getResourceId(0, 0);
            a.recycle();
            // Shows the off image to match the initial false state.
            setImageResource(imageOff);
        }
    }

    private void handleNewState(boolean newState) {
        if(newState)
            setImageResource(imageOn);
        else
            setImageResource(imageOff);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Wraps the given listener so the flag and image are updated before it runs, so the
        // listener sees the new state.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean newState = !on.get();
                on.set(newState);
                handleNewState(newState);
                listener.onClick(view);
            }
        });
    }

    /**
     * Updates the flag and image together without calling the click listener.
     */
    public void setState(boolean state) {
        on.set(state);
        handleNewState(state);
    }
}
