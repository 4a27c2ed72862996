/*
 * Runs as queued background work that asks the server for a holiday data version and, when it is
 * newer than the stored one, downloads and caches the full data set. onHandleWork does the
 * blocking version check on the worker thread, then fetchHolidays hands off to
 * ApiClient.fetchAndCache, whose asynchronous callback records the new version only after the
 * database has been replaced. The time of each check whose response parses is saved whether or not
 * an update was needed.
 */
package gartetra.naing.com.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Date;

import gartetra.naing.com.utility.ApiClient;
import gartetra.naing.com.utility.AppPreferences;

import org.json.JSONObject;

public class HolidaySyncService extends JobIntentService {

    public HolidaySyncService() {
    }

    public static void enqueue(Context context, Intent work) {
        // JobIntentService needs one fixed job id per service class, so every caller must enqueue
        // through this method.
        enqueueWork(context, HolidaySyncService.class, 1000, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        Response response = null;
        try {
            response = ApiClient.fetchHolidaysSync();
            // The body of a failed response is never read, so it is closed here to release the
            // connection.
            if (!response.isSuccessful()) {
                response.close();
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {

            JSONObject resultJSON = new JSONObject(response.body().string());
            final int version = resultJSON.getInt("");

            // Only a strictly greater server version starts a download: stored 3 with server 4
            // fetches, while stored 4 with server 4 does nothing.
            if (AppPreferences.getInstance(HolidaySyncService.this).getVersion() < version) {
                fetchHolidays(version);
            }

            // The saved date is in seconds since the epoch, not milliseconds.
            long currentDate = new Date().getTime() / 1000;
            AppPreferences.getInstance(HolidaySyncService.this).setSavedDate(currentDate);

        } catch (Exception e) {
            // sync failures are ignored
        }
    }

    void fetchHolidays(final int version) {

        ApiClient.fetchAndCache(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // fetchAndCache reports parse and HTTP errors through onFailure, so the version
                // advances only after the data was stored, and a failed download is retried on the
                // next sync.
                AppPreferences.getInstance(HolidaySyncService.this).setVersion(version);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
