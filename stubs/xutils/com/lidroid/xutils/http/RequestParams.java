// Stand-in for xUtils 2's RequestParams: query-string parameters, headers and one multipart file part.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> query = new ArrayList<>(), headers = new ArrayList<>();
    private String fileKey, fileName, mimeType;
    private File file;

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * Each call replaces the file stored by the previous one, so at most one file part is sent,
     * whereas xUtils keeps every file added under its own key.
     */
    public void addBodyParameter(String key, File file, String fileName, String mimeType) {
        fileKey = key;
        this.file = file;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /** Opens the request: parameters merged into the URL's query, headers set, body (multipart if a file was added) sent. */
    public HttpURLConnection open(String method, String url) throws IOException {
        StringBuilder u = new StringBuilder(url);
        String sep = url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
        for (String[] p : query) {
            u.append(sep).append(URLEncoder.encode(p[0], "UTF-8"));
            if (p[1] != null) u.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            sep = "&";
        }
        HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestMethod(method);
        for (String[] h : headers) c.addRequestProperty(h[0], h[1]);
        if (!"GET".equals(method)) {
            String b = "xutils" + System.nanoTime();
            if (file != null) c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            if (file != null) {
                out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + fileName
                        + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
                Files.copy(file.toPath(), out);
                out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
            }
            out.close();
        }
        return c;
    }
}
