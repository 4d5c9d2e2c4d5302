/*
 * About screen that takes its host from the attaching context and wires its two buttons. The
 * website row uses ActionClickListener with kind 0, which opens the website, and the back button
 * uses FragmentClickListener.
 */
package velviro.dimmerapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import actions.ActionClickListener
import androidx.fragment.app.Fragment
import app.listeners.FragmentClickListener
import host.HostCallbacks
import velviro.dimmerapp.R

class AboutFragment : Fragment(R.layout.fragment_about) {
    @JvmField
    var listener: HostCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the attaching activity does not implement HostCallbacks.
        listener = context as HostCallbacks
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.about_website)!!.setOnClickListener(ActionClickListener(this, 0))
        view.findViewById<View>(R.id.about_back_button)!!.setOnClickListener(FragmentClickListener(this, 2))
    }
}
