/*
 * Supplies empty default bodies for all four Animator.AnimatorListener callbacks, so implementers
 * override only the ones they need.
 */
package msk.five.second.rule.util.listener

import android.animation.Animator

interface SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
}
