/*
 * Lists the status media files kept in a fixed folder of external storage and shows them, sorted
 * by file name, in a vertical RecyclerView backed by StratusAdapter. The folder is read once, when
 * the view is created, so files added later appear only after the view is rebuilt.
 */
package com.norbelix.uxplayer.activity.ui

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.adapters.StratusAdapter
import java.io.File

class StatusFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_status, container, false)
        val statuses = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")
        // listFiles gives null when the folder is missing or unreadable, and orEmpty turns that
        // into an empty list. The extension test is exact and case-sensitive, so ".nomedia" and
        // "A.JPG" are both skipped.
        val files = statuses.listFiles { file -> file.extension in listOf("jpg", "gif", "mp4") }.orEmpty()
        val rvStatus = root.findViewById<RecyclerView>(R.id.rvStatus)
        rvStatus.layoutManager = LinearLayoutManager(activity?.applicationContext)
        // Sorting by name puts "a.jpg", "b.gif", "c.mp4" in that order, and the result is copied
        // into a new ArrayList for the adapter.
        rvStatus.adapter = StratusAdapter(requireActivity(), ArrayList(files.sortedBy { it.name }))
        return root
    }
}
