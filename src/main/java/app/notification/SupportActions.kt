/*
 * One class serves two roles, chosen by constructor. With a Context, it opens a web page, shares a
 * store link and shows toasts; with a FileChannel and FileLock, it holds a cross-process lock on a
 * file in the app's files directory. handle and attachment hold either the Context and link string
 * or the channel and lock, and each method casts them to what its role needs. Calling a method of
 * the other role therefore throws ClassCastException. acquire creates a lock instance and unlock
 * releases it.
 */
package app.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

class SupportActions {
    var handle: Any? = null
    var attachment: Any? = null

    constructor(context: Context){
        handle = context
        attachment = "https://play.google.com/store/apps/details?id=" + context.packageName
    }

    constructor(channel: FileChannel, lock: FileLock?){
        handle = channel
        attachment = lock
    }

    /**
     * Leaves both fields null.
     */
    constructor()

    companion object{
        fun acquire(context: Context): SupportActions?{
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try{
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                // Waits until no other holder, in this or another process, has the file locked.
                // OverlappingFileLockException arises when this JVM already holds a lock on the
                // file.
                lock = channel.lock()
                // if the line above returns it is acquired correctly
                return SupportActions(channel, lock)
            }catch(e: Throwable){
                // Only IOException, Error and OverlappingFileLockException are handled and turned
                // into a null result; any other Throwable propagates.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) throw e
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e)
                // in case of an exception, make a best-effort attempt to unlock & close the channel
                if(lock != null) {
                    try{
                        lock.release()
                    } catch(e: IOException){
                    }
                }
                if(channel != null) {
                    try{
                        channel.close()
                    } catch(e: IOException){
                    }
                }
            }
            return null
        }
    }

    /**
     * Drops the references only; it neither releases the lock nor closes the channel, so a lock
     * instance needs unlock first.
     */
    fun clear(){
        handle = null
        attachment = null
    }

    /**
     * Any failure to start the activity, such as no app handling the URL, ends in the toast
     * instead of an exception.
     */
    fun openWebsite(){
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("https://app-site.example/p/info.html")
        try {
            (handle as Context).startActivity(intent)
        } catch (e: Exception) {
            showNoAppToast()
        }
    }

    /**
     * Releases the lock before closing the channel. An IOException from either step is logged, and
     * a failed release skips the close.
     */
    fun unlock(){
        try{
            (attachment as FileLock).release()
            (handle as FileChannel).close()
        } catch(e: IOException){
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Sends the store link built by the Context constructor as plain text through a system chooser
     * with no title.
     */
    fun shareApp() {
        val i = Intent()
        i.action = Intent.ACTION_SEND
        i.putExtra(Intent.EXTRA_TEXT, attachment as String?)
        i.type = "text/plain"
        try{
            (handle as Context).startActivity(Intent.createChooser(i, null))
        } catch (e: Exception) {
            showNoAppToast()
        }
    }

    fun showNoAppToast() {
        // The toast is built on the application context of the stored Context.
        Toast.makeText((handle as Context).applicationContext, "No Supported App", Toast.LENGTH_SHORT).show()
    }

}
