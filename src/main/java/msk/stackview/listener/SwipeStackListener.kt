/*
 * Callbacks for a swipe stack: a tap on the top view with its index, the start, progress and end
 * of a swipe in a direction, and a discarded index.
 */
package msk.stackview.listener

import msk.stackview.SwipeStackView

interface SwipeStackListener {
    fun onTopViewTapped(currIndex: Int)
    fun onSwipeStart(section: SwipeStackView.Directions, distance: Float)
    fun onSwipeEnd(section: SwipeStackView.Directions, distance: Float)
    fun onSwipeContinue(section: SwipeStackView.Directions, distanceX: Float, distanceY: Float)
    fun onDiscarded(index: Int, direction: SwipeStackView.Directions)
}
