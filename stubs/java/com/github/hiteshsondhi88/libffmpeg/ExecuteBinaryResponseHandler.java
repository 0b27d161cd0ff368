// Stand-in for FFmpegAndroid's ExecuteBinaryResponseHandler: the callbacks of one ffmpeg run, on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output while it runs. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; message is its whole output. */
    public void onSuccess(String message) {
    }

    /** ffmpeg failed; message is its whole output (or the error that kept it from running). */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
