/*
 * Dialog that lets the user take, pick or remove a photo and optionally enter remarks, then
 * reports the result to a fragment found by tag. Until the user gives consent, onResume shows a
 * consent prompt, and declining closes the editor. Taking or picking a photo first creates a cache
 * file whose path is kept in mPendingImagePath and saved across recreation. The camera writes into
 * that file, or the picked image is copied into it; onActivityResult then passes it to
 * ProcessPhoto. ProcessPhoto scales it to the image view, keeps the bytes, and may rewrite the
 * file. The positive button sends the action code, path, bytes and remarks to the listener.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

public class Dialog_ImageEditor  extends DialogFragment implements RunTimePermissionHelper.IRunTimePermissionHelper {
    public static final String TAG = "Dialog_ImageEditor";
    private static final String EXTRA_REQUIREENTRYFIELD="EXTRA_REQUIREENTRYFIELD";
    private static final String EXTRA_ENTRYFIELDPLACEHOLDER = "EXTRA_ENTRYFIELDPLACEHOLDER";
    private static final String EXTRA_ENTRYFIELDEXISTINGVALUE =  "EXTRA_ENTRYFIELDEXISTINGVALUE";
    private static final String EXTRA_ISIMAGEPATHREQUIRED = "EXTRA_ISIMAGEPATHREQUIRED";
    /**
     * Keys for the state that must survive recreation while the camera or gallery app is in front:
     * the consent answer and the file that app writes into.
     */
    private static final String STATE_CONSENTOBTAINED = "STATE_CONSENTOBTAINED";
    private static final String STATE_PENDINGIMAGEPATH = "STATE_PENDINGIMAGEPATH";

    private String callingFragmentTag="";
    private String imageBase64String="";
    private boolean canDeletePhoto=false;
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
    // instance
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
    Button positiveButton = null;
    Button negativeButton = null;
    Button btnRemove = null;
    Button btnTakePhoto=null;
    Button btnUploadPhoto=null;
    ImageView imgPhoto=null;
    private boolean isConsentObtained=false;
    ViewGroup Remarks_Container;
    EditText Remarks_Entry;
    boolean _requireEntryField;
    String _entryFieldPlaceHolder="";
    String _entryFieldExistingValue="";
    boolean mIsImagePathRequired = false;
    AlertDialog parentDialog=null;
    // ActionTaken
    public static int PHOTOEDITOR_PHOTOREMOVED = 1;
    public static int PHOTOEDITOR_PHOTOTAKEN = 2;
    public static int PHOTOEDITOR_PHOTOCHOOSEN = 3;
    /**
     * Stays 0 until a remove, take or choose step succeeds; the last successful step wins.
     */
    private int mActionTaken;
    private String mNewImagePath;
    /**
     * Set by createImagePath before any external app is launched; onActivityResult promotes it to
     * mNewImagePath on success.
     */
    private String mPendingImagePath;
    private byte[] mNewImageByte;

    public static Dialog_ImageEditor newInstance (String callingFragmentTag,String imageBase64String,boolean canDeletePhoto,
                                                  boolean requireEntryField, String entryFieldPlaceHolder, String entryFieldExistingValue, Boolean isImagePathRequired) {
        Dialog_ImageEditor dialogFrag = new Dialog_ImageEditor();

        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("imageBase64String", imageBase64String);
        args.putBoolean("canDeletePhoto", canDeletePhoto);
        args.putBoolean(EXTRA_REQUIREENTRYFIELD, requireEntryField);
        args.putString(EXTRA_ENTRYFIELDPLACEHOLDER, entryFieldPlaceHolder);
        args.putString(EXTRA_ENTRYFIELDEXISTINGVALUE, entryFieldExistingValue);
        args.putBoolean(EXTRA_ISIMAGEPATHREQUIRED, isImagePathRequired);

        dialogFrag.setArguments(args);
        return dialogFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        imageBase64String = getArguments().getString("imageBase64String");
        canDeletePhoto = getArguments().getBoolean("canDeletePhoto");
        _requireEntryField = getArguments().getBoolean(EXTRA_REQUIREENTRYFIELD);
        _entryFieldPlaceHolder = getArguments().getString(EXTRA_ENTRYFIELDPLACEHOLDER);
        _entryFieldExistingValue = getArguments().getString(EXTRA_ENTRYFIELDEXISTINGVALUE);
        mIsImagePathRequired = getArguments().getBoolean(EXTRA_ISIMAGEPATHREQUIRED);

        // Looked up once, when the dialog is built. It is null if no fragment has that tag or the
        // fragment does not implement the listener interface; both buttons then just close the
        // dialog.
        final Dialog_ImageEditor.Dialog_ImageEditorListener listener = GetListener(callingFragmentTag);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_photoeditor, null);

        // button
        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);
        btnRemove = (Button) view.findViewById(R.id.btnRemove);
        btnTakePhoto = (Button) view.findViewById(R.id.btnTakePhoto);
        btnUploadPhoto = (Button) view.findViewById(R.id.btnUploadPhoto);
        imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        Remarks_Container = (ViewGroup) view.findViewById(R.id.Remarks_Container);
        Remarks_Entry = (EditText) view.findViewById(R.id.Remarks_Entry);

        // An empty or undecodable Base64 string leaves the layout's default image in place.
        if(!CommonFunctions.isNullOrEmpty(imageBase64String)){
            Bitmap bitmapImage = CommonUtils.getBitmapFromBase64(imageBase64String);
            if(bitmapImage == null)
            {
                // DO Nothing
            }
            else
            {
                imgPhoto.setImageBitmap(bitmapImage);
            }
        }
        if (_requireEntryField) {
            Remarks_Container.setVisibility(View.VISIBLE);
            Remarks_Entry.setHint(CommonFunctions.convertToString(_entryFieldPlaceHolder));
            Remarks_Entry.setText(CommonFunctions.convertToString(_entryFieldExistingValue));
        } else {
            Remarks_Container.setVisibility(View.GONE);
        }
        // builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Photo");
        builder.setCancelable(true);
        // This second call overrides setCancelable(true), so only the buttons or the consent "No"
        // close the dialog.
        builder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        parentDialog =alertDialog;
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The remarks are read even when the entry field is hidden, in which case it
                    // holds whatever the layout gave it.
                    String remarks = CommonFunctions.getEditTextValue(Remarks_Entry);
                    String imagePath = CommonFunctions.convertToString(mNewImagePath);
                    // After a remove, this sends an empty path and null bytes with
                    // PHOTOEDITOR_PHOTOREMOVED. With no action, the code is 0.
                    listener.onImageEditorPositiveDone(mActionTaken,imagePath,mNewImageByte,remarks);
                }
                alertDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onImageEditorNegativeDone();
                }
                alertDialog.dismiss();
            }
        });

        btnTakePhoto.setOnClickListener(listenerTakePhoto);
        btnUploadPhoto.setOnClickListener(listenerUploadPhoto);
        btnRemove.setOnClickListener(listenerRemove);

        if(!canDeletePhoto){
            btnRemove.setVisibility(View.GONE);
        }
        return alertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored in onCreate, before onCreateDialog and onResume, so the consent prompt is not
        // shown again and a pending camera or gallery result can still find its file.
        if (savedInstanceState != null) {
            isConsentObtained = savedInstanceState.getBoolean(STATE_CONSENTOBTAINED, false);
            mPendingImagePath = savedInstanceState.getString(STATE_PENDINGIMAGEPATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CONSENTOBTAINED, isConsentObtained);
        outState.putString(STATE_PENDINGIMAGEPATH, mPendingImagePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt comes back after returning to the screen until the
        // user answers "Yes".
        if(!isConsentObtained){
            displayConsentDialog();
        }
    }

    private void displayConsentDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Consent");
        builder.setMessage(getString(R.string.consent_photo_taking))
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining closes the editor itself, with no callback to the listener.
                        if(parentDialog !=null)
                            parentDialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isConsentObtained = true;
            }
        });

        final AlertDialog alert = builder.create();
        if(!alert.isShowing()){
            alert.show();
        }
    }

    /**
     * Called by the permission helper once access is granted; it retries the camera launch.
     */
    @Override
    public void runTimePermissionGranted(String permission) {
        // SHOW CAMERA
        launchCamera();
    }

    View.OnClickListener listenerRemove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the image data and shows the placeholder. The listener learns of the removal
            // only when the positive button is pressed.
            mNewImageByte = null;
            mNewImagePath = "";
            imgPhoto.setImageResource(R.drawable.imageplaceholder);
            mActionTaken = PHOTOEDITOR_PHOTOREMOVED;
        }
    };

    View.OnClickListener listenerTakePhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchCamera();
        }
    };

    View.OnClickListener listenerUploadPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Show only images, no videos or anything else
            intent.setType("image/*");
            try {
                // Prepares a fresh cache file first, and onActivityResult copies the
                // picked image into it.
                createImagePath();
                startActivityForResult(intent, PHOTOEDITOR_SELECTPHOTO_INTENT);
            } catch (Exception e) {
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
                        "Unable to select a photo. Please ensure a gallery application is available/enabled.", "", "OK", false);
            }
        }
    };

    /**
     * Request codes that tell apart the two results in onActivityResult. They are separate from
     * the PHOTOEDITOR_ action codes, though the numbers overlap.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;

    private void launchCamera(){
        try{
            // Replaces the whole process's VM policy with one that has no checks enabled, which
            // stays in effect after this dialog closes.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Each launch creates a new cache file and overwrites mPendingImagePath, so only the
            // latest launch's file is read back.
            File photo = createImagePath();
            // The camera app writes the full-size image to this file, and onActivityResult reads
            // it back from mPendingImagePath.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,MediaUtilFunctions.getFileUri(getContext(),photo));

            // If no app can handle the capture intent, nothing starts and no message is shown; the
            // catch only covers thrown errors.
            if (AppUtils.isIntentHandlerAvailable(cameraIntent)) {
                startActivityForResult(cameraIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
            }
        }catch(Exception e){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
                    "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }

    /**
     * Creates the file in the external cache directory and records its absolute path; any failure
     * is thrown to the caller, whose catch shows a message.
     */
    private File createImagePath() throws Exception{
        File photo = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mPendingImagePath = photo.getAbsolutePath();
        return photo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The camera's returned Intent is ignored because the image was written to the file
            // given as EXTRA_OUTPUT. The temp-album cleanup comes after ProcessPhoto, which has
            // already read the image into bytes.
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                mNewImagePath = mPendingImagePath;
                mActionTaken =PHOTOEDITOR_PHOTOTAKEN;
                ProcessPhoto(mNewImagePath);
                if(!mIsImagePathRequired)
                    AppUtils.clearTempAlbumDir();
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        // The picked image is copied into the pending cache file, so the rest of
                        // the flow always works on a file this dialog created. A failed copy goes
                        // to the catch below, leaving the action unchanged.
                        MediaUtilFunctions.copyFile(MediaUtilFunctions.getRealPathFromURI(getActivity(), selectedImageUri), mPendingImagePath);
                        mNewImagePath = mPendingImagePath;
                        mActionTaken = PHOTOEDITOR_PHOTOCHOOSEN;
                        ProcessPhoto(mNewImagePath);
                    }
                }
            }
        }catch(Exception e){
            ExceptionHelper.HandleException(e);
        }
    }
    /**
     * Scales the image to the ImageView, shows it, keeps its bytes, and, when a path is required,
     * rewrites the file with the scaled image.
     */
    private void ProcessPhoto(String imagePath){
        try{
            int PhotoHeight = 0, PhotoWidth = 0;
            Bitmap bitmap;

            PhotoHeight = imgPhoto.getHeight();
            PhotoWidth = imgPhoto.getWidth();

            BitmapFactory.Options bitOpt = new BitmapFactory.Options();
            bitOpt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bitOpt);
            int orgHeight = bitOpt.outHeight;
            int orgWidth = bitOpt.outWidth;
            // bitOpt.outWidth and bitOpt.outHeight are the original dimensions
            int bitOpt_inSampleSize = 1;
            // The factor is the smaller of the two integer ratios. Example: a 3000x4000 (height x
            // width) photo in a 300x500 view gives 10 and 8, so 8, and about 375x500 is decoded. A
            // view not yet laid out reports 0 and keeps factor 1. An image smaller than the view
            // gives 0, which the decoder treats as 1.
            if((PhotoHeight>0)&&(PhotoWidth>0)){
                int heightScale = orgHeight / PhotoHeight;
                int widthScale = orgWidth / PhotoWidth;
                bitOpt_inSampleSize = Math.min(heightScale, widthScale);
            }

            bitOpt.inJustDecodeBounds = false;
            bitOpt.inSampleSize = bitOpt_inSampleSize;
            bitOpt.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(imagePath, bitOpt);
            imgPhoto.setImageBitmap(bitmap);

            mNewImageByte = CommonUtils.getBytesFromBitmap(bitmap,getActivity());
            // Overwrites the file with the scaled bitmap as PNG, where the quality value is
            // ignored, so the returned path points at the same image as the returned bytes.
            if(mIsImagePathRequired) {
                FileOutputStream fos = new FileOutputStream(mNewImagePath,false);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG , 100, fos);
                } finally {
                    fos.close();
                }
            }
        }
        catch(Exception exp){
            // Any failure resets all three results, so the listener gets action 0, an empty path
            // and null bytes.
            mNewImageByte = null;
            mNewImagePath = "";
            mActionTaken = 0;
        }
    }

    /**
     * Returns null rather than throwing when the fragment is missing or does not implement the
     * listener interface; the failed cast is caught.
     */
    public Dialog_ImageEditorListener GetListener(String fragmentTagID)
    {
        try {
            Fragment _frg = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), fragmentTagID);
            if (_frg != null)
                return (Dialog_ImageEditor.Dialog_ImageEditorListener) _frg;
            else
                return null;
        }
        catch (Exception e){
            return null;
        }
    }
    /**
     * To receive results, the fragment named by callingFragmentTag must implement this interface.
     */
    public interface Dialog_ImageEditorListener{
        void onImageEditorPositiveDone(int _actionTaken, String imagePath, byte [] imageByte, String remarks);
        void onImageEditorNegativeDone();
    }
}
