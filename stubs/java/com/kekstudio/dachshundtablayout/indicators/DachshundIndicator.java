/*
 * Stand-in for DachshundTabLayout's DachshundIndicator (not served by any registry): a bar with
 * round ends under the selected tab's text. TabLayout tints it with its indicator colour and
 * stretches it between the two tabs while the pager scrolls.
 */
package com.kekstudio.dachshundtablayout.indicators;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;

public class DachshundIndicator {

    private final GradientDrawable mDrawable = new GradientDrawable();

    public DachshundIndicator(DachshundTabLayout tabLayout) {
        float density = tabLayout.getResources().getDisplayMetrics().density;
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.setColor(Color.WHITE);
        mDrawable.setCornerRadius(3 * density);
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
