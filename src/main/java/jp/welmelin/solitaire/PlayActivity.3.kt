package jp.welmelin.solitaire

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.StackOfCards
import jp.welmelin.solitaire.card.Tableau

class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener {

    private var tableauX: Array<Tableau?> = Array(7) { null }
    private var deck : Deque<Card> = StackOfCards().randomDeck()
    private var waste : Deque<Card> = ArrayDeque()
    private lateinit var foundations: Array<Deque<Card>?>
    private var initialLayoutComplete = false

    private lateinit var mAdView : AdView

    private lateinit var adRequest: AdRequest

    private fun adLoad() {
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {}
            override fun onAdFailedToShowFullScreenContent(adError: AdError ) {}
            override fun onAdShowedFullScreenContent() {
                // An interstitial is shown once, so it is dropped after showing.
                mInterstitialAd = null
            }
        }
    }
    private var mInterstitialAd: InterstitialAd? = null
    override fun onResume() {
        super.onResume()
        mAdView.resume()
    }
    override fun onPause() {
        super.onPause()
        mAdView.pause()
    }
    override fun onDestroy() {
        // The ad view is released before the activity is torn down.
        mAdView.destroy()
        super.onDestroy()
    }

    private val deckClick = View.OnClickListener { v: View ->

        println("click : " + v.tag)
        returnStatus(true)

        if (deck.isNotEmpty()) {
            // The drawn card goes to the end of the waste, and waste.last is the one offered for
            // play.
            waste.addLast(deck.pollFirst())
        }else{
            // Deck is used up: the waste pile becomes the new deck
            deck = waste
            waste = ArrayDeque()
        }



        screenDraw()
    }

    private val tapp = View.OnClickListener { v: View ->

        println("click : " + v.tag)
        // Tag is comma-separated: field 1 is the tableau column, field 2 the position in it (both 1-based)
        val parseFrom = v.tag.toString().split(",")[1].toInt()
        val parseTableu = v.tag.toString().split(",")[2].toInt()

        // A column is null once its last card has moved to a foundation.
        if (tableauX[parseFrom-1] != null) {
            returnStatus(true)
            val pointTableu: Tableau? = tableauX[parseFrom-1]!!.findTheIndex(parseTableu-1)
            // Only the column's last card reacts to a tap, since the tapped position must equal
            // the column length.
            if (pointTableu != null && pointTableu.value.isHidden == false && tableauX[parseFrom-1]!!.lengthOfTableaus(tableauX[parseFrom-1]) == parseTableu){
                tableauX[parseFrom-1]!!.findTheIndex(parseTableu-1)!!.flip()
            }

            if (pointTableu != null && pointTableu.value.isHidden == true && tableauX[parseFrom-1]!!.lengthOfTableaus(tableauX[parseFrom-1]) == parseTableu) {
                for (i in foundations.indices) {
                    if (foundations[i]!!.last.suitEquals(pointTableu.value) && foundations[i]!!.last.compareTo(pointTableu.value) == -1) {
                        foundations[i]!!.addLast(pointTableu.value)

                        // The tapped card is the last in the column, so cutting the previous
                        // node's link removes it; at position 1 it was the only card and the whole
                        // column becomes null.
                        if (parseTableu != 1){
                            tableauX[parseFrom - 1]!!.findTheIndex(parseTableu - 2)?.next = null
                        } else {
                            tableauX[parseFrom-1] = null
                        }
                        // Stop after the first matching foundation so the card is added only once.
                        break
                    }
                }
            }
        }

        screenDraw()

    }

    private val wastaClick = View.OnClickListener {
        if(waste.isNotEmpty()){
            val pointTableu = Tableau(waste.last)
            for (i in foundations.indices){
                if(foundations[i]!!.last.suitEquals(pointTableu.value) && foundations[i]!!.last.compareTo(pointTableu.value) == -1){
                    val wastePollLast = Tableau(waste.pollLast())
                    wastePollLast.value.flip()
                    foundations[i]!!.addLast(wastePollLast.value)
                }

            }

            screenDraw()

        }
    }

}
