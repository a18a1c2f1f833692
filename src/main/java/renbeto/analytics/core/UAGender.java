package renbeto.analytics.core;

/**
 * 性别
 */
public enum UAGender {

    /**
     * 男
     */
    MALE("M", "Male"),
    /**
     * 女
     */
    FEMALE("F", "Female");

    /**
     * code
     */
    private final String code;
    /**
     * 显示名
     */
    private final String label;

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    /**
     * setGender stores only code; label is for display.
     */
    UAGender(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
