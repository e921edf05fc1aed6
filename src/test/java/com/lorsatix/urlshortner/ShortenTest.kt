package com.lorsatix.urlshortner

import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shortener.ShortenerServer

@RunWith(RobolectricTestRunner::class)
class ShortenTest {
    @Before
    fun startServices() {
        ShortenerServer.start()
    }

    private fun shorten(activity: MainActivity, text: String) {
        activity.url_edit.setText(text)
        activity.create_url_btn.performClick()
        assertEquals(View.VISIBLE, activity.progress.visibility)
        waitUntil { activity.progress.visibility != View.VISIBLE }
    }

    @Test
    fun shortensOneUrl() {
        val activity = startApp()
        shorten(activity, "example.com/page")
        val row = DatabaseHelper.allData.single()
        assertEquals("example", row.title)
        assertEquals("http://example.com/page", row.url)
        assertTrue(row.shorturl.startsWith("https://is.gd/"))
        assertEquals("https://is.gd/stats.php?url=" + row.shorturl.substringAfterLast("/"), row.analytics)
        assertEquals(1, activity.urllist.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.copylayout.visibility)
    }
}
