/*
 * Lazily creates a single RestClient that builds Retrofit implementations of RemoteApi. Both
 * builders use a lenient Gson and the same base URL. getApi uses OkHttp's default timeouts and a
 * logging interceptor, while getRxApi sets 60-second timeouts and an RxJava2 call adapter. Each
 * call builds a new client, and nothing is cached between calls.
 */
package briralix.lyn.accentudate.data.source.remote;

import briralix.lyn.accentudate.Global;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static RestClient INSTANCE;
    private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    private static final String DATE_FORMAT_FALLBACK = "MM-dd-yyyy HH:mm:ss";

    /**
     * synchronized keeps two threads from both seeing null and creating two instances.
     */
    public static synchronized RestClient getInstance(){
        if (INSTANCE == null){
            INSTANCE = new RestClient();
        }
        return INSTANCE;
    }

    private RestClient(){

    }

    /**
     * Every call builds a new OkHttpClient with its own connection pool, so callers keep the
     * returned RemoteApi.
     */
    public RemoteApi getApi() {
        Gson gson = getGson();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At Level.NONE the interceptor logs nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        // Retrofit rejects a base URL that doesn't end in "/", which the "/functions/" suffix
        // supplies.
        return new Retrofit.Builder().client(httpClient)
                .baseUrl(Global.SITE_URL + "/functions/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(RemoteApi.class);
    }

    /**
     * Creates an implementation of the Retrofit API with an RxJava2 call adapter
     *
     * @return The RemoteApi instance
     */
    public RemoteApi getRxApi() {
        Gson gson = getGson();
        OkHttpClient okHttpClient = getOkHttpClient();
        return new Retrofit.Builder().client(okHttpClient)
           .baseUrl(Global.SITE_URL + "/functions/")
           .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
           .addConverterFactory(GsonConverterFactory.create(gson))
           .build().create(RemoteApi.class);
    }

    /**
     * Creates the Gson instance
     *
     * @return The Gson instance
     */
    private static Gson getGson() {
        // Lenient parsing lets Gson accept some malformed JSON instead of failing.
        return new GsonBuilder().setLenient().create();
    }

    /**
     * Creates an implementation of the OkHttpClient
     *
     * @return The OkHttpClient instance
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient httpClient = null;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read and connect limits rise from OkHttp's 10-second defaults to 60 seconds.
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        httpClient=builder.build();

        return httpClient;
    }
}
