/*
 * Lists shower rooms as one rounded button per row. Each button is coloured by its row position
 * and labelled with the room name, capacity and equipment. Tapping a button passes that room to
 * the owning fragment, which must implement ShowerRoomListAdapterListener. The adapter only
 * reports the tap and never changes a room's selected flag itself. Rows are reused through a
 * holder kept in the view tag.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerRoom;

import java.util.ArrayList;

public class ShowerAdapter extends BaseAdapter {
	public static final String TAG = "ShowerAdapter";

	PatientProfile theResident;
	private Context mContext;
	MobiFragment mFragment;
	private ArrayList<CalendarShowerRoom> arlShowerRoom = new ArrayList<CalendarShowerRoom>();
	ShowerRoomListAdapterListener mListener;
   
	@Override
	public int getCount() {
		return arlShowerRoom.size();
	}

	@Override
    public Object getItem(int position) {
        // Rooms are not exposed here because this returns null; the button listener in getView is
        // what carries the room.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
	
	public ShowerAdapter(Context mContext, MobiFragment mFragment, ArrayList<CalendarShowerRoom> arlShowerRoom) {
		this.mContext = mContext;
		this.mFragment = mFragment;
		this.arlShowerRoom = arlShowerRoom;
		try {
			// The fragment doubles as the listener, so construction fails with a
			// ClassCastException when it does not implement ShowerRoomListAdapterListener.
			mListener = (ShowerRoomListAdapterListener) mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement ShowerStaffListAdapterListener");
		}
	}

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		ViewmHolder holder;
		final CalendarShowerRoom showerRoom = arlShowerRoom.get(pos);
		final int position = pos;
		if (inView == null) {
			inView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_list_shower, parent, false);
			holder = new ViewmHolder();
			holder.btnShower = (Button) inView.findViewById(R.id.btnShower);
			inView.setTag(holder);
		} else {
			holder = (ViewmHolder) inView.getTag();
		}
		// Both branches set a background, because a reused view would otherwise keep the previous
		// room's background.
		if (showerRoom.isSelected()) {
			holder.btnShower.setBackgroundResource(R.drawable.shower_button_rounded_corner);
		} else {
			holder.btnShower.setBackgroundResource(R.drawable.normal_shower_button_rounded_corner);
		}
		holder.btnShower.setTextColor(Color.WHITE);

		// The icon is decoded and scaled to 80 by 80 pixels on every getView call; the cast
		// assumes the drawable resource is a bitmap.
		Bitmap icon = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.showerroomtype_shower)).getBitmap();
		BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(icon, 80, 80, true));
		holder.btnShower.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		// mutate gives this button its own copy of the background, so the colour does not leak to
		// other buttons sharing the drawable. The colour comes from position, so a room's colour
		// changes if the list order changes.
		GradientDrawable shape = (GradientDrawable) holder.btnShower.getBackground().mutate();
		shape.setColor(DataHelperShower.getARGBColorForShower(position));
		// Example: name A, capacity 2 and equipment Chair give "A ( C : 2 )" with Chair on a
		// second line, which setSingleLine(false) lets show.
		SpannableString str2 = new SpannableString(showerRoom.getShowerRoomName() + " ( C : " + showerRoom.getShowerRoomCapacity() + " )" + "\n" + showerRoom.getEquipments());
		holder.btnShower.setText(str2);
		holder.btnShower.setSingleLine(false);
		holder.btnShower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener replaces the old one on a reused button, so each tap reports the
				// room now bound to that row.
				mListener.onShowerRoomChanged(showerRoom);
			}
		});
		return inView;
	}

	private static class ViewmHolder {
		private Button btnShower;
	}

	public interface ShowerRoomListAdapterListener {
		public void onShowerRoomChanged(CalendarShowerRoom showerRoom);

	}
}
