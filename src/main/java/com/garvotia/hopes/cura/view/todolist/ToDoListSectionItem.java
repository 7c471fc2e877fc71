package com.garvotia.hopes.cura.view.todolist;

import com.garvotia.hopes.cura.model.common.ListItem;

import java.io.Serializable;

/**
 * A section header in the to-do list; ToDoListSectionListAdapter shows its title above the rows
 * that follow it.
 */
public class ToDoListSectionItem implements ListItem, Serializable {

    private final String title;

    public ToDoListSectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
