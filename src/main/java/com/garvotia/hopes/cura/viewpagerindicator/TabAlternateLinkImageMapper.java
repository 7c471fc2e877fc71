package com.garvotia.hopes.cura.viewpagerindicator;

/**
 * Pairs a tab (or menu) caption with the icon shown for it.
 */
public class TabAlternateLinkImageMapper {
	public String LinkName;
	public int ImageResourceID;

	public TabAlternateLinkImageMapper(String linkName, int imageResourceID) {
		LinkName = linkName;
		ImageResourceID = imageResourceID;
	}
}
