/*
 * Shows the IM conversation list narrowed to conversations matching a prefix, under a title, with
 * both values taken from the fragment arguments that newInstance packs. onViewCreated reads the
 * arguments, sets up the title bar, builds a FilteredConversationPresenter from the prefix and
 * attaches it to the ConversationLayout before initDefault runs. It also picks a custom empty-list
 * message for two known prefixes and opens the chat screen when a row is tapped. onDestroyView
 * releases the presenter, so each new view gets a fresh one.
 */
package com.welratix.mingqu.fragment.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welratix.mingqu.R
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout
import com.tencent.qcloud.tuikit.tuiconversation.presenter.FilteredConversationPresenter

/**
 * 通用的筛选会话列表 Fragment
 * 可根据前缀筛选会话，用于"商城"、"团购"等场景
 */
class FilteredConversationFragment : Fragment() {

    /**
     * Both views are assigned in onViewCreated, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleBarLayout: TitleBarLayout
    private lateinit var conversationLayout: ConversationLayout
    /**
     * Kept only so onDestroyView can destroy it; it is null before the view exists and after it is
     * torn down.
     */
    private var conversationPresenter: FilteredConversationPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filtered_conversation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filterPrefix = arguments?.getString(ARG_FILTER_PREFIX) ?: ""
        val pageTitle = arguments?.getString(ARG_TITLE) ?: ""

        titleBarLayout = view.findViewById(R.id.conversation_title)
        conversationLayout = view.findViewById(R.id.conversation_layout)

        // 设置标题栏
        titleBarLayout.setBackgroundColor(0xFFFFFFFF.toInt())
        titleBarLayout.setTitle(pageTitle, ITitleBarLayout.Position.MIDDLE)
        // The back button finishes the whole host activity rather than popping only this fragment.
        titleBarLayout.setOnLeftClickListener {
            requireActivity().finish()
        }

        // 初始化会话列表
        val presenter = FilteredConversationPresenter(filterPrefix)
        conversationPresenter = presenter
        // The listener is registered and the presenter attached before initDefault, so the layout
        // initializes against this filtered presenter.
        presenter.setConversationListener()
        conversationLayout.setPresenter(presenter)
        conversationLayout.initDefault()

        // 设置自定义空页面文案
        val listAdapter = conversationLayout.conversationList.adapter
        // An exact string match picks the empty message, e.g. "m_" uses the shopping text and
        // "l_m_" the group-buy text, both with the same image; any other prefix keeps the default.
        if (filterPrefix == "m_") {
            // The safe call skips the custom display if the list has no adapter yet.
            listAdapter?.setCustomEmptyDisplay(
                getString(R.string.filtered_conversation_empty_shopping),
                R.mipmap.ic_no_shop_mess
            )
        } else if (filterPrefix == "l_m_") {
            listAdapter?.setCustomEmptyDisplay(
                getString(R.string.filtered_conversation_empty_groupbuy),
                R.mipmap.ic_no_shop_mess
            )
        }

        // 点击会话项，打开聊天页面
        conversationLayout.conversationList.setOnConversationAdapterListener(object : OnConversationAdapterListener {
            override fun onItemClick(view: View?, viewType: Int, conversationInfo: ConversationInfo?) {
                // A click with no conversation attached is ignored.
                conversationInfo?.let { TUIConversationUtils.startChatActivity(it) }
            }

            override fun onConversationChanged(dataSource: List<ConversationInfo>?) {}

            override fun onItemLongClick(view: View?, conversationInfo: ConversationInfo?) {}
        })
    }

    override fun onDestroyView() {
        // The presenter is destroyed before super and then cleared, so a recreated view builds a
        // new presenter instead of reusing a destroyed one.
        conversationPresenter?.destroy()
        conversationPresenter = null
        super.onDestroyView()
    }

    companion object {
        const val ARG_FILTER_PREFIX = "filter_prefix"
        const val ARG_TITLE = "title"

        /**
         * 创建 Fragment 实例
         * @param filterPrefix 会话前缀过滤
         * @param title 页面标题
         */
        fun newInstance(filterPrefix: String, title: String): FilteredConversationFragment {
            // The values travel in the arguments bundle, which survives fragment recreation, so
            // onViewCreated can read them again.
            return FilteredConversationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILTER_PREFIX, filterPrefix)
                    putString(ARG_TITLE, title)
                }
            }
        }
    }
}
