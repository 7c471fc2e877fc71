/*
 * Callbacks for byte-level upload progress, failure, and success with the response.
 */
package com.garvotia.cura.common;

public interface iFileUploader {
	public abstract void uploading(long uploadedBytes, long totalBytes);
	public abstract void uploadFailed();
	public abstract void uploadSuccess(String response);
}
