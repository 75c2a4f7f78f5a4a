/*
 * Checks the main window as it starts from a prepared home directory and how its own members
 * behave afterwards. Each test empties the home with TestSupport.cleanHome, may write a settings
 * file and a serialized repeater list there, starts a RepeaterReader and reads its private Swing
 * members through TestSupport.get. Checks on components run through TestSupport.onSwing, and
 * results that load in the background are polled with waitFor. Each test that starts a window
 * disposes it at its end.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The start and the main window's own members.
 */
public class MainWindowTest {

	@Test
	public void startListsOwnRepeatersSelectsStartRepeaterAndAppliesStoredColours() throws Exception {
		File home = TestSupport.cleanHome();
		// The settings file uses \r\n line endings, and autoStartWindowX=40 is the value the
		// window's x position is checked against below.
		try (FileWriter fw = new FileWriter(new File(home, "RepeaterReader.csv"))) {
			// a blank line, as an editor may leave, and a value holding "="
			fw.write("colorModeSelected=GreyRed\r\n\r\nkodiPW=ab=cd\r\nautoStartWindowX=40\r\nautoStartWindowY=50\r\n");
		}
		// The repeaters are stored out of alphabetical order (ZZ9, N0, AA1), so the order asserted
		// in the combo box has to come from sorting, not from the file.
		TestSupport.writeObject(new File(home, "RepeaterReader.bin"), TestSupport.repeaters("3", "ZZ9RPT", "2", "N0RPT", "1", "AA1RPT"));
		TestSupport.startHttpsServer("127.0.1.1");
		TestSupport.bmAnswers.put("/v1.0/groups/", "{\"91\":\"World-wide\",\"262\":\"Germany\"}");

		// The callsign passed at start, N0RPT, is the item expected to be selected in the combo
		// box.
		RepeaterReader window = TestSupport.start("N0RPT");

		JComboBox<Repeater> combo = TestSupport.get(window, "comboBoxRepeater");
		TestSupport.onSwing(() -> {
			assertEquals(3, combo.getItemCount());
			assertEquals(Arrays.asList("AA1RPT", "N0RPT", "ZZ9RPT"),
					Arrays.asList(combo.getItemAt(0).getCallsign(), combo.getItemAt(1).getCallsign(), combo.getItemAt(2).getCallsign()));
			assertEquals("N0RPT", ((Repeater) combo.getSelectedItem()).getCallsign());
			assertEquals(40, window.getX());
			assertEquals("ab=cd", window.config.getKodiPW());
		});
		JPanel[] slots = TestSupport.get(window, "slotPanel");
		// With the GreyRed scheme from the file and nothing on air, both slots show the grey
		// (192,192,192).
		assertEquals(new Color(192, 192, 192), slots[1].getBackground());
		assertEquals(new Color(192, 192, 192), slots[2].getBackground());
		// Talk-group names arrive after start, so this polls until they are there; an unknown ID
		// gives an empty string, not null.
		TestSupport.waitFor(() -> window.getTalkGroupName("91").equals("World-wide"));
		assertEquals("", window.getTalkGroupName("12345"));
		// the reflector registry can't be reached: the bundled list is read and that is logged
		TestSupport.waitFor(() -> window.logArrayList.stream().anyMatch(l -> l.isSystem() && l.getSystemEvent().equals("Reflector DB")));
		window.dispose();
	}

	@Test
	public void startRepeaterFromSettingsOverridesCommandLineButNotConfigFileChoice() throws Exception {
		TestSupport.cleanHome();
		RepeaterReader window = TestSupport.start("N0RPT");
		// With false, a non-empty stored start repeater wins; with true, the command-line callsign
		// is returned even though one is stored; once the setting is empty, false also falls back
		// to the command line.
		window.config.setAutoStartSelectRepeater("DB0XYZ");
		assertEquals("DB0XYZ", window.getSelectThisRepeater(false));
		assertEquals("N0RPT", window.getSelectThisRepeater(true));
		window.config.setAutoStartSelectRepeater("");
		assertEquals("N0RPT", window.getSelectThisRepeater(false));
		window.dispose();
	}

	@Test
	public void repeaterListStaysSortedAndKeepsSelection() throws Exception {
		TestSupport.cleanHome();
		RepeaterReader window = TestSupport.start();
		JComboBox<Repeater> combo = TestSupport.get(window, "comboBoxRepeater");
		TestSupport.onSwing(() -> {
			// The list is edited directly, and updateRepeaterSelectList then rebuilds the combo
			// box from it.
			window.ownRepeaterArrayList.clear();
			window.ownRepeaterArrayList.addAll(TestSupport.repeaters("5", "DB0BBB", "6", "DB0CCC"));
			window.updateRepeaterSelectList();
			// Sorted, the items are DB0BBB and DB0CCC, so index 1 selects DB0CCC; after DB0AAA is
			// added at the front, the selection must stay on the repeater rather than on the
			// index.
			combo.setSelectedIndex(1);
			window.ownRepeaterArrayList.add(new Repeater("7", "DB0AAA", "", ""));
			window.updateRepeaterSelectList();
			assertEquals("DB0AAA", combo.getItemAt(0).getCallsign());
			assertEquals("DB0CCC", ((Repeater) combo.getSelectedItem()).getCallsign());
			// the selected repeater is removed: the first one is selected
			window.ownRepeaterArrayList.remove(1);
			window.updateRepeaterSelectList();
			assertEquals("DB0AAA", ((Repeater) combo.getSelectedItem()).getCallsign());
		});
		window.dispose();
	}

	@Test
	public void slotColoursFollowKindOnAirAndStandbyAfterSchemeChange() throws Exception {
		TestSupport.cleanHome();
		RepeaterReader window = TestSupport.start();
		JPanel[] slots = TestSupport.get(window, "slotPanel");
		TestSupport.onSwing(() -> {
			try {
				window.config.setColorModeTGmode();
				java.util.HashMap<String, String> kinds = TestSupport.get(window, "talkGroupKinds");
				// Keys have the form "talkgroup:slot", so TG 262 is static only for slot 1.
				kinds.put("262:1", "static");
				kinds.put("91:0", "cluster");
				Session[] sessions = TestSupport.get(window, "sessions");
				boolean[] onAir = TestSupport.get(window, "onAir");
				sessions[1] = new Session("a", 0, 0, "");
				sessions[1].setTalkGroup("262");
				sessions[2] = new Session("b", 0, 0, "");
				sessions[2].setTalkGroup("91");
				// Both slots are marked on air, so changeLabelColor uses the kind colour of each
				// slot's talk group instead of the standby colour.
				onAir[1] = true;
				onAir[2] = true;
				window.changeLabelColor();
				assertEquals(new Color(60, 141, 188), slots[1].getBackground());
				assertEquals(new Color(0, 128, 0), slots[2].getBackground());
				sessions[2].setTalkGroup("262");
				window.changeLabelColor();
				// TG 262 is static on slot 1 only: on slot 2 it is dynamic
				assertEquals(new Color(243, 157, 18), slots[2].getBackground());
				// After changeColorSettings, slot 1 is expected to show the grey standby colour
				// even though onAir[1] is still true.
				window.changeColorSettings();
				assertEquals(new Color(192, 192, 192), slots[1].getBackground());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		window.dispose();
	}

	@Test
	public void stayOnTopFollowsTheModeAndEscapeTogglesMinimizedMode() throws Exception {
		TestSupport.cleanHome();
		RepeaterReader window = TestSupport.start();
		JPanel controls = TestSupport.get(window, "controlPanel");
		TestSupport.onSwing(() -> {
			window.config.setStayOnTopStandard("1");
			window.config.setStayOnTopMinimized("0");
			window.stayOnTop();
			assertTrue(window.isAlwaysOnTop());
			// The action stored under "minimizedMode" is called directly with a null event: the
			// first call hides the control panel and applies the minimized stay-on-top flag "0",
			// and the second restores both.
			window.getRootPane().getActionMap().get("minimizedMode").actionPerformed(null);
			assertFalse(controls.isVisible());
			assertFalse(window.isAlwaysOnTop());
			window.getRootPane().getActionMap().get("minimizedMode").actionPerformed(null);
			assertTrue(controls.isVisible());
			assertTrue(window.isAlwaysOnTop());
		});
		window.dispose();
	}

	@Test
	public void csvLineQuotesOnlyWhatNeedsIt() throws Exception {
		StringWriter w = new StringWriter();
		// Only fields with a comma, a quote or a newline are quoted, and inner quotes are doubled,
		// e.g. say "hi" becomes "say ""hi"""; the empty last field stays bare and the line ends
		// with \n.
		new CSVUtils().writeLine(w, Arrays.asList("a", "b,c", "say \"hi\"", "x\ny", ""));
		assertEquals("a,\"b,c\",\"say \"\"hi\"\"\",\"x\ny\",\n", w.toString());
	}
}
