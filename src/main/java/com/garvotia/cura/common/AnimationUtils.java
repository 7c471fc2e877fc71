/*
 * Static helpers for small view animations, plus a dialog that pages through a fixed set of
 * quick-tip cards. Bounce plays an animation resource, touch raises a view through translationZ
 * while pressed, and scale-up grows a view from half to full size with overshoot.
 * displayQuickTipsDialog puts the starting page in CustomDailog's arguments. onCreate reads it
 * back, and onActivityCreated applies it once the pager exists. MyViewPagerAdapter is a plain
 * pager that inflates one image view per drawable ID.
 */
package com.garvotia.cura.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.view.viewpagertransformer.DepthTransformation;
import com.garvotia.cura.common.view.viewpagertransformer.MyPagerAdapter;
import com.garvotia.cura.common.view.viewpagertransformer.ViewPagerIndicator;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class AnimationUtils {

    public static void doBounceAnimation(View targetView) {
        // A null view is silently ignored.
        if (targetView == null) {
            return;
        }
        Animation myAnim = android.view.animation.AnimationUtils.loadAnimation(targetView.getContext(), R.anim.bounce);
        targetView.startAnimation(myAnim);
    }

    public static void displayQuickTipsDialog(FragmentManager fm, int position) {
        // The page index travels in the fragment arguments, so it is restored when the system
        // recreates the dialog.
        CustomDailog dialog = CustomDailog.getInstance(position);
        dialog.show(fm, CustomDailog.TAG);

    }

    /**
     * Custom dialog fragment
     */
    public static class CustomDailog extends DialogFragment {

        public static final String TAG = "CustomDailog";

        public static CustomDailog getInstance(int position) {
            CustomDailog f = new CustomDailog();
            Bundle args = new Bundle();
            args.putInt("selectedPosition", position);
            f.setArguments(args);
            return f;
        }

        public int selectedPosition;

        private View view;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to the first card when the argument is missing.
            selectedPosition = getArguments().getInt("selectedPosition", 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            view = inflater.inflate(R.layout.quick_tips_view, container);

            // Removing the title and making the window transparent leaves only the layout's own
            // card visible; tapping outside or back dismisses it.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Re-centred on each resume.
            getDialog().getWindow().setGravity(Gravity.CENTER);
        }

        @Override
        public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            // Seven cards in a fixed order; selectedPosition indexes into this list, so 2 opens
            // the third card.
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(R.drawable.card_2019_01_rachel_care_plans);
            arrayList.add(R.drawable.card_2019_02_sarah_care_passport);
            arrayList.add(R.drawable.card_2019_03_chloe_next_of_kin);
            arrayList.add(R.drawable.card_2019_04_sarah_daily_report);
            arrayList.add(R.drawable.card_2019_05_rachel_discussion);
            arrayList.add(R.drawable.card_2019_06_karu_task_management);
            arrayList.add(R.drawable.card_2019_07_chloe_how_do_i);

            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(),
                    arrayList);
            viewPager.setAdapter(myPagerAdapter);
            viewPager.setPageTransformer(true, new DepthTransformation());
            // Smooth scrolling animates from the first page to the requested one.
            viewPager.setCurrentItem(selectedPosition, true);

            ViewPagerIndicator indicator = (ViewPagerIndicator) view.findViewById(R.id.indicator_circle_line);
            // The indicator gets the card count, here 7, so its dot count matches the pager.
            indicator.setViewPager(viewPager, arrayList.size());

        }
    }


    public static void startTouchAnimation(final View slideView, MotionEvent event) {
        // Only press, release and cancel are handled; moves leave the view raised until the finger
        // lifts or the gesture is cancelled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raises the view to a translationZ of 36 pixels over 150 ms, decelerating.
                ObjectAnimator upAnim = ObjectAnimator.ofFloat(slideView, "translationZ", 36);
                upAnim.setDuration(150);
                upAnim.setInterpolator(new DecelerateInterpolator());
                upAnim.start();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ObjectAnimator downAnim = ObjectAnimator.ofFloat(slideView, "translationZ", 0);
                downAnim.setDuration(150);
                downAnim.setInterpolator(new AccelerateInterpolator());
                downAnim.start();
                break;

        }
    }


    public static void startScaleUpAnimation(final View targetView) {
        Animation scaleUp;
        // Scales both axes from 0.5 to 1.0; with no pivot given, the view grows from its top-left
        // corner.
        scaleUp = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
        // The fill flags hold half size before the start and full size after the end, so the view
        // does not jump between states.
        scaleUp.setFillBefore(true);
        scaleUp.setFillAfter(true);
        scaleUp.setFillEnabled(true);
        scaleUp.setDuration(300);
        scaleUp.setInterpolator(new OvershootInterpolator());
        targetView.startAnimation(scaleUp);
    }

    public static class MyViewPagerAdapter extends PagerAdapter {

        ArrayList<Integer> drawableIds;
        Context context;

        public MyViewPagerAdapter(Context context, ArrayList<Integer> drawableIds) {
            this.context = context;
            this.drawableIds = drawableIds;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added by hand; the returned view is the key that
            // isViewFromObject later compares.
            View view = LayoutInflater.from(context).inflate(R.layout.quicktip_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageResource(drawableIds.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return drawableIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
