/*
 * Supplies three tab pages: videos, songs and status. getItem and getPageTitle map positions the
 * same way, with 0 and 1 named explicitly and every other position falling to the status page,
 * while getCount limits positions to 0 through 2.
 */
package com.norbelix.uxplayer.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norbelix.uxplayer.activity.ui.StatusFragment
import com.norbelix.uxplayer.activity.ui.music.MusicFragment
import com.norbelix.uxplayer.activity.ui.video.VideoFragment

/**
 * With this behaviour, only the visible page reaches RESUMED and the others stay at STARTED.
 */
class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> {
                VideoFragment()
            }
            1 -> {
                MusicFragment()
            }
            else ->{
                StatusFragment()
            }

        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0 -> "Videos"
            1 -> "Songs"
            else ->{
                "Status"
            }

        }
    }

    override fun getCount(): Int {
        return 3
    }

}
