package com.lorsatix.urlshortner.model

/**
 * One row of the urlhistory table; url is what its shorturl column holds.
 */
class HistoryModel(val id: String, val title: String, val url: String, val date: String)
