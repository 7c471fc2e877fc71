/*
 * Callback for deleting one attachment, given its file path and position.
 */
package com.garvotia.hopes.cura.view.howdoi;

public interface iHowDoIAttachment {
	public void deleteAttachmentClicked(String filePath, int position);
}
