/*
 * Shows one web page in a full-screen WebView, and start() passes the address as the url extra.
 */
package com.evraria.lib_base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class BrowserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The url extra must be present, because a missing one throws at the non-null assertion.
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("url")!!) })
    }

    companion object {
        fun start(context: Context, url: String) =
            context.startActivity(Intent(context, BrowserActivity::class.java).putExtra("url", url))
    }
}
