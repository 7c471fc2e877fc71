/*
 * Callbacks for switching to the entry screen or the search screen.
 */
package com.garvotia.hopes.cura.view.howdoi;

public interface IHowDoINavigation {
	
	public void navigateToHowDoIEntry();
	public void navigateToHowDoISearch();

}
