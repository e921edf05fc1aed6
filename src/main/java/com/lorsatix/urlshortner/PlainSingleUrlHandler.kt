/*
 * Finishes a shortening on the single-URL screen for a row whose last column holds the bare short
 * code. It hides progress, shows copylayout, reads shorturl from the JSON reply and, when present,
 * writes history, a url row and an optional favourite, then refreshes the list and opens the
 * result dialog. All writes share one minute-precision timestamp and the site title taken from
 * url1's element when the reply arrives.
 */
package com.lorsatix.urlshortner

import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class PlainSingleUrlHandler(private val listener: MainActivityAdListener, private val url1: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(output: String?) {
        // Runs even when output is null.
        listener.activity.progress.visibility = View.INVISIBLE
        listener.activity.copylayout.visibility = View.VISIBLE
        output?.let {
            val json = JSONObject(output)
            val short_URL: String = try {
                // A missing shorturl key yields an empty short URL.
                json.getString("shorturl")
            } catch (e: JSONException) {
                ""
            }
            // A reply without a short URL is an error reply, and nothing is saved.
            if (short_URL.isEmpty()) return
            // Only reached for a non-empty short URL: the return above leaves invoke, since let is
            // inline.
            val currentDateTime = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val currentTime = currentDateTime.format(formatter)
            // Labels of the host part of the long URL; the first one is used as the site name
            val domain = url1.element.split("//")[1].split(".")
            val part = short_URL.split("/")
            listener.activity.insertHistory(domain[0], url1.element, currentTime)
            // The stats column holds only the last path segment, e.g. "xyz" from "a/b/xyz".
            DatabaseHelper.insertData(
                domain[0],
                short_URL,
                url1.element,
                currentTime,
                "" + part[part.size - 1]
            )
            // Here the favourite is inserted before getList and dialog, and it gets the bare last
            // segment, not a stats URL.
            if (listener.activity.fav_check.isChecked) {
                listener.activity.insertFavriouts(domain[0], short_URL, url1.element, currentTime, part[part.size - 1])
            }
            // Both inserts are already done here, so whatever getList reads includes them.
            listener.activity.getList()
            listener.activity.dialog(domain[0], short_URL, url1.element)
        }
    }
}
