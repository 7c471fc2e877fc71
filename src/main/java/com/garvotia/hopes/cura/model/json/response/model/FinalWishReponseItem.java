/*
 * Pairs a response status with one FinalWishData result through public fields, with no accessors.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class FinalWishReponseItem {
	
	public ResponseStatus Status;
	public FinalWishData Result;
}
