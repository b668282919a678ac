/*
 * Contract the reader widgets use to reach the reading surface: page turning, text hit-testing and
 * selection, speech sections, styles, lifecycle and the event listener. PageAnimView and the page
 * animations it creates receive it as their reader, and SelectionPopup reads the view size, main
 * view, selection and document through it.
 */
package com.tormedex.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;

import app.reader.anim.ReaderAnim;
import app.reader.anim.ReaderContainer;

import com.tormedex.reader.gesture.RenderManager;
import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.Chapter;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.PageSection;
import com.tormedex.reader.model.TextChar;

import listener.ReaderEventListener;
import listener.SpeechListener;

import java.util.List;

public interface ReaderView {
    int getChapterIndex(Chapter chapter);

    /**
     * @param start start position
     * @param end   end position
     * @return DzSelection
     */
    DzSelection selectRange(TextChar start, TextChar end);

    /**
     * @param x x
     * @param y y
     * @return TextChar
     */
    TextChar getCharAt(int x, int y);

    PageSection getSectionAt(int y);

    /**
     * Finds the page section that starts at the given sentence; the flag says whether the
     * sentence's own char is included.
     */
    PageSection getSectionOf(TextChar sentence, boolean included);

    List<TextChar> getCharsInLine(TextChar line);

    /**
     * Returns the chars from start to the point x, y, in reading order.
     */
    List<TextChar> getCharsInRange(TextChar start, int x, int y);

    void setAnimSpeed(float speedFactor);

    void addAudioFocusListener(AudioManager.OnAudioFocusChangeListener l);

    void setDocument(AkDocInfo docInfo);

    PageSection getCurrentTtsSection();

    void playSection(PageSection section);

    void addNote(String bookId, String content);

    boolean isFileExists(String path);

    ReaderContainer getReaderContainer();

    ReaderAnim getReaderAnim();

    /**
     * SelectionPopup reads elements 0 and 1 as the first and last char of the selection, so the
     * array holds at least two entries.
     */
    TextChar[] getSelectionChars(DzSelection selection);

    void setTtsListener(SpeechListener listener);

    AkDocInfo getDocument();

    DzSelection selectWord(TextChar ch);

    void setFontSize(int size);

    void setTtsSpeed(String speed);

    boolean setAutoPlay(boolean autoPlay);

    void setVoicePlusType(int type);

    void onCreate();

    void onResume();

    /**
     * Together with getViewHeight, SelectionPopup uses this to centre the popup and to decide
     * whether it fits below or above the selection.
     */
    int getViewWidth();

    void removeAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener);

    void clearSelection(DzSelection selection);

    boolean getPageCurlCacheEnable();

    void setChapterEndView(View chapterEndView);

    void onDestroy();

    void onPause();

    void setCopyrightImg(Bitmap logoImg);

    void hideLoading();

    void nextPage();

    void prevPage();

    boolean canTurnPage();

    boolean isFirstPage();

    void setColorStyle(int colorStyle);


    void openMenu();

    void release();

    Context getContext();

    boolean isMenuShowing();

    void setAnimStyle(int animModel);

    RenderManager getRenderManager();




    /**
     * SelectionPopup calls size on the result directly, so no selection is reported as an empty
     * list.
     */
    List<TextChar> getSelectedChars();

    boolean isSelected(TextChar ch);

    /**
     * SelectionPopup calls this after reporting a click on a fresh char selection, so the page
     * redraws.
     */
    void refreshPage();

    void highlightSelection(DzSelection selection);

    /**
     * The anchor view SelectionPopup passes to showAtLocation.
     */
    View getMainView();

    /**
     * Receives menu taps from PageAnimView and popup actions from SelectionPopup, which also asks
     * it whether sharing is supported.
     */
    ReaderEventListener getReaderListener();
    void setReaderListener(ReaderEventListener readerListener);

    int getViewHeight();

    void postInvalidate();

    void showLoading();

    void setSpeed(int speed);

    void setLayoutStyle(int styleModel);
}
