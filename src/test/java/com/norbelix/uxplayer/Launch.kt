/*
 * Walks the app's chain of activities under Robolectric. Each turn of the loop builds and sets up
 * the activity named by the current intent's component, runs the main looper until idle, and
 * prints the visible texts and any drawer titles. It then takes the next activity that one started
 * as the new intent. The loop stops when an activity starts nothing.
 */
package com.norbelix.uxplayer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The start: launches MainActivity as the launcher does, with storage granted, follows each activity it starts
// and prints what each shows. Run it with: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), MainActivity::class.java.name)
        while (intent != null) {
            // The component class is loaded by name, and the cast assumes every started component
            // is an Activity.
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Idling runs work posted during setup, such as fragment transactions, so the printed
            // texts match what would be on screen.
            shadowOf(Looper.getMainLooper()).idle()
            println("${type.simpleName}: ${texts(activity.window.decorView)}")
            // Only activities that have a navigation drawer print its item titles.
            activity.findViewById<NavigationView>(R.id.nav_view)?.let { nav ->
                println("  drawer: ${(0 until nav.menu.size()).map { nav.menu.getItem(it).title }}")
            }
            // nextStartedActivity removes the intent it returns, so each started activity is
            // followed once.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /**
     * Walks the view tree depth-first. A view that is invisible or gone hides its whole subtree.
     * Every TextView, buttons and fields included, adds its non-empty text, and other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
