/*
 * Binds a "new system" card to a row; it looks up the time, message and head views and loads a
 * fixed remote head image, without reading any field from the card.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatSystemNewCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class ChatSystemNewCardView extends CardItemView<ChatSystemNewCard>
{
    private TextView tv_time;
    private TextView tv_message;
    private CircleImageView iv_head;
    private Context mContext;

    public ChatSystemNewCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChatSystemNewCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext=context;
    }

    public ChatSystemNewCardView(Context context)
    {
        super(context);
        mContext=context;
    }
    /**
     * After super.build, only the head image is filled in; the time and message views are looked
     * up here but left with their layout contents.
     */
    @Override
    public void build(ChatSystemNewCard card)
    {
        super.build(card);
        tv_time=(TextView) findViewById(R.id.tv_time);
        iv_head=(CircleImageView) findViewById(R.id.iv_head);
        tv_message=(TextView) findViewById(R.id.tv_message);

        // The same fixed remote image is used for every row of this type.
        AppConfig.displayImageHttpOrFile("http://h.hiphotos.baidu.com/image/h%3D360/sign=04c0f2a447a98226a7c12d21ba83b97a/54fbb2fb43166d22a04e6545422309f79052d222.jpg",iv_head,ImageUtil.OptionsNormal());
    }
}
