/*
 * Finishes a v.gd shortening on the screen with progress2, addnew and create_url_btn2. It resets
 * those views, takes shorturl from the JSON reply and, when present, writes a history entry and a
 * url row whose last column is a v.gd stats link. The site title and timestamp are shared by both
 * writes. The class is a (String?) -> Unit callback, and url1's element is read when the reply
 * arrives. No list refresh, dialog or favourite follows.
 */
package com.lorsatix.urlshortner

import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class VGdHandler(private val listener: MainActivityAdListener, private val url1: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(output: String?) {
        // Visibility is reset even when output is null.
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
            // Reached only with a non-empty short URL, since the return above leaves invoke
            // through the inline let.
            val currentDateTime = LocalDateTime.now()
            // Minute precision, in the device's local time.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            val currentTime = currentDateTime.format(formatter)
            // Labels of the host part of the long URL; the first one is used as the site name
            val domain = url1.element.split("//")[1].split(".")
            // An empty short URL splits into one empty segment, so the stats URL then ends at
            // "url=".
            val part = short_URL.split("/")
            listener.activity.insertHistory(domain[0], url1.element, currentTime)
            DatabaseHelper.insertData(
                domain[0],
                short_URL,
                url1.element,
                currentTime,
                "https://v.gd/stats.php?url=" + part[part.size - 1]
            )
        }
    }
}
