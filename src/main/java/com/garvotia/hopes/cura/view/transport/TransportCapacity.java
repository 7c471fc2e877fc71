/*
 * Holds one vehicle's name, number, total capacity and available capacity, all as strings.
 */
package com.garvotia.hopes.cura.view.transport;

public class TransportCapacity {

    public String vehicleNumber;
    public String vehicleName;
    public String totalCapacity;
    public String availableCapacity;

    public TransportCapacity() {
    }

}
