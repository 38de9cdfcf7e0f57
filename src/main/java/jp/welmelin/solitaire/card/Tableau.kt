package jp.welmelin.solitaire.card

class Tableau(
    val value: Card,
    var next: Tableau? = null
    ) {
    /*
    This is a version of a linked list used in creating tableau.
     */

    /* This function adds tableau into a linked list. It's not
      sorted in any way, but will add the tableau to the end. */
    fun add(value: Card) {
        next?.add(value) ?: run {
            // inserts to the end for the next
            next = Tableau(value)
        }
    }

    // flips the card of this tableau
    fun flip() {
        value.flip()
    }

    // This function is used for traversing through the next of the list
    // and returns the value of the last tableau
    fun findLastValue(): Card =
        next?.findLastValue() ?: value

    // This method is used to insert a tableau into the next of
    // the current tableau
    fun insert(tableau: Tableau) {
       // The whole chain hanging from the given tableau is attached, not just its card.
       next?.insert(tableau) ?: run {
           // inserts the tableau to the end of the
           // next of the next tableau
           next = tableau
       }
    }

    /* creates a copy of this tableau and all the tableaus after it;
          the cards themselves are shared, not copied
         */
    fun cloneTableau(): Tableau =
        next?.let { tableau ->
            // if this tableau is not the last tableau,
            // it will be stored and will traverse again
            Tableau(value, tableau.cloneTableau())
        }
        // at the end of cloning, a new tableau is being
        // created with the value and next being null
            ?: Tableau(value)

    // used to find the last tableau of the list by traversing next
    fun findLastTableau(): Tableau =
        next?.findLastTableau()
            ?: this

    // used to find the specific tableau index
    fun findTheIndex(index: Int): Tableau? =
        if (index == 0) this
        else next?.findTheIndex(index-1)

    // used to find the card at the given index; fails if the index is past the end
    fun findCardTheIndex(index: Int): Card {
        // If this is the last tableau, any index returns its own card; otherwise an index past the
        // end makes the !! throw.
        val tableau = if (next != null && index > 0) {
            next!!.findTheIndex(index-1)
        } else {
            this
        }
        return tableau!!.value
    }

    // finds that specific card within the next of the tableau
    fun find(value: Card): Tableau? =
        if (this.value.valueToString() != value.valueToString()) {
            // Matches by rank text only, so the first card of equal rank is found whatever its
            // suit.
            next?.find(value)
        } else this

    /* this function counts the tableaus from the given one
          to the end of the list. */
    fun lengthOfTableaus(tableau: Tableau?): Int =
        tableau?.let { lengthOfTableaus(it.next) + 1 } ?: 0

    /**
     * All three checks must hold; with a null tableau the color and sequence checks pass.
     */
    fun isSuitable(tableau: Tableau?): Boolean =
        alternatesInColor(tableau) && isVisible(tableau) && inSequence(tableau)

    //  ex. a spade and a heart alternate
    fun alternatesInColor(tableau: Tableau?): Boolean {
        return tableau?.let { !value.colorEquals(it.value) } ?: true
    }

    // cards have to be visible in order to be added or moved
    fun isVisible(tableau: Tableau?): Boolean {
        return value.isFaceUp
    }

    // the sequence to check for adding/removing cards is in descending order
    fun inSequence(tableau: Tableau?): Boolean {
        // True only when this card ranks exactly one above the given one, e.g. a 7 over a 6; a
        // null tableau always passes.
        return tableau?.let { value.compareTo(it.value) == 1 } ?: true
    }
}
