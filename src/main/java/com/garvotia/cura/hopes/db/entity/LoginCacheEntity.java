/*
 * Public string fields caching a login, its user object and validity times.
 */
package com.garvotia.cura.hopes.db.entity;

public class LoginCacheEntity {
	public String UserName;
	public String Password;

	public String UserObjectString;

	public String OfflineLoginValidUntil;
	public String OnLineLoginLocalDateTime;

}
