package com.zalveto.person;

import com.zalveto.person.model.PersonInfoModel;

/**
 * The "my" page: PersonFragment is the view, PersonPresenter the presenter and
 * PersonDataSourceImpl loads /v2/user_center/index.
 */
public interface PersonalContract {

    interface View {
        void finishRefresh();

        void updateGoldData(PersonInfoModel personInfoModel);
    }

    interface DataSource {
        void getGoldData();

        void onDestroy();
    }
}
