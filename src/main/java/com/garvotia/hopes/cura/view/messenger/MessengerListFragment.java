/*
 * Runs the messenger screen: a two-tab pager of contacts and discussion groups, a chat list, a
 * message box with an attachment picker, and a strip of participant photos. Picking a contact or a
 * group in a page fragment comes back through the listener callbacks, which record the current
 * target and call loadDiscussionContent; the reply (request code 126) is decrypted into
 * ChatMessage rows for showMessage. Sending posts an encrypted message with code 127, and a
 * positive saved id triggers the attachment upload and a reload. Fields such as isGroup,
 * activeDiscussionType, currentUser, currentDiscussion, DiscussionID and isReaded are shared
 * state: the tab handler sets them, and the send, load and response code read them. Deleting a
 * group uses code 128 and then rebuilds the pager.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CuraUser;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestUploadDataInTextFileByModule;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Takes item clicks from the two MessengerListPageFragment pages and receives both JSON and SOAP
 * service callbacks; only the JSON callbacks act on their results.
 */
public class MessengerListFragment extends MobiFragment implements MessengerListPageFragment.MessengerListPageFragmentListener, JSONWebServiceInterface, WebServiceInterface {
    /**
     * Log tag used when the overlay is added and when an attachment upload fails.
     */
    public static final String TAG = "MessengerListFragment";

    /**
     * Set by the tab handler in setUpUI; loadDiscussionContent checks it to decide between
     * requesting by group id and requesting by the one-to-one thread id plus the peer's id.
     */
    public enum eDiscussionType {
        DiscussionTypeIndividual,
        DiscussionTypeGroup
    };

    /**
     * The host activity must implement this, since onAttach casts to it; setDisabledOverlayView
     * calls it with position 0 after the overlay is removed, if users are loaded.
     */
    public interface OnListSelectListener {
        public void onListItemSelected(int pos);
    }

    /**
     * Called by the create-group button only while its tag is "add_group", which the discussion
     * tab sets.
     */
    public interface IAddDiscussionListener {
        public void onAddNewDiscussion();
    }
    /**
     * Called by the add-contact button with currentDiscussion, only while its tag is "add_contact"
     * and a discussion is selected.
     */
    public interface IUpdateDiscussionMemberListener {
        public void onUpdateDiscussionMembers(SDMDiscussionContainer.DataContractDiscussionMaster masterContainer);
    }
    View mFragMainView;
    /**
     * Assigned in onAttach from the host activity, as are the two public listener fields below.
     */
    private OnListSelectListener mListListener;
    public IUpdateDiscussionMemberListener mOnAddGroupContactListener;
    public IAddDiscussionListener mOnAddGroupListener;
    private ListView lvList;
    /**
     * The page fragments most recently created by ContactListTabsAdapter.getItem for positions 0
     * and 1; they stay null until the pager builds them, so the reload methods check for null
     * first.
     */
    MessengerListPageFragment _theFragmentContact;
    MessengerListPageFragment _theFragmentDiscussion;
    CheckBox chkUrgent;
    /**
     * Content URI string and display name of the attachment waiting to be sent; an empty or null
     * path means none is pending, and clearAttachment blanks both fields.
     */
    private String _attamentDocumentPath, _attamentDocumentName;
    ImageView ivAttachment;

    /**
     * Tab titles; the array length fixes the page count at two, and the index order matches the
     * getItem positions (0 contacts, 1 discussions).
     */
    private final static String[] CONTENT = {"Contacts", "Discussion"};

    ViewPager pager;
    FragmentStatePagerAdapter adapter;
    /**
     * Fallback sources for the tab handler: when nothing is selected it takes element 0 of the
     * matching list, and a non-empty user list also makes setDisabledOverlayView select item 0.
     */
    ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arrDiscussionUser = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
    ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster> arrDiscussionGroup = new ArrayList<SDMDiscussionContainer.DataContractDiscussionMaster>();
    RelativeLayout rlMessenger;
    /**
     * Participants handed to ChatAdapter when content arrives; each contact or discussion click
     * replaces the list.
     */
    public ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> participateUsers;
    /**
     * Kept from onCreateView so setUpUI can inflate the tab layout and setDisabledOverlayView can
     * add the overlay to the parent container.
     */
    LayoutInflater inflater;
    ViewGroup container;
    View disableOverlayView;
    /**
     * Null until the first tab selection; loadDiscussionContent treats null like the individual
     * type because it only checks for the group value.
     */
    eDiscussionType activeDiscussionType;
    /**
     * Set by the tab handler; the send button reads it to decide which target to validate and
     * which category (1 or 2) to send.
     */
    boolean isGroup;
    String searchText = null;

    EditText editChatMessage;
    /**
     * Set by onExpandEditText; setTextToEditText writes the edited text back into it, so it must
     * come after an expand call.
     */
    EditText currentSelectedEditText;
    ChatAdapter chatAdapter;
    ListView lstChatMessage = null;
    ImageView btnCreateGroup;
    ImageView btnAddContact;
    ImageView btnShowAll;
    ImageView imgChatButton;
    RelativeLayout photoContainer = null;

    /**
     * Target of a one-to-one message; the contacts tab falls back to the first loaded user when
     * this is null.
     */
    SDMDiscussionContainer.DataContractDiscussionUser currentUser = null;
    /**
     * Target of a group message and of the add-member button; the discussion tab falls back to the
     * first loaded group when this is null.
     */
    SDMDiscussionContainer.DataContractDiscussionMaster currentDiscussion = null;

    /**
     * Id of the current one-to-one thread. A click on a different contact position resets it to 0,
     * and the content response then sets it from the returned items.
     */
    private long DiscussionID;
    /**
     * Passed to ChatAdapter so it can render group and one-to-one threads differently.
     */
    private boolean isGroupDiscussion = false;

    /**
     * False after a contact click: the next content response is used only to learn DiscussionID
     * and trigger a second load. Discussion clicks set it to true, so their first response is
     * rendered directly.
     */
    private boolean isReaded = false;

    /**
     * Last clicked contact position; comparing against it decides whether DiscussionID must reset.
     */
    int currentPosition = 0;

    /**
     * Empty or whitespace means the general discussion permission applies, otherwise the resident
     * one; the value is also sent with content requests and used as the cache key patient.
     */
    String _residentRefNo;

    public MessengerListFragment()
    {
    }

    /**
     * Preselects currentUser, so the contacts tab keeps it instead of falling back to the first
     * loaded user.
     */
    public MessengerListFragment(SDMDiscussionContainer.DataContractDiscussionUser currentUser)
    {
        this.currentUser = currentUser;
    }

    /**
     * This is the only constructor that sets _cryptLib. With the others, the name decryption in
     * the photo strip, the image preview and convertToUserName is skipped.
     */
    public MessengerListFragment(String residentRefNo)
    {
        this._residentRefNo = residentRefNo;
        this._cryptLib = CryptHelper.getCryptLibObj();
    }

    boolean isLast;
    String comingBackMenuItem;
    /**
     * Opening with comingBackMenuItem equal to DO_SEARCH makes the contacts tab show the
     * add-contact button as an accept ("showall") button.
     */
    public MessengerListFragment(String comingBackMenuItem,boolean isLast,String searchText,String groupName){
        this.isLast=isLast;
        this.comingBackMenuItem=comingBackMenuItem;
        this.searchText=searchText;
        selectedGroupName=groupName;
    }

    String selectedGroupName;

    /**
     * Called after a successful group delete. It replaces the adapter so both pages are rebuilt
     * with fresh data, then jumps to the discussion tab. It needs pager from setUpUI.
     */
    public void updateRemoveGroupUI(){
        adapter = new ContactListTabsAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * Runs setUpUI, which adds the tab layout only if it is missing and sets a fresh adapter, then
     * sets another new adapter and shows the discussion tab.
     */
    public void addGroupContact(SDMDiscussionContainer.DataContractDiscussionMaster groupName,ArrayList<CuraUser> contactList){
        setUpDataList(searchText);
        adapter = new ContactListTabsAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * Passes true to both reloads, so each page reloads even when it is not visible.
     */
    void refreshMenuClicked(){
        reloadDiscussionList(true);
        reloadContactList(true);
    }


    /**
     * After a network mode change, reloads only the pages that are visible; any exception goes to
     * ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            reloadDiscussionList(false);
            reloadContactList(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }
    /**
     * Returns early if the discussion page has not been created yet. With false, it reloads only
     * when that page is visible. The chat is cleared first so old messages are not left beside the
     * new list.
     */
    void reloadDiscussionList(boolean overrideNetworkCheck)
    {
        if (_theFragmentDiscussion == null)
        {
            return;
        }
        if (overrideNetworkCheck || _theFragmentDiscussion.isVisible())
        {
            clearDiscussionContents();
            _theFragmentDiscussion.loadDiscussion(true);
        }
    }

    /**
     * Same guard and clearing as reloadDiscussionList, for the contacts page.
     */
    void reloadContactList(boolean overrideNetworkCheck)
    {
        if (this._theFragmentContact == null)
        {
            return;
        }
        if (overrideNetworkCheck || this._theFragmentContact.isVisible())
        {
            clearDiscussionContents();
            _theFragmentContact.loadContact(true);
        }
    }

    /**
     * Rebuilds the tab UI and a new adapter after a group is added, then shows the discussion tab.
     */
    public void addGroup(String groupName){
        setUpDataList(searchText);
        adapter = new ContactListTabsAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    /**
     * Same rebuild as addGroup, ending on the discussion tab.
     */
    public void rebindList(){
        setUpDataList(CommonFunctions.convertToString(searchText));
        adapter = new ContactListTabsAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement all three listener interfaces; if any cast fails, a
        // ClassCastException with the activity's name is thrown.
        try {
            mListListener = (OnListSelectListener) activity;
            mOnAddGroupListener=(IAddDiscussionListener)activity;
            mOnAddGroupContactListener=(IUpdateDiscussionMemberListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }

    /**
     * Decrypts display names in the photo strip and the preview; set only by the resident
     * constructor.
     */
    CryptLib _cryptLib;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater and container are kept because views are inflated later, outside this
        // method.
        this.inflater = inflater;
        this.container = container;
        mFragMainView = inflater.inflate(R.layout.fragment_messenger, container, false);
        rlMessenger = (RelativeLayout) mFragMainView.findViewById(R.id.rlMessenger);
        // Permits every operation on the calling thread under StrictMode, so blocking disk or
        // network calls made there are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imgChatButton = (ImageView) mFragMainView.findViewById(R.id.imgChatButton);
        ivAttachment = (ImageView) mFragMainView.findViewById(R.id.ivAttachment);
        chkUrgent = (CheckBox) mFragMainView.findViewById(R.id.chkUrgent);
        btnCreateGroup = (ImageView) mFragMainView.findViewById(R.id.btnCreateGroup);
        btnAddContact = (ImageView) mFragMainView.findViewById(R.id.btnAddContact);
        btnShowAll = (ImageView) mFragMainView.findViewById(R.id.btnShowAll);
        // Both buttons start hidden; the tab handler and PermissionButtonHelper decide when they
        // become visible.
        btnShowAll.setVisibility(View.GONE);
        btnCreateGroup.setVisibility(View.GONE);
        editChatMessage = (EditText) mFragMainView.findViewById(R.id.editChatMessage);
        lstChatMessage = (ListView) mFragMainView.findViewById(R.id.lstChatMessage);
        photoContainer = (RelativeLayout) mFragMainView.findViewById(R.id.photoContainer);

        btnCreateGroup.setOnClickListener(mCreateGroupButtonClickListener);
        // Long press shows a hint toast above the button
        btnCreateGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String hint ="";
                // The tag, set by the tab handler, chooses the hint; any other tag leaves the hint
                // empty and no toast appears.
                if(btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("add_group")){
                    hint="Create New Discussion Group";
                }
                else if(btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("call")){
                    hint="Call";
                }
                if (!TextUtils.isEmpty(hint)) {
                    int[] location_on_screen = new int[2];
                    btnCreateGroup.getLocationInWindow(location_on_screen);

                    Toast toast = Toast.makeText(getActivity().getBaseContext(),hint, Toast.LENGTH_SHORT);
                    // The toast is shifted left by about half the hint width at 12 px per
                    // character, using integer division. For "Call" (4 chars) that is 4/2*12 = 24
                    // px; for "Create New Discussion Group" (27 chars) it is 13*12 = 156 px. It
                    // also sits 128 px above the button.
                    toast.setGravity(Gravity.TOP | Gravity.LEFT,
                            location_on_screen[0] - (hint.length()/2*12), location_on_screen[1]-128);
                    toast.show();
                }
                return true;
            }
        });
        btnAddContact.setOnClickListener(mAddContactButtonClickListener);
        btnAddContact.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String hint ="";
                if(btnAddContact.getTag().toString().trim().equalsIgnoreCase("add_contact")){
                    hint="Add New Contact to Discussion Group";
                }
                else if(btnAddContact.getTag().toString().trim().equalsIgnoreCase("showall")){
                    hint="Search All";
                }
                if (!TextUtils.isEmpty(hint)) {
                    int[] location_on_screen = new int[2];
                    btnAddContact.getLocationInWindow(location_on_screen);

                    Toast toast = Toast.makeText(getActivity().getBaseContext(),hint, Toast.LENGTH_SHORT);
                    // Same placement formula: "Search All" (10 chars) gives 5*12 = 60 px, and "Add
                    // New Contact to Discussion Group" (35 chars) gives 17*12 = 204 px.
                    toast.setGravity(Gravity.TOP | Gravity.LEFT,
                            location_on_screen[0] - (hint.length()/2*12), location_on_screen[1]-128);
                    toast.show();
                }
                return true;
            }
        });
        btnShowAll.setOnClickListener(mShowAllButtonClickListener);
        btnShowAll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty("Search All")) {
                    int[] location_on_screen = new int[2];
                    btnShowAll.getLocationInWindow(location_on_screen);

                    Toast toast = Toast.makeText(getActivity().getBaseContext(),"Search All", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.LEFT,
                            location_on_screen[0] - 60, location_on_screen[1]-128);
                    toast.show();
                }
                return true;
            }
        });

        imgChatButton.setOnClickListener(mChatButtonClickListener);
        editChatMessage.setOnClickListener(mEditChatOnClickListener);
        editChatMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count is the number of characters just inserted, so the keyboard hides on
                // deletions and when the box is cleared after sending (setText("") gives count 0).
                if (count == 0)
                {
                    AppUtils.hideKeyboard(editChatMessage);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Attachment listeners and permission tags are set before the view is returned; the pager
        // itself is built later in onActivityCreated.
        handleAttachmentEvents();
        handlePermission();
        return mFragMainView;

    }

    /**
     * When the user may add discussions under the applicable menu (general if there is no
     * resident, resident otherwise), marks the three buttons with save-permission flag 1. Only the
     * send button is handed to PermissionButtonHelper here; the tab handler does the others.
     */
    void handlePermission()
    {
        if (Strings.isEmptyOrWhitespace(_residentRefNo) && PermissionHelper.GeneralMenuCanAdd("TABL_G_DISCUSSION"))
        {
            btnCreateGroup.setTag(R.string.tag_permissionflag_savebutton, 1);
            btnAddContact.setTag(R.string.tag_permissionflag_savebutton, 1);
            imgChatButton.setTag(R.string.tag_permissionflag_savebutton, 1);
        }
        else if (!Strings.isEmptyOrWhitespace(_residentRefNo) && PermissionHelper.ResidentMenuCanAdd("TABL_R_DISCUSSION"))
        {
            btnCreateGroup.setTag(R.string.tag_permissionflag_savebutton, 1);
            btnAddContact.setTag(R.string.tag_permissionflag_savebutton, 1);
            imgChatButton.setTag(R.string.tag_permissionflag_savebutton, 1);
        }
        PermissionButtonHelper.displaySaveButton(imgChatButton);
    }

    void handleAttachmentEvents()
    {
        // A tap opens the consent dialog or previews the pending file; a long press offers
        // removal.
        this.ivAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleResuscitateDocumentSelectListener();
            }
        });
        this.ivAttachment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handleResuscitateDocumentLongPressListener(view);
                // Returning false leaves the long press unconsumed, so normal long-click handling
                // can still run.
                return false;
            }
        });
    }

    void handleResuscitateDocumentLongPressListener(View v)
    {
        // The remove menu appears only while an attachment is pending.
        if (CommonFunctions.isNullOrEmpty(_attamentDocumentPath)) return;
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.menu_photo_holder, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_photo_remove)
                {
                    clearAttachment();
                }
                return true;
            }
        });

        popup.show();
    }
    void handleResuscitateDocumentSelectListener()
    {
        try
        {
            // With no pending file, asks for consent and opens the chooser on Yes; otherwise
            // previews the picked URI.
            if (CommonFunctions.isNullOrEmpty(_attamentDocumentPath))
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Consent");
                alertDialogBuilder.setMessage(getString(R.string.consent_file_choose)).setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        showAttachmentFileChooser();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                if (!alertDialog.isShowing())
                {
                    alertDialog.show();
                }
            }
            else
            {
                new MediaUtilFunctions().showDocPreview(Uri.parse(_attamentDocumentPath), getActivity(), true, "");
            }
        }
        catch (Exception ex)
        {
        }
    }

    public void showAttachmentFileChooser() {
        // The code 101 must match processIntent. The chooser is started from the activity, so its
        // result arrives at the activity, which has to pass it to processIntent.
        int fileChooser_requestCode = 101;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "application/rtf", "application/pdf"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            getActivity().startActivityForResult(intent, fileChooser_requestCode);
        } catch (android.content.ActivityNotFoundException ex) {

        }
    }
    /**
     * A null intent, for example a cancelled pick, is ignored; for code 101 the picked URI becomes
     * the pending attachment.
     */
    public void processIntent(Intent data, int requestCode) {
        if (data == null) return;
        if (requestCode == 101) {
            handleAttachmentFileChoose(data.getData().toString());
        }
    }
    void handleAttachmentFileChoose(String path)
    {
        _attamentDocumentPath = path;
        // The display name is resolved from the URI, so it may have no extension; the send button
        // appends one when it does.
        _attamentDocumentName = MediaUtilFunctions.getFileNameFromURLString(path, getActivity());
    }
    void clearAttachment() {
        _attamentDocumentPath = "";
        _attamentDocumentName = "";
    }

    /**
     * Runs only when both a path and a name are pending. The server file is named after the saved
     * message id, e.g. id 345 with extension "pdf" gives "345.pdf". The bytes are read through the
     * content resolver, Base64-encoded with flag 0 (Base64.DEFAULT), encrypted and sent.
     */
    void uploadAttachmentDocument(long referenceNo)
    {
        if (!CommonFunctions.isNullOrEmpty(_attamentDocumentPath) && !CommonFunctions.isNullOrEmpty(_attamentDocumentName))
        {
            String ext = MediaUtilFunctions.getFileExtensionFromURLString(_attamentDocumentPath, getActivity());
            String fileNameToSave = CommonFunctions.convertToString(referenceNo) + "." + ext;

            Uri uri = Uri.parse(_attamentDocumentPath);
            try
            {
                ContentResolver cr = getActivity().getContentResolver();
                InputStream inputStream = cr.openInputStream(uri);
                byte[] encodedDocument = CommonUtils.encodeDocument(inputStream);
                String uploadingDocument = Base64.encodeToString(encodedDocument, 0);

                // An empty encoding stops the upload here, before the request is built.
                if (CommonFunctions.isNullOrEmpty(uploadingDocument))
                {
                    return;
                }
                String encrypteddata = CryptHelper.getCryptLibObj().encrypt(uploadingDocument);

                RequestUploadDataInTextFileByModule request = new RequestUploadDataInTextFileByModule(getActivity());
                request.patientReferenceNo = "";
                request.fileName = fileNameToSave;
                request.relatedModuleCode = "MESSENGERATTACHMENT";
                request.relatedModuleID = "0";
                request.dataInTextFormat = encrypteddata;

                // Its result arrives through the WebServiceInterface callbacks at the end of the
                // class, whose bodies are empty.
                WebService.doUploadFileInTextByModule(54, this, request);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Attachment upload failed", ex);
                Toast.makeText(getActivity(), "The attachment could not be uploaded.", Toast.LENGTH_LONG).show();
            }
            // Reached after both a sent request and a caught exception, so the pending attachment
            // is dropped either way.
            clearAttachment();
        }
    }

    /**
     * A null message or participant list clears the list view. Otherwise a new ChatAdapter is
     * built, a row tap previews that row's attachment when it has a file name, and the list
     * scrolls to the newest message.
     */
    public void showMessage(List<ChatMessage> messages, ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> participants) {

        if (messages == null) {
            lstChatMessage.setAdapter(null);
            return;
        }
        if (participants == null) {
            lstChatMessage.setAdapter(null);
            return;
        }
        chatAdapter = new ChatAdapter(this.getActivity(), messages, participants, isGroupDiscussion);
        lstChatMessage.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        lstChatMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long idx) {
                // The row position indexes the same list the adapter was built from, so it picks
                // that row's message.
                ChatMessage messageContainer=messages.get(arg2);
                if (!CommonFunctions.isNullOrEmpty(messageContainer.attachmentFileName))
                {
                    new MediaUtilFunctions().showDocPreview(Uri.parse(messageContainer.attachmentFilePath), getActivity(), true, "");
                }
            }
        });
        scrollDown();
    }
    private void scrollDown() {
        if(lstChatMessage==null){
            return;
        }
        // Selects the last row; with five messages it selects index 4, the bottom of the list.
        lstChatMessage.setSelection(lstChatMessage.getCount() - 1);
    }

    /**
     * Adds the tab layout only once, detected by the presence of pagerMessenger, then sets a new
     * adapter on each call and binds the indicator and page listener again.
     */
    private void setUpUI()
    {
        if (rlMessenger.findViewById(R.id.pagerMessenger) == null) {
            View tabContents = inflater.inflate(R.layout.view_tabs_messenger_contacts, null);
            rlMessenger.addView(tabContents);
        }

        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerMessenger);
        adapter = new ContactListTabsAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorMessenger);
        indicator.setViewPager(pager);

        // The listener is set on the indicator, which drives the pager, so it runs on both tab
        // taps and swipes.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter = new ContactListTabsAdapter(getActivity().getSupportFragmentManager());

                // Position 0 (contacts) switches to one-to-one mode; the other position
                // (discussions) switches to group mode. Each branch clears the chat and photo
                // strip and re-tags the buttons for their click handlers.
                if (position == 0) {
                    activeDiscussionType = eDiscussionType.DiscussionTypeIndividual;
                    clearDiscussionContents();
                    btnShowAll.setVisibility(View.GONE);
                    // When the screen was opened with the DO_SEARCH value, the add-contact button
                    // becomes the accept "showall" button; otherwise it is hidden on this tab.
                    if (comingBackMenuItem==DO_SEARCH) {
                        PermissionButtonHelper.displaySaveButton(btnAddContact);
                        btnAddContact.setBackgroundResource(R.drawable.ic_action_accept);
                        btnAddContact.setTag("showall");
                    }
                    else {
                        btnAddContact.setVisibility(View.GONE);
                    }
                    btnCreateGroup.setBackgroundResource(R.drawable.ic_action_call);
                    btnCreateGroup.setVisibility(View.GONE);
                    // The "call" tag makes this button's click dial currentUser's mobile number.
                    btnCreateGroup.setTag("call");
                    isGroup=false;
                    // Keeps an existing selection and otherwise falls back to the first loaded
                    // user, if there is one.
                    if (currentUser == null)
                    {
                        if (arrDiscussionUser.size() > 0)
                            currentUser = arrDiscussionUser.get(0);
                    }
                    // Passing null clears the photo strip and returns before any photos are added.
                    notifyChatPhotoContainer(null);
                } else {
                    // Group mode shows the create-group and add-member buttons, subject to
                    // PermissionButtonHelper, and tags them for the group actions.
                    PermissionButtonHelper.displaySaveButton(btnCreateGroup);
                    activeDiscussionType  = eDiscussionType.DiscussionTypeGroup;
                    clearDiscussionContents();
                    btnAddContact.setBackgroundResource(R.drawable.ic_action_add_person);
                    btnAddContact.setTag("add_contact");
                    PermissionButtonHelper.displaySaveButton(btnAddContact);
                    btnCreateGroup.setBackgroundResource(R.drawable.ic_action_add_group);
                    btnCreateGroup.setTag("add_group");
                    isGroup=true;
                    // Keeps an existing group selection and otherwise falls back to the first
                    // loaded group.
                    if (currentDiscussion == null)
                    {
                        if (arrDiscussionGroup.size() > 0)
                            currentDiscussion = arrDiscussionGroup.get(0);
                    }
                    notifyChatPhotoContainer(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    private void clearDiscussionContents()
    {
        // Uses empty lists rather than null, so showMessage installs an empty adapter instead of
        // removing it.
        showMessage(new ArrayList<ChatMessage>(),new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>());

    }

    private void setUpDataList(String searchkey) {
        setUpUI();
    }
    /**
     * The pager is built here, after onCreateView has inflated mFragMainView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpDataList(searchText);
    }



    /**
     * Assumes the fragment's view is the container's only child at index 0. The overlay goes in at
     * index 1 only when there is one child, so repeated calls do not stack overlays, and it is
     * removed from index 1 when the call ends.
     */
    public void setDisabledOverlayView(boolean isWebServiceCallInProgress)
    {
        if (container == null) return;
        if (isWebServiceCallInProgress)
        {
            Logger.showFilteredLog(TAG, "Add view called");
            if (container.getChildCount() == 1)
            {
                disableOverlayView = inflater.inflate(R.layout.overlay_pane, this.container, false);
                container.addView(disableOverlayView, 1);
            }
        }
        else
        {
            if (container.getChildCount() > 1)
            {
                container.removeViewAt(1);
            }
            if (arrDiscussionUser != null && arrDiscussionUser.size() > 0)
            {
                mListListener.onListItemSelected(0);
            }
        }
        if (lvList != null) lvList.setEnabled(!isWebServiceCallInProgress);
    }
    /**
     * Two pages from CONTENT. getItem stores each page it creates in a field so the reload methods
     * can reach it. saveState returns null, so page state is not kept across recreation.
     */
    class ContactListTabsAdapter  extends FragmentStatePagerAdapter {
        public ContactListTabsAdapter(FragmentManager fm) {
            super(fm);
        }


        public void notifyList(){
            this.notifyDataSetChanged();
        }


        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Each call replaces the stored field, so it always points at the newest page at
                // that position.
                _theFragmentContact = MessengerListPageFragment.newInstance(MessengerListFragment.this, position, _residentRefNo);
                return _theFragmentContact;
            }
            else if (position == 1) {
                _theFragmentDiscussion = MessengerListPageFragment.newInstance(MessengerListFragment.this, position, _residentRefNo);
                return _theFragmentDiscussion;
            }
            // getCount is 2, so the pager never asks for another position.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased, giving "CONTACTS" and "DISCUSSION"; the modulo keeps the
            // index in range.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Clears the strip first; null leaves it empty. Entries that are null or have a blank UserName
     * are skipped. Each remaining user gets a 100x100 photo inside a padded box, coloured by
     * online state, with a one-line name below. Both are laid out in slots 120 px apart.
     */
    private void notifyChatPhotoContainer(ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> user)
    {
        photoContainer.removeAllViews();
        if (user == null) return;
        final ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> validUsers = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
        for(SDMDiscussionContainer.DataContractDiscussionUser user1:user){
            if(user1!=null && !Strings.isEmptyOrWhitespace(user1.UserName)){
                validUsers.add(user1);
            }
        }
        if(validUsers.size()>0) {
            for (int i = 0; i < validUsers.size(); i++) {
                final SDMDiscussionContainer.DataContractDiscussionUser currentUser = validUsers.get(i);
                final RelativeLayout layout = new RelativeLayout(getActivity());
                layout.setPadding(5,5,5,5);
                if(CommonFunctions.isTrue(currentUser.IsOnline)){
                    layout.setBackgroundColor(getResources().getColor(R.color.useronline));
                }
                else{
                    layout.setBackgroundColor(getResources().getColor(R.color.useroffline));
                }
                //code for adding photo and textview in RelativeLayout
                //Add Outer Layout
                RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParameters);
                //End Add Outer Layout

                //Add Image View
                final ImageView img = new ImageView(getActivity());
                final TextView txtView = new TextView(getActivity());

                RelativeLayout.LayoutParams ll_left = new RelativeLayout.LayoutParams(100, 100);
                // These params are already set on the layout and are passed again to addView at
                // the end, so the margin applies. The third user (i = 2) starts at 240 px.
                layoutParameters.leftMargin = i * 120;
                layoutParameters.rightMargin = 5;
                img.setLayoutParams(ll_left);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(img, ll_left);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImagePreview(currentUser);
                    }
                });

                //Add text view below the image
                RelativeLayout.LayoutParams ll_right = new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ll_right.addRule(RelativeLayout.BELOW, img.getId());
                // Text offset i*120+5 lines the name up with the photo inside the 5 px padding.
                // For i = 2 that is 245.
                ll_right.leftMargin = i * 120 + 5;
                ll_right.rightMargin = 5;
                // The photo sits at 5 to 105 px inside the padded box, so 110 puts the name 5 px
                // below it.
                ll_right.topMargin = 110;
                txtView.setSingleLine(true);
                txtView.setLayoutParams(ll_right);


                txtView.setTextAppearance(getActivity(), R.style.group_contact);
                txtView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Without a CryptLib the name view stays empty.
                if(_cryptLib!=null){
                    txtView.setText(_cryptLib.decrypt(currentUser.UserDisplayName));
                }
                if(!CommonFunctions.isNullOrEmpty(currentUser.UserPhoto)){
                    // Photos load through the image download thread pool, so several can load at
                    // once.
                    new LoadEncryptedImage(getActivity(),currentUser.UserPhoto,img).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }

                photoContainer.addView(layout, layoutParameters);
                photoContainer.addView(txtView, ll_right);
            }
        }
    }

    /**
     * Called after onExpandEditText, once the editor returns, to write the edited text back.
     */
    public void setTextToEditText(String text)
    {
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
    }
    /**
     * Passes the current text, cursor position and input type to the full-screen editor.
     * Transition animations are turned off, so the editor opens without animation.
     */
    public void onExpandEditText(View view, int requestCode)
    {
        currentSelectedEditText = (EditText)view;
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

        getActivity().startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * A full-screen, translucent, centred dialog. The name falls back to the stored value when
     * decryption yields blank text; the designation is decrypted as is. Both are skipped without
     * _cryptLib.
     */
    public void showImagePreview(SDMDiscussionContainer.DataContractDiscussionUser user){
        final Dialog imageDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Window window = imageDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        imageDialog.setContentView(R.layout.dialog_discussion_contact_image_view);
        ImageView imgImage = (ImageView)imageDialog.findViewById(R.id.showImage);
        TextView txtMessageUserName = (TextView)imageDialog.findViewById(R.id.txtMessageUserName);
        TextView txtStatus = (TextView)imageDialog.findViewById(R.id.txtStatus);
        if(_cryptLib!=null){
            String userName=_cryptLib.decrypt(user.UserDisplayName);
            txtMessageUserName.setText(userName);
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(userName)){
                txtMessageUserName.setText(user.UserDisplayName);

            }
            txtStatus.setText(_cryptLib.decrypt(user.UserDesignation));
        }

        if(!CommonFunctions.isNullOrEmpty(user.UserPhoto)){
            new LoadEncryptedImage(getActivity(),user.UserPhoto,imgImage).execute();
        }
        imageDialog.show();
    }

    public static final String DO_SEARCH="DO_SEARCH";
    public static final String CREATE_GROUP="CREATE_GROUP";
    public static final String ADD_CONTACT="ADD_CONTACT";
    /**
     * Validates the target chosen by the tab. Group mode sends the group id and GroupMembers as
     * category 2; one-to-one mode sends DiscussionID and the peer's DiscussionUserID as category
     * 1. Each failed check shows its own toast, so a missing target and an empty message give two
     * toasts.
     */
    View.OnClickListener mChatButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long discussionID = 0L;
            String toUserID = "";
            String errors = "";
            int messengerCategory = 0;
            boolean canSend = true;
            if (isGroup) {
                if (currentDiscussion == null) {
                    errors = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_discussion);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), errors);
                    canSend = false;
                }
                else
                {
                    discussionID = currentDiscussion.DiscussionID;
                    toUserID = currentDiscussion.GroupMembers;
                }
                messengerCategory = 2;
            }
            if (!isGroup) {
                if (currentUser == null) {
                    errors = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_user);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), errors);
                    canSend = false;
                }
                else
                {
                    discussionID = DiscussionID;
                    toUserID = currentUser.DiscussionUserID;
                }
                messengerCategory = 1;
            }

            String message = CommonFunctions.getEditTextValue(editChatMessage);
            // A message may be empty only if an attachment is pending.
            if (CommonFunctions.isNullOrEmpty(message) && CommonFunctions.isNullOrEmpty(_attamentDocumentPath))
            {
                errors = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_message);
                AppUtils.showToastTransactionValidationErrors(getActivity(), errors);

                canSend = false;
            }
            if (!canSend) {
                return;
            }
            SDMDiscussionContainer.SDMDiscussionContentSave saveDiscussionContent = new SDMDiscussionContainer.SDMDiscussionContentSave(getActivity());
            saveDiscussionContent.residentRefNo = _residentRefNo;
            saveDiscussionContent.messengerCategory = messengerCategory;
            saveDiscussionContent.discussionID = discussionID;
            saveDiscussionContent.groupMembers = toUserID;
            // The text is encrypted even when empty, as with an attachment-only message.
            saveDiscussionContent.message = CryptHelper.getCryptLibObj().encrypt(message);
            String documentNamToUpload = "";
            if (!CommonFunctions.isNullOrEmpty(_attamentDocumentPath))
            {
                // A name without a dot gets the extension from the URI, e.g. "scan" with "pdf"
                // gives "scan.pdf".
                if (_attamentDocumentName.contains("."))
                {
                    documentNamToUpload = CommonFunctions.convertToString(_attamentDocumentName);
                }
                else
                {
                    String ext = MediaUtilFunctions.getFileExtensionFromURLString(_attamentDocumentPath, getActivity());
                    documentNamToUpload = CommonFunctions.convertToString(_attamentDocumentName) + "." + ext;
                }
            }
            saveDiscussionContent.attachmentFileName = documentNamToUpload;
            saveDiscussionContent.isUrgent = chkUrgent.isChecked() ? "Y" : "N";
            // Code 127 is handled in onJSONResponse, which uploads the still-pending attachment
            // using the returned id.
            JSONWebService.doCreateDiscussionContent(127, MessengerListFragment.this, saveDiscussionContent);
            // Only the text is cleared here; the attachment fields stay set until the 127 response
            // uploads them.
            editChatMessage.setText("");
            AppUtils.hideKeyboard(editChatMessage);
        }
    };

    View.OnClickListener mEditChatOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // Request code 1 identifies the chat box's editor result.
            onExpandEditText(view, 1);
        }
    };
    View.OnClickListener mCreateGroupButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("add_group")){
                mOnAddGroupListener.onAddNewDiscussion();
            }
            else if(btnCreateGroup.getTag().toString().trim().equalsIgnoreCase("call")){
                try {
                    // Needs a selected user with a stored number; the number is decrypted into a
                    // tel: URI, and ACTION_DIAL opens the dialer without placing the call.
                    if(currentUser!=null && !CommonFunctions.isNullOrEmpty(currentUser.MobileNumber)){
                        CryptLib cryptLib=CryptHelper.getCryptLibObj();
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:"+CommonFunctions.convertToString(cryptLib.decrypt(currentUser.MobileNumber))));
                        startActivity(callIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Messager-GroupButton", "ActivityNotFoundException", e);
                }

            }
        }
    };
    View.OnClickListener mAddContactButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // "add_contact" needs a selected group, otherwise an info dialog appears; "showall"
            // hides the buttons and clears comingBackMenuItem, so later tab switches no longer
            // show the accept button.
            if (btnAddContact.getTag().toString().trim().equalsIgnoreCase("add_contact")) {
                if(currentDiscussion!=null){
                    mOnAddGroupContactListener.onUpdateDiscussionMembers(currentDiscussion);
                }else{
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select discussion first.", "", "OK");
                }
            }
            else if(btnAddContact.getTag().toString().trim().equalsIgnoreCase("showall")){
                btnAddContact.setVisibility(View.GONE);
                btnShowAll.setVisibility(View.GONE);
                comingBackMenuItem="";
            }
        }
    };
    /**
     * Does the same as the "showall" branch of the add-contact button.
     */
    View.OnClickListener mShowAllButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnAddContact.setVisibility(View.GONE);
            btnShowAll.setVisibility(View.GONE);
            comingBackMenuItem="";
        }
    };
    @Override
    public void onContactItemClick(SDMDiscussionContainer.DataContractDiscussionUser contact, int pos) {
        isReaded=false;
        if(currentPosition!=pos){
            currentPosition=pos;
            DiscussionID=0;
        }
        clearAttachment();
        currentUser=contact;
        ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> arraylist = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
        arraylist.add(contact);
        // The strip shows just the chosen contact, and the same single-item list becomes the chat
        // participants.
        notifyChatPhotoContainer(arraylist);
        loadDiscussionContent(false);
        participateUsers = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
        participateUsers.addAll(arraylist);
        isGroupDiscussion = false;
        convertToUserName(participateUsers);
    }

    @Override
    public void onDiscussionItemClick(SDMDiscussionContainer.DataContractDiscussionMaster discussion){
        isReaded=true;
        clearAttachment();
        currentDiscussion=discussion;
        if(currentDiscussion==null){
            currentDiscussion=new SDMDiscussionContainer.DataContractDiscussionMaster();
        }
        ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> discussionUserList = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();//participate user list
        ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> allContactList = MessengerActivity.arrContactList;
        String groupMembers = CommonFunctions.convertToString(currentDiscussion.GroupMembers);
        // GroupMembers is a comma-separated list of user ids. In "12,,40" the empty piece is
        // skipped, and each id is matched against MessengerActivity.arrContactList.
        String[] arr = groupMembers.split(",");

        for (String str : arr) {
            if (!CommonFunctions.isNullOrEmpty(str)) {
                SDMDiscussionContainer.DataContractDiscussionUser currentContact = new SDMDiscussionContainer.DataContractDiscussionUser();
                if (allContactList != null) {
                    for (SDMDiscussionContainer.DataContractDiscussionUser contact : allContactList) {
                        if (contact.DiscussionUserID.equals(str)) {
                            // Without a match, the entry stays a new empty user object, which
                            // still counts as a participant.
                            currentContact = contact;
                            break;
                        }
                    }
                }
                discussionUserList.add(currentContact);
            }
        }


        notifyChatPhotoContainer(discussionUserList);
        loadDiscussionContent(false);
        participateUsers = new ArrayList<SDMDiscussionContainer.DataContractDiscussionUser>();
        participateUsers.addAll(discussionUserList);
        isGroupDiscussion = true;
        convertToUserName(participateUsers);
    }

    private void convertToUserName(ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> discussionUserList)
    {
        // Does nothing when this fragment has no CryptLib.
        if (_cryptLib == null) return;
        for(SDMDiscussionContainer.DataContractDiscussionUser currentUser:discussionUserList){
            if(Strings.isEmptyOrWhitespace(currentUser.UserDisplayName)){
                currentUser.UserDisplayName=_cryptLib.decrypt(currentUser.UserDisplayName);
            }
        }
    }
    @Override
    public void onDiscussionItemLongClick(View view, final SDMDiscussionContainer.DataContractDiscussionMaster discussion) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.menu_photo_holder, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_photo_remove)
                {
                    if (discussion.isGroupAdmin) {
                        SDMDiscussionContainer.SDMDiscussionDelete sdmDiscussionDeleteRequest = new SDMDiscussionContainer.SDMDiscussionDelete(getActivity());
                        sdmDiscussionDeleteRequest.discussionID = discussion.DiscussionID;
                        JSONWebService.doDeleteDiscussionGroup(128, MessengerListFragment.this, sdmDiscussionDeleteRequest);
                    } else {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Sorry, You don't have rights to delete.");
                    }
                }
                return true;
            }
        });

        popup.show();
    }

    void loadDiscussionContent(boolean overrideNetworkCheck)
    {
        // The progress indicator is hidden in onJSONResponse and onJSONError.
        showProgressIndicator();

        long discussionId = 0;
        String targetPersonDiscussionID = "";
        // Group mode needs only the group id, 0 when none is selected. One-to-one mode sends the
        // current thread id plus the peer's DiscussionUserID.
        if (activeDiscussionType == eDiscussionType.DiscussionTypeGroup)
        {
            if (currentDiscussion != null)
            {
                discussionId = currentDiscussion.DiscussionID;
            }
        }
        else
        {
            discussionId = DiscussionID;
            if (currentUser != null)
            {
                targetPersonDiscussionID = currentUser.DiscussionUserID;
            }
        }
        clearDiscussionContents();

        SDMDiscussionContainer.SDMDiscussionContentListGet getDiscussionContentRequest  = new SDMDiscussionContainer.SDMDiscussionContentListGet(getActivity());
        getDiscussionContentRequest.residentRefNo = CommonFunctions.convertToString(_residentRefNo);
        getDiscussionContentRequest.discussionID = discussionId;
        getDiscussionContentRequest.SecondPersionsDiscussionID = targetPersonDiscussionID;

        // Cache filter key made of the id and peer, e.g. thread 0 with peer "U7" gives "0_U7"; the
        // response is cached under it.
        active_GET_DISCUSSIONCONTENTLIST_OTHERFILTER = discussionId + "_" + targetPersonDiscussionID;
        JSONWebService.doGetDiscussionContentList(126, this, getDiscussionContentRequest, true);
    }
    /**
     * Overwritten before each 126 request and read when that response is cached, so it holds the
     * latest request's key.
     */
    private String active_GET_DISCUSSIONCONTENTLIST_OTHERFILTER = "";
    @Override
    public void onJSONResponse(ResponseStatus response, String rawJsonResponse, int requestCode) {
        // Replies that arrive after the fragment is detached are ignored, which avoids using a
        // missing activity.
        if (!isAdded()) return;
        hideProgressIndicator();
        if(response!=null && response.isSuccess()) {

            if (requestCode == 126)//Get Discussion Content List
            {
                SDMDiscussionContainer.SDMDiscussionContentListGet.ParserGetTemplate parserResponse = new Gson().fromJson(rawJsonResponse, SDMDiscussionContainer.SDMDiscussionContentListGet.ParserGetTemplate.class);
                if (parserResponse != null && parserResponse.Result != null && parserResponse.Status.isSuccess()) {
                    SDMDiscussionContainer.DataContractDiscussionMaster dataContract = parserResponse.Result;
                    if(dataContract!=null && dataContract.ContentDetailList!=null) {
                        ArrayList<SDMDiscussionContainer.DataContractDiscussionContent> listContent = dataContract.ContentDetailList;
                        // First reply after a contact click: takes the thread id from the last
                        // item (unchanged if the list is empty), loads again with it, and sets
                        // isReaded so the next reply is rendered.
                        if(isReaded==false)
                        {

                            if(listContent!=null && listContent.size()>0){
                                DiscussionID=listContent.get(listContent.size()-1).DiscussionID;
                            }
                            loadDiscussionContent(false);
                            isReaded=true;
                            return;
                        }
                        CryptLib _crypt = CryptHelper.getCryptLibObj();
                        ArrayList<ChatMessage> arraylist = new ArrayList<ChatMessage>();
                        for (SDMDiscussionContainer.DataContractDiscussionContent item : listContent) {
                            boolean isMyMessage = !item.MessageSendByTheUser;
                            String message = CommonFunctions.convertToString(item.Content);

                            String attachmentFileURL = CommonFunctions.convertToString(item.AttachmentFileURL);
                            String fileName=CommonFunctions.convertToString(item.AttachmentFileName);
                            boolean isUrgent=CommonFunctions.isTrue(item.IsUrgentMessage);
                            String discussionTimeString = CommonFunctions.convertToString(item.DiscussionTime);//message time
                            Date discussionTime = null;
                            // Messages without a time string keep a null time.
                            if (!CommonFunctions.isNullOrEmpty(discussionTimeString))
                            {
                                Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(discussionTimeString);
                                discussionTime = cal.getTime();
                            }
                            String user = CommonFunctions.convertToString(item.MessageSentBy);

                            // Decrypt message and messageSentBy
                            String msgTxt = _crypt.decrypt(message);
                            String messageSentBy = _crypt.decrypt(user);
                            ChatMessage chatMessage=new ChatMessage();
                            chatMessage.setIncoming(isMyMessage);
                            chatMessage.setRead(false);
                            chatMessage.setText(msgTxt);

                            chatMessage.setTime(discussionTime);

                            chatMessage.setSender(messageSentBy);

                            chatMessage.attachmentFilePath =attachmentFileURL;
                            chatMessage.attachmentFileName =fileName;
                            chatMessage.setIsUrgent(isUrgent);
                            chatMessage.readUserList =item.UserList;
                            arraylist.add(chatMessage);
                            ArrayList<SDMDiscussionContainer.DataUserList> readbyNameList=item.UserList;
                            // Set from every item in turn, so it ends as the last item's id, in
                            // group mode as well.
                            DiscussionID=item.DiscussionID;
                        }
                        // If participateUsers is still null, showMessage clears the list instead
                        // of rendering.
                        showMessage(arraylist,participateUsers);//participate user list

                        PatientProfile cachePatient = new PatientProfile();
                        cachePatient.setPatientReferenceNo(CommonFunctions.convertToString(_residentRefNo));
                        // Caches the raw reply under the resident and the filter key of the latest
                        // request.
                        WebServiceCacheSaveHelper.save_JSON(response, rawJsonResponse, requestCode, cachePatient, active_GET_DISCUSSIONCONTENTLIST_OTHERFILTER, true);
                    }

                }
            }
            else if (requestCode == 127)
            {
                ResponseModel.SaveRecordReturnsLong parserResponse = new Gson().fromJson(rawJsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                // A positive id means the message was saved. The pending attachment is uploaded
                // only when the save was not done offline; otherwise it stays pending.
                if (parserResponse.Result > 0)
                {
                    if (!CommonFunctions.isNullOrEmpty(_attamentDocumentPath) && !response.IsOfflineSave)
                    {
                        uploadAttachmentDocument(parserResponse.Result);
                    }
                    loadDiscussionContent(true);
                }
            }
            else if (requestCode == 128) {
                // On true, the pager is rebuilt so the deleted group disappears.
                ResponseModel.DeleteRecordReturnsBool parseResponse = new Gson().fromJson(rawJsonResponse, ResponseModel.DeleteRecordReturnsBool.class);
                if (parseResponse.Result) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
                    updateRemoveGroupUI();
                }
            }
        }
    }
    /**
     * Required by the interface; does nothing.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus response, int requestCode, MobiException e) {
        // Also ignored once the fragment is detached. Only a failed delete with message "E003"
        // shows a no-rights toast; other errors just hide the progress indicator.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (requestCode == 128)
        {
            if (response.getMessage().equals("E003"))
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Sorry, You don't have rights to delete.");
            }
        }
    }

    @Override
    public void onParse(int requestCode, Response itemResponse) {
    }

    @Override
    public void onError(int requestCode, MobiException e) {
    }

    /**
     * Required by WebServiceInterface; the attachment upload's reply ends here and is not acted
     * on.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus ResponseStatus, SoapObject SoapObjectItem, SoapPrimitive SoapPrimitiveItem, String itemString, int requestCode) {

    }
}
