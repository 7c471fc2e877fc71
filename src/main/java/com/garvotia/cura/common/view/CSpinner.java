/*
 * Spinner that reports its first real user interaction, or first programmatic selection, to a
 * one-shot CSpinnerListener. A touch listener ignores ACTION_DOWN. On the next event it sets
 * isActivated, notifies the listener, then detaches itself and drops the listener.
 * reAttachSelectPromptListener re-arms both, and every touch returns false so the spinner still
 * opens as usual.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

public class CSpinner extends AppCompatSpinner {

    public static int notSelectedIndex= -1;

    public interface CSpinnerListener {
        void onCSpinnerActivated(CSpinner spinner);
    }

    public CSpinnerListener listener;
    public boolean isActivated;

    public CSpinner(Context context) {
        super(context);
        attachListener();
    }

    public CSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachListener();
    }

    public CSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachListener();
    }

    void attachListener() {
        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Do nothing!
                    return false;
                }
                if (isActivated) {
                    // if on rest it will listen to touch, do nothing
                    return false;
                }
                isActivated = true;
                // Without a listener the flag is still set, but the touch listener stays attached
                // and returns early on later touches.
                if (listener != null){
                    CSpinner spinner = (CSpinner)v;
                    listener.onCSpinnerActivated(spinner);
                    spinner.setOnTouchListener(null);
                    listener =null;
                }

                return false;
            }
        });
    }

    /**
     * A null listener is ignored and the current state kept; otherwise the flag is reset and a
     * fresh touch listener attached, so the next touch notifies the new listener once.
     */
    public void reAttachSelectPromptListener(CSpinnerListener listener) {
        if (listener == null)
            return;
        try {
            isActivated = false;
            this.listener = listener;
            attachListener();
        }catch (Exception ex){
            // do nothing
        }
    }
    /**
     * notSelectedIndex (-1) is skipped entirely. The first call on an inactive spinner notifies
     * the listener, but unlike a touch it keeps both the listener and the touch listener attached;
     * exceptions from setSelection are ignored.
     */
    public void selectByIndex(int index){
        try{
            if( index ==  notSelectedIndex){
                return;
            }
            if ( ! isActivated) {
                isActivated= true;
                if(listener != null){
                    listener.onCSpinnerActivated(this);
                }
            }
            this.setSelection(index);
        }catch(Exception ex){
            // do nothing...
        }

    }

}
