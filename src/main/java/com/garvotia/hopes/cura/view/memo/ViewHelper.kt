/*
 * Keeps the memo screens' text fields and their RespondGetMemo.Record in step, and opens file
 * pickers and file viewers for those screens. The two bind methods attach text watchers that copy
 * each edited field, passed through CommonUtils.convertString, into the record, so the record
 * follows the form as the user types; the dialog variant first fills the fields from the record.
 * The select methods build an ACTION_OPEN_DOCUMENT intent whose MIME filter comes from a
 * comma-separated extension list, then start it for a result on the calling fragment. The display
 * methods decrypt a string, save it through a background helper, and open the saved file in a
 * document reader. Each operation appears twice, once for MemoSaveFragment and once for
 * MemoSingleEntryDialog.
 */
package com.garvotia.hopes.cura.view.memo

import android.content.Intent
import android.os.AsyncTask
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.RunTimePermissionHelper
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.FormBuilderHelper
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper
import java.io.File
import java.util.Locale

/**
 * Holds no state of its own; every method works only on the fragment and record passed in, so
 * calls can come in any order once the fragment's view exists.
 */
object ViewHelper {

    /**
     * Needs the fragment's view to exist, because each view!! throws if it is null, so call it
     * after the view is created. Fields are not filled from the record here; they keep what they
     * already show. With a null record the watchers are still attached, but the safe call skips
     * every write.
     */
    fun bindListeners(f: MemoSaveFragment, record: RespondGetMemo.Record?) {
        f.view!!.findViewById<EditText>(R.id.edtMedicalDiagnosis).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Re-reads the field from the view rather than using s; both hold the same text.
                // Each edit replaces the whole record value, so after typing "flu" the field holds
                // the converted "flu", not a sequence of appended changes.
                record?.medical_Diagnosis = f.view!!.findViewById<EditText>(R.id.edtMedicalDiagnosis).text.toString().let { CommonUtils.convertString(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Same pattern as the diagnosis field: every finished edit overwrites current_Condition
        // with the converted text of this field.
        f.view!!.findViewById<EditText>(R.id.edtCurrentCondition).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                record?.current_Condition = f.view!!.findViewById<EditText>(R.id.edtCurrentCondition).text.toString().let { CommonUtils.convertString(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Same pattern again, feeding drug_Allergy_Desc; the three watchers are independent, so
        // editing one field never touches the others.
        f.view!!.findViewById<EditText>(R.id.edtDrugAllergyDesc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                record?.drug_Allergy_Desc = f.view!!.findViewById<EditText>(R.id.edtDrugAllergyDesc).text.toString().let { CommonUtils.convertString(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Dialog version: each field is filled from the record before its watcher is attached, so
     * filling it in does not fire the watcher and write the value straight back. Like
     * bindListeners, it needs the dialog's view to exist.
     */
    fun bindListenersDialog(f: MemoSingleEntryDialog, record: RespondGetMemo.Record?) {
        // Uses plain let rather than ?.let, so when the record or the field is null, null itself
        // goes into convertString and its result becomes the shown text.
        f.view!!.findViewById<EditText>(R.id.edtMedicalDiagnosis).setText(record?.medical_Diagnosis.let { CommonUtils.convertString(it) })
        f.view!!.findViewById<EditText>(R.id.edtMedicalDiagnosis).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                record?.medical_Diagnosis = f.view!!.findViewById<EditText>(R.id.edtMedicalDiagnosis).text.toString().let { CommonUtils.convertString(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Same fill-then-watch order as the diagnosis field, for current_Condition.
        f.view!!.findViewById<EditText>(R.id.edtCurrentCondition).setText(record?.current_Condition.let { CommonUtils.convertString(it) })
        f.view!!.findViewById<EditText>(R.id.edtCurrentCondition).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                record?.current_Condition = f.view!!.findViewById<EditText>(R.id.edtCurrentCondition).text.toString().let { CommonUtils.convertString(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Same fill-then-watch order, for drug_Allergy_Desc.
        f.view!!.findViewById<EditText>(R.id.edtDrugAllergyDesc).setText(record?.drug_Allergy_Desc.let { CommonUtils.convertString(it) })
        f.view!!.findViewById<EditText>(R.id.edtDrugAllergyDesc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                record?.drug_Allergy_Desc = f.view!!.findViewById<EditText>(R.id.edtDrugAllergyDesc).text.toString().let { CommonUtils.convertString(it) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Launches the system document picker from the dialog; the chosen document comes back to the
     * dialog's onActivityResult under requestCode. AllowedFileExtensions is a comma-separated list
     * with leading dots, for example ".jpg,.pdf".
     */
    fun selectFile(f: MemoSingleEntryDialog, requestCode: Int, AllowedFileExtensions: String) {
        val runTimePermissionHelper = RunTimePermissionHelper()
        val intent: Intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // A blank or whitespace-only list adds no MIME extra, so any openable document can be
        // chosen.
        if (Strings.isEmptyOrWhitespace(AllowedFileExtensions)) {
            intent.type = "*/*"
        } else {
            intent.type = "*/*"
            val mimeTypes: MutableList<String> = ArrayList()
            // Splits on commas without trimming, so " .pdf" with a leading space matches no case
            // below and adds nothing.
            val permittedFilesArray = AllowedFileExtensions.split(",").toTypedArray()
            var thisExt: String = ""
            // Each extension is lowercased and compared in turn against the known list. A match
            // adds its MIME types; an unknown extension adds nothing. Example: ".JPG,.pdf" gives
            // image/jpg, image/jpeg, application/pdf.
            for (eachExtension in permittedFilesArray) {
                thisExt = eachExtension.toLowerCase(Locale.getDefault())
                // The .jpg case adds two types, so files labelled with either common JPEG MIME
                // name can be picked.
                if (thisExt.equals(".jpg", ignoreCase = true)) {
                    mimeTypes.add("image/jpg")
                    mimeTypes.add("image/jpeg")
                } else {
                    thisExt = eachExtension.toLowerCase(Locale.getDefault())
                    if (thisExt.equals(".png", ignoreCase = true)) {
                        mimeTypes.add("image/png")
                    } else {
                        thisExt = eachExtension.toLowerCase(Locale.getDefault())
                        if (thisExt.equals(".gif", ignoreCase = true)) {
                            mimeTypes.add("image/gif")
                        } else {
                            thisExt = eachExtension.toLowerCase(Locale.getDefault())
                            if (thisExt.equals(".pdf", ignoreCase = true)) {
                                mimeTypes.add("application/pdf")
                            } else {
                                thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                if (thisExt.equals(".bmp", ignoreCase = true)) {
                                    mimeTypes.add("image/bmp")
                                } else {
                                    thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                    if (thisExt.equals(".zip", ignoreCase = true)) {
                                        mimeTypes.add("application/zip")
                                    } else {
                                        thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                        if (thisExt.equals(".doc", ignoreCase = true)) {
                                            mimeTypes.add("application/msword")
                                        } else {
                                            thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                            if (thisExt.equals(".docx", ignoreCase = true)) {
                                                mimeTypes.add("application/msword")
                                            } else {
                                                thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                                if (thisExt.equals(".excel", ignoreCase = true)) {
                                                    mimeTypes.add("application/excel")
                                                }
                                             }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The array holds one or more entries per matched extension, in list order; if nothing
            // matched, it is empty.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }

        // createImagePath runs first inside the same try, so if the cache file cannot be created
        // the picker never opens. Any exception here is only logged at debug level and is not
        // passed back to the caller.
        try {
            createImagePath(f)
            // Start the Intent
            f.startActivityForResult(intent, requestCode)
        } catch (ex: Exception) {
            Log.d(FormBuilderHelper.TAG, ex.message, ex)
        }
    }

    /**
     * Same picker logic as selectFile, but the intent is started from MemoSaveFragment, so the
     * result is delivered to that fragment under requestCode.
     */
    fun selectFileSave(f: MemoSaveFragment, requestCode: Int, AllowedFileExtensions: String) {
        val runTimePermissionHelper = RunTimePermissionHelper()
        val intent: Intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Blank list: no MIME extra, every openable document is allowed.
        if (Strings.isEmptyOrWhitespace(AllowedFileExtensions)) {
            intent.type = "*/*"
        } else {
            intent.type = "*/*"
            val mimeTypes: MutableList<String> = ArrayList()
            // Split without trimming, so spaces around commas stop an extension from matching.
            val permittedFilesArray = AllowedFileExtensions.split(",").toTypedArray()
            var thisExt: String = ""
            // Same extension-to-MIME matching as selectFile; unknown extensions add nothing.
            for (eachExtension in permittedFilesArray) {
                thisExt = eachExtension.toLowerCase(Locale.getDefault())
                if (thisExt.equals(".jpg", ignoreCase = true)) {
                    mimeTypes.add("image/jpg")
                    mimeTypes.add("image/jpeg")
                } else {
                    thisExt = eachExtension.toLowerCase(Locale.getDefault())
                    if (thisExt.equals(".png", ignoreCase = true)) {
                        mimeTypes.add("image/png")
                    } else {
                        thisExt = eachExtension.toLowerCase(Locale.getDefault())
                        if (thisExt.equals(".gif", ignoreCase = true)) {
                            mimeTypes.add("image/gif")
                        } else {
                            thisExt = eachExtension.toLowerCase(Locale.getDefault())
                            if (thisExt.equals(".pdf", ignoreCase = true)) {
                                mimeTypes.add("application/pdf")
                            } else {
                                thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                if (thisExt.equals(".bmp", ignoreCase = true)) {
                                    mimeTypes.add("image/bmp")
                                } else {
                                    thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                    if (thisExt.equals(".zip", ignoreCase = true)) {
                                        mimeTypes.add("application/zip")
                                    } else {
                                        thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                        if (thisExt.equals(".doc", ignoreCase = true)) {
                                            mimeTypes.add("application/msword")
                                        } else {
                                            thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                            if (thisExt.equals(".docx", ignoreCase = true)) {
                                                mimeTypes.add("application/msword")
                                            } else {
                                                thisExt = eachExtension.toLowerCase(Locale.getDefault())
                                                if (thisExt.equals(".excel", ignoreCase = true)) {
                                                    mimeTypes.add("application/excel")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Attaches the collected MIME types, in the order their extensions were listed.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }

        // Cache-file creation comes before the picker starts; a failure in either is logged and
        // the picker does not open.
        try {
            createImagePathSave(f)
            // Start the Intent
            f.startActivityForResult(intent, requestCode)
        } catch (ex: Exception) {
            Log.d(FormBuilderHelper.TAG, ex.message, ex)
        }
    }

    @Throws(Exception::class)
    fun createImagePath(fragment: MemoSingleEntryDialog): File {
        val storageDir = AppUtils.getExternalCacheDirectory()
        val image = AppUtils.createImageFile(storageDir)
        return image
    }

    /**
     * Decrypts encryptedStr on the calling thread, then hands the plain content and fileName to
     * EmployeeHandBookDocumentSaveHelper, which runs as an AsyncTask. When the save succeeds, a
     * reader intent for the saved file is started from the dialog; when it fails, nothing more
     * happens here.
     */
    fun displayFile(fragment: MemoSingleEntryDialog, encryptedStr: String?, fileName: String?) {
        val decrypted = CryptHelper.getCryptLibObj().decrypt(encryptedStr)

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        EmployeeHandBookDocumentSaveHelper(FormBuilderHelper.TAG, object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
            override fun onSuccess(downloadedFile: File) {
                val intent = CommonUtils.getDocumentReaderIntent(downloadedFile)
                fragment.startActivity(intent)
            }

            override fun onFailed() {
            }
        }, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, decrypted, fileName)
    }

    /**
     * Same cache-file creation as createImagePath, taking MemoSaveFragment instead of the dialog.
     */
    @Throws(Exception::class)
    fun createImagePathSave(fragment: MemoSaveFragment): File {
        val storageDir = AppUtils.getExternalCacheDirectory()
        val image = AppUtils.createImageFile(storageDir)
        return image
    }

    /**
     * Same decrypt, save and open sequence as displayFile, but the reader activity is started from
     * MemoSaveFragment.
     */
    fun displayFileSave(fragment: MemoSaveFragment, encryptedStr: String?, fileName: String?) {
        val decrypted = CryptHelper.getCryptLibObj().decrypt(encryptedStr)

        EmployeeHandBookDocumentSaveHelper(FormBuilderHelper.TAG, object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
            override fun onSuccess(downloadedFile: File) {
                val intent = CommonUtils.getDocumentReaderIntent(downloadedFile)
                fragment.startActivity(intent)
            }

            override fun onFailed() {
            }
        }, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, decrypted, fileName)
    }
}
