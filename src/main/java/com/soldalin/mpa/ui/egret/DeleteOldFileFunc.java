/*
 * Rx map step that, once a new output path arrives, removes the old source file or directory and
 * passes the incoming path on unchanged.
 */
package com.soldalin.mpa.ui.egret;

import com.soldalin.mpa.util.FileUtils;

import java.io.File;

import rx.functions.Func1;

// 删除旧文件
public final class DeleteOldFileFunc implements Func1 {
    public final String sourcePath;
    public final String targetPath;

    public DeleteOldFileFunc(String sourcePath, String targetPath) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public final Object call(Object obj) {
        Object deleteFile = obj;
        File of = new File(this.sourcePath);
        File nf = new File((String) deleteFile);
        // Deletion needs both conditions: the two paths differ, so the output itself is never
        // removed, and the incoming file exists, so the source survives when no output was
        // produced.
        if (!this.targetPath.equals(this.sourcePath) && nf.exists()) {
            FileUtils.deleteRecursive(of);
        }
        return (String) deleteFile;
    }
}
