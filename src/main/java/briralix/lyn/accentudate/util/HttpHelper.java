/*
 * Shared helper that posts form parameters with Ion and delivers the response, parsed as an XML
 * document, to the caller's callback.
 */
package briralix.lyn.accentudate.util;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class HttpHelper {

    private Context mContext;
    private static HttpHelper instance;

    /**
     * Keeps only the application context, so the singleton does not hold on to whichever component
     * first asked for it.
     */
    public static synchronized HttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelper(context.getApplicationContext());
        }
        return instance;
    }

    private HttpHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns at once; the callback later receives either the parsed document or the exception.
     */
    public void postForXml(String url, Map<String, List<String>> bodyParameters, FutureCallback<Document>
            futureCallback) {
        Ion.with(mContext)
                .load(url)
                .setBodyParameters(bodyParameters)
                .asDocument()
                .setCallback(futureCallback);
    }
}
