package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HowDoISearchFragment extends MobiFragment implements WebServiceInterface
{
    public static final String TAG = "HowDoISearchFragment";

    ImageView imgHowDoISearch;
    TextView editHowDoISearch;
    Button btnHowDoShowIndex;
    Button btnSearch;
    View disableOverlayView;
    GridView howDoIGridView;
    LayoutInflater inflater;
    ViewGroup container;
    boolean isHandOverNoteLink = false;
    boolean isEditState = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed; if either interface is missing, attaching fails with a
            // ClassCastException that names the search listener.
            mHowDoISearchListener = (HowDoISearchFragment.OnHowDoISearchListener)activity;
            mHowDoIIndexListener =(HowDoISearchFragment.OnHowDoIIndexListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement mHowDoISearchListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The inflater and container are kept in fields along with the views below.
        this.inflater = inflater;
        this.container = container;
        View rootView = inflater.inflate(R.layout.fragment_how_do_i_search, container, false);
        setTitle("How Do I Search");

        imgHowDoISearch = (ImageView) rootView.findViewById(R.id.imgHowDoISearch);
        editHowDoISearch = (TextView) rootView.findViewById(R.id.editHowDoISearch);
        howDoIGridView = (GridView)rootView.findViewById(R.id.HowDoIGridView);
        btnHowDoShowIndex = (Button)rootView.findViewById(R.id.btnHowDoShowIndex);

        btnHowDoShowIndex.setOnClickListener(btnHowDoShowIndexClickListener);
        imgHowDoISearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The action name is the fixed "How Do I"; the text is sent as typed, and an empty
                // field sends an empty string.
                mHowDoISearchListener.onHowDoISearchListener("How Do I", editHowDoISearch.getText().toString());
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    //----------------------
    // Web Service method calls
    @Override
    public void onResponse(ResponseStatus taskStatus, SoapObject result, SoapPrimitive resultPrimitive, String destinationUrl, int apiCode) {

    }

    @Override
    public void onParse(int apiCode, Response parsedObject) {

    }

    @Override
    public void onError(int apiCode, MobiException exception) {

    }



    // Interface implemented by host to handle OnHowDoISearchListener event
    public interface OnHowDoISearchListener
    {
        // Host should implement this
        public void onHowDoISearchListener(String actionName, String searchName);
    }
    private OnHowDoISearchListener mHowDoISearchListener;


    public interface OnHowDoIIndexListener
    {
        // Host should implement this
        public void onHowDoIIndexListener(String actionName);
    }
    private OnHowDoIIndexListener mHowDoIIndexListener;

    /**
     * Created as a field initializer, so it exists before onCreateView attaches it to the index
     * button.
     */
    View.OnClickListener btnHowDoShowIndexClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // The host's onHowDoIIndexListener ignores this action name and always opens the index
            // screen.
            mHowDoIIndexListener.onHowDoIIndexListener("How Do I Index");

        }
    };

}
