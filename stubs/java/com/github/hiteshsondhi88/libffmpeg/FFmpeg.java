// Stand-in for FFmpegAndroid's FFmpeg: runs Debian's ffmpeg binary (instead of the library's Android binary) with the given arguments on a background thread, reporting through the handler on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String BINARY = new File("/usr/bin/ffmpeg").exists() ? "/usr/bin/ffmpeg" : "ffmpeg";

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The current run, or null. */
    private Run current;

    /** One ffmpeg run; once killed, its handler hears nothing more. */
    private final class Run extends Thread {
        private final List<String> command;
        private final ExecuteBinaryResponseHandler handler;
        private volatile boolean killed;
        private Process process;

        Run(List<String> command, ExecuteBinaryResponseHandler handler) {
            super("ffmpeg");
            this.command = command;
            this.handler = handler;
        }

        @Override
        public void run() {
            // onStart reaches the handler later, through the main looper; the library's task calls
            // it before execute returns.
            post(handler::onStart);
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
                synchronized (this) {
                    process = p;
                    if (killed) {
                        p.destroy();
                    }
                }
                p.getOutputStream().close();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        post(() -> handler.onProgress(progress));
                    }
                }
                success = p.waitFor() == 0;
            } catch (Exception e) {
                output.append(e.getMessage());
            }
            final boolean ok = success;
            final String message = output.toString();
            post(() -> {
                if (ok) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }

        private void post(final Runnable callback) {
            mainHandler.post(() -> {
                if (!killed) {
                    callback.run();
                }
            });
        }

        synchronized void kill() {
            killed = true;
            if (process != null) {
                process.destroy();
            }
        }
    }

    private FFmpeg() {
    }

    /**
     * The context is ignored here; the library uses it to find its own ffmpeg binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (current != null && current.isAlive()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        if (cmd.length == 0) {
            throw new IllegalArgumentException("shell command cannot be empty");
        }
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        current = new Run(command, handler);
        current.start();
    }

    /** Stops the running ffmpeg; its handler hears nothing more. */
    public synchronized boolean killRunningProcesses() {
        Run run = current;
        current = null;
        if (run != null && run.isAlive()) {
            run.kill();
            return true;
        }
        return false;
    }
}
