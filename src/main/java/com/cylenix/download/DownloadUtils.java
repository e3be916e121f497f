package com.cylenix.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Static helpers that turn one DownloadManager entry into a DownloadResult snapshot.
 */
public class DownloadUtils {

    /**
     * Snapshot of one download. Fields the matched status does not fill keep their defaults: null
     * for objects and 0 for ints.
     */
    public static class DownloadResult {
        /**
         * NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE covers both a null id and an id with no matching
         * row.
         */
        public enum Status {
            NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE,
            SUCCESS,
            RUNNING,
            PAUSED,
            PENDING,
            FAILED
        }
        /**
         * Set only when status is FAILED, one constant per DownloadManager ERROR_* reason that the
         * switch maps.
         */
        public enum FailureErrorType {
            ERROR_CANNOT_RESUME,


            //A required external device (such as an USB drive to store downloaded files) was missing.
            ERROR_DEVICE_NOT_FOUND,


            //The requested destination file already exists (the download manager will not overwrite an existing file).
            ERROR_FILE_ALREADY_EXISTS,


            //Storage issues like no external store is mounted, insufficient storage on the device and other various storage errors.
            ERROR_FILE_ERROR,


            //An error occurred while receiving data over HTTP.
            ERROR_HTTP_DATA_ERROR,


            //Insufficient space on the device.
            ERROR_INSUFFICIENT_SPACE,


            //The redirect limit was exceeded.

            ERROR_TOO_MANY_REDIRECTS,


            //An HTTP code was received that the download manager can't handle, like "401: unauthorized"
            ERROR_UNHANDLED_HTTP_CODE,


            //The download has completed with an error that doesn't fit under any other error code.
            ERROR_UNKNOWN
        }
        private Status status;
        private String remoteUri;
        private int totalSizeBytes;
        private String localStoredUri;
        private String localStoredFilename;
        private int reasonCode;
        private FailureErrorType failureErrorType;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public String getRemoteUri() {
            return remoteUri;
        }

        public void setRemoteUri(String remoteUri) {
            this.remoteUri = remoteUri;
        }

        public int getTotalSizeBytes() {
            return totalSizeBytes;
        }

        public void setTotalSizeBytes(int totalSizeBytes) {
            this.totalSizeBytes = totalSizeBytes;
        }

        public String getLocalStoredUri() {
            return localStoredUri;
        }

        public void setLocalStoredUri(String localStoredUri) {
            this.localStoredUri = localStoredUri;
        }

        public void setLocalStoredFilename(String localStoredFilename) {
            this.localStoredFilename = localStoredFilename;
        }

        public String getLocalStoredFilename() {
            return localStoredFilename;
        }

        public void setReasonCode(int reasonCode) {
            this.reasonCode = reasonCode;
        }

        public int getReasonCode() {
            return reasonCode;
        }

        public void setFailureErrorType(FailureErrorType failureErrorType) {
            this.failureErrorType = failureErrorType;
        }

        public FailureErrorType getFailureErrorType() {
            return failureErrorType;
        }
    }

    /**
     * Never returns null. Status stays null if the row's status is none of the five handled
     * values, or if reading the row throws; that exception is logged.
     */
    public static DownloadResult getDownloadResult(Context context, Long downloadId) {
        DownloadResult downloadResult = new DownloadResult();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        // A null id skips the query entirely and reports NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE.
        if(downloadId!=null) {
            downloadQuery.setFilterById(downloadId);

            Cursor downloadQueueQueryCursor = downloadManager.query(downloadQuery);
            // Any exception while reading is logged. The result then goes back with whatever was
            // set before it, possibly with a null status.
            try {
                // Only the first row is read, since filtering by one id gives at most one row.
                // moveToFirst is false on an empty cursor, so a removed or unknown id falls to the
                // else branch.
                if (downloadQueueQueryCursor != null && downloadQueueQueryCursor.moveToFirst()) {
                    int statusNameColumnIndex = downloadQueueQueryCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int downloadStatus = downloadQueueQueryCursor.getInt(statusNameColumnIndex);

                    int reasonNameColumnIndex = downloadQueueQueryCursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = downloadQueueQueryCursor.getInt(reasonNameColumnIndex);

                    // Only a successful download gets URIs, size and reason copied. Other statuses
                    // carry just the status, plus the failure type for FAILED.
                    if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                        // COLUMN_LOCAL_URI - used to point to a local content:// Android resource
                        int COLUMN_LOCAL_URI_index = downloadQueueQueryCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        String localStoredUri = downloadQueueQueryCursor.getString(COLUMN_LOCAL_URI_index);

                        // COLUMN_LOCAL_FILENAME - local filename of the downloaded file. Apps targeting
                        // API 24+ may not read it: the platform throws and the filename stays null.
                        int COLUMN_LOCAL_FILENAME_index = downloadQueueQueryCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                        String localStoredFilename = null;
                        try {
                            localStoredFilename = downloadQueueQueryCursor.getString(COLUMN_LOCAL_FILENAME_index);
                        } catch (SecurityException deprecatedColumnException) {
                            // the local URI still points to the file
                        }

                        int COLUMN_TOTAL_SIZE_BYTES_index = downloadQueueQueryCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int totalSizeBytes = downloadQueueQueryCursor.getInt(COLUMN_TOTAL_SIZE_BYTES_index);

                        int COLUMN_URI_index = downloadQueueQueryCursor.getColumnIndex(DownloadManager.COLUMN_URI);
                        String remoteUri = downloadQueueQueryCursor.getString(COLUMN_URI_index);

                        downloadResult.setLocalStoredUri(localStoredUri);
                        downloadResult.setTotalSizeBytes(totalSizeBytes);
                        downloadResult.setStatus(DownloadResult.Status.SUCCESS);
                        downloadResult.setRemoteUri(remoteUri);
                        downloadResult.setLocalStoredFilename(localStoredFilename);
                        downloadResult.setReasonCode(reason);
                    } else if (DownloadManager.STATUS_FAILED == downloadStatus) {
                        downloadResult.setStatus(DownloadResult.Status.FAILED);
                        // A reason matching none of the cases leaves failureErrorType null. On
                        // failure the raw reason code is not stored.
                        switch (reason) {
                            case DownloadManager.ERROR_CANNOT_RESUME:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_CANNOT_RESUME);
                                break;

                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_DEVICE_NOT_FOUND);
                                break;

                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_FILE_ALREADY_EXISTS);
                                break;

                            case DownloadManager.ERROR_FILE_ERROR:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_FILE_ERROR);
                                break;

                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_HTTP_DATA_ERROR);
                                break;

                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_INSUFFICIENT_SPACE);
                                break;

                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_TOO_MANY_REDIRECTS);
                                break;

                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_UNHANDLED_HTTP_CODE);
                                break;

                            case DownloadManager.ERROR_UNKNOWN:
                                downloadResult.setFailureErrorType(DownloadResult.FailureErrorType.ERROR_UNKNOWN);
                                break;
                        }
                    } else if (DownloadManager.STATUS_PAUSED == downloadStatus) {
                        downloadResult.setStatus(DownloadResult.Status.PAUSED);
                    } else if (DownloadManager.STATUS_PENDING == downloadStatus) {
                        downloadResult.setStatus(DownloadResult.Status.PENDING);
                    } else if (DownloadManager.STATUS_RUNNING == downloadStatus) {
                        downloadResult.setStatus(DownloadResult.Status.RUNNING);
                    }
                } else {
                    Log.e(DownloadUtils.class.getSimpleName(), "Found Empty row on cursor for DownloadManager.Query");
                    downloadResult.setStatus(DownloadResult.Status.NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE);
                }
            } catch (Exception ex) {
                Log.e(DownloadUtils.class.getSimpleName(), "Failed to read the DownloadManager.Query row", ex);
            } finally {
                // Runs on every path, including after a logged exception, so the cursor is
                // always released.
                if (downloadQueueQueryCursor != null) {
                    downloadQueueQueryCursor.close();
                }
            }
        } else {
            downloadResult.setStatus(DownloadResult.Status.NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE);
        }

        return downloadResult;
    }
}
