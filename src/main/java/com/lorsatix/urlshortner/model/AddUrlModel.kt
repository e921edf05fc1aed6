package com.lorsatix.urlshortner.model

/**
 * A pending row of the multiple-URL screen; the row adapter changes url and fav as the user edits.
 */
class AddUrlModel(var url: String, var fav: Boolean)
