/*
 * Bottom-sheet style panel that lets the user pick one player from their squad
 * (Usuario.getInstance().getPlantilla()). The squad is split into ViewPager pages of playerPerPage
 * players each. The three position toggles (guard, forward, center) filter which players are
 * placed on pages. Every rebuild of the pages goes through updatePlayers, which computes page
 * size, clears the pager adapter and refills it through createPages. Pages receive pageListener,
 * which forwards a pick to the external PlayerSelectorListener and closes the panel. Availability
 * is asked of the PlayerSelectorChecker. show and hide animate the panel, and a downward swipe on
 * the background closes it.
 */
package com.fennenex.core.playerselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennenex.core.MainActivity;
import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.touch.SimpleSwipeListener;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerSelector extends LinearLayout
{
	/**
	 * Number of player slots per row, so the default page of PLAYER_PER_ROW * 2 holds two rows.
	 */
	public static final int PLAYER_PER_ROW = 3;
	private int playerPerPage = PLAYER_PER_ROW * 2;
	/**
	 * Static, so the page size is shared by every selector instance and is overwritten by the last
	 * calculatePageSize call.
	 */
	private static int pageWidth;
	private static int pageHeight;
	private PageSelectionListener pageListener;
	private PlayerSelectorViewHolder viewHolder;
	private PlayerSelectorPagerAdapter adapter;

	/**
	 * Stays false until the first successful updatePlayers, so show builds pages only once.
	 */
	private boolean initialized = false;
	private boolean shown = false;
	private boolean isDailyContest = false;

	private PlayerSelectorListener listener = null;
	private PlayerSelectorChecker checker = null;
	
	/**
	 * Indexed 0 = guard, 1 = forward, 2 = center, matching the two drawable arrays below and the
	 * order of the filter views in the layout.
	 */
	private boolean[] filters = new boolean[]
	{
		true,
		true,
		true
	};

	private int[] filters_on_ids = new int[]
	{
		R.drawable.improve_player_filter_guard_on,
		R.drawable.improve_player_filter_forward_on,
		R.drawable.improve_player_filter_center_on
	};
	
	private int[] filters_off_ids = new int[]
	{
		R.drawable.improve_player_filter_guard_off,
		R.drawable.improve_player_filter_forward_off,
		R.drawable.improve_player_filter_center_off
	};

	public PlayerSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.player_selector, this);
		viewHolder = new PlayerSelectorViewHolder(v);

		if(!isInEditMode()) // Parche para poder visualizar en el XML
		{
			// The context must be a MainActivity. Without a current fragment the constructor stops
			// here, leaving adapter and pageListener null, so updatePlayers later returns without
			// doing anything.
			Fragment current_fragment = ((MainActivity)context).getCurrentFragment();
			if(current_fragment == null)
			{
				return;
			}

			// Listeners are set before the adapter is created, because the adapter receives
			// pageListener, which setListeners creates.
			setListeners();
			adapter = new PlayerSelectorPagerAdapter(current_fragment.getChildFragmentManager(), getPageListener());
			viewHolder.vpPagerSelectorPager.setAdapter(adapter);
		}
	}

	public static int getPageWidth(){return pageWidth;}

	public static int getPageHeight(){return pageHeight;}

	public PageSelectionListener getPageListener(){return pageListener;}

	private void setListeners()
	{
		// Filtros
		final LinearLayout llPlayerSelectorFilters = viewHolder.llPlayerSelectorFilters;
		// Each filter view at child index i toggles filters[i], then redraws its icon and rebuilds
		// the pages. The loop also draws each icon's initial state.
		for(int i = 0; i < llPlayerSelectorFilters.getChildCount(); i ++)
		{
			final int index = i;
			llPlayerSelectorFilters.getChildAt(index).setOnClickListener(v ->
			{
				filters[index] = !filters[index];
				updateFilterImg(index, v);
				updatePlayers();
			});
			updateFilterImg(index, llPlayerSelectorFilters.getChildAt(index));
		}
		
		// Overlay
		viewHolder.ivPlayerSelectorBackground.setOnTouchListener(swipeListener);
		
		// Availability and contest mode are read at call time, so later setListeners or
		// setIsDailyContest calls affect pages without rebuilding them.
		pageListener = new PageSelectionListener()
		{
			@Override
			public void onSelect(Jugador jugador)
							{
								// The pick is forwarded before hiding, and hide does nothing if
								// the panel is already hidden.
								if(listener != null) listener.onSelect(jugador);
								hide();
							}
			
            @Override
            public boolean isAvailable(Jugador jugador)
            {
				// With no checker set, every player counts as available.
				return checker == null || checker.isAvailable(jugador);
			}

			@Override
			public boolean isDailyContest()
			{
				return isDailyContest;
			}
		};

		viewHolder.vpPagerSelectorPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels){}

			@Override
			public void onPageSelected(int position){}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Arrows are refreshed when a scroll or drag changes state, which covers swipes
				// between pages as well as arrow clicks.
				updateArrows();
			}
		});
		viewHolder.ivPlayerSelectorArrowLeft.setOnClickListener(v ->
		{
			// These bounds keep the pager between page 0 and the last page; the right arrow checks
			// against adapter.getCount().
			if(viewHolder.vpPagerSelectorPager.getCurrentItem() > 0)
			{
				viewHolder.vpPagerSelectorPager.setCurrentItem(viewHolder.vpPagerSelectorPager.getCurrentItem() - 1, true);
				updateArrows();
			}
		});
		viewHolder.ivPlayerSelectorArrowRight.setOnClickListener(v ->
		{
			if(viewHolder.vpPagerSelectorPager.getCurrentItem() < (adapter.getCount() - 1))
			{
				viewHolder.vpPagerSelectorPager.setCurrentItem(viewHolder.vpPagerSelectorPager.getCurrentItem() + 1, true);
				updateArrows();
			}
		});
	}
	
	private void updateArrows()
	{
		// On the first page the left arrow is hidden and on the last page the right arrow is
		// hidden, so a single page hides both.
		if(viewHolder.vpPagerSelectorPager.getCurrentItem() == 0)
		{
			viewHolder.ivPlayerSelectorArrowLeft.setVisibility(INVISIBLE);
		}
		else
		{
			viewHolder.ivPlayerSelectorArrowLeft.setVisibility(VISIBLE);
		}
		
		if(viewHolder.vpPagerSelectorPager.getCurrentItem() == (adapter.getCount() - 1))
		{
			viewHolder.ivPlayerSelectorArrowRight.setVisibility(INVISIBLE);
		}
		else
		{
			viewHolder.ivPlayerSelectorArrowRight.setVisibility(VISIBLE);
		}
	}

	private void updateFilterImg(int index, View v)
	{
		if(filters[index])
		{
			((ImageView)v).setImageResource(filters_on_ids[index]);
		}
		else
		{
			((ImageView)v).setImageResource(filters_off_ids[index]);
		}
	}
	
	/**
	 * This field is initialised before the constructor body runs, so setListeners can attach it to
	 * the background.
	 */
	SimpleSwipeListener swipeListener = new SimpleSwipeListener() // Listener para cerrar
	{
		@Override
		public void onDownSwipe()
		{
			hide();
			if(listener != null)
			{
				listener.onClose();
			}
			super.onDownSwipe();
		}
	};

	public void setListeners(PlayerSelectorListener listener, PlayerSelectorChecker checker)
	{
		this.listener = listener;
		this.checker = checker;
	}
	
	public void setPlayersPerPage(int players){this.playerPerPage = players;}

	@Override
	public boolean isShown(){return shown;}
	
	public void show()
	{
		// Pages are built on the first show only; later squad changes need an explicit
		// updatePlayers.
		if(!initialized) updatePlayers();

		shown = true;
		
		// The panel starts one full height below its place and slides up while fading in, together
		// with the background fade.
		new SimpleAnimation()
			.newAnimation(this, "translationY", getHeight(), 0)
			.addAnimation("alpha", 0, 1)
			.newAnimation(viewHolder.ivPlayerSelectorBackground, "alpha", 0, 1)
			.setDuration(300)
			.setVisibilityInitial(View.INVISIBLE)
			.playAfterLast()
			.start();
	}
	
	public void hide()
	{
		// The shown flag guards against replaying the closing animation, for example when a pick
		// and a swipe both call hide.
		if(!shown) return;
		
		shown = false;
		
		new SimpleAnimation()
			.newAnimation(viewHolder.ivPlayerSelectorBackground, "alpha", 1, 0)
			.setDuration(100)
			.newAnimation(this, "translationY", 0, getHeight())
			.setDuration(400)
			.playAfterLast()
			.addAnimation("alpha", 1, 0)
			.playWithLast()
			.start();
	}

	public void setTitle(String text)
	{
		viewHolder.tvPlayeSelectorTitle.setText(text);
	}

	public void setSubtitle(String text)
	{
		viewHolder.tvPlayeSelectorSubtitle.setText(text);
	}

	public void updatePlayers()
	{
		// On an early return initialized stays false, so the next show tries again.
		if(adapter == null || Usuario.getInstance().getPlantilla() == null || Usuario.getInstance().getPlantilla().size() == 0) return;

		initialized = true;

		calculatePageSize();

		// Returning to page 0 before the pages are replaced keeps the pager from pointing at a
		// page that may no longer exist.
		viewHolder.vpPagerSelectorPager.setCurrentItem(0);
		adapter.clear();
		createPages();
		adapter.notifyDataSetChanged();
		updateArrows();
	}

	private void createPages()
	{
		List<Jugador> players = Usuario.getInstance().getPlantilla();
		// The squad list is sorted in place with Jugador.CompararOcupado, so the order is shared
		// with everyone else holding this list.
		Collections.sort(players, new Jugador.CompararOcupado());
		boolean end = false;
		
		int playerNumber = 0;
		int pageNumber = 0;
		// Players are walked once, in order, filling each page with up to playerPerPage players
		// that pass the filters. With 8 unfiltered players and 6 per page, page 0 gets players 0–5
		// and page 1 gets players 6–7.
		while(!end)
		{
			List<Jugador> pagePlayers = new ArrayList<Jugador>();
			while(pagePlayers.size() < playerPerPage)
			{
				Jugador player = players.get(playerNumber);
				if((filters[0] && player.getPosicion() == Jugador.GUARD)
								|| (filters[1] && player.getPosicion() == Jugador.FORWARD)
								|| (filters[2] && player.getPosicion() == Jugador.CENTER))
                {
                    pagePlayers.add(player);
                }
				// The last player ends both loops even if the page is not full.
				if(playerNumber == players.size() - 1)
				{
					end = true;
					break;
				}
				playerNumber ++;
			}
			// A page after the first that found no filtered players is dropped. The first page is
			// always added, even when empty, so the pager has at least one page.
			if(pagePlayers.isEmpty() && pageNumber > 0) break;
			adapter.setPlayers(pageNumber, pagePlayers);
			pageNumber ++;
		}
	}

	private void calculatePageSize()
	{
		// The pager width is 0 until the view has been laid out.
		pageWidth = viewHolder.vpPagerSelectorPager.getWidth();
		pageHeight  = (int)getResources().getDimension(R.dimen.mejorar_jugador_selector_height);

		// Integer division: 3, 4 or 5 players per page give one row and half the height, while 6
		// gives two rows and the full height. Both cases add 15dp.
		if(playerPerPage / PLAYER_PER_ROW == 1)
		{
			findViewById(R.id.player_selector_ll_players)
					.getLayoutParams().height = (int) (pageHeight / 2 +
							getResources().getDimension(R.dimen._15dp));
		}
		else
		{
			findViewById(R.id.player_selector_ll_players)
					.getLayoutParams().height = (int) (pageHeight +
							getResources().getDimension(R.dimen._15dp));
		}
	}

	public void setIsDailyContest(boolean isDailyContest)
	{
		this.isDailyContest = isDailyContest;
	}

	/**
	 * Callbacks for the screen hosting the selector: a picked player, or the panel closed by
	 * swipe.
	 */
	public interface PlayerSelectorListener
	{
		void onSelect(Jugador player);
		void onClose();
	}
	
	/**
	 * Decides whether a player may be picked; unavailable players are shown greyed out.
	 */
	public interface PlayerSelectorChecker
	{
		boolean isAvailable(Jugador player);
	}

	/**
	 * Passed down to the pager pages and their adapters, which use it to pick players and to ask
	 * about availability and contest mode.
	 */
	public interface PageSelectionListener
	{
		void onSelect(Jugador player);
		boolean isAvailable(Jugador jugador);
		boolean isDailyContest();
	}
}
