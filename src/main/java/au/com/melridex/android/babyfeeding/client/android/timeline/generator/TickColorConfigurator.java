/*
 * Supplies the colour int for each kind of timeline tick, with separate choices per feeding side,
 * excretion kind and pumping kind, and per general-note category or medicine; the factories call
 * it when they build ticks.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.medicines.Medicine;

public interface TickColorConfigurator {

    public int feed_left();

    public int feed_right();

    public int feed_bottle();

    public int feed_solid();

    public int sleep();

    public int excretion_pee();

    public int excretion_poo();

    public int excretion_both();

    public int excretion_dry();

    public int pumping_left();

    public int pumping_right();

    public int pumping_both();

    public int category(GeneralNotesCategoryType category);

    public int medicine(Medicine medicine);
}
