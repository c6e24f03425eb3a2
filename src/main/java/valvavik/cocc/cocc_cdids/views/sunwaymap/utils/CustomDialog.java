package valvavik.cocc.cocc_cdids.views.sunwaymap.utils;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import valvavik.cocc.cocc_cdids.R;

public class CustomDialog extends Dialog {
    public CustomDialog(@NonNull Context context) {
        super(context);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.map_dialog,null));
    }

    /**
     * The layout is set in the constructor and again after super.create(), so showing the dialog
     * displays map_dialog as its content.
     */
    @Override
    public void create() {
        super.create();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.map_dialog,null));
    }
}
