// Stand-in for the HTTP request library as this app's code names it: the string-response callback.
// a gets failed exchanges, b every HTTP answer. Written from this app's callers (ResponseHandler).
package com.c.a.c;

import com.c.a.j.d;

public abstract class c_2 {
    public abstract void a(d<String> response);

    public abstract void b(d<String> response);
}
