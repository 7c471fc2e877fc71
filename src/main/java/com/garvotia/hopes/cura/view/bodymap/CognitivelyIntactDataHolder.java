/*
 * Keeps the lists handed over in a cognitively-intact pain container and answers queries over
 * them: doctor notes by related record, assessments by id or wound portion, and the latest
 * assessments. initContainer must be called first; until then queries return empty lists or null.
 * fetchAllLatestAssessments and getLastAssessmentRecord first recompute each assessment's
 * clientIsLastRecord from IsTheLatestAssessment, changing the stored assessment objects
 * themselves. The class is Serializable, so it can be passed along with the objects it holds.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes.DataContractDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMVitalSign.VitalSignData;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.CognitivelyIntactPainDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.IntactPainAssessmentDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.IntactPainAssessmentLookupHeader;

import java.io.Serializable;
import java.util.ArrayList;

public class CognitivelyIntactDataHolder implements Serializable
{
	private ArrayList<IntactPainAssessmentLookupHeader> assessmentMasterLookupList = null;
	private ArrayList<IntactPainAssessmentDC> allAssessmentList = null;
	private ArrayList<DataContractDoctorNotes> allDoctorNotes = null;


	private VitalSignData latestVitalSign = null;

	/**
	 * Takes the container's lists by reference; a null container leaves whatever was set before
	 * unchanged.
	 */
	public void initContainer(CognitivelyIntactPainDC container) {
		if(container != null) {
			assessmentMasterLookupList = container.AssessmentMasterLookupList;
			allAssessmentList = container.AssessmentList;
			latestVitalSign = container.LatestVitalSignReading;
			allDoctorNotes = container.DoctorNotes;
		}
	}


	/**
	 * Builds a new list on each call holding the notes whose RelatedRecordID equals the given
	 * category id; with no notes stored, the result is empty.
	 */
	public ArrayList<DataContractDoctorNotes> getDoctorNotes(int doctorNoteCategoryID){
		ArrayList<DataContractDoctorNotes> lstNotes = new ArrayList<DataContractDoctorNotes>();
		if(allDoctorNotes == null) return lstNotes;

		for (DataContractDoctorNotes currNote : allDoctorNotes) {
			if(currNote.RelatedRecordID == doctorNoteCategoryID){
				lstNotes.add(currNote);
			}
		}
		return lstNotes;
	}


	/**
	 * Returns the stored list itself, or null before initContainer has set one.
	 */
	public ArrayList<IntactPainAssessmentLookupHeader> getAssessmentMasterLookupList(){
		if(assessmentMasterLookupList == null) return null;

		return assessmentMasterLookupList;
	}


	/**
	 * Keeps only assessments that are both active and flagged as latest, after refreshing those
	 * flags.
	 */
	public ArrayList<IntactPainAssessmentDC> fetchAllLatestAssessments(){
		processForFinalAssessment();

		ArrayList<IntactPainAssessmentDC> lst = new ArrayList<IntactPainAssessmentDC>();

		if(allAssessmentList != null) {
			for (IntactPainAssessmentDC currData : allAssessmentList) {

				if(!CommonFunctions.isTrue(currData.IsActive)) continue;
				if(!currData.clientIsLastRecord) continue;

				lst.add(currData);
			}
		}

		return lst;
	}

	/**
	 * Matches on AssessmentID alone, so inactive assessments are included.
	 */
	public ArrayList<IntactPainAssessmentDC> fetchAllAssessments(int assessmentID){
		ArrayList<IntactPainAssessmentDC> lst = new ArrayList<IntactPainAssessmentDC>();

		if(allAssessmentList != null) {
			for (IntactPainAssessmentDC currData : allAssessmentList) {
				if(currData.AssessmentID == assessmentID) {
					lst.add(currData);
				}
			}
		}

		return lst;
	}


	/**
	 * WoundPortion is converted to a string and trimmed before comparing; inactive assessments are
	 * skipped only when isActiveOnly is true.
	 */
	public ArrayList<IntactPainAssessmentDC> fetchAllAssessments(String woundPortion, boolean isActiveOnly){
		ArrayList<IntactPainAssessmentDC> lst = new ArrayList<IntactPainAssessmentDC>();

		if(allAssessmentList != null) {
			for (IntactPainAssessmentDC currData : allAssessmentList) {

				String compareTxt = CommonFunctions.convertToString(currData.WoundPortion).trim();
				
				if(isActiveOnly && !CommonFunctions.isTrue(currData.IsActive)) continue;
				if(CommonFunctions.ifStringsSame(compareTxt, woundPortion))
				{
					lst.add(currData);
				}

			}
		}

		return lst;
	}

	public VitalSignData getLatestVitalSign(){
		return this.latestVitalSign;
	}

	/**
	 * Returns the first assessment in list order with this id that is flagged as latest, or null
	 * if none is.
	 */
	public IntactPainAssessmentDC getLastAssessmentRecord(int assessmentID) {
		processForFinalAssessment();


		if(allAssessmentList != null) {
			for (IntactPainAssessmentDC currData : allAssessmentList) {
				if(currData.AssessmentID == assessmentID) {
					if (currData.clientIsLastRecord) {
						return currData;
					}
				}
			}
		}

		return null;
	}


	// Flags each assessment as the last record when the server marks it as the latest.
	private void processForFinalAssessment() {

		if(allAssessmentList == null) return;

		// Every entry is rewritten, so an assessment whose IsTheLatestAssessment is no longer true
		// loses a flag set by an earlier pass.
		for(int i=0; i < allAssessmentList.size(); i++) {
			IntactPainAssessmentDC currAssessment = allAssessmentList.get(i);

			if (CommonFunctions.isTrue(currAssessment.IsTheLatestAssessment)) {
				currAssessment.clientIsLastRecord = true;
			}
			else {
				currAssessment.clientIsLastRecord = false;
			}

		}

		return;
	}

}
