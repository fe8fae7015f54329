/*
 * Turns a chat text that is a bare http or https plan share link into a tappable card, and also
 * supplies its preview text. createCard and previewText share parseLink, so a text gets a card
 * exactly when it gets a preview, and null from either leaves the normal text rendering.
 */
package com.welratix.mingqu.tuichat.message

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.welratix.mingqu.R
import com.welratix.mingqu.flutter.GroupBuyNativeRouter
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TextMessageHolder

object EnjoyPlanLinkCard : TextMessageHolder.LinkCardRenderer {

    override fun createCard(parent: ViewGroup, text: String): View? {
        val plan = parseLink(text) ?: return null
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_enjoy_plan_link_card, parent, false)
        view.findViewById<TextView>(R.id.enjoy_plan_card_message).text = messageText(view.context, plan)
        view.setOnClickListener {
            // A link without good_id opens the plan detail page; a link with a valid good_id opens
            // that goods page of the plan.
            if (plan.goodsId == null) {
                GroupBuyNativeRouter.openEnjoyPlanDetail(
                        context = view.context,
                        planId = plan.planId,
                        token = plan.token
                )
            } else {
                GroupBuyNativeRouter.openEnjoyPlanGoods(
                        context = view.context,
                        planId = plan.planId,
                        goodsId = plan.goodsId,
                        token = plan.token
                )
            }
        }
        return view
    }

    override fun previewText(context: Context, text: String): String? {
        return parseLink(text)?.let { messageText(context, it) }
    }

    private fun messageText(context: Context, plan: PlanLink): String {
        return plan.promoCopy ?: context.getString(R.string.enjoy_plan_link_card_message)
    }

    private fun parseLink(text: String): PlanLink? {
        val link = text.trim()
        // Only the part before the query may not contain whitespace
        if (link.substringBefore('?').any { it.isWhitespace() }) return null
        val uri = Uri.parse(link)
        // Opaque links such as mailto: and links without a host are rejected before the scheme
        // check.
        if (!uri.isHierarchical || uri.host.isNullOrBlank()) return null
        if (!uri.scheme.equals("https", ignoreCase = true) &&
                !uri.scheme.equals("http", ignoreCase = true)
        ) {
            return null
        }

        val fragmentUri = uri.encodedFragment
                ?.let(Uri::parse)
                ?.takeIf { hasPlanMarker(it) }
        val planUri = fragmentUri ?: uri.takeIf { hasPlanMarker(it) } ?: return null
        // Only promo_copy may contain whitespace among the raw query parameters, so plan_id=1 2
        // rejects the link while promo_copy=a b is kept.
        if (planUri.encodedQuery?.split('&').orEmpty().any { parameter ->
                    Uri.decode(parameter.substringBefore('=')) != "promo_copy" &&
                            parameter.any(Char::isWhitespace)
                }
        ) {
            return null
        }
        val planId = planUri.getQueryParameter("plan_id")?.trim()
                ?.takeIf { it.isNotEmpty() && it != "0" } ?: return null
        val goodsId = planUri.getQueryParameter("good_id")?.trim()
        // good_id is optional, but if it is present and empty or 0, the whole link is rejected
        // rather than falling back to the detail page.
        if (goodsId?.isEmpty() == true || goodsId == "0") return null
        // promo_copy is HTML-decoded to plain text; blank copy becomes null so that messageText
        // uses the default string.
        val promo = planUri.getQueryParameter("promo_copy")
                ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim() }
                ?.takeIf { it.isNotBlank() }
        // The token comes from the plan URI first, then from the outer link, and is empty if
        // neither has one.
        val token = planUri.getQueryParameter("token")?.trim()
                ?: uri.getQueryParameter("token")?.trim().orEmpty()
        return PlanLink(planId, goodsId, promo, token)
    }

    private fun hasPlanMarker(uri: Uri): Boolean {
        return uri.isHierarchical &&
                uri.getQueryParameter("uniqueIdentifier") == "share_zx_plan"
    }

    private data class PlanLink(
        val planId: String,
        val goodsId: String?,
        val promoCopy: String?,
        val token: String
    )
}
