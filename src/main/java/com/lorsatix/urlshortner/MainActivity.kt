package com.lorsatix.urlshortner

/**
 * Evaluates to 10000, visible to the whole package.
 */
val TIMEOUT: Int = 100 * 100
