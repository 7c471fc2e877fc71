package com.garvotia.cura.common.view.cardslider;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Default look of the card slider: the active card and the cards to its right are full size and
 * opaque; cards that scrolled past to the left shrink a little and fade out, and sit below the
 * active card.
 */
public class DefaultViewUpdater implements CardSliderLayoutManager.ViewUpdater {

    public static final float SCALE_LEFT = 0.65f;
    public static final float SCALE_CENTER = 0.95f;
    public static final float SCALE_RIGHT = 0.8f;
    public static final float SCALE_CENTER_TO_LEFT = SCALE_CENTER - SCALE_LEFT;
    public static final float SCALE_CENTER_TO_RIGHT = SCALE_CENTER - SCALE_RIGHT;

    public static final int Z_CENTER_1 = 12;
    public static final int Z_CENTER_2 = 16;
    public static final int Z_RIGHT = 8;

    private CardSliderLayoutManager lm;

    @Override
    public void onLayoutManagerInitialized(CardSliderLayoutManager lm) {
        this.lm = lm;
    }

    /**
     * @param view                               a card
     * @param itemPositionToCenterDistanceFactor distance of the card from the active slot in
     *                                           cards: 0 is the active card, negative is to the
     *                                           left (scrolled past), positive to the right
     */
    @Override
    public void updateView(View view, float itemPositionToCenterDistanceFactor) {
        final float scale;
        final float alpha;
        final float z;
        final float position = itemPositionToCenterDistanceFactor;

        if (position < 0) {
            final float ratio = Math.max(-1f, position);
            scale = SCALE_CENTER + SCALE_CENTER_TO_LEFT * ratio;
            alpha = Math.max(0f, 1f + ratio);
            z = Z_CENTER_1 * (1f + ratio);
        } else if (position < 0.5f) {
            scale = SCALE_CENTER;
            alpha = 1;
            z = Z_CENTER_1;
        } else if (position < 1f) {
            scale = SCALE_CENTER - SCALE_CENTER_TO_RIGHT * (position - 0.5f) * 2f;
            alpha = 1;
            z = Z_CENTER_2;
        } else {
            scale = SCALE_RIGHT;
            alpha = 1;
            z = Z_RIGHT;
        }

        ViewCompat.setScaleX(view, scale);
        ViewCompat.setScaleY(view, scale);
        ViewCompat.setZ(view, z);
        ViewCompat.setAlpha(view, alpha);
    }

    protected CardSliderLayoutManager getLayoutManager() {
        return lm;
    }
}
