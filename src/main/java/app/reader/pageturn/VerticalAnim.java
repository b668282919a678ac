package app.reader.pageturn;

import com.tormedex.reader.widget.ReaderView;

/**
 * The cover turn sliding vertically: the page being left slides up to the next page and down to
 * the previous one.
 */
public class VerticalAnim extends CoverAnim {

    public VerticalAnim(ReaderView view) {
        super(view, true);
        this.animStyle = 6;
    }
}
