/*
 * Holds one image path; ImageBuilderImpl repeats instances to fill spare photo slots.
 */
package com.soldalin.mpa.layers;

public class IndexedPath {

    public String path;

    public IndexedPath(String path, int index) {
        this.path = path;
    }
}
