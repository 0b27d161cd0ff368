/*
 * Builds MP4 files with the mp4parser library from existing media. It can join whole files end to
 * end. It can join AAC files, each trimmed to a paired video's length. It can also pair one video
 * track with an audio track that is trimmed or looped to the video's length. Durations and sample
 * rates come from Android's MediaExtractor through findTrackFormat, while sample lists and
 * cropping come from mp4parser tracks; each public method gathers its tracks into a new Movie and
 * writes it with DefaultMp4Builder to the given path.
 */
package com.soldalin.mpa.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaTrackMerger {

    /**
     * Tracks are taken from each file in list order, so the output plays the files one after
     * another. All video tracks are appended into one track and all sound tracks into another.
     * Tracks whose handler is neither vide nor soun are dropped.
     */
    public static void concatenateFiles(List<String> mediaFiles, String resultFilePath) throws IOException {
        List<Movie> movies = new ArrayList<Movie>();
        for (String filename : mediaFiles) {
                movies.add(MovieCreator.build(filename));
        }
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (Movie m : movies) {
            for (Track t : m.getTracks()) {
                if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                }
                if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                }
            }
        }
        Movie result = new Movie();
        // An input set with no video, or no audio, leaves that track out of the output instead of
        // appending an empty list.
        if (!videoTracks.isEmpty()) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
        }
        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
        }
        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = new RandomAccessFile(String.format(resultFilePath), "rw").getChannel();
        try {
            // The file is opened in place with mode rw, so truncating first keeps an older, longer
            // file from leaving its trailing bytes after the new container.
            fc.truncate(0);
            out.writeContainer(fc);
        } finally {
            fc.close();
        }
    }


    /**
     * Pairs AudioFiles and videoFiles by index, so videoFiles needs at least as many entries as
     * AudioFiles. Each AAC file is cut to its paired video's duration when it is longer and kept
     * whole when it is shorter. The results are then appended into one audio-only output.
     */
    public static void mergeAudioByDuration(List<String> AudioFiles,List<String> videoFiles, String resultFilePath) throws IOException{
        List<Track> audioTrackList = new LinkedList<Track>();
        for (int i = 0;i<AudioFiles.size();i++)
        {
            MediaFormat format = findTrackFormat(videoFiles.get(i), true);
            // durationUs is in microseconds, which matches frameDuration below: 1024 samples times
            // one million, divided by the sample rate, gives microseconds per frame.
            float duration = format.getLong("durationUs");
            format = findTrackFormat(AudioFiles.get(i), false);
            // one AAC frame holds 1024 samples
            float frameDuration = 1.024E09F / format.getInteger("sample-rate");
            // Worked example: a 10,000,000 us video with 44100 Hz audio gives a frame of about
            // 23220 us. The quotient is about 430.7, so 430 frames are kept once the cast
            // truncates toward zero.
            long cutSamplesCount = (long)(duration/frameDuration);
            AACTrackImpl originalAudio = new AACTrackImpl(new FileDataSourceImpl(AudioFiles.get(i)));
            if(originalAudio.getSamples().size()>cutSamplesCount)
            {
                // Keeps samples from index 0 up to, but not including, cutSamplesCount.
                Track cutedAudio = new CroppedTrack(originalAudio,(long)0,cutSamplesCount);
                audioTrackList.add(cutedAudio);
            }
            else
                audioTrackList.add(originalAudio);
        }
        Movie result = new Movie();
        if (!audioTrackList.isEmpty()) {
            result.addTrack(new AppendTrack(audioTrackList.toArray(new Track[0])));
        }
        Container out = new DefaultMp4Builder().build(result);
        FileChannel fc = new RandomAccessFile(String.format(resultFilePath), "rw").getChannel();
        out.writeContainer(fc);
        fc.close();
    }

    /**
     * Returns the format of the first track whose MIME type starts with video/ or audio/, as
     * chosen by the flag. It returns null when no such track exists or when opening the file
     * throws IOException. The extractor is released on every path, including the early return from
     * inside the loop.
     */
    private static MediaFormat findTrackFormat(String filePath, boolean video) {
        // Extractor to pull compressed data
        MediaExtractor extractor = null;
        MediaFormat format = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (video) {
                    if (mime.startsWith("video/")) {
                        return extractor.getTrackFormat(i);
                    }
                } else {
                    if (mime.startsWith("audio/")) {
                        return extractor.getTrackFormat(i);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }

        return null;
    }

    /**
     * Keeps the last video track found in videoFile and adds audio read from a raw AAC stream,
     * sized to the video's duration in AAC frames. Longer audio is cropped. Shorter audio is
     * repeated end to end and then cropped to the same frame count.
     */
    public static void muxVideoWithAacAudio(String videoFile,String audioFile,String outPutFilePath)throws IOException{

        Movie video = MovieCreator.build(videoFile);
        Track vtrack =null;
        for (Track t : video.getTracks()) {
            if ("vide".equals(t.getHandler())) {
                vtrack=t;
            }
        }

        Movie result = new Movie();
        result.addTrack(vtrack);

        float videoDuration = findTrackFormat(videoFile, true).getLong("durationUs");
        float audioFrameDuration = 1.024E09F / findTrackFormat(audioFile, false).getInteger("sample-rate");
        long audiocutSamplesCount = (long)(videoDuration/audioFrameDuration);
        Track aacTrack = new AACTrackImpl(new FileDataSourceImpl(audioFile));
        long originalAudioCnt = aacTrack.getSamples().size();
        if(originalAudioCnt>audiocutSamplesCount)
        {
            Track  cutAudio = new CroppedTrack(aacTrack,(long)0,audiocutSamplesCount);
            result.addTrack(cutAudio);
        }
        else
        {
            // Example: needing 430 frames from a 200-frame file gives ceil(2.15) = 3 copies, or
            // 600 frames, which are then cropped to 430. A file of exactly the needed length
            // cannot reach here, since it takes the else branch only when not longer, giving
            // repeat 1.
            int repeat = (int)Math.ceil((float)audiocutSamplesCount/originalAudioCnt);
            List<Track> audioTracks = new LinkedList<Track>();
            for(int i=0;i<repeat;i++)
            {
                audioTracks.add(aacTrack);
            }
            if (!audioTracks.isEmpty()) {
                AppendTrack appendTsack = new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]));
                result.addTrack(new CroppedTrack(appendTsack,(long)0,audiocutSamplesCount));
            }
        }
    Container out = new DefaultMp4Builder().build(result);
    FileOutputStream fos = new FileOutputStream(new File(outPutFilePath));
    try {
        out.writeContainer(fos.getChannel());
    } finally {
        fos.close();
    }
    }
    /**
     * Works like muxVideoWithAacAudio, except the audio comes from the last sound track of a
     * container file parsed by MovieCreator rather than from a raw AAC stream. The frame length is
     * still computed as 1024 samples per frame.
     */
    public static void muxVideoWithSoundTrack(String videoFile,String audioFile,String outPutFilePath)throws IOException{

        Movie video = MovieCreator.build(videoFile);
        Track vtrack =null;
        for (Track t : video.getTracks()) {
            if ("vide".equals(t.getHandler())) {
                vtrack=t;
            }
        }

        Movie result = new Movie();
        result.addTrack(vtrack);

        float videoDuration = findTrackFormat(videoFile, true).getLong("durationUs");
        float audioFrameDuration = 1.024E09F / findTrackFormat(audioFile, false).getInteger("sample-rate");
        long audiocutSamplesCount = (long)(videoDuration/audioFrameDuration);
        Track audioTrack = null;
        for (Track t : MovieCreator.build(audioFile).getTracks()) {
            if ("soun".equals(t.getHandler())) {
                audioTrack=t;
            }
        }
        long originalAudioCnt = audioTrack.getSamples().size();
        if(originalAudioCnt>audiocutSamplesCount)
        {
            Track  cutAudio = new CroppedTrack(audioTrack,(long)0,audiocutSamplesCount);
            result.addTrack(cutAudio);
        }
        else
        {
            int repeat = (int)Math.ceil((float)audiocutSamplesCount/originalAudioCnt);
            List<Track> audioTracks = new LinkedList<Track>();
            for(int i=0;i<repeat;i++)
            {
                audioTracks.add(audioTrack);
            }
            if (!audioTracks.isEmpty()) {
                AppendTrack appendTsack = new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]));
                result.addTrack(new CroppedTrack(appendTsack,(long)0,audiocutSamplesCount));
            }
        }
        Container out = new DefaultMp4Builder().build(result);
        FileOutputStream fos = new FileOutputStream(new File(outPutFilePath));
        out.writeContainer(fos.getChannel());
        fos.close();
    }
}
