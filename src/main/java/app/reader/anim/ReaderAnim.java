/*
 * Contract for the animation host: style switching, its Scroller, redraws and visibility.
 */
package app.reader.anim;

import android.widget.Scroller;

public interface ReaderAnim {
	void setAnimStyle(int animStyle);

	Scroller getScroller();

	void refresh();

	void recreateAnim();

	void abortScroll();

	int getVisibility();

}
