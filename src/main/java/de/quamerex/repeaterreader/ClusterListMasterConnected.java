/*
 * Holds one connected cluster's id, name, talk group and time slot as the strings it was given;
 * toString adds the slot to the cluster text, so name "North", id "5", talk group "262" and slot
 * "1" read "North (5) TG262 TS1".
 */
package de.quamerex.repeaterreader;

/**
 * A cluster the repeater is connected to, as shown in the SysOp list.
 */
public class ClusterListMasterConnected {

    private String clusterid;
    private String clustername;
    private String talkgroup;
    private String timeslot;

    public ClusterListMasterConnected(String clusterid, String clustername, String talkgroup, String timeslot) {
        this.clusterid = clusterid;
        this.clustername = clustername;
        this.talkgroup = talkgroup;
        this.timeslot = timeslot;
    }

    @Override
    public String toString() {
        return clustername + " (" + clusterid + ") TG" + talkgroup + " TS" + timeslot;
    }

    public String getClusterid() {
        return clusterid;
    }

    public String getTalkgroup() {
        return talkgroup;
    }

    public String getTimeslot() {
        return timeslot;
    }

}
