/*
 * Shows the host activity's video list in a vertical RecyclerView. When the view is created, it
 * reads the list from the Home activity and hands it to VideoAdapter, with a LinearLayoutManager
 * built on the application context.
 */
package com.norbelix.uxplayer.activity.ui.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.activity.Home
import com.norbelix.uxplayer.adapters.VideoAdapter
import com.norbelix.uxplayer.models.Video
import androidx.recyclerview.widget.RecyclerView

class VideoFragment : Fragment() {

    var videoList: ArrayList<Video> = ArrayList()


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_gallery, container, false)
        // The cast to Home throws ClassCastException if this fragment is placed in any other
        // activity.
        videoList = (activity as Home).videoList
        root.findViewById<RecyclerView>(R.id.rvVideos).layoutManager = LinearLayoutManager(activity?.applicationContext)
        root.findViewById<RecyclerView>(R.id.rvVideos).adapter = activity?.let { VideoAdapter(it, videoList) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

}
