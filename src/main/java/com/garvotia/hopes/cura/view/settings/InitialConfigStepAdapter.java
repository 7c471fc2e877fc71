/*
 * Shows one row for each initial-configuration step with its name, status text and status colour,
 * plus an optional refresh icon. The flag given to the constructor decides for all rows whether
 * the icon is visible. A click on the icon passes that row's step name to the listener supplied at
 * construction.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class InitialConfigStepAdapter extends BaseAdapter {
    Context context;
    ArrayList<DataHelperInitialConfig.InitialConfigStepStatus> arrStep;
    LayoutInflater inflater;
    iInitialConfigStepAdapter listener;
    /**
     * Boxed Boolean that getView unboxes, so passing null would throw a NullPointerException
     * there.
     */
    Boolean refreshButtonRequired;

    public InitialConfigStepAdapter(Context context, ArrayList<DataHelperInitialConfig.InitialConfigStepStatus> values,
                                    iInitialConfigStepAdapter listener, Boolean refreshButtonRequired) {
        this.context = context;
        arrStep = values;
        // The inflater is looked up once from the context and reused for every row.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.refreshButtonRequired = refreshButtonRequired;
    }

    /**
     * Callback for the host screen, which gets the stepName of the row whose refresh icon was
     * clicked.
     */
    public interface iInitialConfigStepAdapter {
        void initialConfigRefreshClicked(String stepName);
    }

    @Override
    public int getCount() {
        if (arrStep == null)
            return 0;
        else
            return arrStep.size();
    }

    @Override
    public Object getItem(int position) {
        return arrStep.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so rows are never
        // recycled and each gets its own click listener.
        View itemView = inflater.inflate(R.layout.item_list_initialconfig, null);

        TextView descriptionText = (TextView) itemView.findViewById(R.id.lblStepDescription);
        ImageView refreshImage = (ImageView) itemView.findViewById(R.id.ivRefresh);
        TextView statusText = (TextView) itemView.findViewById(R.id.lblStatus);

        final DataHelperInitialConfig.InitialConfigStepStatus data = (DataHelperInitialConfig.InitialConfigStepStatus) getItem(position);
        descriptionText.setText(data.stepName);
        statusText.setText(data.getStatusDecription(context));
        if (refreshButtonRequired) {
            refreshImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout
            // whether or not refresh is offered.
            refreshImage.setVisibility(View.INVISIBLE);
        }
        statusText.setTextColor(data.getStatusColor(context));

        // The final data reference ties each click to this row's step, and a null listener makes
        // the click do nothing.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.initialConfigRefreshClicked(data.stepName);
            }
        });

        return itemView;
    }

}
