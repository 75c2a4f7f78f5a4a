package de.quamerex.repeaterreader;

import java.io.Serializable;

/**
 * A friend's callsign, saved with the friend list in RepeaterReaderFriends*.bin.
 */
public class Friends implements Serializable{

    private static final long serialVersionUID = 1L;

    private String callsign;

    public Friends(String callsign) {
        this.callsign = callsign;
    }

    @Override
    public String toString() {
        return callsign;
    }

    public String getCallsign() {
        return callsign;
    }

}
