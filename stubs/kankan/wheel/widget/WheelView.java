/**
 * Stand-in for the wheel widget's WheelView: a TextView showing the current item; scroll() moves
 * it after a delay on the main looper and tells the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends TextView {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        adapter = viewAdapter;
        if (adapter.getTextSize() > 0) {
            setTextSize(adapter.getTextSize());
        }
    }

    /**
     * Unlike the library's WheelView, this neither tells the changing listeners nor wraps or skips
     * an out-of-range index; such an index fails in the adapter.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        setText(adapter.getItemText(index));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** After timeMillis, moves by items (wrapped when cyclic, clamped otherwise) and tells every listener. */
    public void scroll(final int items, int timeMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = adapter.getItemsCount();
                int old = currentItem;
                int next = old + items;
                if (cyclic) {
                    next = ((next % count) + count) % count;
                } else {
                    next = Math.max(0, Math.min(count - 1, next));
                }
                setCurrentItem(next);
                for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                    l.onChanged(WheelView.this, old, next);
                }
            }
        }, timeMillis);
    }
}
