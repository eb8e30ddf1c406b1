/*
 * Holds a single tag string constant for payers.
 */
package com.fennenex.analytics

object Tags {
    const val TAG_PAYER = "payer"
}
