/*
 * Shows one short link's statistics in a WebView, picking the address from the "ana" extra.
 */
package com.lorsatix.urlshortner

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the statistics page of a short link, given in the extra "ana": a whole link (is.gd, v.gd) as
 * it is, or the bare code that u.nu rows keep, as u.nu's info page for that code.
 */
class StatisticsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.statistics)
        val ana = intent.getStringExtra("ana") ?: ""
        findViewById<WebView>(R.id.webview).loadUrl(if (ana.contains("://")) ana else "https://u.nu/?a=info&hash=$ana")
    }
}
