package au.com.melridex.android.babyfeeding.utilities.entity;

/**
 * Base of entities identified by their database id; the id is null until the entity is stored.
 */
public abstract class ImmutablyUniquelyIdentifiable {

    /**
     * A boxed Long so that null can mark an entity not yet stored.
     */
    private Long id;

    public ImmutablyUniquelyIdentifiable() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
