/*
 * A dialog that fills the screen and shows either an inflated layout or a given View. It cannot be
 * cancelled by touching outside or pressing back, so it closes only when one of the listed view
 * ids is clicked. onCreate sets the content first and then attaches the click listener to each
 * listed id.
 */
package valvavik.cocc.cocc_cdids.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import valvavik.cocc.cocc_cdids.R;

public class FillScreenDialog extends Dialog implements View.OnClickListener {
    /**
     * -1 means no layout was given, so onCreate shows view, if one was given, and not a layout.
     */
    private int layoutResID = -1;
    private View view;
    private int[] listenedItems;

    public FillScreenDialog(@NonNull Context context) {
        // Has no content source and no listened ids, so onCreate shows no content and nothing can
        // dismiss the dialog.
        super(context);
    }

    public FillScreenDialog(Context context, int resLayout, int[] listenedItems) {
        super(context, R.style.dialog_custom);
        layoutResID = resLayout;
        this.listenedItems = listenedItems;
    }

    public FillScreenDialog(Context context, View view, int[] listenedItems) {
        super(context, R.style.dialog_custom);
        this.view = view;
        this.listenedItems = listenedItems;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A negative layout id selects the View constructor's content.
        if (layoutResID < 0) {
            if (view != null) {
                setContentView(view);
            }
        } else {
            setContentView(layoutResID);
        }

        // 设置dialog的宽度为当前手机屏幕的宽度
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = systemService.getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();//定义宽度
        attributes.height = defaultDisplay.getHeight();
        // The window is sized to the default display in both dimensions.
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(false);//touch out side not dismiss
        setCancelable(false);//keybro/touchscere not dismiss
        // Each id must exist in the content view, because findViewById is used without a null
        // check.
        if (listenedItems != null) {
            for (int id : listenedItems) {
                findViewById(id).setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Any listened view dismisses the dialog, whichever one was clicked.
        dismiss();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
