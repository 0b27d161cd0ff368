/*
 * Skips a leading ID3v2 tag, then steps through MPEG audio frame headers, computing each frame's
 * byte length from its bitrate, sample rate and padding bit. Sample rate, channel count and
 * samples per frame come from the first counted frame, and a first frame containing Xing or Info
 * text is left out of the frame table. Parsing stops at the first frame that would run past the
 * end of the file. Progress is reported every 100 frames. headerLength is never set here, so the
 * inherited readRange writes frames only.
 */
package com.soldalin.mpa.utils.soundFile;

/**
 * MPEG audio layer III (.mp3): frames found from their headers, after an ID3v2 tag; a leading
 * Xing/Info frame is not counted.
 */
public class FormatFactoryThree extends FrameSoundFile {
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[][] RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    public static Factory getFactory() {
        return new Factory() {
            public CheapSoundFile create() {
                return new FormatFactoryThree();
            }

            public String[] getSupportedExtensions() {
                return new String[]{"mp3"};
            }
        };
    }

    @Override
    protected void parseFrames() {
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is stored 7 bits per byte in bytes 6 to 9: 00 00 02 01 gives (2 << 7) |
            // 1 = 257, so frames start at 10 + 257 = 267. A set 0x10 flag adds 10 more.
            pos = 10 + ((u8(6) & 0x7F) << 21 | (u8(7) & 0x7F) << 14 | (u8(8) & 0x7F) << 7 | (u8(9) & 0x7F));
            if ((u8(5) & 0x10) != 0) {
                pos += 10;
            }
        }
        while (pos + 4 <= data.length) {
            int version = (u8(pos + 1) >> 3) & 0x03;
            int bitrateIndex = u8(pos + 2) >> 4;
            int rateIndex = (u8(pos + 2) >> 2) & 0x03;
            // Rejecting version 1 also keeps rate nonzero, since that row of RATES is all zeros
            // and would divide by zero below.
            if (u8(pos) != 0xFF || (u8(pos + 1) & 0xE0) != 0xE0 || version == 1 || ((u8(pos + 1) >> 1) & 0x03) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int rate = RATES[version][rateIndex];
            int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex];
            // Worked example: version 3, bitrate 128, rate 44100 gives 144000 × 128 / 44100 = 417
            // in integer division, plus 1 when the padding bit is set.
            int length = (version == 3 ? 144000 : 72000) * bitrate / rate + ((u8(pos + 2) >> 1) & 0x01);
            if (pos + length > data.length) {
                break;
            }
            // If the first frame is an Info frame, nothing is taken from it and numFrames stays 0,
            // so the next frame supplies the parameters.
            if (numFrames == 0 && !isInfoFrame(pos, length)) {
                sampleRate = rate;
                // A channel mode value of 3 is read as mono, and any other value as two channels.
                channels = (u8(pos + 3) >> 6) == 3 ? 1 : 2;
                samplesPerFrame = version == 3 ? 1152 : 576;
            }
            if (numFrames > 0 || !isInfoFrame(pos, length)) {
                addFrame(pos, length);
            }
            pos += length;
            if (numFrames % 100 == 0 && !reportProgress(pos)) {
                return;
            }
        }
    }

    private boolean isInfoFrame(int pos, int length) {
        // Only the first 64 bytes (or fewer for a shorter frame) are searched, decoded as Latin-1
        // so that every byte maps to one character.
        String text = new String(data, pos, Math.min(length, 64), java.nio.charset.StandardCharsets.ISO_8859_1);
        return text.contains("Xing") || text.contains("Info");
    }
}
