/*
 * Callback for deleting one keyword, passed as its text.
 */
package com.garvotia.hopes.cura.view.howdoi;

public interface IHowDoIKeywordAdapter {
	public void deleteKeywordClicked(String keyword);
}
