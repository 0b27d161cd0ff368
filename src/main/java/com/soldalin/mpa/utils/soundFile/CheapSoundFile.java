package com.soldalin.mpa.utils.soundFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CheapSoundFile {
    /**
     * Create and return a CheapSoundFile object using the file fileName.
     *
     * @param fileName The path of an audio file.
     */
    public static CheapSoundFile openSoundFile(String fileName, ProgressListener listener)
            throws java.io.FileNotFoundException,
            java.io.IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(fileName);
        }
        // The extension is the last dot-separated part, in lower case: "song.Mp3" gives "mp3". A
        // name with no dot yields null.
        String[] components = file.getName().toLowerCase().split("\\.");
        if (components.length < 2) {
            return null;
        }
        Factory factory = factoriesByExtension.get(
                components[components.length - 1]);
        // Extensions that no factory registered also yield null.
        if (factory == null) {
            return null;
        }
        CheapSoundFile soundFile = factory.create();
        soundFile.setProgressListener(listener);
        soundFile.setFile(file);
        return soundFile;
    }

    /**
     * Factory for a specific sound file type that creates instances
     * and returns a fixed set of extensions.
     */
    public interface Factory {
        public CheapSoundFile create();

        public String[] getSupportedExtensions();
    }

    /**
     * This array must stay above the static block, because static initializers run in the order
     * written.
     */
    static Factory[] factories = {

            FormatFactoryOne.getFactory(),
            FormatFactoryTwo.getFactory(),
            FormatFactoryThree.getFactory(),
            FormatFactoryFour.getFactory(),

    };

    static ArrayList<String> supportedExtensions =
            new ArrayList<String>();
    static HashMap<String, Factory> factoriesByExtension =
            new HashMap<String, Factory>();

    static {
        for (Factory factory : factories) {
            for (String extension : factory.getSupportedExtensions()) {
                // supportedExtensions keeps duplicates, but in the map a later factory replaces an
                // earlier one for the same extension.
                supportedExtensions.add(extension);
                factoriesByExtension.put(extension, factory);
            }
        }
    }

    /**
     * To report progress on loading a file, create an object that implements this
     * interface and call CheapSoundFile.setProgressListener with it
     */
    public interface ProgressListener {
        /**
         * @param fractionComplete Value from 0 to 1
         * @return Return true to continue processing or false to cancel.
         */
        public boolean reportProgress(double fractionComplete);
    }

    protected ProgressListener progressListener = null;
    protected File mInputFile = null;

    protected CheapSoundFile() {
    }

    public void setFile(File file) throws java.io.FileNotFoundException,
            java.io.IOException {
        mInputFile = file;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The base class returns 0, and subclasses supply the real count.
     */
    public int getNumFrames() {
        return 0;
    }

    public int getSamplesPerFrame() {
        return 0;
    }

    public int getSampleRate() {
        return 0;
    }

    public int getChannels() {
        return 0;
    }

    public void readRange(File file, int i, int bufferSize)
            throws IOException {
        // Nothin to implement
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
