/*
 * Shows form menu entries as swipeable tabs for one resident. newInstance filters the given
 * entries through SDMDynamicForm.getOtherFormList and stores them, together with the resident, as
 * serializable arguments. onCreate restores both from those arguments. onCreateView hides the
 * arrow images and connects a ViewPager and a TabPageIndicator to SectionAdapter, which builds one
 * DynamicFormFragment per stored entry.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class OtherFormsContainerFragment extends MobiFragment {
    public static String TAG = OtherFormsContainerFragment.class.getSimpleName();

    ViewPager pager;
    TabPageIndicator tabIndicator;
    FragmentStatePagerAdapter adapter;

    ImageView left, right;
    PatientProfile theResident;
    private ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuList;
    private static String INTENTEXTRA_MENULIST = "INTENTEXTRA_MENULIST";

    public static OtherFormsContainerFragment newInstance(PatientProfile resident, ArrayList<SDMDynamicForm.DataContractDynamicFormMenu>arrMenuList) {
        OtherFormsContainerFragment f = new OtherFormsContainerFragment();
        // Only the filtered list is stored, so the tabs can differ from the list the caller passed
        // in.
        ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrMenuListTemp = SDMDynamicForm.getOtherFormList(arrMenuList);
        Bundle b = new Bundle();
        b.putSerializable("THE_RESIDENT", resident);
        b.putSerializable(INTENTEXTRA_MENULIST, arrMenuListTemp);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        arrMenuList = (ArrayList<SDMDynamicForm.DataContractDynamicFormMenu>) getArguments().getSerializable(INTENTEXTRA_MENULIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        left = (ImageView) view.findViewById(R.id.left);
        right = (ImageView) view.findViewById(R.id.right);
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        setUpViewPager(view);
        return view;
    }

    private void setUpViewPager(View view) {
        // The adapter uses the activity's fragment manager rather than this fragment's child
        // manager.
        adapter = new SectionAdapter(getActivity().getSupportFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tabIndicator);
        // The indicator is attached after the pager has its adapter, so it can read the page count
        // and titles.
        tabIndicator.setViewPager(pager);
    }

    /**
     * Pages map one-to-one onto arrMenuList positions; position 0 is the first filtered entry.
     */
    class SectionAdapter extends FragmentStatePagerAdapter {
        public SectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            SDMDynamicForm.DataContractDynamicFormMenu menu =  arrMenuList.get(pos);
            // A new DynamicFormFragment is created for the entry at this position, carrying the
            // same resident.
            return DynamicFormFragment.newInstance(theResident, menu);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the entry's MenuName in upper case; a null MenuName throws here.
            return arrMenuList.get(position).MenuName.toUpperCase();
        }

        @Override
        public int getCount() {
            // A null arrMenuList is caught and reported as zero pages, so the pager shows no tabs
            // and getItem is never called.
            int count = 0;
            try {
                count = arrMenuList.size();
            } catch (Exception ex) {

            }
            return count;
        }
    }
}
