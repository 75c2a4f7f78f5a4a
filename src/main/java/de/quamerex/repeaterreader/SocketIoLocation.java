/*
 * Keeps a Socket.IO connection to the GPS info service and hands each location event to the
 * RepeaterReader window. The scheme and port follow the window's config flag, HTTPS on 443 or HTTP
 * on 80, with websocket as the only transport. On every connect it subscribes to location events.
 * Connect and disconnect are written to the system log and shown as info messages.
 */
package de.quamerex.repeaterreader;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;

public class SocketIoLocation
{

    private Socket socket;
    private RepeaterReader clientWindow;

    public SocketIoLocation(RepeaterReader cw) throws URISyntaxException
    {
        socket = null;
        clientWindow = cw;

        System.out.println("Start: ");
        IO.Options opts = new IO.Options();
        opts.path = "/infoService/";
        if (clientWindow.config.isUseHttpsForStreams()) {
            opts.port = 443;
        } else {
            opts.port = 80;
        }
        opts.transports = new String[]{"websocket"};

        if (clientWindow.config.isUseHttpsForStreams()) {
            socket = IO.socket("https://api.brandmeister.network", opts);
        } else {
            socket = IO.socket("http://api.brandmeister.network", opts);
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener(){
            @Override
            public void call(Object... args) {
                clientWindow.writeSystemLog(clientWindow.getLocalDateTime(),"GPS", "<html><body><font color=\"green\">Connected</font> to the BM - GPS Server</body></html>");
                clientWindow.sendInfoMessage("<font color=\"green\">Connected</font> to the BM - GPS Server");
                // Runs on each connect, so the subscription is emitted again after any reconnect.
                socket.emit("subscribe","location");
                System.out.println("GPS Server: EVENT_CONNECT");
            }
        }).on("location", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Location payloads go to writeServerLocationMessage rather than
                // writeServerMessage. The byte count uses the platform default charset.
                try {
                    clientWindow.writeServerLocationMessage(args[0].toString());
                    clientWindow.setReceivedBytes(args[0].toString().getBytes().length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Websocket: EVENT_DISCONNECT");
                clientWindow.writeSystemLog(clientWindow.getLocalDateTime(),"GPS", "<html><body><font color=\"red\">Disconnected</font> from the BM - GPS Server</body></html>");
                clientWindow.sendInfoMessage("<font color=\"red\">Disconnected</font> from the BM - GPS Server");
            }
        });
        // All three listeners are attached before this call, so the first connect event is
        // handled.
        socket.connect();
    }

    public void closeIt()
    {
        socket.close();
        System.out.println("Websocket: Closed clicked");
    }

}
