/*
 * Static helpers for null and emptiness tests used across the network code, plus opening a link in
 * an external viewer.
 */
package com.fensarel.lbsguard.app.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fensarel.lbsguard.R;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class ObjectUtils {

   public static void openUrl(Context context, String url) {
       try {
          Intent intent = new Intent();
           // NEW_TASK lets the launch work from a non-Activity context such as the application;
           // when no app can handle the URI or the launch fails, a short toast is shown instead.
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           intent.setAction(Intent.ACTION_VIEW);
           intent.setData(Uri.parse(url));
           context.startActivity(intent);
       } catch (Exception e) {
           e.printStackTrace();
           Toast.makeText(context, R.string.eu, Toast.LENGTH_SHORT).show();
       }
   }


    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Each type has its own empty sentinel: a Date at epoch 0, Long.MIN_VALUE, Integer.MIN_VALUE,
     * a collection or map of size 0, or a JSONObject with no keys, so an Integer 0 is not empty.
     * Other objects, Strings included, are empty only when their text is "".
     */
    public static boolean isEmpty(Object obj) {
        if (isNull(obj)) {
            return true;
        } else {
            String str;
            if (obj instanceof String) {
                str = (String) obj;
            } else if (obj instanceof Date) {
                return ((Date) obj).getTime() == 0L;
            } else if (obj instanceof Long) {
                return ((Long) obj).longValue() == Long.MIN_VALUE;
            } else if (obj instanceof Integer) {
                return ((Integer) obj).intValue() == Integer.MIN_VALUE;
            } else if (obj instanceof Collection) {
                return ((Collection) obj).size() == 0;
            } else if (obj instanceof Map) {
                return ((Map) obj).size() == 0;
            } else if (obj instanceof JSONObject) {
                return !((JSONObject) obj).keys().hasNext();
            } else {
                str = obj.toString();
            }

            return str.equals("");
        }
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
