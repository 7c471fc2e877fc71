/*
 * Items are kept in the order they were added. Each call to show builds a new set of views: a
 * vertical list with a white, rounded, grey-bordered background inside a ScrollView. That is
 * placed in a focusable PopupWindow 320 dp wide, shown below the anchor. No reference to the popup
 * is kept, so it closes only through the popup's own dismissal.
 */
package com.garvotia.hopes.cura.common.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Small popup shown next to a view with the added action items (title in bold, its text below).
 * A touch outside closes it.
 */
public class QuickAction {

	private final Context context;
	private final ArrayList<ActionItem> actionItems = new ArrayList<>();

	public QuickAction(Context context) {
		this.context = context;
	}

	public void addActionItem(ActionItem actionItem) {
		actionItems.add(actionItem);
	}

	/**
	 * Shows the popup below the anchor view.
	 */
	public void show(View anchor) {
		int padding = dp(12);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(dp(1), Color.LTGRAY);
		background.setCornerRadius(dp(6));
		container.setBackground(background);

		for (ActionItem item : actionItems) {
			// A null or empty title adds no title view. The information line is always added,
			// showing "" when it is null.
			if (item.getTitle() != null && item.getTitle().length() > 0) {
				TextView title = new TextView(context);
				title.setText(item.getTitle());
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setTextColor(Color.BLACK);
				container.addView(title);
			}
			TextView information = new TextView(context);
			information.setText(item.getInformation() == null ? "" : item.getInformation());
			information.setTextColor(Color.DKGRAY);
			information.setPadding(0, dp(4), 0, dp(8));
			container.addView(information);
		}

		// The ScrollView lets a long list scroll inside the popup instead of being cut off.
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(container);

		// Passing true makes the popup focusable, so it takes input focus and closes on a touch
		// outside or on back.
		PopupWindow popupWindow = new PopupWindow(scrollView, dp(320), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setElevation(dp(4));
		popupWindow.showAsDropDown(anchor);
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates, e.g. 12 dp at density 2.625 gives 31.5, returned as
		// 31.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
