/*
 * Serves the search input page in three ways. requestSuggestData fetches suggestions and hands
 * them to the attached view. requestAdSwitch shows the ad based on the stored switch model.
 * requestSearchByKeyWord turns a keyword into a result URL and posts it as an event. The view is
 * held only between attachView and detachView, and each callback checks it for null, so results
 * that arrive after detach are dropped.
 */
package com.zalveto.search.mvp;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.start.model.SwitchModel;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.SwitchModelStore;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.utils.ValidateUtil;
import com.zalveto.search.ApiService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Suggestions come from /v1/search/suggest. A search posts EventUtil.SearchResultEvent with the
 * keyword and the result page URL: a typed URL opens as it is, any other keyword opens the app's
 * search page for it. The footer ad shows only while the switch's Popcorn flag (baomihua_show) is 1.
 */
public class SearchPresenter implements SearchContract.Presenter {

    /**
     * 搜索结果页
     */
    private static final String SEARCH_URL = "https://h5.example/browser/search.html";

    /**
     * Held weakly so the presenter does not keep the Activity alive; requestSearchByKeyWord gives
     * up once the Activity has been collected.
     */
    private final WeakReference<Activity> activityRef;
    private SearchContract.View view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last keyword asked for; an answer for an older keyword is dropped.
     */
    private String suggestKeyWord;

    public SearchPresenter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void attachView(SearchContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void requestSuggestData(final String keyWord) {
        suggestKeyWord = keyWord;
        // Disposes the previous suggestion request before starting a new one, so fast typing
        // leaves only the latest in flight; clear() keeps the container usable for the next add,
        // unlike dispose().
        disposables.clear();
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .getSuggest(keyWord)
                .compose(RxSchedulers.applySchedulers())
                .map(bean -> bean.data)
                .subscribe(new ApiErrorCallback<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<String> suggests) {
                        if (view != null && suggests != null && TextUtils.equals(keyWord, suggestKeyWord)) {
                            view.suggest(suggests);
                        }
                    }

                    // Failures are dropped without a call to the view, so the list keeps whatever
                    // suggestions it showed before.
                    @Override
                    public void onInterceptFailure(ApiException apiException) {
                    }
                });
    }

    @Override
    public void requestAdSwitch() {
        SwitchModel switchModel = SwitchModelStore.loadSwitchModel();
        if (view != null && switchModel != null && switchModel.popcornAdEnable == 1) {
            view.showAd();
        }
    }

    @Override
    public void requestSearchByKeyWord(String keyWord) {
        if (TextUtils.isEmpty(keyWord) || activityRef.get() == null) {
            return;
        }
        String url;
        if (ValidateUtil.isUrl(keyWord)) {
            url = keyWord.contains("://") ? keyWord : "http://" + keyWord;
        } else {
            // Other text becomes the search page URL from RepositoryManager.hostFor, with the
            // keyword appended as an encoded keyword query parameter; for example, "a b" adds
            // keyword=a%20b.
            url = Uri.parse(RepositoryManager.hostFor(SEARCH_URL)).buildUpon().appendQueryParameter("keyword", keyWord).build().toString();
        }
        EventUtil.postSearchResultEvent(keyWord, url);
    }
}
