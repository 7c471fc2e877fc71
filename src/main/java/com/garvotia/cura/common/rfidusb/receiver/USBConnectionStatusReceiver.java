package com.garvotia.cura.common.rfidusb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.garvotia.cura.common.rfidusb.service.RFIDUSBScannerService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * Follows USB attach/detach (registered by KtCommonUtils.registerReceivers). An attached device
 * while a user is logged in queues RFIDUSBScannerService, which checks for an ACS reader and asks
 * for USB_PERMISSION; the permission answer itself is handled by MobiFragmentActivity. On detach
 * the USB reader flags are cleared so the next attach starts the reader again.
 */
public class USBConnectionStatusReceiver extends BroadcastReceiver {
    public static final String TAG = USBConnectionStatusReceiver.class.getSimpleName();
    public static final String ACTION_USB_PERMISSION = "com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive " + action);
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            if (AppUtils.isUserLoggedIn(context) && !MobiApplication.isACSUSBServiceRunning) {
                RFIDUSBScannerService.enqueueWork(context);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            MobiApplication.isACSUSBDeviceConnected = false;
            MobiApplication.isACSUSBServiceRunning = false;
        }
    }
}
