/*
 * Shows saved short links as a RecyclerView list, one row per ShorturlModel in userList, using the
 * shortlinkadapter layout. Each bind looks up the row's views, fills in title, short URL, URL and
 * date, and attaches click listeners that capture that row's model. The QR icon and the overflow
 * popup menu lead to the actions: show a QR code, copy or share the title and short URL, open
 * StatisticsActivity with the analytics data, or delete the record through DatabaseHelper. QR
 * display and the reload after delete run only when the context given to the adapter is a
 * MainActivity. The adapter only reads userList, so rows change only after MainActivity reloads
 * the list.
 */
package com.lorsatix.urlshortner.adpater

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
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

/**
 * userList is read by position on each bind and its size is the row count; context goes to every
 * row and decides whether the MainActivity-only actions run.
 */
class ShortUrlAdpater(val userList: ArrayList<ShorturlModel>, val context : Context) :
    RecyclerView.Adapter<ShortUrlAdpater.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the layout's params to the row while
        // leaving it to RecyclerView to attach the view.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.shortlinkadapter, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data : ShorturlModel = userList[position]
        // The adapter's own context is passed rather than the view's, so the MainActivity checks
        // below test the context the adapter was built with.
        holder.bindItems(data, context)
    }

    override fun getItemCount(): Int {
        return userList.size
    }


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        lateinit var option  : ImageView
        lateinit var qrcode  : ImageView
        lateinit var title  : TextView
        lateinit var shorturl  : TextView
        lateinit var url  : TextView
        lateinit var date  : TextView

        /**
         * Views are looked up again on every bind, including when a row is reused, and each
         * listener is replaced, so every action acts on the model bound last.
         */
        fun bindItems(user: ShorturlModel, context1: Context) {

            qrcode = itemView.findViewById(R.id.qrcode)
            title = itemView.findViewById(R.id.title)
            shorturl = itemView.findViewById(R.id.shorturl)
            url = itemView.findViewById(R.id.url)
            option = itemView.findViewById(R.id.option)
            date = itemView.findViewById(R.id.date)

            title!!.text = user.title
            shorturl!!.text = user.shorturl
            url!!.text = user.url
            date!!.text = user.date



            qrcode?.setOnClickListener( object : View.OnClickListener{
                override fun onClick(p0: View) {
                    // With any other context the tap does nothing.
                    if (context1 is MainActivity)
                    {
                        context1.QRCode(user.shorturl)
                    }
                }
            })


            option?.setOnClickListener( object : View.OnClickListener{
                override fun onClick(p0: View) {

                    //Creating the instance of PopupMenu
                    val popup = PopupMenu(context1, p0)
                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.options_menu2)

                    popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {

                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            when (item.itemId) {
                                R.id.copy -> {
                                    // The cast is nullable; with no clipboard service the copy is
                                    // skipped, but the toast below still shows.
                                    val clipboard = context1.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                    val clip = ClipData.newPlainText(
                                        "text",
                                                 "Title :\n" + user.title + "\n" + "Short Url :\n" + user.shorturl
                                    )

                                    clipboard?.setPrimaryClip(clip)
                                    Toast.makeText(context1, "Text Copied", Toast.LENGTH_SHORT).show()
                                    // Returning true marks the item as handled so the menu closes
                                    // without further handling.
                                    return true
                                }
                                R.id.qrcode -> {
                                    if (context1 is MainActivity)
                                    {
                                        context1.QRCode(user.shorturl)
                                    }
                                    return true
                                }

                                R.id.share -> {

                                    val sendIntent: Intent =
                                        Intent().apply {
                                            action = Intent.ACTION_SEND
                                            putExtra(
                                                Intent.EXTRA_TEXT, "Title :\n" + user.title + "\n" +
                                                        "Short Url :\n" + user.shorturl);
                                            type = "text/plain"
                                        }

                                    // The chooser lets the user pick a target app each time, with
                                    // "Send Via " as its title.
                                    val shareIntent = Intent.createChooser(sendIntent, "Send Via ")
                                    context1.startActivity(shareIntent)

                                    return true

                                }
                                R.id.analytics -> {

                                    val intent = Intent(context1, StatisticsActivity::class.java)
                                    // StatisticsActivity must read the analytics value under the
                                    // key "ana".
                                    intent.putExtra("ana", user.analytics)
                                    context1.startActivity(intent)
                                    return true

                                }

                                R.id.delete -> {

                                    try {
                                        // The id is stored as text; "12" deletes record 12, while
                                        // a non-numeric id throws, is caught below, and nothing is
                                        // deleted or reloaded.
                                        val ids = Integer.parseInt(user.id)
                                        DatabaseHelper.deleteData(ids)
                                        if (context1 is MainActivity)
                                        {
                                            // Only the reload removes the row, since this adapter
                                            // never takes the entry out of userList.
                                            context1.getList()
                                        }

                                    } catch (e: NumberFormatException) {

                                    }

                                    return true

                                }
                            }
                            // Items not matched above return false, leaving them unhandled.
                            return false
                        }
                    })
                    //Popup Menu is shown on button click
                    popup.show()

                }



            })

        }
    }

    fun ShowPopMenu(v : View)
    {

    }
}
