/*
 * Builds the "my" tab: a list of ad rows from PersonAdapter with a PersonHeadView header and a
 * styled text footer, inside a pull-to-refresh layout. Person data is requested through
 * PersonPresenter on pull-to-refresh, on each resume after the first and whenever the fragment is
 * shown again, but only while logged in. The presenter answers through updateGoldData, which
 * updates the header and replaces the ad rows. Popcorn items then fetch their content
 * asynchronously and rebind. initPresenter must run before requestData, since presenter is used
 * there without a null check.
 */
package com.zalveto.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zalveto.agile.mvp.IPresenter;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdContentListener;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.StatusBarUtil;
import com.zalveto.person.head.PersonHeadView;
import com.zalveto.person.model.PasteAdModel;
import com.zalveto.person.model.PersonInfoModel;
import com.zalveto.person.presenter.PersonPresenter;

import java.util.ArrayList;
import java.util.List;

@Route("Octopus://app/fragment/home/my")
public class PersonFragment extends BaseFragment<IPresenter> implements PersonalContract.View {

    @BindView(R2.id.person_recyclerview)
    RecyclerView personRecyclerView;
    @BindView(R2.id.sml)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.content_view)
    RelativeLayout contentView;

    PersonHeadView headView;
    Unbinder unbinder;

    LinearLayoutManager layoutManager;
    private PersonPresenter presenter;

    private PersonAdapter adapter;
    private List<PasteAdModel> adData = new ArrayList<>(); // preload (before configViews builds the list) fills it
    /**
     * Stays true until the first onResume has passed, so that resume skips its own request.
     */
    private boolean pendingRequest = true;
    /**
     * Placement id shared by the adapter and every popcorn call below.
     */
    private String placeId = "100077";

    @Override
    public int getLayoutId() {
        return R.layout.layout_frgment_my;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void configViews() {
        // Binds against the base class's inflated root, not the RelativeLayout field of the same
        // name declared here. The bound views below are null until this runs.
        unbinder = ButterKnife.bind(this, super.contentView);
        if (presenter != null) {
            presenter.preload();
        }
        //自动计算高度
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        personRecyclerView.setNestedScrollingEnabled(false);
        personRecyclerView.setLayoutManager(layoutManager);

        // A fresh list replaces whatever preload put in adData, and the adapter keeps this new
        // reference. showAdList therefore edits it in place rather than reassigning it.
        adData = new ArrayList<>();
        adapter = new PersonAdapter(activity, adData, getCurrentPageName(), placeId);
        personRecyclerView.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshListener(this::onRefresh);

        headView = new PersonHeadView(activity);
        // The header is added after setAdapter, and header and footer rows sit around the adData
        // rows.
        adapter.addHeaderView(headView);

        StatusBarUtil.init(AppLifecycleDelegate.getApplication());
        // Top padding equal to the status bar height pushes content below the bar. StatusBarUtil
        // is initialised just before it is measured.
        contentView.setPadding(
                contentView.getPaddingLeft(),
                StatusBarUtil.getStatusBarHeight(activity),
                contentView.getPaddingRight(),
                contentView.getPaddingBottom());

        // Inflated without a parent; only the TextView found inside becomes the footer.
        View view = LayoutInflater.from(activity).inflate(R.layout.tv_person_bottom, null); // 底部文案
        if (view != null) {
            bottomText = view.findViewById(R.id.tv_person_bottom);
        }
        if (bottomText != null) {
            Spans text = Spans.builder()
                    .text("看的多，赚的多\n")
                    .size(14).color(ResourceUtil.getColor(R.color.color_FFA1AAB3))
                    .text("纳斯达克上市公司出品。股票代码 EXMP")
                    .size(12).color(ResourceUtil.getColor(R.color.color_FFA1AAB3))
                    .build();

            bottomText.setText(text);
            adapter.addFooterView(bottomText);

        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        requestData();
    }

    TextView bottomText;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is left to lazyLoad's request; every later one refreshes.
        if (!pendingRequest) {
            requestData();
        }
        pendingRequest = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checks isHidden() rather than the argument and refreshes each time the fragment becomes
        // visible again.
        if (!this.isHidden()) {
            requestData();
        }
    }

    @Override
    public void initPresenter() {
        presenter = new PersonPresenter();
        presenter.attachView(this);
    }

    @Override
    public void requestData() {
        // When LoginChecker reports no login, nothing is requested.
        if (LoginChecker.checkLogin(activity, false)) {
            presenter.getRequestPersonData(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is created in configViews, so this assumes configViews ran for this view.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detached in onDestroy, after the views are gone, so a late reply must not depend on
            // bound views.
            presenter.detachView();
        }
    }

    @Override
    public void finishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void updateGoldData(PersonInfoModel personInfoModel) {
        // Header update and ad replacement each skip a null model. finishRefresh runs regardless,
        // so the refresh indicator always stops after a reply.
        if (headView != null && personInfoModel != null) {
            headView.setPersonInfo(personInfoModel);
        }
        if (personInfoModel != null && personInfoModel.pasteAdModel != null) {
            // The response carries at most one paste ad, which replaces all previous rows.
            List<PasteAdModel> adList = new ArrayList<>();
            adList.add(personInfoModel.pasteAdModel);
            showAdList(adList);
        }
        finishRefresh();
    }


    public void showAdList(List<PasteAdModel> adList) {
        // Mutated in place because the adapter holds this same list object.
        adData.clear();
        adData.addAll(adList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        for (PasteAdModel ad :
                adData) {
            // Type 4 rows start without popcorn content. For each one, a page visit is reported
            // and one ad is requested, and the first returned item is attached before rebinding. A
            // null or empty result, or a failure, leaves the row without popcorn content.
            if (ad.adType == 4) {
                ServiceManager.getByClass(PopcornAdService.class).pageVisit(placeId);
                ServiceManager.getByClass(PopcornAdService.class).getAdContent(1, placeId, new PopcornAdContentListener() {
                    @Override
                    public void getAdSuccess(List<PopcornItemModel> itemModels) {

                        if (itemModels == null || itemModels.size() == 0) return;
                        // Sets the model on the captured item even if a later showAdList has
                        // already removed it from adData.
                        ad.popcornItemModel = itemModels.get(0);
                        // 爆米花广告
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void getAdFail(String message) {

                    }
                });
            }
        }
    }

    @Override
    public String getCurrentPageName() {
        // Also passed to the adapter as the page name for its view and click events.
        return "home_my";
    }
}
