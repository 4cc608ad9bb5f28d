package com.netease.ntunisdk.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class NetUtil {
    /**
     * Reads a response body and returns what the caller wants from it.
     */
    public interface InputStreamDealer {
        Object process(InputStream inputStream) throws Exception;
    }

    /**
     * Sends one request with the method, the body (UTF-8) and headers when given, and returns what
     * the dealer makes of the response body. An error status, a network failure or a dealer
     * failure is thrown as IOException.
     */
    public static Object doHttpReq(String url, String body, String method, Map<String, String> headers,
                                   InputStreamDealer dealer) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = conn.getInputStream()) {
                return dealer.process(in);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        } finally {
            conn.disconnect();
        }
    }
}
