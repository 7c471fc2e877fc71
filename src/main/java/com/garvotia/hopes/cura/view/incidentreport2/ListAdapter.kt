/*
 * Binds incident report records to rows of item_incident_report2_list, turning each record's
 * category, type and location codes into names for display. The three lookup lists and the record
 * list are supplied by the caller and read again on every bind, so replacing them and then
 * notifying the adapter changes what is shown. Category and type names come from
 * IncidentReport2Helper, while the location name is matched here against the location list.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils

class ListAdapter(var IncidentCategory:ArrayList<SDMIncidentReport2.Category>?,
                  var IncidentType:ArrayList<SDMIncidentReport2.Type>?,
                  var IncidentLocation1:ArrayList<SDMIncidentReport2.Location>?,
                  var list:ArrayList<SDMIncidentReport2.IncidentReportRecord>?) :
    RecyclerView.Adapter<ListAdapter.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAdapter.ViewHolder
    {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.item_incident_report2_list, parent, false)
        return ViewHolder(mView)
    }

    override fun onBindViewHolder(holder: ListAdapter.ViewHolder, position: Int)
    {
        // The non-null assertion holds whenever this runs, because a null list yields a count of
        // zero and no positions are bound.
        val record = list!![position]

        holder.refNo?.text = CommonUtils.convertString(record.incidentReferenceNo)
        holder.category?.text = IncidentReport2Helper.getCategoryName(IncidentCategory, record.incidentCategory)
        holder.type?.text = IncidentReport2Helper.getTypeName(IncidentType, record.incidentType)
        holder.occurrenceDate?.text = CommonUtils.convertServertoClientDateTimeStr(record.incidentReportStartTime)

        // The label is cleared first because holders are recycled; without this, a record with no
        // matching location would show the previous row's name. Each locationID is compared with
        // the record's location converted to an integer, and if several match, the last one wins.
        holder.location?.text = ""
        val locations = IncidentLocation1
        if(locations!=null)
        {
            for(d in locations)
            {
                if(d.locationID!= null && d.locationID == CommonUtils.convertInteger(record.incidentLocation1))
                {
                    holder.location?.text = CommonUtils.convertString(d.locationName)
                }
            }
        }

        holder.status?.text = CommonUtils.convertString(record.pendingStatus)


    }

    override fun getItemCount(): Int
    {
        // A null list counts as empty.
        return list?.size ?: 0
    }

    /**
     * Looks up its six text views once per inflated row, so binding does not search the view tree
     * each time.
     */
    inner class ViewHolder(var mView:View): RecyclerView.ViewHolder(mView)
    {
        var refNo: TextView? = null
        var category: TextView? = null
        var type: TextView? = null
        var occurrenceDate: TextView? = null
        var location: TextView? = null
        var status: TextView? = null

        init
        {
            refNo = mView.findViewById(R.id.refNo)
            category = mView.findViewById(R.id.category)
            type = mView.findViewById(R.id.type)
            occurrenceDate = mView.findViewById(R.id.occurrenceDate)
            location = mView.findViewById(R.id.location)
            status = mView.findViewById(R.id.status)
        }
    }
}
