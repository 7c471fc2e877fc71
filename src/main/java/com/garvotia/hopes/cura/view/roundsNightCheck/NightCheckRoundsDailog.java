/*
 * Shows patient profiles as swipeable pages in a centered dialog that has no title and can be
 * cancelled. Each page is a NightCheckResidentDialog, and a page indicator shows the position. The
 * pager starts out empty. When loadData runs, it sends request code 9, the SOAP reply is parsed by
 * ParserGetPatientRecord, and onParse installs a fresh adapter over the parsed list, or calls
 * showEmpty if that list is null or empty.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.view.viewpagertransformer.DepthTransformation;
import com.garvotia.cura.common.view.viewpagertransformer.ViewPagerIndicator;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NightCheckRoundsDailog extends DialogFragment {

    public static final String TAG = "NightCheckRoundsDailog";
    /**
     * Read in onCreate from the arguments set by getInstance.
     */
    String scannedRFID;
    /**
     * Replaced with a new list object on a successful parse, so adapters created earlier still
     * point to the old list.
     */
    public ArrayList<PatientProfile> patients;
    ViewPager viewPager;
    ViewPagerIndicator indicator;

    /**
     * The "scannedRFID" key must match the one read in onCreate.
     */
    public static NightCheckRoundsDailog getInstance(String scannedRFID) {
        NightCheckRoundsDailog customDailog = new NightCheckRoundsDailog();
        Bundle args = new Bundle();
        args.putString("scannedRFID", scannedRFID);
        customDailog.setArguments(args);
        return customDailog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only populated when the dialog is built through getInstance.
        scannedRFID = getArguments().getString("scannedRFID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_rounds_night_check_dialog, container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw its own edges instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gravity is set in onResume, when the dialog window is shown.
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    void initView(View view){

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // While the list is empty, the adapter count and the indicator count are both 0, until
        // onParse replaces them.
        patients = new ArrayList<>();
        PagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), patients);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new DepthTransformation());
        indicator = (ViewPagerIndicator) view.findViewById(R.id.indicator);

        indicator.setViewPager(viewPager, patients.size());


    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<PatientProfile> list;
        public MyPagerAdapter(FragmentManager fragmentManager,ArrayList<PatientProfile> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public Fragment getItem(int pos) {
            // Each position creates its own resident page from the profile at that index. The
            // FragmentPagerAdapter keeps these pages in the child fragment manager.
            return NightCheckResidentDialog.getInstance(list.get(pos));
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
    WebServiceInterface soapCallBack = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseAsString, String customTag, int requestCode) {
            // Code 9 must match the code used in loadData and checked in onParse. A null status or
            // null response is dropped, and no parse or callback follows.
            if (requestCode == 9) {
                if (status != null && response != null) {
                    new ParserGetPatientRecord(response, requestCode, this, getActivity()).execute();
                }
            }
        }
        @Override
        public void onParse(int jobTypeInfo, Response response) {
            // hideLoading runs for every parse result, before the job type and response are
            // checked.
            hideLoading();
            if (9 == jobTypeInfo && response != null) {
                ResponseGetPatientRecord responseGetPatientRecord = (ResponseGetPatientRecord) response;
                patients = responseGetPatientRecord.getListPatients();
                if (patients != null && patients.size() > 0) {
                    // A new adapter is created because patients now refers to a different list
                    // than the one the current adapter holds. The indicator is then reset to the
                    // new count.
                    viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), patients));
                    indicator.setViewPager(viewPager, patients.size());
                    bindData();
                } else {
                    showEmpty();
                }
            }
        }

        @Override
        public void onError(int jobTypeInfo, MobiException mobiException) {
            // Any service error leads to the empty state, and hideLoading is not called on this
            // path.
            showEmpty();
        }
    };

    void loadData(boolean isSwipeRefresh){
        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getActivity());
        // The same request code 9 routes the reply back to soapCallBack, and isSwipeRefresh is
        // passed straight through to the web service call.
        WebService.doGetMyPatientRecord(9, soapCallBack, request, isSwipeRefresh);
    }
    void hideLoading(){

    }
    void showLoading(){

    }
    void showEmpty(){

    }
    void bindData(){

    }

}
