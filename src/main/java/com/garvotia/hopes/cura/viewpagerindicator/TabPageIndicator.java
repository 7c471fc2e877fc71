package com.garvotia.hopes.cura.viewpagerindicator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of tabs for a ViewPager, one per page title, scrolling sideways when they do not fit.
 * Tapping a tab shows its page; the selected tab is bold with a bar under it. Each tab can carry
 * an icon (doHandleTabAlternateLink), and the same titles and icons make the "tab alternate link"
 * list that the action bar's quick link button opens to jump to a page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = Color.rgb(0x33, 0xB5, 0xE5);

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private TabIndicatorDeviceDetail mDeviceDetail = getConfigForStylingIconForTab();
	private Object mTabLinks;
	private int mDefaultIconResId;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * How tabs are drawn on this device: tab text size and icon size (in pixels), and whether
	 * icons are shown next to the titles (screens at least 600dp wide) or not.
	 */
	public static class TabIndicatorDeviceDetail {
		public float textSizeSp;
		public int iconSizePx;
		public boolean showIcon;
	}

	/**
	 * Tab styling for this device's screen.
	 */
	public static TabIndicatorDeviceDetail getConfigForStylingIconForTab() {
		android.util.DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		TabIndicatorDeviceDetail detail = new TabIndicatorDeviceDetail();
		detail.showIcon = smallestWidthDp >= 600;
		detail.textSizeSp = detail.showIcon ? 16 : 14;
		detail.iconSizePx = (int) (24 * metrics.density);
		return detail;
	}

	public void setDisplayForDeviceConfig(TabIndicatorDeviceDetail deviceDetail) {
		if (deviceDetail != null) {
			mDeviceDetail = deviceDetail;
		}
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's titles.
	 */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		setCurrentItem(Math.max(mViewPager.getCurrentItem(), 0));
		requestLayout();
	}

	private void addTab(final int index, String title) {
		TextView tabView = new TextView(getContext());
		tabView.setText(title);
		tabView.setGravity(Gravity.CENTER);
		tabView.setSingleLine(true);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDeviceDetail.textSizeSp);
		int padH = dp(16), padV = dp(8);
		tabView.setPadding(padH, padV, padH, padV);
		tabView.setFocusable(true);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(index);
				}
			}
		});
		if (mDeviceDetail.showIcon) {
			int iconResId = getTabIcon(title);
			if (iconResId > 0) {
				Drawable icon = ContextCompat.getDrawable(getContext(), iconResId);
				if (icon != null) {
					icon.setBounds(0, 0, mDeviceDetail.iconSizePx, mDeviceDetail.iconSizePx);
					tabView.setCompoundDrawables(icon, null, null, null);
					tabView.setCompoundDrawablePadding(dp(6));
				}
			}
		}
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			return;
		}
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item);
		}
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView child = (TextView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			child.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
			child.setTextColor(isSelected ? SELECTED_COLOR : Color.DKGRAY);
			child.setBackground(isSelected ? new UnderlineDrawable(SELECTED_COLOR, dp(3)) : null);
			if (isSelected) {
				final View tabView = child;
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	/**
	 * Sets the tab icons and, when showAlternateLink is false (the quick link button was pressed),
	 * opens the list of tabs so the user can jump to one. tabLinks is the caption-to-icon list
	 * (ArrayList of TabAlternateLinkImageMapper) or null/a String when every tab takes
	 * defaultIconResId. Returns true when the list was opened.
	 */
	public boolean doHandleTabAlternateLink(Activity activity, FragmentManager fragmentManager, int defaultIconResId,
											Object tabLinks, boolean showAlternateLink) {
		mDefaultIconResId = defaultIconResId;
		mTabLinks = tabLinks;
		notifyDataSetChanged();
		if (showAlternateLink || activity == null || mViewPager == null || mViewPager.getAdapter() == null) {
			return false;
		}
		final PagerAdapter adapter = mViewPager.getAdapter();
		final ArrayList<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles.add(title == null ? "" : title.toString());
		}
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				int iconResId = getTabIcon(titles.get(position));
				Drawable icon = iconResId > 0 ? ContextCompat.getDrawable(getContext(), iconResId) : null;
				if (icon != null) {
					icon.setBounds(0, 0, mDeviceDetail.iconSizePx, mDeviceDetail.iconSizePx);
				}
				view.setCompoundDrawables(icon, null, null, null);
				view.setCompoundDrawablePadding(dp(12));
				return view;
			}
		};
		new AlertDialog.Builder(activity)
				.setAdapter(listAdapter, (dialog, which) -> setCurrentItem(which))
				.show();
		return true;
	}

	/**
	 * Icon for a tab caption: the mapper entry with that caption (case ignored), else the default
	 * icon, else none (0).
	 */
	@SuppressWarnings("unchecked")
	private int getTabIcon(String title) {
		if (mTabLinks instanceof ArrayList && title != null) {
			for (Object o : (ArrayList<Object>) mTabLinks) {
				if (o instanceof TabAlternateLinkImageMapper) {
					TabAlternateLinkImageMapper mapper = (TabAlternateLinkImageMapper) o;
					if (mapper.LinkName != null && mapper.LinkName.equalsIgnoreCase(title)) {
						return mapper.ImageResourceID;
					}
				}
			}
		}
		return mDefaultIconResId;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Bar along the bottom edge of the selected tab.
	 */
	private static class UnderlineDrawable extends android.graphics.drawable.Drawable {
		private final android.graphics.Paint paint = new android.graphics.Paint();
		private final int height;

		UnderlineDrawable(int color, int height) {
			paint.setColor(color);
			this.height = height;
		}

		@Override
		public void draw(android.graphics.Canvas canvas) {
			android.graphics.Rect b = getBounds();
			canvas.drawRect(b.left, b.bottom - height, b.right, b.bottom, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(android.graphics.ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return android.graphics.PixelFormat.TRANSLUCENT;
		}
	}
}
