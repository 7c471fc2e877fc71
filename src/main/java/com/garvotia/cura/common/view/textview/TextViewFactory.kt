package com.garvotia.cura.common.view.textview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.annotation.StyleRes

/**
 * Builds the TextViews of a TextSwitcher with the given text appearance, centred vertically when
 * centerVertical is true. The public form of ScanRFIDDialog's nested factory, taking its Context
 * instead of reading the dialog's.
 */
class TextViewFactory(
    @StyleRes private val styleId: Int,
    private val centerVertical: Boolean,
    private val context: Context
) : ViewSwitcher.ViewFactory {

    override fun makeView(): View {
        val textView = TextView(context)
        if (centerVertical) {
            textView.gravity = Gravity.CENTER_VERTICAL
        }
        textView.setTextAppearance(styleId)
        return textView
    }
}
