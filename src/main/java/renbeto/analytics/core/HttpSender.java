package renbeto.analytics.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests synchronously on the calling thread, and the factory's runnables also run inline
 * on that thread. On Android this means callers must stay off the main thread.
 */
public class HttpSender {

    public static void sendPost(@NonNull String url, @Nullable HashMap<String, String> press, @NonNull RunnableFactory factory) {
        send(true, url, press, factory);
    }

    public static void sendGet(@NonNull String url, @Nullable HashMap<String, String> press, @NonNull RunnableFactory factory) {
        send(false, url, press, factory);
    }

    private static void send(boolean isPost, @NonNull String url, @Nullable HashMap<String, String> press, RunnableFactory factory) {
        if (UAInitializer.DEBUGGING) {
            Log.d("UA Request", url);
        }
        // GET parameters go into the query string. If encoding fails, the request goes out to the
        // bare URL.
        if (!isPost && press != null) {
            try {
                url += "?" + encodeParams(press);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A null connection is reported as a NullPointerException through the error runnable.
        HttpURLConnection conn = HttpSender.openConnection2(isPost, url);
        String result = "";
        if (conn != null) {
            try {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                if (isPost && press != null) {
                    writer.write(encodeParams(press));
                }
                writer.flush();
                writer.close();
                os.close();
                // Only status 200 reaches the factory. Any other status returns without running
                // either runnable.
                if (conn.getResponseCode() == 200) {
                    String inputLine;
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((inputLine = in.readLine()) != null) result += inputLine;
                    if (UAInitializer.DEBUGGING) Log.d("UA Response", result);
                    // A 200 response with an empty body is reported as an IOException.
                    if (!TextUtils.isEmpty(result)) {
                        factory.createResultRunnable(result).run();
                    } else {
                        factory.createErrorRunnable(new IOException()).run();
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown by the result runnable land here too, so a failing callback is
                // followed by an error callback.
                factory.createErrorRunnable(e).run();
                e.printStackTrace();
            }
        } else {
            factory.createErrorRunnable(new NullPointerException()).run();
        }
    }

    /**
     * Builds "k=v&k=v" with UTF-8 form encoding, e.g. {"a": "x y"} gives "a=x+y". Pair order
     * follows HashMap iteration, not insertion.
     */
    private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        boolean isFirst = true;
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (isFirst) isFirst = false;
            else result.append("&");
            result.append(URLEncoder.encode(e.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    @Nullable
    private static HttpURLConnection openConnection2(boolean isPost, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each get up to 15000 ms (15 s).
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(isPost ? "POST" : "GET");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            conn.setDoInput(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }
}
