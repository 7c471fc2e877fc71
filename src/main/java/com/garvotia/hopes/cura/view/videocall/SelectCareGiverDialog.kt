/*
 * Presents a bottom sheet listing caregivers taken from MobiApplication.userModelList, marks the
 * one chosen earlier, and reports the tapped caregiver to a listener. The earlier choice arrives
 * through newInstance's arguments, with -1 meaning none. onCreate copies the shared list and
 * clears every item's selection flag, and onViewCreated then runs init only when a list exists.
 * init flags the earlier row and wires up row clicks. onAttach takes the listener from the parent
 * fragment, and onResume sizes the window and lets an outside tap cancel it.
 */
package com.garvotia.hopes.cura.view.videocall

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.view.videocall.adapter.CareGiverAdapter

class SelectCareGiverDialog : BottomSheetDialogFragment() {
    var userModelList: ArrayList<UserModel>? = null
    var listener: CareGiverDialogListener? = null
    /**
     * Holds -1 rather than null once onCreate has read the arguments, because newInstance stores
     * -1 for a null position.
     */
    var selectedPosition: Int?=null


    companion object {
        val TAG = "SelectCareGiverDialog"
        val PARAM_SELECTED_POSITION = "PARAM_SELECTED_POSITION"
        fun newInstance(selectedPosition: Int?): SelectCareGiverDialog {
            val dialog = SelectCareGiverDialog()
            val bundle = Bundle()
            // A null position is stored as -1, the same default onCreate uses when it reads the
            // value back.
            bundle.putInt(PARAM_SELECTED_POSITION, selectedPosition?:-1)
            dialog.arguments = bundle
            return dialog
        }

        interface CareGiverDialogListener {
            fun onCareGiverSelected(position: Int, data: UserModel)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedPosition = it.getInt(PARAM_SELECTED_POSITION, -1)
        }
        // The new ArrayList holds the same UserModel objects, so clearing clientSelectedStatus
        // below also clears it on the items in MobiApplication's list.
        userModelList = MobiApplication.userModelList?.let { ArrayList(it) }
        userModelList?.forEach {
                it.clientSelectedStatus = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.dialog_select_care_giver,container,false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the parent is not a VideoCallMainListDialog, the cast fails, the failure is only
            // logged and listener stays null, so later taps dismiss the sheet without reporting
            // anything.
            listener= parentFragment as VideoCallMainListDialog
        } catch (e: ClassCastException) {
            Log.d(TAG, "Parent class must implement $TAG.DialogListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userModelList?.let {
            init()
        }
        view?.findViewById<ImageView>(R.id.close)?.let {
            it.setOnClickListener {
                this.dismiss()
            }
        }
    }

    fun show(manager: FragmentManager){
        super.show(manager, TAG)
    }

    override fun onResume() {
        super.onResume()
        // For example, a display 1080 pixels wide gives a width of 1080 and one 1440 pixels wide
        // gives 1280, while the height always fills the parent.
        dialog?.window?.let {
            val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val displayWidth = outMetrics.widthPixels

            // Width is capped at 1280 pixels
            it.setLayout(if
                        (displayWidth < 1280)
                    displayWidth
                else
                    1280, WindowManager.LayoutParams.MATCH_PARENT)
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    private fun init() {
        // Local to this call and shared only by the click lambda below; it starts at -1 even when
        // a row was preselected.
        var lastSelectedPosition=-1
        // The row is flagged only when the position is in range: with five caregivers a position
        // of 2 marks the third row, while 7 is ignored.
        selectedPosition?.let {
            if(it!=-1){
               if(it<userModelList!!.size) {
                   userModelList!![it].clientSelectedStatus = true
               }
            }
        }
        view?.findViewById<RecyclerView>(R.id.recyclerViewCareGivers)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
            val adapter=CareGiverAdapter(userModelList)
            it.adapter = adapter

            // Both branches record the tapped position, pass that row to the listener and dismiss
            // the sheet.
            ItemClickSupport.addTo(it).setOnItemClickListener { recyclerView, position, v ->

                if(lastSelectedPosition!=-1 && position!= lastSelectedPosition) {
                    userModelList!![lastSelectedPosition].clientSelectedStatus = false
                    adapter.notifyItemChanged(lastSelectedPosition)
                    lastSelectedPosition = position
                    listener?.onCareGiverSelected(position, userModelList!![position])
                    dismiss()
                }else {
                    lastSelectedPosition = position
                    listener?.onCareGiverSelected(position, userModelList!![position])
                    dismiss()
                }
            }
        }
    }
}
