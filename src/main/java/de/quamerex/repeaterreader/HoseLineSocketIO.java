/*
 * Streams audio from a websocket host. The constructor builds an engine.io client whose path
 * contains the text of clientWindow.textField_1, registers listeners and opens the connection at
 * once; after that, each binary message is decoded and played. Most listeners only print the event
 * to standard output. The socket field is shared by the open listener and closeIt, so it has to be
 * assigned before open() is called, and the constructor's order of steps ensures this. Playback
 * goes through a static synchronized method, so clips received by any instance play one at a time.
 */
package de.quamerex.repeaterreader;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.Socket;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class HoseLineSocketIO {

        private RepeaterReader clientWindow;
        private Socket socket = null;

        public HoseLineSocketIO(RepeaterReader cw) throws URISyntaxException {
                clientWindow = cw;

                System.out.println("Start: " + clientWindow.textField_1.getText());
                Socket.Options opts = new Socket.Options();
                // The path carries the field text between slashes, e.g. "123" gives "/hose/123/".
                opts.path = "/hose/" + clientWindow.textField_1.getText() + "/";
                opts.port = 80;
                // Only the websocket transport is allowed, so the client does not start with HTTP
                // polling.
                opts.transports = new String[]{"websocket"};
                socket = new Socket("ws://geo.hose.brandmeister.network", opts);

                // Listeners are attached before socket.open(), so no early event is missed.
                socket.on(Socket.EVENT_OPEN, new Emitter.Listener() {
                        @Override
                        public void call(Object... os) {
                                // send a 42-byte dummy payload after opening
                                byte[] data = new byte[42];
                                socket.send(data);
                                System.out.println("EVENT_OPEN: Jo");
                        }
                })
                        .on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                                System.out.println("event: ");
                                // The first argument is cast to byte[]; a text message would throw
                                // ClassCastException here, outside the try block.
                                byte[] data = ((byte[]) args[0]);
                                InputStream in = new ByteArrayInputStream(data);
                                // Decoding or playback errors are printed and swallowed, so one
                                // bad message does not propagate out of the listener.
                                try {
                                        play(in);
                                } catch (Exception e) {

                                        e.printStackTrace();
                                }
                        }
                })
                        .on(Socket.EVENT_ERROR, new Emitter.Listener() {
                        @Override
                        public void call(Object... os) {
                                System.out.println("EVENT_ERROR: " + os);
                                for (Object o : os) {
                                        System.out.println("SocketIOException: " + o);
                                }
                        }
                })
                        .on(Socket.EVENT_CLOSE, new Emitter.Listener() {
                        @Override
                        public void call(Object... os) {
                                System.out.println("Test: EVENT_CLOSE");
                        }
                })
                        .on(Socket.EVENT_HANDSHAKE, new Emitter.Listener() {
                        @Override
                        public void call(Object... os) {
                                System.out.println("Test: EVENT_HANDSHAKE");
                        }
                })
                        .on(Socket.EVENT_UPGRADING, new Emitter.Listener() {
                        @Override
                        public void call(Object... os) {
                                System.out.println("Test: EVENT_DRAIN");
                        }
                })
                        .on(Socket.EVENT_TRANSPORT, new Emitter.Listener() {
                        @Override
                        public void call(Object... os) {
                                System.out.println("Test: EVENT_TRANSPORT" + os[0]);
                                for (Object o : os) {
                                        System.out.println("----> " + o.toString());
                                }
                        }
                });

                System.out.println("Test: ");
                socket.open();
        }

        public void closeIt() {
                socket.close();
                System.out.println("Closed ");
        }

        private static synchronized void play(final InputStream in) throws Exception {
                System.out.println("Play: ");
                // play the received bytes
                final AudioInputStream din = AudioSystem.getAudioInputStream(in);
                try (final Clip clip = AudioSystem.getClip()) {
                        clip.open(din);
                        clip.start();
                        Thread.sleep(100);
                        // drain blocks until the queued audio has played, so closing the clip when
                        // the try block ends does not cut the sound off.
                        clip.drain();
                }
        }
}
