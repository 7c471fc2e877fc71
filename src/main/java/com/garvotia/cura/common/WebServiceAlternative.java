/*
 * Holds repair and maintenance records, transport requests and transport capacities in static
 * in-memory lists, filled with seed records the first time init runs. The getters build the lists
 * on demand and return the stored lists themselves, so every caller reads and changes the same
 * shared state. Lookups, adds, deletes and next-ID generation read the fields directly, so init or
 * one of the three getters must have run before them. Supplier contractors and public-holiday
 * dates are instead built fresh on each call and are not kept.
 */
package com.garvotia.cura.common;

import com.garvotia.cura.repairmaintanance.RepairMaintanance;
import com.garvotia.cura.repairmaintanance.SupplierContractor;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.transport.TransportCapacity;
import com.garvotia.hopes.cura.view.transport.TransportRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Every member is static and the class holds no instance state, so all callers in the process
 * share the three lists below.
 */
public class WebServiceAlternative {

	/**
	 * Shared repair records; stays null until init builds it, and is then changed in place by
	 * sorting, adding and deleting.
	 */
	private static ArrayList<RepairMaintanance> lstRepairMaintanance;
	
	/**
	 * Builds all three lists if this one is still null, then sorts it in place and returns the
	 * stored list, not a copy, so a caller that changes the result changes the shared state.
	 */
	public static ArrayList<RepairMaintanance> getLstRepairMaintanance() {
		try
		{
			if(lstRepairMaintanance==null)
				init();
			// Sorting in place means the order other methods see, for example which match
			// getrepairObjectById finds first, is whatever the last call here left; if sorting
			// throws, the catch below lets the list come back in its current order.
			Collections.sort(lstRepairMaintanance, new CustomComparator());
		}
		catch(Exception e)
		{
			
		}
		return lstRepairMaintanance;
	}
	/**
	 * Shared transport requests; several records can share one requestId, and each is told apart
	 * by its recordId.
	 */
	private static ArrayList<TransportRequest> lstTransportRequest;
	
	/**
	 * Works like getLstRepairMaintanance, sorting the shared transport list in place with
	 * TransportSorter before returning it.
	 */
	public static ArrayList<TransportRequest> getLstTransportRequest() {
		try
		{
			if(lstTransportRequest==null)
				init();
			Collections.sort(lstTransportRequest, new TransportSorter());
		}
		catch(Exception e)
		{
			
		}
		return lstTransportRequest;
	}
	/**
	 * Shared vehicle capacities; after seeding they are only read, because no method here adds to
	 * or removes from this list.
	 */
	private static ArrayList<TransportCapacity> lstTransportCapacity;
	
	/**
	 * Unlike the other two getters this one does not sort, so vehicles come back in seed order.
	 */
	public static ArrayList<TransportCapacity> getLstTransportCapacity() {
		if(lstTransportCapacity==null)
			init();
		return lstTransportCapacity;
	}
	
	/**
	 * Scans in the list's current order and returns the first record whose ID equals the argument,
	 * or null when none does; the list must be built first, because a for-each over a null list
	 * throws NullPointerException.
	 */
	public static RepairMaintanance getrepairObjectById(String repairMaintanceID) {
		for (RepairMaintanance aRepairMaintananceObj : lstRepairMaintanance) {
			if(aRepairMaintananceObj.getRepairMaintananceID().equals(repairMaintanceID))
			{
				return aRepairMaintananceObj;
			}
		}
		return null;
	}
	
	public static TransportRequest getTransportObjectById(String recordId) {
		// Returns the first record whose recordId matches, in the list's current order. That order
		// changes each time getLstTransportRequest sorts, so with a repeated recordId the record
		// returned depends on the last sort.
		for (TransportRequest aTransportObj : lstTransportRequest) {
			if(aTransportObj.recordId.equals(recordId))
			{
				return aTransportObj;
			}
		}
		return null;
	}
	
	
	/**
	 * Removes every record whose ID equals the ID of the given object, so a copy with the same ID
	 * is enough to delete the stored record. A call with no match leaves the list unchanged.
	 */
	public static void deleteRepairObject(RepairMaintanance aRepairMaintana) {
		try
		{
			ArrayList<Integer> lstIndex=new ArrayList<Integer>();
			int i=0;
			for(  i=0 ; i < lstRepairMaintanance.size() ; i++)
			{
				if(lstRepairMaintanance.get(i).getRepairMaintananceID().equals(aRepairMaintana.getRepairMaintananceID()))
				{
					lstIndex.add(i);
				}
			}
			// Indices are collected in ascending order, so this reverses them and removal then
			// runs from the highest down. With matches at 1 and 3, removing 3 and then 1 leaves
			// each earlier index valid; removing 1 first would shift the old 3 to 2, and remove(3)
			// would then delete the wrong record or run past the end.
			Collections.sort(lstIndex, Collections.reverseOrder());
			for(  i=0 ; i < lstIndex.size() ; i++)
			{
				// Unboxing into a primitive int makes remove pick the remove(int index) overload;
				// passing the Integer itself would call remove(Object) and look for an Integer in
				// the list, which removes nothing.
				int index=lstIndex.get(i);
				lstRepairMaintanance.remove(index);
			}
		}
		catch(Exception e)
		{
			
		}
	}	
	
	/**
	 * Matches on requestId, not recordId, so every leg of a request goes at once. With the seed,
	 * deleting the record with recordId "1_2" also removes "1_1" and "1_3", because all three
	 * share requestId "1".
	 */
	public static void deleteTransportObject(TransportRequest aTransportObj) {
		try
		{
			ArrayList<Integer> lstIndex=new ArrayList<Integer>();
			int i=0;
			for(  i=0 ; i < lstTransportRequest.size() ; i++)
			{
				if(lstTransportRequest.get(i).requestId.equals(aTransportObj.requestId))
				{
					lstIndex.add(i);
				}
			}
			Collections.sort(lstIndex, Collections.reverseOrder());
			for(  i=0 ; i < lstIndex.size() ; i++)
			{
				int index=lstIndex.get(i);
				lstTransportRequest.remove(index);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Same descending-index removal as deleteRepairObject, but keyed on the repairScheduleID
	 * field; in the seed that field equals the repair ID, but nothing here keeps the two equal for
	 * records added later.
	 */
	public static void deleteRepairObjectByRepairScheduleId(String repairId) {
		try
		{
			ArrayList<Integer> lstIndex=new ArrayList<Integer>();
			int i=0;
			for(  i=0 ; i < lstRepairMaintanance.size() ; i++)
			{
				if(lstRepairMaintanance.get(i).repairScheduleID.equals(repairId))
				{
					lstIndex.add(i);
				}
			}
			Collections.sort(lstIndex, Collections.reverseOrder());
			for(  i=0 ; i < lstIndex.size() ; i++)
			{
				int index=lstIndex.get(i);
				lstRepairMaintanance.remove(index);
			}
		}
		catch(Exception e)
		{
			
		}
	}	
	
	/**
	 * Removes only the legs whose recordId equals the argument, leaving any other records of the
	 * same request in place; it collects and removes indices from the highest down, as the other
	 * deletes do.
	 */
	public static void deleteTransportObjectByRecordId(String recordId) {
		try
		{
			ArrayList<Integer> lstIndex=new ArrayList<Integer>();
			int i=0;
			for(  i=0 ; i < lstTransportRequest.size() ; i++)
			{
				// Every record with a matching recordId is removed.
				if(lstTransportRequest.get(i).recordId.equals(recordId))
				{
					lstIndex.add(i);
				}
			}
			Collections.sort(lstIndex, Collections.reverseOrder());
			for(  i=0 ; i < lstIndex.size() ; i++)
			{
				int index=lstIndex.get(i);
				lstTransportRequest.remove(index);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * IDs that are not plain integers, and a null ID, count as 0 through parseId and so never
	 * raise the maximum; an empty list gives "1".
	 */
	public static String repairID()
	{
		// This is one more than the highest numeric repair ID in the list. With the four seeded
		// records the result is "5". It needs the list to be built first.
		int max = 0;
		for (RepairMaintanance aRepair : lstRepairMaintanance)
			max = Math.max(max, parseId(aRepair.getRepairMaintananceID()));
		return String.valueOf(max + 1); 
	}	
	
	/**
	 * Turns an ID into an int, giving 0 for anything parseInt rejects: "12" gives 12, while "1_1",
	 * " 3" with a space, a null and a value beyond the int range such as "9999999999" all give 0.
	 */
	private static int parseId(String id)
	{
		try { return Integer.parseInt(id); } catch (NumberFormatException e) { return 0; }
	}
	
	/**
	 * Only requestId is read, so the three seed records of request "1" count once; recordIds such
	 * as "1_1" play no part.
	 */
	public static String transportRequestID()
	{
		// This is one more than the highest numeric requestId. The seed holds five records over
		// requestIds "1" to "3", so the first call returns "4".
		int max = 0;
		for (TransportRequest aRequest : lstTransportRequest)
			max = Math.max(max, parseId(aRequest.requestId));
		return String.valueOf(max + 1); 
	}	
	
	/**
	 * Builds each list only while its field is null, so a repeated call adds no second copy of the
	 * seed and any list already built keeps its current contents.
	 */
	public static void init()
	{
		// The field is assigned before its create method runs, because each create method appends
		// straight to the static field and would throw NullPointerException on a null list.
		if(lstRepairMaintanance==null)
		{
			lstRepairMaintanance=new ArrayList<RepairMaintanance>();
			createRepairMaintanceDummyData();
		}
		if(lstTransportRequest==null)
		{
			lstTransportRequest=new ArrayList<TransportRequest>();
			createTransportRequestDummyData();
		}
		if(lstTransportCapacity==null)
		{
			lstTransportCapacity=new ArrayList<TransportCapacity>();
			createTransportCapacityDummyData();
		}
	}
	
	/**
	 * Returns a new list of three contractors on each call, so changes a caller makes to it are
	 * not seen by later calls. The reference numbers "001" to "003" are strings, and the seed
	 * repair records use "001" as an assignToId.
	 */
	public static List<SupplierContractor> getSupplierContractorList() {
		List<SupplierContractor> lstSupplierContractor = new ArrayList<SupplierContractor>();
		SupplierContractor aSupplierContr=new SupplierContractor();
		aSupplierContr.setName("James");
		aSupplierContr.setReferenceNo("001");
		lstSupplierContractor.add(aSupplierContr);
		
		// A new object is created before each set of setters; reusing the previous one would put
		// the same object into the list three times, each showing the last name and number.
		aSupplierContr=new SupplierContractor();
		aSupplierContr.setName("Billy");
		aSupplierContr.setReferenceNo("002");
		lstSupplierContractor.add(aSupplierContr);
		
		aSupplierContr=new SupplierContractor();
		aSupplierContr.setName("Charles");
		aSupplierContr.setReferenceNo("003");
		lstSupplierContractor.add(aSupplierContr);
		return lstSupplierContractor;
	}
	
	/**
	 * Appends without checking for an existing ID, so adding a record whose ID is already taken
	 * leaves two records that lookups and deletes treat as one ID. The list must be built first;
	 * the next call to the getter sorts the new record into place.
	 */
	public static void addRepairMaintanance(RepairMaintanance aRepairmanance)
	{
		lstRepairMaintanance.add(aRepairmanance);
	}
	
	/**
	 * Appends to the shared transport list with no duplicate check on requestId or recordId; as
	 * with repairs, the list must already exist.
	 */
	public static void addTransportRequest(TransportRequest aTransportrequest)
	{
		lstTransportRequest.add(aTransportrequest);
	}
	
	/**
	 * Seeds six vehicles, added in name order from 1 to 6 even though the local variable suffixes
	 * run in another order. Capacities are held as strings, and in every seed entry the available
	 * figure is at most the total, for example 4 of 10 for the first vehicle.
	 */
	private static void createTransportCapacityDummyData() {
		TransportCapacity aTransportCapacity4 = new TransportCapacity();
		aTransportCapacity4.vehicleName = "Ambulance_1";
		aTransportCapacity4.vehicleNumber = "xxx001";
		aTransportCapacity4.totalCapacity = "10";
		aTransportCapacity4.availableCapacity = "4";
		lstTransportCapacity.add(aTransportCapacity4);

		TransportCapacity aTransportCapacity = new TransportCapacity();
		aTransportCapacity.vehicleName = "Ambulance_2";
		aTransportCapacity.vehicleNumber = "xxx002";
		aTransportCapacity.totalCapacity = "30";
		aTransportCapacity.availableCapacity = "20";
		lstTransportCapacity.add(aTransportCapacity);
		
		TransportCapacity aTransportCapacity6 = new TransportCapacity();
		aTransportCapacity6.vehicleName = "Ambulance_3";
		aTransportCapacity6.vehicleNumber = "xxx003";
		aTransportCapacity6.totalCapacity = "15";
		aTransportCapacity6.availableCapacity = "10";
		lstTransportCapacity.add(aTransportCapacity6);
		
		TransportCapacity aTransportCapacity2 = new TransportCapacity();
		aTransportCapacity2.vehicleName = "Ambulance_4";
		aTransportCapacity2.vehicleNumber = "xxx004";
		aTransportCapacity2.totalCapacity = "10";
		aTransportCapacity2.availableCapacity = "5";
		lstTransportCapacity.add(aTransportCapacity2);

		TransportCapacity aTransportCapacity3 = new TransportCapacity();
		aTransportCapacity3.vehicleName = "Ambulance_5";
		aTransportCapacity3.vehicleNumber = "xxx005";
		aTransportCapacity3.totalCapacity = "20";
		aTransportCapacity3.availableCapacity = "20";
		lstTransportCapacity.add(aTransportCapacity3);

		
		TransportCapacity aTransportCapacity5 = new TransportCapacity();
		aTransportCapacity5.vehicleName = "Ambulance_6";
		aTransportCapacity5.vehicleNumber = "xxx006";
		aTransportCapacity5.totalCapacity = "12";
		aTransportCapacity5.availableCapacity = "10";
		lstTransportCapacity.add(aTransportCapacity5);

	}
	
	/**
	 * Seeds four repair records with IDs "1" to "4", reusing one variable with a new object for
	 * each record. In every record exactly one of the high, medium and low priority flags is true,
	 * and entries in history are appended in time order.
	 */
	private static void createRepairMaintanceDummyData() {
		RepairMaintanance aRepairMaintanance=new RepairMaintanance();
		aRepairMaintanance.setRepairMaintananceID("1");
		// repairScheduleID is a public field set apart from the ID setter;
		// deleteRepairObjectByRepairScheduleId matches on it.
		aRepairMaintanance.repairScheduleID = "1" ;
		aRepairMaintanance.setSubject("Wheel chair broken");
		aRepairMaintanance.setRepairType("Repair/Corrective");
		aRepairMaintanance.setLocation("");
		aRepairMaintanance.setNotes("Front wheel broken");
		aRepairMaintanance.setRequestedCompleteTime("10 Aug 2014 03:43 PM");
		aRepairMaintanance.setConfirmed(false);
		aRepairMaintanance.setIsBelongsToResident(true);
		aRepairMaintanance.residentName = "Alice Sample";
		aRepairMaintanance.residentId = "TP00062011";
		aRepairMaintanance.setAssignTo("demoadmin");
		aRepairMaintanance.assignToId="78";
		aRepairMaintanance.setAssignedToContractors(true);
		aRepairMaintanance.setPriorityHigh(true);
		aRepairMaintanance.setPriorityLow(false);
		aRepairMaintanance.setPriorityMedium(false);
		aRepairMaintanance.setHasPhoto1(true);
		aRepairMaintanance.setHasPhoto2(true);
		aRepairMaintanance.setHasPhoto3(true);
		aRepairMaintanance.setPhoto1URL("http://wheelchairs.aimsites.org/files/2009/11/Wheel-chair-July-2009-0432-500x375.jpg");
		aRepairMaintanance.setPhoto2URL("http://www.governmentauctions.org/uploaded_images/wc-770779.JPG");
		aRepairMaintanance.setPhoto3URL("http://us.123rf.com/450wm/sframe/sframe1210/sframe121000002/15737390-injured-man-with-a-broken-foot-pushes-himself-along-in-his-wheelchair.jpg");
		aRepairMaintanance.addHistory("10 Jul 2014 03:43 PM - Repair & Maintanance task is created");
		lstRepairMaintanance.add(aRepairMaintanance);
		
		aRepairMaintanance=new RepairMaintanance();
		aRepairMaintanance.setRepairMaintananceID("2");
		aRepairMaintanance.repairScheduleID = "2" ;
		aRepairMaintanance.setSubject("Windows stuck");
		aRepairMaintanance.setRepairType("Repair/Corrective");
		aRepairMaintanance.setLocation("Front office");
		aRepairMaintanance.setNotes("Windows cannot be closed");
		aRepairMaintanance.setRequestedCompleteTime("10 Aug 2013 03:43 PM");
		aRepairMaintanance.setConfirmed(false);
		aRepairMaintanance.setIsBelongsToResident(false);
		aRepairMaintanance.residentName = "";
		aRepairMaintanance.setAssignTo("James");
		aRepairMaintanance.assignToId="001";
		aRepairMaintanance.setAssignedToContractors(true);
		aRepairMaintanance.setAssignedToInternals(false);
		aRepairMaintanance.setPriorityHigh(true);
		aRepairMaintanance.setPriorityLow(false);
		aRepairMaintanance.setPriorityMedium(false);
		aRepairMaintanance.addHistory("10 Jul 2013 02:43 PM - Repair & Maintanance task is created");
		lstRepairMaintanance.add(aRepairMaintanance);
		
		aRepairMaintanance=new RepairMaintanance();
		aRepairMaintanance.setRepairMaintananceID("3");
		aRepairMaintanance.repairScheduleID = "3" ;
		aRepairMaintanance.setSubject("Checking refrigrator cooling condition");
		aRepairMaintanance.setRepairType("Operational");
		aRepairMaintanance.setLocation("Reception hall");
		aRepairMaintanance.setNotes("Ensuring proper cooling condition of refridgerator");
		aRepairMaintanance.setRepairType("Operational");
		aRepairMaintanance.setRequestedCompleteTime("15 Jul 2014 02:43 PM");
		aRepairMaintanance.setConfirmed(true);
		aRepairMaintanance.setConfirmedTime("15 Jul 2014 03:43 PM");
		aRepairMaintanance.setIsBelongsToResident(false);
		aRepairMaintanance.residentName = "";
		aRepairMaintanance.setAssignTo("demoadmin");
		aRepairMaintanance.assignToId="78";
		// Only the third seed record is marked recurring, and it is also the only one assigned to
		// internal staff rather than contractors.
		aRepairMaintanance.setRecurring(true);
		aRepairMaintanance.setAssignedToContractors(false);
		aRepairMaintanance.setAssignedToInternals(true);
		aRepairMaintanance.setPriorityHigh(false);
		aRepairMaintanance.setPriorityLow(false);
		aRepairMaintanance.setPriorityMedium(true);
		// This record has its estimate approved; the fourth record also carries an estimate but
		// never sets the approval flag, so it keeps the field's default.
		aRepairMaintanance.estimationCost = "$1000";
		aRepairMaintanance.isEstimationCostApproved = true;
		aRepairMaintanance.addHistory("10 Jul 2014 02:43PM - Repair & Maintanance task is created");
		aRepairMaintanance.addHistory("10 Jul 2014 03:45PM - Message to Contractor: Please confirm the date and provide the time estimation");
		aRepairMaintanance.addHistory("10 Jul 2014 03:47PM - Message from Contractor: I will confirm by tomorrow");
		aRepairMaintanance.addHistory("12 Jul 2014 03:50PM - Contractor confirmed the date");
		aRepairMaintanance.addHistory("12 Jul 2014 03:52PM - Contractor provide the estimation of $1000");
		aRepairMaintanance.addHistory("12 Jul 2014 03:55PM - Admin approved the cost estimation");
		lstRepairMaintanance.add(aRepairMaintanance);

		aRepairMaintanance=new RepairMaintanance();
		aRepairMaintanance.setRepairMaintananceID("4");
		aRepairMaintanance.repairScheduleID = "4" ;
		aRepairMaintanance.setSubject("Cart damaged");
		aRepairMaintanance.setRepairType("Repair/Corrective");
		aRepairMaintanance.setLocation("Hall");
		aRepairMaintanance.setNotes("Cart get damaged, need to be repaired");
		aRepairMaintanance.setRequestedCompleteTime("08 Aug 2014 03:43 PM");
		aRepairMaintanance.setConfirmed(true);
		aRepairMaintanance.setConfirmedTime("10 Jul 2014 03:43 PM");
		aRepairMaintanance.setIsBelongsToResident(false);
		aRepairMaintanance.residentName = "";
		aRepairMaintanance.setAssignTo("James");
		aRepairMaintanance.assignToId="001";
		aRepairMaintanance.setAssignedToContractors(true);
		aRepairMaintanance.setPriorityHigh(false);
		aRepairMaintanance.setPriorityLow(true);
		aRepairMaintanance.setPriorityMedium(false);
		aRepairMaintanance.estimationCost = "$1200";
		aRepairMaintanance.addHistory("08 Jul 2014 03:43 PM - Repair & Maintanance task is created");
		aRepairMaintanance.addHistory("09 Jul 2014 12:43 PM - Contractor confirmed the schedule");
		aRepairMaintanance.addHistory("10 Jul 2014 03:52 PM - Contractor provide the estimation of $1200");
		lstRepairMaintanance.add(aRepairMaintanance);
		
	}
	
	
	/**
	 * Seeds five transport records across three requestIds: request "1" has three legs "1_1" to
	 * "1_3", while requests "2" and "3" have one leg each. Each leg is added to the shared list as
	 * soon as it is filled in.
	 */
	private static void createTransportRequestDummyData() {
		TransportRequest transportRequest=new TransportRequest();
		transportRequest.requestId="1";
		transportRequest.recordId="1_1";
		transportRequest.isPriorityHigh=true;
		transportRequest.isBookingTypeResident=true;
		transportRequest.residentId="TP00062011";
		transportRequest.residentName="Alice Sample";
		transportRequest.pickupRequestTime="22 Jul 2014 11:00 AM";
		transportRequest.appointmentTime="22 Jul 2014 01:00 PM";
		transportRequest.isConfirmed=false;
		transportRequest.pickupLocation="Acme Care Home,Sample Road";
		transportRequest.destinationLocation="General Hospital,Outram Rd";
		transportRequest.isEscortRequired=false;
		transportRequest.isEquipmentRequied=true;
		transportRequest.escortCareGiverId = "78";
		transportRequest.escortCareGiverName="demoadmin";
		transportRequest.pickupPhoneNumber="5550xxxx";
		transportRequest.binding_isTwoWay=true;
		transportRequest.binding_PickupLocationSpinnerSelected=true;
		transportRequest.binding_DestinationLocationSpinnerSelected=true;
		transportRequest.binding_ReturnPickupLocationSpinnerSelected=true;
		transportRequest.binding_ReturnDestinationLocationSpinnerSelected=true;
		transportRequest.binding_PickupLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_DestinationLocationCode="General Hospital,Outram Rd";
		transportRequest.binding_ReturnPickupLocationCode="General Hospital,Outram Rd";
		transportRequest.binding_ReturnDestinationLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_PickupTime="22 Jul 2014 11:00 AM";
		transportRequest.binding_AppointmentTime="22 Jul 2014 01:00 PM";
		transportRequest.binding_ReturnTime="22 Jul 2014 03:00 PM";
		transportRequest.addEquipment("Wheel Chair");
		transportRequest.addEquipment("Critical Care Beds");
		transportRequest.addHistory("23 Jul 2014 02:00 PM - Transport request created");
		lstTransportRequest.add(transportRequest);
		
		
		// The second leg of request "1" swaps the pickup and destination locations of the first
		// leg and is marked as a return by isReturn.
		transportRequest=new TransportRequest();
		transportRequest.requestId="1";
		transportRequest.recordId="1_2";
		transportRequest.isPriorityHigh=true;
		transportRequest.isBookingTypeResident=true;
		transportRequest.residentId="TP00062011";
		transportRequest.residentName="Alice Sample";
		transportRequest.pickupRequestTime="22 Jul 2014 03:00 PM";
		transportRequest.appointmentTime="22 Jul 2014 01:00 PM";
		transportRequest.isConfirmed=false;
		transportRequest.pickupLocation="General Hospital,Outram Rd";
		transportRequest.destinationLocation="Acme Care Home,Sample Road";
		transportRequest.isEscortRequired=false;
		transportRequest.isEquipmentRequied=true;
		transportRequest.escortCareGiverId = "78";
		transportRequest.escortCareGiverName="demoadmin";
		transportRequest.pickupPhoneNumber="5550xxxx";
		transportRequest.isReturn=true;
		transportRequest.binding_isTwoWay=true;
		transportRequest.binding_PickupLocationSpinnerSelected=true;
		transportRequest.binding_DestinationLocationSpinnerSelected=true;
		transportRequest.binding_ReturnPickupLocationSpinnerSelected=true;
		transportRequest.binding_ReturnDestinationLocationSpinnerSelected=true;
		transportRequest.binding_PickupLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_DestinationLocationCode="General Hospital,Outram Rd";
		transportRequest.binding_ReturnPickupLocationCode="General Hospital,Outram Rd";
		transportRequest.binding_ReturnDestinationLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_PickupTime="22 Jul 2014 11:00 AM";
		transportRequest.binding_AppointmentTime="22 Jul 2014 01:00 PM";
		transportRequest.binding_ReturnTime="22 Jul 2014 03:00 PM";
		transportRequest.addEquipment("Wheel Chair");
		transportRequest.addEquipment("Critical Care Beds");
		transportRequest.addHistory("23 Jul 2014 02:00 PM - Transport request created");
		lstTransportRequest.add(transportRequest);
		
		
		transportRequest=new TransportRequest();
		transportRequest.requestId="1";
		// This trip has its own recordId, so lookups and deletes by recordId reach only this record.
		transportRequest.recordId="1_3";
		transportRequest.isPriorityHigh=true;
		transportRequest.isBookingTypeResident=true;
		transportRequest.residentId="TP00062011";
		transportRequest.residentName="Alice Sample";
		transportRequest.pickupRequestTime="25 Jul 2014 11:00 AM";
		transportRequest.appointmentTime="25 Jul 2014 01:00 PM";
		transportRequest.isConfirmed=false;
		transportRequest.pickupLocation="Acme Care Home,Sample Road";
		transportRequest.destinationLocation="General Hospital,Outram Rd";
		transportRequest.isEscortRequired=true;
		transportRequest.isEquipmentRequied=true;
		transportRequest.escortCareGiverId = "78";
		transportRequest.escortCareGiverName="demoadmin";
		transportRequest.remarks="Urgent, Should not be any delay";
		transportRequest.pickupPhoneNumber="5550xxxx";
		transportRequest.binding_isTwoWay=true;
		transportRequest.binding_PickupLocationSpinnerSelected=true;
		transportRequest.binding_DestinationLocationSpinnerSelected=true;
		// On this leg the return-location spinners are marked unselected, even though the return
		// location codes and postal codes are still filled in.
		transportRequest.binding_ReturnPickupLocationSpinnerSelected=false;
		transportRequest.binding_ReturnDestinationLocationSpinnerSelected=false;
		transportRequest.binding_PickupLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_DestinationLocationCode="General Hospital,Outram Rd";
		transportRequest.binding_ReturnPickupLocationCode="General Hospital,Outram Rd";
		transportRequest.binding_ReturnDestinationLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_ReturnPickupLocationPostalCode="169608";
		transportRequest.binding_ReturnDestinationLocationPostalCode="100001";
		transportRequest.binding_PickupTime="25 Jul 2014 11:00 AM";
		transportRequest.binding_AppointmentTime="25 Jul 2014 01:00 PM";
		transportRequest.binding_ReturnTime="";
		transportRequest.addEquipment("Wheel Chair");
		transportRequest.addEquipment("Critical Care Beds");
		transportRequest.addHistory("23 Jul 2014 02:00 PM - Transport request created");
		lstTransportRequest.add(transportRequest);
		
		
		// Request "2" is a booking for someone other than a resident, so it sets nonResidentDetail
		// and the others booking type instead of a resident ID and name. It is the only seed
		// record marked confirmed with a driver set.
		transportRequest=new TransportRequest();
		transportRequest.requestId="2";
		transportRequest.recordId="2_1";
		transportRequest.isPriorityMedium=true;
		transportRequest.nonResidentDetail="Booking for non resident";
		transportRequest.isBookingTypeOthers=true;
		transportRequest.pickupRequestTime="25 Jul 2014 12:30 PM";
		transportRequest.appointmentTime="25 Jul 2014 01:00 PM";
		transportRequest.pickupConfirmedTime="25 Jul 2014 12:30 PM";
		transportRequest.isConfirmed=true;
		transportRequest.driverName = "George";
		transportRequest.driverMobileNo = "555012xx";
		transportRequest.pickupLocation="Acme Care Home,Sample Road";
		transportRequest.destinationLocation="General Hospital,Simei Street";
		transportRequest.isEscortRequired=false;
		transportRequest.isEquipmentRequied=false;
		transportRequest.remarks="";
		transportRequest.pickupPhoneNumber="5550xxxx";
		transportRequest.binding_isTwoWay=false;
		transportRequest.binding_PickupLocationSpinnerSelected=false;
		transportRequest.binding_DestinationLocationSpinnerSelected=false;
		transportRequest.binding_ReturnPickupLocationSpinnerSelected=false;
		transportRequest.binding_ReturnDestinationLocationSpinnerSelected=false;
		transportRequest.binding_PickupLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_DestinationLocationCode="General Hospital,Simei Street";
		transportRequest.binding_ReturnPickupLocationCode="";
		transportRequest.binding_ReturnDestinationLocationCode="";
		transportRequest.binding_PickupLocationPostalCode="";
		transportRequest.binding_DestinationLocationPostalCode="";
		transportRequest.binding_PickupTime="25 Jul 2014 12:30 PM";
		transportRequest.binding_AppointmentTime="25 Jul 2014 01:00 PM";
		transportRequest.binding_ReturnTime="";
		transportRequest.addHistory("23 Jul 2014 03:00 PM - Transport request created");
		transportRequest.addHistory("23 Jul 2014 04:00 PM - Driver confired the date");
		lstTransportRequest.add(transportRequest);
		
		// Request "3" is the only seed request at low priority, and the only one that carries a
		// cost estimate, flagged by hasEstimationCost.
		transportRequest=new TransportRequest();
		transportRequest.requestId="3";
		transportRequest.recordId="3_1";
		transportRequest.isPriorityLow=true;
		transportRequest.residentId="TP00062011";
		transportRequest.residentName="Alice Sample";
		transportRequest.isBookingTypeResident=true;
		transportRequest.pickupRequestTime="25 Jul 2014 12:30 PM";
		transportRequest.appointmentTime="25 Jul 2014 01:00 PM";
		transportRequest.pickupConfirmedTime="25 Jul 2014 12:30 PM";
		transportRequest.isConfirmed=false;
		transportRequest.pickupLocation="Acme Care Home,Sample Road";
		transportRequest.destinationLocation="General Hospital,Simei Street";
		transportRequest.isEscortRequired=false;
		transportRequest.isEquipmentRequied=false;
		transportRequest.estimationCost = "$150";
		transportRequest.hasEstimationCost = true;
		transportRequest.pickupPhoneNumber="5550xxxx";
		transportRequest.binding_isTwoWay=false;
		transportRequest.binding_PickupLocationSpinnerSelected=false;
		transportRequest.binding_DestinationLocationSpinnerSelected=false;
		transportRequest.binding_ReturnPickupLocationSpinnerSelected=false;
		transportRequest.binding_ReturnDestinationLocationSpinnerSelected=false;
		transportRequest.binding_PickupLocationCode="Acme Care Home,Sample Road";
		transportRequest.binding_DestinationLocationCode="General Hospital,Simei Street";
		transportRequest.binding_ReturnPickupLocationCode="";
		transportRequest.binding_ReturnDestinationLocationCode="";
		transportRequest.binding_PickupTime="25 Jul 2014 12:30 PM";
		transportRequest.binding_AppointmentTime="25 Jul 2014 01:00 PM";
		transportRequest.binding_ReturnTime="";
		transportRequest.addHistory("23 Jul 2014 03:00 PM - Transport request created");
		transportRequest.addHistory("23 Jul 2014 04:00 PM - Driver provided the cost estimation of $150");
		lstTransportRequest.add(transportRequest);
		
	}
	/**
	 * Builds a new list of two holiday date strings on each call, both for a fixed year, so the
	 * list does not change as the current year does.
	 */
	public static ArrayList<String> getPublicHoliday (){
		ArrayList<String> lstPDate=new ArrayList<String>();
		
		// Each date starts from a fresh Calendar set to the current moment, then has its month,
		// day and year overwritten; the month values are zero-based, as Calendar numbers months.
		Calendar publicHolidayDate= Calendar.getInstance();
		publicHolidayDate.set(Calendar.MONTH, 11);
		publicHolidayDate.set(Calendar.DATE, 25);
		publicHolidayDate.set(Calendar.YEAR, 2014);
		// The calendar is passed through CommonFunctions.clearTimePart before formatting, so the
		// string reflects the calendar after that call and not the moment it was created.
		CommonFunctions.clearTimePart(publicHolidayDate);
		// Dates are returned as strings in the server date format, so callers must compare them
		// with dates formatted the same way.
		lstPDate.add(CommonUtils.getFormattedDate(publicHolidayDate, CommonFunctions.getServerDateFormat()));
		
		publicHolidayDate= Calendar.getInstance();
		publicHolidayDate.set(Calendar.MONTH, 6);
		publicHolidayDate.set(Calendar.DATE, 27);
		publicHolidayDate.set(Calendar.YEAR, 2014);
		CommonFunctions.clearTimePart(publicHolidayDate);
		lstPDate.add(CommonUtils.getFormattedDate(publicHolidayDate, CommonFunctions.getServerDateFormat()));
		
		return lstPDate;
	}
	
	
}
