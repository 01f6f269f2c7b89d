package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

object APIContract {

    private object Identification {
        object Operation {}
    }

    private object DeviceHealthCheck {
        object Operation {}

        object Session {}
    }

    object Handover {
        object Operation {}

        object Session {}

        object QrCode {
            /**
             * Property names are the JSON keys; renaming one changes the wire format.
             */
            @Serializable
            data class Request(val redirectUrl: String)

            @Serializable
            data class Response(val url: String, val qrData: String)
        }
    }

    private object Data {
        object Messages {}
    }

    private object Media {}

    private object Reporting {
        object Operation {}
    }

    /**
     * \w is ASCII-only here, so accented letters and other non-ASCII characters are removed;
     * underscores survive.
     */
    private val NOT_LETTERS_NOR_DIGITS = Regex("[^\\w\\-. ]*")

    // Strips every character that is not a word character, '-', '.' or a space
    fun replaceUncommonString(data: String): String {
        return NOT_LETTERS_NOR_DIGITS.replace(data, "")
    }
}
