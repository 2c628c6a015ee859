/*
 * Runs a POST request on a pool thread, writing the encoded query from buildQuery as the request
 * body. An HTTP 200 body is then read into response, while any other status or any exception sets
 * resultCode to 2. The finally block disconnects, closes the writer and reader, and always posts
 * the result through deliverResult.
 */
package app.http;

import app.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpPostTask extends BaseHttpTask {

    public HttpPostTask(String url, List<RequestParameter> params,
                        int callbackId, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callbackId = callbackId;
        this.callback = callback;
    }

    public HttpPostTask(String url, List<RequestParameter> params,
                        int callbackId, HttpCallback callback, boolean hasExtra) {
        this.url = url;
        this.params = params;
        this.callbackId = callbackId;
        this.callback = callback;
        this.hasExtra = hasExtra;
    }

    @Override
    public void performRequest() {
        try {
            // create connection
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false); // 关闭缓存
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, otherwise that call throws
            // a ProtocolException.
            connection.setDoOutput(true);

            // send data
            writer = new PrintWriter(connection.getOutputStream());
            writer.write(buildQuery());
            // Flushing before getResponseCode ensures the whole body is sent before the response
            // is awaited.
            writer.flush();

            // get response data
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // create the return value of below inputstream convert.
                response = new StringBuffer();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String line;
                // Lines are joined without their terminators.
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

            if (writer != null) {
                writer.close();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs even after an exception, so a result is always posted for the request.
            deliverResult();

            // 日志
            Logger2.logDebug(logTag, "AsyncHttpPost request url:" + url + "   finished !!");
        }
    }
}
