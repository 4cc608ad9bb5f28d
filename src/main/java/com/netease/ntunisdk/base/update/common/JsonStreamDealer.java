/*
 * Turns an HTTP response body into a JSONObject for UpdateHttpHelper.fetchJson by reading the
 * stream into a string and parsing it.
 */
package com.netease.ntunisdk.base.update.common;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonStreamDealer implements NetUtil.InputStreamDealer {
    @Override
    public final Object process(InputStream inputStream) throws Exception {
        // The JSONObject is returned as Object. A body that is not a single JSON object, an empty
        // one included, makes the JSONObject constructor throw JSONException to the caller.
        return parseJson(inputStream);
    }

    /**
     * The whole body is read line by line and each line gains a trailing newline. A read error is
     * logged and thrown.
     */
    private static JSONObject parseJson(InputStream inputStream) throws IOException, JSONException {
        String body = null;
        try {
            // The reader uses the platform default charset, and closing it also closes the given
            // stream.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine).append('\n');
            }
            bufferedReader.close();
            body = sb.toString();
        } catch (IOException e) {
            UniSdkUtils.w("CommonUpdater", e + "");
            throw e;
        }
        return new JSONObject(body);
    }
}
