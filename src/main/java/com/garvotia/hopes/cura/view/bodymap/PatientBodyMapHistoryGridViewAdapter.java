/*
 * Binds a list of body map entries to grid rows, inflating one item layout per entry and reusing
 * rows through a view holder kept as the row's tag. Each row shows the trimmed description and
 * nursing care text, a decrypted user name, a converted update date, the pain and injury scores,
 * and up to two photos loaded in the background on a shared image thread pool. Video, voice and
 * delete actions go to the owning fragment, which must implement the nested listener interface.
 * Tapping a photo opens the image viewer with that photo's name.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapItem;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ImageViewerActivity;

import java.util.ArrayList;

public class PatientBodyMapHistoryGridViewAdapter extends BaseAdapter {

    /**
     * Replaced by the list passed to the constructor; getCount and getView read it directly, so a
     * grid position is an index into this list.
     */
    private ArrayList<BodyMapItem> arlPatientBodyMap = new ArrayList<BodyMapItem>();

    private LayoutInflater mInflater;
    /**
     * Obtained once from CryptHelper and used on every bind to decrypt the row's user name.
     */
    CryptLib _cryptLib;
    Context mContext;
    MobiFragment mFragment;
    /**
     * The same object as mFragment, cast in the constructor; every row action is reported through
     * it.
     */
    BodyMapSectionListAdapterListener mListener;

    /**
     * Attached as the long-click listener of the pain score, injury indicator and video views only
     * when a row is first inflated, so a later assignment reaches only rows created after it.
     */
    View.OnLongClickListener onLongClickListener;
    View.OnClickListener onClickListener;


    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups; stored as
     * the row view's tag.
     */
    static class ViewHolder {
        TextView txtDescription;
        Button btnShowPainScore;
        Button btnShowInjuryIndicator;
        TextView txtNursingCare;
        TextView txtUpdatedBy;
        TextView txtUpdatedDate;
        LinearLayout llReportPhotos;
        ImageView imgPhoto1;
        ImageView imgPhoto2;
        ImageView videoView;
        Button btnDelete;
        ImageView voiceView;
    }

    /**
     * The fragment must implement BodyMapSectionListAdapterListener; if it does not, the cast
     * fails and is rethrown as a ClassCastException whose message names the fragment.
     */
    public PatientBodyMapHistoryGridViewAdapter(Context context,MobiFragment mFragment, ArrayList<BodyMapItem> arlPatientBodyMap){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mFragment = mFragment;
        this._cryptLib = CryptHelper.getCryptLibObj();
        try {
            mListener = (BodyMapSectionListAdapterListener) this.mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString() + " must implement BodyMapSectionListAdapterListener");
        }
        this.arlPatientBodyMap = arlPatientBodyMap;
    }

    @Override
    public int getCount() {
        return arlPatientBodyMap.size();
    }

    /**
     * Returns the position boxed as an Integer, not the BodyMapItem, so callers that need the
     * entry must index the list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle; the layout is inflated with
        // attachToRoot false because the grid adds the returned view itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_body_map, parent, false);
            holder = new ViewHolder();
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.txtNursingCare = (TextView) convertView.findViewById(R.id.txtNursingCare);
            holder.btnShowPainScore = (Button) convertView.findViewById(R.id.btnShowPainScore);
            holder.btnShowPainScore.setOnLongClickListener(onLongClickListener);
            holder.btnShowInjuryIndicator = (Button) convertView.findViewById(R.id.btnShowInjuryIndicator);
            holder.btnShowInjuryIndicator.setOnLongClickListener(onLongClickListener);
            holder.txtUpdatedBy = (TextView) convertView.findViewById(R.id.txtUpdatedBy);
            holder.txtUpdatedDate = (TextView) convertView.findViewById(R.id.txtUpdatedDate);
            holder.llReportPhotos = (LinearLayout) convertView.findViewById(R.id.llReportPhotos);
            holder.imgPhoto1 = (ImageView) convertView.findViewById(R.id.imgPhoto1);
            holder.imgPhoto2 = (ImageView) convertView.findViewById(R.id.imgPhoto2);
            holder.videoView  = (ImageView) convertView.findViewById(R.id.mVideo);
            holder.videoView.setOnLongClickListener(onLongClickListener);
            holder.voiceView = (ImageView) convertView.findViewById(R.id.mShowVoice);
            // delete button of the row layout
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);

            convertView.setTag(holder);
        } else {
            // A recycled row may last have shown a different entry, so every field below is
            // rebound.
            holder = (ViewHolder) convertView.getTag();
        }

        final BodyMapItem item = arlPatientBodyMap.get(position);
        // Description and nursing care are trimmed directly, so both must be non-null.
        holder.txtDescription.setText(item.getDescription().trim());
        holder.txtNursingCare.setText(item.getNursingCare().trim());
        // The user name is stored encrypted and is decrypted on each bind.
        holder.txtUpdatedBy.setText(this._cryptLib.decrypt(item.getUserName()));
        holder.txtUpdatedDate.setText(CommonUtils.convertServertoClientStr(item.getUpdatedDate()));

        holder.btnShowPainScore.setText(String.valueOf(item.getPainScore()));
        holder.btnShowInjuryIndicator.setText(item.getInjuryIndicatorScore());


        String imageName1 = item.getBodyMapPic1Path();
        String imageName2 = item.getBodyMapPic2Path();
        // Both photos are hidden first so a recycled row does not keep showing the previous
        // entry's photos when this entry has none.
        holder.imgPhoto1.setVisibility(View.GONE);
        holder.imgPhoto2.setVisibility(View.GONE);
        if (CommonFunctions.isNullOrEmpty(imageName1) == false) {

            holder.imgPhoto1.setVisibility(View.VISIBLE);
            // The placeholder stays until LoadEncryptedImage sets the image; loads run on the
            // shared executor, so several rows can load at once.
            holder.imgPhoto1.setImageResource(com.garvotia.hopes.cura.R.drawable.imageplaceholder);
            LoadEncryptedImage lDCI_ = new LoadEncryptedImage(mContext, imageName1, holder.imgPhoto1);
            lDCI_.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

            // The name is stored under the viewtag_image key so that listenerPhotos can read it
            // back from whichever photo was tapped.
            holder.imgPhoto1.setTag(R.string.viewtag_image, imageName1);
            holder.imgPhoto1.setOnClickListener(listenerPhotos);
        }
        if (CommonFunctions.isNullOrEmpty(imageName2) == false) {

            holder.imgPhoto2.setVisibility(View.VISIBLE);
            holder.imgPhoto2.setImageResource(com.garvotia.hopes.cura.R.drawable.imageplaceholder);
            LoadEncryptedImage lDCI_ = new LoadEncryptedImage(mContext, imageName2, holder.imgPhoto2);
            lDCI_.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

            holder.imgPhoto2.setTag(R.string.viewtag_image, imageName2);
            holder.imgPhoto2.setOnClickListener(listenerPhotos);
        }

        // Registered for every row; when the entry has a video path the listener below replaces it
        // with an equivalent one, and otherwise the view is hidden.
        holder.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onVideoClick(item);
            }
        });

        // An empty voice path hides the icon; the path must be non-null because equals is called
        // on it.
        if(item.getBodyMapVoice1Path().equals("")){
            holder.voiceView.setVisibility(View.GONE);
        }else{
            holder.voiceView.setVisibility(View.VISIBLE);
            holder.voiceView.setTag(item.getBodyMapVoice1Path());
            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onVoiceClick(item);
                }
            });

        }

        // Same rule as the voice path: an empty video path hides the view, and a null path would
        // throw.
        if(item.getBodyMapVideo1Path().equals("")){
            holder.videoView.setVisibility(View.GONE);
        }else{
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setTag(item.getBodyMapVideo1Path());
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onVideoClick(item);
                }
            });
        }


        // Rebound on every bind so a recycled row's delete button refers to the entry it shows
        // now.
        attachDeleteHotSpotListener(holder.btnDelete,item);

        return convertView;
    }

    /**
     * Clicking shows a cancelable confirmation dialog; "No" or back only dismisses it, and only
     * "Yes" passes the item to onHotSpotDelete.
     */
    private void attachDeleteHotSpotListener(Button button, final BodyMapItem item) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getResources().getString(R.string.confirmtitle));
                builder.setMessage(mContext.getResources().getString(R.string.confirmmessage_delete)).setCancelable(
                        true).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onHotSpotDelete(item);
                    }
                });
                AlertDialog al = builder.create();
                al.show();
            }

        });

    }

    /**
     * The adapter neither plays media nor deletes anything itself; it hands the row's item to
     * these callbacks.
     */
    public interface BodyMapSectionListAdapterListener {
        public void onVideoClick(BodyMapItem item);
        public void onVoiceClick(BodyMapItem item);
        public void onHotSpotDelete(BodyMapItem item);
    }

    /**
     * Shared by both photo views: it reads the tapped view's image name, wraps it in a one-element
     * list and starts ImageViewerActivity at position 0, flagged to fetch the photo from the web
     * service; tapping imgPhoto2, for example, sends only imageName2.
     */
    View.OnClickListener listenerPhotos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ImageViewerActivity.class);

            ArrayList<String> prevvalues = new ArrayList<String>();

            prevvalues.add(CommonFunctions.convertToString(v.getTag(R.string.viewtag_image)));
            intent.putExtra("PHOTO_RETREIVEFROMWEBSERVICE", true);
            intent.putStringArrayListExtra("PHOTO_URLS", prevvalues);
            intent.putExtra("PHOTO_SELECTED_POSITION", 0);
            mContext.startActivity(intent);

        }
    };



}
