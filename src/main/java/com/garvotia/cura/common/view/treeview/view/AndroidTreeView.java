/*
 * Renders a TreeNode hierarchy as nested views inside a vertical ScrollView, where each node's
 * holder supplies a row and a container for its children's views. getView gives the root a holder
 * whose container is the scroll view's inner layout, then expandNode fills containers recursively,
 * and each row is wired up in addNode. Expanded and selected flags live on the TreeNode objects,
 * while holders only show them, so rebuilding a container restores open branches from those flags.
 * The root's rows land in the scroll view only after getView has installed that root holder.
 */
package com.garvotia.cura.common.view.treeview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garvotia.cura.common.view.treeview.model.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a TreeNode tree as nested views in a vertical scroll view. Tapping a row expands or
 * collapses its node. In selection mode the holders show their check boxes and the node
 * selection (TreeNode.isSelected) is what callers read back. getSaveState/restoreState keep the
 * expanded nodes across recreation.
 */
public class AndroidTreeView {
    /**
     * Used both to join paths in getSaveState and to split them in restoreState, so the two stay
     * in step.
     */
    private static final String NODES_PATH_SEPARATOR = ";";
    /**
     * Converted to pixels in addNode, e.g. at density 2.0 this gives 32 px per level.
     */
    private static final int INDENT_DP = 16;

    protected TreeNode mRoot;
    private final Context mContext;
    private boolean applyForRoot;
    /**
     * Applied in getViewHolderForNode only to holders whose own container style is 0 or less.
     */
    private int containerStyle = 0;
    /**
     * Instantiated by reflection in getViewHolderForNode, so the class needs a public constructor
     * taking a Context.
     */
    private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolderClass = SimpleDefaultHolder.class;
    private TreeNode.TreeNodeClickListener nodeClickListener;
    private TreeNode.TreeNodeLongClickListener nodeLongClickListener;
    private boolean mSelectionModeEnabled;
    private boolean mUseDefaultAnimation = false;
    /**
     * When false, tapping or long-pressing a row only runs the listeners and never expands or
     * collapses the node.
     */
    private boolean enableAutoToggle = true;

    public AndroidTreeView(Context context) {
        mContext = context;
    }

    public AndroidTreeView(Context context, TreeNode root) {
        mRoot = root;
        mContext = context;
    }

    public void setRoot(TreeNode mRoot) {
        this.mRoot = mRoot;
    }

    public void setDefaultContainerStyle(int style) {
        setDefaultContainerStyle(style, false);
    }

    public void setDefaultContainerStyle(int style, boolean applyForRoot) {
        containerStyle = style;
        this.applyForRoot = applyForRoot;
    }

    public void setUseAutoToggle(boolean enableAutoToggle) {
        this.enableAutoToggle = enableAutoToggle;
    }

    public boolean isAutoToggleEnabled() {
        return enableAutoToggle;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
        defaultViewHolderClass = viewHolder;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
        nodeLongClickListener = listener;
    }

    public void setDefaultAnimation(boolean defaultAnimation) {
        this.mUseDefaultAnimation = defaultAnimation;
    }

    public void expandAll() {
        // With subnodes set, every node is marked expanded and gets its views built.
        expandNode(mRoot, true);
    }

    public void collapseAll() {
        // The root itself stays expanded so the top-level rows remain visible; only their subtrees
        // are closed.
        for (TreeNode n : mRoot.getChildren()) {
            collapseNode(n, true);
        }
    }

    public View getView(int style) {
        final ViewGroup view;
        final ScrollView scrollView = new ScrollView(mContext);
        view = scrollView;

        final LinearLayout viewTreeItems = new LinearLayout(mContext);
        viewTreeItems.setId(View.generateViewId());
        viewTreeItems.setOrientation(LinearLayout.VERTICAL);
        view.addView(viewTreeItems, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The root has no row of its own, so createNodeView returns null and only the items
        // container is used.
        mRoot.setViewHolder(new TreeNode.BaseNodeViewHolder(mContext) {
            @Override
            public View createNodeView(TreeNode node, Object value) {
                return null;
            }

            @Override
            public ViewGroup getNodeItemsView() {
                return viewTreeItems;
            }
        });

        // Builds the top-level rows and re-expands any descendants already flagged as expanded.
        expandNode(mRoot, false);
        return view;
    }

    public View getView() {
        return getView(-1);
    }

    public void expandLevel(int level) {
        for (TreeNode n : mRoot.getChildren()) {
            expandLevel(n, level);
        }
    }

    /**
     * Visits every node, expanding those whose getLevel() is at most the given level; parents are
     * handled before children, so a child's rows go into a container its parent has just rebuilt.
     */
    private void expandLevel(TreeNode node, int level) {
        if (node.getLevel() <= level) {
            expandNode(node, false);
        }
        for (TreeNode n : node.getChildren()) {
            expandLevel(n, level);
        }
    }

    public void expandNode(TreeNode node) {
        expandNode(node, false);
    }

    public void collapseNode(TreeNode node) {
        collapseNode(node, false);
    }

    /** Expanded node paths joined by ";" (for onSaveInstanceState). */
    public String getSaveState() {
        final StringBuilder builder = new StringBuilder();
        getSaveState(mRoot, builder);
        // Drops the trailing separator, e.g. "A;B;" becomes "A;B"; with nothing expanded the
        // result is "".
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    public void restoreState(String saveState) {
        // Null or empty text leaves the tree as it is, without collapsing anything.
        if (!TextUtils.isEmpty(saveState)) {
            // Collapsing first means only the saved paths end up open.
            collapseAll();
            final String[] openNodesArray = saveState.split(NODES_PATH_SEPARATOR);
            final Set<String> openNodes = new HashSet<>(Arrays.asList(openNodesArray));
            restoreNodeState(mRoot, openNodes);
        }
    }

    private void restoreNodeState(TreeNode node, Set<String> openNodes) {
        for (TreeNode n : node.getChildren()) {
            // Only descends through restored nodes, so a saved path under a closed ancestor stays
            // closed; getSaveState writes paths in the same nested way.
            if (openNodes.contains(n.getPath())) {
                expandNode(n);
                restoreNodeState(n, openNodes);
            }
        }
    }

    private void getSaveState(TreeNode root, StringBuilder sBuilder) {
        // Depth-first, writing a node's path before those of its open descendants.
        for (TreeNode node : root.getChildren()) {
            if (node.isExpanded()) {
                sBuilder.append(node.getPath());
                sBuilder.append(NODES_PATH_SEPARATOR);
                getSaveState(node, sBuilder);
            }
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node, false);
        } else {
            expandNode(node, false);
        }
    }

    private void collapseNode(TreeNode node, final boolean includeSubnodes) {
        // The child views are hidden but kept; with includeSubnodes the descendants are also
        // flagged collapsed, so a later expand of this node will not reopen them.
        node.setExpanded(false);
        TreeNode.BaseNodeViewHolder nodeViewHolder = getViewHolderForNode(node);

        nodeViewHolder.getNodeItemsView().setVisibility(View.GONE);
        nodeViewHolder.toggle(false);
        if (includeSubnodes) {
            for (TreeNode n : node.getChildren()) {
                collapseNode(n, includeSubnodes);
            }
        }
    }

    private void expandNode(final TreeNode node, boolean includeSubnodes) {
        node.setExpanded(true);
        final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(node);
        // Cleared and rebuilt on every expand; the holders cache their views, so the same row
        // views are added again.
        parentViewHolder.getNodeItemsView().removeAllViews();

        parentViewHolder.toggle(true);

        for (final TreeNode n : node.getChildren()) {
            addNode(parentViewHolder.getNodeItemsView(), n);

            // Children already flagged expanded are reopened, which brings back the open branches
            // below a node that was collapsed and expanded again.
            if (n.isExpanded() || includeSubnodes) {
                expandNode(n, includeSubnodes);
            }
        }
        final View itemsView = parentViewHolder.getNodeItemsView();
        // The root is never faded in, so the first getView shows its list at once.
        if (mUseDefaultAnimation && !node.isRoot()) {
            itemsView.setAlpha(0f);
            itemsView.setVisibility(View.VISIBLE);
            itemsView.animate().alpha(1f).setDuration(200).start();
        } else {
            itemsView.setVisibility(View.VISIBLE);
        }
    }

    private void addNode(ViewGroup container, final TreeNode n) {
        final TreeNode.BaseNodeViewHolder viewHolder = getViewHolderForNode(n);
        final View nodeView = viewHolder.getView();
        // The cached view may still sit in its old container after a rebuild, and Android allows a
        // view only one parent.
        if (nodeView.getParent() != null) {
            ((ViewGroup) nodeView.getParent()).removeView(nodeView);
        }
        final int indent = (int) (INDENT_DP * mContext.getResources().getDisplayMetrics().density);
        // Padding on the node's own child container indents its children under its row, so indents
        // add up, e.g. 32 dp at the second level below.
        viewHolder.getNodeItemsView().setPadding(indent, 0, 0, 0);
        container.addView(nodeView);
        // Nodes shown after selection mode was turned on get their selection UI here rather than
        // from setSelectionModeEnabled.
        if (mSelectionModeEnabled) {
            viewHolder.toggleSelectionMode(mSelectionModeEnabled);
        }

        // Requires the holder's view to be a TreeNodeWrapperView, whose first child is the row
        // container; a different view fails this cast.
        View rowView = ((TreeNodeWrapperView) nodeView).getChildAt(0);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener on the node takes priority over the default one, and the auto toggle
                // runs either way.
                if (n.getClickListener() != null) {
                    n.getClickListener().onClick(n, n.getValue());
                } else if (nodeClickListener != null) {
                    nodeClickListener.onClick(n, n.getValue());
                }
                if (enableAutoToggle) {
                    toggleNode(n);
                }
            }
        });

        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // When any listener handles the long press its result is returned and no toggle
                // happens; otherwise the auto toggle consumes it.
                if (n.getLongClickListener() != null) {
                    return n.getLongClickListener().onLongClick(n, n.getValue());
                } else if (nodeLongClickListener != null) {
                    return nodeLongClickListener.onLongClick(n, n.getValue());
                }
                if (enableAutoToggle) {
                    toggleNode(n);
                    return true;
                }
                return false;
            }
        });
    }

    //------------------------------------------------------------
    //  Selection methods

    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        // Deselecting must come before the flag is cleared, since makeAllSelection does nothing
        // once selection mode is off.
        if (!selectionModeEnabled) {
            deselectAll();
        }
        mSelectionModeEnabled = selectionModeEnabled;

        // Only open branches are updated here; rows in collapsed branches pick up the mode in
        // addNode when they are built.
        for (TreeNode node : mRoot.getChildren()) {
            toggleSelectionMode(node, selectionModeEnabled);
        }
    }

    public <E> List<E> getSelectedValues(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        List<TreeNode> selected = getSelected();
        for (TreeNode n : selected) {
            Object value = n.getValue();
            // Matches the exact class only, so values of a subclass are left out; the equality
            // check is what makes the cast below hold.
            if (value != null && value.getClass().equals(clazz)) {
                result.add((E) value);
            }
        }
        return result;
    }

    public boolean isSelectionModeEnabled() {
        return mSelectionModeEnabled;
    }

    private void toggleSelectionMode(TreeNode parent, boolean mSelectionModeEnabled) {
        toggleSelectionForNode(parent, mSelectionModeEnabled);
        if (parent.isExpanded()) {
            for (TreeNode node : parent.getChildren()) {
                toggleSelectionMode(node, mSelectionModeEnabled);
            }
        }
    }

    public List<TreeNode> getSelected() {
        // Outside selection mode this is empty even when nodes still carry a selected flag.
        if (mSelectionModeEnabled) {
            return getSelected(mRoot);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Depth-first over every node, collapsed branches included, with a parent listed before its
     * children.
     */
    private List<TreeNode> getSelected(TreeNode parent) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode n : parent.getChildren()) {
            if (n.isSelected()) {
                result.add(n);
            }
            result.addAll(getSelected(n));
        }
        return result;
    }

    public void selectAll(boolean skipCollapsed) {
        makeAllSelection(true, skipCollapsed);
    }

    public void deselectAll() {
        makeAllSelection(false, false);
    }

    private void makeAllSelection(boolean selected, boolean skipCollapsed) {
        if (mSelectionModeEnabled) {
            for (TreeNode node : mRoot.getChildren()) {
                selectNode(node, selected, skipCollapsed);
            }
        }
    }

    public void selectNode(TreeNode node, boolean selected) {
        // Outside selection mode the call changes nothing.
        if (mSelectionModeEnabled) {
            node.setSelected(selected);
            toggleSelectionForNode(node, true);
        }
    }

    private void selectNode(TreeNode parent, boolean selected, boolean skipCollapsed) {
        parent.setSelected(selected);
        toggleSelectionForNode(parent, true);
        // With skipCollapsed a collapsed node is itself set but its children are left as they are.
        boolean toContinue = !skipCollapsed || parent.isExpanded();
        if (toContinue) {
            for (TreeNode node : parent.getChildren()) {
                selectNode(node, selected, skipCollapsed);
            }
        }
    }

    private void toggleSelectionForNode(TreeNode node, boolean makeSelectable) {
        TreeNode.BaseNodeViewHolder holder = getViewHolderForNode(node);
        // Nodes whose view was never built are skipped; their flag is kept and the mode is applied
        // once addNode builds the view.
        if (holder.isInitialized()) {
            getViewHolderForNode(node).toggleSelectionMode(makeSelectable);
        }
    }

    private TreeNode.BaseNodeViewHolder getViewHolderForNode(TreeNode node) {
        TreeNode.BaseNodeViewHolder viewHolder = node.getViewHolder();
        if (viewHolder == null) {
            try {
                final Object object = defaultViewHolderClass.getConstructor(Context.class).newInstance(mContext);
                viewHolder = (TreeNode.BaseNodeViewHolder) object;
                node.setViewHolder(viewHolder);
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate class " + defaultViewHolderClass);
            }
        }
        // A holder's own positive style wins; otherwise the tree-wide default is applied on each
        // lookup.
        if (viewHolder.getContainerStyle() <= 0) {
            viewHolder.setContainerStyle(containerStyle);
        }
        if (viewHolder.getTreeView() == null) {
            viewHolder.setTreeViev(this);
        }
        return viewHolder;
    }

    //-----------------------------------------------------------------
    //Add / Remove

    public void addNode(TreeNode parent, final TreeNode nodeToAdd) {
        parent.addChild(nodeToAdd);
        // For a collapsed parent only the model changes; the row appears when expandNode rebuilds
        // the container.
        if (parent.isExpanded()) {
            final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(parent);
            addNode(parentViewHolder.getNodeItemsView(), nodeToAdd);
        }
    }

    public void removeNode(TreeNode node) {
        if (node.getParent() != null) {
            TreeNode parent = node.getParent();
            int index = parent.deleteChild(node);
            // The returned index is used as a view position, so this relies on the container
            // holding one view per child in the same order; a negative index or a collapsed parent
            // leaves the views alone.
            if (parent.isExpanded() && index >= 0) {
                final TreeNode.BaseNodeViewHolder parentViewHolder = getViewHolderForNode(parent);
                parentViewHolder.getNodeItemsView().removeViewAt(index);
            }
        }
    }

    /** Row used for nodes without a holder: the value's text. */
    public static class SimpleDefaultHolder extends TreeNode.BaseNodeViewHolder<Object> {
        /**
         * This constructor is the one getViewHolderForNode looks up by reflection.
         */
        public SimpleDefaultHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Object value) {
            final android.widget.TextView tv = new android.widget.TextView(context);
            // String.valueOf turns a null value into the text "null" instead of failing.
            tv.setText(String.valueOf(value));
            return tv;
        }
    }
}
