package msk.five.second.rule.view.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import msk.five.second.rule.R
import msk.five.second.rule.util.ToolbarHelper
import msk.five.second.rule.view.BaseActivity

private const val KEY_URL = "url"

/**
 * Shows the page at the url extra under a child toolbar whose arrow closes the screen.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        ToolbarHelper.setUpActivityChildToolbar(this, getString(R.string.app_name))

        val webView = findViewById<WebView>(R.id.web_view)
        // Links and redirects stay in this view instead of opening a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
    }

    companion object {
        fun createIntent(context: Context, url: String): Intent =
            Intent(context, WebViewActivity::class.java).putExtra(KEY_URL, url)
    }
}
