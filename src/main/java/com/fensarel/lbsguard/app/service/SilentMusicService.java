/*
 * Plays an inaudible loop for the service's whole lifetime. onCreate builds a static AudioTrack
 * filled with zeros and loops it forever, and onDestroy stops and releases it.
 */
package com.fensarel.lbsguard.app.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

/**
 * Keep-alive: loops one second of silence for as long as the process lives.
 */
public class SilentMusicService extends Service {
    /**
     * Samples per second; at 2 bytes per 16-bit mono sample, one second needs 16000 bytes.
     */
    private static final int SAMPLE_RATE = 8000;
    private AudioTrack track;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One second of 16-bit mono zeros, played from memory in an endless loop.
        byte[] silence = new byte[SAMPLE_RATE * 2];
        track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, silence.length, AudioTrack.MODE_STATIC);
        track.write(silence, 0, silence.length);
        // The loop end is counted in frames, and 8000 frames is the whole buffer; a count of -1
        // loops without end.
        track.setLoopPoints(0, SAMPLE_RATE, -1);
        track.play();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        track.stop();
        track.release();
        super.onDestroy();
    }
}
