/*
 * Checks voice recording to a Speex file in an Ogg container, playback of that file, and the error
 * path when the microphone fails. record() feeds the shadow microphone a generated tone and waits
 * until enough samples have been read. It then stops recording and polls until the file's last Ogg
 * packet is marked end of stream. The microphone source is cleared after each test so the next one
 * starts without it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.gagravarr.ogg.OggFile;
import org.gagravarr.ogg.OggPacket;
import org.gagravarr.ogg.OggPacketReader;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public class VoiceTest extends AppTest {
    /**
     * The generator runs at 8000 samples a second, so one frame of 160 samples is 20 ms. The latch
     * and the length checks count in frames.
     */
    private static final int FRAMES = 50;

    @After
    public void unplugMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** Records FRAMES frames of a loud 500 Hz tone and waits for the file to be closed. */
    private File record() throws Exception {
        // The latch counts samples, so it opens after FRAMES * 160 = 8000 samples, one second of
        // sound.
        CountDownLatch heard = new CountDownLatch(FRAMES * 160);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The falling latch count serves as the sample index of a 500 Hz sine with
                    // amplitude 8000.
                    samples[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * heard.getCount() / 8000));
                    heard.countDown();
                }
                return size;
            }
        });
        File file = new File(activity.getFilesDir(), "voice.spx");
        AppActivity.startRecord(file.getPath());
        assertTrue(heard.await(10, TimeUnit.SECONDS));
        AppActivity.stopRecord();
        // The file may still be written after stopRecord returns, so it is polled every 10 ms for
        // up to ten seconds.
        for (int i = 0; i < 1000 && !closed(file); i++) {
            Thread.sleep(10);
        }
        return file;
    }

    private static boolean closed(File file) {
        try (OggFile ogg = new OggFile(new FileInputStream(file))) {
            OggPacketReader reader = ogg.getPacketReader();
            OggPacket packet, last = null;
            while ((packet = reader.getNextPacket()) != null) {
                last = packet;
            }
            return last != null && last.isEndOfStream();
        } catch (Exception e) {
            // A file still being written may not parse, and that counts as not closed yet.
            return false;
        }
    }

    @Test
    public void recordingLeavesASpeexFileOfWhatTheMicrophoneGave() throws Exception {
        File file = record();
        try (OggFile ogg = new OggFile(new FileInputStream(file))) {
            OggPacketReader reader = ogg.getPacketReader();
            // The first packet is the Speex header, which starts with the name padded with spaces
            // to eight bytes.
            assertEquals("Speex   ", new String(reader.getNextPacket().getData(), 0, 8, "US-ASCII"));
            int packets = 0;
            while (reader.getNextPacket() != null) {
                packets++;
            }
            // More than FRAMES packets must follow the header.
            assertTrue(packets > FRAMES);
        }
    }

    @Test
    public void playingDecodesTheRecordingAndTellsTheGame() throws Exception {
        File file = record();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played.write(pcm, 0, pcm.length));
        AppActivity.playRecord(file.getPath());
        awaitScript("playStoped()");
        byte[] pcm = played.toByteArray();
        // Each 16-bit sample takes two bytes, so FRAMES * 320 bytes is the full 8000 samples.
        assertTrue(pcm.length >= FRAMES * 320);
        double energy = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Samples are little-endian: the low byte is masked to 0-255, and the high byte is
            // shifted up with its sign kept.
            energy += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        // For a sine of amplitude 8000 the mean absolute value is about 8000 * 2 / pi = 5093. A
        // mean above 1000 shows the tone survived encoding and decoding.
        assertTrue(energy / (pcm.length / 2) > 1000);
    }

    @Test
    public void aMicrophoneThatFailsEndsInRecordError() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                // Every read returns an error code, and recording is expected to end by telling
                // the game recordError().
                return android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        AppActivity.startRecord(new File(activity.getFilesDir(), "broken.spx").getPath());
        awaitScript("recordError()");
    }
}
