/*
 * Binds a list of LockerShirtData to locker rows and turns taps on their buttons into buy or equip
 * requests. getView reuses the row's ViewHolder from its tag, fills the name and image, picks one
 * of four looks (equipped, owned, sold out, for sale), then rewires the buttons in addListener
 * with the same precedence. A buy tap opens a confirm layer through miInterfaz, and only its
 * confirm button forwards to onBuy. Equip taps forward to onEquip directly. setListener must be
 * called before any tap, since the handlers call the listener with no null check.
 */
package com.fennenex.core.locker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.core.locker.model.LockerShirtData;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;

public class LockerAdapter extends BaseAdapter {

	private Context context;
	private MiInterfaz miInterfaz;
	/**
	 * Starts empty so the adapter can be attached before setList, with getCount returning 0.
	 */
	private List<LockerShirtData> lockerList = new ArrayList<LockerShirtData>();
	private ShirtAdapterListener listener;

	public LockerAdapter(Context context, MiInterfaz miInterfaz) {
		this.context = context;
		this.miInterfaz = miInterfaz;
	}

	public void setListener(ShirtAdapterListener listener){
		this.listener = listener;
	}

	/**
	 * Keeps the caller's list by reference, so equipShirt later changes selection on these same
	 * objects; nothing is redrawn here.
	 */
	public void setList(List<LockerShirtData> lockerList) {
		this.lockerList = lockerList;
	}

	@Override
	public int getCount() {
		return lockerList.size();
	}

	@Override
	public Object getItem(int position) {
		return lockerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lockerList.get(position).getIdShirt();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final LockerShirtData shirtData = lockerList.get(position);
		ViewHolder viewHolder;
		// A null view means there is no row to recycle: inflate one without attaching it, because
		// the list attaches it, and cache its child views.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_locker, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.view = view;
			viewHolder.item_locker_iv_bg = (ImageView) view.findViewById(R.id.item_locker_iv_bg);
			viewHolder.item_locker_iv_shirt = (ImageView) view.findViewById(R.id.item_locker_iv_shirt);
			viewHolder.item_locker_tv_name = (TextView) view.findViewById(R.id.item_locker_tv_name);
			viewHolder.item_locker_tv_status = (TextView) view.findViewById(R.id.item_locker_tv_status);
			viewHolder.item_locker_tv_btnequip = (TextView) view.findViewById(R.id.item_locker_tv_shirtequip);
			viewHolder.item_locker_ll_btnbuy = view.findViewById(R.id.item_locker_ll_btnbuy);
			view.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) view.getTag();
		}

		//Fill data
		viewHolder.item_locker_tv_name.setText(shirtData.getName());
		// The image depends only on stock, so zero ammount picks the sold-out image even for owned
		// or equipped shirts. The look below is chosen by selected, then owned, then stock, so an
		// owned shirt with ammount 0 still shows Equip.
		showShirtImage(viewHolder.item_locker_iv_shirt, shirtData);

		//Show status
		if(shirtData.isSelected())
			showSelected(viewHolder, shirtData);
		else if(shirtData.isOwned())
			showOwned(viewHolder, shirtData);
		else if(shirtData.getAmmount()==0)
			showSoldOut(viewHolder, shirtData);
		else
			showAvailableToBuy(viewHolder, shirtData);

		// Runs on every bind, after the look is set, because a recycled row still carries
		// listeners from the item it showed before.
		addListener(viewHolder, shirtData);

		return view;
	}

	/**
	 * Aniade a los botones de las camisetas los listener correspondientes
	 * @param vh
	 * @param shirtData
	 */
	private void addListener(ViewHolder vh, final LockerShirtData shirtData){
		// Selected shirts and unowned shirts with zero stock get no button listeners. This check
		// runs before the owned check.
		if(shirtData.isSelected() || (!shirtData.isOwned() && shirtData.getAmmount()==0)){
			vh.item_locker_ll_btnbuy.setOnClickListener(null);
			vh.item_locker_ll_btnbuy.setOnTouchListener(null);
			vh.item_locker_tv_btnequip.setOnClickListener(null);
		}
		else if(shirtData.isOwned()){
			vh.item_locker_ll_btnbuy.setOnClickListener(null);
			vh.item_locker_ll_btnbuy.setOnClickListener(null);
			vh.item_locker_tv_btnequip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onEquip(shirtData);
				}
			});
		}
		else{
			vh.item_locker_tv_btnequip.setOnClickListener(null);
			vh.item_locker_ll_btnbuy.setOnTouchListener(new DarkOnTouchListener());
			// The tap only opens a confirmation; the purchase request goes out from buyListener.
			vh.item_locker_ll_btnbuy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					//Buy the shirt if user confirms
					OnClickListener buyListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							listener.onBuy(shirtData);
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					};

					//Cancel
					OnClickListener cancelListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					};

					//Mostramos
					String msg[] = new String[]{ shirtData.getName(),
												 shirtData.getPrice(),
												 Lang.get(R.string.common_coins) };
					// msg supplies, in order, the name, the price and the coin label as format
					// arguments of locker_confirmbuy.
					View dialogView = Dialogs.createViewConfirm(miInterfaz, Lang.get(R.string.locker_title), Lang.get(R.string.locker_confirmbuy, msg),
							0, 1, Empleados.getSegundoEntrenadorEmp().getNivel(), buyListener, cancelListener);
					miInterfaz.setLayer(dialogView);
				}
			});
		}
	}

	/**
	 * Each show method sets the background, both button areas and the status text, because a
	 * recycled row may still hold any earlier look. Equipped rows hide both buttons and use the
	 * team colors.
	 */
	private void showSelected(ViewHolder vh, LockerShirtData shirtData){
		vh.view.setBackgroundColor(Functions.getColorPrincipalTeam());
		vh.item_locker_iv_bg.setImageResource(R.drawable.jersey_equiped);
		vh.item_locker_ll_btnbuy.setVisibility(View.GONE);
		((View) vh.item_locker_tv_btnequip.getParent()).setVisibility(View.GONE);
		vh.item_locker_tv_status.setText(Lang.get(R.string.locker_equiped));
		vh.item_locker_tv_status.setTextColor(Functions.getColorContrastePrincipalTeam());
	}

	/**
	 * Shows only the equip button, whose container takes the team color, and clears the status
	 * text.
	 */
	private void showOwned(ViewHolder vh, LockerShirtData shirtData){
		vh.view.setBackgroundColor(Color.WHITE);
		vh.item_locker_iv_bg.setImageResource(R.drawable.jersey_buy);
		vh.item_locker_ll_btnbuy.setVisibility(View.GONE);
		((View) vh.item_locker_tv_btnequip.getParent()).setVisibility(View.VISIBLE);
		((View) vh.item_locker_tv_btnequip.getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
		vh.item_locker_tv_btnequip.setText(Lang.get(R.string.locker_btnEquip));
		vh.item_locker_tv_btnequip.setTextColor(Functions.getColorContrastePrincipalTeam());
		vh.item_locker_tv_status.setText("");
	}

	private void showSoldOut(ViewHolder vh, LockerShirtData shirtData){
		vh.view.setBackgroundColor(Color.WHITE);
		vh.item_locker_iv_bg.setImageResource(R.drawable.jersey_sold_out);
		vh.item_locker_ll_btnbuy.setVisibility(View.GONE);
		((View) vh.item_locker_tv_btnequip.getParent()).setVisibility(View.GONE);
		vh.item_locker_tv_status.setText(Lang.get(R.string.locker_soldOut));
		vh.item_locker_tv_status.setTextColor(vh.view.getResources().getColor(R.color.negro_general));
	}

	/**
	 * Shows only the buy area and looks up its label and price views inside it on each bind.
	 */
	private void showAvailableToBuy(ViewHolder vh, LockerShirtData shirtData){
		vh.view.setBackgroundColor(Color.WHITE);
		vh.item_locker_iv_bg.setImageResource(R.drawable.jersey_buy);
		vh.item_locker_ll_btnbuy.setVisibility(View.VISIBLE);
		((View) vh.item_locker_tv_btnequip.getParent()).setVisibility(View.GONE);
		vh.item_locker_tv_status.setText("");

		TextView tv = (TextView) vh.item_locker_ll_btnbuy.findViewById(R.id.item_locker_tv_shirtbuy);
		tv.setText(Lang.get(R.string.locker_btnBuy));

		tv = (TextView) vh.item_locker_ll_btnbuy.findViewById(R.id.item_locker_tv_shirtprice);
		tv.setText(shirtData.getPrice());
	}

	private void showShirtImage(ImageView iv, LockerShirtData shirtData){
		String imageName = (shirtData.getAmmount()==0) ? shirtData.getImageSoldOut() : shirtData.getImage();
		String url = ImageDownloader.getInstance().getUrl(false) + "." + imageName;
		ImageDownloader.getInstance().setImageCache(url, iv);
	}

	/**
	 * Selects every shirt whose id equals the given one and clears the rest. For ids 3, 7 and 9,
	 * equipping 7 leaves only 7 selected, and an id not in the list leaves none selected. The rows
	 * are not redrawn here.
	 */
	public void equipShirt(LockerShirtData shirtData){
		for(LockerShirtData sd : lockerList )
			sd.setSelected(sd.getIdShirt() == shirtData.getIdShirt());
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById; the parent of
	 * item_locker_tv_btnequip is the container that the show methods hide or show.
	 */
	private class ViewHolder{
		public View view;
		public ImageView item_locker_iv_bg;
		public ImageView item_locker_iv_shirt;
		public TextView item_locker_tv_name;
		public TextView item_locker_tv_status;
		public TextView item_locker_tv_btnequip;
		public View item_locker_ll_btnbuy;
	}

	public interface ShirtAdapterListener{
		public void onEquip(LockerShirtData shirtData);
		public void onBuy(LockerShirtData shirtData);
	}
}
