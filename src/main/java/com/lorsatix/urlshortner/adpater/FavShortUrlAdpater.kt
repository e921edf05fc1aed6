/*
 * Shows saved favourite short-URL records as RecyclerView rows, each with its title, short URL,
 * original URL and date, plus a QR icon and a popup menu of actions. The adapter only reads
 * `userList` by position, and `ViewHolder.bindItems` fills one row and wires its listeners each
 * time the row is bound. The QR code, and the list reload after a delete, run only when `context`
 * is a `MainActivity`; with any other context those steps do nothing. A delete removes the record
 * through `DatabaseHelper.deleteDataFav` and then relies on `MainActivity.getfavList` to refresh,
 * since the adapter never edits `userList` itself.
 */
package com.lorsatix.urlshortner.adpater

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.lorsatix.urlshortner.MainActivity
import com.lorsatix.urlshortner.R
import com.lorsatix.urlshortner.StatisticsActivity
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.model.ShorturlModel

class FavShortUrlAdpater(val userList: ArrayList<ShorturlModel>, val context: Context): RecyclerView.Adapter<FavShortUrlAdpater.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing `parent` with attachToRoot false lets the row pick up the RecyclerView's layout
        // params while leaving the RecyclerView to add the view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.favshortlinkadapter,parent,false)
        return ViewHolder(v)
    }

    //this method is binding the data on the list
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // `position` indexes straight into `userList`, so the list must not shrink without the
        // RecyclerView being notified, or this lookup goes out of bounds.
        val user = userList[position]
        holder.bindItems(user,context)
    }

    //this method is giving the size of the list
    override fun getItemCount(): Int {
        return userList.size
    }

    //the class is holding the list view
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields are assigned only inside `bindItems`, so reading one before the first bind
         * throws `UninitializedPropertyAccessException`.
         */
        lateinit var title: TextView
        lateinit var qrcode: ImageView
        lateinit var date: TextView
        lateinit var shorturl: TextView
        lateinit var option: ImageView
        lateinit var url: TextView

        fun bindItems(user: ShorturlModel,context1: Context) {
            qrcode = itemView.findViewById(R.id.qrcode)
            title = itemView.findViewById(R.id.title)
            shorturl = itemView.findViewById(R.id.shorturl)
            url = itemView.findViewById(R.id.url)
            option =  itemView.findViewById(R.id.option)
            date  =  itemView.findViewById(R.id.date)

            title.text = user.title
            shorturl.text = user.shorturl
            url.text = user.url
            date.text = user.date

            // The listeners are set again on every bind, so a recycled row always acts on the
            // record it currently shows, not on an earlier one.
            itemView.findViewById<ImageView>(R.id.qrcode)?.setOnClickListener {
                if(context1 is MainActivity) {
                    context1.QRCode(user.shorturl)
                }
            }

            itemView.findViewById<ImageView>(R.id.option)?.setOnClickListener{
                // A new popup is built on each tap and anchored to the tapped option icon.
                val popup = PopupMenu(context1, it)
                popup.inflate(R.menu.options_menu2)

                // Returning true marks the item as handled. Any id not listed returns false.
                popup.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.share -> {
                            val sendIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "text/plain"
                                putExtra(
                                    Intent.EXTRA_TEXT,
                                    "Title :\n" + user.title + "\nShort Url :\n" + user.shorturl
                                )
                            }
                            val shareIntent = Intent.createChooser(sendIntent, "Send Via ")
                            context1.startActivity(shareIntent)
                            true
                        }
                        R.id.copy -> {
                            // If the clipboard service comes back null, nothing is copied, but the
                            // "Text Copied" toast is still shown.
                            val clipboard: ClipboardManager? =
                                context1.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                            val clip = ClipData.newPlainText(
                                "text",
                                "Title :\n${user.title}\nShort Url :\n${user.shorturl}"
                            )
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip)
                            }
                            Toast.makeText(context1, "Text Copied", Toast.LENGTH_SHORT).show()
                            true
                        }
                        R.id.qrcode -> {
                            if(context1 is MainActivity) {
                                context1.QRCode(user.shorturl)
                            }
                            true
                        }
                        R.id.analytics -> {
                            val ana = Intent(context1, StatisticsActivity::class.java)
                            // The record's analytics value is passed to `StatisticsActivity` under
                            // the key "ana".
                            ana.putExtra("ana", user.analytics)
                            context1.startActivity(ana)
                            true
                        }

                        R.id.delete -> {
                            // ids that are not numeric are silently ignored
                            try {
                                // An id such as "12" becomes 12. A non-numeric id throws before
                                // the delete, so the list is not reloaded either.
                                val id = user.id.toInt()
                                DatabaseHelper.deleteDataFav(id)
                                if (context1 is MainActivity) {
                                    context1.getfavList()
                                }
                            } catch (e: NumberFormatException) {
                            }
                            true
                        }
                        else -> false
                    }

                }
                popup.show()
            }
        }
    }

}
