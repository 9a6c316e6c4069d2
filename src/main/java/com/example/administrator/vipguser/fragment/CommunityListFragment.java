/*
 * Shows a paged list of community posts inside a pull-to-refresh list. On view creation it draws
 * the cached JSON for this user and super type from shared preferences and then requests the first
 * page after a 2 second pause, or requests it at once when there is no cache. Each first-page
 * success replaces the list and rewrites the cache, while load-more results are appended. Posts
 * with pattern "18" get a jottings card with an image viewer and comment deletion, and all others
 * get an activity card. EventBus events handled on the main thread remove deleted cards, remember
 * the last card sent, reload the first page, or copy updated comments into the remembered card.
 * Static helpers map a pattern and creator type to a web page path.
 */
package com.example.administrator.vipguser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_Circle;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.UpdateFriendsCircleHolder;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.recycleView.events.UpdateUi;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener,
		SuperSwipeRefresh.OnRefreshReceyerListener {
	/**
	 * Assigned only from the cached JSON in onCreateView; rows from the server are drawn but not
	 * stored in this field.
	 */
	private List<CommunityHuoDong> communityHuoDongList;
	private SuperSwipeRefresh superSwipeRefresh;
	private MaterialListView material_listview;

	/**
	 * The last non-deleted cards received over EventBus; onEventMainThread(CommunityHuoDong)
	 * writes fresh comments and praise into them. Both stay null until such an event arrives.
	 */
	private CommunityItemCard card_huodong;
	private JottingsItemCard card_suibi;
	/**
	 * Part of the cache key and compared with CommunityActivity.INDEX_me to decide whether
	 * requests are limited to the current user.
	 */
	private int currentSuperType;
	/**
	 * Sent with every list request; it is empty for every type except INDEX_me, where it holds the
	 * logged-in user's id.
	 */
	String creator = "";


	/**
	 * This is the constructor the system uses when it recreates the fragment. currentSuperType and
	 * creator then come back from the arguments in onCreateView.
	 */
	public CommunityListFragment() {
		
	}

	@SuppressLint("ValidFragment")
	public CommunityListFragment(int currentSuperType) {
		// Both values are also put into the arguments, so a copy recreated through the empty
		// constructor ends up with the same values.
		this.currentSuperType = currentSuperType;
		if(currentSuperType == CommunityActivity.INDEX_me){
			creator = AppConfig.getUser_2().getUserInfo().getId(); 
		}else{
			creator = "";
		}
		Bundle arguments = new Bundle();
		arguments.putInt("currentSuperType", currentSuperType);
		arguments.putString("creator", creator);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Values from the arguments win over the fields, so both constructors reach the same state
		// here.
		if (getArguments() != null) {
			currentSuperType = getArguments().getInt("currentSuperType");
			creator = getArguments().getString("creator");
		}
		View contentView = inflater
				.inflate(R.layout.template_superswiperefresh_materiallistview, null);
		// Registering here lets the onEventMainThread handlers receive card, refresh and update
		// events. The matching unregister is in onDestroyView.
		EventBus.getDefault().register(this);
		superSwipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
		material_listview = (MaterialListView) contentView.findViewById(R.id.material_listview);
		material_listview.setBackgroundResource(R.color.white);
		// The refresh wrapper is tied to the list, and this fragment receives both the
		// pull-to-refresh and the load-more callbacks.
		superSwipeRefresh.setView(getActivity(), material_listview);
		superSwipeRefresh.setEnableLoadMore(true);
		superSwipeRefresh.setOnRefreshReceyerListener(this);
		superSwipeRefresh.setOnLoadMoreListener(this);
		
		// The cache key is the request path, then the user id, then the super type; for example,
		// user id "42" with type 1 gives the path followed by "421". The same key is written in
		// TaskGetVipActivityList.
		String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), "/vcm/vipActivityList/getVipActivityList"+AppConfig.getUser_2().getUserInfo().getId()+currentSuperType);
		if(!TextUtils.isEmpty(jsonString)) {
			communityHuoDongList = JSON.parseArray(jsonString, CommunityHuoDong.class);
			// Cached rows are drawn as a first page (not load-more), so the list is cleared first
			// and shows something before the network answers.
			fillArrayInListView(communityHuoDongList, false);
			
			// The request is delayed on a background thread and then posted to the UI thread,
			// because the list views and the request manager are used from the UI thread. If the
			// sleep is interrupted, no request is sent.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						// The screen may have been left meanwhile.
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TaskGetVipActivityList("65",creator,"true",false);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();	
		}else {
			TaskGetVipActivityList("65",creator,"true",false);
		}
		
		return contentView;
	}
	
	 
	/**
	 * Builds one card per post in the given order. Unless isLoadMore is true, the list is cleared
	 * first, so a first page replaces old cards and a later page is appended. The pattern "18"
	 * decides between a jottings card and an activity card.
	 */
	private void fillArrayInListView(List<CommunityHuoDong> communityHuoDongs, boolean isLoadMore) {
		if (!isLoadMore) {
			material_listview.clear();
		}
		for (int i = 0; i < communityHuoDongs.size(); i++) {
			CommunityItemCard card = new CommunityItemCard(getActivity());
			card.setCommunityHuoDong(communityHuoDongs.get(i));
			if (communityHuoDongs.get(i).getPattern().equals("18")) {
				final JottingsItemCard mainCard = new JottingsItemCard(getActivity());
				mainCard.setItemData(communityHuoDongs.get(i));
				mainCard.setImageItemListener(new NineGongImageCard.IimageItemListener() {
					@Override
					public void onImageItemClick(
							com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard dataHolder,
							View view) {
						// The photo viewer gets a copy of the post's image list, the tapped index
						// and a friends-circle flag. It opens with a scale-up animation that
						// starts from the tapped view's size.
						Intent intent = new Intent(getActivity(), ShowPhotoActivity_Circle.class);
						final ArrayList<String> arrayList = new ArrayList<>();
						arrayList.addAll(dataHolder.getImageList());
						intent.putExtra("position", dataHolder.getCurrentIndex());
						intent.putExtra("fromFriendsCircle", true);
						intent.putExtra("position", dataHolder.getCurrentIndex());
						intent.putStringArrayListExtra("imagePathList", arrayList);
						int []location = new int[2] ;
						view.getLocationOnScreen(location);
						ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeScaleUpAnimation(
								view,
								0,
								0,
								view.getMeasuredWidth(),
								view.getMeasuredHeight()
						);
						ActivityCompatICS.startActivity(getActivity(), intent, options.toBundle());
					}
				});
				mainCard.setDeleteCommentListener(new JottingsItemCard.IDeleteComment() {
					@Override
					public void deleteComment(final CommunityItemTalk dataHolder, final JottingsItemCard card,
							final LinearLayout totalLayout, final View commentView) {
						// A comment is deleted only after the user picks the single item in the
						// dialog.
						showDeleteDialog(card,totalLayout,dataHolder,commentView);
					}
				});
				
				material_listview.add(mainCard);
			} else {
				material_listview.add(card);
			}
		}
	}


	/**
	 * Sends the comment id to the given action path. On success it removes the comment from the
	 * post's list, lowers the questions count by one (3 becomes 2), drops the comment's view and
	 * redraws the list. Null is passed for the list and refresh views.
	 */
	private void taskDeleteComment(String action,final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk holder, final View commentView){
		RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(),null, null, false, Constant.getRootUrl()+action, RequestServerManager.getInstance().getRequestParams(action, holder.getId()), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse result) {
				card.getItemData().getQuestionsList().remove(holder);
				card.getItemData().setQuestions(card.getItemData().getQuestions() - 1);
				totalLayout.removeView(commentView);
				material_listview.getAdapter().notifyDataSetChanged();
			}

			@Override
			public void onFail(int type, String errorMsg, String json) {
				// A failure with an empty message shows no toast.
				if (!TextUtils.isEmpty(errorMsg)) {
					AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
				}
			}
		});
	}
	/**
	 * The page size and page number come from superSwipeRefresh, so the same call serves both a
	 * refresh and load-more. The creator parameter shadows the field of the same name.
	 */
	private void TaskGetVipActivityList(String showWhere,String creator,String isShowComment,final boolean isLoadMore) {
		RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(),material_listview, superSwipeRefresh, isLoadMore, Constant.getRootUrl()+ "/vcm/vipActivityList/getVipActivityList", RequestServerManager.getInstance().getRequestParams("/vcm/vipActivityList/getVipActivityList",""+superSwipeRefresh.getPageSize(), ""+superSwipeRefresh.getPage(), showWhere, creator, isShowComment), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						JSONObject jsonObject = (JSONObject) result.getData();
						// Empty or missing data changes nothing: the cards already shown stay in
						// place.
						if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
							DataIsRows<CommunityHuoDong> dataIsRow = JSON.parseObject(jsonObject.toString(), new TypeReference<DataIsRows<CommunityHuoDong>>() {
							});
							List<CommunityHuoDong> communityHuoDongs = dataIsRow.getRows();
							fillArrayInListView(communityHuoDongs, isLoadMore);
							// Only first-page results are written to the cache, so the cache holds
							// the rows of the last first page, never appended pages.
							if(!isLoadMore){
								AbSharedUtil.putString(AppConfig.getInstance(),"/vcm/vipActivityList/getVipActivityList"+AppConfig.getUser_2().getUserInfo().getId()+ currentSuperType, JSON.toJSONString(communityHuoDongs));
							}
						}
					}
					@Override
					public void onFail(int type, String errorMsg, String json) {
						AppConfig.showToast(AppConfig.getInstance(), "onFail--" + errorMsg);
					}
				});

	}


	/**
	 * The dialog offers one item, and only clickItem1 acts; the other callbacks do nothing.
	 */
	private void showDeleteDialog(final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk dataHolder, final View commentView) {
		EditDialog.create(getActivity(),
				new String[]{"删除"},
				new EditDialogAction() {
					@Override
					public void clickItem1() {
						taskDeleteComment("/vcm/friendCircleComment/deleteComment",card,totalLayout,dataHolder,commentView);
					}

					@Override
					public void clickItem2() {
					}
					@Override
					public void clickItem3() {
					}
					@Override
					public void clickItem4() {
					}
				}).show();
	}
	@Override
	public void Refresh(MaterialListView recyclerView) {
		// Requests the first page again, then posts UpdateUi with isUpdateNewComment set so that
		// other EventBus subscribers can refresh their comment views.
		TaskGetVipActivityList("65",creator,"true",false);
		UpdateUi updateUi = new UpdateUi();
		updateUi.setIsUpdateNewComment(true);
		EventBus.getDefault().post(updateUi);
	}


	@Override
	public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
		// itemsCount and maxLastVisiblePosition are not used; the next page number comes from
		// superSwipeRefresh.
		TaskGetVipActivityList("65",creator,"true",true);
	}


	
	public  void onEventMainThread(CommunityItemCard card) {
		// A card sent with its delete flag set is removed from the list. Any other card is
		// remembered as the target of the next CommunityHuoDong update.
		if(card.isDelete()){
			material_listview.remove(card);
		}else{
			card_huodong = card;
		}
	}
	
	public  void onEventMainThread(JottingsItemCard card) {
	if(card.isDelete()){
			material_listview.remove(card);
		}else{
			card_suibi = card;
		}
	}
	
	public void onEventMainThread(NullResult card) {
		// Redraws every card without reloading data.
		material_listview.getAdapter().notifyDataSetChanged();
	}
	
	public void onEventMainThread(UpdateHuoDong updateHuoDong) {
		// The first page again, as a pull to refresh asks it (after a page the list is at the next one).
		superSwipeRefresh.setPage(1);
		TaskGetVipActivityList("65",creator,"true",false);
	}

	/** A jottings post reached the friends circle (at once or on a retry): the first page is read again. */
	public void onEventMainThread(UpdateFriendsCircleHolder holder) {
		onEventMainThread(new UpdateHuoDong());
	}
	
	
	/**
	 * Copies fresh comments and praise into the remembered card, using the jottings card for
	 * pattern "18" and the activity card otherwise, when it is the same post (details opened from
	 * a comment message remember no card). At most the first 5 comments are kept, while
	 * the questions value is copied in full. For example, 8 incoming comments leave 5 in the list.
	 */
	public void onEventMainThread(CommunityHuoDong huoDong) {
		CommunityHuoDong remembered = huoDong.getPattern().equals("18") ? (card_suibi == null ? null : card_suibi.getItemData())
				: (card_huodong == null ? null : card_huodong.getCommunityHuoDong());
		if (remembered == null || !huoDong.getId().equals(remembered.getId())) {
			return;
		}
		if (huoDong.getPattern().equals("18")) {
			card_suibi.getItemData().getQuestionsList().clear();
			for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
				if (i < 5) {
					card_suibi.getItemData().getQuestionsList().add(huoDong.getQuestionsList().get(i));
				}
			}
			card_suibi.getItemData().setQuestions(huoDong.getQuestions());
			card_suibi.getItemData().setPraise(huoDong.getPraise());
		} else {
			card_huodong.getCommunityHuoDong().getQuestionsList().clear();
			for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
				if (i < 5) {
					card_huodong.getCommunityHuoDong().getQuestionsList().add(huoDong.getQuestionsList().get(i));
				}
			}
			card_huodong.getCommunityHuoDong().setQuestions(huoDong.getQuestions());
			card_huodong.getCommunityHuoDong().setPraise(huoDong.getPraise());
		}
		 // The whole adapter is redrawn because the position of the remembered card is not
		 // tracked.
		 material_listview.getAdapter().notifyDataSetChanged();
	}
	
	
	/**
	 * Picks a page path in a fixed order: creatorType "0", then pattern "0", then creatorType "4",
	 * which sends any pattern to the tutorial page, then the pattern table. For example, pattern
	 * "2" with creatorType "4" opens the tutorial page, not the notes page. Patterns 5, 6, 7, 11,
	 * 13, 14 and 15 leave the path empty, so only a toast is shown and no page opens.
	 */
	public static void goToHtml5ByType(Activity activity,String uid,String pattern,String activityID,String creatorType){
		String type = "";
		Intent intent = new Intent(activity, WebActivity.class);
		if(creatorType.equals("0")){
			type = "/gmall/create/activity/activity.jsp?";
		}else if("0".equals(pattern)){
			type = "/gmall/create/activity/activity.jsp?";
		}else if("4".equals(creatorType)){//教程如果创建者是op那么就跳到OP，
			type = "/gmall/create/tutorial/tutorial.jsp?";
		}else if("2".equals(pattern)){
			type = "/gmall/create/notes/notes.jsp?";
		}else if("1".equals(pattern)){
			type = "/gmall/create/fewwords/fewwords.jsp?";
		}else if("4".equals(pattern)){
			type = "/gmall/create/ad/ad.jsp?";
		}else if("3".equals(pattern)){
			type = "/gmall/create/article/article.jsp?";
		}else if("5".equals(pattern) || "6".equals(pattern) || "7".equals(pattern)){
		}else if("8".equals(pattern)){
			type = "/gmall/create/activity/guide.jsp?";
		}else if("10".equals(pattern)){
			type = "/gmall/create/newlearning/newlearning.jsp?";
		}else if ("9".equals(pattern)){
			type = "/gmall/create/newlearning/newlearning.jsp?";
		}else if ("11".equals(pattern)){
		}else if ("12".equals(pattern)){
			type = "/gmall/create/Gdot/Gdot.jsp?";
		}else if ("13".equals(pattern)){
		}else if ("15".equals(pattern)){
		}else if ("14".equals(pattern)){
		}else if ("15".equals(pattern)){
		}else if ("16".equals(pattern)){
			type = "/gmall/create/tutorial/tutorial.jsp?";
		}
		if(!TextUtils.isEmpty(type)){
			// The path and the activity id are combined by Constant.HTML5 into the URL that
			// WebActivity loads, with sharing requested through the isNeedShare extra.
			String Html5Url = Constant.HTML5.getHtml5UrlFotParameter(type,activityID);
			intent.putExtra("WebUrl", Html5Url);
			intent.putExtra("isNeedShare", "isNeedShare");
			activity.startActivity(intent);   
		}else{
			AppConfig.showToast(AppConfig.getInstance(), "暂没页面");
		}
	}
	
	/**
	 * Uses the same pattern table as goToHtml5ByType but without the creator checks or pattern
	 * "0", and returns "" for any unmapped pattern. For example, pattern "0" gives "" here, while
	 * goToHtml5ByType opens the activity page for it.
	 */
	public static String goToHtml5Type(String pattern){
		String type = "";
		if("2".equals(pattern)){
			type = "/gmall/create/notes/notes.jsp?";
		}else if("1".equals(pattern)){
			type = "/gmall/create/fewwords/fewwords.jsp?";
		}else if("4".equals(pattern)){
			type = "/gmall/create/ad/ad.jsp?";
		}else if("3".equals(pattern)){
			type = "/gmall/create/article/article.jsp?";
		}else if("5".equals(pattern) || "6".equals(pattern) || "7".equals(pattern)){
		}else if("8".equals(pattern)){
			type = "/gmall/create/activity/guide.jsp?";
		}else if("10".equals(pattern)){
			type = "/gmall/create/newlearning/newlearning.jsp?";
		}else if ("9".equals(pattern)){
			type = "/gmall/create/newlearning/newlearning.jsp?";
		}else if ("11".equals(pattern)){
		}else if ("12".equals(pattern)){
			type = "/gmall/create/Gdot/Gdot.jsp?";
		}else if ("13".equals(pattern)){
		}else if ("15".equals(pattern)){
		}else if ("14".equals(pattern)){
		}else if ("15".equals(pattern)){
		}else if ("16".equals(pattern)){
			type = "/gmall/create/tutorial/tutorial.jsp?";
		}
		return type;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

}
