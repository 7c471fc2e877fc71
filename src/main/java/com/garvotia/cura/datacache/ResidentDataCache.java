/*
 * Adds an empty nested record type to the five-minute staleness check it inherits.
 */
package com.garvotia.cura.datacache;

public class ResidentDataCache extends DataCacheBase {

    public static class DataCacheGetResidentRecord{
    }
}
