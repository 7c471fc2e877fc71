/*
 * Supplies a ViewPager with pages built from a list of drawable resource ids: the page count is
 * the list size, and each position gets a new ContentItemFragment for the id at that index.
 */
package com.garvotia.cura.common.view.viewpagertransformer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Integer> drawableIds;

    public MyPagerAdapter(FragmentManager fm, ArrayList<Integer> drawableIds) {
        super(fm);
        this.drawableIds = drawableIds;
    }

    @Override
    public Fragment getItem(int position) {
        return ContentItemFragment.getInstance(drawableIds.get(position));
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }
}
