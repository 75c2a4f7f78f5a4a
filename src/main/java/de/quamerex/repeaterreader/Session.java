/*
 * Tracks one session: its identifier, start and stop values as ints, the repeater it came from,
 * and a talk group and reflector set afterwards.
 */
package de.quamerex.repeaterreader;

public class Session {
    
    /**
     * All text fields start as "", so talkGroup and reflector read as empty, not null, until their
     * setters are called.
     */
    private String session = "", repeater = "", talkGroup = "", reflector = "";
    /**
     * sStart and sStop default to 0, but the constructor always overwrites both with the given
     * values.
     */
    private int sStart = 0, sStop = 0;
    
    public Session(String session, int sStart, int sStop, String repeater) {
        setSession(session);
        setsStart(sStart);
        setsStop(sStop);
        setRepeater(repeater);
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getsStart() {
        return sStart;
    }

    public void setsStart(int sStart) {
        this.sStart = sStart;
    }

    public int getsStop() {
        return sStop;
    }

    public void setsStop(int sStop) {
        this.sStop = sStop;
    }

    public String getRepeater() {
        return repeater;
    }

    public void setRepeater(String repeater) {
        this.repeater = repeater;
    }

    public String getTalkGroup() {
        return talkGroup;
    }

    public void setTalkGroup(String talkGroup) {
        this.talkGroup = talkGroup;
    }

    public String getReflector() {
        return reflector;
    }

    public void setReflector(String reflector) {
        this.reflector = reflector;
    }

}
