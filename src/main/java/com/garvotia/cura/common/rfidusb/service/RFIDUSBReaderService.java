/*
 * Connects to a USB smart card reader passed in an Intent, reads the identifier of a presented
 * card and delivers it inside the app. enqueueWork queues a connect job, and onHandleWork starts
 * MyAsyncTask, whose background thread runs initUSBConnection to build the Reader, register a
 * state listener and open the device. Opening schedules a chain on the main thread with short
 * delays: powerCard, setProtocol, turnOffBuzzer, transmitAPDUCommand, getRespond, then
 * handleBroadcastRFID, which fills an open ResidentBioDataEditDialog or sends a package-scoped
 * broadcast. Shared status flags on MobiApplication are raised along the way and cleared on
 * failure, cancellation or destroy. The mReader and mHandler fields are used by every later step,
 * so initUSBConnection must run first.
 */
package com.garvotia.cura.common.rfidusb.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.acs.smartcard.Reader;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.common.rfidusb.RFIDUSBUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;

import java.util.List;

public class RFIDUSBReaderService extends JobIntentService {
    public static final String TAG = RFIDUSBReaderService.class.getSimpleName();
    public static final int JOB_ID = 1;

    private static final String ACTION_CONNECT_USB = "com.garvotia.cura.common.rfidusb.service.action.ACTION_CONNECT_USB";

    private static final String EXTRA_PARAM1 = "com.garvotia.cura.common.rfidusb.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.garvotia.cura.common.rfidusb.service.extra.PARAM2";

    /**
     * Stores the device under UsbManager.EXTRA_DEVICE, the same key onHandleWork reads it back
     * from. Every job is queued under JOB_ID 1.
     */
    public static void enqueueWork(Context context, UsbDevice device) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(ACTION_CONNECT_USB);
        serviceIntent.putExtra(UsbManager.EXTRA_DEVICE, device);
        enqueueWork(context, RFIDUSBReaderService.class, JOB_ID, serviceIntent);
    }

    private UsbManager mManager;
    private Reader mReader;
    private Handler mHandler;
    /**
     * Holds the most recently started task. Each connect job replaces it with a new one.
     */
    MyAsyncTask myAsyncTask;

    @Override
    protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        // Intents with any other action are ignored.
        if (ACTION_CONNECT_USB.equals(action)) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            handleActionUSBConnection(device);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both shared status flags when the service is torn down.
        stopAll();
    }

    private void handleActionUSBConnection(UsbDevice device) {
        Log.d(TAG, "handleActionUSBConnection... is running ? " + MobiApplication.isACSUSBServiceRunning);
        // onHandleWork returns as soon as the task starts. Connection work then continues on the
        // task thread and the main-thread Handler.
        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute(device);
    }

    private void initUSBConnection(UsbDevice device) {
        Log.d(TAG, "initUSBConnection " + device);
        // Marks the service as running but not yet connected. openReader or the state listener
        // sets connected to true later.
        MobiApplication.isACSUSBServiceRunning = true;
        MobiApplication.isACSUSBDeviceConnected = false;
        mManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Initialize reader
        mReader = new Reader(mManager);
        // Bound to the main looper, so every delayed step below runs on the main thread, not on
        // the AsyncTask thread that created it.
        mHandler = new Handler(Looper.getMainLooper());
        // Fires when a slot changes state and marks both flags true. On CARD_PRESENT it reopens
        // the reader, which restarts the power-up chain, so each new card produces a fresh read.
        mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {
            @Override
            public void onStateChange(final int slotNum, final int prevState, final int currState) {
                MobiApplication.isACSUSBServiceRunning = true;
                MobiApplication.isACSUSBDeviceConnected = true;

                int newPrevState = prevState;
                int newCurrState = currState;

                // Out-of-range states are clamped to CARD_UNKNOWN before they index stateStrings,
                // which has seven entries from Unknown to Specific. For example, a state of 9 is
                // logged as "Unknown".
                if (prevState < Reader.CARD_UNKNOWN || newPrevState > Reader.CARD_SPECIFIC) {
                    Log.d(TAG, "onStateChange CARD_UNKNOWN");
                    newPrevState = Reader.CARD_UNKNOWN;
                }
                if (currState < Reader.CARD_UNKNOWN || newCurrState > Reader.CARD_SPECIFIC) {
                    Log.d(TAG, "onStateChange CARD_UNKNOWN");
                    newCurrState = Reader.CARD_UNKNOWN;
                }
                String currSlot = "Slot " + slotNum + ": " +
                        stateStrings[newPrevState] + " -> " + stateStrings[newCurrState];
                Log.d(TAG, "onStateChange " + currSlot + "");
                // Checks the raw currState, not the clamped value.
                if (currState == Reader.CARD_PRESENT) {
                    openReader(device);
                }
            }
        });

        // Try to open the reader
        openReader(device);
        // Sends one readiness broadcast per initUSBConnection call, carrying
        // PARAM_ACS_NFC_READER_READY = true.
        broadcastUSBReaderReady();
    }

    /**
     * Called from onDestroy and from MyAsyncTask.onCancelled.
     */
    private void stopAll() {
        MobiApplication.isACSUSBDeviceConnected = false;
        MobiApplication.isACSUSBServiceRunning = false;
    }


    /**
     * Reached both from initUSBConnection on the task thread and from the state listener, so it is
     * synchronized on the service. Both flags are raised before the open. If the open throws, they
     * are reset, a long toast is shown and the chain stops.
     */
    synchronized void openReader(UsbDevice device) {
        MobiApplication.isACSUSBServiceRunning = true;
        MobiApplication.isACSUSBDeviceConnected = true;
        try {
            mReader.open(device);
        } catch (Exception e) {
            Log.d(TAG, "Failed to connect ACS usb connection : " + e.getMessage());
            MobiApplication.isACSUSBServiceRunning = false;
            MobiApplication.isACSUSBDeviceConnected = false;
            showInfoDialog(getBaseContext(), "Failed to connect ACS usb connection : " + e.getMessage());
            return;
        }
        // get total slots
        int totalNumberOfSlots = mReader.getNumSlots();

        // power up the default slot
        Log.d(TAG, "Total slots : " + totalNumberOfSlots);
        // Power-up happens only when the reader reports at least one slot. It runs 300 ms later on
        // the main thread, and only if slot 0 has an in-range state that is not CARD_ABSENT.
        if (totalNumberOfSlots > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isValidReaderState(DEFAULT_SLOT) && mReader.getState(DEFAULT_SLOT) != Reader.CARD_ABSENT) {
                        try {
                            powerCard(DEFAULT_SLOT, Reader.CARD_WARM_RESET);
                        } catch (Exception e) {
                            showInfoDialog(getBaseContext(), "Failed to powerCard Default Slot : " + e.getMessage());
                        }
                    }
                }
            }, 300);

        }
    }

    // Check if the state is valid
    boolean isValidReaderState(int slotNum) {
        // Get the current state of the slot
        int state = mReader.getState(slotNum);

        boolean isChecked = true;

        // Any state outside CARD_UNKNOWN..CARD_SPECIFIC makes this return false and is logged as
        // "Unknown".
        if (state < Reader.CARD_UNKNOWN || state > Reader.CARD_SPECIFIC) {
            state = Reader.CARD_UNKNOWN;
            isChecked = false;
        }

        Log.d(TAG, "State: " + stateStrings[state]);
        return isChecked;
    }

    // Power on the card
    void powerCard(int slotNum, int action) {

        // The action value indexes powerActionStrings, so it must be 0, 1 or 2. A warm reset on
        // slot 0 logs "Slot 0: Warm Reset...".
        String currSlot = "Slot " + slotNum + ": " + powerActionStrings[action];
        Log.d(TAG, currSlot + "...");
        MobiApplication.isACSUSBServiceRunning = true;
        byte[] atr = null;
        // atr
        try {
            atr = mReader.power(slotNum, action);
        } catch (Exception e) {
            Log.d(TAG, "Failed to power card : " + e.getMessage());
            showInfoDialog(getBaseContext(), "Failed to power card : " + e.getMessage());
        }

        // atr stays null when power throws or returns null. The chain then ends until the listener
        // sees the card present again.
        if (atr != null) {
            // protocol
            setProtocol(slotNum);
        } else {
            String err = "Failed to power card, tap the card and try again";
            Log.d(TAG, err);
        }
    }

    // Set the active protocol
    void setProtocol(int slotNum) {
        MobiApplication.isACSUSBServiceRunning = true;
        int preferredProtocols = Reader.PROTOCOL_T0 | Reader.PROTOCOL_T1;

        String activeProtocol = "";
        // With both protocol bits set, this text becomes "T=0/T=1".
        if ((preferredProtocols & Reader.PROTOCOL_T0) == Reader.PROTOCOL_T0) {
            if (!activeProtocol.equals(""))
                activeProtocol += "/";
            activeProtocol += "T=0";
        }

        if ((preferredProtocols & Reader.PROTOCOL_T1) == Reader.PROTOCOL_T1) {
            if (!activeProtocol.equals(""))
                activeProtocol += "/";
            activeProtocol += "T=1";
        }

        // Stays -1 if setProtocol throws. That value matches neither switch case, so no APDU is
        // sent, though the buzzer command and vibration still run.
        int activeProtocolResult = -1;
        try {
            // Set protocol
            activeProtocolResult = mReader.setProtocol(
                    slotNum, Reader.PROTOCOL_T0 | Reader.PROTOCOL_T1);
        } catch (Exception e) {
            Log.d(TAG, "Failed to set protocol : " + e.getMessage(), e);
            MobiApplication.isACSUSBServiceRunning = false;
        }

        final int finalProtocol = activeProtocolResult;
        // Waits 300 ms before turning off the buzzer, then another 500 ms before vibrating and
        // reading. The read happens about 800 ms after the protocol is set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnOffBuzzer(slotNum);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // vibrate
                        CommonUtils.vibrate(1);
                        // A read is sent only when the negotiated result is exactly T=0 or exactly
                        // T=1.
                        switch (finalProtocol) {
                            case Reader.PROTOCOL_T0:
                                transmitAPDUCommand(slotNum);
                                break;
                            case Reader.PROTOCOL_T1:
                                transmitAPDUCommand(slotNum);
                                break;
                        }
                    }
                }, 500);
            }
        }, 300);
    }

    // Transmit GET UID APDU Command
    final private int DEFAULT_SLOT = 0;
    /**
     * Hex text with space-separated bytes, turned into bytes by RFIDUSBUtils.toByteArray on each
     * transmit.
     */
    private final String GET_UID_APDU_COMMAND = "FF CA 00 00 00";
    /**
     * Records the slot last passed to turnOffBuzzer.
     */
    int slot = 0;

    void transmitAPDUCommand(int slotNum) {
        MobiApplication.isACSUSBServiceRunning = true;
        // Construct the APDU Command byte array using hex string
        byte[] command = RFIDUSBUtils.toByteArray(GET_UID_APDU_COMMAND);

        // Construct the response buffer
        byte[] responseBuffer = new byte[300];
        // The buffer capacity (300) goes in as the maximum. transmit returns the number of bytes
        // actually received, and that count then bounds the conversion in getRespond.
        int responseLength = responseBuffer.length;

        try {
            // Transmit APDU Command
            responseLength = mReader.transmit(slotNum,
                    command, command.length,
                    responseBuffer, responseLength);

            int commandLength = command.length;
            // Runs only if transmit did not throw. On failure the running flag drops and a long
            // toast shows the message.
            getRespond(responseBuffer, responseLength);
        } catch (Exception e) {
            String msg = "Failed to transmit APDU command ";
            Log.d(TAG, msg + e.getMessage(), e);
            MobiApplication.isACSUSBServiceRunning = false;
            showInfoDialog(getBaseContext(), msg + " : " + e.getMessage());
        }
    }

    /**
     * Sends RFIDScannerService's buzzer-off control command to the given slot with control code
     * 3500. A failure is only logged, and the caller continues to the read regardless.
     */
    void turnOffBuzzer(final int slot) {
        this.slot = slot;
        // Construct the response buffer
        byte[] response = new byte[65538];
        try {
            int responseLength = mReader.control(slot, 3500, RFIDScannerService.TURN_OFF_BUZZER_COMMAND_ACR1552U,
                    RFIDScannerService.TURN_OFF_BUZZER_COMMAND_ACR1552U.length,
                    response, response.length);

            Log.d(TAG, "turnOffBuzzer success! " + responseLength + ", response : " + response);
        }
        catch (Exception e)
        {
            Log.d(TAG, "turnOffBuzzer failed " + e.getMessage() + ", response : " + response, e);
        }
    }

    /**
     * Success status word 90 00 in hex text form. removeEnd strips it only from the end of the
     * text. For example, "04 A1 B2 C3 90 00 " becomes "04 A1 B2 C3 ".
     */
    private final String END_FIX = "90 00 ";

    // Get the Card Respond
    void getRespond(byte[] responseBuffer, int responseLength) {

        Log.d(TAG, "retrieving respond...");
        MobiApplication.isACSUSBServiceRunning = true;
        // Converts the first responseLength bytes to text. An empty result means no identifier was
        // read and is only logged.
        String rfid = RFIDUSBUtils.convertRespondRFID(responseBuffer, responseLength);
        if (rfid != "") {
            rfid = removeEnd(rfid);
            Log.d(TAG, "Respond RFID : " + rfid + " lock screen ? " + MobiApplication.isLockScreenDialogShown + " is activity active ? " + MobiApplication.isActivityActive);
            handleBroadcastRFID(rfid);
        } else {
            Log.d(TAG, "Failed to get RFID, try again");
        }
    }

    private String removeEnd(String rfid) {
        try {
            // Text that does not end with the success status, such as an error reply, is returned
            // unchanged. Only one trailing copy is removed.
            if (rfid.endsWith(END_FIX)) {
                rfid = rfid.substring(0, rfid.length() - END_FIX.length());
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }

        return rfid;
    }


    void handleBroadcastRFID(final String rfid) {
        boolean broadCast = true;
        // Redirection applies only when canNaviateToNighCheck is set and the current activity is a
        // FragmentActivity. The first ResidentBioDataEditDialog found among its fragments receives
        // the text on the UI thread, and the broadcast is suppressed. In every other case the
        // value is broadcast.
        if (MobiApplication.canNaviateToNighCheck) {
            if (MobiApplication.currentActivity instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) MobiApplication.currentActivity;

                List<Fragment> fList = activity.getSupportFragmentManager().getFragments();
                for (Fragment f : fList) {
                    if (f instanceof ResidentBioDataEditDialog) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResidentBioDataEditDialog dialog = (ResidentBioDataEditDialog) f;
                                dialog.rfid.setText(rfid);
                                dialog.rfid.invalidate();
                            }
                        });

                        broadCast = false;
                        break;
                    }
                }
            }
        }

        if (broadCast) {
            broadcastRFID(rfid);
        }
    }

    void broadcastUSBReaderReady() {
        // Uses the same action as broadcastRFID, so receivers tell the two apart by the extra key.
        // setPackage limits delivery to this app.
        Intent broadcastIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_NFC_READER_READY", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastRFID(String rfid) {
        Intent broadcastIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_CARD_STATUS_RFID", rfid);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    // Show the Respond
    void showInfo(final String msg) {

        // Shows a short toast with the application context, 300 ms later on the main thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }, 300);

    }

    void showInfoDialog(final Context ctx, final String msg) {

        // Posts to the main looper so it can be called from the task thread as well. It shows a
        // long toast with the supplied context after 300 ms.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        }, 300);

    }


    public static final String ACR_1255U_J1 = "ACR1255U-J1";

    /**
     * Indexed by Reader card state after clamping to CARD_UNKNOWN..CARD_SPECIFIC.
     */
    private static final String[] stateStrings = {
            "Unknown", "Absent", "Present", "Swallowed", "Powered", "Negotiable", "Specific"
    };

    /**
     * Indexed by the power action passed to powerCard.
     */
    private static final String[] powerActionStrings = {
            "Power Down", "Cold Reset", "Warm Reset"
    };

    private static final String[] featureStrings = {"FEATURE_UNKNOWN",
            "FEATURE_VERIFY_PIN_START", "FEATURE_VERIFY_PIN_FINISH",
            "FEATURE_MODIFY_PIN_START", "FEATURE_MODIFY_PIN_FINISH",
            "FEATURE_GET_KEY_PRESSED", "FEATURE_VERIFY_PIN_DIRECT",
            "FEATURE_MODIFY_PIN_DIRECT", "FEATURE_MCT_READER_DIRECT",
            "FEATURE_MCT_UNIVERSAL", "FEATURE_IFD_PIN_PROPERTIES",
            "FEATURE_ABORT", "FEATURE_SET_SPE_MESSAGE",
            "FEATURE_VERIFY_PIN_DIRECT_APP_ID",
            "FEATURE_MODIFY_PIN_DIRECT_APP_ID", "FEATURE_WRITE_DISPLAY",
            "FEATURE_GET_KEY", "FEATURE_IFD_DISPLAY_PROPERTIES",
            "FEATURE_GET_TLV_PROPERTIES", "FEATURE_CCID_ESC_COMMAND" };

    private static final String[] propertyStrings = { "Unknown",
            "wLcdLayout", "bEntryValidationCondition",
            "bTimeOut2", "wLcdMaxCharacters", "wLcdMaxLines",
            "bMinPINSize", "bMaxPINSize", "sFirmwareID",
            "bPPDUSupport", "dwMaxAPDUDataSize", "wIdVendor",
            "wIdProduct" };


    /**
     * Inner class, so it calls the service's methods and fields directly.
     */
    public class MyAsyncTask extends AsyncTask<UsbDevice, Void, Void> {

        @Override
        protected Void doInBackground(UsbDevice... usbDevices) {
            Log.d(TAG, "MyAsyncTask doInBackground " + usbDevices);
            // Only the first device is used. A null varargs array skips initialisation entirely.
            if (usbDevices != null) {
                initUSBConnection(usbDevices[0]);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "MyAsyncTask onCancelled");
            super.onCancelled();
            // Cancelling the task clears the shared flags the same way onDestroy does.
            stopAll();
        }
    }
}
