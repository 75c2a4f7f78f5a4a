// Stand-in for a sound card, for an offline run on a machine without one (stubs/run puts it on
// the class path). It offers Java Sound a mixer with Clip lines: a clip "plays" by taking as long
// as its audio lasts, then reports STOP like a real line, and prints what it played.
package stubs.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInAudioDevice extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Stand-in audio device", "stubs", "plays silently in real time", "1") { };
    static final Line.Info CLIP_INFO = new DataLine.Info(Clip.class, (AudioFormat) null);

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info == INFO) {
            return new StandInMixer();
        }
        throw new IllegalArgumentException("unknown mixer " + info);
    }

    /** Shared parts of the mixer and its clips. */
    abstract static class StandInLine implements Line {
        protected final List<LineListener> listeners = new ArrayList<LineListener>();
        protected volatile boolean open;

        void event(LineEvent.Type type, long position) {
            for (LineListener l : new ArrayList<LineListener>(listeners)) {
                l.update(new LineEvent(this, type, position));
            }
        }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
        public void addLineListener(LineListener listener) { listeners.add(listener); }
        public void removeLineListener(LineListener listener) { listeners.remove(listener); }
    }

    static class StandInMixer extends StandInLine implements Mixer {
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { CLIP_INFO }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(Clip.class); }
        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("only clips: " + info);
            }
            return new StandInClip();
        }
        public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no sync"); }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() { open = true; }
        public void close() { open = false; }
    }

    static class StandInClip extends StandInLine implements Clip {
        private AudioFormat format;
        private int frames;
        private volatile int position;
        private volatile Thread player;

        /**
         * Only the frame count is kept; data and offset are ignored, so no sound is produced,
         * unlike a real Clip that plays these bytes.
         */
        public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            this.format = format;
            this.frames = bufferSize / Math.max(1, format.getFrameSize());
            open = true;
            event(LineEvent.Type.OPEN, 0);
        }
        public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0;) {
                data.write(buffer, 0, n);
            }
            open(stream.getFormat(), data.toByteArray(), 0, data.size());
        }
        public void open() { open = true; }
        public synchronized void start() {
            if (player != null || !open) {
                return;
            }
            event(LineEvent.Type.START, position);
            player = new Thread(() -> {
                long millis = (long) ((frames - position) * 1000L / Math.max(1f, format.getFrameRate()));
                try {
                    Thread.sleep(millis);
                    // The position only jumps to the end when playback finishes; a stop in between
                    // leaves it where it was before start, whereas a real Clip keeps the frame it
                    // reached.
                    position = frames;
                    System.out.println("Stand-in audio device: played " + millis + " ms of " + format);
                } catch (InterruptedException e) {
                    // stopped early
                }
                synchronized (this) {
                    player = null;
                }
                event(LineEvent.Type.STOP, position);
            });
            player.start();
        }
        public void stop() {
            Thread t = player;
            if (t != null) {
                t.interrupt();
            }
        }
        public void drain() {
            Thread t = player;
            if (t != null) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        public void close() {
            stop();
            open = false;
            event(LineEvent.Type.CLOSE, position);
        }
        public void flush() { }
        public boolean isRunning() { return player != null; }
        public boolean isActive() { return player != null; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return frames * (format == null ? 0 : format.getFrameSize()); }
        public int available() { return 0; }
        /**
         * Does not advance during play, unlike a real Clip, whose position moves as it plays.
         */
        public int getFramePosition() { return position; }
        public long getLongFramePosition() { return position; }
        public long getMicrosecondPosition() { return (long) (position * 1000000L / Math.max(1f, format.getFrameRate())); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return CLIP_INFO; }
        public int getFrameLength() { return frames; }
        public long getMicrosecondLength() { return (long) (frames * 1000000L / Math.max(1f, format.getFrameRate())); }
        public void setFramePosition(int frames) { position = frames; }
        public void setMicrosecondPosition(long microseconds) { position = (int) (microseconds * format.getFrameRate() / 1000000L); }
        /**
         * Loop points are ignored.
         */
        public void setLoopPoints(int start, int end) { }
        /**
         * The count is ignored and the clip plays once, unlike Clip.loop, which repeats the loop
         * section count more times or endlessly for LOOP_CONTINUOUSLY.
         */
        public void loop(int count) { start(); }
    }
}
