// Stand-in for the Qiniu PLDroid player SDK: plays through android.widget.VideoView (MediaPlayer).
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
