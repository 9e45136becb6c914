/*
 * Builds a four-page pager whose pages cross-fade while scrolling, and passes each scroll position
 * and offset to a background helper built on the root view and thirteen balloon views.
 * Start-button callbacks from the pages and back presses both move the pager through Animator, and
 * both are ignored while the pager is fake-dragging.
 */
package msk.five.second.rule.view.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_home.*
import msk.five.second.rule.R
import msk.five.second.rule.util.anim.Animator
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.util.listener.SimplePagerListener
import msk.five.second.rule.view.BaseActivity
import msk.five.second.rule.view.home.pager.HomePagerAdapter
import msk.five.second.rule.view.home.pager.OnStartButtonClicked

class HomeActivity : BaseActivity(), OnStartButtonClicked {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val adapter = HomePagerAdapter(supportFragmentManager)

        val backgroundHelper = BackgroundHelper(
            this, root,
            arrayOf(
                balloon_one,
                balloon_two,
                balloon_three,
                balloon_four,
                balloon_five,
                balloon_six,
                balloon_seven,
                balloon_eight,
                balloon_nine,
                balloon_ten,
                balloon_eleven,
                balloon_twelve,
                balloon_thirteen
            )
        )

        pager.addOnPageChangeListener(object : SimplePagerListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Cross-fade the current page with its neighbour while scrolling
                pager.getChildAt(position).alpha = 1 - positionOffset

                // On the last page there is no next child, so the previous one is faded instead;
                // e.g. with 4 pages at position 3, child 2 gets alpha equal to positionOffset.
                pager.getChildAt(
                    if ((position + 1) == adapter.count) {
                        position - 1
                    } else {
                        position + 1
                    }
                ).alpha = positionOffset

                backgroundHelper.updateDayTime(position, positionOffset)
            }
        })

        with (pager) {
            this.adapter = adapter
            // Keeping every page retained offscreen lets the scroll listener reach each page's
            // view by index with getChildAt.
            this.offscreenPageLimit = adapter.count
        }
    }

    override fun onStartButtonClicked() {
        if (!pager.isFakeDragging) {
            Animator.animatePagerTransition(pager)
        }
    }

    override fun onBackPressed() {
        if (!pager.isFakeDragging) {
            // Above the first page, back animates a move to another page rather than leaving; only
            // on the first page does it finish as usual.
            if (pager.currentItem > 0) {
                Animator.animatePagerTransition(pager, false)
            } else {
                super.onBackPressed()
            }
        }
    }
}
