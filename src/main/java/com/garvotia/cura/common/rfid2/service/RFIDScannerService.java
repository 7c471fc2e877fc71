/*
 * Runs a foreground IntentService that finds a Bluetooth LE card reader, connects and
 * authenticates to it, and turns card taps into broadcasts or text carrying the card's ID. A start
 * intent posts a notification and launches MyAsyncTask, which scans for a device whose advertised
 * name contains ACR_1255U_J1; a match stops the scan and opens a GATT connection, and a
 * BluetoothReaderManager then detects the reader type. A detected reader gets its listeners, then
 * notifications are enabled, authentication follows 700 ms later, and the buzzer is turned off and
 * auto polling starts after two more 500 ms waits. Each card-present event sends the read APDU,
 * and the response, minus its END_FIX suffix, is written into an open ResidentBioDataEditDialog or
 * sent out as a broadcast. State is shared through instance fields and static flags on
 * MobiApplication, and stopAll tears down the scan, connection, task and service.
 */
package com.garvotia.cura.common.rfid2.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.acs.bluetooth.Acr1255uj1Reader;
import com.acs.bluetooth.BluetoothReader;
import com.acs.bluetooth.BluetoothReaderGattCallback;
import com.acs.bluetooth.BluetoothReaderManager;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.rfid.RFIDDataUtils;
import com.garvotia.cura.common.rfid.RFIDUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;

import java.util.List;

/**
 * Bluetooth callbacks arrive on binder threads and the delayed steps run on the main looper, so
 * the fields below are read and written from several threads; only scanLeDevice is synchronized.
 */
public class RFIDScannerService extends IntentService {
    public static final String TAG = RFIDScannerService.class.getSimpleName();
    /**
     * True from scanLeDevice(true) until a stop path clears it; both the timeout runnable and
     * scanLeDevice(false) check it, so a scan is stopped at most once per start.
     */
    private boolean mScanning;
    /**
     * Main-looper handler created in initBluetoothConnection; every delayed step (scan timeout,
     * authentication, polling, APDU send, self-stop) is posted here, so it must be set before any
     * of them run.
     */
    private Handler mHandler;
    /**
     * Holds the latest task so a new start intent or stopAll can cancel it.
     */
    MyAsyncTask myAsyncTask;
    Toast tapAgain;

    public static final String ACR_1255U_J1 = "ACR1255U-J1";
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_ACCESS_COARSE_LOCATION = 2;
    // Stops scanning after 20 minutes.
    private static final long SCAN_PERIOD = 1000 * 60 * 20;

    /**
     * Sent as an escape command by startPolling; AUTO_POLLING_STOP differs from it only in the
     * last byte.
     */
    private static final byte[] AUTO_POLLING_START = {
            (byte) 0xE0, (byte) 0x00, (byte) 0x00, (byte) 0x40, (byte) 0x01
    };

    private static final byte[] AUTO_POLLING_STOP = {
            (byte) 0xE0, (byte) 0x00, (byte) 0x00, (byte) 0x40, (byte) 0x00
    };

    /**
     * Tried first by turnOffBuzzer; TURN_OFF_BUZZER_COMMAND_ACR1552U is the fallback when this one
     * cannot be sent.
     */
    public static final byte[] TURN_OFF_BUZZER_COMMAND = { (byte) 0xE0, 0x00, 0x00, 0x21, 0x01, (byte) 0x87 };
    public static final byte[] TURN_ON_BUZZER_COMMAND_ACR1552U = { (byte)0xE0, 0x00, 0x00, 0x21, 0x01 };
    public static final byte[] TURN_OFF_BUZZER_COMMAND_ACR1552U = { (byte)0xE0, 0x00, 0x00, 0x21, 0x01, 0x00 };

    /**
     * Kept as spaced hex text and turned into bytes by RFIDUtils.getEditTextinHexBytes in
     * transmitAPDUcommand.
     */
    private static final String DEFAULT_1255_APDU_COMMAND = "FF CA 00 00 00";
    private static final String DEFAULT_1255_ESCAPE_COMMAND = "E0 00 00 18 00";
    /**
     * Its UTF-8 bytes are hex-encoded and parsed back into the key bytes passed to authenticate in
     * startAuthentication.
     */
    private static final String DEFAULT_1255_MASTER_KEY = "ACR1255U-J1 Auth";


    /**
     * Start and stop both build intents with this action; onHandleIntent ignores intents carrying
     * any other action.
     */
    private static final String ACTION_RFID_SCAN = "com.garvotia.cura.common.rfid2.service.action.ACTION_RFID_SCAN";
    private static final String EXTRA_PARAM1 = "com.garvotia.cura.common.rfid2.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.garvotia.cura.common.rfid2.service.extra.PARAM2";

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Current GATT connection; connectReader closes an old one before replacing it, and the
     * STATE_DISCONNECTED branch closes and clears it.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set only once the manager reports a supported reader; cleared on disconnect, and most reader
     * commands below dereference it without a null check.
     */
    private BluetoothReader mBluetoothReader;
    /**
     * Passed to both connectGatt and detectReader, so the library sees connection and detection
     * events through the same callback object.
     */
    private BluetoothReaderGattCallback mGattCallback;
    private BluetoothReaderManager mBluetoothReaderManager;
    /**
     * Address of the matched scan result, looked up again through the adapter in connectReader.
     */
    private String mDeviceAddress;

    private ProgressDialog mProgressDialog;

    /**
     * Matched against the end of the response string; the trailing space is part of the match, so
     * a string whose last characters differ is returned unchanged by removeEnd.
     */
    private final String END_FIX = "90 00 ";

    //notification
    static final int ONGOING_NOTIFICATION_ID = 111111;
    static final String CHANNEL_DEFAULT_IMPORTANCE = "111111";
    //notification

    public static void startRFIDScanner(Context context) {
        // Explicit intent to this service, so start and stop address the same component.
        Intent intent = new Intent(context, RFIDScannerService.class);
        intent.setAction(ACTION_RFID_SCAN);

        // On O and later a service started this way must call startForeground soon after, which
        // onHandleIntent does before starting the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopRFIDScanner(Context context) {
        Intent intent = new Intent(context, RFIDScannerService.class);
        intent.setAction(ACTION_RFID_SCAN);
        // stopService leads to onDestroy, which tears the reader down only when
        // MobiApplication.isBluetoothON is false.
        context.stopService(intent);
    }

    public RFIDScannerService() {
        // IntentService uses this name for its worker thread.
        super("RFIDScannerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread; once it returns and no other intent is queued,
        // IntentService stops itself, so onDestroy can run while the scan, GATT connection and
        // handler posts carry on.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_RFID_SCAN.equals(action)) {
                // Create the notification and start the foreground service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channel ID identifies the notification channel and the notification shown on the status bar.
                    String notifChannelID = "rfid_scanner_channel_1";
                    // Creating a channel whose ID already exists does not add a second one, so
                    // repeating this on every start intent is allowed.
                    NotificationChannel channel = new NotificationChannel(notifChannelID, "Scanning RFID Device...", NotificationManager.IMPORTANCE_DEFAULT);
                    NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(channel);

                    // Title and text are empty; the notification exists to satisfy the foreground
                    // requirement.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notifChannelID)
                            .setContentTitle("")
                            .setAutoCancel(true)
                            .setContentText("");

                    Notification notification = builder.build();

                    // From Q the three-argument startForeground with a service type is used; on O
                    // to P the two-argument form; below O the service is started without going to
                    // the foreground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // foreground service type 2048
                        startForeground(1, notification, 2048);
                    } else {
                        startForeground(1, notification);
                    }
                }

                // Starts the reader work in a background task, so this method returns without
                // waiting for a scan result.
                handleActionStartRFIDScan();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy isBluetoothON ? " + MobiApplication.isBluetoothON);
        super.onDestroy();
        // When the app flag says Bluetooth is on, destruction leaves the scan and connection
        // running; otherwise stopAll clears them.
        if (!MobiApplication.isBluetoothON) {
            stopAll();
        }
    }

    /**
     * Runs initBluetoothConnection off the main thread; that call only starts a scan and returns,
     * and all later progress comes from Bluetooth callbacks and mHandler posts.
     */
    public class MyAsyncTask extends AsyncTask<Object, Void, Void>{

        @Override
        protected Void doInBackground(Object... params) {
            Log.d(TAG, "MyAsyncTask doInBackground");

            // Set before the connection starts so other parts of the app see the scanner as
            // running even while the scan is still searching; stopAll resets it.
            MobiApplication.isBluetoothScannerRunning = true;
            initBluetoothConnection();

            return null;
        }

        @Override
        protected void onCancelled() {
            // onCancelled runs on the main thread after cancel(true), and its stopAll also cancels
            // myAsyncTask again, which has no further effect on an already-cancelled task.
            Log.d(TAG, "MyAsyncTask onCancelled");

            super.onCancelled();
            stopAll();
        }
    }

    /**
     * Starts the Bluetooth reader connection in a background task, cancelling any previous one.
     */
    private void handleActionStartRFIDScan() {
        Log.d(TAG, "handleActionStartRFIDScan...");
        // Cancelling the previous task triggers its onCancelled, which runs stopAll on that task's
        // behalf before the new task starts scanning.
        if(myAsyncTask != null){
            myAsyncTask.cancel(true);
        }
        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute();
    }

    void initBluetoothConnection() {
        // Without BLE support, or without an adapter below, the method returns early, so mHandler
        // stays unset and no scan starts.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.d(TAG, getString(R.string.ble_not_support));
            return;
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Log.d(TAG, getString(R.string.ble_not_support));
            return;
        }

        // Bound to the main looper rather than the worker thread, because the IntentService worker
        // and the AsyncTask thread both finish long before the delayed steps need to run.
        mHandler = new Handler(Looper.getMainLooper());

        startScanBluetoothReader();
    }

    /**
     * True only if an adapter was obtained, reports enabled and is in STATE_ON; false before
     * initBluetoothConnection has run.
     */
    public boolean isBluetoothON() {
        if (null != mBluetoothAdapter
                && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            return true;
        } else {
            return false;
        }
    }

    void startScanBluetoothReader() {
        if (null == mBluetoothAdapter) {
            return;
        }

        // The enabled state is queried but scanning is attempted regardless
        mBluetoothAdapter.isEnabled();

        // Starts the scan with its timeout; a device match later arrives through callBackHigherAPI
        // or mLeScanCallback depending on API level.
        scanLeDevice(true);
    }

    /**
     * Scan callback for Lollipop and later; a device name containing ACR_1255U_J1 anywhere, not
     * only at the start, counts as a match.
     */
    ScanCallback callBackHigherAPI = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if ((result != null)
                    && (result.getDevice() != null)
                    && (!Strings.isEmptyOrWhitespace(result.getDevice().getName()))
                    && result.getDevice().getName().contains(ACR_1255U_J1)) {
                // The scan is stopped before connecting; each call to initConnectionToReader
                // replaces the GATT callback, manager and device address.
                scanLeDevice(false);
                Log.d(TAG, "onLeScan reader device found");
                broadcastACSReaderFound();
                initConnectionToReader(result.getDevice());
            }
            else {
                // Each result that is not a match, including unnamed devices, sends a searching
                // broadcast and clears the connected flag, so these fire many times during a scan.
                broadcastSearchingForACSReader();
                MobiApplication.isBluetoothDeviceConnected = false;
                Log.d(TAG, "onLeScan searching device...");
            }
        }

        // Batch results and scan failures are not handled; only onScanResult drives the
        // connection.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    };

    /**
     * Pre-Lollipop scan callback with the same match rule as callBackHigherAPI; here the device is
     * dereferenced without a null check.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            if ((!Strings.isEmptyOrWhitespace(device.getName())) && (device.getName().contains(ACR_1255U_J1))) {
                scanLeDevice(false);
                Log.d(TAG, "onLeScan reader device found");
                broadcastACSReaderFound();
                initConnectionToReader(device);
            }
            else {
                broadcastSearchingForACSReader();
                MobiApplication.isBluetoothDeviceConnected = false;
                Log.d(TAG, "onLeScan searching device...");
            }
        }
    };

    /**
     * Synchronized because it is called from scan callbacks on binder threads, from the worker
     * task and from stopAll.
     */
    private synchronized void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanning) {
                        mScanning = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            stopHigherApiScan();
                        else
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);

                        Log.d(TAG, "onLeScan searching device... stopped!");
                    }
                }
            }, SCAN_PERIOD);

            // mScanning is set before the scan call so a result arriving at once sees it true and
            // scanLeDevice(false) actually stops the scan.
            mScanning = true;
            // Below Lollipop the adapter's own LE scan is used; from Lollipop the
            // BluetoothLeScanner is used, and when getBluetoothLeScanner returns null, as it does
            // while Bluetooth is off, nothing starts and no start broadcast is sent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                broadcastBluetoothStartScan();
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
                broadcastBluetoothStartScan();
                mBluetoothAdapter.getBluetoothLeScanner().startScan(callBackHigherAPI);
            }
        } else {
            // The connected flag is cleared here only on the pre-Lollipop path; stopping on later
            // APIs leaves it as it was.
            if (mScanning) {
                mScanning = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    stopHigherApiScan();
                else {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    MobiApplication.isBluetoothDeviceConnected = false;
                }
            }
        }
    }

    /**
     * Looks the scanner up again because it can be null once Bluetooth is turned off, and stopScan
     * must be given the same callback passed to startScan.
     */
    private void stopHigherApiScan() {
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(callBackHigherAPI);
        }
    }

    /**
     * Schedules a full shutdown SCAN_PERIOD after polling starts, so a reader that became ready at
     * a given time is torn down 20 minutes later whether or not cards are still being tapped.
     */
    void checkSelfStopAsyncTask()
    {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAll();
            }
        }, SCAN_PERIOD);
    }

    /**
     * Order: stop the scan, ask the GATT to disconnect, cancel the task, stop the service, then
     * reset the shared flags.
     */
    void stopAll() {
        if (mBluetoothAdapter != null) {
            // Needs the adapter because both stop paths in scanLeDevice dereference it.
            scanLeDevice(false);
        }

        disconnectReader();

        if (myAsyncTask != null) {
            myAsyncTask.cancel(true);
        }

        stopSelf();
        MobiApplication.isBluetoothScannerRunning = false;
        // Clears the battery text that the battery-change listener fills in.
        MobiApplication.RFIDBatteryLevel = "";
    }

    /**
     * The GATT callback and the reader manager must exist before connectReader runs, since
     * connectGatt is given mGattCallback and the connected branch calls
     * mBluetoothReaderManager.detectReader.
     */
    void initConnectionToReader(BluetoothDevice device) {
        mGattCallback = new BluetoothReaderGattCallback();
        mGattCallback.setOnConnectionStateChangeListener(
                new BluetoothReaderGattCallback.OnConnectionStateChangeListener() {
                    @Override
                    public void onConnectionStateChange(final BluetoothGatt gatt,
                                                        final int state,
                                                        final int newState) {
                        // The first argument is the GATT status; only a successful status moves
                        // the connection forward, any other status is only logged.
                        if (state == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                broadcastBluetoothConnectedToReader();
                                MobiApplication.isBluetoothDeviceConnected = true;
                                if (mBluetoothReaderManager != null) {
                                    broadcastDetectingReader();
                                    // Detection is asynchronous; its outcome arrives in the
                                    // OnReaderDetectionListener set below.
                                    mBluetoothReaderManager.detectReader(gatt, mGattCallback);
                                }
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                MobiApplication.isBluetoothDeviceConnected = false;
                                // On a clean disconnect the reader and GATT are dropped; because
                                // connectGatt used autoConnect, the connection is not retried here
                                // once the GATT is closed.
                                mBluetoothReader = null;
                                if (mBluetoothGatt != null) {
                                    mBluetoothGatt.close();
                                    mBluetoothGatt = null;
                                }
                            }
                        } else {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                Log.d(TAG, "Connection fail !");
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                Log.d(TAG, "Disconnect fail !");
                            }
                        }
                    }
                });

        // Notified when the manager detects a suitable Bluetooth reader.
        mBluetoothReaderManager = new BluetoothReaderManager();
        // Only a reader of type Acr1255uj1Reader is kept; any other detected type stops the whole
        // service through stopAll.
        mBluetoothReaderManager.setOnReaderDetectionListener(new BluetoothReaderManager.OnReaderDetectionListener() {
            @Override
            public void onReaderDetection(final BluetoothReader bluetoothReader) {
                if (bluetoothReader instanceof Acr1255uj1Reader) {
                    Log.v(TAG, "On Acr1255uj1Reader Detected.");
                    broadcastAcr1255uj1ReaderDetected();
                    MobiApplication.isBluetoothDeviceConnected = true;
                    mBluetoothReader = bluetoothReader;

                    // Listeners are attached before activateReader so the authentication and
                    // notification results it triggers have somewhere to go.
                    setListener(bluetoothReader);
                    activateReader(bluetoothReader);
                } else {
                    Log.d(TAG, "The device is not supported!");
                    Log.v(TAG, "Disconnect reader!!!");
                    MobiApplication.isBluetoothDeviceConnected = false;
                    stopAll();
                }
            }
        });

        mDeviceAddress = device.getAddress();
        // The boolean result of connectReader is not used; the connection outcome arrives through
        // the state-change listener.
        connectReader();
    }


    /**
     * Connect to the GATT server hosted on the Bluetooth LE device.
     *
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    private boolean connectReader() {
        // Looks up the BluetoothManager and adapter afresh instead of using mBluetoothAdapter, and
        // returns false if either is missing.
        boolean result = false;

        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            Log.d(TAG, "Unable to initialize BluetoothManager.");
            Log.d(TAG, "BluetoothReader.STATE_DISCONNECTED");

            return false;
        } else {
            // Get a new reference to BluetoothAdapter from BluetoothManager.
            final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter == null) {
                Log.d(TAG, "Unable to obtain a BluetoothAdapter.");
                Log.d(TAG, "BluetoothReader.STATE_DISCONNECTED");

                return false;
            } else {
                // An existing GATT is disconnected and closed first, so only one connection object
                // is held at a time.
                if (mBluetoothGatt != null) {
                    Log.i(TAG, "Clear old GATT connection");
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mDeviceAddress);

                if (device == null) {
                    Log.w(TAG, "Device not found. Unable to connect.");

                    return false;
                } else {
                    // Connect with autoConnect enabled.
                    Log.d(TAG, "BluetoothReader.STATE_CONNECTING");
                    broadcastStartBluetoothConnectingToReader();
                    // autoConnect is true, so the system completes the connection whenever the
                    // device becomes available instead of failing after a direct attempt.
                    mBluetoothGatt = device.connectGatt(this.getBaseContext(), true, mGattCallback);

                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only requests a disconnect; the GATT is closed later in the STATE_DISCONNECTED branch of the
     * state-change listener, or by the next connectReader.
     */
    private void disconnectReader() {
        if (mBluetoothGatt == null) {
            Log.d(TAG, "BluetoothReader.STATE_DISCONNECTED");
            return;
        }

        Log.d(TAG, "BluetoothReader.STATE_DISCONNECTING");
        mBluetoothGatt.disconnect();
    }

    /**
     * Registers every listener on the mBluetoothReader field, not on the parameter;
     * onReaderDetection sets that field just before calling this, so both refer to the same
     * reader.
     */
    private void setListener(final BluetoothReader bluetoothReader) {
        if (mBluetoothReader instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) mBluetoothReader).setOnBatteryLevelChangeListener(
                    new Acr1255uj1Reader.OnBatteryLevelChangeListener() {
                        @Override
                        public void onBatteryLevelChange(final BluetoothReader bluetoothReader,
                                                         final int batteryLevel) {
                            MobiApplication.isBluetoothDeviceConnected = true;
                            // The battery string stored on MobiApplication is what stopAll resets
                            // to empty.
                            MobiApplication.RFIDBatteryLevel = RFIDDataUtils.getBatteryLevelString(batteryLevel);
                            Log.i(TAG, "mBatteryLevelListener data: " + RFIDDataUtils.getBatteryLevelString(batteryLevel));
                        }
                    });
        }

        mBluetoothReader.setOnCardStatusChangeListener(
                new BluetoothReader.OnCardStatusChangeListener() {
                    @Override
                    public void onCardStatusChange(final BluetoothReader bluetoothReader,
                                                   final int sta) {
                        Log.i(TAG, "mCardStatusListener sta: " + RFIDDataUtils.getCardStatusString(sta));
                        MobiApplication.isBluetoothDeviceConnected = true;
                        // A present card triggers a short vibration and a broadcast, and the read
                        // APDU is sent 500 ms later on the main looper.
                        if (sta == BluetoothReader.CARD_STATUS_PRESENT) {
                            CommonUtils.vibrate(5);
                            broadcastCardStatusPresent();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    transmitAPDUcommand();
                                }
                            }, 500); // napping 1/2 second

                        } else if (sta == BluetoothReader.CARD_STATUS_ABSENT) {
                            broadcastCardStatusAbsent();
                        }
                        else if (sta == BluetoothReader.CARD_STATUS_POWER_SAVING_MODE)
                            broadcastCardStatusPowerSavingMode();
                        else if (sta == BluetoothReader.CARD_STATUS_UNKNOWN)
                            broadcastCardStatusUnknown();
                        else if (sta == BluetoothReader.CARD_STATUS_POWERED)
                            broadcastCardStatusPowered();
                    }
                }
                );

        // After successful authentication two 500 ms steps follow: first the buzzer is turned off
        // and the device vibrates, then polling starts, so polling begins about one second after
        // authentication; a failed authentication is only logged and stops the setup there.
        mBluetoothReader.setOnAuthenticationCompleteListener(
                new BluetoothReader.OnAuthenticationCompleteListener() {
                    @Override
                    public void onAuthenticationComplete(final BluetoothReader bluetoothReader,
                                                         final int errorCode) {
                        if (errorCode == BluetoothReader.ERROR_SUCCESS) {
                            Log.d(TAG, "Authentication Success!");
                            broadcastAuthenticatingSuccess();
                            MobiApplication.isBluetoothDeviceConnected = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    turnOffBuzzer();
                                    // Wait for 0.5s
                                    CommonUtils.vibrate(1);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startPolling();
                                        }
                                    }, 500); // napping 1/2 second
                                }
                            }, 500); // napping 1/2 second
                        } else {
                            Log.d(TAG, "Authentication Failed!");
                        }
                    }
                });

        // The ATR is only logged, as hex on success or as an error string when it is null.
        mBluetoothReader.setOnAtrAvailableListener(
                new BluetoothReader.OnAtrAvailableListener() {
                    @Override
                    public void onAtrAvailable(final BluetoothReader bluetoothReader,
                                               final byte[] atr,
                                               final int errorCode) {
                        if (atr == null) {
                            Log.d(TAG, "onAtrAvailable fail " + RFIDDataUtils.getErrorString(errorCode));
                        } else {
                            Log.d(TAG, "onAtrAvailable success " + RFIDUtils.toHexString(atr));
                        }
                    }
                });

        mBluetoothReader.setOnCardPowerOffCompleteListener(
                new BluetoothReader.OnCardPowerOffCompleteListener() {
                    @Override
                    public void onCardPowerOffComplete(final BluetoothReader bluetoothReader,
                                                       final int result) {
                    }
                });

        // Handles the response to the read APDU sent on card presence; this is where a card's ID
        // leaves the service.
        mBluetoothReader.setOnResponseApduAvailableListener(
                new BluetoothReader.OnResponseApduAvailableListener() {
                    @Override
                    public void onResponseApduAvailable(final BluetoothReader bluetoothReader,
                                                        final byte[] apdu,
                                                        final int errorCode) {
                        Log.d(TAG, "onResponseApduAvailable : " + RFIDDataUtils.getResponseString(apdu, errorCode));
                        if (apdu == null || errorCode != BluetoothReader.ERROR_SUCCESS) {
                            Log.d(TAG, "onResponseApduAvailable : " + apdu + " failed");
                        } else {
                            String rfid = RFIDDataUtils.getResponseString(apdu, errorCode);
                            // The response string minus its END_FIX suffix, for example "12 34 90
                            // 00 " becomes "12 34 ".
                            final String finalRfid = removeEnd(rfid);
                            Log.d(TAG, "onResponseApduAvailable removed END : " + finalRfid);

                            // This exact string, trailing space included, is treated as a failed
                            // read and only triggers broadcastCardStatusReadFail.
                            if ("63 00 ".equals(finalRfid)) {
                                //you did not scan enough
                                Log.d(TAG, "try again");
                                broadcastCardStatusReadFail();
                            } else
                                {
                                    // Stays true when no ResidentBioDataEditDialog was found,
                                    // meaning the ID must still be broadcast; false means the
                                    // dialog received it directly.
                                    boolean foundDialog = true;
                                    // With an app activity in front, the dialog is searched only
                                    // when canNaviateToNighCheck is set and the current activity
                                    // is a FragmentActivity; otherwise the ID is broadcast.
                                    if (MobiApplication.isActivityActive) {
                                        //look for residenbiodata
                                        if (MobiApplication.canNaviateToNighCheck) {
                                            if (MobiApplication.currentActivity instanceof FragmentActivity) {
                                                final FragmentActivity currentActivity = (FragmentActivity) MobiApplication.currentActivity;
                                                List<Fragment> fragmentList = currentActivity.getSupportFragmentManager().getFragments();
                                                // The first ResidentBioDataEditDialog among the
                                                // activity's fragments gets the ID, and the loop
                                                // stops there.
                                                for (Fragment f : fragmentList) {
                                                    if (f instanceof ResidentBioDataEditDialog) {
                                                        foundDialog = false;
                                                        // The reader callback is not on the UI thread, so
                                                        // the dialog's rfid field is updated through
                                                        // runOnUiThread.
                                                        currentActivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ((ResidentBioDataEditDialog) f).rfid.setText(finalRfid);
                                                                ((ResidentBioDataEditDialog) f).rfid.invalidate();
                                                            }
                                                        });
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (foundDialog) {
                                            broadcastRFID(finalRfid);
                                        }
                                    } else {
                                        // With no activity active, HomeActivity is opened with its
                                        // resident list type set to "ACT", and the ID is broadcast
                                        // 2 seconds later to give the new activity time to start.
                                        HomeActivity.ResidentListType = "ACT";
                                        Intent intent = new Intent(RFIDScannerService.this.getBaseContext(), HomeActivity.class);
                                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity
                                        // from a service context; CLEAR_TOP reuses an existing
                                        // HomeActivity instead of stacking another.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        RFIDScannerService.this.startActivity(intent);

                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                broadcastRFID(finalRfid);
                                            }
                                        }, 2000); // napping 2 seconds
                                    }
                                }
                        }
                    }
                });

        // Escape responses, such as the replies to the polling and buzzer commands, are only
        // logged.
        mBluetoothReader.setOnEscapeResponseAvailableListener(
                new BluetoothReader.OnEscapeResponseAvailableListener() {
                    @Override
                    public void onEscapeResponseAvailable(final BluetoothReader bluetoothReader,
                                                          final byte[] response,
                                                          final int errorCode) {
                        Log.d(TAG, "onEscapeResponseAvailable" + RFIDDataUtils.getResponseString(response, errorCode));
                    }
                });

        mBluetoothReader.setOnDeviceInfoAvailableListener(
                new BluetoothReader.OnDeviceInfoAvailableListener() {
                    @Override
                    public void onDeviceInfoAvailable(final BluetoothReader bluetoothReader,
                                                      final int infoId,
                                                      final Object o,
                                                      final int status) {
                    }
                });

        // The one-time battery reading is only logged; MobiApplication.RFIDBatteryLevel is updated
        // by the change listener above.
        if (mBluetoothReader instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) mBluetoothReader).setOnBatteryLevelAvailableListener(
                    new Acr1255uj1Reader.OnBatteryLevelAvailableListener() {
                        @Override
                        public void onBatteryLevelAvailable(final BluetoothReader bluetoothReader,
                                                            final int batteryLevel,
                                                            final int status) {
                            Log.i(TAG, "mBatteryLevelListener data: " + RFIDDataUtils.getBatteryLevelString(batteryLevel));
                        }
                    });
        }

        mBluetoothReader.setOnCardStatusAvailableListener(
                new BluetoothReader.OnCardStatusAvailableListener() {
                    @Override
                    public void onCardStatusAvailable(final BluetoothReader bluetoothReader,
                                                      final int sta,
                                                      final int errorCode) {
                    }
                });

        // The outcome of enableNotification in activateReader sets the connected flag;
        // authentication is scheduled independently, 700 ms after the request.
        mBluetoothReader.setOnEnableNotificationCompleteListener(
                new BluetoothReader.OnEnableNotificationCompleteListener() {
                    @Override
                    public void onEnableNotificationComplete(final BluetoothReader bluetoothReader,
                                                             final int result) {
                        if (result != BluetoothGatt.GATT_SUCCESS) {
                            Log.d(TAG, "The device is unable to set notification!");
                            MobiApplication.isBluetoothDeviceConnected = false;
                        } else {
                            Log.d(TAG, "The device is ready, tap the RFID now");
                            MobiApplication.isBluetoothDeviceConnected = true;
                        }
                    }
                });
    }

    /**
     * Removes a trailing END_FIX only. On an exception the input is
     * returned unchanged.
     */
    private String removeEnd(String rfid) {
        // Strips one trailing END_FIX, for example "AA BB 90 00 " becomes "AA BB ", while "AA BB
        // 90 00" without the final space is returned as is; a null input throws inside the try and
        // comes back as null.
        try
        {
            if (rfid.endsWith(END_FIX)) {
                return rfid.substring(0, rfid.length() - END_FIX.length());
            }
            return rfid;
        }
        catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
        return rfid;
    }

    /**
     * Only an Acr1255uj1Reader is activated, which is the only type onReaderDetection passes in;
     * authentication is posted 700 ms after the notification request.
     */
    private void activateReader(BluetoothReader bluetoothReader) {
        if (bluetoothReader == null) {
            return;
        }

        if (mBluetoothReader instanceof Acr1255uj1Reader) {
            // Enable notification
            mBluetoothReader.enableNotification(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAuthentication();
                }
            }, 700); // napping 0.7 second
        }
    }

    /**
     * Builds the key as hex text in an EditText and parses it back with
     * RFIDUtils.getEditTextinHexBytes; if creating the EditText throws, null is passed to that
     * parser.
     */
    void startAuthentication() {
        // Input the master key
        EditText editText = null;
        try {
            editText = new EditText(getBaseContext());
            byte[] masterKeyBytes = DEFAULT_1255_MASTER_KEY.getBytes("UTF-8");
            editText.setText(RFIDUtils.toHexString(masterKeyBytes));
        } catch (Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }

        byte[] hexBytes = RFIDUtils.getEditTextinHexBytes(editText);

        // An empty or null byte array is logged as a format error and authentication is not
        // attempted.
        if ((hexBytes != null) && (hexBytes.length > 0)) {
            broadcastAuthenticatingReader();
            // A false return means the request could not be sent; a sent request reports its
            // result to OnAuthenticationCompleteListener.
            if (!mBluetoothReader.authenticate(hexBytes))
            {
                Log.d(TAG, "startAuthentication card_reader_not_ready");
            } else {
                Log.d(TAG, "Authenticating...");
            }
        } else {
            Log.d(TAG, "Character format error!");
        }
    }

    /**
     * Requires mBluetoothReader to be set; the self-stop timer is scheduled only when the polling
     * command was actually sent.
     */
    void startPolling() {
        if (!mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_START)) {
            Log.d(TAG, "startPolling card_reader_not_ready");
        } else {
            broadcastNFCReaderReady();

            // auto stop the polling, even if did not stop manually when process killed
            checkSelfStopAsyncTask();
        }
    }

    /**
     * Sends AUTO_POLLING_STOP; a false return means the command could not be sent, and any reply
     * is logged by the escape-response listener.
     */
    void stopPolling() {
        if (!mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_STOP)) {
            Log.d(TAG, "stopPolling card_reader_not_ready");
        }
    }

    /**
     * Card power on and off only log when the command cannot be sent; their completion callbacks
     * do nothing further.
     */
    void powerOnCard() {
        Log.d(TAG, "powerOnCard");
        if (!mBluetoothReader.powerOnCard()) {
            Log.d(TAG, "powerOnCard card_reader_not_ready");
        }
    }

    void powerOffCard() {
        if (!mBluetoothReader.powerOffCard()) {
            Log.d(TAG, "powerOffCard card_reader_not_ready");
        }
    }

    /**
     * Sends DEFAULT_1255_APDU_COMMAND parsed to bytes; the reply arrives in
     * OnResponseApduAvailableListener, and a null reader only logs and returns.
     */
    void transmitAPDUcommand() {
        Log.d(TAG, "transmitAPDUcommand");
        if (mBluetoothReader == null) {
            Log.d(TAG, "transmitAPDUcommand card_reader_not_ready");
            return;
        }

        EditText editText = null;

        try {
            editText = new EditText(getBaseContext());
            editText.setText(DEFAULT_1255_APDU_COMMAND);
        } catch (Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }

        byte[] hexBytes = RFIDUtils.getEditTextinHexBytes(editText);

        if ((hexBytes != null) && (hexBytes.length > 0)) {
            if (!mBluetoothReader.transmitApdu(hexBytes)) {
                Log.d(TAG, "transmitAPDUcommand card_reader_not_ready");
            }
        } else {
            Log.d(TAG, "transmitAPDUcommand Character format error!");
        }
    }

    /**
     * Tries TURN_OFF_BUZZER_COMMAND first and falls back to TURN_OFF_BUZZER_COMMAND_ACR1552U only
     * when the first cannot be sent; a reader reply to either is logged by the escape-response
     * listener.
     */
    void turnOffBuzzer() {
        EditText editText = null;
        try {
            editText = new EditText(getBaseContext());
            editText.setText("E0 00 00 21 01 87");
        } catch (Exception ex){
            Log.d(TAG, ex.getMessage(), ex);
        }

        RFIDUtils.getEditTextinHexBytes(editText);

        if (!mBluetoothReader.transmitEscapeCommand(TURN_OFF_BUZZER_COMMAND)) {
            if (!mBluetoothReader.transmitEscapeCommand(TURN_OFF_BUZZER_COMMAND_ACR1552U)) {
                Log.d(TAG, "turnOffBuzzer failed ");
            }
        }
        else {
            Log.d(TAG, "turnOffBuzzer success! ");
        }
    }

    void broadcastBluetoothStartScan() {
        // Each status broadcast uses the same action string with one boolean extra naming the
        // step, limited to this app's package, so receivers tell the steps apart by extra key.
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_BLUETOOTH_START_SCAN", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }


    void broadcastSearchingForACSReader() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_BLUETOOTH_READER_SEARCHING", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastACSReaderFound() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_BLUETOOTH_READER_FOUND", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastStartBluetoothConnectingToReader() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_START_BLUETOOTH_CONNECTING", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastBluetoothConnectedToReader() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_BLUETOOTH_CONNECTED", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastDetectingReader() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_DETECTING_READER", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastAcr1255uj1ReaderDetected() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS1255UJ1_READER_DETECTED", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastAuthenticatingReader() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_AUTHENTICATING_READER", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastAuthenticatingSuccess() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_AUTHENTICATING_SUCCESS", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastNFCReaderReady() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_NFC_READER_READY", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    //region CardStatus
    void broadcastCardStatusPresent() {
        // Sent 500 ms before the read APDU goes out, so receivers learn of the card before any ID
        // arrives.
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_CARD_STATUS_PRESENT", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);

    }
    void broadcastCardStatusAbsent() {
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_CARD_STATUS_ABSENT", true);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    void broadcastCardStatusPowerSavingMode() {
    }

    void broadcastCardStatusUnknown() {
    }

    void broadcastCardStatusPowered() {
    }

    void broadcastCardStatusReadFail() {
    }
    //endregion

    void broadcastRFID(String rfid) {
        // Unlike the status broadcasts, this extra carries the card's ID string rather than a
        // boolean.
        Intent broadcastIntent = new Intent("ACTION_ACS_BLUETOOTH_READER_STATUS");
        broadcastIntent.putExtra("PARAM_ACS_CARD_STATUS_RFID", rfid);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }
    void setRFIDOnBioScreen(String rfid) {
    }
}
