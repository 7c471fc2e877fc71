/*
 * Binds a list of intake readings to rows. Every row uses the same container image and fluid type
 * given to the constructor, and only the quantity comes from each reading. A row's delete button
 * calls the listener with that reading's ClientRecordID; the adapter itself never removes anything
 * from the list.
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
 * Grid of the readings added for the drink being recorded: the selected container and fluid type
 * with the quantity taken. The delete button hands the reading's ClientRecordID back to the host,
 * which removes it and rebuilds this adapter.
 */
public class FluidIntakeItemAdapter extends BaseAdapter {

    public interface IFluidIntakeItemAdapter {
        void deleteFluidIntakeItem(int clientRecordID);
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<DataHelperFluidBalance.FluidIntakeReading> mReadings;
    private DataHelperFluidBalance.FluidIntakeTypeMaster mFluidType;
    private DataHelperFluidBalance.FluidIntakeContainer mContainer;
    private IFluidIntakeItemAdapter mListener;
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();
    DisplayImageOptions ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.fluidintake_cup_0);

    public FluidIntakeItemAdapter(Context context, ArrayList<DataHelperFluidBalance.FluidIntakeReading> readings,
                                  DataHelperFluidBalance.FluidIntakeTypeMaster fluidType,
                                  DataHelperFluidBalance.FluidIntakeContainer container, IFluidIntakeItemAdapter listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mReadings = readings;
        this.mFluidType = fluidType;
        this.mContainer = container;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no rows instead of failing.
        return mReadings == null ? 0 : mReadings.size();
    }

    @Override
    public Object getItem(int position) {
        return mReadings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ClientRecordID doubles as the row id, the same value the delete callback sends.
        return mReadings.get(position).ClientRecordID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so everything below is rebound on every call. This includes the click
        // listener, which must capture this position's reading, not the one the recycled row
        // showed before.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fluid_intake_reading, parent, false);
        }
        final DataHelperFluidBalance.FluidIntakeReading reading = mReadings.get(position);
        ImageView imgContainer = (ImageView) convertView.findViewById(R.id.imgContainer);
        TextView txtFluidType = (TextView) convertView.findViewById(R.id.txtFluidType);
        TextView txtQuantity = (TextView) convertView.findViewById(R.id.txtQuantity);
        View btnDelete = convertView.findViewById(R.id.btnDelete);

        // mContainer is fixed for the adapter's lifetime, so either every row loads the container
        // image or none does.
        if (mContainer != null) {
            ContainerImageLoader.displayImage(mContainer.ContainerImageURL, imgContainer, ContainerImageLoadOptions);
        }
        txtFluidType.setText(mFluidType == null ? "" : CommonFunctions.convertToString(mFluidType.FluidTypeName));
        // Example: a reading of 150 shows 150, a space, then the unit_ml string.
        txtQuantity.setText(CommonFunctions.convertToString(reading.TakenQuantityInML) + " " + mContext.getString(R.string.unit_ml));

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the delete button does nothing.
                if (mListener != null) {
                    mListener.deleteFluidIntakeItem(reading.ClientRecordID);
                }
            }
        });
        return convertView;
    }
}
