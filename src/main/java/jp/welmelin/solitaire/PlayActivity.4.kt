package jp.welmelin.solitaire

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.Tableau

// This file shows part of the PlayActivity class. It holds the drag-start handlers for the
// foundation, deck and tableau views. The members it uses from other parts are:
// private fun blendBitmap(currentBitmap: Bitmap, blendBitmap: Bitmap): Bitmap?
// private fun bitmapResize(beforeBitmap: Bitmap): Bitmap
// private class DragShadowBuilder : View.DragShadowBuilder
class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener {

    /**
     * Each entry is the resource id of a per-suit TypedArray of card images, ordered by card
     * value, and it is looked up by suitArrayIndex.
     */
    private lateinit var arraysCardImages: TypedArray

    /**
     * The last element is the top card, and it is the only card the deck handler drags.
     */
    private var waste: Deque<Card> = ArrayDeque()
    /**
     * Seven tableau columns. Tags number them 1 to 7, so the index is the column minus 1, and an
     * entry stays null until it is filled.
     */
    private var tableauX: Array<Tableau?> = arrayOfNulls(7)

    /**
     * Four foundation piles, indexed 0 to 3 in the DC, DD, DH, DS order that the drag tags use.
     */
    private lateinit var foundations: Array<Deque<Card>?>


    /**
     * Touch handler for the four foundation piles. It returns true only when startDrag accepted
     * the drag, so the caller can report the event as handled.
     */
    private fun foundationsTapMove(activity: PlayActivity,view: View, event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            // Only ACTION_MOVE starts a drag. Every other action redraws the view and leaves the
            // result false.
            MotionEvent.ACTION_MOVE -> {
                //=== Drag ===
                println("drag : ${view.tag}")

                // Field 0 of the tag names the foundation: DC, DD, DH and DS map to foundations 0
                // to 3. Any other tag redraws without a drag.
                when (view.tag.toString().split(",")[0]) {
                    "DC" -> {
                        // The safe call only covers a null deque. last on an empty Deque throws,
                        // so a non-null foundation must hold at least one card when it is dragged.
                        if (activity.foundations[0]?.last != null) {
                            // A top card with value 0 is never dragged. Without this check it
                            // would also give image index -1.
                            if (activity.foundations[0]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[0]!!.last!!.suitArrayIndex
                                // The suit index picks that suit's nested image array. Card values
                                // are 1-based, so value - 1 selects the image; for example, value
                                // 1 is entry 0.
                                val dataBitmaps = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = dataBitmaps.getResourceId(activity.foundations[0]!!.last!!.value - 1, 0)
                                val res: Resources = activity.resources
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                // The shadow is drawn from this resized card image rather than
                                // from the view, while the view itself is passed to startDrag as
                                // local state for the drop side.
                                val magicDrawable: Drawable = BitmapDrawable(res, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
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
                        if (activity.foundations[1]?.last != null) {
                            if (activity.foundations[1]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[1]!!.last!!.suitArrayIndex
                                val dataBitmaps = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = dataBitmaps.getResourceId(activity.foundations[1]!!.last!!.value - 1, 0)
                                val res: Resources = activity.resources
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                val magicDrawable: Drawable = BitmapDrawable(res, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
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
                        if (activity.foundations[2]?.last != null) {
                            if (activity.foundations[2]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[2]!!.last!!.suitArrayIndex
                                val dataBitmaps = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = dataBitmaps.getResourceId(activity.foundations[2]!!.last!!.value - 1, 0)
                                val res: Resources = activity.resources
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                val magicDrawable: Drawable = BitmapDrawable(res, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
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
                        if (activity.foundations[3]?.last != null) {
                            if (activity.foundations[3]!!.last!!.value != 0) {

                                //=== MasterData ===
                                val viewCardSuitIdx = activity.foundations[3]!!.last!!.suitArrayIndex
                                val dataBitmaps = activity.resources
                                    .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                                //=== Image ===
                                val image: Int = dataBitmaps.getResourceId(activity.foundations[3]!!.last!!.value - 1, 0)
                                val res: Resources = activity.resources
                                var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                                bitmap = activity.bitmapResize(bitmap)
                                val magicDrawable: Drawable = BitmapDrawable(res, bitmap)

                                //=== Start ===
                                result = view.startDrag(
                                    null,  // the data to be dragged
                                    DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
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
                        view.invalidate()
                    }
                }

            }

            else -> {
                view.invalidate()
            }
        }
        // Stays false unless startDrag accepted a drag during this event.
        return result
    }


    /**
     * Touch handler for the waste pile. It drags only the top card, and an empty waste only
     * redraws the view.
     */
    private fun deckTappMove(activity: PlayActivity,view: View, event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //=== Drag ===

                if (!activity.waste.isEmpty()) {

                    //=== MasterData ===
                    val viewCardSuitIdx = activity.waste.last!!.suitArrayIndex
                    val dataBitmaps = activity.resources
                        .obtainTypedArray(activity.arraysCardImages.getResourceId(viewCardSuitIdx, 0))

                    //=== Image ===
                    val image: Int = dataBitmaps.getResourceId(activity.waste.last!!.value - 1, 0)
                    val res: Resources = activity.resources
                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, image)
                    bitmap = activity.bitmapResize(bitmap)
                    val magicDrawable: Drawable = BitmapDrawable(res, bitmap)

                    //=== Start ===
                    result = view.startDrag(
                        null,  // the data to be dragged
                        DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
                        view,      // the dragged view as local state
                        0          // flags (not currently used, set to 0)
                    )

                } else {
                    view.invalidate()
                }
            }

            else -> {
                view.invalidate()
            }
        }
        return result
    }

    /**
     * Touch handler for tableau cards. A card with cards after it is dragged together with all of
     * them as one blended shadow, and a card at the end of its column is dragged alone.
     */
    private fun tapMove(activity: PlayActivity, view: View, event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //=== Drag ===
                println("drag : ${view.tag}")

                //=== Bitmap ===
                val viewColNum: Int = view.tag.toString().split(",")[1].toInt()
                // The tag holds comma-separated fields, and fields 1 and 2 are the 1-based column
                // and row. Column 3, row 5 maps to tableauX[2] and list index 4. A tag with fewer
                // than three fields, or with non-numeric fields, throws here.
                val viewRowNume: Int = view.tag.toString().split(",")[2].toInt()
                // A column with no tableau, or a row that findTheIndex returns null for, only
                // redraws and starts no drag.
                if (activity.tableauX[viewColNum-1] != null) {
                    val widgetNode = activity.tableauX[viewColNum - 1]!!.findTheIndex(viewRowNume - 1)

                    if (widgetNode != null) {
                        // A drag starts only when the touched card's isHidden is true. Any other
                        // card just redraws the view and returns false.
                        if (widgetNode.value.isHidden) {
                            when {
                                widgetNode.next != null -> {
                                    //=== Image blend ===
                                    val tableauCardSuitIdx = widgetNode.value.suitArrayIndex
                                    val tableauCardImageArrays = activity.resources
                                        .obtainTypedArray(activity.arraysCardImages.getResourceId(tableauCardSuitIdx, 0))

                                    val tableauCardImage: Int = tableauCardImageArrays.getResourceId(widgetNode.value.value - 1, 0)

                                    //=== Image blend ===
                                    val tableauNextCardSuitIdx = widgetNode.next!!.value.suitArrayIndex
                                    val tableauNextCardImageArrays = activity.resources
                                        .obtainTypedArray(activity.arraysCardImages.getResourceId(tableauNextCardSuitIdx, 0))

                                    val tableauNextCardImage: Int = tableauNextCardImageArrays.getResourceId(widgetNode.next!!.value.value - 1, 0)

                                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, tableauCardImage)
                                    var curBlend: Bitmap = BitmapFactory.decodeResource(activity.resources, tableauNextCardImage)
                                    // Blends the touched card with the card directly after it.
                                    // This starts the shadow that the loop below extends.
                                    var blended: Bitmap? = activity.blendBitmap(bitmap, curBlend)

                                    var nextNode = widgetNode.next
                                    // Runs once per card beyond the second and blends each later
                                    // card onto the shadow built so far, so the shadow covers the
                                    // whole run below the touched card. For a run of four cards,
                                    // the blend above covers two and this loop adds the other two.
                                    // Each blendBitmap result must be non-null, because the next
                                    // pass applies !! to it.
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

                                        blended = activity.blendBitmap(blended!!, vCurBlend)
                                        // Advancing here ends the loop once nextNode is the last
                                        // card in the column.
                                        nextNode = nextNode!!.next
                                    }

                                    //=== Set ===
                                    val magicDrawable: Drawable = BitmapDrawable(activity.resources, blended)

                                    //=== Start ===
                                    result = view.startDrag(
                                        null,  // the data to be dragged
                                        DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
                                        view,      // the dragged view as local state
                                        0          // flags (not currently used, set to 0)
                                    )


                                }
                                widgetNode.next == null -> {
                                    //=== Image ===
                                    val tableauCardSuitIdx = widgetNode.value.suitArrayIndex
                                    val tableauCardImageArrays = activity.resources
                                        .obtainTypedArray(activity.arraysCardImages.getResourceId(tableauCardSuitIdx, 0))

                                    val tableauCardImage: Int = tableauCardImageArrays.getResourceId(widgetNode.value.value - 1, 0)

                                    val res: Resources = activity.resources
                                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, tableauCardImage)
                                    // Only the single-card shadow goes through bitmapResize. The
                                    // blended shadow is used at whatever size blendBitmap returns.
                                    bitmap = activity.bitmapResize(bitmap)

                                    val magicDrawable: Drawable = BitmapDrawable(res, bitmap)

                                    //=== Start ===
                                    result = view.startDrag(
                                        null,  // the data to be dragged
                                        DragShadowBuilder(view, magicDrawable),  // the drag shadow builder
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
        return result

    }


}
