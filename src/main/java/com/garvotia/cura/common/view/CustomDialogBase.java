/*
 * Keeps up to two photo slots in a dialog fragment, each shown in one of two ImageViews, with file
 * paths held in listImages in slot order. Tapping an empty slot records the view id, asks for
 * consent through Consent1Dialog, and on the positive answer starts the system camera writing to a
 * temp file. When the camera returns RESULT_OK, that path is stored and both slots are redrawn. A
 * filled slot opens a full-screen preview on tap, or a remove menu on long press. Subclasses read
 * the photos back through getPickedImages. Read-only mode blocks adding and removing but still
 * allows preview.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class CustomDialogBase extends DialogFragment implements RunTimePermissionHelper.IRunTimePermissionHelper, Consent1Dialog.Consent1DialogListener {
    /**
     * Number of slots loadCameraPlaceHolder draws; only two ImageViews exist, so slots past index
     * 1 would have no view to draw into.
     */
    private static final int PHOTO_LIMIT = 2;
    private static final String PICTURE_NAME_PREFIX = "pr_picture_";
    /**
     * Tag handed to Consent1Dialog so the consent prompt knows which action it is confirming.
     */
    public static final String ACTION_GENERIC_CREATE_IMAGE_CONCERN = "ACTION_GENERIC_CREATE_IMAGE_CONCERN";

    protected ImageView mPhotoPickImageView1;
    protected ImageView mPhotoPickImageView2;
    /**
     * Photo file paths in slot order, where entry i is drawn in slot i; null until initCameraPick
     * runs, which getPickedImages checks for.
     */
    ArrayList<String> listImages;
    int currentPictureIndex = 0;
    /**
     * Target file path given to the camera app, kept in memory until onActivityResult so
     * processCameraIntent can store it.
     */
    private String mNewImagePath;
    private boolean bPhotoPickerReadOnlyMode = false;

    /**
     * The subclass must assign both ImageViews first. Calling this again replaces the list and
     * drops any photos already picked.
     */
    protected void initCameraPick() {
        mPhotoPickImageView1.setOnClickListener(listenerCameraPlaceHolder);
        mPhotoPickImageView1.setOnLongClickListener(listenerLongPressPhotoHolder);

        mPhotoPickImageView2.setOnClickListener(listenerCameraPlaceHolder);
        mPhotoPickImageView2.setOnLongClickListener(listenerLongPressPhotoHolder);

        listImages = new ArrayList<>();

        loadCameraPlaceHolder();
    }

    protected void initCameraPick(boolean bReadOnly) {
        bPhotoPickerReadOnlyMode = bReadOnly;
        initCameraPick();
    }

    /**
     * Returning true in read-only mode consumes the press. Returning false for an empty slot
     * leaves the touch to the view's normal handling.
     */
    View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(bPhotoPickerReadOnlyMode) return true;
            if(CommonFunctions.ifStringsSame(v.getTag(), "1")) {
                PopupMenu pp =  new PopupMenu(getActivity(), v);
                MenuInflater mf = pp.getMenuInflater();
                mf.inflate(R.menu.menu_photo_holder, pp.getMenu());
                pp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_photo_remove) {
                            // The list shifts on removal, so removing slot 0 while two photos are
                            // held moves the second photo into slot 0 on the redraw.
                            listImages.remove(getIndex(v));
                            loadCameraPlaceHolder();
                        }
                        return true;
                    }
                });

                pp.show();
                return true;
            }
            return false;
        }
    };

    View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(CommonFunctions.ifStringsSame(v.getTag(), "1")) {
                ImageView iv = (ImageView)v;
                showPhotoPreview(iv.getDrawable());
            }
            else {
                if (bPhotoPickerReadOnlyMode) return;
                // The view id is stored as the list index that processCameraIntent will replace or
                // append at.
                currentPictureIndex = v.getId();
                Consent1Dialog dlg = Consent1Dialog.newInstance(CustomDialogBase.this, ACTION_GENERIC_CREATE_IMAGE_CONCERN);
                dlg.show(getActivity().getSupportFragmentManager(), "Consent1Dialog");
            }
        }
    };

    /**
     * Redraws each slot from listImages and sets its tag: 1 when a photo exists, 0 for the camera
     * placeholder. For example, with one path, slot 0 shows that file tagged 1 and slot 1 shows
     * the placeholder tagged 0.
     */
    private void loadCameraPlaceHolder() {
        for(int i=0; i<PHOTO_LIMIT; i++){
            Bitmap bm = null;
            int tagValue = 0;
            if(listImages.size() > i) {
                String sImagePath = listImages.get(i);
                tagValue = 1;
                bm = BitmapFactory.decodeFile(sImagePath);
            }
            else {
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.camera_holder);
            }

            ImageView iv = null;
            if(i == 0) {
                iv = mPhotoPickImageView1;
            }
            else if(i==1) {
                iv = mPhotoPickImageView2;
            }
            if(iv != null) {
                iv.setImageBitmap(bm);
                iv.setTag(Integer.valueOf(tagValue));
            }
        }
    }

    /**
     * Maps a slot view to its list index; any other view falls back to 0.
     */
    private int getIndex(View v) {
        if(v == mPhotoPickImageView1) {
            return 0;
        }
        else if(v == mPhotoPickImageView2) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a new borderless, transparent full-screen dialog on each call and shows the slot's
     * current drawable in it.
     */
    public void showPhotoPreview(Drawable image) {
        Dialog settingsDialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        settingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsDialog.getWindow().setGravity(Gravity.CENTER);
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        settingsDialog.getWindow().setBackgroundDrawable(transparent);
        settingsDialog.setContentView(R.layout.dialog_body_map_image_view);

        ImageView ivShow = settingsDialog.findViewById(R.id.showImage);

        ivShow.setImageDrawable(image);

        settingsDialog.show();
    }

    /**
     * The path is saved before the intent starts, so the result handler knows where the photo was
     * written. Any failure here, including file creation or no app handling the capture intent,
     * ends in the same camera-unavailable message.
     */
    public void launchCamera() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent mediaIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            File captureImageLocal = AppUtils.createImageFile(AppUtils.getTempAlbumDir());
            mNewImagePath = captureImageLocal.getAbsolutePath();
            Uri takePictureUri =MediaUtilFunctions.getFileUri(getContext(), captureImageLocal);
            mediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);
            startActivityForResult(mediaIntent, TAKEPHOTO_INTENT);
        }
        catch(Exception e) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }

    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    private static final int TAKEPHOTO_INTENT = 1;
    @Override
    public void onConsent1DialogPositive(String tag) {
            // Consent given: go straight to the camera.
            launchCamera();
    }

    @Override
    public void onConsent1DialogNegative(String tag) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKEPHOTO_INTENT) {
            // The resultCode is RESULT_CANCELED when the data is not returned as expected.
            if (resultCode == Activity.RESULT_OK) {
                processCameraIntent();
            }
        }
    }

    /**
     * Stores the new path at currentPictureIndex when that index already exists, otherwise appends
     * it. For example, with index 0 and an empty list, the path is added as entry 0 and slot 0
     * shows it.
     */
    public void processCameraIntent() {
        try {
            if(listImages.size() > currentPictureIndex) {
                listImages.set(currentPictureIndex, mNewImagePath);
            }
            else {
                listImages.add(mNewImagePath);
            }

            loadCameraPlaceHolder();
        }
        catch(Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    /**
     * Returns an empty list when the slots were never set up or the fragment is detached. Each
     * file is decoded once and converted only in the forms requested. uniqueFileName is freshly
     * generated on every call, so two calls give different names for the same photo.
     */
    protected ArrayList<SharedDataModal.ImagePickedData> getPickedImages(boolean loadInByte, boolean loadInString)
    {
        ArrayList<SharedDataModal.ImagePickedData> list = new ArrayList<SharedDataModal.ImagePickedData>();
        if(listImages != null && isAdded()) {
            for (String imagePath : listImages) {
                SharedDataModal.ImagePickedData imageData = new SharedDataModal.ImagePickedData();
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                if(loadInByte) {
                    imageData.imageInByte = CommonUtils.getBytesFromBitmap(bm, getActivity());
                }
                if(loadInString) {
                    imageData.imageInBase64 = CommonUtils.getBase64StringFromBitmap(bm, getActivity());
                }

                File captureImageLocal = new File(imagePath);
                String currentImageName = MediaUtilFunctions.getFileNameFromURLString(MediaUtilFunctions.getImageContentUri(getActivity(), captureImageLocal).toString(), getActivity());
                imageData.uniqueFileName = CommonFunctions.getUniqueID() + ".jpg";
                imageData.displayFileName = CommonFunctions.convertToString(currentImageName);
                list.add(imageData);
            }
        }
        return list;
    }

    @Override
    public void runTimePermissionGranted(String permission) {
        // Once the permission is granted, the camera opens directly without the consent dialog.
        launchCamera();
    }
}
