/*
 * Lets a list entry report whether it is a section rather than an ordinary item.
 */
package com.garvotia.hopes.cura.model.common;

public interface ListItem {
    public boolean isSection();
}
