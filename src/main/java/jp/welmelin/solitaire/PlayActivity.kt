/*
 * Runs a solitaire game screen with seven tableau columns, a draw deck, a waste pile and four
 * foundations, and draws every card view from that model. Click, touch and drag listeners read
 * each view's comma-separated tag to find the pile and position it stands for, check the move,
 * change the model and then call screenDraw. Before each attempted move, returnStatus(true) takes
 * a one-step snapshot that the return button later restores with returnStatus(false). Banner and
 * interstitial ads use an AdRequest whose personalization follows the consent status. The
 * game-over dialog's positive button shows an interstitial if one is loaded and deals a new game.
 */
package jp.welmelin.solitaire

import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.StackOfCards
import jp.welmelin.solitaire.card.Tableau

/**
 * The activity is the GameOverDialogListener, so the dialog created in screenDraw calls
 * onDialogPositiveClick on it. All game state lives in the fields below and is changed only on the
 * UI thread by the listeners.
 */
class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener {
    companion object {
        /**
         * Unit id for the banner AdView built in onCreate. The interstitial in adLoad passes its
         * own literal id instead.
         */
        private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }

    /**
     * Seven tableau piles, indexed 0 to 6.
     */
    // There are seven columns, and null marks an empty one. Each column is a linked chain of
    // Tableau nodes from the top card down.
    private var tableauX: Array<Tableau?> = arrayOfNulls(7)
    /**
     * Draw pile, taken from the front with pollFirst both when initTableauX deals and when
     * deckClick turns a card. initGame replaces it with a fresh random deck.
     */
    private var deck: Deque<Card> = StackOfCards().randomDeck()
    /**
     * Cards from the deck are added at the end, so waste.last is the card shown on openDeck and
     * the only waste card that can be tapped, dragged or played.
     */
    private var waste: Deque<Card> = ArrayDeque()
    /**
     * Four foundation piles, one slot each, with every entry null at start.
     */
    // The foundations are indexed 0 clubs ("DC"), 1 diamonds ("DD"), 2 hearts ("DH"), 3 spades
    // ("DS").
    private var foundations: Array<Deque<Card>?> = arrayOfNulls(4)
    /**
     * Card slots for column 1, in order from the top slot down. Column k has k+12 slots (13 for
     * column 1, 19 for column 7): k-1 face-down cards from the deal plus a full run of 13 face-up
     * cards.
     */
    private lateinit var tableauView1: Array<CardView>
    private lateinit var tableauView2: Array<CardView>
    private lateinit var tableauView3: Array<CardView>
    private lateinit var tableauView4: Array<CardView>
    private lateinit var tableauView5: Array<CardView>
    private lateinit var tableauView6: Array<CardView>
    private lateinit var tableauView7: Array<CardView>
    /**
     * Indexed [column][position] in the same zero-based order as tableauX and findTheIndex, so
     * screenDraw can walk the model and the views together.
     */
    private lateinit var tableauViews:Array<Array<CardView>>
    /**
     * Outer typed array indexed by a card's suitArrayIndex. Each entry is the resource id of an
     * inner typed array holding that suit's face images, indexed by value-1.
     */
    private lateinit var arraysCardImages: TypedArray

    //return state after each move.
    private var returnTableauX: Array<Tableau?> = arrayOfNulls(7)
    /**
     * returnStatus(true) fills these undo snapshots and returnStatus(false) copies them back.
     * There is only one level, so each new move replaces the previous snapshot. initGame empties
     * them.
     */
    private var returnDeck: Deque<Card> = ArrayDeque()
    private var returnWaste: Deque<Card> = ArrayDeque()
    /**
     * Each slot is a new deque that holds the same Card objects as the live foundation, taken in
     * order.
     */
    private var returnFoundations: Array<Deque<Card>?> = arrayOfNulls(4)

    /**
     * Stays null until the load callback in adLoad delivers an ad. It goes back to null when a
     * load fails or when the ad is shown.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var mAdView: AdView
    /**
     * Shared by the banner and the interstitial loads. It is rebuilt when the consent form closes
     * with a choice.
     */
    private lateinit var adRequest: AdRequest
    /**
     * Assigned in onCreate's consent callback before load() is called, because the form's own
     * listener calls consentForm.show() and consentForm.load() through this field.
     */
    private lateinit var consentForm: ConsentForm
    private var initialLayoutComplete = false

    // Determine the screen width (less decorations) to use for the ad width.
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            // Full-window metrics, used for the density and as the fallback width.
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // Before the container has been laid out its width is 0, so the whole screen width is
            // used instead.
            var adWidthPixels = findViewById<FrameLayout>(R.id.adViewPlay).width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Adaptive banner sizes take dp, so pixels are divided by density. For example, 1080
            // px at density 2.75 gives 392 dp.
            val adWidth = (adWidthPixels / density).toInt()
            // Computes a banner height that suits this width in the current orientation. It is
            // read on every layout pass of the container in onCreate.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * These wrappers forward each View callback to the private handlers below with this activity
     * as the explicit first argument. The handlers reach the game state through that parameter.
     */
    private val foundationsTapMove = View.OnTouchListener { view, event -> foundationsTapMove(this, view, event) }

    private val wasteTapMove = View.OnTouchListener { view, event -> wasteTapMove(this, view, event) }

    private val tapMove = View.OnTouchListener { view, event -> tapMove(this, view, event) }

    /**
     * Turning the deck: each tap moves one card to the waste, and a tap on an empty deck turns the
     * whole waste back into the deck.
     */
    private val deckClick = View.OnClickListener { v: View ->

        println("click : " + v.tag)
        // The snapshot is taken first so the return button can undo the draw.
        returnStatus(true)

        if (deck.isNotEmpty()) {
            // pollFirst takes the front card and addLast puts it on top of the waste. The card's
            // face state is left as it is, and screenDraw shows the waste top face up regardless.
            waste.addLast(deck.pollFirst())
        }else{
            // Deck is used up: the waste pile becomes the new deck
            deck = waste
            // deck now refers to the old waste deque itself, so the waste needs a new empty deque.
            // Clearing the old one would also empty the deck. The card drawn first is at the new
            // deck's front, so the next pass deals in the same order.
            waste = ArrayDeque()
        }



        // Redraws even when both piles are empty, which also re-runs the game-over check.
        screenDraw()
    }

    /**
     * Tap on a tableau card: it turns the bottom card face up, or plays a face-up bottom card to
     * the first matching foundation.
     */
    private val tapp = View.OnClickListener { v: View ->

        println("click : " + v.tag)
        // Tag is comma-separated: field 1 is the tableau column, field 2 the position in it (both 1-based)
        val column = v.tag.toString().split(",")[1].toInt()
        // For the tag "TC,3,2", column is 3 and row is 2, which are tableauX[2] and the node that
        // findTheIndex(1) returns.
        val row = v.tag.toString().split(",")[2].toInt()

        // A tap on an empty column's placeholder slot changes nothing apart from the redraw at the
        // end.
        if (tableauX[column-1] != null) {
            returnStatus(true)
            val tappedNode: Tableau? = tableauX[column-1]!!.findTheIndex(row-1)
            // Only the last card in the column can be turned. lengthOfTableaus must equal row, so
            // in a column of four cards only a tap on row 4 qualifies.
            if (tappedNode != null && tappedNode.value.isFaceUp == false && tableauX[column-1]!!.lengthOfTableaus(tableauX[column-1]) == row){
                tableauX[column-1]!!.findTheIndex(row-1)!!.flip()
            }

            // The same last-card rule applies to playing a card onto a foundation.
            if (tappedNode != null && tappedNode.value.isFaceUp == true && tableauX[column-1]!!.lengthOfTableaus(tableauX[column-1]) == row) {
                // Foundations are tried in index order. Each one starts with a value-0 placeholder
                // card of its suit, so .last always exists and an ace can match a foundation
                // before any card has been played there.
                for (i in foundations.indices) {
                    // The card must match the top card's suit, and compareTo must return exactly
                    // -1, not just any negative number.
                    if (foundations[i]!!.last.suitEquals(tappedNode.value) && foundations[i]!!.last.compareTo(tappedNode.value) == -1) {
                        foundations[i]!!.addLast(tappedNode.value)

                        // The card is unlinked from its column. At row 1 the column becomes empty
                        // (null); otherwise the node above it drops its next link. For example,
                        // row 4 clears next on the node at index 2.
                        if (row != 1){
                            tableauX[column - 1]!!.findTheIndex(row - 2)?.next = null
                        } else {
                            tableauX[column-1] = null
                        }
                        // Stops after the first foundation that accepts the card, so the card is
                        // added only once.
                        break
                    }
                }
            }
        }

        // Redraws whether or not anything moved.
        screenDraw()

    }

    /**
     * A tap on the open waste card tries to play it onto a foundation whose top it matches.
     */
    private val wasteClick = View.OnClickListener {
        if(waste.isNotEmpty()){
            // The snapshot is taken only when there is a waste card to try.
            returnStatus(true)
            // Wraps the top waste card without removing it. It is removed only after a foundation
            // accepts it.
            val wasteTop = Tableau(waste.last)
            for (i in foundations.indices){
                if(foundations[i]!!.last.suitEquals(wasteTop.value) && foundations[i]!!.last.compareTo(wasteTop.value) == -1){
                    // pollLast removes the very card that was checked, because wasteTop was read
                    // from waste.last.
                    val wastePollLast = Tableau(waste.pollLast())
                    // The card is flipped before it joins the foundation, as in the
                    // waste-to-foundation drop branches.
                    wastePollLast.value.flip()
                    foundations[i]!!.addLast(wastePollLast.value)
                }

            }

            screenDraw()

        }
    }

    // Handles drops that move cards between the waste, the foundations and the tableaus.
    // The tags of the dragged and the target views hold "type,x,y".
    private val dragListen = View.OnDragListener { view, event ->
        val action:Int = event.action

        // Only DROP changes the model. The other handled actions just invalidate the view, and any
        // unhandled action returns false.
        when(action)
        {
            // Every view with this listener receives DRAG_STARTED, so every tableau slot and
            // foundation redraws.
            DragEvent.ACTION_DRAG_STARTED->
            {
                view.invalidate()
            }

            // Handled so that this action returns true, like the other cases, but nothing is done
            // here.
            DragEvent.ACTION_DRAG_LOCATION->
            {
            }

            // The model is changed only here. view is the drop target, and event.localState is the
            // view where the drag began.
            DragEvent.ACTION_DROP ->
            {
                println("drop : "+view.tag)

                // The touch handlers pass the dragged view as startDrag's local state, so this
                // cast gets back the source view and its tag.
                val draggedView = event.localState as View
                // dragType is "TC" for a tableau card, "OD" for the open waste card, or
                // "DC"/"DD"/"DH"/"DS" for a foundation. The x and y fields are the 1-based column
                // and row for tableau cards.
                var dragArray = draggedView.tag.toString().split(",")
                var dragType = dragArray[0]
                var dragXlocation = dragArray[1].toInt()
                var dragYlocation = dragArray[2].toInt()

                // Only the drop tag's type and its x field are used. dropXlocation is read as a
                // tableau column in every branch that uses it.
                var dropArray = view.tag.toString().split(",")
                var dropXlocation = dropArray[1].toInt()

                // The snapshot is taken before any check, so a refused drop still enables the
                // return button, with a snapshot equal to the unchanged state.
                returnStatus(true)

                // The outer switch picks the source, and the inner switch picks the target type.
                // Pairs that are not listed, such as a waste card dropped on the waste, only
                // invalidate the view.
                when(dragType)
                {
                    "TC"->{

                        // A tableau card may go to another column or to one of the foundation
                        // views. The foundation branches look the same apart from the index they
                        // use.
                        when(dropArray[0])
                        {
                            "TC"->{//self type

                                //tableau to tableau
                                var s = tableauX[dragXlocation-1]?.findTheIndex(dragYlocation-1)

                                // moveCard returns true for an empty target column without
                                // checking the card. Otherwise it asks the target's last node
                                // whether s fits. A drop on the card's own column is refused by
                                // the second test.
                                if(moveCard(s , tableauX[dropXlocation-1]) && dragXlocation != dropXlocation)
                                {
                                    // The node is looked up again because a move needs a non-null
                                    // node for the next steps.
                                    s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)

                                    if(s!=null) {
                                        // moveCard said yes for an empty target without checking
                                        // rank, so the king test below is the only thing that
                                        // limits which cards can go there.
                                        if (tableauX[dropXlocation - 1] == null)//tableau is empty
                                        {
                                            // Only a king (value 13) may start an empty column.
                                            // Any other card dropped there leaves the model
                                            // unchanged.
                                            if (s.value.value == 13) {//if it is King, then transfer the stack
                                                // The target takes s itself, so every card linked
                                                // below s moves with it as one run.
                                                tableauX[dropXlocation - 1] = s
                                                // The source column is cut above the moved run.
                                                // Dragging row 3 clears next on the node at index 1;
                                                // dragging row 1 empties the column.
                                                if (dragYlocation != 1) {//if yloc is not index=0
                                                    s = tableauX[dragXlocation - 1]!!.findTheIndex(dragYlocation - 2)
                                                    s?.next = null
                                                }
                                                else {//if yloc is index=0
                                                    tableauX[dragXlocation - 1] = null
                                                }//king dragged from the tableauX to the empty tableau
                                                screenDraw();
                                            }
                                        }
                                        else {

                                            // The dragged node and the cards linked after it are
                                            // handed to insert on the target column. The source is
                                            // then cut the same way as in the king case.
                                            tableauX[dropXlocation - 1]?.insert(s)
                                            if (dragYlocation != 1) {
                                                s = tableauX[dragXlocation - 1]!!.findTheIndex(dragYlocation - 2)
                                                s?.next = null
                                            }
                                            else
                                            {
                                                // The whole column was dragged, so the source
                                                // becomes empty.
                                                tableauX[dragXlocation - 1] = null
                                            }
                                            screenDraw();
                                        }
                                    }
                                }
                            }
                            "DS"->{
                                //tableau to foundation

                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)

                                // A tableau card goes to a foundation only when its isFaceUp is
                                // true.
                                if(s != null && s.value.isFaceUp) {//card is not to be flipped

                                    // Only the bottom card of the source column may go to a
                                    // foundation. A column of 5 lets row 5 through but not row 4.
                                    var columnLength = tableauX[dragXlocation - 1]!!.lengthOfTableaus(tableauX[dragXlocation - 1])

                                    if (columnLength == dragYlocation){// the last card

                                        //check if current foundation is Spades
                                        if(foundations[3]!!.last.suitEquals(s.value))
                                        {
                                                //check that the card ranks above the top of the stack
                                                if(foundations[3]!!.last.compareTo(s.value) == (-1) )
                                                {
                                                    // The card joins the spades foundation before it is
                                                    // unlinked from the column.
                                                    foundations[3]!!.addLast(s.value)

                                                    // Unlinks the played card. At row 1 the column
                                                    // becomes null; otherwise the node above loses its
                                                    // next link.
                                                    if (dragYlocation != 1) {
                                                        s = tableauX[dragXlocation - 1]!!.findTheIndex(dragYlocation - 2)
                                                        s?.next = null
                                                    }
                                                    else
                                                    {
                                                        tableauX[dragXlocation - 1] = null
                                                    }
                                                    // screenDraw runs only after a successful move. A
                                                    // refused drop just invalidates the view at the end.
                                                    screenDraw()
                                                }
                                        }
                                    }
                                }
                            }
                            "DH"->{

                                // Drop on the hearts view. The steps match the spades branch, but
                                // foundation index 2 is used.
                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)
                                if(s != null && s.value.isFaceUp) {
                                    var columnLength = tableauX[dragXlocation-1]!!.lengthOfTableaus(tableauX[dragXlocation-1])
                                    // The same last-card rule: the column length must equal the
                                    // dragged row.
                                    if (columnLength == dragYlocation) {
                                        //check if current foundation is Hearts
                                        if(foundations[2]!!.last.suitEquals(s.value))
                                        {
                                            // Requires compareTo to return exactly -1 against the
                                            // hearts top card.
                                            if(foundations[2]!!.last.compareTo(s.value) == -1)
                                            {
                                                //the card ranks above the top of the stack
                                                foundations[2]!!.addLast(s.value)
                                                // Unlinks the card from its column once it is on the
                                                // foundation.
                                                if(dragYlocation != 1)
                                                {
                                                    s=tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-2)
                                                    s?.next = null
                                                }
                                                else
                                                {
                                                    tableauX[dragXlocation-1] = null
                                                }
                                                screenDraw()
                                            }
                                        }
                                    }
                                }
                            }
                            "DD"->{
                                // Drop on the diamonds view, with foundation index 1 and otherwise
                                // the same steps.
                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)
                                if(s != null && s.value.isFaceUp) {
                                    var columnLength = tableauX[dragXlocation-1]!!.lengthOfTableaus(tableauX[dragXlocation-1])
                                    if (columnLength == dragYlocation) {
                                        //check if current foundation is Diamonds
                                        if(foundations[1]!!.last.suitEquals(s.value))
                                        {
                                            // Ranks are compared with the diamonds top card. The
                                            // value-0 placeholder lets an ace start the pile.
                                            if(foundations[1]!!.last.compareTo(s.value) == -1)
                                            {
                                                //the card ranks above the top of the stack
                                                foundations[1]!!.addLast(s.value)
                                                if(dragYlocation != 1)
                                                {
                                                    s=tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-2)
                                                    s?.next = null
                                                }
                                                else
                                                {
                                                    tableauX[dragXlocation-1] = null
                                                }
                                                screenDraw()
                                            }
                                        }
                                    }
                                }
                            }
                            "DC"->{
                                // Drop on the clubs view, with foundation index 0 and otherwise
                                // the same steps.
                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)
                                if(s != null && s.value.isFaceUp) {
                                    var columnLength = tableauX[dragXlocation-1]!!.lengthOfTableaus(tableauX[dragXlocation-1])
                                    if (columnLength == dragYlocation) {
                                        //check if current foundation is Clubs
                                        if(foundations[0]!!.last.suitEquals(s.value))
                                        {
                                            // The card is accepted only when compareTo against the
                                            // clubs top card returns -1.
                                            if(foundations[0]!!.last.compareTo(s.value) == -1)
                                            {
                                                //the card ranks above the top of the stack
                                                foundations[0]!!.addLast(s.value)
                                                if(dragYlocation != 1)
                                                {
                                                    s=tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-2)
                                                    s?.next = null
                                                }
                                                else
                                                {
                                                    tableauX[dragXlocation-1] = null
                                                }
                                                screenDraw()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "OD"->{
                        // The source is the open waste card. Only its top card (waste.last) can be
                        // moved, and waste.isEmpty guards every branch.
                        when(dropArray[0])
                        {
                            "TC"->{
                                //waste to tableau
                                if (!waste.isEmpty()) {
                                    // Wraps the top card in a temporary node so that moveCard and
                                    // isSuitable can test it before it leaves the waste.
                                    var s = Tableau(waste.last)
                                    // As with tableau moves, an empty target column passes
                                    // moveCard, and the king rule is applied next.
                                    if(moveCard(s , tableauX[dropXlocation-1]))
                                    {

                                        // A waste card goes to an empty column only if it is a
                                        // king. Any other card stays on the waste.
                                        if(tableauX[dropXlocation-1] == null) {
                                            if (s.value.value == 13) {//if it is King
                                                var sT = waste.pollLast()
                                                s = Tableau(sT)
                                                s!!.value.flip()
                                                // The king's node becomes the head of the empty
                                                // column.
                                                tableauX[dropXlocation - 1] = s
                                            }
                                        }
                                        else{

                                            // For a non-empty column the card is removed only now,
                                            // after moveCard accepted it, then flipped and added
                                            // through insert.
                                            var sT = waste.pollLast()
                                            s = Tableau(sT)
                                            s!!.value.flip()
                                            tableauX[dropXlocation - 1]?.insert(s)
                                        }
                                        screenDraw();
                                    }
                                }
                            }
                            "DS"->{//waste to foundation
                                // Waste-to-foundation drops use the suit and exact -1 rank test of
                                // the tableau branches, without the last-card rule.
                                if (!waste.isEmpty()) {

                                    // The waste top is checked against foundations[3] the same way
                                    // as a tableau card. No isFaceUp check is made here.
                                    var s = Tableau(waste.last)
                                    // suitEquals against the spades top card, including the
                                    // value-0 placeholder when the pile has no cards yet.
                                    if(foundations[3]!!.last.suitEquals(s.value))
                                    {
                                        //check that the card ranks above the top of the stack
                                        if(foundations[3]!!.last.compareTo(s.value) == (-1) ) {
                                            // The card is removed from the waste only once both
                                            // checks pass, then flipped and placed on the
                                            // foundation.
                                            var sT = waste.pollLast()
                                            s = Tableau(sT)
                                            s!!.value.flip()
                                            foundations[3]!!.addLast(s.value)
                                            screenDraw()
                                        }
                                    }
                                }
                            }
                            "DH"->{
                                // Hearts waste drop: the same steps, on foundation 2.
                                if (!waste.isEmpty()) {
                                    var s = Tableau(waste.last)
                                    if(foundations[2]!!.last.suitEquals(s.value))
                                    {
                                        if(foundations[2]!!.last.compareTo(s.value) == -1)
                                        {
                                            var sT = waste.pollLast()
                                            s = Tableau(sT)
                                            s!!.value.flip()
                                            foundations[2]!!.addLast(s.value)
                                            screenDraw()
                                        }
                                    }
                                }
                            }
                            "DD"->{
                                // Diamonds waste drop: the same steps, on foundation 1.
                                if (!waste.isEmpty()) {
                                    var s = Tableau(waste.last)
                                    if(foundations[1]!!.last.suitEquals(s.value))
                                    {
                                        if(foundations[1]!!.last.compareTo(s.value) == -1)
                                        {
                                            var sT = waste.pollLast()
                                            s = Tableau(sT)
                                            s!!.value.flip()
                                            foundations[1]!!.addLast(s.value)
                                            screenDraw()
                                        }
                                    }
                                }
                            }
                            "DC"->{
                                // Clubs waste drop: the same steps, on foundation 0.
                                if (!waste.isEmpty()) {
                                    var s = Tableau(waste.last)
                                    if(foundations[0]!!.last.suitEquals(s.value))
                                    {
                                        if(foundations[0]!!.last.compareTo(s.value) == -1)
                                        {
                                            var sT = waste.pollLast()
                                            s = Tableau(sT)
                                            s!!.value.flip()
                                            foundations[0]!!.addLast(s.value)
                                            screenDraw()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "DS"->{
                        // A card dragged off the spades foundation can only land on a tableau
                        // column. Drops of that card anywhere else do nothing.
                        if (dropArray[0]=="TC")
                        {
                            //if current foundation is not empty
                            if(foundations[3]?.last != null)
                            {
                                //if foundation has size
                                if(foundations[3]!!.last.value != 0)
                                {
                                    //foundations to tableau
                                    var s = Tableau(foundations[3]!!.last)
                                    // moveCard tests the top foundation card against the target
                                    // column's last card.
                                    if(moveCard(s , tableauX[dropXlocation-1]))
                                    {
                                        // The target column must be non-empty, so a foundation
                                        // king cannot be moved onto an empty column even though
                                        // moveCard returns true for one.
                                        if(tableauX[dropXlocation-1] != null) {

                                            // Unlike the waste branches, this card is not flipped
                                            // before insert.
                                            var sT = foundations[3]!!.pollLast()
                                            s = Tableau(sT)
                                            // The removed card is wrapped in a new node and added
                                            // to the target column through insert.
                                            tableauX[dropXlocation-1]?.insert(s)

                                            screenDraw();
                                        }
                                    }
                                }
                            }

                        }
                    }
                    "DH"->{
                        // Hearts foundation back to a tableau column, on index 2 with the same
                        // guards.
                        if (dropArray[0]=="TC")
                        {
                            //if current foundation is not empty
                            if(foundations[2]?.last != null)
                            {
                                //if foundation has size
                                if(foundations[2]!!.last.value != 0)
                                {
                                    //foundations to tableau
                                    var s = Tableau(foundations[2]!!.last)
                                    if(moveCard(s , tableauX[dropXlocation-1]))
                                    {
                                        // The same rule: only a non-empty column takes a card from
                                        // a foundation.
                                        if(tableauX[dropXlocation-1] != null) {

                                            var sT = foundations[2]!!.pollLast()
                                            s = Tableau(sT)
                                            tableauX[dropXlocation-1]?.insert(s)
                                            screenDraw();
                                        }
                                    }
                                }
                            }

                        }
                    }
                    "DD"->{
                        // Diamonds foundation back to a tableau column, on index 1.
                        if (dropArray[0]=="TC")
                        {
                            //if current foundation is not empty
                            if(foundations[1]?.last != null)
                            {
                                //if foundation has size
                                if(foundations[1]!!.last.value != 0)
                                {
                                    //foundations to tableau
                                    var s = Tableau(foundations[1]!!.last)
                                    if(moveCard(s , tableauX[dropXlocation-1]))
                                    {
                                        // An empty target column is skipped here as well.
                                        if(tableauX[dropXlocation-1] != null){

                                            var sT = foundations[1]!!.pollLast()
                                            s = Tableau(sT)
                                            tableauX[dropXlocation-1]?.insert(s)
                                            screenDraw();
                                        }
                                    }
                                }
                            }
                        }
                    }
                "DC"->{
                    // Clubs foundation back to a tableau column, on index 0.
                    if (dropArray[0]=="TC")
                    {
                        //if current foundation is not empty
                        if(foundations[0]?.last != null)
                        {
                            //if foundation has size
                            if(foundations[0]!!.last.value != 0)
                            {
                                //foundations to tableau
                                var s = Tableau(foundations[0]!!.last)
                                if(moveCard(s , tableauX[dropXlocation-1])){
                                    // The card leaves the foundation only when moveCard accepted
                                    // it and the target column is non-empty.
                                    if(tableauX[dropXlocation-1] != null) {
                                        var sT = foundations[0]!!.pollLast()
                                        s = Tableau(sT)
                                        tableauX[dropXlocation-1]?.insert(s)
                                        screenDraw();
                                    }
                                }
                            }
                        }
                    }
                }
                }

                // The target redraws after every drop, whether or not the model changed.
                view.invalidate()
            }

            // Each listening view redraws when the drag ends, whether or not the drop took place.
            DragEvent.ACTION_DRAG_ENDED->{
                view.invalidate()
            }

            DragEvent.ACTION_DRAG_ENTERED->
            {
                view.invalidate()
            }

            DragEvent.ACTION_DRAG_EXITED->
            {
                view.invalidate()
            }

            else -> return@OnDragListener false
        }
        // Returning true for the handled actions tells the framework that this view takes part in
        // the drag and accepts drops.
        true
    }
    private fun adMob() {
        MobileAds.initialize(this) { }
        AdRequest.Builder().build().let { adRequest = it }
        adLoad()
    }

    /**
     * Order matters in setup: the layout first, then adRequest and the ad loads, then the card
     * image array, then the view arrays, then initGame and screenDraw, and the listeners last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById below depends on this layout.
        setContentView(R.layout.activity_play)

        //同意フォーム
        val consentInformation = ConsentInformation.getInstance(this)
        // Publisher id array passed to the consent status request.
        val publisherIds = arrayOf("pub-0000000000000000")

        // The request is asynchronous. Its callback acts only for users in the EEA or of unknown
        // location, and it opens the consent form unless consent is already PERSONALIZED or
        // NON_PERSONALIZED.
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // Outside the EEA no form is shown, and the default adRequest built below is kept.
                if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown) {
                    when (consentStatus) {
                        // Consent already given: nothing is done, and adRequest stays as the check
                        // below built it.
                        ConsentStatus.PERSONALIZED -> {
                            // ユーザはパーソナライズされた広告を表示することに同意済である想定の処理
                        }
                        // Nothing is done here. The non-personalized request comes from the status
                        // check that follows the request in onCreate.
                        ConsentStatus.NON_PERSONALIZED -> {
                            // ユーザは非パーソナライズド広告を表示することに同意済である想定の処理
                        }
                        // The field is set before load(), because onConsentFormLoaded shows the
                        // form through consentForm.
                        ConsentStatus.UNKNOWN -> {
                            // ユーザの位置情報が EEA 内にある、または不明な場合その状態を示す処理
                            consentForm = makeConsentForm(this@PlayActivity)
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

            // On failure nothing changes, and ads use the request built below.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                // 同意状態の確認に失敗した際の処理
            }
        })

        // This check runs right after requestConsentInfoUpdate is sent, not inside its callback.
        // It therefore uses whatever consent status ConsentInformation holds at this moment; a
        // later choice in the consent form rebuilds adRequest and reloads the banner.
        if (ConsentInformation.getInstance(applicationContext).isRequestLocationInEeaOrUnknown
            && ConsentInformation.getInstance(this).consentStatus == ConsentStatus.NON_PERSONALIZED) {

            //1ステップ目: ネットワークアダプタのエクストラをバンドルに追加
            val extras = Bundle()
            // The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads.
            extras.putString("npa", "1")

            //ステップ2: 作成したエクストラを AdRequest に追加
            adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            // A plain request, used outside the EEA and for any status other than
            // NON_PERSONALIZED.
            adRequest = AdRequest.Builder().build()
        }
        // Started after adRequest exists, because adLoad right below reads the lateinit adRequest.
        MobileAds.initialize(this) {}

        // Starts the first interstitial load, so that one may already be ready by the time the
        // game-over dialog appears.
        adLoad()

        // The banner view is made in code and placed in the adViewPlay container. Its size is set
        // only once the layout is known.
        mAdView = AdView(this)
        mAdView.adUnitId = AD_UNIT_ID
        findViewById<FrameLayout>(R.id.adViewPlay).addView(mAdView)

        // This listener is never removed, so it runs on every global layout pass of the ad
        // container, not just the first. Each pass sets the ad size again and calls loadAd with
        // the current adRequest.
        findViewById<FrameLayout>(R.id.adViewPlay).viewTreeObserver.addOnGlobalLayoutListener {
            // adSize reads the container's laid-out width, which is why the size is set inside the
            // layout listener rather than straight after addView.
            mAdView.adSize = adSize
            //adViewにadRequestを設定して広告のロードを開始する
            mAdView.loadAd(adRequest)
        }

        // Must be loaded before screenDraw runs below, because screenDraw looks up face images
        // through it.
        arraysCardImages = resources.obtainTypedArray(R.array.cardImagesArrays)

        //返すボタンを押下不可
        findViewById<Button>(R.id.btnReturn).isEnabled = false

        // Foundations are reset to four nulls, and initGame then fills each slot with a
        // placeholder deque.
        foundations = arrayOfNulls(4)

        // Thirteen slots for column 1, in the same top-to-bottom order as findTheIndex positions 0
        // to 12.
        tableauView1 = arrayOf(findViewById<CardView>(R.id.tableCard1_1),
            findViewById<CardView>(R.id.tableCard1_2), findViewById<CardView>(R.id.tableCard1_3),
            findViewById<CardView>(R.id.tableCard1_4),findViewById<CardView>(R.id.tableCard1_5),
            findViewById<CardView>(R.id.tableCard1_6),findViewById<CardView>(R.id.tableCard1_7),
            findViewById<CardView>(R.id.tableCard1_8),findViewById<CardView>(R.id.tableCard1_9),
            findViewById<CardView>(R.id.tableCard1_10),findViewById<CardView>(R.id.tableCard1_11),
            findViewById<CardView>(R.id.tableCard1_12),findViewById<CardView>(R.id.tableCard1_13)
        )

        // Column 2 has 14 slots: one face-down card plus a run of 13.
        tableauView2 = arrayOf(findViewById<CardView>(R.id.tableCard2_1),
            findViewById<CardView>(R.id.tableCard2_2), findViewById<CardView>(R.id.tableCard2_3),
            findViewById<CardView>(R.id.tableCard2_4),findViewById<CardView>(R.id.tableCard2_5),
            findViewById<CardView>(R.id.tableCard2_6),findViewById<CardView>(R.id.tableCard2_7),
            findViewById<CardView>(R.id.tableCard2_8),findViewById<CardView>(R.id.tableCard2_9),
            findViewById<CardView>(R.id.tableCard2_10),findViewById<CardView>(R.id.tableCard2_11),
            findViewById<CardView>(R.id.tableCard2_12),findViewById<CardView>(R.id.tableCard2_13),
            findViewById<CardView>(R.id.tableCard2_14)
        )

        // Column 3 has 15 slots.
        tableauView3 = arrayOf(findViewById<CardView>(R.id.tableCard3_1),
            findViewById<CardView>(R.id.tableCard3_2), findViewById<CardView>(R.id.tableCard3_3),
            findViewById<CardView>(R.id.tableCard3_4),findViewById<CardView>(R.id.tableCard3_5),
            findViewById<CardView>(R.id.tableCard3_6),findViewById<CardView>(R.id.tableCard3_7),
            findViewById<CardView>(R.id.tableCard3_8),findViewById<CardView>(R.id.tableCard3_9),
            findViewById<CardView>(R.id.tableCard3_10),findViewById<CardView>(R.id.tableCard3_11),
            findViewById<CardView>(R.id.tableCard3_12),findViewById<CardView>(R.id.tableCard3_13),
            findViewById<CardView>(R.id.tableCard3_14),findViewById<CardView>(R.id.tableCard3_15)
        )

        // Column 4 has 16 slots.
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

        // Column 5 has 17 slots.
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

        // Column 6 has 18 slots.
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

        // Column 7 has 19 slots: six face-down cards plus 13.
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

        // The columns are grouped so that screenDraw can index them by the same column number as
        // tableauX.
        tableauViews = arrayOf(
            tableauView1, tableauView2, tableauView3, tableauView4, tableauView5,
            tableauView6, tableauView7
        )

        // Deals a new game. Must run before screenDraw, which reads tableauX, deck, waste and
        // foundations.
        initGame()

        // The first full draw of the dealt game. It needs tableauViews and arraysCardImages, both
        // set above.
        screenDraw()

        //テーブルカラム1のカードタッチリスナーをセットする
        findViewById<CardView>(R.id.tableCard1_1).setOnTouchListener(tapMove)
        // Each slot gets three listeners. tapMove starts a drag on ACTION_MOVE, dragListen accepts
        // drops onto this column, and tapp handles taps.
        findViewById<CardView>(R.id.tableCard1_1).setOnDragListener(dragListen)
        // tapMove returns false unless a drag started, so the view's own touch handling still runs
        // and delivers the click to tapp.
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
        // The same three listeners are attached to every slot of columns 2 to 7, so any slot,
        // including an empty column's first slot, can take a drop.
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

        // The last slot of column 7 is wired the same way as the others.
        findViewById<CardView>(R.id.tableCard7_19).setOnTouchListener(tapMove)
        findViewById<CardView>(R.id.tableCard7_19).setOnDragListener(dragListen)
        findViewById<CardView>(R.id.tableCard7_19).setOnClickListener(tapp)

        //山札をタップした時のリスナーをセット
        findViewById<CardView>(R.id.closeDeck).setOnClickListener(deckClick)

        //開かれた山札にクリックリスナーをセット
        findViewById<CardView>(R.id.openDeck).setOnClickListener(wasteClick)
        //開かれた山札にタッチリスナーをセット
        findViewById<CardView>(R.id.openDeck).setOnTouchListener(wasteTapMove)

        //フィールドにあるエースを出すところのカードタッチリスナーをセット
        findViewById<CardView>(R.id.deckC).setOnTouchListener(foundationsTapMove)
        // Foundation views can be dragged from and dropped on, but they have no click listener, so
        // tapping a foundation does nothing.
        findViewById<CardView>(R.id.deckC).setOnDragListener(dragListen)

        // The diamonds foundation gets the same pair of listeners.
        findViewById<CardView>(R.id.deckD).setOnTouchListener(foundationsTapMove)
        findViewById<CardView>(R.id.deckD).setOnDragListener(dragListen)

        findViewById<CardView>(R.id.deckH).setOnTouchListener(foundationsTapMove)
        findViewById<CardView>(R.id.deckH).setOnDragListener(dragListen)

        findViewById<CardView>(R.id.deckS).setOnTouchListener(foundationsTapMove)
        findViewById<CardView>(R.id.deckS).setOnDragListener(dragListen)

        //リセットボタンのリスナーをセット
        findViewById<Button>(R.id.btnReset).setOnClickListener {
            // Asks for confirmation before restarting. Only the positive button deals a new game,
            // and the undo snapshot is dropped with it.
            val builder = AlertDialog.Builder(this)
            val listener =
                DialogInterface.OnClickListener { _, which -> // ボタンをクリックしたときの動作
                    when (which) {
                        //ボタン”はい”を押されたとき
                        DialogInterface.BUTTON_POSITIVE -> {
                            //ゲームの状態をスタートのものにする
                            initGame()

                            //画面に表示する
                            screenDraw()

                            //返すボタンを押下不可
                            findViewById<Button>(R.id.btnReturn).isEnabled = false
                        }
                    }
                }

            // The message and button labels are the literals shown here, not string resources.
            builder.setMessage("リスタートしますか？")
            builder.setPositiveButton("はい", listener)
            // A null listener on the negative button just closes the dialog.
            builder.setNegativeButton("いいえ", null)
            builder.show()
        }

        //カードを元の位置へ戻すボタンのリスナーをセット
        findViewById<Button>(R.id.btnReturn).setOnClickListener {
            // Restores the last snapshot and disables the button, so only one step can be undone
            // until the next move takes a new snapshot.
            if (findViewById<Button>(R.id.btnReturn).isEnabled) {
                //ゲームの状態にカードを戻す
                returnStatus(false)

                //画面に表示する
                screenDraw()

                //戻すボタンを押下不可
                findViewById<Button>(R.id.btnReturn).isEnabled = false
            }
        }
    }


    /**
     * Starts an asynchronous interstitial load with the current adRequest. mInterstitialAd changes
     * only in the callbacks below.
     */
    private fun adLoad() {
        // The interstitial uses its own id literal, separate from AD_UNIT_ID.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // A failed load leaves no ad, so onDialogPositiveClick will skip showing one.
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
        // This runs right after load is started, so it applies to whatever mInterstitialAd holds
        // at this moment. The load callbacks above later replace that value.
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {}
            override fun onAdFailedToShowFullScreenContent(adError: AdError ) {}
            // The reference is cleared once the ad is shown, so the same ad is not shown twice.
            override fun onAdShowedFullScreenContent() {
                mInterstitialAd = null
            }
        }
    }

    /**
     * The banner is paused with the activity. mAdView is assigned in onCreate, before any
     * lifecycle call that reaches here.
     */
    override fun onPause() {
        super.onPause()
        mAdView.pause()
    }

    /**
     * The banner resumes with the activity.
     */
    override fun onResume() {
        super.onResume()
        mAdView.resume()
    }

    /**
     * The banner is destroyed before the activity's own teardown.
     */
    override fun onDestroy() {
        mAdView.destroy()
        super.onDestroy()
    }

    /**
     * Called by the game-over dialog's positive button. It shows an interstitial if one is ready,
     * then always deals a new game.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        //広告を表示したら新しいインタースティシャル広告をロードする
        val interstitialAd = mInterstitialAd
        // If nothing has loaded yet, only a log line is printed and the game still restarts.
        if (interstitialAd != null) {
            interstitialAd.show(this)
            // A new load starts right after showing, so a later game-over can show another ad.
            adLoad()
        } else {
            println("The interstitial wasn't loaded yet.")
        }

        // A new deal replaces all piles and the undo snapshot. Unlike the reset button, this path
        // does not disable the return button.
        initGame()
        screenDraw()
    }

    /**
     * Order matters: the deck must be fresh before initTableauX polls from it, and tableauX must
     * be all null so that each column's first card becomes its head.
     */
    private fun initGame() {
        // Dropping the snapshots keeps the return button from bringing back a card layout from the
        // previous game.
        returnTableauX = arrayOfNulls(7)
        returnDeck = ArrayDeque()
        returnWaste = ArrayDeque()
        returnFoundations = arrayOfNulls(4)

        waste = ArrayDeque()
        // A newly shuffled deck for this game, from which the deal below draws.
        deck = StackOfCards().randomDeck()
        tableauX = arrayOfNulls(7)
        // Size n deals n+1 cards, so the columns get 1 to 7 cards, 28 in all, taken from the front
        // of the deck.
        initTableauX(intArrayOf(0, 1, 2, 3, 4, 5, 6))

        // The existing foundations array is refilled in place and returned, with one placeholder
        // deque per suit.
        foundations = initFoundations(foundations)
    }

    /**
     * Deals the cards column by column, not in rounds across the columns.
     */
    private fun initTableauX(initialTableauxSizes: IntArray) {
        var tableauXIndex = 0
        for (initialTableauxSize in initialTableauxSizes) {
            // The range is inclusive, so an entry of 0 still deals one card.
            for (j in 0..initialTableauxSize) {
                // The first card dealt to an empty column becomes its head node, and later cards
                // go through add.
                if (tableauX[tableauXIndex] == null) {
                    val firstCard = deck.pollFirst()
                    tableauX[tableauXIndex] = Tableau(firstCard)
                } else {
                    val nextCard = deck.pollFirst()
                    tableauX[tableauXIndex]?.add(nextCard)
                }
            }
            // Only the bottom card of each column is flipped, leaving the cards above it as dealt.
            tableauX[tableauXIndex]?.findLastValue()?.flip()
            tableauXIndex++
        }
    }

    /**
     * Each foundation starts with a value-0, face-down placeholder of its suit at the bottom, in
     * the order clubs, diamonds, hearts, spades. The placeholder means .last never throws and
     * gives suitEquals and compareTo something to check an ace against.
     */
    private fun initFoundations(foundations: Array<Deque<Card>?>): Array<Deque<Card>?> {
        var deque: Deque<Card>
        val suits = arrayOf("CLUBS", "DIAMONDS", "HEARTS", "SPADES")
        for (i in suits.indices) {
            deque = ArrayDeque()
            deque.addFirst(Card(suits[i], 0, false))
            // Writes into the array that was passed in, which initGame passes as the foundations
            // field itself.
            foundations[i] = deque
        }
        return foundations
    }

    /**
     * Redraws the whole board from the model after any change: the tableau slots, then the
     * foundations, waste and deck, and finally the game-over check.
     */
    private fun screenDraw() {
        for (j in tableauViews.indices) {
            for (cardIndex in tableauViews[j].indices) {
                // findTheIndex gives null past the column's end, and that null is what hides the
                // unused slots.
                val tableau = tableauX[j]?.findTheIndex(cardIndex)
                if (tableau != null) {
                    // Looks up the suit's own image array through the outer typed array, using
                    // suitArrayIndex.
                    val imageSuit = resources.obtainTypedArray(arraysCardImages.getResourceId(tableau.value.suitArrayIndex, 0))
                    // A slot is made visible again here, because an earlier draw may have set it
                    // to GONE.
                    tableauViews[j][cardIndex].visibility = View.VISIBLE
                    // When isFaceUp is true the face image is drawn; otherwise the back is drawn.
                    if (tableauX[j]!!.findCardTheIndex(cardIndex).isFaceUp) {
                        tableauViews[j][cardIndex]
                            .setImageResource(imageSuit.getResourceId(tableauX[j]!!.findCardTheIndex(cardIndex).value - 1, 0))
                    } else {
                        // The drawable is cleared before the back image is set.
                        tableauViews[j][cardIndex].setImageDrawable(null)
                        tableauViews[j][cardIndex].setImageResource(R.drawable.back)
                    }

                } else {
                    // The first slot of an empty column stays VISIBLE but blank, so the column
                    // still has a view that can receive drops, such as a king.
                    if (cardIndex == 0) {
                        tableauViews[j][cardIndex].visibility = View.VISIBLE
                        tableauViews[j][cardIndex].setImageDrawable(null)
                        tableauViews[j][cardIndex].setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        // Slots past a column's last card are GONE, so they take no space and get
                        // no drag events.
                        tableauViews[j][cardIndex].visibility = View.GONE
                        tableauViews[j][cardIndex].setImageDrawable(null)
                        tableauViews[j][cardIndex].setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
        // The foundation views are picked by index, in the same clubs, diamonds, hearts, spades
        // order used by initFoundations.
        for (i in foundations.indices) {
            // A top card of value 0 is the placeholder, so the pile is shown as an empty white
            // space.
            if (foundations[i]?.last == null || foundations[i]!!.last.value == 0) {
                when (i) {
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
                // Otherwise the pile shows its top card's face, indexed by suit and value-1 as for
                // tableau cards.
                val imageSuit = resources.obtainTypedArray(arraysCardImages.getResourceId(
                        foundations[i]!!.last.suitArrayIndex, 0))
                val imageView = when (i) {
                    0 -> findViewById<CardView>(R.id.deckC)
                    1 -> findViewById<CardView>(R.id.deckD)
                    2 -> findViewById<CardView>(R.id.deckH)
                    3 -> findViewById<CardView>(R.id.deckS)
                    else -> null
                }
                // The else branch of the when is never taken, because i only runs from 0 to 3.
                imageView?.setImageResource(imageSuit.getResourceId(foundations[i]!!.last.value - 1, 0))
            }
        }
        // The waste top is always drawn face up, whatever its isFaceUp flag says.
        if (waste.isNotEmpty()) {
            val imageSuit = resources.obtainTypedArray(arraysCardImages.getResourceId(
                    waste.last.suitArrayIndex, 0))
            findViewById<CardView>(R.id.openDeck)
                .setImageResource(imageSuit.getResourceId(waste.last.value - 1, 0))
        } else {
            findViewById<CardView>(R.id.openDeck).setImageDrawable(null)
            findViewById<CardView>(R.id.openDeck).setBackgroundColor(Color.LTGRAY)
        }
        // The deck only ever shows a card back, or a gray space when it is empty.
        if (deck.isNotEmpty()) {
            findViewById<CardView>(R.id.closeDeck).setImageResource(R.drawable.back)
        } else {
            findViewById<CardView>(R.id.closeDeck).setImageDrawable(null)
            findViewById<CardView>(R.id.closeDeck).setBackgroundColor(Color.LTGRAY)
        }
        // Checked on every redraw, so the dialog is shown each time a redraw finds all four
        // foundations finished.
        if (gameOver()) {
            GameOverDialogFragment().show(supportFragmentManager, "GameOver")
        }
    }

    /**
     * True only when all four foundation tops have value 13. The !! calls need initFoundations to
     * have run first.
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

    /**
     * Returns true for an empty target, false for a null dragged node, and otherwise whatever
     * isSuitable on the target's last node says. Callers add the king rule for empty targets
     * themselves.
     */
    private fun moveCard(dragTableau: Tableau?, dropTableau: Tableau?): Boolean {
        // An empty column accepts anything here, so the callers' own checks are the only limit on
        // what lands there.
        if (dropTableau == null) {
            return true
        }
        // Only the last node of the target column is compared with the dragged card.
        val lastTableau = dropTableau.findLastTableau()
        println(lastTableau.value.value.toString() + ":" + lastTableau.value.suit)
        // A null dragged node, such as from a stale tag position, is refused.
        return if (dragTableau == null) {
            false
        } else if (lastTableau.isSuitable(dragTableau)) {
            true
        } else {
            false
        }
    }
    /**
     * true stores the current state in the return* fields and enables the return button. false
     * copies the snapshot back into the live fields and disables the button.
     */
    private fun returnStatus(mode:Boolean){
        // Every move handler calls this with true before it changes anything.
        if(mode) {
            findViewById<Button>(R.id.btnReturn).isEnabled = true
            for (i in 0..tableauX.lastIndex) {
                // Each column is stored through cloneTableau, and a null (empty) column stays
                // null.
                returnTableauX[i] = tableauX[i]?.cloneTableau()
            }
            // A new deque is filled with the deck's cards in the same order.
            returnDeck = ArrayDeque<Card>()
            val deckCards = deck.toTypedArray()
            for (i in deckCards.indices) {
                // The snapshot holds the same Card objects as deck and waste, not copies. Flipping
                // face-up cards here also turns them in the live piles.
                if (deckCards[i].isFaceUp)
                    deckCards[i].flip()
                // Each card joins the snapshot after its face has been set down, so a restored
                // deck or waste holds face-down cards.
                returnDeck.add(deckCards[i])
            }
            returnWaste = ArrayDeque<Card>()
            val wasteCards = waste.toTypedArray()
            for (i in wasteCards.indices) {
                if (wasteCards[i].isFaceUp)
                    wasteCards[i].flip()
                returnWaste.add(wasteCards[i])
            }
            // Foundations keep their card order, placeholder first, so .last is the same top card
            // after a restore.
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
            // Restores in the same pile order: columns, deck, waste, then foundations.
            findViewById<Button>(R.id.btnReturn).isEnabled = false
            for(i in 0..returnTableauX.lastIndex){
                // Columns come back through cloneTableau of the snapshot columns.
                tableauX[i] = returnTableauX[i]?.cloneTableau()
            }
            // The deck is rebuilt as a new deque holding the snapshot's Card objects in order.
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
            // Each foundation is rebuilt from its snapshot, including the value-0 placeholder at
            // the bottom.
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
    private class DragShadowBuilder(v:View, drawable:Drawable):View.DragShadowBuilder(v){

        // 影ドローに重ねるBitmapをもつ変数
        private val shadow:Drawable = drawable

        /**
         * The drawable's bounds are set in onProvideShadowMetrics, and the framework calls that
         * before it draws the shadow.
         */
        override fun onDrawShadow(canvas: Canvas) {
            shadow.draw(canvas)
        }

        /**
         * The shadow is as large as the drawable's minimum size. The touch point sits at the
         * horizontal center, 10 px below the top, so the finger holds the top card of the dragged
         * image.
         */
        override fun onProvideShadowMetrics(size: Point, touch: Point) {

            // The bitmaps passed in have already been scaled to card size, so the shadow comes out
            // about one card wide.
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
        // Adds one more card below an image of stacked cards. Each new card is offset down by a
        // fifth of a card's height, and the result grows by that offset each time.
        lateinit var currentAfterBitmap: Bitmap
        // The card being added is always scaled to fit the card view first.
        val blendAfterBitmap: Bitmap = bitmapResize(blendBitmap)
        val beforeBitmapWidth = currentBitmap.width
        val cardWidth = findViewById<CardView>(R.id.tableCard1_1).width
        // For a 200 px tall card, offset is 40, so each added card shows a 40 px strip of the one
        // above.
        val offset = blendAfterBitmap.height / 5
        var count = 1 // 縦に繋げる時に使う
        // A bitmap wider than the card view is resized like a fresh card and keeps count at 1. Any
        // other bitmap is taken as an earlier result, and count comes from its height.
        if (beforeBitmapWidth > cardWidth) {
            currentAfterBitmap = bitmapResize(currentBitmap)
        } else {
            currentAfterBitmap = currentBitmap
            var requireHeight =
                blendAfterBitmap.height
            // With card height 200 and offset 40, a 240 px result gives count 2, so the third card
            // is drawn 80 px down and the result becomes 280 px tall.
            while (currentAfterBitmap.height > requireHeight) {
                count++
                requireHeight += offset
            }
        }
        // When both bitmaps are card width, offsetWidth is 0. offsetHeight is a fifth of the
        // height difference, for example (240-200)/5 = 8.
        val offsetWidth = (currentAfterBitmap.width - blendAfterBitmap.width) / 5 // 端に置かないように
        val offsetHeight = (currentAfterBitmap.height - blendAfterBitmap.height) / 5 // 端に置かないように
        // The new bitmap is one offset taller than the current one, to leave room for the added
        // card.
        val retBlendBitmap = Bitmap.createBitmap(
            currentAfterBitmap.width,
            currentAfterBitmap.height + offset,
            Bitmap.Config.ARGB_8888
        )
        // The current stack is drawn first, and the new card is drawn over its lower part.
        val canvas = Canvas(retBlendBitmap)
        // カードスペースのBitmapを先に貼り付ける
        canvas.drawBitmap(currentAfterBitmap, 0f, 0f, null)
        // カードドローのBitmapをスペースのBitmapに重ねて貼り付ける（枚数に合わせて縦にずらす）
        canvas.drawBitmap(
            blendAfterBitmap,
            offsetWidth.toFloat(),
            (offsetHeight + offset * count).toFloat(),
            null
        )
        // The return type is nullable, but this path always returns a bitmap.
        return retBlendBitmap
    }
    // 長い辺がカードの大きさに合うようにビットマップを拡大縮小する関数
    private fun bitmapResize(beforeBitmap:Bitmap):Bitmap{
        // The longer side is fitted to the card view. A 300x420 bitmap with a 140 px tall view
        // gives a ratio of 1/3 and comes out as 100x140.
        val ratio:Double = if(beforeBitmap.width >= beforeBitmap.height){
            findViewById<CardView>(R.id.tableCard1_1).width
                .toDouble() / beforeBitmap.width.toDouble()
        }else{
            findViewById<CardView>(R.id.tableCard1_1).height
                .toDouble() / beforeBitmap.height.toDouble()
        }
        // Filtering is on, so the scaled card image is smoothed.
        return Bitmap.createScaledBitmap(
            beforeBitmap,
            (beforeBitmap.width*ratio).toInt(),
            (beforeBitmap.height*ratio).toInt(),
            true)
    }
    // 同意書を取得する関数
    private fun makeConsentForm(context: Context):ConsentForm{
        // url stays null if the literal fails to parse, and the stack trace is printed.
        var url: URL? = null

        // The privacy policy link shown in the form.
        try {
            url = URL("https://privacy.example/article/policy.html")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        // 同意ボタンを押す流れを定義
        return ConsentForm.Builder(context, url)
            .withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    super.onConsentFormLoaded()
                    // The form shows itself as soon as it loads. This relies on the consentForm
                    // field having been set before load() was called.
                    consentForm.show()
                }

                // The user's choice becomes the ad request. After PERSONALIZED or NON_PERSONALIZED
                // the banner reloads at once, and any other result loads the form again.
                override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                    super.onConsentFormClosed(consentStatus, userPrefersAdFree)

                    // The choice is stored in the activity's private preferences under
                    // KEY_AD_PERSONALIZED.
                    val sharedPreferences = getPreferences(Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()

                    when(consentStatus) {
                        ConsentStatus.PERSONALIZED -> {
                            editor.putBoolean("KEY_AD_PERSONALIZED", true)
                            editor.apply()

                            // A plain request for personalized ads. It replaces the shared
                            // adRequest, so later interstitial loads use it too.
                            adRequest = AdRequest.Builder().build()
                            mAdView.loadAd(adRequest)
                        }
                        ConsentStatus.NON_PERSONALIZED -> {
                            editor.putBoolean("KEY_AD_PERSONALIZED", false)
                            editor.apply()

                            // The same "npa" extra as in onCreate, so later loads stay
                            // non-personalized.
                            val extras = Bundle()
                            extras.putString("npa", "1")
                            adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                            mAdView.loadAd(adRequest)
                        }
                        // With no choice made, the form is loaded again, and onConsentFormLoaded
                        // shows it again.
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

    /**
     * Starts dragging the top card of the foundation named by the view's tag. The placeholder
     * (value 0) cannot be dragged, and any event other than ACTION_MOVE only redraws and returns
     * false.
     */
    private fun foundationsTapMove(activity: PlayActivity,view: View, event: MotionEvent): Boolean {
        var result = false
        // A drag can start on any move event, so there is no DOWN-then-threshold step.
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //=== Drag ===
                println("drag : ${view.tag}")

                // The tag's first field picks the foundation: DC is 0, DD is 1, DH is 2, DS is 3.
                when (view.tag.toString().split(",")[0]) {
                    "DC" -> {
                        if (activity.foundations[0]?.last != null) {
                            // A value of 0 means only the placeholder is there, so nothing is
                            // dragged.
                            if (activity.foundations[0]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[0]!!.last!!.suitArrayIndex
                                val suitImages = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = suitImages.getResourceId(activity.foundations[0]!!.last!!.value - 1, 0)
                                // The card image is decoded from its resource, then scaled to card
                                // size for the shadow.
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                // bitmapResize reads the size of the tableCard1_1 view, so the
                                // shadow matches a tableau card.
                                bitmap = activity.bitmapResize(bitmap)
                                val shadowDrawable: Drawable = BitmapDrawable(activity.resources, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                                    view,      // the dragged view as local state
                                    0          // flags (not currently used, set to 0)
                                )

                            } else {
                                view.invalidate()
                            }
                        } else {
                            view.invalidate()
                        }
                    }
                    "DD" -> {
                        // Diamonds follows the same steps on foundations[1].
                        if (activity.foundations[1]?.last != null) {
                            if (activity.foundations[1]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[1]!!.last!!.suitArrayIndex
                                val suitImages = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = suitImages.getResourceId(activity.foundations[1]!!.last!!.value - 1, 0)
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                val shadowDrawable: Drawable = BitmapDrawable(activity.resources, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                                    view,      // the dragged view as local state
                                    0          // flags (not currently used, set to 0)
                                )

                            } else {
                                view.invalidate()
                            }
                        } else {
                            view.invalidate()
                        }
                    }
                    "DH" -> {
                        // Hearts follows the same steps on foundations[2].
                        if (activity.foundations[2]?.last != null) {
                            if (activity.foundations[2]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[2]!!.last!!.suitArrayIndex
                                val suitImages = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = suitImages.getResourceId(activity.foundations[2]!!.last!!.value - 1, 0)
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                val shadowDrawable: Drawable = BitmapDrawable(activity.resources, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                                    view,      // the dragged view as local state
                                    0          // flags (not currently used, set to 0)
                                )

                            } else {
                                view.invalidate()
                            }
                        } else {
                            view.invalidate()
                        }
                    }
                    "DS" -> {
                        // Spades follows the same steps on foundations[3].
                        if (activity.foundations[3]?.last != null) {
                            if (activity.foundations[3]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[3]!!.last!!.suitArrayIndex
                                val suitImages = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = suitImages.getResourceId(activity.foundations[3]!!.last!!.value - 1, 0)
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                val shadowDrawable: Drawable = BitmapDrawable(activity.resources, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                                    view,      // the dragged view as local state
                                    0          // flags (not currently used, set to 0)
                                )

                            } else {
                                view.invalidate()
                            }
                        } else {
                            view.invalidate()
                        }
                    }
                    else -> {
                        // A tag type that is not a foundation starts no drag.
                        view.invalidate()
                    }
                }

            }

            else -> {
                // Other touch actions return false, so the view's own touch handling still runs.
                view.invalidate()
            }
        }
        // This is the startDrag result when a drag was started, and false in every other case.
        return result
    }


    /**
     * Starts dragging the top waste card on ACTION_MOVE, shown as a single card-sized image. An
     * empty waste only redraws.
     */
    private fun wasteTapMove(activity: PlayActivity,view: View, event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //=== Drag ===

                if (!activity.waste.isEmpty()) {

                    //=== MasterData ===
                    val viewCardSuitIdx = activity.waste.last!!.suitArrayIndex
                    // The waste top's image is found through its suit array, using value-1 as the
                    // index.
                    val suitImages = activity.resources
                        .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                    //=== Image ===
                    val image: Int = suitImages.getResourceId(activity.waste.last!!.value - 1, 0)
                    // The decoded image is scaled to the tableau card size before it is wrapped as
                    // the shadow.
                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                    bitmap = activity.bitmapResize(bitmap)
                    val shadowDrawable: Drawable = BitmapDrawable(activity.resources, bitmap)

                    //=== Start ===
                    result = view.startDrag(
                        null,  // the data to be dragged
                        DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                        view,      // the dragged view as local state
                        0          // flags (not currently used, set to 0)
                    )

                } else {
                    // With no waste card there is nothing to drag, and false is returned.
                    view.invalidate()
                }
            }

            else -> {
                view.invalidate()
            }
        }
        // true only when startDrag succeeded.
        return result
    }

    /**
     * Starts dragging a face-up tableau card. If cards are linked below it, the shadow shows the
     * whole run stacked with blendBitmap; a bottom card is shown alone.
     */
    private fun tapMove(activity: PlayActivity, view: View, event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //=== Drag ===
                println("drag : ${view.tag}")

                //=== Bitmap ===
                val viewColNum: Int = view.tag.toString().split(",")[1].toInt()
                // The column and row come from the tag fields 1 and 2, both 1-based, as in tapp.
                val viewRowNum: Int = view.tag.toString().split(",")[2].toInt()
                // An empty column (null) starts no drag.
                if (activity.tableauX[viewColNum-1] != null) {
                    // A null node means the tag points past the column's end.
                    val touchedNode = activity.tableauX[viewColNum - 1]!!.findTheIndex(viewRowNum - 1)

                    if (touchedNode != null) {
                        // A drag starts only when the touched card's isFaceUp is true. Any other
                        // card just redraws the view and returns false.
                        if (touchedNode.value.isFaceUp) {
                            when {
                                // When cards are linked below the touched one, the shadow is built
                                // from the touched card and then every following card, one at a
                                // time.
                                touchedNode.next != null -> {
                                    //=== Image blend ===
                                    val tableauCardSuitIdx = touchedNode.value.suitArrayIndex
                                    val tableauCardImageArrays = activity.resources
                                        .obtainTypedArray(activity.arraysCardImages.getResourceId(tableauCardSuitIdx, 0))

                                    // Each card's image uses value-1 within its suit array, the
                                    // same lookup screenDraw uses.
                                    val tableauCardImage: Int = tableauCardImageArrays.getResourceId(touchedNode.value.value - 1, 0)

                                    //=== Image blend ===
                                    val tableauNextCardSuitIdx = touchedNode.next!!.value.suitArrayIndex
                                    val tableauNextCardImageArrays = activity.resources
                                        .obtainTypedArray(activity.arraysCardImages.getResourceId(tableauNextCardSuitIdx, 0))

                                    val tableauNextCardImage: Int = tableauNextCardImageArrays.getResourceId(touchedNode.next!!.value.value - 1, 0)

                                    // The touched card is decoded at full size. blendBitmap scales
                                    // it, because it is still wider than the card view.
                                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, tableauCardImage)
                                    var curBlend: Bitmap = BitmapFactory.decodeResource(activity.resources, tableauNextCardImage)
                                    // The first blend gives one card plus a strip for the second
                                    // card.
                                    var blended: Bitmap? = activity.blendBitmap(bitmap, curBlend)

                                    // Walks the rest of the run, adding each later card on top of
                                    // the growing image.
                                    var nextNode = touchedNode.next
                                    // The loop stops once the last node is reached. Together with
                                    // the first blend, every card below the touched one is
                                    // included.
                                    while (nextNode?.next != null) {
                                        //=== Image blend ===
                                        val vTableauCardSuitIdx = nextNode!!.next!!.value.suitArrayIndex
                                        val vTableauCardImageArrays = activity.resources
                                            .obtainTypedArray(activity.arraysCardImages.getResourceId(vTableauCardSuitIdx, 0))

                                        val vTableauCardImage: Int = vTableauCardImageArrays.getResourceId(
                                            nextNode!!.next!!.value.value - 1, 0
                                        )

                                        var vCurBlend: Bitmap = BitmapFactory.decodeResource(
                                            activity.resources,
                                            vTableauCardImage
                                        )

                                        // Each pass makes the image one offset taller. blendBitmap
                                        // works out how far down to place the new card from the
                                        // current height.
                                        blended = activity.blendBitmap(blended!!, vCurBlend)
                                        nextNode = nextNode!!.next
                                    }

                                    //=== Set ===
                                    val shadowDrawable: Drawable = BitmapDrawable(activity.resources, blended)

                                    //=== Start ===
                                    result = view.startDrag(
                                        null,  // the data to be dragged
                                        DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                                        view,      // the dragged view as local state
                                        0          // flags (not currently used, set to 0)
                                    )


                                }
                                // A bottom card is dragged alone, as one scaled card image.
                                touchedNode.next == null -> {
                                    //=== Image ===
                                    val tableauCardSuitIdx = touchedNode.value.suitArrayIndex
                                    val tableauCardImageArrays = activity.resources
                                        .obtainTypedArray(activity.arraysCardImages.getResourceId(tableauCardSuitIdx, 0))

                                    val tableauCardImage: Int = tableauCardImageArrays.getResourceId(touchedNode.value.value - 1, 0)

                                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, tableauCardImage)
                                    // Scaled so the single-card shadow matches a card slot's size.
                                    bitmap = activity.bitmapResize(bitmap)

                                    val shadowDrawable: Drawable = BitmapDrawable(activity.resources, bitmap)

                                    //=== Start ===
                                    result = view.startDrag(
                                        null,  // the data to be dragged
                                        DragShadowBuilder(view, shadowDrawable),  // the drag shadow builder
                                        view,      // the dragged view as local state
                                        0          // flags (not currently used, set to 0)
                                    )

                                }
                                else -> {
                                    view.invalidate()
                                }
                            }
                        } else {
                            view.invalidate()
                        }
                    } else {
                        view.invalidate()
                    }
                } else {
                    view.invalidate()
                }
            }

            else -> {
                view.invalidate()
            }
        }
        // false for any event that started no drag, so the view still receives its click for tapp.
        return result

    }


}
