package msk.five.second.rule.util

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RawRes
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Plays the game sounds while sound is on in settings; one player is held at a time.
 */
class MediaPlayerManager(private val context: Context) : KoinComponent {

    private val accountManager: AccountManager by inject()
    private var mediaPlayer: MediaPlayer? = null

    fun playStartTime() = play(R.raw.start_time)

    /**
     * Also vibrates for 300 ms while vibration is on.
     */
    fun playStopTime() {
        play(R.raw.stop_time)
        if (accountManager.vibrate) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
            } else
                vibrator.vibrate(300)
        }
    }

    fun playGameOver() = play(R.raw.game_over)

    fun playSound() = play(R.raw.sound)

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * The previous player is freed first; a sound MediaPlayer can't create is skipped.
     */
    private fun play(@RawRes resId: Int) {
        if (!accountManager.sound) return
        release()
        mediaPlayer = MediaPlayer.create(context, resId)?.apply { start() }
    }
}
