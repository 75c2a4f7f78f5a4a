/*
 * Value object for one repeater entry, holding its id, callsign, city and last-updated text as
 * strings, with a display form for lists.
 */
package de.quamerex.repeaterreader;

import java.io.Serializable;

public class Repeater implements Serializable{
    
    /**
     * A fixed serialVersionUID keeps serialized objects readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    
    private String repeaterid;
    private String callsign;
    private String city;
    private String last_updated;
    
    public Repeater(String repeaterid, String callsign, String city, String last_updated) {
        setRepeaterid(repeaterid);
        setCallsign(callsign);
        setCity(city);
        setLast_updated(last_updated);
    }
    
    @Override
    public String toString() {
        // The result is the callsign, eight spaces, then the id in parentheses, e.g. "ABC", eight
        // spaces, "(123)".
        return callsign + "        (" + repeaterid + ")";
    }

    public String getRepeaterid() {
        return repeaterid;
    }

    public void setRepeaterid(String repeaterid) {
        this.repeaterid = repeaterid;
    }

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }
    
}
