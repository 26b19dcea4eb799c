/*
 * Implements Hessian's connection contract on a plain URLConnection: headers become request
 * properties, the request body goes to the connection's output stream, and sendRequest records the
 * reply status. Calls must come in order, with headers and body before sendRequest and
 * getInputStream after it, because getInputStream picks the error stream or the normal stream from
 * the status that sendRequest recorded.
 */
package com.syrobex.lib.hessian.client;

import com.caucho.hessian.client.AbstractHessianConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

/**
 * A Hessian call over a URLConnection that was set up (timeouts, headers) before the call.
 */
class UrlHessianConnection extends AbstractHessianConnection {

    private final URLConnection mConnection;
    /**
     * Stays -1 until sendRequest runs, and getInputStream treats that value like success.
     */
    private int mStatusCode = -1;
    private String mStatusMessage;

    UrlHessianConnection(URLConnection connection) {
        mConnection = connection;
    }

    @Override
    public void addHeader(String key, String value) {
        // Must happen before the request is sent, since URLConnection rejects request properties
        // once connected.
        mConnection.setRequestProperty(key, value);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return mConnection.getOutputStream();
    }

    @Override
    public void sendRequest() throws IOException {
        if (mConnection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) mConnection;
            // getResponseCode finishes sending the request and waits for the reply status.
            mStatusCode = http.getResponseCode();
            mStatusMessage = http.getResponseMessage();
        } else {
            // Connections other than HTTP have no status, so success is assumed.
            mStatusCode = 200;
            mStatusMessage = "OK";
        }
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public String getContentEncoding() {
        return mConnection.getContentEncoding();
    }

    /**
     * A gzipped answer is unzipped here: Hessian reads the reply header from this stream before
     * the factory's input sees the rest.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // From 400 up, HttpURLConnection.getInputStream throws, so the error body is returned
        // instead when there is one.
        if (mConnection instanceof HttpURLConnection && mStatusCode >= 400) {
            InputStream error = ((HttpURLConnection) mConnection).getErrorStream();
            if (error != null) {
                return error;
            }
        }
        InputStream stream = mConnection.getInputStream();
        // Only the exact encoding gzip is unzipped, and any other value passes the stream through;
        // GZIPInputStream reads the gzip header at once, so a broken header fails here.
        return "gzip".equals(getContentEncoding()) ? new GZIPInputStream(stream) : stream;
    }

    @Override
    public void destroy() {
        // Only HTTP connections can be disconnected; other kinds are left as they are.
        if (mConnection instanceof HttpURLConnection) {
            ((HttpURLConnection) mConnection).disconnect();
        }
    }
}
