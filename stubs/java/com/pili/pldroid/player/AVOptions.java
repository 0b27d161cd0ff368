// Stand-in for the Qiniu PLDroid player SDK: plays through android.widget.VideoView (MediaPlayer).
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** Player options; the MediaPlayer underneath takes none of them. */
public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
