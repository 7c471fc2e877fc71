/*
 * Shows a list of doctor notes, using one of two row layouts depending on whether a doctor-name
 * column is wanted. For each row, getView decrypts the diagnosis and subject (and the doctor name
 * in that mode) with one shared CryptLib, formats the reported time and fills the labels. A file
 * button appears only when the note has a file path. Tapping it passes the note's path and file
 * data to the ICallBack given at construction, so the hosting screen does the download.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DoctorNotesAdapter extends BaseAdapter {
    private CryptLib _cryptLib;
    /**
     * Held by reference, not copied; rows are read from it by position.
     */
    private ArrayList<SDMDoctorNotes.DataContractDoctorNotes> lstData;
    private LayoutInflater inflater = null;
    Context mContext;
    /**
     * Fixed at construction. It picks both the row layout and whether lblDoctorName is filled, so
     * a recycled row always has the layout the current mode needs.
     */
    boolean bShowDoctorName;
    public ICallBack callBack;

    public DoctorNotesAdapter(Context mContext, ArrayList<SDMDoctorNotes.DataContractDoctorNotes> lstData, boolean bShowDoctorName, ICallBack callBack) {
        this.mContext = mContext;
        this.bShowDoctorName = bShowDoctorName;
        // Obtained once and reused for every decrypt in getView.
        this._cryptLib = CryptHelper.getCryptLibObj();
        this.lstData = lstData;
        inflater = (LayoutInflater)this.mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callBack = callBack;

    }

    @Override
    public int getCount() {
        return this.lstData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the note; callers who need the data must index the
        // backing list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate only when there is no recycled view. Because bShowDoctorName never changes after
        // construction, a recycled row already has the right layout.
        if(convertView == null){
            if (bShowDoctorName) {
                convertView = inflater.inflate(R.layout.item_list_doctornoteswithdoctorname, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_list_doctornotes, parent, false);
            }

        }
        // The holder is rebuilt on every call from findViewById lookups and is not stored on the
        // view, so it only groups the lookups.
        ViewHolder ViewHolder = new ViewHolder();
        ViewHolder.lblDiagnosisTime = convertView.findViewById(R.id.lblDiagnosisTime);
        ViewHolder.lblDiagnosis = convertView.findViewById(R.id.lblDiagnosis);
        ViewHolder.lblCategory = convertView.findViewById(R.id.lblCategory);
        ViewHolder.lblSubject = convertView.findViewById(R.id.lblSubject);
        ViewHolder.btnFileName = convertView.findViewById(R.id.btnFileNam);
        final SDMDoctorNotes.DataContractDoctorNotes doctorNote = this.lstData.get(position);
        String Diagnosis = _cryptLib.decrypt(doctorNote.Diagnosis);
        String Subject = _cryptLib.decrypt(doctorNote.Subject);
        String reportedTime = CommonUtils.convertServerDateTimeStringToClientString(doctorNote.ReportedDateTime);
        final String fileName = doctorNote.FilePath;
        String category =doctorNote.RelatedModuleCode;


        ViewHolder.lblDiagnosisTime.setText(reportedTime);
        ViewHolder.lblDiagnosis.setText(Diagnosis);
        ViewHolder.lblSubject.setText(Subject);
        // A blank or whitespace-only module code shows as "General".
        category=Strings.isEmptyOrWhitespace(category)==true?"General":category;
        ViewHolder.lblCategory.setText(category);
        // The button shows only when the path has non-whitespace text; for example, " " hides it.
        if(!Strings.isEmptyOrWhitespace(fileName)){
            ViewHolder.btnFileName.setVisibility(View.VISIBLE);
        }else {
            ViewHolder.btnFileName.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled row's button uses this row's
        // fileName and note, not those of the row it showed before.
        ViewHolder.btnFileName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // With no callback, taps do nothing.
                if(callBack!=null){
                    callBack.onDownload(fileName, doctorNote.FileData);
                }

            }
        });
        // The doctor-name label exists only in the with-name layout, so it is looked up and
        // decrypted only in that mode.
        if (bShowDoctorName) {
            ViewHolder.lblDoctorName = convertView.findViewById(R.id.lblDoctorName);
            String doctorName = _cryptLib.decrypt(doctorNote.NotesByDoctorName);
            ViewHolder.lblDoctorName.setText(doctorName);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView lblDiagnosisTime;
        public TextView lblDoctorName;
        public TextView lblDiagnosis;
        public TextView lblCategory;
        public TextView lblSubject;
        public Button btnFileName;
    }

    /**
     * The host implements this and receives the note's FilePath and FileData strings unchanged.
     */
    public interface ICallBack {
        void onDownload(String fileName, String fileBytes);
    }

}
