/*
 * Turns a Uri from a picture picker into a file path: a file Uri gives its own path, a document
 * Uri is split into type and id and mapped to external storage or a MediaStore table, and any
 * other content Uri is looked up as it is; dataColumn runs these lookups and always closes its
 * cursor.
 */
package tordaro.msunsoft.com.service.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具：把相册返回的 Uri 换成文件路径。
 */
public class BitmapUtil {

    /**
     * The file path behind a picked picture's Uri: a file Uri's own path, a document of the
     * external storage or media providers, or the media DATA column of a content Uri;
     * null when none is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:rest, e.g. "primary:DCIM/a.jpg" splits into
            // {"primary", "DCIM/a.jpg"}, and "image:42" into {"image", "42"}.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume maps to a path, e.g. "primary:DCIM/a.jpg" gives the
                    // external storage directory plus "/DCIM/a.jpg"; any other volume gives null.
                    return "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.media.documents":
                    // Any type other than image or video is looked up in the audio table.
                    Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // Looks up the single row whose _id is the id part, e.g. 42 for "image:42".
                    return dataColumn(context, content, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // Content Uris that are not documents, e.g. straight from a gallery app, are queried as
        // they are; any other scheme gives null.
        return "content".equalsIgnoreCase(uri.getScheme()) ? dataColumn(context, uri, null, null) : null;
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor, no rows or
     * throws; the finally block closes the cursor in each of these cases.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Images.Media.DATA is the column that all the media tables share, so this works
                // for video and audio rows too.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
