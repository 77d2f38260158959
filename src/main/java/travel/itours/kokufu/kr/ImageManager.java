package travel.itours.kokufu.kr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps or raw JPEG bytes under a folder on external storage and registers each file with
 * the media store so gallery apps can see it.
 */
public class ImageManager {
    private static final String APPLICATION_NAME = "ぶらり国・府";

    private static final String PATH =
        Environment.getExternalStorageDirectory().toString() + "/" + APPLICATION_NAME;

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String TAG        = "itours";
    public  static String file_name;

    /**
     * アプリケーション標準のフォルダに画像を保存します(外部ストレージ)
     * @param resolver ContentResolver
     * @param bmp 画像のBitmap
     * @return 保存した画像のURI
     */
    public static Uri addImageAsApplication(ContentResolver resolver, Bitmap bmp) {

        // One timestamp feeds both the file name and DATE_TAKEN, so the two always match.
        long current = System.currentTimeMillis();
        String strName = createName(current) + ".jpg";
        // A photo taken in the same second as an earlier one gets a numbered name beside it.
        for (int n = 1; new File(PATH, strName).exists(); n++) strName = createName(current) + "_" + n + ".jpg";
        // Kept in a static field so other code can read the path of the last image saved by the
        // one-argument overload.
        file_name = PATH + "/" + strName;
        // The generated name, such as "2024-01-05_13.07.42.jpg", serves as both the title and the
        // file name.
        return addImageAsApplication(resolver, strName, current,
            PATH, strName, bmp, null);
    }

    /**
     * 指定したフォルダに画像を保存し、メディアストアに登録します
     * @param resolver ContentResolver
     * @param name タイトル
     * @param dateTaken 撮影日時
     * @param directory 保存先フォルダ
     * @param fileName ファイル名
     * @param source 画像のBitmap(nullの場合はjpegDataを書き込む)
     * @param jpegData JPEGデータ
     * @return 保存した画像のURI
     */
    public static Uri addImageAsApplication(ContentResolver resolver, String name, long dateTaken, String directory, String fileName, Bitmap source, byte[] jpegData) {
        // Built before the try block because the media store row below needs it.
        String filePath = directory + "/" + fileName;
        FileOutputStream imageOut = null;
        try {
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
                Log.d(TAG, dir.toString() + " create");
            }
            File file = new File(directory, fileName);

            // createNewFile returns false when the file already exists; nothing is written then,
            // and no row is inserted.
            if (file.createNewFile()) {
                imageOut = new FileOutputStream(file);
                if (source != null) {
                    source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                } else {
                    // Used only when source is null, so a caller passing both null makes write
                    // throw a NullPointerException, which neither catch clause handles.
                    imageOut.write(jpegData);
                }
            } else {
                return null;
            }
        } catch (FileNotFoundException ex) {
            Log.w(TAG, ex);
            return null;
        } catch (IOException ex) {
            Log.w(TAG, ex);
            return null;
        } finally {
            if (imageOut != null) {
                try {
                    // Errors on close are swallowed so that the insert below still runs.
                    imageOut.close();
                } catch (Throwable t) {
                }
            }
        }

        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // DATA holds the absolute path that the media store links to the file on disk.
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);

        return resolver.insert(IMAGE_URI, values);
    }

    /**
     * 現在日時から名前を作成します
     * @param time 時間
     * @return 名前
     */
    private static String createName(long time) {
        // kk is the hour of the day from 1 to 24, so midnight becomes "24" and not "00".
        return DateFormat.format("yyyy-MM-dd_kk.mm.ss", time).toString();
    }
}
