/*
 * Shows ArticleModel items as rows of a recycler list and routes taps on them. onLayout picks a
 * staggered grid or list layout from isGrid, and onBind uses the same flag to decide between
 * sizing the picture box and setting the row's top margin. onBind also fills the texts and image,
 * and attaches a click handler. That handler gates VIP items behind login and VIP status, reports
 * stats events based on the adapter type and the item's category id, and then opens a screen
 * matching the item's kind. The setters only store flags that onLayout, onBind or the click
 * handler read later.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import app.account.UserManager;
import app.feature.StatsManager;
import dialog.AlertHelper;

import android.view.View;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.activity.main.ArticleDetailActivity;
import com.valsanor.xlsxedu.app.activity.main.LessonPlayerActivity;
import com.valsanor.xlsxedu.app.activity.main.ResourceActivity;
import com.valsanor.xlsxedu.app.activity.main.TaoDetailActivity;
import com.valsanor.xlsxedu.app.activity.main.VipActivity;
import com.valsanor.xlsxedu.app.view.main.AngleImageView;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.RecyclerAdapter;

public class ArtcileListAdapter extends RecyclerAdapter<ArtcileListAdapter.ArtcileListViewHolder, ArticleModel> {


    /**
     * Only TypeHome and TypeCollect are compared in the click handler; any other value sends no
     * type-specific event.
     */
    public static final int TypeHome = 0;
    public static final int TypeCollect = 176;
    public static final int TypeLesson = 177;
    public static final int TypeFile = 178;
    public static final int TypeArticle = 179;

    /**
     * Defaults to TypeHome, so an adapter that never calls setType reports the home event on
     * clicks.
     */
    int type = TypeHome;
    boolean hideType;

    public ArtcileListAdapter(AppContext context) {
        super(context);
    }

    public void setHideType(boolean hideType) {
        this.hideType = hideType;
    }

    @Override
    public int onLayout() {
        // The grid layout is the one onBind sizes through rl_pic_box; the list layout only gets
        // its top margin adjusted.
        if (isGrid) return R.layout.adapter_article_staggered_grid;
        return R.layout.adapter_article_list;
    }

    boolean isGrid;
    boolean hideTag;

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    public void setHideTag(boolean hideTag) {
        this.hideTag = hideTag;
    }

    @Override
    public void onBind(ArtcileListViewHolder holder, int position, final ArticleModel articleModel) {

        if (isGrid) {
            // Passes 4 dp, converted with context.px, as the first two corner arguments and 0 as
            // the last two.
            if (holder.iv_angle != null)
                holder.iv_angle.toView(AngleImageView.class).initRoundAngle(
                        context.px(4.0F),
                        context.px(4.0F),
                        0,
                        0
                );

            // Half the screen width, scaled to the thumbnail's aspect ratio
            int height = (int) (context.displaySize().width() / 2f / (articleModel.getMore().getThumbnail_width() * 1f) * articleModel.getMore().getThumbnail_height());
            // Example: a 1080 px wide screen and a 540x810 thumbnail give 1080/2/540*810 = 810 px.
            // Without a thumbnail width the box's height is left as it is.
            if (articleModel.getMore().getThumbnail_width() > 0)
                holder.rl_pic_box.height(height);
        } else if (position == 0) {
            // Only the first list row gets the extra top margin. Other rows reset it to 0, because
            // a recycled holder that last showed row 0 would otherwise keep it.
            holder.ll_main.marginTop(context.dimenResId(R.dimen.common_space_bg_white_radius));
        } else {
            holder.ll_main.marginTop(0);
        }

        holder.tvTitle.text(articleModel.getTitle());
        holder.tvDescription.text(articleModel.getExcerpt());
        context.getActivity(BaseActivity.class).loadListImage(holder.ivPic, articleModel.getImage());
        // The listener captures the model bound in this call, so a recycled holder acts on its
        // newest item.
        holder.rlItem.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent view) {
                // VIP gate, in two steps. If requireLogin returns false, a toast is shown and the
                // click stops. If the user is logged in but not VIP, a confirm dialog opens; its
                // first button opens VipActivity and its second does nothing. Both cases return
                // before any stats or navigation.
                if (articleModel.isVip()) {
                    if (!UserManager.create(context).requireLogin()) {
                        context.toast("必须是VIP才可以访问VIP专享资源哦！");
                        return;
                    }

                    if (!UserManager.create(context).getUser().isVip()) {
                        context.confirm(
                                "提醒：",
                                "必须是VIP才可以访问VIP专享资源哦！",
                                "立刻解锁VIP",
                                "再逛逛",
                                new AlertHelper.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        VipActivity.open();
                                    }
                                },
                                new AlertHelper.ClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });
                        return;
                    }
                }


                // The type event and the category event are independent and can both fire. For
                // example, a click in a home adapter on an item with cid 18 reports "16" and then
                // "1002".
                if (type == TypeHome) {
                    StatsManager.create(context).reportFirstEntry("16", "点击首页每日推荐攻略");
                }

                if (type == TypeCollect) {
                    StatsManager.create(context).reportFirstEntry("401", "点击收藏页面内容");
                }

                if (articleModel.getCid() == 26) {
                    StatsManager.create(context).reportFirstEntry("1001", "点击首页基础教程攻略");
                }

                if (articleModel.getCid() == 18) {
                    StatsManager.create(context).reportFirstEntry("1002", "点击首页调色教程攻略");
                }

                if (articleModel.getCid() == 19) {
                    StatsManager.create(context).reportFirstEntry("1003", "点击首页文字特效攻略");
                }

                if (articleModel.getCid() == 20) {
                    StatsManager.create(context).reportFirstEntry("1004", "点击首页图片合成攻略");
                }

                if (articleModel.getCid() == 21) {
                    StatsManager.create(context).reportFirstEntry("1005", "点击首页手绘教程攻略");
                }

                if (articleModel.getCid() == 22) {
                    StatsManager.create(context).reportFirstEntry("1006", "点击首页抠图教程攻略");
                }

                if (articleModel.getCid() == 23) {
                    StatsManager.create(context).reportFirstEntry("1007", "点击首页磨皮教程攻略");
                }

                if (articleModel.getCid() == 24) {
                    StatsManager.create(context).reportFirstEntry("1008", "点击首页滤镜教程攻略");
                }

                if (articleModel.getCid() == 25) {
                    StatsManager.create(context).reportFirstEntry("1009", "点击首页签名教程攻略");
                }


                // Kinds are checked in order: lesson, file, then tao. Anything else, including
                // creator items, opens ArticleDetailActivity.
                if (articleModel.isLesson()) {
                    LessonPlayerActivity.open(articleModel.getId());
                } else if (articleModel.isFile()) {
                    ResourceActivity.open(articleModel.getId());
                } else if (articleModel.isTao()) {
                    TaoDetailActivity.open(articleModel.getId());
                } else {
                    ArticleDetailActivity.open(articleModel.getId());
                }


            }
        });


        // This default text is overwritten with the published time in the plain-article branch
        // below.
        holder.tvUpdateTime.text(articleModel.getUpdateTime() + " 更新");

        if (hideType) {
            holder.tvType.visible(View.GONE);
        } else {
            holder.tvType.visible(View.VISIBLE);
        }

        // Picks the hit label and type text with the same kind order as the click handler, plus a
        // creator branch that only affects text.
        if (articleModel.isLesson()) {
            holder.tvClick.text(articleModel.getHits() + " 次学习");
            holder.tvType.text("课程");
        } else if (articleModel.isFile()) {
            holder.tvClick.text(articleModel.getHits() + " 次下载");
            holder.tvType.text("秘籍");
        } else if (articleModel.isTao()) {
            holder.tvClick.text(articleModel.getHits() + " 次浏览");
            holder.tvType.text("商品");
        } else if (articleModel.isCreator()) {
            holder.tvClick.text(articleModel.getHits() + " 次浏览");
            holder.tvType.text("作品");
        } else {
            holder.tvUpdateTime.text("发布于 " + articleModel.getPublishedTime());
            holder.tvType.text("攻略");
            holder.tvClick.text(articleModel.getHits() + " 次阅读");
        }
        holder.tvType.visible(View.GONE);


    }

    /**
     * The click handler reads this field when a tap happens, not when the row is bound, so a
     * change also applies to rows already on screen.
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Plain view holder whose fields are assigned by
     * ArtcileListAdapter$ArtcileListViewHolder$MBinder and nulled again on unBind.
     */
    public static class ArtcileListViewHolder extends RecyclerAdapter.ViewHolder {
        Element ll_main;
        Element tvDescription;
        Element ivPic;
        Element tvTitle;
        Element title_text;
        Element tvUpdateTime;
        Element rlItem;
        Element tvClick;
        Element tvType;
        Element tv_title;
        Element iv_angle;
        Element rl_pic_box;

        public ArtcileListViewHolder(FragmentEvent convertView) {
            super(convertView);
        }
    }


}
