// Stand-in for youth's Banner library: a pager of images. Here a ViewFlipper of one view per image,
// built by the image loader on start(); clicking page i calls OnBannerClick(i).
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DELAY_TIME = 3000;

    private final ViewFlipper mPages;
    private ImageLoaderInterface mImageLoader;
    private final List<Object> mImages = new ArrayList<>();
    private OnBannerListener mListener;
    private int mIndicatorGravity;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewFlipper has no swipe, so in this stub pages change only on the timer, unlike the
        // library's Banner, which is built on a ViewPager that the user can drag between pages.
        mPages = new ViewFlipper(context);
        mPages.setFlipInterval(DELAY_TIME);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setIndicatorGravity(int gravity) {
        // The gravity is only stored here, because this stub draws no page indicator; the
        // library's Banner uses it to place its indicator over the pages.
        mIndicatorGravity = gravity;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        mPages.stopFlipping();
        mPages.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            View page = mImageLoader != null ? mImageLoader.createImageView(getContext()) : null;
            if (page == null) {
                page = new ImageView(getContext());
            }
            if (page instanceof ImageView) {
                ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(i), page);
            }
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            mPages.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mImages.size() > 1) {
            mPages.startFlipping();
        }
        return this;
    }

    public void startAutoPlay() {
        if (mPages.getChildCount() > 1) {
            mPages.startFlipping();
        }
    }

    public void stopAutoPlay() {
        mPages.stopFlipping();
    }
}
