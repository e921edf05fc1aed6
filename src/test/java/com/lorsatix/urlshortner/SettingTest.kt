/*
 * Starts the Setting screen by itself and checks its back paths, its store and feedback rows, and
 * its banner.
 */
package com.lorsatix.urlshortner

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * setup() runs the activity up to resumed, and idling lets the banner's posted load result
     * arrive.
     */
    private fun startSetting(): Setting = Robolectric.buildActivity(Setting::class.java).setup().get().also { idle() }

    @Test
    fun backLeavesThroughTheInterstitialWhichIsNotLoaded() {
        val setting = startSetting()
        setting.findViewById<ImageView>(R.id.back).performClick()
        assertTrue(setting.isFinishing)
        // A second activity is needed, because the first one is already finishing.
        val other = startSetting()
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun itemsOpenTheStoreAndTheFeedbackMail() {
        val setting = startSetting()
        fun tap(id: Int): Intent {
            setting.findViewById<TextView>(id).performClick()
            return shadowOf(setting).nextStartedActivity
        }
        assertEquals("market://details?id=com.lorsatix.urlshortner", tap(R.id.txtclick3).data.toString())
        assertEquals("market://search?q=pub:Sample Publisher", tap(R.id.txtclick4).data.toString())
        val mail = tap(R.id.txtclick5).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("feedback@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun bannerFallsBackToTheFacebookBanner() {
        val setting = startSetting()
        // The banner hides after its failed load, and the container then holds one other banner.
        assertEquals(View.GONE, setting.mAdView.visibility)
        val container = setting.findViewById<LinearLayout>(R.id.banner_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
    }
}
