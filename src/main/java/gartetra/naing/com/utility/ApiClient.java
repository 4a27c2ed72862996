/*
 * Builds and sends the app's HTTP requests with OkHttp against a base address, which the
 * mmcalendar.server system property replaces when set; otherwise the addresses come from
 * MyanmarCalendarUtils.xorDecode. fetchHolidaysSync blocks and returns the raw response, while the
 * other requests run asynchronously and report to a caller's Callback. fetchAndCache sits between
 * the network and CalendarDbUtility: it parses the body as JSON, replaces the stored data, and
 * only then reports success. Each call creates its own OkHttpClient.
 */
package gartetra.naing.com.utility;

import android.content.Context;
import android.net.ConnectivityManager;

import com.naing.mmpianotiles.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;

public class ApiClient {

    /** Another server's address, ending in "/" (the stand-in in stubs/); unset, the given addresses stand. */
    static final String server = System.getProperty("mmcalendar.server");
    /**
     * Both addresses are fixed once at class load, so setting the property later has no effect;
     * paths are appended directly, so a property of x/ yields x/sync and x/rates.
     */
    static final String baseUrl = server != null ? server : MyanmarCalendarUtils.xorDecode("");
    static final String syncUrl = server != null ? server + "sync" : MyanmarCalendarUtils.xorDecode("");

    /**
     * Runs on the calling thread and throws IOException on network failure; the caller owns the
     * returned response and must read or close it.
     */
    public static Response fetchHolidaysSync() throws IOException {

        OkHttpClient client = new OkHttpClient();
        Request.Builder b = new Request.Builder();
        b.url(baseUrl + MyanmarCalendarUtils.xorDecode(""));
        return client.newCall(b.build()).execute();
    }

    public static void sendTokenRequest(Callback callback) {

        OkHttpClient client = new OkHttpClient();

        Request.Builder b = new Request.Builder();
        b.url(syncUrl);
        b.addHeader("Content-Type", "application/json");
        b.addHeader("token", "");
        // enqueue returns at once, and OkHttp calls the callback on its own background thread, not
        // the main thread.
        client.newCall(b.build()).enqueue(callback);

    }

    public static void fetchRates(Callback callback) {

        OkHttpClient client = new OkHttpClient();

        Request.Builder b = new Request.Builder();
        b.url(baseUrl + "rates");
        client.newCall(b.build()).enqueue(callback);
    }

    public static String iconUrl(String icon) {
        return baseUrl + icon;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network at all, not only when it is disconnected.
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();
    }

    public static void fetchAndCache(final Context context, final Callback callback) {

        OkHttpClient client = new OkHttpClient();

        Request.Builder b = new Request.Builder();
        b.url(baseUrl + MyanmarCalendarUtils.xorDecode(""));

        client.newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // replaceData runs before callback.onResponse, so success is reported only
                        // after storage; the body is already consumed here, so the callback cannot
                        // read it again.
                        JSONObject resultJSON = new JSONObject(response.body().string());
                        CalendarDbUtility.getInstance(context)
                                .replaceData(resultJSON);

                        callback.onResponse(call, response);
                    } catch (Exception e) {
                        /*Got error while parsing data*/
                        callback.onFailure(call, new IOException(context.getString(R.string.updated_fail)));
                    }
                } else {
                    response.close();
                    callback.onFailure(call, new IOException(context.getString(R.string.updated_fail)));
                }
            }
        });
    }

}
