/*
 * Exception that pairs an integer code with its message text.
 */
package com.galsadex.sdk

class GalsaDexException(
    val code: Int,
    override val message: String,
) : Exception(message)
