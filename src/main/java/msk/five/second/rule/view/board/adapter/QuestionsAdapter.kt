/*
 * Supplies the swipe stack with question cards that start covered. getView only ever writes the
 * cover text in the chosen language, and the real question appears only when updateQuestion is
 * called on the tapped card. updateQuestion shrinks the card's text to nothing, swaps in the
 * question and grows it back. Count and items come from the constructor list rather than from
 * ArrayAdapter's own storage.
 */
package msk.five.second.rule.view.board.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import msk.five.second.rule.R
import msk.five.second.rule.data.SettingsLanguage
import msk.five.second.rule.data.realm.model.RealmQuestion

class QuestionsAdapter (
    context: Context,
    private var questions: List<RealmQuestion>,
    private val language: SettingsLanguage
) : ArrayAdapter<RealmQuestion>(context, R.layout.item_question)
{

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {

        // A recycled view is reused as is, but its text is reset to the cover, so a revealed
        // question never carries over to another card.
        val newView = convertView
            ?: LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_question, parent, false)

        return newView?.apply {
            findViewById<TextView>(R.id.item_question)?.text = this@QuestionsAdapter.context.getString(
                if (language == SettingsLanguage.ENGLISH) R.string.board_question_cover_en
                else R.string.board_question_cover_pl)
        }
    }

    override fun getItem(position: Int) = questions[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getCount() = questions.size

    /**
     * With no questions, a message about the empty database is returned for any position instead
     * of indexing the list.
     */
    fun getQuestion(position: Int) = if (questions.isNotEmpty()) {
        if (language == SettingsLanguage.ENGLISH) questions[position].text_en
        else questions[position].text_pl
    } else context.getString(R.string.error_empty_database)

    fun updateQuestion(clickedView: View?, position: Int) {
        // Does nothing if the view or its text field is missing.
        val questionText = clickedView?.findViewById<TextView>(R.id.item_question) ?: return

        questionText.animate()
            ?.scaleY(0f)
            ?.scaleX(0f)
            ?.withEndAction {

            questionText.text = getQuestion(position)

            questionText
                .animate()
                .scaleY(1f)
                .scaleX(1f)

        }
    }

}
