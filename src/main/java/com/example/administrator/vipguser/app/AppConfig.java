/*
 * Application subclass that starts the chat, map, leak-watching, image-loader and crash-handler
 * services at process start, then serves as a static hub for the rest of the app. It keeps the
 * logged-in user and the token in memory, reading them lazily from shared preferences and writing
 * changes back. It also offers toast, image display and text coloring helpers. The job tables are
 * three index-aligned arrays, so a job text at index i maps to the short type and color at the
 * same index. The user and image helpers read instance, so onCreate must have run before they are
 * used.
 */
package com.example.administrator.vipguser.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.HXcontroller.DemoHXSDKHelper;
import com.example.administrator.vipguser.beans.community.AccountJobstyle;
import com.example.administrator.vipguser.global.CrashHandler;
import com.example.administrator.vipguser.user.User;
import com.example.administrator.vipguser.util.ImageUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class AppConfig extends Application{
	/**
	 * Both are set in onCreate and stay null until the application has been created.
	 */
	public static Context applicationContext;
	public static AppConfig instance;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static String status = "";
	public int screenWidth;
	public int screenHeight;
	/**
	 * In-memory copy of the user, loaded on the first getUser_2 call and replaced by setUser.
	 */
	private static User user = null;
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * Only setCookie writes this field; getCookie reads RequestServerManager instead.
	 */
	public String cookie;

	private static List<String> deliveryName = new ArrayList<>();
	private RefWatcher mRefWatcher;

	/**
	 * jobType, jobText and jobTypeResoure each hold 16 entries in the same order.
	 * getAccountJobStyle depends on that alignment, so the three arrays must be edited together.
	 */
	public static String[] jobType = new String[]{
			"医", "空", "学", "公", "IT", "工", "商", "金", "文", "娱", "法", "教", "房", "贸", "旅", "农"};
	private String token;
	public static String[] jobText = new String[]{
			"医生/护士",
			"空乘",
			"学生",
			"公务员/事业单位",
			"计算机/互联网/通信",
			"生产/工艺/制造",
			"商业/服务业/个体经营",
			"金融/银行/投资/保险",
			"文化/广告/传媒",
			"娱乐/艺术/表演",
			"律师/法务",
			"教育/配需/咨询",
			"建筑/房地产/物业",
			"零售/贸易/物流",
			"酒店/旅游",
			"现代农牧渔业"
	};


	public static int[] jobTypeResoure = new int[]{
			R.color.job_type_yi,
			R.color.job_type_kong,
			R.color.job_type_xue,
			R.color.job_type_gong,
			R.color.job_type_it,
			R.color.job_type_work,
			R.color.job_type_shang,
			R.color.job_type_jin,
			R.color.job_type_wen,
			R.color.job_type_yu,
			R.color.job_type_fa,
			R.color.job_type_jiao,
			R.color.job_type_fang,
			R.color.job_type_mao,
			R.color.job_type_lv,
			R.color.job_type_nong
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// applicationContext has to be set before hxSDKHelper.onInit, which receives it.
		applicationContext = this;
		hxSDKHelper.onInit(applicationContext);
		SDKInitializer.initialize(this);

        mRefWatcher = LeakCanary.install(this);

		// From here on instance is non-null; getUser_2, setUser, getToken and the Picasso helpers
		// all depend on it.
		instance = this;
		AppManager.getAppManager();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		// Screen size in pixels at startup, taken from the default display.
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();
		// Initializes the ImageLoader singleton that the imageLoader field points to, which
		// displayImageHttpOrFile needs before its first use.
		initImageLoader(getApplicationContext());


		// 创建CrashHandler实例
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Null or empty content shows nothing.
	 */
	public static void showToast(Context context, String content) {
		if (!TextUtils.isEmpty(content)) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}

	}

	//获取一个user
	public static User getUser_2() {
		// Loads lazily from the "USERINFO" key, which holds the JSON written by setUser. A missing
		// value, or the text "null" that fastjson writes for setUser(null), gives a fresh empty
		// User.
		if (user == null) {
			String userJson = AbSharedUtil.getString(instance, "USERINFO");
			if (userJson == null || userJson.equals("null")) {
				user = new User();
			} else {
				user = JSON.parseObject(userJson, User.class);
			}

		}

		return user;
	}


	public static void setUser(User user) {
		AppConfig.user = user;
		// Persists the user as JSON so it survives restarts and getUser_2 can rebuild it.
		AbSharedUtil.putString(instance, "USERINFO", JSON.toJSONString(user));


	}
	//点击退出app

	public static void exitApp() {
		// Kills this process at once, so activity and application callbacks such as onDestroy do
		// not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/**
	 * @return the deliveryName
	 */
	public static List<String> getDeliveryName() {
		// Returns the shared list itself, so a caller's changes are seen everywhere.
		return deliveryName;
	}

	/**
	 * @param deliveryName the deliveryName to set
	 */
	public static void setDeliveryName(List<String> deliveryName) {
		AppConfig.deliveryName = deliveryName;
	}

	// 获取ImageLoader
	public static ImageLoader getImageLoader(Context mContext) {
		return imageLoader;
	}

	// 初始化ImageLoader
	public static void initImageLoader(Context mContext) {
		// Loads on threads at priority 3 (NORM_PRIORITY 5 minus 2) and caps memory-cached bitmaps
		// at 480 by 800. Disk cache files are named by the MD5 of the URL, and LIFO order serves
		// the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(480, 800)
				// max width, max height
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(ImageUtil.OptionsNormal()).build();
		ImageLoader.getInstance().init(config);
	}

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String status) {
		AppConfig.status = status;
	}

	public Bitmap getImageByPicasso(String path){
		Bitmap bm = null;
		try {
			if (path.contains("http:") || path.contains("https:")) {
				 bm = Picasso.with(AppConfig.getInstance())
						.load(path).get();
			} else if (path.contains("file://")) {
				bm = Picasso.with(AppConfig.getInstance())
						.load(path).get();
			} else {
				bm = Picasso.with(AppConfig.getInstance()).load("file://"+path).get();
			}
		}catch (Exception e){
		}
		return bm;
	}

	public static void displayImageByPicasso(String path,ImageView imageView){
		if(path.startsWith("http")){
			Picasso.with(AppConfig.getInstance().getApplicationContext())
					.load(path)
					.placeholder(R.drawable.ic_loading_head)
					.error(R.drawable.ic_loading_head)
					.into(imageView);
		}else{
			if (!path.startsWith("file://")) {
				path = "file://"+path;
			}
			Picasso.with(AppConfig.getInstance().getApplicationContext())
					.load(path)
					.placeholder(R.drawable.ic_loading_head)
					.error(R.drawable.ic_loading_head)
					.into(imageView);
		}
	}

	public static void displayImageByPicasso(String path,ImageView imageView,int width,int height){
		// Same routing as the two-argument form, resized to width by height pixels. A null or
		// empty path, or a null view, loads nothing.
		if(!TextUtils.isEmpty(path) && imageView != null){
			if(!TextUtils.isEmpty(path) && path.startsWith("http")){
				Picasso.with(AppConfig.getInstance().getApplicationContext())
						.load(path)
						.placeholder(R.drawable.ic_loading_head)
						.error(R.drawable.ic_loading_head)
						.resize(width,height)
						.into(imageView);
			}else if(!TextUtils.isEmpty(path) && path.startsWith("file://")){
				Picasso.with(AppConfig.getInstance().getApplicationContext())
						.load(path)
						.placeholder(R.drawable.ic_loading_head)
						.error(R.drawable.ic_loading_head)
						.resize(width,height)
						.into(imageView);
			}else{
				Picasso.with(AppConfig.getInstance().getApplicationContext())
						.load("file://"+path)
						.placeholder(R.drawable.ic_loading_head)
						.error(R.drawable.ic_loading_head)
						.resize(width,height)
						.into(imageView);
			}
		}
	}

	public static void displayImageByPicasso(String path,ImageView imageView,int width,int height,ImageView.ScaleType scaleType){
		if(!TextUtils.isEmpty(path) && imageView != null){
			RequestCreator rc = null;
			if(!TextUtils.isEmpty(path) && path.contains("http")) {
				rc = Picasso.with(AppConfig.getInstance().getApplicationContext())
						.load(path)
						.placeholder(R.drawable.ic_loading_head)
						.error(R.drawable.ic_loading_head)
						.resize(width, height);
			}else{
				rc = Picasso.with(AppConfig.getInstance().getApplicationContext())
							.load("file://"+path)
							.placeholder(R.drawable.ic_loading_head)
							.error(R.drawable.ic_loading_head)
							.resize(width,height);
			}
			switch (scaleType){
				case CENTER_CROP:
					rc.centerCrop();
					break;
				case CENTER_INSIDE:
					rc.centerInside();
					break;
				default:
					break;
			}
			rc.into(imageView);
		}
	}


	// 显示图片（网络地址或文件路径）
	public static void displayImageHttpOrFile(String imagePath,
											  ImageView imageview, DisplayImageOptions options) {
		// The prefix check is case-sensitive. A null path passes an empty URI, so the loader shows
		// whatever the options set for an empty URI.
		if(imagePath != null){
			if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
				imageLoader.displayImage(imagePath, imageview, options);
			} else {
				imageLoader.displayImage("file://" + imagePath, imageview, options);
			}
		}else{
			imageLoader.displayImage("", imageview, options);

		}

	}


	public String getToken(){
		// Read from preferences once and then cached; setToken updates both the cache and the
		// preference.
		if(token == null) {
			token = AbSharedUtil.getString(AppConfig.getInstance(), "token");
		}

		return token;
	}

	public void setToken(String token){
		AbSharedUtil.putString(AppConfig.getInstance(), "token", token);
		this.token = token;
	}


	public String getCookie() {
		// Returns the cookie held by RequestServerManager.
		return RequestServerManager.getInstance().getCookie();
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}


	public static AccountJobstyle getAccountJobStyle(String text){
		AccountJobstyle accountJobstyle = new AccountJobstyle();
		// Matches exact text and does not stop at the first hit. For example "空乘" matches index 1,
		// giving type "空" and color job_type_kong. text must be non-null.
		for(int i = 0; i < jobText.length; i++){
			if(text.equals(jobText[i] )){
				accountJobstyle.setJobType(jobType[i]);
				accountJobstyle.setResoure(jobTypeResoure[i]);
			}
		}
		// When the scan leaves the type empty, the result is "未知" with the first color.
		if(TextUtils.isEmpty(accountJobstyle.getJobType())){
			accountJobstyle.setJobType("未知");
			accountJobstyle.setResoure(jobTypeResoure[0]);
		}
		return accountJobstyle;
	}
	public static void setTextColor(Context context,TextView textView,String allText,String changeText,int color){
		// Colors only the first occurrence, so changeText must occur in allText; a start of -1
		// makes setSpan throw. Example: "abcde" with "cd" spans 2 to 4. color is a color resource
		// id.
		int bstart=allText.indexOf(changeText);
		int bend=bstart+changeText.length();
		SpannableStringBuilder style=new SpannableStringBuilder(allText);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);

	}

	public static String getAuthorNameSimple(String userType){
		// "2" and "4" give 掌柜, and every other value, listed or not, gives 商家. userType must be
		// non-null.
		return userType.equals("2")?"掌柜":userType.equals("4")?"掌柜":userType.equals("8")?"商家":userType.equals("16")?"商家":userType.equals("32")?"商家":userType.equals("64")?"商家":userType.equals("128")?"商家":userType.equals("256")?"商家":userType.equals("512")?"商家":"商家";
	}

}
