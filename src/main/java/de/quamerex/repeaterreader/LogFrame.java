/*
 * Shows a tabbed window with three read-only tables (last-heard QSO events, GPS positions and
 * system messages), all built from the logArrayList of the RepeaterReader window passed to the
 * constructor. Each tab's reload button, filter fields and radio buttons call readLogLastHeard,
 * readLogGPS or readLogSystem. Each of these picks the entries of one kind from the shared list,
 * drops duplicates, sorts them by descending sequence number and rebuilds its table model from
 * scratch. The same methods, when flagged, either remove those entries from the shared list after
 * a confirmation, or also write each shown row to a CSV file through the writer field. setMaxRange
 * turns the range text field into maxRange, which readLogGPS uses to drop positions beyond that
 * distance.
 */
package de.quamerex.repeaterreader;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

public class LogFrame extends JFrame {

private static final long serialVersionUID = 1L;

	private JPanel contentPane;
	private JTable tableGPS;
	private JScrollPane scrollPane;
	private DefaultTableModel tableGpsLogModel;
	private DefaultTableModel tableLastHeardLogModel;
	private DefaultTableModel tableSystemLogModel;
	/**
	 * Static, so every LogFrame shares it: each constructor call overwrites it, and all read
	 * methods take the log list, repeater position, configuration and distance helper from
	 * whichever window was passed most recently.
	 */
	private static RepeaterReader clientwindow;

	private JButton btnGPSLog;
	private JTabbedPane tabbedPane;
	private JPanel panel;
	private JPanel panel_1;
	private JPanel panel_2;
	private JButton btnLastHearedLog;
	private JButton btnSystemLog;
	private JRadioButton rdbtnLatLong;
	private JRadioButton rdbtnRepeater;
	private JRadioButton rdbtnOwnPosition;
	private JLabel lblReferencePoint;
	/**
	 * Groups the three reference-point buttons (none, Repeater, Own) so only one can be selected
	 * at a time; readLogGPS branches on which one is.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel lblMaxRange;
	private JTextField textFieldMaxRange;
	/**
	 * Distance limit in km for the GPS table, where 0 means no limit. Only setMaxRange writes it,
	 * and readLogGPS applies it only when the reference point is not none.
	 */
	private int maxRange = 0;
	private JLabel lblCallsign;
	private JTextField textFieldCallSignGPS;
	private JTable tableLastHeared;
	private JScrollPane scrollPane_1;
	private JTextField textFieldCallSignLH;
	private JLabel label;
	private JTextField textFieldSearchRepeater;
	private JLabel lblRepeater;
	private JRadioButton rdbtnViewModeDetailed;
	private JRadioButton rdbtnViewModeReduced;
	private JLabel lblNewLabel;
	/**
	 * Groups the reduced and detailed view-mode buttons of the Last Heard tab so selecting one
	 * deselects the other.
	 */
	private final ButtonGroup buttonGroup_1 = new ButtonGroup();
	private JTable tableSystemLog;
	private JScrollPane scrollPane_2;
	private JButton btnNewButton;
	private JButton btnNewButton_1;
	private JButton btnDelete;
	private JTextField textFieldTG;
	private JLabel lblTg;
	private JButton btnNewButton_2;
	/**
	 * Turns a list of field strings into one CSV line on writer; both export paths use it for the
	 * header and for each row.
	 */
	private CSVUtils csv = new CSVUtils();
	/**
	 * Shared by both export paths: opened when the user approves a file, it receives the header
	 * and one line per shown row, and is flushed and closed at the end of that same read call.
	 */
	private FileWriter writer = null;
	/**
	 * Start folder for the next export chooser; it begins at the user's home directory and moves
	 * to the folder of the last file that was opened for writing.
	 */
	private File lastPath = new File(System.getProperty("user.home"));
	private JButton btnExport;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread, handing it the static clientwindow
		// field as its parent window.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					LogFrame frame = new LogFrame(clientwindow);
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
	public LogFrame(RepeaterReader cw) {	
		// Reuses an info icon bundled with the Metal look and feel as the window icon, so no icon
		// file of its own is needed.
		setIconImage(Toolkit.getDefaultToolkit().getImage(LogFrame.class.getResource("/javax/swing/plaf/metal/icons/ocean/info.png")));
		setMinimumSize(new Dimension(500, 250));
		setTitle("Log");
		clientwindow = cw;
		// Disposing only releases this frame; it does not end the application, so the parent
		// window keeps running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Places the frame at the parent's top-left corner at 759 by 370 pixels; cw must be
		// non-null here because its position is read.
		setBounds(clientwindow.getX(),clientwindow.getY(), 759, 370);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// The content pane has one child, the tabbed pane, which spans all three columns and rows;
		// the weights of 1.0 let it take the spare width and height.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		String[] titles = { "Time", "Call", "SSID", "Distance", "Azimuth", "Speed", "Course", "Altitude" };
		// Rows are only ever added in code, so every cell reports itself non-editable; the Last
		// Heard and System models use the same override.
		tableGpsLogModel = new DefaultTableModel( titles, 0 ) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int i_row, int i_col) {
				return false;
			}
		};
		
		// Tabs sit at the top; the order of the addTab calls below sets the tab order.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridheight = 3;
		gbc_tabbedPane.gridwidth = 3;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		contentPane.add(tabbedPane, gbc_tabbedPane);	
		
		panel_1 = new JPanel();
		// Added first, so the Last Heard tab is the one shown when the window opens.
		tabbedPane.addTab("Last Heard Log", null, panel_1, null);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// Columns 0 to 5 hold the three buttons and the three filter fields at fixed widths; only
		// columns 7 to 9 have weight, so they take any extra width.
		gbl_panel_1.columnWidths = new int[]{100, 100, 100, 100, 100, 50, 0, 0, 0, 71, 0};
		gbl_panel_1.rowHeights = new int[]{0, 23, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		btnLastHearedLog = new JButton("Reload");
		// Reload rebuilds the Last Heard table from the current log using whatever is in the
		// filter fields and the selected view mode.
		btnLastHearedLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogLastHeard(false,false);
			}
		});
		
		label = new JLabel("CallSign:");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 3;
		gbc_label.gridy = 0;
		panel_1.add(label, gbc_label);
		
		lblRepeater = new JLabel("Repeater:");
		GridBagConstraints gbc_lblRepeater = new GridBagConstraints();
		gbc_lblRepeater.anchor = GridBagConstraints.WEST;
		gbc_lblRepeater.insets = new Insets(0, 0, 5, 5);
		gbc_lblRepeater.gridx = 4;
		gbc_lblRepeater.gridy = 0;
		panel_1.add(lblRepeater, gbc_lblRepeater);
		
		lblTg = new JLabel("TG:");
		lblTg.setFont(new Font("Tahoma", Font.PLAIN, 11));
		GridBagConstraints gbc_lblTg = new GridBagConstraints();
		gbc_lblTg.anchor = GridBagConstraints.WEST;
		gbc_lblTg.insets = new Insets(0, 0, 5, 5);
		gbc_lblTg.gridx = 5;
		gbc_lblTg.gridy = 0;
		panel_1.add(lblTg, gbc_lblTg);
		
		lblNewLabel = new JLabel("  View Mode:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.gridwidth = 2;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 6;
		gbc_lblNewLabel.gridy = 0;
		panel_1.add(lblNewLabel, gbc_lblNewLabel);
		// The button spans rows 0 and 1 so it stands beside both the label row and the
		// filter-field row.
		btnLastHearedLog.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/arrow-refresh-3-icon.png")));
		GridBagConstraints gbc_btnLastHearedLog = new GridBagConstraints();
		gbc_btnLastHearedLog.fill = GridBagConstraints.BOTH;
		gbc_btnLastHearedLog.gridheight = 2;
		gbc_btnLastHearedLog.insets = new Insets(0, 0, 5, 5);
		gbc_btnLastHearedLog.gridx = 0;
		gbc_btnLastHearedLog.gridy = 0;
		panel_1.add(btnLastHearedLog, gbc_btnLastHearedLog);
		
		rdbtnViewModeReduced = new JRadioButton("reduced");
		// Switching to reduced reloads at once; in that mode readLogLastHeard keeps only
		// Session-Stop events.
		rdbtnViewModeReduced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogLastHeard(false,false);
			}
		});
		
		textFieldCallSignLH = new JTextField();
		// keyReleased fires after the field's text has changed, so each keystroke refilters the
		// table with the text as it now stands.
		textFieldCallSignLH.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				readLogLastHeard(false,false);
			}
		});
		
		btnNewButton = new JButton("Delete");
		// Delete asks for confirmation and then removes every last-heard entry from the shared
		// log, whatever the filters show.
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogLastHeard(true,false);
			}
		});
		btnNewButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnNewButton.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.fill = GridBagConstraints.BOTH;
		gbc_btnNewButton.gridheight = 2;
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton.gridx = 2;
		gbc_btnNewButton.gridy = 0;
		panel_1.add(btnNewButton, gbc_btnNewButton);
		
		btnNewButton_2 = new JButton("Export");
		// Export asks for a target file, then writes the same rows that pass the current filters
		// into it while refilling the table.
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogLastHeard(false,true);
			}
		});
		btnNewButton_2.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		btnNewButton_2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		GridBagConstraints gbc_btnNewButton_2 = new GridBagConstraints();
		gbc_btnNewButton_2.fill = GridBagConstraints.BOTH;
		gbc_btnNewButton_2.gridheight = 2;
		gbc_btnNewButton_2.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton_2.gridx = 1;
		gbc_btnNewButton_2.gridy = 0;
		panel_1.add(btnNewButton_2, gbc_btnNewButton_2);
		
		GridBagConstraints gbc_textFieldCallSignLH = new GridBagConstraints();
		gbc_textFieldCallSignLH.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldCallSignLH.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldCallSignLH.gridx = 3;
		gbc_textFieldCallSignLH.gridy = 1;
		panel_1.add(textFieldCallSignLH, gbc_textFieldCallSignLH);
		textFieldCallSignLH.setColumns(10);
		
		textFieldSearchRepeater = new JTextField();
		textFieldSearchRepeater.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				readLogLastHeard(false,false);
			}
		});
		GridBagConstraints gbc_textFieldSearchRepeater = new GridBagConstraints();
		gbc_textFieldSearchRepeater.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldSearchRepeater.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearchRepeater.gridx = 4;
		gbc_textFieldSearchRepeater.gridy = 1;
		panel_1.add(textFieldSearchRepeater, gbc_textFieldSearchRepeater);
		textFieldSearchRepeater.setColumns(10);
		
		textFieldTG = new JTextField();
		textFieldTG.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				readLogLastHeard(false,false);
			}
		});
		textFieldTG.setFont(new Font("Tahoma", Font.PLAIN, 11));
		GridBagConstraints gbc_textFieldTG = new GridBagConstraints();
		gbc_textFieldTG.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldTG.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldTG.gridx = 5;
		gbc_textFieldTG.gridy = 1;
		panel_1.add(textFieldTG, gbc_textFieldTG);
		textFieldTG.setColumns(10);
		buttonGroup_1.add(rdbtnViewModeReduced);
		GridBagConstraints gbc_rdbtnViewModeReduced = new GridBagConstraints();
		gbc_rdbtnViewModeReduced.anchor = GridBagConstraints.WEST;
		gbc_rdbtnViewModeReduced.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnViewModeReduced.gridx = 6;
		gbc_rdbtnViewModeReduced.gridy = 1;
		panel_1.add(rdbtnViewModeReduced, gbc_rdbtnViewModeReduced);
		
		rdbtnViewModeDetailed = new JRadioButton("detailed");
		rdbtnViewModeDetailed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				readLogLastHeard(false,false);
			}
		});
		// Detailed starts selected, so every QSO event is listed until the user chooses reduced.
		rdbtnViewModeDetailed.setSelected(true);
		buttonGroup_1.add(rdbtnViewModeDetailed);
		GridBagConstraints gbc_rdbtnViewModeDetailed = new GridBagConstraints();
		gbc_rdbtnViewModeDetailed.gridwidth = 3;
		gbc_rdbtnViewModeDetailed.anchor = GridBagConstraints.WEST;
		gbc_rdbtnViewModeDetailed.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnViewModeDetailed.gridx = 7;
		gbc_rdbtnViewModeDetailed.gridy = 1;
		panel_1.add(rdbtnViewModeDetailed, gbc_rdbtnViewModeDetailed);
		
		scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		// The table spans all ten columns in row 2, whose row weight of 1.0 hands it all spare
		// height.
		gbc_scrollPane_1.gridwidth = 10;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 2;
		panel_1.add(scrollPane_1, gbc_scrollPane_1);
		
		
		// Column order must match the order in createLastHeardDataVector, which fills these eleven
		// columns by position.
		String[] titlesLH = {"Time", "Event", "TS", "TG", "REF", "Call", "Name", "DMRid", "Repeater", "RSSI", "Duration"};
		tableLastHeardLogModel = new DefaultTableModel( titlesLH, 0 ) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int i_row, int i_col) {
				return false;
			}
		};
		tableLastHeared = new JTable(tableLastHeardLogModel);
		// Setting min and max to the same value pins Time, TS, TG and REF to fixed pixel widths,
		// so resizing the window widens only the other columns.
		tableLastHeared.getColumnModel().getColumn(0).setMaxWidth(130);
		tableLastHeared.getColumnModel().getColumn(0).setMinWidth(130);
		tableLastHeared.getColumnModel().getColumn(2).setMaxWidth(25);
		tableLastHeared.getColumnModel().getColumn(2).setMinWidth(25);
		tableLastHeared.getColumnModel().getColumn(3).setMaxWidth(70);
		tableLastHeared.getColumnModel().getColumn(3).setMinWidth(70);
		tableLastHeared.getColumnModel().getColumn(4).setMaxWidth(60);
		tableLastHeared.getColumnModel().getColumn(4).setMinWidth(60);

		scrollPane_1.setViewportView(tableLastHeared);
		
		
		panel = new JPanel();
		// Second tab; its grid puts labels in row 0, buttons and fields in rows 0 and 1, and the
		// table from row 2 down.
		tabbedPane.addTab("GPS Log", null, panel, null);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{100, 100, 100, 100, 90, 0, 0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 23, 23, 23, 61, 27, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		btnGPSLog = new JButton("Reload");
		btnGPSLog.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/arrow-refresh-3-icon.png")));
		btnGPSLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				readLogGPS(false,false);
			}
		});
		
		lblCallsign = new JLabel("CallSign:");
		GridBagConstraints gbc_lblCallsign = new GridBagConstraints();
		gbc_lblCallsign.anchor = GridBagConstraints.WEST;
		gbc_lblCallsign.insets = new Insets(0, 0, 5, 5);
		gbc_lblCallsign.gridx = 3;
		gbc_lblCallsign.gridy = 0;
		panel.add(lblCallsign, gbc_lblCallsign);
		
		lblMaxRange = new JLabel("Max Range: (km)");
		GridBagConstraints gbc_lblMaxRange = new GridBagConstraints();
		gbc_lblMaxRange.anchor = GridBagConstraints.WEST;
		gbc_lblMaxRange.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxRange.gridx = 4;
		gbc_lblMaxRange.gridy = 0;
		panel.add(lblMaxRange, gbc_lblMaxRange);
		
		lblReferencePoint = new JLabel(" Reference Point:");
		GridBagConstraints gbc_lblReferencePoint = new GridBagConstraints();
		gbc_lblReferencePoint.gridwidth = 3;
		gbc_lblReferencePoint.anchor = GridBagConstraints.WEST;
		gbc_lblReferencePoint.insets = new Insets(0, 0, 5, 5);
		gbc_lblReferencePoint.gridx = 6;
		gbc_lblReferencePoint.gridy = 0;
		panel.add(lblReferencePoint, gbc_lblReferencePoint);
		
		GridBagConstraints gbc_btnGPSLog = new GridBagConstraints();
		gbc_btnGPSLog.fill = GridBagConstraints.BOTH;
		gbc_btnGPSLog.gridheight = 2;
		gbc_btnGPSLog.insets = new Insets(0, 0, 5, 5);
		gbc_btnGPSLog.gridx = 0;
		gbc_btnGPSLog.gridy = 0;
		panel.add(btnGPSLog, gbc_btnGPSLog);
		
		rdbtnLatLong = new JRadioButton("none");
		// Choosing none makes readLogGPS show raw latitude and longitude in the Distance and
		// Azimuth columns instead of computed values.
		rdbtnLatLong.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogGPS(false,false);
			}
		});
		
		textFieldMaxRange = new JTextField();
		// Goes through setMaxRange rather than readLogGPS directly, so the text is parsed into
		// maxRange before the table is rebuilt.
		textFieldMaxRange.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				setMaxRange();
			}
		});
		textFieldCallSignGPS = new JTextField();
		textFieldCallSignGPS.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				readLogGPS(false,false);
			}
		});
		
		btnNewButton_1 = new JButton("Delete");
		btnNewButton_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Delete removes every GPS entry from the shared log after confirmation; the
				// callsign and range filters are not applied.
				readLogGPS(true,false);
			}
		});
		btnNewButton_1.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		
		GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
		gbc_btnNewButton_1.fill = GridBagConstraints.BOTH;
		gbc_btnNewButton_1.gridheight = 2;
		gbc_btnNewButton_1.insets = new Insets(0, 0, 5, 5);
		gbc_btnNewButton_1.gridx = 2;
		gbc_btnNewButton_1.gridy = 0;
		panel.add(btnNewButton_1, gbc_btnNewButton_1);
		
		btnExport = new JButton("Export");
		btnExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Export writes the GPS rows that pass the callsign and range filters, using the
				// distance and direction strings as shown.
				readLogGPS(false,true);
			}
		});
		btnExport.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/1489478423_disk.png")));
		btnExport.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		GridBagConstraints gbc_btnExport = new GridBagConstraints();
		gbc_btnExport.fill = GridBagConstraints.BOTH;
		gbc_btnExport.gridheight = 2;
		gbc_btnExport.insets = new Insets(0, 0, 5, 5);
		gbc_btnExport.gridx = 1;
		gbc_btnExport.gridy = 0;
		panel.add(btnExport, gbc_btnExport);
		GridBagConstraints gbc_textFieldCallSignGPS = new GridBagConstraints();
		gbc_textFieldCallSignGPS.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldCallSignGPS.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldCallSignGPS.gridx = 3;
		gbc_textFieldCallSignGPS.gridy = 1;
		panel.add(textFieldCallSignGPS, gbc_textFieldCallSignGPS);
		textFieldCallSignGPS.setColumns(10);
		GridBagConstraints gbc_textFieldMaxRange = new GridBagConstraints();
		gbc_textFieldMaxRange.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldMaxRange.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldMaxRange.gridx = 4;
		gbc_textFieldMaxRange.gridy = 1;
		panel.add(textFieldMaxRange, gbc_textFieldMaxRange);
		textFieldMaxRange.setColumns(10);
		// none starts selected, so the table shows raw coordinates and maxRange has no effect
		// until Repeater or Own is chosen.
		rdbtnLatLong.setSelected(true);
		buttonGroup.add(rdbtnLatLong);
		GridBagConstraints gbc_rdbtnLatLong = new GridBagConstraints();
		gbc_rdbtnLatLong.anchor = GridBagConstraints.WEST;
		gbc_rdbtnLatLong.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnLatLong.gridx = 6;
		gbc_rdbtnLatLong.gridy = 1;
		panel.add(rdbtnLatLong, gbc_rdbtnLatLong);
		
		rdbtnRepeater = new JRadioButton("Repeater");
		rdbtnRepeater.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogGPS(false,false);
			}
		});
		buttonGroup.add(rdbtnRepeater);
		GridBagConstraints gbc_rdbtnRepeater = new GridBagConstraints();
		gbc_rdbtnRepeater.anchor = GridBagConstraints.WEST;
		gbc_rdbtnRepeater.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnRepeater.gridx = 7;
		gbc_rdbtnRepeater.gridy = 1;
		panel.add(rdbtnRepeater, gbc_rdbtnRepeater);
		
		rdbtnOwnPosition = new JRadioButton("Own");
		rdbtnOwnPosition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogGPS(false,false);
			}
		});
		buttonGroup.add(rdbtnOwnPosition);
		GridBagConstraints gbc_rdbtnOwnPosition = new GridBagConstraints();
		gbc_rdbtnOwnPosition.anchor = GridBagConstraints.WEST;
		gbc_rdbtnOwnPosition.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnOwnPosition.gridx = 8;
		gbc_rdbtnOwnPosition.gridy = 1;
		panel.add(rdbtnOwnPosition, gbc_rdbtnOwnPosition);
		
		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridheight = 4;
		gbc_scrollPane.gridwidth = 9;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);

		// Only the Time column is pinned here; the remaining seven share the width.
		tableGPS =  new JTable(tableGpsLogModel);
		tableGPS.getColumnModel().getColumn(0).setMaxWidth(130);
		tableGPS.getColumnModel().getColumn(0).setMinWidth(130);

		scrollPane.setViewportView(tableGPS);
		
		panel_2 = new JPanel();
		// Third tab, with only reload and delete and no filters; the table fills row 1 across all
		// three columns.
		tabbedPane.addTab("System Log", null, panel_2, null);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{100, 0, 87, 0};
		gbl_panel_2.rowHeights = new int[]{47, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		btnSystemLog = new JButton("Reload");
		btnSystemLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				readLogSystem(false);
			}
		});
		btnSystemLog.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/arrow-refresh-3-icon.png")));
		GridBagConstraints gbc_btnSystemLog = new GridBagConstraints();
		gbc_btnSystemLog.fill = GridBagConstraints.VERTICAL;
		gbc_btnSystemLog.insets = new Insets(0, 0, 5, 5);
		gbc_btnSystemLog.anchor = GridBagConstraints.WEST;
		gbc_btnSystemLog.gridx = 0;
		gbc_btnSystemLog.gridy = 0;
		panel_2.add(btnSystemLog, gbc_btnSystemLog);
		
		btnDelete = new JButton("Delete");
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readLogSystem(true);
			}
		});
		btnDelete.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnDelete.setIcon(new ImageIcon(LogFrame.class.getResource("/de/quamerex/repeaterreader/icons/Button-Close-icon.png")));
		GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.fill = GridBagConstraints.VERTICAL;
		gbc_btnDelete.anchor = GridBagConstraints.WEST;
		gbc_btnDelete.insets = new Insets(0, 0, 5, 5);
		gbc_btnDelete.gridx = 1;
		gbc_btnDelete.gridy = 0;
		panel_2.add(btnDelete, gbc_btnDelete);
		
		scrollPane_2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridwidth = 3;
		gbc_scrollPane_2.gridx = 0;
		gbc_scrollPane_2.gridy = 1;
		panel_2.add(scrollPane_2, gbc_scrollPane_2);
		
		String[] titlesSystem = { "Time", "Event", "Message" };
		// Three columns, filled in order by createSystemDataVector.
		tableSystemLogModel = new DefaultTableModel( titlesSystem, 0 ) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int i_row, int i_col) {
				return false;
			}
		};
		
		tableSystemLog = new JTable(tableSystemLogModel);
		// Time and Event are pinned to fixed widths so Message gets the remaining width.
		tableSystemLog.getColumnModel().getColumn(0).setMaxWidth(130);
		tableSystemLog.getColumnModel().getColumn(0).setMinWidth(130);
		tableSystemLog.getColumnModel().getColumn(1).setMaxWidth(90);
		tableSystemLog.getColumnModel().getColumn(1).setMinWidth(90);
		scrollPane_2.setViewportView(tableSystemLog);
	}
	
	/**
	 * Stream filter predicate that passes on the entry's isGPS result.
	 */
	private boolean compareWithIsGPS(Log logEntry) {
		if (logEntry.isGPS()) {
		return true;
		}
		return false;
	}
	
	/**
	 * Stream filter predicate that passes on the entry's isQSO result.
	 */
	private boolean compareWithIsQso(Log logEntry) {
		if (logEntry.isQSO()) {
		return true;
		}
		return false;
	}
	
	/**
	 * Stream filter predicate that passes on the entry's isSystem result.
	 */
	private boolean compareWithIsSystem(Log logEntry) {
		if (logEntry.isSystem()) {
		return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the GPS table. With delete it confirms, then removes every GPS entry from the
	 * shared log and leaves the table empty. With export it first asks for a CSV file and writes a
	 * header, then writes each row that is added to the table. Otherwise it only refills the
	 * table, applying the callsign filter and, when a reference point is chosen, the distance
	 * conversion and range limit.
	 */
	protected void readLogGPS(boolean delete, boolean export) {
        
		// The confirmation comes before any change, so declining leaves both the log and the table
		// as they were.
		if (delete == true) {
        	Object[] options = {"Yes",  "No"};

        	// Option index 0 is "Yes" and 1 is "No"; anything but "Yes", closing the dialog (-1)
        	// too, returns before anything is removed.
        	int ret = JOptionPane.showOptionDialog(LogFrame.this, "Do you want to delete this part of the Log ?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        	
        		if (ret != 0) {
        			return;
        		}
        	}
		
		// The file is chosen and opened before any row is read, so writer is ready when the loop
		// writes its first line.
		if (export ==true) {
			JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(new FileNameExtensionFilter("User CSV Files (*.csv)", "csv"));
		    // Removing the accept-all filter leaves the csv filter as the only choice in the
		    // dialog.
		    chooser.setAcceptAllFileFilterUsed(false);
		    chooser.setCurrentDirectory(lastPath);
		    
		    chooser.setSelectedFile(new File("RR-Export-GPS.csv"));
		    int returnval = chooser.showSaveDialog(null);
		       
		    if(returnval == JFileChooser.APPROVE_OPTION) {
		    	// Asks only when the chosen path is an existing file, not a directory; No or
		    	// closing the dialog ends the method with nothing written and the table unchanged.
		    	if (chooser.getSelectedFile().exists() && !chooser.getSelectedFile().isDirectory()) {
		    		Object[] options = {"Yes",  "No"};

		        	int ret = JOptionPane.showOptionDialog(LogFrame.this, "File exists, overwrite ?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		        	
		        		if (ret != 0) {
		        			return;
		        		}
		        	}
		    	try {
		    		// FileWriter truncates an existing file, which is why the overwrite question
		    		// comes first; lastPath moves only after the file opened.
		    		writer = new FileWriter(chooser.getSelectedFile());
		    		lastPath = chooser.getCurrentDirectory();
		    		// Ten header fields against eight table columns: UnixTime and DmrID appear
		    		// only in the CSV, and the two mixed columns are named for both of their
		    		// meanings.
		    		csv.writeLine(writer, Arrays.asList("UnixTime","Time", "Call", "DmrID", "SSID", "LAT/Distance", "LONG/Direction" , "Speed", "Course", "Altitude"));
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(LogFrame.this, "Export failed: " + e1.getMessage());
					return;
				}
		    } else {
		    	return;
		    }
		}
		// Trimmed and upper-cased once, so the match in the loop is case-insensitive and ignores
		// surrounding spaces.
		String searchCallSign = textFieldCallSignGPS.getText().trim().toUpperCase(); 
		// Collects into a separate list so the loop can remove entries from logArrayList without
		// affecting its own iteration. distinct drops entries equal under Log.equals, and the
		// reversed comparator puts the highest GPS number first.
		List<Log> gpsEntries = clientwindow.logArrayList.stream().filter(logEntry -> compareWithIsGPS(logEntry)).distinct().sorted(Comparator.comparing(Log::getGpsNumber).reversed()).collect(Collectors.toList());
		
		// Cleared before the loop, so after a delete the table stays empty, and on reload it holds
		// only the rows added below.
		tableGpsLogModel.setRowCount(0);
		for (Log entry : gpsEntries) {
			// The filters sit in the else branch, so in delete mode every GPS entry is removed,
			// not only those visible.
			if (delete == true) {
				clientwindow.logArrayList.remove(entry);
			} else {
				// Substring test: a search for DL1 keeps DL1ABC and XDL1 but skips DK1XYZ; an
				// empty search keeps everything.
				if (searchCallSign.length() > 0 && !entry.getCallSign().toUpperCase().contains(searchCallSign)) {
					continue;
				}

				// Starts from the raw coordinates, which stay in the Distance and Azimuth columns
				// when none is selected or either coordinate is empty.
				String distance = entry.getLatitude();
				String direction = entry.getLongitude();
				String gpsLAT = "";
				String gpsLONG = "";
				// Needs both coordinates non-empty and a reference point other than none; only
				// then are distance and direction computed and the range limit checked.
				if (entry.getLatitude().length() > 0 && entry.getLongitude().length() > 0 && (!rdbtnLatLong.isSelected())) {
						if (rdbtnRepeater.isSelected() == true) {
							gpsLAT = clientwindow.repeaterLAT;
							gpsLONG = clientwindow.repeaterLONG;
						}
						if (rdbtnOwnPosition.isSelected() == true) {
							gpsLAT = clientwindow.config.getOwnLAT();
							gpsLONG = clientwindow.config.getOwnLONG();
						}
					// Both values are computed from the entry's position and the chosen reference
					// point, in that argument order.
					distance = clientwindow.distanceCalculation.getDistance(entry.getLatitude(), entry.getLongitude(), gpsLAT, gpsLONG);
					direction = clientwindow.distanceCalculation.getDirection(entry.getLatitude(), entry.getLongitude(), gpsLAT, gpsLONG);
					// distance is read as a number followed by " km": with maxRange 50, "73.4 km"
					// becomes 73.4, above 50, so the row is left out of both table and CSV.
					// Entries without coordinates never reach this check and are always kept.
					if (maxRange > 0 && Double.parseDouble(distance.replace(" km", "")) > maxRange ) {
						continue;
					}
				
				}
				// Argument order matches the eight titles of tableGpsLogModel; the time is shown
				// formatted while the CSV also carries the raw value.
				final Vector<String> vector = createGpsDataVector(getDateFromUnixTime(entry.getEventTime()), entry.getCallSign(),entry.getSsid(),distance,direction,
						entry.getSpeed(),entry.getCourse(),entry.getAltitude());
				tableGpsLogModel.addRow(vector);
				if (export ==true) {
					try {
						// Each row is written right after it is added, so the CSV holds exactly
						// the rows shown, in the same descending order.
						csv.writeLine(writer, Arrays.asList(String.valueOf(entry.getEventTime()),getDateFromUnixTime(entry.getEventTime()), entry.getCallSign(),entry.getDmrID(), entry.getSsid(),distance,direction,
								entry.getSpeed(),entry.getCourse(),entry.getAltitude()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// writer is open here only when export was approved, since every other export outcome
		// returned earlier.
		if (export ==true) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds the Last Heard table the same way readLogGPS does for GPS entries, with callsign,
	 * repeater and talk-group filters plus the reduced view mode instead of distance handling.
	 * Delete removes every QSO entry from the shared log after confirmation, and export writes
	 * each shown row to a CSV file.
	 */
	protected void readLogLastHeard(boolean delete, boolean export) {
		
		if (delete == true) {
        	Object[] options = {"Yes",  "No"};
        	int ret = JOptionPane.showOptionDialog(LogFrame.this, "Do you want to delete this part of the Log ?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        	if (ret != 0) {
        		return;
        	}
		}
		// All three filters are trimmed and upper-cased here, once per call, and compared against
		// upper-cased entry fields.
		String searchCallSign = textFieldCallSignLH.getText().trim().toUpperCase();
		String searchRepeater = textFieldSearchRepeater.getText().trim().toUpperCase();
		String searchTG = textFieldTG.getText().trim().toUpperCase();
		// Built before the export dialog here, but still a separate list, so removing from
		// logArrayList in the loop does not change what is iterated; sorted by highest QSO number
		// first.
		final List<Log> qsoEntries = clientwindow.logArrayList.stream().filter(logEntry -> compareWithIsQso(logEntry)).distinct().sorted(Comparator.comparing(Log::getQsoNumber).reversed()).collect(Collectors.toList());

		if (export ==true) {
			JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(new FileNameExtensionFilter("User CSV Files (*.csv)", "csv"));
		    chooser.setAcceptAllFileFilterUsed(false);
		    chooser.setCurrentDirectory(lastPath);
		    
		    chooser.setSelectedFile(new File("RR-Export-LH.csv"));
		    int returnval = chooser.showSaveDialog(null);
		       
		    if(returnval == JFileChooser.APPROVE_OPTION) {
		    	if (chooser.getSelectedFile().exists() && !chooser.getSelectedFile().isDirectory()) {
		    		Object[] options = {"Yes",  "No"};

		        	int ret = JOptionPane.showOptionDialog(LogFrame.this, "File exists, overwrite ?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		        	
		        		if (ret != 0) {
		        			return;
		        		}
		        	}
		    	try {
		    		writer = new FileWriter(chooser.getSelectedFile());
		    		lastPath = chooser.getCurrentDirectory();
		    		// Thirteen header fields: RSSI and Smeter get separate fields in the CSV,
		    		// while the table joins them into one cell.
		    		csv.writeLine(writer, Arrays.asList("UnixTime","Time", "Event", "TS", "TG", "REF", "Call", "Name", "DmrID", "Repeater", "RSSI", "Smeter", "QsoLength"));
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(LogFrame.this, "Export failed: " + e1.getMessage());
					return;
				}
		    } else {
		    	return;
		    }
		}
		
		tableLastHeardLogModel.setRowCount(0);
		for (Log entry : qsoEntries) {
	
			// As in readLogGPS, delete mode skips every filter below, so all QSO entries are
			// removed.
			if (delete == true) {
				clientwindow.logArrayList.remove(entry);
			} else {
				if (searchCallSign.length() > 0 && !entry.getCallSign().toUpperCase().contains(searchCallSign)) {
					continue;
				}
				
				// Repeater filter is a case-insensitive substring test like the callsign filter.
				if (searchRepeater.length() > 0 && !entry.getSourceRepeater().toUpperCase().contains(searchRepeater)) {
					continue;
				}
				
				// Talk group must match exactly, unlike the substring tests: a search for 26 does
				// not keep talk group 262.
				if (searchTG.length() > 0 && !entry.getTalkGroup().toUpperCase().equals(searchTG)) {
					continue;
				}
				// Reduced mode lists one row per session by keeping only the Session-Stop event;
				// detailed mode keeps every event.
				if (rdbtnViewModeReduced.isSelected() == true && !entry.getQsoEvent().equals("Session-Stop")) {
					continue;
				}
										
				// Raw values go in; createLastHeardDataVector adds the TG prefix, blanks a "0"
				// reflector and joins smeter with RSSI for display.
				final Vector<String> vector = createLastHeardDataVector(getDateFromUnixTime(entry.getEventTime()), entry.getQsoEvent(), entry.getTimeSlot(),entry.getTalkGroup(),
						entry.getReflector(),entry.getCallSign(), entry.getCallName(),entry.getDmrID(),entry.getSourceRepeater(), entry.getRssi(),entry.getSmeter(),entry.getQsoLength());
				tableLastHeardLogModel.addRow(vector);
				if (export ==true) {
					try {
					// The CSV gets the unprocessed values, so TG has no prefix and a reflector of
					// "0" stays "0", unlike the table cell.
					csv.writeLine(writer, Arrays.asList(String.valueOf(entry.getEventTime()),getDateFromUnixTime(entry.getEventTime()), entry.getQsoEvent(), entry.getTimeSlot(),entry.getTalkGroup(),
							entry.getReflector(),entry.getCallSign(), entry.getCallName(),entry.getDmrID(),entry.getSourceRepeater(), entry.getRssi(),entry.getSmeter(), String.valueOf(entry.getQsoLength())));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Closes the file only after every row has been written; earlier exits in the export block
		// never reach this point.
		if (export ==true) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Formats Unix seconds for the Time columns. The 1000L makes the multiplication long; done as
	 * int, 1,700,000,000 × 1000 would overflow.
	 */
	private String getDateFromUnixTime(int timestamp) {

        Date date = new Date(timestamp * 1000L); // *1000 as UnixTime is in seconds (10 digits) vs Java in
                                                 // milliseconds (13 digits)
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss"); // format of the displayed date
        // SimpleDateFormat is built per call and formats in the JVM's default time zone.
        String formattedDate = sdf.format(date);
		return formattedDate;
	}

	/**
	 * Rebuilds the System Log table with no filters, or, after confirmation, removes every system
	 * entry from the shared log and leaves the table empty.
	 */
	protected void readLogSystem(boolean delete) {
		
		if (delete == true) {
        	Object[] options = {"Yes",  "No"};

        	int ret = JOptionPane.showOptionDialog(LogFrame.this, "Do you want to delete this part of the Log ?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        	
        		// Any answer other than Yes returns before the table is cleared, so the current
        		// rows stay visible.
        		if (ret != 0) {
        			return;
        		}
        	}
		tableSystemLogModel.setRowCount(0);
		// Separate list again, so entries can be removed from logArrayList inside the loop; the
		// highest system number comes first.
		List<Log> systemEntries = clientwindow.logArrayList.stream().filter(logEntry -> compareWithIsSystem(logEntry)).distinct().sorted(Comparator.comparing(Log::getSystemNumber).reversed()).collect(Collectors.toList());
		
		for (Log entry : systemEntries) {
			// Delete mode adds no rows, so the table stays empty after the removal.
			if (delete == true) {
				clientwindow.logArrayList.remove(entry);
			} else {
				final Vector<String> vector = createSystemDataVector(getDateFromUnixTime(entry.getEventTime()), entry.getSystemEvent(), entry.getSystemMessage());
				tableSystemLogModel.addRow(vector);
			}
		}
	}

	/**
	 * Parses the range field into maxRange and then reloads the GPS table. Blank input sets 0,
	 * which turns the limit off. It runs on each key release, so a warning or error dialog can
	 * appear after each keystroke.
	 */
	private void setMaxRange() {
		int mr = 0;
		if (textFieldMaxRange.getText().trim().length() > 0) {
			try {
				// Integer.valueOf rejects decimals and text such as 10km; on failure the dialog
				// below shows and maxRange keeps its previous value.
				mr = Integer.valueOf(textFieldMaxRange.getText().trim());
				maxRange = mr;
				// Warns because readLogGPS ignores maxRange while none is selected; the value is
				// still stored and takes effect once another reference point is chosen.
				if ( mr != 0 && rdbtnLatLong.isSelected() == true) {
					JOptionPane.showMessageDialog(this, "Max Range set to: " + mr + " km but you have to select an other Reference Point than \"none\"!");
				}
			    
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "Please insert a valid Integer or leave it blank to disable the function");
			}
		} else {
			maxRange = 0;
		}
		
		// Reloads on every path, the failed parse too, so the table always reflects the value
		// maxRange now holds.
		readLogGPS(false,false);
	}

	/**
	 * Builds one Last Heard table row whose positions must match titlesLH; it takes twelve values
	 * but returns eleven cells, because smeter and RSSI share one cell.
	 */
	public static Vector<String> createLastHeardDataVector(final String localDateTime, final String qsoEvent, final String timeSlot, final String talkGroup,
			final String reflector, final String callSign, final String callName, final String dmrID, final String sourceRepeater, final String rssi, final String smeter, final int qsoLength) {
		final Vector<String> vector = new Vector<>();
		
		vector.add(localDateTime);
		vector.add(qsoEvent);
		
		vector.add(timeSlot);
		// The talk-group column shows the number with a TG prefix, for example 262 becomes TG262.
		vector.add("TG" + talkGroup);
		
		// A reflector of "0" is shown as an empty cell; any other value is shown as given.
		vector.add(!reflector.equals("0") ? reflector : "");
		vector.add(callSign);
		vector.add(callName);
		vector.add(dmrID);
		vector.add(sourceRepeater);
		// Joins the two signal values into one cell, for example smeter S9 and RSSI -73 give "S9
		// (RSSI -73)".
		vector.add(smeter + " (RSSI " + rssi + ")");
		vector.add(String.valueOf(qsoLength));
		return vector;
	}
	
	/**
	 * Builds one GPS table row in the order of the GPS titles; distance and direction hold either
	 * computed values or raw coordinates, as readLogGPS chose.
	 */
	public static Vector<String> createGpsDataVector(final String timestamp, final String callSign, final String ssid, final String distance, final String direction, final String speed, final String course, final String altitude) {
		final Vector<String> vector = new Vector<>();
		
		vector.add(timestamp);
		vector.add(callSign);
		vector.add(ssid);
		vector.add(distance);
		vector.add(direction);
		vector.add(speed);
		vector.add(course);
		vector.add(altitude);
		
		return vector;
	}
	
	/**
	 * Builds one System Log row of time, event and message, in the order of titlesSystem.
	 */
	public static Vector<String> createSystemDataVector(final String timestamp, final String event, final String message) {
		final Vector<String> vector = new Vector<>();
		
		vector.add(timestamp);
		vector.add(event);
		vector.add(message);
		
		return vector;
	}
}
