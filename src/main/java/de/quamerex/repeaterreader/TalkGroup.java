/*
 * Holds a talk group's number and name as strings, and toString joins them for display, e.g.
 * number "1" and name "Local" give "1 (Local)".
 */
package de.quamerex.repeaterreader;

public class TalkGroup{

	private String talkGroupNumber;
    private String talkGroupName;

    public TalkGroup(String talkGroupNumber, String talkGroupName){
        setTalkGroupNumber(talkGroupNumber);
        setTalkGroupName(talkGroupName);
    }

    public String getTalkGroupNumber() {
        return talkGroupNumber;
    }

    public void setTalkGroupNumber(String talkGroupNumber) {
        this.talkGroupNumber = talkGroupNumber;
    }

    public String getTalkGroupName() {
        return talkGroupName;
    }

    public void setTalkGroupName(String talkGroupName) {
        this.talkGroupName = talkGroupName;
    }

    @Override
    public String toString(){
        // A null field prints as "null" through string concatenation.
        return talkGroupNumber+" ("+talkGroupName+")";
    }
}
