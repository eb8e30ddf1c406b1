/*
 * Custom layout showing a rotating ticker of free-agent feed entries. setData parses a JSONArray
 * into FreeAgentsFeedData objects, and showItem sets one entry's text and runs a slide-in, hold
 * and slide-out animation. The animation's end callback calls showItem for the next index,
 * wrapping to 0, so the cycle continues while the view is shown. A tap opens the team sheet for
 * whichever entry is currently displayed. setData must run before feedExist or showItem, because
 * mData stays null until then.
 */
package com.fennenex.core.freeagents.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.core.FichaEquipo;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Lang;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.ConvertUtils;
import com.fennenex.tools.Functions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeAgentsFeedView extends RelativeLayout {

  private TextView mText;
  private List<FreeAgentsFeedData> mData;
  /**
   * Entry whose text is on screen; the click handler reads it, so it is only set once showItem has
   * displayed something.
   */
  private FreeAgentsFeedData currentData;
  private boolean isAnimated = false;

  public FreeAgentsFeedView(Context context) {
    super(context);
    init();
  }

  public FreeAgentsFeedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FreeAgentsFeedView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.free_agents_feed, this);
    mText = (TextView) findViewById(R.id.bidding_feed_tv_text);
    addListener();
  }

  private void addListener() {
    setOnTouchListener(new DarkOnTouchListener());
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Assumes the view's context is a MainActivity; id, user id and server are parsed from the
        // entry's strings.
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.cambiarDeFragment(new FichaEquipo(true, ConvertUtils.safeInt(currentData.getIdFranchise()), ConvertUtils.safeInt(currentData.getUserId()), ConvertUtils.safeInt(currentData.getServer())));
      }
    });
  }

  public void setData(JSONArray array) {
    try {
      // A fresh list replaces any previous feed; if an element fails to parse, the entries read
      // before it are kept.
      mData = new ArrayList<>();
      Gson gson = new Gson();
      for(int i=0;i<array.length();i++) {
        JSONObject item = array.getJSONObject(i);
        mData.add(gson.fromJson(item.toString(), FreeAgentsFeedData.class));
      }
    } catch(JSONException e) {
      e.printStackTrace();
    }
  }

  public boolean feedExist() {
    return mData.size() > 0;
  }

  public void showItem(final int index) {
    // An out-of-range index, including 0 on an empty feed, returns without animating, so no
    // rotation starts.
    if(index > mData.size()-1)
      return;
    setFeedText(mData.get(index));
    showAnimation(new Runnable() {
      @Override
      public void run() {
        if(!isShown())
          return;
        // With three entries the order is 0, 1, 2, 0 and so on; the chain stops once the view is
        // no longer shown.
        showItem(index+1>=mData.size()?0:index+1);
      }
    });
  }

  private void setFeedText(FreeAgentsFeedData feedData) {
    currentData = feedData;
    String[] data = new String[]{
        feedData.getUserName(),
        feedData.getPlayerName(),
        feedData.getTimer(),
        Functions.formatNumber(feedData.getAmmount())
    };
    // The cash wording is used only when the amount is positive and the type equals the cash code
    // 1; both strings receive the same four arguments.
    int textId = feedData.getAmmount() > 0  && feedData.getPlayerType() == FreeAgentsFeedData.E_PLAYER_AUCTION_SIGNING_CASH ? R.string.freeagents_feedCash : R.string.freeagents_feed;
    mText.setText(Lang.get(textId, data));
  }

  private void showAnimation(final Runnable listener) {
    // The text enters from half the view's height below while fading in over 300 ms.
    mText.setTranslationY(0);
    new SimpleAnimation()
        .newAnimation(mText, "translationY", getHeight()/2, 0)
        .setDurationGeneral(300)
        .addAnimation("alpha", 0.0f, 1.0f).playWithLast()
        .setVisibilityInitial(View.INVISIBLE)
        .addListener(new Runnable() {
          @Override
          public void run() {
            // Returning here skips the exit animation, so the listener never runs and the rotation
            // ends.
            if(!isShown())
              return;
            mText.setTranslationY(0);
            // Holds the text for 4000 ms, then slides it up by half the height while fading out,
            // and finally runs the listener that moves to the next item.
            new SimpleAnimation().newAnimation(mText, "translationY", 0 ,-getHeight()/2)
                .setStartDelay(4000)
                .setDurationGeneral(300)
                .addAnimation("alpha", 1.0f, 0.0f).playWithLast()
                .setStartDelay(0)
                .addListener(listener, false)
                .start();
          }
        }, false)
        .start();
  }

}
