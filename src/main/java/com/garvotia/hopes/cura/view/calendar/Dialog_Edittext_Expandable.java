/*
 * Full-screen, top-aligned dialog fragment for editing a longer text in one large box. getInstance
 * stores the text and an editable flag in the arguments, onCreate reads them back, and
 * onCreateDialog builds the AlertDialog from them. Tapping Done hands the text to the static
 * mListener, hides the keyboard and dismisses the dialog, so mListener must be assigned before
 * Done is tapped. When the dialog is not editable, both the box and Done are disabled.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.MobiDialog;

public class Dialog_Edittext_Expandable extends MobiDialog
{
	
	/**
	 * Static, so one listener is shared by every instance and the last assignment wins.
	 */
	public static EditTextDoneListener mListener;
	
	private static final String EXTRA_HEADERTEXT = "EXTRA_HEADERTEXT";
	String data;
	
	AlertDialog alertDialog;
	
	EditText edtExpandedBox;
	Button done;
	boolean isEditable;
	public static String TAG = "Dialog_Edittext_Expandable";
	
	public static Dialog_Edittext_Expandable getInstance(String toEdit,boolean isEditable)
	{
		Dialog_Edittext_Expandable custDialog = new Dialog_Edittext_Expandable();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_HEADERTEXT, toEdit);
		bundle.putBoolean("isEditable", isEditable);
		custDialog.setArguments(bundle);
		return custDialog;
	}
	public static Dialog_Edittext_Expandable getInstance(String toEdit)
	{
		return getInstance(toEdit, true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing arguments fall back to empty text and editable mode.
		data = getArguments().getString(EXTRA_HEADERTEXT,"");
		this.isEditable = getArguments().getBoolean("isEditable",true);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// -1 is MATCH_PARENT, so the window fills the screen width and height.
		getDialog().getWindow().setLayout(-1,-1);
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.activity_edit_text, null,false);
		edtExpandedBox = (EditText) layout.findViewById(R.id.edtExpandedBox);
		done = (Button) layout.findViewById(R.id.btnEditDone);
		edtExpandedBox.setText(data);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// The later setCancelable(false) wins; together with setCanceledOnTouchOutside(false), the
		// back key and outside taps do not close the dialog.
		builder.setCancelable(true);
		builder.setView(layout).setCancelable(false);
		

		done.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mListener.onEditTextDone(edtExpandedBox.getText().toString());
				closeKeyboard();
				alertDialog.dismiss();
			}
		});
		done.setEnabled(this.isEditable);
		edtExpandedBox.setEnabled(this.isEditable);
		edtExpandedBox.setFocusable(this.isEditable);//focusable only when editable
		
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		// Toggling with SHOW_FORCED brings the keyboard up for editing, and read-only mode hides
		// it instead.
		if(this.isEditable)
			showKeyboard();
		else
			closeKeyboard();
		
		
		return alertDialog ;
	}
	
	public void showKeyboard()//show soft keyboard
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}
	
	public void closeKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Prefers the box's window token and falls back to the activity's decor view when the box
		// is not yet attached to a window.
		IBinder token = (edtExpandedBox != null && edtExpandedBox.getWindowToken() != null)
				? edtExpandedBox.getWindowToken()
				: getActivity().getWindow().getDecorView().getWindowToken();
		imm.hideSoftInputFromWindow(token, 0);
	}
	
	public interface EditTextDoneListener
	{
		void onEditTextDone(String editedValue);
	}
}
