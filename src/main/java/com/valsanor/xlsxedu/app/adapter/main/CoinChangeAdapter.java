/*
 * Binds a list of VipProductModel items into rows showing name, coin cost, description and an
 * image, and turns a tap on each row's button into a confirmed coin spend. The flag given at
 * construction picks the OrderManager call: unlikeItem when it is true, likeItem otherwise. Both
 * paths show loading and call the order manager with the product id. They then close loading,
 * toast the server message and, after a success inside CoinChangeActivity, reload the coin
 * balance.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.CoinChangeActivity;

import dialog.AlertHelper;

import app.account.OrderManager;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

import model.VipProductModel;

import callback.ResultCallback;

import com.valsanor.xlsxedu.manager.base.ApiResult;

public class CoinChangeAdapter extends BaseRecyclerAdapter<CoinChangeAdapter.CoinChangeViewHolder, VipProductModel> {

    /**
     * Fixed for the adapter's lifetime, and read on each button tap to choose unlikeItem over
     * likeItem.
     */
    boolean isChangeVip;

    public CoinChangeAdapter(AppContext max, boolean isChangeVip) {
        super(max);
        this.isChangeVip = isChangeVip;
        walletManager = OrderManager.create(max);
    }

    /**
     * Created once in the constructor and shared by every row's confirm action.
     */
    OrderManager walletManager;

    @Override
    public void onBind(CoinChangeViewHolder holder, int i, VipProductModel coinChangeModel) {

        holder.tvName.text(coinChangeModel.getName());
        // Shows the raw coin value, sign included, while the confirm message uses its absolute
        // value, so a coin of -30 appears there as 30.
        holder.tvDetail.text("消耗学习币 " + coinChangeModel.getCoin());
        holder.tvDescription.text(coinChangeModel.getDescription());
        holder.ivChangeImage.loadImageFadeIn(coinChangeModel.getImage());
        holder.btnChange.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fe) {
                String message;
                AlertHelper.ClickListener confirmAction;
                AlertHelper.ClickListener cancelAction;

                if (isChangeVip) {
                    // The prompt text is the same in both branches; only the confirm action
                    // differs.
                    message = "确定要消耗" + Math.abs(coinChangeModel.getCoin()) + "学习币，" + coinChangeModel.getName() + "吗？";
                    confirmAction = new AlertHelper.ClickListener() {
                        @Override
                        public void onClick() {
                            max.openLoading();
                            walletManager.unlikeItem(coinChangeModel.getProductId(), new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    max.closeLoading();
                                    // reloadGoldInfo is reached only when the hosting activity is
                                    // a CoinChangeActivity, so under another host the refresh is
                                    // skipped.
                                    if (result.isSuccess() && max.getActivity() instanceof CoinChangeActivity) {
                                        max.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                                    }
                                    // Toasts the result message whether the call succeeded or
                                    // failed.
                                    max.toast(result.getMessage());
                                }
                            });
                        }
                    };
                    // The cancel action is empty, so cancelling makes no order call.
                    cancelAction = new AlertHelper.ClickListener() {
                        @Override
                        public void onClick() {

                        }
                    };

                } else {
                    message = "确定要消耗" + Math.abs(coinChangeModel.getCoin()) + "学习币，" + coinChangeModel.getName() + "吗？";
                    confirmAction = new AlertHelper.ClickListener() {
                        @Override
                        public void onClick() {
                            max.openLoading();
                            walletManager.likeItem(coinChangeModel.getProductId(), new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    max.closeLoading();
                                    if (result.isSuccess() && max.getActivity() instanceof CoinChangeActivity) {
                                        max.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                                    }
                                    max.toast(result.getMessage());
                                }
                            });
                        }
                    };
                    cancelAction = new AlertHelper.ClickListener() {
                        @Override
                        public void onClick() {

                        }
                    };
                }
                // Nothing is sent to the order manager until the user accepts this prompt.
                max.confirm(message, confirmAction, cancelAction);
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    public static class CoinChangeViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public CoinChangeViewHolder(FragmentEvent max_box) {
            super(max_box);
        }

        Element btnChange;

        Element ivChangeImage;

        Element tvName;

        Element tvDetail;

        Element tvDescription;

    }
}
