package com.soldalin.mpa.utils;

/**
 * Another name some screens use for {@link com.soldalin.mpa.util.BundleBuilder}.
 */
public class BundleBuilder extends com.soldalin.mpa.util.BundleBuilder {
}
