// Stand-in for the PRDownloader library (com.downloader), which no registry here serves.
// The setting is accepted and kept; this stand-in has no database of downloads to resume.
package com.downloader;

public class PRDownloaderConfig {
    private boolean databaseEnabled;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            config.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
