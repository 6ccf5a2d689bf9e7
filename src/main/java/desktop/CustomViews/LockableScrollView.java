package desktop.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean mScrollable = true;
	
	public LockableScrollView(Context context) {
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}
	
	public boolean isScrollable() {
		return mScrollable;
	}
	
	
	@Override  
	public boolean onTouchEvent(MotionEvent ev) {
	    switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // While locked, a new gesture is refused at ACTION_DOWN, so the view never starts
	            // tracking it; later actions still reach the superclass so a drag begun before
	            // locking can finish.
	            return mScrollable && super.onTouchEvent(ev); // allow the scroll view to handle touch events if mScrollable is true
	        default:
	            return super.onTouchEvent(ev);
	    }
	}

	// Don't intercept touch events while scrolling is locked
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // Returning false leaves touches with the children, so taps and their own scrolling keep
	    // working while this view stays still.
	    if (!mScrollable) {
	    	return false;
	    }

	    return super.onInterceptTouchEvent(ev);
	}	
}
