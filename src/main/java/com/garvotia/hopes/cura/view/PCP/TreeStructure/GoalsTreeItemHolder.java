/*
 * Builds the row view for one node of a goals tree and wires its three controls. The add button
 * reveals an inline name editor, the save icon appends a child node with the typed name under this
 * node, and the delete button removes this node. createNodeView finds the views and keeps them in
 * fields, so toggle only works on a holder whose createNodeView has already run. IconTreeItem is
 * the value each node carries, and its text is what the row displays.
 */
package com.garvotia.hopes.cura.view.PCP.TreeStructure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.cura.common.view.treeview.printview.PrintView;
import com.garvotia.hopes.cura.R;

public class GoalsTreeItemHolder extends TreeNode.BaseNodeViewHolder<GoalsTreeItemHolder.IconTreeItem> {
    private TextView tvValue;
    private PrintView arrowView;
    LinearLayout llGoal;
    EditText edtGoalName;
    ImageView imgSaveGoal;
    

    public GoalsTreeItemHolder(Context context) {
        super(context);
    }

    /**
     * The row is inflated without a parent, so it is left to the tree view to attach. The node and
     * value are final so that the click listeners below act on this node.
     */
    @Override
    public View createNodeView(final TreeNode node, final IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_goals_tree_view, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        llGoal = (LinearLayout) view.findViewById(R.id.LLGoal);
        edtGoalName = (EditText) view.findViewById(R.id.edtGoalName);
        imgSaveGoal = (ImageView) view.findViewById(R.id.imgSaveGoal);
        tvValue.setText(value.text);

        final PrintView iconView = (PrintView) view.findViewById(R.id.icon);

        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

        // This is the only place that shows the editor row; a successful save hides it again.
        view.findViewById(R.id.btn_addFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llGoal.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTreeView().removeNode(node);
            }
        });

        imgSaveGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name does nothing and leaves the editor open. A name such as "Walk
                // daily" becomes a new child TreeNode whose item has isDrawable set to false.
                if(edtGoalName.getText().toString().length()>0) {
                    TreeNode newFolder = new TreeNode(new IconTreeItem(edtGoalName.getText().toString(), false));
                    getTreeView().addNode(node, newFolder);
                    llGoal.setVisibility(View.GONE);
                }
            }
        });

        // Level 1 nodes lose their delete button, so top-level rows cannot be removed from their
        // own view.
        if(node.getLevel() == 1)view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        return view;
    }

    /**
     * The arrow glyph shows down while the node is expanded and right while it is collapsed.
     */
    @Override
    public void toggle(boolean active) {

        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    /**
     * Plain node value. text is the label shown in node_value, and rows created by the save icon
     * always set isDrawable to false.
     */
    public static class IconTreeItem {
        public String text;
        public boolean isDrawable;

        public IconTreeItem(String text,boolean isDrawable) {
            this.text = text;
            this.isDrawable = isDrawable;
        }
    }
}
