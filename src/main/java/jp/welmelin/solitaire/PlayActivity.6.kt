package jp.welmelin.solitaire

import android.content.res.TypedArray
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.StackOfCards
import jp.welmelin.solitaire.card.Tableau

class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener {
    private lateinit var arraysCardImages: TypedArray
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var tableauViews: Array<Array<CardView>>

    // CLUBS, DIAMONDS, HEARTS, SPADES
    private lateinit var foundations: Array<Deque<Card>?>
    private var tableauX: Array<Tableau?> = arrayOfNulls(7)
    private var deck = StackOfCards().randomDeck()
    private var waste: Deque<Card> = ArrayDeque()
    private var returnTableauX: Array<Tableau?> = arrayOfNulls(7)
    private var returnDeck: Deque<Card> = ArrayDeque()
    private var returnWaste: Deque<Card> = ArrayDeque()
    private var returnFoundations: Array<Deque<Card>?> = arrayOfNulls(4)

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        //広告を表示したら新しいインタースティシャル広告をロードする
        val mInterstitialAd = mInterstitialAd
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this)
            // A shown ad is not reused, so the next one is requested right away.
            adLoad()
        } else {
            println("The interstitial wasn't loaded yet.")
        }

        // The game is reset and redrawn whether or not an ad was shown.
        initGame()
        screenDraw()
    }

    private fun initGame() {
        // Return state is cleared so nothing from the previous game carries over.
        returnTableauX = arrayOfNulls(7)
        returnDeck = ArrayDeque()
        returnWaste = ArrayDeque()
        returnFoundations = arrayOfNulls(4)

        waste = ArrayDeque()
        deck = StackOfCards().randomDeck()
        tableauX = arrayOfNulls(7)
        initTableauX(intArrayOf(0, 1, 2, 3, 4, 5, 6))

        waste = ArrayDeque()
        foundations = initFoundations(foundations)
    }

    /**
     * Column i gets initialTableauxSizes[i] + 1 cards, since 0..size is inclusive. The sizes 0..6
     * give columns of 1 to 7 cards, 28 taken from the front of deck, and the rest stays as the
     * stock.
     */
    private fun initTableauX(initialTableauxSizes: IntArray) {
        var tableauXIndex = 0
        for (initialTableauxSize in initialTableauxSizes) {
            for (j in 0..initialTableauxSize) {
                if (tableauX[tableauXIndex] == null) {
                    val firstCard = deck.pollFirst()
                    tableauX[tableauXIndex] = Tableau(firstCard)
                } else {
                    val nextCard = deck.pollFirst()
                    tableauX[tableauXIndex]?.add(nextCard)
                }
            }
            // Only the last card of each column is flipped.
            tableauX[tableauXIndex]?.findGetLastValue()?.flip()
            tableauXIndex++
        }
    }

    /**
     * Each suit's deque starts with a value-0 card, so last is never null. screenDraw treats value
     * 0 as an empty foundation. Index order must match deckC, deckD, deckH and deckS.
     */
    private fun initFoundations(foundations: Array<Deque<Card>?>): Array<Deque<Card>?> {
        var deque: Deque<Card>
        val suits = arrayOf("CLUBS", "DIAMONDS", "HEARTS", "SPADES")
        for (i in suits.indices) {
            deque = ArrayDeque()
            deque.addFirst(Card(suits[i], 0, false))
            foundations[i] = deque
        }
        return foundations
    }

    private fun screenDraw() {
        val i = tableauViews.indices
        for (j in i) {
            val tableauColumnViews = tableauViews[j].indices
            for (cardIndex in tableauColumnViews) {
                val tableau = tableauX[j]?.findTheIndex(cardIndex)
                if (tableau != null) {
                    val x = tableau.value.suitArrayIndex
                    val imageSuit = resources.obtainTypedArray(arraysCardImages.getResourceId(x, 0))
                    tableauViews[j][cardIndex].visibility = View.VISIBLE
                    // When isHidden is true the face image is drawn; otherwise the back is drawn.
                    if (tableauX[j]!!.findCardTheIndex(cardIndex).isHidden) {
                        tableauViews[j][cardIndex]
                            .setImageResource(imageSuit.getResourceId(tableauX[j]!!.findCardTheIndex(cardIndex).value - 1, 0))
                    } else {
                        tableauViews[j][cardIndex].setImageDrawable(null)
                        tableauViews[j][cardIndex].setImageResource(R.drawable.back)
                    }

                } else {
                    // Slot 0 stays visible as a transparent placeholder for an empty column. Later
                    // empty slots are GONE so they take no space.
                    if (cardIndex == 0) {
                        tableauViews[j][cardIndex].visibility = View.VISIBLE
                        tableauViews[j][cardIndex].setImageDrawable(null)
                        tableauViews[j][cardIndex].setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        tableauViews[j][cardIndex].visibility = View.GONE
                        tableauViews[j][cardIndex].setImageDrawable(null)
                        tableauViews[j][cardIndex].setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
        val j = foundations.indices
        for (i2 in j) {
            // A value-0 top card means only the initial placeholder is present.
            if (foundations[i2]?.last == null || foundations[i2]!!.last.value == 0) {
                when (i2) {
                    0 -> {
                        findViewById<CardView>(R.id.deckC).setImageDrawable(null)
                        findViewById<CardView>(R.id.deckC).setBackgroundColor(Color.WHITE)
                    }
                    1 -> {
                        findViewById<CardView>(R.id.deckD).setImageDrawable(null)
                        findViewById<CardView>(R.id.deckD).setBackgroundColor(Color.WHITE)
                    }
                    2 -> {
                        findViewById<CardView>(R.id.deckH).setImageDrawable(null)
                        findViewById<CardView>(R.id.deckH).setBackgroundColor(Color.WHITE)
                    }
                    3 -> {
                        findViewById<CardView>(R.id.deckS).setImageDrawable(null)
                        findViewById<CardView>(R.id.deckS).setBackgroundColor(Color.WHITE)
                    }
                }
            } else {
                val imageSuit = resources.obtainTypedArray(arraysCardImages.getResourceId(
                        foundations[i2]!!.last.suitArrayIndex, 0))
                val imageView = when (i2) {
                    0 -> findViewById<CardView>(R.id.deckC)
                    1 -> findViewById<CardView>(R.id.deckD)
                    2 -> findViewById<CardView>(R.id.deckH)
                    3 -> findViewById<CardView>(R.id.deckS)
                    else -> null
                }
                // Same value - 1 mapping as the tableau images.
                imageView?.setImageResource(imageSuit.getResourceId(foundations[i2]!!.last.value - 1, 0))
            }
        }
        if (waste.isNotEmpty()) {
            val imageSuit = resources.obtainTypedArray(arraysCardImages.getResourceId(
                    waste.last.suitArrayIndex, 0))
            findViewById<CardView>(R.id.openDeck)
                .setImageResource(imageSuit.getResourceId(waste.last.value - 1, 0))
        } else {
            findViewById<CardView>(R.id.openDeck).setImageDrawable(null)
            findViewById<CardView>(R.id.openDeck).setBackgroundColor(Color.LTGRAY)
        }
        if (deck.isNotEmpty()) {
            findViewById<CardView>(R.id.closeDeck).setImageResource(R.drawable.back)
        } else {
            findViewById<CardView>(R.id.closeDeck).setImageDrawable(null)
            findViewById<CardView>(R.id.closeDeck).setBackgroundColor(Color.LTGRAY)
        }
        // Checked after every redraw, so the dialog appears as soon as the last king is placed.
        if (gameOver()) {
            val gameOverDialogFragment = GameOverDialogFragment()
            gameOverDialogFragment.show(supportFragmentManager, "GameOver")
        }
    }

    /**
     * True only when all four foundation tops have value 13. This relies on each deque holding at
     * least the placeholder card.
     */
    private fun gameOver(): Boolean {
        return if (foundations[0]!!.last.value == 13) {
            if (foundations[1]!!.last.value == 13) {
                if (foundations[2]!!.last.value == 13) {
                    foundations[3]!!.last.value == 13
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun moveCard(dragtableau: Tableau?, droptableau: Tableau?): Boolean {
        // A null drop target counts as a valid move.
        if (droptableau == null) {
            return true
        }
        val card = droptableau.findLastIndex()
        println(card.value.value.toString() + ":" + card.value.suit)
        // With a drop target present, a null drag source is rejected. Otherwise isSuitable
        // decides.
        return if (dragtableau == null) {
            false
        } else if (card.isSuitable(dragtableau)) {
            true
        } else {
            false
        }
    }
}
