/*
 * Runs a GET request on a pool thread. The query from buildQuery is appended to the URL, and an
 * HTTP 200 body is read into response. Any other status or any exception sets resultCode to 2. The
 * finally block disconnects, closes the reader and always posts the result through deliverResult.
 */
package app.http;

import app.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpGetTask extends BaseHttpTask {

    public HttpGetTask(String url, List<RequestParameter> params,
                       int callbackId, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callbackId = callbackId;
        this.callback = callback;
    }

    public HttpGetTask(String url, List<RequestParameter> params,
                       int callbackId, HttpCallback callback, boolean hasExtra) {
        this.url = url;
        this.params = params;
        this.callbackId = callbackId;
        this.callback = callback;
        this.hasExtra = hasExtra;
    }

    @Override
    public void performRequest() {
        // A '?' is appended even when buildQuery returns an empty string, and the url field itself
        // is changed, which the finished log then shows.
        url += "?" + buildQuery();

        try {
            // create connection
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            // get response data
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // create the return value of below inputstream convert.
                response = new StringBuffer();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String line;
                // readLine drops line terminators, so a multi-line body arrives as one joined
                // string.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } else {
                resultCode = 2; // 请求失败
            }
        } catch (Exception e) {
            resultCode = 2; // 请求失败
            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            deliverResult();

            // 日志
            Logger2.logDebug(logTag, "AsyncHttpGet request url:" + url + "    finished !!");
        }
    }
}
