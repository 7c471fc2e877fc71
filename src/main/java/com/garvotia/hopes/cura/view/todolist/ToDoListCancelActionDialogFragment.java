/*
 * Empty DialogFragment subclass with no behaviour of its own.
 */
package com.garvotia.hopes.cura.view.todolist;

import androidx.fragment.app.DialogFragment;

public class ToDoListCancelActionDialogFragment extends DialogFragment {
}
