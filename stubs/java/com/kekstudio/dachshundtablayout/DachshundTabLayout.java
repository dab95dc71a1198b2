/*
 * Stand-in for DachshundTabLayout (not served by any registry): the design library's TabLayout
 * (tabs, setupWithViewPager, the indicator sliding with the pager) with a DachshundIndicator
 * installed as its selected-tab indicator.
 */
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.kekstudio.dachshundtablayout.indicators.DachshundIndicator;

public class DachshundTabLayout extends TabLayout {

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedIndicator(DachshundIndicator indicator) {
        setSelectedTabIndicator(indicator.getDrawable());
        setTabIndicatorFullWidth(false);
    }
}
