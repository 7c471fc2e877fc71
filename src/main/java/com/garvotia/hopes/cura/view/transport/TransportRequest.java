/*
 * Holds one transport booking as public fields, with equipment and history lists and a few derived
 * values. getDueTime picks the relevant pickup time, which isOverDue and the list fragment's date
 * filtering and search rely on. The two HTML methods build coloured From/To/For summaries for
 * display.
 */
package com.garvotia.hopes.cura.view.transport;

import android.text.Html;
import android.text.Spanned;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TransportRequest {

	/**
	 * Captured when the object is created. isOverDue truncates it in place, so "today" for that
	 * check is the creation date, not the call date.
	 */
	Calendar currentDateTime = Calendar.getInstance();
	public RecurrenceDataContainer.RecurrenceData recurrenceInoObject;
	/**
	 * Both lists are returned by their getters as these same objects, so a caller's changes affect
	 * this request.
	 */
	private ArrayList<String> listEquipment = new ArrayList<String>();
	private ArrayList<String> listHistory = new ArrayList<String>();

	public boolean isPriorityHigh = false;
	public boolean isPriorityMedium = false;
	public boolean isPriorityLow = false;
	public boolean isBookingTypeResident = false;
	public boolean isBookingTypeOthers = false;

	public boolean isConfirmed = false;
	public boolean isEscortRequired = false;
	public boolean isEquipmentRequied = false;
	public boolean hasEstimationCost = false;
	public boolean isEstimationCostApproved = false;

	public boolean isRecurring = false;
	public boolean isReturn = false;
	public String requestId = "";
	public String recordId = "";
	public String residentId = "";
	public String residentName = "";
	public String nonResidentDetail = "";

	public String modeOfTransport = "";
	public String vehicleNumber = "";
	public String appointmentTime = "";
	public String pickupRequestTime = "";
	public String pickupConfirmedTime = "";
	public String pickupPhoneNumber = "";

	public String pickupLocation = "";
	public String destinationLocation = "";
	public String escortCareGiverId = "";
	public String escortCareGiverName= "";
	public String remarks= "";
	public String estimationCost = "";
	public String driverName= "";
	public String driverMobileNo = "";

	public String binding_PickupLocationCode = "";
	public String binding_DestinationLocationCode = "";
	public String binding_ReturnPickupLocationCode = "";
	public String binding_ReturnDestinationLocationCode = "";
	public String pickupLocationPostalCode;
	public String destinationLocationPostalCode;

	public String binding_PickupLocationPostalCode= "";
	public String binding_DestinationLocationPostalCode= "";
	public String binding_ReturnPickupLocationPostalCode= "";
	public String binding_ReturnDestinationLocationPostalCode= "";

	public String binding_AppointmentTime;
	public String binding_PickupTime;
	public String binding_ReturnTime;

	public boolean binding_isTwoWay;
	public boolean binding_PickupLocationSpinnerSelected;
	public boolean binding_DestinationLocationSpinnerSelected;
	public boolean binding_ReturnPickupLocationSpinnerSelected;
	public boolean binding_ReturnDestinationLocationSpinnerSelected;



	public void addHistory(String description) {
		listHistory.add(description);
	}

	public ArrayList<String> getListHistory() {
		return listHistory;
	}

	public void addEquipment(String value) {
		listEquipment.add(value);
	}

	public ArrayList<String> getListEquipment() {
		return listEquipment;
	}

	/**
	 * The first set flag wins, in High, Medium, Low order; with none set the result is empty.
	 */
	public String getPriorityCode() {

		if (isPriorityHigh)
			return "High";
		else if (isPriorityMedium)
			return "Medium";
		else if (isPriorityLow)
			return "Low";

		return "";
	}


	/**
	 * Once a request is confirmed, the confirmed pickup time replaces the requested one as the due
	 * time.
	 */
	public String getDueTime() {
		if (isConfirmed) {
			return pickupConfirmedTime;
		}

		return pickupRequestTime;
	}


	/**
	 * True only when the due date is before the current date. Both sides are cut to midnight, so a
	 * task due earlier today is not overdue, and any parse failure yields false.
	 */
	public boolean isOverDue() {
		boolean bOverDue = false;

		try {
			Calendar calendarObj = currentDateTime;
			String strDueDate = getDueTime();
			Calendar calendarObjDueDate = CommonUtils.getCalendarForDateString(strDueDate, CommonFunctions.getUserDateTimeFormat());

			calendarObj.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
			calendarObj.set(Calendar.MINUTE, 0);
			calendarObj.set(Calendar.SECOND, 0);
			calendarObj.set(Calendar.MILLISECOND, 0);

			calendarObjDueDate.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
			calendarObjDueDate.set(Calendar.MINUTE, 0);
			calendarObjDueDate.set(Calendar.SECOND, 0);
			calendarObjDueDate.set(Calendar.MILLISECOND, 0);

			if (calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) < 0) {
				bOverDue = true;
			}


		} catch (Exception e) {
		}

		return bOverDue;
	}

	/**
	 * The For part is the resident name for resident bookings, "Non Resident" for other bookings,
	 * and empty when neither flag is set.
	 */
	public Spanned getHTMLFormattedLocationDetail() {
		String strDestination = "";

		if (isBookingTypeResident) {
			strDestination = residentName;
		} else if (isBookingTypeOthers) {
			strDestination = "Non Resident";
		}

		return Html.fromHtml("<font color='red'>From: </font>" + pickupLocation + "<font color='red'> To: </font>" + destinationLocation + "<font color='red'> For: </font>" + strDestination);
	}

	public Spanned getHTMLFormattedSubjectLine() {
		String strDestination = "";

		if (isBookingTypeResident) {
			strDestination = residentName;
		} else if (isBookingTypeOthers) {
			strDestination = "Non Resident";
		}

		// Return legs get a green "(Return)" suffix; otherwise the result matches
		// getHTMLFormattedLocationDetail.
		String strReturn = (isReturn) ? "<font color='#8EC387'> (Return)</font>" : "";

		return Html.fromHtml("<font color='red'>From: </font>" + pickupLocation + "<font color='red'> To: </font>" + destinationLocation + "<font color='red'> For: </font>" + strDestination + strReturn);
	}


	public String getAssignedBy() {
		return "demoadmin";
	}

}
