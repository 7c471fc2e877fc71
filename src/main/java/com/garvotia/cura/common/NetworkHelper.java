/*
 * Keeps the app's user-chosen offline mode and reports network state. The choice is stored under
 * OFFLINE_STATUS in the key-value SQLite store and mirrored in the static HasAppInOnlineMode. That
 * flag is loaded when the class initialises and refreshed by updateOnLineFlag after each toggle.
 * Mode changes and prompts travel as broadcasts limited to the app's own package: a mode change, a
 * prompt to go offline when a server call got no response, a request to hide that prompt, and a
 * prompt to return online once a test page on the server answers. Separate helpers check the
 * active connection and report the device's IP address.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class NetworkHelper {
	/**
	 * In this class only updateOnLineFlag writes this flag. It stays true when the stored value
	 * cannot be read.
	 */
	public static boolean HasAppInOnlineMode = true;
	public final static String TAG = "NetworkHelper";

	static {
		// Runs on first use of the class, so MobiApplication must already provide an app context.
		// If the read fails, the error is handled and the flag keeps its default of true.
		updateOnLineFlag();
	}
	
	/**
	 * Saves Y or N, refreshes the flag, and only then broadcasts, so receivers of the mode-change
	 * action see the new value. A failed save is handled, and the flag is still refreshed and the
	 * broadcast still sent.
	 */
	public static void toggleToOfflineMode(boolean offline)
    {
        try
        {
            String offlineStatus = offline ? "Y" : "N";

            KeyValueSQLiteHelper keyValueSQLiteHelper = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
            keyValueSQLiteHelper.saveData("OFFLINE_STATUS", offlineStatus);
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }

        updateOnLineFlag();

        Intent i = new Intent("ACTION_CURANETWORKMODECHANGED");
        i.setPackage(MobiApplication.getAppContext().getPackageName());

        if (MobiApplication.getAppContext() != null)
            MobiApplication.getAppContext().sendBroadcast(i);


    }	
	
	public static void updateOnLineFlag()
    {
        try
        {
            KeyValueSQLiteHelper keyValueSQLiteHelper = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
            String offlineStatus = keyValueSQLiteHelper.getValue("OFFLINE_STATUS");

            // The flag turns false only when CommonFunctions.isTrue accepts the stored text. A
            // blank value or any other value keeps online mode on.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(offlineStatus) || !CommonFunctions.isTrue(offlineStatus))
            {
                HasAppInOnlineMode = true;
            }
            else if (CommonFunctions.isTrue(offlineStatus))
            {
                HasAppInOnlineMode = false;
            }

        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }
	
	/**
	 * Uses the active network's connected state. No active network, or any failure including a
	 * null context, gives false.
	 */
	public static boolean isOnline(Context context) {
		boolean isOnline = false;
		
		try
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    	

			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				isOnline = true;
			}
			
		}
		catch (Exception ex)
		{
			Log.d(TAG, ex.getMessage(), ex);
		}
		
		return isOnline;
	}
	
	/**
	 * The two overloads differ only in which ResponseStatus type they accept.
	 */
	public static void handleNetworkNotAccessible(WebServiceException connectexConnectEx, ResponseStatus json)
    {	
        // No response status means the server could not be reached, so prompt for offline mode.
        if (json == null)
            notifyNetworkNotAccessible();
    }	
	
	public static void handleNetworkNotAccessible(WebServiceException connectexConnectEx, com.garvotia.hopes.cura.model.json.response.ResponseStatus json)
    {	
        // No response status means the server could not be reached, so prompt for offline mode.
        if (json == null)
            notifyNetworkNotAccessible();
    }		
	
	public static void hideHandleNetworkNotAccessible()
    {
        hideNotifyNetworkNotAccessible();
    }	
	
	private static void notifyNetworkNotAccessible()
    {
		try
		{	
			// When the app is already offline there is nothing to prompt for, so nothing is sent.
			// Failures while broadcasting are ignored.
			if (!HasAppInOnlineMode)
	            return;
			
	        {
	            Intent i = new Intent("ACTION_PROMPTFOROFFLINE");
	            i.setPackage(MobiApplication.getAppContext().getPackageName());

	            if (MobiApplication.getAppContext() != null)
	                MobiApplication.getAppContext().sendBroadcast(i);
	        }

		}
		catch(Exception ex)
		{

		}
    }	
	
	public static void hideNotifyNetworkNotAccessible()
    {
		try
		{
			// The hide request is also sent only in online mode, the same condition under which
			// the prompt is shown.
			if (!HasAppInOnlineMode)
	            return;
			
	        {
	            Intent i = new Intent("ACTION_HIDEPROMPTFOROFFLINE");
	            i.setPackage(MobiApplication.getAppContext().getPackageName());

	            if (MobiApplication.getAppContext() != null)
	                MobiApplication.getAppContext().sendBroadcast(i);
	        }

		}
		catch(Exception ex)
		{

		}
    }
	
	/**
	 * Probes the server only while offline mode is on, on AsyncTask's background executor so the
	 * caller is not blocked. The test page gets a 4000 ms connect timeout. HTTP 200 broadcasts the
	 * prompt to go online, other codes send nothing, and failures go to ExceptionHelper. The
	 * connection is disconnected in finally.
	 */
	public static void updateConnectivityResumeStatus()
    {
		try
		{
			
			if (HasAppInOnlineMode)
			{	
				return;
			}
			

			AsyncTask.execute(new Runnable() {

                public void run() {
                    HttpURLConnection urlc = null;
                    try {
                        String address = Request.getServerBaseURL() + "TestConnection.html";
                        URL url = new URL(address);
                        urlc = (HttpURLConnection) url.openConnection();
                        urlc.setConnectTimeout(4000);
                        urlc.connect();

                        int code = urlc.getResponseCode();

                        if (code == HttpURLConnection.HTTP_OK)
                        {

                            Intent i = new Intent("ACTION_PROMPTFORONLINE");
                            i.setPackage(MobiApplication.getAppContext().getPackageName());

                            if (MobiApplication.getAppContext() != null)
                                MobiApplication.getAppContext().sendBroadcast(i);

                        }
                    } catch (Exception e1) {
                        ExceptionHelper.HandleException(e1);
                    } finally {
                        if (urlc != null)
                            urlc.disconnect();
                    }

                }
            });
		}
		catch(Exception ex)
		{

		}
    }


	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6. No match, or any error, gives an empty string.
	 */
	private static String getMobileIPAddress()
    {
		try
		{
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        
	        if (interfaces == null)
	        	return "";
	        
	        for (NetworkInterface intf : interfaces) {
	            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	            for (InetAddress addr : addrs) {
	                if (!addr.isLoopbackAddress())
	                {
	                    return addr.getHostAddress();
	                }
	            }
	            
	         }
            
        } 
        catch (Exception ex) 
        {
        	Log.d(TAG, ex.getMessage(), ex);
        }

        return "";		
	}
	
	private static String getWifiIPAddress()
	{
		try
		{
			WifiManager wm = (WifiManager) MobiApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// formatIpAddress turns the int address into dotted form, so an address of 0 comes
			// back as 0.0.0.0.
			return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		} 
        catch (Exception ex) 
        {
        	Log.d(TAG, ex.getMessage(), ex);
        	return "";
        }

	}	
	
	/**
	 * The Wi-Fi address is preferred, and the mobile interface is used only when the Wi-Fi lookup
	 * gives a blank or all-zero result.
	 */
	public static String getConnectedNetworkIPAddress()
	{
		String wifiIP = getWifiIPAddress();
		if (!Strings.isEmptyOrWhitespace(wifiIP) && !"0.0.0.0".equals(wifiIP))
		{
			return wifiIP;
		}

        return getMobileIPAddress();	
	}
}
