/*
 * Contract the main screen implements so MainPresenter can drive its loading indicator and read
 * its grid, function list, context, tapped position and activity.
 */
package valvavik.cocc.cocc_cdids.activities.main;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import valvavik.cocc.cocc_cdids.beans.Functions;
import valvavik.cocc.cocc_cdids.net.response.QueryOperatResult;

import java.util.List;

public interface MainView {
    void showLoading();

    void hideLoading();

    GridView getGridview();

    List<Functions> getList();

    Context getContext();

    QueryOperatResult getOperatInfo();

    int getPos();

    Activity getActivity();
}
