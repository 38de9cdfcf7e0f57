/*
 * Plain JUnit tests of the card model with no Android runner. They check how a card's suit decides
 * its colour and foundation slot, that a fresh deck holds 52 face-down cards, and the rule for
 * laying a card on another. They also check that Tableau nodes chain, extend, index and copy as
 * linked lists.
 */
package jp.welmelin.solitaire

import android.graphics.Color
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.StackOfCards
import jp.welmelin.solitaire.card.Tableau
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    @Test
    fun cardsHaveTheColourAndFoundationIndexOfTheirSuit() {
        // Foundation slots follow the suit order clubs, diamonds, hearts, spades, and only
        // diamonds and hearts are red.
        assertEquals(listOf(0, 1, 2, 3), listOf("CLUBS", "DIAMONDS", "HEARTS", "SPADES").map { Card(it).suitArrayIndex })
        assertEquals(listOf(Color.BLACK, Color.RED, Color.RED, Color.BLACK),
            listOf("CLUBS", "DIAMONDS", "HEARTS", "SPADES").map { Card(it).color })
        // colorEquals and suitEquals each compare one property, so two red cards match in colour
        // while hearts and diamonds differ in suit.
        assertTrue(Card("HEARTS", 2).colorEquals(Card("DIAMONDS", 9)))
        assertFalse(Card("HEARTS", 2).suitEquals(Card("DIAMONDS", 2)))
        assertEquals(-1, Card("CLUBS", 6).compareTo(Card("CLUBS", 7)))
        // A card made from a suit alone is turned face up by flip.
        assertTrue(Card("CLUBS", 6).apply { flip() }.isFaceUp)
    }

    @Test
    fun randomDeckHolds52DistinctCardsFaceDown() {
        val deck = StackOfCards().randomDeck()
        assertEquals(52, deck.map { it.suit to it.value }.toSet().size)
        assertTrue(deck.all { it.value in 1..13 && !it.isFaceUp })
    }

    @Test
    fun onlyAFaceUpCardOneRankHigherOfTheOtherColourTakesACard() {
        // isSuitable is asked of the card that would lie underneath. A face-up black 9 takes only
        // a red 8; a same-colour 8, a 7 or a 10 is refused, and so is anything on a face-down 9.
        val blackNine = Tableau(Card("SPADES", 9, true))
        assertTrue(blackNine.isSuitable(Tableau(Card("HEARTS", 8))))
        assertFalse(blackNine.isSuitable(Tableau(Card("CLUBS", 8))))
        assertFalse(blackNine.isSuitable(Tableau(Card("HEARTS", 7))))
        assertFalse(blackNine.isSuitable(Tableau(Card("HEARTS", 10))))
        assertFalse(Tableau(Card("SPADES", 9)).isSuitable(Tableau(Card("HEARTS", 8))))
    }

    @Test
    fun tableauChainsInsertCloneAndIndex() {
        val column = Tableau(Card("CLUBS", 3)).apply { add(Card("SPADES", 13)) }
        val run = Tableau(Card("HEARTS", 12)).apply { add(Card("CLUBS", 11)) }
        // insert hangs the two-card run after the King, giving 3, K, Q, J.
        column.insert(run)
        assertEquals(4, column.lengthOfTableaus(column))
        // Indexes start at 0, so index 2 is the run's head node itself, and index 4, one past the
        // end, gives null.
        assertSame(run, column.findTheIndex(2))
        assertNull(column.findTheIndex(4))

        // The clone has its own nodes, so cutting it after index 1 leaves the original at four.
        // Both still hold the same Card objects.
        val copy = column.cloneTableau()
        copy.findTheIndex(1)!!.next = null
        assertEquals(4, column.lengthOfTableaus(column))
        assertSame(column.findCardTheIndex(1), copy.findCardTheIndex(1))
    }
}
