package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Telegram setup window's jobs against an in-test api.telegram.org.
 */
public class TelegramSetupTest {

	private static RepeaterReader window;
	private TelegramBotFrame setup;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.cleanHome();
		TestSupport.startHttpsServer("127.0.1.3");
		// Update 1 comes from private chat 1001 and update 2 from group -2002 named "Ham Friends";
		// the two test methods are expected to copy these into their fields.
		TestSupport.bmAnswers.put("/bot42:TOKEN/getUpdates", "{\"ok\":true,\"result\":[{\"update_id\":1,\"message\":{\"chat\":{\"id\":1001,\"type\":\"private\"},\"text\":\"hi\"}},"
				+ "{\"update_id\":2,\"message\":{\"chat\":{\"id\":-2002,\"type\":\"group\",\"title\":\"Ham Friends\"},\"text\":\"hi all\"}}]}");
		window = TestSupport.start();
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void open() throws Exception {
		TestSupport.onSwing(() -> setup = new TelegramBotFrame(window));
		TestSupport.requests.clear();
	}

	private JTextField field(String name) throws Exception {
		return TestSupport.get(setup, name);
	}

	@Test
	public void testMessageGoesToTheDetectedPrivateChatAndGroupTestToTheGroup() throws Exception {
		field("textFieldTelegramToken").setText("42:TOKEN");
		TestSupport.onSwing(() -> {
			try {
				setup.testTelegramBot();
				setup.testTelegramBotGroup();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("1001", field("textFieldChatID").getText());
		assertEquals("-2002", field("textFieldGroupChatID").getText());
		assertEquals("Ham Friends", field("textFieldGroupChatName").getText());
		// Requests are expected in this order: getUpdates, the private test message, getUpdates,
		// the group test message. The text is URL-encoded, with + for spaces and the HTML bold
		// tags escaped.
		assertTrue(TestSupport.requests.get(1).startsWith("GET /bot42:TOKEN/sendMessage?chat_id=1001&parse_mode=html&text=%3Cb%3ERepeater+Reader%3C%2Fb%3E+%5BTest%5D"));
		assertTrue(TestSupport.requests.get(3).startsWith("GET /bot42:TOKEN/sendMessage?chat_id=-2002&"));
	}

	@Test
	public void wrongTokenIsAnsweredWithItsDialog() throws Exception {
		// No answer is given for this token's path, so the test call is expected to end in the
		// token error dialog.
		field("textFieldTelegramToken").setText("1:WRONG");
		TestSupport.later(() -> {
			try {
				setup.testTelegramBot();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("ERROR: Please check your Token", TestSupport.answerDialog(0));
	}

	@Test
	public void saveStoresTheSetupAndCancelDoesNot() throws Exception {
		TestSupport.onSwing(() -> {
			try {
				TestSupport.call(setup, "loadSettings");
				field("textFieldTelegramToken").setText("42:TOKEN");
				field("textFieldTelegramCallSign").setText("DL1ABC");
				// Saving writes the config and RepeaterReader.csv; the second frame loads them,
				// and Cancel must drop the changed callsign, so the config keeps DL1ABC.
				setup.saveSettings();
				setup = new TelegramBotFrame(window);
				TestSupport.call(setup, "loadSettings");
				field("textFieldTelegramCallSign").setText("DL7OTHER");
				((javax.swing.JButton) TestSupport.get(setup, "btnCancel")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("42:TOKEN", window.config.getTelegramToken());
		assertEquals("DL1ABC", window.config.getTelegramMyCall());
		assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(System.getProperty("user.home"), "RepeaterReader.csv").toPath()))
				.contains("telegramMyCall=DL1ABC"));
	}
}
