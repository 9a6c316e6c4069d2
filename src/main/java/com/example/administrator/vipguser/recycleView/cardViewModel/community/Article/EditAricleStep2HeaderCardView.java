/*
 * Binds an article's title to an edit field inside a recycled list row. Each build shows the bound
 * card's title and repoints the field that the watcher writes to. Because the watcher is added
 * only once per view, typing always updates whichever article the row shows at that moment.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2HeaderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * The article's title above its paragraphs.
 */
public class EditAricleStep2HeaderCardView extends CardItemView<EditAricleStep2HeaderCard> {
    private EditText ed_title;
    /**
     * Replaced on every build. The watcher reads this field when it fires, not the article it saw
     * when it was added, so a recycled row writes to its current card.
     */
    private ArticleBiJiAndWenZhang article;

    public EditAricleStep2HeaderCardView(Context context) {
        super(context);
    }

    public EditAricleStep2HeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditAricleStep2HeaderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(EditAricleStep2HeaderCard card) {
        super.build(card);
        article = card.getArticleBiJiAndWenZhang();
        ed_title = (EditText) findViewById(R.id.ed_title);
        // On a reused view this setText fires the watcher added earlier, which writes the same
        // title back into the new article.
        ed_title.setText(article.getTitle());
        // One watcher per view, writing to the bound card's article.
        if (ed_title.getTag() == null) {
            ed_title.setTag(true);
            ed_title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    article.setTitle(s.toString());
                }
            });
        }
    }
}
