package com.norbelix.uxplayer

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

// The phone's MediaStore in the tests (registered for the authority "media"): answers a query with the rows
// put in for its URI and records deletes.
class MediaProvider : ContentProvider() {
    val tables = HashMap<Uri, Pair<Array<String>, List<Array<Any>>>>()
    val deleted = ArrayList<String>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? {
        // A URI with no table returns a null cursor.
        val (columns, rows) = tables[uri] ?: return null
        // Projection, selection, arguments and order are ignored, so every row comes back with all
        // its columns in the order it was put in.
        return MatrixCursor(columns).apply { rows.forEach { addRow(it) } }
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        // Each delete is recorded as "uri selection [args]", the form the tests compare against.
        // It always reports one row deleted.
        deleted += "$uri $selection ${args?.toList()}"
        return 1
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
