package de.quamerex.repeaterreader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All widgets are fields because the action methods, which run later from button listeners, read
 * their input from them and write results back; the list models and the cluster catalogue are the
 * state that readData rebuilds.
 */
public class SysOpFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	/**
	 * Static, so it is shared by every SysOpFrame; each constructor call overwrites it, and every
	 * config read, config write and talkgroup name lookup in this class goes through it.
	 */
	private static RepeaterReader clientwindow;
	private JLabel lblId;
	private JLabel lblApiKey;
	/**
	 * These two fields are filled by loadSettings and read only by saveData; every network action
	 * takes the ID and key from config instead.
	 */
	private JTextField textFieldRepeaterID;
	private JTextField textFieldAPIkey;
	private JButton btnAddTgTS1;
	private JTextField textFieldTGaddTS1;
	private JPanel panel;
	private JButton btnRemoveStaticTalkgroupTS1;
	private JButton btnDropCallOnTS1;
	private JButton btnDropDynamicTG1;
	private JTextArea textAreaServerResponse;
	private JScrollPane scrollPane;
	private JPanel panel_1;
	private JButton btnAddTgTS2;
	private JTextField textFieldTGaddTS2;
	private JButton btnRemoveStaticTalkgroupTS2;
	private JButton btnDropCallOnTS2;
	private JButton btnDropDynamicTG2;
	private JPanel panel_2;
	private JButton btnAddTgTS0;
	private JTextField textFieldTGaddTS0;
	private JButton btnRemoveStaticTalkgroupTS0;
	private JButton btnDropCallOnTS0;
	private JButton btnDropDynamicTG0;

	/**
	 * Per-slot static talkgroups that readData parses from the profile's staticSubscriptions; they
	 * are cleared and refilled on every successful read and then copied into the matching list
	 * models.
	 */
	private ArrayList<TalkGroup> talkGroupsTS1static = new ArrayList<TalkGroup>();
	private ArrayList<String> talkGroupsTS1dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS1timed = new ArrayList<String>();
	private ArrayList<TalkGroup> talkGroupsTS2static = new ArrayList<TalkGroup>();
	private ArrayList<String> talkGroupsTS2dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS2timed = new ArrayList<String>();
	private ArrayList<TalkGroup> talkGroupsTS0static = new ArrayList<TalkGroup>();
	private ArrayList<String> talkGroupsTS0dynamic = new ArrayList<String>();
	private ArrayList<String> talkGroupsTS0timed = new ArrayList<String>();

	private JButton btnRefreshData;
	private JButton btnNewButton;
	private JList<TalkGroup> listStaticTGsTS1;
	/**
	 * List models behind the three static talkgroup lists; removeStaticTG checks a model's size to
	 * tell an empty list from a missing selection before it reads the selected entry.
	 */
	private DefaultListModel<TalkGroup> listStaticTGsTS1Modell = new DefaultListModel<TalkGroup>();
	private JScrollPane scrollPane_1;
	private JList<TalkGroup> listStaticTGsTS2;
	private DefaultListModel<TalkGroup> listStaticTGsTS2Modell = new DefaultListModel<TalkGroup>();
	private JScrollPane scrollPane_2;
	private JList<TalkGroup> listStaticTGsTS0;
	private DefaultListModel<TalkGroup> listStaticTGsTS0Modell = new DefaultListModel<TalkGroup>();
	private JScrollPane scrollPane_3;
	private JTextField textFieldREFstandard;
	private JPanel panel_3;
	private JButton btnSetStandard;
	private JTextField textFieldREFcurrent;
	private JButton btnSetCurrent;
	private JTextField textFieldREFtimeout;
	private JLabel lblTimeoutInSeconds;
	private JLabel lblStandardRef;
	private JLabel lblTimeout;
	private JLabel lblActiveRef;
	private JLabel lblNewLabel;
	/**
	 * Cluster catalogue of the last known master, replaced by downloadClustersFromMaster during
	 * every successful status check; it feeds the combo box and the names that getClusterName
	 * looks up.
	 */
	private ArrayList<ClusterListMaster> arrayListClusterListMaster = new ArrayList<ClusterListMaster>();
	private JPanel panel_4;
	private JButton btnAddClusterTg;
	private JButton btnRemoveClusterTg;
	private JScrollPane scrollPane_4;
	private JComboBox<ClusterListMaster> comboBoxClusterTGs;
	private JList<ClusterListMasterConnected> listUsedClusterTGs;
	/**
	 * Clusters currently connected, as read from the profile's clusters array; addClusterTG checks
	 * it for duplicate cluster IDs and occupied slots before posting.
	 */
	private DefaultListModel<ClusterListMasterConnected> listUsedClusterTGsModell = new DefaultListModel<ClusterListMasterConnected>();
	private JLabel lblTo;
	private JRadioButton rdbtnClusterTS1;
	private JRadioButton rdbtnClusterTS2;
	/**
	 * Groups the TS1 and TS2 radio buttons so that, once the constructor has run, exactly one is
	 * selected; TS2 starts selected.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	/* --- Launch the SysOp GUI --- */
	public static void main(String[] args) {
		// Creates and shows the frame on the event dispatch thread, handing it whatever
		// RepeaterReader the static clientwindow field holds at that moment; construction errors
		// are only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SysOpFrame frame = new SysOpFrame(clientwindow);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* --- Create the frame --- */
	public SysOpFrame(final RepeaterReader cw) {
		// Builds every component with absolute bounds; no server data is loaded here, because the
		// window listener defers loadSettings until the window first opens.
		setIconImage(Toolkit.getDefaultToolkit().getImage(SysOpFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489479933_page_white_gear.png")));
		// windowOpened fires on the first showing of the window, so the settings and the first
		// readData happen only then, after all components below exist.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent arg0) {
				loadSettings();
			}
		});
		setResizable(false);
		setTitle("SysOp");
		// Closing disposes this frame instead of exiting the application.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The fixed size matches the absolute bounds used below, and setResizable(false) keeps it
		// that way.
		setBounds(100, 100, 570, 573);
		// Must be set before the window opens, since loadSettings and every action read
		// clientwindow.config.
		clientwindow = cw;
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout each child needs its own setBounds; a component added without bounds
		// has zero size and stays invisible.
		contentPane.setLayout(null);
		//labels
		lblId = new JLabel("RepeaterID:");
		lblId.setBounds(10, 14, 63, 14);
		lblId.setFont(new Font("Tahoma", Font.PLAIN, 11));
		contentPane.add(lblId);

		//textfield for repeaterID
		textFieldRepeaterID = new JTextField();
		// Under the null layout these bounds decide the width; setColumns below does not change
		// it.
		textFieldRepeaterID.setBounds(72, 11, 51, 20);
		textFieldRepeaterID.setFont(new Font("Tahoma", Font.PLAIN, 11));
		contentPane.add(textFieldRepeaterID);
		textFieldRepeaterID.setColumns(10);

		//label
		lblApiKey = new JLabel("API Key:");
		// The hand cursor, blue text and click handler make the label act as a link to the API key
		// page, opened through openWebpage in the system browser when the desktop supports it.
		lblApiKey.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblApiKey.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				openWebpage("https://brandmeister.network/?page=profile-api");
			}
		});
		lblApiKey.setForeground(Color.BLUE);
		lblApiKey.setBounds(133, 14, 42, 14);
		lblApiKey.setFont(new Font("Tahoma", Font.PLAIN, 11));
		contentPane.add(lblApiKey);

		//textfield for APIkey
		textFieldAPIkey = new JTextField();
		textFieldAPIkey.setBounds(185, 11, 173, 20);
		textFieldAPIkey.setFont(new Font("Tahoma", Font.PLAIN, 11));
		contentPane.add(textFieldAPIkey);
		// After this the right-click menu is attached; KontextMenu registers its own mouse
		// listener on the field, so the object needs no other reference to keep working.
		textFieldAPIkey.setColumns(10);
		//add the rightclick menu
		@SuppressWarnings("unused")
		KontextMenu KontextMenuAPIkey = new KontextMenu(textFieldAPIkey);

		//Panel for Repeater Options
		panel = new JPanel();
		// First of three slot panels with the same layout: an input field for a new talkgroup, a
		// static list and four buttons whose listeners differ only in the slot code they pass ("1"
		// here, "2" in panel_1, "0" in the hotspot panel_2).
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Repeater - TimeSlot 1", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel.setBounds(1, 50, 276, 162);
		contentPane.add(panel);
		panel.setLayout(null);

		//button to add a TG to the Repeater
		btnAddTgTS1 = new JButton("Add Static TG");
		// All slot buttons start disabled. Only readData enables them, according to the
		// connection status.
		btnAddTgTS1.setEnabled(false);
		btnAddTgTS1.setHorizontalAlignment(SwingConstants.LEFT);
		// IOException and JSONException from the worker end up only in the printed stack trace;
		// the user sees no dialog for them.
		btnAddTgTS1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					addStaticTG("1");
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnAddTgTS1.setBounds(143, 23, 125, 23);
		panel.add(btnAddTgTS1);
		btnAddTgTS1.setFont(new Font("Tahoma", Font.PLAIN, 11));

		//textfield for the TG
		textFieldTGaddTS1 = new JTextField();
		// Entry field for a new static talkgroup on TS1; addStaticTG reads it and clears it only
		// after a 200 answer.
		textFieldTGaddTS1.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldTGaddTS1.setForeground(Color.WHITE);
		textFieldTGaddTS1.setBackground(new Color(60, 141, 188));
		textFieldTGaddTS1.setBounds(10, 24, 123, 20);
		panel.add(textFieldTGaddTS1);
		textFieldTGaddTS1.setColumns(10);

		//button to remove a TG from the Repeater
		btnRemoveStaticTalkgroupTS1 = new JButton("Remove Static TG");
		btnRemoveStaticTalkgroupTS1.setEnabled(false);
		btnRemoveStaticTalkgroupTS1.setHorizontalAlignment(SwingConstants.LEFT);
		btnRemoveStaticTalkgroupTS1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					removeStaticTG("1");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnRemoveStaticTalkgroupTS1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveStaticTalkgroupTS1.setBounds(143, 57, 125, 23);
		panel.add(btnRemoveStaticTalkgroupTS1);

		//button to drop the current call
		btnDropCallOnTS1 = new JButton("Drop current Call");
		btnDropCallOnTS1.setEnabled(false);
		btnDropCallOnTS1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dropCallTS("1");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnDropCallOnTS1.setForeground(Color.RED);
		btnDropCallOnTS1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDropCallOnTS1.setBounds(10, 128, 125, 23);
		panel.add(btnDropCallOnTS1);

		//button to drop the dynamic TGs
		btnDropDynamicTG1 = new JButton("Drop Dynamic TGs");
		btnDropDynamicTG1.setEnabled(false);
		btnDropDynamicTG1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dropDynamicTS("1");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnDropDynamicTG1.setForeground(Color.RED);
		btnDropDynamicTG1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDropDynamicTG1.setBounds(143, 128, 125, 23);
		panel.add(btnDropDynamicTG1);

		scrollPane_1 = new JScrollPane();
		// A vertical bar always and a horizontal one never, so entries wider than the 123 pixel
		// viewport are clipped.
		scrollPane_1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane_1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane_1.setBounds(10, 56, 123, 68);
		panel.add(scrollPane_1);

		//list to view the static TGs
		listStaticTGsTS1 = new JList<TalkGroup>(listStaticTGsTS1Modell);
		listStaticTGsTS1.setFont(new Font("Tahoma", Font.BOLD, 11));
		listStaticTGsTS1.setForeground(Color.WHITE);
		listStaticTGsTS1.setBackground(new Color(60, 141, 188));
		// Single selection, because removeStaticTG deletes only getSelectedValue().
		listStaticTGsTS1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane_1.setViewportView(listStaticTGsTS1);

		//ServerRepsonsePanel
		scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The response pane spans the bottom of the window; each action that gets a 200 answer
		// replaces its text with that body, and other answers leave the old text in place.
		scrollPane.setBounds(1, 487, 562, 57);
		contentPane.add(scrollPane);
		textAreaServerResponse = new JTextArea();
		textAreaServerResponse.setLineWrap(true); //auto newline
		scrollPane.setViewportView(textAreaServerResponse);

		//Repeater Panel Time Slot 2
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Repeater - TimeSlot 2", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_1.setBounds(287, 50, 276, 162);
		contentPane.add(panel_1);

		//button to add a TG to the Repeater
		btnAddTgTS2 = new JButton("Add Static TG");
		btnAddTgTS2.setEnabled(false);
		btnAddTgTS2.setHorizontalAlignment(SwingConstants.LEFT);
		btnAddTgTS2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					addStaticTG("2");
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnAddTgTS2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnAddTgTS2.setBounds(143, 23, 125, 23);
		panel_1.add(btnAddTgTS2);

		//textfield for the TG
		textFieldTGaddTS2 = new JTextField();
		textFieldTGaddTS2.setBackground(new Color(60, 141, 188));
		textFieldTGaddTS2.setForeground(Color.WHITE);
		textFieldTGaddTS2.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldTGaddTS2.setColumns(10);
		textFieldTGaddTS2.setBounds(10, 24, 123, 20);
		panel_1.add(textFieldTGaddTS2);

		//button to remove a TG from the Repeater
		btnRemoveStaticTalkgroupTS2 = new JButton("Remove Static TG");
		btnRemoveStaticTalkgroupTS2.setEnabled(false);
		btnRemoveStaticTalkgroupTS2.setHorizontalAlignment(SwingConstants.LEFT);
		btnRemoveStaticTalkgroupTS2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					removeStaticTG("2");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnRemoveStaticTalkgroupTS2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveStaticTalkgroupTS2.setBounds(143, 57, 125, 23);
		panel_1.add(btnRemoveStaticTalkgroupTS2);

		//button to drop the current call
		btnDropCallOnTS2 = new JButton("Drop current Call");
		btnDropCallOnTS2.setEnabled(false);
		btnDropCallOnTS2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dropCallTS("2");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnDropCallOnTS2.setForeground(Color.RED);
		btnDropCallOnTS2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDropCallOnTS2.setBounds(10, 128, 125, 23);
		panel_1.add(btnDropCallOnTS2);

		//button to drop the dynamic TGs
		btnDropDynamicTG2 = new JButton("Drop Dynamic TGs");
		btnDropDynamicTG2.setEnabled(false);
		btnDropDynamicTG2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dropDynamicTS("2");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnDropDynamicTG2.setForeground(Color.RED);
		btnDropDynamicTG2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDropDynamicTG2.setBounds(143, 128, 125, 23);
		panel_1.add(btnDropDynamicTG2);

		scrollPane_2 = new JScrollPane();
		scrollPane_2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane_2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane_2.setBounds(10, 55, 123, 66);
		panel_1.add(scrollPane_2);

		//list to view the static TGs
		listStaticTGsTS2 = new JList<TalkGroup>(listStaticTGsTS2Modell);
		scrollPane_2.setViewportView(listStaticTGsTS2);
		listStaticTGsTS2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listStaticTGsTS2.setForeground(Color.WHITE);
		listStaticTGsTS2.setFont(new Font("Tahoma", Font.BOLD, 11));
		listStaticTGsTS2.setBackground(new Color(60, 141, 188));

		//Hotspot Panel
		panel_2 = new JPanel();
		panel_2.setLayout(null);
		// Hotspot panel, whose buttons send slot code "0"; readData enables them only for status
		// "4".
		panel_2.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Hotspot", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_2.setBounds(1, 322, 276, 162);
		contentPane.add(panel_2);

		//button to add a TG to the Hotspot
		btnAddTgTS0 = new JButton("Add Static TG");
		btnAddTgTS0.setEnabled(false);
		btnAddTgTS0.setHorizontalAlignment(SwingConstants.LEFT);
		btnAddTgTS0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					addStaticTG("0");
				} catch (IOException | JSONException e2) {
					e2.printStackTrace();
				}
			}
		});
		btnAddTgTS0.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnAddTgTS0.setBounds(145, 23, 125, 23);
		panel_2.add(btnAddTgTS0);

		//textfield for the TG
		textFieldTGaddTS0 = new JTextField();
		textFieldTGaddTS0.setBackground(new Color(60, 141, 188));
		textFieldTGaddTS0.setForeground(Color.WHITE);
		textFieldTGaddTS0.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldTGaddTS0.setColumns(10);
		textFieldTGaddTS0.setBounds(10, 24, 123, 20);
		panel_2.add(textFieldTGaddTS0);

		//button to remove a TG from the Hotspot
		btnRemoveStaticTalkgroupTS0 = new JButton("Remove Static TG");
		btnRemoveStaticTalkgroupTS0.setEnabled(false);
		btnRemoveStaticTalkgroupTS0.setHorizontalAlignment(SwingConstants.LEFT);
		btnRemoveStaticTalkgroupTS0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					removeStaticTG("0");
				} catch (IOException e0) {
					e0.printStackTrace();
				} catch (JSONException e0) {
					e0.printStackTrace();
				}
			}
		});
		btnRemoveStaticTalkgroupTS0.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveStaticTalkgroupTS0.setBounds(145, 53, 125, 23);
		panel_2.add(btnRemoveStaticTalkgroupTS0);

		//button to drop the current call
		btnDropCallOnTS0 = new JButton("Drop current Call");
		btnDropCallOnTS0.setEnabled(false);
		btnDropCallOnTS0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dropCallTS("0");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnDropCallOnTS0.setForeground(Color.RED);
		btnDropCallOnTS0.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDropCallOnTS0.setBounds(10, 128, 125, 23);
		panel_2.add(btnDropCallOnTS0);

		//button to drop the dynamic TGs
		btnDropDynamicTG0 = new JButton("Drop Dynamic TGs");
		btnDropDynamicTG0.setEnabled(false);
		btnDropDynamicTG0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dropDynamicTS("0");
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnDropDynamicTG0.setForeground(Color.RED);
		btnDropDynamicTG0.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDropDynamicTG0.setBounds(145, 128, 125, 23);
		panel_2.add(btnDropDynamicTG0);

		scrollPane_3 = new JScrollPane();
		scrollPane_3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane_3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane_3.setBounds(10, 55, 123, 66);
		panel_2.add(scrollPane_3);

		//list to view the static TGs
		listStaticTGsTS0 = new JList<TalkGroup>(listStaticTGsTS0Modell);
		scrollPane_3.setViewportView(listStaticTGsTS0);
		listStaticTGsTS0.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listStaticTGsTS0.setForeground(Color.WHITE);
		listStaticTGsTS0.setFont(new Font("Tahoma", Font.BOLD, 11));
		listStaticTGsTS0.setBackground(new Color(60, 141, 188));

		//button to reload the data from the server
		btnRefreshData = new JButton("Reload Data");
		// Reload refreshes from the server for the ID stored in config, not the one currently
		// typed in the ID field.
		btnRefreshData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					readData();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnRefreshData.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRefreshData.setBounds(448, 10, 106, 23);
		contentPane.add(btnRefreshData);

		//button to save the SysOp settings
		btnNewButton = new JButton("Save");
		// saveData does not call readData, so the lists keep showing the previous ID's data until
		// Reload Data or another action runs.
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveData();
			}
		});
		btnNewButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnNewButton.setBounds(368, 10, 70, 23);
		contentPane.add(btnNewButton);

		panel_3 = new JPanel();
		// Reflector panel: Save REF/Timeout sends the standard reflector and the timeout together,
		// Set Active REF sends only the active reflector, and readData fills all three fields from
		// the profile's reflector object.
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Reflector Settings (valid for Repeater and Hotspot)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_3.setBounds(1, 217, 562, 98);
		contentPane.add(panel_3);
		panel_3.setLayout(null);

		textFieldREFstandard = new JTextField();
		textFieldREFstandard.setForeground(Color.WHITE);
		textFieldREFstandard.setBackground(new Color(0, 51, 102));
		textFieldREFstandard.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldREFstandard.setBounds(90, 24, 125, 20);
		panel_3.add(textFieldREFstandard);
		textFieldREFstandard.setColumns(10);

		btnSetStandard = new JButton("Save REF/Timeout");
		btnSetStandard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				/* --- set reflector standard reflector --- */
				try {
					setRefStandard();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnSetStandard.setHorizontalAlignment(SwingConstants.LEFT);
		btnSetStandard.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSetStandard.setBounds(427, 23, 125, 23);
		panel_3.add(btnSetStandard);

		textFieldREFcurrent = new JTextField();
		textFieldREFcurrent.setForeground(Color.WHITE);
		textFieldREFcurrent.setBackground(new Color(0, 51, 102));
		textFieldREFcurrent.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldREFcurrent.setColumns(10);
		textFieldREFcurrent.setBounds(90, 66, 125, 20);
		panel_3.add(textFieldREFcurrent);

		btnSetCurrent = new JButton("Set Active REF");
		btnSetCurrent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/* --- set currrent/ active reflector --- */
				try {
					setRefActive();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		btnSetCurrent.setHorizontalAlignment(SwingConstants.LEFT);
		btnSetCurrent.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSetCurrent.setBounds(233, 65, 125, 23);
		panel_3.add(btnSetCurrent);

		textFieldREFtimeout = new JTextField();
		textFieldREFtimeout.setForeground(Color.WHITE);
		textFieldREFtimeout.setBackground(new Color(0, 51, 102));
		textFieldREFtimeout.setFont(new Font("Tahoma", Font.BOLD, 11));
		textFieldREFtimeout.setColumns(10);
		textFieldREFtimeout.setBounds(291, 24, 125, 20);
		panel_3.add(textFieldREFtimeout);

		lblTimeoutInSeconds = new JLabel("Timeout in seconds, insert 0 (Zero) to disable");
		lblTimeoutInSeconds.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTimeoutInSeconds.setBounds(291, 48, 251, 14);
		panel_3.add(lblTimeoutInSeconds);

		lblStandardRef = new JLabel("Standard REF:");
		lblStandardRef.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblStandardRef.setBounds(10, 27, 70, 14);
		panel_3.add(lblStandardRef);

		lblTimeout = new JLabel("Timeout:");
		lblTimeout.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTimeout.setBounds(233, 27, 48, 14);
		panel_3.add(lblTimeout);

		lblActiveRef = new JLabel("Active REF:");
		lblActiveRef.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblActiveRef.setBounds(10, 69, 70, 14);
		panel_3.add(lblActiveRef);

		//connection status
		lblNewLabel = new JLabel("Unknown Connection Status");
		lblNewLabel.setBounds(72, 31, 482, 14);
		contentPane.add(lblNewLabel);

		//repeater panel cluster
		panel_4 = new JPanel();
		// Cluster panel; unlike the slot buttons, its two buttons are never disabled here, and
		// addClusterTG checks the status itself before posting.
		panel_4.setLayout(null);
		panel_4.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Repeater - Cluster", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_4.setBounds(287, 322, 276, 162);
		contentPane.add(panel_4);

		//button to add a Cluster TG to the Repeater
		btnAddClusterTg = new JButton("Add Cluster TG");
		btnAddClusterTg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				/* --- add an ClusterTG to the Repeater --- */
				try {
					addClusterTG();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnAddClusterTg.setHorizontalAlignment(SwingConstants.LEFT);
		btnAddClusterTg.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnAddClusterTg.setBounds(10, 53, 113, 23);
		panel_4.add(btnAddClusterTg);

		btnRemoveClusterTg = new JButton("Remove Cluster TG");
		btnRemoveClusterTg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				/* --- removes the selected Cluster from the Repeater --- */
				try {
					removeClusterTG();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnRemoveClusterTg.setHorizontalAlignment(SwingConstants.LEFT);
		btnRemoveClusterTg.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnRemoveClusterTg.setBounds(10, 128, 256, 23);
		panel_4.add(btnRemoveClusterTg);

		scrollPane_4 = new JScrollPane();
		scrollPane_4.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane_4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane_4.setBounds(10, 80, 256, 45);
		panel_4.add(scrollPane_4);

		//list to view the acive Cluster TGs
		listUsedClusterTGs = new JList<ClusterListMasterConnected>(listUsedClusterTGsModell);
		// Single selection, since removeClusterTG sends only the selected entry.
		listUsedClusterTGs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listUsedClusterTGs.setBackground(new Color(0, 128, 0));
		listUsedClusterTGs.setForeground(Color.WHITE);
		listUsedClusterTGs.setFont(new Font("Tahoma", Font.BOLD, 11));
		scrollPane_4.setViewportView(listUsedClusterTGs);

		// Holds ClusterListMaster entries from the catalogue; readData empties and refills it
		// after each successful profile read.
		comboBoxClusterTGs = new JComboBox<ClusterListMaster>();
		comboBoxClusterTGs.setBackground(new Color(0, 128, 0));
		comboBoxClusterTGs.setForeground(new Color(0, 0, 0));
		comboBoxClusterTGs.setFont(new Font("Tahoma", Font.BOLD, 11));
		comboBoxClusterTGs.setBounds(10, 24, 256, 20);

		/* set the colors of the combobox popup list through its accessible child */
		Object child = comboBoxClusterTGs.getAccessibleContext().getAccessibleChild(0);
		BasicComboPopup popup = (BasicComboPopup)child;
		JList<?> list = popup.getList();
		list.setSelectionBackground(Color.BLUE);
		list.setForeground(Color.WHITE);
		list.setBackground(new Color(0, 128, 0));

		panel_4.add(comboBoxClusterTGs);

		lblTo = new JLabel("to:");
		lblTo.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTo.setBounds(133, 57, 24, 14);
		panel_4.add(lblTo);

		rdbtnClusterTS1 = new JRadioButton("TS1");
		buttonGroup.add(rdbtnClusterTS1);
		rdbtnClusterTS1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		rdbtnClusterTS1.setBounds(158, 53, 48, 23);
		panel_4.add(rdbtnClusterTS1);

		rdbtnClusterTS2 = new JRadioButton("TS2");
		// TS2 is the default target slot for a new cluster.
		rdbtnClusterTS2.setSelected(true);
		buttonGroup.add(rdbtnClusterTS2);
		rdbtnClusterTS2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		rdbtnClusterTS2.setBounds(208, 53, 58, 23);
		panel_4.add(rdbtnClusterTS2);
	}
	/* --- Cluster Mode start --- */
	private void addClusterTG() throws IOException, JSONException {
		// Adds the combo box selection as a cluster on the chosen slot. ID and key are checked
		// first, then a live status request decides whether the slot is connected, and only then
		// are the cluster fields validated, so a wrong status stops the method before any cluster
		// data is read.
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();

		// Both start as "0"; if the combo box is empty they stay so, and clusterTG "0" then fails
		// the TG8/TG2 test below with a config error rather than the select message.
		String clusterID = "0";
		String clusterTG = "0";

		if(checkDMRid(dmrID) == false) {
			return;
		}

		if(checkAPIkey(apikey) == false) {
			return;
		}

		/* discover repeater / hotspot */
		String status = detectIfRepeaterOrHotspot(dmrID);
		String clusterSlot = "0";

		// The status request is a network call that also reloads the catalogue, but the combo box
		// is not refilled here, so it still holds the items from the last readData; null means the
		// answer was not 200 or not a JSON object.
		if (status == null) {
			JOptionPane.showMessageDialog(null, "Error, the status of this repeater / hotspot could not be read");
			return;
		}


		// Because the button group always has one button selected, clusterSlot ends as "1" or "2".
		// The status codes are those readData labels: "0" none, "1" TS1 only, "2" TS2 only, "3"
		// both, "4" hotspot; status "3" passes the four checks below for either slot, while status
		// "1" with TS2 selected stops at the third.
		if (rdbtnClusterTS1.isSelected()) {clusterSlot = "1";}
		if (rdbtnClusterTS2.isSelected()) {clusterSlot = "2";}

		//clusters are not supported for hotspots
		if (status.equals("4")) {
			clusterSlot = "0";
			JOptionPane.showMessageDialog(null, "Cluster for Hotspots are not supported at the moment.");
			return;
		}
		//you can't connect a cluster if the repeater is not connected
		if (status.equals("0")) {
			JOptionPane.showMessageDialog(null, "Error, you can not set a Cluster if no slot is not connected");
			return;
		}
		//you can't connect to TS2 if only TS1 is available
		if (status.equals("1") && clusterSlot.equals("2")) {
			JOptionPane.showMessageDialog(null, "Error, you can not set a Cluster to TS2 if this slot is not connected");
			return;
		}
		//you can't connect to TS1 if only TS2 is available
		if (status.equals("2") && clusterSlot.equals("1")) {
			JOptionPane.showMessageDialog(null, "Error, you can not set a Cluster to TS1 if this slot is not connected");
			return;
		}

		// The selected item is a ClusterListMaster from the catalogue; its ID and talkgroup are
		// what gets posted.
		ClusterListMaster cluster = null;
		/* --- start test the selected cluster --- */
		if (comboBoxClusterTGs.getItemCount() > 0) {
			cluster = (ClusterListMaster) comboBoxClusterTGs.getSelectedItem();
			clusterID = cluster.getClusterid();
			clusterTG = cluster.getTalkgroup();
		}
		// Reached with null only if the chosen catalogue entry has no talkgroup; an empty combo
		// box is caught by the TG8/TG2 check instead.
		if (clusterTG == null) {
			JOptionPane.showMessageDialog(null, "Please select a ClusterTG");
			return;
		}
		/* --- can only insert in TG 8 or TG 2 --- */
		if (!clusterTG.equals("8") && !clusterTG.equals("2")) {
			JOptionPane.showMessageDialog(null, "Config Error, Cluster has to be in TG8 or TG2");
			return;
		}
		/* --- start Error check --- */
		try {
			// IDs below 1 and non-numeric IDs such as an empty string get the same message; "12"
			// passes.
			if (Integer.valueOf(clusterID) < 1) {
				JOptionPane.showMessageDialog(null, "Config Error, ClusterID not valid");
				return;
			}
		}catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Config Error, ClusterID not valid");
			return;
		}catch (HeadlessException e) {
			JOptionPane.showMessageDialog(null, "Config Error, ClusterID not valid");
			return;
		}
		/* --- check if the cluster is already in use --- */
		for (int i = 0; i < listUsedClusterTGs.getModel().getSize(); i++) {
			// Compared against the connected list from the last readData: the same cluster ID
			// anywhere, or any cluster already on the chosen slot, blocks the request. Example:
			// with cluster 5 connected on slot "2", choosing cluster 7 with TS2 gives the time
			// slot error, and choosing cluster 5 with TS1 gives the already-connected error.
			if (listUsedClusterTGs.getModel().getElementAt(i).getClusterid().equals(clusterID)) {
				JOptionPane.showMessageDialog(null, "Error: This Cluster is already connected to your Repeater/Hotspot");
				return;
			}
			if (listUsedClusterTGs.getModel().getElementAt(i).getTimeslot().equals(clusterSlot)) {
				JOptionPane.showMessageDialog(null, "Error: There is already a Cluster in this Time Slot");
				return;
			}
		}
		/* build the query */
		String query = "clusterid=" + URLEncoder.encode(clusterID, "UTF-8") 
		+ "&talkgroup=" + URLEncoder.encode(clusterTG, "UTF-8")
		+ "&slot=" + URLEncoder.encode(clusterSlot, "UTF-8");

		// The form body carries clusterid, talkgroup and slot, while the action and the repeater
		// ID go in the URL; dmrID is appended without encoding, having passed checkDMRid as an
		// integer.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/clusterTalkgroup/?action=ADD&id=" + dmrID);
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		// Basic authentication with the API key as user name and an empty password, i.e. Base64 of
		// the key followed by ":"; getBytes uses the platform charset.
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		// Only a read timeout of 4000 ms is set; connecting uses the default connect timeout.
		connection.setReadTimeout(4000);
		// getOutputStream opens the connection, and the body is written before any response is
		// read; writeBytes keeps only the low byte of each char, which is enough because
		// URLEncoder output is ASCII.
		DataOutputStream output = new DataOutputStream(connection.getOutputStream ());
		output.writeBytes (query);
		output.close ();

		// Reading the response message sends the request and waits for the status line; a read
		// timeout here throws SocketTimeoutException out to the listener, and readData is then
		// skipped.
		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		// Only a 200 answer is read and shown; any other code leaves the response area unchanged,
		// but readData still runs.
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// After disconnecting, readData runs whatever the status code was, so the lists and
		// buttons show what the server now reports.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	/**
	 * Removes the cluster selected in the connected list by posting its ID, talkgroup and slot
	 * with action=DEL; it needs no status check because it only removes what the profile already
	 * listed.
	 */
	private void removeClusterTG() throws IOException, JSONException {
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();

		if(checkDMRid(dmrID) == false) {
			return;
		}

		if(checkAPIkey(apikey) == false) {
			return;
		}
		// The selection check comes after the ID and key checks, so with a bad key the key dialog
		// appears even when nothing is selected.
		if (listUsedClusterTGs.isSelectionEmpty()) {
			JOptionPane.showMessageDialog(null, "Please select the Cluster you want to remove");
			return;
		}

		// The posted values come from the server's own cluster entry as loaded by readData, so
		// slot and talkgroup match what the server listed at that time.
		ClusterListMasterConnected clm = listUsedClusterTGs.getSelectedValue();
		/* build the query */
		String query = "clusterid=" + URLEncoder.encode(clm.getClusterid(), "UTF-8") 
		+ "&talkgroup=" + URLEncoder.encode(clm.getTalkgroup(), "UTF-8")
		+ "&slot=" + URLEncoder.encode(clm.getTimeslot(), "UTF-8");

		// Same request shape and Basic scheme as addClusterTG, with action=DEL in the URL.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/clusterTalkgroup/?action=DEL&id=" + dmrID);
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		DataOutputStream output = new DataOutputStream(connection.getOutputStream ());
		output.writeBytes (query);
		output.close ();

		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// readData rebuilds the connected list, so the removed entry disappears only if the server
		// accepted the DEL.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}
	/* --- Cluster Mode end --- */

	private void setRefActive() throws IOException, JSONException {
		// Sets the reflector the repeater uses right now; the standard reflector and the timeout
		// are left to setRefStandard.
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();
		String reflector = textFieldREFcurrent.getText().trim();

		// A blank field is sent as "0", which checkREF accepts as disabling the reflector; for
		// example "  " trims to "" and becomes "0".
		if (reflector.length() == 0) {
			reflector = "0";
		}

		if(checkDMRid(dmrID) == false) {
			return;
		}

		if(checkAPIkey(apikey) == false) {
			return;
		}

		// Validation runs ID, key, reflector in that order, so only the first failing check shows
		// a dialog.
		if(checkREF(reflector) == false) {
			return;
		}

		/* build the query */
		String query = "reflector=" + URLEncoder.encode(reflector, "UTF-8");

		// Only reflector goes in the form body; the ID travels as id in the URL.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/reflector/setActiveReflector.php?id=" + dmrID);
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		DataOutputStream output = new DataOutputStream(connection.getOutputStream ());
		output.writeBytes (query);
		output.close ();

		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// The fields are reloaded from the profile afterwards, so the Active REF field shows what
		// the server reports, not what was typed.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	/**
	 * Posts the standard reflector and its timeout together as the form fields reflector and
	 * interval, with the same request shape and Basic scheme as the other actions.
	 */
	private void setRefStandard() throws UnsupportedEncodingException, IOException, JSONException {
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();
		String reflector = textFieldREFstandard.getText().trim();
		String timeout = textFieldREFtimeout.getText().trim();
		// Blank timeout and blank reflector both become "0", so clearing both fields and saving
		// sends reflector=0&interval=0.
		if (timeout.length() == 0) {
			timeout = "0";
		}
		if (reflector.length() == 0) {
			reflector = "0";
		}

		if(checkDMRid(dmrID) == false) {
			return;
		}

		if(checkAPIkey(apikey) == false) {
			return;
		}

		if(checkREF(reflector) == false) {
			return;
		}

		// The timeout must be a whole number of seconds from 0 to 3600; "600" passes, while "3601"
		// and "10m" are refused with a dialog.
		if(checkTimeout(timeout) == false) {
			return;
		}

		/* build the query */
		String query = "reflector=" + URLEncoder.encode(reflector, "UTF-8") + "&"
				+ "interval=" + URLEncoder.encode(timeout, "UTF-8");

		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/reflector/setReflector.php?id=" + dmrID);
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		DataOutputStream output = new DataOutputStream(connection.getOutputStream ());
		output.writeBytes (query);
		output.close ();

		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// The refresh afterwards copies the server's reflector, interval and active values back
		// into the three fields.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	/**
	 * Unlike the network actions it takes the ID and key from the text fields, validates them with
	 * the same checks and stores them in config, from where every later action and readData read
	 * them.
	 */
	private void saveData() {
		String sysOpDMRid = textFieldRepeaterID.getText().trim();
		String sysOpAPIkey = textFieldAPIkey.getText().trim();

		// Invalid input returns before config is touched, so config keeps its previous values.
		if(checkDMRid(sysOpDMRid) == false) {
			return;
		}

		if(checkAPIkey(sysOpAPIkey) == false) {
			return;
		}

		//store the new settings temporarily to the applications
		clientwindow.config.setSysOpDMRid(sysOpDMRid);
		// If saveToFile fails, the new values stay in memory for this session but are not on disk;
		// the user is told so.
		clientwindow.config.setSysOpAPIkey(sysOpAPIkey);		

		//store the settings to the config file
		try {
			clientwindow.config.saveToFile();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error, the settings could not be saved: " + e.getMessage());
		}
	}

	/**
	 * Runs once when the window opens: copies the stored ID and key into the fields and, if the
	 * stored ID is long enough, loads the repeater data.
	 */
	private void loadSettings() {
		String sysOpDMRid = clientwindow.config.getSysOpDMRid();
		String sysOpAPIkey = clientwindow.config.getSysOpAPIkey();

		// The fields show config, and because the actions also use config, what is shown matches
		// what is sent until the user edits a field.
		textFieldRepeaterID.setText(sysOpDMRid);
		textFieldAPIkey.setText(sysOpAPIkey);

		//try to read the TG data after the SysOp window opens
		try {
			// Only a length test: a six-character ID is fetched even if checkDMRid would reject
			// it, because readData does no range check.
			if (sysOpDMRid.length() >= 6) {
				readData();
			}
		} catch (IOException e) {
			// Load failures are only printed; the window then shows whatever readData had reached
			// before the error.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to drop the dynamic talkgroups of one slot ("0", "1" or "2"); no form body
	 * is written, and the slot and the ID travel in the query string as slot and q.
	 */
	private void dropDynamicTS(String timeSlot) throws IOException, JSONException {
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();

		/* --- Check if the RepeaterID is within the allowed DMR Range --- */
		if(checkDMRid(dmrID) == false) {
			return;
		}

		/* --- check the APIkey --- */
		if(checkAPIkey(apikey) == false) {
			return;
		}

		/* build the request url */
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/setRepeaterTarantool.php?action=dropDynamicGroups&slot=" + URLEncoder.encode(timeSlot, "UTF-8") + "&q=" + dmrID);

		// Same Basic scheme and read timeout as the other actions.
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);

		// getResponseMessage sends the request and reads the status line, which is printed.
		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// The refresh after the drop updates the status label, buttons and lists.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	/**
	 * Ends the call route currently active on one slot through setRepeaterDbus.php with
	 * action=dropCallRoute; the request is shaped like the one in dropDynamicTS, with everything
	 * in the query string.
	 */
	private void dropCallTS(String timeSlot) throws IOException, JSONException {
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();

		/* --- Check if the RepeaterID is within the allowed DMR Range --- */
		if(checkDMRid(dmrID) == false) {
			return;
		}

		/* --- check the APIkey --- */
		if(checkAPIkey(apikey) == false) {
			return;
		}

		/* build the request url */
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/setRepeaterDbus.php?action=dropCallRoute&slot=" + URLEncoder.encode(timeSlot, "UTF-8") + "&q=" + dmrID);

		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);

		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// readData runs even when the answer was not 200, so the status and buttons are refreshed
		// either way.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	private void addStaticTG(String timeSlot) throws IOException, JSONException {
		// Adds the talkgroup typed in the slot's field as a static subscription. The field is
		// chosen by slot code: the hotspot field is the default and is replaced for "1" and "2",
		// so addStaticTG("2") reads the TS2 field.
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();

		String talkGroup = textFieldTGaddTS0.getText().trim();
		//case TS1
		if (timeSlot.equals("1")) {
			talkGroup = textFieldTGaddTS1.getText().trim();
		}
		//case TS2
		if (timeSlot.equals("2")) {
			talkGroup = textFieldTGaddTS2.getText().trim();
		}

		/* build the query */
		String query = "timeslot=" + URLEncoder.encode(timeSlot, "UTF-8") + "&" + "talkgroup=" + URLEncoder.encode(talkGroup, "UTF-8");

		/* --- Check if the RepeaterID is within the allowed DMR Range --- */
		if(checkDMRid(dmrID) == false) {
			return;
		}

		/* --- check the APIkey --- */
		if(checkAPIkey(apikey) == false) {
			return;
		}

		/* --- check if the TG is within the allowed range --- */
		if(checkTG(talkGroup) == false) {
			return;
		}

		// The query was built before validation but is sent only after all three checks pass;
		// checkTG accepts 91 to 16777189, so "91" is sent and "90" is refused.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/talkgroup/?action=ADD&id=" + dmrID);
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		// Same Basic scheme as in addClusterTG; the form fields are timeslot and talkgroup.
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		DataOutputStream output = new DataOutputStream(connection.getOutputStream ());
		output.writeBytes (query);
		output.close ();

		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			// After a 200 answer the body is shown and the slot's input field is cleared; on any
			// other code the typed talkgroup stays in place.
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
			//clean textfield
			if (timeSlot.equals("0")) {
				textFieldTGaddTS0.setText("");
			}
			if (timeSlot.equals("1")) {
				textFieldTGaddTS1.setText("");
			}
			if (timeSlot.equals("2")) {
				textFieldTGaddTS2.setText("");
			}
		}
		// The refresh lists the new talkgroup only if the server accepted it.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	/**
	 * Removes the static talkgroup selected in the slot's list. The API key is checked before the
	 * ID here, the reverse of the other actions, so with both wrong the key dialog shows first.
	 */
	private void removeStaticTG(String timeSlot) throws IOException, JSONException {
		String dmrID = clientwindow.config.getSysOpDMRid();
		String apikey = clientwindow.config.getSysOpAPIkey();

		String talkGroup = "";

		if(checkAPIkey(apikey) == false) {
			return;
		}

		if(checkDMRid(dmrID) == false) {
			return;
		}

		if (timeSlot.equals("0")) {

			// An empty list and a missing selection get different messages; the same pair of
			// checks repeats for TS1 and TS2 below.
			if (listStaticTGsTS0Modell.getSize() == 0) {
				JOptionPane.showMessageDialog(null, "There are no TGs to delete");
				return;
			}

			if (listStaticTGsTS0.getSelectedIndex() == -1) {
				JOptionPane.showMessageDialog(null, "Please select the static TG you want to delete");
				return;
			}

			// The number comes from the TalkGroup that readData built, i.e. the talkgroup string
			// the server listed, not from the input field.
			talkGroup = listStaticTGsTS0.getSelectedValue().getTalkGroupNumber();
		}

		if (timeSlot.equals("1")) {
			if (listStaticTGsTS1Modell.getSize() == 0) {
				JOptionPane.showMessageDialog(null, "There are no TGs to delete");
				return;
			}
			if (listStaticTGsTS1.getSelectedIndex() == -1) {
				JOptionPane.showMessageDialog(null, "Please select the static TG you want to delete");
				return;
			}
			talkGroup = listStaticTGsTS1.getSelectedValue().getTalkGroupNumber();
		}

		if (timeSlot.equals("2")) {
			if (listStaticTGsTS2Modell.getSize() == 0) {
				JOptionPane.showMessageDialog(null, "There are no TGs to delete");
				return;
			}
			if (listStaticTGsTS2.getSelectedIndex() == -1) {
				JOptionPane.showMessageDialog(null, "Please select the static TG you want to delete");
				return;
			}
			talkGroup = listStaticTGsTS2.getSelectedValue().getTalkGroupNumber();
		}

		/* build the query */
		String query = "timeslot=" + URLEncoder.encode(timeSlot, "UTF-8") + "&" + "talkgroup=" + URLEncoder.encode(talkGroup, "UTF-8");

		// action=DEL with the same timeslot and talkgroup form fields that addStaticTG sends with
		// action=ADD.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/talkgroup/?action=DEL&id=" + dmrID);
		HttpsURLConnection connection = (HttpsURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((apikey + ":").getBytes()));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		DataOutputStream output = new DataOutputStream(connection.getOutputStream ());
		output.writeBytes (query);
		output.close ();

		System.out.println(connection.getResponseMessage());

		// read received data
		StringBuilder sb = new StringBuilder();
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println(sb.toString());
			//update the server message in the bottom of the window
			textAreaServerResponse.setText(sb.toString());
		}
		// The refresh rebuilds the list model, which also clears the selection just used.
		connection.disconnect();

		//reload the repeater data from the server
		readData();
	}

	/**
	 * Refreshes the whole window for the ID stored in config, without checkDMRid: one status
	 * request, which also reloads the cluster catalogue, then one profile request. Neither GET
	 * sends authentication.
	 */
	private void readData() throws IOException, JSONException {
		String dmrID = clientwindow.config.getSysOpDMRid();

		/* --- detect if it is a Repeater or a Hotspot --- */
		String status = detectIfRepeaterOrHotspot(dmrID);
		// A null status becomes "" so every equals test below fails and the label stays unknown.
		if (status == null) {
			status = "";
		}

		// The label is reset first, so a status outside "0" to "4", or none at all, shows as
		// unknown and not as the previous status.
		lblNewLabel.setText("Unknown Connection Status");
		if (status.equals("0")) {
			lblNewLabel.setText("Status 0 - Not connected, please connect yout repeater or hotspot");
		}
		if (status.equals("1")) {
			lblNewLabel.setText("Status 1 - Connected as Repeater TS1 only");
		}
		if (status.equals("2")) {
			lblNewLabel.setText("Status 2 - Connected as Repeater TS2 only");
		}
		if (status.equals("3")) {
			lblNewLabel.setText("Status 3 - Connected as Repeater TS1 and TS2");
		}
		if (status.equals("4")) {
			lblNewLabel.setText("Status 4 - Connected as Hotspot");
		}

		/* --- allow/deny the static Tg buttons --- */
		btnAddTgTS0.setEnabled(false);
		// All twelve slot buttons are disabled first and then enabled by status: "4" enables the
		// hotspot group, "1" TS1, "2" TS2, "3" both repeater groups, and "0" or an unknown status
		// leaves all of them disabled. Example: status "3" enables eight buttons while the four
		// hotspot buttons stay off.
		btnAddTgTS1.setEnabled(false);
		btnAddTgTS2.setEnabled(false);
		btnRemoveStaticTalkgroupTS0.setEnabled(false);
		btnRemoveStaticTalkgroupTS1.setEnabled(false);
		btnRemoveStaticTalkgroupTS2.setEnabled(false);
		btnDropCallOnTS0.setEnabled(false);
		btnDropCallOnTS1.setEnabled(false);
		btnDropCallOnTS2.setEnabled(false);
		btnDropDynamicTG0.setEnabled(false);
		btnDropDynamicTG1.setEnabled(false);
		btnDropDynamicTG2.setEnabled(false);

		if (status.equals("4")) {
			btnRemoveStaticTalkgroupTS0.setEnabled(true);
			btnAddTgTS0.setEnabled(true);
			btnDropCallOnTS0.setEnabled(true);
			btnDropDynamicTG0.setEnabled(true);
		}
		// These tests are independent, so status "3" passes both repeater tests.
		if (status.equals("1") || status.equals("3")) {
			btnRemoveStaticTalkgroupTS1.setEnabled(true);
			btnAddTgTS1.setEnabled(true);
			btnDropCallOnTS1.setEnabled(true);
			btnDropDynamicTG1.setEnabled(true);
		}
		if (status.equals("2") || status.equals("3")) {
			btnRemoveStaticTalkgroupTS2.setEnabled(true);
			btnAddTgTS2.setEnabled(true);
			btnDropCallOnTS2.setEnabled(true);
			btnDropDynamicTG2.setEnabled(true);
		}

		// The profile request encodes dmrID, unlike the action URLs; the answer is a JSON object
		// holding reflector, staticSubscriptions and clusters.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/?action=profile&q=" + URLEncoder.encode(dmrID, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		//wait 4000 millisec, on a timeout the result stays 0
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		// Starts at 0 so that a swallowed timeout falls into the else branch below.
		int HttpResult = 0;

		// Only a timeout while waiting for the status is swallowed; any other IOException
		// propagates to the caller.
		try {
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
	    }

		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();

			// The reflector object must hold reflector, interval and active; a missing key throws
			// JSONException before any list is touched.
			JSONObject obj = new JSONObject(sb.toString());
			String reflector = obj.getJSONObject("reflector").get("reflector").toString();
			String interval = obj.getJSONObject("reflector").get("interval").toString();
			String active = obj.getJSONObject("reflector").get("active").toString();
			// active goes to the Active REF field, reflector to Standard REF and interval to
			// Timeout.
			textFieldREFcurrent.setText(active);
			textFieldREFstandard.setText(reflector);
			textFieldREFtimeout.setText(interval);

			JSONArray arr = obj.getJSONArray("staticSubscriptions");

			talkGroupsTS0static.clear();
			talkGroupsTS0dynamic.clear();
			talkGroupsTS1static.clear();
			talkGroupsTS1dynamic.clear();
			talkGroupsTS2static.clear();
			talkGroupsTS2dynamic.clear();
			// The cluster model is cleared here, while the static list models are cleared only
			// after parsing. A JSONException in between leaves the cluster list empty and
			// the static lists unchanged.
			listUsedClusterTGsModell.clear();

			for (int i = 0; i < arr.length(); i++) {
				// Each subscription needs talkgroup and an integer slot; slot 0, 1 or 2 picks the
				// list, and any other slot value is skipped. Example: {"talkgroup":262,"slot":1}
				// becomes TalkGroup("262", name) in the TS1 list, with the name from
				// clientwindow.getTalkGroupName.
				String talkGroup = arr.getJSONObject(i).get("talkgroup").toString();
				TalkGroup tg = new TalkGroup(talkGroup, clientwindow.getTalkGroupName(talkGroup));

				if (arr.getJSONObject(i).getInt("slot") == 0) {
					talkGroupsTS0static.add(tg);
				}
				if (arr.getJSONObject(i).getInt("slot") == 1) {
					talkGroupsTS1static.add(tg);
				}
				if (arr.getJSONObject(i).getInt("slot") == 2) {
					talkGroupsTS2static.add(tg);
				}
			}

			JSONArray arrC = obj.getJSONArray("clusters");

			for (int i = 0; i < arrC.length(); i++) {

				// The cluster name comes from the catalogue that detectIfRepeaterOrHotspot
				// downloaded at the start of this call; an ID missing from it gets an empty name.
				ClusterListMasterConnected clusterTG = new ClusterListMasterConnected(
						arrC.getJSONObject(i).get("clusterid").toString(),
						getClusterName(arrC.getJSONObject(i).get("clusterid").toString()),
						arrC.getJSONObject(i).get("talkgroup").toString(),
						arrC.getJSONObject(i).get("slot").toString());
	
				listUsedClusterTGsModell.addElement(clusterTG);
			}

			// Rebuilding the models drops any selection the user had in the lists.
			listStaticTGsTS0Modell.clear();
			listStaticTGsTS1Modell.clear();
			listStaticTGsTS2Modell.clear();
			for (TalkGroup entry : talkGroupsTS0static) {
				listStaticTGsTS0Modell.addElement(entry);
			}
			for (TalkGroup entry : talkGroupsTS1static) {
				listStaticTGsTS1Modell.addElement(entry);
			}
			for (TalkGroup entry : talkGroupsTS2static) {
				listStaticTGsTS2Modell.addElement(entry);
			}

			/* --- insert the available clusters to the combobox --- */
			comboBoxClusterTGs.removeAllItems();
			for (ClusterListMaster entry : arrayListClusterListMaster) {
				comboBoxClusterTGs.addItem(entry);
			}
			
		} else {
			// A non-200 answer leaves the fields, lists and combo box as they were, although the
			// label and buttons have already been updated from the status.
			System.out.println("\nFail: 2");
			System.out.println(connection.getResponseMessage());
		}
		connection.disconnect();
	}

	/**
	 * Checks only the length: keys of 20 or more characters pass, a 19-character key is refused,
	 * and the content is not inspected.
	 */
	private boolean checkAPIkey(String apiKey) {
		if(apiKey.length() < 20) {
			JOptionPane.showMessageDialog(null, "Please insert your personal API Key");
			return false;
		}
		return true;
	}

	/**
	 * Accepts integers strictly between 100000 and 799999999, so 100001 to 799999998; "100000" and
	 * "123abc" are refused, each with its own dialog, and values beyond the int range also fail
	 * parsing.
	 */
	private static boolean checkDMRid(String value) {
		try {
			int number = Integer.parseInt(value);

			if ((number > 100000) && (number < 799999999)) {
				return true;
			}

			JOptionPane.showMessageDialog(null, "ID is out of Range\nPlease insert your valid RepeaterID / HotspotID");
			return false;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "NumberFormatException\nPlease insert your valid RepeaterID / HotspotID");
			return false;
		}
	}

	/**
	 * Both comparisons are exclusive, so 91 to 16777189 pass; an empty string fails parsing and
	 * shows the format dialog.
	 */
	private static boolean checkTG(String value) {
		try {
			int number = Integer.parseInt(value);

			if ((number > 90) && (number < 16777190)) {
				return true;
			}

			JOptionPane.showMessageDialog(null, "TG is out of Range\nPlease insert a  valid TG");
			return false;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "NumberFormatException\nPlease insert a  valid TG");
			return false;
		}
	}
	//insert the timeout Value in seconds 0 = never, max is 3600 seconds / 60 minutes
	private static boolean checkTimeout(String value) {
		// Callers turn a blank field into "0" first, so an empty timeout is accepted as disabled;
		// "-5" is refused.
		try {
			int number = Integer.parseInt(value);

			if ((number >= 0) && (number <= 3600)) {
				return true;
			}

			JOptionPane.showMessageDialog(null, "Timeout is out of Range\nPlease insert a valid Time in seconds (max 3600 seconds) or 0 to disable");
			return false;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "NumberFormatException\nPlease insert a valid Time in seconds (max 3600 seconds) or 0 to disable");
			return false;
		}
	}

	private static boolean checkREF(String value) {
		// As with the timeout, a blank field never arrives here because callers substitute "0";
		// "4000" and "5000" are refused, while "4001" and "4999" pass.
		try {
			int number = Integer.parseInt(value);

			//allowed range is 4001 - 4999
			if ((number > 4000) && (number < 5000)) {
				return true;
			}

			//0 disables the REF
			if (number == 0) {
				return true;
			}

			JOptionPane.showMessageDialog(null, "REF is out of Range\nPlease insert a valid REF\nRange: 4001 - 4999 or 0 to disable the REF");
			return false;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "NumberFormatException\nPlease insert a valid REF\nRange: 4001 - 4999 or 0 to disable the REF");
			return false;
		}
	}

	private String detectIfRepeaterOrHotspot(String dmrID) throws IOException, JSONException {
		// Returns the status as a string ("0" to "4"), or null when the answer is not 200 or the
		// body is not a JSON object. A read timeout here throws, unlike in readData. As a side
		// effect it reloads the cluster catalogue for the last known master.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/repeater/?action=get&q=" + URLEncoder.encode(dmrID, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		//wait 4000 millisec for data
		connection.setReadTimeout(4000);

		// read received data
		StringBuilder sb = new StringBuilder();
		// getResponseCode throws on a read timeout, and since readData and addClusterTG call this
		// first, such a timeout ends them before any label or list changes.
		int HttpResult = connection.getResponseCode();
		if (HttpResult == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			br.close();

			JSONObject obj = null;
			// A body that does not parse as a JSON object returns null before the catalogue is
			// touched.
			try {obj = new JSONObject(sb.toString());} catch (Exception e) {return null;}
			// status and lastKnownMaster must both be present or JSONException propagates;
			// toString turns a numeric 3 into "3", which is the form every caller compares
			// against.
			String status = obj.get("status").toString();
			
			// The catalogue download runs before the status is returned, so an IOException or
			// JSONException there also aborts the status check.
			downloadClustersFromMaster(obj.get("lastKnownMaster").toString());
			
			connection.disconnect();
			return status;
		}
		System.out.println("\nFail: 2");
		System.out.println(connection.getResponseMessage());
		connection.disconnect();
		return null;
	}

	/**
	 * Opens url in the default browser when the platform supports browsing; otherwise it does
	 * nothing, and any failure is only printed.
	 */
	public static void openWebpage(String url) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {desktop.browse(new URL(url).toURI());} catch (Exception e) {e.printStackTrace();}
		}
	}
	
	/**
	 * Linear search of the catalogue by exact ID string; returns the name of the first match, or
	 * an empty string when the ID is not listed.
	 */
	private String getClusterName(String clusterID) {
		for (ClusterListMaster cluster : arrayListClusterListMaster) {
			if (cluster.getClusterid().equals(clusterID)) {
				return cluster.getClustername();}}
		return"";
	}
	
	/**
	 * Replaces the cluster catalogue with the clusters of one master server. The list is cleared
	 * before the request, so a non-200 answer or a thrown exception leaves it empty, and the combo
	 * box and cluster names then come out empty too.
	 */
	private void downloadClustersFromMaster(String lastKnownMaster) throws IOException, JSONException {
		arrayListClusterListMaster.clear();
		
		// Unauthenticated GET with action=GETMASTER; the master ID is URL-encoded.
		URL requestUrl = new URL("https://api.brandmeister.network/v1.0/cluster/?action=GETMASTER&id=" + URLEncoder.encode(lastKnownMaster, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		//wait 4000 millisec for data
		connection.setReadTimeout(4000);

		// read received data
		StringBuilder sbContent = new StringBuilder();
		// As elsewhere only a read timeout is set, and a timeout throws out through
		// detectIfRepeaterOrHotspot.
		int HttpResult = connection.getResponseCode();
		String line = null;
		if (HttpResult == 200) {
			
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));

			while ((line = br.readLine()) != null) {
				sbContent.append(line);
			}
			// The stream and connection are closed before parsing; an error while closing is
			// printed and parsing continues.
			try {br.close();is.close();connection.disconnect();}catch (Exception e) {e.printStackTrace();}

			// The answer must be a JSON array; elements without clusterid are skipped, and the
			// others also need clustername and talkgroup.
			JSONArray arr = new JSONArray(sbContent.toString());

			for (int i = 0; i < arr.length(); i++) {
				if (arr.getJSONObject(i).has("clusterid")) {
					String clusterid = arr.getJSONObject(i).get("clusterid").toString();
					String clustername = arr.getJSONObject(i).get("clustername").toString();
					String talkgroup = arr.getJSONObject(i).get("talkgroup").toString();
					ClusterListMaster tg = new ClusterListMaster(clusterid, clustername, talkgroup);
					arrayListClusterListMaster.add(tg);
				}
			}
		}else {
			// The HTTP code is printed, and the catalogue stays empty for this round.
			System.out.println("\nError: HttpURLConnection - downloadTalkGroups " + HttpResult);
			try {connection.disconnect();}catch (Exception e) {e.printStackTrace();}
		}
	}
	
	/* --- standard copy/paste rightclick menu --- */
	public class KontextMenu{
		/**
		 * Items are added in a fixed order, so index 0 is the disabled title, 1 a separator, 2
		 * Cut, 3 Copy, 4 Paste, 5 a separator and 6 Select All; the mouse handlers toggle indices
		 * 2 and 4.
		 */
		private JPopupMenu menu =new JPopupMenu();
		private JMenuItem entry=null;
		/**
		 * Attaches a Cut/Copy/Paste/Select All popup to comp; the menu is filled at the end of the
		 * constructor, before any mouse event can reach the handlers.
		 */
		public KontextMenu(final JTextComponent comp)
		{
			ActionListener al =new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Actions are picked by action command, which defaults to the item text, so
					// renaming a menu item disables its action; nothing happens when no system
					// clipboard is available.
					if(comp.getToolkit().getSystemClipboard()!=null)
					{
						if(e.getActionCommand().equals("Cut"))
						{comp.cut();}
						else if(e.getActionCommand().equals("Copy"))
						{comp.copy();}
						else if(e.getActionCommand().equals("Paste"))
						{comp.paste();}
						else if(e.getActionCommand().equals("Select All"))
						{comp.selectAll();}
					}
				}
			};
			// The popup trigger arrives on press on some platforms and on release on others, so
			// both handlers run the same code.
			comp.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent me)
				{
					if(me.isPopupTrigger())
					{
						if(comp.isEditable())
						{
							// Cut and Paste change the text, so they are enabled only while the
							// field is editable; Copy and Select All stay enabled.
							menu.getComponent(2).setEnabled(true);
							menu.getComponent(4).setEnabled(true);
						}else{
							menu.getComponent(2).setEnabled(false);
							menu.getComponent(4).setEnabled(false);
						}
						menu.show(me.getComponent(),me.getX(),me.getY());
					}
				}
				@Override
				public void mousePressed(MouseEvent me)
				{
					if(me.isPopupTrigger())
					{
						if(comp.isEditable())
						{
							menu.getComponent(2).setEnabled(true);
							menu.getComponent(4).setEnabled(true);
						}else{
							menu.getComponent(2).setEnabled(false);
							menu.getComponent(4).setEnabled(false);
						}
						menu.show(me.getComponent(),me.getX(),me.getY());
					}
				}
			});
	
			menu.add(new JMenuItem("Menu"));
			menu.getComponent(0).setEnabled(false);
			menu.addSeparator();
			entry=new JMenuItem("Cut");
			menu.add(entry);
			entry.addActionListener(al);
			entry=new JMenuItem("Copy");
			menu.add(entry);
			entry.addActionListener(al);
			entry=new JMenuItem("Paste");
			menu.add(entry);
			entry.addActionListener(al);
			menu.addSeparator();
			entry = new JMenuItem("Select All");
			menu.add(entry);
			entry.addActionListener(al);
		}
	}
}
