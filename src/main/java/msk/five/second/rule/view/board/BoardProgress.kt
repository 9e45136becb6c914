/*
 * Scores each answer, keeps the players ranked and rotates who asks and who answers. Once someone
 * reaches the target points, it counts down the rest of the round and then calls onGameOver. Seats
 * come from the list order through initPosition and never change, while position holds the live
 * rank.
 */
package msk.five.second.rule.view.board

import msk.five.second.rule.data.model.Player

class BoardProgress(players: List<Player>, private val points: Int, private val listener: OnGameProgressListener) {

    var players = players

    private var currentPlayerAsk: Int = 1
    /**
     * The answerer starts at seat 2, so at least two players are needed for getPersonAnswer to
     * find a match.
     */
    private var currentPlayerAnswer: Int = 2
    private var turnsLeft = -1

    init {
        players.forEachIndexed { i, player ->
            player.initPosition = i + 1
        }
    }

    fun answer(isCorrect: Boolean, answerTime: Long) {
        val personAnswer = getPersonAnswer()

        turnsLeft--
        val timeCorrectness = if (isCorrect) {
            personAnswer.points++
            if (personAnswer.points == points) {
                // Seat 1 answers last in each round, so this counts the answers left until the
                // round ends. With 4 players, seat 3 scoring sets 2, and seats 4 and 1 then answer
                // before game over.
                turnsLeft = if (personAnswer.initPosition == 1) 0
                else players.size - personAnswer.initPosition + 1
            }

            answerTime

        } else 5000L

        // avgTime is kept per 1000 ms. For example, avgTime 2 over 2 attempts plus a 5000 ms wrong
        // answer gives 9000 / 3000 = 3.
        val timeTotal = personAnswer.avgTime * 1000 * personAnswer.attempts + timeCorrectness
        personAnswer.attempts++
        personAnswer.avgTime = timeTotal / (personAnswer.attempts * 1000)

        this.players = players
            .sortedWith(compareByDescending<Player> { it.points }
                .thenBy { it.avgTime })

        this.players[0].position = 1

        // Tied points share a rank, so points 5, 3, 3, 1 give positions 1, 2, 2, 4.
        for (i in 1 until players.size) { //TODO: aktualizuj jednym forem
            if (this.players[i].points == this.players[i - 1].points)
                this.players[i].position = this.players[i - 1].position
            else this.players[i].position = i + 1
        }

        // The answerer becomes the next asker, and the answer seat wraps from the last seat back
        // to 1.
        currentPlayerAsk = currentPlayerAnswer
        if (currentPlayerAsk == players.size) {
            currentPlayerAnswer = 1
        } else {
            currentPlayerAnswer++
        }

        if (turnsLeft == 0) listener.onGameOver()
    }

    fun getPersonAsk() = players.first { it.initPosition == currentPlayerAsk }
    fun getPersonAnswer() = players.first { it.initPosition == currentPlayerAnswer }
}
