/*
 * Fetches Popcorn ad items and reports page visits, impressions, clicks and charges to the Popcorn
 * log endpoints. updateKey fills the app id, default location id, sbi and pt from the cached
 * third-party account, with fixed fallbacks, and the constructor calls it after building
 * baseParams, the fields most requests share. getAdContent drops materials whose ids are stored as
 * shown, picks one random material per item into showAdPosition, and pads the list with copies of
 * the bottom item. The visible, click, fee and CPM methods then read Mats[showAdPosition].
 * popcornAdVisible stores the shown id in CacheStore and its time in showTimeMap, and
 * adFeeDeduction uses that time for the view-to-click delay.
 */
package com.zalveto.ad.popcorn;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.zalveto.ad.ApiService;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdContentListener;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdModel;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdUtil;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;
import com.zalveto.framework.common.start.model.ThirdKey;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.JSONUtils;
import com.zalveto.framework.utils.CacheStore;
import com.qukan.api.ApiSubscriber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PopcornAdServiceImpl implements PopcornAdService {

    /**
     * smallVideoSbi and smallVideoPt are sent as sbi and pt on the visit, visible, click and CPM
     * requests, and adFeeDeduction writes them as two of its pipe fields.
     */
    private String smallVideoSbi;

    private String smallVideoPt;

    /**
     * Substituted whenever a caller passes an empty location id, in every request method here.
     */
    private String defaultLocId;

    private String popcornAppId;

    /**
     * Area block from the latest non-empty getAdContent response; adFeeDeduction double-encodes
     * its A1 to A4 and creates an empty one when no response has set it yet.
     */
    private PopcornAdModel.AreaBean area;

    /**
     * CacheStore key for the JSON integer list of shown material ids, so the shown filter persists
     * in the cache rather than living only in this instance.
     */
    private String shownAdKey = "key_has_show_Popcorn_Ad";

    /**
     * Shared query fields copied into a fresh map before the per-call fields are added, so a later
     * put with the same key overrides the shared value.
     */
    private Map<String, String> baseParams;

    /**
     * Material id mapped to the time in milliseconds at which popcornAdVisible last reported it;
     * this map is in memory only and starts empty for each instance.
     */
    private HashMap<Integer, Long> showTimeMap = new HashMap<>();

    public PopcornAdServiceImpl() {
        if (baseParams == null) {
            baseParams = new ArrayMap<>();
        }
        baseParams.put("atp", "3");
        baseParams.put("si", "3");
        baseParams.put("trml", "app");
        baseParams.put("ot", "android");
        baseParams.put("ui", "");

        showTimeMap = new HashMap<>();

        // Runs once at construction so the four key fields are set before any request is built.
        updateKey();
    }

    /**
     * 更新缓存中的秘钥
     */
    @Override
    public void updateKey() {
        // When the account is missing or a field is empty, the fixed fallbacks below take over, so
        // after this method none of the four fields is empty.
        ThirdKey thirdKey = CacheStore.getObject("key_third_account", ThirdKey.class);
        if (thirdKey != null) {
            popcornAppId = thirdKey.popcornAppId;
            defaultLocId = thirdKey.popcornSmallVideoId;
            smallVideoSbi = thirdKey.popcornSmallVideoSbi;
            smallVideoPt = thirdKey.popcornSmallVideoPt;
        }
        if (TextUtils.isEmpty(popcornAppId)) {
            popcornAppId = "YOUR_POPCORN_APP_ID";
        }
        if (TextUtils.isEmpty(defaultLocId)) {
            defaultLocId = "100074";
        }
        if (TextUtils.isEmpty(smallVideoSbi)) {
            smallVideoSbi = "100";
        }
        if (TextUtils.isEmpty(smallVideoPt)) {
            smallVideoPt = "85";
        }
    }

    @Override
    public void pageVisit(String popcornAdLocId) {
        if (TextUtils.isEmpty(popcornAdLocId)) {
            popcornAdLocId = defaultLocId;
        }

        // url
        String url = RepositoryManager.hostFor("https://yylog.baomihua.com/yylogs/k");
        // params
        Map<String, String> params = new ArrayMap<>();
        params.putAll(baseParams);
        params.put("alid", popcornAdLocId);
        // at is the current time in milliseconds, as a decimal string.
        params.put("at", "" + System.currentTimeMillis());
        params.put("sbi", smallVideoSbi);
        params.put("pt", smallVideoPt);
        params.put(Constants.otherUrlKey, "0");
        // Fire-and-forget: the response and any intercepted failure are ignored, and the
        // Disposable is not kept.
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .popcornPageVisit(url, params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiErrorCallback<Object>() {
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void getAdContent(int num, String popcornAdLocId, PopcornAdContentListener contentListener) {
        if (TextUtils.isEmpty(popcornAdLocId)) {
            popcornAdLocId = defaultLocId;
        }

        // url
        String url = RepositoryManager.hostFor("https://y1.baomihua.com/yy/g");
        // params
        Map<String, String> params = new ArrayMap<>();
        params.putAll(baseParams);
        // num asks the server for that many items; fewer may come back, and the bottom-item
        // padding in handleAdModel makes up the gap.
        params.put("cid", PopcornAdUtil.getClientId());
        params.put("os", "1");
        params.put("locid", popcornAdLocId);
        params.put("mid", popcornAppId);
        params.put("dtype", "3");
        params.put("num", "" + num);
        params.put("billtype", "1:2:3");
        params.put(Constants.otherUrlKey, "0");
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .getPopcornAdContent(url, params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted object is cast to PopcornAdModel, so getPopcornAdContent
                        // must emit that type or this throws ClassCastException.
                        handleAdModel((PopcornAdModel) o);
                    }

                    @Override
                    protected void onFailure(ApiException e) {
                        // Request failures reach the listener with the exception message; each
                        // response ends in exactly one listener call, either getAdFail or
                        // getAdSuccess.
                        if(contentListener != null){
                            contentListener.getAdFail(e.getMessage());
                        }
                    }

                    public void handleAdModel(PopcornAdModel popcornAdModel) {
                        // A null model or an empty item list is reported as a failure, and area
                        // keeps the value from an earlier response.
                        if (popcornAdModel == null || popcornAdModel.Items == null || popcornAdModel.Items.size() == 0) {
                            if(contentListener != null){
                                contentListener.getAdFail("popcornAdModel == null || popcornAdModel.Items == null || popcornAdModel.Items.size() == 0");
                            }
                            return;
                        }

                        // Kept for adFeeDeduction, which sends the area fields with each later
                        // click.
                        area = popcornAdModel.Area;

                        List<PopcornItemModel> filterData = popcornAdModel.Items;
                        // 过滤掉已经展示过的广告
                        List<Integer> list = getShownAdIds();

                        int itemsSize = filterData.size();
                        PopcornItemModel bottomAdItemModel = null;

                        // Items are removed while iterating, so after each remove both i and
                        // itemsSize drop by one and the element that shifted into index i is still
                        // visited. Example: items [A with no Mats, B], itemsSize 2: A is removed,
                        // i goes from 0 to -1 and back to 0, itemsSize becomes 1, and B at index 0
                        // is checked next.
                        for (int i = 0; i < itemsSize; i++) {
                            PopcornItemModel popcornItemModel = filterData.get(i);
                            if (popcornItemModel.Mats == null || popcornItemModel.Mats.size() == 0) {
                                filterData.remove(popcornItemModel);
                                i--;
                                itemsSize--;
                                continue;
                            }
                            // Bottom items skip the shown-id filter, so they stay in the list; if
                            // several items are bottom, the last one becomes the padding template.
                            if (popcornItemModel.Bottom) {
                                popcornItemModel.showAdPosition = new Random().nextInt(popcornItemModel.Mats.size());
                                bottomAdItemModel = popcornItemModel;
                            } else {
                                List<PopcornItemModel.MatsBean> matsBeanList = popcornItemModel.Mats;
                                int size = matsBeanList.size();
                                // Same removal pattern as the outer loop: j and size are
                                // decremented so the material that shifted into index j is not
                                // skipped.
                                for (int j = 0; j < size; j++) {
                                    PopcornItemModel.MatsBean matsBean = matsBeanList.get(j);
                                    if (list.contains(matsBean.Id)) {
                                        matsBeanList.remove(matsBean);
                                        j--;
                                        size--;
                                    }
                                }

                                // An item whose materials were all shown is dropped; otherwise a
                                // random index in [0, Mats.size()) is stored as showAdPosition for
                                // the event methods to read.
                                if (size == 0) {
                                    filterData.remove(popcornItemModel);
                                    i--;
                                    itemsSize--;
                                } else {
                                    popcornItemModel.showAdPosition = new Random().nextInt(popcornItemModel.Mats.size());
                                }
                            }
                        }

                        // 如果设置填充广告
                        if (itemsSize < num && bottomAdItemModel != null) {
                            String jsonStr = JSONUtils.toJson(bottomAdItemModel);
                            int newSizeNeedAdd = num - itemsSize;
                            for (int i = 0; i < newSizeNeedAdd; i++) {
                                // The JSON round trip makes each copy a separate object with its
                                // own Mats list and its own random showAdPosition, instead of
                                // adding the same reference twice.
                                PopcornItemModel newItemModel = JSONUtils.fromJson(jsonStr, PopcornItemModel.class);
                                newItemModel.showAdPosition = new Random().nextInt(newItemModel.Mats.size());
                                filterData.add(newItemModel);
                            }
                        }

                        if (contentListener != null) {
                            // filterData is the response's own Items list, modified in place, so
                            // its order follows the server order with padding appended at the end.
                            contentListener.getAdSuccess(filterData);
                        }
                    }
                });
    }

    /**
     * Reports that an item became visible. The item must carry a valid showAdPosition, such as one
     * set by getAdContent, or Mats.get throws.
     */
    @Override
    public void popcornAdVisible(String popcornAdLocId, PopcornItemModel popcornItemModel) {
        if (TextUtils.isEmpty(popcornAdLocId)) {
            popcornAdLocId = defaultLocId;
        }
        int mi = popcornItemModel.Mats.get(popcornItemModel.showAdPosition).Id;
        // The id is stored before the request is sent, so later getAdContent calls filter it out
        // even if this log request fails.
        saveShownAdId(mi);

        // 记录广告的展示时间
        showTimeMap.put(mi, System.currentTimeMillis());

        // url
        String url = RepositoryManager.hostFor("https://yylog.baomihua.com/yylogs/r");
        // params
        Map<String, String> params = new ArrayMap<>();
        params.putAll(baseParams);
        params.put("sbi", smallVideoSbi);
        params.put("pt", smallVideoPt);
        params.put("ai", "" + popcornItemModel.Id);
        params.put("ali", popcornAdLocId);
        params.put("mi", "" + mi);
        params.put("aui", "" + popcornItemModel.AdUserId);
        params.put("at", "" + System.currentTimeMillis());
        params.put(Constants.otherUrlKey, "0");
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .popcornPageVisit(url, params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiErrorCallback<Object>() {
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void popcornAdClick(String popcornAdLocId, PopcornItemModel popcornItemModel) {
        if (TextUtils.isEmpty(popcornAdLocId)) {
            popcornAdLocId = defaultLocId;
        }
        int mi = popcornItemModel.Mats.get(popcornItemModel.showAdPosition).Id;
        // Only items with BillType 2 are reported to the ht endpoint; any other value returns
        // without a request.
        if (popcornItemModel.BillType != 2) {
            return;
        }
        // url
        String url = RepositoryManager.hostFor("http://yylog.baomihua.com/yylogs/ht");
        // params
        Map<String, String> params = new ArrayMap<>();
        params.putAll(baseParams);
        params.put("sbi", smallVideoSbi);
        params.put("pt", smallVideoPt);
        params.put("ai", "" + popcornItemModel.Id);
        params.put("ali", popcornAdLocId);
        params.put("mi", "" + mi);
        params.put("aui", "" + popcornItemModel.AdUserId);
        params.put("at", "" + System.currentTimeMillis());
        params.put(Constants.otherUrlKey, "0");
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .popcornPageVisit(url, params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds one pipe-separated record for the chosen material, puts it in the params query of the
     * middle URL, and sends it through popcornPageVisit with a few extra query fields.
     */
    @Override
    public void adFeeDeduction(String popcornAdLocId, PopcornItemModel popcornItemModel, int rawX, int rawY) {
        if (TextUtils.isEmpty(popcornAdLocId)) {
            popcornAdLocId = defaultLocId;
        }
        PopcornItemModel.MatsBean matsBean = popcornItemModel.Mats.get(popcornItemModel.showAdPosition);
        if (matsBean == null) {
            return;
        }
        if (area == null) {
            area = new PopcornAdModel.AreaBean();
        }
        // Lk is split at its first pipe: the part before it becomes GlobId and everything after it
        // becomes Target. Example: Lk "g1|t|u" gives GlobId "g1" and Target "t|u".
        String GlobId = matsBean.Lk.substring(0, matsBean.Lk.indexOf("|"));
        String Target = matsBean.Lk.substring(matsBean.Lk.indexOf("|") + 1, matsBean.Lk.length());
        int mi = matsBean.Id;

        long currTime = System.currentTimeMillis();
        // 当前广告的展示时间和点击时间的差值
        long timeDif = 0;
        try {
            // If popcornAdVisible never recorded this material, timeDif stays 0 rather than a huge
            // delay.
            if (showTimeMap != null && showTimeMap.containsKey(mi)) {
                timeDif = showTimeMap.get(mi);
                timeDif = currTime - timeDif;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 各字段以 "|" 分隔
        StringBuilder params = new StringBuilder();
        // Fields are positional, so the bare separators below hold places for empty fields; adding
        // or removing one would shift every field after it.
        params.append("3");
        params.append("|").append(LoginChecker.getMemberId());
        params.append("|").append(smallVideoPt);
        // Area values are encoded twice, so they stay encoded after the server decodes the params
        // value once; a null value becomes an empty field.
        params.append("|").append(doubleUrlEncode(area.A1));
        params.append("|").append(doubleUrlEncode(area.A2));
        params.append("|").append(doubleUrlEncode(area.A3));
        params.append("|").append(doubleUrlEncode(area.A4));
        params.append("|").append(currTime);
        // The click's raw screen x and y, in two consecutive fields.
        params.append("|").append(rawX);
        params.append("|").append(rawY);
        params.append("|").append(timeDif);
        params.append("|").append("3");
        params.append("|").append(smallVideoSbi);
        params.append("|").append(GlobId);
        params.append("|").append("app");
        params.append("|").append("android");
        params.append("|");
        params.append("|").append(popcornAdLocId);
        params.append("|").append(mi);
        params.append("|").append(popcornItemModel.Id);
        params.append("|").append(popcornItemModel.AdUserId);
        params.append("|");
        params.append("|");
        params.append("|");
        params.append("|");
        params.append("|");
        params.append("|").append(PopcornAdUtil.getDeviceId());
        params.append("|");
        params.append("|").append(PopcornAdUtil.getClientId());
        params.append("|");
        // Target goes last, so any "|" inside it cannot shift the fields before it; encoded once,
        // so its own "&", "=" or "#" stay inside the params value.
        params.append("|").append(urlEncode(Target));

        // url
        String url = RepositoryManager.hostFor("https://go.baomihua.com/eemiddle/middle?params=" + params.toString());
        // params
        Map<String, String> paramsMap = new ArrayMap<>();
        // baseParams is not copied here; only isBottom, a timestamp and otherUrlKey travel as
        // separate query fields.
        paramsMap.put("isBottom", "" + popcornItemModel.Bottom);
        paramsMap.put("times", "" + System.currentTimeMillis());
        paramsMap.put(Constants.otherUrlKey, "0");
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .popcornPageVisit(url, paramsMap)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports a CPM event for the chosen material; the item must carry a valid showAdPosition, as
     * in the other event methods.
     */
    @Override
    public void clickCpm(String popcornAdLocId, PopcornItemModel popcornItemModel) {
        if (TextUtils.isEmpty(popcornAdLocId)) {
            popcornAdLocId = defaultLocId;
        }
        int mi = popcornItemModel.Mats.get(popcornItemModel.showAdPosition).Id;
        // Only items with BillType 3 reach the cr endpoint.
        if (popcornItemModel.BillType != 3) {
            return;
        }
        // url
        String url = RepositoryManager.hostFor("https://yylog.baomihua.com/yylogs/cr");
        // params
        Map<String, String> params = new ArrayMap<>();
        params.putAll(baseParams);
        params.put("sbi", smallVideoSbi);
        params.put("pt", smallVideoPt);
        params.put("ai", "" + popcornItemModel.Id);
        params.put("ali", popcornAdLocId);
        params.put("mi", "" + mi);
        params.put("aui", "" + popcornItemModel.AdUserId);
        params.put("at", "" + System.currentTimeMillis());
        // adkey
        String randomKey = randomString(32);
        StringBuffer adkeyBuf = new StringBuffer(randomKey);
        adkeyBuf.insert(8, "-");
        adkeyBuf.insert(13, "-");
        adkeyBuf.insert(18, "-");
        adkeyBuf.insert(23, "-");
        adkeyBuf.append(popcornAdLocId);
        params.put("adkey", adkeyBuf.toString());
        params.put(Constants.otherUrlKey, "0");
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .popcornPageVisit(url, params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取指定长度的随机值
     */
    private String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 62 is the length of str, so every index drawn from nextInt(62) falls inside it.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Example: a space becomes "+" on the first pass and "%2B" on the second; null yields an empty
     * string.
     */
    private String doubleUrlEncode(String src) {
        return urlEncode(urlEncode(src));
    }

    /**
     * Form-encodes in UTF-8, which Java always supports, so the catch branch is not reached for
     * this charset; null input returns an empty string.
     */
    private String urlEncode(String src) {
        String dest = "";

        if (null == src) {
            return "";
        }

        try {
            dest = URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return dest;
    }

    /**
     * 填充的广告过滤，
     * 已经展示过的广告不再展示，避免重复展示，
     * 这样需要存储已经展示过的广告Id到本地
     */

    private List<Integer> getShownAdIds() {
        // A missing or empty cached string gives an empty list, and so does a parse that returns
        // null or no elements.
        String ids = CacheStore.getString(shownAdKey);
        List<Integer> idList = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return idList;
        }

        List<Integer> dataList = JSONUtils.fromJsonList(ids, Integer.class);
        if (dataList != null && dataList.size() > 0) {
            idList.addAll(dataList);
        }

        return idList;
    }

    /**
     * 保存已经展示的广告id
     */
    private void saveShownAdId(int popcornAdId) {
        List<Integer> idList = getShownAdIds();
        // Ids are stored once each; the list only grows and is rewritten in full on each new id.
        if (!idList.contains(popcornAdId)) {
            idList.add(popcornAdId);
            String jsonStr = JSONUtils.toJson(idList);
            CacheStore.putString(shownAdKey, jsonStr);
        }
    }
}
