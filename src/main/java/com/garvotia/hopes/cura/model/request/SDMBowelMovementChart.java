/*
 * Holds the fetch request and reply shape for a resident's bowel movement chart.
 * SDMBowelMovementChartGet extends RequestWebservice and takes a FromDate/ToDate range, not the
 * StartDate/EndDate and history count used by the other fetches here. Its ParserGetTemplate wraps
 * a ResponseStatus with a DataContainer that holds chart rows and legend rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMBowelMovementChart {

	static public class SDMBowelMovementChartGet extends
         RequestWebservice {
	public final String METHOD_NAME = "/ResidentService.svc/GetBowelMovementChart";

	public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
	public final String FIELD_FromDate = "FromDate";
	public final String FIELD_ToDate = "ToDate";
		
	/**
	 * The value fields share their exact names with the keys above.
	 */
	public String PatientReferenceNo;
	public String FromDate;
	public String ToDate;
	
	public SDMBowelMovementChartGet(Context context) {
		super(context);
	}

	
	public static class ParserGetTemplate {
		public ResponseStatus Status;
		public DataContainer Result;

	}

}

	/**
	 * Both lists and their element types are Serializable, as Java serialization of this container
	 * requires.
	 */
	public static class DataContainer implements Serializable {
		public ArrayList<BowelMovementChartList> BowelMovementChartList;
		public ArrayList<BowelLegendsList> BowelLegendsList;
    }

	public static class BowelMovementChartList implements Serializable {
		public String Status;
		public String BowelDate;	
		public String sBowelDate;	
		public String BristolType;	
		public String FluidType;	
		public String Remarks;	
		public String rowHeader;
    }

	/**
	 * Each legend row carries a single String.
	 */
	public static class BowelLegendsList implements Serializable {
		public String BowelLegends;
    }
}
