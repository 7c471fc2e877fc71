/*
 * Shows up to four photo slots that the user fills from a document picker or the camera, previews
 * full-screen with a tap, and empties with a long press. listImages holds one entry per filled
 * slot, in slot order. loadCameraPlaceHolder redraws every visible slot from that list and sets
 * each slot's tag: a Uri, a path or URL string, or null. The tap and long-press listeners decide
 * what to do from that tag. A tap on an empty slot opens Consent1Dialog, whose positive answer
 * offers picking or capturing; either path reserves a file path in mNewImagePath, and
 * onActivityResult then puts that path into the list. Picked images also leave their bytes,
 * encrypted form, Base64 text and Uri in four maps keyed by that path, and getPickedImages reads
 * them when building its result.
 */
package com.garvotia.cura.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.complaints.FileLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Consent1Dialog's listener so the consent answer reaches onConsent1DialogPositive, and
 * RunTimePermissionHelper's callback so a granted permission launches the camera.
 */
public class PhotoChooserContainer extends MobiFragment implements Consent1Dialog.Consent1DialogListener, RunTimePermissionHelper.IRunTimePermissionHelper {
    public static final String TAG = "PhotoChooserContainer";
    public static final String BUNDLEARG_PHOTOEDITABLESTATUS = "BUNDLEARG_PHOTOEDITABLESTATUS";
    public static final String BUNDLEARG_IMAGECOUNT = "BUNDLEARG_IMAGECOUNT";
    private static final String PICTURE_NAME_PREFIX = "pr_picture_";
    public static final String ACTIION_GENERIC_CREATE_IMAGE_CONCERN = "ACTIION_GENERIC_CREATE_IMAGE_CONCERN";
    /**
     * Request codes for startActivityForResult; onActivityResult compares them to send a camera
     * result to processCameraIntent and a picker result to processSelectPictureIntent.
     */
    private static final int TAKEPHOTO_INTENT = 1;
    private static final int PHOTOEDITOR_SELECTPHOTO_INTENT = 2;


    /**
     * Used only for entries that isStringIsURL accepts; local paths are decoded with BitmapFactory
     * instead.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);

    LinearLayout llCameraHolder;
    ImageView mImageView1;
    ImageView mImageView2;
    ImageView mImageView3;
    ImageView mImageView4;

    /**
     * Entry i is drawn in slot i+1, and entries at positions past photo_limit are kept but never
     * drawn. It holds local paths, URLs, or the reserved path of a picked image.
     */
    ArrayList<String> listImages = new ArrayList<>();
    /**
     * The click paths set this from the clicked view's id. processCameraIntent and
     * processSelectPictureIntent replace the entry at this position when the list is longer than
     * it, and append otherwise.
     */
    int currentPictureIndex = 0;
    /**
     * Read from the arguments in onCreate; bCanDelete is the only flag consulted here, and only
     * when removing a URL entry.
     */
    PhotoChooserPhotoEditableStatus photoEditableStatus;

    String fileExt;
    /**
     * Reserved before a capture or pick and overwritten on each launch, so only the latest
     * request's path is known. The result handlers store it in listImages, and for picked images
     * it is also the key of the four data maps.
     */
    private String mNewImagePath;
    /**
     * Per instance, so the value holds what this instance read from its arguments.
     */
    private int photo_limit = 2;

    /**
     * Fixes the slot count at 2. onCreate reads both argument keys, so the fragment needs to be
     * built by one of these factories.
     */
    public static PhotoChooserContainer newInstance(PhotoChooserPhotoEditableStatus photoEditableStatus) {
        PhotoChooserContainer frag = new PhotoChooserContainer();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLEARG_PHOTOEDITABLESTATUS, photoEditableStatus);
        bundle.putInt(BUNDLEARG_IMAGECOUNT, 2);

        frag.setArguments(bundle);
        return frag;
    }

    /**
     * limit is stored as given. setImageBasedOnCount shows slots only for values 1 to 4, so 6 or 0
     * leaves every slot hidden; loadCameraPlaceHolder never draws past slot 4.
     */
    public static PhotoChooserContainer newInstance(PhotoChooserPhotoEditableStatus photoEditableStatus, int limit) {
        PhotoChooserContainer frag = new PhotoChooserContainer();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLEARG_PHOTOEDITABLESTATUS, photoEditableStatus);
        bundle.putInt(BUNDLEARG_IMAGECOUNT, limit);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Serializable so it can travel in the argument Bundle through putSerializable.
     */
    public static class PhotoChooserPhotoEditableStatus implements Serializable {
        public boolean bCanAdd, bCanDelete, bCanEdit;

        public PhotoChooserPhotoEditableStatus(boolean bCanAdd, boolean bCanDelete, boolean bCanEdit) {
            this.bCanAdd = bCanAdd;
            this.bCanDelete = bCanDelete;
            this.bCanEdit = bCanEdit;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so arguments are a precondition; a
        // missing count key reads as 0.
        photoEditableStatus = (PhotoChooserPhotoEditableStatus) getArguments().getSerializable(BUNDLEARG_PHOTOEDITABLESTATUS);
        photo_limit = getArguments().getInt(BUNDLEARG_IMAGECOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photochoosercontainer, container, false);
        llCameraHolder = (LinearLayout) rootView.findViewById(R.id.llCameraHolder);
        mImageView1 = (ImageView) rootView.findViewById(R.id.mImageView1);
        mImageView2 = (ImageView) rootView.findViewById(R.id.mImageView2);
        mImageView3 = (ImageView) rootView.findViewById(R.id.mImageView3);
        mImageView4 = (ImageView) rootView.findViewById(R.id.mImageView4);
        // Listeners go on before any image is drawn, and both act on the tag that
        // loadCameraPlaceHolder sets afterwards.
        attachImageViewEvents();
        // A list attached or picked before the view was created or recreated is kept and shown
        // here.
        if (listImages == null) listImages = new ArrayList();
        setImageBasedOnCount();

        loadCameraPlaceHolder();

        return rootView;
    }

    private void attachImageViewEvents() {
        mImageView1.setOnClickListener(listenerCameraPlaceHolder);
        mImageView1.setOnLongClickListener(listenerLongPressPhotoHolder);
        mImageView2.setOnClickListener(listenerCameraPlaceHolder);
        mImageView2.setOnLongClickListener(listenerLongPressPhotoHolder);
        mImageView3.setOnClickListener(listenerCameraPlaceHolder);
        mImageView3.setOnLongClickListener(listenerLongPressPhotoHolder);
        mImageView4.setOnClickListener(listenerCameraPlaceHolder);
        mImageView4.setOnLongClickListener(listenerLongPressPhotoHolder);
    }

    /**
     * Hides all four slots, then shows the first photo_limit of them; with photo_limit 3, slots 1
     * to 3 are visible and slot 4 stays gone.
     */
    private void setImageBasedOnCount() {
        mImageView1.setVisibility(View.GONE);
        mImageView2.setVisibility(View.GONE);
        mImageView3.setVisibility(View.GONE);
        mImageView4.setVisibility(View.GONE);
        if (photo_limit == 1) {
            mImageView1.setVisibility(View.VISIBLE);
        } else if (photo_limit == 2) {
            mImageView1.setVisibility(View.VISIBLE); mImageView2.setVisibility(View.VISIBLE);
        } else if (photo_limit == 3) {
            mImageView1.setVisibility(View.VISIBLE);  mImageView2.setVisibility(View.VISIBLE); mImageView3.setVisibility(View.VISIBLE);
        } else if (photo_limit == 4) {
            mImageView1.setVisibility(View.VISIBLE);  mImageView2.setVisibility(View.VISIBLE); mImageView3.setVisibility(View.VISIBLE); mImageView4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws slots 0 to photo_limit-1 from listImages and sets the tag the listeners dispatch on.
     * With two entries and photo_limit 4, slots 1 and 2 show images and slots 3 and 4 get the
     * camera placeholder.
     */
    private void loadCameraPlaceHolder() {
        for (int imageIndex = 0; imageIndex < photo_limit; imageIndex++) {
            ImageView imgView;
            if (imageIndex == 0) {
                imgView = mImageView1;
            } else if (imageIndex == 1) {
                imgView = mImageView2;
            } else if (imageIndex == 2) {
                imgView = mImageView3;
            } else if (imageIndex == 3) {
                imgView = mImageView4;
            } else {
                imgView = null;
            }
            if (listImages.size() > imageIndex) {
                // Before onCreateView the slot fields are null, so nothing is drawn here and only
                // the list is kept.
                if (imgView != null) {
                    String imageURL = CommonFunctions.convertToString(listImages.get(imageIndex));
                    // A picked image has its path in imageDataMap. Such a slot is drawn from the
                    // stored Uri and tagged with that Uri rather than the path, which makes a tap
                    // re-set and preview it.
                    if (imageDataMap.containsKey(imageURL)) {
                        imgView.setTag(imageDataMapUri.get(imageURL));
                        imgView.setImageURI(imageDataMapUri.get(imageURL));
                        imgView.invalidate();
                    } else {
                        // Remote entries load through the image loader. Local paths are decoded
                        // synchronously on the calling thread, and a failed decode leaves whatever
                        // the slot showed before.
                        boolean bImageURL = CommonFunctions.isStringIsURL(imageURL);
                        imgView.setTag(imageURL);
                        if (bImageURL) {
                            imageLoader.displayImage(imageURL, imgView, options);
                        } else {
                            Bitmap bmp = BitmapFactory.decodeFile(imageURL);
                            if (bmp != null)
                                imgView.setImageBitmap(bmp);
                        }
                    }
                }
            } else if (imgView != null) {
                // A null tag marks an empty slot: a tap then starts the consent flow and a long
                // press shows no menu.
                imgView.setImageResource(R.drawable.camera_holder);
                imgView.setTag(null);
            }
        }

    }

    /**
     * Replaces the shown photos with the given paths
     **/
    public void attachPhoto(ArrayList<String> path) {
        // A null argument keeps the current list. The clone is a shallow copy, so later changes to
        // the caller's list do not alter the slots.
        if (path == null) return;
        listImages = (ArrayList) path.clone();
        loadCameraPlaceHolder();
    }


    /**
     * Only slot 1 is touched, and its click listener is replaced for good. The attached path opens
     * as a document when it contains ".pdf", in any case; other content opens as in the other
     * slots. An empty or whitespace name falls back to "TMP.pdf".
     */
    public void attachPhotoEncrypted(String imagePath, String fileName) {
        if (mImageView1 != null) {
            // Slot 1 is loaded directly, and listImages is not changed. A later
            // loadCameraPlaceHolder therefore replaces this image with the list's first entry or
            // the placeholder.
            CommonUtils.loadImageViewGetImage(requireContext(), imagePath, mImageView1);

            mImageView1.setTag(imagePath);
            mImageView1.setOnClickListener(view -> {
                String imageURL = CommonFunctions.convertToString(view.getTag());
                // The tag differs from imagePath once a redraw has retagged slot 1, and the tap
                // then behaves as in the other slots.
                if (!CommonFunctions.isNullOrEmpty(imageURL) && !imageURL.equals(imagePath)) {
                    listenerCameraPlaceHolder.onClick(view);
                } else if (!CommonFunctions.isNullOrEmpty(imageURL)) {
                    if (imageURL.toLowerCase().contains(".pdf")) {
                        FileLoader.openDocument(imagePath, Strings.isEmptyOrWhitespace( fileName) ? "TMP.pdf" : fileName, getActivity());
                    } else {
                        CommonUtils.showImageDialogGetImage(requireActivity(), imagePath);
                    }
                } else {
                    // An empty tag starts the same consent flow as an empty slot.
                    currentPictureIndex = view.getId();
                    Consent1Dialog.newInstance(this, ACTIION_GENERIC_CREATE_IMAGE_CONCERN).show(getActivity().getSupportFragmentManager(), "Consent1Dialog");
                }
            });
        }
    }

    /**
     * Maps a slot view to its list position; any other view yields 0.
     */
    private int getIndex(View v) {
        if (v == mImageView1) return 0;
        else if (v == mImageView2) return 1;
        else if (v == mImageView3) return 2;
        else if (v == mImageView4) return 3;
        else return 0;
    }

    View.OnLongClickListener listenerLongPressPhotoHolder = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            final String filePath = CommonFunctions.convertToString(v.getTag());
            // Only a non-empty tag opens the remove menu.
            if (!CommonFunctions.isNullOrEmpty(filePath)) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_photo_remove) {
                            // Only entries that isStringIsURL accepts honour bCanDelete; local and
                            // picked entries can always be removed.
                            if (CommonFunctions.isStringIsURL(filePath)) {
                                if (!photoEditableStatus.bCanDelete) {
                                    AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.msg_cannotdeletethisphoto));
                                } else {
                                    // The size check keeps the removal from going past the end of
                                    // the list. Removing shifts later entries down, so the redraw
                                    // moves later images one slot toward slot 1. The data maps
                                    // keep their entries for the removed path.
                                    if (listImages != null && getIndex(v) < listImages.size()) {
                                        listImages.remove(getIndex(v));
                                    }
                                    loadCameraPlaceHolder();
                                }
                            } else {
                                if (listImages != null && getIndex(v) < listImages.size()) {
                                    listImages.remove(getIndex(v));
                                }
                                loadCameraPlaceHolder();
                            }
                        }
                        return true;
                    }
                });
                popup.show();
            }

            // A long press on a filled slot is consumed, so the click listener does not also run
            // when the finger lifts.
            return !CommonFunctions.isNullOrEmpty(filePath);
        }
    };

    View.OnClickListener listenerCameraPlaceHolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by tag type. A Uri, meaning a picked image, is re-set from its Uri and
            // previewed; a non-empty String is previewed as drawn; a null or empty tag starts the
            // add flow.
            if (v.getTag() != null && v.getTag() instanceof Uri) {
                ImageView imgView = (ImageView) v;
                imgView.setImageURI((Uri) v.getTag());
                imgView.invalidate();
                showPhotoPreview(imgView.getDrawable());
            } else if (v.getTag() != null && v.getTag() instanceof String) {
                if (!CommonFunctions.isNullOrEmpty(CommonFunctions.convertToString(v.getTag()))) {
                    ImageView imgView = (ImageView) v;
                    showPhotoPreview(imgView.getDrawable());
                } else {
                    currentPictureIndex = v.getId();
                    // PhotoChooserContainer.this is needed because this here is the anonymous
                    // listener; the dialog calls back onConsent1DialogPositive on the fragment.
                    Consent1Dialog.newInstance(PhotoChooserContainer.this, ACTIION_GENERIC_CREATE_IMAGE_CONCERN).show(getActivity().getSupportFragmentManager(), "Consent1Dialog");
                }
            } else {
                currentPictureIndex = v.getId();
                Consent1Dialog.newInstance(PhotoChooserContainer.this, ACTIION_GENERIC_CREATE_IMAGE_CONCERN).show(getActivity().getSupportFragmentManager(), "Consent1Dialog");
            }
        }
    };

    /**
     * Shows the given drawable, the same instance the slot holds, centred in a transparent
     * full-screen dialog.
     */
    public void showPhotoPreview(Drawable imgDrawable) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        //allow background
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_body_map_image_view);
        ImageView imgMap = (ImageView) dialog.findViewById(R.id.showImage);
        imgMap.setImageDrawable(imgDrawable);
        dialog.show();
    }

    public void launchCamera() {
        try {
            // Replaces the process-wide StrictMode VM policy with one that enables no checks,
            // before the output Uri is handed to another app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent cameraIntent2 = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is created in the temp album directory first so its path can be recorded.
            // The camera app is asked through EXTRA_OUTPUT to write to the Uri built for that
            // file, so processCameraIntent only has to store the path.
            mNewImagePath = AppUtils.createImageFile(AppUtils.getTempAlbumDir()).getAbsolutePath();
            cameraIntent2.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getAudioContentUri(getActivity(), new File(mNewImagePath)));
            startActivityForResult(cameraIntent2, TAKEPHOTO_INTENT);
        } catch (Exception e) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }
    }

    @Override
    public void onConsent1DialogPositive(String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The item position decides the action: 0 opens the picker and 1 opens the camera. The tag
        // passed in is not read.
        builder.setItems(new String[]{"Choose Picture", "Take Picture"}, (dialog, which) -> {
            switch (which) {
                case 0:
                    selectPhoto();
                    break;
                case 1:
                    launchCamera();
                    break;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onConsent1DialogNegative(String tag) {

    }

    void selectPhoto() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lets the user pick an openable image
        // document, which comes back as a content Uri in the result.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            // The path is reserved before launching because processSelectPictureIntent keys the
            // picked data by it. If reserving throws, the picker is not started.
            createImagePath();
            startActivityForResult(intent, PHOTOEDITOR_SELECTPHOTO_INTENT);
        } catch (Exception ignored) {
        }
    }

    private File createImagePath() throws Exception {
        // Picked images reserve a file in the external cache directory, while camera shots use the
        // temp album directory.
        File path = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        mNewImagePath = path.getAbsolutePath();
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results reach neither handler, so listImages and the maps stay as they were.
        if ((requestCode == TAKEPHOTO_INTENT && resultCode == Activity.RESULT_OK)) {
            processCameraIntent();
        } else if ((requestCode == PHOTOEDITOR_SELECTPHOTO_INTENT) && (resultCode == Activity.RESULT_OK)) {
            processSelectPictureIntent(data);
        }
    }

    /**
     * Relies on launchCamera having set mNewImagePath for this capture. With currentPictureIndex 1
     * and two entries, the second entry is replaced; with a single entry, the path is appended.
     */
    public void processCameraIntent() {
        try {
            if (listImages.size() > currentPictureIndex) {
                listImages.set(currentPictureIndex, mNewImagePath);
            } else {
                listImages.add(mNewImagePath);
            }
            loadCameraPlaceHolder();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void processSelectPictureIntent(Intent data) {
        try {
            fileExt = ".jpg";
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    MediaUtilFunctions.getRealPathFromURI(getActivity(), uri);
                    ImageView imgView = null;
                    // Leaves imgView on the last slot within the limit, capped at slot 4.
                    // photo_limit 2 gives mImageView2, photo_limit 6 gives mImageView4, and 0
                    // leaves it null.
                    for (int imageIndex = 0; imageIndex < photo_limit; imageIndex++) {
                        if (imageIndex == 0) {
                            imgView = mImageView1;
                        } else if (imageIndex == 1) {
                            imgView = mImageView2;
                        } else if (imageIndex == 2) {
                            imgView = mImageView3;
                        } else if (imageIndex == 3) {
                            imgView = mImageView4;
                        }
                    }

                    KtCommonUtils.FileObj fileObj = KtCommonUtils.applyIntentActions(getActivity(), data, imgView, getLayoutInflater());
                    // Only a result that carries byte data is recorded, so a failed read leaves
                    // the maps unchanged and the list step below skipped.
                    if(fileObj != null && fileObj.getBytesData() != null) {
                        // All four maps get the same key, the reserved path, so the redraw and
                        // getPickedImages can find the picked image through its list entry.
                        imageDataMap.put(mNewImagePath, fileObj.getBytesData());
                        imageDataMapEncrypted.put(mNewImagePath, fileObj.getEncryptedData());
                        imageDataMapBase64String.put(mNewImagePath, fileObj.getBase64String());
                        imageDataMapUri.put(mNewImagePath, uri);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }

        // Runs only when data was stored for the reserved path.
        if (imageDataMap.containsKey(mNewImagePath)) {
            if (listImages.size() > currentPictureIndex) {
                listImages.set(currentPictureIndex, mNewImagePath);
            } else {
                listImages.add(mNewImagePath);
            }
        }

        // The redraw runs even when nothing was stored, so the slots are refreshed in every case.
        loadCameraPlaceHolder();
    }

    /**
     * Empties the list and all four maps together, so every visible slot returns to the
     * placeholder; photo_limit and the listeners stay as they were.
     */
    public void refreshPlaceHolder() {
        try {
            listImages.clear();
            imageDataMap.clear();
            imageDataMapBase64String.clear();
            imageDataMapEncrypted.clear();
            imageDataMapUri.clear();
            loadCameraPlaceHolder();
        } catch (Exception ex) {
        }
    }

    /**
     * Picked-image data keyed by reserved path: raw bytes, encrypted form, Base64 text and source
     * Uri. processSelectPictureIntent fills all four together and refreshPlaceHolder clears them
     * together; a list entry counts as picked when imageDataMap contains it.
     */
    Map<String, byte[]> imageDataMap = new HashMap<>();
    Map<String, String> imageDataMapBase64String = new HashMap<>();
    Map<String, String> imageDataMapEncrypted = new HashMap<>();
    Map<String, Uri> imageDataMapUri = new HashMap<>();

    /**
     * Builds one ImagePickedData per non-URL entry of listImages, in list order, or returns an
     * empty list when the fragment is not added. Stored data wins over decoding: with
     * bByEncryptedData, imageInByte comes from imageDataMap for a picked path and from the decoded
     * file otherwise; bBase64String does the same for imageInBase64. An exception stops the loop,
     * and the items built so far are returned.
     */
    public ArrayList<SharedDataModal.ImagePickedData> getPickedImages(boolean bByEncryptedData, boolean bBase64String) {
        ArrayList<SharedDataModal.ImagePickedData> listPickedImages = new ArrayList();
        if (listImages != null && isAdded()) {
            try {
                for (String imageUrl : listImages) {
                    if (!CommonFunctions.isStringIsURL(imageUrl)) {
                        SharedDataModal.ImagePickedData pickedImg = new SharedDataModal.ImagePickedData();
                        // The file is decoded for every entry, even when stored bytes will be
                        // used.
                        Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
                        if (bByEncryptedData) {
                            if (imageDataMap.containsKey(imageUrl)) {
                                pickedImg.imageInByte = imageDataMap.get(imageUrl);
                            } else
                            pickedImg.imageInByte = CommonUtils.getBytesFromBitmap(bmp, getActivity());
                        }
                        if (bBase64String) {
                            if (imageDataMapBase64String.containsKey(imageUrl)) {
                                pickedImg.imageInBase64 = imageDataMapBase64String.get(imageUrl);
                            }else
                            pickedImg.imageInBase64 = CommonUtils.getBase64StringFromBitmap(bmp, getActivity());
                        }

                        // Both names come from the content Uri for the file: displayFileName keeps
                        // the file's own name, and uniqueFileName pairs a new unique id with the
                        // same extension.
                        File tempFile = new File(imageUrl);
                        Uri uri = MediaUtilFunctions.getImageContentUri(getActivity(), tempFile);
                        String fileName = MediaUtilFunctions.getFileNameFromURLString(uri.toString(), getActivity());
                        String fileExt = MediaUtilFunctions.getFileExtensionFromURLString(uri.toString(), getActivity());
                        pickedImg.displayFileName = CommonFunctions.convertToString(fileName) + "." + fileExt;
                        pickedImg.uniqueFileName = CommonFunctions.getUniqueID() + "." + fileExt;
                        listPickedImages.add(pickedImg);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return listPickedImages;
    }

    /**
     * Opens the URL and decodes the stream on the calling thread; any failure, such as a malformed
     * URL or a network error, returns null.
     */
    private Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            InputStream input = url.openConnection().getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void runTimePermissionGranted(String requestCamera) {
        launchCamera();
    }
}
