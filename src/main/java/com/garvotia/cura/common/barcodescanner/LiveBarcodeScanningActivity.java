package com.garvotia.cura.common.barcodescanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Live camera QR/barcode scanning (zxing-android-embedded). The first code read is shown to the
 * user and returned as the activity result with the same extras the ZXing scanner app uses
 * ("SCAN_RESULT", "SCAN_RESULT_FORMAT"), so callers that start it for a result read it as they do
 * for the external scanner.
 */
public class LiveBarcodeScanningActivity extends AppCompatActivity {
    public static final String TAG = LiveBarcodeScanningActivity.class.getSimpleName();
    private static final int REQUEST_CAMERA_PERMISSION = 1001;

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        barcodeView.setStatusText("Place a QR code inside the rectangle to scan it.");
        setContentView(barcodeView);

        // decodeSingle is armed below even while the permission prompt is up, so scanning starts
        // as soon as the preview resumes after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
        barcodeView.decodeSingle(callback);
    }

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result without text re-arms decoding, since decodeSingle stops after delivering
            // one result.
            if (result == null || result.getText() == null) {
                barcodeView.decodeSingle(callback);
                return;
            }
            // Pausing stops the camera while the dialog is up, so no further frames are decoded.
            barcodeView.pause();
            Intent data = new Intent(Intents.Scan.ACTION);
            data.putExtra(Intents.Scan.RESULT, result.getText());
            data.putExtra(Intents.Scan.RESULT_FORMAT, result.getBarcodeFormat().toString());
            // The result is set before the dialog, so the OK button only has to finish the
            // activity.
            setResult(RESULT_OK, data);
            showResult(result.getText());
        }
    };

    private void showResult(String contents) {
        // No dialog is shown once the activity is closing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("QR Code")
                .setMessage(contents)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Scan Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Scanning again drops the earlier result, so a user who then leaves
                        // without a new scan returns RESULT_CANCELED with no data.
                        setResult(RESULT_CANCELED);
                        barcodeView.resume();
                        barcodeView.decodeSingle(callback);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults means the request was interrupted; it is treated like a denial
            // and closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                barcodeView.resume();
            } else {
                Toast.makeText(this, "Camera permission is required to scan QR codes.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; this check keeps the camera closed until
        // permission exists and leaves that first resume to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the scanner view first; only keys it does not handle reach the default
        // activity behaviour.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
