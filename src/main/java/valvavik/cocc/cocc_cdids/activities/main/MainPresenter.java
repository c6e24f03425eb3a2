/*
 * Connects a MainView to a MainBiz, pulling context, grid, list and tap position from the view on
 * each call and handing them to the business object. Because MainBiz.load reports success
 * synchronously, load shows and then hides the loading indicator within one call.
 */
package valvavik.cocc.cocc_cdids.activities.main;

import valvavik.cocc.cocc_cdids.listeners.OnLoadFinishListener;

public class MainPresenter {
    MainView mainView;
    MainBiz mainBiz;

    public MainPresenter(MainView mainView){
        this.mainView = mainView;
        mainBiz = new MainBiz();
    }

    public void load(){
        mainView.showLoading();
        mainBiz.load(new OnLoadFinishListener() {
            @Override
            public void onSucess() {
            }

            @Override
            public void onFailed() {
            }
        });
        // Runs right after mainBiz.load returns, not inside the callbacks, so it hides the
        // indicator whatever the outcome.
        mainView.hideLoading();
    }

    public void loadFuction(){
        mainBiz.loadFuctionByPage(mainView.getContext(), mainView.getGridview(), mainView.getList());
    }

    public void jumpToPersonal() {
        mainBiz.jumpToPersonal(mainView.getContext());
    }

    public void onGridItemClick(){
        // Reads the tapped position from the view, so the view must have updated getPos before
        // calling this.
        mainBiz.onGridItemClick(mainView.getContext(), mainView.getPos());
    }
}
