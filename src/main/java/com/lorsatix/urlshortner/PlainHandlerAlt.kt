/*
 * Handles a shortening reply on the screen with progress2, addnew and create_url_btn2, storing the
 * short code itself in the url row's last column. It resets the views, pulls shorturl out of the
 * JSON reply and, only when it is non-empty, writes a history entry and then a url row under one
 * timestamp and one site title. No list refresh, dialog or favourite follows.
 */
package com.lorsatix.urlshortner

import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class PlainHandlerAlt(private val listener: MainActivityAdListener, private val url1: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(output: String?) {
        // Runs whether or not output is null.
        listener.activity.progress2.visibility = View.INVISIBLE
        listener.activity.addnew.visibility = View.VISIBLE
        listener.activity.create_url_btn2.visibility = View.VISIBLE
        output?.let {
            val json = JSONObject(output)
            val short_URL: String = try {
                // Empty string when the response has no shorturl key.
                json.getString("shorturl")
            } catch (e: JSONException) {
                ""
            }
            // A reply without a short URL is an error reply, and nothing is saved.
            if (short_URL.isEmpty()) return
            val currentDateTime = LocalDateTime.now()
            // Timestamps have minute precision, in local time.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            // Example: a reply received at 09:05 local time is stamped with that date and "09:05";
            // the seconds are dropped.
            val currentTime = currentDateTime.format(formatter)
            // Labels of the host part of the long URL; the first one is used as the site name
            val domain = url1.element.split("//")[1].split(".")
            val part = short_URL.split("/")
            // History comes first, so the history entry is written even if the url insert that
            // follows fails.
            listener.activity.insertHistory(domain[0], url1.element, currentTime)
            // Stores only the last segment of the short URL. With an empty short URL, that segment
            // is empty too.
            DatabaseHelper.insertData(
                domain[0],
                short_URL,
                url1.element,
                currentTime,
                "" + part[part.size - 1]
            )
        }
    }
}
