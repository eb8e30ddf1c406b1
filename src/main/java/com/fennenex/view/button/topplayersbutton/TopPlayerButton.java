/*
 * Builds the top players button: a root layout with two side images, a title, a subtitle and a
 * notification badge. Construction inflates the views, prepares a slide-in animation of the root
 * unless in edit mode, and starts in the off look. setEnabled stores a flag that reload uses to
 * pick enable or disable, and the flag also gates the touch feedback in onTouchEvent. The active
 * flag controls visibility and is read by the animation listener.
 */
package com.fennenex.view.button.topplayersbutton;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.audio.AudioManager;
import com.fennenex.core.MainActivity;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.button.MainButtonAnimation;

public class TopPlayerButton extends ConstraintLayout implements View.OnTouchListener, MainButtonAnimation {
    private TopPlayerButtonViewHolder viewHolder;
    private final SimpleAnimation animation;
    /**
     * Kept apart from the framework's enabled state, because setEnabled below does not call super.
     */
    private boolean isEnabled;
    /**
     * Read by the animation listener, so an inactive button is not made visible by the slide-in.
     */
    private boolean isActive;

    public TopPlayerButton(Context context) {
        super(context);
        this.animation = new SimpleAnimation();
        this.init(context);
    }

    public TopPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animation = new SimpleAnimation();
        this.init(context);
    }

    public TopPlayerButton(Context context, AttributeSet attrs, int attributeSetId) {
        super(context, attrs, attributeSetId);
        this.animation = new SimpleAnimation();
        this.init(context);
    }

    private void init(Context context) {
        this.inflateViews(context);

        // The animation is not built when isInEditMode() is true.
        if (!this.isInEditMode()) {
            this.animation.newAnimation(this.viewHolder.clRoot, "translationX", -MainActivity.getFrame_width(), 0).setStartDelay(300).addListener(() -> {
                if (isActive) {
                    setVisibility(View.VISIBLE);
                }
            }, true);
        }
        // Every new button starts in the off look with no click listener.
        this.disable();
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.top_player_button, this, true);
        this.viewHolder = new TopPlayerButtonViewHolder(this);
    }

    public void setTitle(String title) {
        this.viewHolder.tvTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.viewHolder.tvSubtitle.setText(subtitle);
    }

    public void reload() {
        if (this.isEnabled) {
            this.enable();
        } else {
            this.disable();
        }
    }

    private void disable() {
        this.viewHolder.clRoot.setBackgroundResource(R.color.subastas_black);
        this.viewHolder.ivLeft.setImageDrawable(this.getContext().getDrawable(R.drawable.top_players_off));
        this.viewHolder.ivRight.setImageDrawable(this.getContext().getDrawable(R.drawable.top_players_off));
        this.viewHolder.tvTitle.setTextColor(this.getContext().getColor(R.color.gray_top_players_text));
        this.viewHolder.tvSubtitle.setTextColor(this.getContext().getColor(R.color.gray_top_players_text));
        this.viewHolder.tvNotif.setVisibility(View.GONE);
        // This goes through the override, so clRoot loses its listener. Callers must set one again
        // after enabling, because enable does not restore it.
        this.setOnClickListener(null);
    }

    private void enable() {
        this.viewHolder.clRoot.setBackgroundResource(R.color.red_top_players);
        this.viewHolder.ivLeft.setImageDrawable(this.getContext().getDrawable(R.drawable.top_players_on));
        this.viewHolder.ivRight.setImageDrawable(this.getContext().getDrawable(R.drawable.top_players_on));
        this.viewHolder.tvTitle.setTextColor(this.getContext().getColor(com.fennenex.lib.R.color.white));
        this.viewHolder.tvSubtitle.setTextColor(this.getContext().getColor(com.fennenex.lib.R.color.white));
        // The notification badge is left alone here. setNumNotifications decides whether it shows.
        this.viewHolder.tvSubtitle.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        this.viewHolder.clRoot.setOnClickListener(onClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        this.reload();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled button gets no alpha change and no sound.
        if (!this.isEnabled) {
            return super.onTouchEvent(motionEvent);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.viewHolder.clRoot.setAlpha(1.f);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // UP and CANCEL both restore 0.9 alpha and play the accept sound through AudioManager.
            viewHolder.clRoot.setAlpha(.9f);
            AudioManager.getInstance().playSound(this.getContext(), R.raw.accept, AudioManager.SoundType.Effects);
        }

        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void startAnimation(int delay) {
        // For example, a delay of 2 gives 200, replacing the 300 set in init.
        this.animation.setStartDelay(delay * 100);
        this.animation.start();
    }

    @Override
    public boolean isActived() {
        return this.isActive;
    }

    @Override
    public void setActived(boolean actived) {
        this.setVisibility(actived ? VISIBLE : GONE);
        this.isActive = actived;
    }

    public void setNumNotifications(int numNotifications) {
        // For example, 3 shows a badge reading "3" in the team's secondary and contrast colors.
        // Zero or a negative count hides it.
        if (numNotifications > 0) {
            this.viewHolder.tvNotif.setVisibility(VISIBLE);
            ColorDrawable background = new ColorDrawable(Functions.getColorSecundarioTeam());
            this.viewHolder.tvNotif.setBackground(background);
            this.viewHolder.tvNotif.setTextColor(Functions.getColorContrasteSecundarioTeam());
            this.viewHolder.tvNotif.setText(String.valueOf(numNotifications));
        }
        else {
            this.viewHolder.tvNotif.setVisibility(GONE);
        }
    }
}
