package de.quamerex.repeaterreader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

/**
 * Holds the reflector and talk-group entries read by readReflectorDB and maps between them.
 * Lookups see only what has been read into the list so far.
 */
public class DV4Mini {

    private RepeaterReader clientWindow;
    private ArrayList<ReflectorTG> arrayListReflectorTG = new ArrayList<ReflectorTG>();

    public DV4Mini(RepeaterReader cw) {
        clientWindow = cw;
       
    }

    // for IDs from 4000 to 5000 returns the TG id of the matching reflector entry (or ""), otherwise the unmodified ID
    public String checkForTG(String reflectorID) {

        // Integer.valueOf throws NumberFormatException on a null or non-numeric ID. The bounds are
        // inclusive: "4000" and "5000" are looked up, while "3999" comes back unchanged.
        int reflectorIDint = Integer.valueOf(reflectorID);
        if (reflectorIDint >= 4000 && reflectorIDint <= 5000) {
            // returns the id of the matching TG entry
            List<ReflectorTG> allReflectors = arrayListReflectorTG.stream().distinct().sorted(Comparator.comparing(ReflectorTG::getNum)).collect(Collectors.toList());
            // Only entries flagged isTG are compared. When several share a number, the first one
            // after sorting by number wins.
            for (ReflectorTG entry : allReflectors) {
                if (entry.isTG()) {
                    if (entry.getNum().equals(reflectorID)) {
                        return entry.getId();

                    }
                }
            }
            // An ID in range with no match gives an empty string, not the input.
            return "";
        } else {
            // return the unmodified TG
            return reflectorID;
        }
    }

    // check if reflector is TG
    public String checkForREF(String lastTalkGroup) {
        // This is the reverse of checkForTG: it finds the entry whose id equals the talk group and
        // returns its number. "NO REF FOUND" is the result for no match, including an empty list.
        List<ReflectorTG> allReflectors = arrayListReflectorTG.stream().distinct().sorted(Comparator.comparing(ReflectorTG::getNum)).collect(Collectors.toList());
        for (ReflectorTG entry : allReflectors) {
            if (entry.isTG()) {
                if (entry.getId().equals(lastTalkGroup)) {
                    return entry.getNum();
                }
            }
        }
        return "NO REF FOUND";
    }

    /**
     * Check destination and activeReflector
     */
    public boolean tgRefXcheck(String reflectorIDonly, String destinationID, String lastDestinationID, String activeReflector) {

        // Check first if we have TG-ID <- 1:1 check
        if (checkForREF(destinationID).equals(activeReflector)) {
            // Returning here skips the four-character checks below, so a destination that maps to
            // the active reflector matches whatever reflectorIDonly is.
            return true;
        }

        // could it be a reflector?
        if (reflectorIDonly.length() == 4) {

            // Get tempTG out of reflector id
            String tempTG = checkForTG(reflectorIDonly);

            // ----------------Check for DV4Mini----------------
            if (destinationID.equals(tempTG)) {
                return true;
            }

            // ----------------Check for Mux2Ref----------------
            if (destinationID.equals("9")) {
                // Destination 9 counts only when this reflector is the active one and the previous
                // destination maps back to it. For example, reflector "4001" is active,
                // destination is "9", and the last destination equals the id stored for number
                // "4001".
                if (activeReflector.equals(reflectorIDonly)) {
                    String tempREF = checkForREF(lastDestinationID);
                    if (reflectorIDonly.equals(tempREF)) {
                        return true;
                    }
                }
            }
        }
        // -----------------No TG----------------------
        return false;
    }

    /**
     * Appends on every call and keeps entries already present. Any exception while fetching from
     * the registry switches to the bundled files/reflector.db and records that in the config.
     */
    public void readReflectorDB() throws IOException {
        URL url = new URL("http://registry.dstar.su/dmr/reflectors.php");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;

        try {

            inputStream = (InputStream) conn.getContent();

        } catch (Exception e) {

            url = getClass().getResource("files/reflector.db");
            URLConnection fallbackConn = url.openConnection();
            inputStream = (InputStream) fallbackConn.getContent();
            clientWindow.config.setFallBackModeIsActivated_reflectorDB(true);
        }

        // Each non-header line needs at least three '@'-separated fields, or indexing throws and
        // the read stops. The first word of the second field picks REF or TG and loses that
        // prefix, so "REF4001" becomes number "4001". Lines with neither are dropped.
        Scanner scanner = new Scanner(inputStream);

        // parse the reflector file and add it the array
        while (scanner.hasNext()) {
            String[] reflectorData = scanner.nextLine().split("@");
            if (reflectorData[0].contains("Reflector db")) {
                continue;
            } else {
                // parse text between REF and TG and check what the reflector-DB contains
                String[] reflectorTG = reflectorData[1].split(" ");
                if (reflectorTG[0].contains("REF")) {
                    ReflectorTG obj = new ReflectorTG(reflectorData[0], reflectorTG[0].replace("REF", "").trim(), reflectorData[2].trim(), true, false);
                    arrayListReflectorTG.add(obj);
                }
                if (reflectorTG[0].contains("TG")) {
                    ReflectorTG obj = new ReflectorTG(reflectorData[0], reflectorTG[0].replace("TG", "").trim(), reflectorData[2].trim(), false, true);
                    arrayListReflectorTG.add(obj);
                }
            }
        }
        // closes the input stream too
        scanner.close();
    }
}
