/*
 * Runs a VIP purchase screen: it lists the plans on sale, lets the user pick one plan and one of
 * two payment apps, then places and pays an order. onInit starts separate server requests for a
 * banner, the plan list, cached comments, a recent-order ticker and an intro video config, and
 * each callback fills its own part of the layout. The main panel stays hidden behind a loading
 * indicator until the plan list answers. The overridden finish sends a normal close through a
 * confirmation dialog. Payment success, the pay-success event and a failed plan fetch call the
 * superclass finish to close without that dialog.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.AnimatedActivity;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.VipAdapter;
import com.valsanor.xlsxedu.app.adapter.main.VipUserCommentAdapter;
import com.valsanor.xlsxedu.app.dialog.main.ReadPrivacyDialog;
import com.valsanor.xlsxedu.app.dialog.main.VipTequanFangqiDialog;
import com.valsanor.xlsxedu.app.view.main.AngleImageView;
import com.valsanor.xlsxedu.app.view.main.MVideoPlayer;
import com.valsanor.xlsxedu.app.view.ui.GoldInfoView;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.AuthResultModel;
import com.valsanor.xlsxedu.model.prop.UserModel;

import app.account.CustomerServiceHelper;
import app.account.NavigationManager;
import app.account.OrderManager;
import app.account.ResourceQueryManager;
import app.account.UserManager;

import app.feature.AppConfigManager;
import app.feature.StatsManager;

import core.EventBus;
import binder.ViewBinder;

import callback.ResultCallback;

import util.AsyncTask;

import alipay.AliPayHelper;
import alipay.AliPayResult;

import wxpay.WXPayHelper;

import java.util.ArrayList;
import java.util.List;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.RecyclerAdapter;

import model.CloudUser;
import model.OrderRemindModel;
import model.PayOrderModel;
import model.SliderItemModel;
import model.VipProductModel;

public class PurchaseVipActivity extends BaseActivity {

    /**
     * Does nothing for a user who is not signed in. A signed-in user who already holds the highest
     * VIP level gets a toast instead of the page. Everyone else gets the page opened with the
     * animated transition.
     */
    public static void open(AppContext context) {
        if (UserManager.create(context).isAuth()) {
            UserModel user = UserManager.create(context).getUser();
            if (!user.isSupreForeverVip()) {
                context.getActivity(AnimatedActivity.class).startActivityAnimate(PurchaseVipActivity.class);
            } else {
                context.toast("您已开通最高权限，无需再次开通");
            }
        }
    }

    Element rl_main;
    Element givUser, rv_vip, btn_order, tvVipDue, ll_vip_tequan, ll_vip_all_tequan, rl_paytype_wechat, rl_paytype_alipay,
            vip_image, sl_img_box, sl_img_click_bg, iv_angle, ll_comment_box, rv_comments, tv_order_remind, ll_order_remind,
            player_main, video_surface_box, player_main_click;
    /**
     * Fetches the plan list and submits orders. It is assigned in onInit before fetchGroupList is
     * called, and the order button's callbacks depend on it.
     */
    OrderManager walletManager;

    VipAdapter vipAdapter;
    int payType = 1; // 1微信 2支付宝
    NavigationManager sliderManager;
    AppConfigManager appManager;
    VipUserCommentAdapter vipUserCommentAdapter;
    List<OrderRemindModel> orderRemindModels;
    /**
     * -1 only until the first ticker item is shown. After that it holds the index of the next item
     * and never returns to -1, so later rounds always take the fade branch of playRemindOrder.
     */
    int showOrderRemindIndex = -1;

    /**
     * Non-null only while the inline intro video is set up. The pause, resume and destroy hooks
     * test it before they touch Jzvd. The click handler clears it when the video moves to its own
     * screen.
     */
    MVideoPlayer videoPlayer;

    @Override
    public void finish() {
        // Any close that comes through finish first shows this dialog. The page closes only when
        // the dialog reports finish, by calling the superclass finish, which skips this override
        // and so avoids opening the dialog again.
        VipTequanFangqiDialog vipTequanFangqiDialog = new VipTequanFangqiDialog(appContext);
        vipTequanFangqiDialog.setOnFinishListener(new VipTequanFangqiDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                PurchaseVipActivity.super.finish();
            }
        });
        vipTequanFangqiDialog.show();
    }

    void initVideo() {
        // The box stays hidden unless the config answers with a usable video address, so a failed
        // request leaves no empty player on screen.
        video_surface_box.visible(View.GONE);
        AppConfigManager.create(appContext).refreshConfig(true, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                CloudUser cloudUser = result.getDataAs(CloudUser.class);
                String videoPath = cloudUser.getIntroVideoUrl();
                // The video plays only when the address is non-empty and begins with "http". An
                // empty value, or any other scheme or prefix, leaves the box hidden.
                if (appContext.util().validator().isNotEmpty(videoPath) && videoPath.indexOf("http") == 0) {
                    videoPlayer = player_main.toView(MVideoPlayer.class);
                    videoPlayer.hideTopLayout();
                    videoPlayer.hideFullscreenButton();
                    videoPlayer.setMainBoxBackgroundColor(appContext.util().color().parse("#217346"));
                    // Recycle play is set before setUp and startVideo, so the intro video loops
                    // from its first run.
                    videoPlayer.setRecyclePlay(true);
                    videoPlayer.setUp(videoPath, "", 0);
                    videoPlayer.startVideo();
                    Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
                    video_surface_box.visible(View.VISIBLE);
                    player_main_click.click(v -> {
                        // Clearing videoPlayer first means onPause, onResume and onDestroy no
                        // longer drive Jzvd for the inline player, which is then released below.
                        // The box shrinks to the size appContext.px(50) gives for both width and
                        // height.
                        videoPlayer = null;
                        VerticalVideoActivity.open(videoPath, "APP视频简介");
                        video_surface_box.height(appContext.px(50.0F));
                        video_surface_box.width(appContext.px(50.0F));
                        Jzvd.releaseAllVideos();
                    });
                }
            }
        });
    }

    void loadRemindOrder() {
        // The ticker row stays hidden until playRemindOrder shows its first item. If the fetch
        // fails or returns an empty list, the row never appears.
        ll_order_remind.visible(View.GONE);
        updateRemindOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Jzvd is released only if the inline player is still active. After a tap into the
        // full-screen video it was already released in the click handler.
        if (videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
        StatsManager.create(appContext).reportOldUserEntry("5000", "进入购买VIP页面");
    }

    @Override
    protected void onInit() {
        // The slider and config managers are stored in fields because callbacks created later in
        // this method read them: the banner click and the payment-app checks on the order button.
        sliderManager = NavigationManager.create(appContext);
        appManager = AppConfigManager.create(appContext);
        StatsManager.create(appContext).reportNewUserEntry("5000", "进入购买VIP页面");

        showNavBar("开通VIP特权", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, v -> {
            CustomerServiceHelper.create(appContext).openCustomerService();
        });
        iv_angle.toView(AngleImageView.class).initRoundAngle(appContext.px(6.0F), appContext.px(6.0F), appContext.px(6.0F), appContext.px(6.0F));
        // The banner area stays hidden unless the nav lookup succeeds and returns a non-null item.
        // The rounded corners are applied again when it becomes visible.
        sl_img_box.visible(View.GONE);
        sliderManager.fetchNavByTitle("purchase_vip", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    SliderItemModel sliderItemModel = result.getDataAs(SliderItemModel.class);
                    if (sliderItemModel != null) {
                        sl_img_box.visible(View.VISIBLE);
                        iv_angle.toView(AngleImageView.class).initRoundAngle(appContext.px(6), appContext.px(6), appContext.px(6), appContext.px(6));
                        vip_image.loadImage(sliderItemModel.getImage());
                        sl_img_click_bg.click(v -> {
                            sliderManager.openTarget(sliderItemModel);
                        });
                    }
                }
            }
        });

        walletManager = OrderManager.create(appContext);
        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().hideUserGold();
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel resultModel) {
                // The user info can load after the page has begun closing. The view is not touched
                // in that case.
                if (appContext.getActivity().isFinishing()) {
                    return;
                }
                if (resultModel != null) {
                    // The expiry line shows only for users who are not forever VIPs but have
                    // either VIP flag set. A forever VIP, a user with no VIP flag, or a null
                    // result all get an empty line.
                    if (!resultModel.getUser().isForeverVip() && (resultModel.getUser().isNvip() || resultModel.getUser().isVip())) {
                        tvVipDue.text("（VIP到期时间：" + resultModel.getUser().getVipTime() + "）");
                    } else {
                        tvVipDue.text("");
                    }
                } else {
                    tvVipDue.text("");
                }
            }
        });

        // A pay-success event from elsewhere closes the page directly through the superclass
        // finish, without the confirmation dialog.
        appContext.setEvent("order_pay_success", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData data) {
                PurchaseVipActivity.super.finish();
            }
        });

        // The main panel is hidden and loading is shown until fetchGroupList answers. That
        // callback closes the loading and either shows the panel or closes the page.
        rl_main.visible(View.GONE);
        appContext.openLoading();

        // Child 1 of each payment row is its radio image. Each tap sets payType and flips both
        // images, so exactly one row shows as selected.
        rl_paytype_wechat.click(v -> {
            payType = 1;
            rl_paytype_wechat.childAt(1).image(R.mipmap.radio_button_yes);
            rl_paytype_alipay.childAt(1).image(R.mipmap.radio_button_no);
        });

        rl_paytype_alipay.click(v -> {
            payType = 2;
            rl_paytype_wechat.childAt(1).image(R.mipmap.radio_button_no);
            rl_paytype_alipay.childAt(1).image(R.mipmap.radio_button_yes);
        });

        walletManager.fetchGroupList(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // If the page is already closing, the callback returns before closeLoading, and no
                // view is touched.
                if (appContext.getActivity().isFinishing()) {
                    return;
                }
                appContext.closeLoading();
                if (result.isSuccess()) {
                    vipAdapter = new VipAdapter(appContext, true);
                    List<VipProductModel> list = result.getDataAs(List.class);
                    // Plans to drop are first gathered in a separate list and removed afterwards.
                    // Removing them while iterating over the same list would throw
                    // ConcurrentModificationException.
                    List<VipProductModel> hideList = new ArrayList<>();
                    UserModel user = UserManager.create(appContext).getUser();
                    if (user != null) {
                        // Only a user who has the nvip flag and is a normal forever VIP loses the
                        // plans whose key contains "normal". If the user is null, or any of these
                        // checks fails, every plan stays in the list.
                        if (user.isNvip()) {
                            if (user.isNormalForeverVip()) {
                                for (VipProductModel vipProductModel : list) {
                                    if (vipProductModel.getKey().contains("normal")) {
                                        hideList.add(vipProductModel);
                                    }
                                }
                            }
                        }
                    }

                    if (hideList.size() > 0) {
                        for (VipProductModel vipProductModel : hideList) {
                            list.remove(vipProductModel);
                        }
                    }

                    // The benefits panel follows the plans that remain. For example, if the list
                    // held one key containing "normal" and one without, and the user is a normal
                    // forever VIP, the first is removed and the remaining plan makes isNormalVip
                    // false, so ll_vip_tequan is shown. If any remaining key contains "normal",
                    // ll_vip_all_tequan is shown instead.
                    boolean isNormalVip = false;
                    for (VipProductModel vipProductModel : list) {
                        if (vipProductModel.getKey().contains("normal")) {
                            isNormalVip = true;
                            break;
                        }
                    }
                    if (isNormalVip) {
                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    } else {
                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }

                    vipAdapter.setDataSource(list);
                    rv_vip.toView(RecyclerView.class).setAdapter(vipAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext.getContext());
                    rv_vip.toView(RecyclerView.class).setLayoutManager(linearLayoutManager);
                    // Nested scrolling is turned off so the plan list scrolls with the surrounding
                    // page rather than on its own.
                    rv_vip.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                    vipAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<VipProductModel>() {
                        @Override
                        public void onItemClick(int position, VipProductModel item) {
                            vipAdapter.setSelect(position);
                            btn_order.childAt(0).text("需支付" + item.getPrice() + "元，点击立即下单 >>");
                        }
                    });
                    btn_order.childAt(0).text("需支付" + vipAdapter.getSelectModel().getPrice() + "元，点击立即下单 >>");
                    btn_order.click(v -> {
                        // The installed-app check uses payType as it stands at tap time. An alert
                        // is shown and nothing is submitted if the chosen app is missing.
                        if (payType == 1) {
                            if (!appManager.isWechatInstalled()) {
                                appContext.alert("检测到您没有安装微信，无法使用微信付款。");
                                return;
                            }
                        }
                        if (payType == 2) {
                            if (!appManager.isAlipayInstalled()) {
                                appContext.alert("检测到您没有安装支付宝，无法使用支付宝付款。");
                                return;
                            }
                        }

                        // The order is placed only after the user agrees to the VIP service agreement.
                        ReadPrivacyDialog readPrivacyDialog = new ReadPrivacyDialog(appContext);
                        readPrivacyDialog.setOnAgreeListener(() -> {
                        appContext.openLoading();
                        // The plan key is read from the adapter's selection when the user agrees,
                        // so a different plan picked before agreeing is the one ordered.
                        walletManager.submitOrder(vipAdapter.getSelectModel().getKey(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                // The loading indicator closes when the order answers; a payment
                                // that succeeds opens its own while the user is refreshed.
                                appContext.closeLoading();
                                if (result.isSuccess()) {
                                    PayOrderModel payOrderModel = result.getDataAs(PayOrderModel.class);
                                    String order = payOrderModel.getOrderInfo();
                                    // payType is read again when the order answers. The order
                                    // string goes to the WeChat helper for 1 and to the Alipay
                                    // helper for 2.
                                    if (payType == 1) {
                                        payWXPay(order);
                                    }
                                    if (payType == 2) {
                                        payAliPay(order);
                                    }
                                } else {
                                    // A failed order leaves the page open with the server message
                                    // shown, so the user can try again.
                                    appContext.toast(result.getMessage());
                                }
                            }
                        });
                        });
                        readPrivacyDialog.show();
                    });

                    rl_main.visible(View.VISIBLE);
                } else {
                    appContext.toast(result.getMessage());
                    // Without a plan list there is nothing to buy, so the page closes directly
                    // after the toast, skipping the confirmation dialog.
                    PurchaseVipActivity.super.finish();
                }
            }
        });

        // updateComments also starts the ticker and the video setup, so those begin here together
        // with the plan request.
        updateComments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user info reloads on every resume, which includes the return from a payment app, so
        // the VIP expiry line can change after a purchase.
        reloadGoldInfo();
        if (videoPlayer != null) {
            Jzvd.goOnPlayOnResume();
        }
    }

    void payAliPay(String order) {
        AliPayHelper helper = new AliPayHelper(appContext);
        helper.setOrderInfo(order);
        helper.pay(new AliPayHelper.AliPayListener() {
            @Override
            public void onFinish(int status, AliPayResult result) {
                // Status 1 is success, 0 is failure and -1 is cancel. Any other value is ignored
                // with no message shown.
                if (status == 1) {
                    appContext.openLoading();
                    // The page closes once the user refresh answers, whatever its result. The
                    // success stat is reported right after the refresh starts, without waiting for
                    // the answer.
                    UserManager.create(appContext).refreshUserInfo(new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            appContext.closeLoading();
                            appContext.toast("支付成功");
                            PurchaseVipActivity.super.finish();
                        }
                    });
                    StatsManager.create(appContext).reportFirstEntry("5002", "订单支付宝支付成功");
                } else if (status == 0) {
                    appContext.toast("支付失败，请重试");
                } else if (status == -1) {
                    appContext.toast("取消支付");
                }
            }
        });
    }

    void payWXPay(String order) {
        WXPayHelper helper = WXPayHelper.create(appContext);
        // The listener is set before pay is called, so every outcome of this payment reaches these
        // callbacks.
        helper.setListener(new WXPayHelper.WXPayListener() {
            @Override
            public void onCancel() {
                appContext.toast("取消支付");
            }

            @Override
            public void onFailure() {
                appContext.toast("支付失败，请重试");
            }

            @Override
            public void onSuccess() {
                // On success, loading is shown while the user info is refreshed. When that
                // answers, the page closes through the superclass finish, skipping the
                // confirmation dialog.
                appContext.openLoading();
                StatsManager.create(appContext).reportFirstEntry("5003", "订单微信支付成功");
                UserManager.create(appContext).refreshUserInfo(new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        appContext.closeLoading();
                        appContext.toast("支付成功");
                        PurchaseVipActivity.super.finish();
                    }
                });
            }
        });

        helper.pay(order);
    }

    /**
     * Drives the recent-order ticker. The isFinishing check ends the 5-second loop once the page
     * closes. An index of -1 means nothing has been shown yet; otherwise it is the next item to show.
     * With 3 items, item 0 appears at once, items 1 and 2 fade in on the next ticks, and on the
     * tick after that the index returns to 0 and the list is fetched again.
     */
    void playRemindOrder() {
        // A null or empty list stops the loop, because no further tick is scheduled.
        if (isFinishing()) {
            return;
        }

        if (orderRemindModels != null && orderRemindModels.size() > 0) {
            if (showOrderRemindIndex == -1) {
                showOrderRemindIndex = 0;
                ll_order_remind.visible(View.VISIBLE);
                OrderRemindModel orderRemindModel = orderRemindModels.get(showOrderRemindIndex);
                tv_order_remind.text(orderRemindModel.getUserName() + "【" + orderRemindModel.getPhone() + "】购买了" + orderRemindModel.getTitle());
                showOrderRemindIndex++;
                appContext.util().timer().schedule(5000, new AsyncTask.AsyncTaskFinish() {
                    @Override
                    public void onFinish() {
                        playRemindOrder();
                    }
                });
            } else {
                // 下一条已到列表末尾时重新加载列表
                if (showOrderRemindIndex == orderRemindModels.size()) {
                    // The index is reset before the refetch. When the new list arrives,
                    // playRemindOrder runs with index 0 and so takes the fade branch, not the
                    // first-show branch. If the fetch fails, no tick is scheduled and the ticker
                    // stops on its last item.
                    showOrderRemindIndex = 0;
                    updateRemindOrder();
                } else {
                    tv_order_remind.fadeOut(0, 500, new FragmentEvent.AnimationCallback() {
                        @Override
                        public void onAnimationStart(FragmentEvent view, Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(FragmentEvent view, Animation animation) {
                            // The next item is read only after the fade-out ends, and the next
                            // five-second tick is scheduled only after the fade-in ends. Each
                            // cycle therefore takes five seconds plus both fades.
                            OrderRemindModel orderRemindModel = orderRemindModels.get(showOrderRemindIndex);
                            tv_order_remind.text(orderRemindModel.getUserName() + "【" + orderRemindModel.getPhone() + "】购买了" + orderRemindModel.getTitle());
                            showOrderRemindIndex++;
                            tv_order_remind.fadeIn(1, 500, new FragmentEvent.AnimationCallback() {
                                @Override
                                public void onAnimationStart(FragmentEvent view, Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(FragmentEvent v, Animation animation) {
                                    appContext.util().timer().schedule(5000, new AsyncTask.AsyncTaskFinish() {
                                        @Override
                                        public void onFinish() {
                                            playRemindOrder();
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(FragmentEvent view, Animation animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(FragmentEvent view, Animation animation) {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_purchase_vip;
    }

    public void reloadGoldInfo() {
        // Checks for null because unBind clears givUser, and onResume calls this method.
        if (givUser != null) {
            givUser.toGoldInfoView().reload();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    void updateComments() {
        // The adapter and its layout manager are created only on the first call. The comment box
        // stays hidden unless the cached list returns at least one entry.
        ll_comment_box.visible(View.GONE);
        if (vipUserCommentAdapter == null) {
            vipUserCommentAdapter = new VipUserCommentAdapter(appContext);
            rv_comments.toRecyclerView().setAdapter(vipUserCommentAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext.getContext());
            rv_comments.toRecyclerView().setLayoutManager(linearLayoutManager);
        }
        ResourceQueryManager.create(appContext).fetchCachedList(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    List list = result.getDataAs(List.class);
                    if (list != null && list.size() > 0) {
                        ll_comment_box.visible(View.VISIBLE);
                        vipUserCommentAdapter.setDataSource(list);
                        vipUserCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // These calls run right after the request is sent and do not wait for the comments to
        // arrive.
        loadRemindOrder();
        initVideo();
    }

    void updateRemindOrder() {
        // Each successful answer replaces the whole ticker list and moves the ticker on straight
        // away. A failed answer changes nothing and schedules no further tick.
        ResourceQueryManager.create(appContext).fetchFeatured(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    orderRemindModels = result.getDataAs(List.class);
                    playRemindOrder();
                }
            }
        });
    }

    /**
     * Copies each view the page uses from the layout into its field by resource id. Most fields
     * share the name of their id, while givUser and tvVipDue map to giv_user and tv_vip_due.
     * unBind sets every one of those fields back to null, and reloadGoldInfo checks for that null.
     */
    public static class MBinder<T extends PurchaseVipActivity> implements ViewBinder.Binder<T> {

        @Override
        public void bind(AppContext context, ViewBinder.ViewBinderField viewBinderField, Object object, T t) {
            t.rl_main = (Element) viewBinderField.findView(context, object, R.id.rl_main);
            t.givUser = (Element) viewBinderField.findView(context, object, R.id.giv_user);
            t.rv_vip = (Element) viewBinderField.findView(context, object, R.id.rv_vip);
            t.btn_order = (Element) viewBinderField.findView(context, object, R.id.btn_order);
            t.tvVipDue = (Element) viewBinderField.findView(context, object, R.id.tv_vip_due);
            t.ll_vip_tequan = (Element) viewBinderField.findView(context, object, R.id.ll_vip_tequan);
            t.ll_vip_all_tequan = (Element) viewBinderField.findView(context, object, R.id.ll_vip_all_tequan);
            t.rl_paytype_wechat = (Element) viewBinderField.findView(context, object, R.id.rl_paytype_wechat);
            t.rl_paytype_alipay = (Element) viewBinderField.findView(context, object, R.id.rl_paytype_alipay);
            t.vip_image = (Element) viewBinderField.findView(context, object, R.id.vip_image);
            t.sl_img_box = (Element) viewBinderField.findView(context, object, R.id.sl_img_box);
            t.sl_img_click_bg = (Element) viewBinderField.findView(context, object, R.id.sl_img_click_bg);
            t.iv_angle = (Element) viewBinderField.findView(context, object, R.id.iv_angle);
            t.ll_comment_box = (Element) viewBinderField.findView(context, object, R.id.ll_comment_box);
            t.rv_comments = (Element) viewBinderField.findView(context, object, R.id.rv_comments);
            t.tv_order_remind = (Element) viewBinderField.findView(context, object, R.id.tv_order_remind);
            t.ll_order_remind = (Element) viewBinderField.findView(context, object, R.id.ll_order_remind);
            t.player_main = (Element) viewBinderField.findView(context, object, R.id.player_main);
            t.video_surface_box = (Element) viewBinderField.findView(context, object, R.id.video_surface_box);
            t.player_main_click = (Element) viewBinderField.findView(context, object, R.id.player_main_click);
        }

        @Override
        public void unBind(T t) {
            t.rl_main = null;
            t.givUser = null;
            t.rv_vip = null;
            t.btn_order = null;
            t.tvVipDue = null;
            t.ll_vip_tequan = null;
            t.ll_vip_all_tequan = null;
            t.rl_paytype_wechat = null;
            t.rl_paytype_alipay = null;
            t.vip_image = null;
            t.sl_img_box = null;
            t.sl_img_click_bg = null;
            t.iv_angle = null;
            t.ll_comment_box = null;
            t.rv_comments = null;
            t.tv_order_remind = null;
            t.ll_order_remind = null;
            t.player_main = null;
            t.video_surface_box = null;
            t.player_main_click = null;
        }
    }

}
