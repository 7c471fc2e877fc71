/*
 * Public fields carrying a saved score, its response text and a monitoring frequency.
 */
package com.garvotia.hopes.cura.model.response;

public class ResponseSaveVitalSignsNews extends Response {

	private static final long serialVersionUID = 2142799516399231969L;
	
	public String NEWScoreResponse;
	public int NEWScore;
	public String monitoringFrequency;
}
