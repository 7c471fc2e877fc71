/*
 * Caches one web service response with its save time and its allowed age in minutes.
 */
package com.garvotia.cura.hopes.db.entity;

public class WebServiceDataCacheEntity {
	public String WebServiceType;
	public int AllowedCacheTimeInMinutes;
	public String CachedLocalDateTime;
	public String ResponseData;
}
