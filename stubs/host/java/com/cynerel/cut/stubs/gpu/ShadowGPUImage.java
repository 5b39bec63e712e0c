/*
 * Host-only stand-in for the GPU (not part of the app, not the real GPUImage): a Robolectric shadow
 * of jp.co.cyberagent.android.gpuimage.GPUImage. Robolectric has no OpenGL, so the constructor's
 * OpenGL ES 2.0 check is skipped (the rest of the constructor still runs), the image and filter
 * handed in are remembered, and since shaders cannot run here the "filtered" bitmap is a copy of
 * the image it was given. Registered in src/test/resources/robolectric.properties.
 */
package com.cynerel.cut.stubs.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @RealObject
    private GPUImage realGPUImage;

    private Bitmap mCurrentBitmap;
    private GPUImageFilter mFilter;

    /**
     * The library's constructor without its OpenGL check: same context, default filter, renderer
     * and scale type, so the library's own methods that are not shadowed keep working.
     */
    @Implementation
    protected void __constructor__(Context context) {
        GPUImageFilter filter = new GPUImageFilter();
        ReflectionHelpers.setField(realGPUImage, "mScaleType", GPUImage.ScaleType.CENTER_CROP);
        ReflectionHelpers.setField(realGPUImage, "mContext", context);
        ReflectionHelpers.setField(realGPUImage, "mFilter", filter);
        ReflectionHelpers.setField(realGPUImage, "mRenderer", new GPUImageRenderer(filter));
        mFilter = filter;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        // Only the shadow records it; unlike the library, the real object's mFilter and renderer
        // keep the default filter set in the constructor.
        mFilter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The filter last set, for tests that check which filter the app chose.
     */
    public GPUImageFilter getFilter() {
        return mFilter;
    }
}
