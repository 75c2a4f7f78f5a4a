/*
 * Exercises the SysOp window for repeater 262830. One main window is started once, and the HTTPS
 * test server gets JSON answers, keyed by path, for the repeater's status, profile and cluster
 * list and for each change request. Before each test the ID and API key are put into the config
 * and a new SysOpFrame loads them, after which the recorded requests are cleared so that only the
 * test's own calls count. Actions are private methods called by name, and each test compares the
 * recorded POSTs, with their path prefix cut off, against the expected path, form body and Basic
 * authorization.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SysOp window's jobs against an in-test BrandMeister API.
 */
public class SysOpFrameTest {

	/**
	 * Long enough to pass the key check in saveData, while "short" is refused.
	 */
	private static final String KEY = "KEY0123456789abcdefghij";
	/**
	 * The Basic credential is the key with an empty password, and every expected POST line ends
	 * with it.
	 */
	private static final String AUTH = "auth=Basic " + Base64.getEncoder().encodeToString((KEY + ":").getBytes());
	private static RepeaterReader window;
	private SysOpFrame sysOp;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.cleanHome();
		TestSupport.startHttpsServer("127.0.1.1");
		// lastKnownMaster 2621 is the master whose cluster list is fetched from the GETMASTER path
		// below.
		TestSupport.bmAnswers.put("/v1.0/repeater/?action=get&q=262830", "{\"repeaterid\":262830,\"status\":3,\"lastKnownMaster\":\"2621\",\"lat\":\"50\",\"lng\":\"8\"}");
		// The profile gives static TG 262 on TS1, TG 91 on TS2, active reflector 4002 and cluster
		// 1 with TG 8 on slot 2; the tests below expect these values.
		TestSupport.bmAnswers.put("/v1.0/repeater/?action=profile&q=262830", "{\"reflector\":{\"reflector\":\"4001\",\"interval\":\"900\",\"active\":\"4002\"},"
				+ "\"staticSubscriptions\":[{\"talkgroup\":262,\"slot\":1},{\"talkgroup\":91,\"slot\":2}],\"dynamicSubscriptions\":[],\"timedSubscriptions\":[],"
				+ "\"clusters\":[{\"clusterid\":\"1\",\"talkgroup\":8,\"slot\":2}]}");
		TestSupport.bmAnswers.put("/v1.0/cluster/?action=GETMASTER&id=2621", "[{\"clusterid\":\"1\",\"clustername\":\"Nord\",\"talkgroup\":\"8\"},"
				+ "{\"clusterid\":\"2\",\"clustername\":\"Sued\",\"talkgroup\":\"2\"}]");
		// Every change endpoint gets the same success answer, so only the recorded requests tell
		// the calls apart.
		for (String post : new String[] { "talkgroup/?action=ADD&id=262830", "talkgroup/?action=DEL&id=262830", "clusterTalkgroup/?action=ADD&id=262830",
				"clusterTalkgroup/?action=DEL&id=262830", "reflector/setReflector.php?id=262830", "reflector/setActiveReflector.php?id=262830",
				"setRepeaterTarantool.php?action=dropDynamicGroups&slot=2&q=262830", "setRepeaterDbus.php?action=dropCallRoute&slot=1&q=262830" }) {
			TestSupport.bmAnswers.put("/v1.0/repeater/" + post, "{\"message\":\"done\"}");
		}
		window = TestSupport.start();
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void openWithSavedRepeater() throws Exception {
		// Set before the frame is built, so that loadSettings fetches this repeater's data.
		window.config.setSysOpDMRid("262830");
		window.config.setSysOpAPIkey(KEY);
		TestSupport.onSwing(() -> sysOp = new SysOpFrame(window));
		TestSupport.onSwing(() -> call("loadSettings"));
		TestSupport.requests.clear();
	}

	private void call(String method, Object... args) {
		try {
			TestSupport.call(sysOp, method, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void field(String name, String text) throws Exception {
		JTextField f = TestSupport.get(sysOp, name);
		TestSupport.onSwing(() -> f.setText(text));
	}

	private static List<String> posts() {
		// Strips the common path prefix, leaving "path body auth" for each POST.
		return TestSupport.requests.stream().filter(r -> r.startsWith("POST")).map(r -> r.replace("POST /v1.0/repeater/", ""))
				.collect(Collectors.toList());
	}

	@Test
	public void saveRefusesBadIdAndShortKeyAndStoresTheRestWhichLoadsOnOpen() throws Exception {
		// ID 12 is refused with a range message, then the short key is refused, and only the
		// longer key is saved.
		field("textFieldRepeaterID", "12");
		field("textFieldAPIkey", KEY);
		TestSupport.later(() -> call("saveData"));
		assertTrue(TestSupport.answerDialog(0).startsWith("ID is out of Range"));
		field("textFieldRepeaterID", "262830");
		field("textFieldAPIkey", "short");
		TestSupport.later(() -> call("saveData"));
		assertEquals("Please insert your personal API Key", TestSupport.answerDialog(0));
		field("textFieldAPIkey", KEY + "X");
		// No dialog is expected here, so the call runs directly on the Swing thread.
		TestSupport.onSwing(() -> call("saveData"));
		assertEquals(KEY + "X", window.config.getSysOpAPIkey());
		// The main window was started without a callsign, so the key goes into RepeaterReader.csv.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(System.getProperty("user.home"), "RepeaterReader.csv").toPath()))
				.contains("sysOpAPIkey=" + KEY + "X"));
		// opened with a saved ID, the window shows the repeater's data
		JList<TalkGroup> ts1 = TestSupport.get(sysOp, "listStaticTGsTS1");
		JTextField active = TestSupport.get(sysOp, "textFieldREFcurrent");
		assertEquals("262", ts1.getModel().getElementAt(0).getTalkGroupNumber());
		assertEquals("4002", active.getText());
	}

	@Test
	public void anIdTheApiDoesNotKnowShowsAnUnknownStatus() throws Exception {
		// No answer is given for this ID, so the window is expected to report an unknown status
		// and disable its add buttons; the next @Before sets the ID back.
		window.config.setSysOpDMRid("262999");
		TestSupport.onSwing(() -> call("loadSettings"));
		JLabel status = TestSupport.get(sysOp, "lblNewLabel");
		JButton addTS1 = TestSupport.get(sysOp, "btnAddTgTS1");
		assertEquals("Unknown Connection Status", status.getText());
		assertFalse(addTS1.isEnabled());
	}

	@Test
	public void staticTalkGroupsAreAddedAndRemovedPerSlot() throws Exception {
		field("textFieldTGaddTS1", "2622");
		// The slot is passed as the string "1" and sent as timeslot=1 together with the typed talk
		// group.
		TestSupport.onSwing(() -> call("addStaticTG", "1"));
		JList<TalkGroup> ts2 = TestSupport.get(sysOp, "listStaticTGsTS2");
		TestSupport.onSwing(() -> {
			// The TS2 list holds only TG 91 from the profile, so index 0 is the group that the DEL
			// request names.
			ts2.setSelectedIndex(0);
			call("removeStaticTG", "2");
		});
		assertEquals(List.of("talkgroup/?action=ADD&id=262830 timeslot=1&talkgroup=2622 " + AUTH, "talkgroup/?action=DEL&id=262830 timeslot=2&talkgroup=91 " + AUTH), posts());
	}

	@Test
	public void callRouteAndDynamicGroupsAreDropped() throws Exception {
		TestSupport.onSwing(() -> {
			call("dropCallTS", "1");
			call("dropDynamicTS", "2");
		});
		// Drop requests carry no form body, so two spaces separate the path from the
		// authorization.
		assertEquals(List.of("setRepeaterDbus.php?action=dropCallRoute&slot=1&q=262830  " + AUTH,
				"setRepeaterTarantool.php?action=dropDynamicGroups&slot=2&q=262830  " + AUTH), posts());
	}

	@Test
	public void standardReflectorWithTimeoutAndActiveReflectorAreSet() throws Exception {
		field("textFieldREFstandard", "4005");
		field("textFieldREFtimeout", "600");
		// The standard reflector is sent together with its interval.
		TestSupport.onSwing(() -> call("setRefStandard"));
		field("textFieldREFcurrent", "4006");
		TestSupport.onSwing(() -> call("setRefActive"));
		// A timeout of 4000 is refused with a dialog and sends nothing, which is why only two
		// POSTs are expected.
		field("textFieldREFtimeout", "4000");
		TestSupport.later(() -> call("setRefStandard"));
		assertTrue(TestSupport.answerDialog(0).startsWith("Timeout is out of Range"));
		assertEquals(List.of("reflector/setReflector.php?id=262830 reflector=4005&interval=600 " + AUTH,
				"reflector/setActiveReflector.php?id=262830 reflector=4006 " + AUTH), posts());
	}

	@Test
	public void clusterIsAddedToAFreeSlotAndRemoved() throws Exception {
		javax.swing.JComboBox<ClusterListMaster> clusters = TestSupport.get(sysOp, "comboBoxClusterTGs");
		javax.swing.JRadioButton ts1 = TestSupport.get(sysOp, "rdbtnClusterTS1");
		JList<ClusterListMasterConnected> used = TestSupport.get(sysOp, "listUsedClusterTGs");
		TestSupport.onSwing(() -> {
			// Index 1 is cluster 2 with TG 2, which is added on slot 1; the used list's first
			// entry is the profile's cluster 1 with TG 8 on slot 2, which is then removed.
			clusters.setSelectedIndex(1);
			ts1.setSelected(true);
			call("addClusterTG");
			used.setSelectedIndex(0);
			call("removeClusterTG");
		});
		assertEquals(List.of("clusterTalkgroup/?action=ADD&id=262830 clusterid=2&talkgroup=2&slot=1 " + AUTH,
				"clusterTalkgroup/?action=DEL&id=262830 clusterid=1&talkgroup=8&slot=2 " + AUTH), posts());
	}

	@Test
	public void rightClickOpensTheCopyPasteMenu() throws Exception {
		JTextField key = TestSupport.get(sysOp, "textFieldAPIkey");
		TestSupport.onSwing(() -> {
			sysOp.setVisible(true);
			// A right-button press at (5,5) with popupTrigger set to true, dispatched straight to
			// the key field.
			key.dispatchEvent(new MouseEvent(key, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		final JPopupMenu[] popup = new JPopupMenu[1];
		// The popup may be shown in any window, so every showing window is searched until a
		// visible menu is found.
		TestSupport.waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				JPopupMenu menu = w.isShowing() ? TestSupport.find(w, JPopupMenu.class) : null;
				if (menu != null && menu.isShowing()) {
					popup[0] = menu;
				}
			}
			return popup[0] != null;
		});
		// Paste is expected as child 4 of the menu and enabled.
		assertEquals("Paste", ((javax.swing.JMenuItem) popup[0].getComponent(4)).getText());
		assertTrue(popup[0].getComponent(4).isEnabled());
		TestSupport.onSwing(() -> sysOp.dispose());
	}
}
