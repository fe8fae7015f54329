/*
 * Serves as the common base for screens: onCreate locks portrait, fixes the font scale and
 * optionally styles the system bars. It then inflates, by reflection, the ViewBinding named by the
 * subclass's type argument, sets it as content and creates the MyNetRequest. Subclasses read the
 * binding through viewBind and call the shared helpers for title bars, visibility, login checks
 * and paging. Paging state lives in currentPage, lastPage and hasNext, which getPagination and
 * getPagesNo overwrite from each response so the next request can use currentPage. The clock timer
 * in helper is cancelled and the binding dropped in onDestroy.
 */
package com.welratix.mingqu.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.IncludeTopTitleBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.system.TaskDescriptionUtils
import com.welratix.mingqu.tool.time.CountDownTime
import com.welratix.mingqu.tool.ui.RecentsTaskTool
import com.blankj.utilcode.util.BarUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

//活动的基类
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * Null until the reflection in onCreate succeeds, and null again after onDestroy; viewBind
     * exposes it read-only.
     */
    private var _bind: VB? = null
    val viewBind: VB?
        get() = _bind

    /**
     * Timer driving showTime, kept so that a new showTime call or onDestroy can cancel the running
     * one.
     */
    private var helper: CountDownTime?=null
    /**
     * True between onResume and onPause, so callers can tell whether the screen is in the
     * foreground.
     */
    var isShowView = false
    var isFirst = true

    var currentPage = 1 //当前页码数
    var lastPage = 1 //最后页面数
    var hasNext = false  //是否有下一页
    /**
     * Token captured once in onCreate and not updated by later logins, unlike isLogo, which reads
     * AppData on every call.
     */
    var logoToken = ""

    lateinit var activity: FragmentActivity
        protected set
    protected lateinit var request: MyNetRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TaskDescriptionUtils.setupTaskDescription(this)
        fixFontScale()
        // Set before the bar calls and MyNetRequest below, which all read activity.
        activity = this
        logoToken = AppData.getToken()

        //禁止横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Called before setContentView so the content is laid out behind the bars from the first
        // pass.
        if (usesEdgeToEdge()) WindowCompat.setDecorFitsSystemWindows(window, false)
        //设置栏的颜色
        if (shouldApplyDefaultSystemBars()) {
            // Runs only while shouldApplyDefaultSystemBars is not overridden to return false:
            // white navigation bar, transparent status bar and the light-bar appearance.
            BarUtils.setNavBarColor(activity, Color.WHITE)
            BarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
            statusBarAppearance(true)
        }
        try {
            // The subclass must extend BaseActivity directly with its concrete binding as the type
            // argument, e.g. BaseActivity<ActivityMainBinding>; otherwise the ParameterizedType or
            // Class cast throws ClassCastException, which the catches below do not handle.
            val type = javaClass.genericSuperclass
            //根据页面做类型转换
            val clazz = (type as ParameterizedType).actualTypeArguments[0]
            val method = (clazz as Class<*>).getMethod("inflate", LayoutInflater::class.java)

            //方法是public static的，所以invoke的第一个参数对象是无效的
            _bind = method.invoke(null, layoutInflater) as VB

            // If the reflection fails with one of the caught exceptions, none of this runs: there
            // is no content view, AppData.context is unchanged and request stays uninitialized, so
            // touching request afterwards throws.
            setContentView(viewBind?.root)

            AppData.context=this

            //初始化网络请求
            request= MyNetRequest(activity)

        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    //设置状态栏外观
    fun statusBarAppearance(lightIcons: Boolean) {
        // 设置状态栏图标颜色
        BarUtils.setStatusBarLightMode(activity, lightIcons)
        // The same flag is also pushed through the WindowCompat insets controller; true selects
        // the light-bar appearance, which means dark status icons.
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = lightIcons
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // This runs before onCreate, so the fixed scale already applies to the activity's
        // resources when the layout is inflated.
        fixFontScale(); //attachBaseContext中对字体进行处理
    }


    /**
     * Pins fontScale at 1.0 and sets scaledDensity equal to density, so sp equals dp: with density
     * 3.0, 14sp becomes 42px whatever the system font size is.
     */
    private fun fixFontScale() {
        val configuration = resources.configuration
        configuration.fontScale = 1.0F //1.0为标准值，对应"中号"字体 ，设置为0.85对应"小号"字体  参考值为0.85 1.0 1.15 1.3 1.45
        val metrics= resources.displayMetrics
        metrics.scaledDensity=configuration.fontScale * metrics.density
        createConfigurationContext(configuration)
        resources.updateConfiguration(configuration,metrics)
    }

    override fun onConfigurationChanged(newConfig: Configuration) { //如果在应用运行过程中切换手机的字体或显示模式，则需要重置字体
        super.onConfigurationChanged(newConfig)
        // Applies the same reset as fixFontScale to a configuration delivered while running; a
        // scale already at 1.0 is left alone.
        if (newConfig.fontScale!=1.0F) {
            newConfig.fontScale = 1.0F
            val displayMetrics = resources.displayMetrics
            displayMetrics.scaledDensity=newConfig.fontScale * displayMetrics.density
            resources.updateConfiguration(newConfig, displayMetrics)
        }
    }

    //设置顶部状态栏高度
    fun setTopBar(v: View) {
        // Pushes the view down by the status bar height with a top margin; setTopBarHeight uses
        // top padding instead, so the view's background still reaches under the bar.
        AppView.setMargin(v, 0, BarUtils.getStatusBarHeight(),0, 0)
    }
    fun setTopBarHeight(v: View) {
        v.setPadding(0, BarUtils.getStatusBarHeight(),0, 0)
    }
    //设置底部导航栏高度
    private fun setNavBarHeight(v: View) {
        v.setPadding(0,0,0, BarUtils.getNavBarHeight())
    }

    /**
     * isT true shows the view and false removes it with GONE; a null view is ignored.
     */
    open fun isVisible(v: View?, isT: Boolean) {
        if(v==null) return
        val visible = if (isT) View.VISIBLE else View.GONE
        v.visibility = visible
    }

    val className: String?
        get() = this.javaClass.canonicalName

    //判断是否登陆
    fun isLogo(): Boolean {
        // Returns true when there is no token, meaning the user is not logged in, after
        // LoginActivity has been opened; the token is read again for the result, so a token stored
        // in between changes the answer.
        if (AppData.getToken()=="") {
            LoginActivity.onNewIntent(activity)
        }
        return AppData.getToken() == ""
    }

    fun isLogin(): Boolean = isLogo()

    // Screens that set their own bars in onCreate return false.
    open fun shouldApplyDefaultSystemBars(): Boolean = true

    /** true lays the content out behind the system bars. */
    open fun usesEdgeToEdge(): Boolean = false

    //顶部标题栏：标题文字，返回键关闭页面，让出状态栏高度
    fun setTopTitle(title: String, bind: IncludeTopTitleBinding) {
        // The title bar is moved below the status bar, and the back arrow finishes this activity.
        setTopBar(bind.rlTitle)
        bind.tvTitle.text = title
        bind.ivBack.setOnClickListener { finish() }
    }

    //白字白返回键的标题栏（深色顶部背景的页面）
    fun setTopWhiteTitle(title: String, bind: IncludeTopTitleBinding) {
        setTopTitle(title, bind)
        bind.tvTitle.setTextColor(Color.WHITE)
        bind.ivBack.setImageResource(R.mipmap.ic_left_white_back)
        // Dark icons would vanish on a dark header, so the bar is switched to the dark appearance,
        // which uses light icons.
        statusBarAppearance(false)
    }

    //屏幕常亮开关
    fun setFlagKeepScreenOn(on: Boolean) {
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    //展示时间
    fun showTime(tv: TextView) {
        // Cancels any running timer first so that two timers never write to tv.
        if(helper!=null){
            if(helper!=null) helper!!.cancel()
        }
        helper = object :
            CountDownTime(88888) {
            override fun onTick(m: Long) {
                // Each tick rewrites tv with the current wall-clock time; the countdown value m is
                // not used.
                tv.text= DateFormat.format("yyyy/MM/dd    HH:mm:ss", System.currentTimeMillis())
            }

            // When the countdown ends, showTime starts a fresh one, so the clock keeps running
            // until onDestroy cancels helper.
            override fun onFinish() {
                if(helper!=null) helper!!.cancel()
                showTime(tv)

            }
        }
        helper!!.start()
    }

    //分页的参数解析(带layout)，未尾自动处理标识
    fun getPagination(s: JSONObject, layout: SmartRefreshLayout?=null) {
        // Example: current_page 2 with last_page 5 gives hasNext true and currentPage 3 for the
        // next request; 5 of 5 disables load-more; 1 of 1 leaves it enabled because currentPage is
        // not above 1.
        val pagination=JsonTools.getData(s,"pagination")
        //获取当前页数
        currentPage = JsonTools.getDataInt(pagination,"current_page").toInt()
        //获取总页数
        lastPage = JsonTools.getDataInt(pagination,"last_page").toInt()
        hasNext = (currentPage < lastPage)
        //自动显示没有后一页
        if (currentPage>1&&!hasNext&&layout!=null) {
            layout.setEnableLoadMore(false)
        }
        if(hasNext){
            // From here on, currentPage names the page to request next, not the page just
            // received.
            currentPage++
        }
    }

    //分页的参数解析-简化版(带layout)，未尾自动处理标识
    fun getPagesNo(s: JSONObject, layout: SmartRefreshLayout?=null) {
        //获取当前页数
        currentPage = JsonTools.getDataInt(s,"current_page").toInt()
        //是否还有下一页
        hasNext = JsonTools.getDataStr(s,"has_next").toBoolean()
        //自动显示没有后一页
        if (!hasNext&&layout!=null) {
            // Unlike getPagination, this disables load-more even on the first page; has_next
            // counts as true only when its string reads "true", in any letter case.
            layout.setEnableLoadMore(false)
        }
        if(hasNext){
            currentPage++
        }
    }

    /**
     * Ends both the load-more and the refresh animation; a null layout is ignored.
     */
    fun cancelRefresh(layout: SmartRefreshLayout?) {
        if(layout!=null){
            layout.finishLoadMore()
            layout.finishRefresh()
        }
    }

    /**
     * These accessors let subclasses inspect or replace helper; whichever timer is stored at the
     * end is the one onDestroy cancels.
     */
    fun getHelper(): CountDownTime? {
        return helper
    }

    fun setHelper(helper: CountDownTime?) {
        this.helper = helper
    }

    override fun onResume() {
        super.onResume()

        isShowView=true
        // Applied again on every resume, in addition to the TaskDescriptionUtils call in onCreate.
        RecentsTaskTool.applyAppTaskDescription(this)
    }
    override fun onPause() {
        super.onPause()
        isShowView=false
    }

    //销毁
    override fun onDestroy() {
        super.onDestroy()
        if(helper!=null) helper!!.cancel()
        // The binding is dropped after super.onDestroy, so viewBind returns null from here on.
        _bind = null
    }
}
