/*
 * Serializable holder for vital-sign readings, each with its own timestamp string; Temperature is
 * a double, the other readings ints.
 */
package com.garvotia.hopes.cura.model.request;

import java.io.Serializable;

public class SDMVitalSign {
    public static class VitalSignData implements Serializable {
        public String  TemperatureDateTime, PulseDateTime, RespiratoryDateTime, BPSystolicDateTime, BPDiastolicDateTime, OxygenStaturationDateTime;
        public double Temperature;
        public int Pulse, Respiratory, BPSystolic, BPDiastolic, OxygenStaturation;
    }




}
