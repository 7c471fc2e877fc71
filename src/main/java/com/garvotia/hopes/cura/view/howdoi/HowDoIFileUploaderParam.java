/*
 * Holds the values that HowDoIFileUploader validates and sends for one upload.
 */
package com.garvotia.hopes.cura.view.howdoi;

public class HowDoIFileUploaderParam {
    public int howDoIID;
    public String fileName;
    public String originalFilename;
    public String fileTypeCode;
    public String toUploadFileLocalPath;
}
