// Stand-in for the Xiaomi push SDK: delivers nothing by itself.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements java.io.Serializable {
    private String title;
    private String content;
    private String description;
    private final HashMap<String, String> extra = new HashMap<>();

    public MiPushMessage(String title, String content, String description) {
        this.title = title;
        this.content = content;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
