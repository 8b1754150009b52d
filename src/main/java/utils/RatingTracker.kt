package utils

import android.content.Context

/**
 * Counts rating prompts skipped since the prompt last ran. The count lives in SharedPreferences,
 * so it outlives the process: the prompt runs on every third launch.
 */
class RatingTracker private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("rating_tracker", Context.MODE_PRIVATE)

    /**
     * True until two skips have been counted. Answering false starts the count again.
     */
    fun shouldSkipPrompt(): Boolean {
        if (prefs.getInt(KEY_SKIPPED, 0) < 2) return true
        prefs.edit().putInt(KEY_SKIPPED, 0).apply()
        return false
    }

    fun onPromptSkipped() {
        prefs.edit().putInt(KEY_SKIPPED, prefs.getInt(KEY_SKIPPED, 0) + 1).apply()
    }

    companion object {
        private const val KEY_SKIPPED = "skipped"
        private var instance: RatingTracker? = null

        fun getInstance(context: Context): RatingTracker =
            instance ?: RatingTracker(context).also { instance = it }
    }
}
