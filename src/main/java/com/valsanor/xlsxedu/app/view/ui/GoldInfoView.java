/*
 * Fills a header view with the signed-in user's avatar, nickname and coin count. showUserInfo
 * draws from the auth result UserManager already holds. reload asks UserManager to refresh from
 * the server; in its callback it reads the stored result again, draws it and passes it to the
 * optional load listener. Both paths go through show, which returns early when there is no auth
 * result or no user, so the values shown before stay on screen.
 */
package com.valsanor.xlsxedu.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.account.UserManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.model.prop.AuthResultModel;
import com.valsanor.xlsxedu.model.prop.UserModel;

import max.main.android.widget.BaseView;

/**
 * The signed-in user's header: avatar, nickname and study-coin balance.
 */
public class GoldInfoView extends BaseView {

    Element iv_avatar, tv_nickname, ll_gold, tv_gold;
    /**
     * Optional; reload skips it when null.
     */
    OnLoadListener onLoadListener;

    public GoldInfoView(Context context) {
        super(context);
    }

    public GoldInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onLayout() {
        return R.layout.view_gold_info;
    }

    @Override
    public void onInit() {
    }

    /**
     * Shows the stored user at once; reload() fetches it again.
     */
    public void showUserInfo() {
        show(UserManager.create(max).getAuthResult());
    }

    public void hideUserGold() {
        // Hides the whole coin row, not only the number.
        ll_gold.visible(View.GONE);
    }

    /**
     * Refreshes the user from the server, shows it and hands it to the listener (null when signed
     * out).
     */
    public void reload() {
        UserManager.create(max).refreshUserInfo(result -> {
            // The callback's own result is not used; the stored auth result is read again, so the
            // listener gets null when no user is stored.
            AuthResultModel resultModel = UserManager.create(max).getAuthResult();
            show(resultModel);
            if (onLoadListener != null) {
                onLoadListener.onLoad(resultModel);
            }
        });
    }

    void show(AuthResultModel resultModel) {
        if (resultModel == null || resultModel.getUser() == null) {
            return;
        }
        UserModel user = resultModel.getUser();
        iv_avatar.loadImage(user.getAvatar());
        tv_nickname.text(user.getNickName());
        // For example, a coin value of 120 shows as "120 学习币".
        tv_gold.text(user.getCoin() + " 学习币");
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad(AuthResultModel resultModel);
    }
}
