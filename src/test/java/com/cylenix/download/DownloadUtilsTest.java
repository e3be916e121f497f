/*
 * Tests DownloadUtils.getDownloadResult in two ways: against Robolectric's shadow DownloadManager,
 * and against hand-built cursors. The enqueue helper puts real requests in the shadow queue and
 * fixes their status. The contextAnswering helper wraps the application context so that the
 * download service answers every query with one chosen cursor. That lets tests supply rows the
 * shadow cannot produce, such as a column whose read throws or any failure reason code.
 */
package com.cylenix.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.cylenix.download.DownloadUtils.DownloadResult;
import com.cylenix.download.DownloadUtils.DownloadResult.FailureErrorType;
import com.cylenix.download.DownloadUtils.DownloadResult.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared shadowed system service; enqueue writes to it, and tests that pass the plain context
     * read back from it.
     */
    private final DownloadManager downloadManager = context.getSystemService(DownloadManager.class);

    /**
     * Returns the id the shadow manager assigned. The status is set on the request's shadow after
     * enqueueing, and the tests rely on later queries for that id reporting it.
     */
    private long enqueue(String url, int status) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.parse("file:///sdcard/Download/app.apk"));
        long id = downloadManager.enqueue(request);
        shadowOf(request).setStatus(status);
        return id;
    }

    @Test
    public void successfulDownloadCopiesItsUris() {
        long id = enqueue("http://localhost/app.apk", DownloadManager.STATUS_SUCCESSFUL);

        DownloadResult result = DownloadUtils.getDownloadResult(context, id);

        assertEquals(Status.SUCCESS, result.getStatus());
        // The remote URI is the one the request was built from.
        assertEquals("http://localhost/app.apk", result.getRemoteUri());
        assertEquals("file:///sdcard/Download/app.apk", result.getLocalStoredUri());
    }

    @Test
    public void successfulDownloadSurvivesTheRefusedFilenameColumn() {
        // Apps targeting API 24+ get a SecurityException when they read COLUMN_LOCAL_FILENAME.
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
                DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                DownloadManager.COLUMN_URI}) {
            // Only the filename column throws; every other column reads normally, so a single
            // refused column can be tested on its own.
            @Override
            public String getString(int column) {
                if (DownloadManager.COLUMN_LOCAL_FILENAME.equals(getColumnName(column))) {
                    throw new SecurityException("COLUMN_LOCAL_FILENAME is deprecated");
                }
                return super.getString(column);
            }
        };
        // Values follow the column array's order: status, reason 0, local URI, filename, 1024
        // bytes, remote URI.
        cursor.addRow(new Object[] {DownloadManager.STATUS_SUCCESSFUL, 0, "content://downloads/1", "/sdcard/app.apk", 1024,
                "http://localhost/app.apk"});

        // The id 1 is arbitrary because the answering manager ignores the query's filter.
        DownloadResult result = DownloadUtils.getDownloadResult(contextAnswering(cursor), 1L);

        assertEquals(Status.SUCCESS, result.getStatus());
        assertEquals("content://downloads/1", result.getLocalStoredUri());
        // The refused column leaves the filename null, while the URI and size reads after it still
        // succeed.
        assertNull(result.getLocalStoredFilename());
        assertEquals(1024, result.getTotalSizeBytes());
    }

    @Test
    public void unfinishedDownloadsMapToTheirStatus() {
        long running = enqueue("http://localhost/a", DownloadManager.STATUS_RUNNING);
        long paused = enqueue("http://localhost/b", DownloadManager.STATUS_PAUSED);
        long pending = enqueue("http://localhost/c", DownloadManager.STATUS_PENDING);

        assertEquals(Status.RUNNING, DownloadUtils.getDownloadResult(context, running).getStatus());
        assertEquals(Status.PAUSED, DownloadUtils.getDownloadResult(context, paused).getStatus());
        assertEquals(Status.PENDING, DownloadUtils.getDownloadResult(context, pending).getStatus());
        // A download still running returns no remote URI; only the successful case above carries
        // one.
        assertNull(DownloadUtils.getDownloadResult(context, running).getRemoteUri());
    }

    @Test
    public void nullOrUnqueuedIdIsNotFound() {
        enqueue("http://localhost/app.apk", DownloadManager.STATUS_SUCCESSFUL);

        // A null id and an id never enqueued both report not found. The enqueue above keeps the
        // queue non-empty, so 999 is a genuine miss.
        assertEquals(Status.NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE, DownloadUtils.getDownloadResult(context, null).getStatus());
        assertEquals(Status.NOT_FOUND_IN_DOWNLOAD_MANAGER_QUEUE, DownloadUtils.getDownloadResult(context, 999L).getStatus());
    }

    @Test
    public void failedDownloadMapsItsReason() throws Exception {
        for (FailureErrorType type : FailureErrorType.values()) {
            // Each FailureErrorType constant's name must match a public static int field on
            // DownloadManager. If one does not, getField throws NoSuchFieldException and the test
            // fails. getInt(null) reads the static value.
            int reason = DownloadManager.class.getField(type.name()).getInt(null);
            DownloadResult result = DownloadUtils.getDownloadResult(failedDownloadContext(reason), 1L);
            assertEquals(Status.FAILED, result.getStatus());
            assertEquals(type, result.getFailureErrorType());
        }
        // 404 is an HTTP status, not one of the named reason constants. It still yields FAILED,
        // but with no failure type.
        DownloadResult httpError = DownloadUtils.getDownloadResult(failedDownloadContext(404), 1L);
        assertEquals(Status.FAILED, httpError.getStatus());
        assertNull(httpError.getFailureErrorType());
    }

    /** A Context whose DownloadManager answers one FAILED row with the given reason. */
    private Context failedDownloadContext(int reason) {
        // The failed path is shown to need only these two columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON});
        cursor.addRow(new Object[] {DownloadManager.STATUS_FAILED, reason});
        return contextAnswering(cursor);
    }

    /** A Context whose DownloadManager answers every query with the given cursor. */
    private Context contextAnswering(Cursor cursor) {
        // Ignores the query's id filter, so every lookup gets the same cursor.
        DownloadManager answering = new DownloadManager(context) {
            @Override
            public Cursor query(Query query) {
                return cursor;
            }
        };
        return new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Context.getSystemService(Class) resolves to the service name and then calls this
                // method, so lookups by class and by name both reach the fake manager.
                return DOWNLOAD_SERVICE.equals(name) ? answering : super.getSystemService(name);
            }
        };
    }
}
