package briralix.lyn.accentudate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;

/**
 * The app's shared session state and small helpers.
 */
public class Global {

    /**
     * The backend's address, without a trailing slash. Taken at start from the system property
     * "accentudate.site_url"; the app's own backend host otherwise.
     */
    public static String SITE_URL = System.getProperty("accentudate.site_url", "http://backend.example");

    /** The signed-in user's id and session identifier, sent with most backend calls. */
    public static String g_strMySessionID;
    public static String g_userIdentifier;
    public static String g_strMyUserName;
    public static String g_strMyPass;

    /** The answers of the registration wizard, sent as they are to registermobileprofile. */
    public static HashMap<String, String> newUserFields;
    /** The server's option lists (getprofileoptions, getbasicsearchoptions), by field name. */
    public static HashMap<String, Object> profileDataFields;
    public static HashMap<String, Object> searchDataFields;
    /** "success", or the server's error, after the wizard's account creation. */
    public static String userCreationError;

    /** How a search field's value is held. */
    public enum DataType { INTEGER, STRING }

    /** Which control edits a search field; ExpandableListAdapter uses the ordinal as view type. */
    public enum FieldType { SPINNER, SEEKBAR, RANGESEEKBAR, BUTTON }

    public static void initNewUserFields() {
        newUserFields = new HashMap<>();
        userCreationError = null;
    }

    /** An error text for EditText.setError, drawn in red so it reads on the light popup. */
    public static CharSequence makeErrorMessage(String message) {
        SpannableString text = new SpannableString(message);
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs what the server answered unexpectedly, for the developers. */
    public static void pushDebugData(Context context, String message) {
        Log.w("Accentudate", context.getPackageName() + ": " + message);
    }

    /** How long before now a date lies, as "5 minutes ago"; now is the server's time. */
    public static String getDateDifference(Date then, Date now) {
        long seconds = Math.max(0, (now.getTime() - then.getTime()) / 1000);
        if (seconds < 60) return "Just now";
        long[] sizes = {60L * 60 * 24 * 365, 60L * 60 * 24 * 30, 60L * 60 * 24 * 7, 60 * 60 * 24, 60 * 60, 60};
        String[] names = {"year", "month", "week", "day", "hour", "minute"};
        int i = 0;
        while (seconds < sizes[i]) i++;
        long count = seconds / sizes[i];
        return count + " " + names[i] + (count == 1 ? "" : "s") + " ago";
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** Decodes a local image file, scaled down by powers of two to about the given size. */
    public static Bitmap getScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Downloads an image, scaled down by powers of two to about the given size; null on failure. */
    public static Bitmap getBitmapFromURL(String url, int width, int height) {
        try {
            byte[] data = read(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            Log.w("Accentudate", "Image download failed: " + url, e);
            return null;
        }
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyFile(in, out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
