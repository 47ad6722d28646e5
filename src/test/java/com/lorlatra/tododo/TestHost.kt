package com.lorlatra.tododo

import android.app.Application
import android.os.Looper
import android.os.PowerManager
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.lorlatra.tododo.data.database.TaskDatabase
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Forgets the database instance that an earlier test opened on its own application. */
fun resetTaskDatabase() {
    TaskDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

/**
 * Robolectric gives each test a new Application, but the Room database, WorkManager and the
 * view-model factory keep the first one in static fields: forget those, then start WorkManager.
 * The app is let off battery optimisation, so that MainActivity's delayed battery dialog cannot
 * come in front of a dialog that a test reads.
 */
fun freshHost(app: Application) {
    resetTaskDatabase()
    fun forget(c: Class<*>, vararg fields: String) =
        fields.forEach { c.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
    forget(WorkManagerImpl::class.java, "sDelegatedInstance", "sDefaultInstance")
    forget(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
    WorkManager.initialize(app, Configuration.Builder().build())
    shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
}

/** Idles the main looper until [done] holds (Room answers on its own threads). */
fun waitFor(done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(10)
    }
    assertTrue("condition not reached", done())
}
