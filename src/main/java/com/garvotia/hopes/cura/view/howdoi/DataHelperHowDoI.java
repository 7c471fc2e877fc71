package com.garvotia.hopes.cura.view.howdoi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.Dialog_MediaPlayer;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class DataHelperHowDoI {

    /**
     * Slot counts equal to the views displayAttachments fills: five picture image views, two
     * audio, two video and three document labels; attachments beyond these counts are not shown
     * there.
     */
    public static final int ATTACHMENTMAXCOUNT_PICTURE = 5;
    public static final int ATTACHMENTMAXCOUNT_AUDIO = 2;
    public static final int ATTACHMENTMAXCOUNT_VIDEO = 2;
    public static final int ATTACHMENTMAXCOUNT_DOCUMENT = 3;

    /**
     * Byte limits: 2048 * 1024 = 2,097,152 bytes (2 MiB) for pictures, then 15, 25 and 10 MiB;
     * each product is computed in int, fits below Integer.MAX_VALUE and is then widened to long.
     */
    public static final long ATTACHMENTALLOWEDSIZE_PICTURE = 2048 * 1024;
    public static final long ATTACHMENTALLOWEDSIZE_AUDIO = 15 * 1024 * 1024;
    public static final long ATTACHMENTALLOWEDSIZE_VIDEO = 25 * 1024 * 1024;
    public static final long ATTACHMENTALLOWEDSIZE_DOCUMENT = 10 * 1024 * 1024;

    /**
     * Codes compared with AttachmentTypeCode by getAttachmentTypeName, getAttachmentForType and
     * handleAttachmentClicked.
     */
    public static final String ATTACHMENTTYPE_CODE_PICTURE = "PIC";
    public static final String ATTACHMENTTYPE_CODE_AUDIO = "AUD";
    public static final String ATTACHMENTTYPE_CODE_VIDEO = "VID";
    public static final String ATTACHMENTTYPE_CODE_DOCUMENT = "DOC";

    public static final String MENUCODE_SORTDATE_LATESTONTOP = "MENUCODE_SORTDATE_LATESTONTOP";
    public static final String MENUCODE_SORTDATE_OLDESTONTOP = "MENUCODE_SORTDATE_OLDESTONTOP";
    public static final String MENUCODE_SORTSUBJECT = "MENUCODE_SORTSUBJECT";

    /**
     * Terminator written after every keyword in a stored keyword string, e.g. "fall||wound||".
     */
    private static final String KEYWORD_SEPERATOR = "||";

    /**
     * Comma-separated MIME types for documents, alongside the per-type extension lists below.
     */
    public static final String ATTACHMENT_VALIDFILE_DOCUMENT = "application/msword,application/rtf,application/pdf,text/plain";
    public static final List<String> ATTACHMENT_VALIDFILE_EXT_DOCUMENT = Arrays.asList(".doc", ".docx", ".pdf", ".txt");
    public static final List<String> ATTACHMENT_VALIDFILE_EXT_PICTURE = Arrays.asList(".png", ".jpg", ".jpeg", ".gif");
    public static final List<String> ATTACHMENT_VALIDFILE_EXT_AUDIO = Arrays.asList(".m4a", ".3gp", ".mp3");
    public static final List<String> ATTACHMENT_VALIDFILE_EXT_VIDEO = Arrays.asList(".mp4", ".webm");

    /**
     * Builds a new list on each call in the fixed order latest, oldest, subject, so a spinner
     * position always maps to the same menu code.
     */
    public static ArrayList<SpinnerTextValueData> getSearchSortDataSource() {
        ArrayList<SpinnerTextValueData> retList = new ArrayList<>();
        retList.add(new SpinnerTextValueData("Date (Latest On Top)", MENUCODE_SORTDATE_LATESTONTOP));
        retList.add(new SpinnerTextValueData("Date (Oldest On Top)", MENUCODE_SORTDATE_OLDESTONTOP));
        retList.add(new SpinnerTextValueData("Subject", MENUCODE_SORTSUBJECT));

        return retList;
    }

    /**
     * A null entry never matches and a blank search matches every entry. Otherwise the entry
     * matches when search plus "||" occurs in the keyword string, or search occurs in the subject
     * or the detail notes. With keywords "fall||wound||", "wound" matches through "wound||", and
     * so does "ound", because the check is a substring test, not a whole-tag test.
     */
    public static boolean isSearchMatch(String search, SDMHowDoI.DataContractHowDoISearch howDoI)
    {
        if(howDoI == null)
            return false;

        try
        {
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(search))
                return true;

            String subject = CommonFunctions.convertToString(howDoI.Subject);
            String detailNotes = CommonFunctions.convertToString(howDoI.DetailNotes);
            String keyWords = CommonFunctions.convertToString(howDoI.Keywords);
            // each stored keyword is terminated by the separator
            if(CommonFunctions.ifStringContains(keyWords, search + KEYWORD_SEPERATOR))
                return true;
            if(CommonFunctions.ifStringContains(subject, search))
                return true;
            if(CommonFunctions.ifStringContains(detailNotes, search))
                return true;

            return false;
        }
        catch (Exception e)
        {
            // Any exception during the checks makes the entry count as a match, so it stays in the
            // results.
            return true;
        }
    }

    /**
     * Keeps entries whose type code equals typeCode, in input order; a null list gives an empty
     * list, never null, so the bind helpers can call size() and get() directly.
     */
    public static ArrayList<SDMHowDoI.DataContractHowDoIAttachment> getAttachmentForType(
            ArrayList<SDMHowDoI.DataContractHowDoIAttachment> attachments, String typeCode)
    {
        ArrayList<SDMHowDoI.DataContractHowDoIAttachment> retList = new ArrayList<>();
        if(attachments != null)
        {
            for (SDMHowDoI.DataContractHowDoIAttachment a : attachments)
            {
                if(CommonFunctions.ifStringsSame(a.AttachmentTypeCode, typeCode))
                    retList.add(a);
            }
        }
        return retList;
    }

    public static String[] getSplittedList(String str)
    {
        // Pattern.quote is needed because split takes a regex and "|" means alternation there;
        // unquoted, "||" matches the empty string and splits between every character. split drops
        // trailing empty strings, so "a||b||" gives ["a","b"], while a leading separator leaves an
        // empty first element that getKeyWordSource and getValidTagNames discard.
        String[] arr = str.split(Pattern.quote(KEYWORD_SEPERATOR));
        return arr;
    }
    /**
     * Blank input is returned unchanged, so a separator is never added to an empty string; "a"
     * becomes "a||" and "a||" stays as it is.
     */
    public static String attachSplitterAtEnd(String str)
    {
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(str) && !str.endsWith(KEYWORD_SEPERATOR))
        {
            str += KEYWORD_SEPERATOR;
        }
        return str;
    }
    /**
     * Tags for display: the split pieces with blank ones dropped, in stored order, neither
     * deduplicated nor sorted.
     */
    public static ArrayList<String> getKeyWordSource(String str)
    {
        ArrayList<String> retList = new ArrayList<>();
        for (String s : getSplittedList(str))
        {
            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(s))
                retList.add(s);
        }
        return retList;
    }

    /**
     * Drops every piece equal to keyWord, compared case-sensitively, and re-terminates the rest
     * before normalizing: "a||b||a||" minus "a" gives "b||". Removing the only tag leaves "",
     * which getValidTagNames returns as it is.
     */
    public static String removeKeyword(String str, String keyWord)
    {
        StringBuilder sb = new StringBuilder();
        for (String s : getSplittedList(str))
        {
            if(!s.equals(keyWord))
                sb.append(s).append(KEYWORD_SEPERATOR);
        }
        return getValidTagNames(sb.toString());
    }

    /**
     * The current string is terminated first, so "a" plus "b" becomes "a||b||" and not "ab||";
     * normalizing then drops the new tag if it repeats an existing one in any letter case.
     */
    public static String addNewKeyword(String str, String keyWord)
    {
        return getValidTagNames(attachSplitterAtEnd(str) + keyWord + KEYWORD_SEPERATOR);
    }

    /**
     * Maps a type code to its localized label through the application context; a null or unknown
     * code gives "".
     */
    public static String getAttachmentTypeName(String typeCode)
    {
        if(CommonFunctions.ifStringsSame(typeCode, ATTACHMENTTYPE_CODE_PICTURE))
            return MobiApplication.getAppContext().getString(R.string.menuoption_photo);
        else if(CommonFunctions.ifStringsSame(typeCode, ATTACHMENTTYPE_CODE_DOCUMENT))
            return MobiApplication.getAppContext().getString(R.string.menuoption_document);
        else if(CommonFunctions.ifStringsSame(typeCode, ATTACHMENTTYPE_CODE_AUDIO))
            return MobiApplication.getAppContext().getString(R.string.menuoption_audio);
        else if(CommonFunctions.ifStringsSame(typeCode, ATTACHMENTTYPE_CODE_VIDEO))
            return MobiApplication.getAppContext().getString(R.string.menuoption_video);
        return "";
    }

    /**
     * Canonical keyword string: blank pieces dropped, case-insensitive duplicates removed keeping
     * the first spelling, sorted, each followed by "||". For "b||a||B" the pieces are b, a, B; B
     * is dropped as a repeat of b, and the remaining two come back sorted, each terminated. Blank
     * input is returned unchanged.
     */
    public static String getValidTagNames(String str)
    {
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(str))
            return str;
        str = attachSplitterAtEnd(str);
        String[] arr = getSplittedList(str);
        ArrayList<String> retList = new ArrayList<>();
        for (String s : arr)
        {
            if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(s))
            {
                if(!CommonFunctions.containsCaseInsensitive(retList, s))
                    retList.add(s);
            }
        }
        // Sorting makes the result independent of insertion order, so the same set of tags always
        // yields the same string.
        Collections.sort(retList, new SortHelper.StringCompare());
        StringBuilder sb = new StringBuilder();

        for(String tag : retList)
        {
            sb.append(tag + KEYWORD_SEPERATOR);
        }
        return sb.toString();
    }

    /**
     * Stores every field as a string under a string resource id key (View.setTag(int, Object)
     * requires an application resource id as the key). The click, long-click and image handlers
     * read these tags back instead of holding the attachment object, so a slot acts on whatever
     * was bound to it last.
     */
    public static void attachTagsToAttachmentView(View v, int HowDoIAttachmentID, String AttachmentTypeCode, String AttachmentFileName, String AttachmentOriginalName, String AttachmentURL, int index)
    {
        v.setTag(R.string.tag_howdoi_attachment_id, CommonFunctions.convertToString(HowDoIAttachmentID));
        v.setTag(R.string.tag_howdoi_attachment_typecode, CommonFunctions.convertToString(AttachmentTypeCode));
        v.setTag(R.string.tag_howdoi_attachment_filename, CommonFunctions.convertToString(AttachmentFileName));
        v.setTag(R.string.tag_howdoi_attachment_originalfilename, CommonFunctions.convertToString(AttachmentOriginalName));
        v.setTag(R.string.tag_howdoi_attachment_fileurl, CommonFunctions.convertToString(AttachmentURL));
        v.setTag(R.string.tag_howdoi_attachment_index, CommonFunctions.convertToString(index));
    }
    /**
     * One loader and one options object shared by every call; the options are built once when the
     * class loads.
     */
    static ImageLoader imageLoader = ImageLoader.getInstance();
    static DisplayImageOptions options;
    static
    {
        // While a picture loads, or when it fails, the slot shows the imageplaceholder drawable.
        options = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
    }

    /**
     * index is the photo's position in the photos list; handleAttachmentImageClicked sends it as
     * the pager's starting position.
     */
    public static void showAttachmentImage(ImageView imageView, SDMHowDoI.DataContractHowDoIAttachment a, int index)
    {
        imageView.setVisibility(View.VISIBLE);
        String url = CommonFunctions.convertToString(a.AttachmentURL);
        imageLoader.displayImage(url, imageView, options);
        attachTagsToAttachmentView(imageView, a.HowDoIAttachmentID, a.AttachmentTypeCode, a.AttachmentFileName, a.AttachmentOriginalName, a.AttachmentURL, index);
    }
    /**
     * Audio and video slots keep their own icon; only visibility and tags change, and index is 0
     * because their click handler never reads it.
     */
    public static void showAttachmentAudio(ImageView imageView, SDMHowDoI.DataContractHowDoIAttachment a)
    {
        imageView.setVisibility(View.VISIBLE);
        attachTagsToAttachmentView(imageView, a.HowDoIAttachmentID, a.AttachmentTypeCode, a.AttachmentFileName, a.AttachmentOriginalName, a.AttachmentURL, 0);
    }
    public static void showAttachmentVideo(ImageView imageView, SDMHowDoI.DataContractHowDoIAttachment a)
    {
        imageView.setVisibility(View.VISIBLE);
        attachTagsToAttachmentView(imageView, a.HowDoIAttachmentID, a.AttachmentTypeCode, a.AttachmentFileName, a.AttachmentOriginalName, a.AttachmentURL, 0);
    }
    /**
     * The label text is the original file name, underlined.
     */
    public static void showAttachmentDocument(TextView textView, SDMHowDoI.DataContractHowDoIAttachment a)
    {
        textView.setVisibility(View.VISIBLE);
        textView.setText(CommonUIFunctions.getUnderlineSpannableString(a.AttachmentOriginalName));
        attachTagsToAttachmentView(textView, a.HowDoIAttachmentID, a.AttachmentTypeCode, a.AttachmentFileName, a.AttachmentOriginalName, a.AttachmentURL, 0);
    }

    /**
     * Every slot is hidden first, so a reused layout shows only the current attachments; a null
     * list leaves all slots hidden and sets no listeners. All twelve slot views must exist in the
     * layout, since the findViewById results are used without null checks.
     */
    public static void displayAttachments(View view, final FragmentActivity activity, ArrayList<SDMHowDoI.DataContractHowDoIAttachment> howDoIAttachments, boolean allowed_to_delete, final iHowDoIAttachment attachmentListener)
    {
        ImageView imgView_Picture1 = view.findViewById(R.id.image_one_image_view);
        ImageView imgView_Picture2 = view.findViewById(R.id.image_two_image_view);
        ImageView imgView_Picture3 = view.findViewById(R.id.image_three_image_view);
        ImageView imgView_Picture4 = view.findViewById(R.id.image_four_image_view);
        ImageView imgView_Picture5 = view.findViewById(R.id.image_five_image_view);
        ImageView imgView_Audio1 = view.findViewById(R.id.audio_one_image_view);
        ImageView imgView_Audio2 = view.findViewById(R.id.audio_two_image_view);
        ImageView imgView_Video1 = view.findViewById(R.id.video_one_image_view);
        ImageView imgView_Video2 = view.findViewById(R.id.video_two_image_view);
        TextView lbl_Doc1 = view.findViewById(R.id.filename_one_text_view);
        TextView lbl_Doc2 = view.findViewById(R.id.filename_two_text_view);
        TextView lbl_Doc3 = view.findViewById(R.id.filename_three_text_view);

        imgView_Picture1.setVisibility(View.GONE);
        imgView_Picture2.setVisibility(View.GONE);
        imgView_Picture3.setVisibility(View.GONE);
        imgView_Picture4.setVisibility(View.GONE);
        imgView_Picture5.setVisibility(View.GONE);
        imgView_Audio1.setVisibility(View.GONE);
        imgView_Audio2.setVisibility(View.GONE);
        imgView_Video1.setVisibility(View.GONE);
        imgView_Video2.setVisibility(View.GONE);
        lbl_Doc1.setVisibility(View.GONE);
        lbl_Doc2.setVisibility(View.GONE);
        lbl_Doc3.setVisibility(View.GONE);

        if(howDoIAttachments == null)
            return;

        // One listener serves the audio, video and document slots and dispatches on the type tag;
        // picture slots get their own in bindAttachmentImage.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity == null)
                    return;

                DataHelperHowDoI.handleAttachmentClicked(view, activity);
            }
        };
        // Set on filled and empty slots alike; GONE views receive no clicks, so only filled slots
        // respond.
        imgView_Audio1.setOnClickListener(clickListener);
        imgView_Audio2.setOnClickListener(clickListener);
        imgView_Video1.setOnClickListener(clickListener);
        imgView_Video2.setOnClickListener(clickListener);
        lbl_Doc1.setOnClickListener(clickListener);
        lbl_Doc2.setOnClickListener(clickListener);
        lbl_Doc3.setOnClickListener(clickListener);

        // Four passes over the list, one per type code; entries with any other code are not
        // displayed.
        ArrayList<SDMHowDoI.DataContractHowDoIAttachment> photos = DataHelperHowDoI.getAttachmentForType(howDoIAttachments, DataHelperHowDoI.ATTACHMENTTYPE_CODE_PICTURE);
        ArrayList<SDMHowDoI.DataContractHowDoIAttachment> audios = DataHelperHowDoI.getAttachmentForType(howDoIAttachments, DataHelperHowDoI.ATTACHMENTTYPE_CODE_AUDIO);
        ArrayList<SDMHowDoI.DataContractHowDoIAttachment> videos = DataHelperHowDoI.getAttachmentForType(howDoIAttachments, DataHelperHowDoI.ATTACHMENTTYPE_CODE_VIDEO);
        ArrayList<SDMHowDoI.DataContractHowDoIAttachment> docs = DataHelperHowDoI.getAttachmentForType(howDoIAttachments, DataHelperHowDoI.ATTACHMENTTYPE_CODE_DOCUMENT);

        bindAttachmentImage(activity, photos, imgView_Picture1, imgView_Picture2, imgView_Picture3, imgView_Picture4, imgView_Picture5);
        bindAttachmentAudio(audios, imgView_Audio1, imgView_Audio2);
        bindAttachmentVideo(videos, imgView_Video1, imgView_Video2);
        bindAttachmentDocument(docs, lbl_Doc1, lbl_Doc2, lbl_Doc3);

        // The long-click listener reads type and id from the tags written during binding and
        // returns true, which consumes the press so no normal click follows it.
        if(allowed_to_delete)
        {
            View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(attachmentListener != null)
                    {
                        String type = CommonFunctions.convertToString(view.getTag(R.string.tag_howdoi_attachment_typecode));
                        int id = CommonFunctions.getIntValue(view.getTag(R.string.tag_howdoi_attachment_id));
                        attachmentListener.deleteAttachmentClicked(type, id);
                    }
                    return true;
                }
            };
            imgView_Picture1.setOnLongClickListener(deleteListener);
            imgView_Picture2.setOnLongClickListener(deleteListener);
            imgView_Picture3.setOnLongClickListener(deleteListener);
            imgView_Picture4.setOnLongClickListener(deleteListener);
            imgView_Picture5.setOnLongClickListener(deleteListener);
            imgView_Audio1.setOnLongClickListener(deleteListener);
            imgView_Audio2.setOnLongClickListener(deleteListener);
            imgView_Video1.setOnLongClickListener(deleteListener);
            imgView_Video2.setOnLongClickListener(deleteListener);
            lbl_Doc1.setOnLongClickListener(deleteListener);
            lbl_Doc2.setOnLongClickListener(deleteListener);
            lbl_Doc3.setOnLongClickListener(deleteListener);
        }
    }
    /**
     * Each bind helper fills slots in list order and stops at its slot count; the size checks keep
     * get() in range.
     */
    private static void bindAttachmentDocument(ArrayList<SDMHowDoI.DataContractHowDoIAttachment> docs, TextView lbl_Doc1, TextView lbl_Doc2, TextView lbl_Doc3)
    {
        if(docs.size() > 0)
            showAttachmentDocument(lbl_Doc1, docs.get(0));
        if(docs.size() > 1)
            showAttachmentDocument(lbl_Doc2, docs.get(1));
        if(docs.size() > 2)
            showAttachmentDocument(lbl_Doc3, docs.get(2));
    }

    private static void bindAttachmentVideo(ArrayList<SDMHowDoI.DataContractHowDoIAttachment> videos, ImageView imgView_Video1, ImageView imgView_Video2)
    {
        if(videos.size() > 0)
            showAttachmentVideo(imgView_Video1, videos.get(0));
        if(videos.size() > 1)
            showAttachmentVideo(imgView_Video2, videos.get(1));
    }

    private static void bindAttachmentAudio(ArrayList<SDMHowDoI.DataContractHowDoIAttachment> audios, ImageView imgView_Audio1, ImageView imgView_Audio2)
    {
        if(audios.size() > 0)
            showAttachmentAudio(imgView_Audio1, audios.get(0));
        if(audios.size() > 1)
            showAttachmentAudio(imgView_Audio2, audios.get(1));
    }

    /**
     * Each shown picture gets its list position as index and a click listener holding the full
     * photos list, so tapping any thumbnail opens the pager over all photos.
     */
    private static void bindAttachmentImage(final FragmentActivity activity, final ArrayList<SDMHowDoI.DataContractHowDoIAttachment> photos, ImageView imgView_Picture1, ImageView imgView_Picture2, ImageView imgView_Picture3, ImageView imgView_Picture4, ImageView imgView_Picture5)
    {
        if(photos.size() > 0)
        {
            showAttachmentImage(imgView_Picture1, photos.get(0), 0);
            attachClickListenerForAttachmentImage(activity, imgView_Picture1, photos);
        }
        if(photos.size() > 1)
        {
            showAttachmentImage(imgView_Picture2, photos.get(1), 1);
            attachClickListenerForAttachmentImage(activity, imgView_Picture2, photos);
        }
        if(photos.size() > 2)
        {
            showAttachmentImage(imgView_Picture3, photos.get(2), 2);
            attachClickListenerForAttachmentImage(activity, imgView_Picture3, photos);
        }
        if(photos.size() > 3)
        {
            showAttachmentImage(imgView_Picture4, photos.get(3), 3);
            attachClickListenerForAttachmentImage(activity, imgView_Picture4, photos);
        }
        if(photos.size() > 4)
        {
            showAttachmentImage(imgView_Picture5, photos.get(4), 4);
            attachClickListenerForAttachmentImage(activity, imgView_Picture5, photos);
        }
    }
    private static void attachClickListenerForAttachmentImage(final FragmentActivity activity, final ImageView imgView_Picture, final ArrayList<SDMHowDoI.DataContractHowDoIAttachment> photos)
    {
        imgView_Picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity == null)
                    return;

                DataHelperHowDoI.handleAttachmentImageClicked(imgView_Picture, activity, photos);
            }
        });
    }

    /**
     * Reads the tags, returns on a blank URL, then dispatches: documents to a preview opened under
     * the original file name, audio to playAudioFile, video to a Dialog_MediaPlayer; picture and
     * unknown codes do nothing here. Any exception is caught and ignored, so a failed open leaves
     * the screen unchanged with no message.
     */
    public static void handleAttachmentClicked(View view, FragmentActivity activity)
    {
        try
        {
            String attachmentType = CommonFunctions.convertToString(view.getTag(R.string.tag_howdoi_attachment_typecode));
            String fileUrl_path = CommonFunctions.convertToString(view.getTag(R.string.tag_howdoi_attachment_fileurl));
            String fileNameOnly = CommonFunctions.convertToString(view.getTag(R.string.tag_howdoi_attachment_filename));
            String fileName_openas = CommonFunctions.convertToString(view.getTag(R.string.tag_howdoi_attachment_originalfilename));
            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(fileUrl_path))
                return;

            if(CommonFunctions.ifStringsSame(attachmentType, ATTACHMENTTYPE_CODE_DOCUMENT))
            {
                new MediaUtilFunctions().showDocPreview(Uri.parse(fileUrl_path), activity, false, fileName_openas);

            }
            else if(CommonFunctions.ifStringsSame(attachmentType, ATTACHMENTTYPE_CODE_AUDIO))
            {
                new MediaUtilFunctions().playAudioFile(fileUrl_path, activity);
            }
            else if(CommonFunctions.ifStringsSame(attachmentType, ATTACHMENTTYPE_CODE_VIDEO))
            {
                // "Dialog_MediaPlayer" is the fragment manager tag for the dialog.
                Dialog_MediaPlayer.newInstance(fileUrl_path).show(activity.getSupportFragmentManager(), "Dialog_MediaPlayer");
            }
        }
        catch(Exception e){}

    }

    /**
     * Builds the pager list from every photo in list order, each marked as not encrypted. The
     * start position comes from the view's index tag, which matches this list because
     * bindAttachmentImage takes both the index and the list from the same photos list.
     */
    public static void handleAttachmentImageClicked(View view, FragmentActivity activity, ArrayList<SDMHowDoI.DataContractHowDoIAttachment> allPhotosAttachments)
    {
        if(activity == null)
            return;

        ArrayList<FullScreenImageAdapter.GridImageListData> imageListDatas = new ArrayList<FullScreenImageAdapter.GridImageListData>();
        for (SDMHowDoI.DataContractHowDoIAttachment attachment : allPhotosAttachments)
        {
            FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
            data.ImageURL = attachment.AttachmentURL;
            data.IsImageEncrypted = false;
            imageListDatas.add(data);
        }
        Intent i = new Intent(activity, FullScreenImageViewActivity.class);
        i.putExtra("position", CommonFunctions.getIntValue(view.getTag(R.string.tag_howdoi_attachment_index)));
        // An ArrayList is not Parcelable, so this call uses the Serializable overload of putExtra.
        i.putExtra("list", imageListDatas);
        activity.startActivity(i);

    }
}
