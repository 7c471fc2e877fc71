/*
 * Snapping for the card slider: findSnapView picks the layout manager's top view,
 * calculateDistanceToFinalSnap asks the layout manager for the horizontal distance to that view's
 * adapter position, and findTargetSnapPosition steps from the active card in the fling direction.
 */
package com.garvotia.cura.common.view.cardslider;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a CardSliderLayoutManager so that one card always ends in the active slot; a fling moves
 * at most one card.
 */
public class CardSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Any other layout manager gets {0, 0}, so no snap move is asked for.
        if (!(layoutManager instanceof CardSliderLayoutManager)) {
            return new int[]{0, 0};
        }
        final CardSliderLayoutManager lm = (CardSliderLayoutManager) layoutManager;
        // Only the x part is set; y stays 0 because the slider only moves sideways.
        return new int[]{lm.getDistanceToPosition(lm.getPosition(targetView)), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof CardSliderLayoutManager)) {
            return null;
        }
        return ((CardSliderLayoutManager) layoutManager).getTopView();
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof CardSliderLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        final CardSliderLayoutManager lm = (CardSliderLayoutManager) layoutManager;
        final int itemCount = lm.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Only the sign of velocityX counts, not its size: with active card 3 any positive fling
        // gives 4, any negative one 2, and zero stays on 3.
        final int active = lm.getActiveCardPosition();
        int target = active;
        if (velocityX > 0) {
            target = active + 1;
        } else if (velocityX < 0) {
            target = active - 1;
        }
        // Clamps to the first and last card: with 5 items, active 4 flung forward gives 5, clamped
        // to 4; active 0 flung back gives -1, clamped to 0.
        return Math.max(0, Math.min(target, itemCount - 1));
    }
}
