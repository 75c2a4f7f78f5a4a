/*
 * Holds the application's settings in memory and stores them in the user's home directory:
 * key=value text for the scalar settings, and Java serialization for the own-repeater and friend
 * lists. The constructor links it to the RepeaterReader window and installs the Standard colour
 * set. It then reads the settings file, hands both loaded lists to the window and asks the window
 * to rebuild its repeater selection. Every file path depends on the window's
 * getSelectThisRepeater(true), so each selected repeater can have its own files, with shared
 * default files as the fallback. The colour-mode methods copy one fixed palette into the current*
 * colour fields and tell the window to recolour its labels.
 */
package de.quamerex.repeaterreader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Most fields are plain properties with a getter and a setter. The fields that go to disk are the
 * ones named in saveToFile. rr_version, fallBackModeIsActivated_reflectorDB, the palette colours,
 * the current* colours and clientWindow last only for the running session.
 */
public class Config {
	
	/**
	 * Build identifier that checkForNewVersion compares by exact string equality. It is not
	 * written to the settings file, so setRr_version affects only the running session.
	 */
	private String rr_version = "20240606T232500";
	
	
	/**
	 * TG-Mode palette, one colour per kind: static (60,141,188), dynamic (243,157,18), timed
	 * (0,191,239), cluster (0,128,0). Of the methods here, only setColorModeTGmode reads these
	 * four.
	 */
	private Color colorStatic = new Color (60, 141, 188);
	private Color colorDynamic = new Color (243, 157, 18);
	private Color colorTimed = new Color (0, 191, 239);
	private Color colorCluster = new Color (0, 128, 0);
	
	/**
	 * Standby colours. Grey is used by TG-Mode, GreyGreen and GreyRed. Blue is used by Standard
	 * and by the constructor's initial set.
	 */
	private Color colorStandbyGrey = new Color (192,192,192);
	private Color colorStandbyBlue = new Color (0,191,255);
	
	/**
	 * Transmit colours. Green fills all four current slots in Standard and GreyGreen, and red
	 * fills them in GreyRed. colorTxGreen has the same RGB value as colorCluster.
	 */
	private Color colorTxGreen = new Color (0, 128, 0);
	private Color colorTxRed = new Color (128, 0, 0);
	
	/**
	 * Colours the window reads. They are null until the constructor installs the Standard set, and
	 * each setColorMode* method replaces all five together.
	 */
	private Color currentColorStatic = null;
	private Color currentColorDynamic = null;
	private Color currentColorTimed = null;
	private Color currentColorCluster = null;
	private Color currentColorStandby = null;
	
	
	// Strings / Checkboxen
	private String colorModeSelected = "Standard";
	
	/**
	 * Connection settings for kodi. kodiTS1 and kodiTS2 are text that defaults to "0", and they
	 * pass through the settings file as text.
	 */
	private String kodiIP = "127.0.0.1";
	private String kodiUser = "kodi";
	private String kodiPW = "kodi";
	private String kodiTS1 = "0";
	private String kodiTS2 = "0";
	
	/**
	 * Settings for the lm* target. lmAPI starts as a prompt sentence, and saveToFile writes that
	 * sentence until the user replaces it.
	 */
	private String lmIP = "127.0.0.1";
	private String lmTS1 = "0";
	private String lmTS2 = "0";
	private String lmSound = "0";
	private String lmAPI = "Please insert your API Key from the LaMetric Website";
	
	
	/**
	 * Window flags held as strings that default to "0", not as booleans. loadFromFile stores
	 * whatever trimmed text the file holds, so callers compare text.
	 */
	private String stayOnTopMinimized = "0";
	private String stayOnTopStandard = "0";
	private String hideTitleBarInMinimizedMode = "0";
	
	/**
	 * Own position kept as text. It is not parsed here, so any text is stored and saved back
	 * unchanged.
	 */
	private String ownLAT = "50.000000";
	private String ownLONG = "10.000000";
	/**
	 * GPS-page options. The two ints are parsed with Integer.valueOf when loaded, and the two
	 * booleans come from the exact text "true".
	 */
	private int gpsMainPageMaxRange = 0;
	private boolean gpsMainPageSoundFriends = false; 
	private boolean gpsMainPageShowFriends = false;
	private int gpsMainPageReference = 0;
		
	/**
	 * saveToFile does not write this flag, so it starts as false in every new Config.
	 */
	private boolean fallBackModeIsActivated_reflectorDB = false;
	
	/**
	 * Sound choices kept as text, empty by default.
	 */
	private String soundFriends = "";
	private String soundAll = "";
	
	/**
	 * Messaging settings. The strings are saved as written, and the booleans are saved as "true"
	 * or "false".
	 */
	private String telegramToken = "";
	private String telegramChat = "";
	private String telegramMyCall = "";
	private boolean telegramNotifyMyCalls = false;
	private boolean telegramNotifyMyPrivateCalls = false;
	private boolean telegramNotifyMyGPS = false;
	private boolean telegramNotifyCallsFriends = false;
	private boolean telegramNotifyGPSFriends = false;
	private boolean telegramNotifyMyGPSMap = false;
	private boolean telegramNotifyGPSFriendsMap = false;
	
	/**
	 * Each ...OnlyTG boolean has a string field of similar name. This class only stores and
	 * persists them and does not check one against the other.
	 */
	private boolean telegramNotifyMyGPSinVoiceOnly = false;
	private String telegramNotifyMyGPSinVoiceOnlyTG = "";
	private boolean telegramNotifyMyCallsOnlyTG = false;
	private boolean telegramNotifyCallsFriendsOnlyTG = false;
	private String telegramNotifyMyCallsOnly_TG = "";
	private String telegramNotifyCallsFriendsOnly_TG = "";
		
	/**
	 * Four independent flags, each saved and loaded under its own key. Nothing here enforces any
	 * combination of them.
	 */
	private boolean telegramSendLastHeardOnlyRepeater = false;
	private boolean telegramSendLastHeardFriendsOnlyRepeater = false;
	private boolean telegramSendLastHeardAllRepeater = false;
	private boolean telegramSendLastHeardAllRepeaterExcludeMyCall = false;
	
	/**
	 * Group target and its display name, saved beside the two ...OnlyInGroup flags.
	 */
	private String telegramChatGroup = "";
	private String telegramChatGroupName = "";
	private boolean telegramNotifyCallsFriendsOnlyInGroup = false;
	private boolean telegramNotifyGPSFriendsOnlyInGroup = false;
	
	/**
	 * apiOn and apiURL are persisted together but not checked against each other here.
	 */
	private boolean apiOn = false;
	private String apiURL = "";
	
	/**
	 * Two text values, saved and reloaded under the keys userHash and userHashS.
	 */
	private String userHash = ""; 
	private String userHashS = "";
	
	/**
	 * Start-up options. autoStartWindowMode, X and Y are ints, but their setters take strings and
	 * parse them, which matches the text loadFromFile hands over.
	 */
	private boolean autoStartRepeater = false; 
	private boolean autoStartGps = false;
	private boolean autoStartTelegram = false;
	private String autoStartSelectRepeater = "";
	private boolean autoStartUseSystemLAF = false;
	private int autoStartWindowMode = 0;
	/**
	 * The default window position of 100,100 applies until a settings file supplies
	 * autoStartWindowX and autoStartWindowY.
	 */
	private int autoStartWindowX = 100;
	private int autoStartWindowY = 100;
	
	/**
	 * useHamdmrDatabase starts as true and useHttpsForStreams as false. Both are saved.
	 */
	private boolean useHttpsForStreams = false;
	private boolean useHamdmrDatabase = true;
	
	/**
	 * SysOp settings, stored as text and saved under sysOpDMRid and sysOpAPIkey.
	 */
	private String sysOpDMRid = "";
	private String sysOpAPIkey = "";
	
	// GlobalVars
	private RepeaterReader clientWindow;
	
	/**
	 * The order matters here. clientWindow must be set first, because loadFromFile,
	 * loadOwnRepeater and loadFriendList all ask it for the selected repeater to build their
	 * paths. The Standard colours are installed before loading. Loading only records
	 * colorModeSelected, so a saved mode such as "GreyRed" takes effect only when changeColorMode
	 * is called later.
	 */
	public Config (RepeaterReader cw) {
		setClientWindow (cw);
		
		setCurrentColorStatic (colorTxGreen);
		setCurrentColorDynamic (colorTxGreen);
		setCurrentColorTimed (colorTxGreen);
		setCurrentColorCluster (colorTxGreen);
		setCurrentColorStandby (colorStandbyBlue);
		

		// A missing settings file raises FileNotFoundException, which is an IOException. It is
		// printed here and construction continues with the initializer defaults. A
		// NumberFormatException from a non-numeric int setting is not caught by this block.
		try {
			loadFromFile();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
			
		// Both lists replace whatever the window held. A missing repeater file yields one
		// placeholder entry, and a missing friend file yields an empty list.
		clientWindow.ownRepeaterArrayList = loadOwnRepeater();
		clientWindow.myFriendsArrayList = loadFriendList();
		
		// Runs last, after both list fields on the window have been replaced.
		clientWindow.updateRepeaterSelectList();
	}
	
	/**
	 * Returns "unable to check version" when the content cannot be obtained. It returns "no new
	 * version available" when the trimmed first line equals rr_version, and otherwise returns that
	 * line. The test is plain inequality, so any differing text comes back, whether it sorts
	 * before or after rr_version. An IOException from openConnection propagates to the caller.
	 */
	public String checkForNewVersion() throws IOException {
		String newVersion = "n.a.";
		
		URL url = new URL("http://updates.example/rr_version.txt");
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
		// Disables caching so that each check asks the server instead of reusing a stored
		// response.
		conn.setUseCaches(false);
		
		InputStream inputStream = null;
		
		try {
			// getContent's result is cast to InputStream. Any exception here, including a failed
			// cast, ends the check with the fixed message.
			inputStream = (InputStream) conn.getContent();
		}
		catch (Exception e) {
			return "unable to check version";
		}
		
		Scanner scanner = new Scanner( inputStream );
		
		// The loop reads at most one line: the first pass stores it and the second pass breaks.
		// For example, the body "X\nY" sets i=1 and reads "X", then sets i=2 and breaks, so the
		// result is "X". With an empty body hasNext is false at once, newVersion stays "n.a.", and
		// because that differs from rr_version it is returned.
		int i = 0;
		
		while (scanner.hasNext()){
			i++;
			if (i > 1) {
				break; // nur erste Zeile wird Ausgelesen
			}
			newVersion = scanner.nextLine().trim();
		}
		
		// Failures to close or disconnect are printed and ignored, so they never change the
		// returned result.
		try {
			inputStream.close();
		} 
		catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			conn.disconnect();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!getRr_version().equals(newVersion)) {
			return newVersion+"";
		}
		else return "no new version available";
	}
	
	/**
	 * Writes each persisted setting as a key=value line ending in CRLF. The target is
	 * RepeaterReader_<selected>.csv in user.home when a repeater is selected, otherwise
	 * RepeaterReader.csv. Booleans become "true" or "false" and ints become decimal text through
	 * string concatenation, which is the form loadFromFile parses back. Line order does not matter
	 * on reload, because keys are matched independently.
	 */
	public void saveToFile() throws IOException {
		String defaultLastPath = System.getProperty("user.home") + "/RepeaterReader.csv";
		
		if (clientWindow.getSelectThisRepeater (true).length() > 0) {
			defaultLastPath = System.getProperty("user.home") + "/RepeaterReader_" + clientWindow.getSelectThisRepeater (true) + ".csv";
		}
		
		FileWriter fw = null;
		// FileWriter truncates an existing file. A key dropped from this list therefore disappears
		// from the file on the next save, and the field falls back to its default when loaded.
		fw = new FileWriter(defaultLastPath);
		
		// Each key written here must match a literal in loadFromFile exactly, or the value is
		// saved but never read back.
		fw.write ("colorModeSelected="+getColorModeSelected()+"\r\n");
		fw.write ("kodiIP="+getKodiIP()+"\r\n");
		fw.write ("kodiUser="+getKodiUser()+"\r\n");
		fw.write ("kodiPW="+getKodiPW()+"\r\n");
		fw.write ("kodiTS1="+getKodiTS1()+"\r\n");
		fw.write ("kodiTS2="+getKodiTS2()+"\r\n");
		fw.write ("lmIP="+getLmIP()+"\r\n");
		fw.write ("lmTS1="+getLmTS1()+"\r\n");
		fw.write ("lmTS2="+getLmTS2()+"\r\n");
		fw.write ("lmAPI="+getLmAPI()+"\r\n");
		fw.write ("lmSound="+getLmSound()+"\r\n");
		
		// Written as the stored text, so the defaults give lines such as "stayOnTopMinimized=0".
		fw.write ("stayOnTopMinimized="+getStayOnTopMinimized()+"\r\n");
		fw.write ("stayOnTopStandard="+getStayOnTopStandard()+"\r\n");
		fw.write ("hideTitleBarInMinimizedMode="+getHideTitleBarInMinimizedMode()+"\r\n");
		
		// Coordinates are written as the stored text, which by default gives "ownLAT=50.000000".
		fw.write ("ownLAT="+getOwnLAT()+"\r\n");
		fw.write ("ownLONG="+getOwnLONG()+"\r\n");
		
		fw.write ("soundFriends="+getSoundFriends()+"\r\n");
		fw.write ("soundAll="+getSoundAll()+"\r\n");

		fw.write ("telegramToken="+getTelegramToken()+"\r\n");
		fw.write ("telegramChat="+getTelegramChat()+"\r\n");
		fw.write ("telegramMyCall="+getTelegramMyCall()+"\r\n");
		fw.write ("telegramNotifyMyCalls="+isTelegramNotifyMyCalls()+"\r\n");
		fw.write ("telegramNotifyMyGPS="+isTelegramNotifyMyGPS()+"\r\n");
		fw.write ("telegramNotifyCallsFriends="+isTelegramNotifyCallsFriends()+"\r\n");
		fw.write ("telegramNotifyGPSFriends="+isTelegramNotifyGPSFriends()+"\r\n");
		fw.write ("telegramNotifyMyGPSMap="+isTelegramNotifyMyGPSMap()+"\r\n");
		fw.write ("telegramNotifyGPSFriendsMap="+isTelegramNotifyGPSFriendsMap()+"\r\n");
		fw.write ("telegramNotifyMyGPSinVoiceOnly="+isTelegramNotifyMyGPSinVoiceOnly()+"\r\n");
		fw.write ("telegramNotifyMyGPSinVoiceOnlyTG="+getTelegramNotifyMyGPSinVoiceOnlyTG()+"\r\n");
		fw.write ("telegramNotifyMyCallsOnlyTG="+isTelegramNotifyMyCallsOnlyTG()+"\r\n");
		fw.write ("telegramNotifyCallsFriendsOnlyTG="+isTelegramNotifyCallsFriendsOnlyTG()+"\r\n");
		
		// These two strings are written as is. A blank one is written as "key=" and leaves the
		// default in place when reloaded.
		fw.write ("telegramNotifyMyCallsOnly_TG="+getTelegramNotifyMyCallsOnly_TG()+"\r\n");
		fw.write ("telegramNotifyCallsFriendsOnly_TG="+getTelegramNotifyCallsFriendsOnly_TG()+"\r\n");
		
		fw.write ("telegramSendLastHeardOnlyRepeater="+isTelegramSendLastHeardOnlyRepeater()+"\r\n");
		fw.write ("telegramSendLastHeardFriendsOnlyRepeater="+isTelegramSendLastHeardFriendsOnlyRepeater()+"\r\n");
		fw.write ("telegramSendLastHeardAllRepeater="+isTelegramSendLastHeardAllRepeater()+"\r\n");
		fw.write ("telegramSendLastHeardAllRepeaterExcludeMyCall="+isTelegramSendLastHeardAllRepeaterExcludeMyCall()+"\r\n");
		
		fw.write ("useHttpsForStreams="+isUseHttpsForStreams()+"\r\n");
		
		// The group fields sit after useHttpsForStreams in the file, but key order is irrelevant
		// to loadFromFile.
		fw.write ("telegramChatGroup="+getTelegramChatGroup()+"\r\n");
		fw.write ("telegramChatGroupName="+getTelegramChatGroupName()+"\r\n");
		fw.write ("telegramNotifyCallsFriendsOnlyInGroup="+isTelegramNotifyCallsFriendsOnlyInGroup()+"\r\n");
		fw.write ("telegramNotifyGPSFriendsOnlyInGroup="+isTelegramNotifyGPSFriendsOnlyInGroup()+"\r\n");
		
		fw.write ("apiOn="+isApiOn()+"\r\n");
		fw.write ("apiURL="+getApiURL()+"\r\n");
		
		// The autostart flags and the repeater name are written first. The three window ints
		// follow as decimal text.
		fw.write ("autoStartRepeater="+isAutoStartRepeater()+"\r\n");
		fw.write ("autoStartGps="+isAutoStartGps()+"\r\n");
		fw.write ("autoStartTelegram="+isAutoStartTelegram()+"\r\n");
		fw.write ("autoStartSelectRepeater="+getAutoStartSelectRepeater()+"\r\n");
		fw.write ("autoStartUseSystemLAF="+isAutoStartUseSystemLAF()+"\r\n");
		// For example, the defaults write "autoStartWindowX=100" and "autoStartWindowY=100".
		fw.write ("autoStartWindowMode="+getAutoStartWindowMode()+"\r\n");
		fw.write ("autoStartWindowX="+getAutoStartWindowX()+"\r\n");
		fw.write ("autoStartWindowY="+getAutoStartWindowY()+"\r\n");
		
		fw.write ("useHamdmrDatabase="+isUseHamdmrDatabase()+"\r\n");
		
		// The gpsMainPage ints are written before the booleans. On load they are parsed with
		// Integer.valueOf.
		fw.write ("gpsMainPageMaxRange="+getGpsMainPageMaxRange()+"\r\n");
		fw.write ("gpsMainPageReference="+getGpsMainPageReference()+"\r\n");
		fw.write ("gpsMainPageSoundFriends="+isGpsMainPageSoundFriends()+"\r\n");
		fw.write ("gpsMainPageShowFriends="+isGpsMainPageShowFriends()+"\r\n");
		
		fw.write ("userHash="+getUserHash()+"\r\n");
		fw.write ("userHashS="+getUserHashS()+"\r\n");
		
		// This key follows the others in the file, and loadFromFile still finds it by name
		// wherever it appears.
		fw.write ("telegramNotifyMyPrivateCalls="+isTelegramNotifyMyPrivateCalls()+"\r\n");
		
		fw.write ("sysOpDMRid="+getSysOpDMRid()+"\r\n");
		fw.write ("sysOpAPIkey="+getSysOpAPIkey()+"\r\n");
		
		// Closing flushes the buffered writes, so the file may be incomplete before this call.
		fw.close();
		
		System.out.println("Saved to File");
	}
	
	/**
	 * Reads the settings line by line and applies each recognised key through its setter. Unknown
	 * keys are ignored, and keys missing from the file keep their current values. It prefers
	 * RepeaterReader_<selected>.csv when that file exists, else RepeaterReader.csv. A selected
	 * repeater without its own file therefore starts from the shared settings and gets its own
	 * file on the next saveToFile. When neither file exists, the FileReader constructor throws
	 * FileNotFoundException.
	 */
	public void loadFromFile() throws IOException {
		String defaultLastPath = System.getProperty("user.home") + "/RepeaterReader.csv";
		if (new File((System.getProperty("user.home") + "/RepeaterReader_"+clientWindow.getSelectThisRepeater (true) + ".csv")).exists()) {
			defaultLastPath = System.getProperty("user.home") + "/RepeaterReader_" + clientWindow.getSelectThisRepeater (true) + ".csv";
		}
		
		
		FileReader fr = null;
		fr = new FileReader(defaultLastPath);
		
		BufferedReader br = new BufferedReader(fr);
		
		String line = null;

		while ((line = br.readLine()) != null) {
			// The limit of 2 splits at the first "=" only, so a value may hold "=" itself (a
			// password, say), and a line such as "telegramToken=" still yields two elements with
			// splitti[1] an empty string.
			String [] splitti = line.split("=", 2);
			// Blank values, blank lines and lines without "=" are skipped, so the field keeps its
			// initializer default. Empty strings that saveToFile writes, such as an unset
			// telegramChat, are never read back as empty; they simply leave the default in place.
			if (splitti.length > 1 && splitti[1].trim().length() > 0) {
				// Keys are tested with separate if statements, not else-if, so each line is
				// checked against every key. A key repeated in the file is applied each time, and
				// the last occurrence wins. Keys are case-sensitive and not trimmed, so "kodiIP
				// =x" matches nothing.
				if (splitti[0].equals("colorModeSelected")){
					setColorModeSelected (splitti[1].trim());
				}
				if (splitti[0].equals("kodiIP")){
					setKodiIP (splitti[1].trim());
				}
				if (splitti[0].equals("kodiUser")){
					setKodiUser(splitti[1].trim());
				}
				if (splitti[0].equals("kodiPW")){
					setKodiPW (splitti[1].trim());
				}
				if (splitti[0].equals("kodiTS1")){
					setKodiTS1 (splitti[1].trim());
				}
				if (splitti[0].equals("kodiTS2")){
					setKodiTS2 (splitti[1].trim());
				}
				if (splitti[0].equals("lmIP")){
					setLmIP (splitti[1].trim());
				}
				if (splitti[0].equals("lmTS1")){
					setLmTS1 (splitti[1].trim());
				}
				if (splitti[0].equals("lmTS2")){
					setLmTS2 (splitti[1].trim());
				}
				if (splitti[0].equals("lmSound")){
					setLmSound (splitti[1].trim());
				}
				if (splitti[0].equals("lmAPI")){
					setLmAPI (splitti[1].trim());
				}
				if (splitti[0].equals("stayOnTopMinimized")){
					setStayOnTopMinimized (splitti[1].trim());
				}
				if (splitti[0].equals("stayOnTopStandard")){
					setStayOnTopStandard (splitti[1].trim());
				}
				if (splitti[0].equals("hideTitleBarInMinimizedMode")){
					setHideTitleBarInMinimizedMode (splitti[1].trim());
				}
				if (splitti[0].equals("ownLAT")){
					setOwnLAT (splitti[1].trim());
				}
				if (splitti[0].equals("ownLONG")){
					setOwnLONG (splitti[1].trim());
				}
				
				if (splitti[0].equals("soundFriends")){
					setSoundFriends (splitti[1].trim());
				}
				if (splitti[0].equals("soundAll")){
					setSoundAll (splitti[1].trim());
				}
				if (splitti[0].equals("telegramToken")){
					setTelegramToken (splitti[1].trim());
				}
				if (splitti[0].equals("telegramChat")){
					setTelegramChat(splitti[1].trim());
				}
				if (splitti[0].equals("telegramMyCall")){
					setTelegramMyCall(splitti[1].trim());
				}
				// A flag is true only for the exact text "true" after trimming. "TRUE", "1" or
				// "yes" give false.
				if (splitti[0].equals("telegramNotifyMyCalls")){
					setTelegramNotifyMyCalls (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramNotifyMyGPS")){
					setTelegramNotifyMyGPS (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramNotifyCallsFriends")){
					setTelegramNotifyCallsFriends (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramNotifyGPSFriends")){
					setTelegramNotifyGPSFriends (splitti[1].trim().equals("true"));
				}
				
						
				if (splitti[0].equals("telegramNotifyMyGPSMap")){
					setTelegramNotifyMyGPSMap (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramNotifyGPSFriendsMap")){
					setTelegramNotifyGPSFriendsMap (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("telegramNotifyMyGPSinVoiceOnly")){
					setTelegramNotifyMyGPSinVoiceOnly (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("telegramNotifyMyGPSinVoiceOnlyTG")){
					setTelegramNotifyMyGPSinVoiceOnlyTG (splitti[1].trim());
				}
				
				if (splitti[0].equals("telegramNotifyMyCallsOnlyTG")){
					setTelegramNotifyMyCallsOnlyTG (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("telegramNotifyCallsFriendsOnlyTG")){
					setTelegramNotifyCallsFriendsOnlyTG (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("telegramNotifyMyCallsOnly_TG")){
					setTelegramNotifyMyCallsOnly_TG (splitti[1].trim());
				}
				if (splitti[0].equals("telegramNotifyCallsFriendsOnly_TG")){
					setTelegramNotifyCallsFriendsOnly_TG (splitti[1].trim());
				}
				
				if (splitti[0].equals("telegramSendLastHeardOnlyRepeater")){
					setTelegramSendLastHeardOnlyRepeater (splitti[1].trim().equals("true"));
				}				
				if (splitti[0].equals("telegramSendLastHeardFriendsOnlyRepeater")){
					setTelegramSendLastHeardFriendsOnlyRepeater (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramSendLastHeardAllRepeater")){
					setTelegramSendLastHeardAllRepeater (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramSendLastHeardAllRepeaterExcludeMyCall")){
					setTelegramSendLastHeardAllRepeaterExcludeMyCall (splitti[1].trim().equals("true"));
				}
				
				
				if (splitti[0].equals("useHttpsForStreams")){
					setUseHttpsForStreams (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("telegramChatGroup")){
					setTelegramChatGroup (splitti[1].trim());
				}
				if (splitti[0].equals("telegramChatGroupName")){
					setTelegramChatGroupName (splitti[1].trim());
				}
				
				if (splitti[0].equals("telegramNotifyCallsFriendsOnlyInGroup")){
					setTelegramNotifyCallsFriendsOnlyInGroup (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("telegramNotifyGPSFriendsOnlyInGroup")){
					setTelegramNotifyGPSFriendsOnlyInGroup (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("apiOn")){
					setApiOn (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("apiURL")){
					setApiURL (splitti[1].trim());
				}
				
				if (splitti[0].equals("autoStartRepeater")){
					setAutoStartRepeater (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("autoStartGps")){
					setAutoStartGps (splitti[1].trim().equals("true"));
				}
				
				
				if (splitti[0].equals("autoStartTelegram")){
					setAutoStartTelegram (splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("autoStartSelectRepeater")){
					setAutoStartSelectRepeater (splitti[1].trim());
				}
				if (splitti[0].equals("autoStartUseSystemLAF")){
					setAutoStartUseSystemLAF (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("autoStartWindowMode")){
					// The setter parses the text. "2" stores 2, while "abc" throws
					// NumberFormatException, which ends the load with the later lines unread.
					setAutoStartWindowMode(splitti[1].trim());
				}
				if (splitti[0].equals("autoStartWindowX")){
					setAutoStartWindowX(splitti[1].trim());
				}
				if (splitti[0].equals("autoStartWindowY")){
					setAutoStartWindowY(splitti[1].trim());
				}
				
				
				if (splitti[0].equals("useHamdmrDatabase")){
					setUseHamdmrDatabase(splitti[1].trim().equals("true"));
				}
				
				
				if (splitti[0].equals("gpsMainPageSoundFriends")){
					setGpsMainPageSoundFriends(splitti[1].trim().equals("true"));
				}
				if (splitti[0].equals("gpsMainPageShowFriends")){
					setGpsMainPageShowFriends(splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("gpsMainPageMaxRange")){
					// Parsed the same way as the window settings. For example,
					// "gpsMainPageMaxRange=25" stores 25.
					setGpsMainPageMaxRange(Integer.valueOf(splitti[1].trim()));
				}
				
				if (splitti[0].equals("gpsMainPageReference")){
					setGpsMainPageReference(Integer.valueOf(splitti[1].trim()));
				}
				
				
				if (splitti[0].equals("userHash")){
					setUserHash(splitti[1].trim());
				}	
				if (splitti[0].equals("userHashS")){
					setUserHashS(splitti[1].trim());
				}
				
				if (splitti[0].equals("telegramNotifyMyPrivateCalls")){
					setTelegramNotifyMyPrivateCalls (splitti[1].trim().equals("true"));
				}
				
				if (splitti[0].equals("sysOpDMRid")){
					setSysOpDMRid(splitti[1].trim());
				}
				if (splitti[0].equals("sysOpAPIkey")){
					setSysOpAPIkey(splitti[1].trim());
				}
			}
		}
		
		// Closing the BufferedReader also closes fr, so the second close has no further effect.
		br.close();
		fr.close();

		
		System.out.println("LOAD from FILE");
	}
	
	/**
	 * Maps colorModeSelected to a palette by exact string: "TG-Mode", "Standard", "GreyGreen" or
	 * "GreyRed". Any other text matches none of the checks, so the current colours stay as they
	 * are and the window is not told to recolour.
	 */
	public void changeColorMode() {
		if (colorModeSelected.equals ("TG-Mode")) {
			setColorModeTGmode ();
		}

		if (colorModeSelected.equals ("Standard")) {
			setColorModeStandard();
		}
		
		if (colorModeSelected.equals ("GreyGreen")) {
			setColorModeGreyGreen();
		}
		
		if (colorModeSelected.equals ("GreyRed")) {
			setColorModeGreyRed();
		}	
	}
	
	/**
	 * Gives each kind its own colour with grey standby, then asks the window to repaint its
	 * labels. clientWindow is dereferenced, so it must already be set.
	 */
	public void setColorModeTGmode() {
		setCurrentColorStatic (colorStatic);
		setCurrentColorDynamic (colorDynamic);
		setCurrentColorTimed (colorTimed);
		setCurrentColorCluster (colorCluster);
		setCurrentColorStandby (colorStandbyGrey);
		clientWindow.changeLabelColor();
	}
	
	/**
	 * The same set the constructor installs: all four kinds (0,128,0) with blue standby
	 * (0,191,255), followed by a label refresh.
	 */
	public void setColorModeStandard() {
		setCurrentColorStatic (colorTxGreen);
		setCurrentColorDynamic (colorTxGreen);
		setCurrentColorTimed (colorTxGreen);
		setCurrentColorCluster (colorTxGreen);
		setCurrentColorStandby (colorStandbyBlue);
		clientWindow.changeLabelColor();
	}
	
	/**
	 * Differs from Standard only in the standby colour, which is grey (192,192,192).
	 */
	public void setColorModeGreyGreen() {
		setCurrentColorStatic (colorTxGreen);
		setCurrentColorDynamic (colorTxGreen);
		setCurrentColorTimed (colorTxGreen);
		setCurrentColorCluster (colorTxGreen);
		setCurrentColorStandby (colorStandbyGrey);
		clientWindow.changeLabelColor();
	}
	
	/**
	 * All four kinds in red (128,0,0) with grey standby, then a label refresh.
	 */
	public void setColorModeGreyRed() {
		setCurrentColorStatic (colorTxRed);
		setCurrentColorDynamic (colorTxRed);
		setCurrentColorTimed (colorTxRed);
		setCurrentColorCluster (colorTxRed);
		setCurrentColorStandby (colorStandbyGrey);
		clientWindow.changeLabelColor();
	}
	
	/**
	 * Reads RepeaterReaderFriends_<selected>.bin if it exists, else RepeaterReaderFriends.bin.
	 * With no file, or when reading fails with an IOException or ClassNotFoundException, the new
	 * empty list is returned, because the assignment from readObject never happens. The cast is
	 * unchecked, so the element types are not verified here.
	 */
	private ArrayList <Friends> loadFriendList () {
		ArrayList <Friends> eintraege = new ArrayList <Friends>();
		
		String defaultLastPath = System.getProperty("user.home") + "/RepeaterReaderFriends.bin";
		
		File checkIfCustomConfigFileAvailable = new File (System.getProperty("user.home") + "/RepeaterReaderFriends_"+clientWindow.getSelectThisRepeater (true)+ ".bin");
		
		if (checkIfCustomConfigFileAvailable.exists()) {
			defaultLastPath = System.getProperty("user.home") + "/RepeaterReaderFriends_"+clientWindow.getSelectThisRepeater (true)+ ".bin";
		}
		
		if (new File(defaultLastPath).exists()) {
		
			// try-with-resources closes ois before fis, and closing ois also closes the underlying
			// fis.
			try (FileInputStream fis = new FileInputStream(defaultLastPath); ObjectInputStream ois = new ObjectInputStream(fis)) {
				eintraege = (ArrayList) ois.readObject();
			}
			catch(IOException ioe) {
				ioe.printStackTrace();
			}
			catch(ClassNotFoundException c) {
				System.out.println("Class not found");
				c.printStackTrace();
			}
		}
		return eintraege;
	}

	/**
	 * Serialises the whole list and replaces any previous file. The name carries the selected
	 * repeater's suffix when one is selected, which is the file loadFriendList prefers. Write
	 * errors are printed and not passed to the caller.
	 */
	public void saveFriendList (ArrayList <Friends> eintraege) {
		String defaultLastPath = System.getProperty("user.home") + "/RepeaterReaderFriends.bin";
		if (clientWindow.getSelectThisRepeater (true).length() > 0) {
			defaultLastPath = System.getProperty("user.home") + "/RepeaterReaderFriends_" + clientWindow.getSelectThisRepeater (true) + ".bin";
		}
   		
		try (FileOutputStream fos = new FileOutputStream(defaultLastPath); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
		    oos.writeObject(eintraege);
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Uses the same naming scheme as saveFriendList for the own-repeater list, with base name
	 * RepeaterReader. The .bin extension keeps it apart from the .csv settings file of the same
	 * repeater.
	 */
	public void saveOwnRepeater (ArrayList <Repeater> eintraege) {
		String defaultLastPath = System.getProperty("user.home") + "/RepeaterReader.bin";
		if (clientWindow.getSelectThisRepeater (true).length() > 0) {
			defaultLastPath = System.getProperty("user.home") + "/RepeaterReader_" + clientWindow.getSelectThisRepeater (true) + ".bin";
		}

		try (FileOutputStream fos = new FileOutputStream(defaultLastPath); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
		    oos.writeObject(eintraege);
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Uses the same path preference as loadFriendList. With no file at all it returns a one-entry
	 * list holding a placeholder Repeater. A file that exists but cannot be read yields an empty
	 * list instead, because the placeholder is added only in the else branch.
	 */
	private ArrayList <Repeater> loadOwnRepeater () {
		ArrayList <Repeater> eintraege = new ArrayList <Repeater>();
		
		String defaultLastPath = System.getProperty("user.home") + "/RepeaterReader.bin";
		
		if (new File((System.getProperty("user.home") + "/RepeaterReader_" + clientWindow.getSelectThisRepeater (true) + ".bin")).exists()) {
			defaultLastPath = System.getProperty("user.home") + "/RepeaterReader_" + clientWindow.getSelectThisRepeater (true) + ".bin";
		}
		if (new File(defaultLastPath).exists()) {
		
			try (FileInputStream fis = new FileInputStream(defaultLastPath); ObjectInputStream ois = new ObjectInputStream(fis)) {
				eintraege = (ArrayList) ois.readObject();
			}
			catch(IOException ioe) {
				ioe.printStackTrace();
			}
			catch(ClassNotFoundException c) {
				System.out.println("Class not found");
				c.printStackTrace();
			}
		
		}
		else {
			eintraege.add(new Repeater("000000", "N0CALL", "", ""));
		}
		
		
		return eintraege;
	}

	
	/**
	 * Returns the field itself, so the Color objects are shared with the palette fields. After
	 * Standard mode, for example, getCurrentColorStatic() and getCurrentColorCluster() return the
	 * same colorTxGreen instance.
	 */
	public Color getCurrentColorStatic() {
		return currentColorStatic;
	}

	public void setCurrentColorStatic(Color currentColorStatic) {
		this.currentColorStatic = currentColorStatic;
	}

	public Color getCurrentColorDynamic() {
		return currentColorDynamic;
	}

	public void setCurrentColorDynamic(Color currentColorDynamic) {
		this.currentColorDynamic = currentColorDynamic;
	}

	public Color getCurrentColorTimed() {
		return currentColorTimed;
	}

	public void setCurrentColorTimed(Color currentColorTimed) {
		this.currentColorTimed = currentColorTimed;
	}

	public Color getCurrentColorCluster() {
		return currentColorCluster;
	}

	public void setCurrentColorCluster(Color currentColorCluster) {
		this.currentColorCluster = currentColorCluster;
	}

	public Color getCurrentColorStandby() {
		return currentColorStandby;
	}

	public void setCurrentColorStandby(Color currentColorStandby) {
		this.currentColorStandby = currentColorStandby;
	}

	/**
	 * Replacing the window changes which repeater name later loads and saves use in their paths,
	 * and which window changeColorMode repaints.
	 */
	public RepeaterReader getClientWindow() {
		return clientWindow;
	}

	public void setClientWindow(RepeaterReader clientWindow) {
		this.clientWindow = clientWindow;
	}

	public String getColorModeSelected() {
		return colorModeSelected;
	}

	/**
	 * An empty argument becomes "Standard", and a null argument throws NullPointerException at
	 * length(). The setter only records the mode; changeColorMode applies it.
	 */
	public void setColorModeSelected(String colorModeSelected) {
		if (colorModeSelected.length() == 0) {
			colorModeSelected = "Standard";
		}
		this.colorModeSelected = colorModeSelected;
		
		System.out.println("colorModeSelected: "+this.colorModeSelected);
	}

	public String getKodiIP() {
		return kodiIP;
	}

	public void setKodiIP(String kodiIP) {
		this.kodiIP = kodiIP;
	}

	public String getKodiUser() {
		return kodiUser;
	}

	public void setKodiUser(String kodiUser) {
		this.kodiUser = kodiUser;
	}

	public String getKodiPW() {
		return kodiPW;
	}

	public void setKodiPW(String kodiPW) {
		this.kodiPW = kodiPW;
	}

	public String getKodiTS1() {
		return kodiTS1;
	}

	public void setKodiTS1(String kodiTS1) {
		this.kodiTS1 = kodiTS1;
	}

	public String getKodiTS2() {
		return kodiTS2;
	}

	public void setKodiTS2(String kodiTS2) {
		this.kodiTS2 = kodiTS2;
	}

	public String getStayOnTopMinimized() {
		return stayOnTopMinimized;
	}

	public void setStayOnTopMinimized(String stayOnTopMinimized) {
		this.stayOnTopMinimized = stayOnTopMinimized;
	}

	public String getStayOnTopStandard() {
		return stayOnTopStandard;
	}

	public void setStayOnTopStandard(String stayOnTopStandard) {
		this.stayOnTopStandard = stayOnTopStandard;
	}

	public String getHideTitleBarInMinimizedMode() {
		return hideTitleBarInMinimizedMode;
	}

	public void setHideTitleBarInMinimizedMode(String hideTitleBarInMinimizedMode) {
		this.hideTitleBarInMinimizedMode = hideTitleBarInMinimizedMode;
	}

	public String getOwnLAT() {
		return ownLAT;
	}

	public void setOwnLAT(String ownLAT) {
		this.ownLAT = ownLAT;
	}

	public String getOwnLONG() {
		return ownLONG;
	}

	public void setOwnLONG(String ownLONG) {
		this.ownLONG = ownLONG;
	}

	/**
	 * Not written by saveToFile, so the value does not survive a new Config.
	 */
	public boolean isFallBackModeIsActivated_reflectorDB() {
		return fallBackModeIsActivated_reflectorDB;
	}

	public void setFallBackModeIsActivated_reflectorDB(boolean fallBackModeIsActivated_reflectorDB) {
		this.fallBackModeIsActivated_reflectorDB = fallBackModeIsActivated_reflectorDB;
	}

	public String getSoundFriends() {
		return soundFriends;
	}

	public void setSoundFriends(String soundFriends) {
		this.soundFriends = soundFriends;
	}

	public String getSoundAll() {
		return soundAll;
	}

	public void setSoundAll(String soundAll) {
		this.soundAll = soundAll;
	}

	public String getTelegramToken() {
		return telegramToken;
	}

	public void setTelegramToken(String telegramToken) {
		this.telegramToken = telegramToken;
	}

	public String getTelegramChat() {
		return telegramChat;
	}

	public void setTelegramChat(String telegramChat) {
		this.telegramChat = telegramChat;
	}

	public String getTelegramMyCall() {
		return telegramMyCall;
	}

	public void setTelegramMyCall(String telegramMyCall) {
		this.telegramMyCall = telegramMyCall;
	}

	public boolean isTelegramNotifyMyCalls() {
		return telegramNotifyMyCalls;
	}

	public void setTelegramNotifyMyCalls(boolean telegramNotifyMyCalls) {
		this.telegramNotifyMyCalls = telegramNotifyMyCalls;
	}

	public boolean isTelegramNotifyMyGPS() {
		return telegramNotifyMyGPS;
	}

	public void setTelegramNotifyMyGPS(boolean telegramNotifyMyGPS) {
		this.telegramNotifyMyGPS = telegramNotifyMyGPS;
	}

	public boolean isTelegramNotifyCallsFriends() {
		return telegramNotifyCallsFriends;
	}

	public void setTelegramNotifyCallsFriends(boolean telegramNotifyCallsFriends) {
		this.telegramNotifyCallsFriends = telegramNotifyCallsFriends;
	}

	public boolean isTelegramNotifyGPSFriends() {
		return telegramNotifyGPSFriends;
	}

	public void setTelegramNotifyGPSFriends(boolean telegramNotifyGPSFriends) {
		this.telegramNotifyGPSFriends = telegramNotifyGPSFriends;
	}

	public boolean isTelegramNotifyMyGPSMap() {
		return telegramNotifyMyGPSMap;
	}

	public void setTelegramNotifyMyGPSMap(boolean telegramNotifyMyGPSMap) {
		this.telegramNotifyMyGPSMap = telegramNotifyMyGPSMap;
	}

	public boolean isTelegramNotifyGPSFriendsMap() {
		return telegramNotifyGPSFriendsMap;
	}

	public void setTelegramNotifyGPSFriendsMap(boolean telegramNotifyGPSFriendsMap) {
		this.telegramNotifyGPSFriendsMap = telegramNotifyGPSFriendsMap;
	}

	public boolean isTelegramNotifyMyGPSinVoiceOnly() {
		return telegramNotifyMyGPSinVoiceOnly;
	}

	public void setTelegramNotifyMyGPSinVoiceOnly(boolean telegramNotifyMyGPSinVoiceOnly) {
		this.telegramNotifyMyGPSinVoiceOnly = telegramNotifyMyGPSinVoiceOnly;
	}

	public String getTelegramNotifyMyGPSinVoiceOnlyTG() {
		return telegramNotifyMyGPSinVoiceOnlyTG;
	}

	public void setTelegramNotifyMyGPSinVoiceOnlyTG(String telegramNotifyMyGPSinVoiceOnlyTG) {
		this.telegramNotifyMyGPSinVoiceOnlyTG = telegramNotifyMyGPSinVoiceOnlyTG;
	}

	public boolean isTelegramNotifyMyCallsOnlyTG() {
		return telegramNotifyMyCallsOnlyTG;
	}

	public void setTelegramNotifyMyCallsOnlyTG(boolean telegramNotifyMyCallsOnlyTG) {
		this.telegramNotifyMyCallsOnlyTG = telegramNotifyMyCallsOnlyTG;
	}

	public boolean isTelegramNotifyCallsFriendsOnlyTG() {
		return telegramNotifyCallsFriendsOnlyTG;
	}

	public void setTelegramNotifyCallsFriendsOnlyTG(boolean telegramNotifyCallsFriendsOnlyTG) {
		this.telegramNotifyCallsFriendsOnlyTG = telegramNotifyCallsFriendsOnlyTG;
	}

	public String getTelegramNotifyMyCallsOnly_TG() {
		return telegramNotifyMyCallsOnly_TG;
	}

	public void setTelegramNotifyMyCallsOnly_TG(String telegramNotifyMyCallsOnly_TG) {
		this.telegramNotifyMyCallsOnly_TG = telegramNotifyMyCallsOnly_TG;
	}

	public String getTelegramNotifyCallsFriendsOnly_TG() {
		return telegramNotifyCallsFriendsOnly_TG;
	}

	public void setTelegramNotifyCallsFriendsOnly_TG(String telegramNotifyCallsFriendsOnly_TG) {
		this.telegramNotifyCallsFriendsOnly_TG = telegramNotifyCallsFriendsOnly_TG;
	}

	public boolean isTelegramSendLastHeardOnlyRepeater() {
		return telegramSendLastHeardOnlyRepeater;
	}

	public void setTelegramSendLastHeardOnlyRepeater(boolean telegramSendLastHeardOnlyRepeater) {
		this.telegramSendLastHeardOnlyRepeater = telegramSendLastHeardOnlyRepeater;
	}

	public boolean isTelegramSendLastHeardFriendsOnlyRepeater() {
		return telegramSendLastHeardFriendsOnlyRepeater;
	}

	public void setTelegramSendLastHeardFriendsOnlyRepeater(boolean telegramSendLastHeardFriendsOnlyRepeater) {
		this.telegramSendLastHeardFriendsOnlyRepeater = telegramSendLastHeardFriendsOnlyRepeater;
	}

	public boolean isTelegramSendLastHeardAllRepeater() {
		return telegramSendLastHeardAllRepeater;
	}

	public void setTelegramSendLastHeardAllRepeater(boolean telegramSendLastHeardAllRepeater) {
		this.telegramSendLastHeardAllRepeater = telegramSendLastHeardAllRepeater;
	}

	public boolean isTelegramSendLastHeardAllRepeaterExcludeMyCall() {
		return telegramSendLastHeardAllRepeaterExcludeMyCall;
	}

	public void setTelegramSendLastHeardAllRepeaterExcludeMyCall(boolean telegramSendLastHeardAllRepeaterExcludeMyCall) {
		this.telegramSendLastHeardAllRepeaterExcludeMyCall = telegramSendLastHeardAllRepeaterExcludeMyCall;
	}

	public boolean isUseHttpsForStreams() {
		return useHttpsForStreams;
	}

	/**
	 * Round-trips as "true" or "false" under the key useHttpsForStreams.
	 */
	public void setUseHttpsForStreams(boolean useHttpsForStreams) {
		this.useHttpsForStreams = useHttpsForStreams;
	}

	public String getTelegramChatGroup() {
		return telegramChatGroup;
	}

	public void setTelegramChatGroup(String telegramChatGroup) {
		this.telegramChatGroup = telegramChatGroup;
	}

	public String getTelegramChatGroupName() {
		return telegramChatGroupName;
	}

	public void setTelegramChatGroupName(String telegramChatGroupName) {
		this.telegramChatGroupName = telegramChatGroupName;
	}

	public boolean isTelegramNotifyCallsFriendsOnlyInGroup() {
		return telegramNotifyCallsFriendsOnlyInGroup;
	}

	public void setTelegramNotifyCallsFriendsOnlyInGroup(boolean telegramNotifyCallsFriendsOnlyInGroup) {
		this.telegramNotifyCallsFriendsOnlyInGroup = telegramNotifyCallsFriendsOnlyInGroup;
	}

	public boolean isTelegramNotifyGPSFriendsOnlyInGroup() {
		return telegramNotifyGPSFriendsOnlyInGroup;
	}

	public void setTelegramNotifyGPSFriendsOnlyInGroup(boolean telegramNotifyGPSFriendsOnlyInGroup) {
		this.telegramNotifyGPSFriendsOnlyInGroup = telegramNotifyGPSFriendsOnlyInGroup;
	}

	public boolean isApiOn() {
		return apiOn;
	}

	public void setApiOn(boolean apiOn) {
		this.apiOn = apiOn;
	}

	public String getApiURL() {
		return apiURL;
	}

	public void setApiURL(String apiURL) {
		this.apiURL = apiURL;
	}

	public boolean isAutoStartRepeater() {
		return autoStartRepeater;
	}

	public void setAutoStartRepeater(boolean autoStartRepeater) {
		this.autoStartRepeater = autoStartRepeater;
	}

	public boolean isAutoStartGps() {
		return autoStartGps;
	}

	public void setAutoStartGps(boolean autoStartGps) {
		this.autoStartGps = autoStartGps;
	}

	public boolean isAutoStartTelegram() {
		return autoStartTelegram;
	}

	public void setAutoStartTelegram(boolean autoStartTelegram) {
		this.autoStartTelegram = autoStartTelegram;
	}

	public String getAutoStartSelectRepeater() {
		return autoStartSelectRepeater;
	}

	public void setAutoStartSelectRepeater(String autoStartSelectRepeater) {
		this.autoStartSelectRepeater = autoStartSelectRepeater;
	}

	public boolean isAutoStartUseSystemLAF() {
		return autoStartUseSystemLAF;
	}

	public void setAutoStartUseSystemLAF(boolean autoStartUseSystemLAF) {
		this.autoStartUseSystemLAF = autoStartUseSystemLAF;
	}

	public int getAutoStartWindowMode() {
		return autoStartWindowMode;
	}

	/**
	 * Integer.valueOf parses the text and the result is unboxed into the int field. " 3" with a
	 * leading space would throw, but loadFromFile trims values before calling, so it arrives as
	 * "3".
	 */
	public void setAutoStartWindowMode(String autoStartWindowMode) {
		this.autoStartWindowMode = Integer.valueOf (autoStartWindowMode);
	}

	public int getAutoStartWindowX() {
		return autoStartWindowX;
	}

	/**
	 * Parsed like setAutoStartWindowMode. For example, "250" stores 250, getAutoStartWindowX()
	 * then returns 250, and saveToFile writes "autoStartWindowX=250".
	 */
	public void setAutoStartWindowX(String autoStartWindowX) {
		this.autoStartWindowX = Integer.valueOf (autoStartWindowX);
	}

	public int getAutoStartWindowY() {
		return autoStartWindowY;
	}

	public void setAutoStartWindowY(String autoStartWindowY) {
		this.autoStartWindowY = Integer.valueOf (autoStartWindowY);
	}

	/**
	 * The value checkForNewVersion compares against. It is not persisted.
	 */
	public String getRr_version() {
		return rr_version;
	}

	public void setRr_version(String rr_version) {
		this.rr_version = rr_version;
	}

	public boolean isUseHamdmrDatabase() {
		return useHamdmrDatabase;
	}

	public void setUseHamdmrDatabase(boolean useHamdmrDatabase) {
		this.useHamdmrDatabase = useHamdmrDatabase;
	}

	public int getGpsMainPageMaxRange() {
		return gpsMainPageMaxRange;
	}

	/**
	 * Takes an int, unlike the window setters, so loadFromFile parses the text before calling.
	 */
	public void setGpsMainPageMaxRange(int gpsMainPageMaxRange) {
		this.gpsMainPageMaxRange = gpsMainPageMaxRange;
	}

	public boolean isGpsMainPageSoundFriends() {
		return gpsMainPageSoundFriends;
	}

	public void setGpsMainPageSoundFriends(boolean gpsMainPageSoundFriends) {
		this.gpsMainPageSoundFriends = gpsMainPageSoundFriends;
	}

	public boolean isGpsMainPageShowFriends() {
		return gpsMainPageShowFriends;
	}

	public void setGpsMainPageShowFriends(boolean gpsMainPageShowFriends) {
		this.gpsMainPageShowFriends = gpsMainPageShowFriends;
	}

	public int getGpsMainPageReference() {
		return gpsMainPageReference;
	}

	/**
	 * Also takes an int that loadFromFile parses from text. The default 0 applies while the key is
	 * absent.
	 */
	public void setGpsMainPageReference(int gpsMainPageReference) {
		this.gpsMainPageReference = gpsMainPageReference;
	}

	public String getUserHash() {
		return userHash;
	}

	public void setUserHash(String userHash) {
		this.userHash = userHash;
	}

	public String getUserHashS() {
		return userHashS;
	}

	public void setUserHashS(String userHashS) {
		this.userHashS = userHashS;
	}

	public boolean isTelegramNotifyMyPrivateCalls() {
		return telegramNotifyMyPrivateCalls;
	}

	public void setTelegramNotifyMyPrivateCalls(boolean telegramNotifyMyPrivateCalls) {
		this.telegramNotifyMyPrivateCalls = telegramNotifyMyPrivateCalls;
	}

	public String getSysOpDMRid() {
		return sysOpDMRid;
	}

	public void setSysOpDMRid(String sysOpDMRid) {
		this.sysOpDMRid = sysOpDMRid;
	}

	public String getSysOpAPIkey() {
		return sysOpAPIkey;
	}

	public void setSysOpAPIkey(String sysOpAPIkey) {
		this.sysOpAPIkey = sysOpAPIkey;
	}

	public String getLmIP() {
		return lmIP;
	}

	public void setLmIP(String lmIP) {
		this.lmIP = lmIP;
	}

	public String getLmTS1() {
		return lmTS1;
	}

	public void setLmTS1(String lmTS1) {
		this.lmTS1 = lmTS1;
	}

	public String getLmTS2() {
		return lmTS2;
	}

	public void setLmTS2(String lmTS2) {
		this.lmTS2 = lmTS2;
	}

	public String getLmSound() {
		return lmSound;
	}

	public void setLmSound(String lmSound) {
		this.lmSound = lmSound;
	}

	public String getLmAPI() {
		return lmAPI;
	}

	/**
	 * Replaces the prompt default. Blank values are skipped on load, so a cleared lmAPI that is
	 * saved and reloaded comes back as the prompt sentence, not as an empty string.
	 */
	public void setLmAPI(String lmAPI) {
		this.lmAPI = lmAPI;
	}
}
