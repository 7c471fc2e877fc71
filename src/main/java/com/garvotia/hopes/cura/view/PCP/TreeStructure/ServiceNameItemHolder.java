/*
 * Renders one node of a service-name tree, using the same row pattern as the goals tree but with
 * its own layout and view ids. Tapping add shows the LLService editor. Tapping save with a
 * non-empty name attaches a new child node under the current node and hides the editor. Tapping
 * delete removes the node, except on level 1 rows, where that button is hidden. The arrow view is
 * captured during createNodeView, so toggle depends on that call happening first.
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

public class ServiceNameItemHolder extends TreeNode.BaseNodeViewHolder<ServiceNameItemHolder.IconTreeItem> {
    private TextView tvValue;
    private PrintView arrowView;
    LinearLayout LLService;
    EditText edtServiceName;
    ImageView imgSaveGoal;
    

    public ServiceNameItemHolder(Context context) {
        super(context);
    }

    /**
     * The node and value are captured by the three listeners, which is why both are final.
     */
    @Override
    public View createNodeView(final TreeNode node, final IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_service_name_treeview, null, false);
        tvValue = (TextView) view.findViewById(R.id.service_value);
        LLService = (LinearLayout) view.findViewById(R.id.LLService);
        edtServiceName = (EditText) view.findViewById(R.id.edtServiceName);
        imgSaveGoal = (ImageView) view.findViewById(R.id.imgSaveGoal);
        tvValue.setText(value.text);

        final PrintView iconView = (PrintView) view.findViewById(R.id.icon);

        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

        view.findViewById(R.id.btn_addFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LLService.setVisibility(View.VISIBLE);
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
                // Blank input is rejected silently. Otherwise the text, for example "Counselling",
                // becomes a child IconTreeItem with isDrawable false, added under this node
                // through the owning tree view.
                if(edtServiceName.getText().toString().length()>0) {
                    TreeNode newFolder = new TreeNode(new IconTreeItem(edtServiceName.getText().toString(), false));
                    getTreeView().addNode(node, newFolder);
                    LLService.setVisibility(View.GONE);
                }
            }
        });

        // Hiding delete on level 1 keeps the top rows of the tree from being removed through this
        // holder.
        if(node.getLevel() == 1)view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        return view;
    }

    /**
     * Switches the arrow icon text between the down and right glyph strings, according to whether
     * the node is expanded.
     */
    @Override
    public void toggle(boolean active) {

        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    /**
     * Carries the label that createNodeView writes into service_value, plus an isDrawable flag
     * that this class only ever sets to false.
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
