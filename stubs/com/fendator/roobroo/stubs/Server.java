package com.fendator.roobroo.stubs;

import android.os.Handler;
import android.os.Looper;

import com.fendator.roobroo.RoobrooApp;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Roobroo server and the native engine's client side (which are not available
 * here). Holds accounts, buddy lists and presence, meetings and pending requests, seeded from
 * stubs/server-seed.txt, and calls back into the app's Java objects where the engine would.
 * Every answer is computed from what was asked and what the server holds.
 */
public class Server {

	/** A registered user. */
	public static class Account {
		public final String name;
		public String password;
		public String displayName;
		public String email;
		public boolean townHall;
		public boolean online;
		public String customMessage = "";
		/** Buddy user name to group, in the order added. */
		public final Map<String, String> buddies = new LinkedHashMap<String, String>();
		/** Users waiting for this user's answer to their buddy request. */
		public final Set<String> requests = new LinkedHashSet<String>();

		Account(String name) {
			this.name = name;
		}
	}

	/** A meeting as the server stores it. */
	public static class MeetingRecord {
		public String id;
		public String owner;
		public String subject;
		public String hostPassword;
		public String participantPassword;
		public Date created;
		public Date schedule;
		public Date expiry;
		public boolean townHall;
		public boolean active = true;
		public final Set<String> invitees = new LinkedHashSet<String>();
		public final List<String> mailedTo = new ArrayList<String>();
		/** Users now in this meeting's session. */
		public final Set<String> present = new LinkedHashSet<String>();

		public boolean isExpired() {
			return expiry != null && expiry.before(new Date());
		}
	}

	public static final String SEED = "stubs/server-seed.txt";
	static final SimpleDateFormat SEED_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	static final long ROUND_TRIP_MILLIS = 50;
	private static Server current = null;

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, MeetingRecord> meetingRecords = new LinkedHashMap<String, MeetingRecord>();
	final RoobrooApp app;
	/** The user signed in from the app, or null. */
	String self = null;
	/** Web address of the server's pages; a setting that points at this machine. */
	public String webContext = System.getProperty("roobroo.webContext", "http://localhost:8080/roobroo");
	private int nextNotifyId = 1;
	/** What the app's answer to a message box or prompt does, by notify id. */
	private final Map<Integer, Answer> prompts = new LinkedHashMap<Integer, Answer>();

	public final Login login = new Login(this);
	public final Buddies buddies = new Buddies(this);
	public final Meetings meetings = new Meetings(this);
	public final Sessions sessions = new Sessions(this);
	public final Media media = new Media(this);
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface Answer {
		void answered(int answer);
	}

	Server(RoobrooApp app) {
		this.app = app;
		load(SEED);
	}

	/** The server of the running app. */
	public static Server get() {
		return current;
	}

	static Server start(RoobrooApp app) {
		current = new Server(app);
		return current;
	}

	public Account account(String name) {
		return name == null ? null : accounts.get(name.trim().toLowerCase());
	}

	/** Reads the seed: one record a line, fields separated by '|'. */
	private void load(String path) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("No server seed at " + path, e);
		}
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			if (f[0].equals("user")) {
				Account a = new Account(f[1]);
				a.password = f[2];
				a.displayName = f[3];
				a.email = f[4];
				a.townHall = f[5].equals("townhall");
				a.customMessage = f[6];
				accounts.put(a.name, a);
			} else if (f[0].equals("online")) {
				accounts.get(f[1]).online = true;
			} else if (f[0].equals("buddy")) {
				accounts.get(f[1]).buddies.put(f[2], f[3]);
			} else if (f[0].equals("request")) {
				accounts.get(f[2]).requests.add(f[1]);
			} else if (f[0].equals("meeting")) {
				MeetingRecord m = new MeetingRecord();
				m.id = f[1];
				m.owner = f[2];
				m.subject = f[3];
				m.hostPassword = f[4];
				m.participantPassword = f[5];
				m.schedule = date(f[6]);
				m.expiry = date(f[7]);
				m.townHall = f[8].equals("townhall");
				m.created = m.schedule;
				for (String invitee : f[9].split(",")) {
					if (!invitee.isEmpty()) {
						m.invitees.add(invitee);
					}
				}
				meetingRecords.put(m.id, m);
			}
		}
	}

	static Date date(String s) {
		try {
			return SEED_DATE.parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException(s, e);
		}
	}

	/**
	 * Runs an answer on the main looper after the server's round trip, as the engine's thread
	 * would: what the user does meanwhile (cancel, leave a screen) comes first.
	 */
	void later(Runnable answer) {
		main.postDelayed(answer, ROUND_TRIP_MILLIS);
	}

	/** A new id for a message box or prompt whose answer runs the given action. */
	int prompt(Answer answer) {
		int id = nextNotifyId++;
		prompts.put(id, answer);
		return id;
	}

	/** The app answered the prompt with this id. */
	void answer(int id, int answer) {
		Answer a = prompts.remove(id);
		if (a != null) {
			a.answered(answer);
		}
	}

	/** Shows the engine's message box on the app; the app's OK or Yes runs onYes. */
	public void messageBox(String text, boolean yesNo, Answer onAnswer) {
		app.display(text, 0, yesNo, prompt(onAnswer));
	}

	/**
	 * Calls a method of one of the app's objects as the engine does through JNI, package-private
	 * ones included.
	 */
	static Object call(Object target, String name, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target, args);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(name, e.getCause() != null ? e.getCause() : e);
					}
				}
			}
		}
		throw new IllegalArgumentException("No " + name + " on " + target.getClass());
	}
}
