/*
 * Shows a live camera preview in portrait on a SurfaceView. The surface callback opens the default
 * camera when the surface appears and releases it when the surface goes away. When the surface
 * changes, it picks a preview size fitted to the view width and a picture size with the same
 * aspect ratio. closeCamera can release the camera earlier, and the callback then skips its own
 * release. The preview size is stored in realWidth and realHeight with width and height swapped
 * for the 90-degree turn.
 */
package travel.itours.kokufu.kr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

@SuppressLint("NewApi")
public class CustomCameraView extends SurfaceView  {

	  Camera camera;
	  /**
	   * realHeight takes the camera size's width and realWidth its height, because the display is
	   * turned 90 degrees.
	   */
	  public  int realWidth;
	  public  int realHeight;
	  /**
	   * Upper bound on preview width for the first pass of the list-based getOptimalPreviewSize;
	   * it stays 0 unless set from outside, and at 0 that pass matches nothing.
	   */
	  public int targetHeight;
	  /**
	   * When 0, surfaceChanged calls WithPhotoActivity.cameraHeightSet once the preview has
	   * started.
	   */
	  public int calledId=0;
	  int imgType;
		private static final String SAVE_FOLDER_NAME = "/Camera/";

	  
	  static Context ctx;
	  SurfaceHolder previewHolder;
	  SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
		  
	    @Override public void surfaceCreated(SurfaceHolder holder) {
	      // Releases any camera still held from an earlier surface before opening the default one
	      // again.
	      if (camera != null) camera.release();
	      Log.d("itours", "surfaceCreated:"+Camera.getNumberOfCameras());

	      camera = Camera.open();
	      // Failures while attaching the preview are ignored.
	      try {
	        camera.setPreviewDisplay(previewHolder);
	      } catch (Throwable e) {

	      }
	    }

	    @Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	        Camera.Parameters parameters = camera.getParameters();	      
	        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			// The target preview length assumes a 1080 × 1920 portrait screen scaled to the
			// surface width; w 720 gives rate 0.667 and pheight 1280.
			float rate    =  (float)(w/1080.0);
			int   pheight =   (int)(1920 * rate);
			Camera.Size previewSize = getOptimalPreviewSize(sizes,w,pheight);
	        

	        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
	        // If no picture size has exactly the preview's ratio, the preview size itself is used
	        // for pictures.
	        Camera.Size maxSize = previewSize;
	        
	        parameters.setPreviewSize(previewSize.width,previewSize.height);
	        realHeight = previewSize.width;
	        realWidth = previewSize.height;
	        
	        double ratio = (double)realHeight/realWidth;
	        
	        double max = 0;
	        for (Camera.Size s: pictureSizes) {
	        	// Exact double equality: 1920×1080 and 4000×2250 both divide to the same 16/9
	        	// value and match, while a size only close to that ratio does not.
	        	if (ratio == ((double)s.width/s.height)){
		        	if (max < s.width) {
		        		Log.d("itours","max:"+ max +"/"+s.width);
						max =s.width;
						maxSize=s;
					}		        		
	        	}
			}
	        // 同じアスペクト比で最大のピクチャーサイズ
	        parameters.setPictureSize(maxSize.width,maxSize.height);
	        // Turns the preview for portrait, which is why realWidth and realHeight are swapped.
	        camera.setDisplayOrientation(90);  
	        camera.setParameters(parameters);
	        camera.startPreview();
	        if (calledId == 0){
	        	WithPhotoActivity.cameraHeightSet();
	        }
	    }
	    
	    @Override public void surfaceDestroyed(SurfaceHolder holder) {
	      // closeCamera may have released the camera already
	      if (camera == null) return;
	      camera.stopPreview();
	      camera.release();
	    }

	  };
	  
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	  
	  public void closeCamera(){
		  
		  if (camera != null) camera.release();
		  // Setting it to null lets surfaceDestroyed skip a second release.
		  camera = null;
	  }
	  
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}


	/**
	 * 最適なプレビューサイズを返す
	 * @param parameters
	 * @return
	 */
	private Camera.Size getOptimalPreviewSize(Camera.Parameters parameters) {
	    // Compares each supported width/height ratio with the ratio of the horizontal to the
	    // vertical view angle. Because of <=, a later size with an equal difference replaces an
	    // earlier one.
	    List<Camera.Size> supportedSizes =  parameters.getSupportedPreviewSizes();

	    double hAngle = parameters.getHorizontalViewAngle();    // カメラの水平視野
	    double vAngle = parameters.getVerticalViewAngle();      // カメラの垂直視野
	    double optimalRatio = hAngle / vAngle;                  // 視野から最適なアスペクト比を算出
	    double minDiff = Double.MAX_VALUE;
	    Camera.Size optimalSize = null;

	    // サポートしているものの中から、一番アスペクト比が最適なものを返す
	    for (Camera.Size supportedSize : supportedSizes) {
	        double ratio = (double) supportedSize.width / (double) supportedSize.height;
	        double diff = Math.abs(optimalRatio - ratio);

	        if (diff <= minDiff) {
	            optimalSize = supportedSize;
	            minDiff     = diff;
	        }
	    }

	    return optimalSize;
	}

/**
 * プレビューサイズの取得
 * @return プレビューサイズ
 
 * @param sizes  サポートするプレビューサイズの一覧
 * @param w      取得するプレビューサイズの幅
 * @param h      取得するプレビューサイズの高さ
*/
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Sizes are in the camera's landscape terms, so a size whose height equals the view width
        // w spans the portrait width.
        double targetRatio = (double) h / w;
        if (sizes == null) return null;
        
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        

        //サポートされているプレビューの縦サイズの値を取得
        for (Camera.Size size : sizes) {
            // First pass: among sizes with height w, only those narrower than targetHeight count,
            // and the last in the list wins; with 1920×1080 and 1280×1080, w 1080 and targetHeight
            // 1600, 1280×1080 is chosen.
            if (size.height == w && size.width < this.targetHeight) {
                minDiff = Math.abs(size.height - this.targetHeight);
				optimalSize = size;
				
			}
        }
  
        if (optimalSize == null) {
            // The second pass drops the targetHeight limit and again keeps the last size whose
            // height is w.
            for (Camera.Size size : sizes) {
                if (size.height == w) {
                    minDiff = Math.abs(size.height - this.targetHeight);
					optimalSize = size;
				}
            }
        }
        
        if (optimalSize == null) {
            double max =0;
            for (Camera.Size size : sizes) {
                if (Math.abs(targetRatio - (double) size.width / size.height) == minDiff && max < size.width) {
                    max =size.width;
					optimalSize = size;
				}
            }

        }
        

        if (optimalSize == null) {
            
            // If no size had height w, minDiff is still Double.MAX_VALUE here, so every size
            // passes the ratio test and the first size with the largest width is kept.
            double max =0;
            for (Camera.Size size : sizes) {
                if (Math.abs(targetRatio - (double) size.width / size.height) <= minDiff && max < size.width) {
                    max =size.width;
					optimalSize = size;
				}
            }

        }
        
        // Null only when sizes is null or empty.
        return optimalSize;
    }


  
  /**
   * Only this constructor stores ctx and registers the surface callback, so only views built this
   * way open and close the camera with the surface.
   */
  public CustomCameraView(Context context) {
    super(context);
    ctx = context;
    
    previewHolder = this.getHolder();
    // The push-buffer type is what older Android versions need for a camera preview surface; newer
    // ones set it on their own.
    previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    previewHolder.addCallback(surfaceHolderListener);
    // Colour 0 is fully transparent.
    setBackgroundColor(0);
  }
  public CustomCameraView(Context context, AttributeSet attr) {
	    super(context, attr);
	  }
  }
