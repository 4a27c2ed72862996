package gartetra.naing.com.utility;

import android.content.Context;
import android.net.ConnectivityManager;

import com.naing.mmpianotiles.R;

import f.a0;
import f.v;
import f.y;

import java.io.IOException;

import org.json.JSONObject;

public class ApiClient {

    static final String baseUrl = MyanmarCalendarUtils.xorDecode("");
    static final String syncUrl = MyanmarCalendarUtils.xorDecode("");

    public static a0 fetchHolidaysSync() throws IOException {

        v client = new v();
        y.a b = new y.a();
        b.h(baseUrl + MyanmarCalendarUtils.xorDecode(""));
        return client.a(b.b()).r();
    }

    public static void sendTokenRequest(f.f_2 callback) {

        v client = new v();

        y.a b = new y.a();
        b.h(syncUrl);
        b.a("Content-Type", "application/json");
        b.a("token", "");
        client.a(b.b()).i(callback);

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();
    }

    public static void fetchAndCache(final Context context, final f.f_2 callback) {

        v client = new v();

        y.a b = new y.a();
        b.h(baseUrl + MyanmarCalendarUtils.xorDecode(""));

        client.a(b.b()).i(new f.f_2() {
            @Override
            public void o(f.e_2 call, IOException e) {
                callback.o(call, e);
            }

            @Override
            public void f(f.e_2 call, a0 response) {
                if (response.U()) {
                    try {
                        JSONObject resultJSON = new JSONObject(response.i().S());
                        CalendarDbUtility.getInstance(context)
                                .replaceData(resultJSON);

                        callback.f(call, response);
                    } catch (Exception e) {
                        /*Got error while parsing data*/
                        callback.o(call, new IOException(context.getString(R.string.updated_fail)));
                    }
                }
            }
        });
    }

}
