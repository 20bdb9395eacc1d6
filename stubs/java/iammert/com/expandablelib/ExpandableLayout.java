// Stand-in for ExpandableLayout (iammert.com.expandablelib), which no registry here serves.
// The code only declares a field of this type; as a layout it behaves as a plain LinearLayout.
package iammert.com.expandablelib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
