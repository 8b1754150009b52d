package startup

import android.content.Context
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider

object AppStartup {

    /**
     * Makes sure the initializers that the manifest's InitializationProvider lists have run. A host
     * that starts no manifest provider (Robolectric) gets the provider started here, as the system
     * would before Application.onCreate; where they have run, this does nothing.
     */
    fun initialize(context: Context) {
        if (AppInitializer.getInstance(context).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) return
        val info = context.packageManager.resolveContentProvider("${context.packageName}.androidx-startup", 0) ?: return
        InitializationProvider().attachInfo(context, info)
    }
}
