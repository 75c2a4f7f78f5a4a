/*
 * Builds and runs the main window, which follows one selected BrandMeister repeater: each
 * time-slot panel shows the current caller, coloured by how its talk group is subscribed on that
 * repeater, and a table lists GPS reports. Stream handlers call writeServerMessage and
 * writeServerLocationMessage from their own threads. The JSON is parsed there, but this class
 * changes the display, logs and counters only on the Swing event thread, through onSwing. Network
 * reads, sounds, Kodi, LaMetric and Telegram calls run on a pool of daemon threads. Selecting a
 * repeater resets both slots and reloads its data in the background.
 */
package de.quamerex.repeaterreader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main window: the own-repeater selection, the stream controls, the two time-slot panels, the
 * GPS panel and the info line. Started by main, which also applies the stored settings.
 */
public class RepeaterReader extends JFrame {

	private static final long serialVersionUID = 1L;
	private static final String BM_API = "https://api.brandmeister.network/v1.0/";

	/**
	 * The callsign given on the command line, or "".
	 */
	private static String startParameterRepeater = "";

	public Config config;
	public ArrayList<Repeater> ownRepeaterArrayList = new ArrayList<Repeater>();
	public ArrayList<Repeater> repeaterArrayList = new ArrayList<Repeater>();
	public ArrayList<Friends> myFriendsArrayList = new ArrayList<Friends>();
	public ArrayList<Log> logArrayList = new ArrayList<Log>();
	public DistanceCalculation distanceCalculation = new DistanceCalculation();
	/**
	 * The selected repeater's position, "0" until its data has been loaded.
	 */
	public String repeaterLAT = "0";
	public String repeaterLONG = "0";
	public JTextField textField_1;

	private AvailableRepeater availableRepeater = new AvailableRepeater();
	private StreamConverter streamConverter = new StreamConverter();
	private DV4Mini dv4Mini = new DV4Mini(this);
	private Sound sound = new Sound(this);
	private TelegramBot telegramBot = new TelegramBot(this);
	/**
	 * Replaced whole by loadTalkGroupNames on a pool thread and read on the Swing thread; volatile
	 * makes the new list visible there.
	 */
	private volatile List<TalkGroup> talkGroupList = new ArrayList<TalkGroup>();
	/**
	 * Daemon threads let the JVM exit while a download or sound is still running.
	 */
	private ExecutorService background = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	// talk-group kinds of the selected repeater by "TG:slot" (slot 0 = both), and its active reflector
	private HashMap<String, String> talkGroupKinds = new HashMap<String, String>();
	private String activeReflector = "";
	/**
	 * Indexed by slot number 1 or 2; index 0 stays unused, as in onAir and the label arrays.
	 */
	private Session[] sessions = new Session[3];
	private boolean[] onAir = new boolean[3];
	/**
	 * Separate running numbers for system, QSO and GPS log entries; each is incremented only on
	 * the Swing thread.
	 */
	private int systemNumber = 0;
	private int qsoNumber = 0;
	private int gpsNumber = 0;
	private long receivedBytes = 0;
	private boolean minimizedMode = false;
	/**
	 * True while updateRepeaterSelectList rebuilds the combo model, so the combo's action events
	 * from that rebuild do not each start a repeater change.
	 */
	private boolean refillingRepeaterList = false;

	private SocketIoLastHeard socketIoLastHeard;
	private SocketIoLocation socketIoLocation;
	private HoseLineSocketIO hoseLineSocketIO;

	private JPanel controlPanel;
	private JPanel bottomPanel;
	private JPanel gpsPanel;
	private JComboBox<Repeater> comboBoxRepeater;
	private DefaultComboBoxModel<Repeater> listModelRepeater = new DefaultComboBoxModel<Repeater>();
	private JButton btnRepeater;
	private JButton btnGps;
	private JButton btnHoseLine;
	private JButton btnTelegram;
	private JCheckBox chckbxMute;
	private JPanel[] slotPanel = new JPanel[3];
	private JLabel[] lblTG = new JLabel[3];
	private JLabel[] lblCall = new JLabel[3];
	private JLabel[] lblName = new JLabel[3];
	private JLabel[] lblRSSI = new JLabel[3];
	private JLabel[] lblRepeater = new JLabel[3];
	private JLabel[] lblDMRid = new JLabel[3];
	private JLabel lblInfo;
	private JLabel lblReceivedBytes;
	private DefaultTableModel tableGpsModel;
	private JRadioButton rdbtnGpsNone;
	private JRadioButton rdbtnGpsRepeater;
	private JRadioButton rdbtnGpsOwnPosition;
	private JTextField textFieldGpsMaxRange;
	private JCheckBox chckbxGpsShowFriends;
	private JCheckBox chckbxGpsSoundFriends;

	/**
	 * Launch the application. args[0], if given, is the callsign of the repeater to select.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			// Only the first argument is used; its case does not matter, as selectRepeater
			// compares with equalsIgnoreCase.
			startParameterRepeater = args[0].trim();
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					RepeaterReader frame = new RepeaterReader();
					frame.startUp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame: the controls first, as Config fills the repeater combo while it loads.
	 */
	public RepeaterReader() {
		setTitle("Repeater Reader");
		setIconImage(new ImageIcon(RepeaterReader.class.getResource("/de/quamerex/repeaterreader/icons/Gear-icon.png")).getImage());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Window listeners run before EXIT_ON_CLOSE ends the program, so closeWindow saves the
		// settings and closes the streams first.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeWindow();
			}
		});
		getContentPane().setLayout(new BorderLayout(0, 5));

		controlPanel = new JPanel(new GridLayout(2, 1));
		getContentPane().add(controlPanel, BorderLayout.NORTH);
		JPanel row1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		controlPanel.add(row1);
		controlPanel.add(row2);

		comboBoxRepeater = new JComboBox<Repeater>(listModelRepeater);
		comboBoxRepeater.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxRepeater.setPreferredSize(new Dimension(190, 22));
		comboBoxRepeater.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without this guard every add and remove during a refill would reset the slots
				// and start another background load.
				if (!refillingRepeaterList) {
					repeaterSelected();
				}
			}
		});
		row1.add(comboBoxRepeater);

		btnRepeater = button("Start Repeater", row1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button toggles on whether a stream object exists, so its text and the real
				// state cannot disagree.
				setRepeaterMonitoring(socketIoLastHeard == null);
			}
		});
		btnGps = button("Start GPS", row1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setGpsMonitoring(socketIoLocation == null);
			}
		});
		btnTelegram = button("Start Telegram", row1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTelegramServer(!telegramBot.isRunning());
			}
		});

		chckbxMute = new JCheckBox("Mute");
		chckbxMute.setFont(new Font("Tahoma", Font.PLAIN, 11));
		chckbxMute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sound.setDontPlay(chckbxMute.isSelected());
			}
		});
		row1.add(chckbxMute);

		JLabel lblHoseLine = new JLabel("Hose Line TG:");
		lblHoseLine.setFont(new Font("Tahoma", Font.PLAIN, 11));
		row2.add(lblHoseLine);
		textField_1 = new JTextField();
		textField_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textField_1.setColumns(6);
		row2.add(textField_1);
		btnHoseLine = button("Listen", row2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleHoseLine();
			}
		});

		button("Settings", row2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Settings(RepeaterReader.this).setVisible(true);
			}
		});
		button("Log", row2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new LogFrame(RepeaterReader.this).setVisible(true);
			}
		});
		button("Telegram", row2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TelegramBotFrame(RepeaterReader.this).setVisible(true);
			}
		});
		button("SysOp", row2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SysOpFrame(RepeaterReader.this).setVisible(true);
			}
		});

		JPanel slotsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		getContentPane().add(slotsPanel, BorderLayout.CENTER);
		// Slot numbers 1 and 2 double as array indexes.
		for (int slot = 1; slot <= 2; slot++) {
			slotsPanel.add(createSlotPanel(slot));
		}

		bottomPanel = new JPanel(new BorderLayout());
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		gpsPanel = new JPanel(new BorderLayout());
		bottomPanel.add(gpsPanel, BorderLayout.CENTER);
		JPanel gpsControls = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		gpsPanel.add(gpsControls, BorderLayout.NORTH);
		JLabel lblReference = new JLabel("GPS Reference Point:");
		lblReference.setFont(new Font("Tahoma", Font.PLAIN, 11));
		gpsControls.add(lblReference);
		ButtonGroup buttonGroupGps = new ButtonGroup();
		ActionListener gpsSettingsChanged = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveGpsMainPageSettings();
			}
		};
		rdbtnGpsNone = new JRadioButton("none");
		rdbtnGpsRepeater = new JRadioButton("Repeater");
		rdbtnGpsOwnPosition = new JRadioButton("Own Position");
		chckbxGpsShowFriends = new JCheckBox("Friends only");
		chckbxGpsSoundFriends = new JCheckBox("Sound for Friends");
		// The three radio buttons go into one group; the max-range field is placed right after
		// "Own Position", which it belongs to.
		for (AbstractButton b : new AbstractButton[] { rdbtnGpsNone, rdbtnGpsRepeater, rdbtnGpsOwnPosition, chckbxGpsShowFriends, chckbxGpsSoundFriends }) {
			b.setFont(new Font("Tahoma", Font.PLAIN, 11));
			b.addActionListener(gpsSettingsChanged);
			// The two checkboxes are kept out of the group, so they stay independent of the
			// reference choice.
			if (b instanceof JRadioButton) {
				buttonGroupGps.add(b);
			}
			gpsControls.add(b);
			if (b == rdbtnGpsOwnPosition) {
				JLabel lblMaxRange = new JLabel("Max Range (km):");
				lblMaxRange.setFont(new Font("Tahoma", Font.PLAIN, 11));
				gpsControls.add(lblMaxRange);
				textFieldGpsMaxRange = new JTextField();
				textFieldGpsMaxRange.setFont(new Font("Tahoma", Font.PLAIN, 11));
				textFieldGpsMaxRange.setColumns(4);
				// Saves after every key, so the config file follows each edit of the range.
				textFieldGpsMaxRange.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						saveGpsMainPageSettings();
					}
				});
				gpsControls.add(textFieldGpsMaxRange);
			}
		}
		String[] titles = { "Time", "Call", "SSID", "Distance", "Azimuth", "Speed", "Course", "Altitude" };
		// The GPS table is display only; gpsReport adds every row.
		tableGpsModel = new DefaultTableModel(titles, 0) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int i_row, int i_col) {
				return false;
			}
		};
		JScrollPane scrollPaneGps = new JScrollPane(new JTable(tableGpsModel));
		scrollPaneGps.setPreferredSize(new Dimension(700, 150));
		gpsPanel.add(scrollPaneGps, BorderLayout.CENTER);

		JPanel statusPanel = new JPanel(new BorderLayout());
		bottomPanel.add(statusPanel, BorderLayout.SOUTH);
		lblInfo = new JLabel(" ");
		lblInfo.setFont(new Font("Tahoma", Font.PLAIN, 11));
		statusPanel.add(lblInfo, BorderLayout.CENTER);
		lblReceivedBytes = new JLabel("Received: 0 Bytes");
		lblReceivedBytes.setFont(new Font("Tahoma", Font.PLAIN, 11));
		statusPanel.add(lblReceivedBytes, BorderLayout.EAST);

		// Escape anywhere in the window switches between the full and the minimized layout.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "minimizedMode");
		getRootPane().getActionMap().put("minimizedMode", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				setMinimizedMode(!minimizedMode);
			}
		});

		config = new Config(this);
	}

	private JButton button(String text, JPanel parent, ActionListener action) {
		JButton btn = new JButton(text);
		btn.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btn.addActionListener(action);
		parent.add(btn);
		return btn;
	}

	/**
	 * One time-slot panel with the six labels of the preview panel in Settings.
	 */
	private JPanel createSlotPanel(int slot) {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(348, 104));
		// Stored so changeLabelColor can recolour the whole panel.
		slotPanel[slot] = panel;

		lblTG[slot] = new JLabel("TS" + slot);
		lblTG[slot].setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTG[slot].setBounds(10, 5, 214, 26);
		panel.add(lblTG[slot]);

		lblCall[slot] = new JLabel("");
		lblCall[slot].setVerticalAlignment(SwingConstants.TOP);
		lblCall[slot].setFont(new Font("Tahoma", Font.BOLD, 32));
		lblCall[slot].setBounds(10, 30, 156, 44);
		panel.add(lblCall[slot]);

		lblName[slot] = new JLabel("");
		lblName[slot].setVerticalAlignment(SwingConstants.TOP);
		lblName[slot].setFont(new Font("Tahoma", Font.BOLD, 32));
		lblName[slot].setBounds(166, 30, 172, 44);
		panel.add(lblName[slot]);

		lblRSSI[slot] = new JLabel("");
		lblRSSI[slot].setHorizontalAlignment(SwingConstants.RIGHT);
		lblRSSI[slot].setFont(new Font("Tahoma", Font.BOLD, 14));
		lblRSSI[slot].setBounds(224, 5, 114, 22);
		panel.add(lblRSSI[slot]);

		lblRepeater[slot] = new JLabel("");
		lblRepeater[slot].setBounds(10, 83, 328, 14);
		panel.add(lblRepeater[slot]);

		lblDMRid[slot] = new JLabel("");
		lblDMRid[slot].setForeground(Color.GRAY);
		lblDMRid[slot].setBounds(10, 65, 114, 14);
		panel.add(lblDMRid[slot]);
		return panel;
	}

	/**
	 * Applies the stored settings once the window is built, shows it and starts what the
	 * autostart options ask for.
	 */
	private void startUp() {
		// The look and feel is set after the components exist, so updateComponentTreeUI must
		// restyle the built tree.
		if (config.isAutoStartUseSystemLAF()) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				SwingUtilities.updateComponentTreeUI(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		config.changeColorMode();
		// Selects the configured or command-line repeater now that config is assigned, so
		// repeaterSelected also starts its data load.
		selectRepeater(getSelectThisRepeater(false));
		loadGpsMainPageSettings();
		pack();
		setLocation(config.getAutoStartWindowX(), config.getAutoStartWindowY());
		// Window mode 1 hides the GPS table; mode 2 starts minimized, which hides the whole bottom
		// panel.
		gpsPanel.setVisible(config.getAutoStartWindowMode() != 1);
		setMinimizedMode(config.getAutoStartWindowMode() == 2);
		setVisible(true);

		// Reflector DB and talk-group names load in the background, so the window shows at once;
		// until then talk groups show without names.
		background.execute(new Runnable() {
			public void run() {
				loadReflectorDB();
				loadTalkGroupNames();
			}
		});
		// Each autostart flag starts its stream or server only if set; false on a stopped service
		// does nothing.
		setRepeaterMonitoring(config.isAutoStartRepeater());
		setGpsMonitoring(config.isAutoStartGps());
		setTelegramServer(config.isAutoStartTelegram());
	}

	private void loadReflectorDB() {
		// A fresh instance is filled off the Swing thread and swapped in only when complete, so
		// lastHeard keeps using the old one meanwhile.
		DV4Mini reflectorDB = new DV4Mini(this);
		try {
			reflectorDB.readReflectorDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checked after the read, whether it failed or not, so using the bundled list is always
		// written to the system log.
		if (config.isFallBackModeIsActivated_reflectorDB()) {
			writeSystemLog(getLocalDateTime(), "Reflector DB", "Registry not reachable, the bundled reflector list is used");
		}
		onSwing(() -> dv4Mini = reflectorDB);
	}

	private void loadTalkGroupNames() {
		try {
			JSONObject groups = new JSONObject(readUrl(BM_API + "groups/"));
			List<TalkGroup> names = new ArrayList<TalkGroup>();
			// The groups answer is one object whose keys are talk-group numbers and whose values
			// are their names.
			for (Iterator<?> keys = groups.keys(); keys.hasNext();) {
				String number = keys.next().toString();
				names.add(new TalkGroup(number, groups.get(number).toString()));
			}
			// One assignment of the volatile field makes the whole list visible at once.
			talkGroupList = names;
		} catch (Exception e) {
			writeSystemLog(getLocalDateTime(), "Talkgroups", "Talkgroup names could not be loaded: " + e);
		}
	}

	/**
	 * The repeater to select on start: the command line callsign, which
	 * config.getAutoStartSelectRepeater() overrides unless onlyStartParameter is set.
	 */
	public String getSelectThisRepeater(boolean onlyStartParameter) {
		// config is still null while Config is being built, so then only the command-line callsign
		// counts.
		if (!onlyStartParameter && config != null && config.getAutoStartSelectRepeater().length() > 0) {
			return config.getAutoStartSelectRepeater();
		}
		return startParameterRepeater;
	}

	private void selectRepeater(String callsign) {
		for (int i = 0; i < listModelRepeater.getSize(); i++) {
			// Setting the index fires the combo's action listener, which runs repeaterSelected.
			if (listModelRepeater.getElementAt(i).getCallsign().equalsIgnoreCase(callsign)) {
				comboBoxRepeater.setSelectedIndex(i);
				return;
			}
		}
		// With no match the current selection stays, but it is still treated as newly selected so
		// its data is loaded.
		repeaterSelected();
	}

	private Repeater getSelectedRepeater() {
		return (Repeater) comboBoxRepeater.getSelectedItem();
	}

	/**
	 * Refills the repeater combo from ownRepeaterArrayList, sorted by callsign, keeping the
	 * selected repeater where it is still in the list.
	 */
	public void updateRepeaterSelectList() {
		Repeater selected = getSelectedRepeater();
		// Sorted into a new list, so ownRepeaterArrayList keeps its order.
		List<Repeater> sorted = ownRepeaterArrayList.stream().sorted(Comparator.comparing(Repeater::getCallsign)).collect(Collectors.toList());
		refillingRepeaterList = true;
		// DefaultComboBoxModel selects the first element added to an empty model, so after the
		// loop the old repeater is selected again if its id is found, otherwise the first by
		// callsign.
		listModelRepeater.removeAllElements();
		for (Repeater entry : sorted) {
			listModelRepeater.addElement(entry);
			if (selected != null && entry.getRepeaterid().equals(selected.getRepeaterid())) {
				listModelRepeater.setSelectedItem(entry);
			}
		}
		refillingRepeaterList = false;
		Repeater now = getSelectedRepeater();
		// Runs repeaterSelected once, only if the selection ended up on a different repeater id or
		// on one where there was none. For example, if the removed DB0AAA was selected and DB0BBB
		// is now first, the ids differ and the slots are reset.
		if (now != null && (selected == null || !now.getRepeaterid().equals(selected.getRepeaterid()))) {
			repeaterSelected();
		}
	}

	/**
	 * A new repeater is selected: its slots start idle, and its position and talk groups are
	 * loaded in the background.
	 */
	private void repeaterSelected() {
		sessions = new Session[3];
		onAir = new boolean[3];
		talkGroupKinds = new HashMap<String, String>();
		activeReflector = "";
		// Config fills the combo from inside its constructor, before the config field is set, so
		// colours and loading wait until it exists.
		if (config != null) {
			changeLabelColor();
		}
		final Repeater repeater = getSelectedRepeater();
		if (repeater != null && config != null) {
			background.execute(new Runnable() {
				public void run() {
					loadRepeaterData(repeater);
				}
			});
		}
	}

	private void loadRepeaterData(final Repeater repeater) {
		try {
			String id = URLEncoder.encode(repeater.getRepeaterid(), "UTF-8");
			// Two requests: "get" gives the position, "profile" the subscriptions and reflector.
			final JSONObject data = new JSONObject(readUrl(BM_API + "repeater/?action=get&q=" + id));
			final JSONObject profile = new JSONObject(readUrl(BM_API + "repeater/?action=profile&q=" + id));
			final HashMap<String, String> kinds = new HashMap<String, String>();
			// Later puts overwrite earlier ones for the same "TG:slot", so a static entry wins
			// over a cluster one, and a cluster one over a timed one.
			addTalkGroupKinds(kinds, profile, "timedSubscriptions", "timed");
			addTalkGroupKinds(kinds, profile, "clusters", "cluster");
			addTalkGroupKinds(kinds, profile, "staticSubscriptions", "static");
			final String active = profile.has("reflector") ? profile.getJSONObject("reflector").get("active").toString() : "";
			onSwing(() -> {
				// Compared by identity: if the user picked another repeater while this loaded, the
				// result is dropped and the newer load's data stays.
				if (repeater == getSelectedRepeater()) {
					repeaterLAT = data.opt("lat").toString();
					repeaterLONG = data.opt("lng").toString();
					talkGroupKinds = kinds;
					activeReflector = active;
					changeLabelColor();
				}
			});
		} catch (Exception e) {
			// Any failure leaves the previous position and standby colours and goes only to the
			// system log.
			writeSystemLog(getLocalDateTime(), "Repeater", "Data of " + repeater.getCallsign() + " could not be loaded: " + e);
		}
	}

	private void addTalkGroupKinds(HashMap<String, String> kinds, JSONObject profile, String list, String kind) throws JSONException {
		JSONArray arr = profile.optJSONArray(list);
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Key example: talk group 262 on slot 1 gives "262:1"; slot 0 stands for both slots.
			kinds.put(arr.getJSONObject(i).get("talkgroup") + ":" + arr.getJSONObject(i).opt("slot"), kind);
		}
	}

	/**
	 * Looks up the exact slot first, then slot 0, else "dynamic". For example, with only "262:0" →
	 * "static", talk group 262 on slot 2 misses "262:2", finds "262:0" and returns "static".
	 */
	private String getTalkGroupKind(String talkGroup, int slot) {
		String kind = talkGroupKinds.get(talkGroup + ":" + slot);
		if (kind == null) {
			kind = talkGroupKinds.get(talkGroup + ":0");
		}
		return kind == null ? "dynamic" : kind;
	}

	/**
	 * Colours each slot panel: the colour of its talk group's kind while on air, standby otherwise.
	 */
	public void changeLabelColor() {
		for (int slot = 1; slot <= 2; slot++) {
			Color color = config.getCurrentColorStandby();
			// The session check covers a slot that is flagged on air before any frame has created
			// its session.
			if (onAir[slot] && sessions[slot] != null) {
				String kind = getTalkGroupKind(sessions[slot].getTalkGroup(), slot);
				if (kind.equals("static")) {
					color = config.getCurrentColorStatic();
				} else if (kind.equals("cluster")) {
					color = config.getCurrentColorCluster();
				} else if (kind.equals("timed")) {
					color = config.getCurrentColorTimed();
				} else {
					color = config.getCurrentColorDynamic();
				}
			}
			slotPanel[slot].setBackground(color);
		}
	}

	/**
	 * Puts both slot panels back to standby before a new colour scheme is applied.
	 */
	public void changeColorSettings() {
		// Clears the on-air flags, so both panels take the standby colour at once.
		onAir = new boolean[3];
		changeLabelColor();
	}

	public void stayOnTop() {
		if (minimizedMode) {
			// The config stores these switches as "1" for on; any other text means off.
			setAlwaysOnTop(config.getStayOnTopMinimized().equals("1"));
		} else {
			setAlwaysOnTop(config.getStayOnTopStandard().equals("1"));
		}
	}

	/**
	 * Minimized mode shows only the two slot panels, without title bar if so set.
	 */
	private void setMinimizedMode(boolean minimized) {
		minimizedMode = minimized;
		controlPanel.setVisible(!minimized);
		bottomPanel.setVisible(!minimized);
		boolean undecorated = minimized && config.getHideTitleBarInMinimizedMode().equals("1");
		// A frame's decoration can only be changed while it is not displayable, so it is disposed,
		// switched and shown again only when it was visible before.
		if (isUndecorated() != undecorated) {
			boolean visible = isVisible();
			dispose();
			setUndecorated(undecorated);
			setVisible(visible);
		}
		// pack resizes the window to the panels that are now visible.
		pack();
		stayOnTop();
	}

	public void sendInfoMessage(final String message) {
		// The html wrapper lets callers pass markup such as font tags, and lets long text wrap in
		// the label.
		onSwing(() -> lblInfo.setText("<html><body>" + message + "</body></html>"));
	}

	public void setReceivedBytes(final int bytes) {
		// The total is summed on the Swing thread, so calls from several stream threads do not
		// lose counts.
		onSwing(() -> {
			receivedBytes += bytes;
			lblReceivedBytes.setText("Received: " + receivedBytes + " Bytes");
		});
	}

	public void writeSystemLog(final String localDateTime, final String event, final String message) {
		// Number and list are updated together on the Swing thread, so entries keep unique, rising
		// numbers.
		onSwing(() -> logArrayList.add(new Log(++systemNumber, getUnixTime(), localDateTime, event, message)));
	}

	public String getLocalDateTime() {
		return new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss").format(new Date());
	}

	private int getUnixTime() {
		// Seconds since the epoch, cut to int.
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public String getTalkGroupName(String talkGroup) {
		// Linear scan of the current snapshot; an unknown number, or one asked for before the
		// names have loaded, gives "".
		for (TalkGroup entry : talkGroupList) {
			if (entry.getTalkGroupNumber().equals(talkGroup)) {
				return entry.getTalkGroupName();
			}
		}
		return "";
	}

	public AvailableRepeater getAvailableRepeater() {
		return availableRepeater;
	}

	/**
	 * A last-heard frame from the stream.
	 */
	public void writeServerMessage(String message) throws JSONException {
		// A null result means the text holds no frame to show, and it is dropped.
		message = streamConverter.RemoveBullShit(message);
		if (message == null) {
			return;
		}
		final JSONObject obj = new JSONObject(message);
		// Parsed on the calling stream thread; only the display and log work moves to the Swing
		// thread.
		onSwing(() -> {
			try {
				lastHeard(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	private void lastHeard(JSONObject obj) throws JSONException {
		StreamConverter sc = streamConverter;
		String event = sc.Events(obj);
		String repeaterID = sc.ContextID(obj);
		String slotText = sc.Slot(obj);
		String talkGroup = sc.DestinationID(obj);
		String call = sc.SourceCall(obj);
		String name = sc.SourceName(obj);
		String dmrID = sc.SourceID(obj);
		String repeaterCall = sc.LinkCall(obj);
		String reflectorID = sc.ReflectorID(obj, true);
		int start = sc.Start(obj);
		int stop = sc.Stop(obj);
		Repeater selected = getSelectedRepeater();
		// Frames from other repeaters still pass on for friend sound, log, Telegram and GPS below.
		boolean onSelectedRepeater = selected != null && repeaterID.equals(selected.getRepeaterid());
		boolean friend = isFriend(call);

		if (onSelectedRepeater) {
			// Any slot text other than "2" is shown on slot 1.
			int slot = slotText.equals("2") ? 2 : 1;
			// Read before the session is updated, so tgRefXcheck can compare the new talk group
			// with the one heard before.
			String lastTalkGroup = sessions[slot] == null ? "" : sessions[slot].getTalkGroup();
			// A new session ID starts a new Session object, while frames of the same ID only
			// update stop time, talk group and reflector.
			if (sessions[slot] == null || !sessions[slot].getSession().equals(sc.SessionID(obj))) {
				sessions[slot] = new Session(sc.SessionID(obj), start, stop, repeaterCall);
			}
			sessions[slot].setsStop(stop);
			sessions[slot].setTalkGroup(talkGroup);
			sessions[slot].setReflector(reflectorID);
			// For example "TG 262", or "TG 262 (name)" once the names have loaded; tgRefXcheck
			// decides whether the reflector text is added.
			String tgText = "TG " + talkGroup;
			if (getTalkGroupName(talkGroup).length() > 0) {
				tgText += " (" + getTalkGroupName(talkGroup) + ")";
			}
			try {
				if (dv4Mini.tgRefXcheck(reflectorID, talkGroup, lastTalkGroup, activeReflector)) {
					tgText += sc.ReflectorID(obj, false);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			lblTG[slot].setText(tgText);
			lblCall[slot].setText(call);
			lblName[slot].setText(name);
			lblRSSI[slot].setText(sc.RSSI(obj) + " (" + sc.RSSIasDigit(obj) + ")");
			lblRepeater[slot].setText(repeaterCall);
			lblDMRid[slot].setText(dmrID);
			// Start and Update put the slot on air, Stop takes it off, and any other event keeps
			// the current state.
			onAir[slot] = event.equals("Session-Start") || event.equals("Session-Update") || (onAir[slot] && !event.equals("Session-Stop"));
			changeLabelColor();
			if (event.equals("Session-Start")) {
				final String display = String.valueOf(slot);
				// Kodi and LaMetric get the caller on the pool, so a slow device does not hold up
				// the display.
				background.execute(() -> new Kodi(this).sendKodiMessage(call, name, display));
				background.execute(() -> new LaMetric(this).sendLaMetricMessage(call, talkGroup, name, display));
				playSound("soundAll");
			}
		}
		// A friend's start plays its sound on any repeater; on the selected one the general sound
		// plays too.
		if (friend && event.equals("Session-Start")) {
			playSound("soundFriends");
		}
		if (onSelectedRepeater || friend) {
			// The duration is stop minus start as given by the stream, so it is only complete on
			// the final frame.
			logArrayList.add(new Log(++qsoNumber, getUnixTime(), getLocalDateTime(), event, slotText, talkGroup, reflectorID, call, name, dmrID,
					repeaterCall, sc.RSSIasDigit(obj), sc.RSSI(obj), stop - start));
		}
		if (event.equals("Session-Stop")) {
			// Only Telegram gets the destination call; it is "" when the frame has none.
			String destinationCall = obj.has("DestinationCall") ? obj.get("DestinationCall").toString().trim() : "";
			background.execute(() -> telegramBot.lastHeard(call, name, talkGroup, slotText, repeaterCall, stop - start, destinationCall, onSelectedRepeater, friend));
		}
		// Voice frames carry a position only when neither field reads "false"; such a position
		// goes into the GPS path with its talk group.
		if (!sc.Latitude(obj).equals("false") && !sc.Longitude(obj).equals("false")) {
			gpsReport(dmrID, call, "", sc.Latitude(obj), sc.Longitude(obj), sc.Speed(obj), sc.Course(obj), sc.Altitude(obj), talkGroup);
		}
	}

	private boolean isFriend(String call) {
		for (Friends entry : myFriendsArrayList) {
			// Case-insensitive, so "dl1abc" matches a friend saved as "DL1ABC".
			if (entry.getCallsign().equalsIgnoreCase(call)) {
				return true;
			}
		}
		return false;
	}

	private void playSound(final String soundFor) {
		// Played on the pool, so a failing or slow sound device does not block the Swing thread.
		background.execute(() -> {
			try {
				sound.play(soundFor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * A report from the GPS stream.
	 */
	public void writeServerLocationMessage(String message) throws JSONException {
		message = streamConverter.RemoveBullShit(message);
		if (message == null) {
			return;
		}
		JSONObject obj = new JSONObject(message);
		StreamConverter sc = streamConverter;
		// All fields are read on the stream thread, so the lambda below needs only the final
		// strings.
		final String dmrID = sc.SourceID(obj), call = sc.Call(obj), ssid = String.valueOf(sc.Ssid(obj)), latitude = sc.Latitude(obj),
				longitude = sc.Longitude(obj), speed = sc.Speed(obj), course = sc.Course(obj), altitude = sc.Altitude(obj);
		onSwing(() -> gpsReport(dmrID, call, ssid, latitude, longitude, speed, course, altitude, null));
	}

	/**
	 * Logs a GPS report, tells Telegram, and shows it in the GPS panel when it passes the panel's
	 * settings. inVoiceTalkGroup is the talk group of an in-voice report, else null.
	 */
	private void gpsReport(String dmrID, String call, String ssid, String latitude, String longitude, String speed, String course, String altitude,
			String inVoiceTalkGroup) {
		// Log entry and Telegram notice come before every filter, so reports hidden from the table
		// are still recorded and sent.
		logArrayList.add(new Log(++gpsNumber, getUnixTime(), getLocalDateTime(), dmrID, call, ssid, latitude, longitude, course, altitude, speed));
		boolean friend = isFriend(call);
		background.execute(() -> telegramBot.gpsReport(call, latitude, longitude, inVoiceTalkGroup, friend));
		if (config.isGpsMainPageShowFriends() && !friend) {
			return;
		}
		// With reference 0, the distance and azimuth columns show the raw latitude and longitude
		// instead.
		String distance = latitude;
		String direction = longitude;
		if (config.getGpsMainPageReference() != 0) {
			String referenceLAT = repeaterLAT;
			String referenceLONG = repeaterLONG;
			// Reference 1 measures from the selected repeater, 2 from the own position in the
			// config.
			if (config.getGpsMainPageReference() == 2) {
				referenceLAT = config.getOwnLAT();
				referenceLONG = config.getOwnLONG();
			}
			try {
				distance = distanceCalculation.getDistance(latitude, longitude, referenceLAT, referenceLONG);
				direction = distanceCalculation.getDirection(latitude, longitude, referenceLAT, referenceLONG);
			} catch (NumberFormatException e) {
				// A position that cannot be parsed drops the row from the table.
				return;
			}
			// A range of 0 means no limit. Otherwise the distance text minus " km" is compared:
			// "12.5 km" against a range of 10 gives 12.5 > 10, so the row is dropped.
			if (config.getGpsMainPageMaxRange() > 0 && Double.parseDouble(distance.replace(" km", "")) > config.getGpsMainPageMaxRange()) {
				return;
			}
		}
		// Inserted at row 0, so the newest report is at the top.
		tableGpsModel.insertRow(0, LogFrame.createGpsDataVector(getLocalDateTime(), call, ssid, distance, direction, speed, course, altitude));
		if (friend && config.isGpsMainPageSoundFriends()) {
			playSound("soundFriends");
		}
	}

	private void loadGpsMainPageSettings() {
		rdbtnGpsNone.setSelected(config.getGpsMainPageReference() == 0);
		rdbtnGpsRepeater.setSelected(config.getGpsMainPageReference() == 1);
		rdbtnGpsOwnPosition.setSelected(config.getGpsMainPageReference() == 2);
		textFieldGpsMaxRange.setText(String.valueOf(config.getGpsMainPageMaxRange()));
		chckbxGpsShowFriends.setSelected(config.isGpsMainPageShowFriends());
		chckbxGpsSoundFriends.setSelected(config.isGpsMainPageSoundFriends());
	}

	private void saveGpsMainPageSettings() {
		// Neither the Repeater nor the Own Position button selected is stored as 0, which is
		// "none".
		config.setGpsMainPageReference(rdbtnGpsRepeater.isSelected() ? 1 : rdbtnGpsOwnPosition.isSelected() ? 2 : 0);
		try {
			String maxRange = textFieldGpsMaxRange.getText().trim();
			// Empty text stores 0, meaning no limit. On bad text the old value stays and a hint is
			// shown, while the other settings below are still saved.
			config.setGpsMainPageMaxRange(maxRange.length() == 0 ? 0 : Integer.valueOf(maxRange));
		} catch (NumberFormatException e) {
			sendInfoMessage("<font color=\"red\">Max Range:</font> please insert a whole number of km");
		}
		config.setGpsMainPageShowFriends(chckbxGpsShowFriends.isSelected());
		config.setGpsMainPageSoundFriends(chckbxGpsSoundFriends.isSelected());
		try {
			// Every change of a GPS control rewrites the whole config file.
			config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts or stops repeater monitoring; also called from the Telegram server's thread.
	 */
	void setRepeaterMonitoring(final boolean on) {
		// Marshalled to the Swing thread, since the Telegram server also calls it; asking for the
		// current state does nothing.
		onSwing(() -> {
			try {
				if (on && socketIoLastHeard == null) {
					socketIoLastHeard = new SocketIoLastHeard(this);
					btnRepeater.setText("Stop Repeater");
					// Starting resets both slots and reloads the repeater data, so no stale caller
					// or colour from before the stream remains.
					repeaterSelected();
				} else if (!on && socketIoLastHeard != null) {
					socketIoLastHeard.closeIt();
					socketIoLastHeard = null;
					btnRepeater.setText("Start Repeater");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	void setGpsMonitoring(final boolean on) {
		// Same pattern as setRepeaterMonitoring: runs on the Swing thread and only acts on a real
		// change of state.
		onSwing(() -> {
			try {
				if (on && socketIoLocation == null) {
					socketIoLocation = new SocketIoLocation(this);
					btnGps.setText("Stop GPS");
				} else if (!on && socketIoLocation != null) {
					socketIoLocation.closeIt();
					socketIoLocation = null;
					btnGps.setText("Start GPS");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	private void setTelegramServer(boolean on) {
		// The button changes only if start reports success, so a failed start leaves "Start
		// Telegram".
		if (on && !telegramBot.isRunning() && telegramBot.start()) {
			btnTelegram.setText("Stop Telegram");
		} else if (!on && telegramBot.isRunning()) {
			telegramBot.stop();
			btnTelegram.setText("Start Telegram");
		}
	}

	/**
	 * The main window as JPEG of the given quality (0 to 1); called off the Swing thread.
	 */
	byte[] screenshot(float quality) {
		// BufferedImage rejects a width or height of 0, so a window not laid out yet still gives a
		// 1 by 1 image.
		final BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
				BufferedImage.TYPE_INT_RGB);
		try {
			// Painting must happen on the Swing thread, and invokeAndWait fails if called from it,
			// which is why callers must be on another thread.
			EventQueue.invokeAndWait(() -> paintAll(image.getGraphics()));
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			try (ImageOutputStream out = ImageIO.createImageOutputStream(jpeg)) {
				writer.setOutput(out);
				// The explicit compression mode is needed for the quality value to take effect.
				writer.write(null, new IIOImage(image, null, null), param);
			}
			writer.dispose();
			return jpeg.toByteArray();
		} catch (Exception e) {
			// Any paint, interrupt or encoder failure reaches the caller as one unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	private void toggleHoseLine() {
		try {
			if (hoseLineSocketIO == null) {
				// Only a blank field is refused here; the contents are not checked for a number.
				if (textField_1.getText().trim().length() == 0) {
					JOptionPane.showMessageDialog(this, "Please enter the Talkgroup you want to listen to");
					return;
				}
				hoseLineSocketIO = new HoseLineSocketIO(this);
				btnHoseLine.setText("Stop");
			} else {
				hoseLineSocketIO.closeIt();
				hoseLineSocketIO = null;
				btnHoseLine.setText("Listen");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeWindow() {
		// In minimized mode the window may lack its title bar and have another size, so only the
		// normal window's position is stored.
		if (!minimizedMode) {
			config.setAutoStartWindowX(String.valueOf(getX()));
			config.setAutoStartWindowY(String.valueOf(getY()));
		}
		try {
			config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (socketIoLastHeard != null) {
			socketIoLastHeard.closeIt();
		}
		if (socketIoLocation != null) {
			socketIoLocation.closeIt();
		}
		if (hoseLineSocketIO != null) {
			hoseLineSocketIO.closeIt();
		}
		telegramBot.stop();
	}

	private static void onSwing(Runnable r) {
		// On the Swing thread the task runs at once, so callers there see its effect right away;
		// from other threads it is queued.
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}

	/**
	 * GETs a URL and returns the body; an answer other than 200 throws IOException.
	 */
	static String readUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Accept", "application/json");
		// Each of connecting and reading gives up after 4 seconds with an IOException.
		connection.setConnectTimeout(4000);
		connection.setReadTimeout(4000);
		if (connection.getResponseCode() != 200) {
			throw new IOException(url + " answered " + connection.getResponseCode());
		}
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are joined without their breaks, which is harmless for the JSON bodies
				// read here.
				sb.append(line);
			}
		}
		return sb.toString();
	}
}
