/*
 * A full-screen bottom-sheet dialog that fetches the user's patient records from WebService under
 * request token 9, sorts them by name and hands the resident list to LeftLayoutHelper to build.
 * onViewCreated runs restoreValue, handlePermission, init and then loadData. loadData's callbacks
 * end in either bindData or showEmptyList. The dialog shares state with LeftLayoutHelper through
 * its public fields (patients, residentViewHolders, isStop, isAscendingSort) and through the
 * helper's static selection fields, which sort and mode changes reset. Search and sort turn off
 * the search button and sort icon while they work; showEmptyList and onError turn them back on
 * here. The header buttons switch the grid between one, two and three columns.
 */
package com.garvotia.hopes.cura.view.roundsObservation

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.cura.common.SortHelper
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord
import com.garvotia.hopes.cura.view.roundsObservation.left.LeftLayoutHelper
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.Collections

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

class ObservationRoundsDialog: FullScreenBottomSheetDialog() {

    /**
     * Raised during a sort's delay, during a search and while the dialog is stopped. Cleared in
     * onResume, when the sort delay ends and in showEmptyList. It is public, so other code can
     * read it too.
     */
    var isStop = false
    /**
     * Kept so that a second sort tap can cancel the previous message before it shows a new one.
     */
    var toast: Toast? = null
    /**
     * Sort direction that bindData uses to pick a comparator; init mirrors it into the sortByName
     * icon's tag.
     */
    var isAscendingSort = true
    /**
     * Pause in milliseconds between a sort tap and the rebind it schedules.
     */
    private val residentDateDelayMilliseconds = 600
    /**
     * Sorted in place by bindData and replaced on every successful load.
     */
    var patients: ArrayList<PatientProfile> = ArrayList()
    /**
     * A separate copy made only when a load returns at least one patient, so sorting patients does
     * not reorder it.
     */
    var patientsAllData = ArrayList<PatientProfile>()
    var theResident: PatientProfile? = null
    /**
     * Width of leftLayout, read from its layout params in init before any collapse, so that
     * expanding can restore it.
     */
    var originalWidth: Int = 0
    var requireReload: Boolean = false
    var hasPermission = false
    var menu: String? = ""
    /**
     * True from the start of loadData until onParse or onError finishes, including the case where
     * the view is already gone.
     */
    var isResidentDataLoading = false

    var imageLoadHelper:EncyrptedImageLoadHelper = EncyrptedImageLoadHelper()
    /**
     * Emptied before every rebuild of the resident list.
     */
    var residentViewHolders: ArrayList<LeftLayoutHelper.ResidentViewHolder> = ArrayList()

    /**
     * Returns the parent fragment only when it is a MobiFragment; otherwise returns null.
     */
    fun getParent(): MobiFragment? {
        var parent: MobiFragment? = null
        if (parentFragment is MobiFragment) {
            parent = parentFragment as MobiFragment
        }
        return parent
    }


    fun handlePermission() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_statistics, container, false)
    }

    /**
     * Arguments are read first, then listeners are wired, then the fetch starts; init and loadData
     * both call requireView, so they can only run once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        isStop = false
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    fun show(manager: FragmentManager) {
        super.show(manager, ObservationRoundsDialog.TAG)
    }

    /**
     * Reads only the arguments Bundle that newInstance sets; savedInstanceState is not used. A
     * missing "theResident" entry leaves theResident null.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null) {
            theResident = if (arguments?.getSerializable("theResident") != null) {
                (arguments?.getSerializable("theResident") as PatientProfile)
            } else {
                null
            }
            menu = arguments?.getString("menu")
        }
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.let { view ->
            view.setOnClickListener { dismiss() }
        }

        // The !! throws if leftLayout or its layout params are absent. The value must be captured
        // here, before the collapse toggle changes the width.
        originalWidth = requireView().findViewById<RelativeLayout>(R.id.leftLayout)?.layoutParams?.width!!

        // A null tag means the left panel is expanded. The first tap sets the tag to "right", sets
        // the width to 240 (layout params are in pixels) and hides sort and search. The next tap
        // clears the tag and restores originalWidth and both controls.
        requireView().findViewById<TextView?>(R.id.actionCollapse)?.let { view ->
            view.setOnClickListener { view: View? ->
                if (view?.tag == null) {
                    requireView().findViewById<TextView?>(R.id.actionCollapse)?.let {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            resources.getDrawable(R.drawable.ic_round_keyboard_double_arrow_right_24_balck),
                            null, null, null
                        )
                    }
                    view?.tag = "right"
                    requireView().findViewById<RelativeLayout?>(R.id.leftLayout)?.layoutParams?.width =
                        240
                    requireView().findViewById<ImageView>(R.id.sortByName)?.visibility = LinearLayout.GONE
                    requireView().findViewById<RelativeLayout?>(R.id.searchLayout)?.visibility =
                        LinearLayout.GONE
                } else {
                    requireView().findViewById<TextView?>(R.id.actionCollapse)?.let {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            resources.getDrawable(R.drawable.ic_round_keyboard_double_arrow_left_24_black),
                            null, null, null
                        )
                    }
                    view?.tag = null
                    requireView().findViewById<RelativeLayout?>(R.id.leftLayout)?.layoutParams?.width =
                        originalWidth
                    requireView().findViewById<ImageView>(R.id.sortByName)?.visibility = LinearLayout.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.searchLayout)?.visibility =
                        LinearLayout.VISIBLE
                }
                // Changing layoutParams.width in place does not remeasure the view, so the layout
                // is requested explicitly.
                requireView().findViewById<RelativeLayout>(R.id.leftLayout)?.requestLayout()
            }
        }

        // The click handler reads the direction back from this tag with a Boolean cast, so the tag
        // must be set before the first tap.
        requireView().findViewById<ImageView>(R.id.sortByName).tag = isAscendingSort
        requireView().findViewById<ImageView>(R.id.sortByName).setOnClickListener { view: View? ->
            requireView().findViewById<FloatingActionButton>(R.id.searchButton).isEnabled = false
            requireView().findViewById<ImageView>(R.id.sortByName).isEnabled = false
            // The list is about to be rebuilt, so any selection and search text are dropped first.
            LeftLayoutHelper.selectedResident = null
            LeftLayoutHelper.selectedResidentsMap.clear()
            requireView().findViewById<EditText>(R.id.search)?.setText("")
            requireView().findViewById<ProgressBar>(R.id.residentProgress)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.dynamicResidentsLayout)?.visibility =
                View.GONE
            // The direction flips from the tag. For example, a tag of true gives isAscendingSort
            // false, which selects the descending icon, message and comparator.
            var sort: Boolean = requireView().findViewById<ImageView>(R.id.sortByName).tag as Boolean
            isAscendingSort = sort
            isAscendingSort = !isAscendingSort
            requireView().findViewById<ImageView>(R.id.sortByName).setImageResource(
                if (isAscendingSort)
                    R.drawable.icon_sort_ascending_black
                else
                    R.drawable.icon_sort_descending_black
            )
            requireView().findViewById<ImageView>(R.id.sortByName).tag = isAscendingSort
            if (toast != null)
                toast!!.cancel()
            toast = Toast.makeText(
                context,
                if (isAscendingSort)
                    "Ascending order"
                else
                    "Descending order",
                Toast.LENGTH_SHORT
            )

            toast?.let { it.show() }

            // Sets isStop for the duration of the delay. Handler() binds to the calling thread's
            // looper, here the main thread. bindData is skipped if the view has been destroyed by
            // the time the delay ends.
            isStop = true
            val handler = Handler()
            handler.postDelayed({
                isStop = false
                if (this@ObservationRoundsDialog.view != null) bindData()
            }, residentDateDelayMilliseconds.toLong())
        }

        // The clear icon shows only while the query holds a non-whitespace character.
        requireView().findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (Strings.isEmptyOrWhitespace(requireView().findViewById<EditText>(R.id.search).text.toString()))
                    requireView().findViewById<ImageView>(R.id.clear).visibility = View.GONE
                else
                    requireView().findViewById<ImageView>(R.id.clear).visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // The keyboard's search action clicks searchButton and consumes the event; other actions
        // fall through.
        requireView().findViewById<EditText>(R.id.search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requireView().findViewById<FloatingActionButton>(R.id.searchButton).callOnClick()
                    return true
                }
                return false
            }
        })

        // A blank query fires whatever click listener the clear icon has. Otherwise both controls
        // are turned off, isStop is raised and the text is passed to
        // LeftLayoutHelper.searchByName.
        requireView().findViewById<FloatingActionButton>(R.id.searchButton).setOnClickListener { view: View? ->
            if (Strings.isEmptyOrWhitespace(
                    requireView().findViewById<EditText>(R.id.search).text.toString()))
                requireView().findViewById<ImageView>(R.id.clear).callOnClick()
            else {
                requireView().findViewById<FloatingActionButton>(R.id.searchButton).isEnabled = false
                requireView().findViewById<ImageView>(R.id.sortByName).isEnabled = false
                isStop = true
                LeftLayoutHelper.searchByName(
                    this,
                    requireView().findViewById<EditText>(R.id.search).text.toString()
                )
            }
        }

        // Each mode change clears the helper's shared selection and sets its mode flag before
        // asking it to redraw in that mode.
        requireView().findViewById<RadioGroup?>(R.id.radioGroup)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.selectionMultiple -> {
                    LeftLayoutHelper.selectedResident = null
                    LeftLayoutHelper.selectedResidentsMap.clear()
                    LeftLayoutHelper.isSelectedMultiple = true
                    LeftLayoutHelper.showMultipleSelectionResidentsLayout(this)
                }
                R.id.selectionSingle -> {
                    LeftLayoutHelper.selectedResident = null
                    LeftLayoutHelper.selectedResidentsMap.clear()
                    LeftLayoutHelper.isSelectedMultiple = false
                    LeftLayoutHelper.showSingleSelectionResidentsLayout(this)
                }
            }
        }

        // Both branches return false, so the back key keeps the dialog's default handling.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null &&
                    event.action != KeyEvent.ACTION_UP) {
                    return false
                }
                return false
            }
        })

        bindHeader()

    }

    /**
     * The three grid buttons act as an exclusive choice. The highlight tint applies only on API 21
     * and later, but the column count changes on every version.
     */
    fun bindHeader() {
        requireView().findViewById<TextView?>(R.id.title)?.text = "Observation Rounds"
        requireView().findViewById<ImageView?>(R.id.girdViewSingle)?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<ImageView?>(R.id.girdViewSingle)?.backgroundTintList = resources.getColorStateList(R.color.bg_column)
                requireView().findViewById<ImageView?>(R.id.girdViewTwo)?.backgroundTintList =
                    resources.getColorStateList(R.color.white)
                requireView().findViewById<ImageView?>(R.id.girdViewThree)?.backgroundTintList =
                    resources.getColorStateList(R.color.white)
            }
            requireView().findViewById<GridView?>(R.id.gridView)?.numColumns = 1
        }
        requireView().findViewById<ImageView?>(R.id.girdViewTwo)?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<ImageView?>(R.id.girdViewSingle)?.backgroundTintList = resources.getColorStateList(R.color.white)
                requireView().findViewById<ImageView?>(R.id.girdViewTwo)?.backgroundTintList = resources.getColorStateList(R.color.bg_column)
                requireView().findViewById<ImageView?>(R.id.girdViewThree)?.backgroundTintList = resources.getColorStateList(R.color.white)
            }
            requireView().findViewById<GridView?>(R.id.gridView)?.numColumns = 2
        }
        requireView().findViewById<ImageView?>(R.id.girdViewThree)?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<ImageView?>(R.id.girdViewSingle)?.backgroundTintList = resources.getColorStateList(R.color.white)
                requireView().findViewById<ImageView?>(R.id.girdViewTwo)?.backgroundTintList = resources.getColorStateList( R.color.white)
                requireView().findViewById<ImageView?>(R.id.girdViewThree)?.backgroundTintList = resources.getColorStateList( R.color.bg_column)
            }
            requireView().findViewById<GridView?>(R.id.gridView)?.numColumns = 3
        }

    }

    /**
     * forceLoad is passed straight through as the last argument to doGetMyPatientRecord. Token 9
     * marks this request, and onResponse and onParse both check for it.
     */
    fun loadData(forceLoad: Boolean = false) {
        isResidentDataLoading = true
        requireView().findViewById<ProgressBar?>(R.id.residentProgress)?.visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout?>(R.id.dynamicResidentsLayout)?.visibility =
            View.GONE

        WebService.doGetMyPatientRecord(
            9,
            object : WebServiceInterface {
                override fun onResponse(
                    status: ResponseStatus?,
                    resSoapObject: SoapObject?,
                    resSoapPrimitive: SoapPrimitive?,
                    resXML: String?,
                    token: Int
                ) {
                    // A reply is parsed only if it carries token 9, a status and a SOAP object.
                    // The parser receives this same callback object and the token.
                    if (token == 9 && status != null && resSoapObject != null) {
                        val parser =
                            ParserGetPatientRecord(resSoapObject, token, this, activity as Context?)
                        parser.execute()
                    }
                }

                override fun onParse(
                    token: Int,
                    response: Response?
                ) {
                    // A null view means the dialog's view was destroyed before the reply arrived,
                    // so only the loading flag is reset.
                    if (view == null) {
                        isResidentDataLoading = false
                        return
                    }
                    requireView().findViewById<ProgressBar?>(R.id.residentProgress)?.visibility =
                        View.GONE
                    if (9 == token && response != null) {
                        val res = response as ResponseGetPatientRecord
                        // A null listPatients becomes an empty list, which then goes to
                        // showEmptyList.
                        patients = res.listPatients ?: ArrayList()

                        if (patients?.size!! > 0) {
                            patientsAllData = ArrayList(patients)
                            bindData()

                        } else {
                            showEmptyList()
                        }
                    }

                    isResidentDataLoading = false
                }

                // Hides the spinner and turns the controls back on. dynamicResidentsLayout stays
                // hidden from loadData, so no list is shown.
                override fun onError(token: Int, exception: MobiException?) {
                    if (view == null) {
                        isResidentDataLoading = false
                        return
                    }
                    requireView().findViewById<ProgressBar?>(R.id.residentProgress)?.visibility =
                        View.GONE
                    isResidentDataLoading = false
                    requireView().findViewById<FloatingActionButton>(R.id.searchButton).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.sortByName).isEnabled = true
                }
            }, RequestGetMyPatientRecord(requireContext()), forceLoad
        )
    }

    /**
     * Leaves an empty, visible list container, lowers isStop and turns the search button and sort
     * icon back on.
     */
    fun showEmptyList() {
        requireView().findViewById<LinearLayout?>(R.id.dynamicResidentsLayout)?.removeAllViews()
        requireView().findViewById<LinearLayout?>(R.id.dynamicResidentsLayout)?.visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar?>(R.id.residentProgress)?.visibility = View.GONE
        isStop = false
        requireView().findViewById<FloatingActionButton?>(R.id.searchButton)?.isEnabled = true
        requireView().findViewById<ImageView?>(R.id.sortByName)?.isEnabled = true
    }

    /**
     * Turns the controls off, then sorts patients in place: ascending with ResidentListCompare_HA,
     * otherwise with ResidentListCompare_Desc.
     */
    fun bindData() {
        requireView().findViewById<FloatingActionButton?>(R.id.searchButton)?.isEnabled = false
        requireView().findViewById<ImageView?>(R.id.sortByName)?.isEnabled = false
        if (isAscendingSort)
            Collections.sort(patients, SortHelper.ResidentListCompare_HA())
        else
            Collections.sort(patients, SortHelper.ResidentListCompare_Desc())

        generateLeftResidentsLayout()
    }

    /**
     * Old rows and view holders are cleared before LeftLayoutHelper.bindSlowly runs, so a rebind
     * does not duplicate entries.
     */
    fun generateLeftResidentsLayout() {
        requireView().findViewById<LinearLayout?>(R.id.dynamicResidentsLayout)?.removeAllViews()
        requireView().findViewById<LinearLayout?>(R.id.dynamicResidentsLayout)?.visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar?>(R.id.residentProgress)?.visibility = View.GONE
        residentViewHolders.clear()
        LeftLayoutHelper.bindSlowly(this)
    }

    fun doDemo() {
    }

    companion object {


        /**
         * Fragment tag that show uses when it adds the dialog.
         */
        var TAG = "ObservationRoundsDialog"

        /**
         * Gives an empty Bundle, so restoreValue finds arguments but leaves theResident and menu
         * null.
         */
        @JvmStatic
        fun newInstance(): ObservationRoundsDialog = ObservationRoundsDialog().apply {
            arguments = Bundle()
        }

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, menu: String?): ObservationRoundsDialog = ObservationRoundsDialog().apply {
            arguments = Bundle().apply {
                putSerializable("theResident", theResident)
                putString("menu", menu)
            }
        }
    }

}
