// Stand-in for the Amazon Appstore IAP ProductType.
package com.amazon.device.iap.model;

public enum ProductType { CONSUMABLE }
