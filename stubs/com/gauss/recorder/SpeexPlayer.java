/*
 * Replacement for the voice library com.gauss.recorder, which no registry serves: plays an Ogg
 * Speex file that SpeexRecorder made, on its own thread, and tells AppActivity when it is done.
 */
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;

import org.cocos2dx.javascript.AppActivity;
import org.gagravarr.ogg.OggFile;
import org.gagravarr.ogg.OggPacket;
import org.gagravarr.ogg.OggPacketReader;
import org.xiph.speex.SpeexDecoder;

public class SpeexPlayer implements Runnable {
    /** AppActivity's handler message that ends in the game's playStoped(). */
    private static final int PLAY_STOPPED = 5;

    private final String path;

    public SpeexPlayer(String path) {
        this.path = path;
    }

    public void startPlay() {
        new Thread(this, "SpeexPlayer").start();
    }

    @Override
    public void run() {
        try (OggFile ogg = new OggFile(new FileInputStream(path))) {
            OggPacketReader reader = ogg.getPacketReader();
            SpeexDecoder decoder = new SpeexDecoder();
            decoder.init(SpeexRecorder.MODE_NARROWBAND, SpeexRecorder.SAMPLE_RATE, 1, false);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexRecorder.SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(SpeexRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
            track.play();
            byte[] pcm = new byte[2048];
            // the first two packets are the Speex header and the comment
            reader.getNextPacket();
            reader.getNextPacket();
            OggPacket packet;
            while ((packet = reader.getNextPacket()) != null) {
                decoder.processData(packet.getData(), 0, packet.getData().length);
                track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
            }
            track.stop();
            track.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppActivity.myAppActivity.mHandler.sendEmptyMessage(PLAY_STOPPED);
    }
}
