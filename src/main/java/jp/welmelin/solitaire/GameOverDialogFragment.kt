/*
 * Shows a game-over alert with a title, a message and one positive button, and reports that
 * button's click to the hosting context. onAttach requires the host to implement
 * GameOverDialogListener.
 */
package jp.welmelin.solitaire

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class GameOverDialogFragment : DialogFragment() {

    private lateinit var listener: GameOverDialogListener

    interface GameOverDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast runs on each attach, so listener is set before onCreateDialog builds the
            // button that calls it. A host without the interface fails here with a readable
            // message.
            listener = context as GameOverDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement GameOverDialogListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The builder needs an attached activity as its context. Without one, an
        // IllegalStateException is thrown instead of returning a dialog.
        return activity?.let {
            // Build the dialog and set up the button click handlers
            val builder = AlertDialog.Builder(it)

            with(builder) {
                setTitle(R.string.gameoverTitle)
                        .setMessage(R.string.gameoverMessage)
                        .setPositiveButton(R.string.gameoverOK) { dialog, which ->
                            listener.onDialogPositiveClick(this@GameOverDialogFragment)
                        }
                // create() is the last expression inside with, so the built AlertDialog becomes
                // the value of let and the method's result.
                create()
            }
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
