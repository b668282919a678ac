package com.tormedex.bean;

import org.json.JSONObject;

/**
 * Book answers: a book with the chapter it opens at, and a book's details.
 */
public class BookInfoResBeanInfo {

    /**
     * A book and the chapter to open.
     */
    public class BookInfoResBean {
        public String bookId;
        public String bookName;
        public String chapterId;
        public String chapterName;

        public BookInfoResBean parseJSON(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            bookId = jsonObject.optString("book_id");
            bookName = jsonObject.optString("book_name");
            chapterId = jsonObject.optString("chapter_id");
            chapterName = jsonObject.optString("chapter_name");
            return this;
        }
    }

    /**
     * A book's details.
     */
    public class BookDetailInfoResBean {
        public String bookId;
        public String bookName;
        public String coverWap;

        public BookDetailInfoResBean parseJSON(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            bookId = jsonObject.optString("book_id");
            bookName = jsonObject.optString("book_name");
            coverWap = jsonObject.optString("cover_wap");
            return this;
        }
    }
}
