// Stand-in for the Qiniu PLDroid player SDK: plays through android.widget.VideoView (MediaPlayer).
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    /** errorCode: -2 the player failed to open the source, -3 an IO error. */
    boolean onError(int errorCode);
}
