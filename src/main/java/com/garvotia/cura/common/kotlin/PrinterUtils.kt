/*
 * Sends a file to the system print service as one job named Document, using default print
 * attributes and PDFDocumentAdapter.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import java.io.File

object PrinterUtils {

    fun print(ctx: Context, file: File) {
        val printManager = ctx.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val printAdapter = PDFDocumentAdapter(file)
        val builder = PrintAttributes.Builder()
        printManager.print("Document", printAdapter, builder.build())
    }
}
