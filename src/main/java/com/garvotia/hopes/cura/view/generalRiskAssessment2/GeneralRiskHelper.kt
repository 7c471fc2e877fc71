/*
 * Binds an "All / Active / Closed" status filter spinner to two fragments that show risk
 * assessment lists. Each bind call takes a shallow copy of the fragment's current list into a
 * shared snapshot and sorts it with RiskAssessmentListDesc. It then attaches a listener that
 * rebuilds the list view from that snapshot on every selection. One selectedPosition serves both
 * spinners, so the filter chosen on one screen is applied when the other is bound. The fragment's
 * list must be loaded before binding, because later selections filter only the snapshot.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2

import java.util.Collections

object GeneralRiskHelper {
    /**
     * Index into the three filter options (0 All, 1 Active, 2 Closed). Each selection writes it,
     * and each bind restores it.
     */
    @JvmStatic
    var selectedPosition = 0

    /**
     * Unfiltered, sorted snapshot that the main-list filter always reads from. Switching back to
     * All therefore restores items that an earlier filter dropped.
     */
    var originalMainList:ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>? = ArrayList()

    /**
     * Same role as originalMainList, but filled and read only by bindSubListSpinner.
     */
    var originalSubList:ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>? = ArrayList()

    @JvmStatic
    fun bindMainListSpinner(f:GeneralRiskAssessment2MainListFragment)
    {
        // Replacing null with an empty list means the snapshot and every filtered result below are
        // empty lists rather than null.
        if(f.GeneralRiskAssessment2List == null)
        {
            f.GeneralRiskAssessment2List = ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>();
        }

        // ArrayList.clone copies the list but not its items. Replacing GeneralRiskAssessment2List
        // with a filtered list later therefore leaves this snapshot whole.
        originalMainList = f.GeneralRiskAssessment2List?.clone() as ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>?;
        Collections.sort(originalMainList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());

        val myLookupList = arrayListOf("All", "Active", "Closed");

        val list = ArrayList<String>();
        for (c in myLookupList)
            list.add(c)

        val statusAdapter = ArrayAdapter<String>(
            f.requireContext(),
            R.layout.spinner_item_small, list
        )
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        f.spin?.visibility = View.VISIBLE
        f.spin?.adapter = statusAdapter

        // Sets the stored index before the listener exists, so the spinner opens on the filter
        // last chosen on either screen.
        f.spin?.setSelection(selectedPosition);
        f.spin?.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                f.showProgressIndicator();
                selectedPosition = position;
                var tempList:ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> = ArrayList()
                // All assigns the snapshot object itself rather than a copy, so afterwards the
                // fragment's list and originalMainList are the same list.
                if(position == 0){
                    Collections.sort(originalMainList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                    f.GeneralRiskAssessment2List = originalMainList
                }else if(position == 1){
                    if(originalMainList != null){
                        // Active: no closed flag set, or explicitly "N"
                        for(item in originalMainList!!) {
                            // Example values: IsCaseClosed "", "  " or "n" counts as Active, and
                            // "Y" or "y" counts as Closed. A value such as "X" matches neither
                            // branch, so it appears only under All.
                            if(Strings.isEmptyOrWhitespace(item.IsCaseClosed) || "N".equals(item.IsCaseClosed, ignoreCase = true)) {
                                tempList.add(item);
                            }
                        }
                    }
                    Collections.sort(tempList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                    f.GeneralRiskAssessment2List = tempList
                }else if(position == 2){
                    if(originalMainList != null){
                        for(item in originalMainList!!) {
                            if("Y".equals(item.IsCaseClosed, ignoreCase = true)) {
                                tempList.add(item);
                            }
                        }
                    }
                    Collections.sort(tempList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                    f.GeneralRiskAssessment2List = tempList
                }
                // A new adapter is built on each selection from whichever list was just assigned,
                // together with the fragment's category and user lists.
                val adapter = GeneralRiskAssessment2MainListAdapter(
                    f.context,
                    f.GeneralRiskAssessment2List,
                    f.RiskCategoryList,
                    f.userModelList
                )
                f.lvData.adapter = adapter;
                f.hideProgressIndicator()
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                return
            }
        })
        // Applies the stored index again, now that the listener is attached.
        f.spin?.setSelection(selectedPosition)

    }

    @JvmStatic
    fun bindSubListSpinner(f:GeneralRiskAssessment2ListFragment) {
        // Same null-to-empty step as the main list, here for the sub-list fragment.
        if (f.GeneralRiskAssessment2List == null) {
            f.GeneralRiskAssessment2List =
                ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>();
        }

        // This snapshot is separate from originalMainList, so binding one screen does not
        // overwrite the other's data. Only selectedPosition is shared between them.
        originalSubList = f.GeneralRiskAssessment2List?.clone() as ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm>?;
        Collections.sort(originalSubList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());

        val myLookupList = arrayListOf("All", "Active", "Closed");

        val list = ArrayList<String>();
        for (c in myLookupList)
            list.add(c)

        val statusAdapter = ArrayAdapter<String>(
            f.requireContext(),
            R.layout.spinner_item_small, list
        )
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        // The spinner is looked up by id from the fragment's view on each step. If the view is
        // null, the safe calls skip these steps and no listener is attached.
        f.view?.findViewById<Spinner>(R.id.spinSubList)?.visibility = View.VISIBLE
        f.view?.findViewById<Spinner>(R.id.spinSubList)?.adapter = statusAdapter
        f.view?.findViewById<Spinner>(R.id.spinSubList)?.setSelection(selectedPosition);
        f.view?.findViewById<Spinner>(R.id.spinSubList)
            ?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    f.showProgressIndicator();
                    selectedPosition = position;
                    var tempList:ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> = ArrayList()
                    if(position == 0){
                        Collections.sort(originalSubList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                        f.GeneralRiskAssessment2List = originalSubList
                    }else if(position == 1){
                        // Active keeps items whose IsCaseClosed is empty, whitespace-only or "N"
                        // in any case, as in the main-list branch.
                        if(originalSubList != null){
                            // Active: no closed flag set, or explicitly "N"
                            for(item in originalSubList!!) {
                                if(Strings.isEmptyOrWhitespace(item.IsCaseClosed) || "N".equals(item.IsCaseClosed, ignoreCase = true)) {
                                    tempList.add(item);
                                }
                            }
                        }
                        Collections.sort(tempList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                        f.GeneralRiskAssessment2List = tempList
                    }else if(position == 2){
                        if(originalSubList != null){
                            for(item in originalSubList!!) {
                                if("Y".equals(item.IsCaseClosed, ignoreCase = true)) {
                                    tempList.add(item);
                                }
                            }
                        }
                        Collections.sort(tempList, SDMGeneralRiskAssessment2.RiskAssessmentListDesc());
                        f.GeneralRiskAssessment2List = tempList
                    }
                    // The sub list uses the same adapter class as the main list, fed with this
                    // fragment's own category and user lists.
                    val adapter = GeneralRiskAssessment2MainListAdapter(
                        f.context,
                        f.GeneralRiskAssessment2List,
                        f.RiskCategoryList,
                        f.userModelList
                    )
                    f.lvData.adapter = adapter;
                    f.hideProgressIndicator()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    return
                }
            })
        // Reapplies selectedPosition after the listener is attached, matching the order used for
        // the main-list spinner.
        f.view?.findViewById<Spinner>(R.id.spinSubList)?.setSelection(selectedPosition)
    }
}
