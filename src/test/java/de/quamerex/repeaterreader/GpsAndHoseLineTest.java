/*
 * Tests how GPS reports reach the window's log and its GPS table, and how the hose-line button
 * behaves. start() writes a friend list with DL9FRD into a clean home, starts one window for the
 * whole class and takes the GPS table model by field name. Before each test, reset() clears the
 * log and table on the Swing thread and restores the reference point, range, friends filter and
 * own position 50.0/10.0. Reports are injected through the window's server-message methods, and
 * the tests compare the GPS log entries and the formatted table rows.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GPS monitoring and the hose line.
 */
public class GpsAndHoseLineTest {

	private static RepeaterReader window;
	private static DefaultTableModel table;

	@BeforeClass
	public static void start() throws Exception {
		File home = TestSupport.cleanHome();
		ArrayList<Friends> friends = new ArrayList<Friends>();
		friends.add(new Friends("DL9FRD"));
		// Written before the window starts, so the window loads DL9FRD as a friend.
		TestSupport.writeObject(new File(home, "RepeaterReaderFriends.bin"), friends);
		window = TestSupport.start();
		table = TestSupport.get(window, "tableGpsModel");
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void reset() throws Exception {
		TestSupport.onSwing(() -> {
			window.logArrayList.clear();
			table.setRowCount(0);
			// Reference 2 measures from the own position set below; a max range of 0 and friends
			// off let every report into the table.
			window.config.setGpsMainPageReference(2);
			window.config.setGpsMainPageMaxRange(0);
			window.config.setGpsMainPageShowFriends(false);
			window.config.setOwnLAT("50.0");
			window.config.setOwnLONG("10.0");
		});
	}

	/**
	 * Builds a location payload and wraps it, quote-escaped, as the string value of "payload", the
	 * shape the window's location handler parses.
	 */
	private static void report(String call, String lat, String lng) throws Exception {
		String payload = "{\"SourceID\":2621234,\"Call\":\"" + call + "\",\"SSID\":9,\"Latitude\":" + lat + ",\"Longitude\":" + lng
				+ ",\"Speed\":10,\"Course\":90,\"Altitude\":100}";
		TestSupport.onSwing(() -> {
			try {
				window.writeServerLocationMessage("{\"payload\":\"" + payload.replace("\"", "\\\"") + "\"}");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Joins columns 1 to 5, e.g. "DL1ABC 9 11.12 km 0° 19 km/h": call, SSID, distance,
			// direction, speed.
			rows.add(table.getValueAt(i, 1) + " " + table.getValueAt(i, 2) + " " + table.getValueAt(i, 3) + " " + table.getValueAt(i, 4) + " "
					+ table.getValueAt(i, 5));
		}
		return rows;
	}

	private static List<String> gpsLog() {
		return window.logArrayList.stream().filter(Log::isGPS).map(l -> l.getCallSign() + " " + l.getLatitude() + "/" + l.getLongitude())
				.collect(Collectors.toList());
	}

	@Test
	public void reportIsLoggedAndShownWithDistanceFromOwnPosition() throws Exception {
		report("DL1ABC", "50.1", "10.0");
		assertEquals(List.of("DL1ABC 50.1/10.0"), gpsLog());
		// 0.1° due north of 50.0/10.0 is about 11.12 km (one degree of latitude is about 111.2 km)
		// at direction 0°.
		assertEquals(List.of("DL1ABC 9 11.12 km 0° 19 km/h"), rows());
	}

	@Test
	public void maxRangeAndFriendsOnlyFilterThePanelButNotTheLog() throws Exception {
		// With a range of 20 km, DL1ABC at 51.0 (about 111 km away) stays out of the table; after
		// friends-only is switched on, DL3ABC is dropped too and DL9FRD stays. The log still gets
		// all four, and the rows are newest first.
		TestSupport.onSwing(() -> window.config.setGpsMainPageMaxRange(20));
		report("DL1ABC", "51.0", "10.0");
		report("DL2ABC", "50.1", "10.0");
		TestSupport.onSwing(() -> window.config.setGpsMainPageShowFriends(true));
		report("DL3ABC", "50.1", "10.0");
		report("DL9FRD", "50.1", "10.0");
		assertEquals(4, gpsLog().size());
		assertEquals(List.of("DL9FRD", "DL2ABC"), rows().stream().map(r -> r.split(" ")[0]).collect(Collectors.toList()));
	}

	@Test
	public void referencePointNoneShowsRawPositionAndRepeaterUsesItsPosition() throws Exception {
		// Reference 0 shows the raw latitude and longitude. Reference 1 measures from the repeater
		// at 50.2/10.0, so a station 0.1° south lies 11.12 km away at 180°.
		TestSupport.onSwing(() -> window.config.setGpsMainPageReference(0));
		report("DL1ABC", "50.1", "10.0");
		TestSupport.onSwing(() -> {
			window.config.setGpsMainPageReference(1);
			window.repeaterLAT = "50.2";
			window.repeaterLONG = "10.0";
		});
		report("DL2ABC", "50.1", "10.0");
		assertEquals(List.of("DL2ABC 9 11.12 km 180° 19 km/h", "DL1ABC 9 50.1 10.0 19 km/h"), rows());
	}

	@Test
	public void inVoiceReportOfALastHeardFrameIsAGpsReport() throws Exception {
		// A Session-Stop last-heard frame that carries a position is logged as GPS and also adds a
		// table row.
		String payload = "{\"Event\":\"Session-Stop\",\"ContextID\":1,\"Slot\":1,\"DestinationID\":262,\"SourceID\":2621234,\"SourceCall\":\"DL1ABC\","
				+ "\"Latitude\":50.1,\"Longitude\":10.0}";
		TestSupport.onSwing(() -> {
			try {
				window.writeServerMessage("{\"payload\":\"" + payload.replace("\"", "\\\"") + "\",\"topic\":\"LH\"}");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(List.of("DL1ABC 50.1/10.0"), gpsLog());
		assertEquals(1, table.getRowCount());
	}

	@Test
	public void panelSettingsAreStoredInTheSettingsFile() throws Exception {
		JRadioButton repeater = TestSupport.get(window, "rdbtnGpsRepeater");
		TestSupport.onSwing(() -> repeater.doClick());
		assertEquals(1, window.config.getGpsMainPageReference());
		// Clicking the radio button stores the reference at once in RepeaterReader.csv under
		// user.home.
		String file = new String(Files.readAllBytes(new File(System.getProperty("user.home"), "RepeaterReader.csv").toPath()));
		assertTrue(file.contains("gpsMainPageReference=1"));
	}

	@Test
	public void hoseLineRefusesAnEmptyTalkGroupAndListensToAGivenOne() throws Exception {
		JButton listen = TestSupport.get(window, "btnHoseLine");
		// A blank talk group must be refused with a dialog.
		TestSupport.onSwing(() -> window.textField_1.setText(" "));
		// Queued rather than run through onSwing, because the dialog would block that call; this
		// thread can then find the visible dialog and close it.
		java.awt.EventQueue.invokeLater(() -> listen.doClick());
		TestSupport.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible()) {
					w.dispose();
					return true;
				}
			}
			return false;
		});
		// No socket is opened for the refused input, and a valid TG opens one and turns the button
		// into a Stop toggle.
		TestSupport.onSwing(() -> assertEquals(null, TestSupport.getQuietly(window, "hoseLineSocketIO")));
		TestSupport.onSwing(() -> {
			window.textField_1.setText("262");
			listen.doClick();
		});
		assertNotNull(TestSupport.get(window, "hoseLineSocketIO"));
		assertEquals("Stop", listen.getText());
		TestSupport.onSwing(() -> listen.doClick());
		assertEquals("Listen", listen.getText());
	}
}
