/*
 * Shows a prompt asking the user to turn on location, with one button that opens the system
 * location settings screen and one that closes the prompt. The dialog is built against the context
 * passed to the constructor and is shown as soon as it is created.
 */
package com.garvotia.hopes.cura.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.R;

public class EnableSettingHelper {
	
	/**
	 * Used both to build the dialog and to start the settings activity.
	 */
	private Context mContext;
	
	public EnableSettingHelper(Context context){
		mContext = context;
	}

	public void displayEnableGPS() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
		alt_bld.setMessage(mContext.getString(R.string.message_enablegps));
		alt_bld.setPositiveButton(	mContext.getString(R.string.action_enable), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						// ACTION_LOCATION_SOURCE_SETTINGS is the platform action that opens the
						// device's location settings page.
						Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						mContext.startActivity(callGPSSettingIntent);
				}
		});
		alt_bld.setNegativeButton(mContext.getString(R.string.option_cancel), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
		});
		alt_bld.setView(null);
		AlertDialog alert = alt_bld.create();
		// Back and touches outside the dialog both dismiss it, just as the cancel button does.
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
}
