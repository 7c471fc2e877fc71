/*
 * Shows a dialog the user cannot cancel that takes an email address and passes it to KtCommonUtils
 * for username recovery. onCreateView inflates the layout, and onViewCreated blocks back presses
 * and outside taps before calling initView, which wires Cancel and Submit. Submit shows the
 * progress bar and checks that the text is non-blank and shaped like an email. Only then does it
 * clear focus and submit, and the dialog dismisses 500 ms after onSuccess fires.
 */
package com.garvotia.hopes.cura.view.login

import android.os.Bundle
import android.os.Handler
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils

class ForgotUsernameDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return generateCustomLayout(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Both the dialog and the fragment flag are set, so neither back presses nor outside taps
        // close it.
        isCancelable = false
        initView()
    }

    fun generateCustomLayout(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_forgot_username, null)
    }

    fun initView(){
        view!!.findViewById<AppCompatButton>(R.id.cancel)?.setOnClickListener{
            dismiss()
        }
        // The button is hidden on tap, so it cannot be pressed again while validation or the
        // request is running.
        view!!.findViewById<AppCompatButton>(R.id.submit)?.setOnClickListener{
            view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
            view!!.findViewById<AppCompatButton>(R.id.submit)?.visibility = View.INVISIBLE

            val email = view!!.findViewById<EditText>(R.id.email)?.text?.toString()
            if(isValidData(email)){
                view!!.findViewById<EditText>(R.id.email)?.clearFocus()
                KtCommonUtils.submitForgotUsername(requireContext(),
                    CommonUtils.convertString(email),
                    object : KtCommonUtils.DataSaveStatus{
                        override fun onSuccess() {
                            // The delayed dismiss runs on the looper of the thread that calls
                            // onSuccess.
                            Handler().postDelayed({
                                dismiss()
                            },500)
                        }
                    })
            }else{
                // Needed for the bad-format case, where isValidData hides the progress bar but
                // leaves the button invisible.
                view!!.findViewById<AppCompatButton>(R.id.submit)?.visibility = View.VISIBLE
            }
        }
    }

    fun isValidData(emailText: String?): Boolean {
        // Strings.isEmptyOrWhitespace treats null as blank, so once this check passes the !! below
        // cannot throw.
        if(Strings.isEmptyOrWhitespace(emailText)){
            Toast.makeText(requireContext(),"Please enter Email",Toast.LENGTH_SHORT).show()
            view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            view!!.findViewById<AppCompatButton>(R.id.submit)?.visibility = View.VISIBLE
            return false
        }

        if(!isEmailValid(emailText!!)){
            view!!.findViewById<EditText>(R.id.email)?.clearFocus()
            view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            Toast.makeText(requireContext(),"Invalid email address.",Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    companion object {
        @JvmField
        var TAG: String = ForgotUsernameDialog::class.java.simpleName

        @JvmStatic
        fun getInstance(): ForgotUsernameDialog {
            // Each call builds a new instance with no arguments bundle, and TAG holds
            // "ForgotUsernameDialog".
            return ForgotUsernameDialog()
        }
    }
}
