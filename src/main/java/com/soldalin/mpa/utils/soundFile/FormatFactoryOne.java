/*
 * Scans the bytes for ADTS frame headers and registers each valid frame with addFrame, taking
 * sample rate and channel count from the first frame accepted. Bytes that don't form a usable
 * header are stepped over one at a time, which resynchronises past junk. Progress is reported
 * every 100 frames, and a stop request keeps the frames found so far.
 */
package com.soldalin.mpa.utils.soundFile;

/**
 * AAC in ADTS frames (.aac): 1024 samples a frame.
 */
public class FormatFactoryOne extends FrameSoundFile {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public static Factory getFactory() {
        return new Factory() {
            public CheapSoundFile create() {
                return new FormatFactoryOne();
            }

            public String[] getSupportedExtensions() {
                return new String[]{"aac"};
            }
        };
    }

    @Override
    protected void parseFrames() {
        samplesPerFrame = 1024;
        int pos = 0;
        while (pos + 7 <= data.length) {
            // Sync test: the first byte must be 0xFF and the second, after masking with 0xF6, must
            // equal 0xF0.
            if (u8(pos) != 0xFF || (u8(pos + 1) & 0xF6) != 0xF0) {
                pos++;
                continue;
            }
            // The 13-bit frame length is spread over bytes 3 to 5; with bytes 00, 2E, 00 it comes
            // to 46 << 3 = 368.
            int length = ((u8(pos + 3) & 0x03) << 11) | (u8(pos + 4) << 3) | (u8(pos + 5) >> 5);
            int rate = (u8(pos + 2) >> 2) & 0x0F;
            // A length under 7 would leave pos stuck or inside the header, and a frame running
            // past the end of the file is not added.
            if (length < 7 || rate >= RATES.length || pos + length > data.length) {
                pos++;
                continue;
            }
            if (numFrames == 0) {
                sampleRate = RATES[rate];
                channels = ((u8(pos + 2) & 0x01) << 2) | (u8(pos + 3) >> 6);
            }
            addFrame(pos, length);
            pos += length;
            if (numFrames % 100 == 0 && !reportProgress(pos)) {
                return;
            }
        }
    }
}
