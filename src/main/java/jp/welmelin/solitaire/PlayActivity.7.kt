package jp.welmelin.solitaire

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.StackOfCards
import jp.welmelin.solitaire.card.Tableau

class PlayActivity : AppCompatActivity(),
    GameOverDialogFragment.GameOverDialogListener{

    companion object

    private lateinit var consentForm: ConsentForm

    private lateinit var foundations: Array<Deque<Card>?>

    private var tableauX = arrayOfNulls<Tableau>(7)

    private var deck: Deque<Card> = StackOfCards().randomDeck()

    private var waste: Deque<Card> = ArrayDeque<Card>()

    private var returnTableauX = arrayOfNulls<Tableau>(7)

    private var returnDeck: Deque<Card> = ArrayDeque<Card>()
    private var returnWaste: Deque<Card> = ArrayDeque<Card>()
    private var returnFoundations = arrayOfNulls<Deque<Card>>(4)

    /**
     * With mode true this saves a single snapshot of the game and enables the return button. With
     * mode false it restores that snapshot and disables the button, so only one step can be
     * undone. foundations must be initialised before either call.
     */
    private fun returnStatus(mode:Boolean){
        if(mode) {
            findViewById<Button>(R.id.btnReturn).isEnabled = true
            for (i in 0..tableauX.lastIndex) {
                returnTableauX[i] = tableauX[i]?.cloneTableau()
            }
            returnDeck = ArrayDeque<Card>()
            val deckCards = deck.toTypedArray()
            for (i in deckCards.indices) {
                // The snapshot holds the same Card objects as deck and waste, not copies. Flipping
                // hidden cards here also turns them in the live piles.
                if (deckCards[i].isHidden())
                    deckCards[i].flip()
                returnDeck.add(deckCards[i])
            }
            returnWaste = ArrayDeque<Card>()
            val wasteCards = waste.toTypedArray()
            for (i in wasteCards.indices) {
                if (wasteCards[i].isHidden())
                    wasteCards[i].flip()
                returnWaste.add(wasteCards[i])
            }
            for (i in foundations.indices) {
                returnFoundations[i] = ArrayDeque<Card>()
                val temp = foundations[i]?.toTypedArray()
                if (temp != null) {
                    for (k in temp.indices) {
                        returnFoundations[i]!!.add(temp[k])

                    }
                }
            }
        }else{
            findViewById<Button>(R.id.btnReturn).isEnabled = false
            for(i in 0..returnTableauX.lastIndex){
                // Tableaus go through cloneTableau, while deck, waste and foundations are rebuilt
                // as new ArrayDeques holding the same cards.
                tableauX[i] = returnTableauX[i]?.cloneTableau()
            }
            deck = ArrayDeque()
            val deckCards = returnDeck.toTypedArray()
            for(i in deckCards.indices){
                deck.add(deckCards[i])
            }
            waste = ArrayDeque()
            val wasteCards = returnWaste.toTypedArray()
            for(i in wasteCards.indices){
                waste.add(wasteCards[i])
            }
            for(i in returnFoundations.indices){
                foundations[i] = ArrayDeque<Card>()
                val temp = returnFoundations[i]?.toTypedArray()
                if (temp != null) {
                    for(k in temp.indices){
                        foundations[i]!!.add(temp[k])
                    }
                }
            }
        }
    }
    // ドラッグし始めた時に影ドローを作成するためのクラスを作る
    private class DragShadowBuilder(v:View, bmp:BitmapDrawable):View.DragShadowBuilder(v){

        // 影ドローに重ねるBitmapをもつ変数
        private val shadow:BitmapDrawable = bmp

        override fun onDrawShadow(canvas: Canvas) {
            shadow.draw(canvas)
        }

        override fun onProvideShadowMetrics(size: Point, touch: Point) {

            // onProvideShadowMetrics runs before onDrawShadow, and the bounds set here are what
            // shadow.draw paints within.
            val width = shadow.minimumWidth
            val height = shadow.minimumHeight

            // 影ドローの領域を指定
            shadow.setBounds(0,0,width,height)

            // 影ドローの大きさを指定
            size.set(width, height)

            // 影ドローのタッチポイントを指定
            touch.set(width/2,10)
        }
    }
    // 2ビットマップを縦に繋げたビットマップを生成する関数
    // 二つ目のビットマップが重なって表示される
    private fun blendBitmap(currentBitmap:Bitmap,blendBitmap:Bitmap):Bitmap? {
        lateinit var currentAfterBitmap: Bitmap
        val blendAfterBitmap: Bitmap = bitmapResize(blendBitmap)
        val beforeBitmapWidth = currentBitmap.width
        val cardWidth = findViewById<CardView>(R.id.tableCard1_1).width
        val offset = blendAfterBitmap.height / 5
        var count = 1 // 縦に繋げる時に使う
        // A bitmap wider than a table card is scaled first and keeps count at 1.
        if (beforeBitmapWidth > cardWidth) {
            currentAfterBitmap = bitmapResize(currentBitmap)
        } else {
            currentAfterBitmap = currentBitmap
            var requireHeight =
                blendAfterBitmap.height
            // Each step of offset the current bitmap is taller than the card adds one to count, so
            // the new card sits lower. For example, a blend height of 100 (offset 20) over a
            // 150-high bitmap gives count 4, draws the card at y = 10 + 80 = 90 and makes the
            // result 170 high.
            while (currentAfterBitmap.height > requireHeight) {
                count++
                requireHeight += offset
            }
        }
        val offsetWidth = (currentAfterBitmap.width - blendAfterBitmap.width) / 5 // 端に置かないように
        val offsetHeight = (currentAfterBitmap.height - blendAfterBitmap.height) / 5 // 端に置かないように
        val retBlendBitmap = Bitmap.createBitmap(
            currentAfterBitmap.width,
            currentAfterBitmap.height + offset,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(retBlendBitmap)
        val p: Paint? = null
        // カードスペースのBitmapを先に貼り付ける
        canvas.drawBitmap(currentAfterBitmap, 0f, 0f, p)
        // カードドローのBitmapをスペースのBitmapに重ねて貼り付ける（枚数に合わせて縦にずらす）
        canvas.drawBitmap(
            blendAfterBitmap,
            offsetWidth.toFloat(),
            (offsetHeight + offset * count).toFloat(),
            p
        )
        return retBlendBitmap
    }
    // 長い辺がカードの大きさに合うようにビットマップを拡大縮小する関数
    private fun bitmapResize(beforeBitmap:Bitmap):Bitmap{
        // Both sides are scaled by one ratio. For example, a 200x300 bitmap with a card 150 high
        // gives ratio 0.5 and a 100x150 result. The card view must already be laid out, because a
        // zero width or height makes createScaledBitmap throw.
        val ratio:Double = if(beforeBitmap.width >= beforeBitmap.height){
            findViewById<CardView>(R.id.tableCard1_1).width
                .toDouble() / beforeBitmap.width.toDouble()
        }else{
            findViewById<CardView>(R.id.tableCard1_1).height
                .toDouble() / beforeBitmap.height.toDouble()
        }
        return Bitmap.createScaledBitmap(
            beforeBitmap,
            (beforeBitmap.width*ratio).toInt(),
            (beforeBitmap.height*ratio).toInt(),
            true)
    }
    // 同意書を取得する関数
    private fun makeConsentForm(context: Context):ConsentForm{
        var url: URL? = null

        try {
            // If the URL is malformed, url stays null and is still passed to the builder.
            url = URL("https://privacy.example/article/policy.html")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        // 同意ボタンを押す流れを定義
        return ConsentForm.Builder(context, url)
            .withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    super.onConsentFormLoaded()
                    // This uses the lateinit consentForm, so the built form must be stored there
                    // before load() is called.
                    consentForm.show()
                }

                override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                    super.onConsentFormClosed(consentStatus, userPrefersAdFree)

                    val sharedPreferences = getPreferences(Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()

                    when(consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            // The choice is kept in this activity's private preferences.
                            editor.putBoolean("KEY_AD_PERSONALIZED", true)
                            editor.apply()

                            AdRequest.Builder().build()
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            editor.putBoolean("KEY_AD_PERSONALIZED", false)
                            editor.apply()

                            val extras = Bundle()
                            // "npa" set to "1" asks AdMob for non-personalised ads.
                            extras.putString("npa", "1")
                            AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                        }
                        // An unknown or null status loads the form again, so it keeps appearing
                        // until a choice is made.
                        ConsentStatus.UNKNOWN -> {
                            consentForm.load()
                        }
                        else -> {
                            consentForm.load()
                        }
                    }
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()
    }
}
