/*
 * Shows an ad icon image over an Activity and decides whether a touch lands on it. showImage adds
 * the icon to the Activity's content inside a FrameLayout, and showImageScaled puts it in the
 * PopupManager popup. Both read the screen size from ItemConfigManager, fill a zero position or
 * size from ConfigStore, and scale the result to screen pixels. They then store the icon's
 * rectangle in startX/startY/endX/endY, which checkClick and checkClickWithArg compare touches
 * against. One lazily created instance holds the current bitmap, ImageView and FrameLayout, so
 * each show replaces what the last one built, and clearImages or dismissDialog tear the result
 * down.
 */
package com.braridor.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.e.AdBridge;
import com.ads.logs.DebugLogger;
import com.channel.util.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageOverlay {
    /**
     * Created by the first getInstance call; it keeps the Activity from that call for every later
     * view it builds.
     */
    private static ImageOverlay instance = null;
    private Activity activity;

    private FrameLayout frameLayout = null;
    private WindowManager windowManager = null;
    private FrameLayout.LayoutParams layoutParams = null;
    /**
     * startX/endX and startY/endY bound the icon in screen pixels from the top-left corner. Each
     * show method rewrites them and both click checks test against them inclusively; until a show
     * runs all four are 0.
     */
    private int startX = 0;
    private int endX = 0;
    private int startY = 0;
    private int endY = 0;
    private int leftBound = -1;
    private int topBound = -1;
    private int rightBound = -1;
    private int bottomBound = -1;


    private AnimationSet aniSet;

    private boolean busy = false;

    /** The default position. **/
    private int position = -1;

    private static boolean isShowing = false;

    /**
     * Copy of config key icon_click, refreshed only by showImage. When it is "on", both click
     * checks return false at once and loadImage gives the icon its own click listener instead.
     */
    private static String iconClickMode = "off";

    public static int displayType = 1;
    /**
     * Assigned through this.imageName by both show methods, so it holds the name of the most
     * recently shown icon for every caller.
     */
    public static String imageName = "";
    public static boolean legacyFlag = false;

    /**
     * 点击命中图标区域后的标志
     *
     */
    public static boolean clicked = false;
    private ViewGroup vg;

    private HashMap<String, String> imgName = null;
    private ImageView imageView;

    private FrameLayout mFrameLayout = null;
    private List<Map<String, FrameLayout>> listflt = null;
    private Map<String, FrameLayout> mapfl = null;
    private String key = "";
    private List<Integer[]> lsize = null;
    private Bitmap cacheBitmap = null;
    /**
     * Bitmap of the current icon. loadImage and addClickableImage replace it; showImageScaled and
     * clearImages recycle it and clear the ImageView's drawable so the view no longer draws a
     * recycled bitmap.
     */
    private Bitmap bitmap = null;
    public String clickedAdId = "";
    private List<Map<String, ImageView>> listImageView = new ArrayList<Map<String, ImageView>>();
    private Map<String, ImageView> localImageViewMap = null;

    private ImageOverlay(Activity activity) {
        this.activity = activity;

    }

    /**
     * Later calls return the same object and ignore their argument, so views are always built on
     * the first Activity passed in.
     */
    public static ImageOverlay getInstance(Activity activity) {
        if (instance == null) {
            instance = new ImageOverlay(activity);
        }
        return instance;
    }

    /**
     * posx/posy are percentages of the free space left beside the icon, and width/height are in
     * config units; 0 for any of them means "take it from ConfigStore". idx is parsed as the
     * position and also passed to loadImage as the ad id.
     */
    public void showImage(String imgName, String idx, int posx, int posy, int width, int height, boolean isShowAni) {
        // 服务器控制是否展示icon
        String temp = imgName.substring(1);
        if (ItemConfigManager.getInstance().hasPositionPrefix(temp)) {
            if (temp.length() >= 2) {
                // The two characters after the first are the position number, e.g. "a05xyz" gives
                // 5. The parse is not caught, so non-digits propagate a NumberFormatException. A
                // null cover for that position ends the call before any view changes.
                temp = temp.substring(0, 2);
                int value = Integer.parseInt(temp);
                if (com.ads.sdk.image.AdManager.getInstance().getCover(value) == null) {
                    DebugLogger.logTrace(String.format("位置%d的视频按钮不能显示(服务器控制)", Integer.parseInt(temp)));
                    return;
                }

            }

        }

        // Parsed before any view work; a non-numeric idx throws here and leaves the old icon in
        // place.
        this.position = Integer.parseInt(idx);

        isShowing = false;


        this.imageName = imgName;

        DebugLogger.logMessage("imgName=" + imgName + ",posx=" + posx + ",posy=" + posy + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);

        // A previous call's FrameLayout is detached from its parent and reused, so repeated calls
        // never stack two icons in the content view.
        if (frameLayout != null) {
            // 防止窗口被提前回收报异常,需要判断存在的时候再进行删除操作
            vg = (ViewGroup) frameLayout.getParent();
            vg.removeView(frameLayout);
            imageView.setImageDrawable(null);
        }
        // Width and height here are placeholders; both are overwritten below with the computed
        // icon size.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Point point = ItemConfigManager.getInstance().getScreenSize();
        int X = point.x;
        int Y = point.y;
        DebugLogger.logMessage("X:" + X + "Y:" + Y);
        // Must be read before loadImage runs, because loadImage decides from this value whether to
        // attach a click listener.
        iconClickMode = ConfigStore.getString("icon_click", "off");
        // Portrait screen (width < height). The landscape branch below uses the same steps but
        // reads screen_width and screen_height in the other roles.
        if (X < Y) {
            // A configured screen_posx is used only when it parses to a positive number; otherwise
            // posx stays 0 and the icon sits at the left edge.
            if (posx == 0) {
                String temposx = ConfigStore.getString("screen_posx", "");
                try {
                    int i = Integer.parseInt(temposx);
                    posx = i > 0 ? i : posx;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (posy == 0) {
                String temposy = ConfigStore.getString("screen_posy", "");
                try {
                    int i = Integer.parseInt(temposy);
                    posy = i > 0 ? i : posy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 根据配置的展示坐标和宽度进行计算
            String strH = ConfigStore.getString("screen_height", "");
            String strW = ConfigStore.getString("screen_width", "");

            String strWidth = ConfigStore.getString("icon_width", "");
            String strHeight = ConfigStore.getString("icon_height", "");
            try {
                // Example: screen 720x1280, icon_width 100, screen_height 1920, screen_width 1080,
                // icon_height 120 gives width = 720*100/1920 = 37 and height = 120*1280/1080 =
                // 142, with integer division truncating both.
                if (width == 0 || height == 0) {
                    int w = Integer.parseInt(strWidth);
                    int h = Integer.parseInt(strH);
                    int x = Integer.parseInt(strW);
                    int y = Integer.parseInt(strHeight);
                    if (w > 0 && h > 0) {
                        width = X * w / h;
                        height = y * Y / x;
                    }
                } else {
                    // 进行坐标映射
                    int h = Integer.parseInt(strH);
                    int w = Integer.parseInt(strW);
                    width = X * width / h;
                    height = height * Y / w;
                }

            } catch (Exception e) {
                // If any config value fails to parse, width and height keep whatever values they
                // had. With no caller size that is 0, which makes a zero-size view and an empty
                // hit rectangle.
                e.printStackTrace();
            }


            // Left margin = (X - width) * posx / 100. Example: X 720, width 120, posx 50 gives
            // 300, centring the icon horizontally; posx 100 puts it flush right.
            layoutParams.setMargins((int) ((X - width) * posx / 100d), (int) ((Y - height) * posy / 100d), 0, 0);

            // height==-2就是WRAP_CONTENT
            layoutParams.width = width;
            layoutParams.height = height;
            // The hit rectangle uses the same formula as the margins, so checkClick tests the area
            // where the icon is drawn.
            startX = (int) ((X - width) * (posx / 100d));
            startY = (int) (((posy / 100d) * (Y - height)));
            endX = startX + width;
            endY = startY + height;


            // The layout must exist before loadImage, because loadImage calls
            // frameLayout.removeAllViews and addView.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(activity);

            }

            loadImage(imgName, idx);
            try {
                // If adding the view fails, the error is only printed and the animation or
                // visibility step below still runs.
                activity.addContentView(frameLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With animation the layout pulses; without it, any pulse left from an earlier call is
            // cleared so the icon stays still.
            if (isShowAni) {
                playScaleAnimation();

            } else {
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.clearAnimation();
            }
        }
        // end set params

        else {
            // begin set params

            if (posx == 0) {
                String temposx = ConfigStore.getString("screen_posx", "");
                try {
                    int i = Integer.parseInt(temposx);
                    posx = i > 0 ? i : posx;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (posy == 0) {
                String temposy = ConfigStore.getString("screen_posy", "");
                try {
                    int i = Integer.parseInt(temposy);
                    posy = i > 0 ? i : posy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // 根据配置的展示坐标和宽度进行计算
            String strW = ConfigStore.getString("screen_width", "");

            String strH = ConfigStore.getString("screen_height", "");

            String strWidth = ConfigStore.getString("icon_width", "");
            String strHeight = ConfigStore.getString("icon_height", "");
            try {
                // Landscape: width is divided by screen_width and height by screen_height.
                // Example: screen 1280x720, icon_width 100, screen_width 1920, icon_height 120,
                // screen_height 1080 gives width 66 and height 80.
                if (width == 0 || height == 0) {
                    int w = Integer.parseInt(strWidth);
                    int h = Integer.parseInt(strW);
                    int x = Integer.parseInt(strH);
                    int y = Integer.parseInt(strHeight);
                    if (w > 0 && h > 0) {
                        width = X * w / h;
                        height = y * Y / x;
                    }
                } else {
                    // 进行坐标映射
                    int h = Integer.parseInt(strW);
                    int w = Integer.parseInt(strH);
                    width = X * width / h;
                    height = height * Y / w;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same percentage placement as the portrait branch, e.g. X 1280, width 66, posy 0 and
            // posx 10 gives a left margin of 121.
            layoutParams.setMargins((int) ((posx / 100d) * (X - width)), (int) ((posy / 100d) * (Y - height)), 0, 0);

            // height==-2就是WRAP_CONTENT
            layoutParams.width = width;
            layoutParams.height = height;

            startX = (int) ((X - width) * (posx / 100d));
            startY = (int) (((posy / 100d) * (Y - height)));
            endX = startX + width;
            endY = startY + height;

            if (frameLayout == null) {
                frameLayout = new FrameLayout(activity);
            }

            loadImage(imgName, idx);

            try {
                activity.addContentView(frameLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isShowAni) {
                playScaleAnimation();
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.clearAnimation();
            }
        }


    }

    /**
     * Same inputs and size rules as showImage, but the icon goes into the PopupManager popup at
     * the computed offset. Unlike showImage, it has no server-side cover check and does not
     * refresh iconClickMode.
     */
    public void showImageScaled(String imgName, String idx, int posx, int posy, int width, int height, boolean isShowAni) {
        this.position = Integer.parseInt(idx);
        this.imageName = imgName;

        DebugLogger.logMessage("imgName=" + imgName + ",posx=" + posx + ",posy=" + posy + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);

        // The old bitmap is recycled and its ImageView emptied and hidden before a new one is
        // decoded, so two icons are never kept in memory.
        if (bitmap != null) {
            bitmap.recycle();
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

        // A popup still showing from an earlier call is dismissed first; showDialogAt then drops
        // the reference and builds a new one.
        if (PopupManager.getInstance().dialog != null && PopupManager.getInstance().dialog.isShowing()) {
            PopupManager.getInstance().dialog.dismiss();
        }

        Point point = ItemConfigManager.getInstance().getScreenSize();
        int X = point.x;
        int Y = point.y;
        DebugLogger.logMessage("X:" + X + "Y:" + Y);
        if (X < Y) {
            if (posx == 0) {
                String temposx = ConfigStore.getString("screen_posx", "");
                try {
                    int i = Integer.parseInt(temposx);
                    posx = i > 0 ? i : posx;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (posy == 0) {
                String temposy = ConfigStore.getString("screen_posy", "");
                try {
                    int i = Integer.parseInt(temposy);
                    posy = i > 0 ? i : posy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 根据配置的展示坐标和宽度进行计算
            String strH = ConfigStore.getString("screen_height", "");
            String strW = ConfigStore.getString("screen_width", "");

            String strWidth = ConfigStore.getString("icon_width", "");
            String strHeight = ConfigStore.getString("icon_height", "");
            try {
                if (width == 0 || height == 0) {
                    int w = Integer.parseInt(strWidth);
                    int h = Integer.parseInt(strH);
                    int x = Integer.parseInt(strW);
                    int y = Integer.parseInt(strHeight);
                    if (w > 0 && h > 0) {
                        width = X * w / h;
                        height = y * Y / x;
                    }
                } else {
                    // 进行坐标映射
                    int h = Integer.parseInt(strH);
                    int w = Integer.parseInt(strW);
                    width = X * width / h;
                    height = height * Y / w;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Here the rectangle does more than drive the click checks: startX and startY also
            // become the popup's top-left offset.
            startX = (int) ((X - width) * (posx / 100d));
            startY = (int) (((posy / 100d) * (Y - height)));
            endX = startX + width;
            endY = startY + height;


            // addClickableImage replaces imageView, so the animation below runs on the new view.
            addClickableImage(imgName, idx, width, height, startX, startY);
            if (isShowAni) {
                playScaleAnimation(imageView);
            }
        }
        // end set params

        else {
            // begin set params

            if (posx == 0) {
                String temposx = ConfigStore.getString("screen_posx", "");
                try {
                    int i = Integer.parseInt(temposx);
                    posx = i > 0 ? i : posx;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (posy == 0) {
                String temposy = ConfigStore.getString("screen_posy", "");
                try {
                    int i = Integer.parseInt(temposy);
                    posy = i > 0 ? i : posy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // 根据配置的展示坐标和宽度进行计算
            String strW = ConfigStore.getString("screen_width", "");
            String strH = ConfigStore.getString("screen_height", "");

            String strWidth = ConfigStore.getString("icon_width", "");
            String strHeight = ConfigStore.getString("icon_height", "");
            try {
                if (width == 0 || height == 0) {
                    int w = Integer.parseInt(strWidth);
                    int h = Integer.parseInt(strW);
                    int x = Integer.parseInt(strH);
                    int y = Integer.parseInt(strHeight);
                    if (w > 0 && h > 0) {
                        width = X * w / h;
                        height = y * Y / x;
                    }
                } else {
                    // 进行坐标映射
                    int h = Integer.parseInt(strW);
                    int w = Integer.parseInt(strH);
                    width = X * width / h;
                    height = height * Y / w;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            startX = (int) ((X - width) * (posx / 100d));
            startY = (int) (((posy / 100d) * (Y - height)));
            endX = startX + width;
            endY = startY + height;


            addClickableImage(imgName, idx, width, height, startX, startY);

            if (isShowAni) {
                playScaleAnimation(imageView);
            }

        }


    }

    /***************************************************************************
     * Check if the given position is OK to effect the ad.
     *
     */

    public boolean checkClick(float posX, float posY) {
        // Takes a touch whose y is measured from the bottom of the screen and returns true only
        // when it falls inside the stored rectangle, edges included.
        boolean res = false;
        if ("on".equals(iconClickMode)) {
            return res;
        }
        DebugLogger.logMessage("startX=" + startX + ",endX=" + endX + ",startY=" + startY + ",endY=" + endY);
        Point point = ItemConfigManager.getInstance().getScreenSize();
        int y = point.y;
        DebugLogger.logMessage("posY=" + posY);
        DebugLogger.logMessage("y=" + y);
        // Flips y to a top origin. Example: screen height 1280, touch y 1000 becomes 280, which is
        // then compared with startY and endY.
        posY = y - posY;
        DebugLogger.logMessage("posY=" + posY);
        DebugLogger.logMessage("posX=" + posX);
        if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
        }
        // 验证是否在广告范围内
        if (posX >= startX && posX <= endX && posY >= startY && posY <= endY) {
            res = true;
        }
        DebugLogger.logMessage("点击结果:[" + res + "]");
        return res;
    }

    /**
     * Same hit test as checkClick, but a hit also sets the static clicked flag.
     */
    public boolean checkClickWithArg(float posX, float posY, String tag) {
        boolean res = false;
        //icon_click为on时，点击由图标自身处理
        if ("on".equals(iconClickMode)) {
            return res;
        }
        // Starts as true and is set back to false on a miss, so the result matches the hit test.
        res = true;
        DebugLogger.logMessage("startX=" + startX + ",endX=" + endX + ",startY=" + startY + ",endY=" + endY);
        Point point = ItemConfigManager.getInstance().getScreenSize();
        int y = point.y;
        DebugLogger.logMessage("posY=" + posY);
        DebugLogger.logMessage("y=" + y);
        posY = y - posY;
        DebugLogger.logMessage("posY=" + posY);
        if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
        }
        // 验证是否在广告范围内
        if (posX >= startX && posX <= endX && posY >= startY && posY <= endY) {
            // Left true after a hit until other code resets it.
            clicked = true;
        } else {
            res = false;
        }
        DebugLogger.logMessage("点击结果:[" + res + "]");
        return res;
    }

    /**
     * Needs frameLayout, so it must follow a showImage call; on a fresh instance frameLayout is
     * null and this throws.
     */
    public void playScaleAnimation() {

        // The set shares its interpolator, so the accelerate curve applies to the scale animation
        // inside it.
        aniSet = new AnimationSet(true);
        aniSet.setInterpolator(new AccelerateInterpolator());
        //缩放的动画
        Animation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画的执行周期
        scaleAnimation.setDuration(2000);
        //永远不停止的执行
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // With infinite REVERSE repeats, the view grows from 90% to 100% around its centre in 2000
        // ms, shrinks back in another 2000 ms, and keeps pulsing until cleared.
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        //加入缩放的动画
        aniSet.addAnimation(scaleAnimation);


        // Made visible first so the animation has a visible view to draw.
        frameLayout.setVisibility(View.VISIBLE);

        frameLayout.startAnimation(aniSet);
    }

    /**
     * Same pulse as above for any view; showImageScaled uses it on the popup's ImageView.
     */
    public void playScaleAnimation(View view) {

        aniSet = new AnimationSet(true);
        aniSet.setInterpolator(new AccelerateInterpolator());
        //缩放的动画
        Animation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画的执行周期
        scaleAnimation.setDuration(2000);
        //永远不停止的执行
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        //加入缩放的动画
        aniSet.addAnimation(scaleAnimation);


        view.setVisibility(View.VISIBLE);

        view.startAnimation(aniSet);


    }


    /**
     * Frees the icon bitmaps and hides their views, then dismisses the popup. The FrameLayout
     * added by showImage stays in the content view with no image. Any exception is printed, not
     * thrown.
     */
    public void clearImages() {
        try {
            if (bitmap != null) {
                // 防止窗口被提前回收报异常,需要判断存在的时候再进行删除操作
                bitmap.recycle();
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
            // When the cache bitmap is set, every ImageView in localImageViewMap is emptied and
            // hidden after the recycle.
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                Set<Map.Entry<String, ImageView>> set = localImageViewMap.entrySet();
                for (Map.Entry<String, ImageView> imageViewEntry : set) {
                    imageViewEntry.getValue().setImageDrawable(null);
                    imageViewEntry.getValue().setVisibility(View.GONE);
                }
            }
            // The reference is set to null after dismiss so a later dismissDialog or clearImages
            // call finds no popup.
            if (PopupManager.getInstance().dialog != null && PopupManager.getInstance().dialog.isShowing()) {
                PopupManager.getInstance().dialog.dismiss();
                PopupManager.getInstance().dialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only the popup step of clearImages; bitmaps and views are left as they are.
     */
    public void dismissDialog() {
        if (PopupManager.getInstance().dialog != null && PopupManager.getInstance().dialog.isShowing()) {
            PopupManager.getInstance().dialog.dismiss();
            PopupManager.getInstance().dialog = null;
        }
    }

    /**
     * Decodes the drawable named imgName into the field bitmap and puts it in a new ImageView
     * inside frameLayout. adId is what the optional click listener passes on.
     */
    public void loadImage(String imgName, final String adId) {
        DebugLogger.logDetail("调用show方法");
        try {

            // getResourceId returns 0 for an unknown name; if no bitmap is decoded, the branch
            // below is skipped and frameLayout keeps its previous children.
            bitmap = BitmapFactory.decodeResource(
                    activity.getResources(), getResourceId(activity, imgName, "drawable"));
            imageView = new ImageView(activity);

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // Old children are removed first so the layout holds exactly one ImageView.
                frameLayout.removeAllViews();
                frameLayout.addView(imageView);
                DebugLogger.logDetail("图片已经添加至layout");
            }


            // Only in "on" mode does the icon handle its own taps, passing the activity and adId
            // to AdBridge.showAdWithId; in other modes taps are meant for the coordinate checks.
            if ("on".equals(iconClickMode)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdBridge.showAdWithId(activity, adId);
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions are logged and reported through AdBridge.showAlertDialog; Errors such as
            // OutOfMemoryError are caught by the next clause and dropped without a log.
            DebugLogger.logException(e);
            AdBridge.showAlertDialog("图片显示失败");
        } catch (Error e) {
        }
    }

    /**
     * Unlike loadImage, this always builds the ImageView, even when no bitmap was decoded, and
     * always gives it a click listener. It then shows the view in a popup of the given size at
     * offset x, y.
     */
    public void addClickableImage(String imgName, final String adId, int width, int height, int x, int y) {
        this.bitmap = BitmapFactory.decodeResource(activity.getResources(), getResourceId(activity, imgName, "drawable"));

        imageView = new ImageView(activity);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBridge.showAdWithId(activity, adId);
                // Records which ad the last tap on the popup icon opened, so callers can read it
                // later from clickedAdId.
                clickedAdId = adId;
            }
        });

        showDialogAt(imageView, width, height, x, y);
    }

    public void showDialogAt(View view, int width, int height, int x, int y) {
        // Fields of the shared PopupManager are reset and filled in before build(), because
        // build() runs after them and the popup is made from these values.
        PopupManager.getInstance().dialog=null;

        PopupManager.getInstance().width=width;
        PopupManager.getInstance().height=height;
        // The popup is neither dismissed by touch nor focusable, so touches keep reaching the rest
        // of the screen.
        PopupManager.getInstance().dismissOnTouch=false;
        PopupManager.getInstance().contentView=view;

        PopupManager.getInstance().focusable=false;



        PopupManager.getInstance().build();
        // Top-left gravity makes x and y offsets from the screen's top-left corner, the same
        // origin the hit rectangle uses.
        PopupManager.getInstance().show(view, Gravity.TOP|Gravity.LEFT, x, y);

    }


    /**
     * Get the resource ID of an image.
     */
    private int getResourceId(Context context, String resName, String type) {
        // Returns 0 when the name has no resource of the given type or when the lookup throws;
        // callers pass that 0 to BitmapFactory as is.
        int resID = 0;
        try {
            resID = context.getApplicationContext().getResources().getIdentifier(resName, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resID;
    }

}
