// Stand-in for Tapjoy's purchase/reward action request (never made here).
package com.tapjoy;

public class TJActionRequest { }
