/*
 * Binds a system text message to a row: its text, the card's time description, and a head image
 * loaded from a fixed remote URL. build() reads the EMMessage from the card, casts its body to a
 * text body and looks up its child views on every call.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatSystemMessageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class ChatSystemMessageCardView extends CardItemView<ChatSystemMessageCard>
{
    private TextView tv_time;
    private TextView tv_message;
    private CircleImageView iv_head;
    private Context mContext;

    public ChatSystemMessageCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChatSystemMessageCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext=context;
    }

    public ChatSystemMessageCardView(Context context)
    {
        super(context);
        mContext=context;
    }
    /**
     * Reads the message before looking up views; only the text, time and head image are set.
     */
    @Override
    public void build(ChatSystemMessageCard card)
    {
        super.build(card);
        EMMessage message=card.getEmMessage();
        // The cast assumes a text body; any other type throws ClassCastException.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();

        tv_time=(TextView) findViewById(R.id.tv_time);
        iv_head=(CircleImageView) findViewById(R.id.iv_head);
        tv_message=(TextView) findViewById(R.id.tv_message);

        // Concatenating with "" turns a null message text into the literal "null" instead of
        // throwing.
        tv_message.setText(""+txtBody.getMessage());
        // The time label is set unconditionally and never hidden, unlike the chat rows.
        tv_time.setText(card.getTiemDesc());
        // Every system row loads the same fixed remote image as its head picture.
        AppConfig.displayImageHttpOrFile("http://h.hiphotos.baidu.com/image/h%3D360/sign=04c0f2a447a98226a7c12d21ba83b97a/54fbb2fb43166d22a04e6545422309f79052d222.jpg",iv_head,ImageUtil.OptionsNormal());
    }
}
