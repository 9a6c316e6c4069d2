/*
 * Card model that bundles an ArticleBiJiAndWenZhang with two strings, a music path and a type, and
 * reports card_article_item_header_order2 from getLayout. Both strings start as empty rather than
 * null, so a reader that never calls the setters still gets an empty string back. The bean itself
 * starts null.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ArticleItemHeadOrder2 extends ExtendedCard {
    /**
     * Initialized to an empty string so getMusicPath returns null only if null is passed to the
     * setter.
     */
    private String musicPath = "";
    /**
     * Capitalized field name; because the setter's parameter differs in case, the setter assigns
     * it without a this qualifier.
     */
    private String ArticleType = "";
    private ArticleBiJiAndWenZhang articleBiJi;

    public ArticleItemHeadOrder2(Context context) {
        super(context);
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getArticleType() {
        return ArticleType;
    }

    public void setArticleType(String articleType) {
        ArticleType = articleType;
    }

    @Override
    public int getLayout() {
        return R.layout.card_article_item_header_order2;
    }

    public ArticleBiJiAndWenZhang getArticleBiJi() {
        return articleBiJi;
    }

    public void setArticleBiJi(ArticleBiJiAndWenZhang articleBiJi) {
        this.articleBiJi = articleBiJi;
    }
}
