// Stand-in for Tapjoy's TJActionRequest (a purchase/reward request from content; none arrive here).
package com.tapjoy;

public class TJActionRequest { }
