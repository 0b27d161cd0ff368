/*
 * Contract for producing a URL string from one ImageDetail.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.ImageDetail;

public interface ImageUrlResolver {
    String resolveUrl(ImageDetail detail);
}
