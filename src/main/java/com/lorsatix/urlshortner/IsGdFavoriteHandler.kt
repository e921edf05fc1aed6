/*
 * Handles a shortening reply by restoring the form controls and reading "shorturl" from the JSON
 * text. Only when that value is non-empty does it continue: it passes the first host part and the
 * long URL to insertHistory, then passes one set of values, including an is.gd stats link, to both
 * insertData and insertDatafav. All three calls share one timestamp at minute precision.
 */
package com.lorsatix.urlshortner

import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

internal class IsGdFavoriteHandler(private val adListener: MainActivityAdListener, private val url1: Ref.ObjectRef<String>) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // The reset comes before any check, so a null or failed reply still hides the progress
        // view.
        adListener.activity.progress2.visibility = View.INVISIBLE
        adListener.activity.addnew.visibility = View.VISIBLE
        adListener.activity.create_url_btn2.visibility = View.VISIBLE

        val obj = JSONObject(result ?: return)
        var url2 = ""
        try {
            url2 = obj.getString("shorturl")
        } catch (e: JSONException) {
            // no short URL in the response; keep it empty
        }
        // A reply without a short URL is an error reply, and nothing is saved.
        if (url2.isEmpty()) return

        val timeStamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        val urlName = url1.element.split("//")[1].split(".")
        val urlInfo = url2.split("/")
        adListener.activity.insertHistory(
            urlName[0],
            url1.element,
            timeStamp
        )
        val ur2 = "https://is.gd/stats.php?url=" + urlInfo[urlInfo.size - 1]
        DatabaseHelper.insertData(
            urlName[0],
            url2,
            url1.element,
            timeStamp,
            ur2
        )

        DatabaseHelper.insertDatafav(
            urlName[0],
            url2,
            url1.element,
            timeStamp,
            ur2
        )
    }
}
