// Stand-in for FlycoRoundView (com.flyco.roundview.RoundTextView): a TextView on a rounded,
// stroked background that its delegate draws.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
        delegate.apply();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
