/*
 * Lists the account's unsettled assets: unfinished mall and group-buy orders, withdrawable income
 * items with a positive amount, and a positive coin balance. requestAssets fetches the data,
 * buildSections turns it into (section, items) pairs, and showAssets rebuilds the views through
 * addSection and addSubItem. A row's action button opens a page where that asset can be handled,
 * and arms a refresh for when this screen resumes; if that refresh finds nothing left, the screen
 * closes itself. The coin balance can instead be abandoned through two confirmation dialogs, which
 * only set in-memory flags and grey out its controls.
 */
package com.welratix.mingqu.activity.my.set

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.my.ds.MyCommissionActivity
import com.welratix.mingqu.activity.my.property.LiveIncomeActivity
import com.welratix.mingqu.activity.my.property.MyPropertyActivity
import com.welratix.mingqu.activity.my.property.PropertyBenefitActivity
import com.welratix.mingqu.activity.my.property.PropertyWalletActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityAccountAssetDetailBinding
import com.welratix.mingqu.databinding.ItemAccountAssetSectionBinding
import com.welratix.mingqu.databinding.ItemAccountAssetSubItemBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.welratix.mingqu.flutter.MallNativeRouter
import com.welratix.mingqu.okhttp.user.PayRequest
import com.welratix.mingqu.tool.json.JsonTools

class AccountAssetDetailActivity : BaseActivity<ActivityAccountAssetDetailBinding>() {
    /**
     * The coin section's header view, kept so markAssetAbandoned can restyle it; reset to null
     * whenever the sections are rebuilt.
     */
    private var abandonAssetButton: TextView? = null
    /**
     * Per-screen copy of the companion flag, taken in buildSections and read while the coin rows
     * are built.
     */
    private var coinAssetAbandoned = false
    /**
     * Action buttons of coin rows, collected even when hidden so markAssetAbandoned can hide and
     * disable them later; cleared on every rebuild.
     */
    private val coinAssetActionButtons = mutableListOf<TextView>()
    /**
     * Set by openAndRefresh just before another page opens, and consumed once by onResume.
     */
    private var refreshAfterResume = false
    /**
     * Lets only the refresh that follows a return from a processing page close this screen when no
     * sections remain.
     */
    private var closeIfSettledAfterRefresh = false

    companion object {
        // Kept for the whole process so the coin balance stays abandoned across screen instances
        var coinAbandoned = false

        /**
         * Plain launch with no extras; all content is fetched after the screen is created.
         */
        fun onNewIntent(context: FragmentActivity) {
            val intent = Intent(context, AccountAssetDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBind?.includeTitle?.let { setTopTitle("账号资产处理", it) }
        requestAssets()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the request starts, so later resumes without a new
        // openAndRefresh do not fetch again.
        if (refreshAfterResume) {
            refreshAfterResume = false
            closeIfSettledAfterRefresh = true
            requestAssets()
        }
    }

    private fun requestAssets() {
        // The meaning of the argument to requestData is not shown here and is left as is.
        PayRequest(request, { jsonObject, result ->
            if (result) {
                val data = JsonTools.getData(jsonObject, "data")
                showAssets(data)
            } else if (jsonObject.isEmpty()) {
                closeIfSettledAfterRefresh = false
            }
        }).requestData(60)
    }

    /**
     * Rebuilds every section from scratch, so calling it again after a refresh replaces the old
     * rows instead of appending to them.
     */
    private fun showAssets(data: JSONObject) {
        val sections = buildSections(data)
        // The flag is read and cleared before anything else, so at most one load can close the
        // screen per armed refresh.
        val shouldClose = closeIfSettledAfterRefresh
        closeIfSettledAfterRefresh = false
        // Example: the user settles the only mall order and comes back; the refresh returns no
        // orders, income or coins, sections is empty, and the screen finishes without animation.
        if (shouldClose && sections.isEmpty()) {
            finish()
            AppView.overrideNoAnimClose(this)
            return
        }
        viewBind?.let { viewBind ->
            viewBind.sectionsContainer.removeAllViews()
            // Old views are about to be dropped, so references into them must not survive into the
            // new layout.
            abandonAssetButton = null
            coinAssetActionButtons.clear()
            // On a first load with nothing unsettled, the container stays empty instead of closing
            // the screen.
            if (sections.isEmpty()) {
                return
            }
            sections.forEach { (section, items) -> addSection(section, items) }
        }
    }

    /**
     * Sections are added in a fixed order: pending orders, then withdrawable income, then coin
     * balance. Each section is added only when it has at least one row.
     */
    private fun buildSections(data: JSONObject): List<Pair<JSONObject, List<JSONObject>>> {
        val result = mutableListOf<Pair<JSONObject, List<JSONObject>>>()
        addOrderSection(result, JsonTools.getData(data, "orders"))
        val withdrawableData = JsonTools.getData(data, "withdrawable_income")
        val itemArray = JsonTools.getList(withdrawableData, "items")
        // Entries that are not JSON objects are dropped, and so are items whose three amount
        // fields are all zero or missing.
        val unsettledItems = itemArray.filterIsInstance<JSONObject>()
            .filter { isUnsettled(it, "withdrawable_income") }
        if (unsettledItems.isNotEmpty()) {
            val section = JSONObject().apply {
                put("key", "withdrawable_income")
                put("name", "我的资产")
            }
            result.add(section to unsettledItems)
        }

        val coinBalanceData = JsonTools.getData(data, "coin_balance")
        // Taken on every build, so an abandonment made on an earlier screen instance still applies
        // after the screen is reopened.
        coinAssetAbandoned = coinAbandoned
        // getDataInt returns text here. Text that is not a whole number, or is missing, counts as
        // 0, so the coin section is skipped.
        val coinAmount = JsonTools.getDataInt(coinBalanceData, "amount").toLongOrNull() ?: 0L
        if (coinAmount > 0) {
            val section = JSONObject().apply {
                put("key", "coin_balance")
                put("name", "请确认下列资产")
                put("amount", coinAmount)
                put("message", JsonTools.getDataStr(coinBalanceData, "message"))
            }
            val item = JSONObject().apply {
                put("name", "鸣钻")
                put("value", coinAmount)
                put("message", JsonTools.getDataStr(coinBalanceData, "message"))
            }
            result.add(section to listOf(item))
        }
        return result
    }

    /**
     * Each order type becomes a row only when has_unfinished_order is true; when neither type has
     * one, no section is added.
     */
    private fun addOrderSection(result: MutableList<Pair<JSONObject, List<JSONObject>>>, orders: JSONObject) {
        val unsettledItems = listOf(
            "mall" to "商城",
            "group_buy" to "团购"
        ).mapNotNull { (key, name) ->
            val orderData = JsonTools.getData(orders, key)
            // Example: orders = {mall: {has_unfinished_order: true}, group_buy: {}} yields one row
            // with key mall, name 商城 and value 1.
            if (JsonTools.getDataBool(orderData, "has_unfinished_order")) {
                JSONObject().apply {
                    put("key", key)
                    put("name", name)
                    // A fixed value of 1 makes isUnsettled treat the row as unsettled, so its
                    // action button is shown.
                    put("value", 1)
                    put("message", JsonTools.getDataStr(orderData, "message"))
                }
            } else {
                null
            }
        }
        if (unsettledItems.isEmpty()) {
            return
        }
        val section = JSONObject().apply {
            put("key", "pending_transaction")
            put("name", "请确认下列资产")
        }
        result.add(section to unsettledItems)
    }

    /**
     * Decides whether a row still needs handling: income rows need any of three amounts above
     * zero, and every other row needs a positive value.
     */
    private fun isUnsettled(item: JSONObject, sectionKey: String): Boolean {
        if (sectionKey == "pending_transaction") {
            return (JsonTools.getDataInt(item, "value").toLongOrNull() ?: 0L) > 0L
        }
        if (sectionKey == "withdrawable_income") {
            return listOf("amount", "withdrawable_amount", "withdrawing_amount").any {
                (JsonTools.getDataInt(item, it).toLongOrNull() ?: 0L) > 0L
            }
        }
        // Covers coin_balance and any other key; coin rows carry the balance as value.
        return (JsonTools.getDataInt(item, "value").toLongOrNull() ?: 0L) > 0L
    }

    /**
     * Builds the fallback text for a row: value_text when it is not blank, otherwise the number
     * with its unit.
     */
    private fun displayValue(data: JSONObject): String {
        // The value key wins even when both keys are present.
        val valueKey = if (data.containsKey("value")) "value" else "amount"
        val value = JsonTools.getDataInt(data, valueKey).toLongOrNull() ?: 0L
        val valueText = JsonTools.getDataStr(data, "value_text")
        val unit = JsonTools.getDataStr(data, "unit")
        // Example: amount "1500" with unit 分 and no value_text gives "1500 分", which the next step
        // turns into "¥1500 分".
        val text = valueText.ifBlank {
            if (unit.isBlank()) value.toString() else "$value $unit"
        }
        return if (unit == "分") "¥$text" else text
    }

    /**
     * Income rows show their withdrawable and withdrawing messages on separate lines; other rows
     * show their single message. Each falls back to displayValue when the text is blank.
     */
    private fun messageText(item: JSONObject, sectionKey: String): String {
        if (sectionKey == "withdrawable_income") {
            // A messages field that is missing or not a JSON object yields two blank strings, so
            // displayValue is used.
            val messages = item.get("messages") as? JSONObject
            return listOf(messages?.getString("withdrawable") ?: "", messages?.getString("withdrawing") ?: "")
                .filter { it.isNotBlank() }
                .joinToString("\n")
                .ifBlank { displayValue(item) }
        }
        return JsonTools.getDataStr(item, "message").ifBlank { displayValue(item) }
    }

    /**
     * Inflates one section card, fills in its header, then adds one row per item before attaching
     * the card to the container.
     */
    private fun addSection(section: JSONObject, items: List<JSONObject>) {
        val sectionBinding = ItemAccountAssetSectionBinding.inflate(
            LayoutInflater.from(this),
            viewBind?.sectionsContainer,
            false
        )
        val sectionKey = JsonTools.getDataStr(section, "key")
        // Titles for the known keys are fixed here and do not depend on the name stored in the
        // section.
        sectionBinding.tvSectionName.text = when (sectionKey) {
            "withdrawable_income" -> "我的资产"
            "coin_balance", "pending_transaction" -> "请确认下列资产"
            else -> JsonTools.getDataStr(section, "name")
        }
        sectionBinding.tvSectionSubtitle.visibility = if (sectionKey == "pending_transaction") View.VISIBLE else View.GONE
        sectionBinding.tvSectionSubtitle.text = "请耐心等待或者联系客服处理"
        // The right-hand header view is used only by coin_balance (and by unknown keys), where it
        // serves as the abandon button.
        sectionBinding.tvSectionValue.visibility = if (sectionKey == "withdrawable_income" || sectionKey == "pending_transaction") View.GONE else View.VISIBLE
        if (sectionKey == "coin_balance") {
            sectionBinding.tvSectionValue.text = "放弃下列资产"
            // Kept so a later abandonment, made through the dialogs, can restyle this button.
            abandonAssetButton = sectionBinding.tvSectionValue
            val amount = JsonTools.getDataInt(section, "amount")
            // No click listener is set in the abandoned case. The coin row's action button is
            // still hidden, because addSubItem sees coinAssetAbandoned and marks the row not
            // ready, while coinAssetActionButtons is still empty at this point.
            if (coinAssetAbandoned) {
                markAssetAbandoned()
            } else {
                sectionBinding.tvSectionValue.setOnClickListener {
                    showAbandonAssetDialog(amount)
                }
            }
        }
        // Only the last row hides its divider.
        items.forEachIndexed { index, item ->
            addSubItem(sectionBinding, section, item, index == items.lastIndex)
        }
        viewBind?.sectionsContainer?.addView(sectionBinding.root)
    }

    /**
     * First of two confirmations. Only a callback value of "0" leads on to the second dialog; any
     * other value ends the flow.
     */
    private fun showAbandonAssetDialog(coinAmount: String) {
        val content = SpannableStringBuilder("注销后，可放弃权益、资产将关闭或归平台所有。账号下的虚拟资产将全部清零，请确认是否继续。")
        val highlightText = "全部清零"
        // Colours only the first occurrence of the highlighted phrase, and nothing when it is
        // absent.
        val start = content.indexOf(highlightText)
        if (start >= 0) {
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE3469")),
                start,
                start + highlightText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val dialogBean = DialogBean(
            1,
            "确认放弃资产",
            "注销后，可放弃权益、资产将关闭或归平台所有。账号下的虚拟资产将全部清零，请确认是否继续。",
            "确认",
            "取消",
            false
        )
        HintDialog.dialogWithContent(activity, dialogBean, content, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                if ("0" == str) {
                    showConfirmAbandonAssetDialog(coinAmount)
                }
            }
        })
    }

    /**
     * Second confirmation, showing the coin amount. Only "0" from the callback marks the coins as
     * abandoned.
     */
    private fun showConfirmAbandonAssetDialog(coinAmount: String) {
        val text = "我的资产：鸣钻 $coinAmount 个"
        val content = SpannableStringBuilder(text)
        // The fixed prefix holds no digits, so the first match of a numeric amount is the amount
        // itself.
        val start = text.indexOf(coinAmount)
        // indexOf of an empty string returns 0, so the emptiness check prevents a zero-length
        // span.
        if (start >= 0 && coinAmount.isNotEmpty()) {
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE3469")),
                start,
                start + coinAmount.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val dialogBean = DialogBean(
            1,
            "确认放弃以下权益或虚拟资产？",
            text,
            "确认放弃",
            "取消",
            false
        )
        HintDialog.dialogWithContent(activity, dialogBean, content, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                if ("0" == str) {
                    abandonCoinLocally()
                }
            }
        })
    }

    /**
     * Updates only in-memory state and the current views; the companion flag makes later rebuilds
     * keep the abandoned look.
     */
    private fun abandonCoinLocally() {
        coinAbandoned = true
        coinAssetAbandoned = true
        markAssetAbandoned()
    }

    /**
     * Turns the abandon button into a disabled "已放弃" label and removes every coin action button.
     * Calling it again does no harm.
     */
    private fun markAssetAbandoned() {
        abandonAssetButton?.apply {
            text = "已放弃"
            setTextColor(getColor(R.color.color_99))
            setBackgroundResource(R.drawable.bg_f3f5_radius_24)
            isEnabled = false
            isClickable = false
            setOnClickListener(null)
        }
        // Buttons from earlier rebuilds are gone because showAssets clears this list, so only the
        // current rows are touched.
        coinAssetActionButtons.forEach {
            it.visibility = View.GONE
            it.isEnabled = false
            it.isClickable = false
            it.setOnClickListener(null)
        }
    }

    /**
     * Inflates one row, fills in its name and message, and wires its action button to the matching
     * processing page when the row is still unsettled.
     */
    private fun addSubItem(
        sectionBinding: ItemAccountAssetSectionBinding,
        section: JSONObject,
        item: JSONObject,
        isLast: Boolean
    ) {
        val itemBinding = ItemAccountAssetSubItemBinding.inflate(
            LayoutInflater.from(this),
            sectionBinding.itemsContainer,
            false
        )
        val sectionKey = JsonTools.getDataStr(section, "key")
        // Coin rows always use the fixed coin name, whatever name the item holds.
        val name = if (sectionKey == "coin_balance") "鸣钻" else JsonTools.getDataStr(item, "name")
        itemBinding.tvItemName.text = name
        itemBinding.tvItemValue.text = messageText(item, sectionKey)
        itemBinding.divider.visibility = if (isLast) View.GONE else View.VISIBLE
        // Each value is text: the order key (mall or group_buy), the income asset_type string, or
        // the section key itself for coin rows.
        val itemKey = when (sectionKey) {
            "pending_transaction" -> JsonTools.getDataStr(item, "key")
            "withdrawable_income" -> JsonTools.getDataInt(item, "asset_type")
            else -> sectionKey
        }
        // An abandoned coin balance is never offered for processing, even though its amount is
        // still positive.
        val processingReady = isUnsettled(item, sectionKey) &&
            (sectionKey != "coin_balance" || !coinAssetAbandoned)
        itemBinding.tvAction.visibility = if (processingReady) View.VISIBLE else View.GONE
        // Added whether visible or not, so a later abandonment can hide a button that is showing
        // now.
        if (sectionKey == "coin_balance") {
            coinAssetActionButtons.add(itemBinding.tvAction)
        }
        if (processingReady) {
            itemBinding.tvAction.setOnClickListener {
                openProcessingPage(sectionKey, itemKey)
            }
        }
        sectionBinding.itemsContainer.addView(itemBinding.root)
    }

    /**
     * Maps a row to its processing page. Unknown keys, and asset types other than 1 to 4, do
     * nothing and arm no refresh.
     */
    private fun openProcessingPage(sectionKey: String, itemKey: String) {
        when (sectionKey) {
            "coin_balance" -> openAndRefresh { MyPropertyActivity.onNewIntent(activity) }
            "withdrawable_income" -> {
                // Example: an income item with asset_type "3" opens LiveIncomeActivity; "abc"
                // parses to null and matches no branch.
                when (itemKey.toIntOrNull()) {
                    1 -> openAndRefresh { PropertyWalletActivity.onNewIntent(activity) }
                    2 -> openAndRefresh { PropertyBenefitActivity.onNewIntent(activity) }
                    3 -> openAndRefresh { LiveIncomeActivity.onNewIntent(activity) }
                    4 -> openAndRefresh { MyCommissionActivity.onNewIntent(activity) }
                }
            }
            "pending_transaction" -> {
                when (itemKey) {
                    "mall" -> openAndRefresh { MallNativeRouter.open(activity, "/shop_order") }
                    "group_buy" -> openAndRefresh { GroupBuyNativeRouter.openGroupOrderList(activity) }
                }
            }
        }
    }

    /**
     * The flag is set before the page opens, so the onResume that follows the return refreshes and
     * may close this screen.
     */
    private fun openAndRefresh(openPage: () -> Unit) {
        refreshAfterResume = true
        openPage()
    }
}
