/*
 * An ImageView whose height follows its width times a ratio read from the CardView_aspectRatio
 * styleable attribute. Each constructor routes through init, which reads and clamps that ratio
 * before any measurement uses it.
 */
package jp.welmelin.solitaire

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class CardView : ImageView {
    var mPlaceW: Int = 0
    var mPlaceH: Int = 0

    /**
     * This is the height-to-width factor. It is 0 when the attribute is absent, and then the card
     * measures with zero height.
     */
    private var mAspectRatio: Float = 0f

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CardView, 0, 0)

        try {
            mAspectRatio = a.getFloat(R.styleable.CardView_aspectRatio, 0f)
        } finally {
            a.recycle()
        }

        // A negative ratio is clamped to 0 so that onMeasure never derives a negative height.
        if (mAspectRatio < 0f) {
            mAspectRatio = 0f
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // The width is the spec's size whatever its mode. For example, a width of 200 px with
        // ratio 1.5 gives a height of 300, and toInt truncates any fraction.
        val h = (w * mAspectRatio).toInt()

        // ImageView's onMeasure below measures again from the rebuilt specs, and its result
        // replaces this one.
        setMeasuredDimension(w, h)

        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        // The derived height is passed as exact, so a card with no image (an empty pile) keeps it.
        val hMode = MeasureSpec.EXACTLY
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, wMode), MeasureSpec.makeMeasureSpec(h, hMode))
    }
}
