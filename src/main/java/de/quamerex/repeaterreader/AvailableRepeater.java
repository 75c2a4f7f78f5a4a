/*
 * Fetches the BrandMeister repeater list as one JSON array through RepeaterReader.readUrl and
 * turns each entry into a Repeater.
 */
package de.quamerex.repeaterreader;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the BrandMeister repeater list for the search in Settings.
 */
public class AvailableRepeater {

    public ArrayList<Repeater> readRepeaterDB() throws IOException, JSONException {
        ArrayList<Repeater> repeaters = new ArrayList<Repeater>();
        // A non-200 answer, a timeout or a body that is not a JSON array throws, and the exception
        // ends the call with no partial list.
        JSONArray arr = new JSONArray(RepeaterReader.readUrl("https://api.brandmeister.network/v1.0/repeater/?action=LIST"));
        for (int i = 0; i < arr.length(); i++) {
            JSONObject entry = arr.getJSONObject(i);
            // optString gives "" for a missing field, so an incomplete entry still yields a
            // Repeater with empty parts.
            repeaters.add(new Repeater(entry.optString("repeaterid"), entry.optString("callsign"), entry.optString("city"), entry.optString("last_updated")));
        }
        return repeaters;
    }

}
