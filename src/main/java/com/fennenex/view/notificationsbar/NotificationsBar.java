/*
 * Custom ConstraintLayout that inflates the notifications bar into itself and hands itself to a
 * presenter as its view, so the presenter drives it through the NotificationsBarView methods.
 * Widget access and animation go through NotificationsBarViewHolder, while item clicks from the
 * adapter and countdown expiry from the list's timer are both routed to the presenter. The
 * constructors only build views and the root click listener. initialize(Callback) must run before
 * the list is shown, because it creates the adapter that initializeNotificationsList and
 * updateNotifications use.
 */
package com.fennenex.view.notificationsbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.data.notification.NotificationBase;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.notificationsbar.adapter.NotificationsAdapter;
import com.fennenex.view.notificationsbar.presenter.NotificationsBarPresenter;
import com.fennenex.view.notificationsbar.presenter.NotificationsBarPresenterImpl;
import com.fennenex.view.notificationsbar.presenter.NotificationsBarView;

public class NotificationsBar extends ConstraintLayout implements NotificationsBarView {

    /**
     * It is passed only to the presenter, and the bar itself never calls it.
     */
    public interface Callback {
        void onNotificationsBarClick(boolean newState);
        void onNotificationItemClick(NotificationBase notification);
    }

    private NotificationsBarViewHolder viewHolder;
    private NotificationsBarPresenter presenter;
    private NotificationsAdapter adapter;

    public NotificationsBar(Context context) {
        super(context);
        init(context);
    }

    public NotificationsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotificationsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. With attachToRoot true the inflated views become children
     * of this layout, and the holder finds them through the returned root.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.notifications_bar, this, true);
        viewHolder = new NotificationsBarViewHolder(view);
        presenter = new NotificationsBarPresenterImpl(this);
        hookEvents();
    }

    /**
     * The adapter and the list callback are set before presenter.initialize, so anything that call
     * triggers already finds them in place.
     */
    public void initialize(Callback callback) {
        adapter = new NotificationsAdapter(presenter::onNotificationItemClick);
        // When a shown player's improvement countdown reaches zero, the list's timer calls this,
        // which lands in the presenter's refresh.
        viewHolder.setRecyclerViewCallback(presenter::refreshNotifications);
        presenter.setCallback(callback);
        presenter.initialize();
    }

    private void hookEvents() {
        viewHolder.setSwipeListener(view -> presenter.onClick());
    }

    @Override
    public void setTitleText(String title) {
        viewHolder.setTitleText(title);
    }

    @Override
    public void setNotificationsNumber(String num) {
        viewHolder.setNotificationsNumber(num);
    }

    @Override
    public void initializeNotificationsList() {
        viewHolder.initializeNotificationsList(getContext(), adapter);
    }

    @Override
    public void onSwipe(boolean swipeUp) {
        viewHolder.onSwipe(swipeUp);
    }

    @Override
    public void updateNotifications() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshNotifications() {
        presenter.refreshNotifications();
    }

    public void onDestroyView() {
        presenter.onDestroy();
        viewHolder.onDestroyView();
    }

    public void click() {
        presenter.onClick();
    }
}
