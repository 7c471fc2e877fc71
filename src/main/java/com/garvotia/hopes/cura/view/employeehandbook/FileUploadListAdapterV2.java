/*
 * Backs a list of picked file Uris, one row each with a generated name, the file's size and a
 * remove label. Each getView reads the whole file through the content resolver to measure it and
 * takes an extension from its path, or from its MIME type when no path is found. Clicks on the row
 * or on its remove label pass the row position to the AdapterCallback.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FileUploadListAdapterV2 extends BaseAdapter {
    public static String TAG = "FileUploadListAdapterV2";

    /**
     * Implemented by the list's owner; positions are indices into selectedUris.
     */
    public interface AdapterCallback{
        public void onView(int position);
        public void onRemove(int position);
    }

    public class ViewHolder {
        TextView FileName;
        TextView Size;
        TextView Remove;
        LinearLayout documentLayout;

    }
    /**
     * Kept as the caller's list object; getCount and getItem read it directly.
     */
    public ArrayList<Uri> selectedUris;
    public Context mContext;
    public int colorRead;
    AdapterCallback adapterCallback;

    public FileUploadListAdapterV2(Context context, ArrayList<Uri> selectedUris, AdapterCallback adapterCallback) {
        mContext = context;
        this.selectedUris = selectedUris;
        this.adapterCallback = adapterCallback;
        colorRead = context.getResources().getColor(R.color.todolist_caregiver);
    }

    public int getCount() {
        return selectedUris.size();
    }

    public Object getItem(int position) {
        return selectedUris.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored.
        ViewHolder holder = new ViewHolder();
        View fileAttachmentList = View.inflate(mContext, R.layout.list_item_selected_attachment_file, null);
        holder.documentLayout = (LinearLayout) fileAttachmentList.findViewById(R.id.documentLayout);
        holder.FileName = (TextView) fileAttachmentList.findViewById(R.id.txtFileName);
        holder.Size = (TextView) fileAttachmentList.findViewById(R.id.txtFileSize);
        holder.Remove = (TextView) fileAttachmentList.findViewById(R.id.txtRemove);
        try {
            Uri fileUri = selectedUris.get(position);
            // The size shown is the byte count of the whole stream.
            byte[] fileBinary = MediaUtilFunctions.getBytes(fileAttachmentList.getContext().getContentResolver().openInputStream(fileUri));
            String path = MediaUtilFunctions.getFilePathCompatibility(fileAttachmentList.getContext(), fileUri);
            if(Strings.isEmptyOrWhitespace(path)){
                path = fileAttachmentList.getContext().getContentResolver().getType(fileUri);
            }
            String fileExt = MediaUtilFunctions.getFilenameFromFilePath(path);
            // Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
            // name is kept. The result then holds no dot, so one is always added: "scan.pdf" gives
            // ".pdf", and "notes" gives ".notes".
            fileExt = fileExt.substring(fileExt.lastIndexOf('.') + 1);
            if(!fileExt.startsWith(".")){
                fileExt = "."+fileExt;
            }
            // An extension such as ".document" is shown as ".docx".
            if(fileExt.endsWith(".document")){
                fileExt = ".docx";
            }
            // The name comes from the current time, not from the file, so it changes each time the
            // row is redrawn.
            String fileName = "FILE_"+ Calendar.getInstance().getTimeInMillis()+ fileExt;
            holder.FileName.setText(fileName);
            holder.Size.setText(AppUtils.getFileSize(fileBinary.length));

        }catch(Exception ee){
            // Any failure while reading or naming, such as an unreadable Uri, blanks both fields
            // instead of breaking the list.
            holder.FileName.setText("");
            holder.Size.setText("");
        }
        // Positions are kept as tags because the click handlers receive only the view.
        holder.Remove.setTag(position);
        holder.Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                if(adapterCallback!=null){
                    adapterCallback.onRemove(index);
                }
            }
        });
        holder.documentLayout.setTag(position);
        holder.documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapterCallback!=null){
                    int pos = (int) view.getTag();
                    adapterCallback.onView(pos);
                }
            }
        });
        return fileAttachmentList;
    }
}
