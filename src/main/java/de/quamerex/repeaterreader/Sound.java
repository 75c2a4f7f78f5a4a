/*
 * Plays a notification sound and blocks the caller until it finishes. play() starts from a bundled
 * default wav resource and swaps in the file configured for friends or for all traffic when that
 * setting is non-empty. It opens the sound as a Clip and waits on a lock until the clip's STOP
 * event. isPlaying is true from clip open until STOP, and dontPlay turns play() into a no-op.
 */
package de.quamerex.repeaterreader;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Sound{

    /**
     * Set true when the clip opens and set false in the STOP listener, which runs on the audio
     * system's thread rather than the caller's.
     */
    public boolean isPlaying = false;
    public boolean dontPlay = false;
    private RepeaterReader clientwindow;

    public Sound(RepeaterReader cw)
    {
        setClientwindow(cw);
    }

    public boolean isDontPlay() {
        return dontPlay;
    }

    public void setDontPlay(boolean dontPlay) {
        this.dontPlay = dontPlay;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void play(String soundFor) throws IOException, UnsupportedAudioFileException, LineUnavailableException, InterruptedException, URISyntaxException
    {
        if (!dontPlay) {
            final Object lock = new Object();
            // A one-element array lets the lambda below change a flag that the waiting thread
            // reads. Both sides touch it only inside synchronized(lock).
            final boolean[] stopped = {false};
            URL soundFile = getClass().getResource("sounds/0564.wav");
            System.out.println("Sound Test: " + getClientwindow().config.getSoundFriends());
            if (soundFor.equals("soundFriends") && getClientwindow().config.getSoundFriends().length() > 0) {
                System.out.println("Test: Friend");
                soundFile = new URL("file:///" + getClientwindow().config.getSoundFriends().replace("\\", "/"));
            }
            if (soundFor.equals("soundAll") && getClientwindow().config.getSoundAll().length() > 0) {
                System.out.println("Test: All");
                soundFile = new URL("file:///" + getClientwindow().config.getSoundAll().replace("\\", "/"));
            }
            // Closing the stream at the end of this block does not cut the sound short, because a
            // Clip loads all its audio during open().
            try (AudioInputStream ais = AudioSystem.getAudioInputStream(soundFile)) {
                System.out.println("Sound: START");
                Clip clip = AudioSystem.getClip();
                clip.open(ais);
                setPlaying(true);
                // The listener is attached before start(), so a STOP from a short clip is still
                // seen. The clip is closed on STOP, which releases its line.
                clip.addLineListener(event -> {
                    if (event.getType() == LineEvent.Type.STOP) {
                        System.out.println("Sound: STOP");
                        setPlaying(false);
                        clip.close();
                        synchronized (lock) {
                            stopped[0] = true;
                            lock.notify();
                        }
                    }
                });
                clip.start();
            }
            // block until the clip reports STOP, which may come before this point
            synchronized (lock) {
                // The loop guards against spurious wakeups; a clip that never reports STOP would
                // leave the caller blocked here.
                while (!stopped[0]) {
                    lock.wait();
                }
            }
        }
    }


    public RepeaterReader getClientwindow() {
        return clientwindow;
    }

    public void setClientwindow(RepeaterReader clientwindow) {
        this.clientwindow = clientwindow;
    }

}
