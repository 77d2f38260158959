/*
 * Decodes image files and rescales bitmaps toward a target width and height. createBitmap picks a
 * power-of-two sample size from the file's bounds alone; resize scales an in-memory bitmap
 * uniformly to fit the target box.
 */
package travel.itours.kokufu.kr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {
	public static Bitmap createBitmap(String filePath, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// If the file is smaller than the target on either side, it is decoded at full size with
		// no sampling.
		if (options.outWidth < width || options.outHeight < height)
		{
			return BitmapFactory.decodeFile(filePath);
		}

		int longSide;
		int shortSide;

		float widthScale = (float)width / options.outWidth;
		float heightScale = (float) height / options.outHeight;

		// Example: a 1000x800 file with target 300x300 gives scales 0.3 and 0.375, so longSide is
		// 800 and shortSide is 300.
		if (widthScale > heightScale)
		{
			longSide = options.outWidth;
			shortSide = width;
		} 
		else 
		{
			longSide = options.outHeight;
			shortSide = height;
		}
		
		int sampleSize = 1;
		
		int compareVal = longSide;
		while (compareVal > shortSide)
		{
			sampleSize *= 2;
			compareVal = longSide / sampleSize;
		}

		// The loop overshoots by one doubling; in the example 4 becomes 2, so the file decodes to
		// 500x400.
		if (sampleSize != 1) {
			sampleSize /= 2;
		}
		
		options.inJustDecodeBounds = false; 
		options.inSampleSize = sampleSize;
		
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	public static Bitmap resize(Bitmap image, int width, int height)
	{
		if(image == null) return null;

		int oldWidth = image.getWidth();
		int oldHeight = image.getHeight();

		if (oldWidth < width && oldHeight < height) {
			return image;
		}

		float scaleWidth = ((float) width) / oldWidth;
		float scaleHeight = ((float) height) / oldHeight;
		
		// The smaller scale keeps the aspect ratio, e.g. 1000x500 into 200x200 gives 0.2 and a
		// 200x100 bitmap.
		float scale = Math.min(scaleWidth, scaleHeight);
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		
		Bitmap resizeImage = Bitmap.createBitmap(image, 0, 0, oldWidth, oldHeight, matrix, false);
		
		// The input bitmap is recycled, so callers must not use it after this call. At scale 1 an
		// immutable input comes back as it is, and is kept.
		if (resizeImage != image) image.recycle();
		return resizeImage;
	}
}
