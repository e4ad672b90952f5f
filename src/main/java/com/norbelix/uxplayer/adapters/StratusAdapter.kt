/*
 * Lists status files as cards, each with a Glide thumbnail, its position out of the total, and
 * share and save buttons; a play button appears only for mp4 files. The extension returned by
 * fileType drives every choice and is compared case-sensitively, so files other than jpg, gif or
 * mp4 get no thumbnail and no share action. Play opens VideoPlayer with the file name and path,
 * share sends a FileProvider content URI through a chooser, and save copies the file into an
 * AllStatus folder at the external storage root.
 */
package com.norbelix.uxplayer.adapters

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.activity.VideoPlayer
import com.norbelix.uxplayer.utils.Support
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class StratusAdapter(val activity: Activity, var list: ArrayList<File>) : RecyclerView.Adapter<StratusAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.card_status, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val file = list[position]

        // Holders are recycled, so the play button is hidden again on every bind; otherwise a row
        // reused from an mp4 would keep showing it.
        holder.btnPlay.visibility = View.GONE

        if (fileType(file) == "jpg" || fileType(file) == "gif") {

            Glide.with(activity)
                .load(file.path)
                .into(holder.image)

        }
        if (fileType(file) == "mp4") {
            Glide.with(activity)
                .load(file.path)
                .into(holder.image)

            // To Display Button to Play Video on Click Action
            holder.btnPlay.visibility = View.VISIBLE
        }
        // The index is 1-based, so the first of 12 files reads 1 / 12.
        holder.tvPosition.text = "${position + 1} / ${list.size}"
        holder.btnPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The plain file path is passed as a string, not as a content URI.
                val uri = file.toString()
                val intent = Intent(activity, VideoPlayer::class.java)
                intent.putExtra("title", file.name)
                intent.putExtra("uri",uri)
                activity.startActivity(intent)
            }

        })
        holder.share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The URI is resolved before the type check, so the packageName.provider authority
                // must cover this file's directory, or getUriForFile throws
                // IllegalArgumentException.
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
                if (fileType(file) == "jpg") {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/jpeg"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    activity.startActivity(Intent.createChooser(shareIntent, "Select"))
                } else if (fileType(file) == "gif") {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/gif"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    activity.startActivity(Intent.createChooser(shareIntent, "Select"))
                } else if (fileType(file) == "mp4") {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "video/mp4"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    activity.startActivity(Intent.createChooser(shareIntent, "Select"))
                }
            }
        })

        holder.ivSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The folder is created on the first save; if creation fails, nothing is copied
                // and only a debug log is written. A file with the same name is overwritten.
                val path = File(Environment.getExternalStorageDirectory(), "AllStatus")
                val out = File(path, file.name)
                if (!path.exists() && !path.mkdirs()) {
                    Log.d("App", "failed to create directory")
                    return
                }
                try {
                    copy(file, out)
                } catch (e: IOException) {
                    Log.d("App", "failed to save status", e)
                }
            }
        })


    }

    /**
     * Streams src into dst in 1 KB chunks until read returns -1 or 0, closing the output and then
     * the input even on failure. The toast appears only after the loop finishes, and an
     * IOException reaches the caller.
     */
    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        val inp = FileInputStream(src)
        try {
            val out = FileOutputStream(dst)
            try {
                val buf = ByteArray(1024)
                var len: Int
                while (true) {
                    len = inp.read(buf)
                    if (len <= 0) {
                        break
                    }
                    out.write(buf, 0, len)
                }
                Support(activity).writeToast("Status saved into AllStatus directory")
            } finally {
                out.close()
            }
        } finally {
            inp.close()
        }
    }

    /**
     * Returns the text after the last dot and also logs it; for example, clip.MP4 gives MP4, which
     * matches none of the lowercase checks.
     */
    fun fileType(file: File): String {
        Support(activity).writeLog("ext", file.extension)
        return file.extension
    }

    /**
     * Each card view is looked up once per holder, so binding does not search the layout again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.ivStatusImage)
        val tvPosition = itemView.findViewById<TextView>(R.id.tvpostion)
        val share = itemView.findViewById<ImageView>(R.id.ivShare)
        val btnPlay = itemView.findViewById<ImageView>(R.id.btnPlay)
        val ivSave = itemView.findViewById<ImageView>(R.id.ivSave)


    }

}
