package com.lorsatix.urlshortner

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the statistics page of a short link, given in the extra "ana".
 */
class StatisticsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.statistics)
        findViewById<WebView>(R.id.webview).loadUrl(intent.getStringExtra("ana") ?: "")
    }
}
