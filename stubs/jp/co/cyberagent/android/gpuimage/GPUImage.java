// Stand-in for the GPU image renderer library's GPUImage: only its scale types are reached here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }
}
