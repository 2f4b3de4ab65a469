// Stand-in for Firebase measurement's settings flags object: getInstance() hands out its one
// instance.
package measurement;

public final class MeasurementSettings {
    private static final MeasurementSettings INSTANCE = new MeasurementSettings();

    public static MeasurementSettings getInstance() {
        return INSTANCE;
    }
}
