/*
 * Supplies the home pager with its four page fragments, chosen by position, and reports a fixed
 * count that HomeActivity uses for its offscreen limit and its last-page check.
 */
package msk.five.second.rule.view.home.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import msk.five.second.rule.view.home.pager.pages.page_four.HomeFourFragment
import msk.five.second.rule.view.home.pager.pages.page_one.HomeOneFragment
import msk.five.second.rule.view.home.pager.pages.page_three.HomeThreeFragment
import msk.five.second.rule.view.home.pager.pages.page_two.HomeTwoFragment

class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    companion object {
        const val PAGE_ONE = 0
        const val PAGE_TWO = 1
        const val PAGE_THREE = 2
        const val PAGE_FOUR = 3
    }

    /**
     * Must stay in step with the PAGE_ constants and the branches of getItem.
     */
    private val PAGE_COUNT = 4

    override fun getItem(position: Int): Fragment {
        // Any position other than 0 to 2, including out-of-range values, falls to the fourth page.
        return when (position) {
            PAGE_ONE -> HomeOneFragment.newInstance()
            PAGE_TWO -> HomeTwoFragment.newInstance()
            PAGE_THREE -> HomeThreeFragment.newInstance()
            else -> HomeFourFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return PAGE_COUNT
    }
}
