/*
 * Calls the app's Retrofit services from RepositoryManager in blocking form against the AppRun
 * server, checking that state one request leaves is visible in a later one. The reward test logs
 * in with a WeChat code and stores the user and token in UserInfoService. It then reads the coin
 * balance, claims a reward and reads the balance again, comparing it with the server's own ledger.
 * The logout test stores a token the server does not know and checks that the error clears the
 * stored user without reaching the subscriber.
 */
package com.zalveto.framework.common.api;

import com.zalveto.account.api.LoginApiService;
import com.zalveto.account.login.LoginModel;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.explorer.AppRun;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.model.UserInfoModel;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.user.UserInfoService;
import com.zalveto.person.model.PersonInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own client against the stand-in backend: state a request leaves, a later one shows. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryManagerTest {

    static {
        AppRun.server();
    }

    private static <T> T api(Class<T> service) {
        // Services are obtained through the app's RepositoryManager, so requests use the same
        // client the app builds.
        return RepositoryManager.getInstance().obtainRetrofitService(service);
    }

    @Test
    public void rewardRaisesTheCoinsTheUserCenterShows() {
        BaseResponseBean<LoginModel> login = api(LoginApiService.class).loginByWx("round-trip").blockingFirst();
        UserInfoModel user = login.data.userInfoModel;
        // Login returns the token beside the user model, so it is copied onto the model before
        // storing.
        user.token = login.data.token;
        UserInfoService users = ServiceManager.getByClass(UserInfoService.class);
        // The stored user's token is what the coin and reward requests are expected to carry, as
        // the final coinsOf(user.token) check shows.
        users.updateUserInfo(user);
        com.zalveto.person.ApiService person = api(com.zalveto.person.ApiService.class);
        long before = person.getPersonCoinInfo().blockingFirst().data.coin;

        DoubleGoldModel reward = api(ApiService.class).getReward("3").blockingFirst().data;
        PersonInfoModel after = person.getPersonCoinInfo().blockingFirst().data;

        assertTrue(reward.coins > 0);
        // The balance must rise by exactly the reward: e.g. before 100 and reward 30 give after
        // 130.
        assertEquals(before + reward.coins, after.coin);
        // The server's ledger for this token must match what the user center reports.
        assertEquals(after.coin, AppRun.server().coinsOf(user.token));
    }

    @Test
    public void unknownTokenLogsTheUserOut() {
        UserInfoModel stale = new UserInfoModel();
        stale.token = "not-a-token";
        UserInfoService users = ServiceManager.getByClass(UserInfoService.class);
        users.updateUserInfo(stale);
        // A one-element array lets the anonymous callback record a value the test can read
        // afterwards.
        ApiException[] intercepted = new ApiException[1];
        api(com.zalveto.person.ApiService.class).getPersonCoinInfo()
                .blockingSubscribe(new ApiErrorCallback<BaseResponseBean<PersonInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<PersonInfoModel> bean) {
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                        intercepted[0] = e;
                    }
                });
        // 10100 never reaches the subscriber: the stored user is cleared instead
        assertNull(intercepted[0]);
        // The unknown token leaves the stored token as an empty string.
        assertEquals("", users.getToken());
    }
}
