/*
 * Holds, in final fields, a bottle quantity and a flag saying whether a default quantity is set;
 * ApplicationPropertiesRegistry.loadDefaultBottleQuantity returns it.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import au.com.melridex.android.babyfeeding.history.BottleQuantity;

public class DefaultBottleQuantityConfig {

    private final BottleQuantity bottleQuantity;
    private final boolean set;

    public DefaultBottleQuantityConfig(BottleQuantity bottleQuantity, boolean set) {
        this.bottleQuantity = bottleQuantity;
        this.set = set;
    }

    public BottleQuantity getBottleQuantity() {
        return bottleQuantity;
    }

    public boolean isSet() {
        return set;
    }

}
