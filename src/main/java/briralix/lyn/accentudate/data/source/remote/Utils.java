/*
 * Builds a multipart form-data part from a file, guessing its MIME type from the file's extension
 * and falling back to application/octet-stream when no type is found.
 */
package briralix.lyn.accentudate.data.source.remote;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Utils {

    public static MultipartBody.Part createFilePart(String key, File file) {
        // A null file yields a null part, so callers must allow for a missing part.
        if (file == null)
            return null;

        String extension = getExtension(file);
        String mimeType = null;
        if (!TextUtils.isEmpty(extension)) {
            mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension.substring(1).toLowerCase(Locale.ROOT));
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
        return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
    }

    private static String getExtension(@Nullable File file) {
        if (file == null) {
            return null;
        }

        String filePath = file.getAbsolutePath();
        // The last dot in the whole absolute path is used, so "/sdcard/pic.JPG" gives ".JPG"; a
        // path with no dot gives null.
        int dotPos = filePath.lastIndexOf(".");
        if (dotPos == -1) {
            return null;
        }

        return filePath.substring(dotPos);
    }
}
