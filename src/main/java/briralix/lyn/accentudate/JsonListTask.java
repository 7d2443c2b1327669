package briralix.lyn.accentudate;

import android.content.Context;
import android.os.AsyncTask;

import briralix.lyn.accentudate.common.ProfileArrayListData;
import briralix.lyn.accentudate.listener.OnLoadDataListener;
import briralix.lyn.accentudate.util.JsonHelper;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Posts one backend call and hands the list found under a key of the reply (with its optional
 * "pagination") to the listener on the main thread; null when the call fails.
 */
public class JsonListTask extends AsyncTask<Void, Void, ProfileArrayListData> {

    private Context mContext;
    private String mPath;
    private HashMap<String, String> mArgs;
    private String mListKey;
    private OnLoadDataListener mListener;

    /**
     * @param path the backend file, such as "/functions/message_functions.php"
     * @param args the form fields, "f" among them
     * @param listKey the key of the reply that holds the list
     */
    public void setArgs(Context context, String path, HashMap<String, String> args, String listKey) {
        mContext = context.getApplicationContext();
        mPath = path;
        mArgs = args;
        mListKey = listKey;
    }

    public void setListener(OnLoadDataListener listener) {
        mListener = listener;
    }

    @Override
    protected ProfileArrayListData doInBackground(Void... params) {
        Builders.Any.B request = Ion.with(mContext).load(Global.SITE_URL + mPath);
        for (Map.Entry<String, String> arg : mArgs.entrySet()) {
            request.setBodyParameter(arg.getKey(), arg.getValue());
        }
        try {
            JsonObject json = request.asJsonObject().get();
            return json == null ? null : JsonHelper.toJsonArrayListPagination(json, mListKey);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ProfileArrayListData data) {
        if (mListener != null) {
            mListener.onLoadComplete(data);
        }
    }
}
