/*
 * Wraps the play_match_button layout in a ConstraintLayout that slides in horizontally. The
 * constructor inflates the layout and then prepares a translationX animation from minus the frame
 * width to zero, with a listener that sets the view VISIBLE. startAnimation replaces the start
 * delay and runs it, and setActived ties the active flag to visibility.
 */
package com.fennenex.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.MainActivity;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;

public class PlayMatchButton extends ConstraintLayout implements MainButtonAnimation {
    private TextView tvTitle;
    private SimpleAnimation animation;
    private boolean isActived;

    public PlayMatchButton(Context context) {
        super(context);
        init(context);
    }

    public PlayMatchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayMatchButton(Context context, AttributeSet attrs, int attributeSetId) {
        super(context, attrs, attributeSetId);
        init(context);
    }

    private void init(Context context) {
        inflateViews(context);
        loadAnimation();
    }

    private void loadAnimation(){
        this.animation = new SimpleAnimation();

        this.animation.newAnimation(this, "translationX", -MainActivity.getFrame_width(), 0).setStartDelay(300).addListener(() -> setVisibility(VISIBLE), true);
    }

    private void inflateViews(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById can reach the title.
        LayoutInflater.from(context).inflate(R.layout.play_match_button, this, true);
        this.tvTitle = findViewById(R.id.home_tv_master_play_match);
    }

    @Override
    public void startAnimation(int delay)
    {
        // The delay is scaled by 100, so startAnimation(3) passes 300, the same delay set in
        // loadAnimation.
        this.animation.setStartDelay(delay * 100);
        this.animation.start();
    }

    public void setText(String str){
        this.tvTitle.setText(str);
    }

    @Override
    public boolean isActived(){
        return isActived;
    }

    @Override
    public void setActived(boolean actived){
        isActived = actived;
        // An inactive button is GONE, so it takes no space in its parent.
        this.setVisibility(actived ? VISIBLE : GONE);
    }
}
