/*
 * Reacts to a network change broadcast. When the device is online and a user is logged in, it
 * compares the current network IP address with the stored public one. If they differ, it marks
 * that a re-login is needed and broadcasts a login action. When the device is offline, nothing
 * happens.
 */
package com.garvotia.hopes.cura.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.HomeActivity;

public class NetworkChangeStatusReceiver extends BroadcastReceiver
{
	public final static String TAG = "NetworkChangeStatusReceiver";

	@Override
    public void onReceive(Context context, Intent intent) 
    {
		if(NetworkHelper.isOnline(context))
		{
			if(AppUtils.isUserLoggedIn(context))
			{
				AppUtils.showLongToast(context, "Network change detected");
				if(!CommonFunctions.ifStringsSame(NetworkHelper.getConnectedNetworkIPAddress(), MobiApplication.currentPublicIPAddress))
				{
					{
						MobiApplication.isRequiredToReLogin = true;
						// When the home screen is in front, the auto-login action is sent;
						// otherwise a request action is sent instead. Both broadcasts are limited
						// to this app's own package.
						if(HomeActivity.isActivityInFront){
                            Intent doReLoginIntent = new Intent("ACTION_DO_AUTO_LOGIN");
                            doReLoginIntent.setPackage( context.getPackageName() );
                            MobiApplication.getAppContext().sendBroadcast(doReLoginIntent);
                        }
                        else
                        {
                            Intent doReLoginIntent = new Intent("ACTION_REQUEST_TO_AUTO_LOGIN");
                            doReLoginIntent.setPackage( context.getPackageName() );
                            MobiApplication.getAppContext().sendBroadcast(doReLoginIntent);
                        }
					}
					
				}
			}
			else
			{
				// Clears the flag, so a network change with nobody logged in leaves no pending
				// re-login.
				MobiApplication.isRequiredToReLogin = false;
			}
			

		}
	}
	
}
