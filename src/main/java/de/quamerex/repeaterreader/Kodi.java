/*
 * Shows a notification titled "TS<n> is active", with the call and name, on a JSON-RPC host taken
 * from the configuration, unless that slot's flag is "0". An instance built from the main window
 * always uses the window's config; one built from Settings uses the settings config while it is
 * active or whenever no window is set. Each call opens a new POST connection with Basic
 * authentication, writes the body, prints each reply line and disconnects. Any failure is only
 * printed.
 */
package de.quamerex.repeaterreader;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.xml.bind.DatatypeConverter;

public class Kodi {

    private RepeaterReader clientWindow;
    private Settings clientWindowSettings;

    
    public Kodi(RepeaterReader cw) {
        clientWindow = cw;
    }
    
    public Kodi(Settings settings) {
        clientWindowSettings = settings;
    }

    
    public void sendKodiMessage(String call, String name, String display) {

    Config configuration;        
        
    // The settings config is used while the settings are active, and always by an instance
    // built from Settings, which has no clientWindow.
    if(clientWindowSettings != null && (clientWindowSettings.isActive() || clientWindow == null)){
        configuration = clientWindowSettings.config;
    }else{
        configuration = clientWindow.config;
    }
        
        
        // A slot flag of "0" suppresses only that slot; other display values, such as "3", always
        // pass both checks.
        if (configuration.getKodiTS1().equals("0") && display.equals("1")) {
            return;
        }
        
        if (configuration.getKodiTS2().equals("0") && display.equals("2")) {
            return;
        }
        
        String title = "TS" + display + " is active";
        String text = call + " " + name;
       
        try {
            
            // Kodi JSON-RPC notification
            String urlString = "http://" + configuration.getKodiIP() + ":8080/jsonrpc?";
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setReadTimeout(4000);
            conn.setRequestMethod("POST");
            
            // Authentication
            String userpass = configuration.getKodiUser().trim() + ":" + configuration.getKodiPW().trim();
            String basicAuth = "Basic " + DatatypeConverter.printBase64Binary(userpass.getBytes("UTF-8"));
            conn.setRequestProperty("Authorization", basicAuth);

            String data = "{\"jsonrpc\":\"2.0\",\"method\":\"GUI.ShowNotification\",\"params\":{\"title\":\"" + escapeJson(title) + "\",\"message\":\"" + escapeJson(text) + "\"},\"id\":1}";

            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
            out.write(data);
            out.close();

            // Reading the input stream sends the request; an HTTP error status throws IOException
            // here, which ends in the catch block.
            conn.getInputStream();

            Scanner scanner = new Scanner(conn.getInputStream());
            System.out.println("Message send to Kodi - Response from Kodi: " );

            while (scanner.hasNext()) {
                String kodiAnswer = scanner.nextLine();
                System.out.println(kodiAnswer);
            }
            scanner.close();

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
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again; e.g. a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
