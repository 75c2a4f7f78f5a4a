/*
 * Cleans raw stream frames into JSON text and pulls single fields out of parsed org.json objects
 * as display strings. RemoveBullShit strips wrapper text and escapes from a frame, then isValid
 * drops empty and control frames by returning null. Each field getter trims the value's string
 * form. Most getters return a default such as "", "0" or "false" when the key is absent. Event,
 * LinkName, SourceID, Slot, DestinationID, Call and Name have no such check and throw
 * JSONException when missing. Speed, Altitude and RSSI turn numbers into display text.
 */
package de.quamerex.repeaterreader;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamConverter {
    /**
     * Removes the mqtt wrapper prefix, a bare payload prefix and every closing "}] wherever they
     * occur. It then deletes every backslash, so escaped quotes in the payload become plain JSON
     * quotes. Callers must handle a null result from isValid.
     */
    public String RemoveBullShit(String message) {
        message = message.replace("2[\"mqtt\",{\"topic\":\"LH\",\"payload\":\"", "");
        message = message.replace("{\"payload\":\"", "");
        message = message.replace("\"}]", "");
        message = message.replace("\\", "");
        message = isValid(message);
        return message;
    }

    /**
     * Returns null rather than a boolean. The checks use the trimmed text, so " 40 " is rejected,
     * but a kept message is returned untrimmed.
     */
    public String isValid(String message) {
        if(message.trim().length()==0) { return null; }
        if(message.trim().equals("40")) { return null; }
        if(message.trim().equals("0")) { return null; }
        if(message.trim().contains("0{\"sid\":\"")) { return null; }
        return message;
    }

    public String Events(JSONObject obj) throws JSONException {
        return obj.get("Event").toString().trim();
    }

    public String ContextID(JSONObject obj) throws JSONException {
        if(obj.has("ContextID")) {
            return obj.get("ContextID").toString().trim();
        } else {
            return "";
        }
    }

    public String Message(JSONObject obj) throws JSONException {
        if(obj.has("Message")) {
            return obj.get("Message").toString().trim();
        } else {
            return "";
        }
    }

    public String SessionType(JSONObject obj) throws JSONException {
        if(obj.has("SessionType")) {
            return obj.get("SessionType").toString().trim();
        } else {
            return "0";
        }
    }

    public String LinkName(JSONObject obj) throws JSONException {
                return obj.get("LinkName").toString().trim();
    }

    public String SourceCall(JSONObject obj) throws JSONException {
        if(obj.has("SourceCall")) {
            return obj.get("SourceCall").toString().trim();
        } else {
            return "";
        }
    }

    public String SourceID(JSONObject obj) throws JSONException {
        return obj.get("SourceID").toString().trim();
    }

    public String SessionID(JSONObject obj) throws JSONException {
        if(obj.has("SessionID")) {
            return obj.get("SessionID").toString().trim();
        } else {
            return "false";
        }
    }

    public String Latitude(JSONObject obj) throws JSONException {
        if(obj.has("Latitude")) {
            return obj.get("Latitude").toString().trim();
        } else {
            return "false";
        }
    }

    public String Longitude(JSONObject obj) throws JSONException {
        if(obj.has("Longitude")) {
            return obj.get("Longitude").toString().trim();
        } else {
            return "false";
        }
    }

    /**
     * For example, 10 knots gives 18.52, which is above 10, so it is rounded to "19 km/h". 2 knots
     * gives 3.704, kept as "3.7 km/h". 0 gives "", as does any value whose text contains "null".
     * Other non-numeric text throws NumberFormatException.
     */
    public String Speed(JSONObject obj) throws JSONException {
        if(obj.has("Speed")) {
            if(obj.get("Speed").toString().trim().toLowerCase().contains("null")) { return ""; }
            double speed = Double.parseDouble(obj.get("Speed").toString().trim());
            // knots to km/h
            speed = speed*1.852d;
            // Keeps two decimals: 3.704 * 100 = 370.4 rounds to 370, then divides back to 3.7.
            speed = Math.round(speed*100d)/100d;
            if(speed>10d) {
                return String.valueOf((int) Math.round(speed)) + " km/h";
            } else {
                // Below the cutoff the decimal form is kept. Both zero spellings are checked so
                // that a stopped unit shows no speed.
                if(!String.valueOf(speed).equals("0.0") && !String.valueOf(speed).equals("0")) { return String.valueOf(speed) + " km/h"; } else { return ""; }
            }
        } else {
            return "";
        }
    }

    public String Language(JSONObject obj) throws JSONException {
        if(obj.has("Language")) {
            return obj.get("Language").toString().trim();
        } else {
            return "";
        }
    }

    public int Ssid(JSONObject obj) throws JSONException {
        if(obj.has("SSID")) {
            return obj.getInt("SSID");
        } else {
            return 0;
        }
    }

    public String Text(JSONObject obj) throws JSONException {
        if(obj.has("Text")) {
            return obj.get("Text").toString().trim();
        } else {
            return "";
        }
    }

    public String Symbol(JSONObject obj) throws JSONException {
        if(obj.has("Symbol")) {
            return obj.get("Symbol").toString().trim();
        } else {
            return "";
        }
    }

    public String Course(JSONObject obj) throws JSONException {
        if(obj.has("Course")) {
            if(obj.get("Course").toString().trim().toLowerCase().contains("null")) { return ""; }
            return obj.get("Course").toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Handles null the same way as Speed, then rounds to two decimals, e.g. 123.456 becomes
     * "123.46". A whole number keeps a trailing .0, as in "12.0".
     */
    public String Altitude(JSONObject obj) throws JSONException {
        if(obj.has("Altitude")) {
            if(obj.get("Altitude").toString().trim().toLowerCase().contains("null")) { return ""; }
            double altitude = Double.parseDouble(obj.get("Altitude").toString().trim());
            altitude = Math.round(altitude*100d)/100d;
            return String.valueOf(altitude);
        } else {
            return "";
        }
    }

    public String SourceName(JSONObject obj) throws JSONException {
        if(obj.has("SourceName")) {
            return obj.get("SourceName").toString().trim();
        } else {
            return "";
        }
    }

    public String Slot(JSONObject obj) throws JSONException {
        return obj.get("Slot").toString().trim();
    }

    /**
     * A missing RSSI counts as "0", which calculateSMeter maps to "UNK".
     */
    public String RSSI(JSONObject obj) throws JSONException {
        String rssi = "0";
        if (obj.has("RSSI")) {
            rssi = obj.get("RSSI").toString().trim();
        }
        return calculateSMeter(rssi);
    }

    public String RSSIasDigit(JSONObject obj) throws JSONException {
        String rssi = "0";
        if (obj.has("RSSI")) {
            rssi = obj.get("RSSI").toString().trim();
        }
        return rssi;
    }

    /**
     * The checks run from weakest to strongest and each match overwrites the last, so the highest
     * threshold met wins. For example, -100 passes -105 but not -99 and gives "S7", and -50 gives
     * "S9+40". Anything below -141 stays "S0". The steps are 6 apart up to S9 at -93, then 10
     * apart. Text other than a number, "0" or "null" throws NumberFormatException.
     */
    private String calculateSMeter(String rssi) {
        if(rssi.equals("0")) { return "UNK"; }
        if(rssi.equals("null")) { return "UNK"; }
        Float rssiValue = Float.valueOf(rssi);
        String sValue = "S0";
        if (rssiValue >= -141) {
            sValue = "S1";
        }
        if (rssiValue >= -135) {
            sValue = "S2";
        }
        if (rssiValue >= -129) {
            sValue = "S3";
        }
        if (rssiValue >= -123) {
            sValue = "S4";
        }
        if (rssiValue >= -117) {
            sValue = "S5";
        }
        if (rssiValue >= -111) {
            sValue = "S6";
        }
        if (rssiValue >= -105) {
            sValue = "S7";
        }
        if (rssiValue >= -99) {
            sValue = "S8";
        }
        if (rssiValue >= -93) {
            sValue = "S9";
        }
        if (rssiValue >= -83) {
            sValue = "S9+10";
        }
        if (rssiValue >= -73) {
            sValue = "S9+20";
        }
        if (rssiValue >= -63) {
            sValue = "S9+30";
        }
        if (rssiValue >= -53) {
            sValue = "S9+40";
        }
        return sValue;
    }

    public String DestinationID(JSONObject obj) throws JSONException {
        return obj.get("DestinationID").toString().trim();
    }

    /**
     * Falls back to Caption when LinkCall is absent, and to "" when neither key exists.
     */
    public String LinkCall(JSONObject obj) throws JSONException {
        if(obj.has("LinkCall")) {
            return obj.get("LinkCall").toString().trim();
        } else {
            if(obj.has("Caption")) {
                return obj.get("Caption").toString().trim();
            } else {
                return "";
            }
        }
    }

    public String Call(JSONObject obj) throws JSONException {
        return obj.get("Call").toString().trim();
    }

    public String Name(JSONObject obj) throws JSONException {
        return obj.get("Name").toString().trim();
    }

    /**
     * Returns 0 when the key is absent, but getInt throws JSONException if Start is present and
     * not a number. Stop behaves the same way.
     */
    public int Start(JSONObject obj) throws JSONException {
        int timestamp;
        if(obj.has("Start")) {
            timestamp = obj.getInt("Start");
        } else {
            timestamp = 0;
        }
        return timestamp;
    }

    private int getUnixTime() {
        return (int) (System.currentTimeMillis()/1000L);
    }

    public int Stop(JSONObject obj) throws JSONException {
        int timestamp = 0;
        if(obj.has("Stop")) {
            timestamp = obj.getInt("Stop");
        }
        return timestamp;
    }

    /**
     * An absent key gives "0" in both modes, so the wrapped form appears only when the key exists,
     * e.g. 4400 with onlyID false gives " (Ref: 4400) ".
     */
    public String ReflectorID(JSONObject obj, boolean onlyID) throws JSONException {
        String reflectorID = "0";
        if(obj.has("ReflectorID")) {
            if(onlyID) {
                reflectorID = obj.get("ReflectorID").toString().trim();
            } else {
                reflectorID = " (Ref: "+obj.get("ReflectorID").toString().trim()+") ";
            }
        }
        return reflectorID;
    }


}
