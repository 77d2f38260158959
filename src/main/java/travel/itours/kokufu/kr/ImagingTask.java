/*
 * Decodes an image file off the main thread at reduced size and shows it in the given ImageView
 * once decoding finishes.
 */
package travel.itours.kokufu.kr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImagingTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;
    private ProgressBar progressBar;

    public ImagingTask(ImageView p) {
        imageView = p;
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is cut to a sixteenth, so a 4000 by 3000 photo decodes to roughly 250 by 187
        // pixels; only the first path passed to execute is read.
        options.inSampleSize = 16;
        return BitmapFactory.decodeFile(param[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        imageView.setImageBitmap(bmp);
        imageView.setVisibility(View.VISIBLE);
    }
}
