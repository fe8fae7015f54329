/*
 * Serves as the common base for fragments: onCreateView inflates, by reflection, the ViewBinding
 * named by the subclass's type argument, creates MyNetRequest for the host activity and reads the
 * token. onDestroyView drops the binding, so subclasses use viewBind only between those two
 * callbacks. They also share helpers for title bars, visibility, login checks and paging.
 * currentPage, lastPage and hasNext are overwritten from each paged response by getPagination or
 * getPagesNo, which leaves currentPage at the page to load next.
 */
package com.welratix.mingqu.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.databinding.IncludeTopTitleBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.BarUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

//碎片的基类
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    /**
     * Holds "-1" until onCreateView reads the stored token, then keeps that value.
     */
    var logoToken = "-1"
    private var _bind: VB? = null
    val viewBind: VB?
        get() = _bind

    /**
     * True between onResume and onPause.
     */
    var isShowView = false

    var currentPage = 1 //当前页码数
    var lastPage = 1 //最后页面数
    var hasNext = false  //是否有下一页

    /**
     * Assigned in onCreateView, so it cannot be used before the view exists or after inflation has
     * failed.
     */
    lateinit var request: MyNetRequest
        protected set

    override fun onCreateView(inflater: LayoutInflater, v: ViewGroup?, b: Bundle?): View? {
        try {
            // The subclass must extend BaseFragment directly with a concrete binding class;
            // otherwise the casts throw ClassCastException, which is not caught.
            val type = javaClass.genericSuperclass
            //根据页面做类型转换
            val clazz = (type as ParameterizedType).actualTypeArguments[0]
            // The fragment's own layoutInflater is used and the container is not passed, so the
            // root is inflated without a parent.
            val method = (clazz as Class<*>).getMethod("inflate", LayoutInflater::class.java)

            //方法是public static的，所以invoke的第一个参数对象是无效的
            _bind = method.invoke(null, layoutInflater) as VB

            request = MyNetRequest(requireActivity())
            logoToken = AppData.getToken()

            return viewBind?.root
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        // After a caught reflection failure the fragment has no view, and request stays
        // uninitialized.
        return null
    }

    //设置顶部状态栏高度
    fun setTopBar(v: View) {
        AppView.setMargin(v, 0, BarUtils.getStatusBarHeight(),0, 0)
    }
    fun setTopBarHeight(v: View) {
        v.setPadding(0, BarUtils.getStatusBarHeight(),0, 0)
    }


    //销毁
    override fun onDestroyView() {
        super.onDestroyView()
        // From here viewBind is null, so callbacks that outlive the view must check it.
        _bind = null
    }

    open fun isVisible(v: View?, isT: Boolean) {
        if(v==null) return
        // Here isT true hides the view with GONE and false shows it, the reverse of
        // BaseActivity.isVisible.
        val visible = if (isT) View.GONE else View.VISIBLE
        v.visibility = visible
    }

    open fun isInVisible(v: View?, isT: Boolean) {
        if(v==null) return
        // isT true hides the view with INVISIBLE, which keeps its space in the layout.
        val visible = if (isT) View.INVISIBLE else View.VISIBLE
        v.visibility = visible
    }

    fun getPagination(s: JSONObject, layout: SmartRefreshLayout?=null) {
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
            currentPage++
        }
    }

    fun getPagesNo(s: JSONObject, layout: SmartRefreshLayout?=null) {
        //获取当前页数
        currentPage = JsonTools.getDataInt(s,"current_page").toInt()
        //是否还有下一页
        hasNext = JsonTools.getDataStr(s,"has_next").toBoolean()
        //自动显示没有后一页
        if (!hasNext&&layout!=null) {
            // Disables load-more whenever has_next is not "true", including on the first page.
            layout.setEnableLoadMore(false)
        }
        if(hasNext){
            currentPage++
        }
    }

    fun getFragmentName(): String? = javaClass.canonicalName

    //顶部标题栏：标题文字，返回键关闭所在页面，让出状态栏高度
    fun setTopTitle(title: String, bind: IncludeTopTitleBinding) {
        setTopBar(bind.rlTitle)
        bind.tvTitle.text = title
        // The back arrow finishes the host activity, not just this fragment.
        bind.ivBack.setOnClickListener { requireActivity().finish() }
    }

    val isLogin: Boolean
        get() {
            // requireActivity throws if the fragment is not attached; a true result means there is
            // no token and LoginActivity has been opened.
            if (AppData.getToken() == "") {
                val activity = requireActivity()
                LoginActivity.onNewIntent(activity)
            }
            return AppData.getToken() == ""
        }

    override fun onResume() {
        super.onResume()
        isShowView = true
    }

    override fun onPause() {
        super.onPause()
        isShowView = false
    }

    fun firstRefresh(layout: SmartRefreshLayout?) {
        if (layout != null) {
            // Starts the layout's refresh from code; a null layout is ignored.
            layout.autoRefresh()
        }
    }

    fun cancelRefresh(layout: SmartRefreshLayout?) {
        if(layout!=null){
            // Ends both the load-more and the refresh animation on the layout.
            layout.finishLoadMore()
            layout.finishRefresh()
        }
    }
}
