// Stand-in for FFmpegAndroid's FFmpegCommandAlreadyRunningException: one ffmpeg run at a time.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
