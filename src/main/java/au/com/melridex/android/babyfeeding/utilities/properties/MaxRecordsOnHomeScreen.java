/*
 * Lists the choices for how many records the home screen shows, each with a display label, an item
 * count and a sort position. Two lookups turn either a stored constant name or a label back into a
 * choice, falling back to SEVEN.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

public enum MaxRecordsOnHomeScreen {

    SEVEN("7", 7, 0),
    TEN("10", 10, 1),
    TWENTY("20", 20, 2),
    FIFTY("50", 50, 3);

    
    private final String label;
    private final int items;
    private final int order;

    /**
     * Matches constant names such as "TEN", not labels; null or unknown input gives SEVEN.
     */
    public static MaxRecordsOnHomeScreen valueSafely(String stringValue) {
        for (MaxRecordsOnHomeScreen type : values()) {
            if (type.name().equals(stringValue)) {
                return type;
            }
        }

        return SEVEN;
    }

    /**
     * Matches labels: for example, "20" gives TWENTY with 20 items. Unmatched labels also give
     * SEVEN.
     */
    public static MaxRecordsOnHomeScreen fromLabel(String labelString) {
        for (MaxRecordsOnHomeScreen type : values()) {
            if (type.getLabel().equals(labelString)) {
                return type;
            }
        }

        return SEVEN;
    }

    /**
     * Returns a new array on each call, in ascending order of count, so callers may modify it.
     */
    public static MaxRecordsOnHomeScreen[] orderedValues() {
        return new MaxRecordsOnHomeScreen[] {SEVEN, TEN, TWENTY, FIFTY};
    }

    private MaxRecordsOnHomeScreen(String label, int items, int order) {
        this.label = label;
        this.items = items;
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public int getItems() {
        return items;
    }
    public int getOrder() {
        return order;
    }
}
