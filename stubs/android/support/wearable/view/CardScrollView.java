// Stand-in for the Wear support library's CardScrollView (not served by any registry): a vertical
// scroller whose card, when shorter than the screen, sits at the card gravity (top, centre or bottom).
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

public class CardScrollView extends ScrollView {

    private int cardGravity = Gravity.TOP;

    public CardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardGravity(int gravity) {
        cardGravity = gravity;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0) {
            return;
        }
        View card = getChildAt(0);
        int free = (bottom - top - getPaddingTop() - getPaddingBottom()) - card.getHeight();
        if (free <= 0) {
            return;
        }
        int vertical = cardGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int offset = vertical == Gravity.BOTTOM ? free : vertical == Gravity.CENTER_VERTICAL ? free / 2 : 0;
        card.offsetTopAndBottom(getPaddingTop() + offset - card.getTop());
    }
}
