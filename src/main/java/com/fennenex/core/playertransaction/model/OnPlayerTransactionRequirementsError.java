package com.fennenex.core.playertransaction.model;

/**
 * Posted when closing a negotiation fails because the team does not meet its requirements
 * (status 701 or 801).
 */
public class OnPlayerTransactionRequirementsError {
}
