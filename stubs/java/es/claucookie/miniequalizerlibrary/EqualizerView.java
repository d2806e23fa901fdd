package es.claucookie.miniequalizerlibrary;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the mini equalizer library's view (es.claucookie:miniequalizerlibrary, which the
 * registry does not serve): three bars, scaled from the bottom, and the two animations that
 * StreamWidget runs on them. Only the members the app uses.
 */
public class EqualizerView extends LinearLayout {
    public final View musicBar1;
    public final View musicBar2;
    public final View musicBar3;
    /** The looping bar animation and the one that shrinks the bars. */
    public AnimatorSet playingSet;
    public AnimatorSet stopSet;
    /** Length of one loop of the bar animation, in ms. */
    public long duration = 3000L;

    /**
     * In this stub, attrs are only passed to LinearLayout, so the bar colour is fixed and duration
     * stays at 3000 ms. The library's view reads both values from its XML attributes.
     */
    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        musicBar1 = addBar(context);
        musicBar2 = addBar(context);
        musicBar3 = addBar(context);
    }

    private View addBar(Context context) {
        View bar = new View(context);
        bar.setBackgroundColor(Color.rgb(67, 160, 71));
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        params.setMargins(1, 0, 1, 0);
        bar.setLayoutParams(params);
        bar.setPivotY(0);
        addView(bar);
        return bar;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the bars grow and shrink from the bottom
        musicBar1.setPivotY(h);
        musicBar2.setPivotY(h);
        musicBar3.setPivotY(h);
    }
}
