package com.garvotia.cura.common.kotlin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.UserList
import java.util.ArrayList

object KtCommonUtils {
    interface StaffSelectionListener {
        fun onSelected(list: ArrayList<UserList>)
    }

    @JvmStatic
    fun showAddAlertConfirmDialogSingle(context: Context?, title: String?, message: String?, okBtnLabel: String?,
                                        listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(context!!)
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setMessage(Html.fromHtml(message))

        // The listener receives 1 for the confirm button and -1 for cancel
        builder.setPositiveButton(okBtnLabel ?: "OK" ) { dialog, _ -> listener?.onClick(dialog, 1) }

        builder.setNegativeButton("Cancel")
        { dialog, _ ->
            listener?.onClick(dialog, -1)
            dialog?.dismiss()
        }

        val dialog = builder.create()
        // Back and outside taps are ignored, so the dialog closes only through its two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
    interface Dialog2ActionCallBack{
        fun onClickBtn1(dialog: DialogInterface)
        fun onClickBtn2( dialog: DialogInterface)
    }
    @JvmStatic
    fun showInfoDialog(context: Context, message: String?, listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(Html.fromHtml(message))

        builder.setPositiveButton(R.string.option_ok) { dialog, which -> listener?.onClick(dialog, which) }

        val dialog = builder.create()
        dialog.show()
        // The message view exists only after show(). LinkMovementMethod makes links in the HTML
        // message clickable.
        val messageText = dialog.findViewById<View>(android.R.id.message) as TextView?
        messageText?.movementMethod = LinkMovementMethod.getInstance()
    }
    @JvmStatic
    fun showInfoDialogWithAction(context: Activity, title: String?, message: String?, listener: DialogInterface.OnClickListener?,
                                 okBtnLabel: String?) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        // A null message is turned into the text "null" by toString().
        val spanned = HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(spanned)

        if (okBtnLabel != null) {
            // The custom label goes on the negative button, so the listener sees which ==
            // DialogInterface.BUTTON_NEGATIVE. The OK button only dismisses and never reaches the
            // listener.
            builder.setNegativeButton(okBtnLabel) { dialog, which -> listener?.onClick(dialog, which) }
        }

        builder.setPositiveButton(context.getString(R.string.option_ok)) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    // Overload that also sets a dialog icon
    @JvmStatic
    fun showInfoDialogWithAction(context: Activity, icon:Int?, title: String?, message: String?, listener: DialogInterface.OnClickListener?,
                                 okBtnLabel: String?) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)

        val spanned = HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (icon != null) {
            builder.setIcon(icon)
        }

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(spanned)

        if (okBtnLabel != null) {
            builder.setNegativeButton(okBtnLabel) { dialog, which -> listener?.onClick(dialog, which) }
        }

        builder.setPositiveButton(context.getString(R.string.option_ok)) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    @JvmStatic
    fun showInfoDialogWith2Actions(context: Activity, title: String?, message: String?, listener: Dialog2ActionCallBack?,
                                   okBtnLabel: String?,cancelLabel:String?) {
        val builder = AlertDialog.Builder(context)
        val spanned = HtmlCompat.fromHtml(message.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(spanned)

        if (okBtnLabel != null) {
            builder.setNegativeButton(okBtnLabel) { dialog, which -> listener?.onClickBtn1(dialog) }
        }

        // The two labels map to swapped slots: okBtnLabel is the negative button (onClickBtn1) and
        // cancelLabel is the positive one (onClickBtn2). If both are null the dialog has no
        // buttons and, being non-cancelable, cannot be closed by the user.
        if (cancelLabel != null) {
            builder.setPositiveButton(cancelLabel) { dialog, _ -> listener?.onClickBtn2( dialog) }
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Buttons exist only once the dialog is shown, so they are styled here.
        dialog.setOnShowListener {
            // Negative button text color
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton?.setTextColor(context.resources.getColor(R.color.link_color))

            // Positive button text color
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(context.resources.getColor(R.color.colorPrimaryText))
        }
        dialog.show()
    }
    @JvmStatic
    fun showInfoDialog(context: Context?, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(title)
        builder.setMessage(Html.fromHtml(message))

        builder.setPositiveButton(R.string.option_ok) { dialog, which -> listener?.onClick(dialog, which) }

        val dialog = builder.create()
        dialog.show()
    }
    @JvmStatic
    fun showStaffSelectionDialog(ctx: Context, inflater: LayoutInflater, UserListOriginal: ArrayList<UserList>,
                                 listener: StaffSelectionListener?) {

        val builder = AlertDialog.Builder(ctx)
        builder.setMessage("Select")

        val dialogView = inflater.inflate(R.layout.dialog_staff_selection, null)
        builder.setView(dialogView)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Work on a copy so the caller's list is left untouched
        val userList: ArrayList<UserList> = (UserListOriginal.clone() as ArrayList<UserList>)

        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val search = dialogView.findViewById<EditText>(R.id.search)
        val clear = dialogView.findViewById<ImageView>(R.id.clear)
        val close = dialogView.findViewById<AppCompatButton>(R.id.cancel)
        val select = dialogView.findViewById<AppCompatButton>(R.id.select)
        recyclerView.setHasFixedSize(true)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val adapter = RecyclerViewAdapterStaff(userList)
        recyclerView.adapter = adapter

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val txt: String = search.text.toString()
                // A new adapter is built on every keystroke. The filtered list holds the same
                // UserList objects as userList, so check state carries across filters.
                recyclerView.adapter = RecyclerViewAdapterStaff(searchStaffByName(userList, txt))
                clear?.visibility = if (Strings.isEmptyOrWhitespace(txt)) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Setting empty text fires onTextChanged, which restores the full list and hides this
        // button.
        clear?.setOnClickListener { search?.setText("") }

        // Closing dismisses without calling the listener.
        close.setOnClickListener { dialog.dismiss() }
        select.setOnClickListener {
            // Selection is read from the full userList, not the filtered view, so checked entries
            // hidden by the current search are still returned.
            listener?.onSelected(getSelectedStaffs(userList))
            dialog.dismiss()
        }
    }

    fun searchStaffByName(UserList: ArrayList<UserList>, txt: String): ArrayList<UserList> {
        val arr = ArrayList<UserList>()
        if (Strings.isEmptyOrWhitespace(txt)) {
            // A blank or whitespace query returns the same list instance rather than a copy.
            return UserList
        }
        for (element in UserList) {
            // Matching is a case-insensitive substring test, so "ann" matches "Joanne". Every
            // UserDisplayName must be non-null, because the !! throws otherwise.
            if (element.UserDisplayName?.toLowerCase()!!.contains(txt.toLowerCase())) {
                arr.add(element)
            }
        }
        return arr
    }

    /**
     * Keeps the original order and returns an empty list when nothing is checked.
     */
    fun getSelectedStaffs(UserList: ArrayList<UserList>): ArrayList<UserList> {
        val arr = ArrayList<UserList>()
        for (element in UserList) {
            if (element.isChecked) {
                arr.add(element)
            }
        }
        return arr
    }

}
