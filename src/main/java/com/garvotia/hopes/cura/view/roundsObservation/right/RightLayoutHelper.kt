/*
 * Fetches a resident's observation round menu records from the API and lays them out in the
 * dialog's grid. loadGridView keeps only active records, splits them into pinned, intake/output
 * and other groups, and builds the display list. It may add a synthetic combined intake/output
 * record and a SINGLE_MENUS marker before handing both lists to bindGridView. bindGridView
 * installs the adapter and the back button, and opens a preselected menu once, based on the
 * dialog's menu field. Grid clicks go to onClickGridViewItem, which swaps the grid for the right
 * content panel. All methods share the dialog's views and its requireReload and menu flags.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right

import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentObservationRoundMenu
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentObservationRoundMenu
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.view.roundsObservation.ObservationRoundsDialog
import com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput.InputOutPutViewHelper

import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RightLayoutHelper {


    var TAG = "RightLayoutHelper"

    /**
     * onClickGridViewItem reacts only to POSITION_INTAK_OUTPUT; the other positions are declared
     * alongside it.
     */
    val POSITION_INTAK_OUTPUT = 0
    val POSITION_DAILY_REPORT = 1
    val POSITION_VITAL_SIGNS = 2
    val POSITION_WOUND_MANAGEMENT = 3
    val POSITION_MEDICATION = 4
    val POSITION_DOCTOR_NOTE = 5
    val POSITION_MAR_CHART = 6
    val POSITION_TIME_LINE = 7

    /**
     * These codes are compared with each record's menuCode in loadGridView to choose its group.
     */
    val OBSERVATIONROUND_G_FLUIDBALANCE =	"OBSERVATIONROUND_G_FLUIDBALANCE"
    val OBSERVATIONROUND_G_INTAKEOUTPUT =	"OBSERVATIONROUND_G_INTAKEOUTPUT"
    val OBSERVATIONROUND_G_DOCTORNOTES =	"OBSERVATIONROUND_G_DOCTORNOTES"
    val OBSERVATIONROUND_G_MARCHART    =	"OBSERVATIONROUND_G_MARCHART"
    val OBSERVATIONROUND_G_TIMELINE =	"OBSERVATIONROUND_G_TIMELINE"


    /**
     * Used as both name and code of the synthetic record that stands in for intake/output and
     * fluid balance together; bindGridView checks for it again when opening a preselected menu.
     */
    val BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE = "BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE"

    /**
     * Code of a marker record added at the end of the grid list whenever pinned menus exist; the
     * pinned records themselves go to the adapter as a separate list.
     */
    val SINGLE_MENUS = "SINGLE_MENUS"


    /**
     * Hides the grid, the selection hint and the empty message and shows the spinner before the
     * asynchronous request, so stale content is not visible while loading.
     */
    fun loadGridView(f:ObservationRoundsDialog, theResident: PatientProfile){

        f.requireView().findViewById<GridView>(R.id.gridView)?.visibility = View.GONE
        f.requireView().findViewById<ProgressBar>(R.id.progressBarGridView)?.visibility = View.VISIBLE
        f.requireView().findViewById<TextView>(R.id.requiredSelection)?.visibility = View.GONE
        f.requireView().findViewById<TextView>(R.id.emptyGridView)?.visibility = View.GONE


        var apiService =  ApiClient.getClient(f.requireContext()).create(ApiInterface::class.java)
        var call = apiService?.GetResidentObservationRoundMenu(RequestGetResidentObservationRoundMenu(f.requireContext(),theResident.patientReferenceNo))

        call!!.enqueue(object: Callback<RespondGetResidentObservationRoundMenu> {
            override fun onResponse(
                call: Call<RespondGetResidentObservationRoundMenu>,
                response: Response<RespondGetResidentObservationRoundMenu>
            ) {
                // The response can arrive after the dialog's view is destroyed; returning here
                // keeps requireView from throwing.
                if (f.view == null) return
                f.requireView().findViewById<GridView>(R.id.gridView)?.visibility = View.VISIBLE

                f.requireView().findViewById<ProgressBar>(R.id.progressBarGridView)?.visibility = View.GONE

                // A null body or a missing status counts as failure and falls through to the
                // toast.
                if(response.body()?.status?.success == true){



                    var filteredList = ArrayList<RespondGetResidentObservationRoundMenu.Record>()
                    response.body()?.result?.let {


                        // Only records that CommonFunctions.isTrue accepts as active are kept; an
                        // empty or null result leaves filteredList empty.
                        for (item in response.body()?.result?:ArrayList()){
                            if(CommonFunctions.isTrue(item.activeStatus)){
                                filteredList.add(item)
                            }
                        }
                    }


                    if(filteredList.size>0) {
                        var pinnedList = ArrayList<RespondGetResidentObservationRoundMenu.Record>()
                        var intakeOutputList = ArrayList<RespondGetResidentObservationRoundMenu.Record>()
                        var normalList = ArrayList<RespondGetResidentObservationRoundMenu.Record>()
                        var finalList = ArrayList<RespondGetResidentObservationRoundMenu.Record>()
                        // Example: active codes DOCTORNOTES, INTAKEOUTPUT, FLUIDBALANCE and one
                        // other code give pinnedList of 1, intakeOutputList of 2 and normalList of
                        // 1.
                        for (item in filteredList) {

                            if ( item.menuCode == OBSERVATIONROUND_G_DOCTORNOTES  ||
                                 item.menuCode == OBSERVATIONROUND_G_MARCHART     ||
                                 item.menuCode == OBSERVATIONROUND_G_TIMELINE ) {
                                pinnedList.add(item)
                            } else if( item.menuCode == OBSERVATIONROUND_G_INTAKEOUTPUT ||
                                       item.menuCode == OBSERVATIONROUND_G_FLUIDBALANCE ) {
                                intakeOutputList.add(item)
                            }else{
                                normalList.add(item)
                            }

                        }

                        // Each group is sorted with the same comparator, so the order within a
                        // group follows SortHelperKotlin.ObservationRoundMenu.
                        Collections.sort(intakeOutputList, SortHelperKotlin.ObservationRoundMenu())
                        Collections.sort(normalList, SortHelperKotlin.ObservationRoundMenu())
                        Collections.sort(pinnedList, SortHelperKotlin.ObservationRoundMenu())



                        // When both intake/output and fluid balance are enabled, they are shown as one combined item
                        if (intakeOutputList.size ==2){
                            var intakeOutputItem = RespondGetResidentObservationRoundMenu.Record()
                            intakeOutputItem.menuName = BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE
                            intakeOutputItem.menuCode = BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE
                            finalList.add(intakeOutputItem)
                            finalList.addAll(normalList)
                        }else {
                            finalList.addAll(intakeOutputList)
                            finalList.addAll(normalList)
                            Collections.sort(finalList, SortHelperKotlin.ObservationRoundMenu())
                        }

                        // The marker is appended after the sort, so it is always the last grid
                        // item.
                        if (pinnedList.size > 0) {
                            var singleMenus = RespondGetResidentObservationRoundMenu.Record()
                            singleMenus.menuName = SINGLE_MENUS
                            singleMenus.menuCode = SINGLE_MENUS
                            finalList.add(singleMenus)
                        }

                        bindGridView(f, theResident,  finalList, pinnedList)




                    }else{
                        // No active records: the grid is hidden again and the empty message shown.
                        f.requireView().findViewById<GridView>(R.id.gridView)?.visibility = View.GONE
                        f.requireView().findViewById<TextView>(R.id.emptyGridView)?.visibility = View.VISIBLE
                    }

                }else{
                    Toast.makeText(f.requireContext(), R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(
                call: Call<RespondGetResidentObservationRoundMenu>,
                t: Throwable
            ) {
                // On network failure the spinner is hidden but the grid stays hidden from the
                // loading step.
                if (f.view == null) return

                f.requireView().findViewById<ProgressBar>(R.id.progressBarGridView)?.visibility = View.GONE

                Toast.makeText(f.requireContext(), R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
            }

        })

    }

    /**
     * Adapter clicks pass their position to onClickGridViewItem. The back button and the delayed
     * preselection check are attached each time this runs.
     */
    fun bindGridView(f:ObservationRoundsDialog, theResident: PatientProfile,  menus:ArrayList<RespondGetResidentObservationRoundMenu.Record>, singleMenus:ArrayList<RespondGetResidentObservationRoundMenu.Record>) {


        f.requireView().findViewById<GridView>(R.id.gridView)?.visibility = View.VISIBLE


        //////////GRID VIEW
        f.requireView().findViewById<GridView>(R.id.gridView)?.adapter =
            GridViewAdapter(
                f.requireContext(), f.requireActivity() as MobiFragmentActivity, f.childFragmentManager, f.layoutInflater,
                menus,
                singleMenus,
                theResident,
                object : GridViewAdapter.CallBack{
                    override fun onItemClick(position: Int) {
                        RightLayoutHelper.onClickGridViewItem(f, theResident, position)
                    }
                })


        // Returns from the intake/output panel to the grid. The flag is cleared before reloading
        // so that a single request refetches the menu.
        f.requireView().findViewById<ImageView>(R.id.backIntakeOutput)?.setOnClickListener {

            f.requireView().findViewById<GridView>(R.id.gridView)?.visibility = View.VISIBLE
            f.requireView().findViewById<RelativeLayout>(R.id.rightContent)?.visibility = View.GONE


            if(f.requireReload){
                f.requireReload = false
                loadGridView(f, theResident)
            }

        }


        // Runs 10 ms after the adapter is set. When f.menu names either daily fluid balance chart
        // code, it opens the intake/output panel only if the list holds the intake/output record
        // or the combined record; otherwise it shows the info dialog.
        f.requireView().findViewById<GridView>(R.id.gridView)?.postDelayed({
            if(!Strings.isEmptyOrWhitespace(f.menu)){

                var available = false;
                for(menu in menus){
                    // A list holding only the fluid balance record does not count as available
                    // here.
                    if((CommonFunctions.ifStringsSame("MN_DAILYFLUIDBALANCECHART",f.menu) || CommonFunctions.ifStringsSame("TABL_R_DAILYFLUIDBALANCECHART",f.menu)) && (CommonFunctions.ifStringsSame(menu.menuCode,OBSERVATIONROUND_G_INTAKEOUTPUT) || CommonFunctions.ifStringsSame(menu.menuCode,BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE))){
                        available = true;
                    }
                }
                if(CommonFunctions.ifStringsSame("MN_DAILYFLUIDBALANCECHART",f.menu) || CommonFunctions.ifStringsSame("TABL_R_DAILYFLUIDBALANCECHART",f.menu)) {
                    if(available){
                        onClickGridViewItem(f, theResident, POSITION_INTAK_OUTPUT)
                    }else{
                        KtCommonUtils.showInfoDialog(
                            f.requireContext(),
                            "Selected menu is not available.\nPlease enable menus via Cura Web > Right Menu > Assign Form > Observation Rounds Menu",
                            null
                        );
                    }
                }

                // Cleared for any non-blank value, handled or not, so a later bindGridView after a
                // reload does not reopen the menu.
                f.menu = null;
            }

        }, 10);





    }


    /**
     * Any position other than POSITION_INTAK_OUTPUT does nothing.
     */
    fun onClickGridViewItem(f:ObservationRoundsDialog, theResident: PatientProfile, position:Int){

        if(position == POSITION_INTAK_OUTPUT){
            onClickIntakeOutPutGridViewItem(f, theResident)
        }

    }




    fun onClickIntakeOutPutGridViewItem(f:ObservationRoundsDialog, theResident: PatientProfile){

        // The grid is made INVISIBLE rather than GONE while the right content panel is shown. The
        // back button in bindGridView restores it.
        f.requireView().findViewById<GridView>(R.id.gridView)?.visibility = View.INVISIBLE
        f.requireView().findViewById<RelativeLayout>(R.id.rightContent)?.visibility = View.VISIBLE

        InputOutPutViewHelper.loadListData(f, theResident)

    }



}
