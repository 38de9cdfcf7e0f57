package jp.welmelin.solitaire

import android.content.res.TypedArray
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentForm
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.StackOfCards
import jp.welmelin.solitaire.card.Tableau
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener {
    companion object {
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }

    /**
     * Seven tableau piles, indexed 0 to 6.
     */
    private var tableauX: Array<Tableau?> = arrayOfNulls(7)
    private var deck: Deque<Card> = StackOfCards().randomDeck()
    private var waste: Deque<Card> = ArrayDeque()
    private lateinit var foundations: Array<Deque<Card>>

    private lateinit var tableauView1: Array<CardView>
    private lateinit var tableauView2: Array<CardView>
    private lateinit var tableauView3: Array<CardView>
    private lateinit var tableauView4: Array<CardView>
    private lateinit var tableauView5: Array<CardView>
    private lateinit var tableauView6: Array<CardView>
    private lateinit var tableauView7: Array<CardView>
    private lateinit var tableauViews:Array<Array<CardView>>
    private lateinit var arraysCardImages: TypedArray

    //return state after each move.
    private var returnTableauX: Array<Tableau?> = arrayOfNulls(7)
    private var returnDeck: Deque<Card> = ArrayDeque()
    private var returnWaste: Deque<Card> = ArrayDeque()
    /**
     * Foundation snapshots stay null until a move stores them.
     */
    private var returnFoundations: Array<Deque<Card>?> = arrayOfNulls(4)

    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mAdView: AdView
    private lateinit var adRequest: AdRequest
    private lateinit var consentForm: ConsentForm
    private var initialLayoutComplete = false

    // Determine the screen width (less decorations) to use for the ad width.
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = findViewById<FrameLayout>(R.id.adViewPlay).width.toFloat()
            // Before the first layout pass the container reports a width of 0, so the full display
            // width is used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // The adaptive banner size takes a width in dp, so pixels are divided by density; for
            // example, 1080 px at density 2.75 gives 392 dp.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    private val tapp = View.OnClickListener {
        when (it.id) {
            // A deck tap saves an undo snapshot only when the deck is already empty. A waste tap
            // always saves one. Both copy the deques so later moves don't change the snapshot.
            R.id.deckCV->if(deck.isEmpty()) {
                returnDeck = ArrayDeque(deck)
                returnWaste = ArrayDeque(waste)
            }
            R.id.wasteCV-> { returnDeck = ArrayDeque(deck); returnWaste = ArrayDeque(waste) }
        }
    }

    private val wastaClick = View.OnClickListener { waste(it, deck, waste) }

    private val deckClick = View.OnClickListener { deckClick(it, deck, waste) }

    private val foundationsTapMove = View.OnTouchListener { view, event ->
        when(view.id) {
            R.id.foundations1CV-> toFoundation1(view, event, foundations)
            R.id.foundations2CV-> toFoundation2(view, event, foundations)
            R.id.foundations3CV-> toFoundation3(view, event, foundations)
            R.id.foundations4CV-> toFoundation4(view, event, foundations)
            else -> false
        }
    }

    private val deckTappMove = View.OnTouchListener { view, event -> deckWasteToTableau(view, event, tableauX, foundations, waste) }

    private val tapMove = View.OnTouchListener { view, event -> tableau(view, event, returnFoundations, foundations, tableauX, waste) }

    private val dragListen = View.OnDragListener { v, event -> dragListen(v, event) }
    private fun startSetup(value: Int) {
        setContentView(R.layout.activity_play)
        supportActionBar?.hide()
        stopActiveFragments()
        mAdView = findViewById(R.id.adView)
        initConsent()
        // Values other than 1, 2 or 3 set up the layout and ads but place no cards.
        when(value) {
            1-> startSetup(tableauViews, tableauX, deck, arraysCardImages)
            3-> nextLandscape(tableauViews, tableauX, deck, arraysCardImages)
            2-> nextPortrait(tableauX, deck, waste, foundations, tableauViews, arraysCardImages)
        }
    }
    private fun adMob() {
        MobileAds.initialize(this) { }
        AdRequest.Builder().build().let { adRequest = it }
        interstitialAd(this)
    }
    private fun nextLandscape(tableauViews: Array<Array<CardView>>, tableauX: Array<Tableau?>, deck: Deque<Card>, arraysCardImages: TypedArray) { CoroutineScope(Dispatchers.Default).launch { addViewsLandscapeOnResume(tableauViews, tableauX, deck, arraysCardImages) } }
    /**
     * Dealing runs on Dispatchers.Default, and the views are added on Dispatchers.Main only after
     * that job finishes. invokeOnCompletion also fires if the job fails or is cancelled.
     */
    private fun nextPortrait(tableauX: Array<Tableau?>, deck: Deque<Card>, waste: Deque<Card>, foundations: Array<Deque<Card>>, tableauViews: Array<Array<CardView>>, arraysCardImages: TypedArray) { CoroutineScope(Dispatchers.Default).launch { nextDivide(tableauX, deck, waste, foundations) }.invokeOnCompletion {
        CoroutineScope(Dispatchers.Main).launch { nextAddViews(tableauViews, tableauX, deck,arraysCardImages) } } }

    override fun onPause() {
        super.onPause()
        mAdView.pause()
    }

    override fun onResume() {
        super.onResume()
        mAdView.resume()
    }

    /**
     * The ad view is destroyed before super.onDestroy(), while the activity is still valid.
     */
    override fun onDestroy() {
        mAdView.destroy()
        super.onDestroy()
    }
}
