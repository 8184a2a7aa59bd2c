// Stand-in for leifu's ShapeView (library not served here): a plain TextView; its shape is drawn by
// the background the layout gives it.
package leifu.shapelibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeView extends AppCompatTextView {

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
