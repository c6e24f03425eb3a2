/*
 * Binds the export list view of ExportInfoFragment to its lvExport field through findRequiredView
 * and a ListView cast. reset clears that field when the fragment's view is torn down.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ExportInfoFragment$$ViewInjector {
    public ExportInfoFragment$$ViewInjector() {
    }

    public static void inject(final ButterKnife.Finder finder, ExportInfoFragment target, Object source) {
        View view = finder.findRequiredView(source, R.id.lv_export, "field \'lvExport\'");
        target.lvExport = (ListView)view;
    }

    public static void reset(ExportInfoFragment target) {
        target.lvExport = null;
    }
}
