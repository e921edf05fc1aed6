/*
 * Finishes one is.gd shortening on the single-URL screen. It hides progress, shows copylayout,
 * takes shorturl from the JSON reply and, if present, records history, stores a url row with an
 * is.gd stats link, refreshes the list, opens the result dialog and optionally stores a favourite.
 * Every write after the empty check shares one minute-precision timestamp and one site title, so
 * the history entry, the url row and any favourite agree. The handler is a (String?) -> Unit that
 * reads url1's element only when the reply arrives.
 */
package com.lorsatix.urlshortner

import android.util.Log
import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class IsGdSingleUrlHandler(private val listener: MainActivityAdListener, private val url1: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(output: String?) {
        // Progress is hidden and copylayout shown even when output is null.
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
            // The return above leaves invoke, since let is inline, so none of the steps below run
            // for an empty short URL.
            val currentDateTime = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val currentTime = currentDateTime.format(formatter)
            // Labels of the host part of the long URL; the first one is used as the site name
            val domain = url1.element.split("//")[1].split(".")
            val part = short_URL.split("/")
            listener.activity.insertHistory(domain[0], url1.element, currentTime)
            // Logs the split segments at error level under the tag "Doe".
            Log.e("Doe", part.toString())
            DatabaseHelper.insertData(
                domain[0],
                short_URL,
                url1.element,
                currentTime,
                "https://is.gd/stats.php?url=" + part[part.size - 1]
            )
            // getList and dialog run after insertData, so the new row is already written when they
            // run.
            listener.activity.getList()
            listener.activity.dialog(domain[0], short_URL, url1.element)
            // The favourite is stored only when fav_check is ticked, with the same is.gd stats URL
            // as the main row.
            if (listener.activity.fav_check.isChecked) {
                listener.activity.insertFavriouts(domain[0], short_URL, url1.element, currentTime, "https://is.gd/stats.php?url=" + part[part.size - 1])
            }
        }
    }
}
