/*
 * Shared helpers for the Robolectric tests. startApp brings MainActivity up with ShortenerServer
 * running, while idle and waitUntil drive the main looper so that posted work and callbacks
 * actually run.
 */
package com.lorsatix.urlshortner

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shortener.ShortenerServer

/** Starts MainActivity as Android does (onCreate to onResume), optionally with an intent, with the shortener stand-in running. */
fun startApp(intent: Intent? = null): MainActivity {
    ShortenerServer.start()
    val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
    else Robolectric.buildActivity(MainActivity::class.java, intent)
    return controller.setup().get().also {
        // Queued startup work is flushed and activities started during startup are dropped, so a
        // test's first nextStartedActivity sees only what it triggered.
        idle()
        shadowOf(it).clearNextStartedActivities()
    }
}

/** The intent that the activity's last started chooser offers. */
fun chosenIntent(activity: Activity): Intent {
    // nextStartedActivity consumes the recorded start, so each call returns the next one.
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets background requests finish and their callbacks run on the main thread until done() holds. */
fun waitUntil(done: () -> Boolean) {
    // Polls every 10 ms for up to ten seconds, idling the looper each round. The assert fails the
    // test once time runs out.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        idle()
    }
}
