/*
 * Runs a promotion pick on six world zones for a job. The player taps zones until the count
 * allowed by the finance employee's job-areas ability is reached; the picked zones then play a
 * reveal animation, the rest are dimmed, and the picks are sent to the server. onActivityCreated
 * reads that count and the root view, then setup fills texts, images, reward labels, listeners and
 * header in that order. Two flags join the animation and the server reply, and the collect button
 * appears only when both are set; tapping it closes the fragment.
 */
package com.fennenex.core.Jobs;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Job;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.CustomAnimationDrawable;

import java.util.ArrayList;

public class JobsPromocionar extends CommonFragment {
    public Resources resources = null;
    public View vJob = null;

    /**
     * Zone indices in tap order; selectPromoteArea keeps duplicates out, and this order is the
     * order sent to the server.
     */
    ArrayList<Integer> selected = new ArrayList<Integer>();
    /**
     * One flag is set by the server reply and one by the first finished reveal animation;
     * whichever comes second shows the collect row.
     */
    boolean requestDone = false, animationDone = false;

    private Job job = null;
    /**
     * How many zones the player must pick; read in onActivityCreated, so it is 0 until then.
     */
    private int numAreas = 0;

    public JobsPromocionar(Job job) {
        this.job = job;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inc_jobs_promocionar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here so that selectPromoteArea can compare the number of picks against the current
        // ability value.
        numAreas = Empleados.getFinanzasEmp().getAbilities().getJobsAreas();
        resources = getResources();
        // vJob must be set before setup runs, since every helper looks up its views through it.
        vJob = getView();
        setup();
    }

    private void setup() {
        loadTextos();
        loadBackground();
        setData();
        setListeners();
        setCabeceraLayout();
    }
    

    /**
     * The six zone cards share one child layout, so each name label is found inside its own zone
     * container rather than by a unique id.
     */
    private void loadTextos() {
    	((TextView)vJob.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_trabajos));
    	((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_tv_elige)).setText(Lang.get(R.string.jobs_promocionar_elegir));
    	((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_tv_recoger)).setText(Lang.get(R.string.common_collect));

    	((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_0).findViewById(R.id.inc_jobs_promocionar_tv_zone_name)).setText(Lang.get(R.string.jobs_promocionar_zona_0));
        ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_1).findViewById(R.id.inc_jobs_promocionar_tv_zone_name)).setText(Lang.get(R.string.jobs_promocionar_zona_1));
        ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_2).findViewById(R.id.inc_jobs_promocionar_tv_zone_name)).setText(Lang.get(R.string.jobs_promocionar_zona_2));
        ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_3).findViewById(R.id.inc_jobs_promocionar_tv_zone_name)).setText(Lang.get(R.string.jobs_promocionar_zona_3));
        ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_4).findViewById(R.id.inc_jobs_promocionar_tv_zone_name)).setText(Lang.get(R.string.jobs_promocionar_zona_4));
        ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_5).findViewById(R.id.inc_jobs_promocionar_tv_zone_name)).setText(Lang.get(R.string.jobs_promocionar_zona_5));

        ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_tv_recoger)).setTextColor(Functions.getColorContrastePrincipalTeam());
        // The collect row takes the team's main color, and its label is set to the contrast color
        // computed for that main color.
        vJob.findViewById(R.id.inc_jobs_promocionar_rl_recoger).setBackgroundColor(Functions.getColorPrincipalTeam());
    }

    /**
     * Zone images follow the same index order as the zone name strings, from 0 to 5.
     */
    private void loadBackground() {
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)vJob.findViewById(R.id.jobs_iv_background), BackgroundDownloader.Section.FriendsFans);
        ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)vJob.findViewById(R.id.jobs_iv_empleado), 2);

        ((ImageView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_0).findViewById(R.id.inc_jobs_promocionar_iv_zone_image)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_bg_europe, null));
        ((ImageView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_1).findViewById(R.id.inc_jobs_promocionar_iv_zone_image)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_bg_asia, null));
        ((ImageView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_2).findViewById(R.id.inc_jobs_promocionar_iv_zone_image)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_bg_northamerica, null));
        ((ImageView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_3).findViewById(R.id.inc_jobs_promocionar_iv_zone_image)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_bg_southamerica, null));
        ((ImageView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_4).findViewById(R.id.inc_jobs_promocionar_iv_zone_image)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_bg_africa, null));
        ((ImageView)vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_5).findViewById(R.id.inc_jobs_promocionar_iv_zone_image)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_bg_oceania, null));
    }
    
   	/**
   	 * Each zone listener passes the same number as its layout id suffix; selectPromoteArea and
   	 * showRewards rebuild the id by name from that number, so ids and indices must stay matched.
   	 */
   	private void setListeners() {
   		vJob.findViewById(R.id.inc_jobs_promocionar_tv_recoger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.finishFragment();
            }
        });
   		
   		vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPromoteArea(0);
            }
        });
   		vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPromoteArea(1);
            }
        });
   		vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPromoteArea(2);
            }
        });
   		vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPromoteArea(3);
            }
        });
   		vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPromoteArea(4);
            }
        });
   		vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPromoteArea(5);
            }
        });
   	}

   	/**
   	 * Needs job.areas to hold at least six entries; entry i feeds zone i, so the order of the
   	 * areas must match the zone order used by the listeners.
   	 */
   	private void setData() {
        setRewards(vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_0), job.areas.get(0));
        setRewards(vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_1), job.areas.get(1));
        setRewards(vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_2), job.areas.get(2));
        setRewards(vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_3), job.areas.get(3));
        setRewards(vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_4), job.areas.get(4));
        setRewards(vJob.findViewById(R.id.inc_jobs_promocionar_rl_zone_5), job.areas.get(5));
    }

    /**
     * Shows only one reward per zone, chosen in the order coins, cash, experience, equipment; for
     * example, coins 0 and cash 500 shows "500" with the cash label and cash icon. If none
     * applies, the text and icon stay as the layout left them. showRewards later makes these views
     * visible.
     */
    private void setRewards(View vArea, Job.JobRewards rewards) {
        boolean coins = rewards.coins > 0;
        boolean cash = rewards.cash > 0;
        boolean experience = rewards.experiencia > 0;
        boolean object = rewards.equipamiento != null;

        TextView tvReward = (TextView)vArea.findViewById(R.id.inc_jobs_promocionar_tv_reward);
        ImageView ivReward = (ImageView)vArea.findViewById(R.id.inc_jobs_promocionar_iv_reward);

        if (coins) {
            tvReward.setText(rewards.coins + " " + Lang.get(R.string.common_coins));
            ivReward.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_prize_coins, null));
        } else if (cash) {
            tvReward.setText(rewards.cash + " " + Lang.get(R.string.common_cash));
            ivReward.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_prize_cash, null));
        } else if (experience) {
            tvReward.setText(rewards.experiencia + " " + Lang.get(R.string.common_experiencia));
            ivReward.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_display_prize_experience, null));
        } else if (object) {
            // For equipment, the label counts the games it stays valid for, and the image is
            // fetched from the base URL, the img_cab string and the item image name joined by a
            // dot.
            tvReward.setText("+" + rewards.equipamiento.getPartidos_valido() + " " + Lang.get(R.string.common_games));
            ImageDownloader.getInstance()
                    .setImageCache(
                            Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + rewards.equipamiento.getImagen(),
                            ivReward);
        }
    }

    /**
     * Handles a zone tap. Taps before the limit mark the zone with a tween and update the prompt
     * with how many picks remain; the tap that reaches numAreas reveals all zones and sends the
     * request. With numAreas 3, taps on zones 2 and then 4 show 2 and then 1 remaining, and a tap
     * on zone 0 reveals the zones and sends areas=[2,4,0].
     */
    private void selectPromoteArea(int i) {
        // A second tap on a picked zone is ignored, so no zone can count twice.
        if (selected.contains(i))
            return;

        selected.add(i);

        TextView tvElige = (TextView)vJob.findViewById(R.id.inc_jobs_promocionar_tv_elige);

        if (selected.size() < numAreas) {
            tvElige.setText("");
            // The $$$ in the localized string is replaced with the remaining count, which is
            // numAreas minus the picks so far.
            tvElige.setText(Lang.get(R.string.jobs_promocionar_elegir_mas).replace("$$$", "" + (numAreas - selected.size())));

            // The zone view is found by rebuilding its id name from the index, which works only
            // while the layout ids keep the inc_jobs_promocionar_rl_zone_N form.
            int identifier = getResources().getIdentifier("inc_jobs_promocionar_rl_zone_" + i, "id", miInterfaz.getPackageName());
            ImageView ivCobertura = (ImageView)vJob.findViewById(identifier).findViewById(R.id.anim_cobertura);
            ivCobertura.setVisibility(View.VISIBLE);
            ivCobertura.setAnimation(AnimationUtils.loadAnimation(miInterfaz, R.anim.tween));

        } else if (selected.size() == numAreas) {
            // The prompt stays empty until showRewards sets the success text.
            tvElige.setText("");

            // Efectos areas
            for (int index = 0; index < 6; index++) {
                // The loop covers all six zones so that unpicked ones are dimmed as well.
                int identifier = getResources().getIdentifier("inc_jobs_promocionar_rl_zone_" + index, "id", miInterfaz.getPackageName());

                if (selected.contains(index))
                    setSelectedDisplay(vJob.findViewById(identifier));
                else
                    setNotSelectedDisplay(vJob.findViewById(identifier));
            }

            // The request is sent right after the animations start, so the reply and the animation
            // run side by side and either one can finish first.
            promoteJob();
        }
    }

    /**
     * Replaces the pick tween with a frame animation; the tween is reset and cleared first so the
     * two do not run on the same view at once.
     */
    private void setSelectedDisplay(View vArea) {
        ImageView ivCobertura = (ImageView)vArea.findViewById(R.id.anim_cobertura);
        ivCobertura.setVisibility(View.VISIBLE);
        if(ivCobertura.getAnimation() != null) {
            ivCobertura.getAnimation().reset();
            ivCobertura.clearAnimation();
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.jobs_promo_anim, null);

        CustomAnimationDrawable customAnimationDrawable = new CustomAnimationDrawable(animationDrawable) {
            @Override
            public void onAnimationFinish() {
                if (vJob != null && resources != null) {
                    // Each picked zone runs its own copy of this animation; animationDone lets
                    // only the first one to finish reveal the rewards, while every finish still
                    // checks whether the reply has arrived.
                    if (!animationDone) showRewards();
                    animationDone = true;

                    // Shows the collect row only if the server reply is already in; otherwise
                    // promoteJob shows it when the reply lands.
                    if (requestDone)
                        vJob.findViewById(R.id.inc_jobs_promocionar_rl_recoger).setVisibility(View.VISIBLE);
                }
            }
        };
        ivCobertura.setImageDrawable(customAnimationDrawable);
        customAnimationDrawable.start();
    }
    
    /**
     * Unpicked zones are covered by a curtain that fades in.
     */
    private void setNotSelectedDisplay(View vArea) {
    	View vCortina = vArea.findViewById(R.id.cortina);
    	vCortina.setVisibility(View.VISIBLE);
        vCortina.setAnimation(AnimationUtils.loadAnimation(miInterfaz.getApplication(), R.anim.fade_in));
    }
    
    /**
     * Reveals the reward icon and text on all six zones, picked or not, and hides every pick
     * overlay.
     */
    private void showRewards() {
        for (int i = 0; i < 6; i++) {
            int identifier = resources.getIdentifier("inc_jobs_promocionar_rl_zone_" + i, "id", miInterfaz.getPackageName());
            View vArea = vJob.findViewById(identifier);

            vArea.findViewById(R.id.inc_jobs_promocionar_iv_reward).setVisibility(View.VISIBLE);
            vArea.setAnimation(AnimationUtils.loadAnimation(miInterfaz.getApplication(), R.anim.fade_in));
            vArea.findViewById(R.id.inc_jobs_promocionar_tv_reward).setVisibility(View.VISIBLE);
            vArea.setAnimation(AnimationUtils.loadAnimation(miInterfaz.getApplication(), R.anim.fade_in));

            vArea.findViewById(R.id.anim_cobertura).setVisibility(View.GONE);
        }

        TextView tvPromo = ((TextView)vJob.findViewById(R.id.inc_jobs_promocionar_tv_elige));
        tvPromo.setText(Lang.get(R.string.jobs_promocionar_conseguido));
    }
    
    /**
     * Posts the picks to Jobs/promoteJob, and the reply runs onResult.
     */
    private void promoteJob() {
		Runnable onResult = new Runnable() {
			@Override
			public void run() {
				// On an error reported by ErrorManager, the fragment closes; otherwise the request
				// counts as done and the user's remaining job request count drops by one.
				if(ErrorManager.getInstance().check(receivedData)) {
					miInterfaz.finishFragment();
				}
				else {
					requestDone = true;
					Usuario.getInstance().decNumSolicitudesTrabajos();

					// This mirrors the check in the animation callback, so the collect row shows
					// when the later of the two finishes.
					if (animationDone)
				        vJob.findViewById(R.id.inc_jobs_promocionar_rl_recoger).setVisibility(View.VISIBLE);
				}
			}
		};
		// Joins the picks with commas in tap order; picks 2, 4 and 0 give "2,4,0" and the body
		// areas=[2,4,0].
		String areasString = "";
		boolean first = true;
		for(Integer num : selected) {
			areasString += (first? "" : ",") + num.toString();
			first = false;
		}
		new ConnectToServerAsyncTask().execute(
				new Connect_Holder(
						"Jobs/promoteJob",
						"areas=["+areasString+"]",
						2,
						rError,
						onResult
				)
		);
	}
}
