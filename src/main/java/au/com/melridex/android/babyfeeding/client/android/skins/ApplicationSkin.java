/*
 * Lists the selectable skins, each tied to one SkinConfigFactory instance created with its
 * constant, and fixes the order in which skins rotate. next() walks a cycle of fifteen skins in an
 * order that differs from declaration order, so reordering the constants does not change it.
 */
package au.com.melridex.android.babyfeeding.client.android.skins;

public enum ApplicationSkin {
    MATERIAL_RED(new MaterialRedSkinConfigFactory()),
    MATERIAL_INDIGO(new MaterialIndigoSkinConfigFactory()),
    MATERIAL_ORANGE(new MaterialOrangeSkinConfigFactory()),
    MATERIAL_PINK(new MaterialPinkSkinConfigFactory()),
    MATERIAL_PURPLE(new MaterialPurpleSkinConfigFactory()),
    MATERIAL_LIGHT_BLUE(new MaterialLightBlueSkinConfigFactory()),
    MATERIAL_GREY_BLUE(new MaterialGreyBlueSkinConfigFactory()),
    MATERIAL_TEAL(new MaterialTealSkinConfigFactory()),
    /**
     * DARK has no case in next(), so it sits outside the rotation.
     */
    DARK(new BlackSkinConfigFactory()),
    LIGHT_BLUE_WHITE(new BlueWhiteSkinConfigFactory()),
    SKY_BLUE(new SkyBlueSkinConfigFactory()),
    PURE_GREEN(new PureGreenSkinConfigFactory()),
    TOM_AND_HARRY(new TomAndHarrySkinConfigFactory()),
    VINTAGE_PINK(new VintagePinkSkinConfigFactory()),
    DESERT_OASIS(new DesertOasisSkinConfigFactory()),
    SUNSET(new SunsetSkinConfigFactory());

    /**
     * One factory per skin, built when the enum class initialises and shared by every caller.
     */
    private final SkinConfigFactory skinConfigFactory;

    public static ApplicationSkin getDefault() {
        return LIGHT_BLUE_WHITE;
    }

    public static ApplicationSkin getUgliest() {
        return DARK;
    }

    private ApplicationSkin(SkinConfigFactory skinConfigFactory) {
        this.skinConfigFactory = skinConfigFactory;
    }

    public SkinConfigFactory getSkinConfigFactory() { return skinConfigFactory; }

    /**
     * Returns the skin after this one in the cycle: MATERIAL_RED through MATERIAL_TEAL, then
     * LIGHT_BLUE_WHITE, SKY_BLUE, PURE_GREEN, TOM_AND_HARRY, VINTAGE_PINK, SUNSET and
     * DESERT_OASIS, back to MATERIAL_RED. For example, SUNSET gives DESERT_OASIS.
     */
    public ApplicationSkin next() {
        final ApplicationSkin nextSkin;
        switch (this) {
            case DESERT_OASIS:
                nextSkin = MATERIAL_RED;
                break;
            case MATERIAL_RED:
                nextSkin = MATERIAL_INDIGO;
                break;
            case MATERIAL_INDIGO:
                nextSkin = MATERIAL_ORANGE;
                break;
            case MATERIAL_ORANGE:
                nextSkin = MATERIAL_PINK;
                break;
            case MATERIAL_PINK:
                nextSkin = MATERIAL_PURPLE;
                break;
            case MATERIAL_PURPLE:
                nextSkin = MATERIAL_LIGHT_BLUE;
                break;
            case MATERIAL_LIGHT_BLUE:
                nextSkin = MATERIAL_GREY_BLUE;
                break;
            case MATERIAL_GREY_BLUE:
                nextSkin = MATERIAL_TEAL;
                break;
            case MATERIAL_TEAL:
                nextSkin = LIGHT_BLUE_WHITE;
                break;
            case LIGHT_BLUE_WHITE:
                nextSkin = SKY_BLUE;
                break;
            case SKY_BLUE:
                nextSkin = PURE_GREEN;
                break;
            case PURE_GREEN:
                nextSkin = TOM_AND_HARRY;
                break;
            case TOM_AND_HARRY:
                nextSkin = VINTAGE_PINK;
                break;
            case VINTAGE_PINK:
                nextSkin = SUNSET;
                break;
            case SUNSET:
                nextSkin = DESERT_OASIS;
                break;
            // Only DARK reaches this branch, so next() from DARK gives MATERIAL_LIGHT_BLUE, and no
            // skin's next() is DARK.
            default:
                nextSkin = MATERIAL_LIGHT_BLUE;
                break;
        }
        return nextSkin;
    }

    @Override
    public String toString() {
        // Enum's toString returns the constant name, so this gives, for example, "SKY_BLUE", the
        // same as name().
        return super.toString();
    }
}
