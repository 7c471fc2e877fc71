/*
 * Collects a handwritten signature and saves it as a PNG. newInstance puts the identifier and
 * signer name into the arguments, and onCreate reads them into fields. onCreateDialog builds the
 * layout around an in-code SignatureView and wires Clear, Cancel and Save. saveSignature renders
 * the view to a bitmap, writes the file and calls the public listener field before dismissing.
 */
package com.garvotia.hopes.cura.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A pad to sign on. Save writes the signature as a PNG file in the app's files folder and hands
 * its absolute path to the listener in EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH, together with the
 * identifier the dialog was opened with, so one listener can serve several signature fields.
 * The second argument of newInstance is the name of the person signing, shown as the title.
 */
public class CaptureSignatureDialog extends DialogFragment {

    public static final String TAG = "CaptureSignatureDialog";
    public static final String DEFAULT_FILEEXTENSION = ".png";
    /**
     * Appended to a unique id, giving names of the form uniqueId_signature.png.
     */
    public static final String DEFAULT_FILENAME = "signature" + DEFAULT_FILEEXTENSION;
    public static final String EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH = "EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH";

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_IDENTIFIER = "EXTRA_ARGUMENT1";
    private static final String ARG_SIGNED_BY = "EXTRA_ARGUMENT2";

    public interface ICaptureSignatureDialog {
        void CaptureSignatureDialogDone(String identifier, Intent resultIntent);
    }

    /**
     * Assigned directly by the caller rather than through the arguments; when it is null, Save
     * still writes the file but reports to no one.
     */
    public ICaptureSignatureDialog listener;

    private String identifier;
    private String signedBy;
    /**
     * Created in onCreateDialog; saveSignature checks for null in case Save runs before that.
     */
    private SignatureView signatureView;

    public static CaptureSignatureDialog newInstance(String identifier, String signedBy) {
        CaptureSignatureDialog dialog = new CaptureSignatureDialog();
        Bundle args = new Bundle();
        args.putString(ARG_IDENTIFIER, identifier);
        args.putString(ARG_SIGNED_BY, signedBy);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null: the title falls back to the default label and
        // the listener receives a null identifier.
        if (getArguments() != null) {
            identifier = getArguments().getString(ARG_IDENTIFIER);
            signedBy = getArguments().getString(ARG_SIGNED_BY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_capture_signature, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        // A null or empty signer name shows the generic signature label instead.
        txtTitle.setText(CommonFunctions.isNullOrEmpty(signedBy) ? getString(R.string.label_signature) : signedBy);

        FrameLayout signatureContainer = (FrameLayout) view.findViewById(R.id.signatureContainer);
        signatureView = new SignatureView(getActivity());
        // The pad is added in code and fills the container in both directions.
        signatureContainer.addView(signatureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((Button) view.findViewById(R.id.btnClear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) view.findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // A touch outside the dialog does not close it, so the strokes are not lost that way.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * An empty pad is not saved. Otherwise the drawing goes to a new file named
     * uniqueId_signature.png and the dialog closes after telling the listener.
     */
    private void saveSignature() {
        // isEmpty depends only on a touch-down having happened, so even a single tap counts as a
        // signature.
        if (signatureView == null || signatureView.isEmpty()) {
            Toast.makeText(getActivity(), R.string.message_signature_required, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Falls back to the internal files folder when getExternalFilesDir returns null.
            File folder = getActivity().getExternalFilesDir(null);
            if (folder == null) {
                folder = getActivity().getFilesDir();
            }
            File file = new File(folder, CommonFunctions.getUniqueID() + "_" + DEFAULT_FILENAME);
            Bitmap bitmap = signatureView.getBitmap();
            // The finally block closes the stream even if compress throws; PNG is lossless, so the
            // quality value 100 has no effect.
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // The path travels in an Intent extra so the listener reads it with the same key it
            // would use for an activity result.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH, file.getAbsolutePath());
            if (listener != null) {
                listener.CaptureSignatureDialogDone(identifier, resultIntent);
            }
            dismiss();
        } catch (Exception ex) {
            // Any failure before dismiss leaves the dialog open with the strokes intact, so Save
            // can be tried again.
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Black strokes on white, following the finger.
     */
    private static class SignatureView extends View {
        /**
         * Five-pixel black strokes with round joins and caps; the same paint draws on screen and
         * into the saved bitmap.
         */
        private final Paint paint = new Paint();
        private final Path path = new Path();
        /**
         * Set on the first touch-down and cleared only by clear.
         */
        private boolean hasStrokes;

        SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The whole path is redrawn on every invalidate, so it holds all strokes since the
            // last clear.
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // ACTION_DOWN starts a new subpath with moveTo, so separate strokes are not joined;
            // MOVE and UP extend it with straight segments. Any other action value returns false
            // without drawing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    hasStrokes = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        boolean isEmpty() {
            return !hasStrokes;
        }

        void clear() {
            path.reset();
            hasStrokes = false;
            invalidate();
        }

        Bitmap getBitmap() {
            // createBitmap throws on a zero width or height, so a view that has not been laid out
            // still yields a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's white background is not part of the path, so it is painted here; without
            // it the unsigned parts of the PNG would be transparent.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
