// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
// It makes no sound: prepare() fetches the source over HTTP on a background thread, reads the
// duration from the data (MP3 first frame bit rate, or WAV header) and then lets the position run
// with android.os.SystemClock at the playback speed. Listener calls come on the creating thread's
// looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Unlike ExoPlayer, which turns ready once enough is buffered, this stub reaches READY only after
 * downloading the whole file, and it reports onPlayerError for any file it cannot time as layer
 * III MP3 or WAV.
 */
public class SimpleExoPlayer {

    // kbps by bit rate index, MPEG 1 and MPEG 2/2.5 layer III
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final Handler m_handler = new Handler(Looper.myLooper());
    private final ArrayList<Player.EventListener> m_listeners = new ArrayList<>();

    private int m_state = Player.STATE_IDLE;
    private boolean m_playWhenReady = false;
    private int m_repeatMode = Player.REPEAT_MODE_OFF;
    private float m_speed = 1f;
    private long m_duration = C.TIME_UNSET;
    // position m_basePos was reached at clock time m_baseTime
    private long m_basePos = 0;
    private long m_baseTime = 0;
    // bumped by prepare/stop/release so a late fetch result is dropped
    private int m_prepareId = 0;

    private final Runnable m_endCheck = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition() < m_duration) {
                schedule();
            } else if (m_repeatMode == Player.REPEAT_MODE_ALL) {
                m_basePos = 0;
                m_baseTime = SystemClock.elapsedRealtime();
                schedule();
            } else {
                setState(Player.STATE_ENDED);
            }
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        m_listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        final int id = ++m_prepareId;
        final String url = source.getUri().toString();
        m_duration = C.TIME_UNSET;
        m_basePos = 0;
        m_baseTime = SystemClock.elapsedRealtime();
        setState(Player.STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                Exception error = null;
                try {
                    duration = readDuration(url);
                } catch (Exception e) {
                    duration = C.TIME_UNSET;
                    error = e;
                }
                final long d = duration;
                final Exception err = error;
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != m_prepareId) return;
                        if (err != null) {
                            reportError(new ExoPlaybackException(err));
                            setState(Player.STATE_IDLE);
                        } else {
                            m_duration = d;
                            m_basePos = Math.min(m_basePos, d);
                            setState(Player.STATE_READY);
                        }
                    }
                });
            }
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (m_playWhenReady == playWhenReady) return;
        anchor();
        m_playWhenReady = playWhenReady;
        schedule();
        report();
    }

    public boolean getPlayWhenReady() {
        return m_playWhenReady;
    }

    public int getPlaybackState() {
        return m_state;
    }

    public void seekTo(long positionMs) {
        m_basePos = m_duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, m_duration);
        m_baseTime = SystemClock.elapsedRealtime();
        if (m_state == Player.STATE_ENDED && m_basePos < m_duration) {
            setState(Player.STATE_READY);
        } else {
            schedule();
        }
    }

    /**
     * The pitch is ignored and no onPlaybackParametersChanged follows, unlike ExoPlayer, which
     * applies both values and reports them.
     */
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        anchor();
        m_speed = playbackParameters.speed;
        schedule();
    }

    /**
     * ExoPlayer reports the new mode through onRepeatModeChanged, while this stub only stores it.
     */
    public void setRepeatMode(int repeatMode) {
        m_repeatMode = repeatMode;
    }

    public long getCurrentPosition() {
        long pos = m_basePos;
        if (isPlaying()) {
            pos += (long) ((SystemClock.elapsedRealtime() - m_baseTime) * (double) m_speed);
        }
        return m_duration == C.TIME_UNSET ? pos : Math.min(pos, m_duration);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return m_duration;
    }

    public void stop() {
        anchor();
        m_prepareId++;
        m_duration = C.TIME_UNSET;
        setState(Player.STATE_IDLE);
    }

    public void release() {
        m_prepareId++;
        m_handler.removeCallbacksAndMessages(null);
        m_listeners.clear();
    }

    private boolean isPlaying() {
        return m_playWhenReady && m_state == Player.STATE_READY;
    }

    // Freezes the running position before play/speed/state changes.
    private void anchor() {
        m_basePos = getCurrentPosition();
        m_baseTime = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        anchor();
        m_state = state;
        schedule();
        report();
    }

    // Posts the end check for the time left at the current speed.
    private void schedule() {
        m_handler.removeCallbacks(m_endCheck);
        if (isPlaying()) {
            long left = (long) Math.ceil((m_duration - getCurrentPosition()) / (double) m_speed);
            m_handler.postDelayed(m_endCheck, Math.max(1, left));
        }
    }

    private void report() {
        final boolean playWhenReady = m_playWhenReady;
        final int state = m_state;
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener l : new ArrayList<>(m_listeners)) {
                    l.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void reportError(final ExoPlaybackException error) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener l : new ArrayList<>(m_listeners)) {
                    l.onPlayerError(error);
                }
            }
        });
    }

    // Fetches the whole file and reads its length in ms; throws when it is not audio.
    private static long readDuration(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() >= 300) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            byte[] b = out.toByteArray();
            boolean wav = b.length >= 12 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    && new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
            long duration = wav ? wavDuration(b) : mp3Duration(b);
            if (duration <= 0) {
                throw new IOException("not audio: " + url);
            }
            return duration;
        } finally {
            conn.disconnect();
        }
    }

    // Bytes from the first frame on, times 8, over the first frame's bit rate.
    private static long mp3Duration(byte[] b) {
        int i = 0;
        if (b.length >= 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            // ID3v2 tag: 10 byte header, syncsafe size, optional 10 byte footer
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f))
                    + ((b[5] & 0x10) != 0 ? 10 : 0);
        }
        for (; i + 3 < b.length; i++) {
            if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xe0) != 0xe0) continue;
            int version = (b[i + 1] >> 3) & 3; // 3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5, 1 reserved
            int layer = (b[i + 1] >> 1) & 3;   // 1 layer III
            int rate = (b[i + 2] >> 4) & 15;
            int freq = (b[i + 2] >> 2) & 3;
            if (version == 1 || layer != 1 || rate == 0 || rate == 15 || freq == 3) continue;
            // ExoPlayer's MP3 extractor reads Xing or VBRI headers for variable bit rate files,
            // but this stub assumes the first frame's rate holds throughout, so lengths of VBR
            // files can be off.
            int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[rate];
            return (long) (b.length - i) * 8 / kbps;
        }
        return -1;
    }

    // data chunk size * 1000 over the fmt chunk's byte rate.
    private static long wavDuration(byte[] b) {
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        long byteRate = 0;
        long i = 12;
        while (i + 8 <= b.length) {
            String id = new String(b, (int) i, 4, StandardCharsets.US_ASCII);
            long size = bb.getInt((int) i + 4) & 0xffffffffL;
            if (id.equals("fmt ") && i + 20 <= b.length) {
                byteRate = bb.getInt((int) i + 16) & 0xffffffffL;
            } else if (id.equals("data") && byteRate > 0) {
                return Math.min(size, b.length - i - 8) * 1000 / byteRate;
            }
            i += 8 + size + (size & 1);
        }
        return -1;
    }
}
