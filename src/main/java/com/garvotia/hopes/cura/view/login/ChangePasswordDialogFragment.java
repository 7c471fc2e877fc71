/*
 * Shows a non-cancelable dialog in which the user enters a new password twice, validates it, and
 * hands it to the hosting activity, which must implement LoginDialogFragment.DialogListener.
 * onCreateDialog inflates the layout, prefills the user name from shared preferences, and wires
 * two show/hide toggles plus the Change and Cancel buttons. Change runs validChaeck, then passes
 * the stored user id and new password to onLoginAction with action -1 and dismisses. Cancel clears
 * the session, sends a logout request and dismisses. The WebServiceInterface callbacks are empty,
 * so the logout reply is ignored.
 */
package com.garvotia.hopes.cura.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ChangePasswordDialogFragment extends DialogFragment implements WebServiceInterface {
	
	public EditText edtUserName, edtNewPassword, edtConfirmPassword;
	Button btnChange, btnCancel;



	/**
	 * onCreateDialog calls getArguments() without a null check, so instances should be created
	 * here rather than with the bare constructor.
	 */
	public static ChangePasswordDialogFragment newInstance(int actionId) {
		ChangePasswordDialogFragment frag = new ChangePasswordDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", "Change Password");
		args.putInt("actionId",actionId);
		frag.setArguments(args);
		return frag;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDialog() is non-null here because DialogFragment builds the dialog in onCreateDialog
		// before onCreateView; the flag keeps the keyboard hidden when the dialog opens.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getArguments().getString("title");
		// The cast throws ClassCastException if the hosting activity does not implement
		// DialogListener, so the fragment only works inside such activities.
		final LoginDialogFragment.DialogListener mListener = (LoginDialogFragment.DialogListener)getActivity();
		LayoutInflater inflater;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_change_password, null);
		btnChange = (Button) view.findViewById(R.id.btnChange);
		edtUserName = (EditText) view.findViewById(R.id.edtUserName);
		edtNewPassword = (EditText) view.findViewById(R.id.edtNewPassword);
		edtConfirmPassword = (EditText) view.findViewById(R.id.edtConfirmNewPassword);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);

		edtUserName.setText(SharedPreferenceUtils.getLastLoginUserName(getActivity()));
        builder.setView(view);
        // Both the fragment and the dialog are made non-cancelable, so back presses and outside
        // taps do nothing; only Change or Cancel closes it.
        setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();

		ImageView passwordShow1 = (ImageView) view.findViewById(R.id.passwordShow1);
		ImageView passwordShow2 = (ImageView) view.findViewById(R.id.passwordShow2);
		// A tag of true means the field is masked; each click flips the tag, the icon and the
		// input type together so they stay in step.
		passwordShow1.setTag(true);
		passwordShow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ((Boolean) passwordShow1.getTag()) {
					passwordShow1.setTag(false);
					passwordShow1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off_black_24dp));
					edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					// setInputType can move the cursor, so it is put back at the end of the typed
					// text.
					edtNewPassword.setSelection(edtNewPassword.getText().length());
				} else {
					passwordShow1.setTag(true);
					passwordShow1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
										edtNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);

					edtNewPassword.setSelection(edtNewPassword.getText().length());
				}

			}
		});

		// Same toggle as above, applied to the confirm-password field.
		passwordShow2.setTag(true);
		passwordShow2.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {

				if ((Boolean) passwordShow2.getTag()) {
					passwordShow2.setTag(false);
					passwordShow2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off_black_24dp));
					edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
				} else {
					passwordShow2.setTag(true);
					passwordShow2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_black_24dp));
					edtConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
				}

			}
		});


		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(validChaeck()){
					// The submitted user name is the stored user id, not the text in edtUserName;
					// that field is only checked for being non-empty.
					final String userName = SharedPreferenceUtils.getUserDetails(getActivity()).getUserId();
					final String newPassword = CommonFunctions.getEditTextValue(edtNewPassword);
					if(mListener != null){
						// Removing the listener before calling onLoginAction stops a second tap
						// from submitting the password twice.
						btnChange.setOnClickListener(null);
						mListener.onLoginAction(-1, userName, newPassword);
						hideDialog();
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
				hideDialog();
			}
		});

		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		window.setLayout( WindowManager.LayoutParams.WRAP_CONTENT ,  WindowManager.LayoutParams.WRAP_CONTENT );
		return dialog;
	}


	void hideDialog(){

		try {
			// The dismissal is posted to the current thread's looper, here the UI thread since
			// callers are click handlers; any exception while posting is silently ignored.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					getDialog().dismiss();
				}
			});
		} catch (Exception exception) { }


	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast: user name, new
	 * password, confirm password, match, then strength.
	 */
	public boolean validChaeck(){
		if("".equals(edtUserName.getText().toString())){
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.label_checkUserName));
			return false;
		}
		else if("".equals(edtNewPassword.getText().toString())){
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.label_checkNewPassword));
			return false;
		}
		else if("".equals(edtConfirmPassword.getText().toString())){
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.label_checkconfirmNewPassword));
			return false;
		}
		else if(!comparePasswords(edtNewPassword.getText().toString(),edtConfirmPassword.getText().toString())){
			Log.d("ChangePassword","Passwords do not match");
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.label_passwordsNotSame));
			return false;
		}

		else if(edtNewPassword.getText().toString().length()<12|| !isValidPassword(edtNewPassword.getText().toString())){
			AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(),getString(R.string.hint_password_constraint));
			return false;
		}

		return true;
	}


	public static boolean isValidPassword(final String password) {

		Pattern pattern;
		Matcher matcher;

        // At least one digit, one upper-case letter, one special character and no whitespace
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[?@#$%^&+=!*])(?=\\S+$).{4,}$";

		// The pattern is compiled on every call; matches() requires the whole string to satisfy
		// it.
		pattern = Pattern.compile(PASSWORD_PATTERN);
		matcher = pattern.matcher(password);

		return matcher.matches();

	}

	/**
	 * Comparison is exact and case-sensitive; password1 must be non-null, which holds when the
	 * values come from EditText text.
	 */
	public static boolean comparePasswords(String password1,String password2){

		if(password1.equals(password2)){
			return true;
		}
		return false;
	}
	
	/**
	 * The three WebServiceInterface callbacks are empty, so the result of the logout request sent
	 * by logout() is not acted on.
	 */
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject request, SoapPrimitive response, String apiName, int bookmarkId) {
	}

	@Override
	public void onError(int bookmarkId, MobiException error) {
	}

	@Override
	public void onParse(int actionId, Response responseObject) {
		
	}
	
	private void logout()
    {
        try
        { 
        	// The local session is cleared before the network call, so the user is logged out
        	// locally even if the request fails.
        	AppUtils.clearSession(getActivity());
			
			// Action id 2 and this fragment are passed as the callback target; since the callbacks
			// are empty, the outcome only matters to WebService itself.
			WebService.doLogout(2, ChangePasswordDialogFragment.this, new RequestLogout(MobiApplication.getAppContext()));
        }
        catch(Exception ex)
        {
            // Any exception from clearing the session or starting the request goes to
            // ExceptionHelper instead of propagating to the click handler.
            ExceptionHelper.HandleException(ex);
        }
    }
	
}
