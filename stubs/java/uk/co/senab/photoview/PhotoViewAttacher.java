// Stand-in for PhotoView's PhotoViewAttacher: here only its tap listener type; PhotoView does the zooming.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's position on the photo, from 0 to 1 of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
