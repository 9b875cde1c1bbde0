// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the client callers subclass; it is the
// platform android.webkit.WebViewClient. Written from this app's callers.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
