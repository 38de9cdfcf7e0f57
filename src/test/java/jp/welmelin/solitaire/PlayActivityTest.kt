/*
 * Robolectric tests of the game screen. Each test gets a freshly set-up PlayActivity, and
 * arrange() rewrites its private piles through reflection when it needs a fixed position. The test
 * then drives the activity with clicks, a touch event and drop events sent straight to card views.
 * The getters tableauX, deck, waste and foundations look the field up on every access, so they see
 * arrays the activity replaces, as a new deal does. A column is a chain of Tableau nodes walked
 * through next. Each foundation is a deque starting with a value-0 base card.
 */
package jp.welmelin.solitaire

import android.content.DialogInterface
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.Tableau
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlayActivityTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test starts from its own
     * deal. Idling first runs posted work such as the interstitial load and the consent update.
     */
    private val activity: PlayActivity = Robolectric.buildActivity(PlayActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun newDealLaysOutTheColumnsStockAndEmptyFoundations() {
        // Column c (0-based) holds c + 1 cards, and only its last is face up. Slots are 1-based,
        // so column 2 fills tableCard3_1 to tableCard3_3 (backs on the first two, the card image
        // on the third) and hides tableCard3_4.
        for (c in 0..6) {
            val column = tableauX[c]!!
            assertEquals(c + 1, column.lengthOfTableaus(column))
            for (r in 0..c) {
                val card = column.findCardTheIndex(r)
                assertEquals(r == c, card.isFaceUp)
                val slot = slot(c + 1, r + 1)
                assertEquals(View.VISIBLE, slot.visibility)
                assertEquals(if (r == c) imageOf(card) else R.drawable.back, shadowOf(slot.drawable).createdFromResId)
            }
            assertEquals(View.GONE, slot(c + 1, c + 2).visibility)
        }
        // 52 cards less the 28 dealt (1 + 2 + ... + 7) leaves 24 in the stock.
        assertEquals(24, deck.size)
        // The stock and the 28 dealt cards must make 52 distinct elements, so nothing is dealt
        // twice.
        assertEquals(52, (deck + (0..6).flatMap { c -> (0..c).map { tableauX[c]!!.findCardTheIndex(it) } }).toSet().size)
        assertTrue(waste.isEmpty())
        assertTrue(foundations.all { it!!.size == 1 && it.last.value == 0 })
        assertFalse(button(R.id.btnReturn).isEnabled)
        val emptyFoundation = view(R.id.deckC)
        // An empty foundation is 1.4 times as high as it is wide, truncated by toInt: 100 px wide
        // gives 140 px.
        assertEquals((emptyFoundation.width * 1.4f).toInt(), emptyFoundation.height)
        assertEquals(View.VISIBLE, field<AdView>("mAdView").visibility)
    }

    @Test
    fun choosingNonPersonalizedAdsReloadsTheBanner() {
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Ad (non-personalized)", field<AdView>("mAdView").text.toString())
    }

    @Test
    fun tappingTheStockDrawsToTheWasteAndAnEmptyStockTakesTheWasteBack() {
        // The stock is drawn from its front, and the card goes to the end of the waste with its
        // face image on openDeck.
        val top = deck.first
        view(R.id.closeDeck).performClick()
        assertSame(top, waste.last)
        assertEquals(23, deck.size)
        assertEquals(imageOf(top), shadowOf(view(R.id.openDeck).drawable).createdFromResId)

        // After 23 more taps the stock is empty. The next tap must move the whole waste back in
        // drawing order, with the first card drawn at the front again.
        repeat(23) { view(R.id.closeDeck).performClick() }
        val drawn = waste.toList()
        view(R.id.closeDeck).performClick()
        assertEquals(drawn, deck.toList())
        assertTrue(waste.isEmpty())
    }

    @Test
    fun tappingAColumnsLastCardTurnsItUpOrMovesItToItsFoundation() {
        // Column 1 is a face-down 9 of hearts. Column 2 is a face-down 4 of spades under a face-up
        // ace of clubs.
        arrange(columns = listOf(column(down("HEARTS", 9)), column(down("SPADES", 4), up("CLUBS", 1))))
        view(R.id.tableCard1_1).performClick()
        // A face-down last card is only turned over, not moved.
        assertTrue(tableauX[0]!!.value.isFaceUp)

        // The ace goes to foundation 0 (clubs), and column 2 then ends at the 4.
        view(R.id.tableCard2_2).performClick()
        assertEquals(1, foundations[0]!!.last.value)
        assertNull(tableauX[1]!!.next)
    }

    @Test
    fun tappingTheWasteMovesItsTopCardToItsFoundationAndUndoPutsItBack() {
        // An ace of diamonds is put at the front of the stock and drawn onto a waste holding a 5
        // of hearts. The stock is noted after the draw so the undo can be checked against it.
        arrange(waste = listOf(down("HEARTS", 5)))
        val ace = down("DIAMONDS", 1)
        deck.addFirst(ace)
        view(R.id.closeDeck).performClick()
        val stock = deck.toList()
        view(R.id.openDeck).performClick()
        assertEquals("DIAMONDS", foundations[1]!!.last.suit)
        assertEquals(listOf("HEARTS"), waste.map { it.suit })

        // Undo must put the ace back on the waste and leave the stock and the base-only foundation
        // as they were after the draw.
        button(R.id.btnReturn).performClick()
        assertSame(ace, waste.last)
        assertEquals(stock, deck.toList())
        assertEquals(0, foundations[1]!!.last.value)
    }

    @Test
    fun dragAndDropMovesARunOntoAnotherColumn() {
        // Column 1 is a face-up black 9. Column 2 is a face-down 2 under a red 8 and a black 7.
        // slot(2, 2) is the 8, so dragging it carries the 7 along.
        arrange(columns = listOf(column(up("SPADES", 9)), column(down("CLUBS", 2), up("HEARTS", 8), up("CLUBS", 7))))
        val run = slot(2, 2)
        // The card view must consume a move touch before the drop.
        assertTrue(run.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5f, 5f, 0)))
        drop(run, slot(1, 1))
        assertEquals(listOf(9, 8, 7), values(tableauX[0]))
        assertEquals(listOf(2), values(tableauX[1]))
        // Column 1's third slot is now shown, for the 7.
        assertEquals(View.VISIBLE, slot(1, 3).visibility)
    }

    @Test
    fun dropsFollowTheRules() {
        // Column 1 is a face-down 3 under a King of spades and a Queen of hearts, and column 2 is
        // empty. Columns 3 to 5 hold one face-up card each: Queen of diamonds, 2 of hearts, 10 of
        // clubs. The waste holds a Jack of spades; hearts' foundation reaches the ace and spades'
        // reaches the 10.
        arrange(
            columns = listOf(column(down("CLUBS", 3), up("SPADES", 13), up("HEARTS", 12)), null,
                column(up("DIAMONDS", 12)), column(up("HEARTS", 2)), column(up("CLUBS", 10))),
            waste = listOf(down("SPADES", 11)),
            foundations = mapOf(2 to 1, 3 to 10)
        )
        drop(slot(3, 1), slot(2, 1))                        // only a King goes to an empty column
        assertEquals(listOf(12), values(tableauX[2]))
        drop(slot(1, 2), slot(2, 1))                        // a King takes its run along
        assertEquals(listOf(13, 12), values(tableauX[1]))
        assertEquals(listOf(3), values(tableauX[0]))
        drop(slot(5, 1), slot(4, 1))                        // one rank off: refused
        assertEquals(listOf(10), values(tableauX[4]))
        drop(slot(4, 1), view(R.id.deckH))                  // a column's last card to its foundation
        assertEquals(2, foundations[2]!!.last.value)
        // A column whose last card leaves becomes null rather than an empty node.
        assertNull(tableauX[3])
        drop(view(R.id.openDeck), view(R.id.deckS))         // the waste to its foundation
        assertEquals(11, foundations[3]!!.last.value)
        drop(view(R.id.deckS), slot(3, 1))                  // a foundation's top to a column
        // The Jack goes under column 3's red Queen, and spades falls back to the 10.
        assertEquals(listOf(12, 11), values(tableauX[2]))
        assertEquals(10, foundations[3]!!.last.value)
        drop(view(R.id.deckS), slot(4, 1))                  // but not to an empty one
        assertEquals(10, foundations[3]!!.last.value)
        waste.add(down("HEARTS", 10))
        drop(view(R.id.openDeck), slot(3, 2))               // the waste to a column
        // The 10 of hearts lands on the black Jack, and the waste is left empty.
        assertEquals(listOf(12, 11, 10), values(tableauX[2]))
        assertTrue(waste.isEmpty())
    }

    @Test
    fun undoRestoresTheStateBeforeTheLastMoveOnce() {
        // Tapping the face-up ace sends it to its foundation, which enables undo.
        arrange(columns = listOf(column(down("SPADES", 4), up("CLUBS", 1))))
        view(R.id.tableCard1_2).performClick()
        assertTrue(button(R.id.btnReturn).isEnabled)

        button(R.id.btnReturn).performClick()
        assertEquals(listOf(4, 1), values(tableauX[0]))
        assertEquals(0, foundations[0]!!.last.value)
        // Only one step is kept: after one undo the button is disabled, and a second click changes
        // nothing.
        assertFalse(button(R.id.btnReturn).isEnabled)
        button(R.id.btnReturn).performClick()
        assertEquals(listOf(4, 1), values(tableauX[0]))
    }

    @Test
    fun restartAsksAndOnlyYesDealsANewGame() {
        // One card is drawn first so the waste is not empty, which shows whether a refused restart
        // left the game alone.
        view(R.id.closeDeck).performClick()
        val before = tableauX
        button(R.id.btnReset).performClick()
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE)
        // The same array object means no new deal was made.
        assertSame(before, tableauX)
        assertEquals(1, waste.size)

        button(R.id.btnReset).performClick()
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertNotSame(before, tableauX)
        assertTrue(waste.isEmpty())
        assertEquals(24, deck.size)
        assertFalse(button(R.id.btnReturn).isEnabled)
    }

    @Test
    fun theFourthKingShowsGameOverWhoseOkShowsTheInterstitialAndDealsAgain() {
        // Clubs, diamonds and hearts are full to the King and spades to the Queen, so the King of
        // spades in column 1 is the last card needed.
        arrange(columns = listOf(column(up("SPADES", 13))), foundations = mapOf(0 to 13, 1 to 13, 2 to 13, 3 to 12))
        val ad = field<InterstitialAd>("mInterstitialAd")
        var shownWhileGameOver = false
        // This callback replaces the ad's own callback. It records whether all four foundations
        // still end in a King when the ad is shown, which proves the ad shows before the new deal.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                shownWhileGameOver = foundations.all { it!!.last.value == 13 }
            }
        }
        view(R.id.tableCard1_1).performClick()
        // Idling lets the game-over dialog fragment be committed and shown before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper()
        val gameOver = activity.supportFragmentManager.findFragmentByTag("GameOver") as GameOverDialogFragment

        answer(gameOver.dialog!!, DialogInterface.BUTTON_POSITIVE)
        assertTrue(shownWhileGameOver)
        assertEquals(24, deck.size)
        assertTrue(foundations.all { it!!.last.value == 0 })
    }

    private val tableauX get() = field<Array<Tableau?>>("tableauX")
    private val deck get() = field<Deque<Card>>("deck")
    private val waste get() = field<Deque<Card>>("waste")
    private val foundations get() = field<Array<Deque<Card>?>>("foundations")

    /**
     * The cast is unchecked, so a wrong T fails only where the value is used. A renamed field
     * throws NoSuchFieldException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(name: String): T =
        PlayActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity) as T

    /** Replaces the deal: the given columns (the rest empty), waste, and foundations filled up to a value. */
    private fun arrange(columns: List<Tableau?> = emptyList(), waste: List<Card> = emptyList(), foundations: Map<Int, Int> = emptyMap()) {
        // Columns past the end of the list become null, the same as an empty column.
        for (c in 0..6) tableauX[c] = columns.getOrNull(c)
        this.waste.clear()
        this.waste.addAll(waste)
        val suits = listOf("CLUBS", "DIAMONDS", "HEARTS", "SPADES")
        for (i in 0..3) {
            // Foundation i gets suit i's cards 0 to n, the base face down and the rest face up.
            // mapOf(3 to 10) gives spades 0 to 10, eleven cards; an index that is not in the map
            // gets only the base.
            this.foundations[i] = ArrayDeque((0..(foundations[i] ?: 0)).map { Card(suits[i], it, it > 0) })
        }
    }

    private fun up(suit: String, value: Int) = Card(suit, value, true)
    private fun down(suit: String, value: Int) = Card(suit, value)
    /**
     * The first card heads the chain, and each further card is passed to add in order.
     */
    private fun column(vararg cards: Card) = Tableau(cards[0]).also { t -> cards.drop(1).forEach { t.add(it) } }
    /**
     * values follows next links from the head; a null column gives an empty list.
     */
    private fun values(column: Tableau?): List<Int> = generateSequence(column) { it.next }.map { it.value.value }.toList()

    private fun drop(dragged: View, target: View) {
        // The dragged view travels as the event's local state. The drop goes straight to the
        // target with result true, with no drag-started or drag-entered events first.
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0f, 0f, 0f, 0f, 0, dragged, null, null, null, null, true))
    }

    private fun answer(dialog: android.app.Dialog, button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun view(id: Int): CardView = activity.findViewById(id)
    private fun button(id: Int): Button = activity.findViewById(id)
    /**
     * Slot ids are named tableCard<column>_<row>, both 1-based.
     */
    private fun slot(column: Int, row: Int): CardView =
        activity.findViewById(activity.resources.getIdentifier("tableCard${column}_$row", "id", activity.packageName))
    /**
     * Card images are named by lower-case suit and value, such as hearts_5.
     */
    private fun imageOf(card: Card) =
        activity.resources.getIdentifier("${card.suit.lowercase()}_${card.value}", "drawable", activity.packageName)
}
