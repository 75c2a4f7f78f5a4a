/*
 * Posts a notification frame to the device notification API at the configured address. It picks
 * the config the same way the other notifier does: the window's config, or the settings config
 * while settings are active or when no window is set. A slot whose flag is "0" is skipped. The
 * request uses Basic authentication with the fixed user "dev" and the configured API key. The
 * reply body is not read, and any failure is only printed.
 */
package de.quamerex.repeaterreader;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.bind.DatatypeConverter;

public class LaMetric {

    private RepeaterReader clientWindow;
    private Settings clientWindowSettings;

    
    public LaMetric(RepeaterReader cw) {
        clientWindow = cw;
    }
    
    public LaMetric(Settings settings) {
        clientWindowSettings = settings;
    }

    public void sendLaMetricMessage(String call, String destinationID, String name, String display) {

    Config configuration;        
        
    // Settings are used while active, and always by an instance built from Settings, which has
    // no clientWindow.
    if(clientWindowSettings != null && (clientWindowSettings.isActive() || clientWindow == null)){
        configuration = clientWindowSettings.config;
    }else{
        configuration = clientWindow.config;
    }
        
        if (configuration.getLmTS1().equals("0") && display.equals("1")) {
            return;
        }
        
        if (configuration.getLmTS2().equals("0") && display.equals("2")) {
            return;
        }
        
        try {
            // LaMetric notification
            String urlString = "http://" + configuration.getLmIP() + ":8080/api/v2/device/notifications";
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setReadTimeout(4000);
            conn.setRequestMethod("POST");
            
            // Authentication
            String userpass = "dev:" + configuration.getLmAPI().trim();
            String basicAuth = "Basic " + DatatypeConverter.printBase64Binary(userpass.getBytes("UTF-8"));
            conn.setRequestProperty("Authorization", basicAuth);

            // The frame text reads, e.g., "TG91 CALL - NAME" and is shown for two cycles. Slot "1"
            // gets one icon id and every other value gets the other. The sound object is added
            // only when the sound flag is "1".
            String data = "{ \"model\": { \"cycles\": 2, \"frames\": [ { \"icon\":\"" + ("1".equals(display) ? "i981" : "1146") + "\", \"text\":\"TG" + escapeJson(destinationID) + " " + escapeJson(call) + " - " + escapeJson(name) + "\"} ] " + 
                    ("1".equals(configuration.getLmSound()) ? ", \"sound\": {\"category\": \"notifications\",\"id\": \"letter_email\" }" : "") + "} }";

            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
            out.write(data);
            out.close();

            // Opening the input stream sends the request and throws IOException on an error
            // status.
            conn.getInputStream();

            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // escape backslashes and quotes for use inside a JSON string
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped before quotes, so the escapes added for quotes are not doubled.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
