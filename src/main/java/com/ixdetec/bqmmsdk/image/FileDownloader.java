/*
 * Downloads a URL with a GET request into a file in the given directory and returns whether it
 * succeeded. A failed attempt is retried by calling the method again. The attempt count for each
 * URL is kept in a static table between those calls.
 */
package com.ixdetec.bqmmsdk.image;

import app.emoji.ui.SdkConstants;
import log.Logger;
import util.SqlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class FileDownloader {

    /**
     * Maps each URL, as passed in, to the number of retries already made for it; it is shared by
     * all callers of downloadFile.
     */
    private static Hashtable<String, Integer> retryCounts = new Hashtable<String, Integer>();

    public static boolean downloadFile(String url, File dir, String saveAs) {
        InputStream is = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        // The counter is created on the first call for a URL and kept across the recursive
        // retries. It is removed on success or once the retries run out.
        if (!retryCounts.containsKey(url)) {
            retryCounts.put(url, 0);
        }
        Boolean downloadError = false;
        Boolean downloadSuccess = false;
        File file = new File(dir, saveAs);
        try {
            // The connection uses the form of the URL that SqlUtil.formatUrl returns, but the
            // unformatted url stays the table key.
            String cn = SqlUtil.formatUrl(url);
            conn = (HttpURLConnection) (new URL(cn)).openConnection();
            // The connect timeout is 20 seconds and the read timeout is 10 seconds; running out of
            // either throws, which counts as an error.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            // Only status 200 writes the file; any other status marks an error and leads to a
            // retry.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4 * 1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                // The counter is cleared before success is returned, so a later download of the
                // same URL starts again at 0.
                retryCounts.remove(url);
                downloadSuccess = true;
            } else {
                downloadError = true;
            }
        } catch (Exception e) {
            Logger.log(e.getMessage() + "download fail --" + url);
            downloadError = true;
        } finally {
            // The streams and the connection are released whether or not the copy finished; a
            // failure while closing is only printed.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Trace: a count of 0 becomes 1 and retries, 1 becomes 2 and retries, and at 2 the entry
        // is removed and false is returned, so there are at most three attempts.
        if (downloadError && retryCounts.get(url) != null) {
            int retryCount = retryCounts.get(url);
            if (retryCount < 2) {
                Logger.log(SdkConstants.SDK_LOG_TAG + "Re-download "
                        + url + ":" + retryCount);
                retryCount += 1;
                retryCounts.put(url, retryCount);
                // The recursive result is returned as is, so a success on a later attempt makes
                // the first call return true.
                return downloadFile(url, dir, saveAs);
            }
            retryCounts.remove(url);
        }
        return downloadSuccess;
    }
}
