/*
 * Wraps a baby identifier that has three meanings. A fixed id names a specific baby, null means
 * the primary baby, and the sentinel "-1" means the baby currently selected in
 * SelectedBabyRegistry, looked up anew on every call. get resolves the identifier, and isPrimary
 * and isEquivalentTo compare those resolved values. getSerializableStorableValue resolves the
 * sentinel and writes null as "PRIMARY", and fromSerializableStorableValue maps "PRIMARY" back to
 * primary and null to the sentinel.
 */
package au.com.melridex.android.babyfeeding.client.android.secondbaby;

import android.content.Context;

import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;

public class BabyIdControl {
    /**
     * Any instance holding "-1", including one made through FOR_ID("-1"), is treated as the
     * dynamic current-baby marker.
     */
    private static final String ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL_ID = "-1";
    private static final String SERIALIZABLE_PRIMARY_VALUE = "PRIMARY";

    private final String babyIdentifier;

    public static BabyIdControl ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL() {
        return new BabyIdControl(ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL_ID);
    }

    public static BabyIdControl PRIMARY() {
        return new BabyIdControl(null);
    }

    /**
     * Takes a snapshot: the current baby's id is resolved now, so later selection changes don't
     * affect the result, and a null current id yields a primary control.
     */
    public static BabyIdControl CURRENTLY(Context context) {
        BabyIdControl babyIdControl = ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL();

        String currentBabyId = babyIdControl.get(context);

        return FOR_ID(currentBabyId);
    }

    public static BabyIdControl FOR_ID(String babyIdentifier) {
        return new BabyIdControl(babyIdentifier);
    }

    /**
     * A null input yields the dynamic sentinel, not the primary baby; only the literal "PRIMARY"
     * maps to primary.
     */
    public static BabyIdControl fromSerializableStorableValue(String serializedValue) {
        if (serializedValue == null) {
            return ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL();
        } else if (SERIALIZABLE_PRIMARY_VALUE.equals(serializedValue)) {
            return PRIMARY();
        } else {
            return new BabyIdControl(serializedValue);
        }
    }

    public BabyIdControl(String babyIdentifier) {
        this.babyIdentifier = babyIdentifier;
    }

    public boolean isPrimary(Context context) {
        String babyIdentiferAtTimeOfCall = get(context);
        return (babyIdentiferAtTimeOfCall == null);
    }

    public boolean isNotPrimary(Context context) {
        return !isPrimary(context);
    }

    public String getSerializableStorableValue(Context context) {
        String storableBabyIdentifier = null;

        // The sentinel is resolved at the moment of storing, so the stored value records the baby
        // selected then, and a null result is written as "PRIMARY".
        if (ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL_ID.equals(babyIdentifier)) {
            storableBabyIdentifier = SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER(context);
        } else {
            storableBabyIdentifier = babyIdentifier;
        }

        if (storableBabyIdentifier == null) {
            storableBabyIdentifier = SERIALIZABLE_PRIMARY_VALUE;
        }

        return storableBabyIdentifier;
    }

    public String get(Context context) {
        String returnedBabyIdentifier = null;

        if (ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL_ID.equals(babyIdentifier)) {
            returnedBabyIdentifier = SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER(context);
        } else {
            returnedBabyIdentifier = babyIdentifier;
        }

        return returnedBabyIdentifier;
    }

    public boolean isNotEquivalentTo(BabyIdControl otherId, Context context) {
        return !isEquivalentTo(otherId, context);
    }

    /**
     * Two primaries are equivalent; otherwise the resolved ids are compared as strings, so "-1"
     * and a fixed id match when the registry currently returns that id.
     */
    public boolean isEquivalentTo(BabyIdControl otherId, Context context) {
        boolean primary = false;

        if (isPrimary(context)) {
            primary = otherId.isPrimary(context);
        } else {
            String thisBabyIdentifier = this.get(context);
            String otherBabyIdentifier = otherId.get(context);

            primary = thisBabyIdentifier.equals(otherBabyIdentifier);
        }

        return primary;
    }
}
