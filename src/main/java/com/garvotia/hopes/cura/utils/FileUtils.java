/*
 * Copies one file stream to another through NIO channels, and closes both channels even if the
 * transfer or the first close throws.
 */
package com.garvotia.hopes.cura.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	public static void copyFile(FileInputStream fromFile,FileOutputStream toFile)
		    throws IOException {
		    FileChannel fromChannel = null;
		    FileChannel toChannel = null;
		    try {
		        fromChannel = fromFile.getChannel();
		        toChannel = toFile.getChannel();
		        // Transfers from offset 0 up to the source size measured at this moment, writing
		        // at the destination channel's current position.
		        fromChannel.transferTo(0, fromChannel.size(), toChannel);
		    } finally {
		        try {
		            if (fromChannel != null) {
		                fromChannel.close();
		            }
		        } finally {
		            if (toChannel != null) {
		                toChannel.close();
		            }
		        }
		    }
		}
}
