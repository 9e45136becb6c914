/*
 * Sends Google Analytics event hits for game setup, button clicks, language choice and shop
 * actions. Each public method picks a category and an action string resource and passes a label,
 * either as a string resource ID or as ready text. The two Context-taking logEvent overloads turn
 * resources into text through the given Context, then hand off to a single private overload that
 * builds an event hit and sends it through the tracker. AccountManager supplies the current level
 * and points for setup events.
 */
package msk.five.second.rule.util

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import java.util.ArrayList
import msk.five.second.rule.R
import msk.five.second.rule.data.AccountManager
import msk.five.second.rule.data.SettingsLanguage
import msk.five.second.rule.data.SettingsLevel
import msk.five.second.rule.data.model.Player
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Both fields are looked up in the running Koin at each call, so Koin must be started before a log call.
 */
object StatsHelper : KoinComponent {

    private val gaTracker: Tracker get() = get()
    private val accountManager: AccountManager get() = get()

    /**
     * Sends three fixed hits (level by enum name, points as a decimal string, player count), then
     * one hit per player. For example, two players give five hits in all.
     */
    fun logSetup(context: Context, players: ArrayList<Player>) {
        logEvent(
            context,
            R.string.category_setup,
            R.string.action_setup_level,
            accountManager.level.name
        )

        logEvent(
            context,
            R.string.category_setup,
            R.string.action_setup_points,
            accountManager.points.toString()
        )

        logEvent(
            context,
            R.string.category_setup,
            R.string.action_setup_players,
            players.size.toString()
        )

        // Each player gets its own hit labelled with the pawn's enum name, so repeated pawns give
        // repeated hits. An empty list still sends the count hit with label "0".
        players.forEach {
            logEvent(context, R.string.category_setup, R.string.action_setup_pawns, it.pawn.name)
        }
    }

    fun logSecret(context: Context) {
        // Passing only three arguments selects the String? overload with its default null label,
        // so this hit carries no label.
        logEvent(context, R.string.category_setup, R.string.action_setup_secret)
    }

    fun logHomeButtonClicked(context: Context, @StringRes label: Int) {
        // The label is an Int, so the string-resource overload runs and sends the text resolved
        // from the context's resources, not the ID.
        logEvent(context, R.string.category_buttons, R.string.action_buttons_home, label)
    }

    fun logSettingsButtonClicked(context: Context, @StringRes label: Int) {
        logEvent(context, R.string.category_buttons, R.string.action_buttons_settings, label)
    }

    fun logHelpButtonClicked(context: Context, @StringRes label: Int) {
        logEvent(context, R.string.category_buttons, R.string.action_buttons_help, label)
    }

    fun logBoardButtonClicked(context: Context, @StringRes label: Int) {
        logEvent(context, R.string.category_buttons, R.string.action_buttons_board, label)
    }

    fun logLanguage(context: Context, language: SettingsLanguage) {
        // Sends the enum constant's name, which does not depend on the display language.
        logEvent(context, R.string.category_settings, R.string.action_settings_language, language.name)
    }

    fun logShopLevel(context: Context, level: SettingsLevel) {
        logEvent(context, R.string.category_shop, R.string.action_shop_level, level.name)
    }

    fun logShopReward(context: Context, count: Int) {
        // Sends the count as a decimal string, e.g. 3 becomes "3".
        logEvent(context, R.string.category_shop, R.string.action_shop_reward, count.toString())
    }

    /**
     * Kotlin selects this overload whenever the fourth argument is an Int, so all four values are
     * resolved through getString before sending.
     */
    private fun logEvent(
        context: Context,
        @StringRes categoryStringRes: Int,
        @StringRes actionStringRes: Int,
        @StringRes labelStringRes: Int
    ) {
        val category: String = context.getString(categoryStringRes)
        val action: String = context.getString(actionStringRes)
        val label: String = context.getString(labelStringRes)
        logEvent(category, action, label)
    }

    /**
     * Selected when the label is a String, or is left out and falls back to null.
     */
    private fun logEvent(
        context: Context,
        @StringRes categoryStringRes: Int,
        @StringRes actionStringRes: Int,
        label: String? = null
    ) {
        val category: String = context.getString(categoryStringRes)
        val action: String = context.getString(actionStringRes)
        logEvent(category, action, label)
    }

    /**
     * Builds one event hit per call and sends it through the tracker obtained from Koin at that
     * moment.
     */
    private fun logEvent(category: String, action: String?, label: String?) {
        gaTracker.send(
            HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .build()
        )
    }

}
