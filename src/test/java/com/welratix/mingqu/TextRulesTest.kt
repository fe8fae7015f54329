/*
 * Checks the text rules that the app's input fields use: IdCardUtil's clean-up of mainland id
 * numbers, three InputFilters (letter/digit/Chinese, no symbols or URLs, real names), the
 * mobile-number setup in EditTextUtils, and EmojiManager's length filter and backspace handling.
 * Each filter test builds a real EditText under Robolectric, puts the filter ahead of a
 * LengthFilter, feeds text through setText or the type helper, and reads back what the field kept.
 * The filters therefore see the same insertion path as typing or pasting.
 */
package com.welratix.mingqu

import android.text.InputFilter
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.text.EditTextUtils
import com.welratix.mingqu.tool.text.IdCardUtil
import com.welratix.mingqu.tool.text.LetterDigitChineseFilter
import com.welratix.mingqu.tool.text.NoSpecialCharsAndUrlFilter
import com.welratix.mingqu.tool.text.RealNameInputFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The id-number clean-up and the input filters, on EditTexts as the screens set them up. */
@RunWith(RobolectricTestRunner::class)
class TextRulesTest {
    /**
     * Builds an EditText whose filters run in the order passed, so a LengthFilter placed after a
     * content filter counts only what the content filter let through.
     */
    private fun edit(vararg filters: InputFilter) =
        EditText(ApplicationProvider.getApplicationContext()).apply { this.filters = arrayOf(*filters) }

    /**
     * Inserts through the Editable at a position, the end by default, so the filters see one
     * insertion with the current text as destination; a refused insertion shows up as an unchanged
     * return value.
     */
    private fun EditText.type(text: String, at: Int = this.text.length): String {
        this.text.insert(at, text)
        return this.text.toString()
    }

    @Test
    fun idNumbersLoseSeparatorsAndGetHalfWidthAndUpperX() {
        // Plain spaces, the hyphen and the ideographic space U+3000 are all removed, and the
        // lower-case x becomes X.
        assertEquals("11010519900307123X", IdCardUtil.normalizeMainlandId("1101 0519-9003\u30000712 3x"))
        // Full-width digits and the full-width X map to their half-width forms.
        assertEquals("11010519900307123X", IdCardUtil.normalizeMainlandId("１１０１０５１９９００３０７１２３Ｘ"))
        // Other characters stay, so that the check after it can refuse them.
        assertEquals("1101A5", IdCardUtil.normalizeMainlandId("1101Ａ5"))
    }

    @Test
    fun letterDigitChineseKeepsOnlyThose() {
        val e = edit(LetterDigitChineseFilter(), InputFilter.LengthFilter(20))
        // The space, '!', the surrogate-pair emoji, the full-width letter and the accented letter
        // are dropped; only Chinese characters, ASCII letters and digits remain.
        e.setText("好评 a1!\uD83D\uDE00Ａé")
        assertEquals("好评a1", e.text.toString())
        assertEquals("好评a1推荐B2", e.type("推荐B2"))
        // Symbols, the underscore and the space are all refused, so appending them leaves the text
        // unchanged.
        assertEquals("好评a1推荐B2", e.type("#_ "))
    }

    @Test
    fun noSpecialCharsDropsSymbolsButKeepsChinesePunctuation() {
        val e = edit(NoSpecialCharsAndUrlFilter(), InputFilter.LengthFilter(20))
        e.setText("你好，世界。@#$%^&*<>\uD83D\uDE00 ok")
        // The Chinese comma and full stop and the space survive, while ASCII symbols and the emoji
        // are dropped.
        assertEquals("你好，世界。 ok", e.text.toString())
        // A deletion reaches the filter with an empty replacement and must be accepted as it is.
        e.text.delete(0, 2)
        assertEquals("，世界。 ok", e.text.toString())
    }

    @Test
    fun noSpecialCharsRefusesAnythingThatMakesAUrl() {
        val e = edit(NoSpecialCharsAndUrlFilter())
        e.setText("看 abc.xyz")
        // A domain-like token refuses the whole replacement, not only its dotted part, so the
        // field stays empty.
        assertEquals("", e.text.toString())
        e.setText("www")
        // The URL is judged on the whole text after the edit, so the dot alone is refused.
        assertEquals("www", e.type("."))
        // Adding a scheme separator after www is refused for the same reason.
        assertEquals("www", e.type("://a"))
        // Text that forms no URL together with what is already there is accepted.
        assertEquals("www 签名", e.type(" 签名"))
    }

    @Test
    fun realNamesKeepLettersIdeographsAndNamePunctuation() {
        val e = edit(RealNameInputFilter(), InputFilter.LengthFilter(50))
        // The middle dot used between the parts of a transliterated name is kept.
        e.setText("阿卜杜·热合曼")
        assertEquals("阿卜杜·热合曼", e.text.toString())
        e.setText("André O'Neil-Müller 2\uD83D\uDE00")
        // Accented Latin letters, the apostrophe, the hyphen and the space stay; the digit and the
        // emoji go.
        assertEquals("André O'Neil-Müller ", e.text.toString())
        e.setText("Иван123")
        // Nothing of Cyrillic letters followed by digits is expected to survive.
        assertEquals("", e.text.toString())
    }

    @Test
    fun mobileFieldTakesOnlyWhatCanStillBeAMainlandNumber() {
        val e = EditText(ApplicationProvider.getApplicationContext())
        EditTextUtils.setEditMobile(e)
        // Only prefixes that can still grow into a mainland mobile number are accepted: a leading
        // 2 is refused, 1 is accepted, and 12 is refused.
        assertEquals("", e.type("2"))
        assertEquals("1", e.type("1"))
        assertEquals("1", e.type("2"))
        assertEquals("13800", e.type("3800"))
        // A chunk containing a letter is refused whole, not trimmed down to its digits.
        assertEquals("13800", e.type("12a"))
        assertEquals("13800138000", e.type("138000"))
        // Eleven digits is the most the field takes; a twelfth is refused.
        assertEquals("13800138000", e.type("1"))
        // An edit inside is judged on the text it makes: a 2 after the leading 1 is refused.
        e.setText("138")
        assertEquals("138", e.type("2", at = 1))
        assertEquals("1338", e.type("3", at = 1))
    }

    @Test
    fun aPastedEmojiCountsAsOneCharacterAgainstTheLimit() {
        // Five characters in all, with each [emj…] token counted as one.
        val e = edit(EmojiManager.createLengthFilter(5))
        e.setText("abc")
        // Two characters of room: the whole emoji (one) and one more character go in.
        assertEquals("abc[emj001]x", e.type("[emj001]xy"))
    }

    @Test
    fun aBackspaceOverAnEmojiTakesItWholeAndLeavesTheCursorWhereItStood() {
        val e = EditText(ApplicationProvider.getApplicationContext())
        val reported = mutableListOf<String>()
        EmojiManager.setupEmojiEditText(e) { reported.add(it) }
        e.setText("ab[emj001]cd")
        reported.clear()
        // Removes the closing bracket, the last character of the token that spans indices 2 to 9
        // in the text; the whole token is expected to go.
        e.text.delete(9, 10)
        assertEquals("abcd", e.text.toString())
        assertEquals(2, e.selectionStart)
        // The callback fires once, with the text after the whole token is gone; clear() above
        // dropped what setText reported.
        assertEquals(listOf("abcd"), reported)
    }
}
