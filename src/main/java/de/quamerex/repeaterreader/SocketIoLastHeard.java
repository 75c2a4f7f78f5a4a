/*
 * Keeps a Socket.IO connection to the Last Heard stream and hands each mqtt event payload to the
 * RepeaterReader window. The scheme and port follow the window's config: HTTPS on 443 or plain
 * HTTP on 8080, both with the /lh/ path and websocket as the only transport. Listeners are
 * registered before connect(). Connect and disconnect events are written both to the system log
 * and as info messages, and closeIt() shuts the socket.
 */
package de.quamerex.repeaterreader;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;

public class SocketIoLastHeard
{

    private Socket socket;
    private RepeaterReader clientWindow;

    public SocketIoLastHeard(RepeaterReader cw) throws URISyntaxException
    {
        socket = null;
        clientWindow = cw;

        System.out.println("Start: ");
        IO.Options opts = new IO.Options();
        opts.path = "/lh/";
        // The port here and the URL below are chosen from the same flag: 443 goes with https and
        // 8080 with http.
        if (clientWindow.config.isUseHttpsForStreams()) {
            opts.port = 443;
        } else {
            opts.port = 8080;
        }
        opts.transports = new String[]{"websocket"};
        if (clientWindow.config.isUseHttpsForStreams()) {
            socket = IO.socket("https://api.brandmeister.network", opts);
        } else {
            socket = IO.socket("http://api.brandmeister.network:8080", opts);
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                clientWindow.writeSystemLog(clientWindow.getLocalDateTime(),"Repeater", "<html><body><font color=\"green\">Connected</font> to the BM - Last Heard Server</body></html>");
                clientWindow.sendInfoMessage("<font color=\"green\">Connected</font> to the BM - Last Heard Server");
                // The handler reads the socket field, which is assigned before connect() runs, so
                // it is not null here. The string is sent on every connect, reconnects included.
                socket.send("42");
                System.out.println("Last Heard Websocket: EVENT_CONNECT");
            }
        }).on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Last Heard Websocket: EVENT_CONNECT_ERROR"+args[0]);
            }
        }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Last Heard Websocket: EVENT_ERROR"+args[0]);
            }
        }).on("mqtt", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The payload is forwarded as text. A JSONException from the window is printed and
                // only this event is dropped; the connection stays open.
                try {
                    clientWindow.writeServerMessage(args[0].toString());
                    clientWindow.setReceivedBytes(args[0].toString().getBytes().length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Last Heard Websocket: EVENT_DISCONNECT");
                clientWindow.writeSystemLog(clientWindow.getLocalDateTime(),"Repeater", "<html><body><font color=\"red\">Disconnected</font> from the BM - Last Heard Server</body></html>");
                clientWindow.sendInfoMessage("<font color=\"red\">Disconnected</font> from the BM - Last Heard Server");
            }
        });
        // Starts connecting asynchronously; the constructor returns without waiting for the
        // connect event.
        socket.connect();
    }

    public void closeIt()
    {
        socket.close();
        System.out.println("Last Heard Websocket: Closed clicked");
    }

}
