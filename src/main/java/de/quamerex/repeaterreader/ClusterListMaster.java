/*
 * Holds one cluster's id, name and talk group as the strings it was given; toString builds the
 * combo-box text, so name "North", id "5" and talk group "262" read "North (5) TG262".
 */
package de.quamerex.repeaterreader;

/**
 * A cluster offered by the repeater's master, as shown in the SysOp combo box.
 */
public class ClusterListMaster {

    private String clusterid;
    private String clustername;
    private String talkgroup;

    public ClusterListMaster(String clusterid, String clustername, String talkgroup) {
        this.clusterid = clusterid;
        this.clustername = clustername;
        this.talkgroup = talkgroup;
    }

    @Override
    public String toString() {
        return clustername + " (" + clusterid + ") TG" + talkgroup;
    }

    public String getClusterid() {
        return clusterid;
    }

    public String getClustername() {
        return clustername;
    }

    public String getTalkgroup() {
        return talkgroup;
    }

}
