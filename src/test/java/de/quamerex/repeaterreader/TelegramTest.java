/*
 * Checks what the Telegram bot sends. The home gets own repeater N0RPT with ID 262830 and friend
 * DL9FRD, both HTTPS test servers run, and the main window starts once and waits for talk-group
 * names so that messages can name TG 262. Before each test the notification switches are reset to
 * a known set, with private chat 1001 and group -2002. Tests feed events through the window's
 * message handler or call the bot directly, then compare sent(), a digest of the recorded send
 * requests.
 */
package de.quamerex.repeaterreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Telegram notifications and the Telegram server, against an in-test api.telegram.org.
 */
public class TelegramTest {

	private static RepeaterReader window;
	private static TelegramBot bot;

	@BeforeClass
	public static void start() throws Exception {
		File home = TestSupport.cleanHome();
		TestSupport.writeObject(new File(home, "RepeaterReader.bin"), TestSupport.repeaters("262830", "N0RPT"));
		ArrayList<Friends> friends = new ArrayList<Friends>();
		friends.add(new Friends("DL9FRD"));
		TestSupport.writeObject(new File(home, "RepeaterReaderFriends.bin"), friends);
		TestSupport.startHttpsServer("127.0.1.3");
		TestSupport.startHttpsServer("127.0.1.1");
		TestSupport.bmAnswers.put("/v1.0/groups/", "{\"91\":\"World-wide\",\"262\":\"Germany\"}");
		window = TestSupport.start("N0RPT");
		// Names load in the background, and messages are expected to include "(Germany)" for TG
		// 262.
		TestSupport.waitFor(() -> window.getTalkGroupName("262").length() > 0);
		// The window's own bot, so it reads window.config, which the tests change directly.
		bot = TestSupport.get(window, "telegramBot");
	}

	@AfterClass
	public static void close() {
		window.dispose();
	}

	@Before
	public void configure() throws Exception {
		Config c = window.config;
		c.setTelegramToken("42:TOKEN");
		c.setTelegramChat("1001");
		c.setTelegramChatGroup("-2002");
		c.setTelegramMyCall("DL1ABC");
		// Every switch is set here because tests change them, and otherwise one test's settings
		// would carry into the next.
		c.setTelegramNotifyMyCalls(true);
		c.setTelegramNotifyMyCallsOnlyTG(false);
		c.setTelegramSendLastHeardOnlyRepeater(false);
		c.setTelegramNotifyCallsFriends(true);
		c.setTelegramNotifyCallsFriendsOnlyInGroup(false);
		c.setTelegramSendLastHeardAllRepeater(false);
		c.setTelegramNotifyMyGPS(true);
		c.setTelegramNotifyMyGPSMap(false);
		c.setTelegramNotifyMyGPSinVoiceOnly(false);
		c.setTelegramNotifyGPSFriends(true);
		c.setTelegramNotifyGPSFriendsOnlyInGroup(true);
		c.setTelegramNotifyGPSFriendsMap(true);
		TestSupport.requests.clear();
	}

	/** What the bot sent: "method chat text-or-position". */
	private static List<String> sent() {
		// For "GET /bot42:TOKEN/sendMessage?chat_id=1001&parse_mode=html&text=a+b" this gives
		// "sendMessage 1001 a b". A request without text, such as sendLocation, keeps its query
		// without chat_id, e.g. "latitude=50.2&longitude=8.7". Everything after text= is taken, so
		// text has to be the last parameter.
		return TestSupport.requests.stream().filter(r -> r.contains("/bot42:TOKEN/send")).map(r -> {
			String uri = r.split(" ")[1];
			String method = uri.substring(uri.lastIndexOf('/') + 1, uri.contains("?") ? uri.indexOf('?') : uri.length());
			String query = uri.contains("?") ? uri.substring(uri.indexOf('?') + 1) : "";
			String chat = query.replaceAll(".*chat_id=([^&]*).*", "$1");
			String rest = query.contains("text=") ? decode(query.replaceAll(".*text=", "")) : query.replaceAll("chat_id=[^&]*&?", "");
			return method + " " + chat + " " + rest;
		}).collect(Collectors.toList());
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void sessionStopOfMyCallIsSentToMyChat() throws Exception {
		// Stop minus Start is 107 - 100 = 7 s, and SourceCall matches the configured own call, so
		// the expected message goes to chat 1001 as "TS2 DB0ABC, 7 s".
		String payload = "{\"Event\":\"Session-Stop\",\"SessionID\":\"x\",\"ContextID\":263100,\"LinkCall\":\"DB0ABC\",\"Slot\":2,\"DestinationID\":262,"
				+ "\"SourceID\":2621234,\"SourceCall\":\"DL1ABC\",\"SourceName\":\"Hans\",\"Start\":100,\"Stop\":107}";
		TestSupport.onSwing(() -> {
			try {
				// The payload is embedded as an escaped JSON string inside an envelope with topic
				// LH.
				window.writeServerMessage("{\"payload\":\"" + payload.replace("\"", "\\\"") + "\",\"topic\":\"LH\"}");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		TestSupport.waitFor(() -> sent().size() == 1);
		assertEquals(List.of("sendMessage 1001 <b>DL1ABC</b> Hans on TG 262 (Germany)\nTS2 DB0ABC, 7 s"), sent());
	}

	@Test
	public void serverAnswersCommandsFromTheConfiguredChatOnly() throws Exception {
		// Telegram message dates are in seconds.
		long now = System.currentTimeMillis() / 1000L;
		// Update 5 comes from the configured chat but is 600 s old, update 6 comes from another
		// chat, and only update 7 is expected to take effect, written as "/LH Start".
		TestSupport.bmAnswers.put("/bot42:TOKEN/getUpdates?offset=0", "{\"ok\":true,\"result\":["
				+ "{\"update_id\":5,\"message\":{\"date\":" + (now - 600) + ",\"chat\":{\"id\":1001},\"text\":\"/gps_start\"}},"
				+ "{\"update_id\":6,\"message\":{\"date\":" + now + ",\"chat\":{\"id\":9999},\"text\":\"/lh_start\"}},"
				+ "{\"update_id\":7,\"message\":{\"date\":" + now + ",\"chat\":{\"id\":1001},\"text\":\"/LH Start\"}}]}");
		assertTrue(bot.start());
		try {
			TestSupport.waitFor(() -> sent().contains("sendMessage 1001 Repeater Monitoring started"));
			// The next poll is expected with offset 8, one past the last update_id, 7.
			TestSupport.waitFor(() -> TestSupport.requests.stream().anyMatch(r -> r.contains("getUpdates?offset=8")));
			assertTrue(TestSupport.getQuietly(window, "socketIoLastHeard") != null);
			// the stale gps_start and the other chat's command did nothing
			assertEquals(null, TestSupport.getQuietly(window, "socketIoLocation"));
			assertEquals(1, sent().size());
		} finally {
			// Stops polling and monitoring even if a check fails, so the next tests start without
			// them.
			bot.stop();
			window.setRepeaterMonitoring(false);
		}
	}

	@Test
	public void screenshotIsSentAsJpegAndUnknownTextGetsTheCommandList() throws Exception {
		bot.command("screenshot_high");
		// The screenshot is expected as a multipart sendPhoto to chat 1001 carrying a JPEG,
		// recognised by its JFIF marker.
		assertTrue(TestSupport.requests.stream().anyMatch(r -> r.startsWith("POST /bot42:TOKEN/sendPhoto") && r.contains("name=\"chat_id\"\r\n\r\n1001")
				&& r.contains("image/jpeg") && r.contains("JFIF")));
		bot.command("hello");
		// Index 1 because index 0 is the photo request, which sent() also counts.
		assertTrue(sent().get(1).startsWith("sendMessage 1001 Commands:\nlh_start"));
	}

	@Test
	public void lastHeardNarrowingRules() throws Exception {
		Config c = window.config;
		// Own call on TG 262 while only TG 91 is allowed, then heard on DB0ABC while only the own
		// repeater N0RPT counts: both are expected to send nothing.
		c.setTelegramNotifyMyCallsOnlyTG(true);
		c.setTelegramNotifyMyCallsOnly_TG("91");
		bot.lastHeard("DL1ABC", "Hans", "262", "1", "N0RPT", 5, "", true, false);
		c.setTelegramNotifyMyCallsOnlyTG(false);
		c.setTelegramSendLastHeardOnlyRepeater(true);
		bot.lastHeard("DL1ABC", "Hans", "262", "1", "DB0ABC", 5, "", false, false);
		assertEquals(0, sent().size());

		// Friend calls go to the group chat when only-in-group is set.
		c.setTelegramNotifyCallsFriendsOnlyInGroup(true);
		bot.lastHeard("DL9FRD", "Fred", "262", "1", "DB0ABC", 5, "", false, true);
		c.setTelegramNotifyMyCalls(false);
		c.setTelegramSendLastHeardAllRepeater(true);
		// With own-call notices off and all-repeater last-heard excluding the own call, DL1ABC is
		// dropped and DL2XYZ goes to chat 1001.
		c.setTelegramSendLastHeardAllRepeaterExcludeMyCall(true);
		bot.lastHeard("DL1ABC", "Hans", "262", "1", "N0RPT", 5, "", true, false);
		bot.lastHeard("DL2XYZ", "Max", "262", "1", "N0RPT", 5, "", true, false);
		c.setTelegramNotifyMyPrivateCalls(true);
		// A private call to DL1ABC, with a user ID as destination, is expected as "called DL1ABC".
		bot.lastHeard("DL3PRV", "Eve", "2621234", "1", "DB0ABC", 5, "DL1ABC", false, false);
		assertEquals(List.of("sendMessage -2002 <b>DL9FRD</b> Fred on TG 262 (Germany)\nTS1 DB0ABC, 5 s", "sendMessage 1001 <b>DL2XYZ</b> Max on TG 262 (Germany)\nTS1 N0RPT, 5 s",
				"sendMessage 1001 <b>DL3PRV</b> Eve called DL1ABC\nTS1 DB0ABC, 5 s"), sent());
	}

	@Test
	public void gpsRulesInVoiceOnlyFriendsToGroupWithMapAndNothingWithoutToken() throws Exception {
		Config c = window.config;
		// Own GPS is sent only in voice on TG 262: reports with null and TG 91 are dropped. The
		// friend's report goes to the group with a map, which adds a sendLocation.
		c.setTelegramNotifyMyGPSinVoiceOnly(true);
		c.setTelegramNotifyMyGPSinVoiceOnlyTG("262");
		bot.gpsReport("DL1ABC", "50.1", "8.6", null, false);
		bot.gpsReport("DL1ABC", "50.1", "8.6", "91", false);
		bot.gpsReport("DL1ABC", "50.1", "8.6", "262", false);
		bot.gpsReport("DL9FRD", "50.2", "8.7", null, true);
		assertEquals(List.of("sendMessage 1001 <b>DL1ABC</b> GPS 50.1, 8.6 (in voice, TG 262)", "sendMessage -2002 <b>DL9FRD</b> GPS 50.2, 8.7",
				"sendLocation -2002 latitude=50.2&longitude=8.7"), sent());
		// With an empty token nothing is sent, so the count stays at 3.
		c.setTelegramToken("");
		bot.gpsReport("DL9FRD", "50.2", "8.7", null, true);
		assertEquals(3, sent().size());
	}
}
