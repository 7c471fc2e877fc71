/*
 * Holds a callback for refreshing a fragment, either with or without a filter ID.
 */
package com.garvotia.cura.common;

public class IGeneralInfaces {

	public interface iRefreshFragment
	{
		public void refreshFragment(int filterID);
		public void refreshFragment();
	}
}
