/*
 * Sends Telegram Bot API notifications for last-heard and GPS events, and runs a background poller
 * that answers commands from the configured chat. lastHeard and gpsReport use the Config settings
 * to pick the target chats. They then call sendMessage and sendLocation, which build GET URLs and
 * pass them to request; sendPhoto instead posts a multipart body of its own. start records
 * startTime and launches a daemon thread running poll, which loops only while the server field
 * still holds that thread, so stop ends it by clearing the field and interrupting it. poll moves
 * offset past every update it reads and hands the matching texts to command, which switches the
 * window's monitoring or takes a screenshot and replies to the chat.
 */
package de.quamerex.repeaterreader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Telegram bot of the settings in TelegramBotFrame: notifications of last-heard and GPS
 * events, and the Telegram server, which answers the commands sent from the configured chat.
 */
public class TelegramBot {

	/**
	 * Help text sent back for any text that command does not recognise, one "name - description"
	 * pair per line.
	 */
	private static final String COMMANDS = "lh_start - Start the Repeater Monitoring\nlh_stop - Stop the Repeater Monitoring\n"
			+ "gps_start - Start the GPS Monitoring\ngps_stop - Stop the GPS Monitoring\n"
			+ "screenshot - Makes a low quality Screenshot\nscreenshot_high - Makes a high quality Screenshot";

	private RepeaterReader clientWindow;
	/**
	 * Null while the server is stopped; poll compares it with its own thread on every pass, and
	 * volatile makes a stop() from another thread visible to that loop.
	 */
	private volatile Thread server;
	/**
	 * Next getUpdates offset, one above the highest update_id seen so far; start does not reset
	 * it, so updates already read stay skipped after a restart.
	 */
	private int offset = 0;
	/**
	 * Unix seconds at the last start(); poll ignores messages dated earlier.
	 */
	private long startTime = 0;

	public TelegramBot(RepeaterReader cw) {
		clientWindow = cw;
	}

	/**
	 * Reads the window's config field on every call, so a Config object replaced later is the one
	 * used.
	 */
	private Config config() {
		return clientWindow.config;
	}

	/**
	 * A Session-Stop: tells my chat or the group what the settings ask for, each chat once.
	 */
	public void lastHeard(String call, String name, String talkGroup, String slot, String repeaterCall, int length, String destinationCall,
			boolean onSelectedRepeater, boolean friend) {
		// Rules below may pick the same chat more than once; the LinkedHashSet sends each chat the
		// text only once, in rule order. Example: my own call on the selected repeater, with both
		// "my calls" and "all on repeater" on, adds the personal chat twice and sends once.
		Config c = config();
		Set<String> chats = new LinkedHashSet<String>();
		boolean myCall = call.equalsIgnoreCase(c.getTelegramMyCall());
		// Own call: the repeater-only setting needs the selected repeater, and the TG-only setting
		// needs an exact string match of the talk group.
		if (myCall && c.isTelegramNotifyMyCalls() && (!c.isTelegramSendLastHeardOnlyRepeater() || onSelectedRepeater)
				&& (!c.isTelegramNotifyMyCallsOnlyTG() || talkGroup.equals(c.getTelegramNotifyMyCallsOnly_TG()))) {
			chats.add(c.getTelegramChat());
		}
		// The length check comes first, so a group call with an empty destination never counts as
		// a private call to me.
		if (c.isTelegramNotifyMyPrivateCalls() && destinationCall.length() > 0 && destinationCall.equalsIgnoreCase(c.getTelegramMyCall())) {
			chats.add(c.getTelegramChat());
		}
		if (friend && c.isTelegramNotifyCallsFriends() && (!c.isTelegramSendLastHeardFriendsOnlyRepeater() || onSelectedRepeater)
				&& (!c.isTelegramNotifyCallsFriendsOnlyTG() || talkGroup.equals(c.getTelegramNotifyCallsFriendsOnly_TG()))) {
			// Friends go either to the group chat or to the personal chat, never to both.
			chats.add(c.isTelegramNotifyCallsFriendsOnlyInGroup() ? c.getTelegramChatGroup() : c.getTelegramChat());
		}
		// Everything heard on the selected repeater, optionally leaving out my own call.
		if (onSelectedRepeater && c.isTelegramSendLastHeardAllRepeater() && !(myCall && c.isTelegramSendLastHeardAllRepeaterExcludeMyCall())) {
			chats.add(c.getTelegramChat());
		}
		String tgName = clientWindow.getTalkGroupName(talkGroup);
		// Example: DL1ABC, Hans, TG 262 named Germany, slot 1, N0RPT, 12 s gives "<b>DL1ABC</b>
		// Hans on TG 262 (Germany)\nTS1 N0RPT, 12 s"; with a destination call, "called X" replaces
		// the TG part.
		String text = "<b>" + call + "</b> " + name + (destinationCall.length() > 0 ? " called " + destinationCall : " on TG " + talkGroup
				+ (tgName.length() > 0 ? " (" + tgName + ")" : "")) + "\nTS" + slot + " " + repeaterCall + ", " + length + " s";
		for (String chat : chats) {
			sendMessage(chat, text);
		}
	}

	/**
	 * A GPS report; inVoiceTalkGroup is the talk group of an in-voice report, else null.
	 */
	public void gpsReport(String call, String latitude, String longitude, String inVoiceTalkGroup, boolean friend) {
		Config c = config();
		String text = "<b>" + call + "</b> GPS " + latitude + ", " + longitude + (inVoiceTalkGroup != null ? " (in voice, TG " + inVoiceTalkGroup + ")" : "");
		// Own reports: with in-voice-only on, only in-voice reports pass, and a non-empty TG
		// setting must equal their talk group. The else-if keeps my own report from also being
		// sent by the friends rule.
		if (call.equalsIgnoreCase(c.getTelegramMyCall()) && c.isTelegramNotifyMyGPS() && (!c.isTelegramNotifyMyGPSinVoiceOnly()
				|| (inVoiceTalkGroup != null && (c.getTelegramNotifyMyGPSinVoiceOnlyTG().length() == 0 || inVoiceTalkGroup.equals(c.getTelegramNotifyMyGPSinVoiceOnlyTG()))))) {
			sendMessage(c.getTelegramChat(), text);
			// The map pin follows the text message, to the same chat.
			if (c.isTelegramNotifyMyGPSMap()) {
				sendLocation(c.getTelegramChat(), latitude, longitude);
			}
		} else if (friend && c.isTelegramNotifyGPSFriends()) {
			String chat = c.isTelegramNotifyGPSFriendsOnlyInGroup() ? c.getTelegramChatGroup() : c.getTelegramChat();
			sendMessage(chat, text);
			if (c.isTelegramNotifyGPSFriendsMap()) {
				sendLocation(chat, latitude, longitude);
			}
		}
	}

	/**
	 * The token sits in the URL path, which is why request masks it in logged error messages.
	 */
	private String botUrl(String method) {
		return "https://api.telegram.org/bot" + config().getTelegramToken() + "/" + method;
	}

	private static String encode(String value) {
		try {
			// UTF-8 is a charset every Java runtime has, so the checked exception is only wrapped.
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Without a token or chat, every send is skipped silently.
	 */
	private boolean configured(String chat) {
		return config().getTelegramToken().length() > 0 && chat.length() > 0;
	}

	public void sendMessage(String chat, String html) {
		if (configured(chat)) {
			// parse_mode=html lets the <b> tags from lastHeard and gpsReport render as bold.
			request(botUrl("sendMessage") + "?chat_id=" + encode(chat) + "&parse_mode=html&text=" + encode(html));
		}
	}

	private void sendLocation(String chat, String latitude, String longitude) {
		if (configured(chat)) {
			request(botUrl("sendLocation") + "?chat_id=" + encode(chat) + "&latitude=" + encode(latitude) + "&longitude=" + encode(longitude));
		}
	}

	/**
	 * Returns the response body, or null after logging the error; poll treats null as "nothing
	 * this round".
	 */
	private String request(String url) {
		try {
			return RepeaterReader.readUrl(url);
		} catch (IOException e) {
			clientWindow.writeSystemLog(clientWindow.getLocalDateTime(), "Telegram", "Request failed: " + e.getMessage().replace(config().getTelegramToken(), "…"));
			return null;
		}
	}

	/**
	 * Sends a JPEG as a multipart sendPhoto request.
	 */
	public void sendPhoto(String chat, byte[] jpeg) {
		if (!configured(chat)) {
			return;
		}
		// The boundary must not occur inside the body; the current time makes it differ per
		// request.
		String boundary = "RepeaterReader" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(botUrl("sendPhoto")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Body layout: a chat_id part, then the photo part's headers, the JPEG bytes and the
			// closing boundary ending in "--".
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"chat_id\"\r\n\r\n" + chat + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"screenshot.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			body.write(jpeg);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			// Closing the stream finishes the upload before getResponseCode reads the answer.
			try (OutputStream out = conn.getOutputStream()) {
				body.writeTo(out);
			}
			// A non-200 answer is only logged; callers are not told.
			if (conn.getResponseCode() != 200) {
				clientWindow.writeSystemLog(clientWindow.getLocalDateTime(), "Telegram", "sendPhoto answered " + conn.getResponseCode());
			}
			conn.disconnect();
		} catch (IOException e) {
			clientWindow.writeSystemLog(clientWindow.getLocalDateTime(), "Telegram", "sendPhoto failed: " + e.getMessage());
		}
	}

	public boolean isRunning() {
		return server != null;
	}

	/**
	 * Starts polling getUpdates; refused without token and chat.
	 */
	public boolean start() {
		if (!configured(config().getTelegramChat())) {
			clientWindow.sendInfoMessage("<font color=\"red\">Telegram:</font> please set up the token and your chat first (Telegram)");
			return false;
		}
		// Set before the thread runs, so commands sent before this start are never executed.
		startTime = System.currentTimeMillis() / 1000L;
		final Thread thread = new Thread(() -> poll());
		thread.setDaemon(true);
		// Assigned before thread.start() so poll's first loop check already finds its own thread.
		// A second start leaves an older thread that sees another thread here and ends.
		server = thread;
		thread.start();
		clientWindow.writeSystemLog(clientWindow.getLocalDateTime(), "Telegram", "<html><body><font color=\"green\">Started</font> the Telegram Server</body></html>");
		return true;
	}

	public void stop() {
		Thread thread = server;
		// Clearing the field first ends a running poll at its next check, and the interrupt wakes
		// one that is sleeping. A second stop finds null and logs nothing.
		server = null;
		if (thread != null) {
			thread.interrupt();
			clientWindow.writeSystemLog(clientWindow.getLocalDateTime(), "Telegram", "<html><body><font color=\"red\">Stopped</font> the Telegram Server</body></html>");
		}
	}

	private void poll() {
		while (server == Thread.currentThread()) {
			try {
				String answer = request(botUrl("getUpdates") + "?offset=" + offset);
				if (answer != null) {
					JSONArray updates = new JSONObject(answer).getJSONArray("result");
					for (int i = 0; i < updates.length(); i++) {
						JSONObject update = updates.getJSONObject(i);
						// Every update moves the offset, also those ignored below, so Telegram
						// does not send them again.
						offset = Math.max(offset, update.getInt("update_id") + 1);
						JSONObject message = update.optJSONObject("message");
						// only the configured chat's messages since the start, so no stale command runs
						if (message != null && message.has("text") && message.optLong("date") >= startTime
								&& message.getJSONObject("chat").get("id").toString().equals(config().getTelegramChat())) {
							command(message.getString("text"));
						}
					}
				}
				// Two seconds between polls; an interrupt during this sleep ends the thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Answers one command, written with or without the slash, with "_" or a space.
	 */
	void command(String text) {
		// Normalising example: "/Screenshot High" becomes "screenshot_high", and
		// "/LH_Start@SomeBot" becomes "lh_start" once the "@..." part is removed.
		String command = text.trim().toLowerCase().replaceFirst("^/", "").replaceFirst("@\\S*", "").trim().replaceAll("\\s+", "_");
		// Replies always go to the configured personal chat, never to the group.
		String chat = config().getTelegramChat();
		switch (command) {
		case "lh_start":
		case "lh_stop":
			clientWindow.setRepeaterMonitoring(command.equals("lh_start"));
			sendMessage(chat, "Repeater Monitoring " + (command.equals("lh_start") ? "started" : "stopped"));
			break;
		case "gps_start":
		case "gps_stop":
			clientWindow.setGpsMonitoring(command.equals("gps_start"));
			sendMessage(chat, "GPS Monitoring " + (command.equals("gps_start") ? "started" : "stopped"));
			break;
		case "screenshot":
		case "screenshot_high":
			// The float is the quality passed to the window's screenshot: 0.3 for the plain
			// command, 0.95 for the high-quality one.
			sendPhoto(chat, clientWindow.screenshot(command.equals("screenshot") ? 0.3f : 0.95f));
			break;
		default:
			sendMessage(chat, "Commands:\n" + COMMANDS);
		}
	}
}
