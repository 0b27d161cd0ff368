package com.soldalin.socialshare.model;

import java.io.Serializable;

/**
 * A WeChat mini program to open: its id, the page path and its type (0 release, 1 test, 2 preview).
 */
public class MiniProgram implements Serializable {
    public String programId;
    public String path;
    public int miniprogramType;

    public MiniProgram(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }
}
