/*
 * Callbacks a fragment implements to follow a service call: loading started, failure, and success
 * with the raw response.
 */
package com.garvotia.cura.common;

public interface FragmentServiceDataLoadInterface {
	public void dataLoading();
	public void dataLoadingFailed();
	public void dataLoadedSuccessful(int NoCallingParameter, boolean isDataValid, String serviceResponse);
}
