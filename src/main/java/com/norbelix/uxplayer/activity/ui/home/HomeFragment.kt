/*
 * Builds the home page from a ViewPager, whose pages come from MyPagerAdapter, and a TabLayout
 * bound to that pager so the tabs and pages follow each other.
 */
package com.norbelix.uxplayer.activity.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.adapters.MyPagerAdapter

class HomeFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        val viewPager = root.findViewById<ViewPager>(R.id.viewPager)
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        viewPager.adapter = MyPagerAdapter(childFragmentManager)
        // setupWithViewPager fills the tabs from the adapter's page titles and keeps the selected
        // tab and the current page in step.
        root.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
        return root
    }
}
