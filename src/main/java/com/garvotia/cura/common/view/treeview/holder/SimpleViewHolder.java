package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

/**
 * Row showing the node value's text (for a SingleColumnCustomHolder.SingleColumnItem, its text).
 */
public class SimpleViewHolder extends TreeNode.BaseNodeViewHolder<Object> {

    public SimpleViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        final TextView tv = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(String.valueOf(value));
        return tv;
    }

    @Override
    public void toggle(boolean active) {
    }
}
