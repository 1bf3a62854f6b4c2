// Stand-in for gongwen's marquee library: a ViewFlipper that shows a MarqueeFactory's item views in
// turn; a click on item i calls the listener with that view, its data and i.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * setMarqueeFactory attaches this view to the factory, so each later setData call reruns refill,
 * which swaps in the regenerated views and rewires their clicks; refill needs the factory set
 * first.
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeFactory<? extends View, ?> mFactory;
    private OnItemClickListener mListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        mFactory = factory;
        factory.attach(this);
        refill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    void refill() {
        removeAllViews();
        List<? extends View> views = mFactory.getMarqueeViews();
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(view, mFactory.getData().get(position),
                                position);
                    }
                }
            });
            addView(view);
        }
    }
}
