// Stand-in for the PRDownloader library (com.downloader), which no registry here serves.
// Handed to OnDownloadListener.onError when a download fails.
package com.downloader;

/**
 * Carries no details, unlike the library's Error, which reports server and connection failures.
 */
public class Error {
}
