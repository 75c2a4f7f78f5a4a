package de.quamerex.repeaterreader;

/**
 * Holds one log entry of one of three kinds, chosen by the constructor used: a system event, a QSO
 * event or a GPS position. Each constructor sets its kind's flag to true and fills only that
 * kind's fields, leaving the others at null, 0 or false, so readers should test isSystem, isQSO or
 * isGPS before reading kind-specific values. Each kind carries its own running number field. All
 * values except the counters, eventTime and qsoLength are kept as strings, and public setters let
 * any field, including the flags, be changed after construction.
 */
public class Log {
	// log information
	private int eventTime;
	private String localDateTime;
	
	// GPS info
	private boolean isGPS = false;
	private int gpsNumber = 0;
	
	// QSO info
	private boolean isQSO = false;
	private int qsoNumber = 0;
	private String dmrID;
	private String talkGroup;
	private String mirrorTG;
	private String timeSlot;
	private String callSign;
	private String callName;
	private String clusterID;
	private String reflector;
	private String qsoEvent;
	private String sourceRepeater;
	private String rssi;
	private String smeter;
	/**
	 * qsoLength stays 0 unless a QSO entry is built with the event "Session-Stop".
	 */
	private int qsoLength = 0;
	
	// System info
	private boolean isSystem = false;
	private int systemNumber = 0;
	/**
	 * systemEvent and systemMessage start as empty strings, so on QSO and GPS entries they read as
	 * "" rather than null.
	 */
	private String systemEvent = "";
	private String systemMessage = "";
	
	/**
	 * The position fields below are filled only by the GPS constructor.
	 */
	private String ssid;
	private String latitude;
	private String longitude;
	private String speed;
	private String course;
	private String altitude;

	/**
	 * System entry: the number goes to systemNumber, and no QSO or GPS field is set.
	 */
	public Log(int systemNumber, int eventTime, String localDateTime, String systemEvent, String systemMessage){
		setSystem(true);
		setSystemNumber(systemNumber);
		setEventTime(eventTime);
		setLocalDateTime(localDateTime);
		setSystemEvent(systemEvent);
		setSystemMessage(systemMessage);
	}
	
	/**
	 * QSO entry with fourteen parameters; clusterID and mirrorTG are not among them and are set
	 * only through their setters.
	 */
	public Log(int qsoNumber, int eventTime, String localDateTime, String qsoEvent, String timeSlot, String talkGroup, String reflector, String callSign, String callName, String dmrID, String sourceRepeater,
			String rssi, String smeter, int qsoLength){
		setQSO(true);
		setEventTime(eventTime);
		setLocalDateTime(localDateTime);
		setDmrID(dmrID);
		setCallSign(callSign);
		setTalkGroup(talkGroup);
		setReflector(reflector);
		setCallName(callName);
		setTimeSlot(timeSlot);
		setQsoEvent(qsoEvent);
		setSourceRepeater(sourceRepeater);
		setRssi(rssi);
		setSmeter(smeter);
		// qsoEvent must not be null, since equals is called on it; for any other event the passed
		// length is ignored and qsoLength stays 0.
		if (qsoEvent.equals("Session-Stop")){
		setQsoLength(qsoLength);
		}
		setQsoNumber(qsoNumber);
	}

	/**
	 * GPS entry: the argument order is course, altitude, speed, which differs from the field
	 * declaration order, so positional callers must match it.
	 */
	public Log(int gpsNumber, int eventTime, String localDateTime, String dmrID, String callSign, String ssid, String latitude, String longitude,
			String course, String altitude, String speed){
		setGPS(true);
		setEventTime(eventTime);
		setLocalDateTime(localDateTime);
		setDmrID(dmrID);
		setCallSign(callSign);
		setSsid(ssid);
		setLatitude(latitude);
		setLongitude(longitude);
		setCourse(course);
		setAltitude(altitude);
		setSpeed(speed);
		setGpsNumber(gpsNumber);
		
	}

	public boolean isGPS() {
		return isGPS;
	}

	/**
	 * Setting a flag does not clear the others, so an entry can report more than one kind if
	 * setters are used.
	 */
	public void setGPS(boolean isGPS) {
		this.isGPS = isGPS;
	}

	public String getDmrID() {
		return dmrID;
	}

	public void setDmrID(String dmrID) {
		this.dmrID = dmrID;
	}

	public String getCallSign() {
		return callSign;
	}

	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getLocalDateTime() {
		return localDateTime;
	}

	public void setLocalDateTime(String localDateTime) {
		this.localDateTime = localDateTime;
	}

	public int getEventTime() {
		return eventTime;
	}

	public void setEventTime(int eventTime) {
		this.eventTime = eventTime;
	}

	public boolean isQSO() {
		return isQSO;
	}

	public void setQSO(boolean isQSO) {
		this.isQSO = isQSO;
	}

	public String getTalkGroup() {
		return talkGroup;
	}

	public void setTalkGroup(String talkGroup) {
		this.talkGroup = talkGroup;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public String getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	public String getQsoEvent() {
		return qsoEvent;
	}

	public void setQsoEvent(String qsoEvent) {
		this.qsoEvent = qsoEvent;
	}

	public String getSourceRepeater() {
		return sourceRepeater;
	}

	public void setSourceRepeater(String sourceRepeater) {
		this.sourceRepeater = sourceRepeater;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public int getQsoLength() {
		return qsoLength;
	}

	public void setQsoLength(int qsoLength) {
		this.qsoLength = qsoLength;
	}

	public String getSmeter() {
		return smeter;
	}

	public void setSmeter(String smeter) {
		this.smeter = smeter;
	}

	public String getReflector() {
		return reflector;
	}

	public void setReflector(String reflector) {
		this.reflector = reflector;
	}

	/**
	 * No constructor sets clusterID, so this returns null until setClusterID is called.
	 */
	public String getClusterID() {
		return clusterID;
	}

	public void setClusterID(String clusterID) {
		this.clusterID = clusterID;
	}

	/**
	 * Likewise, mirrorTG is null until setMirrorTG is called.
	 */
	public String getMirrorTG() {
		return mirrorTG;
	}

	public void setMirrorTG(String mirrorTG) {
		this.mirrorTG = mirrorTG;
	}

	/**
	 * qsoNumber stays 0 on system and GPS entries; the same holds for gpsNumber and systemNumber
	 * on the other kinds.
	 */
	public int getQsoNumber() {
		return qsoNumber;
	}

	public void setQsoNumber(int qsoNumber) {
		this.qsoNumber = qsoNumber;
	}

    public int getGpsNumber() {
        return gpsNumber;
    }

    public void setGpsNumber(int gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public int getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(int systemNumber) {
        this.systemNumber = systemNumber;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public String getSystemEvent() {
        return systemEvent;
    }

    public void setSystemEvent(String systemEvent) {
        this.systemEvent = systemEvent;
    }



}
