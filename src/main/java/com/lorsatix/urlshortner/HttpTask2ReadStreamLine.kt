/*
 * Appends each line passed in to the given builder, without adding newlines.
 */
package com.lorsatix.urlshortner

class HttpTask2ReadStreamLine(private val stringBuilder: StringBuilder) : (String) -> Unit {
    override fun invoke(it: String) {
        stringBuilder.append(it)
    }
}
