/*
 * Binds a list of Music items to card rows, showing the track, the artists, a formatted duration,
 * and either the item's bitmap or a default music icon. Tapping a card first stores the whole list
 * through SaveData and then opens MusicPlayer with the track's id and its position in the list.
 */
package com.norbelix.uxplayer.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norbelix.uxplayer.R
import com.norbelix.uxplayer.activity.MusicPlayer
import com.norbelix.uxplayer.models.Music
import com.norbelix.uxplayer.utils.SaveData

class MusicAdapter(val activity: Activity, var list: ArrayList<Music>) : RecyclerView.Adapter<MusicAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.card_music, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {

        holder.title.text = list[i].track
        val duration = list[i].duration
        holder.artist.text = list[i].artists

        // Duration is in milliseconds. For example, 3,725,000 gives 1 hour, 2 minutes and 5
        // seconds, shown as 1:2:05, because minutes are never zero-padded.
        val hours: Long = (duration / (60 * 60 * 1000)) //For Hours
        val minutes: Long = (duration % (60 * 60 * 1000) / (60 * 1000)) //For Minutes
        val seconds: Long = (duration % (60 * 60 * 1000) % (60 * 1000) / 1000) //For Seconds

        var songTime = ""

        // The hours part appears only when it is non-zero, so 65,000 ms reads 1:05.
        if (hours > 0) songTime = "$hours:"

        songTime += "$minutes:"

        songTime += if (seconds < 10) "0$seconds" else seconds.toString()

        holder.time.text = songTime


        if (list[i].bm != null) {
            holder.image.setImageBitmap(list[i].bm)
        } else holder.image.setImageResource(R.drawable.ic_music_player)

        holder.musicCard.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The full current list is saved before the player starts, and i is the position
                // captured when this row was bound.
                SaveData(activity).saveSongList(list)
                activity.startActivity(Intent(activity,MusicPlayer::class.java).putExtra("song_id",list[i].id).putExtra("pos",i))
            }

        })

    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        val image = itemView.findViewById<ImageView>(R.id.ivMusic)
        val title = itemView.findViewById<TextView>(R.id.tvTitle)
        val artist = itemView.findViewById<TextView>(R.id.tvArtist)
        val time = itemView.findViewById<TextView>(R.id.tvTime)
        var musicCard=itemView.findViewById<ConstraintLayout>(R.id.musicCard)

    }

}
