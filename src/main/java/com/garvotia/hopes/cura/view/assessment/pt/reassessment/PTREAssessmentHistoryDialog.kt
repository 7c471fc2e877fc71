/*
 * Shows two saved entries of one dynamic assessment form side by side, with the right-hand value
 * coloured wherever it differs from the left. newInstance packs the profile, user list, form menu
 * and history list into the arguments, and onCreate reads them back under the same keys. initView
 * sets the title and, only when history exists, bindView fills two spinners with the same list of
 * entry dates. Any selection runs loadHistory, which takes both current positions and has bindData
 * rebuild every row in dynamicLayout. Rows are appended in call order, so the order of the bind
 * calls in bindData is the order the user sees.
 */
package com.garvotia.hopes.cura.view.assessment.pt.reassessment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.gms.common.util.Strings.isEmptyOrWhitespace
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.DataContractDynamicFormMenu
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderHistory
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderTemplate
import com.garvotia.hopes.cura.utils.CommonUtils.convertServerDateTimeStringToClientDateTimeString
import com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClientDateStr
import com.garvotia.hopes.cura.utils.CommonUtils.convertServertoClientDateTimeStr
import com.garvotia.hopes.cura.utils.CommonUtils.convertString
import com.garvotia.hopes.cura.utils.CommonUtils.getBitmapFromBase64URLSafe
import com.garvotia.hopes.cura.utils.CommonUtils.isStringSame
import com.garvotia.hopes.cura.utils.CommonUtils.loadImageView
import com.garvotia.hopes.cura.utils.CommonUtils.showImageDialog
import com.garvotia.hopes.cura.utils.CommonUtils.showLocalImageDialog

/**
 * A full-screen dialog fragment that holds the two chosen entries and the views that show them
 * between spinner selections.
 */
class PTREAssessmentHistoryDialog : DialogFragment() {

    var theResident: PatientProfile? = null
    /**
     * Never left null after onCreate, because a missing argument is replaced with an empty list.
     */
    var userList: ArrayList<User>? = null
    var dynamicFormObj: DataContractDynamicFormMenu? = null
    /**
     * Indices match spinner positions, because bindView builds the date list in this list's order.
     */
    var historyList: ArrayList<FormBuilderHistory>? = null

    /**
     * Left and right spinners stay null when the history is empty, because bindView is then never
     * called.
     */
    var left: Spinner? = null
    var right: Spinner? = null
    /**
     * Cleared and refilled by bindData on every selection, so it only ever holds rows for the
     * current pair.
     */
    var dynamicLayout: LinearLayout? = null
    var progressLayout: LinearLayout? = null

    /**
     * Set together by loadHistory just before bindData reads them; the bind methods assume both
     * are non-null.
     */
    var leftData: FormBuilderHistory? = null
    var rightData: FormBuilderHistory? = null


    /**
     * Shared by both spinners. It ignores the position it is given and has loadHistory read both
     * spinners, so a change on either side rebuilds the whole comparison from both current
     * selections.
     */
    var listener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            loadHistory()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }
    }

    /**
     * Keys must match those written by newInstance; arguments!! throws if the fragment was created
     * without them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theResident = arguments!!.getSerializable("pref_key_user_token") as PatientProfile?
        dynamicFormObj = arguments!!.getSerializable("EXTRA_ARGUMENT1") as DataContractDynamicFormMenu?
        userList = arguments!!.getSerializable("USER_LIST") as ArrayList<User>?
        historyList = arguments!!.getSerializable("THE_LISTDATA") as ArrayList<FormBuilderHistory>?
        if (userList == null) {
            userList = arrayListOf()
        }
        if (historyList == null) {
            historyList = arrayListOf()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initView(inflater)
    }

    /**
     * Stretches the dialog window to fill the screen and centres it each time the fragment
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog!!.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setGravity(Gravity.CENTER)
    }


    /**
     * Inflates with no parent and needs dynamicFormObj for the title. With an empty history only
     * the title and close button are live, and loadHistory never runs.
     */
    fun initView(inflater: LayoutInflater): View {
        val v = inflater.inflate(R.layout.dialog_pt_reassessment_history, null, false)
        v.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        val title = v.findViewById<TextView>(R.id.title)
        title.text = convertString(dynamicFormObj!!.MenuName) + " " + getString(R.string.history)

        // Skipping bindView here is what keeps loadHistory from indexing into an empty list.
        if (historyList!!.size>0) {
            bindView(v)
        }
        return v
    }

    /**
     * Looks up the spinners and containers, then fills both spinners from one shared adapter so
     * that a position means the same historyList entry on both sides. For example, three history
     * entries give three dates, and picking position 2 on the left compares historyList[2].
     */
    fun bindView(v: View) {
        left = v.findViewById(R.id.left)
        right = v.findViewById(R.id.right)
        dynamicLayout = v.findViewById(R.id.dynamicLayout)
        progressLayout = v.findViewById(R.id.progressLayout)

        val list = ArrayList<String>()
        for (obj in historyList!!) {
            list.add(convertServerDateTimeStringToClientDateTimeString(obj.AssessmentDate))
        }
        val adapter = ArrayAdapter(context!!, R.layout.spinner_item_small, list)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        left?.adapter = adapter
        right?.adapter = adapter

        left?.onItemSelectedListener = listener
        right?.onItemSelectedListener = listener


        // Both sides start at the first entry, so the first view compares that entry with itself
        // and bindItem finds no difference to colour.
        left?.setSelection(0)
        right?.setSelection(0)
    }

    /**
     * Shows the progress layout, resolves both selected positions to history entries and hands off
     * to bindData.
     */
    fun loadHistory() {
        progressLayout!!.visibility = View.VISIBLE
        leftData = null
        rightData = null
        var l = left!!.selectedItemPosition
        var r = right!!.selectedItemPosition

        leftData = historyList!![l]
        rightData = historyList!![r]

        bindData()
    }

    /**
     * Builds rows in a fixed order: assessment date, next reviewers, next review date, an optional
     * form category, one group per template item, and an optional total score. Each fixed row uses
     * the answer layout with a string label.
     */
    fun bindData() {
        dynamicLayout!!.removeAllViews()


        var v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)
        bindItem(
                v,
                R.string.assessment_date2,
                convertServertoClientDateTimeStr(leftData!!.AssessmentDate),
                convertServertoClientDateTimeStr(rightData!!.AssessmentDate)
        )

        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)
        bindItem(
                v,
                R.string.nextreview_by,
                MobiApplication.getUserDisplayNames(leftData!!.NextReviewByUserIDs),
                MobiApplication.getUserDisplayNames(rightData!!.NextReviewByUserIDs)
        )

        v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)
        bindItem(
                v,
                R.string.nextreview_date,
                convertServertoClientDateStr(leftData!!.NextReviewDate),
                convertServertoClientDateStr(rightData!!.NextReviewDate)
        )

        // Whether the category row appears depends only on the left entry; the right value is
        // shown next to it even when blank.
        if (!isEmptyOrWhitespace(leftData!!.FormCategory)) {
            v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
            dynamicLayout!!.addView(v)
            bindItem(
                    v,
                    R.string.form_category,
                    convertString(leftData!!.FormCategory),
                    convertString(rightData!!.FormCategory)
            )
        }


        // Template items are paired by index. The left item's Type decides how both are drawn, and
        // the right entry's Template is read at the same index i.
        if (leftData!!.Template != null) {
            for (i in leftData!!.Template!!.indices) {
                val type = leftData!!.Template!![i].Type

                bindDynamicItem(type, leftData!!.Template!![i], rightData!!.Template!![i])
            }
        }

        // The total score row only appears for forms that require score calculation, which is the
        // same flag that adds scores to option text in bindAnswerDropDown.
        if (CommonFunctions.isTrue(dynamicFormObj!!.RequireScoreCalculation)) {
            v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
            dynamicLayout!!.addView(v)
            bindItem(
                v,
                R.string.total_score,
                convertString(leftData!!.TotalScore),
                convertString(rightData!!.TotalScore)
            )
        }


        dynamicLayout!!.invalidate()
        // The progress layout is hidden only after every row has been added.
        progressLayout!!.visibility = View.GONE
    }

    /**
     * Chooses a renderer from the left item's Type. Every case adds the label row first. Text-like
     * types share bindAnswerText, choice types share bindAnswerDropDown, HEADER adds only its
     * label, and TABLE and PANEL go through bindTable. Matching is exact and case-sensitive, and
     * an unknown type adds nothing.
     */
    fun bindDynamicItem(
        type: String?,
        leftTemplate: FormBuilderTemplate,
        rightTemplate: FormBuilderTemplate
    ) {
        when (type) {
            "NUMBER" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "TEXTBOX" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "TEXTAREA" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "EMAIL" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "DATE" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "TIME" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "PHONE" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "RADIOBUTTON", "DROPDOWNLIST" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerDropDown(leftTemplate, rightTemplate)
            }
            "CHECKBOX" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerDropDown(leftTemplate, rightTemplate)
            }
            "SIGNATURE" -> {
                bindQuestion(leftTemplate.Label)
                bindSignature(leftTemplate, rightTemplate)
            }
            "FILEPICKER" -> {
                bindQuestion(leftTemplate.Label)
                bindFileUpload(leftTemplate, rightTemplate)
            }
            "HEADER" -> {
                bindQuestion(leftTemplate.Label)
            }
            "TABLE", "PANEL" -> {
                bindQuestion(leftTemplate.Label)
                bindTable(leftTemplate, rightTemplate)
            }
        }
    }

    // Same as bindDynamicItem, but for cells inside a table: nested tables and panels are not shown
    fun bindTableDynamicItem(
        type: String?,
        leftTemplate: FormBuilderTemplate,
        rightTemplate: FormBuilderTemplate
    ) {
        // Because TABLE and PANEL have no case here, bindTable never goes more than one level
        // deep.
        when (type) {
            "NUMBER" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "TEXTBOX" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "TEXTAREA" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "EMAIL" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "DATE" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "TIME" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "PHONE" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerText(leftTemplate, rightTemplate)
            }
            "RADIOBUTTON", "DROPDOWNLIST" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerDropDown(leftTemplate, rightTemplate)
            }
            "CHECKBOX" -> {
                bindQuestion(leftTemplate.Label)
                bindAnswerDropDown(leftTemplate, rightTemplate)
            }
            "SIGNATURE" -> {
                bindQuestion(leftTemplate.Label)
                bindSignature(leftTemplate, rightTemplate)
            }
            "FILEPICKER" -> {
                bindQuestion(leftTemplate.Label)
                bindFileUpload(leftTemplate, rightTemplate)
            }
            "HEADER" -> {
                bindQuestion(leftTemplate.Label)
            }
        }
    }

    /**
     * Adds a question row unless the label is blank or equals the placeholder text, ignoring case.
     * For example, "click to edit" adds no row.
     */
    fun bindQuestion(question: String?) {
        if (!isEmptyOrWhitespace(question) && !DefaultText.equals(question, true)) {
            var v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_question, null)
            dynamicLayout!!.addView(v)
            val textView = v.findViewById<TextView>(R.id.textView)
            textView.text = convertString(question)
        }
    }

    /**
     * Compares the raw answer Value strings. A missing Answer gives null, which is passed through
     * convertString, and label 0 tells bindItem to leave the row's label untouched.
     */
    fun bindAnswerText(leftTemplate: FormBuilderTemplate, rightTemplate: FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)

        var leftAnswer = if(leftTemplate.Answer != null) leftTemplate.Answer!!.Value else null
        var rightAnswer = if (rightTemplate.Answer != null) rightTemplate.Answer!!.Value else null
        bindItem(v, 0, convertString(leftAnswer), convertString(rightAnswer))
    }

    /**
     * Builds each side's text by appending every selected option name to the text so far, adding "
     * (score) " when the form is scored. The result goes through trimIndent, so each option starts
     * on a new line. For example, a single option "Pain" with score 2 becomes "Pain (2) " followed
     * by a newline. A missing Answer or option list leaves the text empty.
     */
    fun bindAnswerDropDown(leftTemplate: FormBuilderTemplate, rightTemplate: FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_answer, null)
        dynamicLayout!!.addView(v)

        var leftAnswer = ""
        if (leftTemplate.Answer != null && leftTemplate.Answer!!.SelectedOptions!=null) {
            for (option in leftTemplate.Answer!!.SelectedOptions!!) {
                var answerText = leftAnswer + option.OptionName
                if (CommonFunctions.isTrue(dynamicFormObj!!.RequireScoreCalculation)) {
                    answerText += " (" + option.Score + ") "
                }
                leftAnswer = """
                    $answerText
                    
                    """.trimIndent()

            }
        }

        var rightAnswer = ""
        if (rightTemplate.Answer != null && rightTemplate.Answer!!.SelectedOptions!=null) {
            for (option in rightTemplate.Answer!!.SelectedOptions!!) {
                var answerText = rightAnswer + option.OptionName
                if (CommonFunctions.isTrue(dynamicFormObj!!.RequireScoreCalculation)) {
                    answerText += " (" + option.Score + ") "
                }
                rightAnswer = """
                    $answerText
                    
                    """.trimIndent()

            }
        }

        // bindItem compares the two built strings ignoring case, so a difference in option order
        // or in any score counts as a change.
        bindItem(v, 0, convertString(leftAnswer), convertString(rightAnswer))
    }

    /**
     * Reuses the signature layout for uploaded files. The text answers are hidden, and each image
     * loads only when its download URL is not blank. Both Answer objects must be non-null, because
     * they are dereferenced with !!.
     */
    fun bindFileUpload(leftTemplate: FormBuilderTemplate, rightTemplate: FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null)
        dynamicLayout!!.addView(v)

        val layoutLeft = v.findViewById<LinearLayout>(R.id.layoutLeft)
        val layoutRight = v.findViewById<LinearLayout>(R.id.layoutRight)

        val imgLeft = v.findViewById<ImageView>(R.id.image1)
        val imgRight = v.findViewById<ImageView>(R.id.image2)

        val answerLeft = v.findViewById<TextView>(R.id.answer1)
        val answerRight = v.findViewById<TextView>(R.id.answer2)


        answerLeft.visibility = View.GONE
        answerRight.visibility = View.GONE

        // A tap opens the file by URL, with the URL read again from the template when tapped.
        imgLeft!!.setOnClickListener {
            showImageDialog(activity as Activity, leftTemplate.Answer!!.FileDownloadURL, true)
        }
        imgRight!!.setOnClickListener {
            showImageDialog(activity as Activity, rightTemplate.Answer!!.FileDownloadURL, true)
        }
        if (!isEmptyOrWhitespace(leftTemplate.Answer!!.FileDownloadURL)) {
            loadImageView(context, leftTemplate.Answer!!.FileDownloadURL, imgLeft, true)
        }
        if (!isEmptyOrWhitespace(rightTemplate.Answer!!.FileDownloadURL)) {
            loadImageView(context, rightTemplate.Answer!!.FileDownloadURL, imgRight, true)
        }
        // The whole right-hand layout is coloured when the two URLs differ according to
        // isStringSame.
        if (!isStringSame(leftTemplate.Answer!!.FileDownloadURL, rightTemplate.Answer!!.FileDownloadURL)) {
            layoutRight.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }

    /**
     * Draws both signature images, an optional "Verified By" caption under each, and colours the
     * right side when either the signature data or the verifier differs. Both Answer objects must
     * be non-null.
     */
    fun bindSignature(leftTemplate: FormBuilderTemplate, rightTemplate: FormBuilderTemplate) {
        val v = layoutInflater.inflate(R.layout.fragment_dynamic_form_builder_history_item_signature, null)
        dynamicLayout!!.addView(v)

        val layoutLeft = v.findViewById<LinearLayout>(R.id.layoutLeft)
        val layoutRight = v.findViewById<LinearLayout>(R.id.layoutRight)

        val imgLeft = v.findViewById<ImageView>(R.id.image1)
        val imgRight = v.findViewById<ImageView>(R.id.image2)

        val answerLeft = v.findViewById<TextView>(R.id.answer1)
        val answerRight = v.findViewById<TextView>(R.id.answer2)


        // Signature values are stored encrypted as URL-safe Base64 images
        if (!isEmptyOrWhitespace(leftTemplate.Answer!!.Value)) {
            val bmp = getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(leftTemplate.Answer!!.Value))
            imgLeft!!.setImageBitmap(bmp)
            // The tap shows the already-decoded bitmap, so nothing is decrypted again.
            imgLeft.setOnClickListener {
                showLocalImageDialog(activity as Activity, bmp)
            }
        }
        if (!isEmptyOrWhitespace(rightTemplate.Answer!!.Value)) {
            val bmp = getBitmapFromBase64URLSafe(CryptHelper.getCryptLibObj().decrypt(rightTemplate.Answer!!.Value))
            imgRight!!.setImageBitmap(bmp)
            imgRight.setOnClickListener {
                showLocalImageDialog(activity as Activity, bmp)
            }
        }


        // The caption needs both a verifier id and an assessment date; if either is blank, the
        // caption is hidden instead of showing partial text.
        if (!isEmptyOrWhitespace(leftTemplate.verifiedby) && !isEmptyOrWhitespace(leftTemplate.AssessmentDate)) {
            val username = MobiApplication.getUserDisplayName(leftTemplate.verifiedby)
            val dt = convertServertoClientDateTimeStr(leftTemplate.AssessmentDate)

            answerLeft.text = "Verified By $username\n on $dt"

            // A tap repeats the verifier name and date in an alert, built with trimIndent so each
            // appears on its own line.
            answerLeft.setOnClickListener {
                CommonUIFunctions.showAlertDialog(context, "", """
     $username
     $dt
     """.trimIndent())
            }
        } else {
            answerLeft.visibility = View.GONE
        }
        if (!isEmptyOrWhitespace(rightTemplate.verifiedby) && !isEmptyOrWhitespace(rightTemplate.AssessmentDate)) {
            val username = MobiApplication.getUserDisplayName(rightTemplate.verifiedby)
            val dt = convertServertoClientDateTimeStr(rightTemplate.AssessmentDate)
            answerRight.text = "Verified By $username\n on $dt"

            answerRight.setOnClickListener {
                CommonUIFunctions.showAlertDialog(context, "", """
     $username
     $dt
     """.trimIndent())
            }
        } else {
            answerRight.visibility = View.GONE
        }
        // The comparison uses the raw encrypted values and verifier ids, not the decoded images or
        // display names.
        if (!isStringSame(leftTemplate.Answer!!.Value, rightTemplate.Answer!!.Value) || !isStringSame(leftTemplate.verifiedby, rightTemplate.verifiedby)) {
            layoutRight.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))

        }
    }

    /**
     * Walks the left template's rows and columns and pairs each cell with the right template's
     * cell at the same row and column index. Null or empty row and column lists add nothing beyond
     * the table's label.
     */
    fun bindTable(leftTemplate: FormBuilderTemplate, rightTemplate: FormBuilderTemplate) {
        if (leftTemplate.TableRowList != null && leftTemplate.TableRowList!!.size > 0) {
            for (r in leftTemplate.TableRowList!!.indices) {
                if (leftTemplate.TableRowList!![r].ColumnList != null && leftTemplate.TableRowList!![r].ColumnList!!.size > 0) {
                    for (c in leftTemplate.TableRowList!![r].ColumnList!!.indices) {
                        val type = leftTemplate.TableRowList!![r].ColumnList!![c].Type
                        bindTableDynamicItem(
                                type,
                                leftTemplate.TableRowList!![r].ColumnList!![c],
                                rightTemplate.TableRowList!![r].ColumnList!![c]
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps a value that CommonFunctions treats as true to "Yes" and one it treats as false to
     * "No". Any other value, including null, gives an empty string.
     */
    fun convertYesNo(str: String?): String {
        var str = str
        if (CommonFunctions.isTrue(str)) {
            str = "Yes"
        } else if (CommonFunctions.isFalse(str)) {
            str = "No"
        } else {
            str = ""
        }
        return str
    }

    /**
     * Fills one answer row. A label id of 0 or less keeps the layout's own label text. Both values
     * pass through convertString and are compared ignoring case, so "yes" against "Yes" is not
     * coloured. Each row is newly inflated, so the colour never needs to be cleared.
     */
    fun bindItem(v: View, question: Int, text1: String, text2: String?) {
        val label = v.findViewById<TextView>(R.id.label)
        val answerLeft = v.findViewById<TextView>(R.id.answer1)
        val answerRight = v.findViewById<TextView>(R.id.answer2)

        if (question > 0) {
            label.setText(question)
        }
        var s1 = convertString(text1)
        var s2 = convertString(text2)
        answerLeft.text = s1
        answerRight.text = s2
        // Highlight the right-hand value when it differs from the left one
        if (!s1.equals(s2, true)) {
            answerRight.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
        }
    }

    /**
     * Fills a signature row from image URLs and signer ids and dates. It colours differences,
     * loads both images whenever either URL is present, shows signer display names and converted
     * dates, and tags each side so a tap on it goes to showImageOrLogin.
     */
    fun bindItemSignature(
        v: View,
        question: Int,
        urlLeft: String,
        byLeft: String,
        dateLeft: String,
        urlRight: String,
        byRight: String,
        dateRight: String
    ) {
        val label = v.findViewById<TextView>(R.id.label)

        val imgLeft = v.findViewById<ImageView>(R.id.image1)
        val imgRight = v.findViewById<ImageView>(R.id.image2)
        val answerLeft = v.findViewById<TextView>(R.id.answer1)
        val answerRight = v.findViewById<TextView>(R.id.answer2)


        val layoutLeft = v.findViewById<LinearLayout>(R.id.layoutLeft)
        val layoutRight = v.findViewById<LinearLayout>(R.id.layoutRight)

        label.setText(question)
        var l1 = convertString(byLeft)
        var l2 = convertString(dateLeft)
        var r1 = convertString(byRight)
        var r2 = convertString(dateRight)




        // When the left URL is present, a difference colours only the right answer text; when only
        // the right URL is present, the whole right layout is coloured.
        if (!isEmptyOrWhitespace(urlLeft)) {
            if (!urlLeft.equals(urlRight, true)) {
                answerRight.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            loadImage(urlLeft, imgLeft)
            loadImage(urlRight, imgRight)
        } else if (!isEmptyOrWhitespace(urlRight)) {
            if (!urlRight.equals(urlLeft, true)) {
                layoutRight.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            loadImage(urlLeft, imgLeft)
            loadImage(urlRight, imgRight)
        }
        // Signer ids are compared before conversion; l1 and r1 are then replaced with display
        // names, which the tags below store.
        if (!isEmptyOrWhitespace(l1)) {
            if (!l1.equals(r1, true)) {
                layoutRight.setBackgroundColor(resources.getColor(R.color.comparevaluediffent))
            }
            l1 = MobiApplication.getUserDisplayName(l1)
            l2 = convertServertoClientDateStr(l2)
            r1 = MobiApplication.getUserDisplayName(r1)
            r2 = convertServertoClientDateStr(r2)
            answerLeft.text = "$l1 \n$l2"
            answerRight.text = "$r1 \n$r2"
        } else if (!isEmptyOrWhitespace(r1)) {
            l1 = MobiApplication.getUserDisplayName(l1)
            l2 = convertServertoClientDateStr(l2)
            r1 = MobiApplication.getUserDisplayName(r1)
            r2 = convertServertoClientDateStr(r2)
            answerLeft.text = "$l1 \n$l2"
            answerRight.text = "$r1 \n$r2"
        }

        // Tags tell showImageOrLogin whether a tap shows the image or the signer details
        if (!isEmptyOrWhitespace(urlLeft)) {
            layoutLeft.setTag(R.string.tag_is_image, true)
            layoutLeft.setTag(R.string.tag_is_login, false)
            layoutLeft.setTag(R.string.tag_serverImageURL, urlLeft)
        } else if (!isEmptyOrWhitespace(l1)) {
            layoutLeft.setTag(R.string.tag_is_image, false)
            layoutLeft.setTag(R.string.tag_is_login, true)
            layoutLeft.setTag(R.string.tag_id, l1)
            layoutLeft.setTag(R.string.tag_id_2, l2)
        }
        if (!isEmptyOrWhitespace(urlRight)) {
            layoutRight.setTag(R.string.tag_is_image, true)
            layoutRight.setTag(R.string.tag_is_login, false)
            layoutRight.setTag(R.string.tag_serverImageURL, urlRight)
        } else if (!isEmptyOrWhitespace(r1)) {
            layoutRight.setTag(R.string.tag_is_image, false)
            layoutRight.setTag(R.string.tag_is_login, true)
            layoutRight.setTag(R.string.tag_id, r1)
            layoutRight.setTag(R.string.tag_id_2, r2)
        }

        layoutLeft.setOnClickListener { v -> showImageOrLogin(v) }
        layoutRight.setOnClickListener { v -> showImageOrLogin(v) }
    }

    /**
     * Starts a background load through LoadEncryptedImage on the shared image-download executor.
     * It is set up as a document with no default or placeholder images and no resizing. Any
     * exception while setting up or starting the load is logged at debug level and not rethrown.
     */
    fun loadImage(url: String?, imageView: ImageView) {
        try {
            val loadImage = LoadEncryptedImage(context, url, imageView)
            loadImage.isDocument = true
            loadImage.showDefaultProfile = false
            loadImage.hideAllDefaultImage = true
            loadImage.isResizeImage = false
            loadImage.loadFromImageCache(false)
            loadImage.executeOnExecutor(
                MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR
            )
            imageView.invalidate()
        } catch (ex: Exception) {
            Log.d(TAG, ex.message, ex)
        }

    }

    /**
     * Shows the dialog first and then starts loading into its image view, so the image appears
     * once the download finishes.
     */
    fun showImage(url: String?) {
        val mBuilder = AlertDialog.Builder(activity!!)
        val mView = layoutInflater.inflate(R.layout.common_sign_image, null)
        mBuilder.setView(mView)
        mBuilder.setCancelable(true)
        mBuilder.show()
        val imageView = mView.findViewById<ImageView>(R.id.showImage)
        loadImage(url, imageView)
    }

    /**
     * Reads the tags set by bindItemSignature. On a layout that was never tagged, the Boolean cast
     * fails; the exception is caught and logged, and the tap does nothing.
     */
    fun showImageOrLogin(v: View) {
        try {
            val is_image = v.getTag(R.string.tag_is_image) as Boolean
            val is_login = v.getTag(R.string.tag_is_login) as Boolean

            if (is_image) {
                showImage(v.getTag(R.string.tag_serverImageURL) as String)
            } else if (is_login) {
                val name = v.getTag(R.string.tag_id) as String
                val timestamp = v.getTag(R.string.tag_id_2) as String
                CommonUIFunctions.showAlertDialog(context, "", """
     $name
     $timestamp
     """.trimIndent())
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message!!)
        }

    }

    companion object {

        /**
         * Placeholder label that bindQuestion treats as having no question.
         */
        const val DefaultText = "Click to edit"

        val TAG = "PTREAssessmentHistoryDialog"


        /**
         * Builds the dialog with its inputs stored as serializable arguments. The keys here must
         * stay in step with those read in onCreate.
         */
        fun newInstance
                    (theResident: PatientProfile?, userList: ArrayList<User>?,
                     dynamicFormObj: DataContractDynamicFormMenu?, historyList: ArrayList<FormBuilderHistory>?
        ): PTREAssessmentHistoryDialog {
            val fragment = PTREAssessmentHistoryDialog()
            val args = Bundle()
            args.putSerializable("pref_key_user_token", theResident)
            args.putSerializable("USER_LIST", userList)
            args.putSerializable("EXTRA_ARGUMENT1", dynamicFormObj)
            args.putSerializable("THE_LISTDATA", historyList)
            fragment.arguments = args
            return fragment
        }
    }
}
