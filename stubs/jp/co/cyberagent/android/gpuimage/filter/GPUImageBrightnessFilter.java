// Stand-in for the GPU image renderer library's brightness filter.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public void setBrightness(float brightness) {
        // Only stored; nothing draws with it.
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
