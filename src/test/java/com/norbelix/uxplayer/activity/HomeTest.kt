/*
 * Drives the Home activity's navigation drawer and its home page. select opens the drawer, fires a
 * menu item as a tap would, runs the main looper, and returns the activity started in response, if
 * any. Destinations inside the nav host are checked through the NavController. Items that open
 * LockSetup or an outside link are checked through the started intent.
 */
package com.norbelix.uxplayer.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.activity.ui.StatusFragment
import com.norbelix.uxplayer.activity.ui.music.MusicFragment
import com.norbelix.uxplayer.activity.ui.video.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets a freshly set up Home.
     */
    private val home = Robolectric.buildActivity(Home::class.java).setup().get()

    private fun select(item: Int): Intent? {
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        // Idling lets the navigation and the drawer closing finish before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun drawerItemsReachTheirDestinations() {
        val navController = home.findNavController(R.id.nav_host_fragment)
        // Each pass moves on from the previous destination, so nav_home is reached from music
        // rather than checked as a starting point.
        for (destination in listOf(R.id.nav_video, R.id.nav_music, R.id.nav_home)) {
            select(destination)
            assertEquals(destination, navController.currentDestination!!.id)
            // The drawer must be closed again after every choice.
            assertFalse(home.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        }
        // The lock screen item starts the LockSetup activity instead of changing destination.
        assertEquals(LockSetup::class.java.name, select(R.id.nav_loc_screen)!!.component!!.className)
    }

    @Test
    fun privacyRateAndShareOpenTheirLinks() {
        assertEquals(Uri.parse("https://privacy-policy.example/2020/04/privacy-policy.html"), select(R.id.nav_privacy)!!.data)
        assertEquals(Uri.parse("market://details?id=com.norbelix.uxplayer"), select(R.id.nav_rate_us)!!.data)

        val share = select(R.id.nav_share)!!
        // Share wraps a plain-text send intent in a chooser, and the text must end with the store
        // page link.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.norbelix.uxplayer"))
    }

    @Test
    fun rateUsFallsBackToTheWebStoreWithoutAMarket() {
        val browser = ComponentName("browser", "Browser")
        shadowOf(home.packageManager).addActivityIfNotPresent(browser)
        shadowOf(home.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        shadowOf(home.application).checkActivities(true)
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.norbelix.uxplayer"), select(R.id.nav_rate_us)!!.data)
    }

    @Test
    fun homePageShowsTheThreeTabs() {
        // The nav host's primary navigation fragment is the current destination, here the home
        // page holding the tabs.
        val homePage = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        val tabs = homePage.requireView().findViewById<TabLayout>(R.id.tabs)
        val pages = listOf("Videos" to VideoFragment::class.java, "Songs" to MusicFragment::class.java, "Status" to StatusFragment::class.java)
        for ((i, page) in pages.withIndex()) {
            // Selecting a tab moves the pager, and idling lets the page change settle before the
            // check.
            tabs.getTabAt(i)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page.first, tabs.getTabAt(i)!!.text)
            // The pager may keep neighbouring pages created, so only resumed fragments are
            // compared, and the selected page must be the only one.
            val shown: List<Fragment> = homePage.childFragmentManager.fragments.filter { it.isResumed }
            assertEquals(listOf(page.second), shown.map { it.javaClass })
        }
    }
}
