// Stand-in for librestreaming and its "ws" wrapper (me.lake.librestreaming), written for this project.
// The beauty (skin smoothing) GPUImage filter; nothing is rendered here, so it keeps GPUImageFilter's pass-through shaders.
package me.lake.librestreaming.ws.filter.hardfilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageBeautyFilter extends GPUImageFilter {
    public GPUImageBeautyFilter() {
        super();
    }
}
