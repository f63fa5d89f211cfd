// Stand-in for the device's media store (the "media" content provider): answers the app's video
// query (MediaStore.Video.Media _data, bucket_display_name, _id, ordered by date_taken) from the
// video files found under a folder. The tests and the start register it through Robolectric.
package localdevice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final File root;

    public MediaStoreProvider(File root) { this.root = root; }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri, selection and args are ignored here, and a null projection fails, while the
        // platform provider filters by them and returns every column for a null projection.
        List<File> videos = new ArrayList<>();
        collect(root, videos);
        Comparator<File> byDate = Comparator.comparingLong(File::lastModified);
        // Only a final DESC is read; rows always sort by file time, whatever column the order
        // names.
        videos.sort(sortOrder != null && sortOrder.toUpperCase().endsWith("DESC") ? byDate.reversed() : byDate);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < videos.size(); i++) {
            File file = videos.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Video.Media.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.Video.Media.BUCKET_DISPLAY_NAME: row[c] = file.getParentFile().getName(); break;
                    // _ID here is the row's place in this answer, not a lasting id.
                    case MediaStore.Video.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Video.Media.DATE_TAKEN: row[c] = file.lastModified(); break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) collect(file, videos);
            else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm")) videos.add(file);
        }
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("read-only"); }

    @Override
    public int delete(Uri uri, String selection, String[] args) { throw new UnsupportedOperationException("read-only"); }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { throw new UnsupportedOperationException("read-only"); }
}
