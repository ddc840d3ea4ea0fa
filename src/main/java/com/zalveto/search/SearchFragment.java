/*
 * Drives the search input page: each edit of the query box reports the input, relabels the
 * right-hand button, and then either clears the suggestion list or asks the presenter for
 * suggestions, which are shown in the RecyclerView through suggest(). A search can start from the
 * keyboard search action, a tapped suggestion or the button, and all three go through doSearch,
 * which hands non-empty text to the presenter and reports the click. configViews creates the list
 * and adapter that the watcher and suggest() share, so it has to run before they can do anything.
 * When showAd is called, one ad is fetched and attached as the list footer, and taps on it are
 * routed to download, web and billing calls. The searchSuccess flag, set by a SearchEvent, changes
 * what leaving the page does.
 */
package com.zalveto.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdContentListener;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;
import com.zalveto.framework.common.utils.ApkUtil;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.common.view.TouchFrameLayout;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.JSONUtils;
import com.zalveto.framework.utils.KeyboardUtil;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.UrlUtil;
import com.zalveto.framework.utils.ValidateUtil;
import com.zalveto.runtime.Const;
import com.zalveto.search.mvp.SearchContract;
import com.zalveto.search.mvp.SearchPresenter;
import com.zalveto.search.suggest.SuggestAdapter;
import com.view.ClearEditText;
import com.view.imageview.view.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 搜索
 */
@Route("Octopus://app/fragment/search")
public class SearchFragment extends BaseFragment implements SearchContract.View {

    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.et_search)
    ClearEditText searchEditText;
    @BindView(R.id.tv_cancel_or_search)
    TextView tvCancelOrSearch;
    /**
     * Created in initPresenter; every use in this class is null-checked, so callbacks that run
     * before it exists do nothing.
     */
    private SearchContract.Presenter presenter;
    private SuggestAdapter suggestAdapter;
    /**
     * Backing list handed to SuggestAdapter; it is mutated in place with clear and addAll rather
     * than replaced, so the adapter keeps the same list, and notifyDataSetChanged redraws it.
     */
    private List<String> suggestions;
    //爆米花广告位
    private String adSlotId = "100079";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_suggest;
    }

    @Override
    public void configViews() {
        //初始化ButterKnife
        ButterKnife.bind(this, contentView);
        //监听搜索框的变化
        initSearchEditText();
    }

    /**
     * 监听搜索框的变化。实时获取搜索关键词，请求联想词
     */
    private void initSearchEditText() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so whitespace-only input counts as empty and gets the cancel label.
                final String keyWord = s.toString().trim();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("input_keyword", keyWord);
                // Reported on every edit, including the empty text produced when clearSuggestions
                // resets the box.
                EventReporter.sendInputEvent(getCurrentPageName(), map);

                if (suggestAdapter != null) {
                    suggestAdapter.setKeyword(keyWord);
                }

                boolean isEnter = ValidateUtil.isUrl(keyWord);
                // Empty text gives cancel, a URL according to ValidateUtil.isUrl gives enter, and
                // anything else gives search; onViewClicked reads this label back to decide
                // between leaving the page and searching.
                tvCancelOrSearch.setText(ResourceUtil.getString(TextUtils.isEmpty(keyWord) ? R.string.cancel : isEnter ? R.string.enter : R.string.search));

                //搜索框没有内容，清空智能匹配框的数据
                if (TextUtils.isEmpty(keyWord)) {
                    // suggestions and suggestAdapter are created together in initSuggestList, so
                    // checking one covers both.
                    if (suggestions != null) {
                        suggestions.clear();
                        suggestAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (presenter != null) {
                        // suggest() is the View callback that later fills the list for this
                        // keyword.
                        presenter.requestSuggestData(keyWord);
                    }
                }
            }
        });

        //设置事件监听，点击搜索按钮时进行搜索操作
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        //初始化智能匹配框的相关信息
        initSuggestList();
    }

    /**
     * Only the IME search action is consumed; returning false for other actions leaves them to the
     * editor's default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch(searchEditText.getText().toString().trim(), "keyboard_search");
            return true;
        }
        return false;
    }

    /**
     * The adapter is built over the suggestions field itself, which is why suggest() and the
     * watcher change that list instead of assigning a new one.
     */
    private void initSuggestList() {
        rvSearch.setLayoutManager(new LinearLayoutManager(activity));
        suggestions = new ArrayList<>();
        suggestAdapter = new SuggestAdapter(suggestions);
        rvSearch.setAdapter(suggestAdapter);

        suggestAdapter.setOnItemClickListener((adapter, view, position) -> onSuggestItemClick(adapter, view, position));
    }

    private void onSuggestItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored while there is no presenter or the list is empty; otherwise the tapped
        // text is searched under the suggest_list event id.
        if (presenter == null || suggestions == null || suggestions.size() <= 0) {
            return;
        }
        String keyWord = suggestions.get(position);
        doSearch(keyWord, "suggest_list");
    }

    @Override
    public void initPresenter() {
        // Built with the hosting activity and attached to this view; onDestroy detaches it.
        presenter = new SearchPresenter(activity);
        presenter.attachView(this);
    }

    @Override
    public void requestData() {
        if (presenter != null) {
            // The only request made up front; suggestions are requested per keystroke instead.
            presenter.requestAdSwitch();
        }
    }

    private void clearSuggestions() {
        suggestions.clear();
        suggestAdapter.notifyDataSetChanged();
        // Setting empty text also fires the watcher, which reports an empty input, resets the
        // label to cancel and clears the already-empty list again.
        searchEditText.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void lazyLoad(final boolean isVisible, boolean isFirstLoad) {
        super.lazyLoad(isVisible, isFirstLoad);
        //延迟唤起键盘
        searchEditText.postDelayed(() -> focusSearchInput(), 100);
    }

    /**
     * Runs 100 ms after each lazyLoad call, whatever isVisible is, posted through the edit text so
     * it executes on the UI thread.
     */
    private void focusSearchInput() {
        searchEditText.requestFocus();
        KeyboardUtil.showSoftKeyboard(activity);
    }

    @OnClick({R.id.img_back, R.id.tv_cancel_or_search})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            EventReporter.sendClickEvent(getCurrentPageName(), "back");
            exitPage();
        } else if (id == R.id.tv_cancel_or_search) {
            //搜索
            String content = tvCancelOrSearch.getText().toString().trim();
            // The decision follows whatever afterTextChanged last set: with abc typed the label is
            // search and the tap searches; with an empty box the label is cancel and the page is
            // left.
            if (TextUtils.equals(ResourceUtil.getString(R.string.cancel), content)) {
                EventReporter.sendClickEvent(getCurrentPageName(), "cancel");
                exitPage();
            } else {
                doSearch(searchEditText.getText().toString().trim(), "search");
            }
        }
    }

    /**
     * eventId tells the keyboard, suggestion and button paths apart in the report. The keyboard is
     * hidden and the click is reported even for empty text, but the presenter only receives
     * non-empty text.
     */
    private void doSearch(String content, String eventId) {
        KeyboardUtil.hideSoftKeyboard(tvCancelOrSearch);
        if (presenter != null && !TextUtils.isEmpty(content)) {
            presenter.requestSearchByKeyWord(content);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", content);
        EventReporter.sendClickEventWithParams(getCurrentPageName(), eventId, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            // Pairs with attachView in initPresenter.
            presenter.detachView();
        }
    }

    @Override
    public void suggest(List<String> suggests) {
        if (suggestAdapter != null && suggestions != null) {
            suggestions.clear();
            suggestions.addAll(suggests);
            suggestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAd() {
        loadAd();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(EventUtil.SearchEvent event) {
        if (event != null) {
            // The activity also switches back to this page on the same event; from now on exitPage
            // returns to the results instead of finishing.
            searchSuccess = true;
            clearSuggestions();
        }
    }

    /**
     * False until the first SearchEvent and never reset in this class, so once set, back, cancel
     * and the back arrow always lead back to the result page.
     */
    private boolean searchSuccess = false;

    @Override
    public String getCurrentPageName() {
        return "search_suggest";
    }

    @Override
    public boolean onBack() {
        // Always consumes back; exitPage decides between finishing and returning to the results.
        exitPage();
        return true;
    }

    private void exitPage() {
        if (!searchSuccess) {
            activity.finish();
        } else {
            // With an empty url the activity switches to the result page without setting new
            // arguments, and SearchResultFragment ignores events with empty urls, so the previous
            // result page is shown unchanged.
            EventUtil.postSearchResultEvent("", "");
        }
    }

    /**
     * 获取广告数据
     */
    private void loadAd() {
        // The visit is recorded for the slot before content is requested for the same slot.
        ServiceManager.getByClass(PopcornAdService.class).pageVisit(adSlotId);
        ServiceManager.getByClass(PopcornAdService.class).getAdContent(1, adSlotId, new PopcornAdContentListener() {
            @Override
            public void getAdSuccess(List<PopcornItemModel> adDataModels) {
                // Only the first model is used; an empty answer or a failure leaves the page
                // without a footer.
                if (adDataModels != null && adDataModels.size() != 0) {
                    PopcornItemModel adModel = adDataModels.get(0);
                    showAdFoot(adModel);
                }
            }

            @Override
            public void getAdFail(String msg) {

            }
        });
    }

    /**
     * 显示广告底部
     */
    private void showAdFoot(PopcornItemModel adModel) {
        if (adModel == null) {
            return;
        }

        View searchFootView = LayoutInflater.from(activity).inflate(R.layout.view_search_foot, null);

        TouchFrameLayout flAdContent = searchFootView.findViewById(R.id.fl_ad_content);
        TextView tvTitle = searchFootView.findViewById(R.id.tv_title);
        NetworkImageView adImage = searchFootView.findViewById(R.id.img_ad);

        // An ad without materials is dropped before anything is attached, so no empty footer
        // appears.
        if (adModel.Mats == null || adModel.Mats.size() == 0) {
            return;
        }
        if (suggestAdapter != null) {
            // Removing existing footers first keeps repeated showAd calls from stacking several
            // ads.
            suggestAdapter.removeAllFooterView();
            suggestAdapter.addFooterView(searchFootView);
        }
        // showAdPosition chooses which material of the model is shown.
        PopcornItemModel.MatsBean matsBean = adModel.Mats.get(adModel.showAdPosition);

        // Descript takes precedence over Title; with neither set, the title row is hidden.
        if (!TextUtils.isEmpty(matsBean.Descript)) {
            tvTitle.setText(matsBean.Descript);
            tvTitle.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(matsBean.Title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(matsBean.Title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(matsBean.Img)) {
            int imageWidth = ScreenUtil.getScreenWidth(activity) - ScreenUtil.dpToPxInt(24);
            // The width is the screen width minus 24dp, and the height keeps a 720:120 (6:1)
            // ratio: on a 1080 px screen where 24dp is 72 px, the image is 1008 by 168.
            int height = imageWidth * 120 / 720;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adImage.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = height;
            if (tvTitle.getVisibility() == View.GONE) {
                // With the title hidden, the image moves up to the top of the footer.
                layoutParams.topMargin = 0;
            }
            adImage.setLayoutParams(layoutParams);

            adImage.noDefaultLoadImage().setRoundingRadius(ScreenUtil.dpToPx(6)).setImageWidthAndHeight(imageWidth, height).setImage(matsBean.Img);

            // The visible call is only made when there is an image; a title-only ad still gets the
            // touch listener and the baomihua show event below.
            ServiceManager.getByClass(PopcornAdService.class).popcornAdVisible(adSlotId, adModel);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("PopcornItemModel", JSONUtils.toJson(adModel));
        // The listener captures this model, material and report map, so every later showAd
        // installs a fresh footer with its own listener.
        flAdContent.setTouchListener(event -> onAdClick(adModel, matsBean, map, event));

        EventReporter.sendViewShowEventWithParams(getCurrentPageName(), "baomihua", map);//曝光事件统计
    }

    private void onAdClick(PopcornItemModel adModel, PopcornItemModel.MatsBean matsBean, HashMap map, MotionEvent event) {
        // The download path needs BillType 2 and a link ending in apk; if the host is not an
        // AppCompatActivity, this branch does nothing and no web page opens.
        if (adModel.BillType == 2 && !TextUtils.isEmpty(matsBean.Link) && matsBean.Link.endsWith("apk")) {
            if (activity instanceof AppCompatActivity) {
                final AppCompatActivity mActivity = (AppCompatActivity) activity;
                ApkUtil.downApkFile(mActivity, matsBean.Link, true, new ApkUtil.PermissionsListener() {
                    @Override
                    public void hasPermissions(boolean hasPermission) {
                        if (hasPermission) {
                            // The click is reported only after the download permission has been
                            // granted.
                            ServiceManager.getByClass(PopcornAdService.class).popcornAdClick(adSlotId, adModel);
                        }
                    }
                });
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Every link outside the download path opens in the public web page with
            // WEB_KEY_CAN_AT_ONCE_FINISH set to 1 appended.
            params.put(Const.WEB_KEY_CAN_AT_ONCE_FINISH, "1");
            String url = UrlUtil.appendParams(matsBean.Link, params);
            WebUtils.openPublicWebWithOptions(activity, url, false, false);
        }

        if (adModel.BillType == 3) {
            ServiceManager.getByClass(PopcornAdService.class).clickCpm(adSlotId, adModel);//cpm点击请求
        }

        // Runs for every ad tap regardless of branch and passes the raw screen coordinates of the
        // touch that triggered it.
        ServiceManager.getByClass(PopcornAdService.class).adFeeDeduction(adSlotId, adModel, (int) event.getRawX(), (int) event.getRawY());
        EventReporter.sendClickEventWithParams(getCurrentPageName(), "baomihua", map);//点击事件统计
    }
}
