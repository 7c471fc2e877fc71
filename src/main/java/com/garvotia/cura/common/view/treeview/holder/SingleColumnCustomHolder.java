package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

/**
 * Row with one column of text, shown in bold (a group title).
 */
public class SingleColumnCustomHolder extends TreeNode.BaseNodeViewHolder<SingleColumnCustomHolder.SingleColumnItem> {

    public SingleColumnCustomHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, SingleColumnItem value) {
        final TextView tv = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setText(value != null ? value.text : "");
        return tv;
    }

    public static class SingleColumnItem {
        public String text;

        public SingleColumnItem(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text == null ? "" : text;
        }
    }
}
