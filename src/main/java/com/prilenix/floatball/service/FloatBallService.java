/*
 * Runs a draggable overlay ball that shows the app icon. onCreate builds the window parameters
 * once: overlay type, top-left gravity, a 66 dp square, and a start position at the right edge a
 * third of the way down. onStartCommand inflates the view, sets the icon, starts the scale
 * animation, attaches the touch listener and adds the view to the window manager. The view and its
 * icon sit in static fields, so showService, hideService and stopService act on the running
 * service's ball from any instance. onDestroy clears those fields, so the next showService starts
 * the service again.
 */
package com.prilenix.floatball.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prilenix.floatball.R;
import com.prilenix.floatball.utils.AppUtils;
import com.prilenix.floatball.utils.CloseActivityUtils;
import com.prilenix.floatball.utils.ScreenUtils;

public class FloatBallService extends Service {

    /**
     * Static, so a caller holding a different instance of this class still sees the ball the
     * running service added; null means no ball is in a window.
     */
    private static View float_view;
    private ScaleAnimation buttonScale;
    private WindowManager windowManager;
    /**
     * onCreate sets the start position here and the touch listener moves it; updateViewLayout is
     * given this same object every time the ball is repositioned.
     */
    private WindowManager.LayoutParams layoutParams;
    private static ImageView imageView;

    //启动悬浮球服务
    private void launchService(Activity activity) {
        try {
            // Exceptions from startService are only printed, so a failed start leaves float_view
            // null and no ball on screen.
            activity.startService(new Intent(activity, FloatBallService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开启悬浮球服务
    public void showService(Activity activity) {
        try {
            // A non-null view means the service has already added the ball, so only its visibility
            // is restored; otherwise the service is started and onStartCommand creates the view.
            if (float_view != null) {
                if (float_view.getVisibility() != View.VISIBLE) {
                    float_view.setVisibility(View.VISIBLE);
                }
            } else {
                launchService(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏悬浮球服务
    public void hideService() {
        try {
            if (float_view != null) {
                if (float_view.getVisibility() != View.INVISIBLE) {
                    float_view.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //销毁悬浮球服务
    public void stopService(Activity activity) {
        try {
            // The view is only hidden here; onDestroy removes it from the window and clears the
            // static fields once the system stops the service.
            if (float_view != null) {
                float_view.setVisibility(View.INVISIBLE);
            }
            activity.stopService(new Intent(activity, FloatBallService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks one gesture at a time: x and y hold the last raw screen point seen, and t holds the
     * time of the press.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private long t;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int moveX = (int) event.getRawX();
            int moveY = (int) event.getRawY();
            // Deltas are measured against the point stored by the previous event; the DOWN case
            // ignores them and stores a fresh start point.
            int moveTranX = moveX - x;
            int moveTranY = moveY - y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    t = System.currentTimeMillis();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Storing the new point before moving makes the next MOVE's delta relative to
                    // this event rather than to the press, so the window follows the finger step
                    // by step.
                    x = moveX;
                    y = moveY;
                    //更新布局
                    layoutParams.x = layoutParams.x + moveTranX;
                    layoutParams.y = layoutParams.y + moveTranY;
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release within 150 ms of the press counts as a tap, however far the finger
                    // moved; a longer press is a drag that ends with a snap to the nearer side.
                    if (System.currentTimeMillis() - t < 150) {
                        //处理点击逻辑
                        moveToFront();
                    } else {
                        //抬手后进行边缘贴靠
                        layoutParams.x = layoutParams.x + moveTranX;
                        // The choice uses the ball's left edge. On a 1080-pixel-wide screen at
                        // density 3, x = 500 snaps to 0, while x = 600 snaps to 1080 - 180 = 900.
                        if (layoutParams.x < ScreenUtils.getRealWidth() / 2) {
                            //贴靠左边
                            layoutParams.x = 0;
                        } else {
                            //贴靠右边
                            layoutParams.x = ScreenUtils.getRealWidth() - ScreenUtils.dp2px(60);
                        }
                        layoutParams.y = layoutParams.y + moveTranY;
                        windowManager.updateViewLayout(v, layoutParams);
                    }
                    break;
            }
            return false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化动画
        buttonScale = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_float);
        //初始化windowManager
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        //设置悬浮球布局参数
        layoutParams = new WindowManager.LayoutParams();
        // The overlay window type depends on API level: TYPE_APPLICATION_OVERLAY from Android 8.0
        // on, TYPE_PHONE before it; showing either needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置图片格式
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置悬浮球Gravity方向为左上角
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 不获取焦点，且不拦截窗口外的触摸事件
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置悬浮球初始宽高
        layoutParams.width = ScreenUtils.dp2px(66);
        // At density 3 the window is 198 px square, but the right snap leaves only 60 dp (180 px)
        // before the screen edge, so 6 dp of the window lies past it.
        layoutParams.height = ScreenUtils.dp2px(66);
        //设置悬浮球坐标，右边高度1/3处
        layoutParams.x = ScreenUtils.getRealWidth() - ScreenUtils.dp2px(60);
        // Both readers go through AppUtils.context and return 0 when it is unset, which would put
        // x at -dp2px(60) and y at 0.
        layoutParams.y = ScreenUtils.deviceHeight() / 3;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            //获取悬浮布局view对象
            float_view = LayoutInflater.from(this).inflate(R.layout.view_float, null);
            //获取图标控件
            imageView = float_view.findViewById(R.id.iv_float_image);
            //获取应用图标并显示
            Drawable drawable = getAppIconByPackageName();        //根据包名获取应用的图标
            imageView.setImageDrawable(drawable);
            //获取悬浮布局根节点对象
            RelativeLayout rl_parent = float_view.findViewById(R.id.rl_float_parent);
            //执行放大缩小动画
            rl_parent.startAnimation(buttonScale);
            //设置点击、滑动监听
            float_view.setOnTouchListener(new FloatingOnTouchListener());
            //添加view控件
            windowManager.addView(float_view, layoutParams);
        } catch (Exception e) {
            // No ball is in a window (e.g. overlay rights not given yet): the next showService
            // starts the service again.
            float_view = null;
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    //根据包名获取应用图标
    public Drawable getAppIconByPackageName() {
        Drawable drawable;
        try {
            // Looks up this app's own icon through AppUtils.context, so that field must be set
            // before the service starts; if the package lookup fails, the launcher mipmap is used.
            drawable = AppUtils.context.getPackageManager().getApplicationIcon(AppUtils.context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = ContextCompat.getDrawable(AppUtils.context, R.mipmap.ic_launcher);
        }
        return drawable;
    }

    /**
     * 利用Shader技术实现圆角和描边
     *
     * @param bitmap     原始bitmap
     * @param width      指定bitmap的宽
     * @param height     指定bitmap的高
     * @param radius     指定裁剪的圆角
     * @param edgeLength 指定描边宽度
     * @return 将原始Bitmap经过裁剪生成圆角描边bitmap
     */
    public Bitmap getRoundBitmapByShader(Bitmap bitmap, int width, int height, int radius, int edgeLength) {
        // Returns null for a null source; otherwise it returns a new ARGB_8888 bitmap of exactly
        // width by height pixels.
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Each axis is scaled on its own, so the image is stretched to fill the target without
        // keeping its aspect ratio. For example, a 100x50 source drawn into 200x200 gets scale 2
        // horizontally and 4 vertically.
        float widthScale = width * 1.f / bitmapWidth;
        float heightScale = height * 1.f / bitmapHeight;
        Matrix matrix = new Matrix();

        matrix.setScale(widthScale, heightScale);
        // 创建输出的bitmap
        Bitmap desBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //创建着色器
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //给着色器配置matrix
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);

        // 创建矩形区域并且预留出border
        RectF rect = new RectF(edgeLength, edgeLength, width - edgeLength, height - edgeLength);
        // 把传入的bitmap绘制到圆角矩形区域内
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (edgeLength > 0) {
            // 绘制boder
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.GREEN);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(edgeLength);

            // The stroke is centred on the same inset rectangle, so half of it covers the image
            // edge and half fills the margin. For example, edgeLength 4 on a 100 px target gives a
            // rectangle from 4 to 96, and the left stroke spans 2 to 6.
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }

        return desBitmap;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (float_view != null) {
                windowManager.removeView(float_view);
            }
        } catch (Exception e) {
        } finally {
            // Cleared even if removeView throws, so showService afterwards sees no ball and starts
            // the service again.
            float_view = null;
            imageView = null;
        }
    }

    /**
     * Called on a tap of the ball; it reopens the app only when the app is not already in the
     * foreground.
     */
    public void moveToFront() {
        // The most recently added activity in the list is the one reopened; with none left open
        // the tap does nothing.
        if (AppUtils.isAppIsInBackground() && !CloseActivityUtils.activityList.isEmpty()) {
            AppUtils.moveToFront(CloseActivityUtils.activityList.get(CloseActivityUtils.activityList.size() - 1).getClass());
        }
    }
}
