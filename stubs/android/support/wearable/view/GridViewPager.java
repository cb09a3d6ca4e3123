// Stand-in for the Wear support library's GridViewPager (not served by any registry): shows one page
// of its GridPagerAdapter at a time; a horizontal swipe moves along the row, a vertical swipe moves to
// the first page of the row above or below.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    private GridPagerAdapter adapter;
    private Object page;
    private int row;
    private int column;
    private final GestureDetector gestures;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages change only on a fling in this stub, at once and with no drag or animation,
        // whereas the support library's GridViewPager moves the page with the finger and scrolls
        // it into place.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    return show(row, velocityX < 0 ? column + 1 : column - 1);
                }
                return show(velocityY < 0 ? row + 1 : row - 1, 0);
            }
        });
    }

    public void setAdapter(GridPagerAdapter adapter) {
        removePage();
        this.adapter = adapter;
        row = -1;
        show(0, 0);
    }

    private boolean show(int newRow, int newColumn) {
        if (adapter == null || newRow < 0 || newRow >= adapter.getRowCount()
                || newColumn < 0 || newColumn >= adapter.getColumnCount(newRow)
                || (newRow == row && newColumn == column)) {
            return false;
        }
        removePage();
        row = newRow;
        column = newColumn;
        page = adapter.instantiateItem(this, row, column);
        return true;
    }

    private void removePage() {
        if (adapter != null && page != null) {
            adapter.destroyItem(this, row, column, page);
        }
        page = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean swiped = gestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event) || swiped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
