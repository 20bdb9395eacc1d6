// Stand-in for the PRDownloader library (com.downloader), which no registry here serves.
// download(url, dirPath, fileName).build()...start(listener) runs one HTTP GET on a background
// thread into dirPath/fileName and returns the download's id; cancel(id) stops it.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class PRDownloader {
    private static final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private static int lastId = 0;

    /**
     * Ignores both arguments, while the library sets itself up from them.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static synchronized int add(DownloadRequest request) {
        lastId++;
        requests.put(lastId, request);
        return lastId;
    }

    public static synchronized void remove(int id) {
        requests.remove(id);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request;
        synchronized (PRDownloader.class) {
            request = requests.remove(downloadId);
        }
        if (request != null) {
            request.cancel();
        }
    }
}
