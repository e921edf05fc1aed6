/*
 * Shows an editable list of URLs to add, one row per AddUrlModel in userList, using the
 * addurladpater layout. Each row writes user input straight back into its model: a text watcher
 * copies the field's text into url after each change and the checkbox sets fav. The caller can
 * therefore read the edited URLs and flags from userList itself. The delete icon asks MainActivity
 * to remove the entry at the bound position; the adapter never changes the list itself.
 */
package com.lorsatix.urlshortner.adpater

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.lorsatix.urlshortner.MainActivity
import com.lorsatix.urlshortner.R
import com.lorsatix.urlshortner.model.AddUrlModel

/**
 * Entries in userList are changed in place by the rows as the user types or ticks a box.
 */
class UrlAddAdpater(val userList: ArrayList<AddUrlModel>, val context : Context) :
    RecyclerView.Adapter<UrlAddAdpater.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.addurladpater, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data : AddUrlModel = userList[position]
        // The position is passed so the delete button can tell MainActivity which entry to remove.
        holder.bindItems(data, context,position)
    }

    override fun getItemCount(): Int {
        return userList.size
    }


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        lateinit var url_edit : TextInputEditText
        lateinit var fav_check : AppCompatCheckBox
        lateinit var delete : ImageView
        // The watcher of the entry this row shows; a new bind takes it off before it sets the text,
        // so a reused row writes only into the entry it shows now
        var watcher : TextWatcher? = null


        fun bindItems(user: AddUrlModel, context1: Context, pos : Int) {

            url_edit = itemView.findViewById(R.id.url_edit)
            fav_check = itemView.findViewById(R.id.fav_check)
            delete = itemView.findViewById(R.id.delete)

            url_edit?.removeTextChangedListener(watcher)
            url_edit?.setText(user.url)

            // Each bind makes a new watcher capturing this bind's user, so edits reach the current
            // entry rather than one a reused row showed before.
            watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // The whole text is stored on each change, so after typing "ab" into an empty
                    // field url is "ab".
                    user.url = s.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            }
            url_edit?.addTextChangedListener(watcher)


            // Setting a listener replaces the one from the row's previous bind, so the old entry
            // stops receiving changes.
            fav_check?.setOnCheckedChangeListener( object :  CompoundButton.OnCheckedChangeListener {


                override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                    // p1 is the new checked state, copied into fav as is.
                    if (p1)
                    {
                        user.fav = true
                    }
                    else
                    {
                        user.fav = false

                    }
                }

            })
            // Set after this bind's listener replaces the last one, so a reused row shows this entry
            fav_check?.isChecked = user.fav


            delete?.setOnClickListener( object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (context1 is MainActivity)
                    {
                        // pos is the position captured at bind time; MainActivity does the removal
                        // and any refresh.
                        context1.DeleteUrl(pos)
                    }
                }

            })

        }
    }
}
