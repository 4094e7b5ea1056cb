/*
 * Performs one blocking HTTP request to a ping URL and hands back the status code, logging non-2xx
 * answers and failures through AdsLog.
 */
package app.adsutil;

import android.content.Context;

import app.ads.AdsLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP GET of a ping URL, sent with the given user agent. */
public final class PingRequest {
    private final String userAgent;
    private final String url;

    public PingRequest(Context context, String userAgent, String url, Object unused) {
        this.userAgent = userAgent;
        this.url = url;
    }

    /** Sends the ping; returns the HTTP status, or -1 when it could not be sent. */
    public int zzb() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A null user agent leaves the connection's default header in place.
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            // getResponseCode sends the request and waits for the answer, so this blocks the
            // calling thread.
            int code = connection.getResponseCode();
            // A status outside 200 to 299 is only logged; it is still returned to the caller.
            if (code < 200 || code >= 300) AdsLog.error("Received non-success response code " + code + " from pinging URL: " + url);
            return code;
        } catch (IOException | RuntimeException e) {
            AdsLog.error("Error while pinging URL: " + url + ". " + e.getMessage());
            return -1;
        } finally {
            // Runs on every path, including after the return inside try.
            if (connection != null) connection.disconnect();
        }
    }
}
