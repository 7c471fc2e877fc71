/*
 * Runs a Bluetooth LE flow that finds a card reader, connects to it, authenticates it, and returns
 * the first card response to an open ResidentBioDataEditDialog. onResume starts an LE scan, and
 * onLeScan stops the scan once a device name contains ACR_1255U_J1 and passes that device to
 * initConnectionToReader, which builds the GATT callback and reader manager before calling
 * connectReader. When the manager detects an Acr1255uj1Reader, setListener registers the reader
 * callbacks, and activateReader enables notifications and authenticates 700 ms later; success
 * switches to the scanRFID panel and starts auto-polling. A card-present event sends the APDU
 * after 500 ms, and a successful response other than "63 00 " powers the card off, stops polling,
 * disconnects and hands the text back as the "rfid" extra. mBluetoothReader, mBluetoothGatt and
 * mHandler are shared by all these callbacks, and onPause stops scanning and disconnects.
 */
package com.garvotia.cura.common.rfid2;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.acs.bluetooth.Acr1255uj1Reader;
import com.acs.bluetooth.Acr1255uj1Reader.OnBatteryLevelAvailableListener;
import com.acs.bluetooth.Acr1255uj1Reader.OnBatteryLevelChangeListener;
import com.acs.bluetooth.BluetoothReader;
import com.acs.bluetooth.BluetoothReader.OnAtrAvailableListener;
import com.acs.bluetooth.BluetoothReader.OnAuthenticationCompleteListener;
import com.acs.bluetooth.BluetoothReader.OnCardPowerOffCompleteListener;
import com.acs.bluetooth.BluetoothReader.OnCardStatusAvailableListener;
import com.acs.bluetooth.BluetoothReader.OnCardStatusChangeListener;
import com.acs.bluetooth.BluetoothReader.OnDeviceInfoAvailableListener;
import com.acs.bluetooth.BluetoothReader.OnEnableNotificationCompleteListener;
import com.acs.bluetooth.BluetoothReader.OnEscapeResponseAvailableListener;
import com.acs.bluetooth.BluetoothReader.OnResponseApduAvailableListener;
import com.acs.bluetooth.BluetoothReaderGattCallback;
import com.acs.bluetooth.BluetoothReaderGattCallback.OnConnectionStateChangeListener;
import com.acs.bluetooth.BluetoothReaderManager;
import com.acs.bluetooth.BluetoothReaderManager.OnReaderDetectionListener;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.rfid.RFIDDataUtils;
import com.garvotia.cura.common.rfid.RFIDUtils;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.details.ResidentBioDataEditDialog;

/**
 * Dialog with two panels used as steps: connectBluetooth while scanning and connecting, and
 * scanRFID once the reader is authenticated and polling for a card.
 */
@Deprecated
public class RFIDReaderDialog extends DialogFragment {

    public final static String TAG = "RFIDReaderDialog";
    /**
     * Request code passed straight to ResidentBioDataEditDialog.onActivityResult together with the
     * read value; it shares the value 1 with REQUEST_ENABLE_BT, but the two go to different calls.
     */
    public static final int ON_READ_RFID = 1;
    /**
     * Request code given to requestPermissions in onResume when coarse location is not granted.
     */
    private static final int REQUEST_ACCESS_COARSE_LOCATION = 2;
    /**
     * Request code for the system enable-Bluetooth activity launched from onResume when the
     * adapter is off.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /* Constant value */
    private static final long SCAN_PERIOD = 30000;
    /**
     * Sent unchanged through transmitEscapeCommand by startPolling after authentication succeeds;
     * the companion array on the next line is sent by stopPolling once a card response has been
     * accepted.
     */
    private static final byte[] AUTO_POLLING_START = {(byte) 0xE0, 0x00, 0x00, 0x40, 0x01};
    private static final byte[] AUTO_POLLING_STOP = {(byte) 0xE0, 0x00, 0x00, 0x40, 0x00};

    /**
     * startAuthentication turns this text into UTF-8 bytes, renders them as hex text and parses
     * that back into the key; its 16 ASCII characters give 16 key bytes, or 32 hex digits in
     * between.
     */
    private static final String DEFAULT_1255_MASTER_KEY = "ACR1255U-J1 Auth";
    /**
     * transmitAPDUcommand places this space-separated hex text in an EditText and converts it to
     * bytes; its five tokens become a five-byte command.
     */
    private static final String DEFAULT_1255_APDU_COMMAND = "FF CA 00 00 00";        // Get UID command
    private static final String DEFAULT_1255_ESCAPE_COMMAND = "E0 00 00 18 00";    // Get Firmware Version

    /**
     * Substring that onLeScan looks for in each advertised device name; a name only has to contain
     * it, not equal it.
     */
    public static final String ACR_1255U_J1 = "ACR1255U-J1";

    /**
     * Both panels are looked up in generateCustomLayout; showBlueToothLayout and
     * showScanRFIDLayout always show exactly one of them.
     */
    LinearLayout connectBluetooth;
    LinearLayout scanRFID;

    /* Variable */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the first stop; both the timed stop and scanLeDevice(false)
     * check it, so a scan that is already stopped is not stopped again.
     */
    private boolean mScanning;
    /**
     * Created in initBluetoothConnection during onCreateView, so it posts to the main thread; the
     * scan timeout and the 500 ms and 700 ms delays all run through it.
     */
    private Handler mHandler;

    /* Bluetooth API */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Recreated for each matched device and handed both to connectGatt and to detectReader, so
     * connection events and reader detection share one callback object.
     */
    private BluetoothReaderGattCallback mGattCallback;
    /**
     * Turns a connected GATT into a BluetoothReader through detectReader; the result arrives in
     * the OnReaderDetectionListener set in initConnectionToReader.
     */
    private BluetoothReaderManager mBluetoothReaderManager;

    /* Variable */
    private String mDeviceAddress;
    private ProgressDialog mProgressDialog;

    /**
     * Set only when an Acr1255uj1Reader is detected and cleared when the GATT reports a successful
     * disconnect; every reader command in this class goes through it.
     */
    private BluetoothReader mBluetoothReader;
    /**
     * The same callback instance is passed to startLeScan and stopLeScan, so a stop call matches
     * the running scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results are handled on the UI thread, the thread that also runs onResume and
            // onPause, which start and stop scans.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Reading the device name needs BLUETOOTH_CONNECT on newer platform levels, so
                    // without it every result is dropped and the scan lasts until its timeout.
                    if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) !=
                            PackageManager.PERMISSION_GRANTED ) {
                        return;
                    }
                    // A null or blank name is skipped; the scan is stopped before connecting so
                    // later results cannot start a second connection to another matching device.
                    if (!Strings.isEmptyOrWhitespace(device.getName()) && device.getName().contains(ACR_1255U_J1)) {
                        scanLeDevice(false);
                        Log.d(TAG, "onLeScan reader device found");
                        initConnectionToReader(device);
                    } else {
                        Log.d(TAG, "onLeScan searching device...");
                    }
                }

            });
        }
    };

    /**
     * Returns a new dialog without arguments; all setup happens in onCreateView and onResume.
     */
    public static RFIDReaderDialog getInstance() {
        return new RFIDReaderDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // generateCustomLayout also starts the Bluetooth setup, so the adapter and handler are
        // ready before onResume runs.
        View view = generateCustomLayout(inflater);
        return view;
    }

    View generateCustomLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.rfid_reader_dialog, null);

        connectBluetooth = v.findViewById(R.id.connectBluetooth);
        scanRFID = v.findViewById(R.id.scanRFID);
        bindCustomLayout(connectBluetooth, scanRFID);
        return v;
    }

    /**
     * Each panel holds a button with id cancel_button; looking it up inside each panel gives both
     * buttons a listener, and both dismiss the dialog.
     */
    void bindCustomLayout(LinearLayout connectBluetooth, LinearLayout scanRFID){
        connectBluetooth.setVisibility(View.VISIBLE);

        AppCompatButton cancel_button = connectBluetooth.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cancel_button = scanRFID.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Runs during onCreateView, which comes before onResume, so mHandler and mBluetoothAdapter
        // are already set when scanning starts.
        initBluetoothConnection();
    }

    void initBluetoothConnection(){
        // A device without LE support gets a toast and a dismiss request.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getContext(), R.string.ble_not_support, Toast.LENGTH_SHORT).show();
            dismiss();
        }

        mHandler = new Handler();

        BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter is also checked in onResume, which then skips scanning, and in onPause.
        if (mBluetoothAdapter == null) {
            Toast.makeText(getContext(), R.string.ble_not_support, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() " + mBluetoothAdapter);
        if(mBluetoothAdapter == null)
            return;
        // If the adapter is off, the user is asked to turn it on; otherwise coarse location is
        // requested if it is missing, because older platform levels need it for LE scan results.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_ACCESS_COARSE_LOCATION);
            }
        }

        // Reached in every branch, including while the enable request or the permission request is
        // still pending.
        scanLeDevice(true);

    }

    @Override
    public void onPause() {
        super.onPause();

        // mBluetoothAdapter may be null when initBluetoothConnection found no adapter.
        if (mBluetoothAdapter != null) {
            scanLeDevice(false);
        }

        // The reader connection only lives while the dialog is in the foreground; the next
        // onResume starts a fresh scan.
        disconnectReader();
    }

    void showBlueToothLayout(){
        connectBluetooth.setVisibility(View.VISIBLE);
        scanRFID.setVisibility(View.GONE);
    }

    void showScanRFIDLayout(){
        connectBluetooth.setVisibility(View.GONE);
        scanRFID.setVisibility(View.VISIBLE);
    }

    /**
     * Enabling shows the connect panel, posts a stop after SCAN_PERIOD (30000 ms, 30 s) and then
     * starts the scan; disabling stops the scan only when one is running.
     */
    private synchronized void scanLeDevice(final boolean enable) {
        if (enable) {
            showBlueToothLayout();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // If a reader was found earlier, onLeScan has already cleared mScanning, so
                    // this timeout does nothing.
                    if (mScanning) {

                        mScanning = false;
                        // Stopping needs BLUETOOTH_SCAN; without it the flag is cleared and
                        // stopLeScan is not called.
                        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) !=
                                PackageManager.PERMISSION_GRANTED ) {
                            return;
                        }
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);

                    }
                }
            }, SCAN_PERIOD);

            // The flag is set before startLeScan so a result arriving right away sees the scan as
            // running and can stop it.
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            if (mScanning) {

                mScanning = false;
                mBluetoothAdapter.stopLeScan(mLeScanCallback);

            }
        }
    }

    /**
     * Order matters: the callback and the manager must exist before connectReader, because the
     * connect event calls detectReader on mBluetoothReaderManager with mGattCallback.
     */
    void initConnectionToReader(BluetoothDevice device) {

        mGattCallback = new BluetoothReaderGattCallback();

        mGattCallback.setOnConnectionStateChangeListener(new OnConnectionStateChangeListener() {

            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int state,
                                                final int newState) {
                // Here state is the GATT status; any status other than success marks the link
                // disconnected whatever newState says, and only logs.
                if (state != BluetoothGatt.GATT_SUCCESS) {
                    mConnectState = BluetoothProfile.STATE_DISCONNECTED;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "Connection fail");
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.d(TAG, "Disconnect fail");
                    }
                } else {
                    updateConnectionState(newState);
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (mBluetoothReaderManager != null) {
                            // On a successful connect the manager identifies the reader type and
                            // reports it to onReaderDetection.
                            mBluetoothReaderManager.detectReader(gatt, mGattCallback);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // On disconnect the reader reference is dropped and the GATT is closed; if
                        // the context is gone (dialog detached), the permission check is skipped
                        // and the GATT is closed anyway.
                        mBluetoothReader = null;
                        if (mBluetoothGatt != null) {
                            Context context = getContext();
                            if(context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) !=
                                    PackageManager.PERMISSION_GRANTED ) {
                                return;
                            }
                            mBluetoothGatt.close();
                            mBluetoothGatt = null;
                        }
                    }
                }
            }
        });


        mBluetoothReaderManager = new BluetoothReaderManager();

        mBluetoothReaderManager.setOnReaderDetectionListener(new OnReaderDetectionListener() {
            @Override
            public void onReaderDetection(BluetoothReader reader) {
                // Only this reader type moves on; the field is assigned before setListener because
                // setListener works on mBluetoothReader rather than on its parameter.
                if (reader instanceof Acr1255uj1Reader) {
                    Log.v(TAG, "On Acr1255uj1Reader Detected.");
                    mBluetoothReader = reader;
                    setListener(reader);
                    activateReader(reader);
                } else {
                    // Any other reader type gets a toast on the UI thread and is disconnected.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "The device is not supported!", Toast.LENGTH_SHORT).show();
                            Log.v(TAG, "Disconnect reader!!!");
                            disconnectReader();
                            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
                        }
                    });

                }
            }
        });

        // connectReader looks the device up again from this address rather than using the
        // BluetoothDevice object.
        mDeviceAddress = device.getAddress();
        connectReader();
    }
    /**
     * Returns false when the manager, adapter, permission or device is missing, and true once
     * connectGatt has been issued; the real outcome arrives later through mGattCallback. The
     * adapter here is a local variable, not the field.
     */
    private boolean connectReader() {
        BluetoothManager mBluetoothManager = (BluetoothManager)getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager == null) {
            Log.w(TAG, "Unable to initialize BluetoothManager.");
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return false;
        }
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.w(TAG, "Unable to obtain a BluetoothAdapter.");
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return false;
        }

        // A previous GATT is disconnected and closed before a new one is opened, so only one
        // connection is held at a time.
        if (mBluetoothGatt != null) {
            Log.i(TAG, "Clear old GATT connection");

            if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) !=
                    PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
        if (device == null) {
            Log.w(TAG, "Device not found. Unable to connect.");
            return false;
        }

        updateConnectionState(BluetoothProfile.STATE_CONNECTING);
        // autoConnect is true, so the connection is made whenever the device becomes reachable
        // rather than failing straight away.
        mBluetoothGatt = device.connectGatt(getContext(), true, mGattCallback);

        return true;
    }

    /**
     * With no GATT the state is just set to disconnected; otherwise only a disconnect is
     * requested, and the GATT is closed later when the callback reports STATE_DISCONNECTED.
     */
    private void disconnectReader() {

        if (mBluetoothGatt == null) {
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        updateConnectionState(BluetoothProfile.STATE_DISCONNECTING);

        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) !=
                PackageManager.PERMISSION_GRANTED ) {
            return;
        }
        mBluetoothGatt.disconnect();

    }

    /**
     * Holds the latest BluetoothProfile state constant written by updateConnectionState or by the
     * failure branch of the connection listener.
     */
    private int mConnectState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Registers all reader callbacks on mBluetoothReader; the battery listeners are added only
     * when it is an Acr1255uj1Reader.
     */
    private void setListener(BluetoothReader reader) {

        if (mBluetoothReader instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) mBluetoothReader).setOnBatteryLevelChangeListener(new OnBatteryLevelChangeListener() {
                @Override
                public void onBatteryLevelChange(BluetoothReader bluetoothReader, final int batteryLevel) {
                    Log.i(TAG, "mBatteryLevelListener data: " + batteryLevel);
                }
            });
        }

        // This callback is not moved to the UI thread; on a present card the APDU is sent 500 ms
        // later through mHandler, so it runs on the main thread.
        mBluetoothReader.setOnCardStatusChangeListener(new OnCardStatusChangeListener() {
            @Override
            public void onCardStatusChange(BluetoothReader bluetoothReader, final int sta) {
                Log.i(TAG, "mCardStatusListener sta: " + RFIDDataUtils.getCardStatusString(sta));
                    if (sta == BluetoothReader.CARD_STATUS_PRESENT) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                transmitAPDUcommand();
                            }
                        }, 500);
                    }
            }
        });


        // Success waits 500 ms, then switches to the scan panel and starts auto-polling; failure
        // only logs, so the dialog stays on the connect panel.
        mBluetoothReader.setOnAuthenticationCompleteListener(new OnAuthenticationCompleteListener() {
            @Override
            public void onAuthenticationComplete(BluetoothReader bluetoothReader, final int errorCode) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (errorCode == BluetoothReader.ERROR_SUCCESS) {
                            Log.d(TAG, "Authentication Success!");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showScanRFIDLayout();
                                    startPolling();
                                }
                            }, 500);

                        } else {
                            Log.d(TAG, "Authentication Failed!");
                        }

                    }

                });
            }

        });

        // The ATR is only logged: as hex on success, or as the error text when atr is null.
        mBluetoothReader.setOnAtrAvailableListener(new OnAtrAvailableListener() {
            @Override
            public void onAtrAvailable(BluetoothReader bluetoothReader, final byte[] atr, final int errorCode) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (atr == null) {
                            Log.d(TAG, "onAtrAvailable fail " + RFIDDataUtils.getErrorString(errorCode));
                        } else {
                            Log.d(TAG, "onAtrAvailable success " + RFIDUtils.toHexString(atr));
                        }
                    }

                });
            }

        });

        mBluetoothReader.setOnCardPowerOffCompleteListener(new OnCardPowerOffCompleteListener() {

            @Override
            public void onCardPowerOffComplete(BluetoothReader bluetoothReader, final int result) {

            }

        });

        // A successful response that equals "63 00 " (ignoring case) is only logged, and the card
        // and polling stay as they are; any other successful response is the result.
        mBluetoothReader.setOnResponseApduAvailableListener(new OnResponseApduAvailableListener() {
            @Override
            public void onResponseApduAvailable(BluetoothReader bluetoothReader, final byte[] apdu, final int errorCode) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onResponseApduAvailable : " + apdu + " , 0," + RFIDDataUtils.getResponseString(apdu, errorCode));
                        if (errorCode == BluetoothReader.ERROR_SUCCESS && apdu != null) {
                            String response = RFIDDataUtils.getResponseString(apdu, errorCode);

                            if ("63 00 ".equalsIgnoreCase(response)) {
                                Log.d(TAG, "try again");
                            } else {
                                // The reader is powered off, polling is stopped and the reader is
                                // disconnected before the result is delivered.
                                powerOffCard();
                                stopPolling();
                                disconnectReader();
                                Intent data = new Intent();
                                data.putExtra("rfid", response);

                                // The first ResidentBioDataEditDialog found in the fragment
                                // manager gets the result through a direct onActivityResult call;
                                // if none is found, this dialog stays open.
                                for (Fragment frag : getFragmentManager().getFragments()) {
                                    if (frag instanceof ResidentBioDataEditDialog) {
                                        ResidentBioDataEditDialog dialog = (ResidentBioDataEditDialog) frag;
                                        dialog.onActivityResult(ON_READ_RFID, Activity.RESULT_OK, data);
                                        Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();

                                        dismiss();
                                        break;
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "onResponseApduAvailable : " + apdu + " failed");
                        }
                    }
                });
            }

        });

        mBluetoothReader.setOnEscapeResponseAvailableListener(new OnEscapeResponseAvailableListener() {

            @Override
            public void onEscapeResponseAvailable(BluetoothReader bluetoothReader, final byte[] response, final int errorCode) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }

        });

        mBluetoothReader.setOnDeviceInfoAvailableListener(new OnDeviceInfoAvailableListener() {

            @Override
            public void onDeviceInfoAvailable(BluetoothReader bluetoothReader, final int infoId, final Object o, final int status) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }

        });

        if (mBluetoothReader instanceof Acr1255uj1Reader){
            ((Acr1255uj1Reader) mBluetoothReader).setOnBatteryLevelAvailableListener(new OnBatteryLevelAvailableListener() {

                @Override
                public void onBatteryLevelAvailable(BluetoothReader bluetoothReader, final int batteryLevel, final int status) {

                    Log.i(TAG, "mBatteryLevelListener data: " + batteryLevel);
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }

                    });
                }

            });
        }

        mBluetoothReader.setOnCardStatusAvailableListener(new OnCardStatusAvailableListener() {

            @Override
            public void onCardStatusAvailable(BluetoothReader bluetoothReader, final int cardStatus, final int errorCode) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }

                });
            }

        });

        // Notifications are enabled in activateReader; this reports the outcome to the user, and
        // success prompts for a card tap.
        mBluetoothReader.setOnEnableNotificationCompleteListener(new OnEnableNotificationCompleteListener() {

            @Override
            public void onEnableNotificationComplete(BluetoothReader bluetoothReader, final int result) {

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (result != BluetoothGatt.GATT_SUCCESS) {
                            Toast.makeText(getContext(),
                                    "The device is unable to set notification!", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getContext(),
                                    "Tap RFID", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                });

            }

        });

    }

    /**
     * Only stores the state; nothing else reacts to the change.
     */
    private void updateConnectionState(int state) {

        mConnectState = state;
    }


    /**
     * Enables notifications and then starts authentication after a fixed 700 ms delay, not after
     * onEnableNotificationComplete; readers of other types do nothing here.
     */
    private void activateReader(BluetoothReader reader) {
        if (reader == null)
            return;

        if (mBluetoothReader instanceof Acr1255uj1Reader) {
            mBluetoothReader.enableNotification(true);

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startAuthentication();
                }

            }, 700);
        }
    }

    /**
     * The master key makes a round trip from bytes to hex text in an EditText and back to bytes; a
     * null or empty result is logged as a format error. A true result from authenticate only means
     * the request was sent, and the outcome arrives in OnAuthenticationCompleteListener.
     */
    void startAuthentication(){
        EditText etAuth = null;
        byte[] masterKey;
        try {
            etAuth = new EditText(getContext());
            etAuth.setText(RFIDUtils.toHexString(DEFAULT_1255_MASTER_KEY.getBytes("UTF-8")));
        }catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        }
        masterKey = RFIDUtils.getEditTextinHexBytes(etAuth);
        if (masterKey != null && masterKey.length > 0) {
            boolean result = mBluetoothReader.authenticate(masterKey);
            if (!result) {
                Log.d(TAG, "startAuthentication card_reader_not_ready");
            } else {
                Log.d(TAG, "Authenticating...");
            }
        } else {
            Log.d(TAG, "Character format error!");
        }
    }

    /**
     * A false result means the escape command was not sent; it is only logged and polling does not
     * start.
     */
    void startPolling(){
        boolean result = mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_START);
        if (!result) {
            Log.d(TAG, "startPolling card_reader_not_ready");
        }
    }

    void stopPolling(){
        boolean result = mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_STOP);
        if (!result) {
            Log.d(TAG, "stopPolling card_reader_not_ready");
        }
    }

    /**
     * Asks the reader to power on the card; a refusal is only logged.
     */
    void powerOnCard(){
        Log.d(TAG, "powerOnCard");
        boolean result = mBluetoothReader.powerOnCard();
        if (!result) {
            Log.d(TAG, "powerOnCard card_reader_not_ready");
        }
    }

    /**
     * Called from the response handler before stopPolling; a refusal is only logged and the
     * disconnect still goes ahead.
     */
    void powerOffCard(){
        boolean result = mBluetoothReader.powerOffCard();
        if (!result) {
            Log.d(TAG, "powerOffCard card_reader_not_ready");
        }
    }


    /**
     * The reader can be null when a delayed card-present task runs after a disconnect, so it is
     * checked first. The command text is converted by Utils.getEditTextinHexBytes, a null or empty
     * result is logged, and the response arrives in OnResponseApduAvailableListener.
     */
    void transmitAPDUcommand(){
        Log.d(TAG, "transmitAPDUcommand");
        if (mBluetoothReader == null) {
            Log.d(TAG, "transmitAPDUcommand card_reader_not_ready");
            return;
        }

        EditText etApdu = null;
        byte[] command;
        try {
            etApdu = new EditText(getContext());
            etApdu.setText(DEFAULT_1255_APDU_COMMAND);
        }catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        }
        command = Utils.getEditTextinHexBytes(etApdu);

        if (command != null&& command.length > 0) {
            boolean result = mBluetoothReader.transmitApdu(command);
            if (!result) {
                Log.d(TAG, "transmitAPDUcommand card_reader_not_ready");
            }
        } else {
            Log.d(TAG, "transmitAPDUcommand Character format error!");
        }
    }

}
