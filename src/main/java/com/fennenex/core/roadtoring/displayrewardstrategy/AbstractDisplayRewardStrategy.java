/*
 * Base for the classes that show one reward, a Premio_, inside a shared reward view. The
 * constructor looks up every reward subview under premiosView once, so each subclass only touches
 * the views its kind of reward needs. execute calls setVisibilities, setTexts and then animate, in
 * that order. Subclasses stagger the fade-in of their info bubble with delayMultiplier and
 * delayValue.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.sprints.Premio_;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

public abstract class AbstractDisplayRewardStrategy {

    protected View premiosView;
    protected Premio_ premio;
    /**
     * Each subclass increments this before using delayMultiplier * delayValue as its bubble's
     * start delay. The int is a copy, so the caller's counter does not change. For example, 2
     * passed in with a delayValue of 200 gives 3 * 200 = 600.
     */
    protected int delayMultiplier;
    protected int delayValue;
    protected Context context;

    protected ImageView cashImage, coinsImage;
    protected TextView playerName, teamValue;
    protected PlayerView playerAvatar;
    PlanetView planetView;
    protected TextView coinsTv, cashTv;
    protected TextView equipmentName;
    protected ImageView equipmentImage, equipmentShadow;
    protected ImageView physicalObject;
    protected TextView physicalObjectText;
    protected ImageView playerLevelCircle;
    protected View cashContainer, coinsContainer, playerInfoContainer, equipInfoContainer, physicalObjectNameContainer;

    public AbstractDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context){
        this.premiosView=premiosView;
        this.premio=premio;
        this.delayMultiplier=delayMultiplier;
        this.delayValue=delayValue;
        this.context=context;

        // Every view is looked up under premiosView. findViewById returns null for an id that is
        // not in that layout, and a subclass that then uses such a field throws
        // NullPointerException.
        cashImage = (ImageView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_iv_cash);
        coinsImage = (ImageView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_iv_coins);
        playerName = (TextView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_tv_jugador_nombre);
        teamValue = (TextView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_tv_jugador_teamvalue);
        playerAvatar = (PlayerView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_player);
        planetView = (PlanetView)premiosView.findViewById(R.id.inc_road_ring_reward_premio1_planetview);
        coinsTv = (TextView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_tv_coins);
        cashTv = (TextView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_tv_cash);
        equipmentName = (TextView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_tv_equip_name);
        equipmentImage = (ImageView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_iv_equipment);
        equipmentShadow = (ImageView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_iv_equipmentshadow);
        physicalObject = (ImageView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_iv_physicalobj);
        physicalObjectText = (TextView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_tv_physicalobj);
        playerLevelCircle = (ImageView)premiosView.findViewById(R.id.inc_road_ring_reward_premio_iv_playerlevel);
        cashContainer=premiosView.findViewById(R.id.inc_road_ring_reward_premio_rl_bubble_cash);
        coinsContainer=premiosView.findViewById(R.id.inc_road_ring_reward_premio_rl_bubble_coins);
        playerInfoContainer=premiosView.findViewById(R.id.inc_road_ring_reward_premio_rl_bubble_playerinfo);
        equipInfoContainer=premiosView.findViewById(R.id.inc_road_ring_reward_premio_rl_bubble_equip);
        physicalObjectNameContainer=premiosView.findViewById(R.id.inc_road_ring_reward_premio_rl_bubble_physical);
    }

    /**
     * Views are made visible and given their text before the animation starts, so the animation
     * runs on views that are already filled in.
     */
    public void execute(){
        setVisibilities();
        setTexts();
        animate();
    }

    public abstract void setVisibilities();
    public abstract void setTexts();
    public abstract void animate();
}
