/*
 * Opens a raw Engine.IO websocket connection to a fixed server path and forwards incoming message
 * text to the RepeaterReader window. The constructor builds the options and attaches every
 * listener to the socket before calling open(), so no early event is lost. It also hooks each
 * transport as it is created, adding a Cookie header to outgoing requests and logging the response
 * headers. Open, close and error events reach the window as colored HTML info messages, while most
 * other events are only printed to standard output. closeIt() ends the connection.
 */
package de.quamerex.repeaterreader;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.Socket;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SocketIO {

    private Socket socket;
    private RepeaterReader clientWindow;

    /**
     * Connects at once; a malformed server URI throws URISyntaxException before any listener is
     * attached.
     */
    public SocketIO(RepeaterReader cw) throws URISyntaxException {
        socket = null;
        clientWindow = cw;

        System.out.println("Start: ");
        Socket.Options opts = new Socket.Options();
        opts.path = "/repeaterreader/";
        opts.port = 8080;

        // Allowing only the websocket transport skips polling, so the connection is a single
        // websocket from the start.
        opts.transports = new String[]{"websocket"};

        socket = new Socket("ws://203.0.113.10:8080/repeaterreader/", opts);

        socket.on(Socket.EVENT_OPEN, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Websocket: EVENT_OPEN");
                // Runs on the client's event thread, so the window receives these calls from
                // outside its own UI thread.
                clientWindow.sendInfoMessage("<font color=\"green\">Connected</font> to the BM - Last Heard Server");
            }
        }).on("location", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("location: " + args[0]);
            }
        }).on("subscribe", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("subscribe: " + args[0]);
            }
        }).on("event", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("event: ");
            }
        }).on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The message text is passed on unparsed. The byte count uses the platform default
                // charset, so a non-ASCII character can count as more than one byte.
                try {
                    clientWindow.writeServerMessage(args[0].toString());
                    clientWindow.setReceivedBytes(args[0].toString().getBytes().length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Websocket: EVENT_ERROR " + args );
                // Reads args[0], so an error event raised without arguments would throw here.
                clientWindow.sendInfoMessage("<font color=\"red\">EVENT_ERROR on BM - Last Heard Server Stream:<br>"+args[0]+"</font>");
                for (Object e:args){
                    System.out.println("SocketIOException: "+e);
                }
            }
        }).on(Socket.EVENT_CLOSE, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                System.out.println("Websocket: EVENT_CLOSE");
                clientWindow.sendInfoMessage("<font color=\"red\">Disconnected</font> from the BM - Last Heard Server");
            }

        });

        socket.on("handshake", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                System.out.println("Websocket: EVENT_HANDSHAKE");
            }
        });

        socket.on("heartbeat", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });

        // Fires for each transport the socket creates, so the header hooks are set up again on
        // every new transport.
        socket.on("transport", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Transport transport = (Transport)args[0];

                transport.on("requestHeaders",  new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>)args[0];
                        // Puts a Cookie entry into the header map, replacing any earlier one, for
                        // each request sent over this transport.
                        headers.put("Cookie", Arrays.asList("foo=1;"));
                        System.out.println("Test: "+headers);
                    }
                });

                transport.on("responseHeaders", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>)args[0];
                        System.out.println("EVENT_RESPONSE_HEADERS: " + headers);
                    }
                });
            }
        });

        // Must stay after all listener registrations so each one is in place before the handshake
        // starts.
        socket.open();
    }

    public void closeIt()
    {
        socket.close();
        System.out.println("Websocket: Closed clicked");
    }

}
