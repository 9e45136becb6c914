/*
 * Gives every SwipeStackListener callback an empty body.
 */
package msk.stackview.listener

import msk.stackview.SwipeStackView

/**
 * Because the class is open, a listener can subclass it and override just the callbacks it needs,
 * leaving the rest as no-ops.
 */
open class SimpleSwipeStackListener : SwipeStackListener {
    override fun onTopViewTapped(currIndex: Int) {

    }
    override fun onSwipeStart(section: SwipeStackView.Directions, distance: Float) {

    }

    override fun onSwipeEnd(section: SwipeStackView.Directions, distance: Float) {

    }

    override fun onSwipeContinue(section: SwipeStackView.Directions, distanceX: Float, distanceY: Float) {

    }

    override fun onDiscarded(index: Int, direction: SwipeStackView.Directions) {

    }
}
