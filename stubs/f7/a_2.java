// Stand-in for the GPU image renderer library's brightness filter.
package f7;

public class a_2 extends GPUImageFilter {
    public float brightness;

    public void j(float brightness) {
        this.brightness = brightness;
    }
}
