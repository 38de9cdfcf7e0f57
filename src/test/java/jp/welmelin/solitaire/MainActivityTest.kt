/*
 * Robolectric tests of the launcher screen. Each test gets MainActivity from start(), then reads
 * its views, dialogs and preferences. They check that the title and start button fit their text,
 * and that the banner has the right size and follows the lifecycle. The ad-consent dialog is
 * answered through choose(). state() reads the banner's lifecycle flags from AdView's private
 * fields, so it depends on those fields being named "paused" and "destroyed".
 */
package jp.welmelin.solitaire

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Work posted to the main looper runs only when the looper is idled, so without this the
     * dialogs and callbacks would not be there yet when the test looks.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun titleScreenFitsItsTextsShowsTheBannerAndStartsTheGame() {
        val activity = start().get()
        val title = activity.findViewById<TextView>(R.id.lblTitle)
        assertEquals(activity.getString(R.string.app_name), title.text.toString())
        // The title uses the view's own paint, so it fits only if its text is narrower in pixels
        // than the laid-out view.
        assertTrue(title.paint.measureText(title.text.toString()) < title.width)
        val start = activity.findViewById<Button>(R.id.btnStart)
        // The text area is the width less both paddings: 300 px with 24 px on each side leaves 252
        // px.
        val content = start.width - start.paddingLeft - start.paddingRight
        assertTrue(Paint().apply { textSize = start.textSize }.measureText(start.text.toString()) < content)
        val banner = activity.findViewById<FrameLayout>(R.id.adViewMain).getChildAt(0) as AdView
        assertEquals(View.VISIBLE, banner.visibility)
        // The banner is 50 dp converted to pixels and rounded, so at density 2.0 it is 100 px.
        assertEquals(Math.round(50 * activity.resources.displayMetrics.density), banner.height)

        start.performClick()
        // nextStartedActivity is the intent Robolectric recorded, and it must name PlayActivity.
        assertEquals(PlayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun consentFormShowsUntilAChoiceIsMadeAndIsNotAskedAgain() {
        val activity = start().get()
        // Cancelling the form without a choice must bring up a new form, so the latest dialog must
        // be a different one that is still showing.
        val form = ShadowDialog.getLatestDialog() as AlertDialog
        form.cancel()
        ShadowLooper.idleMainLooper()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(form, again)
        assertTrue(again.isShowing)

        choose(again, DialogInterface.BUTTON_POSITIVE)
        // The default false makes the check fail when the key was never written.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("KEY_AD_PERSONALIZED", false))
        // A second activity is started after the choice; an unchanged count of shown dialogs means
        // the stored choice kept the form from showing again.
        val shown = ShadowDialog.getShownDialogs().size
        start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun choosingNonPersonalizedAdsStoresFalseAndReloadsTheBanner() {
        val activity = start().get()
        choose(ShadowDialog.getLatestDialog() as AlertDialog, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("KEY_AD_PERSONALIZED", true))
        val banner = activity.findViewById<FrameLayout>(R.id.adViewMain).getChildAt(0) as AdView
        // AdView sets this text only when the request carries npa = "1", so the banner must have
        // been loaded again with non-personalized extras.
        assertEquals("Ad (non-personalized)", banner.text.toString())
    }

    @Test
    fun theBannerFollowsTheActivitysPauseResumeAndDestroy() {
        val controller = start()
        val banner = controller.get().findViewById<FrameLayout>(R.id.adViewMain).getChildAt(0) as AdView
        controller.pause()
        assertTrue(state(banner, "paused"))
        controller.resume()
        assertFalse(state(banner, "paused"))
        // Destroy is reached through pause and stop, in lifecycle order.
        controller.pause().stop().destroy()
        assertTrue(state(banner, "destroyed"))
    }

    private fun choose(form: AlertDialog, button: Int) {
        form.getButton(button).performClick()
        // Idling runs the work the click handler posts before the result is checked.
        ShadowLooper.idleMainLooper()
    }

    private fun state(banner: AdView, name: String) =
        AdView::class.java.getDeclaredField(name).apply { isAccessible = true }.getBoolean(banner)
}
