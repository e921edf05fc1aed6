/*
 * Holds the app's one SQLite handle and every read, insert and delete on its three tables. The url
 * and urlfav tables share one row shape (title, short URL, long URL, date, stats value), so they
 * share insertUrl and readUrls, which differ only by table name. The urlhistory table keeps title,
 * URL and date. initDatabaseInstance must run before any other call, and closeDatabase ends that
 * state.
 */
package com.lorsatix.urlshortner.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorsatix.urlshortner.model.HistoryModel
import com.lorsatix.urlshortner.model.ShorturlModel

/**
 * The app's one SQLite database (tables url, urlfav and urlhistory of DatabaseConstan), opened by
 * initDatabaseInstance and shared until closeDatabase.
 */
object DatabaseHelper {

    /**
     * This is null until initDatabaseInstance runs and again after closeDatabase, and every
     * insert, read and delete dereferences it with !!.
     */
    private var db: SQLiteDatabase? = null

    /**
     * onCreate runs the three create statements for a new database. On a version change, onUpgrade
     * runs the three upgrade statements and then onCreate, so the tables are rebuilt by the same
     * statements as a fresh install.
     */
    private class OpenHelper(context: Context) :
        SQLiteOpenHelper(context, DatabaseConstan.DATABASE_NAME, null, DatabaseConstan.DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(DatabaseConstan.QUERY_CREATE)
            db.execSQL(DatabaseConstan.QUERY_CREATE2)
            db.execSQL(DatabaseConstan.QUERY_CREATE3)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL(DatabaseConstan.QUERY_UPGRADE)
            db.execSQL(DatabaseConstan.QUERY_UPGRADE2)
            db.execSQL(DatabaseConstan.QUERY_UPGRADE3)
            onCreate(db)
        }
    }

    fun initDatabaseInstance(context: Context) {
        // The helper is given the application context rather than the caller. Asking for the
        // writable database is what makes SQLiteOpenHelper run onCreate or onUpgrade when they are
        // needed.
        db = OpenHelper(context.applicationContext).writableDatabase
    }

    fun closeDatabase() {
        // After close the handle is cleared, so a later call fails at its !! until
        // initDatabaseInstance runs again.
        db?.close()
        db = null
    }

    fun insertData(title: String, shorturl: String, url: String, date: String, analytics: String) {
        insertUrl(DatabaseConstan.DATABASE_TABEL, title, shorturl, url, date, analytics)
    }

    fun insertDatafav(title: String, shorturl: String, url: String, date: String, analytics: String) {
        insertUrl(DatabaseConstan.DATABASE_TABEL2, title, shorturl, url, date, analytics)
    }

    /**
     * insertData and insertDatafav both go through here and differ only in the target table. The
     * five values map one-to-one onto the shared columns.
     */
    private fun insertUrl(table: String, title: String, shorturl: String, url: String, date: String, analytics: String) {
        val values = ContentValues()
        values.put(DatabaseConstan.ROW_TITLE, title)
        values.put(DatabaseConstan.ROW_SHORTURL, shorturl)
        values.put(DatabaseConstan.ROW_URL, url)
        values.put(DatabaseConstan.ROW_DATE, date)
        values.put(DatabaseConstan.ROW_ANALYTICS, analytics)
        db!!.insert(table, null, values)
    }

    fun insertHistory(title: String, url: String, date: String) {
        val values = ContentValues()
        values.put(DatabaseConstan.ROW_TITLE3, title)
        // The long URL goes into the ROW_SHORTURL3 column. History rows have no short URL of their
        // own.
        values.put(DatabaseConstan.ROW_SHORTURL3, url)
        values.put(DatabaseConstan.ROW_DATE3, date)
        db!!.insert(DatabaseConstan.DATABASE_TABEL3, null, values)
    }

    val allData: ArrayList<ShorturlModel>
        get() = readUrls(DatabaseConstan.DATABASE_TABEL)

    val allDataFav: ArrayList<ShorturlModel>
        get() = readUrls(DatabaseConstan.DATABASE_TABEL2)

    val allHistory: ArrayList<HistoryModel>
        get() = readRows(DatabaseConstan.DATABASE_TABEL3) {
            // Columns are read by position: 0 to 3 become id, title, url and date, so this relies
            // on the table's column order.
            HistoryModel(it.getString(0), it.getString(1), it.getString(2), it.getString(3))
        }

    private fun readUrls(table: String) = readRows(table) {
        // Positions 0 to 5 become id, title, shorturl, url, date and analytics. A table with its
        // columns in another order would fill the wrong fields.
        ShorturlModel(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5))
    }

    /**
     * Reads every column and row with no selection or ORDER BY. use closes the cursor even if row
     * throws, and an empty table gives an empty list.
     */
    private fun <T> readRows(table: String, row: (Cursor) -> T): ArrayList<T> {
        val list = ArrayList<T>()
        db!!.query(table, null, null, null, null, null, null).use {
            while (it.moveToNext()) list.add(row(it))
        }
        return list
    }

    fun deleteData(id: Int) = delete(DatabaseConstan.DATABASE_TABEL, id)

    fun deleteDataFav(id: Int) = delete(DatabaseConstan.DATABASE_TABEL2, id)

    fun deleteHistory(id: Int) = delete(DatabaseConstan.DATABASE_TABEL3, id)

    private fun delete(table: String, id: Int) {
        // The id is bound as a selection argument. An id with no matching row deletes nothing.
        db!!.delete(table, "${DatabaseConstan.ROW_ID} = ?", arrayOf(id.toString()))
    }
}
