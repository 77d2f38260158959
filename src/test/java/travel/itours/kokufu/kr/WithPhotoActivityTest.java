/*
 * Drives the photo screen opened by top_btn_6, with camera, storage and fine location granted and
 * the GPS provider on. fixAt feeds a location, idles the main looper and awaits downloadTask when
 * it exists. shoot then runs the surface callbacks, presses the shutter and hands mPicJpgListener
 * a JPEG of its own. The tests cover the overlay near a point, where the file and its MediaStore
 * row go, name clashes, an unwritable folder, pausing mid-search, the far-away message, rough
 * fixes, the 15 second timeout and the two page buttons.
 */
package travel.itours.kokufu.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WithPhotoActivityTest {
	private ActivityController<WithPhotoActivity> controller;
	private ShadowLocationManager gps;

	@Before
	public void setUp() throws Exception {
		Guide.useStandIn();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controller = Robolectric.buildActivity(WithPhotoActivity.class, Guide.fromHome(R.id.top_btn_6)).setup().windowFocusChanged(true);
	}

	@After
	public void tearDown() {
		// Each test's activity goes through pause, stop and destroy, and setUp builds a new one
		// for the next test.
		controller.pause().stop().destroy();
	}

	private void fixAt(double lat, double lon, float accuracy) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(accuracy);
		// The fix is stamped with the current time. After the looper idles, downloadTask is
		// awaited, and the await is skipped only while it is still null.
		fix.setTime(System.currentTimeMillis());
		gps.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		if (WithPhotoActivity.downloadTask != null) {
			Guide.await(WithPhotoActivity.downloadTask);
		}
	}

	@Test
	public void nearAPhotoPointTheOverlayAppearsAndTheShutterSavesIt() throws Exception {
		WithPhotoActivity activity = controller.get();
		assertEquals("位置情報を取得しています....\n最長で15秒間検索します",
				((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());

		fixAt(35.6690, 139.4782, 20);
		// View id 200 inside WithPhotoActivity.rl appears only after a fix near a photo point, and
		// its background must come from withphoto_1.
		View overlay = WithPhotoActivity.rl.findViewById(200);
		assertNotNull(overlay);
		assertEquals(R.drawable.withphoto_1, shadowOf(overlay.getBackground()).getCreatedFromResId());

		shoot(activity);
		File saved = new File(ImageManager.file_name);
		assertTrue(saved.length() > 0);
		// The file lands in a folder whose name ends with the app's folder name. Its path is what
		// the first MediaStore insert records under DATA.
		assertTrue(saved.getParent().endsWith("ぶらり国・府"));
		ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getPath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("写真をスマートフォン内に保存しました。", shadowOf(done).getMessage().toString());
	}

	/** Opens the camera on its surface, presses the shutter and hands the picture callback a photo. */
	private static void shoot(WithPhotoActivity activity) throws Exception {
		SurfaceHolder holder = WithPhotoActivity.cv.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(WithPhotoActivity.cv).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			// Every registered surface callback is told the surface was created and then changed
			// to 720 by 1280, so the camera is open before the shutter is pressed.
			callback.surfaceChanged(holder, 0, 720, 1280);
		}
		// Clicking view 103 must start an autofocus on WithPhotoActivity.cv.camera.
		activity.findViewById(103).performClick();
		assertTrue(shadowOf(WithPhotoActivity.cv.camera).hasRequestedAutoFocus());
		// Robolectric's camera hands the picture callback no bytes, so the run gives it a photo
		BufferedImage photo = new BufferedImage(960, 720, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(photo, "jpg", jpeg);
		activity.mPicJpgListener.onPictureTaken(jpeg.toByteArray(), WithPhotoActivity.cv.camera);
	}

	/** The folder the photos go to, emptied. */
	private static File photoFolder() {
		// PATH is read from ImageManager by reflection. The files in it are deleted before the
		// folder, because File.delete removes only an empty directory.
		File folder = new File((String) ReflectionHelpers.getStaticField(ImageManager.class, "PATH"));
		File[] photos = folder.listFiles();
		for (int i = 0; photos != null && i < photos.length; i++) photos[i].delete();
		folder.delete();
		return folder;
	}

	@Test
	public void photoInTheSameSecondAsAnEarlierOneIsSavedBesideIt() throws Exception {
		fixAt(35.6690, 139.4782, 20);
		File folder = photoFolder();
		folder.mkdirs();
		// earlier photos hold every name the next seconds give
		long now = System.currentTimeMillis();
		// Ten 1-byte files take the names for now through now plus 9 seconds in the
		// yyyy-MM-dd_kk.mm.ss pattern. The saved photo must be longer than 1 byte and the folder
		// must hold 11 files, so it got a name of its own instead of overwriting one of them.
		for (int s = 0; s < 10; s++) {
			Files.write(new File(folder, DateFormat.format("yyyy-MM-dd_kk.mm.ss", now + s * 1000) + ".jpg").toPath(), new byte[] {1});
		}
		shoot(controller.get());
		File saved = new File(ImageManager.file_name);
		assertTrue(saved.length() > 1);
		assertEquals(11, folder.listFiles().length);
		ContentValues row = shadowOf(controller.get().getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getPath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
	}

	@Test
	public void photoThatCannotBeWrittenIsToldNotSaved() throws Exception {
		fixAt(35.6690, 139.4782, 20);
		// a file stands where the photo folder goes
		File folder = photoFolder();
		folder.getParentFile().mkdirs();
		// With a plain file at the folder path, the folder cannot be made, so no MediaStore row
		// may be inserted and the failure message must show. The finally removes the file even if
		// shoot throws.
		assertTrue(folder.createNewFile());
		try {
			shoot(controller.get());
		} finally {
			folder.delete();
		}
		assertTrue(shadowOf(controller.get().getContentResolver()).getInsertStatements().isEmpty());
		assertEquals("写真を保存できませんでした。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leavingBeforeAFixStopsTheSearchAndComingBackStartsItAgain() throws Exception {
		AlertDialog searching = ShadowAlertDialog.getLatestAlertDialog();
		controller.pause();
		// Pausing must drop every location listener, and 20 idle seconds, past the 15 second
		// limit, must raise no failure dialog.
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		// and no timeout while away
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertSame(searching, ShadowAlertDialog.getLatestAlertDialog());
		controller.resume();
		// Resuming registers exactly one listener again, and a fix then shows the overlay.
		assertEquals(1, gps.getLocationUpdateListeners().size());
		fixAt(35.6690, 139.4782, 20);
		assertNotNull(WithPhotoActivity.rl.findViewById(200));
	}

	@Test
	public void farFromEveryPointTheServersMessageShowsAndNothingIsSaved() throws Exception {
		fixAt(35.6816, 139.4936, 20);
		// At 35.6816, 139.4936 there is no overlay, and the message from the reply is shown.
		assertNull(WithPhotoActivity.rl.findViewById(200));
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("근처에 사진 포인트가 없습니다.", shadowOf(message).getMessage().toString());

		// Shooting there saves nothing, inserts no row, raises no new dialog and leaves the
		// preview running.
		shoot(controller.get());
		assertTrue(shadowOf(controller.get().getContentResolver()).getInsertStatements().isEmpty());
		assertSame(message, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(WithPhotoActivity.cv.camera).isPreviewing());
	}

	@Test
	public void roughFixAsksNothing() throws Exception {
		DataDownloadTask before = WithPhotoActivity.downloadTask;
		// With an accuracy of 800, downloadTask stays the same object, so no new lookup started,
		// while the fixes of 20 elsewhere do lead to one.
		fixAt(35.6690, 139.4782, 800);
		assertSame(before, WithPhotoActivity.downloadTask);
	}

	@Test
	public void noFixInTimeShowsTheFailureAndCloses() throws Exception {
		// the dialog promises at most 15 seconds of searching
		AlertDialog searching = ShadowAlertDialog.getLatestAlertDialog();
		// At 14 seconds the searching dialog is still the latest. One more second reaches 15, and
		// the failure dialog appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertSame(searching, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(failed).getMessage().toString().startsWith("位置情報の取得に失敗しました。"));
		// Its negative button finishes the screen once the looper runs.
		failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void helpAndPlaceButtonsOpenTheirPages() {
		WithPhotoActivity activity = controller.get();
		activity.findViewById(105).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
		// View 105 opens the photo help page and view 106 the photo point page, each passed to
		// WebActivity as a url extra.
		assertEquals("https://localhost/photo.php?appId=3", help.getStringExtra("url"));
		activity.findViewById(106).performClick();
		assertEquals("https://localhost/photo_point.php?appId=3", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}
}
