/*
 * Tracks which solid food types are chosen, as a set that toggle flips one type into or out of.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;

import java.util.HashSet;
import java.util.Set;

public class SolidFoodTypeSelections {

    private Set<SolidsFoodType> selected;

    public SolidFoodTypeSelections() {
        this.selected = new HashSet<SolidsFoodType>();
    }

    /**
     * Hands out the live set, so a caller's changes alter this selection.
     */
    public Set<SolidsFoodType> getSelected() {
        return selected;
    }

    /**
     * Returns the new state: true if the type was just added, false if it was removed.
     */
    public boolean toggle(SolidsFoodType solidsFoodType) {
        boolean containedInPressed = true;
        if (selected.contains(solidsFoodType)) {
            selected.remove(solidsFoodType);
            containedInPressed = false;
        } else {
            selected.add(solidsFoodType);
            containedInPressed = true;
        }
        return containedInPressed;
    }
}
