/*
 * Implements MenuItem with a fixed item id and a title as its only state. Every setter returns
 * this, so chained calls compile and run, but apart from setTitle(CharSequence) they store
 * nothing. The getters report a fixed item: no icon, intent, shortcut, submenu or action view,
 * always visible and enabled, never checkable. Code that receives it can rely only on getItemId
 * and the title.
 */
package com.garvotia.cura.common.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.garvotia.hopes.cura.R;

/**
 * The refresh menu item (R.id.menu_refresh) for screens whose refresh icon is a custom action-bar
 * view: tapping the icon passes this item to onOptionsItemSelected, as a tap on the menu item
 * would. It belongs to no menu, so its setters change nothing but the title.
 */
public class CustomRefreshMenu implements MenuItem {

    /**
     * Null until setTitle(CharSequence) is called; getTitle and getTitleCondensed both return it.
     */
    private CharSequence title;

    @Override
    public int getItemId() {
        // Handlers that switch on the item id treat this item as the refresh action.
        return R.id.menu_refresh;
    }

    @Override
    public int getGroupId() {
        // 0 is the value of Menu.NONE, meaning no group.
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // The only setter that keeps its value.
        this.title = title; return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The resource id is ignored because the item has no Context to resolve it, so the title
        // is left unchanged.
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // No separate condensed title is kept; the full title is returned.
        return title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        return this;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        return this;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        // The char 0 means no shortcut is assigned.
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return this;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        return this;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        return this;
    }

    /**
     * Always true, so callers that check visibility before acting still go ahead.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        return this;
    }

    @Override
    public boolean isEnabled() {
        // Always true for the same reason: a handler that checks isEnabled will not skip refresh.
        return true;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    /**
     * The listener is discarded, so a tap reaches the screen only through onOptionsItemSelected.
     */
    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * The interface method returns void, so there is nothing to return for chaining.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        // Returns false, meaning no action view was expanded; the collapse and state queries below
        // answer the same way.
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
