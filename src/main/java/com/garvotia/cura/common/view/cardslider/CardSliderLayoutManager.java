/*
 * Lays out one horizontal row of fixed-width cards for a RecyclerView. Its only scroll state is
 * scrollOffset, in pixels, where 0 means card 0 is active. Each fill pass detaches all views and
 * recomputes each card's left edge from that offset. Cards up to two steps past the active slot
 * are squeezed toward its left, cards starting past the right edge are skipped, and every placed
 * card is passed to the ViewUpdater with its distance from the active slot.
 */
package com.garvotia.cura.common.view.cardslider;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView layout of fixed-width cards. The active card sits at activeCardLeft;
 * cards to its right follow with cardsGap between them; cards scrolled past the active slot are
 * pushed together to its left and handed to the ViewUpdater (DefaultViewUpdater unless another
 * is set) with a negative distance factor, so it can shrink and fade them.
 * Declared in a layout with app:layoutManager, or set in code.
 */
public class CardSliderLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface ViewUpdater {
        void onLayoutManagerInitialized(@NonNull CardSliderLayoutManager lm);

        /**
         * The factor counts steps from the active slot: 0 is the active card, 1 is the next card
         * to the right, and -1 is one step already passed.
         */
        void updateView(@NonNull View view, float itemPositionToCenterDistanceFactor);
    }

    private static final int DEFAULT_ACTIVE_CARD_LEFT_OFFSET_DP = 50;
    private static final int DEFAULT_CARD_WIDTH_DP = 148;
    private static final int DEFAULT_CARDS_GAP_DP = 12;
    /** How far (in card widths) passed cards still show to the left of the active card. */
    private static final float LEFT_CARD_SHIFT = 0.25f;

    private int cardWidth;
    private int activeCardLeft;
    private int activeCardRight;
    private int activeCardCenter;
    private float cardsGap;
    /**
     * Kept within 0..getMaxScrollOffset by the layout and scroll code.
     */
    private int scrollOffset;
    private ViewUpdater viewUpdater;

    /** Used when declared in a layout (app:layoutManager). */
    public CardSliderLayoutManager(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attributes are ignored; declared layouts get the density-based defaults.
        this(context);
    }

    public CardSliderLayoutManager(@NonNull Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 2.0 this gives left 100, width 296 and gap 24.
        init((int) (DEFAULT_ACTIVE_CARD_LEFT_OFFSET_DP * density),
                (int) (DEFAULT_CARD_WIDTH_DP * density),
                DEFAULT_CARDS_GAP_DP * density);
    }

    public CardSliderLayoutManager(int activeCardLeft, int cardWidth, float cardsGap) {
        init(activeCardLeft, cardWidth, cardsGap);
    }

    private void init(int activeCardLeft, int cardWidth, float cardsGap) {
        this.cardWidth = cardWidth;
        this.activeCardLeft = activeCardLeft;
        this.activeCardRight = activeCardLeft + cardWidth;
        // Equals activeCardLeft + cardWidth / 2 in integer division, e.g. 100 + 148 = 248.
        this.activeCardCenter = activeCardLeft + (this.activeCardRight - activeCardLeft) / 2;
        this.cardsGap = cardsGap;
        // Installs the default updater, so viewUpdater is never null when fill runs.
        setViewUpdater(null);
    }

    public void setViewUpdater(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater != null ? viewUpdater : new DefaultViewUpdater();
        // The updater is initialized each time one is set, including the default set by init.
        this.viewUpdater.onLayoutManagerInitialized(this);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling is refused until at least one card is attached.
        return getChildCount() != 0;
    }

    private int getStep() {
        // Distance between the left edges of neighboring cards, truncated to int: 296 + 24 gives
        // 320.
        return (int) (cardWidth + cardsGap);
    }

    private int getMaxScrollOffset() {
        // The offset at which the last card is active; for example, 5 cards with a step of 320
        // give 1280.
        return Math.max(0, (getItemCount() - 1) * getStep());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        // Re-clamps a stale offset, for instance after items were removed, so the last card can't
        // scroll past the active slot.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScrollOffset()));
        fill(recycler, state.getItemCount());
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        // All views are scrapped and re-added each pass; scraps not reused are recycled at the
        // end.
        detachAndScrapAttachedViews(recycler);

        final int step = getStep();
        final int top = getPaddingTop();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int width = getWidth();

        for (int i = 0; i < itemCount; i++) {
            final int nominalLeft = activeCardLeft + i * step - scrollOffset;
            // Example with offset 480, step 320 and left 100: card 0 gets factor -1.5, card 1 gets
            // -0.5 and card 2 gets 0.5.
            final float factor = (nominalLeft - activeCardLeft) / (float) step;
            if (factor < -2f) {
                // Cards more than two steps past the active slot aren't laid out and their views
                // get recycled.
                continue;
            }
            if (nominalLeft > width) {
                // Nominal lefts only grow with i, so once one starts past the right edge all later
                // cards do too.
                break;
            }
            final int left;
            if (factor < 0) {
                // Passed cards are squeezed to a quarter card width per step, e.g. factor -0.5
                // with width 296 gives 100 - 37 = 63.
                left = activeCardLeft + (int) (factor * cardWidth * LEFT_CARD_SHIFT);
            } else {
                left = nominalLeft;
            }

            final View view = recycler.getViewForPosition(i);
            // Passed cards are inserted at index 0, so they draw beneath the active and following
            // cards, and each later passed card goes beneath earlier ones.
            addView(view, 0 <= factor ? -1 : 0);
            // Declares width - cardWidth as used, so a card's measured width is limited to the
            // card width.
            measureChildWithMargins(view, width - cardWidth, 0);
            // Height is capped to the padded height when that height is positive; otherwise the
            // measured height is used.
            final int childHeight = height > 0 ? Math.min(height, getDecoratedMeasuredHeight(view)) : getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, top, left + cardWidth, top + childHeight);
            viewUpdater.updateView(view, factor);
        }
        // Copied to an array first because recycling removes entries from the scrap list being
        // iterated.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // At the ends less than dx is consumed: offset 1200, max 1280 and dx 200 consume only 80,
        // which tells RecyclerView the edge was reached.
        final int newOffset = Math.max(0, Math.min(scrollOffset + dx, getMaxScrollOffset()));
        final int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Not clamped here; the layout pass this requests re-clamps the offset.
        scrollOffset = position * getStep();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= state.getItemCount()) {
            return;
        }
        // Smooth scrolling goes through RecyclerView, which feeds the distance back through
        // scrollHorizontallyBy.
        recyclerView.smoothScrollBy(getDistanceToPosition(position), 0);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        final int distance = getDistanceToPosition(targetPosition);
        if (distance == 0) {
            // No direction is returned when the card is already active.
            return null;
        }
        return new PointF(Math.signum(distance), 0);
    }

    /** Pixels to scroll so the card at the position becomes the active one. */
    public int getDistanceToPosition(int position) {
        // Example: position 3, step 320 and offset 480 give 480 pixels to scroll right.
        return position * getStep() - scrollOffset;
    }

    /** Adapter position of the card in (or nearest to) the active slot; NO_POSITION when empty. */
    public int getActiveCardPosition() {
        if (getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        final int step = getStep();
        // Rounds to the nearest card, so an offset of 480 with step 320 (1.5 steps) gives position
        // 2.
        int position = Math.round(scrollOffset / (float) step);
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    public View getTopView() {
        final int position = getActiveCardPosition();
        // Returns null when the list is empty or the active card's view isn't currently attached.
        return position == RecyclerView.NO_POSITION ? null : findViewByPosition(position);
    }

    public int getActiveCardLeft() {
        return activeCardLeft;
    }

    public int getActiveCardRight() {
        return activeCardRight;
    }

    public int getActiveCardCenter() {
        return activeCardCenter;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public float getCardsGap() {
        return cardsGap;
    }
}
