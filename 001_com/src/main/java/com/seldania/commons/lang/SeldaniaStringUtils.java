package com.seldania.commons.lang;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class SeldaniaStringUtils
{
    /**
     * The reluctant match stops each tag at its first '>'. Without DOTALL, a tag spread over lines
     * is not removed.
     */
    private static final Pattern HTML_TAG_PATTERN = Pattern.compile("(<.+?>)");

    /**
     * Only a bare lowercase <style> block without line breaks matches.
     */
    private static final Pattern HTML_STYLE_PATTERN = Pattern.compile("(<style>.+?</style>)");

    public static final char ELLIPSIS = '\u2026';

    /**
     * Checks that none of the given strings is blank.
     * @param strings
     * @return true if no string is null, empty or whitespace only, false otherwise
     */
    public static boolean allNotBlank(String... strings)
    {
        for (String string : strings)
        {
            if (StringUtils.isBlank(string))
            {
                return false;
            }
        }

        return true;
    }

    public static String firstNotBlank(String... strings)
    {
        for (String string : strings)
        {
            if (StringUtils.isNotBlank(string))
            {
                return string;
            }
        }

        return null;
    }

    public static String truncateText(String text, int maxLength)
    {
        if (text.length() > maxLength)
        {
            // The result length is exactly maxLength, so ("abcdef", 4) gives "abc…". Truncating
            // needs maxLength of at least 1.
            return text.substring(0, maxLength - 1) + SeldaniaStringUtils.ELLIPSIS;
        }
        return text;
    }

    /**
     * input: '<div>This is <em>my</em> text</div>' returns 'This is my text'
     * @param html
     * @return the text without style blocks and tags, with HTML entities unescaped
     */
    public static String getTextFromHtml(String html)
    {
        if (StringUtils.isBlank(html))
        {
            // Null, empty and whitespace-only input come back unchanged.
            return html;
        }

        // Style blocks go first; stripping tags first would leave the CSS text behind.
        html = HTML_STYLE_PATTERN.matcher(html).replaceAll("");
        String nonTagText = HTML_TAG_PATTERN.matcher(html).replaceAll("");
        return StringEscapeUtils.unescapeHtml4(nonTagText);
    }

    public static boolean beginsWithIgnoreCase(String string, String prefix)
    {
        if (string == null)
        {
            // A null string matches only a null prefix.
            return prefix == null;
        }

        if (StringUtils.isEmpty(prefix))
        {
            return true;
        }

        int prefixLength = prefix.length();

        // The length check comes first, so substring() stays in range.
        return string.length() >= prefixLength && string.substring(0, prefixLength).equalsIgnoreCase(prefix);
    }
}
