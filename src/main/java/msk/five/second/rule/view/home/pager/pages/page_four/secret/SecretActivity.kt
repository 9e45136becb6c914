/*
 * Shows the secret screen. It inflates its layout, then has BackgroundHelper set an evening
 * background on the root view.
 */
package msk.five.second.rule.view.home.pager.pages.page_four.secret

import android.content.Context
import android.content.Intent
import android.os.Bundle

import kotlinx.android.synthetic.main.activity_secret.*

import msk.five.second.rule.R
import msk.five.second.rule.util.anim.BackgroundHelper
import msk.five.second.rule.view.BaseActivity

class SecretActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, SecretActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret)
        // This must come after setContentView, because root is the synthetic view from
        // activity_secret and does not exist before inflation.
        BackgroundHelper(this, root).setDayTime(BackgroundHelper.DayTime.EVENING)
    }
}
