/*
 * Lists the kinds of nappy change that can be recorded, each paired with the string resource id
 * that getResource returns for its label.
 */
package au.com.melridex.android.babyfeeding.excretions;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum ExcretionType {

    POO(R.string.poo),
    PEE(R.string.pee),
    DRY_DIAPER(R.string.dry_diaper),
    POO_AND_PEE(R.string.pee_and_poo);

    private final int resource;

    ExcretionType(int resource) {
        this.resource = resource;
    }

    public int getResource() {
        return resource;
    }

}
