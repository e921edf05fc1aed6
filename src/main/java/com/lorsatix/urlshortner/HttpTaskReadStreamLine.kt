/*
 * Function object that adds each string it receives to the builder, with no separator.
 */
package com.lorsatix.urlshortner

class HttpTaskReadStreamLine(private val stringBuilder: StringBuilder) : (String) -> Unit {
    override fun invoke(it: String) {
        stringBuilder.append(it)
    }
}
