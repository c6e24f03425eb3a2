/*
 * Builds a centered LinearLayout that holds a TextView and, when an image resource is set, an
 * AppCompatImageView placed on one side of the text. Construction reads the styled attributes and
 * picks a horizontal or vertical orientation from the image side. It then adds the children in an
 * order that puts the image before or after the text, with drawablePadding as the gap. The public
 * setters change the text and image that construction created.
 */
package valvavik.cocc.cocc_cdids.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

/**
 * 自定义View 矢量图跟着字走
 */
@SuppressLint("CustomViewStyleable")
class VectorImageText : LinearLayout {

    /**
     * Values expected from the direction attribute: LEFT and RIGHT lead to a horizontal layout,
     * and TOP and BOTTOM lead to a vertical one.
     */
    companion object {
        private const val LEFT = 0
        private const val TOP = 1
        private const val RIGHT = 2
        private const val BOTTOM = 3
    }


    private var mHeight = 0
    private var mWidth = 0
    private var mText: String = ""
    private var mTextSize = 10

    /**
     * A value of -1 means there is no image, so only the text view is added and mImageView stays
     * null.
     */
    @DrawableRes
    var imgSrcCompat = -1

    //图在字的哪里，默认上边
    private var imgDirection = TOP

    /**
     * Assigned in addView on both the text-only path and the image path, so the setters below can
     * use it once construction ends.
     */
    private lateinit var titleView: TextView

    private var mImageView: ImageView? = null

    var textColor = Color.WHITE

    var drawablePadding = 0

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context, attr)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attr: AttributeSet) {
        gravity = Gravity.CENTER
        initAttrs(context, attr)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        // The numeric indexes below are positions in the VectorImageText styleable array, so they
        // must follow that array's attribute order.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VectorImageText)
        try {
            mHeight = attributes.getDimensionPixelSize(6, 0)
            mWidth = attributes.getDimensionPixelSize(7, 0)
            mText = attributes.getString(3) ?: ""
            // A missing size attribute gives 0 here, which replaces the initial 10.
            mTextSize = attributes.getDimensionPixelSize(5, 0)
            textColor = attributes.getColor(
                4,
                ContextCompat.getColor(context, android.R.color.white)
            )
            imgSrcCompat =
                attributes.getResourceId(1, -1)
            drawablePadding = attributes.getDimensionPixelSize(0, 0)
            // Passing the current value keeps TOP as the fallback when the attribute is absent.
            imgDirection = attributes.getInt(2, imgDirection)
        } finally {
            attributes.recycle()
        }
        // For example, a direction of 3 (BOTTOM) gives VERTICAL, and addView then stacks the text
        // above the image.
        orientation = if (imgDirection == LEFT || imgDirection == RIGHT) {
            HORIZONTAL
        } else {
            VERTICAL
        }
        // Runs only after every field is read, because the child views are built from those
        // fields.
        addView(context)
    }

    @SuppressLint("WrongConstant")
    private fun addView(context: Context) {
        val layoutParamsText = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val text = TextView(context).apply {
            setText(mText)
            setTextColor(textColor)
            setTextSize(COMPLEX_UNIT_PX, mTextSize.toFloat())
        }
        titleView = text
        // In the image-less case the text is the only child.
        if (imgSrcCompat == -1) {
            addView(text, layoutParamsText)
            return
        }
        // A width or height of 0 or less falls back to WRAP_CONTENT; for example, a width of 48 px
        // and a height of 0 give a 48 px wide, wrap_content high image.
        val layoutParamsImage = LayoutParams(
            if (mWidth > 0) mWidth else LayoutParams.WRAP_CONTENT,
            if (mHeight > 0) mHeight else LayoutParams.WRAP_CONTENT
        )
        val imageText = AppCompatImageView(context).apply {
            setImageResource(imgSrcCompat)
        }
        mImageView = imageText
        // Children are laid out in insertion order, so the image is added first when it sits left
        // of or above the text.
        if(imgDirection==LEFT||imgDirection==TOP){
            addView(imageText,layoutParamsImage)
            if (imgDirection==left){
                layoutParamsText.leftMargin = drawablePadding
            }else{
                layoutParamsText.topMargin = drawablePadding
            }
            addView(text,layoutParamsText)
        }else if(imgDirection==RIGHT){
            addView(text,layoutParamsText)
            layoutParamsImage.leftMargin = drawablePadding
            addView(imageText,layoutParamsImage)
        }else{
            addView(text,layoutParamsText)
            layoutParamsImage.topMargin = drawablePadding
            addView(imageText,layoutParamsImage)
        }

    }

    fun setTitle(@StringRes res: Int) {
        titleView.setText(res)
    }


    fun setTitleColor(@ColorRes color: Int) {
        titleView.setTextColor(resources.getColor(color))
    }

    /**
     * The size is taken in pixels, matching the unit used at construction.
     */
    fun setMTextSize(@Px siz: Float) {
        titleView.setTextSize(COMPLEX_UNIT_PX, siz)
    }

    @SuppressLint("ResourceType")
    fun setTextColorAndImage(
        @ColorRes colorRes: Int, @DrawableRes imgRes: Int
    ) {
        // Each change is guarded by a positive id, so 0 or a negative id such as -1 leaves the
        // current color or image unchanged; the image change also has no effect when no image view
        // was created.
        thenNoResult(colorRes > 0) {
            this.setTitleColor(colorRes)
        }
        thenNoResult(imgRes > 0) {
            mImageView?.setImageResource(imgRes)
        }
    }
}
