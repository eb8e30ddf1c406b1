package com.fennenex.core.starterpack.model;

import java.io.Serializable;

/**
 * The inner "megapremio" object of an Offers/buy reply. The client reads its contents as JSON
 * (StarterPackFragment.onPurchaseSuccess), so no field is bound here.
 */
public class MegaprizeData implements Serializable {

    private static final long serialVersionUID = 5012861745309734117L;
}
