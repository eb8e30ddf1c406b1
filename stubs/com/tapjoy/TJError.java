// Stand-in for Tapjoy's TJError.
package com.tapjoy;

public class TJError { }
