/*
 * Subclasses supply only three hooks, and the fragment lifecycle calls them in a fixed order: the
 * cancel flag in onCreate, the layout in onCreateView, and the view filler in onViewCreated. By
 * the time the filler runs, the view exists and the fragment is attached to a context.
 */
package msk.five.second.rule.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * Inflates setLayout(), applies setCancelable() and hands the view to setViewContent.
 */
abstract class BaseDialog : DialogFragment() {

    @LayoutRes
    abstract fun setLayout(): Int

    abstract fun setCancelable(): Boolean

    abstract fun setViewContent(context: Context, view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set in onCreate, before the dialog itself is created, so the dialog is built
        // with it already in place.
        isCancelable = setCancelable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(setLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext throws when the fragment is detached, but here it has just produced its
        // view.
        setViewContent(requireContext(), view)
    }
}
