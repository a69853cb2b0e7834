/*
 * Shows one web page full screen: the inflated layout root is used as the WebView, its address
 * comes from the launching intent's EXTRA_URL extra, and the action bar's home button finishes the
 * activity.
 */
package solsario.core_customtab

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import compat.BaseActivity
import toolbar.ToolbarWrapper
import viewsupport.ViewsBinding

class WebviewActivity : BaseActivity() {

    lateinit var binding: ViewsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_webview, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the layout's root is anything other than a
        // WebView.
        val webView = view as WebView
        binding = ViewsBinding(20, webView, webView)
        setContentView(webView)

        // Without the extra, a fixed default address is loaded, and that same address also becomes
        // the title.
        val url = intent.getStringExtra(EXTRA_URL) ?: "https://www.google.co.jp/"
        title = url

        // 戻るボタン
        val ab = supportActionBar
        if (ab != null) {
            val toolbar_ = ab.decorToolbar as ToolbarWrapper
            val toolbar = toolbar_.displayOptions
            ab.displayHomeAsUpSet = true // back button
            // Clears and then sets the same bit, keeping all the others: options 11 stay 11 after
            // the mask and become 15.
            toolbar_.applyDisplayOptions((toolbar and -5) or 4)
        }

        with(binding.webview as WebView) {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            settings.apply {
                javaScriptEnabled = true
            }
            loadUrl(url)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish() // 戻るボタンが押されたらアクティビティを終了
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_URL = "extra.url"
    }
}
