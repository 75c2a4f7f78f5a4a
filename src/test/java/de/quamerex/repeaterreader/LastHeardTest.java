/*
 * Tests repeater monitoring with last-heard frames passed to the window in the form the stream
 * client delivers them. The class setup writes a TG-Mode colour setting, a repeater list and a
 * friend into a clean home, and starts a local HTTPS server with canned answers for talk-group
 * names, repeater details and the repeater profile. It then starts the window for N0RPT and waits
 * until the repeater position, TG names and the reflector list are loaded. Each test sends frames
 * on the Swing thread and checks slot labels, slot panel colours and the QSO log. The nested
 * InstantClips provides a sound device whose clips stop immediately, to test the alert player.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Repeater monitoring: last-heard frames as SocketIoLastHeard hands them to the window.
 */
public class LastHeardTest {

	private static RepeaterReader window;

	@BeforeClass
	public static void startWithRepeaterProfile() throws Exception {
		File home = TestSupport.cleanHome();
		try (FileWriter fw = new FileWriter(new File(home, "RepeaterReader.csv"))) {
			fw.write("colorModeSelected=TG-Mode\r\n");
		}
		TestSupport.writeObject(new File(home, "RepeaterReader.bin"), TestSupport.repeaters("262830", "N0RPT", "263100", "DB0ABC"));
		ArrayList<Friends> friends = new ArrayList<Friends>();
		friends.add(new Friends("DL9FRD"));
		TestSupport.writeObject(new File(home, "RepeaterReaderFriends.bin"), friends);
		// The window's API requests are answered from bmAnswers by request path.
		TestSupport.startHttpsServer("127.0.1.1");
		TestSupport.bmAnswers.put("/v1.0/groups/", "{\"91\":\"World-wide\",\"262\":\"Germany\"}");
		TestSupport.bmAnswers.put("/v1.0/repeater/?action=get&q=262830", "{\"repeaterid\":262830,\"callsign\":\"N0RPT\",\"lat\":\"50.11\",\"lng\":\"8.68\"}");
		// Profile: TG 91 static on slot 2, TG 9990 timed on slot 1, TG 8 in a cluster, active
		// reflector 4001; the colour and reflector tests rely on these.
		TestSupport.bmAnswers.put("/v1.0/repeater/?action=profile&q=262830", "{\"reflector\":{\"reflector\":\"4001\",\"interval\":\"900\",\"active\":\"4001\"},"
				+ "\"staticSubscriptions\":[{\"talkgroup\":91,\"slot\":2}],\"dynamicSubscriptions\":[],\"timedSubscriptions\":[{\"talkgroup\":9990,\"slot\":1}],"
				+ "\"clusters\":[{\"clusterid\":\"1\",\"talkgroup\":8,\"slot\":2}]}");
		window = TestSupport.start("N0RPT");
		// Waiting for both makes the label texts with TG names predictable from the first test on.
		TestSupport.waitFor(() -> window.repeaterLAT.equals("50.11") && window.getTalkGroupName("91").length() > 0);
		TestSupport.waitFor(() -> window.logArrayList.stream().anyMatch(l -> l.isSystem() && l.getSystemEvent().equals("Reflector DB")));
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void emptyLog() throws Exception {
		TestSupport.onSwing(() -> window.logArrayList.clear());
	}

	/** A frame as the stream client passes it on: the payload as an escaped string. */
	private static void frame(String event, String repeater, int slot, String tg, String call, String extra) throws Exception {
		// SessionID is call plus slot, e.g. "DL1ABC2". Stop is 1700000012 only for Session-Stop,
		// which gives the QSO length of 12 s seen in the log.
		String payload = "{\"Event\":\"" + event + "\",\"SessionID\":\"" + call + slot + "\",\"ContextID\":" + repeater + ",\"LinkCall\":\"RPT" + repeater
				+ "\",\"Slot\":" + slot + ",\"DestinationID\":" + tg + ",\"SourceID\":2621234,\"SourceCall\":\"" + call + "\",\"SourceName\":\"Hans\",\"RSSI\":-85,"
				+ "\"Start\":1700000000,\"Stop\":" + (event.equals("Session-Stop") ? 1700000012 : 0) + extra + "}";
		// The payload travels as an escaped JSON string under "payload", with topic LH.
		send("{\"payload\":\"" + payload.replace("\"", "\\\"") + "\",\"topic\":\"LH\"}");
	}

	private static void send(String message) throws Exception {
		TestSupport.onSwing(() -> {
			try {
				window.writeServerMessage(message);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static List<String> qsoLog() {
		// Format e.g. "Session-Stop DL1ABC TS2 TG91 12": event, call, slot, TG, length in seconds.
		return window.logArrayList.stream().filter(Log::isQSO)
				.map(l -> l.getQsoEvent() + " " + l.getCallSign() + " TS" + l.getTimeSlot() + " TG" + l.getTalkGroup() + " " + l.getQsoLength())
				.collect(Collectors.toList());
	}

	private static String label(String name, int slot) throws Exception {
		JLabel[] labels = TestSupport.get(window, name);
		// The label and panel arrays are indexed by slot number, 1 or 2.
		return labels[slot].getText();
	}

	private static Color slotColour(int slot) throws Exception {
		JPanel[] panels = TestSupport.get(window, "slotPanel");
		return panels[slot].getBackground();
	}

	@Test
	public void sessionOnSelectedRepeaterFillsItsSlotColoursByKindAndIsLogged() throws Exception {
		frame("Session-Start", "262830", 2, "91", "DL1ABC", "");
		assertEquals("TG 91 (World-wide)", label("lblTG", 2));
		assertEquals("DL1ABC", label("lblCall", 2));
		assertEquals("Hans", label("lblName", 2));
		assertEquals("S9 (-85)", label("lblRSSI", 2));
		assertEquals("RPT262830", label("lblRepeater", 2));
		assertEquals("2621234", label("lblDMRid", 2));
		// TG 91 is static on slot 2 in the profile, hence the static colour; the idle slot 1 shows
		// standby.
		assertEquals(window.config.getCurrentColorStatic(), slotColour(2));
		assertEquals(window.config.getCurrentColorStandby(), slotColour(1));

		frame("Session-Stop", "262830", 2, "91", "DL1ABC", "");
		// After the stop the slot returns to standby, but the last call stays shown.
		assertEquals(window.config.getCurrentColorStandby(), slotColour(2));
		assertEquals("DL1ABC", label("lblCall", 2));
		assertEquals(List.of("Session-Start DL1ABC TS2 TG91 0", "Session-Stop DL1ABC TS2 TG91 12"), qsoLog());
	}

	@Test
	public void talkGroupKindsOfTheProfileGiveTheColours() throws Exception {
		frame("Session-Start", "262830", 1, "9990", "DL1ABC", "");
		assertEquals(window.config.getCurrentColorTimed(), slotColour(1));
		frame("Session-Start", "262830", 2, "8", "DL2ABC", "");
		assertEquals(window.config.getCurrentColorCluster(), slotColour(2));
		frame("Session-Update", "262830", 2, "2621", "DL2ABC", "");
		assertEquals(window.config.getCurrentColorDynamic(), slotColour(2));
		frame("Session-Stop", "262830", 1, "9990", "DL1ABC", "");
		frame("Session-Stop", "262830", 2, "2621", "DL2ABC", "");
	}

	@Test
	public void otherRepeatersAreIgnoredButFriendsAreLoggedAnywhere() throws Exception {
		frame("Session-Start", "262830", 1, "262", "DL1ABC", "");
		frame("Session-Start", "999999", 1, "9", "DL5XYZ", "");
		frame("Session-Start", "999999", 2, "9", "DL9FRD", "");
		assertEquals("DL1ABC", label("lblCall", 1));
		assertEquals(List.of("Session-Start DL1ABC TS1 TG262 0", "Session-Start DL9FRD TS2 TG9 0"), qsoLog());
		frame("Session-Stop", "262830", 1, "262", "DL1ABC", "");
	}

	@Test
	public void alertSoundEndsAndReleasesItsClipAlsoWhenTheClipStopsAtOnce() throws Exception {
		Sound sound = TestSupport.get(window, "sound");
		Thread player = new Thread(() -> {
			try {
				sound.play("soundAll");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		player.setDaemon(true);
		player.start();
		player.join(5000);
		assertFalse("play still waits for the clip's STOP", player.isAlive());
		assertTrue(InstantClips.closedBy.contains(player));
	}

	@Test
	public void controlFramesAreDropped() throws Exception {
		// Socket.IO control frames and blank input must add nothing to the log.
		send("40");
		send("0{\"sid\":\"abc\",\"upgrades\":[]}");
		send("   ");
		assertTrue(window.logArrayList.isEmpty());
	}

	@Test
	public void reflectorIsShownWhenTheTalkGroupBelongsToTheActiveReflector() throws Exception {
		// bundled reflector list: TG 26200 is reflector 4001, the repeater's active one
		frame("Session-Start", "262830", 1, "26200", "DL1ABC", ",\"ReflectorID\":4001");
		// Reflector 4001 is the profile's active one, so its TG shows as a reference; with 4002
		// the label falls back to the TG name.
		assertEquals("TG 26200 (Ref: 4001) ", label("lblTG", 1));
		frame("Session-Start", "262830", 1, "262", "DL1ABC", ",\"ReflectorID\":4002");
		assertEquals("TG 262 (Germany)", label("lblTG", 1));
		frame("Session-Stop", "262830", 1, "262", "DL1ABC", "");
	}

	/**
	 * The tests' sound card (META-INF/services): its clips report STOP from start() itself, as a
	 * very short clip may before the player waits, and note the thread that closes them.
	 */
	public static class InstantClips extends MixerProvider {
		/**
		 * Threads that called close() on a clip; copy-on-write because the player thread writes
		 * and the test thread reads.
		 */
		static final List<Thread> closedBy = new CopyOnWriteArrayList<Thread>();
		/**
		 * Anonymous subclass because the Mixer.Info constructor is protected.
		 */
		private static final Mixer.Info INFO = new Mixer.Info("instant clips", "tests", "", "1") { };

		@Override
		public Mixer.Info[] getMixerInfo() {
			return new Mixer.Info[] { INFO };
		}

		@Override
		public Mixer getMixer(Mixer.Info info) {
			// Every getLine call returns a new clip with its own listener list.
			return proxy(Mixer.class, (mixer, method, args) -> method.getName().equals("getLine") ? clip() : otherwise(mixer, method, args));
		}

		private static Clip clip() {
			final List<LineListener> listeners = new ArrayList<LineListener>();
			return proxy(Clip.class, (clip, method, args) -> {
				switch (method.getName()) {
				case "addLineListener":
					listeners.add((LineListener) args[0]);
					return null;
				case "start":
					// STOP goes to the listeners synchronously, so it arrives before start()
					// returns.
					for (LineListener listener : listeners) {
						listener.update(new LineEvent((Clip) clip, LineEvent.Type.STOP, 0));
					}
					return null;
				case "close":
					closedBy.add(Thread.currentThread());
					return null;
				default:
					return otherwise(clip, method, args);
				}
			});
		}

		/** Every line is supported, in any number; identity for equals and hashCode; null else. */
		private static Object otherwise(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				// e.g. isLineSupported answers true, and getMaxLines answers NOT_SPECIFIED, which
				// the sound API reads as no limit.
				return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? AudioSystem.NOT_SPECIFIED : null;
			}
		}

		@SuppressWarnings("unchecked")
		private static <T> T proxy(Class<T> type, InvocationHandler handler) {
			// Proxies are defined in the test class's loader, which sees the Mixer and Clip
			// interfaces.
			return (T) Proxy.newProxyInstance(InstantClips.class.getClassLoader(), new Class<?>[] { type }, handler);
		}
	}
}
