/*
 * Finishes one is.gd shortening on the screen that uses progress2, addnew and create_url_btn2. It
 * restores those views, reads shorturl from the JSON reply and, when one came back, writes a
 * history entry plus a url row and a urlfav row that carry the same is.gd stats link. The class is
 * itself a (String?) -> Unit, so it can be passed wherever a callback taking the reply text is
 * expected. The long URL is read from url1's element when the reply arrives, not when the handler
 * is built.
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

class IsGdFavoriteHandlerAlt(private val listener: MainActivityAdListener, private val url1: Ref.ObjectRef<String>) : (String?) -> Unit {
    /**
     * The view resets come before any parsing, so the three views are switched back after every
     * reply.
     */
    override fun invoke(output: String?) {
        // Visibility is reset before the null check, so it runs even when output is null.
        listener.activity.progress2.visibility = View.INVISIBLE
        listener.activity.addnew.visibility = View.VISIBLE
        listener.activity.create_url_btn2.visibility = View.VISIBLE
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
            // The return above is a non-local return out of the inline let, so it ends invoke
            // itself.
            val currentDateTime = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val currentTime = currentDateTime.format(formatter)
            // Labels of the host part of the long URL; the first one is used as the site name
            val domain = url1.element.split("//")[1].split(".")
            // The last path segment becomes the stats parameter, e.g. "a/b/xyz" gives "xyz". An
            // empty short URL splits into one empty segment.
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
            // Also saves a favourite row every time, with no fav_check test.
            DatabaseHelper.insertDatafav(
                domain[0],
                short_URL,
                url1.element,
                currentTime,
                "https://is.gd/stats.php?url=" + part[part.size - 1]
            )
        }
    }
}
