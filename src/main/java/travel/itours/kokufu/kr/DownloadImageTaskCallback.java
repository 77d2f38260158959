package travel.itours.kokufu.kr;

import android.graphics.Bitmap;

/**
 * Told by an image download whether the picture with the given id arrived.
 */
public interface DownloadImageTaskCallback {
	/**
	 * id tells apart the pictures that share one callback.
	 */
	void onFailedDownloadImage(int id);

	void onSuccessDownloadImage(Bitmap result, int id);
}
