package su.j2e.af.text;

public class StringUtils {
    /**
     * Returns the value, or the default when the value is null.
     */
    public static <T> T orDefault(T value, T defaultValue) {
        // A null default still yields null.
        return value != null ? value : defaultValue;
    }
}
