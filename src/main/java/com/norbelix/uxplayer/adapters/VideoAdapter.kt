/*
 * Shows a list of Video items as cards in a RecyclerView, each with its name, a formatted duration
 * and a Glide-loaded thumbnail. onCreateViewHolder inflates card_video, MyViewHolder looks up the
 * card's views once, and onBindViewHolder fills them and attaches two click handlers. Tapping the
 * card opens VideoPlayer with the video's title and uri. Tapping the trash icon asks for
 * confirmation, deletes the MediaStore row by id, then removes the item from list and redraws. The
 * host activity supplies both the Glide context and the content resolver.
 */
package com.norbelix.uxplayer.adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.activity.VideoPlayer
import com.norbelix.uxplayer.models.Video

class VideoAdapter(
    val activity: Activity,
    var list: ArrayList<Video>
) : RecyclerView.Adapter<VideoAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.ivVideoThumbnail)
        val title: TextView = itemView.findViewById(R.id.tvVideoTitle)
        val duration: TextView = itemView.findViewById(R.id.tvVideoDuration)
        val mainCard: RelativeLayout = itemView.findViewById(R.id.videoCard)
        val trashVideo: ImageView = itemView.findViewById(R.id.trash_video)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_video, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.title.text = list[position].name
        var duration = ""
        // Duration is read as milliseconds; e.g. 3,725,000 gives hr 1, min 2, sec 5, which
        // displays as "1:2:05".
        val hr = list[position].duration/ (1000 * 60 * 60)
        val min = (list[position].duration % (1000 * 60 * 60)) / (1000 * 60)
        var sec  =((list[position].duration % (1000 * 60 * 60 )) % (1000 * 60) / 1000 )
        // The hour prefix is added only for videos of at least one hour, so shorter ones show
        // "min:ss".
        if(hr > 0)
            duration = "$hr:"

        // Only seconds are zero-padded, so 65,000 ms shows "1:05".
        duration = if(sec < 10){
            "$duration$min:0$sec"
        } else
            "$duration$min:$sec"

        holder.duration.text = duration
            Glide.with(activity).load(list[position].uri)
                .placeholder(R.drawable.ic_music_player).into(holder.thumb)

        // The player receives the "title" and "uri" extras, with the Uri passed as a string.
        holder.mainCard.setOnClickListener {
            val intent = Intent(activity, VideoPlayer::class.java)
            intent.putExtra("title", list[position].name)
            intent.putExtra("uri", list[position].uri.toString())
            activity.startActivity(intent)
        }

        holder.trashVideo.setOnClickListener {
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder.setTitle("Confirm Delete This Video?")
                .setMessage("are you sure you want to delete this video? this action can not be undone.")
                .setPositiveButton("Delete") { _, _ ->
                    val selectionArgs = arrayOf(list[position].id.toString())
                    // Removes the row in the external video collection whose _ID equals the item's
                    // id.
                    activity.contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media._ID + "=?",
                        selectionArgs
                    )
                    // Updating the local list makes the card disappear, and notifyDataSetChanged
                    // rebinds every row so each listener captures its new position.
                    list.removeAt(position)
                    notifyDataSetChanged()
                }.setNegativeButton("Cancel") {
                        // Cancel only closes the dialog.
                        _: DialogInterface, _: Int ->

                }.show()
        }

    }

}
