/*
 * Shows two single-line labels in one row, one pinned to the left edge and one to the right, each
 * vertically centered and able to carry a drawable on its outer side. Construction first reads
 * sizes, colors, texts, margins and drawables from the ItemInfoView styleable into fields, and
 * only then builds both TextViews from those fields, so the attributes must be read before the
 * views exist. The public setters change a field and then push it onto the matching TextView. The
 * text properties ignore null or empty values and keep the previous text.
 */
package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.sp2px

/***
 * a widget to show two text line in a line.
 * there were a [leftText] view in the left of the layout and [rightText] in the right.
 *
 *...
 * <valvavik.cocc.cocc_cdids.widget.ItemInfoView
 *           android:id="@+id/iiv_menu_user"
 *           android:layout_width="match_parent"
 *           android:layout_height="wrap_content"
 *           android:minHeight="@dimen/menu_item_height"
 *           app:itemInfoMarginRight="@dimen/space"
 *           app:itemInfoRightDrawable="@drawable/ic_account_circle_black_24dp"
 *           app:itemInfoRightDrawablePadding="@dimen/space"
 *           app:itemInfoRightText="@string/menu_item_user"
 *           app:itemInfoRightTextColor="@color/work_bg"
 *           app:itemInfoRightTextSize="@dimen/small_text" />
 *...
 *
 */

class ItemInfoView : RelativeLayout {
    /**
     * Tell createText which side of the TextView receives the drawable.
     */
    companion object {
        private const val LEFT = 1;
        private const val RIGHT = 2;
    }

    private var mLeftDrawable: Drawable? = null
    private var mRightDrawable: Drawable? = null

    private var mLeftDrawablePadding: Int = 0
    private var mRightDrawablePadding: Int = 0

    /**
     * Default in sp, passed through sp2px as the fallback when the size attribute is missing;
     * after initAttrs it holds pixels.
     */
    private var mLeftTextSize: Int = 10
    private var mLeftTextColor: Int = 0
    private var mLeftMarginLeft: Int = 0

    /**
     * Null or empty values are ignored, so the text cannot be cleared through this property.
     * During initAttrs mLeftTextView is still null, so the value is only stored here and later
     * read by addLeft.
     */
    var leftText: CharSequence? = ""
        set(value) {
            if (!value.isNullOrEmpty()) {
                field = value
                mLeftTextView?.text = this.leftText
            }
        }

    private var mRightTextSize: Int = 10
    var rightText: CharSequence? = ""
        set(value) {
            if (!value.isNullOrEmpty()) {
                field = value
                mRightTextView?.text = this.rightText
            }
        }

    /**
     * Kotlin already generates a JVM setter named setRightText for the rightText property; JvmName
     * gives this function a different JVM name to avoid that clash, while Kotlin callers still
     * write setRightText.
     */
    @JvmName("updateRightText")
    fun setRightText(text: CharSequence?) {
        rightText = text
    }

    private var mRightMarginRight: Int = 0
    private var mRightTextColor: Int = 0

    private var mLeftTextView: TextView? = null
    private var mRightTextView: TextView? = null

    /**
     * Both constructors require an AttributeSet, so the view is built from XML inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, def: Int) : super(context, attrs, def) {
        init(context, attrs)
    }

    private fun init(context: Context, attr: AttributeSet) {
        initAttrs(context, attr)
        addView(context)
    }

    private fun initAttrs(context: Context, attr: AttributeSet) {
        val color = ContextCompat.getColor(context, android.R.color.black);
        mLeftTextColor = color
        mRightTextColor = color

        // Inside run the TypedArray is the receiver, so getColor, getText and the size calls go to
        // it, while this@ItemInfoView reaches the view's own getDrawable overload. The finally
        // block recycles the array even if a lookup throws.
        context.obtainStyledAttributes(attr, R.styleable.ItemInfoView).run {
            try {
                mLeftTextSize = getDimensionPixelSize(R.styleable.ItemInfoView_itemInfoLeftTextSize,
                        mLeftTextSize.sp2px(context))
                mLeftTextColor = getColor(R.styleable.ItemInfoView_itemInfoLeftTextColor,
                        mLeftTextColor)
                // getText gives null for a missing attribute; the setter then keeps the empty
                // default.
                leftText = getText(R.styleable.ItemInfoView_itemInfoLeftText)
                mLeftMarginLeft =
                        getDimensionPixelSize(R.styleable.ItemInfoView_itemInfoMarginLeft,
                                mLeftMarginLeft)
                mLeftDrawable = this@ItemInfoView.getDrawable(this,
                        R.styleable.ItemInfoView_itemInfoLeftDrawable)
                mLeftDrawablePadding =
                        getDimensionPixelSize(R.styleable.ItemInfoView_itemInfoLeftDrawablePadding,
                                mLeftDrawablePadding)
                mRightDrawable = this@ItemInfoView.getDrawable(this,
                        R.styleable.ItemInfoView_itemInfoRightDrawable)
                mRightTextSize =
                        getDimensionPixelSize(R.styleable.ItemInfoView_itemInfoRightTextSize,
                                mRightTextSize.sp2px(context))
                rightText = getText(R.styleable.ItemInfoView_itemInfoRightText)
                mRightTextColor = getColor(R.styleable.ItemInfoView_itemInfoRightTextColor,
                        mRightTextColor)
                mRightMarginRight =
                        getDimensionPixelSize(R.styleable.ItemInfoView_itemInfoMarginRight,
                                mRightMarginRight)
                mRightDrawablePadding =
                        getDimensionPixelSize(R.styleable.ItemInfoView_itemInfoRightDrawablePadding,
                                mRightDrawablePadding)
            } finally {
                recycle()
            }
        }

    }

    /**
     * On API 21 and up the TypedArray inflates the drawable directly. Below that only the resource
     * id is read, with -1 marking a missing attribute and giving null, and the id is inflated as a
     * vector drawable through VectorDrawableCompat.
     */
    private fun getDrawable(array: TypedArray, index: Int): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            array.getDrawable(index)
        } else {
            val resourceId: Int = array.getResourceId(index, -1)
            return if (resourceId == -1) {
                null
            } else {
                VectorDrawableCompat.create(resources, resourceId, null)
            }
        }
    }

    /**
     * Same API split for a plain resource id; below API 21 the id is always treated as a vector
     * resource.
     */
    private fun getDrawable(resId: Int): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ContextCompat.getDrawable(context, resId)
        } else {
            VectorDrawableCompat.create(resources, resId, null)
        }
    }

    /**
     * The left label is added before the right one, so the right label is drawn on top where the
     * two overlap.
     */
    private fun addView(context: Context) {
        addLeft(context);
        addRight(context)
    }

    private fun addRight(context: Context) {
        // The right label stays on one line without horizontal scrolling, and it is aligned to the
        // parent's right edge, inset by mRightMarginRight.
        mRightTextView = createText(context, this.rightText ?: "", mRightTextColor,
                mRightTextSize.toFloat(), mRightDrawable, mRightDrawablePadding, RIGHT)
                .apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setSingleLine()
                    setHorizontallyScrolling(false)
                    isVerticalScrollBarEnabled = false
                    maxLines = 1
                }
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = mRightMarginRight
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        addView(mRightTextView, layoutParams)
    }

    private fun createText(context: Context,
                           text: CharSequence?,
                           textColor: Int,
                           textSize: Float,
                           drawable: Drawable?,
                           drawablePadding: Int,
                           side: Int): TextView {
        // Builds both labels; textSize is taken as pixels, which is how initAttrs stored it.
        return AppCompatTextView(context).apply {
            this.text = text
            setTextColor(textColor)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                // Only LEFT and RIGHT place the drawable; any other side value leaves it off, but
                // the padding is still set.
                if (side == RIGHT) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                } else if (side == LEFT) {
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
                compoundDrawablePadding = drawablePadding

            }
        }
    }

    private fun addLeft(context: Context) {
        mLeftTextView = createText(context, this.leftText ?: "", mLeftTextColor,
                mLeftTextSize.toFloat(), mLeftDrawable, mLeftDrawablePadding, LEFT)
                .apply {
                    setSingleLine()
                }
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.leftMargin = mLeftMarginLeft
        addView(mLeftTextView, layoutParams)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * The argument is read as sp and converted through sp2px before being applied in pixels.
     */
    fun setLeftTextSize(size: Int) {
        mLeftTextSize = size
        mLeftTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize.sp2px(context)
                .toFloat())
    }

    fun setLeftTextColor(color: Int) {
        this.mLeftTextColor = color
        // The argument goes through resources.getColor, so here it is a color resource id, while
        // setRightTextColor applies its argument as a color value directly.
        mLeftTextView!!.setTextColor(resources.getColor(mLeftTextColor))
    }

    /**
     * Changes the existing LayoutParams object in place.
     */
    fun setLeftMarginLeft(margin: Int) {
        mLeftMarginLeft = margin
        (mLeftTextView!!.layoutParams as RelativeLayout.LayoutParams).leftMargin = mLeftMarginLeft
    }

    fun setRightTextColor(color: Int) {
        this.mRightTextColor = color
        mRightTextView!!.setTextColor(mRightTextColor)
    }

    fun setRightMarginRight(margin: Int) {
        mRightMarginRight = margin
        (mRightTextView!!.layoutParams as RelativeLayout.LayoutParams).rightMargin = mRightMarginRight
    }

    /**
     * Bounds come from the drawable's minimum size, and setCompoundDrawables uses them as set. A
     * null drawable removes the left drawable.
     */
    fun setLeftDrawableResource(id: Int) {
        mLeftDrawable = getDrawable(id)
        if (null != mLeftDrawable) {
            val width: Int = mLeftDrawable!!.minimumWidth
            mLeftDrawable!!.setBounds(0, 0, width, mLeftDrawable!!.minimumHeight)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLeftTextView!!.setCompoundDrawables(mLeftDrawable, null, null, null)
        } else {
            mLeftTextView?.setCompoundDrawables(mLeftDrawable, null, null, null)
        }
    }

    /**
     * Ids of 0 or below clear the right drawable; otherwise it is loaded through getDrawable and
     * sized to its intrinsic bounds.
     */
    fun setRightDrawableResource(id: Int) {
        mRightTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (id > 0) getDrawable(id) else null, null)

    }

}
