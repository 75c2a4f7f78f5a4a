/*
 * Connects a plain websocket to a fixed server path and passes each received text frame, with its
 * byte length, to the RepeaterReader window; closeIt() sends a close frame.
 */
package de.quamerex.repeaterreader;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;

import org.json.JSONException;

public class SocketIOtest
{

    private WebSocket webSocket;
    private RepeaterReader clientWindow;

    public SocketIOtest(RepeaterReader cw) throws WebSocketException, IOException
    {
        webSocket = null;
        clientWindow = cw;

        // connect() blocks the constructor until the handshake completes and throws
        // WebSocketException if it fails or exceeds the 5000 ms timeout. The listener is added
        // before connect() so no early frame is missed.
        webSocket = new WebSocketFactory().
                setConnectionTimeout(5000).
                createSocket("ws://203.0.113.10:8080/repeaterreader").
                addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket websocket, String message) throws JSONException {
                        clientWindow.writeServerMessage(message);
                        clientWindow.setReceivedBytes(message.getBytes().length);
                    }
                }).
                addExtension("permessage-deflate").
                connect();
    }

    public void closeIt()
    {
        // Sends only a close frame and does not wait for the reply.
        if (webSocket != null) {
            webSocket.sendClose();
        }
        System.out.println("Last Heard Websocket: Closed clicked");
    }
}
