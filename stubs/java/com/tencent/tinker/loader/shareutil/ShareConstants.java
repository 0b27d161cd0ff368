// Stand-in for the Tencent Tinker hot-fix SDK: no patch is ever loaded or applied.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_ENABLE_ALL = 0x07;
}
