package com.garvotia.cura.common.kotlin

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestForgotPassword
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestForgotUsername
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveComplaintFeedbackDiscussion
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Shared helpers: the forgot-password, forgot-username and complaint-feedback save calls,
// the response and text-input dialogs, and the conversion of a time string into a calendar.
class KtCommonUtils {
    companion object{
        @JvmStatic
        fun submitForgotPassword(ctx: Context, email: String?, userName: String?, listener: DataSaveStatus?) {
            val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
            val call = apiService?.submitForgotPassword(RequestForgotPassword(ctx, email, userName))
            // The !! throws NullPointerException if create returned null, before any request is
            // queued.
            call!!.enqueue(object: Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    // onSuccess and the toast fire only when status.success is true and result is
                    // non-null. Any other body, including a null one, shows nothing.
                    if (response.body()?.status?.success == true) {
                        response.body()?.result?.apply {
                            Toast.makeText(ctx, R.string.forgot_password_email_sent, Toast.LENGTH_LONG).show()
                            listener?.onSuccess()
                        }
                    }
                }

                // Retrofit calls onFailure only when no response arrives or the body can't be
                // converted. HTTP error codes still go to onResponse.
                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                    Toast.makeText(ctx, R.string.forgot_passowrd_failed, Toast.LENGTH_LONG).show()
                }
            })
        }

        @JvmStatic
        fun saveComplaintFeedbackDiscussion(ctx: Context, data: RequestSaveComplaintFeedbackDiscussion, listener: DataSaveStatus?) {
            val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
            val call = apiService?.saveComplaintFeedbackDiscussion(data)
            call!!.enqueue(object: Callback<CommonSaveResponse> {
                override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                    if (response.body()?.status?.success == true) {
                        response.body()?.result?.apply {
                            Toast.makeText(ctx, R.string.saved_successfully, Toast.LENGTH_LONG).show()
                            listener?.onSuccess()
                        }
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                    Toast.makeText(ctx, R.string.saved_failed, Toast.LENGTH_LONG).show()
                }
            })
        }

        /**
         * Hands the typed message to callBack without contacting the server. The caller decides
         * what to do with it.
         */
        @JvmStatic
        fun promptRespondToKinWithoutSave(ctx: Context, reference: String?, sequence: Int?, code: Int?
                                          , callBack: CallBack?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(R.string.respond_to_kin)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val msg = editText.text.toString()
                    // isEmptyOrWhitespace treats empty and all-space input alike. Only text with a
                    // visible character reaches onSubmit.
                    if (Strings.isEmptyOrWhitespace(msg) == false) {
                        callBack?.onSubmit(msg)
                    } else {
                        Toast.makeText(ctx, R.string.enter_msg, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        /**
         * Sends the typed message through saveComplaintFeedbackDiscussion, so the success toast
         * and listener come from that call.
         */
        @JvmStatic
        fun promptRespondToKin(ctx: Context, reference: String?, sequence: Int?, code: Int?
                                         , listener: DataSaveStatus?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(R.string.respond_to_kin)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(text) == false) {
                        saveComplaintFeedbackDiscussion(ctx,
                            RequestSaveComplaintFeedbackDiscussion(ctx, reference, "" + sequence, "N", text, code)
                            , listener)
                        // Dismissed once the request is queued. The save result arrives later as a
                        // toast.
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, R.string.enter_msg, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                .create()
            dialog.show()
        }

        @JvmStatic
        fun showNumberPicker(min:Int, max:Int, title:String?, callBack: NumberPickerCallBack, ctx: Context):Dialog {
            val picker = NumberPicker(ctx)

            picker.maxValue = max
            // NumberPicker rejects negative bounds with IllegalArgumentException, so min and max
            // must both be zero or greater.
            picker.minValue = min

            val builder = AlertDialog.Builder(ctx)
            builder.setView(picker)
            builder.setTitle(title)
            builder.setPositiveButton(
                "OK") { di, i -> callBack.onClick(picker.value)
                di.dismiss()
            }
            builder.setNegativeButton(
                "CANCEL") { di, i -> di.dismiss() }
            builder.create()
            // The shown dialog is returned so the caller can dismiss it later.
            return builder.show()
        }

        @JvmStatic
        fun promptTextInput(ctx: Context, title:String, hint:String?, listener:PromptTextCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.hint = CommonUtils.convertString(hint)

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(text) == false) {
                        listener?.onSuccess(text)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        @JvmStatic
        fun promptTextInputUpdate(ctx: Context, title:String, hint:String?, data:String?, listener:PromptTextCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.hint = CommonUtils.convertString(hint)
            // Prefills the current value so the user edits it rather than retyping it.
            editText.setText(CommonUtils.convertString(data))

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    if (Strings.isEmptyOrWhitespace(text) == false) {
                        listener?.onSuccess(text)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, R.string.enter_reason_for_void, Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        @JvmStatic
        fun promptTextInputHours(ctx: Context, title:String, hint:String?, errorMsg:String?, listener: PromptTextInputCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.hint = CommonUtils.convertString(hint)
            // Starts at 4, so pressing Yes straight away submits "4".
            editText.setText("4")

            val dialog = AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.yes) { dialogInterface, i ->
                    val text = editText.text.toString()
                    // The text must convert to an integer above zero. The prefilled "4" passes,
                    // while "0" and "-2" show errorMsg. The listener receives the raw text, not
                    // the number.
                    if (CommonUtils.convertInteger(text) > 0) {
                        listener?.onSuccess(text)
                        dialogInterface.dismiss()
                    } else {
                        Toast.makeText(ctx, CommonUtils.convertString(errorMsg), Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(R.string.no) { dialogInterface, i ->
                    listener?.onFailed()
                    dialogInterface.cancel()
                }
                .create()
            dialog.show()
        }

        @JvmStatic
        fun showEditTextFullScreenDialog(ctx: Context, title:String?, details:String?, callBack: PromptTextCallback?) {
            val editText = EditText(ctx)
            editText.setPadding(
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20),
                ctx.resources.getDimensionPixelOffset(R.dimen.margin20)
            )
            editText.setText(CommonUtils.convertString(details))

            val dialog = AlertDialog.Builder(ctx, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
                .setTitle(CommonUtils.convertString(title))
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialogInterface, i ->
                    val text = editText.text.toString()
                    // Unlike the other prompts, any text is accepted here, including blank, and
                    // passed on unchanged.
                    callBack?.onSuccess(text)
                }
                .setNegativeButton(R.string.option_cancel) { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                .create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }


        @JvmStatic
        fun showConfirmDialog(context: Context?, message: String?, listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            builder.setMessage(message)

            builder.setPositiveButton(R.string.option_yes) { di, i -> listener?.onClick(di, i) }
            builder.setNegativeButton(R.string.option_no) { di, i -> di.dismiss() }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        @JvmStatic
        fun showConfirmDialog(context: Context?, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            // A null title leaves the title unset instead of passing null to the builder.
            title?.let{ builder.setTitle(it) }
            builder.setMessage(message)

            builder.setPositiveButton(R.string.option_yes) { di, i -> listener?.onClick(di, i) }
            builder.setNegativeButton(R.string.option_no) { di, i -> di.dismiss() }
            val dialog = builder.create()
            // This overload stays cancelable by Back and outside taps, unlike the untitled version
            // above.
            dialog.show()
        }

        @JvmStatic
        fun showConfirmDialogSingle(context: Context?, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            title?.let{ builder.setTitle(it) }
            builder.setMessage(message)

            // Single-button dialog that can't be cancelled, so OK is the only way to close it.
            builder.setPositiveButton(R.string.option_ok) { di, i -> listener?.onClick(di, i) }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        @JvmStatic
        fun showConfirmDialogSingle(context: Context?, title: String?, message: String?, okBtnLabel:String?
                                    , listener: DialogInterface.OnClickListener?) {
            val builder = AlertDialog.Builder(context!!)
            title?.let{ builder.setTitle(it) }
            // The message is read as HTML, so tags in it are shown as styled text rather than
            // literally.
            builder.setMessage(Html.fromHtml(message))

            // The listener gets which = 1 for OK and -1 for Cancel, not the platform button
            // constants. BUTTON_POSITIVE is also -1, so callers must test for 1 and -1 here.
            builder.setPositiveButton(if (okBtnLabel == null) "OK" else okBtnLabel) { di, i -> listener?.onClick(di, 1) }
            builder.setNegativeButton("Cancel") { di, i ->
                listener?.onClick(di, -1)
                di?.dismiss()
            }
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Only success is reported. Callers get no signal when a save fails.
     */
    interface DataSaveStatus {
        fun onSuccess()
    }

    interface CallBack {
        fun onSubmit(text: String)
    }

    interface PromptTextCallback {
        fun onSuccess(text:String?)
    }

    /**
     * onFailed means the user chose No, not that the input was invalid.
     */
    interface PromptTextInputCallback {
        fun onFailed()
        fun onSuccess(text:String?)
    }

    interface NumberPickerCallBack {
        fun onClick(number:Int)
    }

    /**
     * This is an instance member, outside the companion, so Java and Kotlin callers need a
     * KtCommonUtils object. No toast is shown, and a failed request only returns silently.
     */
    fun submitForgotUsername(ctx: Context, email: String?, listener: DataSaveStatus?) {
        val apiService = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call = apiService?.submitForgotUsername(RequestForgotUsername(ctx, email))
        call!!.enqueue(object: Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (response.body()?.status?.success == true) {
                    response.body()?.result?.apply {
                        listener?.onSuccess()
                    }
                }
            }

            // Network failures are swallowed, and the listener is never told.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
            }
        })
    }

    /**
     * For example, "14:30" gives today at 14:30, keeping the current seconds and milliseconds. A
     * null time or one without a ':' throws inside the try, so the result is now plus 5 minutes.
     */
    fun convertTimeToCalendar(time:String?): Calendar {
        val cal = Calendar.getInstance()

        try {
            // Only the first two parts are read, so "09:15:40" sets 09:15 and ignores the seconds.
            val tt = time?.split(":")
            val hour = tt!![0]
            val minute = tt[1]
            cal.set(Calendar.HOUR_OF_DAY, CommonUtils.convertInteger(hour))
            cal.set(Calendar.MINUTE, CommonUtils.convertInteger(minute))
        } catch (ex:Exception) {
            cal.add(Calendar.MINUTE, 5)
        }
        return cal
    }

}
