/*
 * Shows an adapter's items as a stack of overlapping cards that the user drags off one at a time.
 * The view keeps mStackSize FrameLayout containers in views, and the last one added is drawn on
 * top and is the only one with the touch listener. loadData fills every container starting from
 * currentIndex, and after each discard loadLast refills only views[0] with the card that has just
 * entered the stack. Drag events go through a DragGestureDetector both to SwipeStackAnimator,
 * which moves the containers, and to mSwipeStackListener, which is told about every stage.
 * setAdapter must run before reset, setStackSize or any discard, since they read mAdapter.
 */
package msk.stackview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import msk.stackview.drag.DragGestureDetector
import msk.stackview.drag.DragListener
import msk.stackview.listener.SimpleSwipeStackListener
import msk.stackview.util.SwipeStackAnimator
import msk.stackview.util.SwipeStackUtils
import kotlin.math.abs

/**
 * Used when an attribute is absent or no attribute set is given; the margin and threshold defaults
 * are raw floats, while XML values come through getDimension as pixels.
 */
private const val DEFAULT_STACK_SIZE = 3
private const val DEFAULT_STACK_MARGIN = 20f
private const val DEFAULT_GRAVITY = Gravity.BOTTOM
private const val DEFAULT_SWIPE_THRESHOLD = 300f
private const val DEFAULT_IS_SWIPE_ROTATION = false
private const val DEFAULT_IS_LOOP_MODE = true


class SwipeStackView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    enum class Directions { LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM }

    var mStackGravity = DEFAULT_GRAVITY
        private set
    var mStackSize = DEFAULT_STACK_SIZE
        private set
    var mStackMargin = DEFAULT_STACK_MARGIN
        private set

    /**
     * When true, loadLast wraps past the last adapter item back to the start instead of hiding the
     * container.
     */
    var mIsLoopEnabled = DEFAULT_IS_LOOP_MODE

    /**
     * Straight-line drag length, in rawX/rawY units, beyond which onDragEnd discards the top card
     * instead of moving it back.
     */
    var mSwipeThreshold = DEFAULT_SWIPE_THRESHOLD

    var mIsRotationEnabled = DEFAULT_IS_SWIPE_ROTATION
        private set

    /**
     * Only gates the animator calls in the drag handlers; the listener callbacks still fire when
     * it is false.
     */
    var canSwipe = true

    var mSwipeStackListener: SimpleSwipeStackListener = SimpleSwipeStackListener()

    private val mSwipeStackAnimator: SwipeStackAnimator

    /**
     * Containers in child order: index 0 is drawn lowest and holds the highest adapter index, and
     * the last index is the top card. The animator receives this same list.
     */
    private val views: ArrayList<View> = ArrayList()

    private lateinit var mOnTouchListener: OnTouchListener
    private lateinit var mAdapter: ArrayAdapter<*>

    private var mContentResource = 0
    /**
     * Any adapter change rebuilds all containers but keeps currentIndex.
     */
    private val mDataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            reset(false)
        }
    }

    private var isDataSetRegistered = false

    /**
     * Adapter position of the top card, increased after each discard and reduced modulo count when
     * loop mode wraps.
     */
    var currentIndex = 0
        private set

    constructor(context: Context) : this(context, null)

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.SwipeStackView)
            mStackGravity = array.getInteger(R.styleable.SwipeStackView_itemGravity, DEFAULT_GRAVITY)
            mStackSize = array.getInteger(R.styleable.SwipeStackView_stackSize, DEFAULT_STACK_SIZE)
            mSwipeThreshold = array.getDimension(R.styleable.SwipeStackView_swipeThreshold, DEFAULT_SWIPE_THRESHOLD)
            mStackMargin = array.getDimension(R.styleable.SwipeStackView_stackItemMargin, DEFAULT_STACK_MARGIN)
            mIsRotationEnabled = array.getBoolean(R.styleable.SwipeStackView_isItemRotated, DEFAULT_IS_SWIPE_ROTATION)
            mIsLoopEnabled = array.getBoolean(R.styleable.SwipeStackView_isLoopMode, DEFAULT_IS_LOOP_MODE)
            array.recycle()
        }
        // Containers are created before the animator because its constructor takes the views list,
        // and setupAnimation needs at least one of them.
        for (i in 0 until mStackSize)
            addViews(false)

        mSwipeStackAnimator = SwipeStackAnimator(views, mStackMargin, mStackGravity, mIsRotationEnabled)
        mSwipeStackAnimator.initLayout()

        setupAnimation()
    }


    private fun addViews(isAnimationOnStart: Boolean) {
        val frameLayout = FrameLayout(context)
        views.add(frameLayout)
        addView(frameLayout)


        // reset passes true only for the top container, so only the restored card plays undo_anim.
        if (isAnimationOnStart) {
            frameLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.undo_anim))
        }
    }

    /**
     * Attaches a new gesture detector to the current top container only; discard later moves this
     * same listener instead of creating another.
     */
    private fun setupAnimation() {
        val view = views[views.size - 1]
        val gestureDetector = DragGestureDetector(context, object : DragListener {
            override fun onDragStart(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                if (canSwipe) {
                    mSwipeStackAnimator.drag(e1, e2, distanceX, distanceY)
                }

                val x1 = e1.rawX
                val y1 = e1.rawY
                val x2 = e2.rawX
                val y2 = e2.rawY

                mSwipeStackListener.onSwipeStart(
                    SwipeStackUtils.direction(x1, y1, x2, y2),
                    SwipeStackUtils.distance(x1, y1, x2, y2)
                )
                return true
            }

            override fun onDragContinue(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                val x1 = e1.rawX
                val y1 = e1.rawY
                val x2 = e2.rawX
                val y2 = e2.rawY
                val direction = SwipeStackUtils.direction(x1, y1, x2, y2)
                if (canSwipe) {
                    mSwipeStackAnimator.drag(e1, e2, distanceX, distanceY)
                }
                // Unlike the other stages, this reports the horizontal and vertical deltas
                // separately as absolute values, not the straight-line distance.
                mSwipeStackListener.onSwipeContinue(direction, abs(x2 - x1), abs(y2 - y1))
                return true
            }

            override fun onDragEnd(e1: MotionEvent, e2: MotionEvent): Boolean {
                val x1 = e1.rawX
                val y1 = e1.rawY
                val x2 = e2.rawX
                val y2 = e2.rawY

                val distance = SwipeStackUtils.distance(x1, y1, x2, y2)
                val direction = SwipeStackUtils.direction(x1, y1, x2, y2)

                // With the default threshold of 300, a release 320 away from the press discards in
                // the computed direction, while a release 250 away calls reverse.
                if (distance > mSwipeThreshold) {
                    if (canSwipe) {
                        discard(direction)
                    }
                } else {
                    if (canSwipe) {
                        mSwipeStackAnimator.reverse()
                    }
                }
                mSwipeStackListener.onSwipeEnd(direction, distance)
                return true
            }

            override fun onTapUp(): Boolean {
                mSwipeStackListener.onTopViewTapped(currentIndex)
                return true
            }
        })
        // Returning true for every event makes the top container consume the whole gesture,
        // including the down event that the detector needs.
        mOnTouchListener = OnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
        view.setOnTouchListener(mOnTouchListener)
    }

    private fun reset(resetIndex: Boolean, animFirst: Boolean) {
        if (resetIndex) {
            currentIndex = 0
        }
        // Every container is dropped and recreated, so the old touch listener is lost;
        // setupAnimation then attaches a new one and loadData refills the cards.
        removeAllViews()
        views.clear()
        for (i in 0 until mStackSize) addViews(i == mStackSize - 1 && animFirst)
        mSwipeStackAnimator.initLayout()
        setupAnimation()
        loadData()
    }

    private val contentView: View?
        get() {
            if (mContentResource != 0) {
                // Inflated anew with no parent on every call and passed to getView as the
                // convertView; with no resource set, null lets the adapter create its own view.
                return LayoutInflater.from(context).inflate(mContentResource, null)
            }
            return null
        }

    private fun loadData() {
        var i = mStackSize - 1
        while (i >= 0) {
            val container = views[i] as ViewGroup
            // The top container gets currentIndex and each lower one the next item. With size 3
            // and currentIndex 4, the containers from the top down get 4, 5 and 6.
            val adapterIndex = currentIndex + mStackSize - 1 - i
            // The old card is dropped first, so a second adapter replaces the cards. Containers past
            // the last adapter item are hidden instead of filled.
            container.removeAllViews()
            if (adapterIndex > mAdapter.count - 1) {
                container.visibility = GONE
            } else {
                container.addView(mAdapter.getView(adapterIndex, contentView, this))
                container.visibility = VISIBLE
            }
            i--
        }
    }

    private fun loadLast() {
        val container = views[0] as ViewGroup
        // This is the card that enters the stack after a discard, placed size - 1 items beyond the
        // new top.
        val realIndex = currentIndex + mStackSize - 1

        // Past the end of the adapter: wrap around in loop mode, otherwise hide the container
        val adapterIndex = if (realIndex > mAdapter.count - 1) {
            if (!mIsLoopEnabled) {
                container.visibility = GONE
                return
            }

            if (mAdapter.count <= 0) {
                container.visibility = GONE
                return
            } else {
                // With 5 items, size 3 and currentIndex 5 after a discard, realIndex 7 becomes
                // item 2 and currentIndex drops to 0.
                realIndex % mAdapter.count
            }.also {
                currentIndex %= mAdapter.count
            }
        } else {
            realIndex
        }


        val view = mAdapter.getView(adapterIndex, contentView, container)
        container.removeAllViews()
        container.addView(view)
    }

    fun setStackGravity(gravity: Int) {
        mStackGravity = gravity
        // Gravity and margin changes are copied into the animator and laid out again at once.
        mSwipeStackAnimator.mGravity = mStackGravity
        mSwipeStackAnimator.initLayout()
    }

    fun setStackSize(stackSize: Int) {
        mStackSize = stackSize
        // Clamped so the stack never has more containers than items. For example, size 5 with 3
        // items becomes 3. The adapter must already be set; an empty one keeps the size asked for.
        if (mStackSize >= mAdapter.count && mAdapter.count > 0) {
            mStackSize = mAdapter.count
        }
        reset(false)
    }

    fun setStackMargin(margin: Float) {
        mStackMargin = margin
        mSwipeStackAnimator.mStackMargin = mStackMargin
        mSwipeStackAnimator.initLayout()
    }

    fun setIsRotationEnabled(isRotationEnabled: Boolean) {
        mIsRotationEnabled = isRotationEnabled
        // Unlike the gravity and margin setters, this does not call initLayout.
        mSwipeStackAnimator.mIsRotationEnabled = mIsRotationEnabled
    }

    fun reverse() {
        mSwipeStackAnimator.reverse()
    }

    fun reset(resetIndex: Boolean) = reset(resetIndex, false)

    fun setAdapter(adapter: ArrayAdapter<*>) {
        // The observer is removed from the previous adapter, so its changes no longer rebuild this
        // stack.
        if (isDataSetRegistered) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver)
        }
        mAdapter = adapter
        adapter.registerDataSetObserver(mDataSetObserver)
        isDataSetRegistered = true
        // Fills the existing containers without resetting currentIndex or changing the container
        // count.
        loadData()
    }

    fun getTopView(): View? {
        // Null when the top container is empty, which loadData leaves it when the adapter has no
        // item at currentIndex.
        return (views[views.size - 1] as ViewGroup).getChildAt(0)
    }

    fun discard(direction: Directions) {
        mSwipeStackAnimator.discard(direction, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Runs only after the fly-off animation ends: lay out again, advance the index,
                // load the new deepest card, then hand the touch listener over.
                mSwipeStackAnimator.initLayout()
                // Takes the adapter index of the card just swiped off before the increment.
                val discarded = currentIndex++
                loadLast()
                // Moves the listener from views[0] to the last container, which the loaders treat
                // as the top card.
                views[0].setOnTouchListener(null)
                views[views.size - 1].setOnTouchListener(mOnTouchListener)
                mSwipeStackListener.onDiscarded(discarded, direction)
            }
        })
    }

    fun undo() {
        // The index never goes below 0; after a loop wrap has reduced currentIndex to 0, undo
        // cannot step back across the wrap.
        if (currentIndex == 0) return
        currentIndex--
        reset(false, animFirst = true)
    }

    fun setContentResource(res: Int) {
        mContentResource = res
    }
}
