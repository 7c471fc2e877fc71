/*
 * Turns fluid-balance lookup and container records into the small view models the fluid balance
 * screens use, and offers lookups and selection helpers over those lists. The two type builders
 * sort the incoming MasterLookup list with SortHelper.MasterLookupSequenceNo, wrap each entry, and
 * flag the entry whose code marks the Others choice. The ID finders and setUpSelectedItem methods
 * then work on the lists those builders return. The intake and output type classes are inner, not
 * static, so only code holding a DataHelperFluidBalance instance, such as these instance methods,
 * can create them. Two deprecated builders write container details as an XML string.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class DataHelperFluidBalance {
    public static final String FLUID_INTAKEOUTPUT_FLAG_OUTPUT = "OUT";
    public static final String FLUID_INTAKEOUTPUT_FLAG_INTAKE = "IN";
    public static final String FLUIDCONTAINER_PAGER_SUMMARY = "Fluid Balance";
    public static final String FLUIDCONTAINER_PAGER_DAILY_INTAKE_TARGET = "Daily Intake Target";
    public static final String FLUIDCONTAINER_PAGER_INTAKE = "Fluid Intake";
    public static final String FLUIDCONTAINER_PAGER_OUPUT = "Fluid Output";
    public static final String FLUID_OUTPUTCOLOR_CODE_NA = "FLUIDNNONE";

    /**
     * Container choice shown to the user. ClientIsSelected starts false and no method here changes
     * it. ContainerSizeInML is filled from the contract's ContainerCapacity in
     * getAvailableFluidIntakeContainer.
     */
    public static class FluidIntakeContainer{
        public boolean ClientIsSelected = false;
        public int ContainerID;
        public String ContainerName;
        public String ContainerImageURL;
        public int ContainerSizeInML;

        public FluidIntakeContainer(int ContainerID, String ContainerImageURL, String ContainerName, int ContainerSizeInML){
            this.ContainerID = ContainerID;
            this.ContainerImageURL = ContainerImageURL;
            this.ContainerName = ContainerName;
            this.ContainerSizeInML = ContainerSizeInML;
        }


    }

    /**
     * Intake type entry. IsOthers marks the lookup coded FLUIDINOTHERS, and IsSelected is set by
     * setUpSelectedItem_FluidIntake. As a non-static inner class it can only be constructed
     * through an enclosing DataHelperFluidBalance.
     */
    public class FluidIntakeTypeMaster{
        public String FluidTypeName;
        public int FluidTypeID;
        public boolean IsSelected = false;
        public String MasterLookupCode;
        public boolean IsOthers=false;

        public FluidIntakeTypeMaster(String FluidTypeName, int FluidTypeID){
            this.FluidTypeName = FluidTypeName;
            this.FluidTypeID = FluidTypeID;
        }

    }

    /**
     * Output counterpart of FluidIntakeTypeMaster, with no MasterLookupCode field. IsOthers marks
     * FLUIDOUTOTHERS, and IsSelected is set by setUpSelectedItem_FluidOutput.
     */
    public class FluidOutputTypeMaster{
        public String FluidTypeName;
        public int FluidTypeID;

        public FluidOutputTypeMaster(String FluidTypeName, int FluidTypeID){
            this.FluidTypeName = FluidTypeName;
            this.FluidTypeID = FluidTypeID;
        }
        public boolean IsSelected = false;
        public boolean IsOthers=false;
    }

    public static class FluidOutputBristolMaster{
        public String LookupName;
        public String LookUpImageUrl;
        public String ActiveStatus;
        public int LookupID;
        public String LookupCode;
        public String LookupDescription;
        public int SequenceNo;

        /**
         * The parameter order (image URL, code, description, ID, name, sequence) differs from the
         * field order, so callers must follow this signature. ActiveStatus is not set here and
         * stays null. LookupID is the value getBristolMaster matches on.
         */
        public FluidOutputBristolMaster(String LookUpImageUrl, String LookupCode, String LookupDescription, int LookupID, String LookupName, int SequenceNo) {
            this.LookUpImageUrl = LookUpImageUrl;
            this.LookupCode = LookupCode;
            this.LookupDescription = LookupDescription;
            this.LookupID = LookupID;
            this.LookupName = LookupName;
            this.SequenceNo = SequenceNo;
        }

    }
    public static class FluidIntakeReading {
        public int ClientRecordID;
        public int TakenQuantityInML;
        public FluidIntakeReading(){

        }
    }

    public static class FluidBalanceSummaryData {
        public int TotalTakenInML;
        public int TotalOutPutInML;
        public FluidBalanceSummaryData(){}
    }

    public DataHelperFluidBalance(){

    }
    /**
     * Returns a new list, which is empty for null input. The sort reorders the caller's
     * MasterLookup list in place, so the caller sees it sorted afterwards, and the output keeps
     * that sorted order.
     */
    public ArrayList<FluidIntakeTypeMaster> getFluidIntakeTypeMaster(ArrayList<MasterLookup> alResult){
        ArrayList<FluidIntakeTypeMaster> alMasterTypes = new ArrayList<>();
        if (alResult == null)
            return alMasterTypes;
        Collections.sort(alResult, new SortHelper.MasterLookupSequenceNo());
        for(MasterLookup l : alResult){
            FluidIntakeTypeMaster masterItem = new FluidIntakeTypeMaster(l.getMasterLookupName(), l.getMasterLookupID());
            // Example: a lookup with code FLUIDINOTHERS and ID 7 gives an item with FluidTypeID 7
            // and IsOthers true; every other item keeps IsOthers false.
            if (CommonFunctions.ifStringsSame(l.getMasterLookupCode(), "FLUIDINOTHERS"))
                masterItem.IsOthers = true;
            // Only the intake type keeps the lookup code; the output builder below drops it.
            masterItem.MasterLookupCode = l.MasterLookupCode;
            alMasterTypes.add(masterItem);
        }
        return alMasterTypes;
    }

    /**
     * Same steps as the intake builder, including the in-place sort of the caller's list, but
     * tests for FLUIDOUTOTHERS.
     */
    public ArrayList<FluidOutputTypeMaster> getFluidOutputTypeMaster(ArrayList<MasterLookup> alResult){
        ArrayList<FluidOutputTypeMaster> alMasterTypes = new ArrayList<>();
        if (alResult == null)
            return alMasterTypes;
        Collections.sort(alResult, new SortHelper.MasterLookupSequenceNo());
        for(MasterLookup l : alResult){
            FluidOutputTypeMaster masterItem = new FluidOutputTypeMaster(l.getMasterLookupName(), l.getMasterLookupID());
            if (CommonFunctions.ifStringsSame(l.getMasterLookupCode(), "FLUIDOUTOTHERS"))
                masterItem.IsOthers = true;
            alMasterTypes.add(masterItem);
        }
        return alMasterTypes;
    }

    /**
     * Linear search that returns the first entry with the given ID. It returns null when the list
     * is null, the ID is 0, or nothing matches, so an entry whose ID is 0 can never be found.
     */
    public FluidIntakeTypeMaster getFluidInputTypeMaster(ArrayList<FluidIntakeTypeMaster> thetypes, int fluidTypeID){
        if (thetypes == null || fluidTypeID == 0)
            return null;
        for(FluidIntakeTypeMaster m : thetypes){
            if (m.FluidTypeID == fluidTypeID)
                return m;
        }
        return null;
    }

    /**
     * Overloads the list builder above by parameter type: this one searches an existing output
     * list, with the same null and 0 rules as getFluidInputTypeMaster.
     */
    public FluidOutputTypeMaster getFluidOutputTypeMaster(ArrayList<FluidOutputTypeMaster> thetypes, int fluidTypeID){
        if (thetypes == null || fluidTypeID == 0)
            return null;
        for(FluidOutputTypeMaster m : thetypes){
            if (m.FluidTypeID == fluidTypeID)
                return m;
        }
        return null;
    }

    /**
     * Matches on LookupID with the same rules: a null list or ID 0 gives null, otherwise the first
     * match or null.
     */
    public FluidOutputBristolMaster getBristolMaster(ArrayList<FluidOutputBristolMaster> thetypes, int bristolID){
        if (thetypes == null || bristolID == 0)
            return null;
        for(FluidOutputBristolMaster m : thetypes){
            if (m.LookupID == bristolID)
                return m;
        }
        return null;
    }

    /**
     * Selection is exclusive by ID because every entry is rewritten. The previously selected entry
     * is cleared, an ID that matches nothing clears all of them, and any duplicates of the ID are
     * all selected.
     */
    public void setUpSelectedItem_FluidIntake(ArrayList<FluidIntakeTypeMaster> intakeTypes, int FluidIntakeTypeID){
        if (intakeTypes == null)
            return;
        for(FluidIntakeTypeMaster type : intakeTypes){
            type.IsSelected = (type.FluidTypeID == FluidIntakeTypeID);
        }
    }

    /**
     * Output-side twin of setUpSelectedItem_FluidIntake with the same exclusive rewrite of
     * IsSelected.
     */
    public void setUpSelectedItem_FluidOutput(ArrayList<FluidOutputTypeMaster> outputTypes, int FluidOutputTypeID){
        if (outputTypes == null)
            return;
        for(FluidOutputTypeMaster type : outputTypes){
            type.IsSelected = (type.FluidTypeID == FluidOutputTypeID);
        }
    }
    /**
     * Copies each contract row into a FluidIntakeContainer in input order, mapping
     * ContainerCapacity to ContainerSizeInML. Null input gives an empty list.
     */
    public ArrayList<FluidIntakeContainer> getAvailableFluidIntakeContainer(ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> result){
        ArrayList<FluidIntakeContainer> alContainers = new ArrayList<>();
        if (result==null)
            return alContainers;
        for(SDMFluidBalance.DataContractFluidIntakeContainer item : result){
            FluidIntakeContainer container = new FluidIntakeContainer(item.ContainerID, item.ContainerImageURL, item.ContainerName, item.ContainerCapacity);
            alContainers.add(container);
        }
        return  alContainers;
    }

    /**
     * Emits one node per map key, each built only from objConfig, so the map decides how many
     * nodes appear but not what they contain. A null map gives an empty string, while an empty map
     * gives an empty fluidbalance element. objConfig is read for every entry, so it must be
     * non-null whenever the map has entries.
     */
    @Deprecated
    public String getBreakDownUnitsInXML(Map<Long, FluidIntakeReading> map, SDMFluidBalance.DataContractFluidIntakeContainer objConfig){
        StringBuilder sbBuilder = new StringBuilder();
        if (map == null)
            return "";

        sbBuilder.append("<fluidbalance>");
        for(Long i : map.keySet()){
            sbBuilder.append("<node><containerid>");
            sbBuilder.append(objConfig.ContainerID);
            sbBuilder.append("</containerid><containerimagepath>");
            sbBuilder.append(objConfig.ContainerImageURL);
            sbBuilder.append("</containerimagepath><containerquantity>");
            sbBuilder.append(objConfig.ContainerCapacity);
            sbBuilder.append("</containerquantity></node>");
        }
        sbBuilder.append("</fluidbalance>");
        return sbBuilder.toString();
    }

    /**
     * List form of the same builder: one node per reading, each holding objConfig's ID, image URL
     * and ContainerSizeInML. For example, three readings with a 200 ml container give three
     * identical nodes with quantity 200.
     */
    @Deprecated
    public String getBreakDownUnitsInXML(ArrayList<FluidIntakeReading> containeInfo, FluidIntakeContainer objConfig){
        StringBuilder sbBuilder = new StringBuilder();
        if (containeInfo == null)
            return "";

        sbBuilder.append("<fluidbalance>");
        for(FluidIntakeReading f : containeInfo){
            sbBuilder.append("<node><containerid>");
            sbBuilder.append(objConfig.ContainerID);
            sbBuilder.append("</containerid><containerimagepath>");
            sbBuilder.append(objConfig.ContainerImageURL);
            sbBuilder.append("</containerimagepath><containerquantity>");
            sbBuilder.append(objConfig.ContainerSizeInML);
            sbBuilder.append("</containerquantity></node>");
        }
        sbBuilder.append("</fluidbalance>");
        return sbBuilder.toString();
    }



}
