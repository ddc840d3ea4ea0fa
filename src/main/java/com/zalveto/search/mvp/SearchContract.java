package com.zalveto.search.mvp;

import java.util.List;

/**
 * Search input page: SearchFragment is the view, SearchPresenter the presenter.
 */
public interface SearchContract {

    interface View {
        void suggest(List<String> suggests);

        void showAd();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void requestSuggestData(String keyWord);

        void requestAdSwitch();

        void requestSearchByKeyWord(String keyWord);
    }
}
