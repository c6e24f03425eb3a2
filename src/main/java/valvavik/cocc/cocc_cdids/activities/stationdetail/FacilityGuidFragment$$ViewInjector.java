/*
 * Binds the twenty views of FacilityGuidFragment's layout to its fields and clears them again. The
 * views come in ten pairs, each a LinearLayout row and the TextView inside it, one pair per
 * facility: toilet, elevator, ATM, ticket machine, police, BOM, the toilet_g entry, mother room,
 * tianfutong and service center. reset nulls exactly the fields that inject sets.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FacilityGuidFragment$$ViewInjector {
    public FacilityGuidFragment$$ViewInjector() {
    }

    /**
     * findRequiredView throws an exception naming the field when an id is missing from source. A
     * layout lacking any of these ids therefore stops injection there instead of leaving a null
     * field, and a view of another type fails at the cast.
     */
    public static void inject(final ButterKnife.Finder finder, FacilityGuidFragment target, Object source) {
        View view = finder.findRequiredView(source, R.id.tv_toilet, "field \'tvToilet\'");
        target.tvToilet = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_toilet, "field \'llToilet\'");
        target.llToilet = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.ll_evevator, "field \'llEvevator\'");
        target.llEvevator = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.ll_atm, "field \'llAtm\'");
        target.llAtm = (LinearLayout)view;
        // The iv_tvm id is cast to TextView because ivTvm is declared as one, so the layout
        // element must be a TextView or a subclass of it.
        view = finder.findRequiredView(source, R.id.iv_tvm, "field \'ivTvm\'");
        target.ivTvm = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_tvm, "field \'llTvm\'");
        target.llTvm = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_police, "field \'tvPolice\'");
        target.tvPolice = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_police, "field \'llPolice\'");
        target.llPolice = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_bom, "field \'tvBom\'");
        target.tvBom = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_bom, "field \'llBom\'");
        target.llBom = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_atm, "field \'tvAtm\'");
        target.tvAtm = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_evevator, "field \'tvEvevator\'");
        target.tvEvevator = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_toilet_g, "field \'tvToiletG\'");
        target.tvToiletG = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_toilet_g, "field \'llToiletG\'");
        target.llToiletG = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_mother_room, "field \'tvMotherRoom\'");
        target.tvMotherRoom = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_mother_room, "field \'llMotherRoom\'");
        target.llMotherRoom = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_tianfutong, "field \'tvTianfutong\'");
        target.tvTianfutong = (TextView)view;
        view = finder.findRequiredView(source, R.id.ll_tianfutong, "field \'llTianfutong\'");
        target.llTianfutong = (LinearLayout)view;
        // Here the row is bound before its text view, the reverse of the other pairs. The order of
        // lookups has no effect on the result.
        view = finder.findRequiredView(source, R.id.ll_service_center, "field \'llServiceCenter\'");
        target.llServiceCenter = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.tv_service_center, "field \'tvServiceCenter\'");
        target.tvServiceCenter = (TextView)view;
    }

    /**
     * Runs when the fragment's view is destroyed, so the fragment stops referencing views of a
     * hierarchy that is gone. The next inject rebinds them all.
     */
    public static void reset(FacilityGuidFragment target) {
        target.tvToilet = null;
        target.llToilet = null;
        target.llEvevator = null;
        target.llAtm = null;
        target.ivTvm = null;
        target.llTvm = null;
        target.tvPolice = null;
        target.llPolice = null;
        target.tvBom = null;
        target.llBom = null;
        target.tvAtm = null;
        target.tvEvevator = null;
        target.tvToiletG = null;
        target.llToiletG = null;
        target.tvMotherRoom = null;
        target.llMotherRoom = null;
        target.tvTianfutong = null;
        target.llTianfutong = null;
        target.llServiceCenter = null;
        target.tvServiceCenter = null;
    }
}
