// Stand-in for the Xiaomi push SDK: delivers nothing.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
    private String category;

    public String getCategory() {
        return category;
    }
}
