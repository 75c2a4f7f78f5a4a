/*
 * Shows a fixed-layout Swing window with three tabs that walks the user through creating a
 * Telegram bot, edits the Telegram notification options held in the config of a RepeaterReader
 * window, and can query the Telegram Bot HTTP API to find chat ids. When the window first opens,
 * loadSettings copies the config values into the fields and check boxes. Save runs saveSettings,
 * which writes them back, persists the config to file, calls stayOnTop on the main window and
 * disposes this frame. The two test buttons call getUpdates with the token typed in the field,
 * pick a private or group chat from the returned updates, send a test message there with
 * sendMessage, and fill the read-only chat fields that Save later stores. readJsonFromUrl and
 * readAll do the HTTP GET and JSON parsing that both tests share.
 */
package de.quamerex.repeaterreader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelegramBotFrame extends JFrame {

	/**
	 * Holds the main window whose config this frame reads and writes. It is static, so every
	 * instance shares one reference, and each constructor call replaces it with the window passed
	 * in.
	 */
	private static RepeaterReader clientwindow;

	private static final long serialVersionUID = -3166217497758430928L;
	/**
	 * Root panel with a null layout; the tabbed pane and the Save and Cancel buttons are placed on
	 * it by absolute pixel bounds.
	 */
	private JPanel contentPane;
	/**
	 * Bot token typed by the user; both test methods and saveSettings read it trimmed, and nothing
	 * here checks its format.
	 */
	private JTextField textFieldTelegramToken;
	private JButton btnNewButton;
	private JLabel lblToken;
	private JLabel lblClickHere;
	private JLabel lblClickHere_1;
	private JLabel lblYouCanDownload;
	private JLabel lblClickIn;
	private JLabel lblInsertnewbot;
	private JLabel lblAlrightA;
	private JLabel lblInsertA;
	private JLabel lblBotfatherWill;
	private JLabel lblInsertA_1;
	private JLabel lblBotfatherWill_1;
	private JLabel lblAddYour;
	private JCheckBox chckbxTelegramSendGPS;
	private JCheckBox chckbxTelegramSendLastHeard;
	private JLabel lblYourCallsign;
	private JTextField textFieldTelegramCallSign;
	private JButton btnSave;
	private JButton btnCancel;
	private JLabel lblDetectedChatid;
	/**
	 * Private chat id, disabled so the user cannot type in it; only loadSettings and a successful
	 * testTelegramBot put text here, and saveSettings stores whatever it holds.
	 */
	private JTextField textFieldChatID;
	private JPanel panel;
	private JTabbedPane tabbedPane;
	private JPanel panel_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private JCheckBox chckbxTelegramSendLastHeardFriends;
	private JCheckBox chckbxTelegramSendGPSFriends;
	private JCheckBox chckbxTelegramSendGPSMap;
	private JCheckBox chckbxTelegramSendGPSFriendsMap;
	private JCheckBox chckbxTelegramSendGPSinVoice;
	private JLabel lblTg;
	private JTextField textFieldTelegramSendGPSinVoiceTG;
	private JCheckBox chckbxTelegramSendLastHeardOnlyRepeater;
	private JCheckBox chckbxTelegramSendLastHeardFriendsOnlyRepeater;
	private JTextField textFieldTelegramSendLastHeardOnlyTG;
	private JCheckBox chckbxTelegramSendLastHeardOnlyTG;
	private JCheckBox chckbxTelegramSendLastHeardFriendsOnlyTG;
	private JTextField textFieldTelegramSendLastHeardFriendsOnlyTG;
	private JCheckBox chckbxTelegramSendLastHeardAllRepeater;
	private JPanel panel_4;
	private JCheckBox chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall;
	private JPanel panel_5;
	private JTextArea txtrGpsstartStart;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	private JButton btnNewButton_1;
	/**
	 * Group chat id, disabled like textFieldChatID; filled by loadSettings or by
	 * testTelegramBotGroup.
	 */
	private JTextField textFieldGroupChatID;
	private JLabel lblDetectedGroup;
	/**
	 * Group title shown next to the group id and saved together with it.
	 */
	private JTextField textFieldGroupChatName;
	private JLabel lblDetectedGroup_1;
	private JCheckBox chckbxTelegramSendLastHeardFriendsGroup;
	private JCheckBox chckbxTelegramSendGPSFriendsGroup;
	private JPanel panel_6;
	private JLabel lbloptional;
	private JCheckBox chckbxTelegramSendPrivateCall;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Creates and shows the frame on the Swing event thread, where Swing components are meant
		// to be built, passing the current static clientwindow to the constructor.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					TelegramBotFrame frame = new TelegramBotFrame(clientwindow);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public TelegramBotFrame(RepeaterReader cw) {

		// The icon is loaded from the classpath, so the image has to be packaged next to the
		// classes under the same path.
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(TelegramBotFrame.class.getResource("/de/quamerex/repeaterreader/icons/Gear-icon.png")));
		// The window cannot be resized, because every component uses fixed pixel bounds that would
		// not move with the frame.
		setResizable(false);
		// Settings are loaded in windowOpened rather than at the end of the constructor, so all
		// components exist before they are filled; this event fires once, the first time the
		// window is shown.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent arg0) {
				loadSettings();
			}
		});
		// Assigns the static field through this, so the value is visible to every instance and to
		// main.
		this.clientwindow = cw;
		setTitle("Repeater Reader - Setup Telegram");
		// Closing with the title bar disposes the frame without calling saveSettings, so edits are
		// discarded just as with Cancel.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 802, 594);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, each component below needs its own setBounds; moving one element
		// means adjusting its neighbours by hand.
		contentPane.setLayout(null);

		// Three tabs follow: Basic Setup with the numbered steps, Message Settings with the
		// notification check boxes, and Telegram Commands with help text.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(6, 11, 786, 512);
		contentPane.add(tabbedPane);

		panel = new JPanel();
		tabbedPane.addTab("Basic Setup", null, panel, null);
		// Inside the first tab the step labels run from y 0 downward in steps of 25 pixels, so
		// inserting a step shifts every later bounds value.
		panel.setLayout(null);

		textFieldTelegramToken = new JTextField();
		textFieldTelegramToken.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldTelegramToken.setBounds(164, 250, 542, 20);
		panel.add(textFieldTelegramToken);
		textFieldTelegramToken.setColumns(10);

		// Step 14 button; its listener, added at the end of the constructor, calls
		// testTelegramBot, which fills textFieldChatID on success.
		btnNewButton = new JButton("14. Click here to send a Test Message to your Telegram Account");
		btnNewButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnNewButton.setBounds(4, 358, 477, 23);
		panel.add(btnNewButton);
		btnNewButton.setHorizontalAlignment(SwingConstants.LEFT);

		lblToken = new JLabel("11. Insert the Token here:");
		lblToken.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblToken.setBounds(4, 253, 151, 14);
		panel.add(lblToken);

		// Step 2 is plain text: it keeps the default cursor and gets no click listener, unlike
		// steps 1 and 3, which are blue, use a hand cursor and open a page.
		lblClickHere = new JLabel("2. Start Telegram Messenger (PC-Version)");
		lblClickHere.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblClickHere.setBounds(4, 25, 512, 14);
		panel.add(lblClickHere);
		lblClickHere.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		lblClickHere_1 = new JLabel("3. Click here to add the user @botfather so that you can create your own bot");
		lblClickHere_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblClickHere_1.setBounds(4, 50, 512, 14);
		panel.add(lblClickHere_1);
		// The hand cursor and blue colour make this label look like a link; the click listener
		// that opens the bot creation page is attached at the end of the constructor.
		lblClickHere_1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblClickHere_1.setForeground(Color.BLUE);

		lblYouCanDownload = new JLabel("1. Click here to download the Telegram Messenger (if not already installed)");
		lblYouCanDownload.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblYouCanDownload.setBounds(4, 0, 512, 14);
		panel.add(lblYouCanDownload);
		lblYouCanDownload.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// A click on the label opens the Telegram site in the system browser through openWebpage,
		// which does nothing when browsing is unsupported.
		lblYouCanDownload.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openWebpage("https://telegram.org");
			}
		});
		lblYouCanDownload.setForeground(Color.BLUE);

		lblClickIn = new JLabel(
				"4. Click in the left Telegram Menu on the Chat with the name \"Botfather\" and click on the START Button on the bottom");
		lblClickIn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblClickIn.setBounds(4, 75, 740, 14);
		panel.add(lblClickIn);

		lblInsertnewbot = new JLabel("5. insert \"/newbot\" in the chat field and send the message to Botfather");
		lblInsertnewbot.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblInsertnewbot.setBounds(4, 100, 594, 14);
		panel.add(lblInsertnewbot);

		lblAlrightA = new JLabel(
				"6. Bothfather will answer: Alright, a new bot. How are we going to call it? Please choose a name for your bot.");
		lblAlrightA.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAlrightA.setBounds(4, 125, 749, 14);
		panel.add(lblAlrightA);

		lblInsertA = new JLabel("7. Insert a name for your Bot like \"MyPersonalHero\" and send it to Botfather");
		lblInsertA.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblInsertA.setBounds(4, 150, 542, 14);
		panel.add(lblInsertA);

		lblBotfatherWill = new JLabel(
				"8. Botfather will answer: Good. Now let's choose a username for your bot. It must end in `bot`. Like this, for example: TetrisBot or tetris_bot.");
		lblBotfatherWill.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblBotfatherWill.setBounds(4, 175, 688, 14);
		panel.add(lblBotfatherWill);

		lblInsertA_1 = new JLabel(
				"9. Insert a username for your Bot like \"MyPersonalHero_bot\" and send it to Botfather");
		lblInsertA_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblInsertA_1.setBounds(4, 200, 651, 14);
		panel.add(lblInsertA_1);

		lblBotfatherWill_1 = new JLabel(
				"10. Botfather will answer with a long text, copy the token below \"Use this token to access the HTTP API:\" to the input field in the next line");
		lblBotfatherWill_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblBotfatherWill_1.setBounds(4, 225, 801, 14);
		panel.add(lblBotfatherWill_1);

		// JLabel renders text that starts with an html tag as HTML, so the br tags break lines and
		// the font tags colour the example names; the embedded carriage returns and newlines only
		// count as whitespace.
		lblAddYour = new JLabel(
				"<html><body>12. Add your Bot to your Telegram Account<br>\r\n-- You can click on the first link in the last answer from Botfather which contains the name of your bot e.g. <font color=\"green\">t.me/MyPersonalHero_bot</font><br>\r\n-- You can also insert the name e.g. <font color=\"green\">@MyPersonalHero_bot</font> (including the @) in the Telegram search field located on the top / left<br><br>\r\n13. <font color=\"red\">Select your Bot in the left Telegram Menu and send a message to your bot. This is important otherwise the next step will not work</font>\r\n</body></html>");
		lblAddYour.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The bounds are 77 pixels tall to fit the five rendered lines of steps 12 and 13 between
		// the token field and the test button.
		lblAddYour.setBounds(4, 281, 817, 77);
		panel.add(lblAddYour);

		lblDetectedChatid = new JLabel("--> detected ChatID -->");
		lblDetectedChatid.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDetectedChatid.setBounds(491, 362, 164, 14);
		panel.add(lblDetectedChatid);

		textFieldChatID = new JTextField();
		textFieldChatID.setBounds(667, 359, 86, 20);
		panel.add(textFieldChatID);
		// Disabled so the id can only come from the API lookup or from saved config, not from
		// typing.
		textFieldChatID.setEnabled(false);
		textFieldChatID.setColumns(10);

		// Optional group setup button; it drives testTelegramBotGroup, which needs the bot to have
		// received a message inside a group.
		btnNewButton_1 = new JButton(
				"[OPTIONAL] Click here to setup Repeater Reader for a Group (only the Friends Feature)");
		btnNewButton_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnNewButton_1.setHorizontalAlignment(SwingConstants.LEFT);
		// A JSONException from an unexpected API response is only printed; network errors are
		// reported inside readJsonFromUrl with a dialog.
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					testTelegramBotGroup();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnNewButton_1.setBounds(4, 423, 477, 23);
		panel.add(btnNewButton_1);

		textFieldGroupChatID = new JTextField();
		// Disabled for the same reason as textFieldChatID; the group test writes the detected id
		// here.
		textFieldGroupChatID.setEnabled(false);
		textFieldGroupChatID.setColumns(10);
		textFieldGroupChatID.setBounds(667, 426, 86, 20);
		panel.add(textFieldGroupChatID);

		lblDetectedGroup = new JLabel("--> detected Group ChatID -->");
		lblDetectedGroup.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDetectedGroup.setBounds(491, 429, 177, 14);
		panel.add(lblDetectedGroup);

		textFieldGroupChatName = new JTextField();
		textFieldGroupChatName.setEnabled(false);
		textFieldGroupChatName.setColumns(10);
		textFieldGroupChatName.setBounds(667, 453, 86, 20);
		panel.add(textFieldGroupChatName);

		lblDetectedGroup_1 = new JLabel("--> detected Group Name -->");
		lblDetectedGroup_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDetectedGroup_1.setBounds(491, 456, 177, 14);
		panel.add(lblDetectedGroup_1);

		lbloptional = new JLabel("[OPTIONAL] Add your bot to a group and send a message in the group");
		lbloptional.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lbloptional.setBounds(4, 398, 767, 14);
		panel.add(lbloptional);

		// Second tab; each check box in its four panels maps to exactly one boolean in
		// saveSettings and loadSettings, and the three talkgroup text fields map to string
		// settings.
		panel_1 = new JPanel();
		tabbedPane.addTab("Message Settings", null, panel_1, null);
		panel_1.setLayout(null);

		panel_2 = new JPanel();
		// A titled border groups the options that concern the user's own callsign.
		panel_2.setBorder(
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Personal", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_2.setBounds(4, 11, 380, 392);
		panel_1.add(panel_2);
		panel_2.setLayout(null);

		lblYourCallsign = new JLabel("Your CallSign:");
		lblYourCallsign.setBounds(10, 26, 110, 14);
		panel_2.add(lblYourCallsign);

		// Callsign entered here is saved trimmed as the Telegram own-call setting.
		textFieldTelegramCallSign = new JTextField();
		textFieldTelegramCallSign.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldTelegramCallSign.setBounds(130, 23, 86, 20);
		panel_2.add(textFieldTelegramCallSign);
		textFieldTelegramCallSign.setColumns(10);

		chckbxTelegramSendLastHeard = new JCheckBox(
				"<html><body>Send a Telegram Message every time if Repeater Reader receives a Last Heard Message (Session-Stop) for your CallSign</body></html>");
		chckbxTelegramSendLastHeard.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeard.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendLastHeard.setBounds(10, 47, 364, 55);
		panel_2.add(chckbxTelegramSendLastHeard);

		chckbxTelegramSendGPS = new JCheckBox(
				"<html><body>Send a Telegram Message every time if Repeater Reader receives a GPS report for your CallSign</body></html>");
		chckbxTelegramSendGPS.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendGPS.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendGPS.setBounds(10, 160, 364, 37);
		panel_2.add(chckbxTelegramSendGPS);

		// saveSettings stores this map flag on its own, independent of whether
		// chckbxTelegramSendGPS is selected.
		chckbxTelegramSendGPSMap = new JCheckBox(
				"<html><body>Send also a Map of your current location (you have to check the box above as well)</body></html>");
		chckbxTelegramSendGPSMap.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendGPSMap.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendGPSMap.setBounds(40, 204, 334, 37);
		panel_2.add(chckbxTelegramSendGPSMap);

		// Green HTML text marks this option and the talkgroup field below as refinements of the
		// GPS message.
		chckbxTelegramSendGPSinVoice = new JCheckBox(
				"<html><body><font color=\"green\">Send the Message only if it is an \"In Voice GPS Report\" (Hytera Firmware 8 only)</font></body></html>");
		chckbxTelegramSendGPSinVoice.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendGPSinVoice.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendGPSinVoice.setBounds(40, 244, 334, 37);
		panel_2.add(chckbxTelegramSendGPSinVoice);

		lblTg = new JLabel("<html><body><font color=\"green\">Send only if reported on this Talkgroup:</font></body></html>");
		lblTg.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTg.setBounds(61, 288, 243, 20);
		panel_2.add(lblTg);

		// The talkgroup is kept as free text and saved trimmed; nothing here checks that it is a
		// number.
		textFieldTelegramSendGPSinVoiceTG = new JTextField();
		textFieldTelegramSendGPSinVoiceTG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// setLabelFor links the label to the field for keyboard mnemonics and accessibility.
		lblTg.setLabelFor(textFieldTelegramSendGPSinVoiceTG);
		textFieldTelegramSendGPSinVoiceTG.setBounds(314, 288, 45, 20);
		panel_2.add(textFieldTelegramSendGPSinVoiceTG);
		textFieldTelegramSendGPSinVoiceTG.setColumns(10);

		// Indented under the last-heard box to show that it narrows that message to the selected
		// repeater.
		chckbxTelegramSendLastHeardOnlyRepeater = new JCheckBox(
				"Send only if transmitting on the selected repeater");
		chckbxTelegramSendLastHeardOnlyRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardOnlyRepeater.setBounds(40, 105, 319, 23);
		panel_2.add(chckbxTelegramSendLastHeardOnlyRepeater);

		textFieldTelegramSendLastHeardOnlyTG = new JTextField();
		textFieldTelegramSendLastHeardOnlyTG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldTelegramSendLastHeardOnlyTG.setColumns(10);
		textFieldTelegramSendLastHeardOnlyTG.setBounds(314, 133, 45, 20);
		panel_2.add(textFieldTelegramSendLastHeardOnlyTG);

		// Paired with textFieldTelegramSendLastHeardOnlyTG to its right; the flag and the
		// talkgroup text are saved as two separate settings.
		chckbxTelegramSendLastHeardOnlyTG = new JCheckBox("Send only if transmitting in this Talkgroup:");
		chckbxTelegramSendLastHeardOnlyTG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardOnlyTG.setBounds(40, 131, 264, 23);
		panel_2.add(chckbxTelegramSendLastHeardOnlyTG);
		
		chckbxTelegramSendPrivateCall = new JCheckBox("<html><body>Send a Telegram Message every time if Repeater Reader receives a <b>Private Call</b> for your CallSign.</body></html>");
		chckbxTelegramSendPrivateCall.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendPrivateCall.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendPrivateCall.setBounds(10, 315, 349, 37);
		panel_2.add(chckbxTelegramSendPrivateCall);

		// Friends panel mirrors the personal one for last-heard and GPS messages about friends.
		panel_3 = new JPanel();
		panel_3.setBorder(
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Friends", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_3.setBounds(394, 11, 380, 263);
		panel_1.add(panel_3);
		panel_3.setLayout(null);

		chckbxTelegramSendLastHeardFriends = new JCheckBox(
				"<html><body>Send a Telegram Message every time if Repeater Reader receives a Last Heard Message (Session-Stop) for a Friend</body></html>");
		chckbxTelegramSendLastHeardFriends.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardFriends.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendLastHeardFriends.setBounds(6, 47, 368, 55);
		panel_3.add(chckbxTelegramSendLastHeardFriends);

		chckbxTelegramSendGPSFriends = new JCheckBox(
				"<html><body>Send a Telegram Message every time if Repeater Reader receives a GPS report from a Friend</body></html>");
		chckbxTelegramSendGPSFriends.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendGPSFriends.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendGPSFriends.setBounds(6, 160, 368, 37);
		panel_3.add(chckbxTelegramSendGPSFriends);

		chckbxTelegramSendGPSFriendsMap = new JCheckBox(
				"<html><body>Send also a Map of your friends current location (you have to check the box above as well)</body></html>");
		chckbxTelegramSendGPSFriendsMap.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendGPSFriendsMap.setVerticalAlignment(SwingConstants.TOP);
		chckbxTelegramSendGPSFriendsMap.setBounds(35, 204, 339, 37);
		panel_3.add(chckbxTelegramSendGPSFriendsMap);

		chckbxTelegramSendLastHeardFriendsOnlyRepeater = new JCheckBox(
				"Send only if transmitting on the selected repeater");
		chckbxTelegramSendLastHeardFriendsOnlyRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardFriendsOnlyRepeater.setBounds(35, 105, 329, 23);
		panel_3.add(chckbxTelegramSendLastHeardFriendsOnlyRepeater);

		// Paired with textFieldTelegramSendLastHeardFriendsOnlyTG, saved as separate flag and text
		// settings like the personal pair.
		chckbxTelegramSendLastHeardFriendsOnlyTG = new JCheckBox("Send only if transmitting in this Talkgroup:");
		chckbxTelegramSendLastHeardFriendsOnlyTG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardFriendsOnlyTG.setBounds(35, 131, 264, 23);
		panel_3.add(chckbxTelegramSendLastHeardFriendsOnlyTG);

		textFieldTelegramSendLastHeardFriendsOnlyTG = new JTextField();
		textFieldTelegramSendLastHeardFriendsOnlyTG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldTelegramSendLastHeardFriendsOnlyTG.setColumns(10);
		textFieldTelegramSendLastHeardFriendsOnlyTG.setBounds(309, 133, 45, 20);
		panel_3.add(textFieldTelegramSendLastHeardFriendsOnlyTG);

		// Panel for last-heard messages about every station on the selected repeater, with an
		// option to leave out the user's own callsign.
		panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "All from selected Repeater", TitledBorder.LEADING, TitledBorder.TOP,
				null, new Color(0, 0, 0)));
		panel_4.setBounds(394, 285, 386, 118);
		panel_1.add(panel_4);
		panel_4.setLayout(null);

		chckbxTelegramSendLastHeardAllRepeater = new JCheckBox(
				"<html><body>Send a Telegram Message every time if Repeater Reader receives a Last Heard Message (Session-Stop) from the selected repeater.</body></html>");
		chckbxTelegramSendLastHeardAllRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardAllRepeater.setBounds(6, 27, 368, 51);
		panel_4.add(chckbxTelegramSendLastHeardAllRepeater);
		chckbxTelegramSendLastHeardAllRepeater.setVerticalAlignment(SwingConstants.TOP);

		chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall = new JCheckBox(
				"Exclude messages from my own CallSign");
		chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall.setBounds(35, 81, 339, 30);
		panel_4.add(chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall);
		
		// Group panel spans the full tab width with a slate background and dark red title; its two
		// check boxes share that background so they blend with the panel.
		panel_6 = new JPanel();
		panel_6.setBackground(new Color(119, 136, 153));
		panel_6.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Telegram Group Settings (ONLY if you configured Repeater Reader also to work in a group)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(178, 34, 34)));
		panel_6.setBounds(4, 404, 776, 75);
		panel_1.add(panel_6);
		panel_6.setLayout(null);
		
		// Stored as the friends-calls-only-in-group flag; the label says these messages then go to
		// the group chat instead of the personal one.
		chckbxTelegramSendLastHeardFriendsGroup = new JCheckBox("<html><body>Send a Telegram Message <font color=\"red\">to the Group INSTEAD of your personal Account</font> every time if Repeater Reader receives a Last Heard Message (Session-Stop) for a Friend</body></html>");
		chckbxTelegramSendLastHeardFriendsGroup.setBackground(new Color(119, 136, 153));
		chckbxTelegramSendLastHeardFriendsGroup.setBounds(6, 16, 366, 52);
		panel_6.add(chckbxTelegramSendLastHeardFriendsGroup);
		chckbxTelegramSendLastHeardFriendsGroup.setVerticalAlignment(SwingConstants.TOP);
		
		// Stored as the GPS-friends-only-in-group flag, the GPS counterpart of the box to its
		// left.
		chckbxTelegramSendGPSFriendsGroup = new JCheckBox("<html><body>Send the Telegram Message <font color=\"red\">to the Group INSTEAD of your personal Account</font> every time if Repeater Reader receives a GPS report from a Friend</body></html>");
		chckbxTelegramSendGPSFriendsGroup.setBackground(new Color(119, 136, 153));
		chckbxTelegramSendGPSFriendsGroup.setBounds(389, 16, 366, 52);
		panel_6.add(chckbxTelegramSendGPSFriendsGroup);
		chckbxTelegramSendGPSFriendsGroup.setVerticalAlignment(SwingConstants.TOP);

		// Third tab holds help text only; nothing on it is read by saveSettings.
		panel_5 = new JPanel();
		tabbedPane.addTab("Telegram Commands", null, panel_5, null);
		panel_5.setLayout(null);

		// The command list sits in a JTextArea rather than a label so the user can select all of
		// it and copy it into the bot setup chat.
		txtrGpsstartStart = new JTextArea();
		txtrGpsstartStart.setFont(new Font("Monospaced", Font.PLAIN, 13));
		// One command per line, each as name, space, dash, space, description, as the help text
		// above tells the user to paste it.
		txtrGpsstartStart.setText("lh_start - Start the Repeater Monitoring\r\nlh_stop - Stop the Repeater Monitoring\r\nscreenshot - Makes a low quality Screenshot\r\nscreenshot_high - Makes a high quality Screenshot");
		txtrGpsstartStart.setBounds(31, 222, 740, 141);
		panel_5.add(txtrGpsstartStart);

		lblNewLabel = new JLabel(
				"<html><body><b><u>Setup Commands in your TelegramApplication:</u></b><br>\r\n- open the <b>@Botfather Chat</b> <br>\r\n- send \"<b>/mybots</b>\" to Botfather<br>\r\n- click on the button with your bot<br>\r\n- click on \"<b>Edit Bot</b>\"<br>\r\n- click on \"<b>Edit Commands</b>\"<br>\r\n- copy the commands from the textarea below (<b>CTRL + A --> CTRL + C</b>)<br>\r\n- paste the content (<b>CTRL + V</b>) in the Telegram input field<br>\r\n- send it to Botfather<br>\r\n- select your \"<b>Bot-Chat</b>\"<br>\r\n- send \"<b>/start</b>\" to restart your bot<br>\r\n- Now you have an extra button (square with slash inside) in your bot chat<br>\r\n- if you dont see the button restart Telegram</body></html>");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel.setVerticalAlignment(SwingConstants.TOP);
		lblNewLabel.setBounds(31, 11, 601, 200);
		panel_5.add(lblNewLabel);

		lblNewLabel_1 = new JLabel(
				"<html><body>You can also type the commands direct into the chat starting witk a slash at the beginning e.g. <br>\r\n<b>/gps_start</b><br>\r\nyou can also type the commands without the underscore e.g.<br>\r\n<b>/gps start</b></body></html>");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_1.setVerticalAlignment(SwingConstants.TOP);
		lblNewLabel_1.setBounds(31, 374, 740, 71);
		panel_5.add(lblNewLabel_1);

		// Save and Cancel sit on the content pane below the tabs, so they stay visible whichever
		// tab is selected.
		btnSave = new JButton("Save");
		btnSave.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSave.setBounds(287, 530, 102, 23);
		contentPane.add(btnSave);
		btnSave.setIcon(new ImageIcon(
				TelegramBotFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));

		btnCancel = new JButton("Cancel");
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnCancel.setBounds(399, 530, 102, 23);
		contentPane.add(btnCancel);
		btnCancel.setIcon(new ImageIcon(
				TelegramBotFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		// Cancel only disposes the frame; the config object is left exactly as it was before the
		// window opened.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Save writes all settings, persists them and closes the frame in one step; see
		// saveSettings.
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				saveSettings();
			}
		});
		// Opens the BotFather contact page in the system browser for step 3.
		lblClickHere_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openWebpage("https://telegram.me/botfather");
			}
		});
		// A JSONException from the test call is only printed; the user sees dialogs only for the
		// cases readJsonFromUrl and testTelegramBot handle themselves.
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					testTelegramBot();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Copies every field and check box into clientwindow.config, then writes the config to file,
	 * brings the main window to the front and disposes this frame. Each if and else pair amounts
	 * to setting the flag to isSelected(). If saveToFile throws an IOException it is only printed
	 * and the frame still closes, so the in-memory config holds the new values even when the file
	 * was not written.
	 */
	public void saveSettings() {
		// Text fields are trimmed before storing, so a field holding only spaces is saved as an
		// empty string.
		clientwindow.config.setTelegramToken(textFieldTelegramToken.getText().trim());
		clientwindow.config.setTelegramMyCall(textFieldTelegramCallSign.getText().trim());
		// The chat id comes from the disabled field, so it is whatever loadSettings loaded or
		// testTelegramBot detected in this session.
		clientwindow.config.setTelegramChat(textFieldChatID.getText().trim());
		if (chckbxTelegramSendLastHeard.isSelected()) {
			clientwindow.config.setTelegramNotifyMyCalls(true);
		} else {
			clientwindow.config.setTelegramNotifyMyCalls(false);
		}

		if (chckbxTelegramSendGPS.isSelected()) {
			clientwindow.config.setTelegramNotifyMyGPS(true);
		} else {
			clientwindow.config.setTelegramNotifyMyGPS(false);
		}
		
		if (chckbxTelegramSendPrivateCall.isSelected()) {
			clientwindow.config.setTelegramNotifyMyPrivateCalls(true);
		} else {
			clientwindow.config.setTelegramNotifyMyPrivateCalls(false);
		}

		if (chckbxTelegramSendLastHeardFriends.isSelected()) {
			clientwindow.config.setTelegramNotifyCallsFriends(true);
		} else {
			clientwindow.config.setTelegramNotifyCallsFriends(false);
		}

		if (chckbxTelegramSendGPSFriends.isSelected()) {
			clientwindow.config.setTelegramNotifyGPSFriends(true);
		} else {
			clientwindow.config.setTelegramNotifyGPSFriends(false);
		}

		if (chckbxTelegramSendGPSMap.isSelected()) {
			clientwindow.config.setTelegramNotifyMyGPSMap(true);
		} else {
			clientwindow.config.setTelegramNotifyMyGPSMap(false);
		}

		if (chckbxTelegramSendGPSFriendsMap.isSelected()) {
			clientwindow.config.setTelegramNotifyGPSFriendsMap(true);
		} else {
			clientwindow.config.setTelegramNotifyGPSFriendsMap(false);
		}
		
		// The talkgroup text is stored even when the in-voice box is unchecked, so it is still
		// there when the option is enabled again.
		clientwindow.config.setTelegramNotifyMyGPSinVoiceOnlyTG(textFieldTelegramSendGPSinVoiceTG.getText().trim());
		if (chckbxTelegramSendGPSinVoice.isSelected()) {
			clientwindow.config.setTelegramNotifyMyGPSinVoiceOnly(true);
		} else {
			clientwindow.config.setTelegramNotifyMyGPSinVoiceOnly(false);
		}


		if (chckbxTelegramSendLastHeardOnlyTG.isSelected()) {
			clientwindow.config.setTelegramNotifyMyCallsOnlyTG(true);
		} else {
			clientwindow.config.setTelegramNotifyMyCallsOnlyTG(false);
		}
		if (chckbxTelegramSendLastHeardFriendsOnlyTG.isSelected()) {
			clientwindow.config.setTelegramNotifyCallsFriendsOnlyTG(true);
		} else {
			clientwindow.config.setTelegramNotifyCallsFriendsOnlyTG(false);
		}
		// Both talkgroup strings are saved independently of their check boxes, like the in-voice
		// talkgroup above.
		clientwindow.config.setTelegramNotifyMyCallsOnly_TG(textFieldTelegramSendLastHeardOnlyTG.getText().trim());
		clientwindow.config.setTelegramNotifyCallsFriendsOnly_TG(textFieldTelegramSendLastHeardFriendsOnlyTG.getText().trim());

		if (chckbxTelegramSendLastHeardOnlyRepeater.isSelected()) {
			clientwindow.config.setTelegramSendLastHeardOnlyRepeater(true);
		} else {
			clientwindow.config.setTelegramSendLastHeardOnlyRepeater(false);
		}

		if (chckbxTelegramSendLastHeardFriendsOnlyRepeater.isSelected()) {
			clientwindow.config.setTelegramSendLastHeardFriendsOnlyRepeater(true);
		} else {
			clientwindow.config.setTelegramSendLastHeardFriendsOnlyRepeater(false);
		}
		if (chckbxTelegramSendLastHeardAllRepeater.isSelected()) {
			clientwindow.config.setTelegramSendLastHeardAllRepeater(true);
		} else {
			clientwindow.config.setTelegramSendLastHeardAllRepeater(false);
		}
		if (chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall.isSelected()) {
			clientwindow.config.setTelegramSendLastHeardAllRepeaterExcludeMyCall(true);
		} else {
			clientwindow.config.setTelegramSendLastHeardAllRepeaterExcludeMyCall(false);
		}
		
		// Group id and name are saved from the disabled fields, which only loadSettings or
		// testTelegramBotGroup fill.
		clientwindow.config.setTelegramChatGroup(textFieldGroupChatID.getText().trim());
		clientwindow.config.setTelegramChatGroupName(textFieldGroupChatName.getText().trim());
		if (chckbxTelegramSendGPSFriendsGroup.isSelected()) {
			clientwindow.config.setTelegramNotifyGPSFriendsOnlyInGroup(true);
		} else {
			clientwindow.config.setTelegramNotifyGPSFriendsOnlyInGroup(false);
		}
		if (chckbxTelegramSendLastHeardFriendsGroup.isSelected()) {
			clientwindow.config.setTelegramNotifyCallsFriendsOnlyInGroup(true);
		} else {
			clientwindow.config.setTelegramNotifyCallsFriendsOnlyInGroup(false);
		}
		try {
			// The file is written only after every setter above has run, so it receives the
			// complete set of values.
			clientwindow.config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The main window is asked to stay on top before this frame disposes itself.
		clientwindow.stayOnTop();
		dispose();
	}

	/**
	 * Reverse of saveSettings: puts each config string into its text field and each config boolean
	 * into its check box. Called from windowOpened, so it overwrites anything set on the
	 * components before the window was first shown.
	 */
	private void loadSettings() {
		textFieldTelegramToken.setText(clientwindow.config.getTelegramToken());
		textFieldTelegramCallSign.setText(clientwindow.config.getTelegramMyCall());
		textFieldChatID.setText(clientwindow.config.getTelegramChat());

		if (clientwindow.config.isTelegramNotifyMyCalls()) {
			chckbxTelegramSendLastHeard.setSelected(true);
		} else {
			chckbxTelegramSendLastHeard.setSelected(false);
		}
		if (clientwindow.config.isTelegramNotifyMyPrivateCalls()) {
			chckbxTelegramSendPrivateCall.setSelected(true);
		} else {
			chckbxTelegramSendPrivateCall.setSelected(false);
		}

		if (clientwindow.config.isTelegramNotifyMyGPS()) {
			chckbxTelegramSendGPS.setSelected(true);
		} else {
			chckbxTelegramSendGPS.setSelected(false);
		}

		if (clientwindow.config.isTelegramNotifyCallsFriends()) {
			chckbxTelegramSendLastHeardFriends.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardFriends.setSelected(false);
		}

		if (clientwindow.config.isTelegramNotifyGPSFriends()) {
			chckbxTelegramSendGPSFriends.setSelected(true);
		} else {
			chckbxTelegramSendGPSFriends.setSelected(false);
		}
		if (clientwindow.config.isTelegramNotifyMyGPSMap()) {
			chckbxTelegramSendGPSMap.setSelected(true);
		} else {
			chckbxTelegramSendGPSMap.setSelected(false);
		}

		if (clientwindow.config.isTelegramNotifyGPSFriendsMap()) {
			chckbxTelegramSendGPSFriendsMap.setSelected(true);
		} else {
			chckbxTelegramSendGPSFriendsMap.setSelected(false);
		}
		// The in-voice talkgroup text is restored on its own, whatever the state of its check box,
		// matching how saveSettings stores it.
		textFieldTelegramSendGPSinVoiceTG.setText(clientwindow.config.getTelegramNotifyMyGPSinVoiceOnlyTG());
		if (clientwindow.config.isTelegramNotifyMyGPSinVoiceOnly()) {
			chckbxTelegramSendGPSinVoice.setSelected(true);
		} else {
			chckbxTelegramSendGPSinVoice.setSelected(false);
		}

		if (clientwindow.config.isTelegramNotifyMyCallsOnlyTG()) {
			chckbxTelegramSendLastHeardOnlyTG.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardOnlyTG.setSelected(false);
		}
		if (clientwindow.config.isTelegramNotifyCallsFriendsOnlyTG()) {
			chckbxTelegramSendLastHeardFriendsOnlyTG.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardFriendsOnlyTG.setSelected(false);
		}
		textFieldTelegramSendLastHeardOnlyTG.setText(clientwindow.config.getTelegramNotifyMyCallsOnly_TG());
		textFieldTelegramSendLastHeardFriendsOnlyTG.setText(clientwindow.config.getTelegramNotifyCallsFriendsOnly_TG());

		if (clientwindow.config.isTelegramSendLastHeardOnlyRepeater()) {
			chckbxTelegramSendLastHeardOnlyRepeater.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardOnlyRepeater.setSelected(false);
		}
		if (clientwindow.config.isTelegramSendLastHeardFriendsOnlyRepeater()) {
			chckbxTelegramSendLastHeardFriendsOnlyRepeater.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardFriendsOnlyRepeater.setSelected(false);
		}
		if (clientwindow.config.isTelegramSendLastHeardAllRepeater()) {
			chckbxTelegramSendLastHeardAllRepeater.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardAllRepeater.setSelected(false);
		}
		if (clientwindow.config.isTelegramSendLastHeardAllRepeaterExcludeMyCall()) {
			chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardAllRepeaterExcludeMyCall.setSelected(false);
		}
		
		// Restores the detected group id and name, so a saved group stays configured without
		// running the group test again.
		textFieldGroupChatID.setText(clientwindow.config.getTelegramChatGroup());
		textFieldGroupChatName.setText(clientwindow.config.getTelegramChatGroupName());
		if (clientwindow.config.isTelegramNotifyGPSFriendsOnlyInGroup()) {
			chckbxTelegramSendGPSFriendsGroup.setSelected(true);
		} else {
			chckbxTelegramSendGPSFriendsGroup.setSelected(false);
		}
		if (clientwindow.config.isTelegramNotifyCallsFriendsOnlyInGroup()) {
			chckbxTelegramSendLastHeardFriendsGroup.setSelected(true);
		} else {
			chckbxTelegramSendLastHeardFriendsGroup.setSelected(false);
		}
	}

	/**
	 * Fetches the bot's pending updates, keeps the id and title of the group chat from the last
	 * update whose message comes from a chat of type group, shows them in the disabled group
	 * fields and sends a test message there. Because each match overwrites the previous one,
	 * updates for private 111, group -222 Club and group -333 Net leave chatID at -333 and
	 * groupName at Net. Only the exact type group matches, so supergroup or channel chats are
	 * never picked.
	 */
	protected void testTelegramBotGroup() throws JSONException {
		// The token is inserted into the request path, so the same trimmed token field drives both
		// the lookup and the send.
		JSONObject json = readJsonFromUrl("https://api.telegram.org/bot" + textFieldTelegramToken.getText().trim()
				+ "/getUpdates");
		// Null means the request failed; readJsonFromUrl has already shown an error dialog for
		// connection or HTTP errors.
		if (json == null) {
			return;
		}
		String chatID = "";
		String groupName = "";
		// getJSONArray throws JSONException when the response has no result array, and that goes
		// up to the button listener.
		JSONArray arr = json.getJSONArray("result");
		for (int i = 0; i < arr.length(); i++) {
			// Updates of other kinds carry no message key and are skipped, so such updates never
			// change the chosen chat.
			if (json.getJSONArray("result").getJSONObject(i).has("message")) {
				if (json.getJSONArray("result").getJSONObject(i).getJSONObject("message").getJSONObject("chat")
						.get("type").toString().trim().equals("group")) {
					chatID = json.getJSONArray("result").getJSONObject(i).getJSONObject("message")
							.getJSONObject("chat").get("id").toString().trim();
					groupName = json.getJSONArray("result").getJSONObject(i).getJSONObject("message")
							.getJSONObject("chat").get("title").toString().trim();
					// The fields are written inside the loop, so they show the detected group even
					// if the later send fails.
					textFieldGroupChatID.setText(chatID);
					textFieldGroupChatName.setText(groupName);
				}
			}
		}
		// Still empty after the loop means no update came from a group, so nothing is sent and the
		// user is told what to do.
		if (chatID.length() == 0) {
			JOptionPane.showMessageDialog(this,
					"No GroupChat detected, please add your bot to a group and send a message in this group");
			return;
		}

		// The message uses HTML markup, which Telegram renders because the request sets parse_mode
		// to html.
		String message = "<b>Repeater Reader</b> [Group-Test] for Group: " + groupName;
		try {
			// URL-encoding turns spaces, angle brackets and the group name into a form safe for a
			// query parameter; Java guarantees UTF-8 support, so the catch branch does not run in
			// practice.
			message = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// chatID is appended without encoding because it is the numeric id taken from the chat
		// JSON.
		json = readJsonFromUrl("https://api.telegram.org/bot" + textFieldTelegramToken.getText().trim()
				+ "/sendMessage?chat_id=" + chatID + "&parse_mode=html&text=" + message);
		if (json == null) {
			return;
		}
		// The send result is only written to standard output; json.get throws JSONException if the
		// response lacks an ok key.
		System.out.println("Telegram - Answer 2: " + json.toString());
		System.out.println("Telegram - 3: " + json.get("ok").toString());
	}

	/**
	 * Same flow as testTelegramBotGroup but for chats of type private: the last private chat in
	 * the updates wins, a test message is sent there, and only after sendMessage returns parsed
	 * JSON is the id copied into textFieldChatID.
	 */
	protected void testTelegramBot() throws JSONException {
		JSONObject json = readJsonFromUrl("https://api.telegram.org/bot" + textFieldTelegramToken.getText().trim()
				+ "/getUpdates");
		if (json == null) {
			return;
		}
		String chatID = "";
		JSONArray arr = json.getJSONArray("result");
		for (int i = 0; i < arr.length(); i++) {
			// Updates without a message key are skipped, exactly as in the group test.
			if (json.getJSONArray("result").getJSONObject(i).has("message")) {
				if (json.getJSONArray("result").getJSONObject(i).getJSONObject("message").getJSONObject("chat")
						.get("type").toString().trim().equals("private")) {
					chatID = json.getJSONArray("result").getJSONObject(i).getJSONObject("message")
							.getJSONObject("chat").get("id").toString().trim();
				}
			}
		}
		// An empty id means the user has not yet written to the bot, which step 13 on this tab
		// asks for.
		if (chatID.length() == 0) {
			JOptionPane.showMessageDialog(this, "No Privat Chat detected, please send a message to your bot");
			return;
		}

		String message = "<b>Repeater Reader</b> [Test]";
		try {
			message = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reuses the same token and the detected id; a failed HTTP call returns null and leaves
		// textFieldChatID unchanged.
		json = readJsonFromUrl("https://api.telegram.org/bot" + textFieldTelegramToken.getText().trim()
				+ "/sendMessage?chat_id=" + chatID + "&parse_mode=html&text=" + message);
		if (json == null) {
			return;
		}
		// The id is shown only after a send that returned a parsed response; the ok value is only
		// printed, so Save can then store this id.
		textFieldChatID.setText(chatID);
		System.out.println("Telegram - Answer 2: " + json.toString());
		System.out.println("Telegram - 3: " + json.get("ok").toString());

	}

	/**
	 * Opens the given address in the system default browser when the AWT Desktop API supports
	 * browsing; otherwise the call does nothing. Errors from building the URL or launching the
	 * browser are printed, not shown.
	 */
	public static void openWebpage(String url) {
		// isDesktopSupported is checked first because getDesktop throws on platforms without
		// desktop support.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(new URL(url).toURI());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Performs an HTTP GET on the URL with URL.openStream, reads the whole body as UTF-8 and
	 * parses it into a JSONObject. On an IOException while connecting it shows a dialog chosen by
	 * whether the URL is a getUpdates or a sendMessage call and returns null; malformed response
	 * text makes the JSONObject constructor throw JSONException, which propagates to the caller
	 * after the stream is closed.
	 */
	public JSONObject readJsonFromUrl(String url) throws JSONException {
		InputStream is = null;
		try {
			is = new URL(url).openStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// HTTP error statuses from the API also arrive here as IOException, because openStream
			// throws for such responses, so a rejected token shows this dialog.
			if (url.contains("getUpdates")) {
				JOptionPane.showMessageDialog(this, "ERROR: Please check your Token");
			}
			// The sendMessage case gets its own hint, since the send runs only after getUpdates
			// already worked with this token.
			if (url.contains("sendMessage")) {
				JOptionPane.showMessageDialog(this,
						"ERROR: Did you already send a message to your bot from Telegram ?\nIf yes please check your Token");
			}
			return null;
		}
		try {
			// The charset is set explicitly because the API answers in UTF-8 JSON, while the
			// platform default charset may differ.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			// The whole body is read into memory before parsing; the responses from these two
			// calls are single JSON objects.
			String jsonText = readAll(rd);
			JSONObject json = new JSONObject(jsonText);
			return json;
		} catch (IOException e) {
			// An IOException while reading the body is printed and the method falls through to
			// return null after closing the stream.
			e.printStackTrace();
		} finally {
			// The finally block runs on every exit of the try, including the successful return of
			// json, so the stream is closed in each of those cases.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads characters until read returns -1 and joins them into one string. Each value read is
	 * one UTF-16 unit from 0 to 65535, so the cast to char keeps it intact; an empty stream yields
	 * an empty string.
	 */
	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		// Reading one character at a time is cheap here because the caller passes a
		// BufferedReader, which reads from the network in larger chunks.
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb.toString();
	}

}
