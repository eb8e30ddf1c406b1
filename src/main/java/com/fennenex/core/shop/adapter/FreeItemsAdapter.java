/*
 * RecyclerView adapter for the free item list. renderItems swaps in a new list and redraws every
 * row. getItemViewType maps each item's type to a bit flag, and onCreateViewHolder turns that flag
 * into the matching holder class. onBindViewHolder fills the holder, passing the callback the
 * factory returns for the item's type. The list starts empty, so no rows show until renderItems is
 * called.
 */
package com.fennenex.core.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.FreeItemsCallbackFactory;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class FreeItemsAdapter extends RecyclerView.Adapter<AbstractFreeItemAdapterViewHolder> {
    private List<? extends FreeItemEntity> freeItems = new ArrayList<>();


    private FreeItemsCallbackFactory factory;

    public FreeItemsAdapter(FreeItemsCallbackFactory factory){
        this.factory = factory;
    }

    @Override
    public AbstractFreeItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_items_item, parent,
            false);

        // The flags are single bits tested with AND. Any value with no matching bit, including 0
        // from an unmapped item type, falls through to the video holder.
        int vt = ViewType.MAIL & viewType;
        if (vt == ViewType.MAIL){
            return new MailFreeItemViewHolder(v);
        }else if (vt == ViewType.MAIL){
            return new MailFreeItemViewHolder(v);
        }else if ((ViewType.FACEBOOK & viewType) == ViewType.FACEBOOK){
            return new FacebookFreeItemViewHolder(v);
        }else if ((ViewType.FTB_ACCOUNT & viewType) == ViewType.FTB_ACCOUNT){
            return new FtbAccountFreeItemViewHolder(v);
        }else if ((ViewType.OFFERS & viewType) == ViewType.OFFERS){
            return new OffersFreeItemViewHolder(v);
        }else if ((ViewType.SURVEYS & viewType) == ViewType.SURVEYS){
            return new SurveysFreeItemViewHolder(v);
        }
        else {
            return new VideoFreeItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(AbstractFreeItemAdapterViewHolder holder, int position) {
        FreeItemEntity fi = freeItems.get(position);
        holder.fillDataInViews(fi, factory.get(fi.getType()));
    }

    @Override
    public int getItemCount() {
        return freeItems.size();
    }

    public void renderItems(List<? extends FreeItemEntity> freeItems){
        // The reference is stored as given, not copied, so later changes to the list show only
        // after another notify.
        this.freeItems = freeItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        FreeItemEntity fi = freeItems.get(position);
        int vt = 0;
        // Types not listed here keep 0 and so get the video holder. Two types share OFFERS.
        switch (fi.getType()){
            case VIDEOS:
                vt = ViewType.VIDEOS;
                break;
            case SUPERSONIC:
                vt = ViewType.OFFERS;
                break;
            case TAPRESEARCH:
                vt = ViewType.SURVEYS;
                break;
            case MAIL:
                vt = ViewType.MAIL;
                break;
            case FACEBOOK:
                vt = ViewType.FACEBOOK;
                break;
            case FTB:
                vt = ViewType.FTB_ACCOUNT;
                break;
            case TAPJOY:
                vt = ViewType.OFFERS;
                break;
        }
        return vt;
    }

    /**
     * Each flag is a distinct power of two, so each view type is a single bit.
     */
    private final class ViewType{
        static final int VIDEOS = 1;
        static final int MAIL = 2;
        static final int FACEBOOK = 4;
        static final int FTB_ACCOUNT = 8;
        static final int OFFERS = 16;
        static final int SURVEYS = 32;
    }

}
