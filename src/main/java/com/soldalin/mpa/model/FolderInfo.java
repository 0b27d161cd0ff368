package com.soldalin.mpa.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo folder of the gallery: its name, path, cover photo and photos. Two folders are equal
 * when their paths are.
 */
public class FolderInfo {
    public String name;
    public String path;
    public String photoPath;
    public List<PhotoInfo> photoInfoList = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderInfo)) {
            return false;
        }
        String otherPath = ((FolderInfo) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
