/*
 * Callback telling a listener that a to-do action has saved.
 */
package com.garvotia.hopes.cura.view.todolist;

public interface IToDoListNewAction
{
	public void handleToDoListNewAction();
}
