package briralix.lyn.accentudate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Html.ImageGetter that returns an empty placeholder at once and fills it in when the image
 * download finishes.
 */
public class URLImageParser implements Html.ImageGetter {
    Context context;
    TextView container;

    /**
     * Construct the URLImageParser which will execute AsyncTask and refresh the container
     *
     * @param texView the view refreshed once an image has loaded
     * @param context used to read the display metrics
     */
    public URLImageParser(TextView texView, Context context) {
        this.context = context;
        this.container = texView;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();

        // load the image in the background
        ImageGetterAsyncTask asyncTask =
                new ImageGetterAsyncTask(urlDrawable);

        // Each image gets its own AsyncTask; on the default serial executor they download one
        // after another.
        asyncTask.execute(source);

        // return reference to URLDrawable where I will change with actual image from
        // the src tag
        return urlDrawable;
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];

            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // set the correct bound according to the result from HTTP call

            if (result != null) {
                // The placeholder takes the image's size before the container redraws. A null
                // result leaves it empty.
                urlDrawable.setBounds(0, 0, result.getIntrinsicWidth(),
                        result.getIntrinsicHeight());
                urlDrawable.drawable = result;

                // redraw the image by invalidating the container
                URLImageParser.this.container.invalidate();

                // clear ellipsizing on the container
                URLImageParser.this.container.setEllipsize(null);
            }
        }

        /**
         * Get the Drawable from URL
         *
         * @param urlString the image address
         * @return the drawable, or null when it could not be loaded
         */
        public Drawable fetchDrawable(String urlString) {
            // Any failure while opening the connection yields null, so that image never appears.
            InputStream is;
            try {
                is = fetch(urlString);
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
                return null;
            }

            // The source is decoded as 160 dpi and scaled to the screen. For example, a 100 px
            // wide image on a 480 dpi screen decodes to 300 px.
            BitmapFactory.Options options = new BitmapFactory.Options();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            options.inScreenDensity = metrics.densityDpi;
            options.inTargetDensity = metrics.densityDpi;
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            BitmapDrawable drawable = null;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap != null) {
                bitmap.setDensity(metrics.densityDpi);
                drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                drawable.setGravity(Gravity.TOP);
            }

            return drawable;
        }

        /**
         * Runs on the background thread; an IOException here propagates to fetchDrawable, which
         * returns null.
         */
        private InputStream fetch(String urlStr) throws IOException {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet(urlStr);
                HttpResponse response = httpClient.execute(request);
                return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
