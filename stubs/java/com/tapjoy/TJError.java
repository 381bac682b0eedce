/* Stand-in for the Tapjoy SDK type TJError. */
package com.tapjoy;

public class TJError {
}
