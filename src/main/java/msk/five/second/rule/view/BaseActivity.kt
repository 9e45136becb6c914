/*
 * Base for activities whose toolbar Up button just finishes the activity; other menu items go to
 * the default handling.
 */
package msk.five.second.rule.view

import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity: AppCompatActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if(item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}
