/*
 * Shared helpers for the program's tests: they reset the home folder, start the program and wait
 * for its window, drive Swing dialogs from the test thread, reach private members by reflection,
 * and run local HTTP or HTTPS servers. Every wait goes through waitFor, which polls a condition on
 * the Swing event thread, so callers must run on another thread. The servers share two static
 * collections: tests fill bmAnswers with canned answers keyed by request URI, and requests records
 * each call for assertions. The first HTTPS server builds one TLS context, which also becomes the
 * default for HttpsURLConnection.
 */
package de.quamerex.repeaterreader;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Helpers for the tests: the test home, the started window, private members, dialogs, and
 * in-test servers on the loopback addresses that src/test/resources/hosts gives the code's hosts.
 */
public class TestSupport {

	/** Answers of the in-test BrandMeister server by path and query; unknown requests get 404. */
	public static final Map<String, String> bmAnswers = new ConcurrentHashMap<String, String>();
	/** Every request the in-test servers received, as "METHOD path?query body". */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Built lazily by the first HTTPS start and reused by every later HTTPS server; guarded by the
	 * synchronized startServer.
	 */
	private static SSLContext sslContext;
	/**
	 * Keyed by "address:port", so a second start for the same pair is a no-op and the first server
	 * keeps running.
	 */
	private static final Map<String, HttpServer> servers = new ConcurrentHashMap<String, HttpServer>();

	/** Empties the test's home folder and returns it. */
	public static File cleanHome() {
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		// Only direct children are deleted; File.delete fails on a non-empty folder, so subfolders
		// with content survive.
		for (File f : home.listFiles()) {
			f.delete();
		}
		return home;
	}

	/**
	 * Writes o with Java serialization, so o and everything it references must be Serializable or
	 * this throws.
	 */
	public static void writeObject(File file, Object o) throws Exception {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
			oos.writeObject(o);
		}
	}

	public static ArrayList<Repeater> repeaters(String... idAndCall) {
		ArrayList<Repeater> list = new ArrayList<Repeater>();
		// Arguments are read in pairs (id, call), so "1","A","2","B" gives two repeaters; an odd
		// count throws ArrayIndexOutOfBoundsException on the last index.
		for (int i = 0; i < idAndCall.length; i += 2) {
			list.add(new Repeater(idAndCall[i], idAndCall[i + 1], "", ""));
		}
		return list;
	}

	/** Starts the program as a user does and returns its window once it shows. */
	public static RepeaterReader start(String... args) throws Exception {
		set(RepeaterReader.class, null, "startParameterRepeater", "");
		// Frames that already exist are snapshotted so that a window left from an earlier test is
		// not mistaken for the new one.
		List<Frame> before = java.util.Arrays.asList(Frame.getFrames());
		RepeaterReader.main(args);
		// One-element array, because the lambda cannot assign to a local variable.
		final RepeaterReader[] found = new RepeaterReader[1];
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof RepeaterReader && !before.contains(f) && f.isVisible()) {
					found[0] = (RepeaterReader) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static void onSwing(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/**
	 * Up to 200 polls 50 ms apart, about 10 s in all. Each check runs through invokeAndWait, which
	 * throws if called on the event thread itself.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			final boolean[] ok = new boolean[1];
			onSwing(() -> ok[0] = condition.getAsBoolean());
			if (ok[0]) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	/** Runs action later on the Swing thread. */
	public static void later(Runnable action) {
		EventQueue.invokeLater(action);
	}

	/** Waits for an option dialog, answers it with value and returns its message. */
	public static String answerDialog(Object value) throws Exception {
		final String[] message = new String[1];
		waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					javax.swing.JOptionPane pane = find(w, javax.swing.JOptionPane.class);
					if (pane != null) {
						message[0] = String.valueOf(pane.getMessage());
						// Setting the value is how JOptionPane reports an answer; the dialog built
						// around the pane closes on that change.
						pane.setValue(value);
						return true;
					}
				}
			}
			return false;
		});
		return message[0];
	}

	/** Waits for a file chooser dialog and approves file. */
	public static void chooseFile(File file) throws Exception {
		waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				// Any showing window is searched, not only dialogs, so the first visible chooser
				// found is approved.
				javax.swing.JFileChooser chooser = w.isShowing() ? find(w, javax.swing.JFileChooser.class) : null;
				if (chooser != null) {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Depth-first search that returns the first match in component order, or null when none is
	 * found.
	 */
	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T found = find((java.awt.Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Calls a private method. */
	public static Object call(Object o, String name, Object... args) throws Exception {
		// Only methods declared on the object's own class are searched, not inherited ones.
		// Overloads are told apart only by parameter count, so with two matches the first one
		// reflection lists is invoked.
		for (java.lang.reflect.Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) throws Exception {
		// The field must be declared on o's exact class; a field from a superclass gives
		// NoSuchFieldException.
		Field f = field(o.getClass(), name);
		return (T) f.get(o);
	}

	public static Object getQuietly(Object o, String name) {
		try {
			return get(o, name);
		} catch (Exception e) {
			// Checked exceptions are wrapped so that this can be used inside lambdas such as
			// waitFor conditions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Pass null as o to set a static field.
	 */
	public static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		field(c, name).set(o, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Starts (once) an in-test https server on port 443 of a loopback address that the hosts file gives a host. */
	public static void startHttpsServer(String address) throws Exception {
		startServer(address, 443, true);
	}

	/** Starts (once) an in-test server; every request is recorded, answers come from bmAnswers. */
	public static synchronized void startServer(String address, int port, boolean https) throws Exception {
		if (servers.containsKey(address + ":" + port)) {
			return;
		}
		if (https && sslContext == null) {
			File keyStoreFile = new File("target/test-keystore.p12");
			if (!keyStoreFile.exists()) {
				// The key pair is generated once into target and reused on later runs; its
				// certificate names both hosts the in-test servers answer for.
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "test", "-keyalg", "RSA",
						"-validity", "30", "-dname", "CN=api.brandmeister.network", "-ext", "SAN=dns:api.brandmeister.network,dns:api.telegram.org",
						"-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
				p.waitFor();
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(keyStoreFile)) {
				keyStore.load(in, "changeit".toCharArray());
			}
			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			// The trust store holds only the test certificate, so connections made with this
			// context trust that certificate and nothing else.
			trustStore.load(null, null);
			trustStore.setCertificateEntry("test", keyStore.getCertificate("test"));
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, "changeit".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			// Makes the program's HttpsURLConnection calls accept the test certificate; from here
			// on, connections that use the default factory trust only it.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		}
		HttpServer server;
		if (https) {
			HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(address, port), 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
			server = httpsServer;
		} else {
			server = HttpServer.create(new InetSocketAddress(address, port), 0);
		}
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// Example entry: "POST /path?x=1 {json} auth=Bearer t"; the auth part is left out when
			// no Authorization header is sent.
			requests.add(exchange.getRequestMethod() + " " + uri + " " + body + (auth == null ? "" : " auth=" + auth));
			String answer = bmAnswers.get(uri);
			// Requests under this path that have no configured answer get an empty successful JSON
			// result instead of 404.
			if (answer == null && uri.startsWith("/bot42:TOKEN/")) {
				answer = "{\"ok\":true,\"result\":[]}";
			}
			byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
			// Answers that start with "{" or "[" are sent as JSON, any other text as plain text; a
			// 404 carries the JSON type but no body.
			exchange.getResponseHeaders().set("Content-Type", answer != null && !answer.startsWith("{") && !answer.startsWith("[") ? "text/plain" : "application/json");
			// A length of -1 tells HttpServer that no body follows, which the 404 case needs.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Recorded only after start succeeds, so a failed bind can be retried.
		servers.put(address + ":" + port, server);
	}
}
