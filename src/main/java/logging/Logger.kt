package logging

import android.util.Log

/**
 * Writes the SDK's log through android.util.Log; a message is built only when it is written.
 */
class Logger {
    fun debug(message: () -> String) {
        Log.d(TAG, message())
    }

    fun info(message: () -> String) {
        Log.i(TAG, message())
    }

    fun error(message: () -> String) {
        Log.e(TAG, message())
    }

    private companion object {
        /**
         * One tag for every level, so a single logcat filter shows every SDK line.
         */
        const val TAG = "IxvilixDocV"
    }
}
