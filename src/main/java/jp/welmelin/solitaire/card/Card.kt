/*
 * Models a playing card by suit name, rank and a face-up flag that flip toggles; display rank, a
 * per-suit index and a red or black color are derived from these, and comparisons use rank, color
 * or suit index.
 */
package jp.welmelin.solitaire.card

import android.graphics.Color

class Card(
    val suit: String = "SPADES",
    val value: Int = 1,
    private var faceUp: Boolean = false
): Comparable<Card> {

    fun flip() {
        faceUp = !faceUp
    }

    fun valueToString(): String{
        return when(value) {
            1 -> "A"
            11 -> "J"
            12 -> "Q"
            13 -> "K"
            else -> "$value"
        }
    }

    val suitArrayIndex: Int
        get() {
            return when(suit) {
                "SPADES" -> 3
                "CLUBS" -> 0
                "DIAMONDS" -> 1
                "HEARTS" -> 2
                else -> 4
            }
        }

    val color: Int
        get() {
            return when(suit) {
                "SPADES" -> Color.BLACK
                "CLUBS" -> Color.BLACK
                "DIAMONDS" -> Color.RED
                "HEARTS" -> Color.RED
                else -> Color.BLACK
            }
        }

    /**
     * Returns the rank difference, so a 6 against a 5 gives 1.
     */
    override operator fun compareTo(other: Card) = value - other.value

    fun colorEquals(card: Card): Boolean {
        return this.color == card.color
    }

    fun suitEquals(card: Card): Boolean {
        // Compares suit indexes, so any two unrecognized suits count as equal.
        return this.suitArrayIndex - card.suitArrayIndex == 0
    }

    val isFaceUp get() = faceUp

}
