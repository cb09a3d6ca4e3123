/*
 * Names the breast side or sides pumped in a session, each tied to the Android string resource
 * used for its label.
 */
package au.com.melridex.android.babyfeeding.pumping;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum PumpingSide {

    LEFT(R.string.pumping_side_left), RIGHT(R.string.pumping_side_right), LEFT_AND_RIGHT(R.string.pumping_side_left_and_right);

    private final int labelResource;

    PumpingSide(int labelResource) {
        this.labelResource = labelResource;
    }

    public int getLabelResource() {
        return labelResource;
    }
}
