/*
 * Fans each log call out to every planted Tree under the single tag "mpa". Methods of the same
 * level differ only in name; the two-argument d puts its tag into the message. plant and dispatch
 * both lock the class, so a tree planted from another thread cannot change the list while a
 * message is being sent. Until a tree is planted, calls are dropped.
 */
package com.soldalin.mpa.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one logger: static calls handed to every planted Tree (App plants them at start).
 * Levels follow android.util.Log.
 */
public final class Logger {
    private static final String TAG = "mpa";
    private static final List<Tree> trees = new ArrayList<>();

    private Logger() { }

    public static synchronized void plant(Tree tree) {
        trees.add(tree);
    }

    private static synchronized void dispatch(int priority, String message, Throwable t) {
        for (Tree tree : trees) {
            tree.log(priority, TAG, message, t);
        }
    }

    public static void log(String message) {
        dispatch(Log.DEBUG, message, null);
    }

    public static void debug(String message) {
        dispatch(Log.DEBUG, message, null);
    }

    public static void d(String message) {
        dispatch(Log.DEBUG, message, null);
    }

    public static void d(String tag, String message) {
        dispatch(Log.DEBUG, tag + ": " + message, null);
    }

    public static void info(String message) {
        dispatch(Log.INFO, message, null);
    }

    public static void i(String message) {
        dispatch(Log.INFO, message, null);
    }

    public static void error(String message) {
        dispatch(Log.ERROR, message, null);
    }

    public static void e(String message) {
        dispatch(Log.ERROR, message, null);
    }

    public static void logError(Throwable t) {
        // The throwable's toString becomes the message, and the throwable itself is passed on so
        // trees can print its stack.
        dispatch(Log.ERROR, String.valueOf(t), t);
    }

    /**
     * Receives every message at or above what the tree itself keeps.
     */
    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * Writes to android.util.Log; planted in debuggable builds.
     */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // With no throwable, String.valueOf turns a null message into "null" instead of
            // passing null; with one, the stack trace goes on a new line after the message.
            Log.println(priority, tag, t == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(t));
        }
    }
}
