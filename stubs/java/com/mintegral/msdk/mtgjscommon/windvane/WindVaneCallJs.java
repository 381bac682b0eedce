/* Stand-in for the Mintegral JavaScript bridge: an event is dispatched on the page's document. */
package com.mintegral.msdk.mtgjscommon.windvane;

import org.json.JSONObject;

public class WindVaneCallJs {
    private static final WindVaneCallJs instance = new WindVaneCallJs();

    public static WindVaneCallJs getInstance() {
        return instance;
    }

    public static void fireEvent(WindVaneWebView view, String event, String params) {
        view.evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ", {detail: " + JSONObject.quote(params) + "}));", null);
    }
}
