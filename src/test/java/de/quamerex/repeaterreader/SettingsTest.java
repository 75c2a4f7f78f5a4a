/*
 * Drives the Settings dialog of one main window that all tests share. That window is started once
 * with callsign N0RPT after the HTTPS test server has been given a repeater list, and before each
 * test a new Settings is built and filled by its private loadSettings. Buttons are pressed with
 * doClick and fields are set on the Swing thread, while private methods are called by name through
 * TestSupport.call. Stored results are read back from files in user.home whose names carry the
 * callsign. Tests share the window's config and lists, so the test that sets a start repeater
 * clears it again at its end.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Settings window's jobs; started with a callsign, so its files are that repeater's.
 */
public class SettingsTest {

	private static RepeaterReader window;
	private Settings settings;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.cleanHome();
		TestSupport.startHttpsServer("127.0.1.1");
		// Three repeaters are listed; two of them begin with DB0AB, which the search test expects
		// as its two hits.
		TestSupport.bmAnswers.put("/v1.0/repeater/?action=LIST", "[{\"repeaterid\":262830,\"callsign\":\"N0RPT\",\"city\":\"A\",\"last_updated\":\"x\"},"
				+ "{\"repeaterid\":263100,\"callsign\":\"DB0ABC\",\"city\":\"B\",\"last_updated\":\"y\"},{\"repeaterid\":263101,\"callsign\":\"DB0ABD\",\"city\":\"C\",\"last_updated\":\"z\"}]");
		window = TestSupport.start("N0RPT");
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void open() throws Exception {
		TestSupport.onSwing(() -> {
			// A new dialog for each test, loaded from the shared config, so fields typed in one
			// test do not carry into the next.
			settings = new Settings(window);
			call("loadSettings");
		});
	}

	/**
	 * Wraps reflective failures in an unchecked exception so the helper can be called inside Swing
	 * lambdas.
	 */
	private void call(String method, Object... args) {
		try {
			TestSupport.call(settings, method, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private <T> T get(String name) throws Exception {
		return TestSupport.get(settings, name);
	}

	/**
	 * Looks the button up by field name and clicks it on the Swing thread, which also runs its
	 * action listeners there.
	 */
	private void click(String button) throws Exception {
		AbstractButton b = get(button);
		TestSupport.onSwing(() -> b.doClick());
	}

	private void type(String field, String text) throws Exception {
		JTextField f = get(field);
		TestSupport.onSwing(() -> f.setText(text));
	}

	/**
	 * Reads a whole file from user.home as text, so the tests can check it with contains.
	 */
	private static String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(System.getProperty("user.home"), name).toPath()));
	}

	@Test
	public void saveAppliesAndStoresEveryOptionInTheRepeatersFile() throws Exception {
		click("rdbtnGreyRed");
		click("chckbxStayOnTopNormal");
		click("chckbxHideTitleBarInMinimizedMode");
		type("textFieldOwnLAT", "48.1");
		type("textFieldOwnLONG", "11.5");
		type("textFieldSoundAll", "/sounds/all.wav");
		type("textFieldSoundFriends", "/sounds/friends.wav");
		// Clearing the sound path after typing one means the stored line is "soundAll=" followed
		// directly by \r\n, with no value.
		click("btnClearSoundAll");
		click("chckbxAutoStartGps");
		type("textFieldAutoStartSelectRepeater", "DB0ABC");
		JComboBox<String> mode = get("comboBoxStartMode");
		// Index 1 of the start-mode box is expected in the file as autoStartWindowMode=1.
		TestSupport.onSwing(() -> mode.setSelectedIndex(1));
		click("btnSave");

		String stored = file("RepeaterReader_N0RPT.csv");
		for (String line : new String[] { "colorModeSelected=GreyRed", "stayOnTopStandard=1", "hideTitleBarInMinimizedMode=1", "ownLAT=48.1", "ownLONG=11.5",
				"soundAll=\r\n", "soundFriends=/sounds/friends.wav", "autoStartGps=true", "autoStartSelectRepeater=DB0ABC", "autoStartWindowMode=1" }) {
			assertTrue(line, stored.contains(line));
		}
		// Saving also applies the options to the main window at once and closes the dialog, so it
		// is no longer displayable.
		assertTrue(window.isAlwaysOnTop());
		JPanel[] slots = TestSupport.get(window, "slotPanel");
		assertEquals(new Color(192, 192, 192), slots[1].getBackground());
		assertFalse(settings.isDisplayable());
		// Clears the stored start repeater so that it does not change which repeater other tests
		// select.
		TestSupport.onSwing(() -> window.config.setAutoStartSelectRepeater(""));
	}

	@Test
	public void cancelLeavesTheSettingsAsTheyWere() throws Exception {
		// Cancel must not copy the typed latitude into the config.
		String lat = window.config.getOwnLAT();
		type("textFieldOwnLAT", "1.0");
		click("btnCancel");
		assertEquals(lat, window.config.getOwnLAT());
	}

	@Test
	public void kodiAndLaMetricTestsReachTheDevices() throws Exception {
		// Servers on port 8080 at the two addresses that are typed into the Kodi and LaMetric
		// fields below.
		TestSupport.startServer("127.0.2.1", 8080, false);
		TestSupport.startServer("127.0.2.2", 8080, false);
		TestSupport.bmAnswers.put("/jsonrpc?", "{\"result\":\"OK\"}");
		TestSupport.bmAnswers.put("/api/v2/device/notifications", "{\"success\":{\"id\":\"1\"}}");
		type("textFieldKodiIP", "127.0.2.1");
		click("checkBoxKodiTS1");
		type("textFieldLMIP", "127.0.2.2");
		click("checkBoxLMTS2");
		// clicked while the window is not the active one, the tests use its settings too
		TestSupport.requests.clear();
		click("btnKodiTestTs_1");
		click("btnTest");
		// One POST is expected per device: the JSON-RPC call and the LaMetric notification.
		assertEquals(2, TestSupport.requests.stream().filter(r -> r.startsWith("POST /jsonrpc") || r.startsWith("POST /api/v2")).count());
		// the tests run while the window is the active one, as when its button is clicked
		TestSupport.onSwing(() -> settings.setVisible(true));
		// The clicks below have to happen while the dialog is the active window, so this waits for
		// that first.
		TestSupport.waitFor(() -> settings.isActive());
		TestSupport.requests.clear();
		click("btnKodiTestTs_1");
		click("btnTest");
		TestSupport.onSwing(() -> settings.dispose());
		java.util.List<String> sent = TestSupport.requests.stream().filter(r -> r.startsWith("POST /jsonrpc") || r.startsWith("POST /api/v2"))
				.collect(java.util.stream.Collectors.toList());
		assertEquals(2, sent.size());
		// With the TS1 box ticked, the Kodi test is a JSON-RPC GUI.ShowNotification whose title
		// names TS1.
		assertTrue(sent.get(0).startsWith("POST /jsonrpc? {\"jsonrpc\":\"2.0\",\"method\":\"GUI.ShowNotification\",\"params\":{\"title\":\"TS1 is active\""));
		assertTrue(sent.get(1).contains("N0CALL") && sent.get(1).contains("TG9"));
	}

	@Test
	public void repeaterDatabaseIsDownloadedSearchedAndTheOwnListFollows() throws Exception {
		// The download fills repeaterArrayList with the three repeaters the server lists.
		TestSupport.onSwing(() -> call("downloadRepeaters"));
		// the list changes on the Swing thread, after the download
		TestSupport.onSwing(() -> assertEquals(3, window.repeaterArrayList.size()));
		// The query is lower case yet is expected to find DB0ABC and DB0ABD.
		type("textFieldSearchRepeater", "db0ab");
		TestSupport.onSwing(() -> call("findRepeater"));
		JList<Repeater> found = get("listFoundRepeaters");
		assertEquals(2, found.getModel().getSize());
		TestSupport.onSwing(() -> {
			found.setSelectedIndex(0);
			// Adding the repeater updates the own list, the callsign's .bin file and the main
			// window's combo box, where it sorts first.
			call("addRepeaterToMyList");
		});
		assertTrue(window.ownRepeaterArrayList.stream().anyMatch(r -> r.getCallsign().equals("DB0ABC")));
		// A serialized String keeps its ASCII characters readable in the file, so a text search
		// finds the callsign.
		assertTrue(file("RepeaterReader_N0RPT.bin").contains("DB0ABC"));
		JComboBox<Repeater> main = TestSupport.get(window, "comboBoxRepeater");
		assertEquals("DB0ABC", main.getItemAt(0).getCallsign());

		JComboBox<Repeater> own = get("comboBoxOwnRepeaters");
		TestSupport.onSwing(() -> {
			// Picks the item by callsign, because its index depends on what else is in the own
			// list.
			for (int i = 0; i < own.getItemCount(); i++) {
				if (own.getItemAt(i).getCallsign().equals("DB0ABC")) {
					own.setSelectedIndex(i);
				}
			}
		});
		// Run later because the confirm dialog blocks; answerDialog answers Yes and returns the
		// message, which has to name the repeater.
		TestSupport.later(() -> call("removeFromOwnList"));
		assertTrue(TestSupport.answerDialog("Yes").contains("remove DB0ABC"));
		TestSupport.waitFor(() -> window.ownRepeaterArrayList.stream().noneMatch(r -> r.getCallsign().equals("DB0ABC")));
		assertFalse(main.getItemAt(0).getCallsign().equals("DB0ABC"));
	}

	@Test
	public void friendsAreAddedOnceWithoutThePromptAndRemoved() throws Exception {
		// The field's prompt text itself is refused with a message.
		type("txtCallsignFriend", "CallSign");
		TestSupport.later(() -> call("addFriend"));
		assertEquals("You have to enter the CallSign", TestSupport.answerDialog(0));
		// Surrounding spaces are dropped and the callsign is upper-cased, so " dl9frd " becomes
		// DL9FRD.
		type("txtCallsignFriend", " dl9frd ");
		// The first add shows no dialog, so it can run on the Swing thread; the second, run later,
		// gets the duplicate message.
		TestSupport.onSwing(() -> call("addFriend"));
		TestSupport.later(() -> call("addFriend"));
		assertEquals("DL9FRD is already in your list", TestSupport.answerDialog(0));
		assertEquals(1, window.myFriendsArrayList.size());
		assertTrue(file("RepeaterReaderFriends_N0RPT.bin").contains("DL9FRD"));

		TestSupport.later(() -> call("removeFromFriendList"));
		TestSupport.answerDialog("Yes");
		// The removal completes after the dialog is answered, so the list is polled until it is
		// empty.
		TestSupport.waitFor(() -> window.myFriendsArrayList.isEmpty());
	}

	@Test
	public void aboutShowsTheVersionOfTheUpdateServer() throws Exception {
		TestSupport.startServer("127.0.1.5", 80, false);
		// The About text is expected to show the built-in version and, as the new version, the
		// first line of this answer from 127.0.1.5.
		TestSupport.bmAnswers.put("/rr_version.txt", "20991231T000000\nsecond line\n");
		TestSupport.later(() -> call("aboutInfo"));
		String about = TestSupport.answerDialog(0);
		assertTrue(about, about.contains("Version: 20240606T232500") && about.contains("New version: 20991231T000000"));
	}

	@Test
	public void startRepeaterIsTakenFromTheOwnListAndCleared() throws Exception {
		JComboBox<Repeater> own = get("comboBoxOwnRepeaters");
		JTextField start = get("textFieldAutoStartSelectRepeater");
		TestSupport.onSwing(() -> {
			// Needs at least one entry in the own repeater list; on an empty combo box,
			// setSelectedIndex(0) throws IllegalArgumentException.
			own.setSelectedIndex(0);
			call("setStartRepeater");
			assertEquals(((Repeater) own.getSelectedItem()).getCallsign(), start.getText());
			call("removeStartRepeater");
			assertEquals("", start.getText());
		});
	}
}
