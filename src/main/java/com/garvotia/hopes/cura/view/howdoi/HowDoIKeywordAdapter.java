/*
 * Shows a list of keyword strings in a RecyclerView, each row with the keyword and a close icon.
 * onBindViewHolder stores the keyword in the close icon's tag, and the click listener that each
 * ViewHolder sets up once reads the tag back and passes it through deleteKeyword to the
 * IHowDoIKeywordAdapter callback. The nested SpacesItemDecoration gives every item the same left
 * and top offset.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoIKeywordAdapter extends RecyclerView.Adapter<HowDoIKeywordAdapter.ViewHolder> {

    private ArrayList<String> mList;
    private Context mContext;
    IHowDoIKeywordAdapter mListener;


    /**
     * The list is kept as given; a null list is allowed and shows no rows.
     */
    public HowDoIKeywordAdapter(Context context, ArrayList<String> list, IHowDoIKeywordAdapter IHowDoIKeywordAdapter) {
        mContext = context;
        mList = list;
        mListener=IHowDoIKeywordAdapter;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.itemlist_howdoi_keyword, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String current_keyword=mList.get(position);
        holder.keyword_text_view.setText(current_keyword);
        // The tag is refreshed on every bind, so after recycling the close icon's listener deletes
        // the keyword now shown rather than the one first bound.
        holder.close_image_view.setTag(current_keyword);

    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Does nothing without a listener; mList is not changed here, so removing the keyword and
     * refreshing the list is left to the listener.
     */
    public void deleteKeyword(String keyword){
        if (mListener == null) {
            return ;
        }
        mListener.deleteKeywordClicked(keyword);
    }


    /**
     * Adds the same spacing to every item: left is applied on the item's left side and top above
     * it, for example 8 and 4 give each item 8 to its left and 4 above.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int left;
        private int top;


        public SpacesItemDecoration(int left, int top ) {

            this.left = left;
            this.top = top;


        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = left;
            outRect.top =top;

        }

    }



    /**
     * Not static, so its click listener can call the outer adapter's deleteKeyword.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView keyword_text_view;
        ImageView close_image_view;
        public ViewHolder(View itemView) {
            super(itemView);

            keyword_text_view=itemView.findViewById(R.id.keyword_text_view);
            close_image_view=itemView.findViewById(R.id.close_image_view);
            close_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the keyword set in onBindViewHolder; it is converted to a
                    // String before being passed on.
                    String Keyword = CommonFunctions.convertToString(v.getTag());
                    deleteKeyword(Keyword);
                }
            });

        }
    }
}
