package com.lorsatix.urlshortner

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsOnHomeTab() {
        val activity = startApp()
        assertEquals(View.VISIBLE, activity.homelayout.visibility)
        assertEquals(View.GONE, activity.historylayout.visibility)
        assertEquals(View.GONE, activity.favlayout.visibility)
        assertEquals(View.GONE, activity.multiplelayout.visibility)
        assertEquals("is.gd", activity.domain_type)
    }
}
