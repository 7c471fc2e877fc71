/*
 * Runs as a queued background job that looks for attached USB card readers and asks the app to
 * request permission for each supported one. enqueueWork queues an intent carrying the scan
 * action, onHandleWork checks that action and hands off to handleScanUSBConnection, which runs the
 * scan in an AsyncTask and waits for it to finish. scanUSBDevice walks the UsbManager device list,
 * and for each reader the Reader class supports it sends a package-scoped broadcast holding the
 * device. Status messages are shown as toasts posted to the main thread, because the scan itself
 * runs off it.
 */
package com.garvotia.cura.common.rfidusb.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.acs.smartcard.Reader;
import com.google.android.gms.common.util.Strings;

import java.util.HashMap;

/**
 * Service to scan USB connection
 */
public class RFIDUSBScannerService extends JobIntentService {
	public static final String TAG = RFIDUSBScannerService.class.getSimpleName();
	public static final String ACS_MANUFACTURER_NAME = "ACS";
	public static final String ACR_1255U_J1 = "ACR1255U-J1";

	public static final int JOB_ID = 1;

	private static final String ACTION_SCAN_USB = "com.garvotia.cura.common.rfidusb.service.action.ACTION_SCAN_USB";
	private static final String EXTRA_PARAM1 = "com.garvotia.cura.common.rfidusb.service.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.garvotia.cura.common.rfidusb.service.extra.PARAM2";

	/**
	 * Holds the latest scan task so that a new scan can cancel the previous one before starting
	 * its own.
	 */
	MyAsyncTask myAsyncTask;

	public RFIDUSBScannerService() {
		super();
	}

	/**
	 * Any exception from queuing the job is logged and not thrown on, so callers get no sign that
	 * the scan was not queued.
	 */
	public static void enqueueWork(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SCAN_USB);
		try {
			enqueueWork(context, RFIDUSBScannerService.class, JOB_ID, intent);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		final String action = intent.getAction();
		// Intents with any other action, or none, are ignored.
		if (ACTION_SCAN_USB.equals(action)) {
			handleScanUSBConnection();
		}
	}


	/**
	 * Handle action scan usb connection in a background task, cancelling any previous one.
	 */
	private void handleScanUSBConnection() {
		Log.d(TAG, "handleActionUSBConnection...");

		if (myAsyncTask != null)
			myAsyncTask.cancel(true);

		myAsyncTask = new MyAsyncTask();
		try {
			// get() blocks this worker thread until doInBackground returns, so the job stays
			// active for the whole scan. Cancellation or execution exceptions from get() are
			// logged only.
			myAsyncTask.execute().get();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

	public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			Log.d(TAG, "MyAsyncTask doInBackground ");
			scanUSBDevice();
			return null;
		}

		@Override
		protected void onCancelled() {
			Log.d(TAG, "MyAsyncTask onCancelled");
			super.onCancelled();
		}
	}

	/**
	 * Builds a Reader over the UsbManager only to ask whether each attached device is a supported
	 * reader. No connection is opened here.
	 */
	private void scanUSBDevice() {
		Log.d(TAG, "scanUSBDevice ");

		UsbManager mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		Reader mReader = new Reader(mManager);
		// An empty device list is only logged; no toast is shown in that case.
		if (mManager.getDeviceList() != null && mManager.getDeviceList().size() != 0) {
			HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
			for (UsbDevice usbDevice : deviceList.values()) {
				// A device needs both reader support and a non-blank device name. Each device that
				// fails the check gets its own toast, so three unsupported devices give three
				// toasts.
				if (mReader.isSupported(usbDevice) && !Strings.isEmptyOrWhitespace(usbDevice.getDeviceName())) {
					//Broadcast intent after checking sdk version
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// The permission request itself is left to whatever receiver handles the
						// broadcast; this service only announces the device.
						handlePermission(usbDevice);

						String message = "RFID - Requested permission to connect";
						toast(message);
					} else {
						Log.d(TAG, "Minimal Android Lollipop version is required");
						String message = "RFID - Minimal Android Lollipop version is required";
						toast(message);
					}
				} else {
					Log.d(TAG, "scanUSBDevice not support, continue searching...");
					String message = "RFID - scanUSBDevice not support, continue searching...";
					toast(message);
				}
			}

		} else {
			Log.d(TAG, "scanUSBDevice no USB device found");
		}


	}

	void handlePermission(UsbDevice device) {
		broadcastToRequestPermission(device);
	}

	/**
	 * Posts to the main looper because toasts cannot be shown from the background scan thread. The
	 * 300 ms delay applies to each call separately.
	 */
	void toast(final String message) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}, 300);
	}

	/**
	 * setPackage restricts delivery to receivers in this app. The UsbDevice goes in the "device"
	 * extra as a Parcelable, next to a true flag that marks this as a permission request.
	 */
	void broadcastToRequestPermission(UsbDevice device) {
		Intent intent = new Intent("ACTION_ACS_USB_READER_STATUS");
		intent.putExtra("PARAM_ACS_USB_REQUEST_PERMISSION", true);
		intent.putExtra("device", device);

		intent.setPackage(this.getPackageName());
		sendBroadcast(intent);
	}

}
