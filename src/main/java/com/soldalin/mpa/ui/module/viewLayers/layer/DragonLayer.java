package com.soldalin.mpa.ui.module.viewLayers.layer;

import java.io.File;
import java.util.List;

/**
 * A "dragon" (skeleton animation) layer: one animation file per clip it appears in, played from
 * startFrame for the clips' frame counts, with the user's images bound to its slots in order.
 */
public class DragonLayer extends ImageLayer {
    private final String dragonFolder;
    private final String[] files;
    private final int startFrame;
    private final int[] frameCounts;
    private final int needSplitImage;
    private final float outputRatio;

    public DragonLayer(String key, String dragonFolder, String[] files, int startFrame, int[] frameCounts,
                       List<String> images, int needSplitImage, float outputRatio) {
        super(key, images);
        this.dragonFolder = dragonFolder;
        this.files = files;
        this.startFrame = startFrame;
        this.frameCounts = frameCounts;
        this.needSplitImage = needSplitImage;
        this.outputRatio = outputRatio;
    }

    public int getTotalFrames() {
        int total = 0;
        for (int count : frameCounts) {
            total += count;
        }
        return total;
    }

    /** Clip (animation file) index shown at the given frame, or -1 outside the layer's frames. */
    public int getClipIndex(int frameIndex) {
        int frame = frameIndex - 1 - startFrame;
        if (frame < 0) {
            return -1;
        }
        for (int i = 0; i < frameCounts.length; i++) {
            if (frame < frameCounts[i]) {
                return i;
            }
            frame -= frameCounts[i];
        }
        return -1;
    }

    /** The animation file played at the given frame, or null outside the layer's frames. */
    public File getDragonFile(int frameIndex) {
        int clip = getClipIndex(frameIndex);
        return clip < 0 || clip >= files.length ? null : new File(dragonFolder, files[clip]);
    }

    @Override
    public int getImageIndex(int frameIndex) {
        int total = getTotalFrames();
        int frame = frameIndex - 1 - startFrame;
        if (frame < 0 || frame >= total || images.isEmpty()) {
            return -1;
        }
        return (int) ((long) frame * images.size() / total);
    }

    public boolean isNeedSplitImage() {
        return needSplitImage == 1;
    }

    public float getOutputRatio() {
        return outputRatio;
    }
}
