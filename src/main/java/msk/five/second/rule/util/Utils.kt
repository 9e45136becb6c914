/*
 * Returns a random index from 0 until size. An empty array or list makes nextInt throw.
 */
package msk.five.second.rule.util

import java.util.Random

object Utils {

    inline fun <reified T> getRandom(array: Array<T>): Int {
        return Random().nextInt(array.size)
    }

    fun <T> getRandom(array: List<T>): Int {
        return Random().nextInt(array.size)
    }
}
