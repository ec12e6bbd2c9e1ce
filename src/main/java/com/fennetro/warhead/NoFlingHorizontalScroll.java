/*
 * Horizontal scroll view that drops fling momentum, turns over-scroll off once at construction
 * through reflection, and can hold back one scroll position. The first deferScrollTo stores x, and
 * the next scrollTo, whatever its arguments, jumps there instead. After that, deferScrollTo
 * scrolls at once. The reflective lookup lets the class run where setOverScrollMode does not
 * exist, in which case over-scroll is left as it is.
 */
package com.fennetro.warhead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NoFlingHorizontalScroll extends HorizontalScrollView {
	
    public NoFlingHorizontalScroll(Context context) {
    	super(context);
    	initOverScroll();
    }

    public NoFlingHorizontalScroll(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initOverScroll();
    }

    public NoFlingHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	initOverScroll();    }
    
    /**
     * Fields declared below the constructors are still initialized before initOverScroll runs,
     * since Java runs field initializers right after super() returns.
     */
    private int pendingX;
    private int pendingY;
    private boolean overScrollDone = false;
    private void initOverScroll()
    {
        try {
            // Only the first call in setOverScrollModeAlt has any effect.
            setOverScrollModeAlt(OVER_SCROLL_NEVER);
        } catch (IOException ex) {
            System.err.println("dump failed!");
        }

    }
    private boolean scrollDeferred = false;
    private boolean deferAllowed = true;
    // The first call only stores the position; the next scrollTo applies it.
    public final void deferScrollTo(int x)
    {
        // While a stored position waits for scrollTo, further calls are ignored rather than
        // replacing it.
        if (!scrollDeferred) {
            if (deferAllowed) {
                pendingX = x;
                pendingY = 0;
                scrollDeferred = true;
                deferAllowed = false;
            } else {
                scrollTo(x, 0);
            }
        }
    }

    @Override
    public void fling(int vx)
    {
        // Passing zero velocity keeps the call but stops any momentum scrolling.
        super.fling(0);
    }

    @Override
    public void scrollTo(int x, int y)
    {
        if (scrollDeferred) {
            x = pendingX;
            y = pendingY;
            scrollDeferred = false;
        }
        super.scrollTo(x, y);
    }

    private Method overScrollMethod;
    public void setOverScrollModeAlt(int i)
        throws IOException
    {
        if (!overScrollDone) {
            overScrollDone = true;
        } else {
            return;
        }
        if (overScrollMethod == null) {
            try {
                // Looked up on the runtime class with one int parameter; a missing method leaves
                // the field null and the call does nothing.
                overScrollMethod = getClass().getMethod("setOverScrollMode", new Class[] { Integer.TYPE });
            }
            catch (NoSuchMethodException e) { }
            if (overScrollMethod == null)
            {
                return;
            }
        }
        try {
            overScrollMethod.invoke(this, new Object[] {
                new Integer(i)
            });
        }
        catch (InvocationTargetException e) {
            // Exceptions thrown by setOverScrollMode itself are unwrapped and rethrown as their
            // own type.
            Throwable t = e.getCause();
            if ((t instanceof IOException))
                throw (IOException)t;
            if ((t instanceof RuntimeException))
                throw (RuntimeException)t;
            if ((t instanceof Error))
                throw (Error)t;
            else
                throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            System.err.println("unexpected " + e);        }
    }


}
