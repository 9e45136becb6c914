/*
 * Supplies empty default bodies for the three ViewPager.OnPageChangeListener callbacks, so
 * implementers can override just one, such as onPageScrolled.
 */
package msk.five.second.rule.util.listener

import androidx.viewpager.widget.ViewPager

interface SimplePagerListener : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

}
