/*
 * Shows the song list held by the hosting activity in a vertical RecyclerView through
 * MusicAdapter.
 */
package com.norbelix.uxplayer.activity.ui.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.activity.Home
import com.norbelix.uxplayer.adapters.MusicAdapter

class MusicFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_music, container, false)
        val rvMusic = root.findViewById<RecyclerView>(R.id.rvMusic)
        rvMusic.layoutManager = LinearLayoutManager(activity?.applicationContext)
        // The host must be Home, whose musicList goes to the adapter. Any other host throws
        // ClassCastException, and with no attached activity the adapter stays null and nothing is
        // shown.
        rvMusic.adapter = activity?.let { MusicAdapter(it, (it as Home).musicList) }
        return root
    }
}
