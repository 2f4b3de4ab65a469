// Stand-in for the GPU image renderer library's filter base class; filters do not change the
// picture here.
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Holds no shaders, unlike the library's base class.
 */
public class GPUImageFilter {
}
