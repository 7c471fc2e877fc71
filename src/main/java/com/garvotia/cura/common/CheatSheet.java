/*
 * Shows a view's label as a short toast on long press, placed just above the view or, when the
 * view is near the top of the screen, just below it.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CheatSheet {

	private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;


	public static void setup(final View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The content description is read at press time, so a later change to it is picked
				// up.
				return showCheatSheet(v, v.getContentDescription());
			}
		});
	}


	public static void setup(final View view, final int textResId) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return showCheatSheet(v, v.getContext().getString(textResId));
			}
		});
	}


	public static void setup(final View view, final CharSequence text) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return showCheatSheet(v, text);
			}
		});
	}
	public static void remove(final View view) {
		view.setOnLongClickListener(null);
	}



	private static boolean showCheatSheet(View view, CharSequence text) {
		// Returning false for empty text leaves the long press unconsumed, so no toast appears.
		if (TextUtils.isEmpty(text)) {
			return false;
		}

		final int[] screenPos = new int[2]; // origin is device display
		final Rect displayFrame = new Rect(); // includes decorations (e.g.
												// status bar)
		view.getLocationOnScreen(screenPos);
		view.getWindowVisibleDisplayFrame(displayFrame);

		final Context context = view.getContext();
		final int viewWidth = view.getWidth();
		final int viewHeight = view.getHeight();
		final int viewCenterX = screenPos[0] + viewWidth / 2;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// At density 2.0 the 48 dp estimate is 96 px, so a view whose top is above 96 px gets the
		// toast below it.
		final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);

		Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		boolean showBelow = screenPos[1] < estimatedToastHeight;
		// The x offset counts from the screen centre: a 100 px view at x 900 on a 1080 px screen
		// has its centre at 950, which gives an offset of 410.
		if (showBelow) {
			// Show below
			// Offsets are after decorations (e.g. status bar) are factored in
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top + viewHeight);
		} else {
			// Show above
			// Offsets are after decorations (e.g. status bar) are factored in
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top - estimatedToastHeight);
		}
		cheatSheet.show();
		return true;
	}
}
