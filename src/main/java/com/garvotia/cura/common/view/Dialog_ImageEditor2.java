/*
 * Lets the user view, replace or remove a photo inside a dialog, then reports the outcome to a
 * calling fragment that is looked up by its tag. newInstance stores the arguments, and
 * onCreateDialog reads them back, shows any starting Base64 image and can add a remarks field.
 * onResume shows a consent prompt each time it runs until Yes has been pressed. A camera capture
 * is written to a temp file, and a gallery pick is copied into a cache file; in both cases the
 * path is kept in mNewImagePath until onActivityResult decodes it. The path, the byte arrays and
 * mActionTaken form shared state that the Done button passes to the listener exactly as it stands
 * at the moment of the click.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the permission callback so that a granted runtime permission leads straight to
 * launchCamera; no permission request is made anywhere in this class.
 */
public class Dialog_ImageEditor2 extends DialogFragment implements RunTimePermissionHelper.IRunTimePermissionHelper {

    /**
     * Bundle keys for the arguments. onCreateDialog reads them back using string literals with the
     * same text, so changing a constant's value without also changing the matching literal would
     * silently lose that argument.
     */
    private static final String EXTRA_REQUIREENTRYFIELD = "EXTRA_REQUIREENTRYFIELD";
    private static final String EXTRA_ENTRYFIELDPLACEHOLDER = "EXTRA_ENTRYFIELDPLACEHOLDER";
    private static final String EXTRA_ENTRYFIELDEXISTINGVALUE = "EXTRA_ENTRYFIELDEXISTINGVALUE";
    private static final String EXTRA_ISIMAGEPATHREQUIRED = "EXTRA_ISIMAGEPATHREQUIRED";

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private static final int PHOTOEDITOR_TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;

    private String callingFragmentTag = "";
    private String imageBase64String = "";
    private boolean canDeletePhoto = false;


    /**
     * Action codes passed to the listener. mActionTaken starts at 0, and 0 is also what the
     * listener receives when nothing was done or when processing a picked photo failed.
     */
    public static int PHOTOEDITOR_PHOTOREMOVED = 1;
    public static int PHOTOEDITOR_PHOTOTAKEN = 2;
    public static int PHOTOEDITOR_PHOTOCHOOSEN = 3;

    public static final String TAG = "Dialog_ImageEditor";

    /**
     * Set before the camera or picker starts and read again in onActivityResult. It becomes ""
     * after Remove or after ProcessPhoto fails.
     */
    private String mNewImagePath;
    /**
     * Encoded bytes of the photo now shown; null after Remove or a failed ProcessPhoto.
     */
    private byte[] mNewImageByte;
    /**
     * Filled only by the camera branch of onActivityResult, through getBytesFromBitmapNew1.
     */
    private byte[] mNewImageByteNew;
    private int mActionTaken;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    Button positiveButton = null;
    Button negativeButton = null;
    Button btnRemove = null;
    Button btnTakePhoto = null;
    Button btnUploadPhoto = null;
    ImageView imgPhoto = null;

    ViewGroup Remarks_Container;
    EditText Remarks_Entry;
    boolean _requireEntryField;
    String _entryFieldPlaceHolder = "";
    String _entryFieldExistingValue = "";
    boolean mIsImagePathRequired = false;

    /**
     * Kept so that answering No in the consent prompt can close this editor dialog.
     */
    AlertDialog parentDialog = null;
    /**
     * Becomes true only when consent Yes is pressed; until then each onResume shows the prompt
     * again.
     */
    private boolean isConsentObtained = false;

    /**
     * Everything goes into the arguments Bundle so it is available again when the fragment is
     * recreated. isImagePathRequired is a boxed Boolean that putBoolean unboxes, so passing null
     * throws NullPointerException.
     */
    public static Dialog_ImageEditor2 newInstance(String callingFragmentTagIn,
                                                  String imageBase64StringIn,
                                                  boolean canDeletePhotoIn,
                                                  boolean requireEntryField,
                                                  String entryFieldPlaceHolder,
                                                  String entryFieldExistingValue,
                                                  Boolean isImagePathRequired) {
        Dialog_ImageEditor2 dialog = new Dialog_ImageEditor2();
        Bundle args = new Bundle();

        args.putString("callingFragmentTag", callingFragmentTagIn);
        args.putString("imageBase64String", imageBase64StringIn);
        args.putBoolean("canDeletePhoto", canDeletePhotoIn);
        args.putBoolean(EXTRA_REQUIREENTRYFIELD, requireEntryField);
        args.putString(EXTRA_ENTRYFIELDPLACEHOLDER, entryFieldPlaceHolder);
        args.putString(EXTRA_ENTRYFIELDEXISTINGVALUE, entryFieldExistingValue);
        args.putBoolean(EXTRA_ISIMAGEPATHREQUIRED, isImagePathRequired);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() returns null for an instance not built through newInstance, so every read
        // below depends on that factory. Keys that are absent give null strings and false.
        callingFragmentTag = getArguments().getString("callingFragmentTag");
        imageBase64String = getArguments().getString("imageBase64String");
        canDeletePhoto = getArguments().getBoolean("canDeletePhoto");
        _requireEntryField = getArguments().getBoolean("EXTRA_REQUIREENTRYFIELD");
        _entryFieldPlaceHolder = getArguments().getString("EXTRA_ENTRYFIELDPLACEHOLDER");
        _entryFieldExistingValue = getArguments().getString("EXTRA_ENTRYFIELDEXISTINGVALUE");
        mIsImagePathRequired = getArguments().getBoolean("EXTRA_ISIMAGEPATHREQUIRED");
        // The listener is resolved once, when the dialog is created. It is null if no fragment has
        // this tag or if that fragment does not implement the interface, and in that case both
        // buttons only dismiss.
        final Dialog_ImageEditorListener listener = this.GetListener(callingFragmentTag);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_photoeditor, null);
        positiveButton = (Button) view.findViewById(R.id.btnPositive);
        negativeButton = (Button) view.findViewById(R.id.btnNegative);
        btnRemove = (Button) view.findViewById(R.id.btnRemove);
        btnTakePhoto = (Button) view.findViewById(R.id.btnTakePhoto);
        btnUploadPhoto = (Button) view.findViewById(R.id.btnUploadPhoto);
        imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        Remarks_Container = (ViewGroup) view.findViewById(R.id.Remarks_Container);
        Remarks_Entry = (EditText) view.findViewById(R.id.Remarks_Entry);

        // The image is decoded only when a string was supplied. If decoding returns null, the
        // image the layout already shows stays in place.
        if (!CommonFunctions.isNullOrEmpty(imageBase64String)) {
            Bitmap mPhotoBitmap = CommonUtils.getBitmapFromBase64(imageBase64String);
            if(mPhotoBitmap != null)
            {
                imgPhoto.setImageBitmap(mPhotoBitmap);
            }
        }

        // The remarks field is shown, with its hint and starting text, only when requested.
        // Otherwise it is removed from the layout entirely.
        if (_requireEntryField) {
            Remarks_Container.setVisibility(View.VISIBLE);
            Remarks_Entry.setHint(CommonFunctions.convertToString(_entryFieldPlaceHolder));
            Remarks_Entry.setText(CommonFunctions.convertToString(_entryFieldExistingValue));
        } else {
            Remarks_Container.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Photo");
        builder.setCancelable(true);
        builder.setView(view).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        parentDialog = alertDialog;
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    String enteredValue = CommonFunctions.getEditTextValue(Remarks_Entry);
                    String tempFilePath = CommonFunctions.convertToString(mNewImagePath);
                    // Passes the state as it stands at this click. mNewImageByteNew is still null
                    // unless a camera photo was decoded in this instance.
                    listener.onImageEditorPositiveDone(mActionTaken, tempFilePath, mNewImageByte, enteredValue, mNewImageByteNew);
                }
                alertDialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageEditorNegativeDone();
                }
                alertDialog.dismiss();
            }
        });
        // Take Photo goes directly to launchCamera. Upload first prepares a cache file path and
        // then opens the picker.
        btnTakePhoto.setOnClickListener(listenerTakePhoto);
        btnUploadPhoto.setOnClickListener(listenerUploadPhoto);
        btnRemove.setOnClickListener(listenerRemove);

        // Remove is hidden when deleting is not allowed, so PHOTOEDITOR_PHOTOREMOVED cannot be
        // produced then.
        if (!canDeletePhoto) {
            btnRemove.setVisibility(View.GONE);
        }

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dialog with consent to confirm they want to take a photo
        if (! isConsentObtained){
            displayConsentDialog();
        }
    }

    /**
     * Builds a prompt that cannot be cancelled. No closes the editor through parentDialog, and Yes
     * only sets the flag, so later resumes stop asking.
     */
    private void displayConsentDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Consent");
        builder.setMessage(getString(R.string.consent_photo_taking))
                .setCancelable(false)
                .setNegativeButton("No",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(parentDialog != null)
                            parentDialog.dismiss();

                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isConsentObtained = true;
                    }
                });

        AlertDialog alert = builder.create();
        if(! alert.isShowing()){
            alert.show();
        }
    }

    @Override
    public void runTimePermissionGranted(String permission) {
        launchCamera();
    }

    /**
     * Opens the camera only when an app can handle ACTION_IMAGE_CAPTURE and the output file could
     * be created. If either condition fails, nothing happens and no message is shown.
     */
    private void launchCamera(){
        Intent takePictureIntent = null;

        try {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the file
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // EXTRA_OUTPUT tells the camera app to write the full-size image into
                    // photoFile through a content Uri. onActivityResult then reads it back from
                    // mNewImagePath instead of from the result Intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getImageContentUri(getActivity(), photoFile));
                    startActivityForResult(takePictureIntent, PHOTOEDITOR_TAKEPHOTO_INTENT);
                }

            }
        }
        catch (Exception e)
        {
            // Any exception while preparing or starting the capture ends up in this message.
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",
                    "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile","", "OK", false);
        }
    }

    View.OnClickListener listenerRemove = new View.OnClickListener() {
        public void onClick(View v) {
            // After Remove, the listener receives action 1 with null bytes and an empty path,
            // unless a later photo replaces them first.
            mNewImageByte = null;
            mNewImagePath = "";
            imgPhoto.setImageResource(R.drawable.imageplaceholder);
            mActionTaken = PHOTOEDITOR_PHOTOREMOVED;
        }
    };
    View.OnClickListener listenerTakePhoto = new View.OnClickListener() {
        public void onClick(View v) {
            launchCamera();
        }
    };

    View.OnClickListener listenerUploadPhoto = new View.OnClickListener() {
        public void onClick(View v) {
            // ACTION_PICK limited to image MIME types. The chosen item comes back as a Uri in
            // onActivityResult.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");

            try {
                // Target file the picked photo is copied into
                createImagePath();


                // The picker starts only if createImagePath succeeded. Its exception is swallowed,
                // so a failure makes the button do nothing.
                startActivityForResult(pickPhoto, PHOTOEDITOR_SELECTPHOTO_INTENT);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * createTempFile adds random characters between the prefix and the ".jpg" suffix, so two
     * captures in the same second still get different names. The folder is the app's own Pictures
     * directory on external storage.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        // Remember the path so the captured photo can be read back
        mNewImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Reserves a file in the external cache directory. onActivityResult later overwrites it with a
     * copy of the picked image.
     */
    private File createImagePath() throws Exception {
        File image = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Camera branch. The file is decoded at full size with no downsampling, unlike
            // ProcessPhoto. Both byte arrays are built from that same bitmap.
            if (requestCode == PHOTOEDITOR_TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK) {
                File imgFile = new File(mNewImagePath);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(mNewImagePath);
                    imgPhoto.setImageBitmap(myBitmap);
                    mNewImageByte = CommonUtils.getBytesFromBitmap(myBitmap, getActivity());
                    mNewImageByteNew = CommonUtils.getBytesFromBitmapNew1(myBitmap, getActivity());
                }
                // The action is recorded as taken even when the file does not exist, and in that
                // case the byte arrays keep their earlier values.
                mActionTaken = PHOTOEDITOR_PHOTOTAKEN;
            } else if (requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT
                    && resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String tempPath = MediaUtilFunctions.getRealPathFromURI(getActivity(), uri);
                    // The picked image is copied onto the app's cache file, so later processing
                    // and any rewrite act on that copy and not on the user's original.
                    MediaUtilFunctions.copyFile(tempPath, mNewImagePath);
                    mActionTaken = PHOTOEDITOR_PHOTOCHOOSEN;
                    this.ProcessPhoto(mNewImagePath);
                }
            }

        } catch (Exception ex) {
            // Any exception is passed to ExceptionHelper, and state set before the failing step
            // stays as it is.
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Decodes in two passes: first only the dimensions, then a downsampled bitmap sized for
     * imgPhoto. That bitmap is shown, turned into mNewImageByte and, if required, written back
     * over mNewImagePath.
     */
    private void ProcessPhoto(String imagePath) {
        try {

            // Both sizes are 0 before the view has been laid out, which is what the existing check
            // below guards against.
            int targetW = imgPhoto.getWidth();
            int targetH = imgPhoto.getHeight();

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = 1;
            if (targetW > 0 && targetH > 0) {
                // Example: a 4000x3000 photo into a 400x300 view gives min(10, 10) = 10, which the
                // decoder rounds down to a power of two, 8. If the view is not laid out (either
                // size 0), the factor stays 1. A result below 1 is treated as 1.
                scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            }

            // The flag must be cleared again, or the second decode would also return no bitmap.
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
            imgPhoto.setImageBitmap(bitmap);

            mNewImageByte = CommonUtils.getBytesFromBitmap(bitmap, getActivity());

            // Replaces the cache copy (append is false) with the downsampled bitmap encoded as
            // PNG. PNG is lossless, so the quality value 100 has no effect. The finally block
            // closes the stream even if compress throws.
            if (mIsImagePathRequired) {
                FileOutputStream out = new FileOutputStream(mNewImagePath, false);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            }


        } catch (Exception ex) {
            // Any failure resets the state to "nothing taken", so Done then reports action 0 with
            // an empty path and null bytes.
            mNewImageByte = null;
            mNewImagePath = "";
            mActionTaken = 0;
        }
    }

    /**
     * Finds the fragment registered under the tag and casts it. A failed cast or lookup is
     * swallowed and gives null.
     */
    public Dialog_ImageEditorListener GetListener(String fragmentTag) {
        Dialog_ImageEditorListener dialogListener = null;
        try {
            Fragment frag = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), fragmentTag);
            if (frag != null) {
                dialogListener = (Dialog_ImageEditorListener) frag;
            }
        } catch (Exception ex) {
        }

        return dialogListener;
    }

    /**
     * Implemented by the calling fragment. The positive callback receives the action code, the
     * file path, both byte arrays and the remarks text.
     */
    public interface Dialog_ImageEditorListener {
        void onImageEditorPositiveDone(int action, String tempFilePath, byte[] imageByteArray, String enteredValue, byte[] imageByteArrayNew);

        void onImageEditorNegativeDone();
    }
}
