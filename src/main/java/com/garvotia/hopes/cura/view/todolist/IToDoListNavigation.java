/*
 * Lets a to-do list screen ask its host to open an item's related module.
 */
package com.garvotia.hopes.cura.view.todolist;

public interface IToDoListNavigation
{
	void navigateToRelatedModule(ToDoListItem mSelectedItem, String mSelectedRelatedModuleCode);
}
