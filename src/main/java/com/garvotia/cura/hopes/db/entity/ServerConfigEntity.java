/*
 * Plain data holder for one configured server: its ID, display name, URL and a default-server
 * flag.
 */
package com.garvotia.cura.hopes.db.entity;

/**
 * One row of the ServerConnectionManager table: a server the app can log in to.
 */
public class ServerConfigEntity {

	private int serverID;
	private String serverName;
	private String serverURL;
	/**
	 * The default flag is stored as an int, not a boolean; this class only stores it.
	 */
	private int isDefaultServer;

	public int getServerID() {
		return serverID;
	}
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getServerURL() {
		return serverURL;
	}
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}
	public int getIsDefaultServer() {
		return isDefaultServer;
	}
	public void setIsDefaultServer(int isDefaultServer) {
		this.isDefaultServer = isDefaultServer;
	}

	/**
	 * Returns just the server name, so anything that shows the object through toString displays
	 * the name alone.
	 */
	@Override
	public String toString() {
		return serverName;
	}
}
