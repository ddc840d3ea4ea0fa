/*
 * Custom header that inflates its layout into itself in the constructor. setPersonInfo then fills
 * the avatar, name, member id and coin fields from a user-center model. A null model leaves the
 * header unchanged.
 */
package com.zalveto.person.head;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.person.R;
import com.zalveto.person.model.PersonInfoModel;
import com.view.imageview.view.NetworkImageView;

/**
 * Header of the "my" page list: avatar, nickname, member id and the coin figures of
 * /v2/user_center/index.
 */
public class PersonHeadView extends FrameLayout {

    private NetworkImageView imgAvatar;
    private TextView tvNickname;
    private TextView tvMemberId;
    private TextView tvCoin;
    private TextView tvTodayCoin;
    private TextView tvBalance;

    public PersonHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_person_head, this, true);
        imgAvatar = findViewById(R.id.img_avatar);
        tvNickname = findViewById(R.id.tv_nickname);
        tvMemberId = findViewById(R.id.tv_member_id);
        tvCoin = findViewById(R.id.tv_coin);
        tvTodayCoin = findViewById(R.id.tv_today_coin);
        tvBalance = findViewById(R.id.tv_balance);
    }

    public void setPersonInfo(PersonInfoModel model) {
        if (model == null) {
            return;
        }
        // An empty avatar URL skips loading, so whatever image was set before stays.
        if (!TextUtils.isEmpty(model.avatar)) {
            imgAvatar.setImage(model.avatar);
        }
        tvNickname.setText(model.nickname);
        // The member id comes from LoginChecker rather than from the model, so it always shows the
        // logged-in account.
        tvMemberId.setText("ID: " + LoginChecker.getMemberId());
        tvCoin.setText(String.valueOf(model.coin));
        tvTodayCoin.setText(String.valueOf(model.todayCoin));
        // An empty balance shows "0.00"; coin and todayCoin are longs and print as plain integers.
        tvBalance.setText(TextUtils.isEmpty(model.balance) ? "0.00" : model.balance);
    }
}
