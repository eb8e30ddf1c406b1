/*
 * Lists the pager's page types, each carrying the position id that getType maps back to a
 * constant.
 */
package com.fennenex.core.subscriptions.adapter;

public enum SubscriptionsViewPagerFragmentType {

    SUBSCRIPTIONS(0), MY_SUBSCRIPTIONS(1);

    private final int value;

    SubscriptionsViewPagerFragmentType(int value) {
        this.value = value;
    }

    public static SubscriptionsViewPagerFragmentType getType(int id) {
        for (SubscriptionsViewPagerFragmentType type : SubscriptionsViewPagerFragmentType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        // Unknown ids, such as a position past the last page, resolve to SUBSCRIPTIONS instead of
        // null.
        return SUBSCRIPTIONS;
    }

    public int getId() {
        return value;
    }
}
