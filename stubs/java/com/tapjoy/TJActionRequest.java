/* Stand-in for the Tapjoy SDK type TJActionRequest. */
package com.tapjoy;

public class TJActionRequest {
}
