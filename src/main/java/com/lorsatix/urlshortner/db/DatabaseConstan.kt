/*
 * Holds the database name, version, and the table names, column names and SQL strings for three
 * tables: url, urlfav and urlhistory. Each create statement is built by interpolating the column
 * constants, so changing a constant changes the schema that gets created. The create statements
 * use IF NOT EXISTS, so running them against tables that already exist does nothing, while the
 * upgrade statements drop a whole table and its rows.
 */
package com.lorsatix.urlshortner.db

/**
 * The values sit in a companion object, so they are read from the class name with no instance.
 */
class DatabaseConstan {
    companion object {
        val DATABASE_NAME = "shorturlnew" // Database name
        val DATABASE_VERSION = 1 // Database version
        val DATABASE_TABEL ="url" // table name

        /**
         * With AUTOINCREMENT, SQLite does not reuse ids of deleted rows.
         */
        val ROW_ID = "_id"
        val ROW_TITLE = "title"
        val ROW_SHORTURL = "shorturl"
        val ROW_URL = "url"
        val ROW_DATE = "date"
        val ROW_ANALYTICS = "analytics"

        // Table creation query
        val QUERY_CREATE = "CREATE TABLE IF NOT EXISTS ${DATABASE_TABEL} (" +
                "${ROW_ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${ROW_TITLE} TEXT , " +
                "${ROW_SHORTURL} TEXT , " +
                "${ROW_URL} TEXT , " +
                "${ROW_DATE} TEXT , " +
                "${ROW_ANALYTICS} TEXT)"


        // Table update query
        val QUERY_UPGRADE = "DROP TABLE IF EXISTS ${DATABASE_TABEL}"

        /// Fav url configuration

        val DATABASE_TABEL2 ="urlfav" // table name

        /**
         * These carry the same names as the first table's columns, so urlfav has the same layout
         * as url.
         */
        val ROW_ID2 = "_id"
        val ROW_TITLE2 = "title"
        val ROW_SHORTURL2 = "shorturl"
        val ROW_URL2 = "url"
        val ROW_DATE2 = "date"
        val ROW_ANALYTICS2 = "analytics"

        // Table creation query
        val QUERY_CREATE2 = "CREATE TABLE IF NOT EXISTS ${DATABASE_TABEL2} (" +
                "${ROW_ID2} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${ROW_TITLE2} TEXT , " +
                "${ROW_SHORTURL2} TEXT , " +
                "${ROW_URL2} TEXT , " +
                "${ROW_DATE2} TEXT , " +
                "${ROW_ANALYTICS2} TEXT)"

        // Table update query
        val QUERY_UPGRADE2 = "DROP TABLE IF EXISTS ${DATABASE_TABEL2}"

/// history
        val DATABASE_TABEL3 ="urlhistory" // table name

        /**
         * The history table keeps only title, short URL and date; it has no url or analytics
         * column.
         */
        val ROW_ID3 = "_id"
        val ROW_TITLE3 = "title"
        val ROW_SHORTURL3 = "shorturl"
        val ROW_DATE3 = "date"

        /**
         * Resolves to "CREATE TABLE IF NOT EXISTS urlhistory (_id INTEGER PRIMARY KEY
         * AUTOINCREMENT, title TEXT , shorturl TEXT , date TEXT)".
         */
        val QUERY_CREATE3 = "CREATE TABLE IF NOT EXISTS ${DATABASE_TABEL3} (" +
                "${ROW_ID3} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${ROW_TITLE3} TEXT , " +
                "${ROW_SHORTURL3} TEXT , " +
                "${ROW_DATE3} TEXT)"

        // Table update query
        val QUERY_UPGRADE3 = "DROP TABLE IF EXISTS ${DATABASE_TABEL3}"




    }
}
