/*
 * Models a group solitaire message whose payload may carry only part of its rows, with the rest
 * paged in later. parseSnapshot reads the JSON, resets paging state when the id, end item or
 * revision changes, and rebuilds items. applySnapshotPage then appends later pages to
 * expandedItems strictly one page at a time. displayedItems merges both lists when expanded, and
 * the copy, forward, merge-forward and quote texts are all built from that merged list.
 */
package com.welratix.mingqu.tuichat.bean

import com.alibaba.fastjson2.JSONObject
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

/**
 * 群接龙消息。
 */
class GroupSolitaireMessageBean : TUIMessageBean() {

    var solitaireId: Long = 0
    var description: String = ""
    var example: String = ""
    var supplement: String = ""
    var participantCount: Int = 0
    val items: MutableList<String> = mutableListOf()
    var snapshotExpanded: Boolean = false
    var snapshotLoading: Boolean = false

    /**
     * Null when the payload has no need_expand key; true only when that key equals 1.
     */
    val needExpand: Boolean?
        get() = needExpandValue
    /**
     * True only while need_expand was 1 and another page is still expected; snapshotHasNext starts
     * true and is reset to true on each identity change.
     */
    val needsSnapshot: Boolean
        get() = needExpandValue == true && snapshotHasNext
    val endItemId: Long
        get() = endItemIdValue
    val revision: Long
        get() = revisionValue
    val snapshotPage: Int
        get() = snapshotPageValue
    var snapshotHasNext: Boolean = true
        private set

    private var needExpandValue: Boolean? = null
    private var endItemIdValue: Long = 0
    private var revisionValue: Long = 0
    private var snapshotPageValue: Int = 0
    /**
     * Rows from loaded pages, formatted like items, but without the first and last rows, which
     * items already holds.
     */
    val expandedItems: MutableList<String> = mutableListOf()
    /**
     * Row numbers of the first and last entries in the payload's items, used to drop those rows
     * from loaded pages; 0 when absent.
     */
    private var firstItemNo: Int = 0
    private var lastItemNo: Int = 0

    override fun onProcessMessage(message: V2TIMMessage) {
        val root = runCatching {
            val raw = message.customElem?.data?.let { String(it, Charsets.UTF_8) }
            JSONObject.parseObject(raw ?: "")
        }.getOrNull() ?: return
        parseSnapshot(root)
    }

    // 追加下一页展开条目，首尾条目已在 items 中，跳过
    internal fun applySnapshotPage(page: Int, data: JSONObject): Boolean {
        val rows = data.getJSONArray("list") ?: return false
        val hasNext = data.getBoolean("has_next") ?: return false
        // Pages must arrive in order: after a reset to 0 only page 1 is accepted, then page 2, and
        // the response's current_page must match. An empty page that still claims more pages is
        // refused.
        if (page != snapshotPageValue + 1 || data.getIntValue("current_page") != page) return false
        if (rows.isEmpty() && hasNext) return false
        val loadedItems = rows.mapNotNull { raw ->
            val row = raw as? JSONObject ?: return false
            if (row.getIntValue("no") <= 0 || !row.containsKey("content")) return false
            row
        }
        // Example: items hold rows 1 and 10, so a page with rows 1 to 5 adds only rows 2 to 5.
        expandedItems += loadedItems
            .filter { it.getIntValue("no") != firstItemNo && it.getIntValue("no") != lastItemNo }
            .let(::formatItems)
        snapshotPageValue = page
        snapshotHasNext = hasNext
        return true
    }

    internal fun parseSnapshot(root: JSONObject) {
        // A non-positive id falls back to solitaire_id.
        val parsedSolitaireId = root.getLongValue("id").takeIf { it > 0 }
            ?: root.getLongValue("solitaire_id")
        val parsedEndItemId = root.getLongValue("end_item_id")
        val parsedRevision = root.getLongValue("revision")
        // A change in id, end item or revision means the loaded pages belong to another snapshot,
        // so paging restarts from page 0 and the view collapses.
        if (solitaireId != parsedSolitaireId ||
            endItemIdValue != parsedEndItemId ||
            revisionValue != parsedRevision
        ) {
            snapshotExpanded = false
            snapshotPageValue = 0
            snapshotHasNext = true
            expandedItems.clear()
        }

        solitaireId = parsedSolitaireId
        endItemIdValue = parsedEndItemId
        revisionValue = parsedRevision
        needExpandValue = if (root.containsKey("need_expand")) {
            root.getIntValue("need_expand") == 1
        } else {
            null
        }
        description = root.getString("description") ?: ""
        example = root.getString("example") ?: ""
        supplement = root.getString("supplement") ?: ""
        participantCount = root.getIntValue("participant_count")
        val rows = root.getJSONArray("items")
        // Missing or non-object rows give 0, which no accepted page row can match, because
        // applySnapshotPage requires no > 0.
        firstItemNo = ((rows?.firstOrNull() as? JSONObject)?.getIntValue("no") ?: 0)
        lastItemNo = ((rows?.lastOrNull() as? JSONObject)?.getIntValue("no") ?: 0)
        items.clear()
        items += formatItems(rows)
        extra = previewText()
    }

    private fun formatItems(rows: List<Any?>?): List<String> {
        return rows.orEmpty().mapIndexedNotNull { index, raw ->
            val row = raw as? JSONObject ?: return@mapIndexedNotNull null
            // The index also counts skipped non-object rows, so a third entry with no 0 becomes
            // "3. content".
            val no = row.getIntValue("no").takeIf { it > 0 } ?: index + 1
            val content = row.getString("content").orEmpty()
            "$no. $content"
        }
    }

    internal fun displayedItems(): List<String> {
        // When collapsed, or when need_expand is not 1 or absent, the payload items are shown as
        // they are.
        if (needExpandValue != true || !snapshotExpanded) return items
        return buildList {
            items.firstOrNull()?.let { add(it) }
            addAll(expandedItems)
            // Example: items [1. a, 10. j] with expandedItems [2. b … 9. i] yields rows 1 through
            // 10; a single item is not repeated.
            if (items.size > 1) add(items.last())
        }
    }

    fun previewText(): String {
        // One-line, space-joined form with blank parts dropped, used for the list display and for
        // extra.
        return listOf("[接龙]", description, example)
            .plus(items).plus(supplement)
            .filter(String::isNotBlank)
            .joinToString(" ")
    }

    override fun onGetDisplayString(): String = previewText()

    override fun getCopyText(): String = snapshotText(displayedItems())

    override fun getForwardText(): String = copyText

    override fun getForwardTextForTarget(isGroup: Boolean, targetId: String?): String? {
        val originGroupId = groupId.orEmpty()
        // Forwarding into the same group the message came from returns null instead of text.
        if (isGroup && originGroupId.isNotBlank() && targetId == originGroupId) return null
        return copyText
    }

    override fun getMergeForwardText(): String {
        val header = listOf(
            "接龙",
            description,
            if (example.trim().isEmpty()) "" else "例 ${example.trim()}",
        ).filter(String::isNotEmpty).joinToString("\n")
        // Header lines are separated by newlines and sections by a blank line; empty sections are
        // dropped.
        return listOf(
            header,
            displayedItems().joinToString("\n"),
            supplement.trim(),
        ).filter(String::isNotEmpty).joinToString("\n\n")
    }

    /**
     * The copy text flattened to one line.
     */
    override fun getQuoteAbstract(): String = copyText.lineSequence().joinToString(" ")

    /**
     * Newline-joined form shared by copy and forward; a blank description, example or supplement
     * is omitted.
     */
    private fun snapshotText(rows: List<String>): String {
        return listOf(
            "接龙",
            description,
            if (example.isBlank()) "" else "例  $example",
        ).filter(String::isNotBlank)
            .plus(rows)
            .plus(supplement)
            .filter(String::isNotBlank)
            .joinToString("\n")
    }

    override fun isEnableForwardAction(): Boolean = true

    override fun usesPlainTextQuoteSnapshot(): Boolean = true
}
