/*
 * Gives a fixed colour for each tick kind, parsing a hex string through Android's Color on every
 * call. Several kinds share a colour: both breast sides, all four excretion kinds and all three
 * pumping kinds.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import android.graphics.Color;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.medicines.Medicine;

public class TickColorGenericConfigurator implements TickColorConfigurator {

    public int feed_left() {
        return Color.parseColor("#2885C5");
    }

    public int feed_right() {
        return Color.parseColor("#2885C5");
    }

    public int feed_bottle() {
        return Color.parseColor("#ff9051");
    }

    public int feed_solid() {
        return Color.parseColor("#37aa3f");
    }

    public int sleep() {
        return Color.parseColor("#eee053");
    }

    public int excretion_pee() {
        return Color.parseColor("#9a5745");
    }

    public int excretion_poo() {
        return Color.parseColor("#9a5745");
    }

    public int excretion_both() {
        return Color.parseColor("#9a5745");
    }

    public int excretion_dry() {
        return Color.parseColor("#9a5745");
    }

    public int pumping_left() {
        return Color.parseColor("#fea6e2");
    }

    public int pumping_right() {
        return Color.parseColor("#fea6e2");
    }

    public int pumping_both() {
        return Color.parseColor("#fea6e2");
    }

    /**
     * The category is ignored, so every general-note category gets the same colour.
     */
    public int category(GeneralNotesCategoryType category) {
        return Color.parseColor("#B8F840");
    }

    /**
     * The medicine is ignored, so every medicine tick gets the same colour.
     */
    public int medicine(Medicine medicine) {
        return Color.parseColor("#ff514f");
    }
}
