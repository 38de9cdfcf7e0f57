package jp.welmelin.solitaire

import android.view.DragEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayDeque
import java.util.Deque
import jp.welmelin.solitaire.card.Card
import jp.welmelin.solitaire.card.Tableau

class PlayActivity : AppCompatActivity(), GameOverDialogFragment.GameOverDialogListener
{
    // The top of the waste is its last element. Cards are taken with pollLast.
    private var waste : Deque<Card> = ArrayDeque()

    // There are seven columns, and null marks an empty one. Each column is a linked chain of
    // Tableau nodes from the top card down.
    private var tableauX = arrayOfNulls<Tableau>(7)

    // The foundations are indexed 0 clubs ("DC"), 1 diamonds ("DD"), 2 hearts ("DH"), 3 spades
    // ("DS").
    private lateinit var foundations: Array<Deque<Card>?>

    // Handles drops that move cards between the waste, the foundations and the tableaus.
    // The tags of the dragged and the target views hold "type,x,y".
    private val dragListen = View.OnDragListener { view, event ->
        val action:Int = event.action

        when(action)
        {
            DragEvent.ACTION_DRAG_STARTED->
            {
                view.invalidate()
            }

            DragEvent.ACTION_DRAG_LOCATION->
            {
            }

            DragEvent.ACTION_DROP ->
            {
                println("drop : "+view.tag)

                // The dragged view is expected as the drag's local state. Any other object makes
                // this cast throw.
                val view2 = event.localState as View
                // A tag needs three comma-separated integers after the type. Fewer fields or a
                // non-number throws here.
                var dragArray = view2.tag.toString().split(",")
                var dragType = dragArray[0]
                var dragXlocation = dragArray[1].toInt()
                var dragYlocation = dragArray[2].toInt()

                var dropArray = view.tag.toString().split(",")
                // Only the type and column of the target are used. Columns are 1-based, so x=1 is
                // tableauX[0].
                var dropXlocation = dropArray[1].toInt()

                returnStatus(true)

                when(dragType)
                {
                    "TC"->{

                        when(dropArray[0])
                        {
                            "TC"->{//self type

                                //tableau to tableau
                                var s = tableauX[dragXlocation-1]?.findTheIndex(dragYlocation-1)

                                // The && evaluates moveCard first, so a drop back onto the same
                                // column still calls moveCard but moves nothing because of the
                                // column check.
                                if(moveCard(s , tableauX[dropXlocation-1]) && dragXlocation != dropXlocation)
                                {
                                    // The dragged node is looked up again from the source head
                                    // after moveCard, and !! assumes the source column is still
                                    // not null.
                                    s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)

                                    if(s!=null) {
                                        // A null slot is an empty column. Only a card with value
                                        // 13 may go there; any other card leaves both columns as
                                        // they were.
                                        if (tableauX[dropXlocation - 1] == null)//tableau is empty
                                        {
                                            if (s.value.value == 13) {//if it is King, then transfer the stack
                                                // The node keeps its next links, so every card below
                                                // the King moves with it into the empty column.
                                                tableauX[dropXlocation - 1] = s
                                                // A y of 1 means the dragged node is the head of the
                                                // column, so the whole column is gone and the slot
                                                // becomes null.
                                                if (dragYlocation != 1) {//if yloc is not index=0
                                                    // The cut must come after the chain is attached to
                                                    // the target. It clears next on the node just above
                                                    // the dragged one, so dragging from y=3 cuts at
                                                    // index 1 and keeps indexes 0 and 1 in the source.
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

                                            // The dragged node is passed on while still linked to
                                            // the cards below it in the source column. The source
                                            // is cut only afterwards.
                                            tableauX[dropXlocation - 1]?.insert(s)
                                            if (dragYlocation != 1) {
                                                s = tableauX[dragXlocation - 1]!!.findTheIndex(dragYlocation - 2)
                                                s?.next = null
                                            }
                                            else
                                            {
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

                                // A tableau card goes to a foundation only when its isHidden is
                                // true.
                                if(s != null && s.value.isHidden) {//card is not to be flipped

                                    var sTwo = tableauX[dragXlocation - 1]!!.lengthOfTableaus(tableauX[dragXlocation - 1])

                                    // Only the bottom card of a column may go to a foundation. In
                                    // a column of 4 cards, y must be 4.
                                    if (sTwo == dragYlocation){// the last card

                                        //check if current foundation is Spades
                                        if(foundations[3]!!.last.suitEquals(s.value))
                                        {
                                                //check that the card ranks above the top of the stack
                                                if(foundations[3]!!.last.compareTo(s.value) == (-1) )
                                                {
                                                    // The card is added before the source column is cut.
                                                    // Both steps run together, so the card never sits in
                                                    // two piles or in none.
                                                    foundations[3]!!.addLast(s.value)

                                                    if (dragYlocation != 1) {
                                                        s = tableauX[dragXlocation - 1]!!.findTheIndex(dragYlocation - 2)
                                                        s?.next = null
                                                    }
                                                    else
                                                    {
                                                        tableauX[dragXlocation - 1] = null
                                                    }
                                                    screenDraw()
                                                }
                                        }
                                    }
                                }
                            }
                            "DH"->{

                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)
                                // This repeats the spades rule against foundations[2].
                                if(s != null && s.value.isHidden) {
                                    var sTwo = tableauX[dragXlocation-1]!!.lengthOfTableaus(tableauX[dragXlocation-1])
                                    if (sTwo == dragYlocation) {
                                        //check if current foundation is Hearts
                                        if(foundations[2]!!.last.suitEquals(s.value))
                                        {
                                            if(foundations[2]!!.last.compareTo(s.value) == -1)
                                            {
                                                //the card ranks above the top of the stack
                                                foundations[2]!!.addLast(s.value)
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
                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)
                                // This repeats the spades rule against foundations[1].
                                if(s != null && s.value.isHidden) {
                                    var sTwo = tableauX[dragXlocation-1]!!.lengthOfTableaus(tableauX[dragXlocation-1])
                                    if (sTwo == dragYlocation) {
                                        //check if current foundation is Diamonds
                                        if(foundations[1]!!.last.suitEquals(s.value))
                                        {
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
                                var s = tableauX[dragXlocation-1]!!.findTheIndex(dragYlocation-1)
                                // This repeats the spades rule against foundations[0].
                                if(s != null && s.value.isHidden) {
                                    var sTwo = tableauX[dragXlocation-1]!!.lengthOfTableaus(tableauX[dragXlocation-1])
                                    if (sTwo == dragYlocation) {
                                        //check if current foundation is Clubs
                                        if(foundations[0]!!.last.suitEquals(s.value))
                                        {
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
                        when(dropArray[0])
                        {
                            "TC"->{
                                //waste to tableau
                                if (!waste.isEmpty()) {
                                    // This node only wraps the top waste card for the check. The
                                    // card stays on the waste until pollLast runs after the move
                                    // is allowed.
                                    var s = Tableau(waste.last)
                                    if(moveCard(s , tableauX[dropXlocation-1]))
                                    {

                                        if(tableauX[dropXlocation-1] == null) {
                                            // Into an empty column only a King leaves the waste.
                                            // Otherwise the waste is unchanged, but screenDraw
                                            // still runs.
                                            if (s.value.value == 13) {//if it is King
                                                var sT = waste.pollLast()
                                                s = Tableau(sT)
                                                // A card is flipped when it leaves the waste, for
                                                // the tableau and for the foundations alike.
                                                s!!.value.flip()
                                                tableauX[dropXlocation - 1] = s
                                            }
                                        }
                                        else{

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
                                if (!waste.isEmpty()) {

                                    // The waste top is checked against foundations[3] the same way
                                    // as a tableau card. No isHidden check is made here.
                                    var s = Tableau(waste.last)
                                    if(foundations[3]!!.last.suitEquals(s.value))
                                    {
                                        //check that the card ranks above the top of the stack
                                        if(foundations[3]!!.last.compareTo(s.value) == (-1) ) {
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
                        // Foundation cards can only be dropped on a tableau. Drops on any other
                        // target are ignored.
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
                                    if(moveCard(s , tableauX[dropXlocation-1]))
                                    {
                                        // A foundation card goes only onto a column that already
                                        // holds cards. A drop onto an empty column does nothing.
                                        if(tableauX[dropXlocation-1] != null) {

                                            var sT = foundations[3]!!.pollLast()
                                            s = Tableau(sT)
                                            // Unlike cards from the waste, a card coming back from
                                            // a foundation is not flipped.
                                            tableauX[dropXlocation-1]?.insert(s)

                                            screenDraw();
                                        }
                                    }
                                }
                            }

                        }
                    }
                    "DH"->{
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

                view.invalidate()
            }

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
        // Every handled action reports true, so a drop counts as accepted even when no card moved.
        true
    }
}
