package com.fendator.roobroo.stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fendator.roobroo.jni.video.VideoCapturer;
import com.fendator.roobroo.jni.video.VideoPlayer;
import com.fendator.roobroo.stubs.Sessions.Participant;
import com.fendator.roobroo.stubs.Sessions.Running;
import com.fendator.roobroo.ui.interfaces.DrawingBoard;
import com.fendator.roobroo.ui.interfaces.JPanel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in engine's video, whiteboard, image sharing and desktop view of a running session (the
 * native engine is not available here). The user's camera frames are taken from the app's
 * capturer; other participants' frames and shared screens, driven through the public calls, are
 * scaled onto the app's players and desktop pane; whiteboard pages are bitmaps the user's strokes
 * and pictures are drawn on.
 */
public class Media {

	/** Size of a whiteboard page, in the page's own pixels. */
	public static final int PAGE_WIDTH = 640, PAGE_HEIGHT = 480;
	static final float PEN_WIDTH = 3, ERASER_WIDTH = 24;

	/** A whiteboard of a session: its panel on the app and its pages. */
	static class Board {
		final int address;
		final List<Bitmap> pages = new ArrayList<Bitmap>();
		int page = 0;
		JPanel panel;

		Board(int address) {
			this.address = address;
		}
	}

	/** Another participant's video as the app plays it. */
	static class Player {
		final int index;
		final int id;
		VideoPlayer player;
		/** The size the app's tile asked for; 0 until it did. */
		int width, height;

		Player(int index, int id) {
			this.index = index;
			this.id = id;
		}
	}

	/** The media of one running session. */
	static class State {
		VideoCapturer capturer;
		final Map<String, Player> players = new LinkedHashMap<String, Player>();
		boolean whiteBoard;
		final List<Board> boards = new ArrayList<Board>();
		Board board;
		DrawingBoard drawingBoard;
	}

	private final Server server;
	private final Map<Integer, State> states = new LinkedHashMap<Integer, State>();
	/** The last camera frame each user sent, as the other participants receive it. */
	private final Map<String, byte[]> lastFrames = new LinkedHashMap<String, byte[]>();
	private int nextId = 1;

	Media(Server server) {
		this.server = server;
	}

	private State state(int id) {
		State s = states.get(id);
		if (s == null) {
			s = new State();
			states.put(id, s);
		}
		return s;
	}

	// ---------------------------------------------------------------- the user's own video

	void videoClicked(int id) {
		Running r = server.sessions.running(id);
		if (r == null) {
			return;
		}
		Participant self = r.self();
		setOwnVideo(r, !self.videoOn && self.hasVideo);
	}

	private void setOwnVideo(Running r, boolean on) {
		State s = state(r.id);
		if (on && s.capturer == null) {
			s.capturer = new VideoCapturer(server.app);
		} else if (!on && s.capturer != null) {
			s.capturer.destructor();
			s.capturer = null;
		}
		r.self().videoOn = on;
		server.app.getVideoInFrame().setPlayButtonTooltip(on);
		server.sessions.redraw(r, r.self());
	}

	/** A session opened (with the user's video on when it was kept so): the capture starts. */
	void sessionStarted(int id) {
		Running r = server.sessions.running(id);
		if (r != null && r.self().videoOn) {
			setOwnVideo(r, true);
		}
	}

	/** A session closed: the capture stops and the players go. */
	void sessionClosed(int id) {
		State s = states.remove(id);
		if (s != null && s.capturer != null) {
			s.capturer.destructor();
		}
		for (Player p : s == null ? new ArrayList<Player>() : s.players.values()) {
			if (p.player != null) {
				p.player.destructor();
			}
		}
	}

	boolean previewFrame(int id, byte[] data, int flag) {
		Running r = server.sessions.running(id);
		if (r == null || !r.self().videoOn || data == null) {
			return false;
		}
		lastFrames.put(r.selfName, data.clone());
		return true;
	}

	/** The last camera frame the user sent into the session, as the others receive it; or null. */
	public byte[] lastFrameOf(String user) {
		return lastFrames.get(user);
	}

	// ---------------------------------------------------------------- other participants' video

	/** Another participant turns their video on: the app gets a player for it. */
	public void videoOn(String user) {
		final Running r = server.sessions.of(user);
		final Participant p = r == null ? null : r.participants.get(user);
		if (p == null || !p.hasVideo || state(r.id).players.containsKey(user)) {
			return;
		}
		final Player player = new Player(nextId, 0x7000 + nextId);
		nextId++;
		state(r.id).players.put(user, player);
		p.videoOn = true;
		server.later(() -> {
			server.sessions.redraw(r, p);
			player.player = new VideoPlayer(server.app, player.index, player.id);
		});
	}

	/** Another participant turns their video off: the app's player goes. */
	public void videoOff(String user) {
		final Running r = server.sessions.of(user);
		final Player player = r == null ? null : state(r.id).players.remove(user);
		if (player == null) {
			return;
		}
		final Participant p = r.participants.get(user);
		p.videoOn = false;
		server.later(() -> {
			server.sessions.redraw(r, p);
			player.player.destructor();
		});
	}

	void playerSize(int id, int width, int height) {
		for (State s : states.values()) {
			for (Player p : s.players.values()) {
				if (p.id == id) {
					p.width = width;
					p.height = height;
				}
			}
		}
	}

	/**
	 * A frame of another participant's video (ARGB pixels, row by row): scaled to the size the
	 * app's player asked for, written into its RGB 565 buffer and rendered. Frames before the
	 * player has a size are dropped, as the engine drops them.
	 */
	public void videoFrame(String user, final int[] argb, final int width, final int height) {
		Running r = server.sessions.of(user);
		final Player p = r == null ? null : state(r.id).players.get(user);
		if (p == null) {
			return;
		}
		server.later(() -> {
			byte[] buffer = (byte[]) field(p.player, "rgb565Buffer");
			if (p.player == null || p.width <= 0 || buffer == null || buffer.length < p.width * p.height * 2) {
				return;
			}
			for (int y = 0; y < p.height; y++) {
				for (int x = 0; x < p.width; x++) {
					int c = argb[(y * height / p.height) * width + x * width / p.width];
					int v = ((c >> 19) & 0x1f) << 11 | ((c >> 10) & 0x3f) << 5 | ((c >> 3) & 0x1f);
					int i = (y * p.width + x) * 2;
					buffer[i] = (byte) v;
					buffer[i + 1] = (byte) (v >> 8);
				}
			}
			Server.call(p.player, "renderImage");
		});
	}

	private static Object field(Object target, String name) {
		if (target == null) {
			return null;
		}
		try {
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	// ---------------------------------------------------------------- whiteboard

	boolean whiteBoardOn(int id) {
		State s = states.get(id);
		return s != null && s.whiteBoard;
	}

	void showWhiteBoard(int id, boolean on) {
		Running r = server.sessions.running(id);
		State s = state(id);
		if (r == null || s.whiteBoard == on) {
			return;
		}
		s.whiteBoard = on;
		r.window.setWhiteBoardState(on);
		if (on) {
			drawingBoard(id, s);
			Board b = new Board(id + 0x100 + s.boards.size() + 1);
			b.pages.add(blankPage());
			s.boards.add(b);
			s.board = b;
			b.panel = new JPanel(server.app, s.boards.size(), b.address);
			b.panel.setTitle("Whiteboard " + s.boards.size());
			b.panel.show();
			b.panel.setPageCount(1, 0);
			blt(s);
		} else {
			for (Board b : s.boards) {
				b.panel.hide();
			}
			s.boards.clear();
			s.board = null;
		}
	}

	/** The presenter of a session closes its whiteboard on their side: the app's board goes. */
	public void closeWhiteBoard(String presenter) {
		Running r = server.sessions.of(presenter);
		if (r != null && r.participants.get(presenter).type == Sessions.PRESENTER) {
			server.later(() -> showWhiteBoard(r.id, false));
		}
	}

	private void drawingBoard(int id, State s) {
		if (s.drawingBoard == null || server.app.getDrawingBoard() != s.drawingBoard) {
			s.drawingBoard = new DrawingBoard(server.app, id);
		}
	}

	private static Bitmap blankPage() {
		Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		return page;
	}

	/** Sends a copy of the current page to the app's drawing board. */
	private void blt(State s) {
		Bitmap page = s.board.pages.get(s.board.page);
		Server.call(s.drawingBoard, "bltFromBackBuffer", page.copy(Bitmap.Config.ARGB_8888, false));
	}

	void draw(int id, int startX, int startY, int endX, int endY, boolean reset, boolean pen) {
		State s = states.get(id);
		if (s == null || s.board == null) {
			return;
		}
		line(s.board.pages.get(s.board.page), startX, startY, endX, endY, (pen ? PEN_WIDTH : ERASER_WIDTH) / 2,
				pen ? Color.BLACK : Color.WHITE);
		blt(s);
	}

	/** Draws a line with round ends: every pixel within half a width of the segment takes the colour. */
	private static void line(Bitmap page, int x0, int y0, int x1, int y1, float half, int color) {
		int dx = x1 - x0, dy = y1 - y0;
		float length = dx * dx + dy * dy;
		int left = Math.max(0, (int) Math.floor(Math.min(x0, x1) - half));
		int right = Math.min(page.getWidth() - 1, (int) Math.ceil(Math.max(x0, x1) + half));
		int top = Math.max(0, (int) Math.floor(Math.min(y0, y1) - half));
		int bottom = Math.min(page.getHeight() - 1, (int) Math.ceil(Math.max(y0, y1) + half));
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / length));
				float ex = x - (x0 + t * dx), ey = y - (y0 + t * dy);
				if (ex * ex + ey * ey <= half * half) {
					page.setPixel(x, y, color);
				}
			}
		}
	}

	void clear(int id) {
		State s = states.get(id);
		if (s == null || s.board == null) {
			return;
		}
		s.board.pages.get(s.board.page).eraseColor(Color.WHITE);
		blt(s);
	}

	/** The state and board of the panel with this address, or null. */
	private Object[] boardAt(int address) {
		for (State s : states.values()) {
			for (Board b : s.boards) {
				if (b.address == address) {
					return new Object[] { s, b };
				}
			}
		}
		return null;
	}

	void tabChanged(int address) {
		Object[] found = boardAt(address);
		if (found != null) {
			State s = (State) found[0];
			s.board = (Board) found[1];
			s.board.panel.setPageCount(s.board.pages.size(), s.board.page);
			blt(s);
		}
	}

	void pageIndex(int address, int index) {
		Object[] found = boardAt(address);
		Board b = found == null ? null : (Board) found[1];
		if (b != null && index >= 0 && index < b.pages.size()) {
			State s = (State) found[0];
			s.board = b;
			b.page = index;
			b.panel.setPageCount(b.pages.size(), index);
			blt(s);
		}
	}

	/** Puts the picture in the file on a new page of the whiteboard, fitted and centred. */
	void showImage(int id, String path) {
		Bitmap picture = null;
		try {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			picture = null;
		}
		if (picture == null) {
			server.messageBox(new File(path).getName() + " could not be read as a picture.", false, answer -> { });
			return;
		}
		showWhiteBoard(id, true);
		State s = states.get(id);
		if (s == null || s.board == null) {
			return;
		}
		Bitmap page = blankPage();
		float scale = Math.min((float) PAGE_WIDTH / picture.getWidth(), (float) PAGE_HEIGHT / picture.getHeight());
		int w = Math.round(picture.getWidth() * scale), h = Math.round(picture.getHeight() * scale);
		int left = (PAGE_WIDTH - w) / 2, top = (PAGE_HEIGHT - h) / 2;
		int[] from = new int[picture.getWidth() * picture.getHeight()], to = new int[w * h];
		picture.getPixels(from, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				to[y * w + x] = from[(y * picture.getHeight() / h) * picture.getWidth() + x * picture.getWidth() / w];
			}
		}
		page.setPixels(to, 0, w, left, top, w, h);
		Board b = s.board;
		b.pages.add(page);
		b.page = b.pages.size() - 1;
		b.panel.setPageCount(b.pages.size(), b.page);
		blt(s);
	}

	// ---------------------------------------------------------------- desktop view

	/**
	 * Another participant shares a picture of their screen (ARGB pixels, row by row): the app's
	 * desktop pane shows it.
	 */
	public void shareScreen(String user, final int[] argb, final int width, final int height) {
		final Running r = server.sessions.of(user);
		if (r == null) {
			return;
		}
		server.later(() -> {
			State s = state(r.id);
			r.window.setWhiteBoardState(true);
			drawingBoard(r.id, s);
			Bitmap screen = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
			Server.call(s.drawingBoard, "bltFromBackBuffer", screen);
		});
	}
}
