package com.garvotia.hopes.cura.model.request;

import java.util.LinkedHashMap;

/**
 * A JSON request built by WebServiceController: the operation path (e.g.
 * "/ResidentService.svc/GetPatientMedicationsByDayForTab") and the body fields, in order.
 */
public class RequestParameter {

    private String methodName;
    private LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

    public RequestParameter(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    public LinkedHashMap<String, String> getParameters() {
        return parameters;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }
}
