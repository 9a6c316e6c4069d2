/*
 * Binds the three fields of a review form in a recycled list row to the review of the card bound
 * now. Each build copies the review's values into the fields, and the three watchers, added once
 * per view, copy edits back trimmed. The link field also sets or clears the link type together
 * with the id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.critical;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleWeiYan;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * The review's form: the idea, whom it is said to, and the number of a product it links to.
 */
public class CriticalItemHeadOrder2ItemView extends CardItemView<CriticalItemHeadOrder2> {
    private EditText ed_idea, ed_sayto, ed_link;
    /**
     * Reassigned on every build. The watchers read it when they fire, so after recycling they
     * write to the new card's review.
     */
    private ArticleWeiYan weiYan;

    public CriticalItemHeadOrder2ItemView(Context context) {
        super(context);
    }

    public CriticalItemHeadOrder2ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CriticalItemHeadOrder2ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CriticalItemHeadOrder2 card) {
        super.build(card);
        weiYan = card.getArticleWeiYan();
        ed_idea = (EditText) findViewById(R.id.ed_idea);
        ed_sayto = (EditText) findViewById(R.id.ed_sayto);
        ed_link = (EditText) findViewById(R.id.ed_link);
        // A rebuilt card shows what was typed; the tag keeps one watcher per field, writing to the
        // bound card's review.
        ed_idea.setText(weiYan.getIdea());
        // As with the line above, on a reused view these calls fire the watchers added earlier.
        // Those watchers write each value back trimmed and, for the link, set its type again.
        ed_sayto.setText(weiYan.getSayto());
        ed_link.setText(weiYan.getLinkId());
        // Only the idea field carries the tag, yet it guards the watchers of all three fields,
        // which are always added together.
        if (ed_idea.getTag() == null) {
            ed_idea.setTag(true);
            ed_idea.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so "  ok " is stored as "ok" while the field still shows the
                    // spaces.
                    weiYan.setIdea(s.toString().trim());
                }
            });
            ed_sayto.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    weiYan.setSayto(s.toString().trim());
                }
            });
            ed_link.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String id = s.toString().trim();
                    // Blank or all-space input stores null for both id and type, so the review
                    // carries no link. Input " 12 " stores id "12" and type "1".
                    weiYan.setLinkId(TextUtils.isEmpty(id) ? null : id);
                    // A linked product is of type "1".
                    weiYan.setLinkType(TextUtils.isEmpty(id) ? null : "1");
                }
            });
        }
    }

    /**
     * Leaves afterTextChanged abstract, so each field supplies only that callback.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
