/*
 * Binds one tile of a video picker grid, where a card is either the leading camera tile or a video
 * file described by a VideoEntity. Tiles are square, sized to about a third of the screen width.
 * Thumbnails are loaded through the card's image resizer, which a click pauses. Choosing a video
 * file no larger than 10 * 1024 * 1024 posts a ChooseVideoCallBack with its path and duration on
 * the default EventBus and finishes the hosting activity; larger files only show a toast.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.easemob.util.DateUtils;
import com.easemob.util.TextFormater;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.ChooseVideoCallBack;
import com.example.administrator.vipguser.beans.chat.VideoEntity;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatVideoCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.videoimage.RecylingImage;

import de.greenrobot.event.EventBus;

public class ChatVideoCardView extends CardItemView<ChatVideoCard>
{
    /**
     * Thumbnail view, sized to a square in each build.
     */
    private RecylingImage imageView;
    private TextView chatting_length_iv;
    private TextView chatting_size_iv;
    private ImageView video_icon;
    private LinearLayout video_data_area;


    public ChatVideoCardView(Context context)
    {
        super(context);
    }

    public ChatVideoCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ChatVideoCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void build(final ChatVideoCard card)
    {
        super.build(card);
        imageView = (RecylingImage) findViewById(R.id.imageView);
        video_icon = (ImageView) findViewById(R.id.video_icon);
        video_data_area = (LinearLayout) findViewById(R.id.video_data_area);
        chatting_size_iv = (TextView) findViewById(R.id.chatting_size_iv);
        chatting_length_iv = (TextView) findViewById(R.id.chatting_length_iv);

        // Read even for the first tile, where only the non-first branches use it.
        final VideoEntity videoEntity = card.getVideoEntity();
        String st1 = getResources().getString(R.string.Video_footage);

        // Width is a third of the screen width minus a scaled 10, and the height copies it to make
        // a square; for example a 1080 px screen with a scaled value of 20 gives 340 by 340.
        imageView.getLayoutParams().width =AppConfig.getInstance().screenWidth / 3 - AbViewUtil.scaleValue(getContext(),10);
        imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        imageView.setTag("NotScale");

        // The first card is the camera tile: no play icon or duration, a caption string and the
        // camera icon instead of a thumbnail.
        if (card.isFirst())
        {
            video_icon.setVisibility(View.GONE);
            chatting_length_iv.setVisibility(View.GONE);
            chatting_size_iv.setText(st1);
            imageView.setImageResource(R.drawable.actionbar_camera_icon);
        }
        else
            {
                video_icon.setVisibility(View.VISIBLE);
                chatting_length_iv.setVisibility(View.VISIBLE);
                // Duration and size are formatted by the chat library helpers, and the placeholder
                // is set before the resizer load starts.
                chatting_length_iv.setText(DateUtils.toTime(videoEntity.duration));
                chatting_size_iv.setText(TextFormater.getDataSize(videoEntity.size));
                imageView.setImageResource(R.drawable.empty_photo);
                // The thumbnail comes from the video's file path through the card's shared
                // resizer.
                card.getmImageResizer().loadImage(videoEntity.filePath,imageView);
        }

        imageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pauses the resizer's work for every click, on either kind of tile.
                card.getmImageResizer().setPauseWork(true);

                if (card.isFirst())
                {
                    Intent intent = new Intent();
                }
                else
                    {
                        // The limit is 10 * 1024 * 1024 = 10485760; a file of exactly that size
                        // passes, and one unit larger gets the toast.
                        if (card.getVideoEntity().size > 10 * 1024 * 1024)
                        {
                            String st = ChatVideoCardView.this.getResources().getString(R.string.temporary_does_not);
                            AppConfig.showToast(getContext(), st);
                        }
                        else
                            {
                                ChooseVideoCallBack chooseVideoCallBack=new ChooseVideoCallBack();
                                chooseVideoCallBack.setDur(videoEntity.duration);
                                chooseVideoCallBack.setPath(videoEntity.filePath);
                                // The callback is posted before the activity is finished, and the
                                // context must be an Activity or the cast throws.
                                EventBus.getDefault().post(chooseVideoCallBack);

                                ((Activity) ChatVideoCardView.this.getContext()).finish();
                        }
                }

            }
        });
    }
}
