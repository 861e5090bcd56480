/*
 * Exercises in-session media under Robolectric: the whiteboard with pen and eraser, alice's own
 * camera video, another user's video tile, the tablet layout's whiteboard slot, images picked from
 * the gallery, and a shared desktop. Most tests go through open, where bob joins "Design review"
 * and then alice opens it. They then drive the screen with taps, menus and synthetic touch strokes
 * while the test server in Ui.server() plays the other users. Pictures are checked pixel by pixel
 * through shown, which reads the bitmap of the desktop pane's image view, and through darkPixels,
 * which counts ink. Camera state is read from the shadow of the Camera held in the capturer's
 * private camera field.
 */
package com.fendator.roobroo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendator.roobroo.stubs.Host;
import com.fendator.roobroo.stubs.ShadowScreenSurface;
import com.fendator.roobroo.ui.activities.SessionMobileActivity;
import com.fendator.roobroo.ui.activities.SessionTabActivity;
import com.fendator.roobroo.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/** alice signs in and joins her meeting "Design review", where bob already is. */
	private static SessionMobileActivity open() {
		// bob joins meeting 1001 before alice opens it, so the session already has another user.
		Ui.server().sessions.join("bob", "1001");
		return SessionsTest.session("Design review");
	}

	/** The session menu, opened from the action bar. */
	private static Dialog menu(Activity session) {
		Ui.click(session, R.id.menuLeftButton);
		return Ui.dialog();
	}

	/** The picture the desktop pane shows. */
	private static Bitmap shown(Activity session) {
		// Ui.settle runs before the read so the picture reflects every preceding action; a
		// drawable that is not a BitmapDrawable fails the cast.
		Ui.settle();
		ImageView view = (ImageView) session.findViewById(R.id.touchImageView);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static int darkPixels(Bitmap b) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				// A pixel counts as dark when its red channel is below 128. Black (red 0) counts
				// and white (red 255) does not, so this counts pen ink on a white page.
				n += Color.red(b.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		return n;
	}

	/** A finger stroke across the middle of a view, from a quarter to three quarters of its width. */
	private static void stroke(View view) {
		// For a view 640 wide and 480 high, the stroke runs along y 240 from x 160 through 320 to
		// 480, so it always crosses the view's centre.
		float y = view.getHeight() / 2f, x0 = view.getWidth() / 4f, x1 = view.getWidth() * 3 / 4f;
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t and have event times 10 ms apart, so the view
		// receives them as one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** The row of the menu's page list that shows this text. */
	private static View menuRow(Dialog menu, String text) {
		ListView list = (ListView) menu.findViewById(R.id.pageListView);
		Ui.settle();
		// populateItems lays out the list's rows so Ui.find can search them; the image test
		// expects null here for a page that does not exist.
		shadowOf(list).populateItems();
		return Ui.find(list, text);
	}

	@Test
	public void whiteboardShowsStrokesErasesAndClears() {
		SessionMobileActivity session = open();
		Ui.click(menu(session).findViewById(R.id.whiteBoardButton));
		Ui.settle();
		// The whiteboard button switches to the desktop-share pane, where a new page starts with
		// no dark pixels.
		assertTrue(session.findViewById(R.id.desktopSharFrag).isShown());
		Bitmap page = shown(session);
		assertEquals(0, darkPixels(page));
		Dialog menu = menu(session);
		// Once a board exists, the menu hides its button and lists the board as a page.
		assertEquals(View.GONE, menu.findViewById(R.id.whiteBoardButton).getVisibility());
		assertTrue(menuRow(menu, "Whiteboard 1").isShown());
		menu.dismiss();

		View board = session.findViewById(R.id.touchImageView);
		stroke(board);
		page = shown(session);
		// The stroke passes through the centre, so the centre must be ink, while the point halfway
		// up the centre column lies off the stroke and stays white.
		int cx = page.getWidth() / 2, cy = page.getHeight() / 2;
		assertEquals(Color.BLACK, page.getPixel(cx, cy));
		assertEquals(Color.WHITE, page.getPixel(cx, cy / 2));
		int inked = darkPixels(page);
		// More than 100 dark pixels shows a drawn line rather than a single dot.
		assertTrue(inked > 100);

		// Toggling the pen check box selects the eraser. The same stroke must then clear the
		// centre and remove at least nine tenths of the dark pixels.
		session.findViewById(R.id.penCheckBox).performClick();
		stroke(board);
		assertEquals(Color.WHITE, shown(session).getPixel(cx, cy));
		assertTrue(darkPixels(shown(session)) < inked / 10);

		// A second toggle brings the pen back, and the clear button wipes the page to zero dark
		// pixels.
		session.findViewById(R.id.penCheckBox).performClick();
		stroke(board);
		assertTrue(darkPixels(shown(session)) > 100);
		Ui.click(session, R.id.clearScreenBtn);
		assertEquals(0, darkPixels(shown(session)));
	}

	private static int background(View view) {
		// Backgrounds are compared by the drawable resource id they were created from, as the
		// shadow reports it.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void ownVideoPreviewsSendsFramesAndSwitchesCamera() {
		// Two cameras are registered, id 0 facing back and id 1 facing front, so the video button
		// later offers a switch.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		SessionMobileActivity session = open();
		SessionsTest.tap(session, R.id.videoBotton);
		assertEquals(R.drawable.muser_video_status_on_selector, background(session.findViewById(R.id.videoBotton)));
		// The participant list is found through its adapter, and alice's row is found by her
		// display name.
		ListView users = Ui.list(session, Ui.app().getMeetingUI().getMeetingUserArrAdapter());
		shadowOf(users).populateItems();
		View row = Ui.find(users, Ui.server().account("alice").displayName);
		// Ui.find may return a view inside the row, so the loop climbs to the list's direct child
		// before the row's video status icon is looked up.
		while (row.getParent() != users) {
			row = (View) row.getParent();
		}
		assertEquals(R.drawable.muser_video_status_on_selector, background(row.findViewById(R.id.mUserVideoStatus)));
		AppState.SessionState saved = Ui.app().getAppState().getSessionState();
		assertTrue(saved.isVideoOn());

		// The capturer keeps its Camera in a private field named camera; reading it by reflection
		// lets the shadow report the preview display, previewing and release.
		Camera camera = ReflectionHelpers.getField(Ui.app().getVideoCapturer(), "camera");
		assertSame(session.getCameraSurfaceHolder(), shadowOf(camera).getPreviewDisplay());
		assertTrue(shadowOf(camera).isPreviewing());
		// 320 by 240 pixels at 1.5 bytes each gives 115200 bytes, the size of a YUV 4:2:0 preview
		// frame. Filling it with i times 7, wrapping modulo 256, makes any lost, shifted or
		// reordered byte fail the array comparison.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) (i * 7);
		}
		// The preview callback passes the frame on, and the server must receive it byte for byte
		// as alice's latest frame.
		shadowOf(camera).invokePreviewCallback(frame);
		assertArrayEquals(frame, Ui.server().media.lastFrameOf("alice"));

		boolean wasFront = saved.isFrontCamSelected();
		int first = ShadowCamera.getLastOpenedCameraId();
		// With video on and two cameras, a second tap opens a popup offering stop and switch
		// rather than stopping at once.
		SessionsTest.tap(session, R.id.videoBotton);
		PopupWindow popup = shadowOf(Ui.app()).getLatestPopupWindow();
		assertEquals("Stop video", ((TextView) popup.getContentView().findViewById(R.id.videoPopUpBotton)).getText().toString());
		// Switching releases the open camera, opens a different id and flips the stored
		// front-camera flag.
		Ui.click(popup.getContentView().findViewById(R.id.switchVideoBotton));
		assertTrue(shadowOf(camera).isReleased());
		assertNotEquals(first, ShadowCamera.getLastOpenedCameraId());
		assertEquals(!wasFront, Ui.app().getAppState().getSessionState().isFrontCamSelected());
		// The long click switches back, so the last opened id is the first one again. Because the
		// capturer now holds a new Camera, the field is read again before its release is checked.
		session.findViewById(2036596).performLongClick();
		assertEquals(first, ShadowCamera.getLastOpenedCameraId());
		camera = ReflectionHelpers.getField(Ui.app().getVideoCapturer(), "camera");

		SessionsTest.tap(session, R.id.videoBotton);
		// Stop video releases the camera, turns video off in the saved session state and restores
		// the off icon.
		Ui.click(shadowOf(Ui.app()).getLatestPopupWindow().getContentView().findViewById(R.id.videoPopUpBotton));
		Ui.settle();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(Ui.app().getAppState().getSessionState().isVideoOn());
		assertEquals(R.drawable.muser_video_status_off_selector, background(session.findViewById(R.id.videoBotton)));
		// With video off, the long click leaves the front-camera flag as it was before both
		// switches.
		session.findViewById(2036596).performLongClick();
		assertEquals(wasFront, Ui.app().getAppState().getSessionState().isFrontCamSelected());
	}

	@Test
	public void withOneCameraTheButtonTogglesVideoAtOnce() {
		// With a single camera there is nothing to switch to, so each tap starts or stops capture
		// directly, and a long click does not release the camera.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		SessionMobileActivity session = open();
		SessionsTest.tap(session, R.id.videoBotton);
		assertEquals(R.drawable.actionbar_start_video_selector, background(session.findViewById(R.id.videoBotton)));
		Camera camera = ReflectionHelpers.getField(Ui.app().getVideoCapturer(), "camera");
		session.findViewById(2036596).performLongClick();
		assertFalse(shadowOf(camera).isReleased());
		SessionsTest.tap(session, R.id.videoBotton);
		assertTrue(shadowOf(camera).isReleased());
		// Stopping drops the capturer entirely, not just its camera.
		assertNull(Ui.app().getVideoCapturer());
		assertEquals(R.drawable.actionbar_stop_video_selector, background(session.findViewById(R.id.videoBotton)));
	}

	@Test
	public void othersVideoPlaysScaledInItsTile() {
		SessionMobileActivity session = open();
		// The pane has one child before bob's video starts; his tile is added as the second child
		// and removed again when he stops.
		ViewGroup pane = (ViewGroup) session.findViewById(2036596).getParent();
		Ui.server().media.videoOn("bob");
		Ui.settle();
		assertEquals(2, pane.getChildCount());
		SurfaceView tile = (SurfaceView) pane.getChildAt(1);
		// The tile's holder is a ShadowScreenSurface screen, which is shown at the tile's size so
		// frames drawn into it can be read back as pixels.
		ShadowScreenSurface.Screen screen = (ShadowScreenSurface.Screen) tile.getHolder();
		screen.show(tile.getWidth(), tile.getHeight());
		assertEquals(320, tile.getWidth());
		// The 64 by 48 frame has its left 32 columns red and its right 32 blue. Scaled into the
		// 320-wide tile, the points at a quarter and at three quarters of its width must fall in
		// the red and the blue halves.
		int[] frame = new int[64 * 48];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = i % 64 < 32 ? Color.RED : Color.BLUE;
		}
		Ui.server().media.videoFrame("bob", frame, 64, 48);
		Ui.settle();
		Bitmap shows = screen.pixels();
		int h = shows.getHeight() / 2;
		assertEquals(Color.RED, shows.getPixel(shows.getWidth() / 4, h));
		assertEquals(Color.BLUE, shows.getPixel(shows.getWidth() * 3 / 4, h));

		Ui.server().media.videoOff("bob");
		Ui.settle();
		assertEquals(1, pane.getChildCount());
	}

	@Test
	public void theRowMenuStartsAndStopsHerCameraAndBobsTile() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		SessionMobileActivity session = open();
		ListView users = SessionsTest.users(session);
		ViewGroup pane = (ViewGroup) session.findViewById(2036596).getParent();
		SessionsTest.menu(users, "Alice Archer", R.id.mUserVideoStatus, 2);
		// Entries of the row menus take effect asynchronously, so every step waits on its visible
		// effect instead of asserting at once.
		Ui.waitFor(() -> Ui.app().getVideoCapturer() != null);
		Camera camera = ReflectionHelpers.getField(Ui.app().getVideoCapturer(), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(Ui.app().getAppState().getSessionState().isVideoOn());
		SessionsTest.menu(users, "Bob Brown", R.id.mUserVideoStatus, 2);
		Ui.waitFor(() -> pane.getChildCount() == 2);
		SessionsTest.menu(users, "Bob Brown", R.id.mUserVideoStatus, 4);
		Ui.waitFor(() -> pane.getChildCount() == 1);
		SessionsTest.menu(users, "Alice Archer", R.id.mUserVideoStatus, 4);
		Ui.waitFor(() -> shadowOf(camera).isReleased());
		assertFalse(Ui.app().getAppState().getSessionState().isVideoOn());
		// Stopping from the row menu also updates the action bar button, compared here by resource
		// name.
		assertEquals("actionbar_stop_video_selector", SessionsTest.background(session, R.id.videoBotton));

		SessionsTest.menu(users, "Alice Archer", R.id.mUserAudioStatus, 2);
		Ui.waitFor(() -> Ui.app().getAppState().getSessionState().isAudioOn());
		SessionsTest.menu(users, "Alice Archer", R.id.mUserAudioStatus, 4);
		Ui.waitFor(() -> !Ui.app().getAppState().getSessionState().isAudioOn());
		assertEquals("actionbar_stop_audio_selector", SessionsTest.background(session, R.id.sessionMicButton));
	}

	/**
	 * The xlarge-port qualifier makes Robolectric load tablet-size portrait resources, so the
	 * session opens as SessionTabActivity with slots, and the third slot stays gone until a board
	 * is opened.
	 */
	@Test
	@Config(qualifiers = "xlarge-port")
	public void onATabletTheWhiteboardTakesTheMainSlotUntilThePresenterClosesIt() {
		Ui.server().sessions.join("bob", "1002");
		SessionTabActivity session = SessionsTest.session("Sprint planning");
		View main = session.findViewById(R.id.firstPager), third = session.findViewById(R.id.thirdFrag);
		assertEquals(View.GONE, third.getVisibility());
		Ui.click(menu(session).findViewById(R.id.whiteBoardButton));
		Ui.settle();
		View board = main.findViewById(R.id.touchImageView);
		assertTrue(board.isShown());
		// Opening a board puts it in the first slot and reveals the third slot.
		assertEquals(View.VISIBLE, third.getVisibility());
		assertEquals(0, darkPixels(shown(session)));
		stroke(board);
		assertTrue(darkPixels(shown(session)) > 100);

		// When bob, the presenter, closes the board, the third slot hides again, the first slot
		// shows its earlier content, and the menu offers a new board.
		Ui.server().media.closeWhiteBoard("bob");
		Ui.settle();
		assertEquals(View.GONE, third.getVisibility());
		assertTrue(main.findViewById(2036596).isShown());
		assertEquals(View.VISIBLE, menu(session).findViewById(R.id.whiteBoardButton).getVisibility());

		// The board swapped onto the first slider page: the tabs left follow the pages left.
		Ui.click(menu(session).findViewById(R.id.whiteBoardButton));
		Ui.settle();
		session.findViewById(R.id.penCheckBox).performClick();
		Ui.click(session, R.id.firstFrag);
		// The stroke runs down x 200 from y 100 to 500, with the pen check box toggled as in the
		// first board.
		SessionsTest.stroke(session, 200, 100, 200, 300, 200, 500);
		Ui.settle();
		assertEquals("session_desktopshare_tab_selector", SessionsTest.background(session, R.id.firstFrag));
		Ui.server().media.closeWhiteBoard("bob");
		Ui.settle();
		assertEquals(View.GONE, third.getVisibility());
		assertEquals("session_chat_tab_selector", SessionsTest.background(session, R.id.firstFrag));
	}

	/** The device's media store: the picture the user picks is the file the test wrote. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static so pick can set the path before the result arrives; it holds one path at a time,
		 * and query returns whichever was set last.
		 */
		static String file;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query, whatever its URI, projection or selection, with one row whose
			// DATA column holds file.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as created; the other operations change nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The user shares a document from the menu and picks the file in the device's gallery. */
	private static void pick(SessionMobileActivity session, File file) {
		Ui.click(menu(session).findViewById(R.id.sharDocumentButton));
		// The share button starts a pick activity for a result, and the test takes that request
		// and answers it itself.
		Intent pick = shadowOf(session).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The path must be stored before the result is delivered, because the returned content URI
		// is resolved through Pictures.
		Pictures.file = file.getPath();
		shadowOf(session).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Ui.settle();
	}

	@Test
	public void sharedImageGoesOnANewWhiteboardPage() throws Exception {
		// Registers Pictures under the media authority, the one MediaStore image URIs use, so the
		// app's lookup of the picked image reaches it.
		Robolectric.setupContentProvider(Pictures.class, "media");
		SessionMobileActivity session = open();
		// A 200 by 100 RGB picture, green in its left 100 columns and magenta in its right 100.
		BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				picture.setRGB(x, y, x < 100 ? 0x00ff00 : 0xff00ff);
			}
		}
		File png = new File(Ui.app().getCacheDir(), "chart.png");
		ImageIO.write(picture, "png", png);
		pick(session, png);
		assertTrue(session.findViewById(R.id.desktopSharFrag).isShown());
		Bitmap page = shown(session);
		// On the new page, x 160 falls in the green half and x 480 in the magenta half, while y 40
		// lies above the picture and stays white.
		assertEquals(Color.GREEN, page.getPixel(160, 240));
		assertEquals(Color.MAGENTA, page.getPixel(480, 240));
		assertEquals(Color.WHITE, page.getPixel(320, 40));

		// The share added a second page after the first, blank one, and the page list switches
		// between the two.
		Ui.click(menuRow(menu(session), "Page 1"));
		assertEquals(0, darkPixels(shown(session)));
		Ui.click(menuRow(menu(session), "Page 2"));
		assertEquals(Color.GREEN, shown(session).getPixel(160, 240));

		File gif = new File(Ui.app().getCacheDir(), "chart.gif");
		ImageIO.write(picture, "gif", gif);
		// A GIF is refused with the JPEG-only toast and adds no page, so menuRow finds no Page 3.
		pick(session, gif);
		assertEquals(session.getString(R.string.strJpegOnly), Ui.toast());
		assertEquals(null, menuRow(menu(session), "Page 3"));
	}

	@Test
	public void sharedDesktopShowsAndStaysWhenThePaneIsRebuilt() {
		SessionMobileActivity session = open();
		int[] desktop = new int[160 * 120];
		for (int i = 0; i < desktop.length; i++) {
			// Each pixel carries its column as red and its row as green, with blue fixed at 200,
			// so a wrong offset or scale yields a different colour.
			desktop[i] = Color.rgb(i % 160, i / 160, 200);
		}
		Ui.server().media.shareScreen("bob", desktop, 160, 120);
		Ui.settle();
		assertTrue(session.findViewById(R.id.desktopSharFrag).isShown());
		Bitmap shows = shown(session);
		// Pixel (100, 50) is index 50 × 160 + 100 = 8100, which holds rgb(100, 50, 200).
		assertEquals(desktop[50 * 160 + 100], shows.getPixel(100, 50));
		// Recreating the activity rebuilds the pane, and the shared desktop must still show,
		// checked again on the bottom row at index 119 × 160 + 3 = 19043.
		Activity rebuilt = Host.lifecycle(session).recreate().get();
		shows = shown(rebuilt);
		assertEquals(desktop[50 * 160 + 100], shows.getPixel(100, 50));
		assertEquals(desktop[119 * 160 + 3], shows.getPixel(3, 119));
	}
}
