package com.example.administrator.vipguser;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.fragment.CommunityListFragmentTest;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * For the writing tests: the community's list of everyone's posts, pictures on the device, an
 * intent as a device delivers it, and the top bar's right text.
 */
public class WritingScreens {
    /** The community's list of everyone's posts, open beside the writing screens. */
    public static MaterialListView communityList() {
        return (MaterialListView) Screens.start(new Intent().putExtra("type", 1), CommunityListFragmentTest.ListHost.class)
                .findViewById(R.id.material_listview);
    }

    /** Waits until the list's first row is the post. */
    public static void awaitFirst(final MaterialListView list, final String postId) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getAdapter().getItemCount() == 0) {
                    return false;
                }
                Card first = ((MaterialListAdapter) list.getAdapter()).getAllList().get(0);
                return postId.equals(first instanceof CommunityItemCard ? ((CommunityItemCard) first).getCommunityHuoDong().getId()
                        : ((JottingsItemCard) first).getItemData().getId());
            }
        });
    }

    /** The intent as the started screen gets it on a device: its extras are copies. */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A small PNG picture in a fresh file, as the camera or album would leave it. */
    public static PhotoModel picture() throws IOException {
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", file);
        return new PhotoModel(file.getAbsolutePath(), true);
    }

    public static void tapRightText(Activity activity) {
        activity.findViewById(R.id.top_bar_right_text).performClick();
    }
}
