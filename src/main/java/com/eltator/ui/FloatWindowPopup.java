/*
 * Shows a draggable floating button as a PopupWindow over an activity, kept as one shared
 * instance. attach stores the activity and, on first use, builds the view, places the popup,
 * starts an idle countdown, sets up sensor-driven hiding and requests a remote icon; release tears
 * this down so the next attach rebuilds it. Touches drag the window, snap it to the nearer side
 * and restart the countdown; just under three seconds without a touch swaps in a compact icon, and
 * the next press restores the full one. savedX, savedY and rightSide record the resting position
 * that dragging, snapping and icon swaps all build on, and the timer state is guarded by the
 * instance's own monitor.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.net.model.GameEventBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowPopup extends PopupWindow implements View.OnTouchListener {

    /**
     * Created on the first getInstance call and never cleared here, so release followed by attach
     * reuses the same object.
     */
    private static FloatWindowPopup sInstance;
    /**
     * Non-null only between initView and release; attach uses it to tell whether the view is
     * already built.
     */
    private View floatView;
    private Activity activity;
    /**
     * First child of the activity's decor view, used as the anchor for showAtLocation; showPopup
     * does nothing while it is null.
     */
    private View contentParent;
    private ImageButton floatButton;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin that move offsets and the tap
     * test are measured from.
     */
    private int touchDownX;
    private int touchDownY;
    private int newX;
    /**
     * Current drag y, clamped to 0..screenHeight-buttonHeight; ACTION_UP copies it into savedY.
     */
    private int posY;
    /**
     * Resting position. When rightSide is true, savedX holds the full screen width rather than the
     * window's x, so the window's left edge is savedX minus the content width.
     */
    private int savedY = 0;
    private int savedX = 0;
    private int buttonHeight;
    private int screenHeight;
    /**
     * Counts 100 ms ticks since the countdown started; 28 sets iconPending and 30 swaps the icon.
     */
    private int tickCount;
    /**
     * True from tick 28 until the next startTickTimer; a press seen while it is true restores the
     * full icon instead of acting as a normal touch.
     */
    private boolean iconPending = false;
    /**
     * Set when meta-data or saved init config turns the button off; showFloatIcon and
     * hideFloatIcon then leave it alone, but hideIcon, showIfNotLoggedIn and the sensor callback
     * do not check it.
     */
    private boolean hidden;

    private GameEventBean eventBean;
    /**
     * Remote GIF icon address; empty means the bundled drawables are used for both icon sizes.
     */
    private String iconUrl = "";
    private boolean rightSide = false;
    private int useMixSdk;
    private String mixSdkUrl;
    /**
     * Held while reacting to an AuthenticationEvent so the check for an existing dialog and the
     * showing of a new one happen as one step.
     */
    public final Object lock = new Object();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * While true, clicks on the button do nothing; each press clears it.
     */
    private boolean eventBlocked;

    /**
     * Restarts the idle countdown from zero, cancelling any earlier timer so only one task counts.
     * With a 0 ms delay and 100 ms period, tick 1 runs at once, tick 28 at about 2700 ms and tick
     * 30 at about 2900 ms. Synchronized on this, the same monitor FloatTickTask and stopTimer use.
     */
    private synchronized void startTickTimer() {
        iconPending = false;
        tickCount = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new FloatTickTask(this);
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Shows the button unless sensor hiding controls it or configuration turned it off.
     */
    public void showFloatIcon() {
        if (floatButton != null && !isSensorSupported()) {
            if (!hidden) floatButton.setVisibility(View.VISIBLE);

        }
    }

    public void showPopup() {
        Log.i("eltator", "showPop");
        if (contentParent != null && !isShowing()) {
            // The FLOATVIEWSTATE meta-data value is matched by substring: "top", "bottom" and
            // "right" pick the start corner, anything else means left at two thirds of the height.
            String floatViewState = TWHttpUtils.getStringFromMateData(activity, "FLOATVIEWSTATE");
            if (floatViewState.contains("top")) {
                savedY = 0;
                posY = savedY;
            } else if (floatViewState.contains("bottom")) {
                // Integer division happens first: a 1920-pixel screen gives 1920 / 5 = 384, times
                // 4 = 1536.
                savedY = TwUtils.getScreenHeight(activity) / 5 * 4;
                posY = savedY;
            } else {
                // With 1920 pixels this is 640 * 2 = 1280.
                savedY = TwUtils.getScreenHeight(activity) / 3 * 2;
                posY = savedY;
            }
            if (floatViewState.contains("right")) {
                // Stores the full screen width, matching the rightSide convention that dragging
                // and icon swaps subtract the view width from.
                savedX = TwUtils.getRealScreenWidth(activity);
                rightSide = true;
            } else {
                savedX = 0;
            }
            showAtLocation(contentParent, Gravity.LEFT | Gravity.TOP, savedX, savedY);


            LogUtil.e("悬浮球 showPop");
            LogUtil.e("mScreenX = " + savedX);
            LogUtil.e("mScreenY = " + savedY);
            LogUtil.e("悬浮球是否展示 = " + (floatButton.getVisibility() == View.VISIBLE));
        }
    }

    /**
     * Called on the main thread by EventBus for each posted AuthenticationEvent while this object
     * is registered. If a dialog tagged authenticationDialog is already attached, the event is
     * dropped so repeated events do not stack dialogs. Content with a non-empty getNameFcm value
     * opens the authentication dialog; otherwise, including when the content is null, the helper
     * shows a dialog with the event's message.
     */
    public void onEventMainThread(AuthenticationEvent authenticationEvent) {
        synchronized (lock) {
            if (activity.getFragmentManager().findFragmentByTag("authenticationDialog") != null) {
                return;
            }

            AntiOauthContent antiOauthContent = authenticationEvent.getAntiOauthContent();
            if (antiOauthContent != null && !TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
                AuthenticationDialogFactory.newInstance("")
                        .show(activity.getFragmentManager(), "authenticationDialog");
            } else {
                AntiOauthDialogHelper.showDialog(activity, antiOauthContent, authenticationEvent.getMsg());
            }

        }
    }

    public static FloatWindowPopup getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowPopup();
        }
        return sInstance;
    }

    /**
     * True only when the sensor utility reports support and the saved SUPPORTSENSOR preference is
     * on; then the sensor callback owns visibility and the show/hide helpers skip their change.
     */
    private boolean isSensorSupported() {
        // 判断sensor是否可用
        boolean isSupportSensor = TurnHideSensorUtils.getInstance().isSupportSensor(activity);
        return isSupportSensor ? (boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false) : false;
    }

    /**
     * Needs activity already set. Registers for EventBus so authentication events reach
     * onEventMainThread, builds the button, configures the popup and shows it.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Layout, id and drawable are looked up by name through TwUtils.addRInfo rather than
        // generated resource constants.
        floatView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_service_floatwindow"), null, false);
        floatButton = floatView.findViewById(TwUtils.addRInfo(activity, "id", "img_floatwindows"));
        floatButton.setBackgroundResource(TwUtils.addRInfo(activity, "drawable", getToolbarIconName()));

        contentParent = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);

        // The height is only known after the first layout pass, so it is captured then and the
        // listener removed; until that happens buttonHeight is 0 and the drag limit is the full
        // screenHeight.
        floatButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 记录悬浮球高度，用于限制拖动范围
                buttonHeight = floatButton.getHeight();
                floatButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        floatButton.setOnTouchListener(this);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogReportUtils.getDefault().onIntervalReport("150");

                if (eventBlocked) return;

                // useMixSdk comes from the saved init config; 1 opens mixSdkUrl in the web
                // activity instead of the home menu.
                if (useMixSdk == 1) {
                    activity.startActivity(new Intent(activity, TwCommonWebActivity.class).putExtra("url", mixSdkUrl));

                } else {
                    AbsDialogFragmentViewController controller;
                    // A registered class name replaces the default menu controller; it is
                    // instantiated by reflection and cast to HomeMenuController, and any failure,
                    // such as a missing class or a class of another type, falls back to the
                    // default.
                    String mappedController = ControllerRegistry.getInstance().getControllerClassName();
                    if (!TextUtils.isEmpty(mappedController)) {
                        try {
                            controller = (HomeMenuController) Class.forName(mappedController).newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                            controller = new HomeMenuController();
                        }
                    } else {
                        controller = new HomeMenuController();
                    }
                    controller.show(activity, "HomeMenuDialogFragment");
                }


            }
        });

        // The ELTATOR_HIDE_FLOAT_VIEW meta-data flag wins over the saved config; GONE removes the
        // button from layout rather than just hiding it.
        if (TWSDK.getInstance().getMetaData() != null && TWSDK.getInstance().getMetaData().getBoolean("ELTATOR_HIDE_FLOAT_VIEW")) {
            hidden = true;
            floatButton.setVisibility(View.GONE);
        } else {
            String initLoginData = (String) SPUtils.get(activity, "INITLOGINDATA", "");
            // If the parse yields null, visibility stays at the layout default and useMixSdk stays
            // 0.
            InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
            if (initBean != null) {
                useMixSdk = initBean.getData().getUiConfig().getUseMixSdk();
                mixSdkUrl = initBean.getData().getUiConfig().getMixSdkUrl();

                if (initBean.getData().getUiConfig().getShowBuoy() == 0) {
                    hidden = true;
                    floatButton.setVisibility(View.GONE);
                } else {
                    floatButton.setVisibility(View.VISIBLE);
                }
            }
        }


        screenHeight = TwUtils.getScreenHeight(activity);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(floatView);
        setLayoutInScreen(true); // 允许悬浮窗进入刘海屏区域 。 //铺满全屏
        // On Android P and later, when the activity itself draws into the display cutout, clipping
        // is turned off so the popup may also sit over the cutout and screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            if (mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    || mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS) {
                setClippingEnabled(false);
            }
        }
        showPopup();
    }


    /**
     * 释放所有资源
     */
    public void release() {
        if (activity != null) {
            if (isShowing()) {
                // dismiss runs on the UI thread through runOnUiThread, and any exception from it
                // is printed and swallowed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            stopTimer();
            // Clearing floatView and activity makes the next attach rebuild the view and popup.
            floatView = null;
            activity = null;
        }
        if (TurnHideSensorUtils.getInstance().isSupportSensor(activity)) {
            TurnHideSensorUtils.getInstance().unRegisterSensor();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏图标
     */
    public void hideIcon() {
        // INVISIBLE keeps the button's size in layout, unlike the GONE used for configured hiding,
        // and applies regardless of hidden or sensor state.
        if (floatButton != null) {
            floatButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showIfNotLoggedIn() {
        // Shows the button only when the session has no user name and sensor hiding is not in
        // control; hidden is not consulted.
        if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            if (!isSensorSupported()) {
                if (floatButton != null) {
                    floatButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 影藏图标
     */
    public void hideFloatIcon() {
        if (floatButton != null && !isSensorSupported()) {
            if (!hidden) floatButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置弹框是否覆盖状态区
     */
    public void setLayoutInScreen(boolean layoutInScreen) {
        try {
            // Sets PopupWindow's private mLayoutInScreen flag by reflection; if the field is
            // absent or inaccessible the stack trace is printed and the popup keeps its default.
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(this, layoutInScreen);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public void attach(Activity act) {
        // activity is replaced on every call, but the view and popup are built only once. The
        // order below matters: initView creates floatButton, which the tick task posts to and the
        // sensor callback changes.
        activity = act;
        LogUtil.e("悬浮球创建");
        //悬浮球已经在展示
        if (floatView != null) {
            return;
        }

        initView();
        startTickTimer();
        setupSensorHide(false);
        loadIconConfig();
    }

    /**
     * 展示结束后吸附小球根据小球当前的位置  吸附两边.
     */
    public void snapToEdge() {

        // Does nothing before initView, after release, or while the activity is finishing or
        // destroyed.
        if (floatView != null && activity != null && !activity.isFinishing()) {
            if (activity.isDestroyed()) return;
            int[] location = new int[2];
            // Uses the window's actual on-screen x, so the decision follows where the drag left
            // it.
            getContentView().getLocationOnScreen(location);
            int screenX = location[0];
            // The shift binds before <, so this compares x with half the width. For example, width
            // 1080 gives 540, and x = 539 snaps left.
            if (screenX < TwUtils.getRealScreenWidth(activity) >> 1) {
                savedX = 0;
                update(savedX, savedY, -1, -1);
                rightSide = false;
            } else {/*超过一半*/
                // measure(0, 0) asks for an unspecified size on both axes; the window is then
                // placed at screen width minus its width, e.g. 1080 - 150 = 930, while savedX
                // keeps 1080.
                getContentView().measure(0, 0);
                savedX = TwUtils.getRealScreenWidth(activity);
                update(savedX - getContentView().getWidth(), savedY, -1, -1);
                rightSide = true;
            }
        }
    }



    /**
     * Acts only when the sensor is supported and the SUPPORTSENSOR preference is on. The callback
     * hides the button when the sensor reports isHide and otherwise shows it only for a logged-in
     * session. isHide is also handed to the sensor utility, and true hides the button at once;
     * attach passes false.
     */
    public void setupSensorHide(boolean isHide) {
        if (TurnHideSensorUtils.getInstance().isSupportSensor(activity)) {
            boolean canTouch = (boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false);
            if (canTouch) {
                TurnHideSensorUtils.getInstance().registerSensor(new TurnHideSensorUtils.SensorCallback() {
                    @Override
                    public void onReverseUp(boolean isHide) {
                        Log.e("eltator", "isHide:" + isHide);
                        if (isHide && floatButton != null) {
                            floatButton.setVisibility(View.INVISIBLE);
                        } else if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())){
                            if (floatButton != null) {
                                floatButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                TurnHideSensorUtils.getInstance().setHideValue(isHide);
                if (isHide) {
                    if (floatButton != null) {
                        floatButton.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
    }


    /**
     * 关闭计时器
     */
    private synchronized void stopTimer() {
        if (timer != null) {
            // Also called from the tick task's own thread after it posts the icon swap, while it
            // holds this lock. The current run still finishes.
            timer.cancel();
            timer = null;
        }
        // A tick run already waiting for this monitor then finds timerTask no longer equal to
        // itself and returns without counting.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // iconPending is left unchanged, so the press that stopped the timer can still check it.
        tickCount = 0;
    }

    /**
     * A press stops the countdown and records the origin, moves reposition the window, and a
     * release saves y, restarts the countdown and either passes a short tap on to the click
     * listener or snaps to an edge.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                touchDownX = (int) motionEvent.getRawX();
                touchDownY = (int) motionEvent.getRawY();

                // The restore branch runs only when no event address is set; with an address, the
                // press just clears eventBlocked.
                if (eventBean == null || eventBean.getData().getEventInfo() == null || TextUtils.isEmpty(eventBean.getData().getEventInfo().getAddress())) {
                    // Once the compact icon was swapped in, this press restores the 55 dp icon
                    // and, on the right side, realigns to the edge for the new width. Returning
                    // true consumes the press so the button's own handling, including its click,
                    // does not start.
                    if (iconPending) {

                        if (TextUtils.isEmpty(iconUrl)) {
                            floatButton.setBackgroundResource(TwUtils.addRInfo(getContentView().getContext(), "drawable", getToolbarIconName()));
                        } else {
                            Glide.with(activity).load(iconUrl).asGif()
                                    .override(DisplayUtil.dip2px(activity, 55.0f), DisplayUtil.dip2px(activity, 55.0f))
                                    .fitCenter()
                                    .into(floatButton);
                        }
                        eventBlocked = false;
                        if (rightSide) {
                            getContentView().measure(0, 0);
                            update(TwUtils.getRealScreenWidth(activity) - floatButton.getMeasuredWidth(), savedY, -1, -1);
                        }

                        return true;
                    }
                } else {
                    eventBlocked = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Window x follows the finger's offset from the press. Example: width 1080, view
                // 150, resting right, finger moved -200: 1080 - 200 - 150 = 730. x is not clamped.
                newX = ((int) motionEvent.getRawX() - touchDownX) + savedX;
                if (rightSide) {
                    newX -= getContentView().getWidth();
                }
                posY = ((int) motionEvent.getRawY() - touchDownY) + savedY;
                // Keeps the button on screen vertically; with screenHeight 1920 and buttonHeight
                // 150, y stays within 0..1770.
                if (posY < 0) {
                    posY = 0;
                }
                if (posY > (screenHeight - buttonHeight)) {
                    posY = screenHeight - buttonHeight;
                }


                update(newX, posY, -1, -1);
                break;

            case MotionEvent.ACTION_UP:
                /*松开时停止移动，并且调用方法，自动吸附*/
                savedY = posY;
                startTickTimer();

                // A release less than 10 pixels from the press on both axes counts as a tap, and
                // returning false lets the button's click handling run; anything farther is a drag
                // and snaps to the nearer side.
                if (Math.abs((int) motionEvent.getRawX() - touchDownX) < 10 && Math.abs((int) motionEvent.getRawY() - touchDownY) < 10) {
                    //点击事件
                    return false;
                }
                //移动事件
                snapToEdge();
                return true;
        }
        return false;
    }

    /**
     * Runs on the UI thread after the countdown ends: shows the smaller left icon drawable, or the
     * remote GIF at 35 dp instead of 55 dp, then for a right-side button moves the window so its
     * right edge stays on the screen edge at the new width.
     */
    private static class IconUpdateTask implements Runnable {
        final FloatTickTask tickTask;

        IconUpdateTask(final FloatTickTask tickTask) {
            this.tickTask = tickTask;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(tickTask.popup.iconUrl)) {
                tickTask.popup.floatButton.setBackgroundResource(TwUtils.addRInfo(tickTask.popup.getContentView().getContext(), "drawable", tickTask.popup.getToolbarLeftIconName()));
            } else {
                Glide.with(tickTask.popup.activity).load(tickTask.popup.iconUrl).asGif()
                        .override(DisplayUtil.dip2px(tickTask.popup.activity, 35.0f), DisplayUtil.dip2px(tickTask.popup.activity, 35.0f))
                        .fitCenter()
                        .into(tickTask.popup.floatButton);
            }
            if (tickTask.popup.rightSide) {
                tickTask.popup.getContentView().measure(0, 0);
                tickTask.popup.update(TwUtils.getRealScreenWidth(tickTask.popup.activity) - tickTask.popup.floatButton.getMeasuredWidth(), tickTask.popup.savedY, -1, -1);
            }

        }
    }

    /**
     * Timer-thread step of the countdown. Each run holds the popup's monitor so counting, setting
     * iconPending and stopping do not interleave with startTickTimer or stopTimer on other
     * threads.
     */
    private static class FloatTickTask extends TimerTask {
        final FloatWindowPopup popup;

        FloatTickTask(FloatWindowPopup popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            synchronized (popup) {
                // A touch may have stopped this countdown or started a newer one meanwhile.
                if (popup.timerTask != this) {
                    return;
                }
                popup.tickCount++;
                if (popup.tickCount == 28) {
                    popup.iconPending = true;
                }
                if (popup.tickCount >= 30) {
                    // The view change is posted because views must be changed on the UI thread;
                    // the timer then stops so the swap happens once per countdown.
                    popup.floatButton.post(new IconUpdateTask(this));
                    popup.stopTimer();
                }
            }
        }
    }

    /**
     * Asks the business repository for the personal center config and keeps its hdConfig icon
     * address in iconUrl for later icon swaps; a missing config, empty icon or failed request
     * resets iconUrl to empty.
     */
    private void loadIconConfig() {
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig responseBean) {
                if (responseBean.getData() != null && responseBean.getData().getHdConfig() != null) {

                    if (TextUtils.isEmpty(responseBean.getData().getHdConfig().getIcon())) {
                        iconUrl = "";
                    } else {
                        iconUrl = responseBean.getData().getHdConfig().getIcon();
                        if (activity == null) {
                            // Released before the reply came; the next attach asks again.
                            return;
                        }
                        // Loads the GIF at 55 dp and clears the background so the bundled drawable
                        // set in initView does not show behind it.
                        Glide.with(activity).load(iconUrl).asGif()
                                .override(DisplayUtil.dip2px(activity, 55.0f), DisplayUtil.dip2px(activity, 55.0f))
                                .fitCenter()
                                .into(floatButton);
                        floatButton.setBackground(null);
                    }

                } else {
                    iconUrl = "";
                }
            }

            @Override
            public void onDataNotAvailable(int error, String msg, String tag) {
                iconUrl = "";
            }
        });
    }

    /**
     * Returns a drawable name that callers resolve through addRInfo; gEltatorLogo equal to "1"
     * picks the _qudao variant, any other value, null included, the plain one.
     */
    public String getToolbarIconName() {
        if ("1".equals(TwBaseInfo.gEltatorLogo)) {
            return "eltator_toolbar_normalbtn_qudao";
        } else {
            return "eltator_toolbar_normalbtn";
        }
    }

    /**
     * Same choice as getToolbarIconName, for the compact icon shown after the countdown.
     */
    public String getToolbarLeftIconName() {
        if ("1".equals(TwBaseInfo.gEltatorLogo)) {
            return "eltator_toolbar_normalbtn_left_qudao";
        } else {
            return "eltator_toolbar_normalbtn_left";
        }
    }

}
