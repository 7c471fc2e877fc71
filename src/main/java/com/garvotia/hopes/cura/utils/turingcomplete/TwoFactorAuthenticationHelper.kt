/*
 * Shows the two-factor sign-in dialogs and checks the one-time codes entered in them, using either
 * an authenticator app or an emailed code. show2FAAuthenticationDialog inflates one dialog with
 * three panels: choice, app and email. It shows one panel and wires it through
 * bindSelectionLayout, bindAppLayout or bindEmailLayout. App codes are checked against the codes
 * the server returns from isValidOTP. Emailed codes are checked on the device against
 * currentEmailOTP, which requestNewOTP fills and the countdown timer sets to -1 when it runs out.
 * Because this is a singleton, currentEmailOTP, otpTimer and the timer fields are shared by every
 * dialog it opens.
 */
package com.garvotia.hopes.cura.utils.turingcomplete

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.util.Strings
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestEmailOTP
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestOTP
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondOTP
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.common.WebViewActivity

import dev.turingcomplete.kotlinonetimepassword.GoogleAuthenticator

import org.apache.commons.codec.binary.Base32

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A singleton, so its mutable fields keep their values between dialogs and are reached from Java
 * through the JvmStatic entry points.
 */
object TwoFactorAuthenticationHelper {
    @JvmStatic
    fun show2FAQRCodeForRegistration(ctx: Context) {
        // Builds a dialog whose only content is a QR code for the fixed secret, which an
        // authenticator app can scan to register an account.
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        dialogBuilder.setTitle("OTP")
        dialogBuilder.setPositiveButton(
            R.string.option_ok
        ) { dialog, which ->
            dialog.dismiss()
        }

        // Builds an otpauth TOTP URI from the Base32 secret that the no-argument
        // generateGoogleAuthenticatorCode returns.
        val text = "otpauth://totp/CuraTablet?secret=" + generateGoogleAuthenticatorCode() + "&issuer=Example Health: "
        val barcodeEncoder = BarcodeEncoder()
        val QRcode = ImageView(ctx)
        dialogBuilder.setView(QRcode)
        // If encoding fails, the stack trace is printed and the dialog still opens, with an empty
        // ImageView.
        try {
            val bitmap: Bitmap =
                barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, 400, 400)
            QRcode.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        val alertDialog = dialogBuilder.create()
        alertDialog.show()

    }

    /**
     * Fixed text behind the registration QR code; only the no-argument
     * generateGoogleAuthenticatorCode reads it.
     */
    private const val SECRECT_TEXT: String = "YOUR_TOTP_SECRET_TEXT"


    private val TAG = "GoogleOTPGenerator"

    // Base32 form of the fixed secret, as expected by authenticator apps
    private fun generateGoogleAuthenticatorCode(): String {
        // Encodes the raw bytes of SECRECT_TEXT with commons-codec Base32, so the secret is made
        // only of the characters that otpauth secret parameters accept.
        val base32 = Base32()
        val encoded = base32.encodeToString(SECRECT_TEXT.toByteArray())

        Log.d(
            TAG, "OTP Code generated"
        )
        return encoded
    }

    /**
     * Returns the given secret unchanged. The caller passes a secret that is placed into the QR
     * URI as it is, so it must already be in Base32 form.
     */
    private fun generateGoogleAuthenticatorCode(sharedSecret: String): String {
        Log.d(
            TAG, "generateGoogleAuthenticatorCode called"
        )
        return sharedSecret
    }

    /**
     * Uses the secret string's bytes as the key for the library's GoogleAuthenticator, which
     * generates the TOTP code for the current time.
     */
    private fun generateOTP(sharedSecret: String): String {
        val otp = GoogleAuthenticator(sharedSecret.toByteArray())
        var OTP = otp.generate()
        Log.d(
            TAG, "generateOTP Code generated"
        )
        return OTP
    }

    /**
     * Written by startTimer on every tick, holding the milliseconds left in the running countdown.
     */
    var millisecondTime: Long = 0
    /**
     * timeBuff plus millisecondTime. Since timeBuff stays 0 in this object, it equals the time
     * left.
     */
    var updateTime = 0L

    @JvmStatic
    fun show2FARegistrationDialog(ctx: Context, inflater: LayoutInflater) {
        // Only builds a dialog with a title, a message and an OK button; create and show are not
        // called on it here.
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        dialogBuilder.setTitle("Registration for Multi Factor Authentication")
        dialogBuilder.setMessage("To verify your identity, please choose one of the below")
        dialogBuilder.setPositiveButton(
            R.string.option_ok
        ) { dialog, which ->
            dialog.dismiss()
        }


    }

    @JvmStatic
    fun showGuide(
        ctx: Context,
        layoutInflater: LayoutInflater,
        sharedSecret: String?,
        userName: String
    ) {
        // Opens the setup guide: a local HTML help page, the QR code for the user's shared secret,
        // and that secret as text with a copy button.
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        dialogBuilder.setTitle("Registration for Multi Factor Authentication")
        dialogBuilder.setMessage("To verify your identity, please choose one of the below")
        val view = layoutInflater.inflate(R.layout.dialog_2fa_guide, null)

        val webView = view.findViewById<WebView>(R.id.webView)

        // Page loading is handled by the WebViewClient from WebViewActivity, so links in the guide
        // behave as they do in that activity.
        webView.webViewClient = WebViewActivity.WebViewController()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        // The guide page is read from the app's assets, which the file access and JavaScript
        // settings above permit.
        webView.loadUrl("file:///android_asset/twoFAguide.html")

        dialogBuilder.setView(view)
        val alertDialog = dialogBuilder.create()
        // Shown before the QR code is filled in below; the views belong to the same inflated
        // layout, so they update in place in the open dialog.
        alertDialog.show()
        val close = view.findViewById<View>(R.id.close)
        close?.setOnClickListener {
            alertDialog.dismiss()
        }
        // Posted 100 ms after show so the match-parent size is applied to the dialog's window
        // after it is on screen, stretching the guide to full screen.
        close?.postDelayed({
            val window = alertDialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        },100)

        // The QR URI labels the account with userName. The secret goes in unchanged, passed
        // through CommonUtils.convertString, which is also used below for the text view and the
        // clipboard, so all three get the same value.
        val text = "otpauth://totp/"+userName+"?secret=" + generateGoogleAuthenticatorCode(
            CommonUtils.convertString(sharedSecret)) + "&issuer=Example Health"
        val barcodeEncoder = BarcodeEncoder()
        val QRcode = view.findViewById<ImageView>(R.id.qrCodeView)
        dialogBuilder.setView(QRcode)
        try {
            val bitmap: Bitmap =
                barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, 300, 300)
            QRcode?.setImageBitmap(bitmap)
        } catch (e: WriterException) {

        }
        // Hides the loading indicator even if QR encoding failed, so the secret text and copy
        // button remain the fallback.
        view.findViewById<View>(R.id.qrCodeLoading)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.sharedSecrectCode)
            ?.setText(CommonUtils.convertString(sharedSecret))
        view.findViewById<View>(R.id.copy)?.setOnClickListener {
            // Copies the shared secret as plain text so the user can paste it into an
            // authenticator app instead of scanning.
            val clipboard: ClipboardManager? =
                ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText(
                "Code",
                CommonUtils.convertString(sharedSecret)
            )
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(ctx,"Text copied" , Toast.LENGTH_LONG).show()


        }
    }

    /**
     * Receives the entered code once the code has been checked; the dialog is dismissed right
     * after onSuccess.
     */
    interface OTPAuthenticationCallBack {
        fun onSuccess(otp: String?)

    }

    @JvmStatic
    fun show2FAAuthenticationDialog(
        ctx: Context,
        layoutInflater: LayoutInflater,
        userNameOrEmail: String,
        sharedSecret: String?,
        method: Int,
        callBack: OTPAuthenticationCallBack?
    ) {
        // Entry point for signing in: opens the two-factor dialog, and method decides which panel
        // appears first.
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(ctx)
        val view = layoutInflater.inflate(R.layout.dialog_2fa, null)
        dialogBuilder.setView(view)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        val back = view.findViewById<View>(R.id.back)
        val close = view.findViewById<View>(R.id.close)
        close?.setOnClickListener {
            alertDialog.dismiss()
        }

        val contentSelection = view.findViewById<View>(R.id.contentSelection)
        val contentApp = view.findViewById<View>(R.id.contentApp)
        val contentEmail = view.findViewById<View>(R.id.contentEmail)
        // All panels and the back button start hidden so that exactly one panel is visible after
        // the when below. A method other than 1, 2 or 3 leaves all three hidden.
        contentSelection?.visibility = View.GONE
        contentApp?.visibility = View.GONE
        contentEmail?.visibility = View.GONE
        back?.visibility = View.GONE

        // With SSO on, the passed value is treated as an email and reduced to a user name by
        // CommonUtils.getUserNameFromEmail, and that is what is sent to the server and shown.
        val userName = if(MobiApplication.isSSOEnabled) CommonUtils.getUserNameFromEmail(userNameOrEmail) else userNameOrEmail

        // 1 = authenticator app, 2 = email, 3 = let the user choose
        when (method) {
            1 -> {
                contentApp?.visibility = View.VISIBLE
                bindAppLayout(
                    userName,
                    callBack,
                    layoutInflater, contentSelection, contentApp, contentEmail,
                    sharedSecret,
                    alertDialog
                )
            }
            2 -> {
                contentEmail?.visibility = View.VISIBLE
                bindEmailLayout(
                    userName,
                    callBack, contentSelection, contentApp, contentEmail,
                    sharedSecret,
                    alertDialog
                )
            }
            3 -> {
                contentSelection?.visibility = View.VISIBLE
                bindSelectionLayout(
                    userName,
                    callBack, layoutInflater, back, contentSelection, contentApp, contentEmail,
                    sharedSecret,
                    alertDialog
                )
            }
        }
        // Back returns from the app or email panel to the choice panel. It is only made visible
        // from bindSelectionLayout, so it exists only when method is 3.
        back?.setOnClickListener {
            back.visibility = View.GONE
            contentSelection?.visibility = View.VISIBLE
            contentApp?.visibility = View.GONE
            contentEmail?.visibility = View.GONE
        }
    }

    fun bindSelectionLayout(
        userName: String,
        callBack: OTPAuthenticationCallBack?,
        layoutInflater: LayoutInflater,
        back: View,
        contentSelection: View,
        contentApp: View,
        contentEmail: View,
        sharedSecret: String?,
        dialog: AlertDialog
    ) {
        // The radio choice is held in a local variable captured by both listeners. A checked id
        // other than the two options keeps the previous value.
        val rdg2FA = contentSelection.findViewById<RadioGroup>(R.id.rdg2FA)
        var option: Int = 0
        rdg2FA?.setOnCheckedChangeListener { _, id ->
            option = when (id) {
                R.id.useApp -> 1

                R.id.useEmail -> 2
                else -> option
            }
        }
        val next = contentSelection.findViewById<View>(R.id.next)
        // Next does nothing but show a toast until a radio option sets option to 1 or 2.
        next?.setOnClickListener {
            if (option == 1) {
                // Every panel is hidden before the chosen one is shown. The chosen panel's
                // listeners are bound again on each Next press, which replaces those set on any
                // earlier pass.
                contentSelection.visibility = View.GONE
                contentApp.visibility = View.GONE
                contentEmail.visibility = View.GONE
                contentApp.visibility = View.VISIBLE
                back.visibility = View.VISIBLE
                bindAppLayout(
                    userName, callBack, layoutInflater, contentSelection, contentApp, contentEmail,
                    sharedSecret,
                    dialog
                )
            } else if (option == 2) {
                contentSelection.visibility = View.GONE
                contentApp.visibility = View.GONE
                contentEmail.visibility = View.GONE
                contentEmail.visibility = View.VISIBLE
                back.visibility = View.VISIBLE
                bindEmailLayout(
                    userName, callBack, contentSelection, contentApp, contentEmail,
                    sharedSecret,
                    dialog
                )
            } else {
                Toast.makeText(
                    contentSelection.context,
                    "Please select option first",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun bindAppLayout(
        userName: String,
        callBack: OTPAuthenticationCallBack?,
        layoutInflater: LayoutInflater,
        contentSelection: View,
        contentApp: View,
        contentEmail: View,
        sharedSecret: String?,
        dialog: AlertDialog
    ) {
        // Wires the authenticator-app panel: shows the user name, opens the setup guide through
        // registerOTP, and sends the typed code to the server for checking.
        val edtOTP = contentApp.findViewById<EditText>(R.id.edtOTP)
        val verifyOTP = contentApp.findViewById<View>(R.id.verifyOTP)
        val txtUserName = contentApp.findViewById<TextView>(R.id.txtUserName)
        val registerOTP = contentApp.findViewById<TextView>(R.id.registerOTP)
        txtUserName?.setText("UserName : " + userName)

        registerOTP?.setOnClickListener {
            showGuide(contentApp.context, layoutInflater, sharedSecret, userName)
        }

        verifyOTP?.setOnClickListener {
            // The button is disabled while a check is running to block a second submit, and
            // re-enabled on local rejection or in onError.
            verifyOTP?.isEnabled = false
            val enteredOTP = edtOTP?.text?.toString() ?: ""
            // Rejects blank input or input shorter than six characters before any network call.
            // For example, "12345" gets a toast and never reaches isValidOTP.
            if (Strings.isEmptyOrWhitespace(enteredOTP) || enteredOTP.length < 6) {
                Toast.makeText(contentApp.context, "Please enter valid OTP", Toast.LENGTH_SHORT)
                    .show()

                verifyOTP?.isEnabled = true
            } else {
                isValidOTP(userName,
                    contentApp.context,
                    object : CallBackOTP {
                        override fun onValid() {
                            Toast.makeText(
                                contentApp.context,
                                "Success!, logging in...",
                                Toast.LENGTH_SHORT
                            ).show()

                            // The code passed on is read again from the field rather than from
                            // enteredOTP; both come from the same EditText.
                            if (callBack != null) {
                                callBack?.onSuccess(
                                    CommonUtils.convertString(
                                        edtOTP?.text?.toString()
                                    )
                                )
                            }
                            dialog.dismiss()
                        }

                        override fun onError() {
                            Toast.makeText(
                                contentApp.context,
                                "OTP is incorrect! Please enter valid OTP",
                                Toast.LENGTH_SHORT
                            ).show()
                            verifyOTP?.isEnabled = true
                            // On a wrong code the field is cleared so the user can type the next
                            // code from the app.
                            edtOTP?.setText("")
                        }

                    }, enteredOTP)


            }
        }
    }


    fun bindEmailLayout(
        userName: String,
        callBack: OTPAuthenticationCallBack?,
        contentSelection: View,
        contentApp: View,
        contentEmail: View,
        sharedSecret: String?,
        dialog: AlertDialog
    ) {
        // Wires the email panel: the resend button asks the server to email a code, and verify
        // compares the typed code with currentEmailOTP without a further request.
        val edtOTP = contentEmail.findViewById<EditText>(R.id.edtOTP)
        val resentOTP = contentEmail.findViewById<Button>(R.id.resentOTP)
        val verifyOTP = contentEmail.findViewById<View>(R.id.verifyOTP)
        val otpExpirtyTime = contentEmail.findViewById<TextView>(R.id.otpExpirtyTime)
        val txtUserName = contentEmail.findViewById<TextView>(R.id.txtUserName)

        val loading = contentEmail.findViewById<LottieAnimationView>(R.id.loading)
        val otpInfo = contentEmail.findViewById<TextView>(R.id.otpInfo)

        txtUserName?.text = "UserName : " + userName

        resentOTP?.setOnClickListener {
            // While a request is in flight, a loading animation replaces the info text and both
            // buttons are disabled, so neither a second send nor a verify can start.
            loading?.visibility = View.VISIBLE
            otpInfo?.visibility = View.INVISIBLE
            resentOTP?.isEnabled = false
            verifyOTP?.isEnabled = false

            requestNewOTP(userName, contentEmail.context, object : ResentCallBack {
                override fun onFinish() {
                    // The UI updates are wrapped in try so an exception thrown while updating the
                    // panel's views is swallowed instead of escaping the callback.
                    try {
                        loading?.visibility = View.GONE
                        otpInfo?.visibility = View.VISIBLE
                        verifyOTP?.isEnabled = true
                        // A successful send starts the two-minute expiry countdown, which keeps
                        // resend disabled until it finishes.
                        startTimer(otpExpirtyTime, resentOTP)
                    } catch (e: java.lang.Exception) {
                    }
                }

                override fun onFailed() {
                    try {
                        loading?.visibility = View.GONE
                        otpInfo?.visibility = View.INVISIBLE
                        // After a failed send, resend is enabled again at once and no countdown
                        // starts.
                        resentOTP?.isEnabled = true
                        verifyOTP?.isEnabled = true
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
        }
        verifyOTP?.setOnClickListener {
            verifyOTP.isEnabled = false
            val enteredOTP = edtOTP?.text?.toString() ?: ""
            if (Strings.isEmptyOrWhitespace(enteredOTP) || enteredOTP.length < 6) {
                Toast.makeText(contentApp.context, "Please enter valid OTP", Toast.LENGTH_SHORT)
                    .show()
                verifyOTP.isEnabled = true

            } else {
                // The text is turned into a number with CommonUtils.convertInteger so it can be
                // compared with the Int that the server sent.
                val enteredOTATCheck = CommonUtils.convertInteger(enteredOTP)
                // Any of the states null, 0 (no code or a failed send) or -1 (expired) counts as a
                // failure, as does a mismatch. For example, with currentEmailOTP 482913 only an
                // input that converts to 482913 succeeds.
                if ((currentEmailOTP == null || currentEmailOTP == 0 || currentEmailOTP == -1 || enteredOTATCheck != currentEmailOTP)) {
                    // The expired message is shown only when the value is exactly -1, as set by
                    // the countdown's onFinish. Null, 0 and a wrong number all get the
                    // incorrect-code message.
                    if ((currentEmailOTP == null || currentEmailOTP != -1)) {
                        Toast.makeText(
                            contentApp.context,
                            "6 Digit code (OTP) is incorrect! Please enter valid OTP",
                            Toast.LENGTH_SHORT
                        ).show()
                        verifyOTP.isEnabled = true
                    } else {
                        Toast.makeText(
                            contentApp.context,
                            "6 Digit code (OTP) is expired now. please request new OTP again.",
                            Toast.LENGTH_SHORT
                        ).show()
                        verifyOTP.isEnabled = true
                    }

                } else {
                    Toast.makeText(
                        contentApp.context,
                        "Success!, logging in...",
                        Toast.LENGTH_SHORT
                    ).show()

                    if (callBack != null) {
                        callBack?.onSuccess(
                            CommonUtils.convertString(
                                edtOTP?.text?.toString()
                            )
                        )
                    }
                    dialog.dismiss()
                }
            }
        }

        // sends the first OTP as soon as the email layout is shown
        resentOTP?.callOnClick()
    }

    // OTP last sent by email; -1 once it has expired, 0 after a failed request
    var currentEmailOTP: Int? = 0;
    /**
     * Lets requestNewOTP report back to the email panel: onFinish when the server confirms it sent
     * the code, onFailed on a server failure or a network error.
     */
    interface ResentCallBack {
        fun onFinish()
        fun onFailed()
    }

    /**
     * Runs a two-minute countdown with a text counter that starts at 120 and drops by one each
     * tick. Its timer is not stored, so starting it again does not cancel an earlier one.
     */
    fun startOTPExpirtyCountDown(textTimer: TextView?, resentOTP: Button?) {
        resentOTP?.isEnabled = false
        var i = 120
        val timer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = "0:" + checkDigit(i)
                textTimer?.setText("6 digit code (OTP) will be expired in $seconds seconds")
                i--;
            }

            // When time runs out, resend is enabled again and the stored code is marked expired
            // with -1, which the verify handler reports as expired.
            override fun onFinish() {
                textTimer?.setText("Please request new OTP again")
                resentOTP?.isEnabled = true
                currentEmailOTP = -1
            }
        }
        timer.start()
    }

    /**
     * Pads values up to 9 with a leading zero: 7 becomes "07", and 42 stays "42".
     */
    fun checkDigit(number: Int): String {
        return if (number <= 9) "0$number" else number.toString()
    }

    var timeBuff: Long = 0
    var seconds = 0
    var minutes = 0
    var milliSeconds = 0
    private var otpTimer: CountDownTimer? = null
    fun startTimer(textTimer: TextView?, resentOTP: Button?) {
        resentOTP?.isEnabled = false
        // Counts down 120000 ms in 1-second ticks and shows the time left as minutes and seconds.
        val timer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                millisecondTime = millisUntilFinished
                updateTime = timeBuff + millisecondTime
                // Splits the time left into minutes and seconds. For example, 119000 ms gives 119
                // s, so 1 minute and 59 seconds, shown as "01:59".
                seconds = (updateTime / 1000).toInt()
                minutes = seconds / 60
                seconds = seconds % 60
                milliSeconds = (updateTime % 1000).toInt()
                // The minutes get a fixed leading zero, which fits the two-minute limit here,
                // where minutes never go above 1.
                val timerText = "0$minutes:" + String.format("%02d", seconds)
                textTimer?.setText("6 digit code (OTP) will be expired in $timerText seconds")
            }

            override fun onFinish() {
                textTimer?.setText("Please request new OTP again")
                resentOTP?.isEnabled = true
                // Expiry sets -1 so that a later verify shows the expired message instead of
                // accepting the old code.
                currentEmailOTP = -1
            }
        }
        // Cancels any earlier countdown, so a resend restarts the clock and an old timer cannot
        // later mark the new code as expired.
        otpTimer?.cancel()
        otpTimer = timer
        timer.start()
    }


    fun requestNewOTP(userName: String, ctx: Context, callBack: ResentCallBack?) {

        // The non-null assertions throw if ApiClient returns no client or the service yields no
        // call, before any request is sent.
        val apiService = ApiClient.getClient(ctx)!!.create(ApiInterface::class.java)
        val call =
            apiService?.requestEmailOTP(RequestEmailOTP(userName))
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(
                call: Call<CommonSaveResponse>,
                response: Response<CommonSaveResponse>
            ) {
                // Counts as a success only when the body is present and its status reports
                // success; an HTTP error, which has no body, falls to the else branch.
                val success = response.body()?.status?.success == true
                if (success) {
                    Toast.makeText(
                        ctx,
                        "New OTP successfully sent! Please check your email",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The response's result becomes the code the email panel checks against; a
                    // null result makes every later verify fail as incorrect.
                    currentEmailOTP = response.body()?.result
                    callBack?.onFinish()
                } else {
                    Toast.makeText(
                        ctx,
                        "Failed to send OTP, please try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Resets the stored code to 0 so that a code from an earlier send can no
                    // longer be used after a failed send.
                    currentEmailOTP = 0
                    callBack?.onFailed()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                Toast.makeText(
                    ctx,
                    "Failed to send OTP, please try again later",
                    Toast.LENGTH_SHORT
                ).show()
                currentEmailOTP = 0
                callBack?.onFailed()
            }
        })
    }


    /**
     * Result of a server-side app-code check: onValid on a match, onError on a mismatch or any
     * failed request.
     */
    interface CallBackOTP {

        fun onValid()

        fun onError()

    }

    fun isValidOTP(userName: String, ctx: Context, callBack: CallBackOTP, userEnteredOTP: String) {

        // Sends only the user name to the server. The server returns the codes it currently
        // accepts, and the comparison with the typed code happens on the device.
        val apiService = ApiClient.getClient(ctx)!!.create(ApiInterface::class.java)
        val call =
            apiService?.requestOTP(RequestOTP(userName))
        call!!.enqueue(object : Callback<RespondOTP> {
            override fun onResponse(call: Call<RespondOTP>, response: Response<RespondOTP>) {
                val success = response.body()?.status?.success == true
                if (success) {
                    // Valid if any returned code matches the input under CommonUtils.isStringSame.
                    // A missing or empty Result list gives onError.
                    if (response.body()?.Result
                            ?.any { otp -> CommonUtils.isStringSame(otp, userEnteredOTP) } == true) callBack.onValid() else callBack.onError()
                } else {
                    Toast.makeText(
                        ctx,
                        "Failed to validate OTP, please try again",
                        Toast.LENGTH_SHORT
                    ).show()
                    callBack.onError()
                }
            }

            // Network failures get the same toast and onError as a server-reported failure, so the
            // app panel re-enables its verify button either way.
            override fun onFailure(call: Call<RespondOTP>, t: Throwable) {
                Toast.makeText(
                    ctx,
                    "Failed to validate OTP, please try again",
                    Toast.LENGTH_SHORT
                ).show()
                callBack.onError()
            }
        })
    }
}
