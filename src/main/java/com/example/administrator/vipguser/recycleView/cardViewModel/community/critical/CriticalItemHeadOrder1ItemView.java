/*
 * Fills a MaterialListView with one thumbnail card per image in the header card's image list, plus
 * an add slot while there is room. Every child card forwards its clicks to the header card's
 * normal-button listener, so one handler serves both picking an image and adding one. The header
 * also receives a delete-refresh listener that empties the displayed list.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.critical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.util.ArrayList;
import java.util.List;

public class CriticalItemHeadOrder1ItemView extends CardItemView<CriticalItemHeadOrder1> {
    private Context mContext;
    private MaterialListView material_listview;

    public CriticalItemHeadOrder1ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    public CriticalItemHeadOrder1ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public CriticalItemHeadOrder1ItemView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(final CriticalItemHeadOrder1 card) {
        super.build(card);
        material_listview=(MaterialListView)findViewById(R.id.material_gridview);
        // Height is fixed at 200 scaled units and width matches the parent, replacing the layout's
        // own params.
        material_listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AbViewUtil.scaleValue(mContext,200.0f)));
        material_listview.setTag("NotScale");
        List<Card> listCards=new ArrayList<>();


        // Only the path is copied into a fresh EditImage for each child card.
        for (int i=0;i<card.imageList.getImageList().size();i++){
            CriticalItemHeadOrder1_item itemCard=new CriticalItemHeadOrder1_item(mContext);
            // forward item clicks to the header card's listener
            itemCard.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card clickedCard) {
                    // The listener is fetched at click time, so one set on the header after build
                    // is still used. The clicked child card is passed on so the handler knows
                    // which slot was pressed.
                    card.getOnNormalButtonPressedListener().onButtonPressedListener(view,clickedCard);
                }
            });
            EditImage image=new EditImage();
            image.setImagePath(card.imageList.getImageList().get(i).getImagePath());
            itemCard.setImage(image);
            listCards.add(itemCard);

        }
        // fewer than five images: append an empty "add" slot
        if (card.imageList.getImageList().size()<5){
            CriticalItemHeadOrder1_item addCard=new CriticalItemHeadOrder1_item(mContext);
            addCard.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card clickedCard) {
                    card.getOnNormalButtonPressedListener().onButtonPressedListener(view,clickedCard);
                }
            });
            EditImage image=new EditImage();
            // The empty path is what makes the item view draw the add icon. Example: three images
            // give four slots, three pictures and an add; five images give five pictures and no
            // add.
            image.setImagePath("");
            addCard.setImage(image);
            listCards.add(addCard);
        }

        // Cleared first because build can run again on the same view; otherwise the slots would be
        // added twice.
        material_listview.clear();
        material_listview.addAll(listCards);
        // Replaced on every build; it clears only the displayed list, not the header's image list.
        card.setOnDeleteFreshUIPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                material_listview.clear();
            }
        });
    }



}
