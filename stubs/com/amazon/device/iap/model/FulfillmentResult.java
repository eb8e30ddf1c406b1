// Stand-in for the Amazon Appstore IAP FulfillmentResult.
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED }
