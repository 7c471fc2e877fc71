/*
 * Binds the available containers to grid cells showing image, name and size, with the highlight
 * read from each container's ClientIsSelected flag. A tap only reports the ContainerID through the
 * listener. The adapter never sets ClientIsSelected itself, so the highlight moves only after that
 * flag changes and the grid is drawn again.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the containers a drink can be served in. The selected container (ClientIsSelected) is
 * highlighted; tapping a cell reports its ContainerID to the host, which flags it and rebuilds
 * this adapter.
 */
public class FluidIntakeSelectContainerAdapter extends BaseAdapter {

    public interface IFluidIntakeSelectContainerAdapter {
        void FluidIntakeContainerSelected(int containerID);
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<DataHelperFluidBalance.FluidIntakeContainer> mContainers;
    private IFluidIntakeSelectContainerAdapter mListener;
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();
    DisplayImageOptions ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.fluidintake_cup_0);

    public FluidIntakeSelectContainerAdapter(Context context, ArrayList<DataHelperFluidBalance.FluidIntakeContainer> containers, IFluidIntakeSelectContainerAdapter listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mContainers = containers;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are drawn.
        return mContainers == null ? 0 : mContainers.size();
    }

    @Override
    public Object getItem(int position) {
        return mContainers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ContainerID serves as the row id and is the same value sent on tap.
        return mContainers.get(position).ContainerID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fluid_intake_container, parent, false);
        }
        final DataHelperFluidBalance.FluidIntakeContainer container = mContainers.get(position);
        ImageView imgContainer = (ImageView) convertView.findViewById(R.id.imgContainer);
        TextView txtContainerName = (TextView) convertView.findViewById(R.id.txtContainerName);
        TextView txtContainerSize = (TextView) convertView.findViewById(R.id.txtContainerSize);

        ContainerImageLoader.displayImage(container.ContainerImageURL, imgContainer, ContainerImageLoadOptions);
        txtContainerName.setText(CommonFunctions.convertToString(container.ContainerName));
        // Example: a 200 ml container shows 200, a space, then the unit_ml string.
        txtContainerSize.setText(CommonFunctions.convertToString(container.ContainerSizeInML) + " " + mContext.getString(R.string.unit_ml));
        // Both states are set on every bind, false included, because a recycled cell would
        // otherwise keep the previous container's highlight.
        convertView.setSelected(container.ClientIsSelected);
        convertView.setActivated(container.ClientIsSelected);

        // A new listener on each bind captures this cell's container, so recycled cells report the
        // right ID. With no listener set, a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.FluidIntakeContainerSelected(container.ContainerID);
                }
            }
        });
        return convertView;
    }
}
