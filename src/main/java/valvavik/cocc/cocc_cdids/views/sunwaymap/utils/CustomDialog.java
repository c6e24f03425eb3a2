package valvavik.cocc.cocc_cdids.views.sunwaymap.utils;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import valvavik.cocc.cocc_cdids.R;

public class CustomDialog extends Dialog {
    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The layout is set after super.create(), so showing the dialog inflates map_dialog as its
     * content.
     */
    @Override
    public void create() {
        super.create();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.map_dialog,null));
    }
}
