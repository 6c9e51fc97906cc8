/*
 * Replacement for the voice library com.gauss.recorder, which no registry serves: records the
 * microphone (8 kHz, mono, 16-bit) into an Ogg Speex file with the served Speex codec.
 */
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.cocos2dx.javascript.AppActivity;
import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * Records the microphone on its own thread into an Ogg Speex file: run() waits for the first
 * setRecording() call, then encodes each full frame as one packet until recording turns false, and
 * reports any failure through AppActivity.recordError().
 */
public class SpeexRecorder implements Runnable {
    static final int MODE_NARROWBAND = 0;
    static final int SAMPLE_RATE = 8000;
    private static final int QUALITY = 8;

    private final String path;
    private boolean switched;
    private volatile boolean recording;

    public SpeexRecorder(String path) {
        this.path = path;
    }

    /** The thread starts before recording is switched on, so run() waits for the first switch. */
    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
        switched = true;
        notifyAll();
    }

    @Override
    public void run() {
        synchronized (this) {
            while (!switched) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(MODE_NARROWBAND, QUALITY, SAMPLE_RATE, 1);
        short[] frame = new short[encoder.getFrameSize()];
        byte[] packet = new byte[frame.length * 2];
        AudioRecord microphone = null;
        OggSpeexWriter writer = new OggSpeexWriter(MODE_NARROWBAND, SAMPLE_RATE, 1, 1, false);
        try {
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), packet.length * 10);
            microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            microphone.startRecording();
            writer.open(path);
            writer.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
            int filled = 0;
            while (recording) {
                int read = microphone.read(frame, filled, frame.length - filled);
                if (read < 0) {
                    throw new IllegalStateException("microphone read failed: " + read);
                }
                filled += read;
                if (filled == frame.length) {
                    encoder.processData(frame, 0, frame.length);
                    writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
                    filled = 0;
                }
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppActivity.recordError();
        } finally {
            if (microphone != null) {
                microphone.release();
            }
        }
    }
}
