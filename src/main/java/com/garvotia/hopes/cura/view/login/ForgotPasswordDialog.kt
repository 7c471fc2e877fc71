/*
 * Shows a dialog the user cannot cancel that collects an email and a username and passes them to
 * KtCommonUtils to start password recovery. onCreateView inflates the layout, and onViewCreated
 * then blocks cancelling and wires the buttons, so every view lookup happens after a view exists.
 * A submit tap swaps the button for the progress bar and validates the input. It then either
 * restores the button or hands both values off, and the dialog dismisses 500 ms after the success
 * callback.
 */
package com.garvotia.hopes.cura.view.login

import android.os.Bundle
import android.os.Handler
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

class ForgotPasswordDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return generateCustomLayout(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps are both blocked, so in this code the dialog closes only
        // through the Cancel button or the success callback.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        isCancelable = false
        // Has to come after the view is created, because initView reads view with !! and that is
        // null before onCreateView returns.
        initView()
    }

    fun generateCustomLayout(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_forgot_password, null)
    }

    fun initView(){
        view!!.findViewById<AppCompatButton>(R.id.cancel)?.setOnClickListener{
            dismiss()
        }
        view!!.findViewById<AppCompatButton>(R.id.submit)?.setOnClickListener{
            // INVISIBLE keeps the button's space, unlike GONE, so the layout does not shift while
            // the progress bar shows; an invisible button also takes no further taps.
            view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
            view!!.findViewById<AppCompatButton>(R.id.submit)?.visibility = View.INVISIBLE

            val email = view!!.findViewById<EditText>(R.id.email)?.text?.toString()
            val username = view!!.findViewById<EditText>(R.id.username)?.text?.toString()
            // On failure, isValidData has already hidden the progress bar and restored the button,
            // and the else branch sets the button visible again.
            if(isValidData(email,username)){
                view!!.findViewById<EditText>(R.id.email)?.clearFocus()
                view!!.findViewById<EditText>(R.id.username)?.clearFocus()
                KtCommonUtils.submitForgotPassword(requireContext(),
                    CommonUtils.convertString(email),
                    CommonUtils.convertString(username),
                    object : KtCommonUtils.DataSaveStatus{
                        override fun onSuccess() {
                            // Handler() binds to the looper of the thread that calls onSuccess,
                            // and dismiss runs 500 ms later on that looper.
                            Handler().postDelayed({
                                dismiss()
                            },500)
                        }

                    })
            }else{
                view!!.findViewById<AppCompatButton>(R.id.submit)?.visibility = View.VISIBLE
            }
        }
    }

    fun isValidData(email: String?, userName:String?): Boolean {
        // Validation fails only when both fields are blank, so one filled field is enough: an
        // email of "  " with a username of "sam" passes.
        if(Strings.isEmptyOrWhitespace(email) && Strings.isEmptyOrWhitespace(userName)){
            Toast.makeText(requireContext(),"Please enter Email or Username",Toast.LENGTH_SHORT).show()
            view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            view!!.findViewById<AppCompatButton>(R.id.submit)?.visibility = View.VISIBLE
            return false
        }
        return true
    }

    companion object {
        @JvmField
        var TAG: String = ForgotPasswordDialog::class.java.simpleName

        @JvmStatic
        fun getInstance(): ForgotPasswordDialog {
            return ForgotPasswordDialog()
        }
    }

}
