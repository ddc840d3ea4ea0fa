package com.zalveto.search;

import com.zalveto.framework.common.model.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Endpoints of the search module, resolved through RepositoryManager.
 */
public interface ApiService {

    /**
     * 搜索联想词
     */
    @GET("/v1/search/suggest")
    Observable<BaseResponseBean<List<String>>> getSuggest(@Query("keyword") String keyword);
}
