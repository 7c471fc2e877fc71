package com.garvotia.hopes.cura.view.howdoi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.cura.common.view.AudioChooseContainerDialog;
import com.garvotia.cura.common.view.Dialog_ImageEditor;
import com.garvotia.cura.common.view.VideoChooserContainerDialog;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHHowDoI;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serves as the callback target for web service replies, the keyword adapter, the image, audio and
 * video pickers, the file uploader, the attachment list and the confirmation dialog, so each of
 * those result paths ends in a method of this class.
 */
public class HowDoIV2EntryFragment extends MobiFragment implements
        JSONWebServiceInterface,
        IHowDoIKeywordAdapter,
        Dialog_ImageEditor.Dialog_ImageEditorListener,
        AudioChooseContainerDialog.iAudioChooseContainerDialog,
        VideoChooserContainerDialog.iVideoChooserContainerDialog,
        iFileUploader,
        iHowDoIAttachment,
        UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {

    /**
     * Used as the tag when showing confirmation dialogs and passed to the image editor dialog.
     */
    public static String TAG = HowDoIV2EntryFragment.class.getSimpleName();


    View rootView;
    Button btnSubmit, btnSave, btnDelete, btnCancel;
    EditText subject_edit_text, detailnotes_edit_text, keyword_add_edit_text;
    RecyclerView keyword_recycler_view;
    ImageView add_keyword_imageview, add_attachment_imageview;
    ProgressBar upload_Progress_Bar;
    TextView deleteattachmenthint_text_view;

    /**
     * Replaced on every bindAttachments call, including with null while a draft is being reloaded;
     * validateAttachmentSelect counts its entries per type to enforce the per-type limits.
     */
    private ArrayList<SDMHowDoI.DataContractHowDoIAttachment> mAttachments;

    /**
     * Server ID of the draft being edited, reset to 0 by clearMyDraft when no draft is loaded; it
     * is sent with saves and uploads and is the target of the whole-entry delete.
     */
    int howDoIID = 0;
    /**
     * Keywords packed into one string whose format only DataHelperHowDoI reads or changes; the
     * empty string means no keywords.
     */
    String keywordsDataContainer = "";

    public HowDoIV2EntryFragment() {
    }

    /**
     * Creates the fragment with no arguments; all of its data comes from loading the draft once
     * the view exists.
     */
    public static HowDoIV2EntryFragment newInstance() {
        HowDoIV2EntryFragment fragment = new HowDoIV2EntryFragment();

        return fragment;
    }



    /***************
     * UI Related - Events
     *****************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.howdoiv2entry, container, false);

        btnDelete = (Button) rootView.findViewById(R.id.btnDelete);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        subject_edit_text = (EditText) rootView.findViewById(R.id.subject_edit_text);
        detailnotes_edit_text = (EditText) rootView.findViewById(R.id.detailnotes_edit_text);

        keyword_recycler_view = (RecyclerView) rootView.findViewById(R.id.keyword_recycler_view);
        add_keyword_imageview = (ImageView) rootView.findViewById(R.id.add_keyword_imageview);
        keyword_add_edit_text = (EditText) rootView.findViewById(R.id.keyword_add_edit_text);

        add_attachment_imageview = (ImageView) rootView.findViewById(R.id.add_attachment_imageview);

        upload_Progress_Bar = (ProgressBar) rootView.findViewById(R.id.upload_Progress_Bar);
        // Hidden until handleUploadFile starts an upload.
        upload_Progress_Bar.setVisibility(View.GONE);

        deleteattachmenthint_text_view = (TextView) rootView.findViewById(R.id.deleteattachmenthint_text_view);

        // Listeners are attached before the first load so the keyword watcher is active.
        // loadMyDraft then blanks the editors and requests the draft, and toggleAddKeywordButton
        // hides the add-keyword icon because the keyword editor starts empty.
        attachListener();

        loadMyDraft();
        toggleAddKeywordButton();

        return rootView;
    }


    private void attachListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends the entry with isDraft Y and Submit sends it with N; both go through
                // the same validation and the same request.
                saveData(true);
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(false);
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded guards against getActivity returning null once the fragment is detached.
                if(isAdded() == false)return;
                AppUtils.requestToPopBackFragmentStack(getActivity().getSupportFragmentManager());
            }
        });


        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's tag ACTION_DELETEHOWDOI is what onUtilityConfirmPositiveAction
                // checks before deleting the whole entry, so nothing is deleted until Continue is
                // pressed.
                UtilityConfirmationDialogFragment utilityConfirmationDialogFragment = UtilityConfirmationDialogFragment.newInstance("",
                        getString(R.string.prompt_howdoi_delete),
                        ACTION_DELETEHOWDOI,
                        "Continue",
                        "Cancel",
                        HowDoIV2EntryFragment.this);
                utilityConfirmationDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
            }
        });


        add_keyword_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read here because addKeyword clears the editor before using it.
                String keyword = CommonFunctions.getEditTextValue(keyword_add_edit_text);

                addKeyword(keyword);
            }
        });


        add_attachment_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddAttachmentClicked();
            }
        });


        // Only afterTextChanged matters: each edit, including the clear done in addKeyword,
        // re-evaluates whether the add-keyword icon is shown.
        keyword_add_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleAddKeywordButton();
            }
        });

    }



    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does not shift
     * while the user types.
     */
    private void toggleAddKeywordButton()
    {
        if(CommonFunctions.isEditorNullOrEmpty(keyword_add_edit_text))
        {
            add_keyword_imageview.setVisibility(View.INVISIBLE);
        }
        else
        {
            add_keyword_imageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads from the server and drops any unsaved edits, because loadMyDraft clears the editors
     * and, unlike reloadDraftKeepingEdits, nothing is kept.
     */
    public void refreshMenuClicked()
    {
        loadMyDraft();
    }



    /***********************
     * ATTACHMENT
     ***********************/
    private void handleAddAttachmentClicked()
    {
        // The popup is anchored to the attachment icon; each menu item first checks that type's
        // count limit before opening its picker.
        PopupMenu popup = new PopupMenu(getActivity(), add_attachment_imageview);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_howdoi_addattachments, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menu_howdoiattachment_addphoto)
                {
                    handleAddAttachmentPhoto();
                }
                else if(item.getItemId() == R.id.menu_howdoiattachment_adddocument)
                {
                    handleAddAttachmentDocument();
                }
                else if(item.getItemId() == R.id.menu_howdoiattachment_addaudio)
                {
                    handleAddAttachmentAudio();
                }
                else if(item.getItemId() == R.id.menu_howdoiattachment_addvideo)
                {
                    handleAddAttachmentVideo();
                }
                // Returns true for every item, so the click counts as handled even for an
                // unmatched ID.
                return true;
            }
        });
        popup.show();//showing popup menu

    }


    private void handleAddAttachmentPhoto()
    {
        // The edited photo comes back through onImageEditorPositiveDone.
        if(validateAttachmentSelect("PIC") == false) return;

        Dialog_ImageEditor d = Dialog_ImageEditor.newInstance(TAG, "", false, false, "","",true);
        d.show(getActivity().getSupportFragmentManager(),
                Dialog_ImageEditor.class.getSimpleName());
    }


    private void handleAddAttachmentDocument()
    {
        if(validateAttachmentSelect("DOC") == false) return;

        // A consent prompt comes before the system file chooser: No just closes the dialog, and
        // Yes opens the chooser, whose result arrives in onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Consent");
        builder.setMessage(getString(R.string.consent_file_choose))
                .setCancelable(true)
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showResuscitationFileChooser();
                    }
                });
        AlertDialog consentDialog = builder.create();
        if(!consentDialog.isShowing())
            consentDialog.show();
    }

    private void handleAddAttachmentAudio()
    {
        if(validateAttachmentSelect("AUD") == false) return;

        // The dialog is kept in a field and given this fragment as listener, so the chosen file
        // comes back through AudioChooserhandleUploadClicked.
        attachmentAudioDialog = AudioChooseContainerDialog.newInstance(null);
        attachmentAudioDialog.mListener = this;
        attachmentAudioDialog.show(getActivity().getSupportFragmentManager(), AudioChooseContainerDialog.TAG);
    }


    private void handleAddAttachmentVideo()
    {
        if(validateAttachmentSelect("VID") == false) return;

        // Same pattern as audio; the chosen file comes back through
        // VideoChooserhandleUploadClicked.
        attachmentVideoDialog = VideoChooserContainerDialog.newInstance(null);
        attachmentVideoDialog.mListener = this;
        attachmentVideoDialog.show(getActivity().getSupportFragmentManager(), VideoChooserContainerDialog.TAG);
    }


    /**
     * Request code that ties a chooser result to onActivityResult.
     */
    private static int ATTACHMENT_FILECHOOSE = 1;
    public void showResuscitationFileChooser()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword", "application/rtf", "application/pdf", "text/plain"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try
        {
            // If no app can handle the intent, the exception is swallowed and nothing is shown.
            startActivityForResult(intent, ATTACHMENT_FILECHOOSE);
        }
        catch (ActivityNotFoundException ex)
        {

        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        try
        {
            // Any exception in this block, whether from reading the result Intent or from the
            // copy, is absorbed by the catch below, and nothing is uploaded.
            if ( (reqCode == ATTACHMENT_FILECHOOSE) && (data.getData()!= null) && (resultCode == Activity.RESULT_OK) )
            {
                Uri fileUri = data.getData();

                if (fileUri == null) {
                    return;
                }
                // The chosen content is copied to a local file, and that file's path is passed on.
                String toUploadFileLocalPath = copyToCacheFile(fileUri);
                // A null path means no name or input stream was available for the content, so the
                // pick is dropped.
                if (toUploadFileLocalPath == null) return;
                handleUploadFile("DOC", toUploadFileLocalPath);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Copies the picked content into the app cache dir under its display name and returns the new
     * path, or null when no name or input stream is available. The name comes from the
     * OpenableColumns.DISPLAY_NAME column and falls back to the last segment of the URI path; an
     * IOException from the copy propagates to the caller.
     */
    private String copyToCacheFile(Uri uri) throws IOException
    {
        String name = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try { if (cursor.moveToFirst()) name = cursor.getString(0); }
            finally { cursor.close(); }
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name == null) return null;
        // getName keeps only the last path component, so a name such as a/b/notes.pdf lands
        // directly in the cache dir as notes.pdf. An existing file of that name is overwritten,
        // since FileOutputStream truncates it.
        File outFile = new File(getActivity().getCacheDir(), new File(name).getName());
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        if (in == null) return null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            // Copies in 8 KB chunks until read returns -1; both streams are closed in the finally
            // block even when the copy fails.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        } finally {
            in.close();
            if (out != null) out.close();
        }
        return outFile.getPath();
    }





    /**
     * Hold the most recently opened chooser dialogs; each is replaced whenever its menu option is
     * picked.
     */
    AudioChooseContainerDialog attachmentAudioDialog = null;
    VideoChooserContainerDialog attachmentVideoDialog = null;







    /************************
     * KEYWORD
     *************************/
    private void addKeyword(String keyword)
    {
        // The editor is cleared before the blank check, so pressing add with only spaces still
        // empties it and, through the text watcher, hides the icon.
        AppUtils.hideKeyboard(keyword_add_edit_text);
        keyword_add_edit_text.setText("");
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(keyword)) return;
        // DataHelperHowDoI returns a new packed string and the grid is rebuilt from it at once;
        // the change stays local until a save sends keywordsDataContainer.
        keywordsDataContainer = DataHelperHowDoI.addNewKeyword(keywordsDataContainer, keyword);
        bindKeywords();
    }


    private void removeKeyword(String keyword)
    {
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(keyword)) return;
        // Removal only edits the local string; it reaches the server on the next save.
        keywordsDataContainer = DataHelperHowDoI.removeKeyword(keywordsDataContainer, keyword);
        bindKeywords();
    }






    /***************
     * CURD
     *****************/
    private void saveData(boolean draft)
    {
        if(isAdded() == false)return;

        // validateData shows its own toast on failure, so returning here needs no extra message.
        if(validateData() == false) return;

        // Builds the save request from the current editor values and keyword string; howDoIID is 0
        // when no draft is loaded.
        SDMHowDoI.SDMSaveHowDoI sdmSaveHowDoI = new SDMHowDoI.SDMSaveHowDoI(getActivity());
        sdmSaveHowDoI.howDoIID = howDoIID;
        sdmSaveHowDoI.subject = CommonFunctions.getEditTextValue(subject_edit_text);
        sdmSaveHowDoI.detailNotes = CommonFunctions.getEditTextValue(detailnotes_edit_text);
        sdmSaveHowDoI.keywords = CommonFunctions.convertToString( keywordsDataContainer);
        sdmSaveHowDoI.isDraft = (draft ? "Y" : "N");

        showProgressIndicator();

        // Request code 233 is the one onJSONResponse treats as a save reply.
        JSONWebService.doSaveHowDoI(233, HowDoIV2EntryFragment.this, sdmSaveHowDoI);


    }



    /**
     * Blanks the form, shows progress and asks the server for the user's draft; the reply reaches
     * bindMyDraft through onJSONResponse. Until then the attachment icon is shown and the
     * attachment list is emptied, and bindMyDraft hides the icon again if no draft exists.
     */
    private void loadMyDraft()
    {
        if(isAdded() == false)return;

        clearMyDraft();

        showProgressIndicator();
        new WSHHowDoI().loadMyDraft(getActivity(), this);

        add_attachment_imageview.setVisibility(View.VISIBLE);
        bindAttachments(null);
    }


    /**
     * Edits to lay over the next loaded draft; a non-null unsavedSubject marks them as pending.
     */
    private String unsavedSubject = null, unsavedDetail = null, unsavedKeywords = null;

    /**
     * Reloads the draft after a server-side change while keeping what the user typed. Values are
     * read before loadMyDraft because it blanks the editors and the keyword string, and they are
     * stored after it returns so they wait for the next bindMyDraft call. Example: the subject is
     * typed as Reset pump and a photo is uploaded; bindMyDraft then shows the server draft with
     * the new attachment and puts Reset pump back.
     */
    private void reloadDraftKeepingEdits()
    {
        String subject = CommonFunctions.getEditTextValue(subject_edit_text);
        String detail = CommonFunctions.getEditTextValue(detailnotes_edit_text);
        String keywords = keywordsDataContainer;
        loadMyDraft();
        unsavedSubject = subject;
        unsavedDetail = detail;
        unsavedKeywords = keywords;
    }

    /**
     * Pending edits are copied to locals and cleared first, so they are applied at most once even
     * when this returns early. With a null result or HasItemInDraft false, the form stays blank
     * with only Save and Cancel, the attachment icon stays hidden and the pending edits are
     * dropped.
     */
    private void bindMyDraft(SDMHowDoI.DataContractHowDoIMyDraft sdmHowDoIMyDraft)
    {
        String keptSubject = unsavedSubject, keptDetail = unsavedDetail, keptKeywords = unsavedKeywords;
        unsavedSubject = null; unsavedDetail = null; unsavedKeywords = null;
        clearMyDraft();

        add_attachment_imageview.setVisibility(View.GONE);

        if(sdmHowDoIMyDraft == null) return;

        if(CommonFunctions.isTrue(sdmHowDoIMyDraft.HasItemInDraft) == false) return;

        // Attachments are offered only when a draft exists; uploads send its howDoIID.
        add_attachment_imageview.setVisibility(View.VISIBLE);

        howDoIID = sdmHowDoIMyDraft.HowDoIID;
        keywordsDataContainer = CommonFunctions.convertToString( sdmHowDoIMyDraft.Keywords);


        subject_edit_text.setText(CommonFunctions.convertToString( sdmHowDoIMyDraft.Subject));
        detailnotes_edit_text.setText(CommonFunctions.convertToString( sdmHowDoIMyDraft.DetailNotes));

        // Only the subject is tested, so whenever edits are pending, all three kept values,
        // keywords included, replace the server's values.
        if(keptSubject != null)
        {
            keywordsDataContainer = keptKeywords;
            subject_edit_text.setText(keptSubject);
            detailnotes_edit_text.setText(keptDetail);
        }

        // Keywords and attachments are bound after the override, so the grid shows the kept
        // keyword string.
        bindKeywords();
        bindAttachments(sdmHowDoIMyDraft.Attachments);

        //decide which to show...
        boolean isPublished = false;

        // isPublished is fixed at false here, so a loaded draft always gets all four buttons.
        toggleAction(isPublished);
    }


    /**
     * Resets to the no-draft state: Save and Cancel only, ID 0, empty editors and keywords, and no
     * keyword adapter. It does not touch mAttachments; callers bind attachments separately.
     */
    private void clearMyDraft()
    {
        boolean isPublished = true;

        toggleAction(isPublished);

        howDoIID = 0;
        keywordsDataContainer = "";

        subject_edit_text.setText("");
        detailnotes_edit_text.setText("");

        keyword_recycler_view.setAdapter(null);
    }





    /**
     * Rebuilds the keyword grid from keywordsDataContainer with a fresh adapter on every call;
     * this fragment is the adapter's listener, so delete taps reach deleteKeywordClicked.
     */
    private void bindKeywords()
    {
        if(isAdded() == false)return;

        // Five keywords per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        keyword_recycler_view.setLayoutManager(layoutManager);

        int spacing = CommonUIFunctions.dPToPX(2);
        int topBottomSpacing = CommonUIFunctions.dPToPX(1);
        // Item decorations accumulate on a RecyclerView, so the spacing (2 dp at the sides, 1 dp
        // at top and bottom) is added only on the first bind; otherwise each later bind would
        // widen the gaps again.
        if(keyword_recycler_view.getItemDecorationCount() == 0)
            keyword_recycler_view.addItemDecoration(new HowDoIKeywordAdapter.SpacesItemDecoration(spacing, topBottomSpacing));

        ArrayList<String> dataSource = DataHelperHowDoI.getKeyWordSource(keywordsDataContainer);

        HowDoIKeywordAdapter adapter = new HowDoIKeywordAdapter(getActivity(), dataSource, this);
        keyword_recycler_view.setAdapter(adapter);
    }



    /**
     * Stores the list and has DataHelperHowDoI draw it into rootView with this fragment as the
     * delete listener; the delete hint shows only for a non-empty list. Any exception is
     * swallowed, which leaves the hint hidden.
     */
    private void bindAttachments(ArrayList<SDMHowDoI.DataContractHowDoIAttachment> mAttachmentsARG)
    {
        try
        {
            deleteattachmenthint_text_view.setVisibility(View.GONE);
            this.mAttachments = mAttachmentsARG;

            DataHelperHowDoI.displayAttachments(this.rootView, getActivity(), this.mAttachments, true, this);

            if(this.mAttachments != null && this.mAttachments.size() > 0)
            {
                deleteattachmenthint_text_view.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
        }
    }





    /**
     * Hides all four buttons, then shows one set: Save and Cancel when isPublished is true,
     * otherwise Save, Submit, Delete and Cancel. clearMyDraft passes true and bindMyDraft passes
     * false, so Submit and Delete appear only while a draft is loaded.
     */
    private void toggleAction(boolean isPublished)
    {
        //defaults!
        boolean showActionDelete = false;
        boolean showActionSave = false;
        boolean showActionSaveSubmit = false;
        boolean showActionCancel = false;


        btnSave.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

        if(isPublished)
        {
            showActionSave = true;
            showActionCancel = true;
        }
        else
        {
            showActionSave = true;
            showActionSaveSubmit = true;
            showActionDelete = true;
            showActionCancel = true;
        }


        if(showActionDelete){btnDelete.setVisibility(View.VISIBLE);}
        if(showActionSave){btnSave.setVisibility(View.VISIBLE);}
        if(showActionSaveSubmit){btnSubmit.setVisibility(View.VISIBLE);}

        if(showActionCancel){btnCancel.setVisibility(View.VISIBLE);}

    }


    /**
     * Dialog tags that onUtilityConfirmPositiveAction compares to tell an attachment delete from a
     * delete of the whole entry.
     */
    private final String ACTION_DELETEATTACHMENT = "ACTION_DELETEATTACHMENT";
    private final String ACTION_DELETEHOWDOI = "ACTION_DELETEHOWDOI";



    /********************
     *EVENT CALLBACK
     ********************/
    @Override
    public void onJSONParse(int i, Response response) {

    }


    /**
     * Each reply first hides progress, and it is dropped if the fragment is detached or WSHBase
     * rejects it. The request code then picks the parser: 232 carries the draft, 233 a save
     * result, and 234 or 235 a delete result.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String responseData, int requestCode) {
        if(isAdded() == false)return;
        hideProgressIndicator();
        if(WSHBase.isResponseValid(status, responseData) == false) return;

        if(requestCode == 232)
        {
            SDMHowDoI.SDMHowDoIMyDraftGet.ParserGetTemplate parsedData = new Gson().fromJson(responseData, SDMHowDoI.SDMHowDoIMyDraftGet.ParserGetTemplate.class);
            // A missing Result leaves the form as loadMyDraft blanked it.
            if(parsedData == null || parsedData.Result == null)
            {
                return;
            }

            bindMyDraft(parsedData.Result);
        }
        else if(requestCode == 233)
        {
            SaveRecordReturnsInt parsedData = new Gson().fromJson(responseData, SaveRecordReturnsInt.class);

            // A positive Result counts as success, and the draft is reloaded from the server, so
            // the editors show the saved values.
            if(parsedData.Result > 0)
            {
                loadMyDraft();

                String statusMessage = "";

                // The status message code picks the toast text. DR maps to the saved-as-draft
                // message, SA to the saved-for-approval message, and SB to the submitted message,
                // which also refreshes the search list. Any other code shows an empty message.
                String status2 = CommonFunctions.convertToString( parsedData.Status.getMessage());
                if (CommonFunctions.ifStringsSame(status2, "DR"))
                {
                    statusMessage = getString(R.string.message_howdoi_saved_asdraft);
                }
                else if (CommonFunctions.ifStringsSame(status2, "SA"))
                {
                    statusMessage = getString(R.string.message_howdoi_saved_forapproval);
                }
                else if (CommonFunctions.ifStringsSame(status2, "SB"))
                {
                    statusMessage = getString(R.string.message_howdoi_saved_submitted);

                    //refresh the data...
                    new WSHHowDoI().loadHowDoISearch(getActivity(), this, true);
                }

                AppUtils.showToastTransactionStatusMessage(getActivity(), statusMessage);
            }
        }
        else if (requestCode == 235 || requestCode == 234)
        {
            // On success the draft is reloaded with the typed edits kept, so the deleted
            // attachment or entry drops out without losing unsaved text.
            ResponseModel.DeleteRecordReturnsBool parsedResponse = new Gson().fromJson(responseData, ResponseModel.DeleteRecordReturnsBool.class);
            if (parsedResponse.Result) {
                reloadDraftKeepingEdits();
            }
        }
    }


    /**
     * Errors only hide progress; no message is shown and the form is left as it is.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        if(isAdded() == false)return;
        hideProgressIndicator();

    }


    /**
     * Called by the keyword adapter; removal stays local until the next save.
     */
    @Override
    public void deleteKeywordClicked(String keyword) {
        removeKeyword(keyword);
    }



    /**
     * The edited image's local path is uploaded as type PIC; the byte array and the other
     * arguments are not used.
     */
    @Override
    public void onImageEditorPositiveDone(int i, String toUploadFileLocalPath, byte[] bytes, String s1) {
        //Upload the file
        handleUploadFile("PIC", toUploadFileLocalPath);
    }

    @Override
    public void onImageEditorNegativeDone() {

    }



    @Override
    public void AudioChooserhandleUploadClicked(String toUploadFileLocalPath) {
        //Upload the file
        handleUploadFile("AUD", toUploadFileLocalPath);
    }

    @Override
    public void VideoChooserhandleUploadClicked(String toUploadFileLocalPath) {
        //Upload the file
        handleUploadFile("VID", toUploadFileLocalPath);
    }



    /**
     * Subject and detail notes are both required; the first empty one shows a toast naming it and
     * stops the save.
     */
    boolean validateData()
    {
        if(CommonFunctions.isEditorNullOrEmpty( subject_edit_text))
        {
            String promptMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_subject);
            AppUtils.showToastTransactionValidationErrors(getActivity(), promptMessage);
            return false;
        }

        if(CommonFunctions.isEditorNullOrEmpty( detailnotes_edit_text))
        {
            String promptMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_detail);
            AppUtils.showToastTransactionValidationErrors(getActivity(), promptMessage);
            return false;
        }
        return true;

    }




    /***********************
     * ATTACHMENT - FILE UPLOAD
     ***********************/
    private boolean validateAttachment(String fileTypeCode, String fileExt, File toUploadFile)
    {
        // Size in bytes, compared against a per-type cap of 2 MB for PIC, 10 MB for DOC, 15 MB for
        // AUD and 25 MB for VID, with 1 MB taken as 1048576 bytes. A 3145728-byte photo exceeds
        // 2097152 and is refused, while a video of exactly 26214400 bytes passes, because the test
        // is strictly greater than.
        long fileSize = toUploadFile.length();


        String attachmentTypeName = "";
        boolean extAllowed = false;
        boolean filesizeAllowed = false;

        if(CommonFunctions.ifStringsSame(fileTypeCode, "PIC"))
        {
            attachmentTypeName = getString(R.string.menuoption_photo);
            extAllowed = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_PICTURE, fileExt);

            if(fileSize > 2097152L)//2MB
            {
                filesizeAllowed = false;
            }
            else
            {
                filesizeAllowed = true;
            }
        }
        else if(CommonFunctions.ifStringsSame(fileTypeCode, "DOC"))
        {
            attachmentTypeName = getString(R.string.menuoption_document);
            extAllowed = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_DOCUMENT, fileExt);


            if(fileSize > 10485760L)//10MB
            {
                filesizeAllowed = false;
            }
            else
            {
                filesizeAllowed = true;
            }
        }
        else if(CommonFunctions.ifStringsSame(fileTypeCode, "AUD"))
        {
            attachmentTypeName = getString(R.string.menuoption_audio);
            extAllowed = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_AUDIO, fileExt);


            if(fileSize > 15728640L)//15MB
            {
                filesizeAllowed = false;
            }
            else
            {
                filesizeAllowed = true;
            }
        }
        else if(CommonFunctions.ifStringsSame(fileTypeCode, "VID"))
        {
            attachmentTypeName = getString(R.string.menuoption_video);
            extAllowed = CommonFunctions.containsCaseInsensitive(DataHelperHowDoI.ATTACHMENT_VALIDFILE_EXT_VIDEO, fileExt);



            if(fileSize > 26214400L)//25MB
            {
                filesizeAllowed = false;
            }
            else
            {
                filesizeAllowed = true;
            }
        }


        //not allowed ext
        if(extAllowed == false)
        {
            String promptMessage = getString(R.string.message_howdoiattachment_invalidextension, fileExt, attachmentTypeName);
            AppUtils.showToastTransactionValidationErrors(getActivity(), promptMessage);
            return false;
        }

        //over allowed size
        if(filesizeAllowed == false)
        {
            // The message shows the file's own size, formatted with a unit.
            long maxSize = fileSize;
            String uploadFileSize = CommonFunctions.getFileSizeWithUnit(maxSize);
            String promptMessage = getString(R.string.message_howdoiattachment_filesizeexceeds, uploadFileSize, attachmentTypeName);
            AppUtils.showToastTransactionValidationErrors(getActivity(), promptMessage);
            return false;
        }



        return true;
    }


    /**
     * Checks how many attachments of this type mAttachments already holds, before any picker
     * opens: at most 5 photos, 3 documents, 2 audio files and 2 videos. Example: with two audio
     * files, 2 >= 2, so a third is refused with a toast. An unknown code keeps maxCount at 0, so
     * it is always refused.
     */
    private boolean validateAttachmentSelect(String fileTypeCode)
    {
        //Validate the count
        ArrayList<SDMHowDoI.DataContractHowDoIAttachment> filteredItemToCheck = DataHelperHowDoI.getAttachmentForType(mAttachments, fileTypeCode);

        String attachmentTypeName = "";
        int maxCount = 0;

        if(CommonFunctions.ifStringsSame(fileTypeCode, "PIC"))
        {
            maxCount = 5;
            attachmentTypeName = getString(R.string.menuoption_photo);
        }
        else if(CommonFunctions.ifStringsSame(fileTypeCode, "DOC"))
        {
            maxCount = 3;
            attachmentTypeName = getString(R.string.menuoption_document);
        }
        else if(CommonFunctions.ifStringsSame(fileTypeCode, "AUD"))
        {
            maxCount = 2;
            attachmentTypeName = getString(R.string.menuoption_audio);
        }
        else if(CommonFunctions.ifStringsSame(fileTypeCode, "VID"))
        {
            maxCount = 2;
            attachmentTypeName = getString(R.string.menuoption_video);
        }

        //over allowed count
        if(filteredItemToCheck.size() >= maxCount)
        {
            String promptMessage = getString(R.string.message_howdoiattachment_filecountexceeds, maxCount, attachmentTypeName);
            AppUtils.showToastTransactionValidationErrors(getActivity(), promptMessage);
            return false;
        }

        return true;
    }


    /**
     * Validates the picked file and starts a background upload to the current draft. A missing
     * file returns silently, and other failures go to ExceptionHelper.
     */
    private void handleUploadFile(String fileTypeCode, String toUploadFileLocalPath)
    {
        try
        {
            String originalFilename = MediaUtilFunctions.getFilenameFromFilePath(toUploadFileLocalPath);

            String fileExtension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(toUploadFileLocalPath);
            // The extension gets a leading dot whether or not the helper returned one, so mp4
            // becomes .mp4. The server file name is a unique ID plus that extension, while
            // originalFilename keeps the user's name.
            if(!fileExtension.startsWith(".")) fileExtension = "." + fileExtension;
            String fileName = CommonFunctions.getUniqueID() + fileExtension;


            File toUploadFile = new File(toUploadFileLocalPath);
            if(toUploadFile.isFile() == false) return;

            //check if is valid...
            if(validateAttachment(fileTypeCode, fileExtension, toUploadFile) == false) return;


            HowDoIFileUploaderParam fileUploaderParam = new HowDoIFileUploaderParam();
            fileUploaderParam.fileTypeCode = fileTypeCode;
            fileUploaderParam.toUploadFileLocalPath = toUploadFileLocalPath;
            fileUploaderParam.howDoIID = howDoIID;
            fileUploaderParam.originalFilename = originalFilename;
            fileUploaderParam.fileName = fileName;

            // The attachment icon is hidden while uploading so no second upload starts from it;
            // uploadSuccess and uploadFailed show it again and hide the progress bar.
            add_attachment_imageview.setVisibility(View.INVISIBLE);
            upload_Progress_Bar.setVisibility(View.VISIBLE);

            HowDoIFileUploader fileUploader = new HowDoIFileUploader(fileUploaderParam, this);
            fileUploader.execute();

        }
        catch (Exception exp)
        {
            ExceptionHelper.HandleException(exp);
        }
    }





    @Override
    public void uploading(long l, long l1) {

    }

    /**
     * Uploader callbacks post their view changes with runOnUiThread, since Android views may only
     * be changed on the UI thread; the isAdded check avoids a null activity.
     */
    @Override
    public void uploadSuccess(String s) {
        if(isAdded() == false) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.message_uploaded_sucessfully));

                // Reloads so the new attachment appears, keeping unsaved edits.
                reloadDraftKeepingEdits();

                add_attachment_imageview.setVisibility(View.VISIBLE);
                upload_Progress_Bar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void uploadFailed() {
        if(isAdded() == false) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.message_uploaded_failed));

                add_attachment_imageview.setVisibility(View.VISIBLE);
                upload_Progress_Bar.setVisibility(View.GONE);
            }
        });
    }






    /**
     * Holds the ID from the last delete tap until the confirmation dialog reports back; a later
     * tap before confirming replaces it.
     */
    private int selectedAttachmentIDForDelete = 0;
    @Override
    public void deleteAttachmentClicked(String fileTypeCode, int howDoIAttachmentID) {
        String fileTypeName = DataHelperHowDoI.getAttachmentTypeName(fileTypeCode);
        String deletePromptWithFileType = getString(R.string.prompt_howdoiattachment_deleteattachment, fileTypeName);

        selectedAttachmentIDForDelete = howDoIAttachmentID;

        UtilityConfirmationDialogFragment utilityConfirmationDialogFragment = UtilityConfirmationDialogFragment.newInstance("",
                deletePromptWithFileType,
                ACTION_DELETEATTACHMENT,
                "Continue",
                "Cancel",
                this);
        utilityConfirmationDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);

    }

    @Override
    public void onUtilityConfirmNegativeAction(String tag) {

    }

    /**
     * Dispatches on the dialog tag; the whole-entry delete uses the current howDoIID.
     */
    @Override
    public void onUtilityConfirmPositiveAction(String tag) {
        if(CommonFunctions.ifStringsSame(tag, ACTION_DELETEATTACHMENT) )
        {
            deleteAttachment(selectedAttachmentIDForDelete);
        }
        else if(CommonFunctions.ifStringsSame(tag, ACTION_DELETEHOWDOI) )
        {
            deleteHowDoI(howDoIID);
        }
    }


    /**
     * This fragment is passed as the callback, so the delete reply is handled in onJSONResponse.
     */
    private void deleteAttachment(int howDoIAttachmentID)
    {
        if(isAdded() == false)return;


        showProgressIndicator();
        new WSHHowDoI().deleteAttachment(getActivity(), this, howDoIAttachmentID);
    }

    private void deleteHowDoI(int howDoIID)
    {
        if(isAdded() == false)return;


        showProgressIndicator();
        new WSHHowDoI().deleteHowDoI(getActivity(), this, howDoIID);
    }
}
