package com.lorsatix.urlshortner.model

/**
 * One row of the url or urlfav table; id is the row's _id as text.
 */
class ShorturlModel(
    val id: String,
    val title: String,
    val shorturl: String,
    val url: String,
    val date: String,
    val analytics: String
)
