/*
 * Static helpers for an Android client that convert media between files, content URIs, bitmaps,
 * byte arrays and Base64; parse and format dates between server and client patterns; show date and
 * time pickers; load images and files; and make a few network calls. The helpers hold no shared
 * mutable state of their own. The pickers keep their state on the target view: each one reads a
 * Calendar stored under the R.string.tag_calendar tag to seed the dialog and writes the accepted
 * selection back there, so repeated taps reopen on the last choice. Image loading builds a
 * LoadEncryptedImage task, sets its flags (including the class-wide alwaysDownload), then starts
 * it on a shared download executor. Most converters catch their own exceptions and return "", null
 * or the current time rather than throwing, so callers must check for those values.
 */
package com.garvotia.hopes.cura.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.DownloadFileHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedFile;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.view.medication.MARChartDialog;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityActivity;
import com.garvotia.hopes.cura.view.mentalcapacityassessment.MCAActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import kotlin.jvm.JvmStatic;

import org.apache.http.util.TextUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every member is static, and the only instance fields belong to the nested DigitsInputFilter, so
 * callers use the class directly without creating it.
 */
public class CommonUtils {
	public static final String TAG = "CommonUtils";
	/**
	 * Prefix and suffix pairs for naming captured media files; JPEG and PNG share the same "IMG_"
	 * prefix, so only the suffix tells those two apart.
	 */
	public static final String AUDIO_FILE_PREFIX = "AUD";
	public final static String AUDIO_FILE_SUFFIX = ".mp3";
	public static final String AUDIO_FILE_SUFFIX_M4A = ".m4a";

	public static final String JPEG_FILE_PREFIX = "IMG_";
	public static final String JPEG_FILE_SUFFIX = ".jpg";
	
	public static final String PDF_FILE_PREFIX = "PDF_";
	public static final String PDF_FILE_SUFFIX = ".pdf";
	
	public static final String VIDEO_FILE_PREFIX = "VID";
	public static final String VIDEO_FILE_SUFFIX = ".3gp";
	public static final String VIDEO_FILE_SUFFIX_MP4 = ".mp4";

	public static final String PNG_FILE_PREFIX = "IMG_";
	public static final String PNG_FILE_SUFFIX = ".png";	
	
	/**
	 * Integer codes that choose a SimpleDateFormat pattern in getCurrentDate,
	 * getCalendarForDateString and getFormattedDate. Each of those methods maps only some of the
	 * codes, and any code it doesn't map falls back to "yyyyMMdd_HHmmss"; for example
	 * DATE_DD_MM_YYYY_hh_mm_ss_a is parsed by getCalendarForDateString but formatted with the
	 * fallback pattern by getFormattedDate.
	 */
	public static final int DATE_YYYY_MM_DD = 1;
	public static final int DATE_YYYY_MM_DD_hh_mm_a = 2;
	public static final int DATE_DD_MM_YYYY_hh_mm_a = 3;
	public static final int DATE_hh_mm_a = 4;
	public static final int DATE_DD_MM_YYYY = 5;
	public static final int DATE_DD_MM_YYYY_hh_mm_ss_a = 6;
	public static final int DATE_DD_MMM_YYYY_hh_mm_a = 7;
	public static final int DATE_DD_MMM_YYYY_hh_mm_a_without_dash = 8;
	public static final int DATE_DD_MMM_YYYY_without_dash = 9;
	public static final int DATE_DD_MMM_YYYY = 10;
	public static final int DATE_hh_mm = 11;
	public static final int DATE_DD_MMM = 12;
	public static final int DATE_hh_mm_a_dd_mmm_yy = 13;
	public static final int DATE_DD_MMM_YY_hh_mm_a_short = 14;
	public static final int DATE_DOB = 15;
	public static final int DATE_yyyy_MM_dd_HH_mm = 16;

	
	/**
	 * Target edge length in pixels for calculateInSampleSize; an image whose two sides are both at
	 * or below this value is decoded at full size.
	 */
	public static final int PHOTO_RESOLUTION_SIZE = 300;

	/**
	 * Decodes the Base64 text into raw bytes and writes them as an .mp4 file in a "CuraTablet"
	 * folder at the root of external storage, returning the file's path. Empty input or any
	 * failure while writing returns "". The emptiness check and the decode run outside the try, so
	 * a null argument or malformed Base64 throws to the caller.
	 */
	public static String convertBase64toPath(String str) {
		String path = "";
		if(str.compareTo("")!=0) {
			byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
			try {
				// Spaces and colons from Date.toString are replaced with underscores so the
				// timestamp can be used as a file name; two calls within the same second get the
				// same name, and the later write replaces the earlier file.
				String str2 = new Date().toString().replace(" ","_").replace(":","_");
				str2 = "/rec"+ str2 + ".mp4";
				String extr = Environment.getExternalStorageDirectory().toString();
				File mFolder = new File(extr + "/CuraTablet");
				// mkdir creates only this one folder level, which is enough because its parent is
				// the external storage root.
				if (!mFolder.exists()) {
					mFolder.mkdir();
				}
				File f = new File(mFolder, str2);
				FileOutputStream out = new FileOutputStream(f);
				out.write(data);
				out.close();
				path = f.getPath();

			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
		}

		return path;
	}

	/**
	 * Reads the whole content URI into memory in 1 KB chunks and Base64-encodes it with DEFAULT
	 * flags, which wrap the output with line breaks. Only IOException is caught; it yields "".
	 */
	public static String encodeVideoTobase64(Uri file_uri,Context ct) {
		String encodedString = "";
		InputStream inputStream = null;

		try {
			inputStream = ct.getContentResolver().openInputStream(file_uri);
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
			encodedString = Base64.encodeToString(byteBuffer.toByteArray(),Base64.DEFAULT);
		} catch (IOException e) {

		}

		return encodedString;
	}

	/**
	 * Returns the raw bytes read from the URI string, not Base64 text; any exception, including a
	 * bad URI or unreadable stream, yields null.
	 */
	public static byte[] encodeVideoTobase64Byte(String file_uri, Context context) {
		InputStream inputStream = null;

		try {
			Uri uri = Uri.parse(file_uri);
			inputStream = context.getContentResolver().openInputStream(uri);
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}

			return byteBuffer.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sizes the buffer from available(), then reads until the buffer is full or the stream ends.
	 * It returns null if the stream ends before the buffer fills or if the size exceeds
	 * Integer.MAX_VALUE. Because available() can be 0, the loop may be skipped entirely, and the
	 * result is then an empty array.
	 */
	public static byte[] encodeDocument(InputStream video) {
		try {
			long length = video.available();
			if (length > Integer.MAX_VALUE) {
				return null;
			}
			byte[] mVideo = new byte[(int) length];

			int offset = 0;
			int numRead = 0;
			while (offset < mVideo.length
					&& (numRead = video.read(mVideo, offset, mVideo.length
					- offset)) >= 0) {
				offset += numRead;
			}
			if (offset < mVideo.length) {
				return null;
			}
			video.close();

			return mVideo;
		} catch (Exception ex) {

		}

		return null;
	}

	/**
	 * Scales to exactly 150x150 without keeping the aspect ratio. If the bytes can't be decoded,
	 * decodeByteArray gives null and createScaledBitmap then throws.
	 */
	public static Bitmap getUriBitMap(byte[] data) {
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		Bitmap bitmap = Bitmap.createScaledBitmap(b, 150, 150, true);
		return bitmap;
	}

	/**
	 * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
	 * power-of-two sample size. Each pass opens a fresh stream from the resolver because the first
	 * stream is consumed. Only FileNotFoundException is caught; it yields null.
	 */
	public static Bitmap getUriBitMap(String uriPath,ContentResolver cr) {
		Uri uri = Uri.parse(uriPath);

		Bitmap bitmap;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);

			// Halving stops as soon as either side would drop below this value. For a 1000x800
			// image, one halving gives 500x400 (scale 2) and a second gives 250x200 (scale 4); the
			// next step would make the width 125, so the loop stops and the decode uses scale 4.
			final int REQUIRED_SIZE = 140;


			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			int scale = 1;

			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, o2);
			return bitmap;

		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * Builds a reduced thumbnail through getUriBitMap, compresses it to JPEG at quality 60, and
	 * Base64-encodes the result. If the URI can't be opened, the null bitmap makes compress throw,
	 * which is caught and returned as "".
	 */
	public static String getBase64Str(String uriPath,Context ctx) {
		String output = "";
		try {
			ContentResolver cr = ctx.getContentResolver();

			Bitmap bitmap = CommonUtils.getUriBitMap(uriPath, cr);

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
			output = Base64.encodeToString(bs.toByteArray(),
					Base64.DEFAULT);
		} catch(Exception ex) {
			output = "";
		}
		return output;
	}

	/**
	 * Same thumbnail and quality-60 JPEG as getBase64Str, but returns the raw bytes and has no
	 * try, so an unreadable URI throws at compress.
	 */
	public static byte[] getBase64String(String uriPath,Context ctx) {

		ContentResolver cr = ctx.getContentResolver();

		Bitmap bitmap = CommonUtils.getUriBitMap(uriPath, cr);

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
        return bs.toByteArray();
	}

	/**
	 * Encodes the quality-90 JPEG bytes from getBytesFromBitmap. When those bytes are null,
	 * encodeToString throws, and the catch turns that into "".
	 */
	public static String getBase64StringFromBitmap(Bitmap bitmap,Context ctx) {
		String output = "";
		try {
			output = Base64.encodeToString(getBytesFromBitmap(bitmap, ctx), Base64.DEFAULT);
		} catch(Exception ex) {
			output = "";
		}
		return output;
	}

	/**
	 * Same as the two-argument form, but first scales the bitmap to exactly width by height and
	 * uses the quality-40 JPEG from the four-argument getBytesFromBitmap.
	 */
	public static String getBase64StringFromBitmap(Bitmap bitmap, Context ctx, int width, int height) {
		String output = "";
		try {
			output = Base64.encodeToString(getBytesFromBitmap(bitmap, ctx, width, height), Base64.DEFAULT);
		} catch (Exception ex) {
			output = "";
		}
		return output;
	}

	/**
	 * Wraps Base64.encodeToString so a null array gives "" instead of an exception.
	 */
	public static String getBase64StringFromByte(byte[] bitmap) {
		String output = "";
		try {
			output = Base64.encodeToString(bitmap, Base64.DEFAULT);
		} catch(Exception ex) {
			output = "";
		}
		return output;
	}


	/**
	 * Compresses the bitmap to JPEG at quality 90; JPEG has no alpha channel, so transparent areas
	 * lose their transparency. The Context isn't used, and any exception, such as from a null
	 * bitmap, yields null.
	 */
	public static byte[] getBytesFromBitmap(Bitmap bitmap, Context ctx) {
		byte[] output = null;
		try {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bs);
			output = bs.toByteArray();
		} catch(Exception ex) {
			output = null;
		}
		return output;
	}

	/**
	 * Compresses the bitmap that was passed in as JPEG at quality 100; any exception yields null.
	 */
	public static byte[] getBytesFromBitmapNew1(Bitmap bitmap, Context ctx) {
		byte[] output = null;
		try {
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 500, 500, false);

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
			output = bs.toByteArray();
		} catch(Exception ex) {
			output = null;
		}
		return output;
	}

	/**
	 * Scales to the exact width and height with filtering, ignoring the aspect ratio, then
	 * compresses to JPEG at quality 40; a zero or negative size makes createScaledBitmap throw,
	 * which yields null.
	 */
	public static byte[] getBytesFromBitmap(Bitmap bitmap, Context ctx, int width, int height) {
		byte[] output = null;
		try {
			Bitmap bt = Bitmap.createScaledBitmap(bitmap, width, height, true);

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bt.compress(Bitmap.CompressFormat.JPEG, 40, bs);
			output = bs.toByteArray();
		} catch (Exception ex) {
			output = null;
		}
		return output;
	}

	/**
	 * Returns null both when the Base64 is malformed (caught) and when the decoded bytes aren't an
	 * image, because decodeByteArray returns null in that case.
	 */
	public static Bitmap getBitmapFromBase64(String base64String) {
		Bitmap output = null;
		try {
			byte[] imageAsBytes = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
			output = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
		} catch(Exception ex) {
            output = null;
		}
		return output;
	}

	/**
	 * Drops everything up to and including the first comma, so a data-URI value such as
	 * "data:image/png;base64,AAAA" is reduced to "AAAA". Without a comma, indexOf gives -1 and
	 * substring(0) keeps the whole string. Decoding uses DEFAULT flags, not URL_SAFE.
	 */
	public static Bitmap getBitmapFromBase64URLSafe(String base64String) {
		Bitmap output = null;
		try {
			String cleanImage = "";
			int charPos = base64String.indexOf(",");
			cleanImage = base64String.substring(charPos + 1);
			byte[] imageAsBytes = Base64.decode(cleanImage.getBytes(), Base64.DEFAULT);
			output = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
		} catch(Exception ex) {
			output = null;
		}
		return output;
	}




	/**
	 * Works only when the view holds a BitmapDrawable. Any other drawable fails the cast, and an
	 * empty view gives a null drawable; both are caught and return null.
	 */
	public static Bitmap getBitmapFromImageView(ImageView imgView) {
		Bitmap output = null;
		try {
			output = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
		} catch(Exception ex) {
			output = null;
		}
		return output;
	}

	/**
	 * readLine strips line terminators and the loop joins the lines with no separator, so "a\nb"
	 * becomes "ab". The stream is closed here; read errors propagate as IOException.
	 */
	public static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
	
	/**
	 * Formats with the JSON server date-time formatter from AppUtils; a null Calendar gives "".
	 * The result is identical to converClienttoServerDateTime.
	 */
	public static String converClienttoServer(Calendar c) {
		return c != null ? AppUtils.getJSONServerDateTimeFormat().format(c.getTime()) : "";
	}

	/**
	 * Seconds-precision server format; a null Calendar or any formatting exception yields "".
	 */
	public static String converClienttoServerTimeSeconds(Calendar c) {
		String strDate = "";
		if(c != null) {
			try {
				strDate = AppUtils.getJSONServerDateTimeSecondsFormat().format(c.getTime());
			} catch(Exception ex) { }
		}
		return strDate;
	}

	/**
	 * Client-side date-time with seconds, using the same null and exception handling as
	 * converClienttoServerTimeSeconds.
	 */
	public static String showDateTimeSeconds(Calendar c) {
		String strDate = "";
		if(c != null) {
			try {
				strDate = AppUtils.getClientDateTimeSecondsFormat().format(c.getTime());
			} catch(Exception ex) { }
		}
		return strDate;
	}

    public static String converClienttoServerDate(Calendar c) {
		return c != null ? AppUtils.getJSONServerDateFormat().format(c.getTime()) : "";
	}

	public static String converClienttoServerDateTime(Calendar c) {
		return c != null ? AppUtils.getJSONServerDateTimeFormat().format(c.getTime()) : "";
    }
	
	@Deprecated
	public static String convertServerDateFormat(Calendar c) {
		return c != null ? AppUtils.getServerDateTimeFormat().format(c.getTime()) : "";
    }

	/**
	 * The "yyyyMMdd" pattern gives eight digits in year, month, day order with no separators, so
	 * the strings sort in date order.
	 */
	public static String getDateStringForDataIdentfier(Calendar c) {
		return c != null ? new SimpleDateFormat("yyyyMMdd").format(c.getTime()) : "";
	}
	
	public static String converClienttoServerTime(Calendar c) {
		return c != null ? AppUtils.getJSONServerTimeFormat().format(c.getTime()) : "";
    }
	/**
	 * Same output as converClienttoServer(Calendar), but a null Calendar is handled by catching
	 * the resulting exception instead of by a null check.
	 */
	public static String convertClienttoServer(Calendar c) {
		String strDate = "";
		try {
			strDate = AppUtils.getJSONServerDateTimeFormat().format(c.getTime());
		} catch (Exception e) {
			
		}
		return strDate;
	}
	
	/**
	 * No null check, unlike converClienttoServerDate, so a null Calendar throws.
	 */
	public static String convertClienttoServerDate(Calendar c) {
		return AppUtils.getJSONServerDateFormat().format(c.getTime());
	}
	
	/**
	 * Parses with the client date formatter and re-emits the value in the server date-time format.
	 * Null, empty or unparseable input returns "". Because setTime replaces the whole instant, any
	 * time fields come from the parse rather than from the current time.
	 */
	public static String convertClienttoServer(String dateSelect) {
		Calendar mydate = Calendar.getInstance();
		if (dateSelect != null && !dateSelect.isEmpty()) {
			try {
				mydate.setTime(AppUtils.getClientDateFormat().parse(dateSelect));
				return AppUtils.getJSONServerDateTimeFormat().format(mydate.getTime());
			} catch (ParseException e) { }
		}
		
		return "";
	}

	/**
	 * Returns null for null, empty or whitespace input and for any parse failure, so callers must
	 * null-check. The other server-to-client converters return "" or the current time on the same
	 * failures.
	 */
	public static Calendar convertServertoClient(String dateStr) {
		if(Strings.isEmptyOrWhitespace(dateStr)) {
			return null;
		}
		Calendar myCalendar = Calendar.getInstance();
		try {
			myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		return myCalendar;
	}
	
	/**
	 * Date-only counterpart of convertServertoClient that parses with the JSON server date
	 * formatter; it returns null on the same inputs.
	 */
	public static Calendar convertServertoClient2(String dateStr) {
		if(Strings.isEmptyOrWhitespace(dateStr)) {
			return null;
		}
		Calendar myCalendar = Calendar.getInstance();
		try {
			myCalendar.setTime(AppUtils.getJSONServerDateFormat().parse(dateStr));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		return myCalendar;
	}
	
	/**
	 * Only ParseException is caught, so other runtime exceptions from the parse propagate.
	 */
	public static String convertServertoClientCalendarDateStr(String dateStr) {
		Calendar myCalendar = Calendar.getInstance();
		try {
			myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
			return  AppUtils.getClientCalendarGridDateFormat().format(myCalendar.getTime());
		} catch (ParseException e) { }
        
		return "";
	}

	/**
	 * Catches every exception, so null or malformed input returns "".
	 */
	public static String convertServertoClientDateStr(String dateStr) {
		String strDate = "";
		Calendar myCalendar = Calendar.getInstance();
		try {
			myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
			strDate =  AppUtils.getClientDateFormat().format(myCalendar.getTime());
		} catch (Exception e) {}
		return strDate;
	}

	public static String convertServertoClientDayStr(String dateStr) {
		String strDate = "";
		Calendar myCalendar = Calendar.getInstance();

		try {
			myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
			strDate =  AppUtils.getClientDayFormat().format(myCalendar.getTime());
		} catch (Exception e) {

		}

		return strDate;
	}

	public static String convertServertoClientDateStr(Calendar cal) {
		return cal != null ? AppUtils.getClientDateFormat().format(cal.getTime()) : "";
    }

	/**
	 * The inner catch logs parse failures at debug level; the outer catch silently absorbs every
	 * other exception, such as one from null input, so the result is "" either way.
	 */
	public static String convertServertoClientTimeStr(String dateStr) {
		String strTime = "";
		try {

			Calendar myCalendar = Calendar.getInstance();
			try {
				myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
				strTime = AppUtils.getClientTimeFormat().format(myCalendar.getTime());
			} catch (ParseException e) {
				Log.d(CommonUtils.TAG, e.getMessage(), e);
			}
		} catch(Exception ex) {
        }
		return strTime;
	}

	/**
	 * Same flow as convertServertoClientTimeStr, but formats with the client 12-hour time
	 * formatter.
	 */
	public static String convertServertoClientTimeStr12Hours(String dateStr) {
		String strTime = "";
		try {

			Calendar myCalendar = Calendar.getInstance();
			try {
				myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
				strTime = AppUtils.getClientTimeFormat12Hours().format(myCalendar.getTime());
			} catch (ParseException e) {
				Log.d(CommonUtils.TAG, e.getMessage(), e);
			}
		} catch(Exception ex) {

		}
		return strTime;
	}

	/**
	 * Blank input returns "" before any parsing; a parse failure is logged and also returns "".
	 */
	public static String convertServertoClientDateTimeStr(String dateStr) {
		if(Strings.isEmptyOrWhitespace(dateStr)) {
			return "";
		}
		String strTime = "";
		try {
			Calendar myCalendar = Calendar.getInstance();
			try {
				myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
				strTime = AppUtils.getClientDateTime24Format().format(myCalendar.getTime());
			} catch (ParseException e) {
				Log.d(CommonUtils.TAG, e.getMessage(), e);
			}
		} catch(Exception ex) {

		}
		return strTime;
	}

	/**
	 * Same flow as convertServertoClientDateTimeStr, with AppUtils' short 24-hour client date-time
	 * formatter.
	 */
	public static String convertServertoShortClientDateTimeStr(String dateStr) {
		if(Strings.isEmptyOrWhitespace(dateStr)) {
			return "";
		}
		String strTime = "";
		try {
			Calendar myCalendar = Calendar.getInstance();
			try {
				myCalendar.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateStr));
				strTime = AppUtils.getClientShotDateTime24Format().format(myCalendar.getTime());
			} catch (ParseException e) {
				Log.d(CommonUtils.TAG, e.getMessage(), e);
			}
		} catch(Exception ex) {

		}
		return strTime;
	}

	/**
	 * No null check, so a null Calendar throws.
	 */
	public static String convertServertoClientTimeStr(Calendar cal) {
		return AppUtils.getClientTimeFormat().format(cal.getTime()); 
	}
	
	/**
	 * Only ParseException is caught; null and empty input are filtered out beforehand and return
	 * "".
	 */
	public static String convertServertoClientStr(String dateSelect) {
		Calendar mydate = Calendar.getInstance();
		if (dateSelect != null && !dateSelect.isEmpty()) {
			try {
				mydate.setTime(AppUtils.getJSONServerDateTimeFormat().parse(dateSelect));
				return  AppUtils.getClientDateTimeFormat().format(mydate.getTime());
				
			} catch (ParseException e) { }
		}
		
		return "";
	}

	public static String convertServertoClientSpecialDateStr(Calendar cal) {
		return cal != null ? AppUtils.getClientSpeicalDateFormat().format(cal.getTime()) : "";
	}

	/**
	 * Parses with a new formatter built from AppUtils.SERVERDATETIMEFORMAT in the default time
	 * zone, then formats with the client date-time formatter pinned to the same zone, so no shift
	 * between zones occurs. Any failure, including null input, returns "".
	 */
	public static String convertServerDateTimeStringToClientString(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientDateTimeFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * DateUtils.isToday compares against the current day in the default time zone. A value on
	 * today's date is shown as a time only using the application's time format; any other day uses
	 * the application's date-time format.
	 */
	public static String serverDateTimeStringToClientStringTodayAware(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = null;

				if (DateUtils.isToday(date.getTime())) {
					outFormat = new SimpleDateFormat(CommonFunctions.getApplicationTimeFormat());
				} else {
					outFormat = new SimpleDateFormat(CommonFunctions.getApplicationDateTimeFormat());
				}

				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * For dates other than today, passing false for includeYear switches from the application's
	 * date-time format to its date format. A value on today's date is always shown as time only.
	 */
	public static String serverDateTimeStringToClientStringTodayAware(String dateSelect, boolean includeYear) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = null;

				if (DateUtils.isToday(date.getTime())) {
					outFormat = new SimpleDateFormat(CommonFunctions.getApplicationTimeFormat());
				} else {
					outFormat = new SimpleDateFormat(includeYear ? CommonFunctions.getApplicationDateTimeFormat() : CommonFunctions.getApplicationDateFormat());
				}

				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Dates other than today use the fixed "dd MMM" pattern (two-digit day, then the abbreviated
	 * month in the default locale), with no year and no time.
	 */
	public static String serverDateTimeStringToClientStringTodayAwareNoYear(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = null;

				if (DateUtils.isToday(date.getTime())) {
					outFormat = new SimpleDateFormat(CommonFunctions.getApplicationTimeFormat());
				} else {
					outFormat = new SimpleDateFormat("dd MMM");
				}

				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Same today-or-other-day choice as serverDateTimeStringToClientStringTodayAware, but starts
	 * from a Calendar; a null Calendar throws inside the try and gives "".
	 */
	public static String convertCalendarTodayAware(Calendar calender) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			Date date = calender.getTime();
			if(date != null){
				SimpleDateFormat outFormat = null;

				if (DateUtils.isToday(date.getTime())) {
					outFormat = new SimpleDateFormat(CommonFunctions.getApplicationTimeFormat());
				} else {
					outFormat = new SimpleDateFormat(CommonFunctions.getApplicationDateTimeFormat());
				}

				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Formats the Calendar passed in, not the current time, with the application's date-time
	 * format; a null Calendar gives "".
	 */
	public static String getTodayDateTime(Calendar cal) {
		String dateString = "";
		try{
			Date date = cal.getTime();
			if(date != null){
				SimpleDateFormat outFormat = null;

				outFormat = new SimpleDateFormat(CommonFunctions.getApplicationDateTimeFormat());
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Interprets the milliseconds in the default time zone; an invalid pattern makes
	 * SimpleDateFormat throw, which yields "".
	 */
	public static String convertMilliToUserFormat(long milli, String format) {
		String dateString = "";
		try{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(milli);

			Date date = cal.getTime();
			if(date != null){
				SimpleDateFormat outFormat = new SimpleDateFormat(format);
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Same parse as convertServerDateTimeStringToClientString, output through the client date-only
	 * formatter.
	 */
	public static String convertServerDateTimeStringToClientDateString(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientDateFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Gives the same result as convertServerDateTimeStringToClientString.
	 */
	public static String convertServerDateTimeStringToClientDateTimeString(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientDateTimeFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Same parse, output through the client 24-hour date-time formatter.
	 */
	public static String convertServerDateTimeStringToClientDateTime24HrsString(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientDateTime24Format();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Parses with the seconds-precision server pattern. Passing true for forceTo24Hours switches
	 * the output from the client seconds formatter to the client 24-hour formatter.
	 */
	public static String convertServerDateTimeSecondsStringToClientDateTimeSecondsString(String dateSelect, boolean forceTo24Hours) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEWITHSECONDSFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = forceTo24Hours ? AppUtils.getClientDateTime24Format() : AppUtils.getClientDateTimeSecondsFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Same choice of output as the previous method, but parses with the minute-precision server
	 * pattern instead of the seconds one.
	 */
	public static String convertServerDateTimeSecondsStringToClientDateTimeSecondsString2(String dateSelect, boolean forceTo24Hours) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = forceTo24Hours ? AppUtils.getClientDateTime24Format() : AppUtils.getClientDateTimeSecondsFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}

	/**
	 * Output through AppUtils' client formatter that includes the weekday name.
	 */
	public static String convertServerDateTimeStringToClientDateWithWeekDayNameString(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientDateWithWeekDayFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}
    
    /**
     * Output through the client time formatter.
     */
    public static String convertServerDateTimeStringToClientTimeString(String dateSelect) {
		String dateString = "";
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientTimeFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}
		return dateString;
	}
    
    /**
     * Starts from Calendar.getInstance(), so any parse failure, including null input, returns the
     * current time rather than null. Callers can't tell a failure from a real timestamp.
     */
    public static Calendar convertServerDateTimeStringToCalendar(String dateSelect) {
		Calendar cal = Calendar.getInstance();
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				cal.setTime(date);
			}
		} catch(Exception ex){

		}
		return cal;
        
    }

	/**
	 * Same parsing and fallback to the current time as convertServerDateTimeStringToCalendar.
	 */
	public static Calendar convertShortServerDateTimeStringToCalendar(String dateSelect) {
		Calendar cal = Calendar.getInstance();
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				cal.setTime(date);
			}
		} catch(Exception ex){

		}
		return cal;

	}

	/**
	 * Seconds-precision pattern; any failure also returns the current time.
	 */
	public static Calendar convertServerDateTimeWithSecondsStringToCalendar(String dateSelect) {
		Calendar cal = Calendar.getInstance();
		try{
			SimpleDateFormat inFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEWITHSECONDSFORMAT);
			inFormat.setTimeZone(TimeZone.getDefault());
			Date date = inFormat.parse(dateSelect);
			if(date != null){
				cal.setTime(date);
			}
		} catch(Exception ex){
        }
		return cal;
    }
    
    /**
     * Uses a new formatter built from SERVERDATETIMEFORMAT in the default time zone, unlike
     * getCurrentServer, which uses AppUtils' JSON server formatter.
     */
    public static String getCurrentDateTimeStringForServer() {
       SimpleDateFormat outFormat = new SimpleDateFormat(AppUtils.SERVERDATETIMEFORMAT);
       return outFormat.format(new Date());
    }

	public static String getCurrentServer() {
		Calendar datetime = Calendar.getInstance();
		return AppUtils.getJSONServerDateTimeFormat().format(datetime.getTime());
	}

	public static String getCurrentClient() {
		Calendar datetime = Calendar.getInstance();
		return AppUtils.getClientDateTimeFormat().format(datetime.getTime());
	}

	/**
	 * Null-safe counterpart of getCurrentClient() for a given instant.
	 */
	public static String getCurrentClient(Calendar datetime) {
		if (datetime == null) return "";
		return AppUtils.getClientDateTimeFormat().format(datetime.getTime());
	}

	/**
	 * Any exception, including a null Calendar or null formatter, returns "".
	 */
	public static String getFormattedDate(Calendar c, SimpleDateFormat sdf) {
		try {
			Date date = c.getTime();
			return sdf.format(date);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Recognises only three codes; every other code, even one that exists such as DATE_DD_MM_YYYY,
	 * uses "yyyyMMdd_HHmmss". For example, 14:05:09 ends in "_140509".
	 */
	public static String getCurrentDate(int datetype ) {
		SimpleDateFormat s;

		if (datetype ==  DATE_YYYY_MM_DD)
			s = new SimpleDateFormat("yyyy-MM-dd");
		else if (datetype == DATE_hh_mm_a_dd_mmm_yy)
			s = new SimpleDateFormat("hh:mma,EEE MMM dd yy");
		else if (datetype == DATE_YYYY_MM_DD_hh_mm_a)
			s = new SimpleDateFormat("yyyy-MM-dd hh:mma");
		else
			s = new SimpleDateFormat("yyyyMMdd_HHmmss");

		return s.format(new Date());
	}

	/**
	 * On a ParseException the method returns the current time. Only ParseException is caught, so
	 * other runtime exceptions from the parse, such as one caused by null input, propagate.
	 */
	public static Calendar getCalendarForDateString(
			String currentTimeString, int datetype) {
		SimpleDateFormat sdf;
		// DATE_hh_mm_a parses "h:mm a", which has a space before the marker, while the other
		// 12-hour codes expect "hh:mma" with no space. DATE_DD_MMM_YYYY_hh_mm_a_without_dash
		// parses a 24-hour "HH:mm". Codes not listed here, such as DATE_DD_MMM_YYYY or DATE_DOB,
		// fall back to "yyyyMMdd_HHmmss".
		if (datetype ==  DATE_YYYY_MM_DD)
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		else if (datetype ==  DATE_YYYY_MM_DD_hh_mm_a)
			sdf = new SimpleDateFormat("yyyy-MM-dd hh:mma");
		else if (datetype ==  DATE_DD_MM_YYYY_hh_mm_a)
			sdf = new SimpleDateFormat("dd-MM-yyyy hh:mma");
		else if (datetype == DATE_DD_MM_YYYY)
			sdf = new SimpleDateFormat("dd-MM-yyyy");
		else if (datetype ==  DATE_hh_mm_a)
			sdf = new SimpleDateFormat("h:mm a");
		else if (datetype ==  DATE_DD_MM_YYYY_hh_mm_ss_a)
			sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
		else if (datetype == DATE_DD_MMM_YYYY_hh_mm_a)
			sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mma");
		else if (datetype == DATE_DD_MMM)
			sdf = new SimpleDateFormat("dd MMM");
		else if (datetype == DATE_hh_mm_a_dd_mmm_yy)
			sdf = new SimpleDateFormat("hh:mma,EEE MMM dd yy");
		else if (datetype == DATE_hh_mm)
			sdf = new SimpleDateFormat("HH:mm");
		else if (datetype == DATE_DD_MMM_YYYY_hh_mm_a_without_dash)
			sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		else if (datetype == DATE_DD_MMM_YYYY_without_dash)
			sdf = new SimpleDateFormat("dd MMM yyyy");
		else if (datetype == DATE_DD_MMM_YY_hh_mm_a_short)
			sdf = new SimpleDateFormat("ddMMMyy hh:mma");
		else
			sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		// Fields missing from the pattern take SimpleDateFormat's epoch defaults, so "dd MMM" or
		// "HH:mm" produce a Calendar in the epoch year rather than the current one.
		Calendar myCalendar = Calendar.getInstance();
		try {
			myCalendar.setTime(sdf.parse(currentTimeString));
		} catch (ParseException e) {
		}
		return myCalendar;
	}

	/**
	 * Same fallback to the current time as getCalendarForDateString; an invalid pattern throws
	 * from the SimpleDateFormat constructor before the try is reached.
	 */
	public static Calendar getCalendarForDateStringUsingFormat(
			String currentTimeString, String format) {

		SimpleDateFormat  sdf = new SimpleDateFormat(format);
		Calendar myCalendar = Calendar.getInstance();
		try {
			myCalendar.setTime(sdf.parse(currentTimeString));
		} catch (ParseException e) {
		}
		return myCalendar;
	}
	
	/**
	 * Both divisions truncate toward zero, so an end 119 seconds after the start gives 1 minute,
	 * and an end 90 seconds before the start gives -1.
	 */
	public static long getDifferenceInMinutes(Calendar sCalendar, Calendar eCalendar) {
		Date sDate = sCalendar.getTime();
		Date eDate = eCalendar.getTime();
		long differenceInSeconds = (eDate.getTime() - sDate.getTime())/1000;
		return differenceInSeconds/60;
	}

	/**
	 * Static synchronized, so calls to this method and to getCalendarFromString lock the
	 * CommonUtils class and run one at a time. An invalid pattern or a null Calendar returns "".
	 */
	public static synchronized String getFormattedDateStringFromCalendar(Calendar calendar, String format) {
		String returnValue = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = calendar.getTime();
			returnValue = sdf.format(date);
		} catch(Exception ex) {
		}
		return returnValue;
	}

	/**
	 * Unlike getCalendarForDateString, this returns null for blank input or a failed parse instead
	 * of the current time.
	 */
	public static synchronized Calendar getCalendarFromString(String dateString, String format) {
		Calendar cal = null;
		try {
			if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(dateString)) {
				SimpleDateFormat sdf = new SimpleDateFormat(format);

				Date date = sdf.parse(dateString);
				cal = Calendar.getInstance();
				cal.setTime(date);
			}
		} catch(Exception ex) {

		}
		return cal;
	}

	public static String getFormattedDate(Calendar datetime, int datetype) {
		SimpleDateFormat s;

		// Code 16 (DATE_yyyy_MM_dd_HH_mm) is matched by its literal value. DATE_DOB gives "MMM
		// dd". Codes not listed, such as DATE_DD_MM_YYYY_hh_mm_ss_a, use "yyyyMMdd_HHmmss". A null
		// Calendar throws inside the try and returns "".
		if (datetype == DATE_YYYY_MM_DD)
			s = new SimpleDateFormat("yyyy-MM-dd");
		else if (datetype == DATE_hh_mm_a_dd_mmm_yy)
			s = new SimpleDateFormat("hh:mma,EEE MMM dd yy");
		else if (datetype == DATE_YYYY_MM_DD_hh_mm_a)
			s = new SimpleDateFormat("yyyy-MM-dd hh:mma");
		else if (datetype == DATE_DD_MM_YYYY_hh_mm_a)
			s = new SimpleDateFormat("dd-MM-yyyy hh:mma");
		else if (datetype == DATE_DD_MM_YYYY)
			s = new SimpleDateFormat("dd-MM-yyyy");
		else if (datetype == DATE_hh_mm_a)
			s = new SimpleDateFormat("h:mm a");
		else if (datetype == DATE_DD_MMM_YYYY_hh_mm_a)
			s = new SimpleDateFormat("dd-MMM-yyyy hh:mma");
		else if (datetype == DATE_DD_MMM)
			s = new SimpleDateFormat("dd MMM");
		else if (datetype == DATE_hh_mm)
			s = new SimpleDateFormat("HH:mm");
		else if (datetype == DATE_DD_MMM_YYYY_hh_mm_a_without_dash)
			s = new SimpleDateFormat("dd MMM yyyy HH:mm");
		else if (datetype == DATE_DD_MMM_YYYY_without_dash)
			s = new SimpleDateFormat("dd MMM yyyy");
		else if (datetype == DATE_DD_MMM_YYYY)
			s = new SimpleDateFormat("dd-MMM-yyyy");
		else if (datetype == 16)
			s = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		else if (datetype == DATE_DOB)
			s = new SimpleDateFormat("MMM dd");
		else if (datetype == DATE_DD_MMM_YY_hh_mm_a_short)
			s = new SimpleDateFormat("ddMMMyy hh:mma");
		else
			s = new SimpleDateFormat("yyyyMMdd_HHmmss");

		String format="";
		try {
			format = s.format(datetime.getTime());
        } catch(Exception ex) {

		}
		return format;
	}

	/**
	 * The window token comes from the given view, so that view must be attached to the window
	 * whose keyboard is open.
	 */
	public static void hideKeyboard(Context context, View currentEditTextView) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(currentEditTextView.getWindowToken(), 0);

	}

	/**
	 * Removes the suffix once, ignoring case: "report.PDF" with ".pdf" gives "report". If
	 * removeString is longer than completeString, the substring index is negative; the exception
	 * is logged and the input is returned unchanged.
	 */
	public static String removeLastString(String completeString, String removeString) {
		String output = completeString;
		try {
            if(completeString.length() > 0) {
				String str = completeString.substring(completeString.length() - removeString.length(), completeString.length());
                if(removeString.equalsIgnoreCase(str)) {
					output = completeString.substring(0, completeString.length() - removeString.length());
                }
            }
        } catch (Exception e) {
            Log.d(CommonUtils.TAG, e.getMessage(), e);
        }
		return output;
	}

	/**
	 * Overwrites Cura/image.txt under external storage with the string's bytes in the platform
	 * default charset. FileOutputStream doesn't create missing folders, so without the Cura folder
	 * the write fails and the failure is silently ignored.
	 */
	public static void writeFileFromString(String imageString) {
		File file = new File(Environment.getExternalStorageDirectory(),
				"Cura" + "/image.txt");

		try {
			byte[] byteArray = imageString.getBytes();
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(byteArray);
				fos.flush();
				fos.close();
				Logger.showFilteredLog(TAG, "File stored");
			} catch (IOException e) {
			}
		} catch (Exception e) {
		}
	}

	/**
	 * BitmapFactory rounds a sample size down to a power of two, so 5 decodes at one quarter of
	 * the width and height. sizeInMB uses integer division and is only logged, so files under 1 MB
	 * log 0. A missing file returns null.
	 */
	public static Bitmap getSampledBitmap(File imgFile) {

		Bitmap myBitmap = null;

		if (imgFile != null) {
			long sizeInMB = imgFile.length() / (1024 * 1024);
			Logger.showFilteredLog(TAG, "sizeInMB: " + sizeInMB);
			try {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 5;
				myBitmap = BitmapFactory.decodeStream(new FileInputStream(
						imgFile), null, options);
			} catch (FileNotFoundException e) {
			}
		}

		return myBitmap;

	}

	/**
	 * Decodes the sampled bitmap, reads the EXIF orientation from the same path, rotates when the
	 * tag is non-zero, and re-encodes as JPEG at quality 100. A file that can't be opened makes
	 * ExifInterface throw an IOException, and the method returns null.
	 */
	public static byte[] getImageByteArray(String imgPath, String imageType) {

		byte[] data = null;
		try {
			Bitmap Bitmap1 = getSampledBitmap(new File(imgPath));

			ExifInterface ei = new ExifInterface(imgPath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (orientation != 0) {
				Bitmap1 = rotateOrientation(Bitmap1, orientation);
			}
			// Frees memory from the sampled and rotated copies before the full-quality compress
			// allocates its output buffer.
			System.gc();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			data = baos.toByteArray();
		} catch (IOException e) {
		}
		return data;
	}

	/**
	 * Only the three rotation values change the matrix. Mirrored and transposed EXIF values leave
	 * it as the identity, so the result is an unrotated copy. A 90- or 270-degree turn swaps the
	 * dimensions: 400x300 becomes 300x400.
	 */
	public static Bitmap rotateOrientation(Bitmap bitmapOrigin, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				// Do nothing. The original image is fine.
				matrix.postRotate(0);
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;

		}
		Bitmap bitmapRotate = Bitmap.createBitmap(bitmapOrigin, 0, 0,
				bitmapOrigin.getWidth(), bitmapOrigin.getHeight(), matrix,
				true);
		return bitmapRotate;
	}

	/**
	 * Two passes: the first decode only fills outWidth and outHeight, and the second decodes
	 * pixels with the sample size derived from them. inJustDecodeBounds must be reset between the
	 * passes, or the second call also returns no bitmap.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Rounds each side's ratio to PHOTO_RESOLUTION_SIZE and uses the smaller one. For 1200 wide by
	 * 900 high, the ratios are 4 and 3, so the sample size is 3, which BitmapFactory then rounds
	 * down to 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;

		// For a 400x100 image, the width ratio rounds to 1 and the height ratio rounds to 0, so
		// the result is 0, which BitmapFactory treats the same as 1.
		if (height > PHOTO_RESOLUTION_SIZE || width > PHOTO_RESOLUTION_SIZE) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) PHOTO_RESOLUTION_SIZE);
			final int widthRatio = Math.round((float) width
					/ (float) PHOTO_RESOLUTION_SIZE);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * For content URIs, queries the "_data" column and returns the first row's value. For file
	 * URIs, returns the path directly. Any other scheme, an empty cursor, a missing column or a
	 * query failure returns null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			try {
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {

			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	/**
	 * "EEEE" gives the full weekday name in the default locale; a null Calendar gives "".
	 */
	public static String getDayName(Calendar c) {
		if(c == null) return "";
		SimpleDateFormat s = new SimpleDateFormat("EEEE");

		return s.format(c.getTime());
	}

	@Deprecated
	@JvmStatic
	public static Intent getDocumentReaderIntent(File file) {
		return DownloadFileUtils.getDocumentReaderIntent(MobiApplication.getAppContext(), file);
	}

	/**
	 * Arguments 1 to 3 step back that many months, and any other value stays in the current month.
	 * Only the day is set to 1; the current time of day is kept. For example, on the 20th with
	 * month 2, the result is the 1st of the month two months earlier at the current clock time.
	 * Calendar.add carries across year boundaries.
	 */
	public static String getLastMonthStartDateString(int month) {
		Calendar c = Calendar.getInstance();
		switch (month) {
			case 1:
				c.add(Calendar.MONTH, -1);
				break;
			case 2:
				c.add(Calendar.MONTH, -2);
				break;
			case 3:
				c.add(Calendar.MONTH, -3);
				break;
		}

		c.set(Calendar.DAY_OF_MONTH, 1);

		String dateString = convertClienttoServer(c);
		return dateString;
	}

	public static boolean isGPSEnabled (Context mContext){
		LocationManager locationManager = (LocationManager)
				mContext.getSystemService(Context.LOCATION_SERVICE);

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

    /**
     * Pads to at least two digits: 5 gives "05" and 123 stays "123"; the width counts the sign, so
     * -3 gives "-3".
     */
    public static String formatTime(int value) {
        String formattedTime = String.format(String.format("%02d", value));
        return formattedTime;
    }

	/**
	 * Null, empty or whitespace-only input becomes ""; any other string is returned as is, without
	 * trimming.
	 */
	public static String convertString(String prevValue) {
		return Strings.isEmptyOrWhitespace(prevValue) ? "" : prevValue;
	}

	/**
	 * Two decimal places in the default locale, so 1.5 gives "1.50", and locales that use a
	 * decimal comma give "1,50".
	 */
	public static String convertString(double prevValue) {
        return "" + String.format("%.2f", prevValue);
    }

	public static String convertString(float prevValue) {
		return "" + String.format("%.2f", prevValue);
	}

	public static String convertString(int prevValue) {
        return "" + prevValue;
    }
	
	/**
	 * Only the first argument is checked: no arguments gives true, and ("a", "") gives false
	 * because only "a" is tested.
	 */
	public static boolean isEmptyOrWhitespace(String... str) {
		if (str == null) return true;
		return str.length > 0 ? Strings.isEmptyOrWhitespace(str[0]) : true;
	}
	
	/**
	 * Case-insensitive match against each candidate. Null candidates become "" through
	 * convertString and so never match a non-blank string. A blank or null currentString returns
	 * false before the loop.
	 */
	public static boolean isContainString(String currentString, String...prevStrings) {
		if (Strings.isEmptyOrWhitespace(currentString) || prevStrings == null) return false;
		for (String str: prevStrings) {
			if (currentString.toLowerCase().equalsIgnoreCase(convertString(str).toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blank or unparseable input gives 0, so a result of 0 doesn't show whether the input was a
	 * real zero.
	 */
	public static double convertDouble(String value) {
		double num = 0;
		try {
			if (!Strings.isEmptyOrWhitespace(value))
				num = Double.parseDouble(value);
		} catch(Exception ex) { }

		return num;
	}

	/**
	 * Integer.parseInt rejects decimals and surrounding spaces, so "12.5" or " 7" give 0.
	 */
	public static int convertInteger(String value) {
		int num = 0;
		try {
			if (!Strings.isEmptyOrWhitespace(value))
				num = Integer.parseInt(value);
		} catch(Exception ex) { }

		return num;
	}
	
	
	/**
	 * Opens on the Calendar stored in the button's tag if there is one, otherwise on today. An
	 * accepted date is written both as the button's text and back into its tag.
	 */
	public static void showDatePicker(final Context context, Button dateDetail,final boolean checkBackDate) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail.getTag(R.string.tag_calendar) != null){
			c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
		}
		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// The selection starts from Calendar.getInstance() and only its date is replaced,
				// so it keeps the current clock time; the range checks below compare full
				// instants, not just dates.
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Only when checkBackDate is true are both limits enforced: a date before the
				// assessment back-date Calendar from preferences is rejected, and so is a date
				// after now. A rejected date shows a toast, and the button's text and tag stay
				// unchanged.
				if(checkBackDate){
					int allowBackDateDays = SharedPreferenceUtils.getAssessmentBackDateDays(context);
					if(selectedDate.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context))){
						Toast.makeText(context, "You can only select back date for " + allowBackDateDays  + " days only", Toast.LENGTH_SHORT).show();
						return;
					} else if(selectedDate.after(Calendar.getInstance())){
						Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// getUserDateFormat supplies one of the DATE_ codes, which getFormattedDate maps
				// to a pattern.
				dateDetail.setText(getFormattedDate(selectedDate,CommonFunctions.getUserDateFormat()));
				dateDetail.setTag(R.string.tag_calendar,selectedDate);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Date");
		dpd.show();
	}
	public static void showNextReviewDatePicker(final Context context, Button dateDetail) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail.getTag(R.string.tag_calendar) != null){
			c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
		}
		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Because the selection carries a clock time taken a moment before the new
				// Calendar.getInstance(), choosing today normally counts as before now and is
				// rejected, so in practice only tomorrow onward is accepted.
				if(selectedDate.before(Calendar.getInstance())){
					Toast.makeText(context, "Next review must be future date", Toast.LENGTH_SHORT).show();
					return;
				}
				dateDetail.setText(getFormattedDate(selectedDate,CommonFunctions.getUserDateFormat()));
				dateDetail.setTag(R.string.tag_calendar,selectedDate);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Next Review Date");
		dpd.show();
	}
	/**
	 * Same rules as the two-argument form, and on acceptance also calls onClickListener with the
	 * button.
	 */
	public static void showNextReviewDatePicker(final Context context, Button dateDetail, final View.OnClickListener onClickListener) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail.getTag(R.string.tag_calendar) != null){
			c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
		}
		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if(selectedDate.before(Calendar.getInstance())){
					Toast.makeText(context, "Next review must be future date", Toast.LENGTH_SHORT).show();
					return;
				}
				dateDetail.setText(getFormattedDate(selectedDate,CommonFunctions.getUserDateFormat()));
				dateDetail.setTag(R.string.tag_calendar,selectedDate);

				if (onClickListener != null) onClickListener.onClick(dateDetail);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Next Review Date");
		dpd.show();
	}
	
	/**
	 * Opens in 12-hour mode, on the tagged Calendar's hour and minute or the current ones. The
	 * result keeps today's date, and the current seconds and milliseconds, with only the hour and
	 * minute replaced.
	 */
	public static void showTimePicker(Context context, Button timeDetail) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		Calendar c = null;
		if(timeDetail.getTag(R.string.tag_calendar) != null){
			c = (Calendar)timeDetail.getTag(R.string.tag_calendar);
		}
		if(c != null){
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
		boolean is24Format = false;
		TimePickerDialog tpd = new TimePickerDialog(context,new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay,
								  int minute) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				selectedDate.set(Calendar.MINUTE, minute);
				timeDetail.setText(getFormattedDate(selectedDate,CommonFunctions.getUserTimeFormat()));
				timeDetail.setTag(R.string.tag_calendar,selectedDate);
			}
		}, hour, minute, is24Format);
		tpd.setTitle("Select Time");
		tpd.show();

		final TimePickerDialog finalTpd = tpd;
		tpd.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				finalTpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
				finalTpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
			}
		});
	}
	/**
	 * dateDetail may be null here: the seed then comes from today, and only the picker's own view
	 * gets the tag.
	 */
	public static void showDatePicker(final Context context, Button dateDetail, final View.OnClickListener onClickListener, final boolean checkBackDate) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail != null){
			if(dateDetail.getTag(R.string.tag_calendar) != null){
				c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
			}
		}

		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if(checkBackDate){
					int allowBackDateDays = SharedPreferenceUtils.getAssessmentBackDateDays(context);
					if(selectedDate.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context))){
						Toast.makeText(context, "You can only select back date for " + allowBackDateDays  + " days only", Toast.LENGTH_SHORT).show();
						return;
					} else if(selectedDate.after(Calendar.getInstance())){
						Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (dateDetail != null) {
					dateDetail.setText(getFormattedDate(selectedDate, CommonFunctions.getUserDateFormat()));
					dateDetail.setTag(R.string.tag_calendar, selectedDate);
				}

				// The DatePicker, not the button, receives the tag and is the view passed to
				// onClickListener, so the listener should read the selection from that view's
				// R.string.tag_calendar tag.
				view.setTag(R.string.tag_calendar,selectedDate);
				if (onClickListener != null) onClickListener.onClick(view);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Date");
		dpd.show();
		final DatePickerDialog finalDpd = dpd;
		dpd.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				finalDpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
				finalDpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
			}
		});
	}

	/**
	 * Here the back-date limit and the future-date limit are controlled separately, instead of
	 * both depending on checkBackDate.
	 */
	public static void showDatePicker(final Context context, Button dateDetail, final View.OnClickListener onClickListener, final boolean checkBackDate, final boolean checkFutureDate) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail != null){
			if(dateDetail.getTag(R.string.tag_calendar) != null){
				c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
			}
		}

		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if(checkBackDate) {
					int allowBackDateDays = SharedPreferenceUtils.getAssessmentBackDateDays(context);
					if (selectedDate.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context))) {
						Toast.makeText(context, "You can only select back date for " + allowBackDateDays + " days only", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (checkFutureDate) {
					if (selectedDate.after(Calendar.getInstance())) {
						Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (dateDetail != null) {
					dateDetail.setText(getFormattedDate(selectedDate, CommonFunctions.getUserDateFormat()));
					dateDetail.setTag(R.string.tag_calendar, selectedDate);
				}

				view.setTag(R.string.tag_calendar,selectedDate);
				if (onClickListener != null) onClickListener.onClick(view);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Date");
		dpd.show();
		final DatePickerDialog finalDpd = dpd;

		dpd.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				finalDpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
				finalDpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
			}
		});
	}

	/**
	 * The back-date limit is the current instant minus allowBackDateDays days, computed when the
	 * date is chosen. It doesn't come from preferences.
	 */
	public static void showDatePicker(final Context context, Button dateDetail, final View.OnClickListener onClickListener, final boolean checkBackDate, final int allowBackDateDays, final boolean checkFutureDate) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail != null){
			if(dateDetail.getTag(R.string.tag_calendar) != null){
				c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
			}
		}

		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if(checkBackDate) {
					// With allowBackDateDays of 7, the earliest accepted date is seven days back;
					// picking exactly that day is normally rejected, because the selection's clock
					// time was taken a moment before the limit's.
					Calendar allowBackDate = Calendar.getInstance();
					allowBackDate.add(Calendar.DATE, -allowBackDateDays);
					if (selectedDate.before(allowBackDate)) {
						Toast.makeText(context, "You can only select back date for " + allowBackDateDays + " days only", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (checkFutureDate) {
					if (selectedDate.after(Calendar.getInstance())) {
						Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (dateDetail != null) {
					dateDetail.setText(getFormattedDate(selectedDate, CommonFunctions.getUserDateFormat()));
					dateDetail.setTag(R.string.tag_calendar, selectedDate);
				}

				view.setTag(R.string.tag_calendar,selectedDate);
				if (onClickListener != null) onClickListener.onClick(view);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Date");
		dpd.show();
		final DatePickerDialog finalDpd = dpd;
		dpd.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				finalDpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
				finalDpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
			}
		});
	}
    /**
     * ImageView variant with the same checks as the Button version that takes allowBackDateDays;
     * no text is set, and the accepted selection is stored only in the tags and passed on through
     * onClickListener.
     */
    public static void showDatePicker(final Context context, ImageView dateDetail, final View.OnClickListener onClickListener, final boolean checkBackDate, final int allowBackDateDays, final boolean checkFutureDate) {
					int year = Calendar.getInstance().get(Calendar.YEAR);
					int month = Calendar.getInstance().get(Calendar.MONTH);
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					Calendar c = null;
					if(dateDetail != null){
							if(dateDetail.getTag(R.string.tag_calendar) != null){
								c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
							}
						}
					if(c != null){
									year = c.get(Calendar.YEAR);
									month = c.get(Calendar.MONTH);
									day = c.get(Calendar.DAY_OF_MONTH);
							}
					final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
						            	public void onDateSet(DatePicker view, int year, int monthOfYear,
													 int dayOfMonth) {
									Calendar selectedDate = Calendar.getInstance();
									selectedDate.set(Calendar.YEAR, year);
									selectedDate.set(Calendar.MONTH, monthOfYear);
									selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

									if(checkBackDate) {
										Calendar allowBackDate = Calendar.getInstance();
										allowBackDate.add(Calendar.DATE, -allowBackDateDays);
											if (selectedDate.before(allowBackDate)) {
													Toast.makeText(context, "You can only select back date for " + allowBackDateDays + " days only", Toast.LENGTH_SHORT).show();
												return;
													}
										}

									if (checkFutureDate) {
											if (selectedDate.after(Calendar.getInstance())) {
													Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
													return;
												}
										}

									if (dateDetail != null) {
										dateDetail.setTag(R.string.tag_calendar, selectedDate);
									}

									view.setTag(R.string.tag_calendar,selectedDate);
								if (onClickListener != null) onClickListener.onClick(view);
							}
						}, year, month, day) ;
					dpd.setTitle("Select Date");
					dpd.show();
					final DatePickerDialog finalDpd = dpd;
					dpd.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialogInterface) {
									finalDpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
									finalDpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
									}
							});
			}


	/**
	 * TextView counterpart of the Button version with a listener: both limits apply only when
	 * checkBackDate is true, and the picker view is what the listener receives.
	 */
	public static void showDatePicker(final Context context, TextView dateDetail, final View.OnClickListener onClickListener, final boolean checkBackDate) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar c = null;
		if(dateDetail != null){
			if(dateDetail.getTag(R.string.tag_calendar) != null){
				c = (Calendar)dateDetail.getTag(R.string.tag_calendar);
			}
		}

		if(c != null){
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		final DatePickerDialog dpd = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if(checkBackDate){
					int allowBackDateDays = SharedPreferenceUtils.getAssessmentBackDateDays(context);
					if(selectedDate.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context))){
						Toast.makeText(context, "You can only select back date for " + allowBackDateDays  + " days only", Toast.LENGTH_SHORT).show();
						return;
					} else if(selectedDate.after(Calendar.getInstance())){
						Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (dateDetail != null) {
					dateDetail.setText(getFormattedDate(selectedDate, CommonFunctions.getUserDateFormat()));
					dateDetail.setTag(R.string.tag_calendar, selectedDate);
				}

				view.setTag(R.string.tag_calendar,selectedDate);
				if (onClickListener != null) onClickListener.onClick(view);
			}
		}, year, month, day) ;
		dpd.setTitle("Select Date");
		dpd.show();
		final DatePickerDialog finalDpd = dpd;
		dpd.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				finalDpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
				finalDpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
			}
		});
	}

	/**
	 * Shows a toast for the first rule that fails and returns false; true means the date passed
	 * every enabled check.
	 */
	public static boolean isValidAssessmentDate(final Context context, Calendar selectedDate, final boolean checkBackDate, final boolean checkFutureDate){
		if(checkBackDate) {
			int allowBackDateDays = SharedPreferenceUtils.getAssessmentBackDateDays(context);
			if (selectedDate.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context))) {
				Toast.makeText(context, "You can only select back date for " + allowBackDateDays + " days only", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (checkFutureDate) {
			if (selectedDate.after(Calendar.getInstance())) {
				Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	
	
	
	/**
	 * A positive allowBackDateDays enables the back-date check, using the preference calendar for
	 * that day count. The toast reports one day fewer: 8 shows "7 days".
	 */
	public static boolean isValidAssessmentDate(final Context context, Calendar selectedDate, final int allowBackDateDays, final boolean checkFutureDate){
		if (allowBackDateDays > 0) {
			int allowBackDaysTemp = allowBackDateDays - 1;
			if (selectedDate.before(SharedPreferenceUtils.getAssessmentBackDateCalendar(context, allowBackDateDays))) {
				Toast.makeText(context, "You can only select back date for " + allowBackDaysTemp + " days only", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (checkFutureDate) {
			if (selectedDate.after(Calendar.getInstance())) {
				Toast.makeText(context, "You cannot select future date", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 24-hour counterpart of showTimePicker. The text uses getUserTimeFormat24, and after the tag
	 * is updated, onClickListener receives the button.
	 */
	public static void showTimePicker(Context context, Button timeDetail, final View.OnClickListener onClickListener) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		Calendar c = null;
		if(timeDetail.getTag(R.string.tag_calendar) != null){
			c = (Calendar)timeDetail.getTag(R.string.tag_calendar);
		}
		if(c != null){
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
		boolean is24Format = true;
		TimePickerDialog tpd = new TimePickerDialog(context,new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay,
								  int minute) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				selectedDate.set(Calendar.MINUTE, minute);
				timeDetail.setText(getFormattedDate(selectedDate,CommonFunctions.getUserTimeFormat24()));
				timeDetail.setTag(R.string.tag_calendar,selectedDate);
				if (onClickListener != null) onClickListener.onClick(timeDetail);
			}
		}, hour, minute, is24Format);
		tpd.setTitle("Select Time");
		tpd.show();

		final TimePickerDialog finalTpd = tpd;
		tpd.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				finalTpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.link_color));
				finalTpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
			}
		});
	}
	
	
	
	/**
	 * Shows the dialog first, then starts the image load into the dialog's view, always
	 * downloading and without the cache read that the three-argument loadImageView enables.
	 */
	public static void showImageDialog(Activity context, String url) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.common_sign_image, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		dialogBuilder.show();
		ImageView img = dialogView.findViewById(R.id.showImage);
		loadImageView(context, url, img, false);
	}

	/**
	 * Same dialog as showImageDialog, but the image loads through loadImageViewGetImage, which
	 * treats the URL as a non-document image and always downloads it.
	 */
	public static void showImageDialogGetImage(Activity context, String url) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.common_sign_image, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		dialogBuilder.show();
		ImageView img = dialogView.findViewById(R.id.showImage);
		loadImageViewGetImage(context, url, img);
	}

	/**
	 * Same dialog, with the caller choosing whether the image is always downloaded.
	 */
	public static void showImageDialog(Activity context, String url, boolean alwaysDowloadImage) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = context.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.common_sign_image, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		dialogBuilder.show();
		ImageView img = dialogView.findViewById(R.id.showImage);
		loadImageView(context, url, img, alwaysDowloadImage);
	}

	/**
	 * Decodes the file at full resolution and stretches it to fill the view. A missing file leaves
	 * the dialog empty, and decode errors are only logged.
	 */
	public static void showLocalImageDialog(Activity context, String filePath) {
		if (Strings.isEmptyOrWhitespace(filePath)) return;
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			LayoutInflater inflater = context.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.common_sign_image, null);
			dialogBuilder.setView(dialogView);
			dialogBuilder.setCancelable(true);
			dialogBuilder.show();
			ImageView img = dialogView.findViewById(R.id.showImage);

			File imgFile = new  File(filePath);
			if(imgFile.exists()){
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				img.setImageBitmap(myBitmap);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.invalidate();
			}
		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Displays an existing bitmap; a null bitmap returns before any dialog is created.
	 */
	public static void showLocalImageDialog(Activity context, Bitmap bitmap) {
		if(bitmap == null) return;
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			LayoutInflater inflater = context.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.common_sign_image, null);
			dialogBuilder.setView(dialogView);
			dialogBuilder.setCancelable(true);
			dialogBuilder.show();
			ImageView img = dialogView.findViewById(R.id.showImage);
			img.setImageBitmap(bitmap);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.invalidate();
		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * The flags below configure one LoadEncryptedImage task before it starts on the shared
	 * image-download executor. alwaysDownload is set through the class, so each call overwrites
	 * the value shared by all LoadEncryptedImage instances. This form marks the URL as a document,
	 * resizes the image, doesn't force a download, and enables the cache read.
	 */
	public static void loadImageView(Context context, String imageUrl, ImageView imageView) {
		if (Strings.isEmptyOrWhitespace(imageUrl)) return;
		try {
			LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(context, imageUrl, imageView);
			loadEncryptedImage.isDocument = true;
			loadEncryptedImage.showDefaultProfile = false;
			loadEncryptedImage.isResizeImage = true;
			LoadEncryptedImage.alwaysDownload = false;
			loadEncryptedImage.loadFromImageCache(true);
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			imageView.invalidate();
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());

		}
	}

	/**
	 * Marks the URL as a non-document image, turns resizing off, forces a download and enables the
	 * cache read.
	 */
	public static void loadImageViewGetImage(Context context, String imageUrl, ImageView imageView) {
		if (Strings.isEmptyOrWhitespace(imageUrl)) return;
		try {
			LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(context, imageUrl, imageView);
			loadEncryptedImage.isDocument = false;
			loadEncryptedImage.showDefaultProfile = false;
			loadEncryptedImage.isResizeImage = false;
			LoadEncryptedImage.alwaysDownload = true;
			loadEncryptedImage.loadFromImageCache(true);
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			imageView.invalidate();
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());

		}
	}

	/**
	 * Turns resizing off, disables the cache read, and lets the caller decide the class-wide
	 * alwaysDownload flag.
	 */
	public static void loadImageView(Context context, String imageUrl, ImageView imageView, boolean isAlwaysDownload) {
		if (Strings.isEmptyOrWhitespace(imageUrl)) return;
		try {
			LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(context, imageUrl, imageView);
			loadEncryptedImage.isDocument = true;
			loadEncryptedImage.showDefaultProfile = false;
			loadEncryptedImage.isResizeImage = false;
			LoadEncryptedImage.alwaysDownload = isAlwaysDownload;
			loadEncryptedImage.loadFromImageCache(false);
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			imageView.invalidate();
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());

		}
	}

	/**
	 * Same settings as the three-argument form, plus a completion callback; imageView may be null
	 * here, for example when only the callback's result is needed.
	 */
	public static void loadImageView(Context context, String imageUrl, ImageView imageView, LoadEncryptedImage.IImageDownloaded callback) {
		if (Strings.isEmptyOrWhitespace(imageUrl)) return;
		try {
			LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(context, imageUrl, imageView, callback);
			loadEncryptedImage.isDocument = true;
			loadEncryptedImage.showDefaultProfile = false;
			loadEncryptedImage.isResizeImage = true;
			LoadEncryptedImage.alwaysDownload = false;
			loadEncryptedImage.loadFromImageCache(true);
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			if (imageView != null) {
				imageView.invalidate();
			}
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());

		}
	}

	/**
	 * Same as the callback form, but without resizing, always downloading and without the cache
	 * read.
	 */
	public static void loadImageView2(Context context, String imageUrl, ImageView imageView, LoadEncryptedImage.IImageDownloaded callback) {
		if (Strings.isEmptyOrWhitespace(imageUrl)) return;
		try {
			LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(context, imageUrl, imageView, callback);
			loadEncryptedImage.isDocument = true;
			loadEncryptedImage.showDefaultProfile = false;
			loadEncryptedImage.isResizeImage = false;
			LoadEncryptedImage.alwaysDownload = true;
			loadEncryptedImage.loadFromImageCache(false);
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			if (imageView != null) {
				imageView.invalidate();
			}
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());

		}
	}

	/**
	 * Starts a LoadEncryptedFile task on the same download executor as the images; blank URLs are
	 * ignored, and startup errors are only logged.
	 */
	public static void downloadFile(Context context, String url, LoadEncryptedFile.Listener callback) {
		if (Strings.isEmptyOrWhitespace(url)) return;
		try {
			LoadEncryptedFile loaded = new LoadEncryptedFile(context, url, callback);
			loaded.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage());

		}
	}

	/**
	 * The width is set after show(), because the dialog window's layout can be changed only once
	 * it exists: 90% of the activity's visible frame, so 1080 px gives 972 px. The height keeps
	 * the window's current value.
	 */
	public static void showPainScoreDialog(Activity context) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_pain_score, null);
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setView(view)
				.setCancelable(true)
				.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dlg.show();

		Rect dspRect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(dspRect);
		dlg.getWindow().setLayout((int) (dspRect.width() * 0.9f), dlg.getWindow().getAttributes().height);
	}

	/**
	 * Same 90%-width sizing as showPainScoreDialog, with a custom title view that must be set
	 * before show().
	 */
	public static void showConsciousLevelDialog(Activity context) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.conscious_info, null);
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setView(view)
				.setCancelable(true)
				.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		View viewTitle = context.getLayoutInflater().inflate(R.layout.view_alert_conscious_level_info, null);
		dlg.setCustomTitle(viewTitle);
		dlg.show();

		Rect dspRect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(dspRect);
		dlg.getWindow().setLayout((int) (dspRect.width() * 0.9f), dlg.getWindow().getAttributes().height);
	}

	/**
	 * Splits the URL on "&" and then on "=", and checks only a key equal to "FileName", ignoring
	 * case, whose value contains ".pdf" anywhere. A parameter whose value itself contains "="
	 * gives three parts and is skipped. When FileName directly follows "?", its key includes the
	 * path and isn't matched.
	 */
	public static boolean isPdf(String documentURL) {
		try {
			String[] parts = documentURL.split("&");
			for(String str: parts) {
				String[] parts2 = str.split("=");
				if (parts2 != null && parts2.length == 2) {
					if("FileName".equalsIgnoreCase(parts2[0])) {
						String fileNameURL = parts2[1];
						if (!Strings.isEmptyOrWhitespace(fileNameURL)) {
							if (fileNameURL.toLowerCase().contains(".pdf")) {
								return true;
							}
						}
					}
				}
			}
		} catch(Exception ex) {

		}
		return false;
	}

	/**
	 * Downloads the document on the platform thread pool, passing the URL and local file name as
	 * task arguments. On completion, opens it in MARChartDialog unless the activity has been
	 * destroyed; download failures are ignored.
	 */
	public static void showPdf(final FragmentActivity activity, String documentURL, String localFileName) {
		if (CommonFunctions.isNullOrEmpty(documentURL)) return;

		new DownloadFileHelper(TAG, new DownloadFileHelper.IFileDownloaderInterface() {
			@Override
			public void downloadCompleted(String download, File file) {
				if(activity.isDestroyed()) return;
				MARChartDialog.newInstance(file.getAbsolutePath()).show(activity.getSupportFragmentManager(), MARChartDialog.TAG);
			}

			@Override
			public void downloadFileFailed() {

			}
		}, true, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {documentURL, localFileName});
	}

	/**
	 * Null or empty input is rejected before the platform e-mail pattern is applied to the whole
	 * string.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}

	/**
	 * Formats with the network country code where the two-argument formatNumber exists; the number
	 * counts as valid whenever formatting returns non-null. Any exception, such as from a missing
	 * telephony service, returns false.
	 */
	public static boolean isValidPhoneNumber(String phone) {
        try {
			TelephonyManager manager = (TelephonyManager) MobiApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			String iso = manager.getNetworkCountryIso();
			String phoneNumber;
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				phoneNumber = PhoneNumberUtils.formatNumber(phone,iso);
			} else {
				phoneNumber = PhoneNumberUtils.formatNumber(phone);
			}

			return phoneNumber != null;
		} catch(Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Blank input is rejected first; otherwise the whole string must match the platform's loose
	 * phone pattern.
	 */
	public static boolean isValidPhoneNumberPattern(String phone) {
		if(Strings.isEmptyOrWhitespace(phone)) {
			return false;
		} else {
			return Patterns.PHONE.matcher(phone).matches();
		}
	}

	/**
	 * Case-insensitive comparison in which null, empty and whitespace-only values all count as
	 * equal to each other; surrounding spaces aren't trimmed, so "a " and "a" differ.
	 */
	public static boolean isStringSame(String string1, String string2) {
		if(!Strings.isEmptyOrWhitespace(string1)) {
			return string1.equalsIgnoreCase(string2);
		} else if(!Strings.isEmptyOrWhitespace(string2)) {
			return string2.equalsIgnoreCase(string1);
		} else {
            return Strings.isEmptyOrWhitespace(string1) && Strings.isEmptyOrWhitespace(string2);
        }
    }

	/**
	 * Same "&" and "=" splitting as isPdf, returning the first FileName value as is, or null when
	 * there isn't one. A bare "FileName" with no "=" throws when the missing value is read; the
	 * exception is logged and the method returns null.
	 */
	public static String getFileNameFromDownloadURL(String url) {

		try {
			String[] parts = url.split("&");
			for(String str: parts) {
				String[] parts2 = str.split("=");
				if (parts2.length > 0) {
					String partName = parts2[0];
					if("FileName".equalsIgnoreCase(partName)) {
						return parts2[1];
					}
				}
			}
		}
		catch(Exception ex){
			Log.d(TAG, ex.getMessage(), ex);
		}
		return null;
	}



	/**
	 * Takes the text from the last dot, so "a/b.JPEG" is accepted. A path without a dot gives
	 * index -1, the substring call throws, and the result is false.
	 */
	public static boolean isImageFile(String filePath) {
		if (Strings.isEmptyOrWhitespace(filePath)) {
			return false;
		}
		try {
			String extension = filePath.substring(filePath.lastIndexOf(".")); //Filename extension (including the period ".")

			if(".jpg".equalsIgnoreCase(extension.toLowerCase()) ||
					".jpeg".equalsIgnoreCase(extension.toLowerCase()) ||
					".png".equalsIgnoreCase(extension.toLowerCase())) {
				return true;
			} else {
				return false;
			}

		} catch(Exception ex) {
			Log.d(TAG, "isImageFile "+ex.getMessage());
		}
		return false;
	}

	/**
	 * Compares year, month and day as each Calendar sees them in its own time zone; null on either
	 * side gives false.
	 */
	public static boolean isSameDay(Calendar calendarOne, Calendar calendarTwo){
		if(calendarOne == null || calendarTwo == null) return false;
		int day1 = calendarOne.get(Calendar.DAY_OF_MONTH);
		int month1 = calendarOne.get(Calendar.MONTH);
		int year1 = calendarOne.get(Calendar.YEAR);

		int day2 = calendarTwo.get(Calendar.DAY_OF_MONTH);
		int month2 = calendarTwo.get(Calendar.MONTH);
		int year2 = calendarTwo.get(Calendar.YEAR);

		return year1 == year2 && month1 == month2 && day1 == day2;
	}

 	/**
 	 * Draws an opaque circle on a transparent ARGB_8888 canvas the size of the source, then paints
 	 * the source with SRC_IN so only pixels inside the circle survive. Above 80 pixels high, the
 	 * radius is half the width; otherwise it is a fixed 40. Centre coordinates use integer
 	 * division.
 	 */
 	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		Bitmap output;

		output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		if(bitmap.getHeight() > 80) {
            canvas.drawCircle(bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        } else {
            canvas.drawCircle(bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, 40, paint);
        }
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Crops the largest centred square; a 400x300 bitmap gives a 300x300 result taken from the
	 * middle.
	 */
	public static Bitmap cropCenter(Bitmap bitmap) {
		int size =  Math.min(bitmap.getWidth(), bitmap.getHeight());
		return ThumbnailUtils.extractThumbnail(bitmap, size, size);
	}

	/**
	 * Makes the view visible, then animates it from one view-height below up into place over the
	 * given duration, or 500 ms when the duration is zero or negative. fillAfter keeps the final
	 * frame, but the animation moves only the drawing, not the view's layout position.
	 */
	public static void slideUp(View view, int duration){
		view.setVisibility(View.VISIBLE);
		TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
		animate.setDuration(duration > 0 ? duration : 500);
		animate.setFillAfter(true);
		view.startAnimation(animate);
	}

	/**
	 * Moves the drawing down by its own height plus 100 pixels and holds it there; visibility
	 * isn't changed, so the view still takes up its layout space.
	 */
	public static void slideDown(View view, int duration){
		TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight()+100);
		animate.setDuration(duration > 0 ? duration : 500);
		animate.setFillAfter(true);
		view.startAnimation(animate);
	}

	/**
	 * Each comma-separated entry goes through convertInteger, so an entry with spaces such as " 5"
	 * becomes 0 and doesn't match. Rejecting userId values of 0 or less keeps those failed entries
	 * from matching.
	 */
	public static boolean isContainUserID(int userId, String userIDs) {
		if (userId <= 0 || Strings.isEmptyOrWhitespace(userIDs)) return false;
		try {
			String [] ids = userIDs.split(",");
			for (String id: ids) {
				int payloadId = convertInteger(id);
				if (userId == payloadId) return true;
			}
		} catch(Exception ex) {

		}
		return false;
	}

 	/**
 	 * Unknown or null codes give "".
 	 */
 	public static String getCarePlanStatus(String status) {
		if ("D".equalsIgnoreCase(status)) { //Draft
			return "Draft";
		}
		if ("PC".equalsIgnoreCase(status)) { //Pending Consent
			return "Pending Consent";
		}
		if ("PR".equalsIgnoreCase(status)) { //Pending Review
			return "Pending Review";
		}
		if ("CM".equalsIgnoreCase(status)) { //Confirmed
			return "Confirmed";
		}
		if ("CC".equalsIgnoreCase(status)) { //Closed Case
			return "Closed Case";
		}
		return "";
	}

 	/**
 	 * Shows a plain message dialog with an OK button that only dismisses it.
 	 */
 	public static void showNightCheckNotSupport(Context context){
		AlertDialog.Builder dlg = new AlertDialog.Builder(context)
				.setMessage("Offline Mode does not support Night Check feature")
				.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = dlg.create();
		alert.show();
	}


	/**
	 * Double.parseDouble also accepts forms such as "NaN", "1e3", "1d" and values with surrounding
	 * whitespace, so all of these count as numbers; null is rejected by the catch.
	 */
	public static boolean isNumber(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * SimpleDateFormat is lenient by default and ignores trailing text, so an out-of-range day
	 * such as 32 rolls into the next month and still counts as a date; only text that can't be
	 * read as dd-MM-yyyy from its start returns false.
	 */
	public static boolean isDate(String str) {
		String DATE_FORMAT = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		try {
			sdf.parse(str);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Re-formats a "dd-MM-yyyy" string with the client date formatter; any failure returns "".
	 */
	public static String formatDateOnly(String dateStr) {
		String dateString = "";

		try{
			SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
			inFormat.setTimeZone(TimeZone.getDefault());

			Date date = inFormat.parse(dateStr);
			if(date != null){
				SimpleDateFormat outFormat = AppUtils.getClientDateFormat();
				outFormat.setTimeZone(TimeZone.getDefault());
				return outFormat.format(date);
			}
		}
		catch(Exception ex){
		}

		return dateString;
	}

	/**
	 * Puts non-transfer patients first and transfer patients after them, each group sorted with
	 * the same comparator. The input list isn't reordered, and null input gives an empty list.
	 */
	public static ArrayList<PatientProfile> sortPatientList(ArrayList<PatientProfile> list) {
		ArrayList<PatientProfile> sortedList = new ArrayList<PatientProfile>();
		if (list != null) {
			ArrayList<PatientProfile> normalList = new ArrayList<PatientProfile>();
			ArrayList<PatientProfile> transferList = new ArrayList<PatientProfile>();

			for(PatientProfile obj: list) {
				if(obj.IsTransferPatient) {
					transferList.add(obj);
				} else {
					normalList.add(obj);
				}
			}

			Collections.sort(normalList, new SortHelper.ResidentListCompare_HA());
			Collections.sort(transferList, new SortHelper.ResidentListCompare_HA());

			// The non-transfer list becomes the result, and the transfer list is appended to it.
			sortedList = normalList;
			sortedList.addAll(transferList);
			return sortedList;
		}

		return sortedList;
	}
 	/**
 	 * Copies the list, then sorts the copy with the bed comparator, so the caller's list keeps its
 	 * order.
 	 */
 	public static ArrayList<PatientProfile> sortPatientListRoom(ArrayList<PatientProfile> list) {
		ArrayList<PatientProfile> sortedList = new ArrayList<PatientProfile>();
		if (list != null) {

			for(PatientProfile obj: list) {
				sortedList.add(obj);
			}

			Collections.sort(sortedList, new SortHelper.ResidentListCompareBed());

			return sortedList;
		}
		return sortedList;
	}

	/**
	 * Only the values 1 and 5 vibrate: 1 plays the pattern once, and 5 plays a single 200 ms
	 * pulse. Any other value does nothing. API 26 and later use VibrationEffect; older versions
	 * use the legacy vibrate calls.
	 */
	public static void vibrate(int second ) {
		long[] pattern = new long[]{0, 75, 75, 75};//no delay, 75ms vibrate, 75ms pause, 75ms vibrate

 		Vibrator mVibrator = (Vibrator) MobiApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);


		if (Build.VERSION.SDK_INT >= 26) {
			Log.d(TAG, "vibrate: SDK 26+ " + Build.VERSION.SDK_INT);
			switch (second) {
				case 1:
					// A repeat index of -1 plays the waveform once without looping.
					mVibrator.vibrate(VibrationEffect.createWaveform(pattern,-1));
					break;
				case 5:
					mVibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
					break;
				default:
			}

		} else {
			Log.d(TAG, "vibrate: SDK <26 " + Build.VERSION.SDK_INT);
			switch (second) {
				case 1:
					mVibrator.vibrate(pattern, -1);
					break;
				case 5:
					mVibrator.vibrate(200);
					break;
				default:
			}

		}

	}

	/**
	 * Case-sensitive prefix check; blank or null input gives false.
	 */
	public static boolean isServerURL(String downloadURL) {
 		if(!Strings.isEmptyOrWhitespace(downloadURL)) {
			return downloadURL.startsWith("ISSERVERDOC");
		}
 		return false;
	}



	/**
	 * Receives the admitted-resident list from loadMyResidents, or an empty list when the web
	 * service reports an error.
	 */
	public interface CallBackMyResidents {
		void onFinished(ArrayList<PatientProfile> list);
	}

	/**
	 * Lists two forms; choosing one stores the resident in the static
	 * MobiFragmentActivity.selectedResident, then starts the matching activity with the resident
	 * under the "THE_RESIDENT" extra.
	 */
	public static void showMCAFormsLink(Context context, PatientProfile resident) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String[] arrProcedureType = new String[] {"Mental Capacity Assessment Form 1", "Mental Capacity Assessment Form 2"};
		builder.setTitle("Select Form to View");
		builder.setItems(arrProcedureType, (dialog, which) -> {
			MobiFragmentActivity.selectedResident = resident;
			switch (which) {
				case 0:
					Intent mcaIntent = new Intent(context, MentalCapacityActivity.class);
					mcaIntent.putExtra("THE_RESIDENT", resident);
					context.startActivity(mcaIntent);
					break;

				case 1:
					Intent intent = new Intent(context, MCAActivity.class);
					intent.putExtra("THE_RESIDENT", resident);
					context.startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Colours each item's text by its value ("Red", "Orange", "Green" or "Black") in both the
	 * closed spinner and its dropdown. Other strings keep the colour the view already has.
	 */
	public static ArrayAdapter<String> getArrayAdapterWithColors(final Context context, final ArrayList<String> list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_dropdown_item, list){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				// subList(position, position + 1) holds exactly the one item at this position, so
				// the loop body runs once.
				for(String str : list.subList(position, position + 1)){
					if(CommonFunctions.ifStringsSame("Red",str)){
						((TextView) view).setTextColor(Color.RED);
					} else if(CommonFunctions.ifStringsSame("Orange",str)){
						((TextView) view).setTextColor(context.getResources().getColor(R.color.orange));
					} else if(CommonFunctions.ifStringsSame("Green",str)){
						((TextView) view).setTextColor(Color.GREEN);
					} else if(CommonFunctions.ifStringsSame("Black",str)){
						((TextView) view).setTextColor(Color.BLACK);
					}
				}

				return view;
			}
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				for(String str : list.subList(position, position + 1)){
					if(CommonFunctions.ifStringsSame("Red",str)){
						((TextView) view).setTextColor(Color.RED);
					} else if(CommonFunctions.ifStringsSame("Orange",str)){

						((TextView) view).setTextColor(context.getResources().getColor(R.color.orange));
					} else if(CommonFunctions.ifStringsSame("Green",str)){

						((TextView) view).setTextColor(Color.GREEN);
					} else if(CommonFunctions.ifStringsSame("Black",str)){
						((TextView) view).setTextColor(Color.BLACK);
					}
				}


				return view;
			}
		};

		return adapter;
	}

	public interface ReadAckCallBack {
		void onFinished(boolean isSuccess);
	}
	/**
	 * Shows a non-cancelable confirmation. Acknowledging sends a read-status request with the
	 * saved token, "1" and the assignment id through Retrofit. A successful response with a true
	 * status calls back with true, shows a toast and dismisses the dialog; a network failure calls
	 * back with false. An unsuccessful HTTP response, an empty body or a false status doesn't call
	 * the callback.
	 */
	public static void readAck(final Context context, final int AlertAssignToID, final ReadAckCallBack callBack) {

		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
		dialog.setTitle(R.string.dialog_acknowlegement_title);

		dialog.setMessage(R.string.acknowlegement_message);

		dialog.setPositiveButton(R.string.label_acknowledge, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				RequestReadAlertItem requestObj = new RequestReadAlertItem(SharedPreferenceUtils.getTokenId(context),"1", AlertAssignToID);
				ApiClient.getClient(context).create(ApiInterface.class).saveAlertCarePlanReadStatus(requestObj)
						.enqueue(new Callback<BooleanCommonResponse>() {
							@Override
							public void onResponse(Call<BooleanCommonResponse> call, retrofit2.Response<BooleanCommonResponse> response) {
								if(response.isSuccessful() && response.body() != null) {
									if (response.body().status.getSuccess()) {
										if (callBack != null) callBack.onFinished(true);
										AppUtils.showToastTransactionStatusMessage(context,"Saved Successfully.");
										dialogInterface.dismiss();

									}
								}
							}

							@Override
							public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {

								if (callBack != null) callBack.onFinished(false);
								dialogInterface.cancel();
							}
						});

			}
		});

		dialog.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		android.app.AlertDialog dialog2 = dialog.create();
		// Set on the created dialog so that tapping outside it or pressing back doesn't close it;
		// only the two buttons do.
		dialog2.setCancelable(false);
		dialog2.show();
	}

	/**
	 * Input filter that accepts a number only while it stays within maxIntegerDigitsLength digits
	 * before the dot, maxDigitsAfterLength digits after it, and a value of at most max. Returning
	 * null or the source accepts the edit; returning "" rejects it.
	 */
	public static class DigitsInputFilter implements InputFilter {
		private final String DOT = ".";
		private int mMaxIntegerDigitsLength;
		private int mMaxDigitsAfterLength;
		private double mMax;

		public DigitsInputFilter(int maxIntegerDigitsLength, int maxDigitsAfterLength, double max) {
			mMaxIntegerDigitsLength = maxIntegerDigitsLength;
			mMaxDigitsAfterLength = maxDigitsAfterLength;
			mMax = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Builds the text as it would look after the edit. When the field is empty, getAllText
			// returns "" and the edit is accepted without checks, so a first character of "." or a
			// letter gets through.
			String builder = getAllText(source, dest, dstart);

			// Keeps digits, dots, "?" and "!", so any remaining "?" or "!" makes the parse below
			// fail and rejects the edit.
			String onlyDigitsPart = getOnlyDigitsPart(builder);

			if (builder.isEmpty()) {
				return null;
			}

			double input;
			try {
				input = Double.parseDouble(onlyDigitsPart);
			} catch (NumberFormatException exception) {
				return "";
			}

			return checkMaxValueRule(source, input, onlyDigitsPart);
		}

		/**
		 * With max 100, typing a third 9 after "99" gives 999, which is rejected before any
		 * digit-count rule is checked.
		 */
		private CharSequence checkMaxValueRule(CharSequence source, double input, String builder) {
			if (input > mMax) {
				return "";
			}
			return handleInputRules(source, builder);
		}

		private CharSequence handleInputRules(CharSequence source, String builder) {
			if (isDecimalDigit(builder)) {
				return checkRuleForDecimalDigits(source, builder);
			} else {
				int integerDigitsLength = builder.length();
				return checkRuleForIntegerDigits(integerDigitsLength);
			}
		}

		private boolean isDecimalDigit(String builder) {
			return builder.contains(DOT);
		}

		/**
		 * With limits of 3 and 2, "12.34" is accepted, but typing another digit gives "12.345",
		 * which has 3 digits after the dot and is rejected.
		 */
		private CharSequence checkRuleForDecimalDigits(CharSequence source, String builder) {
			int digitsAfterLength = builder.substring(builder.indexOf(DOT)+1,builder.length()).length();
			if (digitsAfterLength > mMaxDigitsAfterLength) {
				return "";
			}

			int integerDigitsLength = builder.substring(0,builder.indexOf(DOT)).length();
			if (integerDigitsLength > mMaxIntegerDigitsLength) {
				return "";
			}

			return source;
		}

		private CharSequence checkRuleForIntegerDigits(int builder) {
			if (builder > mMaxIntegerDigitsLength) {
				return "";
			} else {
				return null;
			}
		}

		private String getOnlyDigitsPart(String builder) {
			return builder.replaceAll("[^0-9?!\\.]","");
		}

		private String getAllText(CharSequence newText, Spanned dest, int dstart) {
			final String destText = dest.toString();
			String output = "";
			if (!destText.isEmpty()) {
				// An empty source means a deletion, which is modelled as removing the single
				// character at dstart; any other edit inserts the new text at dstart.
				output = newText.toString().isEmpty() ? deleteCharAtIndex(dest,dstart) : new StringBuilder(dest).insert(dstart, newText).toString();
			}
			return output;
		}

		private String deleteCharAtIndex(Spanned dest, int index) {
			StringBuilder stringBuilder = new StringBuilder(dest);
			stringBuilder.deleteCharAt(index);
			return stringBuilder.toString();
		}

	}


	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context such as the application
	 * context.
	 */
	public static void goToAppSetting (final Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

/**
 * Returns the text before the first "@". Input without "@" makes substring throw, and the original
 * email is returned; null input also ends in the catch and returns null.
 */
public static String getUserNameFromEmail(String email)
{
	try {
		String nameEmail =  email.substring(0, email.indexOf("@"));
		Log.e(TAG, "getUserNameFromEmail : " + email + " first : " + email.substring(0, email.indexOf("@")) + " second : " + email.split("@")[0]);
		return nameEmail;
	}catch (Exception e){
		Log.e(TAG, "getUserNameFromEmail : " +e.getMessage(), e.getCause() );
		return email;

	}
}

	/**
	 * Requests admitted patients with request code 9. The response is parsed only when the status
	 * and SOAP body are non-null and the code matches, and the parsed list reaches the callback
	 * from onParse. onError passes an empty list, and a null status or body never calls the
	 * callback.
	 */
	public static void loadMyResidents(Context context, CallBackMyResidents callBack) {
		RequestGetMyPatientRecord requestObj = new RequestGetMyPatientRecord(context);
		requestObj.patientStatus = "ADMITTED";
		int requestMode = 9;

		WebService.doGetMyPatientRecord(requestMode, new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus status, SoapObject soapResponse, SoapPrimitive soapPrimitiveResponse, String responseXML, int requestCode) {
				if (status != null && soapResponse != null && requestCode == 9) {
					new ParserGetPatientRecord(soapResponse, requestCode, this, context).execute();
				}
			}

			@Override
			public void onParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {
				if (response == null) return;
				ArrayList<PatientProfile> list = ((ResponseGetPatientRecord)response).getListPatients();
				if (callBack != null) callBack.onFinished(list);
			}

			@Override
			public void onError(int requestCode, MobiException mobiException) {
				if (callBack != null) callBack.onFinished(new ArrayList<PatientProfile>());
			}
		}, requestObj, false);
	}

	/**
	 * Shows the progress view and hides the label, then always refreshes the basic app info. When
	 * it finishes, the progress is hidden and "You are entering <type> site" is shown if the
	 * environment type is non-blank. Nothing happens if either view is missing from the root.
	 */
	public static void showServerEnvironment(View rootView) {
		final View progressServerEnvironment = rootView.findViewById(R.id.progressServerEnvironment);
		final TextView serverEnvironment = (TextView)rootView.findViewById(R.id.serverEnvironment);
		if (progressServerEnvironment != null && serverEnvironment != null) {
			progressServerEnvironment.setVisibility(View.VISIBLE);
			serverEnvironment.setVisibility(View.GONE);

			MobiApplication.initBasicAppInfo(new MobiApplication.CallBackBasicAppInfo() {
				@Override
				public void onFinished() {
					progressServerEnvironment.setVisibility(View.GONE);
					try {
						if (!Strings.isEmptyOrWhitespace(MobiApplication.EnvironmentType)) {
							serverEnvironment.setVisibility(View.VISIBLE);
							serverEnvironment.setText("You are entering " + CommonUtils.convertString(MobiApplication.EnvironmentType) + " site");
						}
					} catch (Exception ex) {

					}
				}
			});
		}
	}

	/**
	 * Progress stays hidden in this variant. A cached environment type is shown at once as "<type>
	 * site"; only when none is cached is the basic app info fetched, and the label appears once
	 * the fetch yields a non-blank type.
	 */
	public static void showServerEnvironmentShort(View rootView) {
		final View progressServerEnvironment = rootView.findViewById(R.id.progressServerEnvironment);
		final TextView serverEnvironment = (TextView)rootView.findViewById(R.id.serverEnvironment);
		if (progressServerEnvironment != null && serverEnvironment != null) {
			progressServerEnvironment.setVisibility(View.GONE);
			serverEnvironment.setVisibility(View.GONE);
			if (Strings.isEmptyOrWhitespace(MobiApplication.EnvironmentType)) {
				MobiApplication.initBasicAppInfo(new MobiApplication.CallBackBasicAppInfo() {
					@Override
					public void onFinished() {
						try {
							if (!Strings.isEmptyOrWhitespace(MobiApplication.EnvironmentType)) {
								progressServerEnvironment.setVisibility(View.GONE);
								serverEnvironment.setVisibility(View.VISIBLE);
								serverEnvironment.setText(CommonUtils.convertString(MobiApplication.EnvironmentType) + " site");
							}
						} catch (Exception ex) {
						}
					}
				});
			} else {
				try {
					progressServerEnvironment.setVisibility(View.GONE);
					serverEnvironment.setVisibility(View.VISIBLE);
					serverEnvironment.setText(CommonUtils.convertString(MobiApplication.EnvironmentType) + " site");
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday; any other value
	 * gives "".
	 */
	public static String getDayName(int sunday_1) {
		switch (sunday_1) {
			case 1: return "Sunday";
			case 2: return "Monday";
			case 3: return "Tuesday";
			case 4: return "Wednesday";
			case 5: return "Thursday";
			case 6: return "Friday";
			case 7: return "Saturday";
		}
		return "";
	}

	/**
	 * Indexes 0 to 3 map to 10, 20, 30 and 40; any other index gives 10.
	 */
	public static int getLastHistoryCount(int index) {
		switch (index) {
			case 0: return 10;
			case 1: return 20;
			case 2: return 30;
			case 3: return 40;
		}
		return 10;
	}

	/*
		BMI Range	Standard Arm Circumference
 	Underweight 	≤ 18.5 	≤ 23.3 cm

	Overweight 	25.0 - 29.9 	26.9 - 27.5 cm

	Obese(grade1) 	30.0 - 39.9 	30.3 - 30.9 cm

 	Obese(grade3)	≥ 40 	≥ 36.7 cm

	 */
	@Deprecated
	public static String getMUACCategory(double muac) {
		// Values between the bands match no branch and give "", for example 25.0 or 29.0.
		if(muac <= 23.31) {
			return "Underweight ≤ 18.5" ;
		} else if(26.87 <= muac && muac <= 27.51) {
			return "Overweight 25.0 - 29.9" ;
		}  else if(30.27 <= muac && muac <= 30.86) {
			return "Obese 30.0 - 39.9" ;
		} else if(36.74 <= muac) {
			return "Morbidly obese ≥ 40 " ;
		}
		return "";
	}

	/** The checked states as a boolean[] (for setMultiChoiceItems); a null entry counts as unchecked. */
	public static boolean[] ArrayListBooleanToPrimitiveArray(ArrayList<Boolean> list) {
		// A null list throws at size(), and the array length always equals the list size.
		boolean[] arr = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = Boolean.TRUE.equals(list.get(i));
		}
		return arr;
	}
	/**
	 * The mood colour code (e.g. "#RRGGBB") as a fully opaque colour; an empty code gives transparent.
	 */
	public static int getMoodColorFull(String colorCode) {
		if (Strings.isEmptyOrWhitespace(colorCode)) return Color.TRANSPARENT;
		// OR-ing with 0xFF000000 forces the alpha byte to fully opaque, so "#80FF0000" becomes
		// opaque red. Color.parseColor throws IllegalArgumentException for codes it can't read.
		return Color.parseColor(colorCode) | 0xFF000000;
	}
}
