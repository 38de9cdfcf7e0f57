package jp.welmelin.solitaire

import android.content.DialogInterface
import android.content.res.TypedArray
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.util.Deque
import jp.welmelin.solitaire.card.Card

/**
 * Play screen. It requests ad consent, loads a banner ad, binds the tableau, deck and foundation
 * views to shared listeners, and wires the restart and undo buttons. It also receives game-over
 * callbacks through GameOverDialogFragment.GameOverDialogListener.
 */
class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener {

    /**
     * Four foundation piles, one slot each, with every entry null at start.
     */
    private var foundations: Array<Deque<Card>?> = arrayOfNulls(4)
    private lateinit var tableauView1: Array<CardView?>
    private lateinit var tableauView2: Array<CardView?>
    private lateinit var tableauView3: Array<CardView?>
    private lateinit var tableauView4: Array<CardView?>
    private lateinit var tableauView5: Array<CardView?>
    private lateinit var tableauView6: Array<CardView?>
    private lateinit var tableauView7: Array<CardView?>
    /**
     * Holds the seven tableau column arrays; their sizes are set in onCreate.
     */
    private lateinit var tableauViews: Array<Array<CardView?>?>
    private lateinit var arraysCardImages: TypedArray

    /**
     * Every listener field here is lateinit and must be assigned before onCreate attaches it to
     * views.
     */
    private lateinit var tapp: View.OnClickListener
    private lateinit var tapMove: View.OnTouchListener
    private lateinit var dragListen: View.OnDragListener
    private lateinit var deckClick: View.OnClickListener
    private lateinit var wastaClick: View.OnClickListener
    private lateinit var deckTappMove: View.OnTouchListener
    private lateinit var foundationsTapMove: View.OnTouchListener

    private lateinit var consentForm: ConsentForm
    private lateinit var mAdView: AdView
    /**
     * Built once in onCreate. Every load from the layout listener reuses this same request.
     */
    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)

        //同意フォーム
        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("pub-0000000000000000")

        // The listener is called asynchronously once the update finishes, so the code after this
        // call runs before either callback does.
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // When the location is known to be outside the EEA, the status is ignored and no
                // consent form is made or loaded.
                if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown) {
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            // ユーザはパーソナライズされた広告を表示することに同意済である想定の処理
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            // ユーザは非パーソナライズド広告を表示することに同意済である想定の処理
                        }
                        ConsentStatus.UNKNOWN -> {
                            // ユーザの位置情報が EEA 内にある、または不明な場合その状態を示す処理
                            consentForm = makeConsentForm(this@PlayActivity)
                            // consentForm is lateinit and is assigned only on the UNKNOWN and else
                            // branches. It stays unassigned for EEA users with a stored
                            // PERSONALIZED or NON_PERSONALIZED choice and for everyone outside the
                            // EEA.
                            consentForm.load()
                        }
                        else -> {
                            // 基本的にはUNKNOWNとおなじことが起きる
                            consentForm = makeConsentForm(this@PlayActivity)
                            consentForm.load()
                        }
                    }
                }
            }

            // On failure no form is loaded and the stored status is left as it was. The ad request
            // built below is unaffected.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                // 同意状態の確認に失敗した際の処理
            }
        })

        // This check runs right after requestConsentInfoUpdate is sent, not inside its callback.
        // It therefore uses whatever consent status ConsentInformation holds at this moment, and a
        // result that arrives later does not rebuild adRequest.
        if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown
            && ConsentInformation.getInstance(this).consentStatus == ConsentStatus.NON_PERSONALIZED) {

            //1ステップ目: ネットワークアダプタのエクストラをバンドルに追加
            val extras = Bundle()
            // The "npa" extra set to "1" asks AdMob for non-personalized ads. It is added only
            // when the location is in the EEA or unknown and the stored status is
            // NON_PERSONALIZED.
            extras.putString("npa", "1")

            //ステップ2: 作成したエクストラを AdRequest に追加
            adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            // Without the extra, the request does not ask for non-personalized ads. This branch
            // covers users known to be outside the EEA, and EEA users whose stored status is
            // PERSONALIZED or UNKNOWN.
            adRequest = AdRequest.Builder().build()
        }
        // The completion callback is empty, so the ad loading that follows does not wait for
        // initialization to finish.
        MobileAds.initialize(this) {}

        adLoad()

        // mAdView must be assigned before the layout listener is registered, because that listener
        // reads this lateinit field.
        mAdView = AdView(this)
        findViewById<FrameLayout>(R.id.adViewPlay).addView(mAdView)
        val viewTreeObserver: ViewTreeObserver = findViewById<FrameLayout>(R.id.adViewPlay).viewTreeObserver

        // This listener is never removed, so it runs on every global layout pass of the ad
        // container, not just the first. Each pass sets the ad size again and calls loadAd with
        // the same adRequest.
        viewTreeObserver.addOnGlobalLayoutListener {
            mAdView.adSize = ad_setsize()
            //adViewにadRequestを設定して広告のロードを開始する
            mAdView.loadAd(adRequest)
        }

        // Card images come from this array resource, which is kept in a field for the life of the
        // activity.
        arraysCardImages = resources.obtainTypedArray(R.array.cardImagesArrays)

        //返すボタンを押下不可
        findViewById<Button>(R.id.btnReturn).isEnabled = false

        // Reset to four null slots on every onCreate, matching the field initializer, before
        // initGame runs.
        foundations = arrayOfNulls(4)

        // Column k gets 12 + k slots: 13 for column 1 up to 19 for column 7, 112 in all. That fits
        // k - 1 face-down cards under a full King-to-Ace run of 13; for example, column 7 holds 6
        // + 13 = 19. Index 0 is the first slot, R.id.tableCard1_1.
        tableauView1 = arrayOf(findViewById<CardView>(R.id.tableCard1_1),
            findViewById<CardView>(R.id.tableCard1_2), findViewById<CardView>(R.id.tableCard1_3),
            findViewById<CardView>(R.id.tableCard1_4),findViewById<CardView>(R.id.tableCard1_5),
            findViewById<CardView>(R.id.tableCard1_6),findViewById<CardView>(R.id.tableCard1_7),
            findViewById<CardView>(R.id.tableCard1_8),findViewById<CardView>(R.id.tableCard1_9),
            findViewById<CardView>(R.id.tableCard1_10),findViewById<CardView>(R.id.tableCard1_11),
            findViewById<CardView>(R.id.tableCard1_12),findViewById<CardView>(R.id.tableCard1_13)
        )

        tableauView2 = arrayOf(findViewById<CardView>(R.id.tableCard2_1),
            findViewById<CardView>(R.id.tableCard2_2), findViewById<CardView>(R.id.tableCard2_3),
            findViewById<CardView>(R.id.tableCard2_4),findViewById<CardView>(R.id.tableCard2_5),
            findViewById<CardView>(R.id.tableCard2_6),findViewById<CardView>(R.id.tableCard2_7),
            findViewById<CardView>(R.id.tableCard2_8),findViewById<CardView>(R.id.tableCard2_9),
            findViewById<CardView>(R.id.tableCard2_10),findViewById<CardView>(R.id.tableCard2_11),
            findViewById<CardView>(R.id.tableCard2_12),findViewById<CardView>(R.id.tableCard2_13),
            findViewById<CardView>(R.id.tableCard2_14)
        )

        tableauView3 = arrayOf(findViewById<CardView>(R.id.tableCard3_1),
            findViewById<CardView>(R.id.tableCard3_2), findViewById<CardView>(R.id.tableCard3_3),
            findViewById<CardView>(R.id.tableCard3_4),findViewById<CardView>(R.id.tableCard3_5),
            findViewById<CardView>(R.id.tableCard3_6),findViewById<CardView>(R.id.tableCard3_7),
            findViewById<CardView>(R.id.tableCard3_8),findViewById<CardView>(R.id.tableCard3_9),
            findViewById<CardView>(R.id.tableCard3_10),findViewById<CardView>(R.id.tableCard3_11),
            findViewById<CardView>(R.id.tableCard3_12),findViewById<CardView>(R.id.tableCard3_13),
            findViewById<CardView>(R.id.tableCard3_14),findViewById<CardView>(R.id.tableCard3_15)
        )

        tableauView4 = arrayOf(findViewById<CardView>(R.id.tableCard4_1),
            findViewById<CardView>(R.id.tableCard4_2), findViewById<CardView>(R.id.tableCard4_3),
            findViewById<CardView>(R.id.tableCard4_4),findViewById<CardView>(R.id.tableCard4_5),
            findViewById<CardView>(R.id.tableCard4_6),findViewById<CardView>(R.id.tableCard4_7),
            findViewById<CardView>(R.id.tableCard4_8),findViewById<CardView>(R.id.tableCard4_9),
            findViewById<CardView>(R.id.tableCard4_10),findViewById<CardView>(R.id.tableCard4_11),
            findViewById<CardView>(R.id.tableCard4_12),findViewById<CardView>(R.id.tableCard4_13),
            findViewById<CardView>(R.id.tableCard4_14),findViewById<CardView>(R.id.tableCard4_15),
            findViewById<CardView>(R.id.tableCard4_16)
        )

        tableauView5 = arrayOf(findViewById<CardView>(R.id.tableCard5_1),
            findViewById<CardView>(R.id.tableCard5_2), findViewById<CardView>(R.id.tableCard5_3),
            findViewById<CardView>(R.id.tableCard5_4),findViewById<CardView>(R.id.tableCard5_5),
            findViewById<CardView>(R.id.tableCard5_6),findViewById<CardView>(R.id.tableCard5_7),
            findViewById<CardView>(R.id.tableCard5_8),findViewById<CardView>(R.id.tableCard5_9),
            findViewById<CardView>(R.id.tableCard5_10),findViewById<CardView>(R.id.tableCard5_11),
            findViewById<CardView>(R.id.tableCard5_12),findViewById<CardView>(R.id.tableCard5_13),
            findViewById<CardView>(R.id.tableCard5_14),findViewById<CardView>(R.id.tableCard5_15),
            findViewById<CardView>(R.id.tableCard5_16),findViewById<CardView>(R.id.tableCard5_17)
        )

        tableauView6 = arrayOf(findViewById<CardView>(R.id.tableCard6_1),
            findViewById<CardView>(R.id.tableCard6_2), findViewById<CardView>(R.id.tableCard6_3),
            findViewById<CardView>(R.id.tableCard6_4),findViewById<CardView>(R.id.tableCard6_5),
            findViewById<CardView>(R.id.tableCard6_6),findViewById<CardView>(R.id.tableCard6_7),
            findViewById<CardView>(R.id.tableCard6_8),findViewById<CardView>(R.id.tableCard6_9),
            findViewById<CardView>(R.id.tableCard6_10),findViewById<CardView>(R.id.tableCard6_11),
            findViewById<CardView>(R.id.tableCard6_12),findViewById<CardView>(R.id.tableCard6_13),
            findViewById<CardView>(R.id.tableCard6_14),findViewById<CardView>(R.id.tableCard6_15),
            findViewById<CardView>(R.id.tableCard6_16),findViewById<CardView>(R.id.tableCard6_17),
            findViewById<CardView>(R.id.tableCard6_18)
        )

        tableauView7 = arrayOf(findViewById<CardView>(R.id.tableCard7_1),
            findViewById<CardView>(R.id.tableCard7_2), findViewById<CardView>(R.id.tableCard7_3),
            findViewById<CardView>(R.id.tableCard7_4),findViewById<CardView>(R.id.tableCard7_5),
            findViewById<CardView>(R.id.tableCard7_6),findViewById<CardView>(R.id.tableCard7_7),
            findViewById<CardView>(R.id.tableCard7_8),findViewById<CardView>(R.id.tableCard7_9),
            findViewById<CardView>(R.id.tableCard7_10),findViewById<CardView>(R.id.tableCard7_11),
            findViewById<CardView>(R.id.tableCard7_12),findViewById<CardView>(R.id.tableCard7_13),
            findViewById<CardView>(R.id.tableCard7_14),findViewById<CardView>(R.id.tableCard7_15),
            findViewById<CardView>(R.id.tableCard7_16),findViewById<CardView>(R.id.tableCard7_17),
            findViewById<CardView>(R.id.tableCard7_18),findViewById<CardView>(R.id.tableCard7_19)
        )

        // Index 0 to 6 holds columns 1 to 7, one less than the column number used in the view IDs.
        tableauViews = arrayOf(
            tableauView1, tableauView2, tableauView3, tableauView4, tableauView5,
            tableauView6, tableauView7
        )

        // Must run before the listener attachments below. tapMove, dragListen, tapp and the other
        // listener fields are lateinit and are read when passed to the setters. Nothing earlier in
        // onCreate assigns them, and reading an unassigned one throws
        // UninitializedPropertyAccessException.
        initGame()

        screenDraw()

        //テーブルカラム1のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard1_1).setOnTouchListener(tapMove)
        // These are the same view objects held in tableauView1 to tableauView7. Every tableau slot
        // shares the same three listener instances, so each handler must tell slots apart by the
        // View it receives.
        findViewById<CardView>(R.id.tableCard1_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard1_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard1_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard1_13).setOnClickListener(tapp)

        //テーブルカラム2のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard2_1).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_13).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard2_14).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard2_14).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard2_14).setOnClickListener(tapp)

        //テーブルカラム3のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard3_1).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_13).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_14).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_14).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_14).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard3_15).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard3_15).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard3_15).setOnClickListener(tapp)

        //テーブルカラム4のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard4_1).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_13).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_14).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_14).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_14).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_15).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_15).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_15).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard4_16).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard4_16).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard4_16).setOnClickListener(tapp)

        //テーブルカラム5のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard5_1).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_13).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_14).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_14).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_14).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_15).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_15).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_15).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_16).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_16).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_16).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard5_17).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard5_17).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard5_17).setOnClickListener(tapp)

        //テーブルカラム6のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard6_1).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_13).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_14).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_14).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_14).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_15).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_15).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_15).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_16).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_16).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_16).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_17).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_17).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_17).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard6_18).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard6_18).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard6_18).setOnClickListener(tapp)

        //テーブルカラム7のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard7_1).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_1).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_1).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_2).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_2).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_2).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_3).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_3).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_3).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_4).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_4).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_4).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_5).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_5).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_5).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_6).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_6).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_6).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_7).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_7).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_7).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_8).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_8).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_8).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_9).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_9).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_9).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_10).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_10).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_10).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_11).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_11).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_11).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_12).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_12).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_12).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_13).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_13).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_13).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_14).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_14).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_14).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_15).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_15).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_15).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_16).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_16).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_16).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_17).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_17).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_17).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_18).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_18).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_18).setOnClickListener(tapp)

        findViewById<CardView>(R.id.tableCard7_19).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_19).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_19).setOnClickListener(tapp)

        //山札をタップした時のリスナーをセット
        findViewById<CardView>(R.id.closeDeck).setOnClickListener(deckClick)

        //開かれた山札にクリックリスナーをセット
        findViewById<CardView>(R.id.openDeck).setOnClickListener(wastaClick)
        //開かれた山札にタッチリスナーをセット
        findViewById<CardView>(R.id.openDeck).setOnTouchListener(deckTappMove)

        //フィールドにあるエースを出すところのカードタッチリスナーをセット
        findViewById<CardView>(R.id.deckC).setOnTouchListener(foundationsTapMove)
        // Each foundation pile gets a touch listener and a drag listener but no click listener.
        findViewById<CardView>(R.id.deckC).setOnDragListener(dragListen)

        findViewById<CardView>(R.id.deckD).setOnTouchListener(foundationsTapMove)
        findViewById<CardView>(R.id.deckD).setOnDragListener(dragListen)

        findViewById<CardView>(R.id.deckH).setOnTouchListener(foundationsTapMove)
        findViewById<CardView>(R.id.deckH).setOnDragListener(dragListen)

        findViewById<CardView>(R.id.deckS).setOnTouchListener(foundationsTapMove)
        findViewById<CardView>(R.id.deckS).setOnDragListener(dragListen)

        //リセットボタンのリスナーをセット
        findViewById<Button>(R.id.btnReset).setOnClickListener {
            // Inside this lambda "this" is still the activity, because a Kotlin lambda has no
            // receiver of its own. The anonymous listener object above differs and needs
            // this@PlayActivity.
            val builder = AlertDialog.Builder(this)
            // Only BUTTON_POSITIVE is handled. Any other button leaves the game state and the
            // return button unchanged.
            val listener =
                DialogInterface.OnClickListener { _, which -> // ボタンをクリックしたときの動作
                    when (which) {
                        //ボタン”はい”を押されたとき
                        DialogInterface.BUTTON_POSITIVE -> {
                            //ゲームの状態をスタートのものにする
                            placeStartCard()

                            //画面に表示する
                            screenDraw()

                            //返すボタンを押下不可
                            findViewById<Button>(R.id.btnReturn).isEnabled = false
                        }
                    }
                }

            builder.setMessage("リスタートしますか？")
            builder.setPositiveButton("はい", listener)
            // A null listener only dismisses the dialog.
            builder.setNegativeButton("いいえ", null)
            builder.show()
        }

        //カードを元の位置へ戻すボタンのリスナーをセット
        findViewById<Button>(R.id.btnReturn).setOnClickListener {
            // Undo covers one step only. After restoring, the button is disabled, so further
            // presses do nothing until it is enabled again. The check also stops a click delivered
            // while the button is disabled, such as through performClick, which does not look at
            // the enabled state.
            if (findViewById<Button>(R.id.btnReturn).isEnabled) {
                //ゲームの状態にカードを戻す
                placeCardBeforeLastMove()

                //画面に表示する
                screenDraw()

                //戻すボタンを押下不可
                findViewById<Button>(R.id.btnReturn).isEnabled = false
            }
        }
    }

}
