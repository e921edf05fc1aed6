/*
 * Shows stored history entries as a scrolling list, one row per HistoryModel with its title, short
 * URL and date. onCreateViewHolder inflates a row, and onBindViewHolder hands the model and the
 * adapter's context to ViewHolder.bindItems, which fills the views and wires an option icon to a
 * popup menu. The menu can copy the entry to the clipboard, load its URL, or delete it. Load and
 * delete reach the host only when the context is a MainActivity, and delete removes the record
 * through DatabaseHelper before asking the activity to rebuild the list.
 */
package com.lorsatix.urlshortner.adpater

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.model.HistoryModel

/**
 * userList is read directly by position and size, so the shown rows change only after the adapter
 * is told of a change or replaced; context is passed to every row for the popup, the clipboard and
 * the activity callbacks.
 */
class UrlHistoryAdpater(val userList: ArrayList<HistoryModel>, val context: Context) :
    RecyclerView.Adapter<UrlHistoryAdpater.ViewHolder>() {

    //this method is returning the view for each item in the list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.linkhistoryadapter, parent, false)

        return ViewHolder(v)
    }
    //this method is binding the data on the list
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //binding the data with the viewholder views
        holder.bindItems(userList[position], context)
    }
    //this method is giving the size of the list
    override fun getItemCount(): Int {
        return userList.size
    }

    /**
     * Views are looked up on every bind, and each bind sets a new click listener that replaces the
     * old one, so a recycled row's menu always acts on the model bound last.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var shorturl: TextView
        lateinit var option: ImageView
        lateinit var date: TextView
        fun bindItems(user: HistoryModel, context1: Context) {
            title = itemView.findViewById(R.id.title) // title
            shorturl = itemView.findViewById(R.id.shorturl) // shortn urls
            option = itemView.findViewById(R.id.option) // option menu icon
            date = itemView.findViewById(R.id.date) // date

            title.text = user.title
            shorturl.text = user.url
            date.text = user.date

            itemView?.findViewById<ImageView>(R.id.option)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The popup is anchored to the tapped icon.
                    val popup = PopupMenu(context1, p0)
                    popup.inflate(R.menu.options_menu3)
                    popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            when (item.itemId) {
                                R.id.copy ->
                                {
                                    val clipboard: ClipboardManager? =
                                        context1.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                                    val clip = ClipData.newPlainText( "text","Title :\n"+user.title+"\nShort Url :\n"+user.url)
                                    // If no clipboard service is returned, nothing is copied.
                                    clipboard?.setPrimaryClip(clip)
                                    Toast.makeText(context1, "Text Copied", Toast.LENGTH_SHORT).show()
                                    return true
                                }
                                R.id.load ->
                                {
                                    // With any other context the entry is not loaded, yet the
                                    // click still counts as handled.
                                    if(context1 is MainActivity){
                                        context1.Load(user.url)
                                    }

                                    return true
                                }
                                R.id.delete ->
                                {
                                    DatabaseHelper.deleteHistory(user.id.toInt())
                                    if(context1 is MainActivity){
                                        // Reloading after the delete means the refreshed list no
                                        // longer holds this row.
                                        context1.gethistoryList()
                                    }

                                    return true
                                }
                            }
                            // Items other than the three handled ones return false, leaving them
                            // to the menu's default handling.
                            return false

                        }
                    })


                    popup.show()

                }
            })


        }
    }
}
