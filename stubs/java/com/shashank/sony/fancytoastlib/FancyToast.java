// Stand-in for the FancyToast library (com.shashank.sony.fancytoastlib), which no registry here
// serves: a plain android.widget.Toast with the given text on a background coloured by type.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class FancyToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    /**
     * This stub ignores androidIcon and shows no icon, unlike the library, whose toast shows a
     * type icon and, on request, the Android icon.
     */
    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setPadding(40, 24, 40, 24);
        textView.setBackgroundColor(colorOf(type));
        toast.setView(textView);
        return toast;
    }

    private static int colorOf(int type) {
        switch (type) {
            case SUCCESS:
                return Color.parseColor("#2E7D32");
            case WARNING:
                return Color.parseColor("#E65100");
            case ERROR:
                return Color.parseColor("#C62828");
            default:
                return Color.parseColor("#1565C0");
        }
    }
}
