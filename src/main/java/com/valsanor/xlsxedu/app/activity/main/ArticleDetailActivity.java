/*
 * Shows one article by id. open stores the id in the intent; onInit loads the article, fills the
 * title and web content, and wires collect and share. articleModel stays null until the load
 * succeeds, so both buttons do nothing before then. liked starts from the server's value and flips
 * only after a like or unlike request succeeds.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;
import android.webkit.WebView;

import app.account.ArticleService;
import app.account.PostService;
import app.account.ShareManager;

import callback.ResultCallback;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

/**
 * One article: its page, collect (like) and share.
 */
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Starts through the current BaseActivity with no fallback path, unlike BaseActivity.open.
     */
    public static void open(String id) {
        Intent it = new Intent(curr_max.getContext(), ArticleDetailActivity.class);
        it.putExtra("id", id);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    Element tv_title, wv_content, btn_like, btn_share;
    ArticleModel articleModel;
    boolean liked;

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onInit() {
        showNavBar("文章详情", true);
        String id = getIntent().getStringExtra("id");
        ArticleService articleService = ArticleService.create(appContext);
        // loadDetail is called with the same id before the model load; its outcome is not used
        // here.
        articleService.loadDetail(id);
        openLoading();
        // A refused article (VIP only, or gone) shows the server's message and closes the page.
        articleService.loadArticleModels(id, false, result -> {
            closeLoading();
            if (!result.isSuccess()) {
                appContext.toast(result.getMessage());
                finish();
                return;
            }
            // The liked state comes from the loaded model, and the label is set right after.
            articleModel = result.getDataAs(ArticleModel.class);
            liked = articleModel.isLiked();
            showLiked();
            tv_title.text(articleModel.getTitle());
            // The element's view is used as a WebView and given the article's detail URL, not HTML
            // content.
            wv_content.toView(WebView.class).loadUrl(articleModel.getDetailUrl());
        });

        btn_like.click(v -> {
            if (articleModel == null) {
                return;
            }
            // One callback serves both directions. On success it toggles liked; for example, liked
            // true and a successful unlike make it false, and the label becomes 收藏. The server
            // message is toasted either way.
            ResultCallback callback = result -> {
                if (result.isSuccess()) {
                    liked = !liked;
                    showLiked();
                }
                appContext.toast(result.getMessage());
            };
            // The current liked value picks the request: unlike when collected, like otherwise.
            if (liked) {
                PostService.create(appContext).unlikePost(articleModel.getId(), callback);
            } else {
                PostService.create(appContext).likePost(articleModel.getId(), callback);
            }
        });

        btn_share.click(v -> {
            if (articleModel != null) {
                ShareManager.create(appContext).shareArticle(articleModel, result -> appContext.toast(result.getMessage()));
            }
        });
    }

    /**
     * 已收藏 when collected, 收藏 otherwise.
     */
    void showLiked() {
        btn_like.text(liked ? "已收藏" : "收藏");
    }
}
