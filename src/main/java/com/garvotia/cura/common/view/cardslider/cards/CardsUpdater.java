/*
 * Restyles each slider card as it moves, on top of what the base updater does. When the distance
 * factor is negative, the card's own alpha is moved onto its two children: the card becomes
 * opaque, the gradient child gets 0.9 minus that alpha and the image child gets 0.3 plus it. For
 * example, an alpha of 0.4 gives a gradient of 0.5 and an image of 0.7. Otherwise the gradient is
 * hidden and the image is fully opaque.
 */
package com.garvotia.cura.common.view.cardslider.cards;

import android.os.Build;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.garvotia.cura.common.view.cardslider.CardSliderLayoutManager;
import com.garvotia.cura.common.view.cardslider.DefaultViewUpdater;

public class CardsUpdater extends DefaultViewUpdater {

    @Override
    public void updateView(View view, float itemPositionToCenterDistanceFactor) {
        // The base update runs first, so the alpha read below is the one it leaves on the card.
        super.updateView(view, itemPositionToCenterDistanceFactor);
        CardView cardView = (CardView) view;
        // The view must be a CardView whose child 0 is the image and child 1 the gradient.
        View gradientView = cardView.getChildAt(1);
        View imageView = cardView.getChildAt(0);

        if (itemPositionToCenterDistanceFactor < 0) {
            float gradientAlpha = ViewCompat.getAlpha(view);
            ViewCompat.setAlpha(view, 1);
            ViewCompat.setAlpha(gradientView, 0.9f - gradientAlpha);
            ViewCompat.setAlpha(imageView, 0.3f + gradientAlpha);
        } else {
            ViewCompat.setAlpha(gradientView, 0);
            ViewCompat.setAlpha(imageView, 1);
        }

        // in below Lollipop, elevation does not apply to cardView, so simulate it by allocating shadow
        // based on a view elevation depending on a view position
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CardSliderLayoutManager lm = getLayoutManager();

            float maxCardElevation = 12;
            // This is the card's decorated left edge relative to the active card's left edge. For
            // example, 60 against 120 gives 0.5, which yields an elevation of 6 in the negative
            // branch.
            float factor = (float) lm.getDecoratedLeft(view) / lm.getActiveCardLeft();
            float elevation;

            if (itemPositionToCenterDistanceFactor < 0){
                elevation = maxCardElevation * factor;
            } else if(itemPositionToCenterDistanceFactor < 0.5f) {
                elevation = maxCardElevation;
            } else if (itemPositionToCenterDistanceFactor < 1f) {
                elevation = 16f;
            } else {
                elevation = 8f;
            }

            // A left edge past zero gives a negative factor, so the elevation is clamped at 0.
            cardView.setCardElevation(Math.max(0f, elevation));
        }
    }
}
