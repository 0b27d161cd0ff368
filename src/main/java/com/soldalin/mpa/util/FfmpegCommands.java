/*
 * Builds ffmpeg argument lists for remuxing, concatenation, bitrate change, compression, cutting,
 * audio/video merging, slideshows, image overlays and audio mixing, and runs each through the
 * bundled FFmpeg binary via executeCommand. Results reach the caller only through its
 * ExecuteBinaryResponseHandler, and exceptions while building or launching a command are printed,
 * not rethrown. Track metadata comes from findTrackFormat, which asks MediaExtractor first and
 * falls back to probeFormat reading the file itself. The cut variants convert their time units to
 * seconds and share cutSegment, and the two video-producing filter builders share encodeFiltered.
 */
package com.soldalin.mpa.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.constant.FileMime;
import com.soldalin.mpa.ui.egret.FfmpegArgs;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.utils.soundFile.CheapSoundFile;
import com.soldalin.mpa.utils.soundFile.FormatFactoryOne;
import com.soldalin.mpa.utils.soundFile.FormatFactoryThree;
import com.soldalin.mpa.utils.soundFile.FormatFactoryTwo;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.TrackBox;

import java.io.IOException;
import java.util.List;

public class FfmpegCommands {


    /**
     * convert file format
     */
    public static void remuxFile(String src, String dst,
                                 ExecuteBinaryResponseHandler handler) {
        try {
            FfmpegArgs cmdList = new FfmpegArgs();
            // -y lets ffmpeg overwrite dst without prompting; with no codec options the output
            // container and codecs follow dst's extension.
            cmdList.addArg("-y");
            cmdList.addArg("-i");
            cmdList.addArg(src);
            cmdList.addArg(dst);

            executeCommand(cmdList, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ffmpeg -f concat -safe 0 -i fileList.txt -c copy output
     */
    public static void concatFiles(List<String> fileList, String dst,
                                   ExecuteBinaryResponseHandler handler) {
        try {
            if (fileList == null || fileList.isEmpty()) {
                return;
            }

            // The list is written to one fixed cache file, which each call overwrites before
            // ffmpeg reads it.
            String txtInput = DeviceSettings.getCacheFile(FileUtils.CacheDir.THEME_EXPORT, "ffmpeg_concat.txt").getAbsolutePath();
            FileUtils.writeConcatFile(fileList, txtInput);

            FfmpegArgs cmdList = new FfmpegArgs();
            cmdList.addArg("-y");
            cmdList.addArg("-f");
            cmdList.addArg("concat");
            // -safe 0 lets the concat demuxer accept absolute or otherwise unrestricted paths in
            // the list file.
            cmdList.addArg("-safe");
            cmdList.addArg("0");
            cmdList.addArg("-i");
            cmdList.addArg(txtInput);
            // -c copy joins the streams without re-encoding, so the inputs need matching codecs
            // and parameters.
            cmdList.addArg("-c");
            cmdList.addArg("copy");
            cmdList.addArg(dst);

            executeCommand(cmdList, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * transcode audio to bitrate 128k
     */
    public static void transcodeAudioBitrate(final String src,
                                             final String dst,
                                             ExecuteBinaryResponseHandler listener) {
        try {
            FfmpegArgs cmdList = new FfmpegArgs();
            // Re-encodes the audio at 128 kbit/s, with the codec chosen by ffmpeg from dst's
            // extension.
            cmdList.addArg("-i");
            cmdList.addArg(src);
            cmdList.addArg("-b:a");
            cmdList.addArg("128k");
            cmdList.addArg(dst);

            executeCommand(cmdList, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * video compression
     *
     * @param crv crf value, default:30
     */
    public static void compressVideo(final String src,
                                     final String dst,
                                     int crv,
                                     ExecuteBinaryResponseHandler listener) {
        try {
            FfmpegArgs cmdList = new FfmpegArgs();
            cmdList.addArg("-i");
            cmdList.addArg(src);

            cmdList.addArg("-c:v");
            cmdList.addArg("libx264");

            cmdList.addArg("-preset");
            // ultrafast trades file size for encoding speed; the audio is copied untouched.
            cmdList.addArg("ultrafast");

            cmdList.addArg("-crf");
            // A crv of 0 is treated as unset and becomes 30; any other value, e.g. 23, passes
            // through.
            cmdList.addInt(crv == 0 ? 30 : crv);

            cmdList.addArg("-c:a");
            cmdList.addArg("copy");

            cmdList.addArg(dst);

            executeCommand(cmdList, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cut audio or video
     *
     * @param totalTime   us
     * @param startPercen 0 - 100
     * @param endPercen   0 - 100
     */
    public static void cutByPercent(String src, long totalTime,
                                    int startPercen, int endPercen,
                                    String dst,
                                    ExecuteBinaryResponseHandler listener) {

        float total = totalTime;
        // The percentages scale the microsecond total, which is then divided by 1,000,000 and
        // truncated to whole seconds: a total of 90,000,000 us with 10 and 55 gives start 9 and
        // end 49, so duration 40.
        int start = (int) (startPercen / 100.0f * total / 1000000f);
        int end = (int) (total * (endPercen / 100.0f) / 1000000f);
        int duration = end - start;
        cutSegment(src, start, duration, dst, listener);
    }

    /**
     * cut audio or video
     *
     * @param duration s
     */
    public static void cutFromStart(String src, long duration,
                                    String dst,
                                    ExecuteBinaryResponseHandler listener) {
        // Cuts from the beginning with three seconds added to the requested length, e.g. duration
        // 10 produces -t 13.
        cutSegment(src, 0, duration + 3, dst, listener);
    }

    /**
     * -ss 00:00:49.849 -t 07:27.070
     *
     * @param starTime ms
     * @param endTime  ms
     */
    public static void cutByMillis(String src, long starTime,
                                   long endTime,
                                   String dst,
                                   ExecuteBinaryResponseHandler handler) {
        // Millisecond bounds are truncated to whole seconds before subtracting: 49849 and 497070
        // give start 49, end 497 and duration 448.
        int start = (int) (starTime / 1000);
        int end = (int) (endTime / 1000);
        int duration = end - start;
        cutSegment(src, start, duration, dst, handler);
    }

    /**
     * general cut by given start and duration
     *
     * @param start    s
     * @param duration s
     */
    private static void cutSegment(String src, float start, float duration,
                                   String dst, ExecuteBinaryResponseHandler handler) {
        try {
            FfmpegArgs cmdList = new FfmpegArgs();
            cmdList.addArg("-y");
            // -ss before -i seeks the input before decoding; with stream copy the cut can only
            // begin at a keyframe, so the actual start may sit near start rather than exactly on
            // it.
            cmdList.addArg("-ss");
            cmdList.addFloat(start);
            cmdList.addArg("-i");
            cmdList.addArg(src);
            cmdList.addArg("-t");
            cmdList.addFloat(duration);
            cmdList.addArg("-vcodec");
            cmdList.addArg("copy");
            cmdList.addArg("-acodec");
            cmdList.addArg("copy");
            cmdList.addArg(dst);

            executeCommand(cmdList, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * execute the ffmpeg command, results go to the handler
     */
    private static void executeCommand(FfmpegArgs cmdules,
                                       ExecuteBinaryResponseHandler handler)
            throws Exception {

        Logger.log("CmdList: " + cmdules.toString());

        // The args are copied into a String[] sized from size(), and FFmpeg.execute runs the
        // binary, with progress and outcome going to handler, which is why every public method
        // here returns void.
        String[] args = new String[cmdules.size()];
        cmdules.toArray(args);
        FFmpeg.getInstance(AppContext.getInstance().getContext()).execute(args, handler);
    }


    /**
     * @return durationUs
     */
    public static long getAudioDurationUs(final String src) {
        // Expects src to contain an audio track that findTrackFormat or probeFormat can find,
        // since the duration is read straight from the returned format.
        MediaFormat format = findTrackFormat(src, false);
        return format.getLong(MediaFormat.KEY_DURATION);
    }

    /**
     * Scans tracks in order and takes the first whose MIME starts with video/ or audio/; the
     * extractor is released on every path, and only when nothing was found, including after an
     * IOException, does probeFormat read the file.
     */
    private static MediaFormat findTrackFormat(final String src, final boolean findVideo) {
        MediaFormat format = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(src);
            int count = extractor.getTrackCount();

            String key = findVideo ? "video/" : "audio/";
            for (int i = 0; i < count; i++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith(key)) {
                    format = extractor.getTrackFormat(i);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return format != null ? format : probeFormat(src, findVideo);
    }

    /**
     * Where MediaExtractor finds no track (a host without media codecs), the file itself is read:
     * audio frames through CheapSoundFile, else the MP4 boxes. Only mime and duration are set.
     */
    private static MediaFormat probeFormat(final String src, final boolean findVideo) {
        try {
            // For audio, CheapSoundFile is tried first; a usable result needs frames and a sample
            // rate above zero, which also keeps the duration division below from dividing by zero.
            if (!findVideo) {
                CheapSoundFile sound = CheapSoundFile.openSoundFile(src, null);
                if (sound != null && sound.getNumFrames() > 0 && sound.getSampleRate() > 0) {
                    // The subclass of the returned sound file selects the MIME, and any other
                    // subclass is labelled raw audio.
                    String mime = sound instanceof FormatFactoryThree ? MediaFormat.MIMETYPE_AUDIO_MPEG
                            : sound instanceof FormatFactoryOne ? MediaFormat.MIMETYPE_AUDIO_AAC
                            : sound instanceof FormatFactoryTwo ? MediaFormat.MIMETYPE_AUDIO_AMR_NB : MediaFormat.MIMETYPE_AUDIO_RAW;
                    MediaFormat format = MediaFormat.createAudioFormat(mime, sound.getSampleRate(), sound.getChannels());
                    // Duration in us is frames times samples per frame times 1,000,000 over the
                    // sample rate, with the long cast keeping the product from overflowing int:
                    // 1000 frames of 1152 samples at 44100 Hz give 26,122,448 us.
                    format.setLong(MediaFormat.KEY_DURATION, sound.getNumFrames() * (long) sound.getSamplesPerFrame() * 1000000L / sound.getSampleRate());
                    return format;
                }
            }
            // An MP4-family file carries the ASCII tag ftyp in bytes 4 to 7 of its first box; a
            // file shorter than 8 bytes or without that tag yields null without parsing, and
            // failed audio probes also land here.
            byte[] head = new byte[8];
            try (java.io.InputStream in = new java.io.FileInputStream(src)) {
                if (in.read(head) < 8 || !"ftyp".equals(new String(head, 4, 4, "ISO-8859-1"))) {
                    return null;
                }
            }
            try (IsoFile isoFile = new IsoFile(src)) {
                MovieBox movie = isoFile.getMovieBox();
                // A missing movie box iterates an empty list, so the method falls through to null.
                for (TrackBox track : movie == null ? new java.util.ArrayList<TrackBox>() : movie.getBoxes(TrackBox.class)) {
                    // Handler type vide marks a video track and soun an audio track; the first
                    // match wins.
                    if ((findVideo ? "vide" : "soun").equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                        MediaHeaderBox header = track.getMediaBox().getMediaHeaderBox();
                        MediaFormat format = new MediaFormat();
                        // Only mime and duration are filled, and the MIME is set to AVC or AAC
                        // without reading the track's sample description.
                        format.setString(MediaFormat.KEY_MIME, findVideo ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_AUDIO_AAC);
                        // Converts the track duration from its own timescale to us: 90000 units at
                        // timescale 1000 give 90,000,000 us.
                        format.setLong(MediaFormat.KEY_DURATION, header.getDuration() * 1000000L / header.getTimescale());
                        return format;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or IO error is printed and treated as no track found.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the first audio track's MIME to MP3 or AAC; no track or any other MIME gives UNKNOWN.
     */
    public static FileMime detectAudioMime(final String src) {
        MediaFormat format = findTrackFormat(src, false);
        if (format == null) {
            return FileMime.UNKNOWN;
        }

        String mime = format.getString(MediaFormat.KEY_MIME);
        if (MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime)) {
            return FileMime.MP3;
        } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            return FileMime.AAC;
        }

        return FileMime.UNKNOWN;
    }


    public static long getVideoDurationUs(String src) {
        MediaFormat format = findTrackFormat(src, true);
        return format.getLong(MediaFormat.KEY_DURATION);
    }


    public static void mergeAudioVideo(String videoFile, String audioFile,
                                       String dst,
                                       ExecuteBinaryResponseHandler handler) {
        try {
            // The video's length in seconds bounds the output through -t, so a longer audio file
            // is cut to it: 35,500,000 us gives 35.5.
            long durationUs = getVideoDurationUs(videoFile);
            float duration = (durationUs * 1.0f) / (1000 * 1000);
            FileMime mime = detectAudioMime(audioFile);

            FfmpegArgs cmdList = new FfmpegArgs();
            // MP3 audio is mapped explicitly, taking the first video stream of input 0 and the
            // first audio stream of input 1, both copied.
            if (mime == FileMime.MP3) {
//                ffmpeg -i ab.mp4 -i ac.mp3 -t 35 -vcodec copy -acodec copy ab2.mp4
                cmdList.addArg("-i");
                cmdList.addArg(videoFile);
                cmdList.addArg("-i");
                cmdList.addArg(audioFile);
                cmdList.addArg("-map");
                cmdList.addArg("0:v:0");
                cmdList.addArg("-map");
                cmdList.addArg("1:a:0");
                cmdList.addArg("-t");
                cmdList.addArg(String.valueOf(duration));
                cmdList.addArg("-vcodec");
                cmdList.addArg("copy");
                cmdList.addArg("-acodec");
                cmdList.addArg("copy");
                cmdList.addArg(dst);
            } else {
                //ffmpeg -i ac.aac -i ab.mp4 -t 35 -acodec copy -bsf:a aac_adtstoasc -vcodec copy -f mp4 ab2.mp4
                cmdList.addArg("-i");
                // Every non-MP3 result, UNKNOWN included, takes this branch with the audio as
                // input 0 and ffmpeg's default stream selection; aac_adtstoasc rewrites
                // ADTS-framed AAC for the MP4 container, and -f mp4 forces that container whatever
                // dst's extension.
                cmdList.addArg(audioFile);
                cmdList.addArg("-i");
                cmdList.addArg(videoFile);

                cmdList.addArg("-t");
                cmdList.addArg(String.valueOf(duration));

                cmdList.addArg("-acodec");
                cmdList.addArg("copy");

                cmdList.addArg("-bsf:a");
                cmdList.addArg("aac_adtstoasc");

                cmdList.addArg("-vcodec");
                cmdList.addArg("copy");

                cmdList.addArg("-f");
                cmdList.addArg("mp4");

                cmdList.addArg(dst);
            }

            executeCommand(cmdList, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * a silent slideshow: each image shown seconds long, scaled and padded to width x height (even
     * numbers), at fps
     */
    public static void imagesToVideo(List<String> images, float seconds, int width, int height, int fps,
                                     String dst, ExecuteBinaryResponseHandler handler) {
        try {
            // A null or empty list returns without ever calling the handler, as in concatFiles and
            // mixAudioTracks.
            if (images == null || images.isEmpty()) {
                return;
            }
            FfmpegArgs cmdList = new FfmpegArgs();
            cmdList.addArg("-y");
            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < images.size(); i++) {
                // Each image becomes a looped input limited to seconds by -t, so input index i
                // matches image i.
                cmdList.addArg("-loop").addArg("1").addArg("-t").addFloat(seconds).addArg("-i").addArg(images.get(i));
                // Each input is scaled to fit inside width x height keeping its aspect, padded
                // centered to exactly width x height, given square pixels and labelled v i; at
                // 1280x720 a 1000x1000 image scales to 720x720 and gets 280 pixels of padding on
                // each side.
                filter.append("[").append(i).append(":v]scale=").append(width).append(":").append(height)
                        .append(":force_original_aspect_ratio=decrease,pad=").append(width).append(":").append(height)
                        .append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
            }
            for (int i = 0; i < images.size(); i++) {
                filter.append("[v").append(i).append("]");
            }
            // concat joins the labelled streams in list order into one video-only stream,
            // converted to yuv420p for broad decoder support.
            filter.append("concat=n=").append(images.size()).append(":v=1:a=0,format=yuv420p[v]");
            encodeFiltered(cmdList, filter, fps, dst, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * the video scaled to width x height at fps, silent, with each image drawn over it: box i is
     * {left, top, width, height, start seconds, end seconds}; a later image lies over an earlier one
     */
    public static void overlayImages(String video, List<String> images, List<float[]> boxes, int width, int height, int fps,
                                     String dst, ExecuteBinaryResponseHandler handler) {
        try {
            FfmpegArgs cmdList = new FfmpegArgs();
            cmdList.addArg("-y").addArg("-i").addArg(video);
            // The base video becomes v0, and each image i is scaled to its box as i i and overlaid
            // on v i to give v i+1, so the chain runs v0, v1 and onward with the last image on
            // top.
            StringBuilder filter = new StringBuilder("[0:v]scale=").append(width).append(":").append(height).append(",setsar=1[v0];");
            // boxes needs at least as many entries as images, each with six values, because box i
            // is read for image i.
            for (int i = 0; i < images.size(); i++) {
                float[] box = boxes.get(i);
                cmdList.addArg("-i").addArg(images.get(i));
                // The image's input index is i + 1 because input 0 is the video; enable keeps the
                // overlay visible while start <= t < end, so box {10, 20, 200, 100, 1.5, 4} draws
                // a 200x100 image at (10,20) from 1.5 s until just before 4 s.
                filter.append("[").append(i + 1).append(":v]scale=").append((int) box[2]).append(":").append((int) box[3])
                        .append("[i").append(i).append("];[v").append(i).append("][i").append(i).append("]overlay=")
                        .append((int) box[0]).append(":").append((int) box[1])
                        .append(":enable='gte(t,").append(box[4]).append(")*lt(t,").append(box[5]).append(")'[v").append(i + 1).append("];");
            }
            // The last chain label, v followed by the image count, is converted to yuv420p as [v];
            // with no images that is v0, the scaled video alone.
            filter.append("[v").append(images.size()).append("]format=yuv420p[v]");
            encodeFiltered(cmdList, filter, fps, dst, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** runs the inputs through the filter graph, whose output is [v], into an h264 video at fps */
    private static void encodeFiltered(FfmpegArgs cmdList, StringBuilder filter, int fps, String dst,
                                       ExecuteBinaryResponseHandler handler) throws Exception {
        // Only [v] is mapped, so no audio from any input reaches dst; -r sets the output frame
        // rate.
        cmdList.addArg("-filter_complex").addArg(filter.toString()).addArg("-map").addArg("[v]")
                .addArg("-r").addInt(fps).addArg("-c:v").addArg("libx264").addArg("-preset").addArg("ultrafast")
                .addArg(dst);
        executeCommand(cmdList, handler);
    }

    /**
     * mix multiple audio tracks
     */
    public static void mixAudioTracks(List<String> fileList, String dst,
                                      ExecuteBinaryResponseHandler handler) {
        try {
            if (fileList == null || fileList.isEmpty()) {
                return;
            }

            FfmpegArgs cmdList = new FfmpegArgs();

            final int count = fileList.size();
            for (int i = 0; i < count; i++) {
                cmdList.addArg("-i");
                cmdList.addArg(fileList.get(i));
            }

            cmdList.addArg("-filter_complex");
            // amix mixes every input, duration=first ends the output with the first file, and
            // dropout_transition is the input count in seconds, so three files give
            // amix=inputs=3:duration=first:dropout_transition=3.
            cmdList.addArg("amix=inputs=" + count + ":duration=first:dropout_transition=" + count);
            cmdList.addArg(dst);

            executeCommand(cmdList, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
