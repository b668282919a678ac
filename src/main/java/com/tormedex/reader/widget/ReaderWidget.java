/*
 * Builds the reader's parts and wires them together: a RenderManager, whose PageElement the live
 * page layer shares, a PageLoader, a SelectionController and a SpeechPlayer, plus three child
 * views stacked in the order they are added. It serves as the ReaderView those parts call back
 * into, passing each call on to the part that does the work. It also serves as the ReaderContainer
 * the animation drives, which asks it to prepare, complete or cancel a turn and to lock touch
 * while one runs. onTouchEvent routes each gesture to the selection, a long-press selection, a
 * drag turn or a tap. dispatchDraw paints the selection over every child. The setters for text
 * size, text style, animation style and speed save to ReaderSettings before they apply the value.
 */
package com.tormedex.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.reader.anim.ReaderAnim;
import app.reader.anim.ReaderContainer;
import app.reader.anim.ReaderListenerAdapter;

import com.tormedex.reader.gesture.ChapterPages;
import com.tormedex.reader.gesture.PageLoader;
import com.tormedex.reader.gesture.ReaderPage;
import com.tormedex.reader.gesture.RenderManager;
import com.tormedex.reader.gesture.SelectionController;
import com.tormedex.reader.gesture.SpeechPlayer;
import com.tormedex.reader.model.AkDocInfo;
import com.tormedex.reader.model.Chapter;
import com.tormedex.reader.model.DzSelection;
import com.tormedex.reader.model.PageSection;
import com.tormedex.reader.model.ReaderSettings;
import com.tormedex.reader.model.TextChar;

import listener.ReaderEventListener;
import listener.SpeechListener;

import java.io.File;
import java.util.List;

/**
 * The reader: owns the page renderer, the chapter loader, text selection, read-aloud, the live page
 * layer (ReaderFrameLayout) and the page-turn animation layer (PageAnimView) above it, and routes
 * touch and drawing to them.
 */
public class ReaderWidget extends FrameLayout implements ReaderView, ReaderContainer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RenderManager renderManager;
    private final PageLoader pageLoader;
    private final SelectionController selection;
    private final SpeechPlayer speechPlayer;
    private final ReaderFrameLayout frameLayout;
    private final PageAnimView animView;
    private final ProgressBar loadingView;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    /**
     * Starts as an adapter, so openMenu and getReaderListener have a listener before
     * setReaderListener is called.
     */
    private ReaderEventListener readerListener = new ReaderListenerAdapter();
    private SpeechListener ttsListener;
    /**
     * True from lockTouch to unlockTouch; isBusy reports it to the animation.
     */
    private boolean locked;
    /**
     * Where the gesture went down. A drag is measured against touch slop from here, and the
     * animation is given this point as the drag's start.
     */
    private int downX;
    private int downY;
    /**
     * The selection claimed ACTION_DOWN, so the rest of the gesture goes only to it.
     */
    private boolean selecting;
    private boolean dragging;
    private boolean longPressed;

    public ReaderWidget(Context context) {
        super(context);
        // Made before the live page layer, which is built on this renderer's PageElement.
        renderManager = new RenderManager(this);
        pageLoader = new PageLoader(context, this);
        selection = new SelectionController(this);
        speechPlayer = new SpeechPlayer(this);
        frameLayout = new ReaderFrameLayout(context, renderManager.getPageElement());
        animView = new PageAnimView(context, this);
        // Hidden until lockTouch shows it for a turn.
        animView.setVisibility(INVISIBLE);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        // The add order is the drawing order: the loading spinner sits above the animation layer,
        // which sits above the live page.
        addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(animView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only the long press is overridden; the detector is used to time it.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The detector calls this while the finger is still down. Until the next
                // ACTION_DOWN, later MOVE and UP events go to drag-select and long-press end
                // instead of turning the page.
                longPressed = true;
                selection.onLongPress(e, (int) e.getX(), (int) e.getY());
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageLoader.setViewSize(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the selection shows over both the live page and the
        // animation layer.
        selection.drawSelection(canvas);
    }

    /**
     * A press goes to the selection first; otherwise a long press selects, a drag past the touch
     * slop turns the page with the animation, and a tap goes to the selection and then to the
     * animation's tap areas.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                longPressed = false;
                // The selection sees the press first, for example to grab a handle. When it claims
                // the press, the detector never sees this DOWN, so this gesture can't become a
                // long press.
                selecting = selection.onTouchDown(event, x, y);
                if (!selecting) {
                    gestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selecting) {
                    selection.onTouchMove(event, x, y);
                    break;
                }
                gestureDetector.onTouchEvent(event);
                // A long press takes priority. Next comes a drag already under way. Otherwise a
                // drag starts once the finger has moved past the slop on either axis. Example with
                // a touch slop of 16 and DOWN at (100, 200): a move to (110, 217) has dy 17, so
                // the drag begins, and the animation gets its DOWN at (100, 200). The move that
                // crossed the slop is not passed on as a move.
                if (longPressed) {
                    selection.onDragSelect(event, x, y);
                } else if (dragging) {
                    animView.onTouchMove(event, x, y);
                } else if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    animView.onTouchDown(event, downX, downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selecting) {
                    selection.onTouchUp(event, x, y);
                    break;
                }
                // The detector sees the UP too, so a long press still pending is dropped.
                gestureDetector.onTouchEvent(event);
                if (longPressed) {
                    selection.onLongPressEnd(event, x, y);
                } else if (dragging) {
                    animView.onTouchUp(event, x, y);
                } else if (!selection.onSingleTap(event, x, y)) {
                    animView.handleTap(event, x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                // A cancelled drag is ended like a lift, so the animation is not left partway
                // through a turn.
                if (dragging) {
                    animView.onTouchUp(event, x, y);
                }
                // Only dragging is reset here; selecting and longPressed stay set until the next
                // ACTION_DOWN.
                dragging = false;
                break;
            default:
                break;
        }
        // Always true, so the widget receives every later event of the gesture.
        return true;
    }

    // ----- ReaderContainer -----

    @Override
    public View getPageView() {
        return frameLayout;
    }

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public boolean isBusy() {
        return locked;
    }

    /**
     * The animation layer shows and takes the drawing; the live page takes no touch.
     */
    @Override
    public void lockTouch() {
        locked = true;
        // The animation layer is made visible over the live page, which stops taking touch until
        // unlockTouch.
        animView.setVisibility(VISIBLE);
        frameLayout.setTouchEnabled(false);
    }

    @Override
    public void unlockTouch() {
        locked = false;
        animView.setVisibility(INVISIBLE);
        frameLayout.setTouchEnabled(true);
    }

    /**
     * The turn was dropped: the current page shows again.
     */
    @Override
    public boolean cancelTurn(boolean previous) {
        return pageLoader.showCurrentPage(false);
    }

    /**
     * Gets the neighbouring page ready for a turn.
     */
    @Override
    public boolean preparePage(boolean previous) {
        return pageLoader.turnPageAnimated(previous);
    }

    /**
     * Completes the turn.
     */
    @Override
    public boolean completeTurn(boolean previous) {
        return pageLoader.flipPage(previous);
    }

    @Override
    public void setPages(ChapterPages pages, ReaderPage readerPage) {
        frameLayout.update(pages, readerPage);
    }

    // ----- ReaderView -----

    @Override
    public int getChapterIndex(Chapter chapter) {
        // Starts read-aloud with the chapter's settings and the listener from setTtsListener; a
        // listener set afterwards is not passed in here.
        return speechPlayer.initialize(chapter, ttsListener);
    }

    @Override
    public DzSelection selectRange(TextChar start, TextChar end) {
        return pageLoader.selectRange(start, end);
    }

    @Override
    public TextChar getCharAt(int x, int y) {
        return pageLoader.findElementAt(x, y);
    }

    @Override
    public PageSection getSectionAt(int y) {
        return pageLoader.getPageContentAtY(y);
    }

    @Override
    public PageSection getSectionOf(TextChar sentence, boolean included) {
        return pageLoader.getPageContent(sentence, included);
    }

    @Override
    public List<TextChar> getCharsInLine(TextChar line) {
        return pageLoader.getParagraphItems(line);
    }

    @Override
    public List<TextChar> getCharsInRange(TextChar start, int x, int y) {
        return pageLoader.getElementsAt(start, x, y);
    }

    /**
     * Seeks to a percent of the chapter.
     */
    @Override
    public void setAnimSpeed(float percent) {
        pageLoader.seekToPercent(percent);
    }

    @Override
    public void addAudioFocusListener(AudioManager.OnAudioFocusChangeListener l) {
        speechPlayer.requestAudioFocus(l);
    }

    @Override
    public void setDocument(AkDocInfo docInfo) {
        pageLoader.setDocInfo(docInfo);
    }

    @Override
    public PageSection getCurrentTtsSection() {
        return speechPlayer.getCurrentItem();
    }

    @Override
    public void playSection(PageSection section) {
        speechPlayer.speak(section);
    }

    /**
     * Loads the TTS text and speech model files.
     */
    @Override
    public void addNote(String textModelFile, String speechModelFile) {
        speechPlayer.loadModel(textModelFile, speechModelFile);
    }

    @Override
    public boolean isFileExists(String path) {
        // A null path counts as missing.
        return path != null && new File(path).exists();
    }

    @Override
    public ReaderContainer getReaderContainer() {
        return this;
    }

    @Override
    public ReaderAnim getReaderAnim() {
        return animView;
    }

    @Override
    public TextChar[] getSelectionChars(DzSelection selection) {
        return pageLoader.getSelectionBounds(selection);
    }

    @Override
    public void setTtsListener(SpeechListener listener) {
        ttsListener = listener;
    }

    @Override
    public AkDocInfo getDocument() {
        return pageLoader.getDocInfo();
    }

    @Override
    public DzSelection selectWord(TextChar ch) {
        return pageLoader.selectElement(ch);
    }

    @Override
    public void setFontSize(int size) {
        // The size is saved for later sessions, then the loader reloads the text style.
        ReaderSettings.getInstance(getContext()).setTextSize(size);
        pageLoader.reloadTextStyle();
    }

    @Override
    public void setTtsSpeed(String speed) {
        speechPlayer.setSpeed(speed);
    }

    /**
     * Resumes or pauses reading aloud.
     *
     * @return whether read-aloud is ready
     */
    @Override
    public boolean setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            speechPlayer.resumePlayback();
        } else {
            speechPlayer.pausePlayback();
        }
        // The result reflects the player's state after it is resumed or paused.
        return speechPlayer.getState() == 3;
    }

    @Override
    public void setVoicePlusType(int type) {
        speechPlayer.setSpeaker(type);
    }

    /**
     * Makes the saved style's animation.
     */
    @Override
    public void onCreate() {
        animView.recreateAnim();
    }

    @Override
    public void onResume() {
        animView.resumeAnim();
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public void removeAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
        speechPlayer.abandonAudioFocus(listener);
    }

    /**
     * Removes a saved selection; null removes them all.
     */
    @Override
    public void clearSelection(DzSelection selection) {
        if (selection == null) {
            pageLoader.reset();
        } else {
            pageLoader.removeSelection(selection);
        }
    }

    @Override
    public boolean getPageCurlCacheEnable() {
        return renderManager.isCurlMode();
    }

    @Override
    public void setChapterEndView(View chapterEndView) {
        frameLayout.setChapterEndView(chapterEndView);
    }

    @Override
    public void onDestroy() {
        animView.destroyAnim();
        speechPlayer.stopPlayback();
    }

    @Override
    public void onPause() {
        animView.pauseAnim();
    }

    @Override
    public void setCopyrightImg(Bitmap logoImg) {
        renderManager.getPageElement().setCopyrightImage(logoImg);
        // The live page layer is invalidated so it draws again with the new image.
        frameLayout.invalidate();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void nextPage() {
        // A next-page request is a tap at the right edge (x = width - 1), and a previous-page
        // request is a tap at x 0, both at half the height.
        tap(getWidth() - 1);
    }

    @Override
    public void prevPage() {
        tap(0);
    }

    /**
     * A tap in a turn area, so the turn runs with the current animation.
     */
    private void tap(int x) {
        long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_UP with no meta state. It is recycled as soon as handleTap returns,
        // so it is valid only during that call.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, getHeight() / 2f, 0);
        animView.handleTap(event, x, getHeight() / 2);
        event.recycle();
    }

    /**
     * A chapter is open and no turn is scrolling.
     */
    @Override
    public boolean canTurnPage() {
        // With no chapter open this is false, whatever the scroller's state.
        return pageLoader.getCurrentDoc() != null && animView.getScroller().isFinished();
    }

    /**
     * Selection works unless an auto mode (auto cover 3, auto scroll 4) runs.
     */
    @Override
    public boolean isFirstPage() {
        // With no page animation the style is -1, so selection is allowed.
        int style = animView.getPageAnim() == null ? -1 : animView.getPageAnim().animStyle;
        return style != 3 && style != 4;
    }

    @Override
    public void setColorStyle(int colorStyle) {
        pageLoader.setTheme(colorStyle);
    }

    /**
     * The menu is the app's: the listener opens it.
     */
    @Override
    public void openMenu() {
        readerListener.onMenuAreaClick();
    }

    @Override
    public void release() {
        speechPlayer.release();
    }

    /**
     * The reader shows no menu of its own.
     */
    @Override
    public boolean isMenuShowing() {
        return false;
    }

    @Override
    public void setAnimStyle(int animModel) {
        // Saved first, then the loader switches the running animation style.
        ReaderSettings.getInstance(getContext()).setAnimStyle(animModel);
        pageLoader.setAnimStyle(animModel);
    }

    @Override
    public RenderManager getRenderManager() {
        return renderManager;
    }

    @Override
    public List<TextChar> getSelectedChars() {
        return selection.getSelectedChars();
    }

    @Override
    public boolean isSelected(TextChar ch) {
        ChapterPages doc = pageLoader.getCurrentDoc();
        // With no chapter open nothing counts as selected.
        return doc != null && doc.isSelected(ch);
    }

    /**
     * Drops the picked characters and draws the current page again.
     */
    @Override
    public void refreshPage() {
        selection.clearSelection();
        // The bitmaps are marked stale before the page is shown again, so the current page is
        // drawn afresh rather than reused.
        renderManager.clearCache();
        pageLoader.showCurrentPage(false);
    }

    @Override
    public void highlightSelection(DzSelection selection) {
        pageLoader.addSelection(selection);
    }

    @Override
    public View getMainView() {
        return this;
    }

    @Override
    public ReaderEventListener getReaderListener() {
        return readerListener;
    }

    @Override
    public void setReaderListener(ReaderEventListener readerListener) {
        this.readerListener = readerListener;
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public void setSpeed(int speed) {
        // Saved first, then given to the animation layer.
        ReaderSettings.getInstance(getContext()).setSpeed(speed);
        animView.setSpeed(speed);
    }

    @Override
    public void setLayoutStyle(int styleModel) {
        // Saved first, then the loader applies the new style.
        ReaderSettings.getInstance(getContext()).setTextStyle(styleModel);
        pageLoader.setTextStyle(styleModel);
    }
}
