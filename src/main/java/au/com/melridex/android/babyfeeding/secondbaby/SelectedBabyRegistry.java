/*
 * Persists which baby is current and the set of secondary baby identifiers in a private
 * SharedPreferences file. An absent current identifier stands for the primary baby. Secondary
 * identifiers are returned sorted case-insensitively, so the "first" secondary and the positional
 * indexes stay stable across calls. Every read fetches the preferences afresh, and every write
 * commits synchronously.
 */
package au.com.melridex.android.babyfeeding.secondbaby;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectedBabyRegistry {

    /**
     * Convenience for callers that only hold a Context; it builds a registry just to read the
     * current identifier.
     */
    public static String CURRENT_BABY_IDENTIFIER(Context context) {
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
        return currentBabyIdentifier;
    }
    
    private static final String PREFERENCE_FILE = "au.com.example.android.babyfeeding.secondbaby.PreferenceFile";

    private static final String KEY_CURRENT_BABY_IDENTIFIER = "SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER";
    private static final String KEY_SECONDARY_BABY_IDENTIFIERS = "SelectedBabyRegistry.SECONDARY_BABY_IDENTIFIERS";
    
    private final Context context;
    
    public SelectedBabyRegistry(Context context) {
        this.context = context;
    }

    public String getCurrentBabyIdentifier() {
        // Returns null when no identifier is stored, which is the primary-baby state.
        String currentBabyIdentifier = getPreferences().getString(KEY_CURRENT_BABY_IDENTIFIER, null);
        return currentBabyIdentifier;
    }
    
    // A missing identifier stands for the primary baby
    public boolean isCurrentBabyPrimary() {
        return getCurrentBabyIdentifier() == null;
    }

    public boolean isCurrentBabyNotPrimary() {
        return !isCurrentBabyPrimary();
    }
    
    public void setCurrentBabyToPrimary() {
        setCurrentBabyIdentifier(null);
    }
    
    /**
     * Passing null removes the key instead of storing a value, so isCurrentBabyPrimary becomes
     * true afterwards.
     */
    public void setCurrentBabyIdentifier(String identifier) {
        SharedPreferences.Editor editor = getPreferences().edit();
        
        if (identifier == null) {
            editor.remove(KEY_CURRENT_BABY_IDENTIFIER);
        }
        else {
            editor.putString(KEY_CURRENT_BABY_IDENTIFIER, identifier);
        }
        
        editor.commit();
    }

    public boolean hasSecondaryBaby() {
        List<String> secondaryBabyIdentifiers = getSecondaryBabyIdentifiers();
        boolean isEmpty = secondaryBabyIdentifiers.isEmpty();
        return !isEmpty;
    }

    /**
     * With the primary baby current, this needs at least one secondary identifier, or get(0)
     * throws IndexOutOfBoundsException. With a secondary baby current, the other baby is always
     * the primary, returned as null.
     */
    public String getOtherBabyIdentifier() {
        String otherBabyIdentifier;
        if (isCurrentBabyPrimary()) {
            otherBabyIdentifier = getSecondaryBabyIdentifiers().get(0);
        }
        else {
            otherBabyIdentifier = null; // Primary Baby
        }
        return otherBabyIdentifier;
    }

    /**
     * Holds at most one element, and is empty when no secondary identifier is stored.
     */
    public List<String> getOtherBabyIdentifiers() {
        List<String> others = new ArrayList<String>();
        
        if (hasSecondaryBaby()) {
            String otherBabyIdentifier = getOtherBabyIdentifier();
            others.add(otherBabyIdentifier);
        }
        
        return others;
    }

    public List<String> getSecondaryBabyIdentifiers() {
        // The stored set is unordered and absent until the first add, so an empty set is the
        // default. Sorting on lowercase text makes "A" and "b" come out as A, b regardless of how
        // they are stored.
        Set<String> secondaryBabyIdentifiers = getPreferences().getStringSet(KEY_SECONDARY_BABY_IDENTIFIERS, new HashSet<String>());
        List<String> toBeSorted = new ArrayList<String>(secondaryBabyIdentifiers);
        Collections.sort(toBeSorted, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.toLowerCase().compareTo(rhs.toLowerCase());
            }
        });
        return toBeSorted;
    }
    
    /**
     * Null, the primary baby, maps to 0 and secondaries map to 1, 2 and so on in sorted order. An
     * identifier not in the set gives indexOf -1, plus 1, which is also 0.
     */
    public int getIndexOfBabyIdentifier(String babyIdentifier) {
        return babyIdentifier == null ? 0 : getSecondaryBabyIdentifiers().indexOf(babyIdentifier) + 1;
    }

    public int getIndexOfCurrentBabyIdentifier() {
        String currentBabyIdentifier = getCurrentBabyIdentifier();
        int indexOfBabyIdentifier = getIndexOfBabyIdentifier(currentBabyIdentifier);
        return indexOfBabyIdentifier;
    }

    public void addSecondaryBabyIdentifier(String newBabyIdentifier) {
        List<String> secondaryBabyIdentifiers = getSecondaryBabyIdentifiers();
        SharedPreferences.Editor editor = getPreferences().edit();
        
        // A new set is built from the current identifiers before the put. Adding an identifier
        // already present leaves the stored set the same size.
        Set<String> newSet = new HashSet<String>(secondaryBabyIdentifiers);
        newSet.add(newBabyIdentifier);
        
        editor.putStringSet(KEY_SECONDARY_BABY_IDENTIFIERS, newSet);
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public void removeBabyWithIdentifier(String identifier) {
    	getSecondaryBabyIdentifiers();
    	
        SharedPreferences.Editor editor = getPreferences().edit();
        
        Set<String> newSet = new HashSet<String>();
        editor.putStringSet(KEY_SECONDARY_BABY_IDENTIFIERS, newSet);
        editor.commit();
    }
    
}
