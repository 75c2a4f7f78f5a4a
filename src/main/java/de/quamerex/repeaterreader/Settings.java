/*
 * Builds the settings window and moves values between its controls and the config owned by the
 * RepeaterReader passed to the constructor. The constructor places its controls at fixed pixel
 * positions under a null layout. A windowOpened listener then calls loadSettings, which fills the
 * controls from clientwindow.config. The friend and own-repeater buttons change the main window's
 * ArrayLists and save them through config at once. saveSettings writes the other controls back
 * into config, saves config to file and closes the window, while Cancel only closes it. The
 * repeater database download runs on a SwingWorker and hands its list to the event dispatch
 * thread, where the callsign search reads it.
 */
package de.quamerex.repeaterreader;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.json.JSONException;

public class Settings extends JFrame {

	/**
	 * Static, so each constructor call overwrites it for every Settings instance. Every handler
	 * reaches the shared friend list, repeater lists and config through this reference, and the
	 * constructor reads its position and config before building any control.
	 */
	private static RepeaterReader clientwindow;
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField textFieldKodiPassword;
	private JTextField textFieldKodiUser;
	private JTextField textFieldKodiIP;
	private JCheckBox checkBoxKodiTS2;
	private JCheckBox checkBoxKodiTS1;
	private JLabel lblSendMsg;
	private JLabel label_1;
	private JLabel lblUsername;
	private JLabel lblPassword;
	private JLabel lblKodi;
	private JCheckBox chckbxStayOnTopMinimized;
	private JCheckBox chckbxStayOnTopNormal;
	private JLabel lblColorTheme;
	/**
	 * Preview panel for the color modes. Its background is set only by changeColor, which the
	 * sample labels call on mouse movement. Its child labels show the fixed sample texts TG, Call,
	 * Name, RSSI, Repeater and DMRid.
	 */
	private JPanel panel;
	private JLabel label;
	private JLabel label_2;
	private JLabel label_3;
	private JLabel label_4;
	private JLabel label_5;
	private JLabel label_6;
	private JRadioButton rdbtnTgMode;
	private JRadioButton rdbtnStandardMode;

	/**
	 * Runs the repeater database download in the background so the settings window is not blocked.
	 * It publishes no intermediate chunks and returns null. downloadRepeaters catches its own
	 * exceptions, so the button is reset after both success and failure, in done() on the event
	 * dispatch thread.
	 */
	public class Worker extends SwingWorker<String, String> {

		/**
		 * Runs on a worker thread. downloadRepeaters posts the list to the event dispatch thread
		 * itself, so this method hands nothing on to done.
		 */
		@Override
		protected String doInBackground() throws Exception {
			downloadRepeaters();
			return null;
		}

		/**
		 * Runs on the event dispatch thread once the background step ends. The text must stay
		 * identical to the one the constructor gives the button, or the button will read
		 * differently after the first download.
		 */
		@Override
		protected void done() {
			btnDownloadRepeaterDb.setText("1. Download the Repeater DB");
			btnDownloadRepeaterDb.setEnabled(true);
		}

		@Override
		protected void process(List<String> chunks) {

		}
	}

	/**
	 * Groups the four color-mode radio buttons, so selecting one clears the others. loadSettings
	 * always selects one of them and falls back to Standard Mode, so saveSettings always finds
	 * exactly one selected.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel lblTx;
	private JLabel lblTx_1;
	private JLabel label_8;
	private JRadioButton rdbtnGreyGreen;
	private JLabel label_9;
	private JLabel label_10;
	private JLabel lblStatic;
	private JLabel lblDynamic;
	private JLabel lblTimed;
	private JLabel lblCluster;
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnKodiTestTs;
	private JButton btnKodiTestTs_1;
	/**
	 * Built with this window as its argument. The two test buttons in the kodi section call it
	 * only after saveSettingsKodiOnly has copied the typed fields into config.
	 */
	public Kodi kodi = new Kodi(this);
	/**
	 * Used only by the LaMetric test button, after saveSettingsLaMetricOnly has copied that
	 * section's fields into config.
	 */
	public LaMetric lametric = new LaMetric(this);
	/**
	 * Points to the same object as clientwindow.config once the constructor has run, so a write
	 * through either reference changes one config. Most methods here go through
	 * clientwindow.config; the start window mode is read and written through this field.
	 */
	public Config config = null;
	private JCheckBox chckbxHideTitleBarInMinimizedMode;
	private JRadioButton rdbtnGreyRed;
	private JLabel label_7;
	private JLabel label_11;
	private JLabel lblRepeater;
	private JTextField textFieldSearchRepeater;
	private JList<Repeater> listFoundRepeaters;
	private JButton btnNewButton;
	/**
	 * Holds the search results. findRepeater clears and refills it on each key release, with new
	 * Repeater objects that carry only the id and callsign of each hit.
	 */
	private DefaultListModel<Repeater> listModelFoundRepeaters;
	private JScrollPane scrollPane;
	private JButton btnDownloadRepeaterDb;
	private JComboBox<Repeater> comboBoxOwnRepeaters;
	/**
	 * Model of comboBoxOwnRepeaters. updateRepeaterSelectList rebuilds it sorted from
	 * clientwindow.ownRepeaterArrayList, while addRepeaterToMyList appends to its end without
	 * sorting. The duplicate check in addRepeaterToMyList searches this model, not the shared
	 * list.
	 */
	private DefaultComboBoxModel<Repeater> listModelOwnRepeaters;
	private JButton btnRemoveFromMy;
	private JLabel lblSelectA;
	private JLabel lblGpsSettings;
	private JTextField textFieldOwnLONG;
	private JTextField textFieldOwnLAT;
	private JLabel lblLatitude;
	private JLabel lblLongitude;
	private JLabel lblUseDecimalFormat;
	private JLabel lblFriends;
	private JTextField txtCallsignFriend;
	private JButton btnAddFriend;
	private JButton btnRemoveFriend;
	private JComboBox<Friends> comboBoxFriends;
	/**
	 * Model of comboBoxFriends, rebuilt sorted from clientwindow.myFriendsArrayList by
	 * updateFriendList. addFriend searches it for duplicates.
	 */
	private DefaultComboBoxModel<Friends> listModelFriends = new DefaultComboBoxModel<Friends>();
	private JLabel lblGeneralSettings;
	private JLabel lblKodi_1;
	private JButton btnAbout;
	private JLabel lblAlertSoundFriends;
	private JLabel lblAlertSoundAll;
	private JTextField textFieldSoundFriends;
	private JButton btnSelectSoundFriends;
	private JButton btnClearSoundFriends;
	private JTextField textFieldSoundAll;
	private JButton btnSelectSoundAll;
	private JButton btnClearSoundAll;
	private JLabel lblLeaveItEmpty;
	private JCheckBox chckbxUseHttpsForStreams;
	private JCheckBox chckbxAutoStartRepeater;
	private JCheckBox chckbxAutoStartGps;
	private JCheckBox chckbxAutoStartTelegram;
	/**
	 * Holds the callsign of the repeater to select at startup. The field is disabled, so only
	 * setStartRepeater and removeStartRepeater change it. saveSettings stores its trimmed text in
	 * config.
	 */
	private JTextField textFieldAutoStartSelectRepeater;
	private JLabel lblAutostart;
	private JButton button;
	private JButton btnSetAsStart;
	private JLabel lblNewLabel;
	private JCheckBox chckbxUseSystemDesign;
	/**
	 * Item positions 0, 1 and 2 map to the stored window modes "0", "1" and "2" in saveSettings,
	 * and back again from the integer mode in loadSettings. Reordering the items changes what each
	 * stored value means.
	 */
	private JComboBox<String> comboBoxStartMode;
	private JCheckBox chckbxUseHamdmrDatabase;
	private JLabel lblLametric;
	private JTextField textFieldLMIP;
	private JLabel label_12;
	private JLabel label_13;
	private JCheckBox checkBoxLMTS1;
	private JCheckBox checkBoxLMTS2;
	private JButton btnTest;
	private JLabel lbllametricIsA;
	private JLabel lblSound;
	private JCheckBox checkBoxLMSound;
	private JTextField textFieldLMAPI;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread, as Swing requires. It passes
		// whatever the static clientwindow holds at that moment.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Settings frame = new Settings(clientwindow);
					frame.setVisible(true);
				} catch (Exception e) {
					// Any exception thrown while the window is built is printed, and no window
					// appears.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public Settings(RepeaterReader cw) {
		// Set first because the next line, the setBounds call and every handler read the main
		// window through this static field.
		clientwindow = cw;
		config = clientwindow.config;
		// The controls are filled when the window first opens rather than here. windowOpened fires
		// once per window, so the placeholder texts set below show only until loadSettings
		// replaces them with config values.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent arg0) {

				loadSettings();

			}
		});
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(Settings.class.getResource("/de/quamerex/repeaterreader/icons/Gear-icon.png")));
		setTitle("Settings");
		// Closing the window disposes it without saving, just like Cancel. Changes that other
		// buttons have already written into config or into the shared lists remain.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Opens at the main window's top-left corner with a fixed 1060 by 676 size.
		// setResizable(false) above keeps the absolute layout from being stretched.
		setBounds(clientwindow.getX(), clientwindow.getY(), 1060, 676);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout each component is placed only by its setBounds call. Moving or
		// resizing one control means adjusting its neighbours by hand.
		contentPane.setLayout(null);

		textFieldKodiPassword = new JTextField();
		textFieldKodiPassword.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Placeholder. loadSettings overwrites it with config.getKodiPW() when the window opens,
		// and the user and IP fields below are replaced the same way.
		textFieldKodiPassword.setText("kodi");
		textFieldKodiPassword.setColumns(10);
		textFieldKodiPassword.setBounds(91, 429, 113, 20);
		contentPane.add(textFieldKodiPassword);

		textFieldKodiUser = new JTextField();
		textFieldKodiUser.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldKodiUser.setText("kodi");
		textFieldKodiUser.setColumns(10);
		textFieldKodiUser.setBounds(91, 404, 113, 20);
		contentPane.add(textFieldKodiUser);

		textFieldKodiIP = new JTextField();
		textFieldKodiIP.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldKodiIP.setText("192.168.178.51");
		textFieldKodiIP.setColumns(10);
		textFieldKodiIP.setBounds(91, 380, 113, 20);
		contentPane.add(textFieldKodiIP);

		// The TS1 and TS2 boxes are saved as the strings "1" or "0" by saveSettingsKodiOnly.
		// loadSettings checks them with equals("1").
		checkBoxKodiTS2 = new JCheckBox("TS2");
		checkBoxKodiTS2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBoxKodiTS2.setForeground(Color.BLACK);
		checkBoxKodiTS2.setBounds(152, 350, 52, 23);
		contentPane.add(checkBoxKodiTS2);

		checkBoxKodiTS1 = new JCheckBox("TS1");
		checkBoxKodiTS1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBoxKodiTS1.setForeground(Color.BLACK);
		checkBoxKodiTS1.setBounds(91, 350, 59, 23);
		contentPane.add(checkBoxKodiTS1);

		lblSendMsg = new JLabel("Send Msg");
		lblSendMsg.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblSendMsg.setForeground(Color.BLACK);
		lblSendMsg.setBounds(10, 355, 77, 14);
		contentPane.add(lblSendMsg);

		label_1 = new JLabel("IP:");
		label_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_1.setForeground(Color.BLACK);
		label_1.setBounds(10, 383, 77, 14);
		contentPane.add(label_1);

		lblUsername = new JLabel("Username:");
		lblUsername.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblUsername.setForeground(Color.BLACK);
		lblUsername.setBounds(10, 407, 77, 14);
		contentPane.add(lblUsername);

		lblPassword = new JLabel("Password:");
		lblPassword.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPassword.setForeground(Color.BLACK);
		lblPassword.setBounds(10, 432, 77, 14);
		contentPane.add(lblPassword);

		// Section headers share this style: an opaque label with a red background, an icon and a
		// bold 22-point font.
		lblKodi = new JLabel("KODI");
		lblKodi.setBackground(new Color(215, 57, 37));
		lblKodi.setOpaque(true);
		lblKodi.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489480565_images.png")));
		lblKodi.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblKodi.setHorizontalAlignment(SwingConstants.LEFT);
		lblKodi.setBounds(10, 315, 348, 32);
		contentPane.add(lblKodi);

		chckbxStayOnTopMinimized = new JCheckBox("Stay on TOP in Minimized Mode (ESC Key)");
		chckbxStayOnTopMinimized.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxStayOnTopMinimized.setBounds(378, 354, 432, 23);
		contentPane.add(chckbxStayOnTopMinimized);

		chckbxStayOnTopNormal = new JCheckBox("Stay on TOP in Normal Mode");
		chckbxStayOnTopNormal.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxStayOnTopNormal.setBounds(378, 380, 432, 23);
		contentPane.add(chckbxStayOnTopNormal);

		lblColorTheme = new JLabel("Color");
		lblColorTheme.setBackground(new Color(215, 57, 37));
		lblColorTheme.setOpaque(true);
		lblColorTheme.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479344_color_wheel.png")));
		lblColorTheme.setHorizontalAlignment(SwingConstants.LEFT);
		lblColorTheme.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblColorTheme.setBounds(10, 11, 348, 32);
		contentPane.add(lblColorTheme);

		// The starting background 0,191,255 is the same value the Standby label of Standard Mode
		// passes to changeColor.
		panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(new Color(0, 191, 255));
		panel.setBounds(10, 51, 348, 104);
		contentPane.add(panel);

		label = new JLabel("TG");
		label.setFont(new Font("Tahoma", Font.BOLD, 14));
		label.setBounds(10, 5, 180, 26);
		panel.add(label);

		label_2 = new JLabel("Call");
		label_2.setVerticalAlignment(SwingConstants.TOP);
		label_2.setFont(new Font("Tahoma", Font.BOLD, 32));
		label_2.setBounds(10, 30, 156, 44);
		panel.add(label_2);

		label_3 = new JLabel("Name");
		label_3.setVerticalAlignment(SwingConstants.TOP);
		label_3.setFont(new Font("Tahoma", Font.BOLD, 32));
		label_3.setBounds(166, 30, 172, 44);
		panel.add(label_3);

		label_4 = new JLabel("RSSI");
		label_4.setHorizontalAlignment(SwingConstants.RIGHT);
		label_4.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_4.setBounds(224, 5, 114, 22);
		panel.add(label_4);

		label_5 = new JLabel("Repeater");
		label_5.setBounds(10, 83, 328, 14);
		panel.add(label_5);

		label_6 = new JLabel("DMRid");
		label_6.setForeground(Color.GRAY);
		label_6.setBounds(10, 65, 114, 14);
		panel.add(label_6);

		// The four color-mode radio buttons are only joined through buttonGroup. Their order on
		// screen comes purely from their y coordinates, with Standard at 166, Grey / Green at 192,
		// Grey / Red at 218 and TG Mode at 241.
		rdbtnTgMode = new JRadioButton("TG Mode");
		rdbtnTgMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		buttonGroup.add(rdbtnTgMode);
		rdbtnTgMode.setBounds(6, 241, 109, 23);
		contentPane.add(rdbtnTgMode);

		rdbtnStandardMode = new JRadioButton("Standard Mode");
		rdbtnStandardMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		buttonGroup.add(rdbtnStandardMode);
		rdbtnStandardMode.setBounds(6, 166, 130, 23);
		contentPane.add(rdbtnStandardMode);

		lblTx = new JLabel("Standby");
		lblTx.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The sample labels use mouseMoved rather than clicks, so hovering over a swatch repaints
		// the preview panel. No exit listener exists, so the panel keeps the last swatch color
		// until another swatch is hovered.
		lblTx.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// The RGB passed here equals the label's own background set a few lines below.
				// Hovering the Standby swatch therefore paints the panel 0,191,255, its starting
				// color.
				changeColor(panel, 0, 191, 255);
			}
		});
		lblTx.setOpaque(true);
		lblTx.setBackground(new Color(0, 191, 255));
		lblTx.setBounds(142, 170, 71, 14);
		contentPane.add(lblTx);

		lblTx_1 = new JLabel("TX");
		lblTx_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTx_1.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 0, 128, 0);
			}
		});
		lblTx_1.setOpaque(true);
		lblTx_1.setBackground(new Color(0, 128, 0));
		lblTx_1.setBounds(213, 170, 145, 14);
		contentPane.add(lblTx_1);

		// These swatches sit on the TG Mode row at y 245. This one and the Static, Dynamic, Timed
		// and Cluster labels show that row's sample colors.
		label_8 = new JLabel("Standby");
		label_8.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_8.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent arg0) {
				changeColor(panel, 192, 192, 192);
			}
		});
		label_8.setOpaque(true);
		label_8.setBackground(new Color(192, 192, 192));
		label_8.setBounds(142, 245, 71, 14);
		contentPane.add(label_8);

		rdbtnGreyGreen = new JRadioButton("Grey / Green");
		rdbtnGreyGreen.setFont(new Font("Tahoma", Font.PLAIN, 11));
		buttonGroup.add(rdbtnGreyGreen);
		rdbtnGreyGreen.setBounds(6, 192, 113, 23);
		contentPane.add(rdbtnGreyGreen);

		label_9 = new JLabel("Standby");
		label_9.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_9.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 192, 192, 192);
			}
		});
		label_9.setOpaque(true);
		label_9.setBackground(new Color(192, 192, 192));
		label_9.setBounds(142, 196, 71, 14);
		contentPane.add(label_9);

		label_10 = new JLabel("TX");
		label_10.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_10.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 0, 128, 0);
			}
		});
		label_10.setOpaque(true);
		label_10.setBackground(new Color(0, 128, 0));
		label_10.setBounds(213, 196, 145, 14);
		contentPane.add(label_10);

		// Static and Dynamic share row y 245 with the Standby swatch, and Timed and Cluster sit
		// directly below at y 259. Each passes its own background color to changeColor.
		lblStatic = new JLabel("Static");
		lblStatic.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblStatic.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 60, 141, 188);
			}
		});
		lblStatic.setOpaque(true);
		lblStatic.setBackground(new Color(60, 141, 188));
		lblStatic.setBounds(213, 245, 74, 14);
		contentPane.add(lblStatic);

		lblDynamic = new JLabel("Dynamic");
		lblDynamic.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDynamic.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 243, 157, 18);
			}
		});
		lblDynamic.setOpaque(true);
		lblDynamic.setBackground(new Color(243, 157, 18));
		lblDynamic.setBounds(287, 245, 71, 14);
		contentPane.add(lblDynamic);

		lblTimed = new JLabel("Timed");
		lblTimed.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTimed.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 0, 191, 239);
			}
		});
		lblTimed.setOpaque(true);
		lblTimed.setBackground(new Color(0, 191, 239));
		lblTimed.setBounds(213, 259, 74, 14);
		contentPane.add(lblTimed);

		lblCluster = new JLabel("Cluster");
		lblCluster.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblCluster.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 0, 128, 0);
			}
		});
		lblCluster.setOpaque(true);
		lblCluster.setBackground(new Color(0, 128, 0));
		lblCluster.setBounds(287, 259, 71, 14);
		contentPane.add(lblCluster);

		btnSave = new JButton("Save");
		btnSave.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSave.setHorizontalAlignment(SwingConstants.LEFT);
		btnSave.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		// Save does all the writing: saveSettings copies every control into config, saves config
		// to file and disposes the window.
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveSettings();
			}
		});
		btnSave.setBounds(378, 613, 100, 23);
		contentPane.add(btnSave);

		btnCancel = new JButton("Cancel");
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnCancel.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnCancel.setHorizontalAlignment(SwingConstants.LEFT);
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Only disposes the window. Friend and repeater edits, start-repeater clears and
				// test-button writes have already reached config or the shared lists, and they
				// stay there.
				dispose();
			}
		});
		btnCancel.setBounds(483, 613, 100, 23);
		contentPane.add(btnCancel);

		btnKodiTestTs = new JButton("Test TS1");
		btnKodiTestTs.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnKodiTestTs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the typed connection fields and slot boxes into config before sending, so
				// config already holds them when sendKodiMessage runs. These values stay in config
				// even if the window is cancelled afterwards.
				saveSettingsKodiOnly();
				// The third argument "1" matches the TS1 checkbox.
				kodi.sendKodiMessage("N0CALL", "Max", "1");
			}
		});
		btnKodiTestTs.setBounds(10, 460, 89, 23);
		contentPane.add(btnKodiTestTs);

		btnKodiTestTs_1 = new JButton("Test");
		btnKodiTestTs_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnKodiTestTs_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveSettingsKodiOnly();
				kodi.sendKodiMessage("N0CALL", "Max", "1");
				// A second message with slot "2" follows, so this button tests both slots in one
				// click.
				kodi.sendKodiMessage("N0CALL", "Max TS2", "2");
			}
		});
		btnKodiTestTs_1.setBounds(115, 460, 89, 23);
		contentPane.add(btnKodiTestTs_1);

		chckbxHideTitleBarInMinimizedMode = new JCheckBox("Hide Title Bar in Minimized Mode (ESC Key)");
		chckbxHideTitleBarInMinimizedMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxHideTitleBarInMinimizedMode.setBounds(378, 406, 429, 23);
		contentPane.add(chckbxHideTitleBarInMinimizedMode);

		rdbtnGreyRed = new JRadioButton("Grey / Red");
		rdbtnGreyRed.setFont(new Font("Tahoma", Font.PLAIN, 11));
		buttonGroup.add(rdbtnGreyRed);
		rdbtnGreyRed.setBounds(6, 218, 109, 20);
		contentPane.add(rdbtnGreyRed);

		label_7 = new JLabel("Standby");
		label_7.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_7.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent arg0) {
				changeColor(panel, 192, 192, 192);
			}
		});
		label_7.setOpaque(true);
		label_7.setBackground(new Color(192, 192, 192));
		label_7.setBounds(142, 221, 71, 14);
		contentPane.add(label_7);

		label_11 = new JLabel("TX");
		label_11.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_11.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				changeColor(panel, 192, 0, 0);
			}
		});
		label_11.setOpaque(true);
		label_11.setBackground(new Color(192, 0, 0));
		label_11.setBounds(213, 221, 145, 14);
		contentPane.add(label_11);

		lblRepeater = new JLabel("Repeater");
		lblRepeater.setBackground(new Color(215, 57, 37));
		lblRepeater.setOpaque(true);
		lblRepeater.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479863_server_stanchion.png")));
		lblRepeater.setHorizontalAlignment(SwingConstants.LEFT);
		lblRepeater.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblRepeater.setBounds(601, 11, 209, 32);
		contentPane.add(lblRepeater);

		textFieldSearchRepeater = new JTextField();
		textFieldSearchRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldSearchRepeater.setText("2. type CallSign here");
		// keyReleased fires after the text has changed, so findRepeater sees the new text. It runs
		// on every released key, including arrow keys, and redoes the whole search each time.
		textFieldSearchRepeater.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {

				findRepeater();
			}
		});
		textFieldSearchRepeater.setBounds(601, 85, 211, 20);
		contentPane.add(textFieldSearchRepeater);
		textFieldSearchRepeater.setColumns(10);

		listModelFoundRepeaters = new DefaultListModel<Repeater>();
		scrollPane = new JScrollPane();
		scrollPane.setBounds(601, 131, 209, 84);
		contentPane.add(scrollPane);
		listFoundRepeaters = new JList<Repeater>();
		listFoundRepeaters.setFont(new Font("Tahoma", Font.PLAIN, 11));
		scrollPane.setViewportView(listFoundRepeaters);
		listFoundRepeaters.setModel(listModelFoundRepeaters);
		// Single selection lets addRepeaterToMyList work from getSelectedValue, which then names
		// one repeater or null.
		listFoundRepeaters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		btnNewButton = new JButton("4. Add to My List");
		btnNewButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				addRepeaterToMyList();
			}
		});
		btnNewButton.setHorizontalAlignment(SwingConstants.LEFT);
		btnNewButton.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479259_add.png")));
		btnNewButton.setBounds(601, 214, 209, 20);
		contentPane.add(btnNewButton);

		btnDownloadRepeaterDb = new JButton("1. Download the Repeater DB");
		btnDownloadRepeaterDb.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDownloadRepeaterDb.setHorizontalAlignment(SwingConstants.LEFT);
		btnDownloadRepeaterDb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The button is disabled before the worker starts, so a second click cannot start
				// a parallel download. Worker.done enables it again and restores its label.
				btnDownloadRepeaterDb.setText("Downloading Repeater DB");
				btnDownloadRepeaterDb.setEnabled(false);
				new Worker().execute();

			}
		});
		btnDownloadRepeaterDb.setBounds(601, 51, 209, 20);
		contentPane.add(btnDownloadRepeaterDb);

		listModelOwnRepeaters = new DefaultComboBoxModel<Repeater>();
		comboBoxOwnRepeaters = new JComboBox<Repeater>();
		comboBoxOwnRepeaters.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxOwnRepeaters.setBounds(601, 251, 209, 20);
		// The combo box uses listModelOwnRepeaters. Because of this, the addItem call in
		// updateRepeaterSelectList also lands in that model.
		comboBoxOwnRepeaters.setModel(listModelOwnRepeaters);
		contentPane.add(comboBoxOwnRepeaters);

		btnRemoveFromMy = new JButton("Remove From My List");
		btnRemoveFromMy.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveFromMy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Asks for confirmation, removes the entry from the shared list by repeater id,
				// saves, and refreshes both the main window and this combo box.
				removeFromOwnList();
			}
		});
		btnRemoveFromMy.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		btnRemoveFromMy.setHorizontalAlignment(SwingConstants.LEFT);
		btnRemoveFromMy.setBounds(601, 271, 209, 20);
		contentPane.add(btnRemoveFromMy);

		lblSelectA = new JLabel("3. Select a Repeater");
		lblSelectA.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblSelectA.setBounds(601, 117, 209, 14);
		contentPane.add(lblSelectA);

		lblGpsSettings = new JLabel("GPS");
		lblGpsSettings.setBackground(new Color(215, 57, 37));
		lblGpsSettings.setOpaque(true);
		lblGpsSettings.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479517_map_edit.png")));
		lblGpsSettings.setHorizontalAlignment(SwingConstants.LEFT);
		lblGpsSettings.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblGpsSettings.setBounds(379, 145, 203, 32);
		contentPane.add(lblGpsSettings);

		// Both coordinate fields are free text. saveSettings stores them trimmed, and no number
		// parsing happens in this window; the red hint label below asks for decimal degrees.
		textFieldOwnLONG = new JTextField();
		textFieldOwnLONG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldOwnLONG.setBounds(479, 203, 103, 20);
		contentPane.add(textFieldOwnLONG);
		textFieldOwnLONG.setColumns(10);

		textFieldOwnLAT = new JTextField();
		textFieldOwnLAT.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldOwnLAT.setBounds(479, 178, 103, 20);
		contentPane.add(textFieldOwnLAT);
		textFieldOwnLAT.setColumns(10);

		lblLatitude = new JLabel("Latitude:");
		lblLatitude.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLatitude.setBounds(379, 181, 59, 14);
		contentPane.add(lblLatitude);

		lblLongitude = new JLabel("Longitude:");
		lblLongitude.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLongitude.setBounds(379, 206, 77, 14);
		contentPane.add(lblLongitude);

		lblUseDecimalFormat = new JLabel(
				"<html><body><font color=\"red\">Use DECIMAL format without letters<br>\r\nLatitude: 48.100000<br>\r\nLonitude: 11.500000</font></body></html>");
		lblUseDecimalFormat.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblUseDecimalFormat.setVerticalAlignment(SwingConstants.TOP);
		lblUseDecimalFormat.setHorizontalAlignment(SwingConstants.LEFT);
		lblUseDecimalFormat.setBounds(379, 234, 209, 65);
		contentPane.add(lblUseDecimalFormat);

		lblFriends = new JLabel("Friends");
		lblFriends.setOpaque(true);
		lblFriends.setBackground(new Color(215, 57, 37));
		lblFriends.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489478437_user_add.png")));
		lblFriends.setHorizontalAlignment(SwingConstants.LEFT);
		lblFriends.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblFriends.setBounds(378, 11, 203, 32);
		contentPane.add(lblFriends);

		txtCallsignFriend = new JTextField();
		txtCallsignFriend.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Placeholder text. addFriend uppercases and trims the input, then rejects "CALLSIGN", so
		// pressing Add without editing shows a prompt instead of adding a friend.
		txtCallsignFriend.setText("CallSign");
		txtCallsignFriend.setBounds(378, 51, 93, 20);
		contentPane.add(txtCallsignFriend);
		txtCallsignFriend.setColumns(10);

		btnAddFriend = new JButton("Add");
		btnAddFriend.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnAddFriend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				addFriend();
			}
		});
		btnAddFriend.setHorizontalAlignment(SwingConstants.LEFT);
		btnAddFriend.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489478444_user_add.png")));
		btnAddFriend.setBounds(480, 51, 103, 20);
		contentPane.add(btnAddFriend);

		btnRemoveFriend = new JButton("Remove");
		btnRemoveFriend.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveFriend.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				removeFromFriendList();
			}
		});
		btnRemoveFriend.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479149_user_delete.png")));
		btnRemoveFriend.setHorizontalAlignment(SwingConstants.LEFT);
		btnRemoveFriend.setBounds(480, 85, 102, 20);
		contentPane.add(btnRemoveFriend);

		comboBoxFriends = new JComboBox<Friends>();
		comboBoxFriends.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The combo box shows listModelFriends, which updateFriendList fills with copies sorted by
		// callsign.
		comboBoxFriends.setModel(listModelFriends);
		comboBoxFriends.setBounds(378, 85, 93, 20);
		contentPane.add(comboBoxFriends);

		lblGeneralSettings = new JLabel("General");
		lblGeneralSettings.setBackground(new Color(215, 57, 37));
		lblGeneralSettings.setOpaque(true);
		lblGeneralSettings.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479933_page_white_gear.png")));
		lblGeneralSettings.setHorizontalAlignment(SwingConstants.LEFT);
		lblGeneralSettings.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblGeneralSettings.setBounds(378, 315, 666, 32);
		contentPane.add(lblGeneralSettings);

		lblKodi_1 = new JLabel(
				"<html><body>Kodi is a Media Center.<br>\r\nIf you don't use KODI please don't change anything here.</body></html>");
		lblKodi_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblKodi_1.setBounds(215, 329, 143, 149);
		contentPane.add(lblKodi_1);

		btnAbout = new JButton("About");
		btnAbout.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				aboutInfo();
			}
		});
		btnAbout.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489477234_error.png")));
		btnAbout.setBounds(945, 613, 100, 23);
		contentPane.add(btnAbout);

		lblAlertSoundFriends = new JLabel("Alert Sound Friends");
		lblAlertSoundFriends.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAlertSoundFriends.setBounds(378, 438, 125, 14);
		contentPane.add(lblAlertSoundFriends);

		lblAlertSoundAll = new JLabel("Alert Sound All");
		lblAlertSoundAll.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAlertSoundAll.setBounds(378, 465, 125, 14);
		contentPane.add(lblAlertSoundAll);

		textFieldSoundFriends = new JTextField();
		// Not editable by hand. The text changes only through selectSoundFile or clearSoundFile.
		// An empty text, which saveSettings stores as is, stands for the default sound, as the
		// label below states.
		textFieldSoundFriends.setEditable(false);
		textFieldSoundFriends.setBounds(503, 435, 248, 20);
		contentPane.add(textFieldSoundFriends);
		textFieldSoundFriends.setColumns(10);

		btnSelectSoundFriends = new JButton("");
		btnSelectSoundFriends.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The key string selects the target field. selectSoundFile and clearSoundFile both
				// compare against exactly "soundFriends" and "soundAll", and any other string
				// changes nothing.
				selectSoundFile("soundFriends");
			}
		});
		btnSelectSoundFriends
				.setIcon(new ImageIcon(Settings.class.getResource("/javax/swing/plaf/metal/icons/ocean/directory.gif")));
		btnSelectSoundFriends.setBounds(761, 435, 20, 20);
		contentPane.add(btnSelectSoundFriends);

		btnClearSoundFriends = new JButton("");
		btnClearSoundFriends.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSoundFile("soundFriends");
			}
		});
		btnClearSoundFriends.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/Cute-Ball-Stop-icon.png")));
		btnClearSoundFriends.setBounds(787, 435, 20, 20);
		contentPane.add(btnClearSoundFriends);

		textFieldSoundAll = new JTextField();
		textFieldSoundAll.setEditable(false);
		textFieldSoundAll.setColumns(10);
		textFieldSoundAll.setBounds(503, 461, 248, 20);
		contentPane.add(textFieldSoundAll);

		btnSelectSoundAll = new JButton("");
		btnSelectSoundAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectSoundFile("soundAll");
			}
		});
		btnSelectSoundAll
				.setIcon(new ImageIcon(Settings.class.getResource("/javax/swing/plaf/metal/icons/ocean/directory.gif")));
		btnSelectSoundAll.setBounds(761, 460, 20, 20);
		contentPane.add(btnSelectSoundAll);

		btnClearSoundAll = new JButton("");
		btnClearSoundAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSoundFile("soundAll");
			}
		});
		btnClearSoundAll.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/Cute-Ball-Stop-icon.png")));
		btnClearSoundAll.setBounds(787, 460, 20, 20);
		contentPane.add(btnClearSoundAll);

		lblLeaveItEmpty = new JLabel("Leave it empty to play the default sound");
		lblLeaveItEmpty.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLeaveItEmpty.setBounds(503, 488, 304, 14);
		contentPane.add(lblLeaveItEmpty);

		chckbxUseHttpsForStreams = new JCheckBox("Use a https connection for the streams (if you are behind a proxy)");
		// Hidden, but loadSettings still sets it from config and saveSettings writes it back. The
		// stored value therefore survives a save unchanged.
		chckbxUseHttpsForStreams.setVisible(false);
		chckbxUseHttpsForStreams.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxUseHttpsForStreams.setBounds(641, 613, 281, 23);
		contentPane.add(chckbxUseHttpsForStreams);

		chckbxAutoStartRepeater = new JCheckBox("Auto start Repeater Monitoring");
		chckbxAutoStartRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxAutoStartRepeater.setBounds(824, 51, 201, 23);
		contentPane.add(chckbxAutoStartRepeater);

		chckbxAutoStartGps = new JCheckBox("Auto start GPS Monitoring");
		// Also hidden, but loaded and saved like the visible autostart boxes, so its config value
		// is kept across a save.
		chckbxAutoStartGps.setVisible(false);
		chckbxAutoStartGps.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxAutoStartGps.setBounds(824, 84, 191, 23);
		contentPane.add(chckbxAutoStartGps);

		chckbxAutoStartTelegram = new JCheckBox("Auto start Telegram Server");
		chckbxAutoStartTelegram.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxAutoStartTelegram.setBounds(824, 113, 183, 23);
		contentPane.add(chckbxAutoStartTelegram);

		textFieldAutoStartSelectRepeater = new JTextField();
		textFieldAutoStartSelectRepeater.setEnabled(false);
		textFieldAutoStartSelectRepeater.setBounds(950, 251, 71, 20);
		contentPane.add(textFieldAutoStartSelectRepeater);
		textFieldAutoStartSelectRepeater.setColumns(10);

		lblAutostart = new JLabel("Autostart");
		lblAutostart.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489479933_page_white_gear.png")));
		lblAutostart.setOpaque(true);
		lblAutostart.setHorizontalAlignment(SwingConstants.LEFT);
		lblAutostart.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblAutostart.setBackground(new Color(215, 57, 37));
		lblAutostart.setBounds(826, 11, 218, 32);
		contentPane.add(lblAutostart);

		button = new JButton("");
		// Clears the start repeater both in the field and directly in config. Unlike the select
		// button, its effect on config remains even if the window is then cancelled.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				removeStartRepeater();
			}
		});
		button.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/Cute-Ball-Stop-icon.png")));
		button.setBounds(1024, 250, 22, 22);
		contentPane.add(button);

		btnSetAsStart = new JButton("select on start");
		// Only fills the disabled field. Config receives the value when saveSettings runs.
		btnSetAsStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setStartRepeater();
			}
		});
		btnSetAsStart.setHorizontalAlignment(SwingConstants.LEFT);
		btnSetAsStart.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSetAsStart.setBounds(820, 250, 125, 22);
		contentPane.add(btnSetAsStart);

		lblNewLabel = new JLabel(
				"<html><b>Start Repeater:</b><br>\r\nif you want Repeater Reader can select a Repeater from your list at startup.\r\nSelect the repeater on the left and click on \"<b>select on start</b>\". This setting will overwrite the command line startup parameter.\r\n</html>");
		lblNewLabel.setVerticalAlignment(SwingConstants.TOP);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel.setBounds(824, 145, 220, 98);
		contentPane.add(lblNewLabel);

		chckbxUseSystemDesign = new JCheckBox(
				"Use System Design (Look and Feel) instead of Java Design, this can lead to some display problems");
		chckbxUseSystemDesign.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxUseSystemDesign.setBounds(378, 536, 545, 23);
		contentPane.add(chckbxUseSystemDesign);

		comboBoxStartMode = new JComboBox<String>();
		comboBoxStartMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxStartMode.setModel(new DefaultComboBoxModel<String>(
				new String[] { "Start in Normal Mode", "Start in Hide GPS Mode", "Start in Minimized Mode (ESC Key)" }));
		comboBoxStartMode.setBounds(820, 283, 224, 20);
		contentPane.add(comboBoxStartMode);

		chckbxUseHamdmrDatabase = new JCheckBox(
				"Use HAMDMR Database instead of MARC database (if you change this option you have to restart RepeaterReader) - deprecated");
		// Disabled, so the user cannot change it. loadSettings replaces the preselection with the
		// config value, and saveSettings writes that same value back.
		chckbxUseHamdmrDatabase.setEnabled(false);
		chckbxUseHamdmrDatabase.setSelected(true);
		chckbxUseHamdmrDatabase.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxUseHamdmrDatabase.setBounds(378, 510, 666, 23);
		contentPane.add(chckbxUseHamdmrDatabase);

		lblLametric = new JLabel("LaMetric - SmartClock");
		lblLametric.setIcon(new ImageIcon(
				Settings.class.getResource("/de/quamerex/repeaterreader/icons/1489480565_images.png")));
		lblLametric.setOpaque(true);
		lblLametric.setHorizontalAlignment(SwingConstants.LEFT);
		lblLametric.setFont(new Font("Tahoma", Font.BOLD, 22));
		lblLametric.setBackground(new Color(215, 57, 37));
		lblLametric.setBounds(10, 494, 348, 32);
		contentPane.add(lblLametric);

		textFieldLMIP = new JTextField();
		// Placeholder. loadSettings replaces it with config.getLmIP().
		textFieldLMIP.setText("192.168.178.120");
		textFieldLMIP.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldLMIP.setColumns(10);
		textFieldLMIP.setBounds(91, 563, 113, 20);
		contentPane.add(textFieldLMIP);

		label_12 = new JLabel("IP:");
		label_12.setForeground(Color.BLACK);
		label_12.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_12.setBounds(10, 566, 77, 14);
		contentPane.add(label_12);

		label_13 = new JLabel("Send Msg");
		label_13.setForeground(Color.BLACK);
		label_13.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label_13.setBounds(10, 538, 77, 14);
		contentPane.add(label_13);

		checkBoxLMTS1 = new JCheckBox("TS1");
		checkBoxLMTS1.setForeground(Color.BLACK);
		checkBoxLMTS1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBoxLMTS1.setBounds(91, 533, 59, 23);
		contentPane.add(checkBoxLMTS1);

		checkBoxLMTS2 = new JCheckBox("TS2");
		checkBoxLMTS2.setForeground(Color.BLACK);
		checkBoxLMTS2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBoxLMTS2.setBounds(152, 533, 52, 23);
		contentPane.add(checkBoxLMTS2);

		btnTest = new JButton("Test");
		btnTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes this section's fields into config first, then sends one test message per
				// slot, "1" and then "2". The four string arguments are passed exactly as written.
				saveSettingsLaMetricOnly();
				lametric.sendLaMetricMessage("N0CALL", "262", "Max", "1");
				lametric.sendLaMetricMessage("N0CALL", "9", "Max", "2");
			}
		});
		btnTest.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnTest.setBounds(91, 613, 89, 23);
		contentPane.add(btnTest);

		lbllametricIsA = new JLabel(
				"<html><body>LaMetric is a Smart Clock.<br>\r\nIf you don't use LaMetric please don't change anything here.</body></html>");
		lbllametricIsA.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lbllametricIsA.setBounds(213, 557, 130, 65);
		contentPane.add(lbllametricIsA);

		lblSound = new JLabel("Device API-Key");
		lblSound.setForeground(Color.BLACK);
		lblSound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblSound.setBounds(10, 591, 89, 14);
		contentPane.add(lblSound);

		checkBoxLMSound = new JCheckBox("Play Sound");
		checkBoxLMSound.setForeground(Color.BLACK);
		checkBoxLMSound.setFont(new Font("Tahoma", Font.PLAIN, 11));
		checkBoxLMSound.setBounds(206, 533, 113, 23);
		contentPane.add(checkBoxLMSound);

		textFieldLMAPI = new JTextField();
		// Placeholder. loadSettings replaces it with config.getLmAPI(); whatever the field holds
		// on save is stored trimmed as the API key.
		textFieldLMAPI.setText("Please insert your API key");
		textFieldLMAPI.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textFieldLMAPI.setColumns(10);
		textFieldLMAPI.setBounds(91, 590, 113, 20);
		contentPane.add(textFieldLMAPI);
	}

	/**
	 * Takes the callsign shown in comboBoxOwnRepeaters. An empty callsign shows a prompt and
	 * leaves the field alone. The placeholder entry that updateRepeaterSelectList adds to an empty
	 * list has a non-empty callsign, so it passes this check.
	 */
	protected void setStartRepeater() {
		Repeater selected_item = (Repeater) comboBoxOwnRepeaters.getSelectedItem();
		if (selected_item.getCallsign().length() == 0) {
			JOptionPane.showMessageDialog(this, "Please select a Repeater on the left (of this button)");
			return;
		}
		// Trimmed so the stored callsign carries no surrounding spaces.
		textFieldAutoStartSelectRepeater.setText(selected_item.getCallsign().trim());
	}

	protected void removeStartRepeater() {
		textFieldAutoStartSelectRepeater.setText("");
		clientwindow.config.setAutoStartSelectRepeater("");

	}

	/**
	 * Each key clears only its own field. Config still holds the old path until saveSettings
	 * stores the now empty text.
	 */
	protected void clearSoundFile(String clear) {
		if (clear.equals("soundAll")) {
			textFieldSoundAll.setText("");
		}
		if (clear.equals("soundFriends")) {
			textFieldSoundFriends.setText("");
		}
	}

	/**
	 * Opens a chooser limited to .wav files, with the all-files option turned off. On approval it
	 * puts the file's absolute path into the field named by the key. For example, picking a file
	 * with key "soundAll" fills textFieldSoundAll. Cancel or an error leaves both fields
	 * unchanged.
	 */
	protected void selectSoundFile(String set) {
		JFileChooser fc = new JFileChooser();
		FileFilter filter = new FileNameExtensionFilter("Waveform Audio File (*.wav)", "wav");
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(filter);

		int returnVal = fc.showOpenDialog(this);
		String soundFile = "";
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			soundFile = file.getAbsoluteFile().toString();
			if (set.equals("soundAll")) {
				textFieldSoundAll.setText(soundFile);
			}
			if (set.equals("soundFriends")) {
				textFieldSoundFriends.setText(soundFile);
			}

		} else {
			return;
		}
	}

	/**
	 * Calls checkForNewVersion on the event dispatch thread before building the message, so the
	 * dialog appears only after that call returns. An IOException shows an error line in its
	 * place, and the rest of the dialog still displays.
	 */
	protected void aboutInfo() {
		String newVersionAvailable = "";
		try {
			newVersionAvailable = config.checkForNewVersion();
		} catch (IOException e) {
			newVersionAvailable = "Error: Failed to get the new version";
		}

		// The installed version text comes from config.getRr_version().
		JOptionPane.showMessageDialog(this,
				"Repeater Reader - by N0CALL" + "\nwww.maker-site.example" + "\nVersion: " + config.getRr_version()
						+ "\nNew version: " + newVersionAvailable + "\n\nSupport via Telegram Messenger"
						+ "\nhttps://t.me/joinchat/INVITE_LINK_PLACEHOLDER",
				"Repeater Reader", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Normalises the input by uppercasing and trimming it, so " n0call " becomes "N0CALL". The
	 * method rejects empty input and the placeholder, and then rejects any callsign already shown
	 * in the friend combo box. A new friend is added to the shared list and saved immediately.
	 */
	private void addFriend() {
		String callsign = txtCallsignFriend.getText().toUpperCase().trim();
		if (callsign.equals("CALLSIGN") || callsign.length() == 0) {
			JOptionPane.showMessageDialog(this, "You have to enter the CallSign");
			return;
		}
		// Compares exact strings against the combo model, which holds the same callsigns as the
		// shared list after updateFriendList.
		for (int i = 0; i < listModelFriends.getSize(); i++) {
			System.out.println("Check if in the List: " + listModelFriends.getElementAt(i).getCallsign());
			if (listModelFriends.getElementAt(i).getCallsign().equals(callsign)) {
				JOptionPane.showMessageDialog(this, listModelFriends.getElementAt(i).getCallsign() + " is already in your list");
				return;
			}
		}
		Friends newFriend = new Friends(callsign);
		// The order matters. The shared list is changed first, then the combo box is rebuilt from
		// it, then the whole list is saved through config, whether or not Save is pressed later.
		clientwindow.myFriendsArrayList.add(newFriend);
		updateFriendList();
		clientwindow.config.saveFriendList(clientwindow.myFriendsArrayList);
	}

	/**
	 * Needs a selected friend with a non-empty callsign. Otherwise nothing happens.
	 */
	private void removeFromFriendList() {
		Friends selected_item = (Friends) comboBoxFriends.getSelectedItem();
		if (selected_item != null && selected_item.getCallsign().length() > 0) {
			Object[] options = { "Yes", "No" };
			int ret = JOptionPane.showOptionDialog(this,
					"Do you want to remove " + selected_item.getCallsign() + " from your Friend List ?", "Confirm",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			// showOptionDialog returns 0 for Yes, 1 for No and -1 when the dialog is closed. For
			// -1 neither branch runs, so closing the dialog also removes nothing.
			if (ret == 1) {
				return;
			}
			if (ret == 0) {

				// Matches by callsign, because the combo box holds copies, not the list's own
				// objects. Only the first match is removed, and then the list is saved and the
				// combo box rebuilt.
				for (int j = 0; j < clientwindow.myFriendsArrayList.size(); j++) {
					Friends obj = clientwindow.myFriendsArrayList.get(j);
					if (obj.getCallsign().equals(selected_item.getCallsign())) {

						clientwindow.myFriendsArrayList.remove(j);
						break;
					}
				}
				clientwindow.config.saveFriendList(clientwindow.myFriendsArrayList);
				updateFriendList();
				return;
			}
		}

	}

	/**
	 * Rebuilds the combo model from clientwindow.myFriendsArrayList. distinct relies on
	 * Friends.equals, and sorting uses natural String order on callsigns, so uppercase letters
	 * sort before lowercase ones. Each entry is a new Friends built from the callsign, which is
	 * why removal matches by callsign rather than by object.
	 */
	private void updateFriendList() {

		listModelFriends.removeAllElements();
		List<Friends> sortedFriends = clientwindow.myFriendsArrayList.stream().distinct()
				.sorted(Comparator.comparing(Friends::getCallsign)).collect(Collectors.toList());

		for (Friends entry : sortedFriends) {

			System.out.println("Test: " + entry.getCallsign());
			listModelFriends.addElement(new Friends(entry.getCallsign()));

		}

	}

	/**
	 * Removes the selected own repeater after confirmation. It works like removeFromFriendList,
	 * but matches entries by repeater id rather than by callsign.
	 */
	private void removeFromOwnList() {

		Repeater selected_item = (Repeater) comboBoxOwnRepeaters.getSelectedItem();
		System.out.println("Removed from OwnList: " + selected_item.getCallsign());
		if (selected_item.getCallsign().length() > 0) {
			Object[] options = { "Yes", "No" };
			int ret = JOptionPane.showOptionDialog(this,
					"Do you want to remove " + selected_item.getCallsign() + " from your List ?", "Confirm",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (ret == 1) {
				return;
			}
			if (ret == 0) {

				// Only the first entry with the selected id is removed. If none matches, for
				// example for the placeholder entry, the unchanged list is still saved and both
				// views are rebuilt.
				for (int j = 0; j < clientwindow.ownRepeaterArrayList.size(); j++) {
					Repeater obj = clientwindow.ownRepeaterArrayList.get(j);
					if (obj.getRepeaterid().equals(selected_item.getRepeaterid())) {

						clientwindow.ownRepeaterArrayList.remove(j);
						break;
					}
				}
				clientwindow.config.saveOwnRepeater(clientwindow.ownRepeaterArrayList);
				// Both views are refreshed: first the main window's repeater selector, then this
				// window's combo box, each rebuilt from the shared list.
				clientwindow.updateRepeaterSelectList();
				updateRepeaterSelectList();
				return;
			}
		}

	}

	/**
	 * Does nothing when no search result is selected. A repeater whose id already appears in the
	 * combo model triggers a message instead of being added.
	 */
	private void addRepeaterToMyList() {
		Repeater selected_item = listFoundRepeaters.getSelectedValue();
		if (selected_item == null) {
			return;
		}
		for (int i = 0; i < listModelOwnRepeaters.getSize(); i++) {
			System.out.println("Check if in the List: " + listModelOwnRepeaters.getElementAt(i).getCallsign());
			if (listModelOwnRepeaters.getElementAt(i).getRepeaterid().equals(selected_item.getRepeaterid())) {
				JOptionPane.showMessageDialog(this, listModelOwnRepeaters.getElementAt(i).getCallsign() + " is already in your list");
				return;
			}
		}
		System.out.println(selected_item.getCallsign() + " added to own Repeater");
		// The combo box gets a new copy appended at its end, so it is not re-sorted until the next
		// rebuild. The shared list gets the selected search result itself, which findRepeater
		// already built with two empty fields.
		listModelOwnRepeaters.addElement(
				new Repeater(selected_item.getRepeaterid(), selected_item.getCallsign(), "", ""));

		clientwindow.ownRepeaterArrayList.add(selected_item);
		// Saved and pushed to the main window immediately, whether or not Save or Cancel is
		// pressed later.
		clientwindow.config.saveOwnRepeater(clientwindow.ownRepeaterArrayList);
		clientwindow.updateRepeaterSelectList();

	}

	/**
	 * Reads the whole repeater database through the main window's getAvailableRepeater(). An
	 * IOException or JSONException is printed, and the old list and the search field's enabled
	 * state stay as they were.
	 */
	private void downloadRepeaters() {
		try {

			// runs in the Worker's thread; the list and the field change on the event dispatch
			// thread, where the search reads them
			final ArrayList<Repeater> downloaded = clientwindow.getAvailableRepeater().readRepeaterDB();
			EventQueue.invokeLater(() -> {
				clientwindow.repeaterArrayList = downloaded;
				// Enables the search field, which loadSettings disables while the repeater list is
				// empty.
				textFieldSearchRepeater.setEnabled(true);
			});

		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Searches the downloaded database for callsigns that contain the typed text. Under two
	 * trimmed characters it returns at once and keeps the previous results. For example, typing
	 * "n0" matches a callsign such as N0RPT, whatever the case.
	 */
	private void findRepeater() {
		String searchword = textFieldSearchRepeater.getText().trim();
		if (searchword.length() < 2) {
			System.out.println("Test: " + searchword);
			return;
		}

		// Filtering, removing duplicates with Repeater.equals and sorting by callsign happen in
		// one stream over the shared list. The result is copied into the model afterwards.
		List<Repeater> foundRepeaters = clientwindow.repeaterArrayList.stream()
				.filter(repeater -> compareWithRepeaterList(repeater, searchword)).distinct()
				.sorted(Comparator.comparing(Repeater::getCallsign)).collect(Collectors.toList());
		// The old results are cleared before refilling, so the list always shows only the hits for
		// the current text.
		listModelFoundRepeaters.clear();
		for (Repeater entry : foundRepeaters) {

			System.out.println("Test: " + entry.getCallsign());
			// Each hit is added as a new Repeater carrying only its id and callsign, with the
			// other two fields empty.
			listModelFoundRepeaters
					.addElement(new Repeater(entry.getRepeaterid(), entry.getCallsign(), "", ""));

		}
	}

	/**
	 * Returns true when the repeater's callsign contains the search word, comparing both in lower
	 * case. findRepeater never passes a search word shorter than two characters.
	 */
	private boolean compareWithRepeaterList(Repeater singleRepeater, String searchword) {

		if (singleRepeater.getCallsign().toLowerCase().contains(searchword.toLowerCase())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Writes only to the config object in memory. Nothing here saves to file; only saveSettings
	 * calls saveToFile.
	 */
	protected void saveSettingsKodiOnly() {
		clientwindow.config.setKodiIP(textFieldKodiIP.getText().trim());
		clientwindow.config.setKodiUser(textFieldKodiUser.getText().trim());
		clientwindow.config.setKodiPW(textFieldKodiPassword.getText().trim());

		// Checkboxes are stored as the strings "1" and "0", the encoding loadSettings expects when
		// it compares with equals("1").
		if (checkBoxKodiTS1.isSelected()) {
			clientwindow.config.setKodiTS1("1");
		} else {
			clientwindow.config.setKodiTS1("0");
		}
		if (checkBoxKodiTS2.isSelected()) {
			clientwindow.config.setKodiTS2("1");
		} else {
			clientwindow.config.setKodiTS2("0");
		}

	}
	
	/**
	 * Copies the LaMetric section into config in memory, with the same "1"/"0" encoding for its
	 * three checkboxes. Saving to file happens only in saveSettings.
	 */
	protected void saveSettingsLaMetricOnly() {
		clientwindow.config.setLmIP(textFieldLMIP.getText().trim());
		clientwindow.config.setLmAPI(textFieldLMAPI.getText().trim());

		if (checkBoxLMTS1.isSelected()) {
			clientwindow.config.setLmTS1("1");
		} else {
			clientwindow.config.setLmTS1("0");
		}
		if (checkBoxLMTS2.isSelected()) {
			clientwindow.config.setLmTS2("1");
		} else {
			clientwindow.config.setLmTS2("0");
		}
		if (checkBoxLMSound.isSelected()) {
			clientwindow.config.setLmSound("1");
		} else {
			clientwindow.config.setLmSound("0");
		}

	}

	/**
	 * Writes every control into config, saves config to file, reapplies stay-on-top on the main
	 * window and closes this window. clientwindow.changeColorSettings runs first, before the
	 * selected color mode is written into config.
	 */
	protected void saveSettings() {

		clientwindow.changeColorSettings();
		// Each selected radio button sets both the palette and a mode name. The names "TG-Mode",
		// "Standard", "GreyGreen" and "GreyRed" must match the case labels in loadSettings, or the
		// choice falls back to Standard when the window reopens.
		if (rdbtnTgMode.isSelected()) {
			clientwindow.config.setColorModeTGmode();
			clientwindow.config.setColorModeSelected("TG-Mode");
		}
		if (rdbtnStandardMode.isSelected()) {
			clientwindow.config.setColorModeStandard();
			clientwindow.config.setColorModeSelected("Standard");
		}
		if (rdbtnGreyGreen.isSelected()) {
			clientwindow.config.setColorModeGreyGreen();
			clientwindow.config.setColorModeSelected("GreyGreen");
		}
		if (rdbtnGreyRed.isSelected()) {
			clientwindow.config.setColorModeGreyRed();
			clientwindow.config.setColorModeSelected("GreyRed");
		}
		// Reuses the per-section helpers, so the test buttons and Save store Kodi and LaMetric
		// fields in the same way.
		saveSettingsKodiOnly();
		saveSettingsLaMetricOnly();

		if (chckbxUseHamdmrDatabase.isSelected()) {
			clientwindow.config.setUseHamdmrDatabase(true);
		} else {
			clientwindow.config.setUseHamdmrDatabase(false);
		}

		if (chckbxStayOnTopMinimized.isSelected()) {
			clientwindow.config.setStayOnTopMinimized("1");
		} else {
			clientwindow.config.setStayOnTopMinimized("0");
		}
		if (chckbxStayOnTopNormal.isSelected()) {
			clientwindow.config.setStayOnTopStandard("1");
		} else {
			clientwindow.config.setStayOnTopStandard("0");
		}
		if (chckbxHideTitleBarInMinimizedMode.isSelected()) {
			clientwindow.config.setHideTitleBarInMinimizedMode("1");
		} else {
			clientwindow.config.setHideTitleBarInMinimizedMode("0");
		}
		clientwindow.config.setOwnLAT(textFieldOwnLAT.getText().trim());
		clientwindow.config.setOwnLONG(textFieldOwnLONG.getText().trim());

		clientwindow.config.setSoundFriends(textFieldSoundFriends.getText().trim());
		clientwindow.config.setSoundAll(textFieldSoundAll.getText().trim());
		if (chckbxUseHttpsForStreams.isSelected()) {
			clientwindow.config.setUseHttpsForStreams(true);
		} else {
			clientwindow.config.setUseHttpsForStreams(false);
		}
		if (chckbxAutoStartRepeater.isSelected()) {
			clientwindow.config.setAutoStartRepeater(true);
		} else {
			clientwindow.config.setAutoStartRepeater(false);
		}

		if (chckbxAutoStartGps.isSelected()) {
			clientwindow.config.setAutoStartGps(true);
		} else {
			clientwindow.config.setAutoStartGps(false);
		}
		if (chckbxAutoStartTelegram.isSelected()) {
			clientwindow.config.setAutoStartTelegram(true);
		} else {
			clientwindow.config.setAutoStartTelegram(false);
		}
		clientwindow.config.setAutoStartSelectRepeater(textFieldAutoStartSelectRepeater.getText().trim());
		if (chckbxUseSystemDesign.isSelected()) {
			clientwindow.config.setAutoStartUseSystemLAF(true);
		} else {
			clientwindow.config.setAutoStartUseSystemLAF(false);
		}
		// Maps the item position to a mode string, so position 2 is stored as "2". If nothing is
		// selected (index -1), no branch runs and the stored mode stays as it was.
		if (comboBoxStartMode.getSelectedIndex() == 0) {
			config.setAutoStartWindowMode("0");
		}
		if (comboBoxStartMode.getSelectedIndex() == 1) {
			config.setAutoStartWindowMode("1");
		}
		if (comboBoxStartMode.getSelectedIndex() == 2) {
			config.setAutoStartWindowMode("2");
		}

		// A failed write is only printed. The window still closes, and the new values remain in
		// the config object in memory.
		try {
			clientwindow.config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Called after the stay-on-top flags have been written into config.
		clientwindow.stayOnTop();
		this.dispose();

	}

	/**
	 * Runs once, from windowOpened, and copies config into the controls. An unknown color mode
	 * name selects Standard Mode. The stay-on-top and hide-title-bar boxes are only ever checked
	 * here, never cleared, which works because a new window starts with them unchecked. The friend
	 * and repeater lists are rebuilt last.
	 */
	private void loadSettings() {
		System.out.println("getColorModeSelected: " + clientwindow.config.getColorModeSelected());
		switch (clientwindow.config.getColorModeSelected()) {
		case "Standard":
			rdbtnStandardMode.setSelected(true);
			break;
		case "TG-Mode":
			rdbtnTgMode.setSelected(true);
			break;
		case "GreyGreen":
			rdbtnGreyGreen.setSelected(true);
			break;
		case "GreyRed":
			rdbtnGreyRed.setSelected(true);
			break;
		default:
			rdbtnStandardMode.setSelected(true);
			break;
		}

		textFieldLMIP.setText(clientwindow.config.getLmIP());
		textFieldLMAPI.setText(clientwindow.config.getLmAPI());
		
		
		// Only the exact string "1" checks a box. Any other stored value, including an empty one,
		// leaves it unchecked.
		if (clientwindow.config.getLmTS1().equals("1")) {
			checkBoxLMTS1.setSelected(true);
		} else {
			checkBoxLMTS1.setSelected(false);
		}
		if (clientwindow.config.getLmTS2().equals("1")) {
			checkBoxLMTS2.setSelected(true);
		} else {
			checkBoxLMTS2.setSelected(false);
		}
		if (clientwindow.config.getLmSound().equals("1")) {
			checkBoxLMSound.setSelected(true);
		} else {
			checkBoxLMSound.setSelected(false);
		}
		
		
			
		textFieldKodiIP.setText(clientwindow.config.getKodiIP());
		textFieldKodiUser.setText(clientwindow.config.getKodiUser());
		textFieldKodiPassword.setText(clientwindow.config.getKodiPW());

		if (clientwindow.config.getKodiTS1().equals("1")) {
			checkBoxKodiTS1.setSelected(true);
		} else {
			checkBoxKodiTS1.setSelected(false);
		}
		if (clientwindow.config.getKodiTS2().equals("1")) {
			checkBoxKodiTS2.setSelected(true);
		} else {
			checkBoxKodiTS2.setSelected(false);
		}

		if (clientwindow.config.getStayOnTopMinimized().equals("1")) {
			chckbxStayOnTopMinimized.setSelected(true);
		}
		if (clientwindow.config.getStayOnTopStandard().equals("1")) {
			chckbxStayOnTopNormal.setSelected(true);
		}
		if (clientwindow.config.getHideTitleBarInMinimizedMode().equals("1")) {
			chckbxHideTitleBarInMinimizedMode.setSelected(true);
		}
		// The search is disabled until a database has been loaded into
		// clientwindow.repeaterArrayList. downloadRepeaters enables the field once a download
		// succeeds.
		if (clientwindow.repeaterArrayList.isEmpty()) {
			textFieldSearchRepeater.setEnabled(false);
		} else {
			textFieldSearchRepeater.setEnabled(true);
		}
		listModelOwnRepeaters.removeAllElements();
		textFieldOwnLAT.setText(clientwindow.config.getOwnLAT());
		textFieldOwnLONG.setText(clientwindow.config.getOwnLONG());

		// Trimmed before display, so surrounding spaces in the stored paths do not show in the
		// fields.
		textFieldSoundAll.setText(clientwindow.config.getSoundAll().trim());
		textFieldSoundFriends.setText(clientwindow.config.getSoundFriends().trim());

		if (clientwindow.config.isUseHttpsForStreams()) {
			chckbxUseHttpsForStreams.setSelected(true);
		} else {
			chckbxUseHttpsForStreams.setSelected(false);
		}

		if (clientwindow.config.isUseHamdmrDatabase()) {
			chckbxUseHamdmrDatabase.setSelected(true);
		} else {
			chckbxUseHamdmrDatabase.setSelected(false);
		}
		if (clientwindow.config.isAutoStartRepeater()) {
			chckbxAutoStartRepeater.setSelected(true);
		} else {
			chckbxAutoStartRepeater.setSelected(false);
		}
		if (clientwindow.config.isAutoStartGps()) {
			chckbxAutoStartGps.setSelected(true);
		} else {
			chckbxAutoStartGps.setSelected(false);
		}
		if (clientwindow.config.isAutoStartTelegram()) {
			chckbxAutoStartTelegram.setSelected(true);
		} else {
			chckbxAutoStartTelegram.setSelected(false);
		}
		textFieldAutoStartSelectRepeater.setText(clientwindow.config.getAutoStartSelectRepeater());
		if (clientwindow.config.isAutoStartUseSystemLAF()) {
			chckbxUseSystemDesign.setSelected(true);
		} else {
			chckbxUseSystemDesign.setSelected(false);
		}
		// Values other than 0, 1 and 2 change nothing. The combo box then stays on its first item,
		// the one its model selects when it is built.
		if (config.getAutoStartWindowMode() == 0) {
			comboBoxStartMode.setSelectedIndex(0);
		}
		if (config.getAutoStartWindowMode() == 1) {
			comboBoxStartMode.setSelectedIndex(1);
		}
		if (config.getAutoStartWindowMode() == 2) {
			comboBoxStartMode.setSelectedIndex(2);
		}
		updateRepeaterSelectList();
		updateFriendList();

	}

	/**
	 * Rebuilds the own-repeater combo box from clientwindow.ownRepeaterArrayList. Duplicates are
	 * removed with Repeater.equals, the entries are sorted by callsign and added as copies holding
	 * only id and callsign. The method is public, and this window calls it from loadSettings and
	 * removeFromOwnList.
	 */
	public void updateRepeaterSelectList() {
		listModelOwnRepeaters.removeAllElements();
		List<Repeater> sortedRepeaters = clientwindow.ownRepeaterArrayList.stream().distinct()
				.sorted(Comparator.comparing(Repeater::getCallsign)).collect(Collectors.toList());

		for (Repeater entry : sortedRepeaters) {

			System.out.println("Test: " + entry.getCallsign());
			listModelOwnRepeaters.addElement(new Repeater(entry.getRepeaterid(), entry.getCallsign(), "", ""));

		}
		// placeholder entry so the combo box is never empty
		if (listModelOwnRepeaters.getSize()==0) {
			// addItem goes into listModelOwnRepeaters, because that is the combo box's model. The
			// entry is not in the shared list, so removing it finds no matching id and changes
			// nothing.
			comboBoxOwnRepeaters.addItem(new Repeater("262830","N0RPT","",""));
		}
	}

	/**
	 * Sets the given panel's background to a new Color built from the three components. Every
	 * caller passes the preview panel field, so the parameter and the field refer to the same
	 * object.
	 */
	private void changeColor(JPanel panel, int r, int g, int b) {
		panel.setBackground(new Color(r, g, b));

	}
}
