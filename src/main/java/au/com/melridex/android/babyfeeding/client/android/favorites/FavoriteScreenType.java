package au.com.melridex.android.babyfeeding.client.android.favorites;

/**
 * Screens a user can pick as a favourite, each with a fixed display label.
 */
public enum FavoriteScreenType {
    
    TODAY ("Today"),
    TIMELINE ("Timeline"),
    FEEDINGS ("Feedings"),
    DIAPERS ("Diapers"),
    SLEEPS ("Sleeps"),
    PUMPINGS ("Pumpings"),
    /**
     * GENERAL_NOTES is shown to users as "Journals".
     */
    GENERAL_NOTES ("Journals"),
    REPORTS ("Reports"),
    GROWTH ("Growth"),
    TEMPERATURE ("Temperature"),
    MEDICINES ("Medicines");
    
    private final String label;
    
    /**
     * FEEDINGS is returned as the default.
     */
    public static FavoriteScreenType getDefault() {
        return FEEDINGS;
    }
    
    FavoriteScreenType(String label) {
        this.label = label;
    }
    
    public String getLabel() {
        return this.label;
    }
    
}
