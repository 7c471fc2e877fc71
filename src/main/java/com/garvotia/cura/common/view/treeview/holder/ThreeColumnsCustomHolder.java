package com.garvotia.cura.common.view.treeview.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

/**
 * Row with three columns side by side: question, answer and details.
 */
public class ThreeColumnsCustomHolder extends TreeNode.BaseNodeViewHolder<ThreeColumnsCustomHolder.ThreeColumnItem> {

    public ThreeColumnsCustomHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ThreeColumnItem value) {
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.addView(column(value != null ? value.question : ""));
        row.addView(column(value != null ? value.answer : ""));
        row.addView(column(value != null ? value.details : ""));
        return row;
    }

    private TextView column(String text) {
        TextView tv = new TextView(context);
        tv.setText(text == null ? "" : text);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }

    public static class ThreeColumnItem {
        public String question;
        public String answer;
        public String details;

        public ThreeColumnItem(String question, String answer) {
            this(question, answer, "");
        }

        public ThreeColumnItem(String question, String answer, String details) {
            this.question = question;
            this.answer = answer;
            this.details = details;
        }

        @Override
        public String toString() {
            return question == null ? "" : question;
        }
    }
}
