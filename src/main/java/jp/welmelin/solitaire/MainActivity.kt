/*
 * Runs the title screen. It checks ad consent for users in the EEA or of unknown location, shows a
 * consent form when needed, and loads an adaptive banner into the adViewMain frame after the first
 * layout pass. The adRequest field is shared: onCreate builds it, the first layout loads it, and a
 * consent choice replaces and reloads it. On each focus change the title and start button text are
 * shrunk to fit. The start button opens PlayActivity and finishes this activity.
 */
package jp.welmelin.solitaire

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.net.MalformedURLException
import java.net.URL

class MainActivity : AppCompatActivity() {
    private lateinit var adRequest: AdRequest

    /**
     * Only the consent callback assigns this field. The form listener calls show() through the
     * field, so the form must be stored here before load() completes.
     */
    private lateinit var consentForm: ConsentForm

    private lateinit var mAdView: AdView

    /**
     * This guard makes the banner's size and first load happen once, on the first layout, when the
     * frame has a real width.
     */
    private var initialLayoutComplete = false

    /**
     * This is the title's text size in pixels from the layout. Both fitting routines start from it
     * and only shrink.
     */
    private var maxTextSize: Float = 0f

    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density
            // The frame's width is 0 before layout, so the display width is used instead. Dividing
            // by density converts pixels to dp: for example, 1080 px at density 2.625 gives 411
            // dp.
            var adWidth = findViewById<FrameLayout>(R.id.adViewMain).width.toFloat()
            if (adWidth == 0f) {
                adWidth = outMetrics.widthPixels.toFloat()
            }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (adWidth / density).toInt())
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("pub-0000000000000000")
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown) {
                    // Only EEA-or-unknown users reach this point. A stored personalized or
                    // non-personalized choice needs no form. Any other status loads the form,
                    // which shows itself once loaded.
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED -> {
                        }
                        ConsentStatus.UNKNOWN -> {
                            consentForm = makeConsentForm(this@MainActivity)
                            consentForm.load()
                        }
                        else -> {
                            consentForm = makeConsentForm(this@MainActivity)
                            consentForm.load()
                        }
                    }
                }
            }

            // On failure nothing changes, and the banner keeps the request built below.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            }
        })

        // This request is built from the consent status stored at this point, before the
        // asynchronous update above has returned; a choice in the consent form replaces it and
        // reloads the banner. "npa" set to "1" asks for non-personalized ads.
        adRequest = if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown
                && ConsentInformation.getInstance(this).consentStatus == ConsentStatus.NON_PERSONALIZED) {
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
        } else {
            AdRequest.Builder().build()
        }

        MobileAds.initialize(this) {}

        mAdView = AdView(this)
        findViewById<FrameLayout>(R.id.adViewMain).addView(mAdView)

        // The listener stays registered and fires on every layout pass. The flag lets only the
        // first pass set the size and load the ad.
        findViewById<FrameLayout>(R.id.adViewMain).viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true

                mAdView.adUnitId = AD_UNIT_ID
                mAdView.adSize = adSize
                mAdView.loadAd(adRequest)
            }
        }

        findViewById<Button>(R.id.btnStart).setOnClickListener {
            startActivity(Intent(this, PlayActivity::class.java))//This will load Intent of second class
            // Finishing removes the title screen, so backing out of PlayActivity does not return
            // here.
            finish()
        }

        // Read right after setContentView, this is the layout's size, before onWindowFocusChanged
        // has shrunk the label.
        maxTextSize = findViewById<TextView>(R.id.lblTitle).textSize
    }

    override fun onResume() {
        super.onResume()
        mAdView.resume()
    }

    override fun onPause() {
        super.onPause()
        mAdView.pause()
    }

    override fun onDestroy() {
        // The banner is destroyed before super so it is released while the activity is still
        // alive.
        mAdView.destroy()
        super.onDestroy()
    }

    private fun makeConsentForm(context: Context): ConsentForm {
        var privacyUrl: URL? = null
        try {
            privacyUrl = URL("https://app-privacy.example/article/privacy.html")
        } catch (e: MalformedURLException) {
            // If the URL were malformed, the stack trace is printed and the form is built with a
            // null privacy URL.
            e.printStackTrace()
        }

        return ConsentForm.Builder(context, privacyUrl).withListener(object : ConsentFormListener() {
            override fun onConsentFormLoaded() {
                super.onConsentFormLoaded()
                consentForm.show()
            }

            override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                super.onConsentFormClosed(consentStatus, userPrefersAdFree)
                // getPreferences returns this activity's own private preferences.
                val settings = getPreferences(Context.MODE_PRIVATE)
                val editor = settings.edit()
                // Each definite choice is saved under KEY_AD_PERSONALIZED, replaces adRequest and
                // reloads the banner. An unknown or other status loads the form again, so the form
                // reappears until a choice is made.
                when (consentStatus) {
                    ConsentStatus.PERSONALIZED -> {
                        /* ユーザーが「パーソナライズされた広告」を選択した場合 */
                        editor.putBoolean("KEY_AD_PERSONALIZED", true)
                        editor.apply()
                        adRequest = AdRequest.Builder().build()
                        mAdView.loadAd(adRequest)
                    }
                    ConsentStatus.NON_PERSONALIZED -> {
                        /* ユーザーが「パーソナライズされていない広告」を選択した場合 */
                        editor.putBoolean("KEY_AD_PERSONALIZED", false)
                        editor.apply()
                        val extras = Bundle()
                        extras.putString("npa", "1")
                        adRequest = AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                                .build()
                        mAdView.loadAd(adRequest)
                    }
                    ConsentStatus.UNKNOWN -> {
                        /* ユーザーがフォームのロード時に何の選択も行わなかった場合 */
                        consentForm.load()
                    }
                    else -> {
                        /* ユーザーがフォームのロード時に何の選択も行わなかった場合 */
                        consentForm.load()
                    }
                }
            }
        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        val resultTextString = getString(R.string.app_name)
        showResultLabel(resultTextString)
        // Both sizes are recomputed on every focus change, whether focus is gained or lost, using
        // view sizes that exist by then.
        findViewById<Button>(R.id.btnStart).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeChange(findViewById(R.id.btnStart)))
    }


    private fun showResultLabel(resultTextString: String) {
        // The label's full width and height, padding included, bound the text.
        val layoutH = findViewById<TextView>(R.id.lblTitle).height
        val layoutW = findViewById<TextView>(R.id.lblTitle).width
        var tx = maxTextSize

        var paint = findViewById<TextView>(R.id.lblTitle).paint
        paint.textSize = tx
        var fm = paint.fontMetrics
        // The line height runs from the font's top to its descent.
        var textH = Math.abs(fm.top) + Math.abs(fm.descent)
        var textW = paint.measureText(resultTextString)
        // 文字サイズを調整する
        while ((layoutW <= textW) || (layoutH <= textH)) {
            if (10.0f < tx) {
                tx--
                paint.textSize = tx

                fm = paint.fontMetrics
                textH = Math.abs(fm.top) + Math.abs(fm.descent)
                textW = paint.measureText(resultTextString)
            } else {
                tx = 10.0f
                break
            }
        }
        findViewById<TextView>(R.id.lblTitle).text = resultTextString
        // The text is set 2 px below the size that fit, for example 31 for a fitted 33.
        findViewById<TextView>(R.id.lblTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, tx - 2.0f)
    }

    private fun buttonTextSizeChange(v: Button): Float {

        // Unlike the label, the button has its padding subtracted. Measuring uses a fresh Paint
        // with default settings rather than the button's own paint.
        val layoutH = v.height - (v.paddingTop + v.paddingBottom)
        val layoutW = v.width - (v.paddingLeft + v.paddingRight)
        var tx = maxTextSize

        var paint = Paint()
        paint.textSize = tx
        var fm = paint.fontMetrics
        var textH = Math.abs(fm.top) + Math.abs(fm.descent)
        var textW = paint.measureText(v.text.toString())
        // 文字サイズを調整する
        while ((layoutW <= textW) || (layoutH <= textH)) {
            if (10.0f < tx) {
                tx--
                paint.textSize = tx

                fm = paint.fontMetrics
                textH = Math.abs(fm.top) + Math.abs(fm.descent)
                textW = paint.measureText(v.text.toString())
            } else {
                tx = 10.0f
                break
            }
        }
        println("viewH : $layoutH viewW : $layoutW")
        println("textH : $textH textW : $textW")
        println("textsize : $tx")
        // The result is 2 px below the fitted size, and onWindowFocusChanged applies it as a pixel
        // unit.
        return tx - 2.0f
    }

    companion object {
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }

}
