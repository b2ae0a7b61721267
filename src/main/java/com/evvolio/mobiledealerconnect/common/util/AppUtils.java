/*
 * Static helpers, with no instance state, for streams, internal-storage files, bitmaps, date
 * strings, network checks, keyboard and view tweaks. Bitmaps are turned into JPEG bytes by
 * bitmapToJpeg, and several methods build on that. saveBitmap passes those bytes to saveBytes,
 * which writes them into the app's private files dir. bitmapToBase64 passes them to base64Encode.
 * loadBitmap reads back a file by the same name, and deleteInternalFile removes it along with any
 * "_preview" companions. The only shared value is iso3Language, which is computed once when the
 * class loads, so later changes to the default locale are not reflected in it.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public final class AppUtils
{
    /**
     * The three letter language code in all capital letters. For example, ENG, FRA
     */
    public static final String iso3Language = Locale.getDefault().getISO3Language().toUpperCase();
    
    /**
     * Drains the stream in 16 KB chunks into memory and returns every byte read; the finally block
     * closes the caller's stream too, even when reading throws, so the stream cannot be reused
     * afterwards.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException
    {
        final int bufLen = 16384; //16 Kb
        byte[] buf = new byte[bufLen];
        int readLen;
        ByteArrayOutputStream bos = null;

        try
        {
            bos = new ByteArrayOutputStream();
            while ((readLen = is.read(buf)) != -1) {
                bos.write(buf, 0, readLen);
            }
            return bos.toByteArray();
        }
        finally
        {
            if (bos != null)
            {
                bos.close();
            }
            is.close();
        }

    }
    
    public static Point getDisplaySize(Activity context)
    {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        
        return size;
    }
    
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // makes that case report false rather than throw.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    
    public static boolean isNotEmpty(String string)
    {
        return string != null && string.length() > 0;
    }
    
    public static boolean isEmpty(String string)
    {
        return !isNotEmpty(string);
    }
    
    public static boolean isListEmpty(List<?> list)
    {
        return !hasElements(list);
    }
    
    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
 
    public static void showKeyboard(Context context, EditText editText)
    {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    public static void hideKeyboard(Context context, IBinder windowToken)
    {
        if (context != null)
        {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
    
    public static String formatTimestamp(String timestamp) throws Exception
    {
        String formatted = null;
        
        // The literal "0" yields null instead of the epoch date; a null or non-numeric value
        // reaches Long.parseLong and throws NumberFormatException.
        if (!"0".equals(timestamp))
        {
            timestamp = padTimestamp(timestamp);
            Date date = new Date(Long.parseLong(timestamp));
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm ");
            formatted = sdf.format(date);
        }
        
        return formatted;
    }
    
    /*
     * We need millisecond granularity. If the timestamp is in seconds, pad zeroes onto the end of
     * it so we can parse it accordingly.
     */
    private static String padTimestamp(String timestamp) 
    {
        // Values shorter than 13 digits are treated as seconds, so "1500000000" gets three zeros
        // and becomes "1500000000000", which is the same instant in milliseconds. Longer values
        // get a negative count, so the loop does not run and they pass through unchanged.
        if (isNotEmpty(timestamp) && timestamp.length() != 13)
        {
            int numZeroesToAppend = 13 - timestamp.length(); // we need 13 digits for millisecond
                                                             // granularity
            for (int i = 0; i < numZeroesToAppend; i++)
            {
                timestamp = timestamp + "0";
            }
        }
        
        return timestamp;
    }
    
    public static boolean isFragmentAdded(AbstractFragment fragment)
    {
        // A null fragment counts as not added instead of throwing.
        return fragment != null && fragment.isAdded()
                ? true
                : false;
    }
    
    public static void setButtonLeadingIcon(Context context, Button button, int drawableResId)
    {
        // The four leading spaces give the span a character to cover. Only the first one is
        // replaced by the image, and the rest leave a gap before the label. Calling this twice on
        // the same button prefixes the already-spanned text again and adds a second icon.
        String label = "    " + button.getText().toString();

        Spannable str = new SpannableString(label);

        ImageSpan span = new ImageSpan(context, drawableResId, DynamicDrawableSpan.ALIGN_BASELINE);
        str.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(str);
    }
    
    public static void setButtonTopIcon(Context context, Button button, int resId)
    {
        button.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        // Padding is in raw pixels, not dp, and it replaces any left, right and bottom padding
        // with zero.
        button.setPadding(0, 10, 0, 0);
    }
    
    public static String getTextOrEmpty(EditText editText)
    {
        return editText != null && editText.getText() != null
                ? editText.getText().toString()
                : "";
    }
    
    public static boolean isLastIndex(Collection<?> list, int index)
    {
        // On an empty collection the last index is -1, so the result is false for every valid
        // index; a null collection throws.
        return index == list.size() - 1;
    }
    
    public static boolean hasElements(Collection<?> items)
    {
        return items != null && items.size() > 0;
    }
    
    public static boolean hasEntries(Map<?, ?> items)
    {
        return items != null && !items.isEmpty();
    }
    
    public static int getListSize(List<?> list)
    {
        return hasElements(list)
                ? list.size()
                : 0;
    }
    
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable)
    {
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to
        // the deprecated setter; the annotations silence the matching lint warnings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackgroundDrawable(drawable);
        } else
        {
            view.setBackground(drawable);
        }
    }
    
    public static void setViewBackgroundResource(View view, int resource)
    {
        view.setBackgroundResource(resource);
    }
    
    /**
     * Parse a date expressed as a number of milliseconds since epoch.
     * @param dateString the string representation of the number of milliseconds, may be null.
     * @return a date object, or null if the input was null or not a valid number.
     */
    public static Date parseDate(String dateString)
    {
        if (AppUtils.isNotEmpty(dateString))
        {
            try
            {
                long dateTime = Long.parseLong(dateString);
                Date date = new Date(dateTime);
                return date;
            }
            catch (NumberFormatException e)
            {
                
            }
        }
        
        return null;
    }
    
    public static Date parseDateString(String dateStr)
    {
        // The input is logged before parsing, including when it is null.
        Logger.logMessage("dateFromString: " + dateStr);
        if (dateStr != null)
        {
            try
            {
                // SimpleDateFormat is lenient by default and parses only the leading match, so
                // "2020-13-01 10:00:00" rolls over into the next year and trailing text is
                // ignored; a fresh formatter per call avoids sharing this non-thread-safe class.
                DateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = formatter.parse(dateStr);
                return date;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    public static boolean deleteDirectory(File directory)
    {
        boolean deleted = false;

        try
        {
            // Commons IO removes the directory recursively; any IOException turns into a false
            // result instead of propagating.
            FileUtils.deleteDirectory(directory);
            deleted = true;
        }
        catch (IOException e)
        {

        }

        return deleted;
    }

    public static boolean deleteFile(File file)
    {
        boolean deleted = false;

        // Only regular files are deleted, so a null argument, a directory or a missing path all
        // return false.
        if (file != null && file.isFile()) {
            deleted = file.delete();
        }

        return deleted;
    }
    
    public static String joinBreadcrumb(List<String> reverseBreadcrumb)
    {
        StringBuilder breadcrumb = new StringBuilder();
        
        // Joins items in list order with " > ", so ["Home", "Cars"] gives "Home > Cars" and an
        // empty list gives "".
        for (int i = 0; i < reverseBreadcrumb.size(); i++)
        {
            if (i != 0)
            {
                breadcrumb.append(" > ");
            }
            
            breadcrumb.append(reverseBreadcrumb.get(i));
        }
        
        return breadcrumb.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        return checkNetwork(context, false);
    }

    public static boolean isWifiConnected(Context context) {
        return checkNetwork(context, true);
    }

    private static boolean checkNetwork(Context context, boolean wifiOnly) {
        boolean isNetworkAvailable = true;

        // Get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // The wifi branch asks about the Wi-Fi interface itself, so it can be true even when
        // another network is the default one.
        if (wifiOnly) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo == null || !networkInfo.isConnected()) {
            isNetworkAvailable = false;
        }

        return isNetworkAvailable;
    }
    
    public static boolean canHandleMimeType(Context context, String mimeType)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(mimeType);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    public static boolean canOpenUrl(Context context, URL url)
    {
        boolean canOpenUrl = false;
        
        if (url != null)
        {
            FileStorage fileStorage = FileStorage.getInstance();
            // Only a locally stored copy counts: the result is true only when FileStorage maps the
            // URL to a non-empty path and reports that file as existing.
            String fileName = fileStorage.getLocalFilePath(url.toString(), context);
            if (AppUtils.isNotEmpty(fileName) && fileStorage.fileExists(fileName))
            {
                canOpenUrl = true;
            }
        }
        
        return canOpenUrl;
    }
    
    public static String capitalize(String str)
    {
        // An empty string is returned unchanged; a null string throws.
        if (str.length() < 1)
            return str;

        char ch = str.charAt(0);
        // The rest is lowercased with the US locale, so "hELLO" becomes "Hello" whatever the
        // device language.
        str = str.substring(1).toLowerCase(Locale.US);

        return Character.toUpperCase(ch) + str;
    }

    /**
     * Capitalize each word in a string
     */
    public static String capitalizeWords(String str)
    {
        if (isEmpty(str))
        {
            return str;
        }

        StringBuilder result = new StringBuilder();
        // Splitting on single spaces keeps the empty pieces between runs of spaces, and each of
        // them appends only a space, so "a  b" becomes "A  B". The final trim drops the trailing
        // separator.
        String[] words = str.split(" ");
        for (String word : words)
        {
            result.append(capitalize(word.trim()));
            result.append(" ");
        }

        return result.toString().trim();
    }
    
    public static String readPrivacyPolicy(Context context)
    {
        String result = "";
        AssetManager am = context.getAssets();
        InputStream is = null;
        
        try
        {
            is = am.open("privacy_policy.htm");
        }
        catch (IOException e)
        {
            Logger.logMessage("ERROR - Failed to open file of Privacy Policy");
        }
        
        if (is != null)
        {
            Scanner s = null;
            try
            {
                s = new Scanner(is);
                // The \A delimiter matches only at the start of input, so the single token next()
                // returns is the whole file; an empty file has no token and yields "". Closing the
                // Scanner also closes the asset stream.
                s.useDelimiter("\\A");
                result = s.hasNext() ? s.next() : "";
            }
            finally
            {
                if (s != null)
                {
                    s.close();
                }
            }
        }
        
        return result;
    }
    
    /**
     * Turn a url String into text. Used primarily to decode URL-encoded html into text.
     */
    public static String htmlUrlToText(String url)
    {
        String text = "";
        
        if (AppUtils.isNotEmpty(url))
        {
            try
            {
                // Percent escapes and '+' are decoded first, then Html.fromHtml strips the markup.
                // A malformed escape such as "%zz" throws IllegalArgumentException, which leaves
                // the result as "".
                text = URLDecoder.decode(url, "UTF-8");
                text = Html.fromHtml(text).toString();
            }
            catch (UnsupportedEncodingException | IllegalArgumentException e)
            {
            }
        }
        
        return text;
    }
    
    public static void doNothing(String fileName, String content)
    {
        
    }
    
    public static GregorianCalendar createCalendar(long dateInMillis)
    {
        // The calendar uses the device's current default time zone, so field values like hour
        // depend on where the device is.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.setTimeInMillis(dateInMillis);
        return cal;
    }
    
    public static float dpToPx(Context context, float dp)
    {
        // Scales by the display density, e.g. 10 dp on a density-2.0 screen gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
    
    /*
     * Compress a bitmap to JPEG bytes
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The shared JPEG quality (0 to 100) that ImageUtils also compresses with.
        bitmap.compress(Bitmap.CompressFormat.JPEG, ImageUtils.jpegQuality, baos);
        
        return baos.toByteArray();
    }
    
    public static byte[] base64Decode(String base64)
    {
        // DEFAULT accepts input with line breaks, matching what base64Encode produces.
        return Base64.decode(base64, Base64.DEFAULT);
    }
    
    public static String bitmapToBase64(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            // JPEG compression is lossy, so decoding the result does not give back the exact
            // original pixels.
            return base64Encode(bitmapToJpeg(bitmap));
        }

        return null;
    }
    
    public static String base64Encode(byte[] data)
    {
        // With DEFAULT flags the output is wrapped with newlines about every 76 characters and
        // ends with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
    
    public static Bitmap decodeBitmap(byte[] data)
    {
        // Returns null when the bytes are not a decodable image; a null array throws.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Saves a bitmap as JPEG to the app's internal storage
     * 
     * @return filename, or null if writing failed
     */
    public static String saveBitmap(Bitmap bitmap, Context context, String filename)
    {
        if (filename == null)
        {
            // A missing name is replaced with a random UUID. If the bitmap is null, this generated
            // or given name is returned even though nothing was written.
            filename = UUID.randomUUID().toString();
        }

        if (bitmap != null)
        {
            byte[] jpeg = AppUtils.bitmapToJpeg(bitmap);
            filename = saveBytes(jpeg, context, filename);
        }

        return filename;
    }

    /**
     * Saves the bytes to the app's internal storage
     * 
     * @return filename, or null if writing failed
     */
    public static String saveBytes(byte[] bytes, Context context, String filename)
    {
        if (filename == null)
        {
            filename = UUID.randomUUID().toString();
        }

        if (bytes != null)
        {
            try
            {
                // MODE_PRIVATE replaces any existing file of that name. Any failure while opening
                // or writing sets the result to null, so callers can tell it apart from a real
                // name.
                OutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
                stream.write(bytes);
                stream.close();

            }
            catch (Exception e)
            {
                filename = null;
                Logger.logMessage(e.getMessage());
            }
        }

        return filename;
    }
    
    public static String getFilesDirPath(Context context)
    {
        return context.getFilesDir().getAbsolutePath();
    }

    public static Bitmap loadBitmap(String filename, Context context)
    {
        Bitmap bitmap = null;
        
        // Returns null for an empty name, a missing file or data that BitmapFactory cannot decode;
        // exceptions are logged instead of thrown.
        if (AppUtils.isNotEmpty(filename))
        {
    	    try
    	    {
    	        FileInputStream stream = context.openFileInput(filename);
    	        Bitmap decoded = BitmapFactory.decodeStream(stream);
    	        stream.close();
    	        bitmap = decoded;
    	    }
    	    catch (Exception e)
    	    {
    	        Logger.logMessage(e.getMessage());
    	    }
        }

        return bitmap;
    }
    
    public static boolean deleteInternalFile(String filename, Context context)
    {
        File dir = context.getFilesDir();
        File file = new File(dir, filename);
        boolean deleted = file.delete();
        
        // if the main file is deleted, then delete the preview file as well
        if (deleted)
        {
            // Recursing on name + "_preview" removes "x", then "x_preview", then
            // "x_preview_preview" and so on, stopping at the first name whose delete fails; the
            // returned value reflects only the first file.
            deleteInternalFile(filename.concat("_preview"), context);
        }
        
        return deleted;
    }
    
    /**
     * Creates a share using ACTION_SEND intent with an HTML body; the recipient is not used
     */
    public static Intent createShareIntent(String emailTo, String subjectText, String bodyText)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        // The HTML body is converted to a styled Spanned before it is attached, so receivers that
        // support spans see the formatting.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));
        
        return intent;
    }
    
    public static String formatDate(long date, String pattern)
    {
        // The US locale fixes month and day names, but the time zone is the device default, so the
        // same millis can format to different dates elsewhere.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return dateFormat.format(cal.getTime());
    }
    
    public static int daysBetween(long startMillis, long endMillis)
    {
        long diffInMillis = endMillis - startMillis;
        // Integer division truncates toward zero, so 1.5 days gives 1 and -1.5 days gives -1; the
        // divisor 86,400,000 fits in an int.
        long days = diffInMillis / (1000 * 60 * 60 * 24);
        
        return (int) days;
    }
    
    public static boolean isVersionNewer(String serverVersion)
    {
        double server, current;

        if (isNotEmpty(serverVersion))
        {
            // Both sides are compared as decimals, e.g. a server value of "1.5" is newer and "1.2"
            // is not. A non-numeric server string throws NumberFormatException.
            current = Double.parseDouble("1.2");
            server = Double.parseDouble(serverVersion);

            return current < server;
        }
        
        return false;
    }
    
    /**
     * @return A file in Pictures dir to store in.
     */
    public static File createImageFile(Context context)
    {
        File imageFile = null;
        
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // createTempFile appends random digits before the suffix, so names look like
        // JPEG_20240101_120000_123.png and do not collide within the same second.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try
        {
            imageFile = File.createTempFile(imageFileName, /* prefix */
            ".png", /* suffix */
            storageDir /* directory */
            );
        }
        catch (IOException e)
        {
            // Creation failures are printed and the method returns null, so callers must check for
            // it.
            e.printStackTrace();
        }
        return imageFile;
    }
    
}
