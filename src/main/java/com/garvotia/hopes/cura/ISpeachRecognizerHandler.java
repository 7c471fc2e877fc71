package com.garvotia.hopes.cura;

/*Implemented by pages expecting speach search from the user*/
public interface ISpeachRecognizerHandler {
	/**
	 * Called with the recognized speech text for the page to act on.
	 */
	public void HandleRecognizedSpeach(String speachString);
}
