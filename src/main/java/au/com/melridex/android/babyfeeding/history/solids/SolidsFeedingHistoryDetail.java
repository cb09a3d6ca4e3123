/*
 * Serializable holder for the detail of one solids feeding: its row id, its quantity and its
 * chosen food types. SolidsDao reads it to write the detail and food type rows.
 */
package au.com.melridex.android.babyfeeding.history.solids;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SolidsFeedingHistoryDetail implements Serializable {

    private static final long serialVersionUID = 8672771222188951806L;

    /**
     * Starts as an empty list rather than null, so callers can iterate without a check.
     */
    private List<SolidsFoodType> solidsFoodTypes = new ArrayList<SolidsFoodType>();

    private Long id;


    private SolidsQuantity quantity;

    public List<SolidsFoodType> getSolidsFoodTypes() {
        // Sorts the backing list in place by constant name and returns that same list, not a copy,
        // so callers see and can change the stored list. For example, [MEAT, FRUIT] comes back as
        // [FRUIT, MEAT].
        Collections.sort(solidsFoodTypes, new Comparator<SolidsFoodType>() {

            @Override
            public int compare(SolidsFoodType lhs, SolidsFoodType rhs) {
                return lhs.name().compareTo(rhs.name());
            }

        });
        return solidsFoodTypes;
    }

    public void setSolidsFoodTypes(List<SolidsFoodType> solidsFoodTypes) {
        // Keeps the caller's list itself, so a later getSolidsFoodTypes call reorders that same
        // list.
        this.solidsFoodTypes = solidsFoodTypes;
    }

    public SolidsQuantity getQuantity() {
        // An unset quantity is replaced with IMPERIAL_05 and stored, so this never returns null.
        if (quantity == null) {
            quantity = SolidsQuantity.IMPERIAL_05;
        }
        return quantity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQuantity(SolidsQuantity quantity) {
        this.quantity = quantity;
    }

}
