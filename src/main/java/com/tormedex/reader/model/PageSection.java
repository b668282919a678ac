package com.tormedex.reader.model;

import java.util.ArrayList;

/**
 * 朗读的一段：一句话的字符。
 */
public class PageSection {

    private final String bookId;
    private final String chapterId;
    private final ArrayList<TextChar> chars;

    public PageSection(String bookId, String chapterId, ArrayList<TextChar> chars) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chars = chars;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TextChar textChar : chars) {
            text.append(textChar.character);
        }
        return text.toString();
    }

    /**
     * Book, chapter and the first character's offset: unique within a reader.
     */
    public String getUtteranceId() {
        // The section must hold a character; an empty one throws. The id looks like
        // book:chapter:340.
        return bookId + ":" + chapterId + ":" + chars.get(0).offset;
    }

    /**
     * The section's last character: the next section starts after it.
     */
    public TextChar getLastChar() {
        // An empty section throws here too.
        return chars.get(chars.size() - 1);
    }
}
