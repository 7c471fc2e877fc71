/*
 * Helpers for turning files into shareable content URIs, playing audio, opening documents, and
 * resolving content or document URIs to names, extensions, filesystem paths and Base64 text. Most
 * methods are static. playAudioFile, showDocPreview and isServerDocumentParam are instance methods
 * but use no instance state, since the class has no instance fields. showDocPreview calls
 * isServerDocumentParam to choose between an in-app download viewer and a system ACTION_VIEW
 * intent. Path resolution runs from getFilePathCompatibility into getFilePath, which uses the four
 * authority checks to rewrite document URIs into a downloads or MediaStore query. Many methods
 * catch exceptions and return an empty string, a fixed name or null instead of throwing.
 */
package com.garvotia.cura.common;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class MediaUtilFunctions {
    public static final String TAG = "MediaUtilFunctions";

    /**
     * The image, audio and video helpers and getFileUri all wrap the same FileProvider authority.
     * The file must lie under a directory that the provider's path configuration exposes, or
     * getUriForFile throws IllegalArgumentException.
     */
    public  static Uri getImageContentUri(Context context, java.io.File file){
        return FileProvider.getUriForFile(context,"com.garvotia.hopes.cura.provider",file);
    }

    public  static Uri getAudioContentUri(Context context, java.io.File file){
        return FileProvider.getUriForFile(context,"com.garvotia.hopes.cura.provider",file);
    }

    public  static Uri getVideoContentUri(Context context, java.io.File file){
       return FileProvider.getUriForFile(context,"com.garvotia.hopes.cura.provider",file);
    }
	
	/**
	 * prepare() runs on the calling thread and blocks until the source is ready. The player is
	 * released after the completion toast, or at once if any step throws, so each call owns one
	 * MediaPlayer for its whole life.
	 */
	public void playAudioFile(String fileName, final Context context)
	{
		// The application context is used because the toast is shown later, on completion, and
		// must not depend on the caller's activity still existing.
		final Context parentContext = context.getApplicationContext();
		
		if (parentContext == null)
			return;
		
        final MediaPlayer mPlayer = new MediaPlayer();
        try {
			mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.start();
            
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (parentContext != null)
					{
					Toast.makeText(parentContext, R.string.audioplaycompletes, Toast.LENGTH_SHORT).show();
					
					if (mPlayer != null)
						mPlayer.release();
					}
				}
			});
            
        } catch (Exception ex) {
        	Log.d(TAG, ex.getMessage(), ex);
        	mPlayer.release();
        }
	}
	
	/**
	 * Same flow as playAudioFile, but for a local file read through its descriptor. A missing file
	 * releases the player and returns without any message.
	 */
	public static void playAudioFile2(String filePath, final Context context)
	{
		final Context parentContext = context.getApplicationContext();
		
		if (parentContext == null)
			return;
		
        final MediaPlayer mPlayer = new MediaPlayer();
        try {
        	File audioFile = new File(filePath);
            if (!audioFile.exists())
            {
            	mPlayer.release();
            	return;
            }
            
            // The stream can be closed as soon as setDataSource returns, because MediaPlayer keeps
            // its own copy of the descriptor. If setDataSource throws, the finally still closes it
            // and the outer catch releases the player.
            FileInputStream sourceFis = new FileInputStream(audioFile);
            try {
            FileDescriptor sourceFds = sourceFis.getFD();
            
			mPlayer.setDataSource(sourceFds);
            } finally {
            	sourceFis.close();
            }
			
            mPlayer.prepare();
            mPlayer.start();
            
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (parentContext != null)
					{
					Toast.makeText(parentContext, R.string.audioplaycompletes, Toast.LENGTH_SHORT).show();
					
					if (mPlayer != null)
						mPlayer.release();
					}
				}
			});
            
        } catch (Exception ex) {
        	Log.d(TAG, ex.getMessage(), ex);
        	mPlayer.release();
        }
	}	
	
	/**
	 * Server-document markers and URL strings go to DocumentDownloadAndViewActivity, with the URL,
	 * encryption flag and display name as extras. Anything else goes to whichever app handles
	 * ACTION_VIEW for the guessed MIME type. A null or empty uri or a null context does nothing. A
	 * missing viewer app is passed to ExceptionHelper rather than thrown.
	 */
	public void showDocPreview(Uri uri, Context context, Boolean isEncrypted, String displayFileName) {
		try {
            if (CommonFunctions.isNullOrEmpty(uri) || context == null)
                return;
		
		    if (isServerDocumentParam(uri.toString()) || CommonFunctions.isStringIsURL(uri.toString()))
 		    {
		    	 Intent intent = new Intent(context, DocumentDownloadAndViewActivity.class);

		       	 intent.putExtra("DOWNLOADFILEURL", uri.toString());
		       	 intent.putExtra("DOCUMENTISENCRYPTED", isEncrypted);

                   intent.putExtra("DOCUMENTDISPLAYFILENAME", displayFileName);


		       	context.startActivity(intent);

 		    }
		    else
		    {
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				String path = uri.toString();
				// getFileExtensionFromUrl returns an empty string, not null, when it finds no
				// extension, so toLowerCase does not fail. An unknown extension then yields a null
				// MIME type and the intent carries the URI with no type.
				String extension = MimeTypeMap.getFileExtensionFromUrl(path);
				String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
				
				intent.setDataAndType(uri, mimetype);		    	
		    	context.startActivity(intent);
		    }
		} catch (ActivityNotFoundException anfe) {
            ExceptionHelper.HandleException(anfe);
		}
	}	
	
	/**
	 * Matches only when ISSERVERDOC=1 is at the very start of the string. A null argument throws
	 * inside the try and yields false.
	 */
	public boolean isServerDocumentParam(String urlParam)
    {
		boolean isServerDoc = false;
		
    	try
    	{
    		if (urlParam.startsWith("ISSERVERDOC=1"))
    		{
    			isServerDoc = true;
    		}

    	}
    	catch (Exception ex)
    	{
    	}
    	
    	
    	return isServerDoc;
    }	
	
	/**
	 * Reads the DATA column of the first row. The cursor is closed in finally whether the lookup
	 * returns or throws, and exceptions reach the caller.
	 */
	@Deprecated
	public static String getRealPathFromImageURI(Context context, Uri contentUri) {
		  Cursor cursor = null;
		  try { 
		    String[] proj = { MediaStore.Images.Media.DATA };
		    cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
		  } finally {
		    if (cursor != null) {
		      cursor.close();
		    }
		  }
		}	
	
	/**
	 * Resolves the image's filesystem path first and then deletes that file. An empty argument, a
	 * failed lookup and a failed delete all give false, so the result cannot tell them apart.
	 */
	public static boolean deleteImageMediaFile(Context context, String contentUri) {
		
		try
		{
			if (CommonFunctions.isNullOrEmpty(contentUri) || context == null)
				return false;
			
			String sourcePath = getRealPathFromImageURI(context,Uri.parse(contentUri));
			File file = new File(sourcePath);
			
			return file.delete();
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	/**
	 * Reads the stream through CommonUtils.encodeDocument and encodes it with Base64.DEFAULT,
	 * which wraps output lines. A failure is handled by ExceptionHelper and returns an empty
	 * string, the same result as empty content.
	 */
	public static String  getBase64ContentFromURI(Uri contentUri, Context context) {
		
		try
		{
			InputStream inputStream =  context.getContentResolver().openInputStream(contentUri);
			byte[] contentBytes = CommonUtils.encodeDocument(inputStream);
			
			return Base64.encodeToString(contentBytes, Base64.DEFAULT);
		}
		catch (Exception ex)
		{
			ExceptionHelper.HandleException(ex);
			return "";
		}
	}
	
	/**
	 * File-based twin of getBase64ContentFromURI. A null file also gives an empty string.
	 */
	public static String  getBase64ContentFromFile(File file, Context context) {
		if (file != null)
		{
			try
			{
				InputStream inputStream =  new FileInputStream(file.getAbsolutePath());
				byte[] contentBytes = CommonUtils.encodeDocument(inputStream);
				
				return Base64.encodeToString(contentBytes, Base64.DEFAULT);
			}
			catch (Exception ex)
			{
				ExceptionHelper.HandleException(ex);
				return "";
			}
		}
		else
			return "";
	}	
	
	public static String getFileNameFromURLString(String fileUrl, Context context) {
		try {
			Uri returnUri = Uri.parse(fileUrl);		
			String scheme = returnUri.getScheme();
			String filename = "";		
			
			if (scheme.equals("file")) {
				filename = returnUri.getLastPathSegment().toString();
			} else if (scheme.equals("content")) {
				Cursor cursor = context.getContentResolver().query(returnUri, null, null, null, null);
				try {
				// Only the first row is read. An empty cursor leaves filename blank, and that
				// blank becomes "file" below.
				if (cursor != null && cursor.getCount() != 0) {
					int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
					cursor.moveToFirst(); 
					filename = cursor.getString(columnIndex);
				} 
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
			
			if (CommonFunctions.isNullOrEmpty(filename))
			{
				filename = "file";
			}

			return CommonFunctions.convertToString(filename);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return "file";
		}
	}

	/**
	 * The extension is taken from the resolver's MIME type first. The fallback is the text after
	 * the last '.', or "" when that '.' comes before the last '/'. With no '.' and no '/',
	 * lastIndexOf is -1, so substring(0) returns the whole string.
	 */
	public static String getFileExtensionFromURLString(String fileUrl, Context context) {
		try {
			Uri returnUri = Uri.parse(fileUrl);
			String fileExtension = "";

			ContentResolver cR = context.getContentResolver();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			fileExtension = mime.getExtensionFromMimeType(cR.getType(returnUri));

			if (CommonFunctions.isNullOrEmpty(fileExtension))
			{
				fileExtension = fileUrl.lastIndexOf(".") < fileUrl.lastIndexOf("/") ? "" : fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
			}

			return CommonFunctions.convertToString(fileExtension);
		} catch (Exception ex) {
			return "";
		}
	}
	
	public static String getFileNameFromHttpURLString(String fileUrl)
	{
		String filename = "";
		
		try {
			
			filename = FilenameUtils.getBaseName(fileUrl) + "." + FilenameUtils.getExtension(fileUrl);
			
			return filename;
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return "";
		}
	}	
	
	/**
	 * Same DATA-column lookup as getRealPathFromImageURI, with the same cursor handling and the
	 * same propagation of exceptions.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		  Cursor cursor = null;
		  try { 
		    String[] proj = { MediaStore.Images.Media.DATA };
		    cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
		  } finally {
		    if (cursor != null) {
		      cursor.close();
		    }
		  }
		}	
	
	/**
	 * Two queries: column 0 of the given URI is read as a document id, then the MediaStore images
	 * table is queried by that id for its DATA path. Any failure is logged and null is returned.
	 * The finally closes whichever cursor is still open.
	 */
	public static String getImagePath(Context context,Uri uri)
	{
       String path = null;
       Cursor cursor = null;

       try {
	       String wholeID = null;
	       Uri tempUri = uri;
	
	       cursor = context.getContentResolver().query(tempUri, null, null, null, null);
	       cursor.moveToFirst();
	       wholeID = cursor.getString(0);
	
	       // The media id is the part of the document id after the last ':'
	       String id = wholeID.substring(wholeID.lastIndexOf(":") + 1);
	       cursor.close();
	       tempUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	       String sel = MediaStore.Images.Media._ID + " = ? ";
	       cursor = context.getContentResolver().query(tempUri, null, sel, new String[]{id}, null);
	       cursor.moveToFirst();
	
	       String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	
	       path = imagePath;
	       cursor.close();

       }
       catch (Exception ex)
       {
           Log.d(TAG, ex.getMessage(), ex);
       }
       finally
       {
           if (cursor != null && !cursor.isClosed())
               cursor.close();
       }

       return path;
	}

	/**
	 * Returns the text after the last '/'. With no '/', lastIndexOf is -1 and the whole string
	 * comes back. A path ending in '/' gives an empty string, and a null path also gives an empty
	 * string.
	 */
	public static String getFilenameFromFilePath(String filePath)
	{
		try
		{
			String filename = "";

			filename = filePath.substring(filePath.lastIndexOf("/") + 1);

			return filename;
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	/**
	 * Relies on MimeTypeMap's URL parsing, which returns an empty string when it finds no
	 * acceptable extension.
	 */
	public static String getFileExtensionFromFilePath(String filePath)
	{
		try
		{
			String fileExtension = "";

			fileExtension = MimeTypeMap.getFileExtensionFromUrl(filePath);

			return fileExtension;
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	/**
	 * Splits on literal dots and keeps the last piece, so a.tar.gz gives gz and a name with no dot
	 * comes back whole. split drops trailing empty pieces, so "report." gives report.
	 */
	public static String getFileExtensionFromFilePathUseLastIndex(String filePath)
	{
		try
		{
			String fileExtension = "";

			String[] temp = filePath.split("\\.");

			fileExtension = temp[temp.length - 1];

			return fileExtension;
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	/**
	 * Copies in 1 KB chunks and truncates an existing target, because append is false.
	 * IOExceptions are caught here and both streams are closed in finally. A caller that needs to
	 * know the copy finished must check the target itself.
	 */
	public static void copyFile(String from, String to)
    {
		BufferedInputStream fromis = null;
		BufferedOutputStream tofos = null;

		try
		{
			fromis  = new BufferedInputStream(new FileInputStream(from));
			tofos = new BufferedOutputStream(new FileOutputStream(to, false));
			byte[] temp = new byte[1024];

			int len = fromis.read(temp);
			
			while (len != -1)
			{
				tofos.write(temp, 0, len);
				
				len = fromis.read(temp);
			}
		}
		catch (IOException e) {
		}
		finally{
				try {
					
					if (fromis != null)
						fromis.close();
					
					if (tofos != null)
						tofos.close();
					
				} catch (IOException e) {
				}
		}
    }

	/**
	 * Swaps only the final extension and then renames the file on disk. The returned path is built
	 * the same way whether or not renameTo succeeds. With no current extension, one is appended,
	 * so /a/b with pdf gives /a/b.pdf.
	 */
	public static String changeFileExtension(String filePath, String fileExtension)
	{
		String tempNewFilename = "";

		String currentFileExtension = FilenameUtils.getExtension(filePath);

		if (currentFileExtension.equals(""))
		{
			tempNewFilename = filePath + "." + fileExtension;
		}
		else
		{
			// Pattern.quote makes the dot literal and $ anchors the match at the end, so
			// /a.txt/b.txt with pdf becomes /a.txt/b.pdf. quoteReplacement keeps any $ or \ in the
			// new extension literal.
			tempNewFilename = filePath.replaceFirst(Pattern.quote("." + currentFileExtension) + "$", Matcher.quoteReplacement("." + fileExtension));
		}

		File src = new File(filePath);

		File dest = new File(tempNewFilename);
		src.renameTo(dest);

		return tempNewFilename;
	}

	/**
	 * Reads to end of stream in 1 KB chunks and holds every byte in memory. The stream is left
	 * open for the caller to close.
	 */
	public static byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		return byteBuffer.toByteArray();
	}


	/**
	 * Any exception thrown by getFilePath, such as a non-numeric downloads id, is logged here and
	 * turned into null.
	 */
	public static String getFilePathCompatibility(Context context, Uri uri) {

		try {
			return getFilePath(context, uri);
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}

		return null;
	}
	/**
	 * Document URIs are rewritten first. An external-storage id such as primary:DCIM/a.jpg returns
	 * the external storage directory plus /DCIM/a.jpg straight away. A downloads id becomes a
	 * public_downloads content URI. A media id such as image:42 switches to that MediaStore table
	 * with selection _id=? and argument 42. The resulting URI then goes through the content or
	 * file branch, and anything still unresolved returns null.
	 */
	public static String getFilePath(Context context, Uri uri) throws Exception {
		String selection = null;
		String[] selectionArgs = null;
		if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				// The volume name before ':' is ignored, so every volume maps onto
				// Environment.getExternalStorageDirectory(). An id with no ':' throws, and the
				// exception propagates out of this method.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if (isDownloadsDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				// Long.valueOf throws on a non-numeric id, and the exception leaves getFilePath.
				uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
			} else if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("image".equals(type)) {
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				selection = "_id=?";
				selectionArgs = new String[]{split[1]};
			}
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For this photos provider the last path segment is returned as is, without querying.
			if (isGooglePhotosUri(uri)) {
				return uri.getLastPathSegment();
			}

			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * The four authority checks compare exact strings, so a URI with no authority gives false.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	/**
	 * Uses the same provider authority as the content-URI helpers at the top of the class.
	 */
	public static Uri getFileUri(Context mContext,File file){
		return FileProvider.getUriForFile(mContext,
				"com.garvotia.hopes.cura.provider",
				file);
	}

}
