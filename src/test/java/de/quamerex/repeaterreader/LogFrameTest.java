/*
 * Tests the LogFrame tabs for last heard, GPS and the system log on a log filled by hand. One
 * window is started on a clean home. Before each test, fillLog rebuilds six entries (three QSO,
 * two GPS, one system) on the Swing thread and opens a new LogFrame on them. Tests set the frame's
 * filter fields by name, call its read methods and compare table model columns. Exports and
 * deletes open file choosers and dialogs, so those calls are queued with later() and TestSupport
 * answers the chooser or dialog.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Log window's jobs on a log the window has collected.
 */
public class LogFrameTest {

	private static RepeaterReader window;
	private LogFrame log;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.cleanHome();
		window = TestSupport.start();
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void fillLog() throws Exception {
		TestSupport.onSwing(() -> {
			window.logArrayList.clear();
			window.logArrayList.add(new Log(1, 1700000000, "", "Session-Start", "1", "262", "0", "DL1ABC", "Hans", "2621234", "N0RPT", "-80", "S9", 0));
			window.logArrayList.add(new Log(2, 1700000010, "", "Session-Stop", "1", "262", "0", "DL1ABC", "Hans", "2621234", "N0RPT", "-80", "S9", 10));
			// Name with a comma and quotes, to check the CSV quoting of the export.
			window.logArrayList.add(new Log(3, 1700000020, "", "Session-Stop", "2", "91", "4001", "DL2XYZ", "Max, \"Jr\"", "2621235", "DB0ABC", "-90", "S8", 4));
			window.logArrayList.add(new Log(1, 1700000030, "", "2621234", "DL1ABC", "9", "50.1", "10.0", "90", "100.0", "19 km/h"));
			window.logArrayList.add(new Log(2, 1700000040, "", "2621235", "DL2XYZ", "0", "51.0", "10.0", "", "", ""));
			// The system entry makes six in all, which the delete test counts.
			window.writeSystemLog("", "Repeater", "Connected");
			log = new LogFrame(window);
		});
	}

	private void type(String field, String text) throws Exception {
		JTextField f = TestSupport.get(log, field);
		TestSupport.onSwing(() -> f.setText(text));
	}

	private void setMaxRange() {
		try {
			// setMaxRange is reached by name through TestSupport; the checked exception is wrapped
			// so the method can serve as a Runnable.
			TestSupport.call(log, "setMaxRange");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private List<String> column(String model, int col) throws Exception {
		DefaultTableModel m = TestSupport.get(log, model);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < m.getRowCount(); i++) {
			values.add(String.valueOf(m.getValueAt(i, col)));
		}
		return values;
	}

	@Test
	public void lastHeardFiltersByCallRepeaterAndTalkGroupAndViewMode() throws Exception {
		TestSupport.onSwing(() -> log.readLogLastHeard(false, false));
		assertEquals(List.of("DL2XYZ", "DL1ABC", "DL1ABC"), column("tableLastHeardLogModel", 5));
		type("textFieldCallSignLH", "dl1");
		TestSupport.onSwing(() -> log.readLogLastHeard(false, false));
		assertEquals(List.of("Session-Stop", "Session-Start"), column("tableLastHeardLogModel", 1));
		JRadioButton reduced = TestSupport.get(log, "rdbtnViewModeReduced");
		TestSupport.onSwing(() -> reduced.doClick());
		assertEquals(List.of("Session-Stop"), column("tableLastHeardLogModel", 1));
		type("textFieldCallSignLH", "");
		type("textFieldSearchRepeater", "db0");
		TestSupport.onSwing(() -> log.readLogLastHeard(false, false));
		assertEquals(List.of("DL2XYZ"), column("tableLastHeardLogModel", 5));
		type("textFieldSearchRepeater", "");
		type("textFieldTG", "26");
		TestSupport.onSwing(() -> log.readLogLastHeard(false, false));
		assertEquals(List.of(), column("tableLastHeardLogModel", 5));
	}

	@Test
	public void exportsWriteHeaderAndQuotedRows() throws Exception {
		File lh = new File(System.getProperty("user.home"), "lh.csv");
		TestSupport.later(() -> log.readLogLastHeard(false, true));
		TestSupport.chooseFile(lh);
		// Header plus three QSO rows make four lines; the wait lasts until the writer has
		// finished.
		TestSupport.waitFor(() -> lh.exists() && lh.length() > 0 && column2(lh).size() == 4);
		List<String> lines = column2(lh);
		assertEquals("UnixTime,Time,Event,TS,TG,REF,Call,Name,DmrID,Repeater,RSSI,Smeter,QsoLength", lines.get(0));
		// The newest entry comes first, and the name is quoted with doubled quotes: "Max, ""Jr""".
		assertTrue(lines.get(1), lines.get(1).startsWith("1700000020,") && lines.get(1).endsWith(",Session-Stop,2,91,4001,DL2XYZ,\"Max, \"\"Jr\"\"\",2621235,DB0ABC,-90,S8,4"));

		File gps = new File(System.getProperty("user.home"), "gps.csv");
		TestSupport.later(() -> log.readLogGPS(false, true));
		TestSupport.chooseFile(gps);
		TestSupport.waitFor(() -> gps.exists() && column2(gps).size() == 3);
		assertEquals("UnixTime,Time,Call,DmrID,SSID,LAT/Distance,LONG/Direction,Speed,Course,Altitude", column2(gps).get(0));
		assertTrue(column2(gps).get(2).endsWith(",DL1ABC,2621234,9,50.1,10.0,19 km/h,90,100.0"));

		// a target that can't be opened is reported, and the tab stays as it was
		TestSupport.later(() -> log.readLogLastHeard(false, true));
		TestSupport.chooseFile(new File(System.getProperty("user.home"), "no-such-folder/lh.csv"));
		assertTrue(TestSupport.answerDialog(0).startsWith("Export failed: "));
		assertEquals(List.of("DL2XYZ", "DL1ABC", "DL1ABC"), column("tableLastHeardLogModel", 5));
	}

	private static List<String> column2(File f) {
		try {
			return Files.readAllLines(f.toPath());
		} catch (Exception e) {
			return List.of();
		}
	}

	@Test
	public void gpsTabFiltersByCallReferencePointAndMaxRange() throws Exception {
		// Column 3 holds the raw latitude until the own-position reference is chosen; then 50.1 is
		// 11.12 km from 50.0/10.0 and within 50 km, while 51.0 is not.
		TestSupport.onSwing(() -> log.readLogGPS(false, false));
		assertEquals(List.of("51.0", "50.1"), column("tableGpsLogModel", 3));
		window.config.setOwnLAT("50.0");
		window.config.setOwnLONG("10.0");
		JRadioButton own = TestSupport.get(log, "rdbtnOwnPosition");
		TestSupport.onSwing(() -> own.doClick());
		type("textFieldMaxRange", "50");
		TestSupport.onSwing(this::setMaxRange);
		assertEquals(List.of("11.12 km"), column("tableGpsLogModel", 3));
		type("textFieldMaxRange", "far");
		// A value that is not an integer brings up the error dialog, answered by index 0.
		TestSupport.later(this::setMaxRange);
		assertEquals("Please insert a valid Integer or leave it blank to disable the function", TestSupport.answerDialog(0));
		type("textFieldMaxRange", "");
		type("textFieldCallSignGPS", "xyz");
		TestSupport.onSwing(this::setMaxRange);
		assertEquals(List.of("DL2XYZ"), column("tableGpsLogModel", 1));
	}

	@Test
	public void deleteAsksFirstAndRemovesOnlyThatPart() throws Exception {
		TestSupport.onSwing(() -> log.readLogSystem(false));
		assertEquals(List.of("Connected"), column("tableSystemLogModel", 2));
		TestSupport.later(() -> log.readLogSystem(true));
		// "No" and a closed dialog each leave all six entries; only "Yes" removes the single
		// system entry, leaving five.
		assertEquals("Do you want to delete this part of the Log ?", TestSupport.answerDialog("No"));
		TestSupport.onSwing(() -> assertEquals(6, window.logArrayList.size()));
		// closing the dialog (Escape, the window's close button) is no "Yes" either
		TestSupport.later(() -> log.readLogGPS(true, false));
		TestSupport.answerDialog(JOptionPane.CLOSED_OPTION);
		TestSupport.onSwing(() -> assertEquals(6, window.logArrayList.size()));
		TestSupport.later(() -> log.readLogSystem(true));
		TestSupport.answerDialog("Yes");
		TestSupport.waitFor(() -> window.logArrayList.size() == 5 && window.logArrayList.stream().noneMatch(Log::isSystem));
	}
}
