package jp.welmelin.solitaire.card

import java.util.ArrayDeque
import java.util.Deque

open class StackOfCards {
    /*
    Put 52 cards into a Stack so we can randomize them to play solitaire
     */

    // an array is being created and filled with all 52 cards, suit by suit
    private fun fillBySuit(): ArrayList<Card>{
        // Thirteen ranks per suit, giving 52 cards in suit order before shuffling.
        val deck: ArrayList<Card> = ArrayList()
        for (i in 1..13) {
            deck.add(Card("SPADES", i))
        }
        for (i in 1..13) {
            deck.add(Card("CLUBS", i))
        }
        for (i in 1..13) {
            deck.add(Card("HEARTS", i))
        }
        for (i in 1..13) {
            deck.add(Card("DIAMONDS", i))
        }
        return deck
    }

    /**
     * Shuffles a fresh 52-card list on each call; the first shuffled card becomes the deque's
     * head.
     */
    fun randomDeck(): Deque<Card>{
        // shuffles the ArrayList of 52 cards
        val deck = fillBySuit().shuffled()
        // iterates through the shuffled List and adds them to an ArrayDeque
        return deck.fold(ArrayDeque()) { deque, card ->
            deque.addLast(card)
            deque
        }
    }
}
